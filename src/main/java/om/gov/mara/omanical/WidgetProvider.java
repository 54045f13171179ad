/*
 * Refreshes home-screen widgets that show a city, today's Hijri and Gregorian dates and the prayer
 * times. onUpdate applies the stored language to the context's resources, builds RemoteViews for
 * each widget through updateWidgetListView, and pushes them. updateWidgetListView takes
 * coordinates from GPS settings or from the city's database row and finds today's dates with
 * selectDayByG. It then passes the coordinates and date to calculation and reads the times back
 * from the static getters. The instance fields carry state between these steps: selectDayByG
 * writes the selected_* fields that updateWidgetListView then reads.
 */
package om.gov.mara.omanical;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RemoteViews;

import static co.smart_app.Hijri_Cal_Tools.Hijri_Cal_Tools.calculation;
import static co.smart_app.Hijri_Cal_Tools.Hijri_Cal_Tools.getAsar;
import static co.smart_app.Hijri_Cal_Tools.Hijri_Cal_Tools.getDhuhur;
import static co.smart_app.Hijri_Cal_Tools.Hijri_Cal_Tools.getFajer;
import static co.smart_app.Hijri_Cal_Tools.Hijri_Cal_Tools.getIshaa;
import static co.smart_app.Hijri_Cal_Tools.Hijri_Cal_Tools.getMagrib;

import java.util.Calendar;
import java.util.Locale;

public class WidgetProvider extends AppWidgetProvider {
    int haveEntered;
    int isAlarmOn;
    String sss;
    Context ctx = null;
    String s = "";
    int selected_id = 0;
    int selected_day = 1;
    int selected_month = 1;
    int selected_year = 1435;
    int selected_DayofWeek = 2;

    int selected_gday;

    int selected_gmonth;

    int selected_gyear;

    /**
     * City id used when no "city" setting is stored.
     */
    int selected_city = 80;
    String cityName = "";
    /**
     * Coordinates are held as four ints and passed to calculation in this order.
     */
    int lat1 = 0;
    int lat2 = 0;
    int long1 = 0;
    int long2 = 0;

    boolean isCurrentMonth30 = true;
    boolean gpsPrayTimes = false;

    int margin = 0;
    DataBaseHelper myDbHelper;
    int lang = 1;
    int widgetCount = 0;
    String language_code = "ar";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        final int N=appWidgetIds.length;
        widgetCount=appWidgetIds.length;

        myDbHelper = DataBaseHelper.getInstance(context);
        lang = util.getSettingsInt(context, "lang");
        if (lang == 1) {
            language_code = "ar";
            Log.i("lang:", "ar");
        }
        else {
            language_code = "en";
            Log.i("lang:", "en");
        }
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The live Configuration is changed in place and then pushed with updateConfiguration, so
        // later getString calls return text in the chosen language. Any lang other than 1 gives
        // "en".
        conf.locale = new Locale(language_code.toLowerCase());
        res.updateConfiguration(conf, dm);



        for (int i = 0; i < N; i++) {
            // The views built for this id are sent to that id and also to every widget of this
            // provider through the ComponentName. The list view data change is signalled for all
            // ids on each pass.
            RemoteViews views= updateWidgetListView(context,appWidgetIds[i]);
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
            ComponentName componentName = new ComponentName(context, WidgetProvider.class);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listViewWidget);
            appWidgetManager.updateAppWidget(componentName, views);

        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private RemoteViews updateWidgetListView(Context context,int appWidgetId) {

        RemoteViews remoteViews;
        // Repeats the language step so this method gives correctly localized text even when called
        // on its own.
        lang = util.getSettingsInt(context, "lang");
        if (lang == 1) {
            language_code = "ar";
            Log.i("lang:", "ar");
        }
        else {
            language_code = "en";
            Log.i("lang:", "en");
        }
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(language_code.toLowerCase());
        res.updateConfiguration(conf, dm);
        if(lang==1)
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_ar);
        else
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        myDbHelper = DataBaseHelper.getInstance(context);
        selected_city = util.getSettingsInt(context, "city", 80);
        // In GPS mode the defaults are given as strings, and the int cast drops any fraction, so
        // 23.7 becomes 23. cityName is not set on this path, so it keeps its last value, which is
        // empty on a new instance.
        gpsPrayTimes = util.getSettingsBoolean(context, "gps");

