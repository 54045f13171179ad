/*
 * Computes one day's five prayer times off the main thread from stored coordinates and hands the
 * result to a registered callback. Callers get the single shared instance through
 * getInstance(WebClientInterface), which stores the listener in a static field. computePrayerTimes
 * then starts a background task that reads the settings and asks PrayTime for a name-to-time map.
 * It sorts the map into five slots by the first letter of each name and wraps them in a one-item
 * HomeResponse. The result returns to this object's onSuccess, which forwards it to the listener,
 * so a listener must be registered before any computation is started.
 */
package om.gov.mara.omanical.services;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import om.gov.mara.omanical.util;

import scheduler.PrayTime;

public class PraysRepository<T> implements WebClientInterface {

    private static final PraysRepository ourInstance = new PraysRepository<>();
    /**
     * Static and shared by every caller: each getInstance(listener) call replaces the previous
     * listener, so only the most recent registrant receives results.
     */
    private static WebClientInterface listener;
    static Context myContext;
    public static PraysRepository getInstance() {
        return ourInstance;
    }

    public static PraysRepository getInstance(WebClientInterface webClientInterface) {
        listener = webClientInterface;
        return ourInstance;
    }

    private PraysRepository() {
    }

    /**
     * With isForNextDay true, the date moves forward one day but the clock time stays the same: a
     * call at 23:00 on a Monday yields Tuesday's times, and the time field still reads 23:00:xx.
     */
    public void computePrayerTimes(final Context context,final boolean isForNextDay) {
        final PraysRepository repository = this;
        new AsyncTask<Void, Void, HomeResponse>() {
            // Each slot stays null if the map has no name starting with the matching letter.
            private String fajrTime;
            private String duhrTime;
            private String asarTime;
            private String mughribTime;
            private String ishaaTime;

            @Override
            protected HomeResponse doInBackground(Void... params) {
                myContext = context;
                Log.i("doInBackground", "isForNextDay"+isForNextDay);
                // Settings are read with string defaults, and all six values are passed to
                // PrayTime unchanged.
                double lat = util.getSettingsDouble(context, "latitude", "23");
                double lon = util.getSettingsDouble(context, "longitude", "57");
                double lat1 = util.getSettingsDouble(context, "lat1", "23");
                double lat2 = util.getSettingsDouble(context, "lat2", "53");
                double lon1 = util.getSettingsDouble(context, "lon1", "58");
                double lon2 = util.getSettingsDouble(context, "lon2", "16");
                Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                cal.setTimeInMillis(System.currentTimeMillis());
                if (isForNextDay)
                    cal.add(Calendar.DATE, 1);
                LinkedHashMap<String, String> prayMap = PrayTime.getPrayerTimes(cal, lat, lon, lat1, lat2, lon1, lon2, 0);

                List<String> list = new ArrayList<>(prayMap.keySet());
                Log.i("doInBackground", " prayerNames"+list.size());


                // Map entries are visited in insertion order, so if two names share a first
                // letter, the later one overwrites the earlier one. A name mapping to -1, such as
                // one starting with 's', matches no case and is ignored.
                for (String prayName : list) {
                    int prayerId = getPrayerIndexFromName(prayName);
                    switch (prayerId) {
                        //fajr
                        case 0:
                            fajrTime = prayMap.get(prayName);
                            break;
                        //Duhor
                        case 1:
                            duhrTime = prayMap.get(prayName);
                            break;
                        //Asr
                        case 2:
                            asarTime = prayMap.get(prayName);
                            break;
                        //Maghrib
                        case 3:
                            mughribTime = prayMap.get(prayName);
                            break;
                        //Issha
                        case 4:
                            ishaaTime = prayMap.get(prayName);
                            break;
                    }

                }

                Log.d("ERRRE","Times");
                Log.e("ERRRE",fajrTime+"\t"+duhrTime+"\t"+asarTime+"\t"+mughribTime+"\t"+ishaaTime);
                ArrayList prayerlist = new ArrayList<>();

                Prayerlist dayTimes = new Prayerlist();
                // The English locale keeps day and month names in English whatever the device
                // language is.
                dayTimes.setDate(new SimpleDateFormat("EEEE, dd MMM yyyy", Locale.ENGLISH).format(cal.getTime()));
                dayTimes.setAsr(asarTime);
                dayTimes.setDhuhr(duhrTime);
                dayTimes.setFajr(fajrTime);
                dayTimes.setIsha(ishaaTime);
                dayTimes.setMaghrib(mughribTime);
                dayTimes.setTime(new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(cal.getTime()));

                prayerlist.add(dayTimes);
                HomeResponse response = new HomeResponse();
                // Code 200 and "ok" are set even when some slots are null, so this path never
                // reaches onFailure or onError.
                response.setCode(200);
                response.setMessage("ok");
                response.setPrayerlist(prayerlist);
                return response;
            }

            @Override
            protected void onPostExecute(HomeResponse homeResponse) {
                // Runs on the main thread and needs a listener set beforehand, because onSuccess
                // calls listener directly.
                repository.onSuccess(homeResponse);
            }
        }.execute();

    }

    /**
     * Only the first character is checked after lowercasing: "Fajr" gives 0 and "Isha" gives 4.
     * Any other letter gives -1, and an empty name throws.
     */
    private int getPrayerIndexFromName(String prayerName) {
        switch (prayerName.toLowerCase().charAt(0)) {
            case 'f':
                return 0;
            case 'd':
                return 1;
            case 'a':
                return 2;
            case 'm':
                return 3;
            case 'i':
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Splits a time such as "05:12" on the colon, giving hour 5 and minute 12. Seconds and
     * milliseconds are zeroed, and the date already in the passed calendar is kept, because that
     * calendar is changed in place and returned.
     */
    private Calendar getCalendarFromPrayerTime(Calendar cal, String prayerTime) {
        String hourStr = prayerTime.split(":")[0];
        String minuteStr = prayerTime.split(":")[1];

        cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hourStr));
        cal.set(Calendar.MINUTE, Integer.valueOf(minuteStr));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal;
    }

    @Override
    public void onSuccess(Object response) {
        listener.onSuccess(response);

    }

    @Override
    public void onFailure(Object response) {
        // Responses that are not BaseResponse are dropped without reaching the listener.
        if (response instanceof BaseResponse) {
            listener.onFailure(response);
        }
    }

    @Override
    public void onError(Object response) {
        if (response instanceof BaseResponse) {
            listener.onError(response);
        }
    }


}
