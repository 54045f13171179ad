/*
 * Robolectric tests of the main window and its home page. Each test starts the window through
 * AppStart, reaches the home page as the pager fragment tagged f0, and checks what it shows
 * against values worked out separately from DataBaseHelper cursors and Hijri_Cal_Tools. Settings
 * written through util are the state the page and the tests share. Several tests write a setting
 * and then drive the activity's lifecycle through the controller, so the page reads that setting
 * again. The main looper is paused under Robolectric, so every tap, selection or location fix is
 * followed by idling it before anything is checked.
 */
package om.gov.mara.omanical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import co.smart_app.Hijri_Cal_Tools.Hijri_Cal_Tools;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The main window's pages and the home page, started as the app starts (English). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * View ids of the six shown times, in the same order as the getters that expected() reads, so
     * the two lists compare position by position.
     */
    private static final int[] TIMES = {R.id.txt_Fajer, R.id.txt_Sunrise, R.id.txt_Dhuhur, R.id.txt_Aser,
            R.id.txt_Maghrib, R.id.txt_Isha};
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private Context ctx;

    /**
     * Runs before every test, so each test starts from a new application object and a newly
     * started main window.
     */
    @Before
    public void start() {
        ctx = RuntimeEnvironment.getApplication();
        controller = AppStart.main(2);
        main = controller.get();
    }

    /**
     * Runs every task queued on the paused main looper, so posted UI work has finished before an
     * assertion reads the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, here
     * position 0, the home page. requireView throws if that page has no view yet.
     */
    private View home() {
        return main.getSupportFragmentManager().findFragmentByTag("f0").requireView();
    }

    /**
     * Looks the home view up again for every id, so a view recreated after a lifecycle change is
     * the one read.
     */
    private List<String> times() {
        List<String> shown = new ArrayList<>();
        for (int id : TIMES) {
            shown.add(((TextView) home().findViewById(id)).getText().toString());
        }
        return shown;
    }

    /** The six times of that split place today, as the English page writes them. */
    private static List<String> expected(int lat1, int lat2, int long1, int long2) {
        // Built from the current date, so the expected times change from day to day and no time is
        // fixed in the test.
        Calendar today = Calendar.getInstance();
        // The results come back only through the static getters below, so they are read straight
        // after this call. Calendar months are 0-based, hence the +1.
        Hijri_Cal_Tools.calculation(lat1, lat2, long1, long2, today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE));
        List<String> times = new ArrayList<>();
        for (String t : new String[]{Hijri_Cal_Tools.getFajer(), Hijri_Cal_Tools.getSunRise(), Hijri_Cal_Tools.getDhuhur(),
                Hijri_Cal_Tools.getAsar(), Hijri_Cal_Tools.getMagrib(), Hijri_Cal_Tools.getIshaa()}) {
            // The library writes the two Arabic day-half markers, and the English page shows AM
            // and PM, so each marker is replaced before the lists are compared.
            times.add(t.replace("ص", "AM").replace("م", "PM"));
        }
        return times;
    }

    private List<String> cityTimes(int id) {
        // Coordinates are stored in two integer parts each, lat1/lat2 and long1/long2, which is
        // how calculation takes them. The assertion fails if the city id has no row, and
        // try-with-resources closes the cursor.
        try (Cursor c = DataBaseHelper.getInstance(ctx).fetch_city_pray_times_info(id)) {
            assertTrue(c.moveToFirst());
            return expected(c.getInt(c.getColumnIndexOrThrow("lat1")), c.getInt(c.getColumnIndexOrThrow("lat2")),
                    c.getInt(c.getColumnIndexOrThrow("long1")), c.getInt(c.getColumnIndexOrThrow("long2")));
        }
    }

    /**
     * As a pick from the drop-down: the spinner's next layout tells its listener once. (Robolectric's
     * setSelection(int) also calls the listener itself; the two-argument form leaves it to the layout.)
     */
    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position, false);
        // Idling for 100 ms lets the pending layout run, and that layout is when the spinner
        // reports the new position to its listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void eachBottomItemShowsItsPage() {
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        ViewPager2 pager = main.findViewById(R.id.viewpager);
        int[] items = {R.id.tab_home, R.id.tab_moon, R.id.tab_qibla, R.id.tab_mosques, R.id.tab_more};
        Class<?>[] pages = {HomeFragment.class, MoonActivity.class, QiblaFragment.class, NearestMasjedActivity.class,
                MoreActivity.class};
        // Goes from the last tab back to the first, so every step is a real change of page and the
        // home page is chosen last instead of already being current.
        for (int i = items.length - 1; i >= 0; i--) {
            nav.setSelectedItemId(items[i]);
            idle();
            assertEquals(i, pager.getCurrentItem());
            // Each page is found by the same "f" plus position tag the adapter gives it.
            Fragment page = main.getSupportFragmentManager().findFragmentByTag("f" + i);
            assertEquals(pages[i], page.getClass());
            // Requires the page to be both resumed and on screen, not only created.
            assertTrue(page.isResumed() && page.requireView().isShown());
        }
    }

    @Test
    public void homeShowsTodaysDatesAndTheDefaultCitysTimesAndFollowsTheShift() {
        Calendar today = Calendar.getInstance();
        // Calendar months are 0-based, so m is shifted to 1..12 for the database query and the
        // month-name helper.
        int d = today.get(Calendar.DATE), m = today.get(Calendar.MONTH) + 1, y = today.get(Calendar.YEAR);
        // The body runs twice: first with the default shift 0, then after shift 1 has been saved
        // and the page resumed. Each pass compares with the table row for that same shift.
        for (int shift = 0; shift <= 1; shift++) {
            try (Cursor c = DataBaseHelper.getInstance(ctx).fetch_HDate_By_GDate(d, m, y, shift)) {
                assertTrue(c.moveToFirst());
                // Columns 5, 6 and 7 of the row hold the Hijri day, month and year. The month
                // helpers get 2 in every English check of this file.
                assertEquals(c.getInt(5) + " " + util.hMonthR(c.getInt(6), 2) + " " + c.getInt(7),
                        ((TextView) home().findViewById(R.id.txt_arabic_date)).getText().toString());
            }
            assertEquals(d + " " + util.gmonthR(m, 2) + " " + y,
                    ((TextView) home().findViewById(R.id.txt_english_date)).getText().toString());
            // The times do not depend on the Hijri shift, so both passes expect the times of city
            // id 80.
            assertEquals(cityTimes(80), times());
            // settings stores the Hijri shift; the page reads it when it comes back
            util.setSettingsInt(ctx, "shiftMargin", 1);
            controller.pause().resume();
            idle();
        }
        // Dhuhur must look like h:mm or hh:mm followed by AM or PM, so text still carrying an
        // Arabic marker fails here.
        assertTrue(times().get(2).matches("\\d{1,2}:\\d\\d (AM|PM)"));
    }

    @Test
    public void choosingAnotherCityChangesTheTimes() {
        Spinner city = home().findViewById(R.id.txt_city);
        // The default city is at spinner position 79. Checking it first makes the later
        // choose(city, 0) a real change of selection.
        assertEquals(79, city.getSelectedItemPosition());
        choose(city, 0);
        // The setting holds the city's database id, not its spinner position, so the id is looked
        // up by the name shown at position 0.
        int id = DataBaseHelper.getInstance(ctx).fetch_city_ID_By_Name(city.getItemAtPosition(0).toString());
        assertEquals(id, util.getSettingsInt(ctx, "city"));
        assertEquals(cityTimes(id), times());
        // Guards against position 0 happening to give the same times as the default city.
        assertNotEquals(cityTimes(80), times());
    }

    @Test
    public void tappingAPrayerIconTurnsItsAdhanOffAndBackOn() {
        // Five prayers have an adhan icon and sunrise has none, so these arrays are one shorter
        // than TIMES. icons, keys and names line up index by index.
        int[] icons = {R.id.imageFajr, R.id.imageDhuhur, R.id.imageAser, R.id.imageMaghrib, R.id.imageIsha};
        String[] keys = {"fajerAdhan", "dhuhurAdhan", "aserAdhan", "maghribAdhan", "ishaAdhan"};
        String[] names = {"fajer", "dhuhur", "aser", "maghrib", "isha"};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = home().findViewById(icons[i]);
            // Two clicks per icon. The first turns the adhan off: setting 0 and the image named
            // with the _n suffix. The second turns it back on: setting 1 and the plain image. The
            // default of 1 passed to getSettingsInt means an unset key reads as on.
            for (String state : new String[]{"_n", ""}) {
                icon.performClick();
                assertEquals(state.isEmpty() ? 1 : 0, util.getSettingsInt(ctx, keys[i], 1));
                // Compares the resource the drawable was created from with the id util resolves
                // from the image name.
                assertEquals(util.getImageId(ctx, names[i] + state), shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void eachFixUnderCurrentLocationGivesThatPlacesTimesAlsoAfterComingBack() {
        // Both location permissions are granted up front, so the page can request fixes without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Spinner city = home().findViewById(R.id.txt_city);
        // The last entry of the city list is current location, and choosing it turns the gps
        // setting on.
        choose(city, city.getCount() - 1);
        assertTrue(util.getSettingsBoolean(ctx, "gps"));
        // Worked example: a fix at 17.25, 54.45 must give the times for the parts 17, 25 and 54,
        // 45. So the page splits each coordinate into its whole degrees and its two decimal
        // digits.
        fix(17.25, 54.45);
        assertEquals(expected(17, 25, 54, 45), times());
        // The selection stays on current location after a fix arrives.
        assertEquals(city.getCount() - 1, city.getSelectedItemPosition());

        // Left and come back to (the page is kept): the next fix is followed too, and saved.
        controller.pause().stop().restart().resume();
        idle();
        fix(26.18, 56.24);
        assertEquals(expected(26, 18, 56, 24), times());
        // A delta of 0 demands the exact fix values. The "0" argument is the default used when a
        // key is missing.
        assertEquals(26.18, util.getSettingsDouble(ctx, "latitude", "0"), 0);
        assertEquals(56.24, util.getSettingsDouble(ctx, "longitude", "0"), 0);
    }

    private void fix(double latitude, double longitude) {
        // Builds a GPS fix stamped with the current time and delivers it through the location
        // manager shadow. The idle afterwards runs whatever work the listeners posted.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    @Test
    public void pickingAColourSetsTheCustomTheme() {
        // The picker is a dialog fragment held by the home fragment's child manager under the tag
        // color_picker.
        home().findViewById(R.id.ButtonPicker).performClick();
        idle();
        Fragment homeFragment = main.getSupportFragmentManager().findFragmentByTag("f0");
        DialogFragment picker = (DialogFragment) homeFragment.getChildFragmentManager().findFragmentByTag("color_picker");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        List<SeekBar> bars = new ArrayList<>();
        // The dialog's SeekBars are found by walking its views. Their order is the channel order
        // the rgb values below are checked in: red, green, blue.
        collect(dialog.getWindow().getDecorView(), bars);
        assertEquals(3, bars.size());
        bars.get(0).setProgress(200);
        bars.get(1).setProgress(30);
        bars.get(2).setProgress(60);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Theme value 3 is what saving a custom colour stores. The chosen colour is stored as a
        // packed int, and util reads it back as the text colour.
        assertEquals(3, util.getSettingsInt(ctx, "theme"));
        assertEquals(Color.rgb(200, 30, 60), util.getSettingsInt(ctx, "custom"));
        assertEquals(Color.rgb(200, 30, 60), util.getTextColor(ctx));
        // Saving restarts the app: the activity finishes and starts MainActivity again.
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first walk in child order. A SeekBar is collected and not searched inside, while any
     * other ViewGroup is searched.
     */
    private static void collect(View view, List<SeekBar> bars) {
        if (view instanceof SeekBar) {
            bars.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), bars);
            }
        }
    }
}
