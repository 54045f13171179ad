/*
 * Static helpers shared across the app: Arabic or English names for Gregorian months, Hijri months
 * and weekdays, a great-circle distance, and typed get and set wrappers over one private
 * SharedPreferences file. It also selects themes and colors from the stored "theme" int, shares
 * text, and makes both home-screen widget providers refresh. Values saved with the setters are
 * read back elsewhere by the same keys; the prayer-time widget, for example, reads "lang", "city",
 * "gps", "lat1" and "shiftMargin" through these getters. Each theme helper reads "theme" with
 * THEME_BLUE as its default, so a fresh install behaves as blue.
 */
package om.gov.mara.omanical;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

//This class contains commonly used static fields and methods

public class util {
    /**
     * Every getter and setter opens this same file in MODE_PRIVATE, so a value written by any
     * helper is visible to all of them.
     */
    private static final String PREFS_NAME = "prefName";
    /**
     * Values stored under the "theme" key; 3 means the color comes from the int saved under
     * "custom".
     */
    public static final int THEME_BLUE = 0;
    public static final int THEME_GREEN = 1;
    public static final int THEME_PURPLE = 2;
    public static final int THEME_CUSTOM = 3;

    /**
     * Returns the month name for monthNo 1 to 12, in Arabic when lang is 1 and in English for any
     * other lang. A number outside 1 to 12 falls through both switches to the empty string, so
     * gmonthR(13, 1) gives "".
     */
    public static String gmonthR(int monthNo, int lang) {
        if (lang == 1) {
            switch (monthNo) {
                case 1:
                    return "يناير";
                case 2:
                    return "فبراير";
                case 3:
                    return "مارس";
                case 4:
                    return "إبريل";
                case 5:
                    return "مايو";
                case 6:
                    return "يونيو";
                case 7:
                    return "يوليو";
                case 8:
                    return "أغسطس";
                case 9:
                    return "سبتمبر";
                case 10:
                    return "اكتوبر";
                case 11:
                    return "نوفمبر";
                case 12:
                    return "ديسمبر";
            }
        } else {
            switch (monthNo) {
                case 1:
                    return "January";
                case 2:
                    return "February";
                case 3:
                    return "March";
                case 4:
                    return "April";
                case 5:
                    return "May";
                case 6:
                    return "June";
                case 7:
                    return "July";
                case 8:
                    return "August";
                case 9:
                    return "September";
                case 10:
                    return "October";
                case 11:
                    return "November";
                case 12:
                    return "December";
            }

        }
        return "";
    }

    /**
     * weekDayNo follows java.util.Calendar's DAY_OF_WEEK numbering, 1 for Sunday through 7 for
     * Saturday, so a Calendar day-of-week value can be passed in directly; any other number
     * returns "".
     */
    public static String dayOfWeekR(int weekDayNo, int lang) {
        if (lang == 1) {
            switch (weekDayNo) {
                case 1:
                    return "الأحد";
                case 2:
                    return "الإثنين";
                case 3:
                    return "الثلاثاء";
                case 4:
                    return "الأربعاء";
                case 5:
                    return "الخميس";
                case 6:
                    return "الجمعة";
                case 7:
                    return "السبت";
            }
        } else {
            switch (weekDayNo) {
                case 1:
                    return "Sunday";
                case 2:
                    return "Monday";
                case 3:
                    return "Tuesday";
                case 4:
                    return "Wednesday";
                case 5:
                    return "Thursday";
                case 6:
                    return "Friday";
                case 7:
                    return "Saturday";
            }
        }
        return "";
    }

