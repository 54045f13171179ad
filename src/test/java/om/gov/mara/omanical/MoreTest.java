/*
 * Robolectric tests of the more page and the screens behind it: settings, services, contact,
 * notes, about, the date converter, celebrations and astro reminders. A screen is opened by
 * tapping a view, taking the intent the activity started from its Robolectric shadow, and building
 * that screen from the intent, the same route a user takes. The state the screens read back is
 * settings written through util and rows written straight into the app's SQLite database. Several
 * tests send a screen through its lifecycle, because leaving it is what makes it save or schedule.
 */
package om.gov.mara.omanical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The "more" page and the screens behind it, from the app's start (English). */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    /**
     * Set again for every test by start(); main is a freshly started main window each time.
     */
    private Context ctx;
    private ActivityController<MainActivity> main;

    @Before
    public void start() {
        ctx = RuntimeEnvironment.getApplication();
        main = AppStart.main(2);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The more page of a started main window. */
    private static View morePage(MainActivity activity) {
        return AppStart.page(activity, R.id.tab_more, MoreActivity.class).requireView();
    }

    /** Taps a view and builds the screen it started. */
    private static <T extends Activity> ActivityController<T> open(Activity from, View view, Class<T> screen) {
        // Fails unless the tap started exactly the expected screen. setup then takes the screen
        // built from that intent through create, start and resume.
        view.performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(screen, started).setup();
        idle();
        return c;
    }

    private ActivityController<SettingsView> settings() {
        return AppStart.settings(main.get());
    }

    /**
     * Gets the helper's open database from the cursor of a task query with an empty filter.
     * Closing the cursor leaves the database open for the caller.
     */
    private static SQLiteDatabase db(Context c) {
        try (Cursor cursor = DataBaseHelper.getInstance(c).fetch_tasks("")) {
            return ((SQLiteCursor) cursor).getDatabase();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachRowOfTheMorePageOpensItsScreen() {
        View page = morePage(main.get());
        int[] rows = {R.id.settingsLayout, R.id.minServicesLayout, R.id.contactusLayout, R.id.notesLayout,
                R.id.aboutappLayout};
        Class<?>[] screens = {SettingsView.class, MinServicesActivity.class, ContactUsActivity.class,
                NotesActivity.class, AboutView.class};
        for (int i = 0; i < rows.length; i++) {
            // Every screen opens from the same main activity. The cast of the Class array entry is
            // unchecked, which is why the warning is suppressed.
            Activity screen = open(main.get(), page.findViewById(rows[i]), (Class<Activity>) screens[i]).get();
            assertTrue(screen.getWindow().getDecorView().isShown());
            // The contact and services screens get extra checks of their link and background.
            if (screens[i] == ContactUsActivity.class) {
                assertEquals(ctx.getString(R.string.contact_text), text(screen, R.id.contactText));
                assertEquals("http://www.mara.gov.om", ((TextView) screen.findViewById(R.id.contactText)).getUrls()[0].getURL());
                assertNotNull(screen.findViewById(R.id.LinearLayoutContact).getBackground());
            }
            if (screens[i] == MinServicesActivity.class) {
                screen.findViewById(R.id.zakahLayout).performClick();
                // The zakah row opens a view intent for that service's site.
                Intent site = shadowOf(screen).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, site.getAction());
                assertEquals(Uri.parse("https://zakah.om/"), site.getData());
            }
        }
    }

    private String homeHijri() {
        return ((TextView) main.get().getSupportFragmentManager().findFragmentByTag("f0").requireView()
                .findViewById(R.id.txt_arabic_date)).getText().toString();
    }

    @Test
    public void shiftPlusOneInSettingsMovesTheHomeHijriDateByADay() {
        // Kept so the test can show that the shift changed the date.
        String before = homeHijri();
        ActivityController<SettingsView> settings = settings();
        Spinner shift = settings.get().findViewById(R.id.spinner);
        // Position 3 of the shift list is +1, as the next line checks.
        shift.setSelection(3);
        idle();
        assertEquals("+1", shift.getSelectedItem());
        assertEquals(1, util.getSettingsInt(ctx, "shiftMargin"));
        // Besides util's setting, the shift is also written to the database's settings under the
        // name margin.
        assertEquals(1, DataBaseHelper.getInstance(ctx).fetch_City_settings_ID("margin"));
        assertEquals(ctx.getString(R.string.marginupdated), ShadowToast.getTextOfLatestToast());
        // Settings is torn down, and the main window is paused and resumed so the home page reads
        // the shift again.
        settings.pause().stop().destroy();
        main.pause().resume();
        ((BottomNavigationView) main.get().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.tab_home);
        idle();

        Calendar today = Calendar.getInstance();
        try (Cursor c = DataBaseHelper.getInstance(ctx).fetch_HDate_By_GDate(today.get(Calendar.DATE),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR), 1)) {
            // The expected date is today's row for shift 1, built the same way the page labels it.
            assertTrue(c.moveToFirst());
            assertEquals(c.getInt(5) + " " + util.hMonthR(c.getInt(6), 2) + " " + c.getInt(7), homeHijri());
        }
        assertNotEquals(before, homeHijri());
    }

    @Test
    public void choosingCurrentLocationTurnsGpsOnAndACityTurnsItOff() {
        SettingsView settings = settings().get();
        Spinner cities = settings.findViewById(R.id.spinner1);
        // Current location is the last entry of the city list.
        int last = cities.getCount() - 1;
        assertEquals(ctx.getString(R.string.currentCity), cities.getItemAtPosition(last));
        cities.setSelection(last);
        idle();
        assertTrue(util.getSettingsBoolean(ctx, "gps"));
        // Worked example: with n entries, current location sits at position n-1 and is stored as
        // city n, one past its position.
        assertEquals(last + 1, util.getSettingsInt(ctx, "city"));
        assertTrue(((CheckBox) settings.findViewById(R.id.gpsCB)).isChecked());
        cities.setSelection(0);
        idle();
        assertFalse(util.getSettingsBoolean(ctx, "gps"));
        // Choosing a real city stores its database id and turns gps off.
        assertEquals(DataBaseHelper.getInstance(ctx).fetch_city_ID_By_Name(cities.getItemAtPosition(0).toString()),
                util.getSettingsInt(ctx, "city"));
    }

    @Test
    public void choosingAMuezzinSavesItAndPlaysItsSound() {
        // Registers the sound's data source with a 1000 ms length and no preparation delay, so the
        // shadow player can prepare and start it.
        Uri maskri = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.maskri);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, maskri), new ShadowMediaPlayer.MediaInfo(1000, 0));
        SettingsView settings = settings().get();
        Spinner moazens = settings.findViewById(R.id.spinnerMoazens);
        // No player exists until a muezzin is chosen.
        assertNull(settings.mediaPlayer);
        moazens.setSelection(2);
        idle();
        // Choosing position 2 stores 2 and plays the maskri sound.
        assertEquals(2, util.getSettingsInt(ctx, "moazen", 0));
        MediaPlayer player = settings.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(ctx, maskri), shadowOf(player).getDataSource());
        // the eighth entry means no adhan: it stops the preview and is saved as 7
        moazens.setSelection(7);
        idle();
        assertEquals(7, util.getSettingsInt(ctx, "moazen", 0));
        // The same player object is stopped; no new one replaces it.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
    }

    @Test
    public void languageAndThemeControlsRestartTheAppInTheirChoice() {
        SettingsView settings = settings().get();
        // The language button stores 1, finishes settings and starts the main window again. That
        // intent is built into a new MainActivity to check the Arabic title of the more page.
        settings.findViewById(R.id.languageButton).performClick();
        assertEquals(1, util.getSettingsInt(ctx, "lang"));
        assertTrue(settings.isFinishing());
        Intent again = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        MainActivity arabic = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        idle();
        assertEquals("المزيد", ((TextView) morePage(arabic).findViewById(R.id.textView25)).getText().toString());

        // Settings is reopened from the Arabic window, the way a user returns to it.
        settings = open(arabic, morePage(arabic).findViewById(R.id.settingsLayout), SettingsView.class).get();
        settings.findViewById(R.id.themeGreen).performClick();
        assertEquals(util.THEME_GREEN, util.getSettingsInt(ctx, "theme"));
        assertTrue(settings.isFinishing());
        again = shadowOf(settings).getNextStartedActivity();
        MainActivity green = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        idle();
        // The green theme's colour shows on the more page's title text.
        assertEquals(Color.parseColor("#258267"),
                ((TextView) morePage(green).findViewById(R.id.textView25)).getCurrentTextColor());
    }

    @Test
    public void theConverterTurnsAGregorianDateIntoHijriAndBack() {
        // The converter's spinners set one another; Robolectric's legacy spinner calls the listener
        // on every setSelection (a device only on a change, after layout), which never ends.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The property is cleared in finally so that it cannot carry over into later tests in the
        // same process.
        try {
            convertBothWays();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    private void convertBothWays() {
        ConvertorActivity conv = open(main.get(), main.get().findViewById(R.id.lDateConverter),
                ConvertorActivity.class).get();
        Spinner gday = conv.findViewById(R.id.gdaySpinner), gmonth = conv.findViewById(R.id.gmonthSpinner),
                gyear = conv.findViewById(R.id.gyearSpinner), hmonth = conv.findViewById(R.id.hmonthSpinner);
        // Day and month 0 are the first entries of their lists, and year position 62 is checked to
        // be 2025.
        gday.setSelection(0);
        gmonth.setSelection(0);
        gyear.setSelection(62);
        idle();
        assertEquals("2025", gyear.getSelectedItem());
        // 1 January 2025 is 1 Rajab 1446 in the arithmetic Hijri calendar
        assertEquals("1 " + util.hMonthR(7, 2) + " 1446", text(conv, R.id.result));

        // Switching to Hijri input shows the Hijri spinners.
        conv.findViewById(R.id.hijriRB).performClick();
        assertEquals(View.VISIBLE, conv.findViewById(R.id.hLL).getVisibility());
        // 0-based position 8 is the ninth Hijri month.
        hmonth.setSelection(8);
        idle();
        // 1 Ramadan 1446 is 1 March 2025
        assertEquals("1 " + util.gmonthR(3, 2) + " 2025", text(conv, R.id.result));
    }

    @Test
    public void theCelebrationsListShowsTheEventsAndATapSharesOne() {
        // The row gets e_order -1, and the test expects it to be the first row of the list.
        ContentValues first = new ContentValues();
        first.put("e_order", -1);
        first.put("gdate_en", "1 January 2030");
        first.put("hdate_en", "27 Shaban 1451");
        first.put("day_en", "Tuesday");
        first.put("event_en", "Test occasion");
        db(ctx).insertOrThrow("events", null, first);
        int events;
        // The expected count includes the inserted row and every other row of the table.
        try (Cursor c = db(ctx).rawQuery("select count(*) from events", null)) {
            c.moveToFirst();
            events = c.getInt(0);
        }

        CelebView celeb = open(main.get(), main.get().findViewById(R.id.lCelebEvents), CelebView.class).get();
        RecyclerView list = celeb.findViewById(R.id.list);
        assertEquals(events, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Test occasion", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertNotNull(row.findViewById(R.id.ll_celeb_left).getBackground());
        // A tap opens a chooser. The send intent it wraps carries the event, day, Hijri date and
        // Gregorian date joined by " - ", followed by the hashtag string.
        row.performClick();
        Intent chooser = shadowOf(celeb).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Test occasion - Tuesday - 27 Shaban 1451 - 1 January 2030 " + ctx.getString(R.string.hashTag),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theNotesScreenKeepsANoteThatWasAdded() {
        View page = morePage(main.get());
        NotesActivity notes = open(main.get(), page.findViewById(R.id.notesLayout), NotesActivity.class).get();
        // The screen starts with no notes.
        assertEquals("", text(notes, R.id.notesList));
        ((EditText) notes.findViewById(R.id.noteName)).setText("Visit");
        ((EditText) notes.findViewById(R.id.noteBody)).setText("Call the family");
        notes.findViewById(R.id.addNote).performClick();
        // Each note is shown as its name, a colon, its body and a newline.
        assertEquals("Visit: Call the family\n", text(notes, R.id.notesList));

        // Opening the screen again rebuilds it from storage, so the note must have been saved.
        notes = open(main.get(), page.findViewById(R.id.notesLayout), NotesActivity.class).get();
        assertEquals("Visit: Call the family\n", text(notes, R.id.notesList));
    }

    /** The reminders armed for astro events (request code = day of year). */
    private List<String> astroAlarms(long[] when) {
        // Keeps only the alarms whose saved intent has notification_type 1 and returns their
        // prayer_name extras. when[0] is an out-parameter that gets the trigger time of the last
        // match.
        List<String> armed = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getIntExtra("notification_type", 0) == 1) {
                armed.add(i.getStringExtra("prayer_name"));
                when[0] = a.triggerAtTime;
            }
        }
        return armed;
    }

    @Test
    public void leavingSettingsArmsTheReminderForTheNextNotifiableAstroEvent() {
        Calendar today = Calendar.getInstance(), past = Calendar.getInstance();
        past.add(Calendar.DATE, -2); // the query's date() is UTC's, up to a day behind Oman's
        SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // Three rows: a past event, one today with notify FALSE, and one today with notify TRUE.
        // Only the last one should be armed.
        String[][] rows = {{fmt.format(past.getTime()), "Past event", "TRUE"},
                {fmt.format(today.getTime()), "Quiet event", "FALSE"},
                {fmt.format(today.getTime()), "Next event", "TRUE"}};
        SQLiteDatabase db = db(ctx);
        // The table is emptied first, so only these three rows can be picked.
        db.delete("astro_events", null, null);
        for (String[] r : rows) {
            ContentValues v = new ContentValues();
            v.put("event_date", r[0]);
            v.put("event_en", r[1]);
            v.put("event_ar", r[1]);
            // Every row gets the current year.
            v.put("year", today.get(Calendar.YEAR));
            v.put("notify", r[2]);
            db.insertOrThrow("astro_events", null, v);
        }

        ActivityController<SettingsView> settings = settings();
        // Astro reminders start checked.
        assertTrue(((CheckBox) settings.get().findViewById(R.id.astroNotification)).isChecked());
        // Pausing and stopping settings is what arms the reminder.
        settings.pause().stop();
        long[] when = new long[1];
        List<String> armed = astroAlarms(when);
        assertEquals(1, armed.size());
        assertEquals("Next event", armed.get(0));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(when[0]);
        // The reminder fires on the event's day at 05:30 local time.
        assertEquals(today.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(5, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        // with the reminders turned off, leaving settings cancels it
        settings = settings();
        // Unchecking the box and leaving again must remove the alarm.
        settings.get().findViewById(R.id.astroNotification).performClick();
        settings.pause().stop();
        assertTrue(astroAlarms(when).isEmpty());
    }
}
