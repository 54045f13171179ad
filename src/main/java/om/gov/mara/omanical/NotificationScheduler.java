package om.gov.mara.omanical;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;

import scheduler.PrayTime;
import scheduler.SalaatAlarmReceiverMARA;

/**
 * Arms the adhan alarm for the next prayer (Fajr, Dhuhr, Asr, Maghrib or Isha) whose adhan is on,
 * today or else tomorrow, at the saved place (see place). The pref lastNotification holds the time
 * of the alarm armed last, so the same alarm is not armed twice; resetting it to 0 makes the next
 * call arm anew.
 */
public class NotificationScheduler {

    /**
     * The three arrays run in parallel in the day's order. Index i is the same prayer in each, so
     * the first later match is the next prayer.
     */
    private static final String[] KEYS = {"Fajr", "Dhuhr", "Asr", "Maghrib", "Isha"};
    private static final String[] PREFS = {"fajerAdhan", "dhuhurAdhan", "aserAdhan", "maghribAdhan", "ishaAdhan"};
    private static final int[] NAMES = {R.string.fajr, R.string.dhuhr, R.string.asr, R.string.maghrib, R.string.isha};

    private final Context context;

    public NotificationScheduler(Context context) {
        this.context = context;
    }

    public void scheduleNotifications() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        int[] place = place(context);
        // Day 0 is today and day 1 tomorrow. Tomorrow is searched only when every enabled prayer
        // today has passed. With all five off, nothing is armed.
        for (int day = 0; day < 2; day++) {
            Calendar date = (Calendar) now.clone();
            date.add(Calendar.DATE, day);
            // Only the split place decides the times; the whole fix is passed along with defaults
            // 23 and 57.
            LinkedHashMap<String, String> times = PrayTime.getPrayerTimes(date,
                    util.getSettingsDouble(context, "latitude", "23"), util.getSettingsDouble(context, "longitude", "57"),
                    place[0], place[1], place[2], place[3], 0);
            for (int i = 0; i < KEYS.length; i++) {
                // A missing pref counts as on (default 1); any other value silences that prayer.
                if (util.getSettingsInt(context, PREFS[i], 1) != 1) {
                    continue;
                }
                // PrayTime gives zero-padded 24-hour "HH:mm".
                String[] hm = times.get(KEYS[i]).split(":");
                Calendar at = (Calendar) date.clone();
                at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                at.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
                at.set(Calendar.SECOND, 0);
                at.set(Calendar.MILLISECOND, 0);
                // A prayer at exactly now counts as past.
                if (at.after(now)) {
                    // An equal stored time means this alarm is already armed. The return below
                    // still runs, so no later prayer is armed in its place.
                    if (util.getSettingsLong(context, "lastNotification", 0) != at.getTimeInMillis()) {
                        new SalaatAlarmReceiverMARA().setNotification(context, at, localised().getString(NAMES[i]), 1010, true);
                        // Recorded after arming, so the record names the alarm actually set.
                        util.setSettingsLong(context, "lastNotification", at.getTimeInMillis());
                    }
                    // At most one adhan alarm is armed per call.
                    return;
                }
            }
        }
    }

    /**
     * The saved place split as the prayer times take it (lat1, lat2, lon1, lon2): in GPS mode the
     * saved fix, split as HomeFragment splits one, else the saved city's row, as WidgetProvider reads it.
     */
    static int[] place(Context context) {
        if (util.getSettingsBoolean(context, "gps")) {
            double lat = util.getSettingsDouble(context, "latitude", "23.35");
            double lon = util.getSettingsDouble(context, "longitude", "58.16");
            // Example: 23.587 splits to 23 and 58; 57.301 splits to 57 and 30.
            return new int[]{(int) lat, firstTwoDecimals(lat), (int) lon, firstTwoDecimals(lon)};
        }
        // With no city saved, row 80 is used.
        try (Cursor c = DataBaseHelper.getInstance(context).fetch_city_pray_times_info(util.getSettingsInt(context, "city", 80))) {
            c.moveToFirst();
            return new int[]{c.getInt(c.getColumnIndexOrThrow("lat1")), c.getInt(c.getColumnIndexOrThrow("lat2")),
                    c.getInt(c.getColumnIndexOrThrow("long1")), c.getInt(c.getColumnIndexOrThrow("long2"))};
        }
    }

    /** The first two digits after the point of Double.toString, unpadded: 23.587 gives 58, 23.5 gives 5. */
    private static int firstTwoDecimals(double value) {
        String text = Double.toString(value);
        String decimals = text.substring(text.indexOf('.') + 1);
        return Integer.parseInt(decimals.substring(0, Math.min(2, decimals.length())));
    }

    /** The app's resources in the language chosen in the app (lang 1 Arabic, else English). */
    private Resources localised() {
        // A copy, so the app's own configuration is not changed.
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        // lang 1 gives Arabic; any other value gives English.
        conf.setLocale(new Locale(util.getSettingsInt(context, "lang") == 1 ? "ar" : "en"));
        return context.createConfigurationContext(conf).getResources();
    }
}