    /**
     * Hijri month names, with the same lang rule: 1 gives Arabic and anything else gives English.
     * A month outside 1 to 12 also returns "".
     */
    public static String hMonthR(int monthNo, int lang) {
        if (lang == 1) {
            switch (monthNo) {
                case 1:
                    return "محرم";
                case 2:
                    return "صفر";
                case 3:
                    return "ربيع الأول";
                case 4:
                    return "ربيع الآخر";
                case 5:
                    return "جمادى الأولى";
                case 6:
                    return "جمادى الآخرة";
                case 7:
                    return "رجب";
                case 8:
                    return "شعبان";
                case 9:
                    return "رمضان";
                case 10:
                    return "شوال";
                case 11:
                    return "ذو القعدة";
                case 12:
                    return "ذو الحجة";
            }
        } else {
            switch (monthNo) {
                case 1:
                    return "Muharram";
                case 2:
                    return "Safar";
                case 3:
                    return "Rabi I";
                case 4:
                    return "Rabi II";
                case 5:
                    return "Jumada I";
                case 6:
                    return "Jumada II";
                case 7:
                    return "Rajab";
                case 8:
                    return "Shaaban";
                case 9:
                    return "Ramadan";
                case 10:
                    return "Shawwal";
                case 11:
                    return "Dhu al-Qidah";
                case 12:
                    return "Dhu al-Hijjah";
            }

        }
        return "";
    }