        if (gpsPrayTimes) {

            lat1 = (int) util.getSettingsDouble(context, "lat1", "23");
            lat2 = (int) util.getSettingsDouble(context, "lat2", "53");
            long1 = (int) util.getSettingsDouble(context, "lon1", "58");
            long2 = (int) util.getSettingsDouble(context, "lon2", "16");
        } else {
            // With no matching row, the coordinates keep their previous values (0 on a new
            // instance). The name column depends on lang: cityname for 1, city for 2. For any
            // other value cityName is left unchanged.
            try (Cursor c = myDbHelper.fetch_city_pray_times_info(selected_city)) {
                if (c != null) {
                    if (c.moveToFirst()) {
                        if (lang == 1)
                            cityName = c.getString(c.getColumnIndexOrThrow("cityname"));
                        else if (lang == 2)
                            cityName = c.getString(c.getColumnIndexOrThrow("city"));
                        lat1 = c.getInt(c.getColumnIndexOrThrow("lat1"));
                        lat2 = c.getInt(c.getColumnIndexOrThrow("lat2"));
                        long1 = c.getInt(c.getColumnIndexOrThrow("long1"));
                        long2 = c.getInt(c.getColumnIndexOrThrow("long2"));
                    }
                }

            }
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March gives 2, and adding 1 makes it 3 for the database
        // lookup.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // This lookup fills the selected_* Hijri and Gregorian fields that calculation uses. If no
        // row matches, the field defaults are used instead, such as year 1435 and a selected_gyear
        // of 0. margin is the Hijri date shift chosen in Settings.
        margin = util.getSettingsInt(context, "shiftMargin");
        selectDayByG(day, month, year);
        remoteViews.setTextViewText(R.id.wCity, cityName);
        remoteViews.setTextViewText(R.id.wHijri, selected_day + " " + util.hMonthR(selected_month, lang) + " " + selected_year);
        remoteViews.setTextViewText(R.id.wGDate, selected_gday + " " + util.gmonthR(selected_gmonth, lang) + " " + selected_gyear);
        Log.i("in List main :", lat1 + ";" + lat2 + ";" + long1 + ";" + long2 + ";" + selected_gyear + ";" + selected_gmonth + ";" + selected_gday);
        // calculation must run before the getters below, because they return the times it
        // computed. It uses the Gregorian date from the database row, not the Calendar values
        // directly.
        calculation(lat1, lat2, long1, long2, selected_gyear, selected_gmonth, selected_gday);

        remoteViews.setTextViewText(R.id.textView4, context.getResources().getString(R.string.fajr));
        remoteViews.setTextViewText(R.id.textView6, context.getResources().getString(R.string.dhuhr));
        remoteViews.setTextViewText(R.id.textView1, context.getResources().getString(R.string.asr));
        remoteViews.setTextViewText(R.id.textView2, context.getResources().getString(R.string.maghrib));
        remoteViews.setTextViewText(R.id.textView3, context.getResources().getString(R.string.isha));
        // Each time string is shown without its last two characters, so a seven-character result
        // keeps its first five.
        remoteViews.setTextViewText(R.id.txt_Dhuhur,
                getDhuhur().substring(0, getDhuhur().length() - 2));
        remoteViews.setTextViewText(R.id.txt_Aser,
                getAsar().substring(0, getAsar().length() - 2));
        remoteViews.setTextViewText(R.id.txt_Maghrib,
                getMagrib().substring(0, getMagrib().length() - 2));
        remoteViews.setTextViewText(R.id.txt_Isha,
                getIshaa().substring(0, getIshaa().length() - 2));
        remoteViews.setTextViewText(R.id.txt_Fajer,
                getFajer().substring(0, getFajer().length() - 2));
        remoteViews.setTextViewText(R.id.txt_Dhuhur,
                getDhuhur().substring(0, getDhuhur().length() - 2));
        remoteViews.setTextViewText(R.id.txt_Aser,
                getAsar().substring(0, getAsar().length() - 2));
        remoteViews.setTextViewText(R.id.txt_Maghrib,
                getMagrib().substring(0, getMagrib().length() - 2));
        remoteViews.setTextViewText(R.id.txt_Isha,
                getIshaa().substring(0, getIshaa().length() - 2));
        return remoteViews;
    }


    /**
     * Reads the stored city id into selected_city through the ctx field rather than a parameter,
     * with 80 as the default.
     */
    public void fetchCityId() {

        selected_city = util.getSettingsInt(ctx, "city", 80);

    }

    /**
     * margin is the Settings shift. Columns are read by position: 0 is id, 1 is weekday, 2 to 4 are the
     * Gregorian day, month and year, and 5 to 7 are the Hijri day, month and year.
     */
    public void selectDayByG(int d, int m,
                              int y) {
        // Only the first row is read, and each value is parsed from a string, so non-numeric text
        // throws NumberFormatException. With no row, every selected_* field keeps its previous
        // value. The cursor is closed by the try-with-resources block.
        try (Cursor c = myDbHelper.fetch_HDate_By_GDate(
                d, m, y, margin)) {
            if (c.moveToFirst()) {
                selected_id = Integer.parseInt(c.getString(0));

                selected_day = Integer.parseInt(c.getString(5));
                selected_month = Integer.parseInt(c.getString(6));
                selected_year = Integer.parseInt(c.getString(7));
                selected_DayofWeek = Integer.parseInt(c.getString(1));

                selected_gday = Integer.parseInt(c.getString(2));
                selected_gmonth = Integer.parseInt(c.getString(3));
                selected_gyear = Integer.parseInt(c.getString(4));
                Log.i("ss", selected_day + "");

            }
        }
    }
}
