/*
 * Checks the home page's inner tabs after a full English start, first seeding the app's database
 * when needed and then restarting so that a new home page reads the seeded rows. db() borrows the
 * helper's own connection through a cursor, and put() replaces the matching rows with a single
 * given row. selectTab switches the TabLayout and tab() finds the view of the fragment it shows.
 * The tests cover the Hikma texts and their share intents, the eleven Astro lines built from one
 * astro_new row, centring a tab in the strip, the Count tab's night times and the screen each tile
 * starts.
 */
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
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.smart_app.Hijri_Cal_Tools.Hijri_Cal_Tools;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import om.gov.mara.omanical.home.AstroFragment;
import om.gov.mara.omanical.home.CountFragment;
import om.gov.mara.omanical.home.HikmaFragment;
import om.gov.mara.omanical.home.MonthlyPrayTimesActivity;
import om.gov.mara.omanical.home.SelfCensorshipActivity;

/** The home page's inner tabs Count, Azkar, Hikma and Astro, from the app's start (English). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private ActivityController<MainActivity> main;
    private MainActivity activity;

    @Before
    public void start() {
        main = AppStart.main(2);
        activity = main.get();
    }

    /** The app's own connection, reached through one of its cursors. */
    static SQLiteDatabase db(Context c) {
        // The cursor exists only to reach its database; closing it leaves the connection open for
        // the caller.
        try (Cursor cursor = DataBaseHelper.getInstance(c).fetch_tasks("")) {
            return ((SQLiteCursor) cursor).getDatabase();
        }
    }

    static String today() {
        // Locale.US keeps ASCII digits whatever the default locale is, giving keys such as
        // 12/13/2026.
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
    }

    /** The user leaves the app and starts it again, so the home page is built anew. */
    private void restart() {
        // The old activity is fully destroyed before a new process start builds another one from
        // the splash hand-over.
        main.pause().stop().destroy();
        main = AppStart.main(2);
        activity = main.get();
    }

    private void selectTab(int position) {
        TabLayout tabs = activity.findViewById(R.id.htab_tabs);
        tabs.getTabAt(position).select();
        // Lets the tab switch and the fragment it shows settle over 500 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private <T extends Fragment> View tab(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a fragment with a view is taken, which skips instances of the type whose view
            // is not created.
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " has no view");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Replaces the rows matching where/key with one row of column, value pairs (all bound as parameters). */
    static void put(SQLiteDatabase db, String table, String where, String[] key, Object... pairs) {
        // Every value is stored through String.valueOf, so 12 goes in as "12"; pairs must have an
        // even length, otherwise reading pairs[i + 1] fails.
        db.delete(table, where, key);
        ContentValues row = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        db.insertOrThrow(table, null, row);
    }

    @Test
    public void hikmaShowsTheDaysTextsAndSharesEach() {
        Calendar now = Calendar.getInstance();
        // Day and month have no leading zero, e.g. "5" and "3" for 5 March.
        String day = "" + now.get(Calendar.DATE), month = "" + (now.get(Calendar.MONTH) + 1);
        SQLiteDatabase db = db(activity);
        put(db, "agriculture_events", "day=? and month=?", new String[]{day, month},
                "day", day, "month", month, "event_ar", "حدث زراعي", "event_en", "Sowing of wheat begins");
        put(db, "wisdoms", "w_date=?", new String[]{today()},
                "w_date", today(), "text_ar", "حكمة", "text_en", "Patience is the key to relief");
        put(db, "astro_events", "event_date=?", new String[]{today()},
                "event_date", today(), "event_ar", "حدث فلكي", "event_en", "Jupiter at opposition");

        // The rows are seeded before the restart so that the newly built home page reads them.
        restart();
        selectTab(2);
        View hikma = tab(HikmaFragment.class);
        assertEquals("Patience is the key to relief", text(hikma, R.id.txtv_hikma));
        assertEquals("Sowing of wheat begins", text(hikma, R.id.txtv_agri_event));
        assertEquals("Jupiter at opposition", text(hikma, R.id.txtv_astro_event));

        // The wisdom is shared with a space and the general hashtag, while the agriculture and
        // astro texts are followed directly by their own hashtag string, then a space and the
        // general one.
        String hashTag = activity.getString(R.string.hashTag);
        String[][] shares = {
                {"" + R.id.hekmaShare, "Patience is the key to relief " + hashTag},
                {"" + R.id.agriShare, "Sowing of wheat begins" + activity.getString(R.string.txt_agri_hashtag) + " " + hashTag},
                {"" + R.id.astorShare, "Jupiter at opposition" + activity.getString(R.string.txt_astro_hashtag) + " " + hashTag}};
        // Drains the intents the start already queued, so the next one read is the share chooser.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start asked for (permissions, battery) is not under test here
        }
        for (String[] share : shares) {
            hikma.findViewById(Integer.parseInt(share[0])).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(share[1], send.getStringExtra(Intent.EXTRA_TEXT));
            // A second queued intent would mean one tap started more than one activity.
            assertNull("one chooser per tap", shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void astroListsTheDaysRowInElevenLines() {
        String[] columns = {"season", "sun_old", "sun_new", "suhail", "suhail_type", "kowi_2", "kowi", "kowi_type",
                "dhofar", "dhofar_type", "omens_old", "omens_new", "hits", "seasonal_omens", "moon"};
        // Each of the 15 columns gives _ar and _en pairs (60 items), and date, suhail_2 and
        // dhofar_2 add 6, so 33 pairs make up the row.
        Object[] row = new Object[columns.length * 4 + 6];
        for (int i = 0; i < columns.length; i++) {
            System.arraycopy(new Object[]{columns[i] + "_ar", columns[i] + " ar", columns[i] + "_en", columns[i] + " en"}, 0, row, i * 4, 4);
        }
        System.arraycopy(new Object[]{"date", today(), "suhail_2", 12, "dhofar_2", 7}, 0, row, columns.length * 4, 6);
        put(db(activity), "astro_new", "date=?", new String[]{today()}, row);

        restart();
        selectTab(3);
        RecyclerView list = tab(AstroFragment.class).findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Fifteen columns become eleven lines: kowi_2, kowi and kowi_type share one line, and
        // suhail and dhofar each follow their counter, 12 and 7.
        String[] expected = {"season en", "kowi_2 en kowi en kowi_type en", "12 suhail en suhail_type en",
                "7 dhofar en dhofar_type en", "moon en", "sun_old en", "sun_new en", "hits en", "seasonal_omens en",
                "omens_old en", "omens_new en"};
        assertEquals(11, adapter.getItemCount());
        for (int i = 0; i < 11; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            assertEquals(expected[i], text(holder.itemView, R.id.txt_value));
        }
    }

    @Test
    public void theFirstTabCanBeScrolledToTheMiddle() {
        selectTab(0);
        TabLayout tabs = activity.findViewById(R.id.htab_tabs);
        View first = ((ViewGroup) tabs.getChildAt(0)).getChildAt(0);
        assertTrue(first.getWidth() > 0 && first.getWidth() < tabs.getWidth());
        // Scrolled towards the start until its centre is the strip's, as far as the strip lets it.
        tabs.scrollTo(first.getLeft() + first.getWidth() / 2 - tabs.getWidth() / 2, 0);
        assertEquals(tabs.getWidth() / 2, first.getLeft() + first.getWidth() / 2 - tabs.getScrollX());
    }

    @Test
    public void countShowsTheNightOfTheHomePagesPlace() {
        selectTab(0);
        View count = tab(CountFragment.class);
        Calendar now = Calendar.getInstance();
        // The expected night times use the stored coordinate parts, with "0" as the default for
        // any part that is missing.
        Hijri_Cal_Tools.calculation((int) util.getSettingsDouble(activity, "lat1", "0"), (int) util.getSettingsDouble(activity, "lat2", "0"),
                (int) util.getSettingsDouble(activity, "lon1", "0"), (int) util.getSettingsDouble(activity, "lon2", "0"),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
        // The library marks the time of day with Arabic letters, which the English screen shows as
        // AM or PM.
        assertEquals(Hijri_Cal_Tools.getMidNight().replace("ص", "AM").replace("م", "PM"), text(count, R.id.textViewMidnight));
        assertEquals(Hijri_Cal_Tools.getThirdNight().replace("ص", "AM").replace("م", "PM"), text(count, R.id.textViewThirdnight));
        assertTrue(text(count, R.id.textViewMidnight).matches("\\d{1,2}:\\d\\d (AM|PM)"));
    }

    @Test
    public void eachAzkarTileStartsItsScreen() {
        int[] tiles = {R.id.lPrayTimeMnth, R.id.lSelfCensorship, R.id.lMorningAzkar, R.id.lNightAzkar, R.id.lSleepAzkar,
                R.id.lFatwaLib, R.id.lCelebEvents, R.id.lMonthlyReports, R.id.lDateConverter};
        // The screens run in parallel with the tiles; the three azkar tiles all open
        // AzkarActivity.
        Class<?>[] screens = {MonthlyPrayTimesActivity.class, SelfCensorshipActivity.class, AzkarActivity.class,
                AzkarActivity.class, AzkarActivity.class, FatwaLibActivity.class, CelebView.class,
                MonthlyReportsActivity.class, ConvertorActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (screens[i] == AzkarActivity.class) {
                // The azkar tiles sit at indexes 2 to 4, so they must pass azkarParam 1, 2 and 3,
                // which is how the one activity picks its list.
                assertEquals(i - 1, started.getIntExtra("azkarParam", 0));
            }
        }
    }
}