    /**
     * Great-circle distance in kilometres by the haversine formula on a sphere of radius 6371 km;
     * the inputs are decimal degrees. Example: from (23, 58) to (24, 58), dLat is about 0.01745
     * rad, haversine about 7.6e-5, and the central angle about 0.01745 rad, giving about 111.2 km.
     */
    public static double distFrom(float lat1, float lon1, float lat2, float lon2) {
        double earthRadius = 6371.0f;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lon2 - lon1);
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        double haversine = sindLat * sindLat + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * sindLng * sindLng;
        // Using atan2 instead of asin stays accurate when points are nearly opposite each other,
        // where haversine is close to 1.
        double centralAngle = 2 * Math.atan2(Math.sqrt(haversine), Math.sqrt(1 - haversine));
        return earthRadius * centralAngle;
    }


    /**
     * Same lookup as getSettingsBoolean, but a missing key reads as true, so the setting counts as
     * on until false is stored.
     */
    public static boolean getSettingsBooleanTrue(Context c, String key) {
        SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, true);
    }

    /**
     * A missing key reads as false; the widget's "gps" flag therefore falls back to the stored
     * city until it is set.
     */
    public static boolean getSettingsBoolean(Context c, String key) {
        SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    /**
     * A missing key reads as 0, so an unset "shiftMargin" passes 0 to the widget's Hijri date
     * lookup.
     */
    public static int getSettingsInt(Context c, String key) {
        SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(key, 0);
    }

    /**
     * commit writes synchronously before returning, so a read right after this sees the new value.
     */
    public static void setSettingsLong(Context c, String key, long value) {
        Log.i("setting:", value + "");
        SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();

    }

    public static long getSettingsLong(Context c, String key, long defaultValue) {
        SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getLong(key, defaultValue);
    }

    /**
     * Used where 0 is not a fitting default, for example "lang" defaulting to 1 and "city" to 80
     * in the widget provider.
     */
    public static int getSettingsInt(Context c, String key, int defaultValue) {
        SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);
    }

    public static void setSettingsBoolean(Context c, String key, boolean value) {
        SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();

    }

    public static void setSettingsInt(Context c, String key, int value) {
        SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Doubles are stored as strings. The value must be text that Double.parseDouble can read, and
     * it must be read back with getSettingsDouble rather than a numeric getter.
     */
    public static void setSettingsDouble(Context c, String key, String value) {
        SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Reads the string under key, or defaultVal when the key is absent, then parses it; an unset
     * "lat1" with default "23" returns 23.0. A stored non-numeric string throws
     * NumberFormatException, and a key stored with another type makes getString throw
     * ClassCastException.
     */
    public static double getSettingsDouble(Context c, String key, String defaultVal) {
        SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return Double.parseDouble(settings.getString(key, defaultVal));
    }

    /**
     * Sends the given text followed by a space and the app's hashTag string, and opens a chooser
     * so the user picks the receiving app each time.
     */
    public static void share(String text, Context c) {

        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(Intent.EXTRA_TEXT, text + " " + c.getResources().getString(R.string.hashTag));
        c.startActivity(Intent.createChooser(i, "Share with"));

    }

    /**
     * Returns a prefix for the current theme: "g_" for green and "p_" for purple. Blue, custom and
     * any unknown stored value give the empty string.
     */
    public static String getColorStr(Context context) {
        String returnStr = "";
        int colorScheme = util.getSettingsInt(context, "theme", THEME_BLUE);
        switch (colorScheme) {
            case THEME_GREEN:
                returnStr = "g_";
                break;
            case THEME_PURPLE:
                returnStr = "p_";
                break;
        }
        return returnStr;

    }

    /**
     * The preset themes map to fixed colors, and a stored value outside 0 to 3 keeps the initial
     * blue. THEME_CUSTOM returns the int saved under "custom", which is 0 if none was saved; as an
     * ARGB color, 0 is fully transparent.
     */
    public static int getTextColor(Context context){
        int returnColor = Color.parseColor("#215799");
        int colorScheme = util.getSettingsInt(context, "theme", THEME_BLUE);
        switch (colorScheme) {
            case THEME_BLUE:
                returnColor = Color.parseColor("#215799");
                break;
            case THEME_GREEN:
                returnColor = Color.parseColor("#258267");
                break;
            case THEME_PURPLE:
                returnColor = Color.parseColor("#645991");
                break;
            case THEME_CUSTOM:
                returnColor = util.getSettingsInt(context,"custom");
                break;
        }
        return returnColor;
    }


    /**
     * A theme set with setTheme only applies to an activity being created, so the current activity
     * is finished and a new MainActivity is started for a theme change to show.
     */
    public static void changeToTheme(Activity activity) {

        activity.finish();
        activity.startActivity(new Intent(activity, MainActivity.class));

    }

    /**
     * This must run during activity creation, before any content view is set, because setTheme
     * only affects views inflated afterwards. The custom case keeps the activity's existing theme
     * and only tints the status bar with getTextColor. Both window flag changes are needed for
     * setStatusBarColor to take effect.
     */
    public static void onActivityCreateSetTheme(Activity activity) {
        int colorScheme = util.getSettingsInt(activity.getBaseContext(), "theme", THEME_BLUE);
        switch (colorScheme) {
            case THEME_BLUE:
            // A stored value outside 0 to 3 also lands here and gets AppTheme, the same as blue.
            default:
                activity.setTheme(R.style.AppTheme);
                break;
            case THEME_GREEN:
                activity.setTheme(R.style.AppThemeGreen);
                break;
            case THEME_PURPLE:
                activity.setTheme(R.style.AppThemePurple);
                break;
            case THEME_CUSTOM:
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(util.getTextColor(activity.getBaseContext()));
                break;
        }

    }
    /**
     * Looks up a drawable by name at run time; getIdentifier returns 0 when no drawable of that
     * name exists, so callers must handle 0.
     */
    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());

    }

    /**
     * Sends one explicit ACTION_APPWIDGET_UPDATE broadcast to each of the two provider classes.
     * Each broadcast carries every id currently placed for that provider, so all instances are
     * redrawn and not just one.
     */
    public static void updateWidget(Context context, Application application){

        Intent intent = new Intent(context, WidgetProvider.class);
        Intent intent1 = new Intent(context, WidgetProviderPrayerTimeOnly.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent1.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(application);
        ComponentName thisWidget = new ComponentName(application, WidgetProvider.class);
        ComponentName thisWidget1 = new ComponentName(application, WidgetProviderPrayerTimeOnly.class);

        // The ids are fetched per provider ComponentName, so each broadcast lists only its own
        // widgets; with none placed, its array is empty.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        int[] allWidgetIds1 = appWidgetManager.getAppWidgetIds(thisWidget1);

        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
        intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds1);



        context.sendBroadcast(intent);
        context.sendBroadcast(intent1);

    }




}
