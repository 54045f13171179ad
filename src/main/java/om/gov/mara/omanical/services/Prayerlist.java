/*
 * Carries one day of prayer times as Gson maps them from the JSON keys date, fajr, dhuhr, asr,
 * maghrib, isha and time onto the fields of the same names. Every field is a string, so nothing
 * here parses or checks the times; a caller that needs hours and minutes must split each value
 * itself. A missing key leaves its field null. There is no sunrise field, unlike the six times
 * PrayTime returns.
 */
package om.gov.mara.omanical.services;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One day's prayer times as "HH:mm" strings, with the date and the moment they were computed.
 */
public class Prayerlist {

    @SerializedName("date")
    @Expose
    private String date;

    @SerializedName("fajr")
    @Expose
    private String fajr;

    @SerializedName("dhuhr")
    @Expose
    private String dhuhr;

    @SerializedName("asr")
    @Expose
    private String asr;

    @SerializedName("maghrib")
    @Expose
    private String maghrib;

    @SerializedName("isha")
    @Expose
    private String isha;

    @SerializedName("time")
    @Expose
    private String time;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFajr() {
        return fajr;
    }

    public void setFajr(String fajr) {
        this.fajr = fajr;
    }

    public String getDhuhr() {
        return dhuhr;
    }

    public void setDhuhr(String dhuhr) {
        this.dhuhr = dhuhr;
    }

    public String getAsr() {
        return asr;
    }

    public void setAsr(String asr) {
        this.asr = asr;
    }

    public String getMaghrib() {
        return maghrib;
    }

    public void setMaghrib(String maghrib) {
        this.maghrib = maghrib;
    }

    public String getIsha() {
        return isha;
    }

    public void setIsha(String isha) {
        this.isha = isha;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
