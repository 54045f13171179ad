package co.smart_app.Hijri_Cal_Tools;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * A working replacement for the prayer-time library the app was built against (not served by any
 * registry). Only the members the app calls: calculation() computes one Gregorian day's times for a
 * place given as split degrees (lat1 + lat2 / 100 north, long1 + long2 / 100 east) by the standard
 * solar formulas, in the device's time zone for that date, and keeps them for the getters until the
 * next call. Fajr and Isha: sun 18 degrees below the horizon; Sunrise and Maghrib: 0.833 degrees;
 * Asr: a shadow equal to the object's length plus its noon shadow. The results are kept per thread,
 * so a page computing on the main thread and a worker or receiver computing beside it each read the
 * results of their own call.
 */
public class Hijri_Cal_Tools {

    /** Fajr, sunrise, Dhuhr, Asr, Maghrib, Isha, midnight and the last third of the night. */
    private static final ThreadLocal<double[]> times = ThreadLocal.withInitial(() -> new double[8]);

    public static void calculation(int lat1, int lat2, int long1, int long2, int gYear, int gMonth, int gDay) {
        double lat = lat1 + lat2 / 100.0;
        double lng = long1 + long2 / 100.0;
        Calendar noon = Calendar.getInstance(TimeZone.getDefault());
        noon.clear();
        noon.set(gYear, gMonth - 1, gDay, 12, 0, 0);
        double zone = TimeZone.getDefault().getOffset(noon.getTimeInMillis()) / 3600000.0;
        double[] today = dayTimes(julian(gYear, gMonth, gDay), lat, lng, zone);
        double[] next = dayTimes(julian(gYear, gMonth, gDay) + 1, lat, lng, zone);
        double night = next[0] + 24 - today[4];
        times.set(new double[]{today[0], today[1], today[2], today[3], today[4], today[5],
                today[4] + night / 2, today[4] + night * 2 / 3});
    }

    /** Fajr, sunrise, Dhuhr, Asr, Maghrib, Isha in local hours of the day at Julian day jd (0h UT). */
    private static double[] dayTimes(double jd, double lat, double lng, double zone) {
        double[] t = {5, 6, 12, 13, 18, 18};
        double base = jd - lng / (15 * 24);
        // Two passes: each refines the sun's position at the time found by the one before.
        for (int pass = 0; pass < 2; pass++) {
            double[] f = new double[6];
            for (int i = 0; i < 6; i++) {
                f[i] = t[i] / 24;
            }
            t = new double[]{
                    sunAngleTime(base + f[0], 18, lat, true),
                    sunAngleTime(base + f[1], 0.833, lat, true),
                    midDay(base + f[2]),
                    asrTime(base + f[3], lat),
                    sunAngleTime(base + f[4], 0.833, lat, false),
                    sunAngleTime(base + f[5], 18, lat, false)};
        }
        double[] local = new double[6];
        for (int i = 0; i < 6; i++) {
            local[i] = t[i] + zone - lng / 15;
        }
        return local;
    }

    private static double julian(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /** {declination in degrees, equation of time in hours} for Julian day jd. */
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = fix(357.529 + 0.98560028 * d, 360);
        double q = fix(280.459 + 0.98564736 * d, 360);
        double l = fix(q + 1.915 * sin(g) + 0.020 * sin(2 * g), 360);
        double e = 23.439 - 0.00000036 * d;
        double ra = Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l))) / 15;
        double eqt = q / 15 - fix(ra, 24);
        double decl = Math.toDegrees(Math.asin(sin(e) * sin(l)));
        return new double[]{decl, eqt};
    }

    private static double midDay(double jd) {
        return fix(12 - sunPosition(jd)[1], 24);
    }

    /** Time the sun is angle degrees below the horizon, before noon when morning is true. */
    private static double sunAngleTime(double jd, double angle, double lat, boolean morning) {
        double decl = sunPosition(jd)[0];
        double noon = midDay(jd);
        double t = Math.toDegrees(Math.acos((-sin(angle) - sin(decl) * sin(lat)) / (cos(decl) * cos(lat)))) / 15;
        return noon + (morning ? -t : t);
    }

    private static double asrTime(double jd, double lat) {
        double decl = sunPosition(jd)[0];
        double angle = -Math.toDegrees(Math.atan(1 / (1 + Math.tan(Math.toRadians(Math.abs(lat - decl))))));
        return sunAngleTime(jd, angle, lat, false);
    }

    private static double sin(double deg) {
        return Math.sin(Math.toRadians(deg));
    }

    private static double cos(double deg) {
        return Math.cos(Math.toRadians(deg));
    }

    private static double fix(double a, double b) {
        a = a - b * Math.floor(a / b);
        return a < 0 ? a + b : a;
    }

    /** {hour 0..23, minute} of a time in hours, rounded to the minute. */
    private static int[] cal(double hours) {
        int minutes = (int) Math.round(fix(hours, 24) * 60) % (24 * 60);
        return new int[]{minutes / 60, minutes % 60};
    }

    /** "h:mm" in 12-hour form, a space and the Arabic mark for before noon or from noon on. */
    private static String format(double hours) {
        int[] hm = cal(hours);
        int h = hm[0] % 12 == 0 ? 12 : hm[0] % 12;
        return h + ":" + (hm[1] < 10 ? "0" : "") + hm[1] + " " + (hm[0] < 12 ? "ص" : "م");
    }

    public static String getFajer() {
        return format(times.get()[0]);
    }

    public static String getSunRise() {
        return format(times.get()[1]);
    }

    public static String getDhuhur() {
        return format(times.get()[2]);
    }

    public static String getAsar() {
        return format(times.get()[3]);
    }

    public static String getMagrib() {
        return format(times.get()[4]);
    }

    public static String getIshaa() {
        return format(times.get()[5]);
    }

    public static String getMidNight() {
        return format(times.get()[6]);
    }

    public static String getThirdNight() {
        return format(times.get()[7]);
    }

    public static int[] getFajerCal() {
        return cal(times.get()[0]);
    }

    public static int[] getSunRiseCal() {
        return cal(times.get()[1]);
    }

    public static int[] getDhuhurCal() {
        return cal(times.get()[2]);
    }

    public static int[] getAsarCal() {
        return cal(times.get()[3]);
    }

    public static int[] getMagribCal() {
        return cal(times.get()[4]);
    }

    public static int[] getIshaaCal() {
        return cal(times.get()[5]);
    }
}
