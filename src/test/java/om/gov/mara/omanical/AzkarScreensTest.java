/*
 * Drives the screens behind the home page's azkar tiles in a Robolectric run, and each test starts
 * from a full English start through AppStart.main(2). openTile clicks a tile and checks the intent
 * the home page started. It then builds the target activity from that intent, pausing the home
 * activity before and stopping it after, in the order Android uses. The timetable test checks
 * every day's row against Hijri_Cal_Tools, fed the same stored coordinates. The self-censorship
 * test ticks tasks, reopens the screen and walks through both history screens, and the azkar test
 * matches each list to its string array resource.
 */
package om.gov.mara.omanical;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import co.smart_app.Hijri_Cal_Tools.Hijri_Cal_Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Calendar;

import om.gov.mara.omanical.home.MonthlyPrayTimesActivity;
import om.gov.mara.omanical.home.SelfCensorshipActivity;
import om.gov.mara.omanical.home.SelfCensorshipHistoryActivity;

/** The screens behind the azkar tiles: monthly timetable, self-censorship with history, azkar lists. */
@RunWith(RobolectricTestRunner.class)
public class AzkarScreensTest {

    /**
     * Rebuilt before each test; openTile leaves it stopped, so a test must restart and resume it
     * before tapping another tile.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void start() {
        // Language 2 answers the first-run dialog with English, so the month header and the task
        // labels asserted below are the English ones.
        main = AppStart.main(2);
    }

    /** Taps a home tile and starts the screen it asked for, as the system would (the home page stops). */
    private <T extends AppCompatActivity> ActivityController<T> openTile(int tile, Class<T> type) {
        main.get().findViewById(tile).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The home page is paused before the new screen is set up and stopped only afterwards, as
        // when one activity starts another on a device.
        main.pause();
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        main.stop();
        // Runs the main-looper work the setup posted, so the caller sees the screen after that
        // work has run.
        idle();
        return screen;
    }

