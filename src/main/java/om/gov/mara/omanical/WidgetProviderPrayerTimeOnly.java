package om.gov.mara.omanical;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RemoteViews;

import co.smart_app.Hijri_Cal_Tools.Hijri_Cal_Tools;

import java.util.Calendar;
import java.util.Locale;

public class WidgetProviderPrayerTimeOnly extends AppWidgetProvider {
    Context ctx = null;
    String language_code = "ar";
    boolean gpsPrayTimes = false;
    String s = "";
    DataBaseHelper myDbHelper;
    int selected_id = 0;
    int selected_day = 1;
    int selected_month = 1;
    int selected_year = 1437;
    int selected_DayofWeek = 2;
    int selected_city = 80;
    String cityName = "";
    int lat1 = 0;
    int lat2 = 0;
    int long1 = 0;
    int long2 = 0;
    int selected_gyear, selected_gmonth, selected_gday;
    boolean isCurrentMonth30 = true;
    int margin = 0;
    int lang = 1;
    /**
     * isAlarmOn, haveEntered and sss are never assigned in this class, so the ints read 0 and the
     * string null.
     */
    int isAlarmOn;
    int widgetCount = 0;
    int haveEntered;
    String sss;

  // Only called when one of our widgets updates
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // N and widgetCount both hold the number of widget ids passed in; an empty array skips
        // the loop and only the base class runs.
        final int N = appWidgetIds.length;
        widgetCount = appWidgetIds.length;
        myDbHelper = DataBaseHelper.getInstance(context);
        lang = util.getSettingsInt(context, "lang", 1);
        // A stored lang of 1, or none yet (the default 1, as below and in ListProvider), selects
        // Arabic here; any other value selects English.
        if (lang == 1) {
            language_code = "ar";
            Log.i("lang:", "ar");
        } else {
            language_code = "en";
            Log.i("lang:", "en");
        }
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Changes the shared Resources locale for the whole process, so strings later read through
        // this context follow the widget's language setting.
        conf.locale = new Locale(language_code.toLowerCase());
        res.updateConfiguration(conf, dm);

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            RemoteViews updateViews = updateWidgetListView(context,appWidgetIds[i]);
            appWidgetManager.updateAppWidget(appWidgetIds[i], updateViews);
            // Also pushes these views to every instance of this provider.
            ComponentName componentName = new ComponentName(context, WidgetProviderPrayerTimeOnly.class);
            // Notifies all ids each time round the loop, so with N widgets the list data is
            // invalidated N times.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listViewWidget);
            appWidgetManager.updateAppWidget(componentName, updateViews);

        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Builds the views for one widget: reads language and city, fills the location fields, looks
     * up today's dates in the database, runs the prayer-time calculation and binds the list to
     * WidgetService.
     */
    private RemoteViews updateWidgetListView(Context context, int appWidgetId) {
        lang = util.getSettingsInt(context, "lang", 1);
        if (lang == 1) {
            language_code = "ar";
            Log.i("lang:", "ar");
        } else {
            language_code = "en";
            Log.i("lang:", "en");
        }
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(language_code.toLowerCase());
        res.updateConfiguration(conf, dm);
        RemoteViews mView = new RemoteViews(context.getPackageName(), R.layout.widget_ptonly_layout);
        myDbHelper = DataBaseHelper.getInstance(context);

        // Like the call above, this one defaults to 1, so a missing lang setting means Arabic for
        // the city-name choice below as for the locale.
        lang = util.getSettingsInt(context, "lang", 1);
        selected_city = util.getSettingsInt(context, "city", 80);
        gpsPrayTimes = util.getSettingsBoolean(context, "gps");
        // In GPS mode the coordinates come from stored strings as degree and minute parts, and the
        // cast drops any fraction. With no stored value the defaults give 23, 53, 58 and 16; a
        // stored value that is not a number makes parseDouble throw.
        if (gpsPrayTimes) {
                lat1 = (int) util.getSettingsDouble(context, "lat1", "23");
                lat2 = (int) util.getSettingsDouble(context, "lat2", "53");
                long1 = (int) util.getSettingsDouble(context, "lon1", "58");
                long2 = (int) util.getSettingsDouble(context, "lon2", "16");
        } else {
            // A missing city row leaves lat/long and cityName as they were, either the field
            // defaults or the values from an earlier update.
            Cursor city_info = myDbHelper.fetch_city_pray_times_info(selected_city);
            if (city_info != null) {
                try{
                    if (city_info.moveToFirst()) {
                        // Arabic uses the cityname column and English the city column; any other
                        // lang value leaves cityName unchanged.
                        if (lang == 1) {
                            cityName = city_info.getString(city_info.getColumnIndexOrThrow("cityname"));
                        } else if (lang == 2)
                            cityName = city_info.getString(city_info.getColumnIndexOrThrow("city"));
                        lat1 = city_info.getInt(city_info.getColumnIndexOrThrow("lat1"));
                        lat2 = city_info.getInt(city_info.getColumnIndexOrThrow("lat2"));
                        long1 = city_info.getInt(city_info.getColumnIndexOrThrow("long1"));
                        long2 = city_info.getInt(city_info.getColumnIndexOrThrow("long2"));
                    }
                }catch (Throwable localThrowable){
                    if (city_info!= null){
                        try{city_info.close();}
                        catch(Throwable localThrowable1){localThrowable.addSuppressed(localThrowable1);}
                    }throw localThrowable;
                }
            }
            if (city_info!= null){city_info.close();}

        }

        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so adding 1 gives the 1 to 12 month the database lookup
        // expects. margin is the Hijri date shift chosen in Settings.
        margin = util.getSettingsInt(context, "shiftMargin");
        selectDayByG(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));


