/*
 * Declares a Retrofit interface whose methods each build an unsent Call for a JSON-typed GET under
 * the OmaniCalendar path; the caller must execute or enqueue it to get the parsed result.
 */
package api;

import java.util.ArrayList;

import om.gov.mara.omanical.FatwaData;
import om.gov.mara.omanical.FatwasTitle;
import om.gov.mara.omanical.ImageData;
import om.gov.mara.omanical.MonthlyReport;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface DataService {

    /**
     * The lang argument fills the {id} path segment.
     */
    @Headers("Content-Type: application/json")
    @GET("OmaniCalendar/GetFatwasTitle/{id}")
    Call<ArrayList<FatwasTitle>> fetchFatwasTitles(@Path("id") String lang);

    @Headers("Content-Type: application/json")
    @GET("OmaniCalendar/GetFatwa/{id}")
    Call<FatwaData> fetchFatwa(@Path("id") String id);

    /**
     * Takes no arguments, so every call requests the same URL.
     */
    @Headers("Content-Type: application/json")
    @GET("OmaniCalendar/GetImage")
    Call<ImageData> fetchImages();

    @Headers("Content-Type: application/json")
    @GET("OmaniCalendar/GetMonthlyReport")
    Call<ArrayList<MonthlyReport>> fetchMonthlyReport();

}
