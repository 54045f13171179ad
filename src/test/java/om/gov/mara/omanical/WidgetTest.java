/*
 * Drives both widget providers through Robolectric's widget manager, using a shadow that sends a
 * provider-wide update to every widget of that provider. Each test first runs AppStart.splash with
 * a language code. Expected values come from the same sources the widgets read: the database row
 * of city 80, the prayer-time tools after city() has computed today, and locale-specific
 * resources. The dates widget is checked for city, times, labels, the direction of its rows and
 * both dates, and again after switching the language setting. The list widget is checked for its
 * six rows, and for leaving the dates widget's text unchanged.
 */
package om.gov.mara.omanical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;
import java.util.Locale;

import co.smart_app.Hijri_Cal_Tools.Hijri_Cal_Tools;

/** The two home-screen widgets, updated as the launcher's widget host would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.SystemWidgetService.class)
public class WidgetTest {

    /**
     * Like the system's widget service, an update addressed to a provider reaches every widget of
     * that provider (Robolectric's own manager drops it).
     */
    @Implements(AppWidgetManager.class)
    public static class SystemWidgetService extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * The same application context serves settings, database and widget manager, so a setting
     * written here is what the providers read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Casts without checking, so an id missing from the layout fails with an exception rather than
     * an assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String string(String lang, int id) {
        // A copy of the configuration is localised, so the app's own resources keep their locale
        // while the expected text is read in the given language.
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        conf.setLocale(new Locale(lang));
        return context.createConfigurationContext(conf).getString(id);
    }

    /** Computes today's times of the default city (80) and returns its name in the language. */
    private String city(int lang) {
        Calendar today = Calendar.getInstance();
        try (Cursor c = DataBaseHelper.getInstance(context).fetch_city_pray_times_info(80)) {
            assertTrue(c.moveToFirst());
            Hijri_Cal_Tools.calculation(c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), today.get(Calendar.YEAR),
                    today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
            return c.getString(c.getColumnIndexOrThrow(lang == 1 ? "cityname" : "city"));
        }
    }

    private static String cut(String time) {
        // Drops the last two characters, which in the tools' "h:mm" plus a space and a one-letter
        // mark leaves just "h:mm", the form the dates widget shows.
        return time.substring(0, time.length() - 2);
    }

    @Test
    public void datesWidgetShowsCityDatesAndTimesInTheChosenLanguage() {
        AppStart.splash(1);
        // The Hijri date below is fetched with the same shift of 1, so a change to either side
        // breaks the comparison.
        util.setSettingsInt(context, "shiftMargin", 1);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // createWidget runs the provider's update for the new widget id, and getViewFor returns
        // that widget's inflated view.
        View ar = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget_layout));

        assertEquals(city(1), text(ar, R.id.wCity));
        assertEquals(cut(Hijri_Cal_Tools.getFajer()), text(ar, R.id.txt_Fajer));
        assertEquals(cut(Hijri_Cal_Tools.getDhuhur()), text(ar, R.id.txt_Dhuhur));
        assertEquals(cut(Hijri_Cal_Tools.getAsar()), text(ar, R.id.txt_Aser));
        assertEquals(cut(Hijri_Cal_Tools.getMagrib()), text(ar, R.id.txt_Maghrib));
        assertEquals(cut(Hijri_Cal_Tools.getIshaa()), text(ar, R.id.txt_Isha));
        assertEquals(string("ar", R.string.maghrib), text(ar, R.id.textView2));
        // The Arabic layout puts the time on the left of its label.
        View fajr = ar.findViewById(R.id.txt_Fajer);
        assertEquals(0, ((ViewGroup) fajr.getParent()).indexOfChild(fajr));
        // Both dates of today, the Hijri one moved by the shift chosen in Settings.
        Calendar today = Calendar.getInstance();
        try (Cursor c = DataBaseHelper.getInstance(context).fetch_HDate_By_GDate(today.get(Calendar.DAY_OF_MONTH),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR), 1)) {
            assertTrue(c.moveToFirst());
            // Expected Hijri text is columns 5, 6 and 7 joined by spaces, with column 6 turned
            // into a month name for language 1.
            assertEquals(c.getInt(5) + " " + util.hMonthR(c.getInt(6), 1) + " " + c.getInt(7), text(ar, R.id.wHijri));
        }
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + " " + util.gmonthR(today.get(Calendar.MONTH) + 1, 1) + " "
                + today.get(Calendar.YEAR), text(ar, R.id.wGDate));

        // A widget created after the language setting changes must render in English, with the
        // time moved to index 1 of its row.
        util.setSettingsInt(context, "lang", 2);
        View en = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget_layout));
        assertEquals(city(2), text(en, R.id.wCity));
        assertEquals(string("en", R.string.maghrib), text(en, R.id.textView2));
        fajr = en.findViewById(R.id.txt_Fajer);
        assertEquals(1, ((ViewGroup) fajr.getParent()).indexOfChild(fajr));
    }

    @Test
    public void timesWidgetListsSixRowsAndLeavesTheDatesWidgetAlone() {
        AppStart.splash(2);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // The dates widget's Fajr text is kept to check that the list provider's update reaches
        // only its own widgets.
        int dates = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
        String datesFajr = text(widgets.getViewFor(dates), R.id.txt_Fajer);

        int list = widgets.createWidget(WidgetProviderPrayerTimeOnly.class, R.layout.widget_ptonly_layout);
        assertEquals(city(2), text(widgets.getViewFor(list), R.id.wCity));
        assertNotNull(widgets.getViewFor(list).findViewById(R.id.listViewWidget));
        View datesView = widgets.getViewFor(dates);
        assertNotNull(datesView.findViewById(R.id.txt_Fajer));
        assertEquals(datesFajr, text(datesView, R.id.txt_Fajer));

        // The host asks WidgetService for the rows of the list.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(WidgetService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, list));
        // Rows are loaded only here, so getCount and getViewAt before this call would not reflect
        // today's times.
        rows.onDataSetChanged();
        // Six rows, sunrise included, where the dates widget shows five times.
        assertEquals(6, rows.getCount());
        int[] names = {R.string.fajr, R.string.sunrise, R.string.dhuhr, R.string.asr, R.string.maghrib, R.string.isha};
        // Read after onDataSetChanged on this thread, so these are the times the last calculation
        // on this thread left. The rows must show them in full, mark included, unlike the cut
        // times of the dates widget.
        String[] times = {Hijri_Cal_Tools.getFajer(), Hijri_Cal_Tools.getSunRise(), Hijri_Cal_Tools.getDhuhur(),
                Hijri_Cal_Tools.getAsar(), Hijri_Cal_Tools.getMagrib(), Hijri_Cal_Tools.getIshaa()};
        for (int i = 0; i < 6; i++) {
            // apply inflates each RemoteViews row into real views, with a FrameLayout as parent,
            // so its texts can be read.
            View row = rows.getViewAt(i).apply(context, new FrameLayout(context));
            assertEquals(string("en", names[i]), text(row, R.id.prayName));
            assertEquals(times[i], text(row, R.id.prayTime));
        }
    }
}
