package om.gov.mara.omanical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import co.smart_app.Hijri_Cal_Tools.Hijri_Cal_Tools;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.time.Duration;
import java.util.Locale;

import om.gov.mara.omanical.home.AstroFragment;
import om.gov.mara.omanical.home.CountFragment;
import om.gov.mara.omanical.home.HikmaFragment;
import om.gov.mara.omanical.home.MonthlyPrayTimesActivity;
import om.gov.mara.omanical.home.SelfCensorshipActivity;

/** The home page's inner tabs Count, Azkar, Hikma and Astro, from the app's start (English). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomeTabsTest {

    private ActivityController<MainActivity> main;
    private MainActivity activity;

    @Before
    public void start() {
        main = AppStart.main(2);
        activity = main.get();
        initWork(activity);
    }

    /** What androidx.startup does on a device, so that MainActivity.onStop can schedule its worker. */
    static void initWork(Context c) {
        try {
            WorkManager.getInstance(c);
        } catch (IllegalStateException notInitialised) {
            WorkManager.initialize(c, new Configuration.Builder().build());
        }
    }

    /** The app's own connection, reached through one of its cursors. */
    static SQLiteDatabase db(Context c) {
        try (Cursor cursor = DataBaseHelper.getInstance(c).fetch_tasks("")) {
            return ((SQLiteCursor) cursor).getDatabase();
        }
    }

    static String today() {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
    }

    /** The user leaves the app and starts it again, so the home page is built anew. */
    private void restart() {
        main.pause().stop().destroy();
        main = AppStart.main(2);
        activity = main.get();
    }

    private void selectTab(int position) {
        TabLayout tabs = activity.findViewById(R.id.htab_tabs);
        tabs.getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private <T extends Fragment> View tab(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " has no view");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void hikmaShowsTheDaysTextsAndSharesEach() {
        Calendar now = Calendar.getInstance();
        SQLiteDatabase db = db(activity);
        db.delete("agriculture_events", "day=? and month=?", new String[]{"" + now.get(Calendar.DATE), "" + (now.get(Calendar.MONTH) + 1)});
        db.delete("wisdoms", "w_date=?", new String[]{today()});
        db.delete("astro_events", "event_date=?", new String[]{today()});
        ContentValues agri = new ContentValues();
        agri.put("day", now.get(Calendar.DATE));
        agri.put("month", now.get(Calendar.MONTH) + 1);
        agri.put("event_ar", "حدث زراعي");
        agri.put("event_en", "Sowing of wheat begins");
        db.insertOrThrow("agriculture_events", null, agri);
        ContentValues wisdom = new ContentValues();
        wisdom.put("w_date", today());
        wisdom.put("text_ar", "حكمة");
        wisdom.put("text_en", "Patience is the key to relief");
        db.insertOrThrow("wisdoms", null, wisdom);
        ContentValues astro = new ContentValues();
        astro.put("event_date", today());
        astro.put("event_ar", "حدث فلكي");
        astro.put("event_en", "Jupiter at opposition");
        db.insertOrThrow("astro_events", null, astro);

        restart();
        selectTab(2);
        View hikma = tab(HikmaFragment.class);
        assertEquals("Patience is the key to relief", text(hikma, R.id.txtv_hikma));
        assertEquals("Sowing of wheat begins", text(hikma, R.id.txtv_agri_event));
        assertEquals("Jupiter at opposition", text(hikma, R.id.txtv_astro_event));

        String hashTag = activity.getString(R.string.hashTag);
        String[][] shares = {
                {"" + R.id.hekmaShare, "Patience is the key to relief " + hashTag},
                {"" + R.id.agriShare, "Sowing of wheat begins" + activity.getString(R.string.txt_agri_hashtag) + " " + hashTag},
                {"" + R.id.astorShare, "Jupiter at opposition" + activity.getString(R.string.txt_astro_hashtag) + " " + hashTag}};
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start asked for (permissions, battery) is not under test here
        }
        for (String[] share : shares) {
            hikma.findViewById(Integer.parseInt(share[0])).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(share[1], send.getStringExtra(Intent.EXTRA_TEXT));
            assertNull("one chooser per tap", shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void astroListsTheDaysRowInElevenLines() {
        String[] columns = {"season", "sun_old", "sun_new", "suhail", "suhail_type", "kowi_2", "kowi", "kowi_type",
                "dhofar", "dhofar_type", "omens_old", "omens_new", "hits", "seasonal_omens", "moon"};
        ContentValues row = new ContentValues();
        row.put("date", today());
        for (String c : columns) {
            row.put(c + "_ar", c + " ar");
            row.put(c + "_en", c + " en");
        }
        row.put("suhail_2", "12");
        row.put("dhofar_2", "7");
        SQLiteDatabase db = db(activity);
        db.delete("astro_new", "date=?", new String[]{today()});
        db.insertOrThrow("astro_new", null, row);

        restart();
        selectTab(3);
        RecyclerView list = tab(AstroFragment.class).findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        String[] expected = {"season en", "kowi_2 en kowi en kowi_type en", "12 suhail en suhail_type en",
                "7 dhofar en dhofar_type en", "moon en", "sun_old en", "sun_new en", "hits en", "seasonal_omens en",
                "omens_old en", "omens_new en"};
        assertEquals(11, adapter.getItemCount());
        for (int i = 0; i < 11; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            assertEquals(expected[i], text(holder.itemView, R.id.txt_value));
        }
        RecyclerView.ViewHolder first = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(first, 0);
        assertEquals("Season", text(first.itemView, R.id.txt_title));
    }

    @Test
    public void countShowsTheNightOfTheHomePagesPlace() {
        selectTab(0);
        View count = tab(CountFragment.class);
        Calendar now = Calendar.getInstance();
        Hijri_Cal_Tools.calculation((int) util.getSettingsDouble(activity, "lat1", "0"), (int) util.getSettingsDouble(activity, "lat2", "0"),
                (int) util.getSettingsDouble(activity, "lon1", "0"), (int) util.getSettingsDouble(activity, "lon2", "0"),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
        assertEquals(Hijri_Cal_Tools.getMidNight().replace("ص", "AM").replace("م", "PM"), text(count, R.id.textViewMidnight));
        assertEquals(Hijri_Cal_Tools.getThirdNight().replace("ص", "AM").replace("م", "PM"), text(count, R.id.textViewThirdnight));
        assertTrue(text(count, R.id.textViewMidnight).matches("\\d{1,2}:\\d\\d (AM|PM)"));
    }

    @Test
    public void eachAzkarTileStartsItsScreen() {
        int[] tiles = {R.id.lPrayTimeMnth, R.id.lSelfCensorship, R.id.lMorningAzkar, R.id.lNightAzkar, R.id.lSleepAzkar,
                R.id.lFatwaLib, R.id.lCelebEvents, R.id.lMonthlyReports, R.id.lDateConverter};
        Class<?>[] screens = {MonthlyPrayTimesActivity.class, SelfCensorshipActivity.class, AzkarActivity.class,
                AzkarActivity.class, AzkarActivity.class, FatwaLibActivity.class, CelebView.class,
                MonthlyReportsActivity.class, ConvertorActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (screens[i] == AzkarActivity.class) {
                assertEquals(i - 1, started.getIntExtra("azkarParam", 0));
            }
        }
    }
}
