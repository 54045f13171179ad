package scheduler;

import java.util.Calendar;
import java.util.LinkedHashMap;

import co.smart_app.Hijri_Cal_Tools.Hijri_Cal_Tools;

/**
 * The day's prayer times as "HH:mm" (24-hour) under Fajr, Sunrise, Dhuhr, Asr, Maghrib and Isha,
 * computed by Hijri_Cal_Tools for the split place, so alarms and the home page agree.
 */
public class PrayTime {

    /**
     * latitude and longitude are the whole fix; the times come from its split form (lat1 + lat2 /
     * 100, lon1 + lon2 / 100), the way the home page computes them. offsetMinutes is added to each
     * time.
     */
    public static LinkedHashMap<String, String> getPrayerTimes(Calendar date, double latitude, double longitude,
                                                               double lat1, double lat2, double lon1, double lon2,
                                                               int offsetMinutes) {
        LinkedHashMap<String, String> times = new LinkedHashMap<>();
        // The getters below take no arguments and read what this calculation left, so it must run
        // first. The split parts are truncated to int.
        Hijri_Cal_Tools.calculation((int) lat1, (int) lat2, (int) lon1, (int) lon2,
                date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        times.put("Fajr", format(Hijri_Cal_Tools.getFajerCal(), offsetMinutes));
        times.put("Sunrise", format(Hijri_Cal_Tools.getSunRiseCal(), offsetMinutes));
        times.put("Dhuhr", format(Hijri_Cal_Tools.getDhuhurCal(), offsetMinutes));
        times.put("Asr", format(Hijri_Cal_Tools.getAsarCal(), offsetMinutes));
        times.put("Maghrib", format(Hijri_Cal_Tools.getMagribCal(), offsetMinutes));
        times.put("Isha", format(Hijri_Cal_Tools.getIshaaCal(), offsetMinutes));
        return times;
    }

    private static String format(int[] time, int offsetMinutes) {
        // floorMod wraps across midnight. Example: [23, 50] with offset 20 gives 1450 mod 1440 =
        // 10, shown as "00:10". [0, 5] with offset -10 gives 1435, shown as "23:55".
        int minutes = Math.floorMod(time[0] * 60 + time[1] + offsetMinutes, 24 * 60);
        // Locale.ENGLISH keeps ASCII digits under an Arabic default locale, which callers'
        // Integer.parseInt needs.
        return String.format(java.util.Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
