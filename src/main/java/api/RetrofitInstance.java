package api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import om.gov.mara.omanical.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app; its base address is the string resource server_url.
 */
public class RetrofitInstance {

    /**
     * Built once on the first call; later calls ignore their context, so the base address always
     * comes from the resources of the first caller's context.
     */
    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance(Context context) {
        if (retrofit == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views, so they run on the main thread (Retrofit's own default
                    // on a device, set here so it holds wherever the app runs).
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }
}