        // In GPS mode cityName is never set here, so it shows "" or the name from an earlier
        // non-GPS update.
        mView.setTextViewText(R.id.wCity,cityName);

        // Takes the Gregorian date returned by the database row rather than the Calendar values;
        // if no row matched, the selected_g* fields keep their previous values, or 0 on first use.
        Hijri_Cal_Tools.calculation(lat1, lat2, long1, long2, selected_gyear, selected_gmonth, selected_gday);

        // Here we setup the intent which points to the WidgetService which will
        // provide the views for this collection.
        Intent intent = new Intent(context, WidgetService.class);
        // Add the app widget ID to the intent extras.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Putting the intent's own URI into its data makes each widget id's intent distinct;
        // otherwise intents that differ only in extras compare equal, and widgets could share one
        // adapter.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        // Bind the remote adapter to the view
        mView.setRemoteAdapter(R.id.listViewWidget, intent);
        // The empty view is displayed when the collection has no items.
        // It should be in the same layout used to instantiate the RemoteViews
        // object above.
        mView.setEmptyView(R.id.listViewWidget, R.id.empty_view);

        return mView;
    }

    public void fetchCityId() {
        // Reads from ctx, which this class never assigns, so a null ctx here fails.
        selected_city = util.getSettingsInt(ctx, "city", 80);

    }
    //get the selected day - table info.
    public void selectDayByG(int day, int month, int year) {
        // try-with-resources closes the cursor even when parsing throws. A null cursor throws
        // NullPointerException at moveToFirst, and a column that is not a number throws
        // NumberFormatException.
        try (Cursor cur = myDbHelper.fetch_HDate_By_GDate(day, month, year, margin)) {
            if (cur.moveToFirst()) {
                // Column order: 0 id, 1 weekday, 2 to 4 Gregorian day, month and year, 5 to 7
                // Hijri day, month and year.
                selected_id = Integer.parseInt(cur.getString(0));
                selected_day = Integer.parseInt(cur.getString(5));
                selected_month = Integer.parseInt(cur.getString(6));
                selected_year = Integer.parseInt(cur.getString(7));
                selected_DayofWeek = Integer.parseInt(cur.getString(1));
                selected_gday = Integer.parseInt(cur.getString(2));
                selected_gmonth = Integer.parseInt(cur.getString(3));
                selected_gyear = Integer.parseInt(cur.getString(4));

                Log.i("ss", "" + selected_day);
            }
        }
    }
}