    private static void idle() {
        // Advances the looper clock by 200 ms and runs every task due by then, delayed ones
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void timetableListsEveryDayAndMovesByMonth() {
        MonthlyPrayTimesActivity screen = openTile(R.id.lPrayTimeMnth, MonthlyPrayTimesActivity.class).get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        // A zero means no click: the current month is checked first, then the next month, then
        // back to the current one, then the previous one.
        int[] moves = {0, R.id.imgBtnNext, R.id.imgBtnPrev, R.id.imgBtnPrev};
        int[] ids = {R.id.txt_ptime_fajer, R.id.txt_ptime_sunrise, R.id.txt_ptime_dhhur, R.id.txt_ptime_aser,
                R.id.txt_ptime_maghrib, R.id.txt_ptime_isha};
        for (int move : moves) {
            if (move != 0) {
                screen.findViewById(move).performClick();
                idle();
                // The expected calendar moves with each click; for example a Next click in
                // December moves it to January of the next year.
                month.add(Calendar.MONTH, move == R.id.imgBtnNext ? 1 : -1);
            }
            // The row count must equal the month's length, e.g. 29 for February 2024 and 31 for
            // March.
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            // The header is expected to be the month name from util.gmonthR for language 2, then a
            // space, then the year.
            assertEquals(util.gmonthR(month.get(Calendar.MONTH) + 1, 2) + " " + month.get(Calendar.YEAR),
                    text(screen.getWindow().getDecorView(), R.id.txt_curr_mnth));
            RecyclerView.Adapter adapter = list.getAdapter();
            assertEquals(days, adapter.getItemCount());
            for (int d = 1; d <= days; d++) {
                // Every row is built and bound directly through the adapter, so all days are
                // checked and not only those the RecyclerView laid out.
                RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
                adapter.bindViewHolder(row, d - 1);
                // The expected times come from the latitude and longitude parts kept in settings,
                // truncated to int, so they follow whatever place is stored.
                Hijri_Cal_Tools.calculation((int) util.getSettingsDouble(screen, "lat1", "23"), (int) util.getSettingsDouble(screen, "lat2", "53"),
                        (int) util.getSettingsDouble(screen, "lon1", "58"), (int) util.getSettingsDouble(screen, "lon2", "16"),
                        month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, d);
                String[] times = {Hijri_Cal_Tools.getFajer(), Hijri_Cal_Tools.getSunRise(), Hijri_Cal_Tools.getDhuhur(),
                        Hijri_Cal_Tools.getAsar(), Hijri_Cal_Tools.getMagrib(), Hijri_Cal_Tools.getIshaa()};
                assertEquals("" + d, text(row.itemView, R.id.txt_ptime_date));
                for (int i = 0; i < ids.length; i++) {
                    // Each shown time is the library's string with its last two characters
                    // dropped.
                    assertEquals(times[i].substring(0, times[i].length() - 2), text(row.itemView, ids[i]));
                }
            }
        }
    }

    /**
     * getChildAt counts only laid-out rows, so the index refers to the visible order at the time
     * of the tap, which changes as ticked rows leave the list.
     */
    private static void tick(RecyclerView list, int row) {
        ((CheckBox) list.getChildAt(row).findViewById(R.id.checkBox)).performClick();
        idle();
    }

    @Test
    public void ticksOutOfOrderAreKeptAfterReopeningAndShownInHistory() {
        ActivityController<SelfCensorshipActivity> first = openTile(R.id.lSelfCensorship, SelfCensorshipActivity.class);
        RecyclerView active = first.get().findViewById(R.id.activeRecyclerView);
        assertEquals(5, active.getChildCount());
        tick(active, 0); // Fajr
        tick(active, 1); // Asr: Dhuhr is now first
        // Two ticks out of five tasks give 40 percent, in the label and on the progress bar.
        assertEquals("40%", text(first.get().getWindow().getDecorView(), R.id.txt_percentage));
        assertEquals(40, ((ProgressBar) first.get().findViewById(R.id.progressTask)).getProgress());

        // Destroying the screen and bringing the home page back acts like pressing back, so the
        // next open builds a new screen from stored data.
        first.pause().stop().destroy();
        main.restart().resume();
        idle();
        // The two ticks are stored under today's MM/dd/yyyy date, and the new screen must rebuild
        // its state from those rows.
        try (Cursor rows = DataBaseHelper.getInstance(main.get()).fetch_tasks(HomeTabsTest.today())) {
            assertEquals(2, rows.getCount());
        }
        SelfCensorshipActivity again = openTile(R.id.lSelfCensorship, SelfCensorshipActivity.class).get();
        assertEquals("40%", text(again.getWindow().getDecorView(), R.id.txt_percentage));
        RecyclerView done = again.findViewById(R.id.completedRecyclerView);
        // After reopening, both ticked tasks are in the completed list, in the order Fajr then
        // Asr.
        assertEquals(2, done.getChildCount());
        for (int i = 0; i < 2; i++) {
            CheckBox box = done.getChildAt(i).findViewById(R.id.checkBox);
            assertTrue(box.isChecked());
            assertEquals(new String[]{"Fajr", "Asr"}[i], box.getText().toString());
        }

        again.findViewById(R.id.btnHistory).performClick();
        Intent historyIntent = shadowOf(again).getNextStartedActivity();
        SelfCensorshipHistoryActivity history = Robolectric.buildActivity(SelfCensorshipHistoryActivity.class, historyIntent).setup().get();
        idle();
        RecyclerView days = history.findViewById(R.id.recyclerView);
        // Only today has ticks, so the history is expected to list a single day row, labelled with
        // today's date.
        assertEquals(1, days.getChildCount());
        assertEquals(HomeTabsTest.today(), text(days.getChildAt(0), R.id.textView));

        // Tapping the day starts the same history activity again, this time with the date in the
        // taskDate extra, and it then lists that day's ticked tasks.
        days.getChildAt(0).findViewById(R.id.holder_frame).performClick();
        Intent dayIntent = shadowOf(history).getNextStartedActivity();
        assertEquals(HomeTabsTest.today(), dayIntent.getStringExtra("taskDate"));
        SelfCensorshipHistoryActivity day = Robolectric.buildActivity(SelfCensorshipHistoryActivity.class, dayIntent).setup().get();
        idle();
        RecyclerView ticks = day.findViewById(R.id.recyclerView);
        assertEquals(2, ticks.getChildCount());
        for (int i = 0; i < 2; i++) {
            CheckBox box = ticks.getChildAt(i).findViewById(R.id.checkBox);
            assertTrue(box.isChecked());
            assertEquals(new String[]{"Fajr", "Asr"}[i], box.getText().toString());
        }
    }

    @Test
    public void eachAzkarTileShowsItsOwnList() {
        // The three arrays run in parallel: the tile, the string array its list must show and the
        // title string.
        int[] tiles = {R.id.lMorningAzkar, R.id.lNightAzkar, R.id.lSleepAzkar};
        int[] arrays = {R.array.morning_azkar, R.array.night_azkar, R.array.sleep_azkar};
        int[] titles = {R.string.txt_morning_azkar, R.string.txt_night_azkar, R.string.txt_sleep_azkar};
        for (int i = 0; i < tiles.length; i++) {
            AzkarActivity screen = openTile(tiles[i], AzkarActivity.class).get();
            assertEquals(screen.getString(titles[i]), text(screen.getWindow().getDecorView(), R.id.txt_title));
            ListView list = screen.findViewById(R.id.listView);
            String[] shown = new String[list.getAdapter().getCount()];
            for (int k = 0; k < shown.length; k++) {
                shown[k] = (String) list.getAdapter().getItem(k);
            }
            assertArrayEquals(screen.getResources().getStringArray(arrays[i]), shown);
            // openTile left the home page stopped, so it is restarted and resumed before the next
            // tile is tapped.
            main.restart().resume();
        }
    }
}
