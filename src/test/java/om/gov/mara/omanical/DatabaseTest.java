/*
 * Checks the bundled database as SplashActivity puts it in place, and each test starts from a new
 * simulated process through AppStart.splash(2). Queries go through the DataBaseHelper singleton,
 * and count() reads a cursor's row count and closes it. The tests cover the Hijri date of a
 * Gregorian day and when a later start replaces the copy. They also cover the daily wisdom and
 * astro rows, Hijri month lengths, and task rows that share a date.
 */
package om.gov.mara.omanical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The bundled database mcal54.sqlite, as SplashActivity puts it in place on the app's start. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private Context app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        AppStart.splash(2);
    }

    /**
     * The cursor is taken over and closed by try-with-resources, so callers can pass a query
     * result straight in.
     */
    private static int count(Cursor cursor) {
        try (Cursor c = cursor) {
            return c.getCount();
        }
    }

    private int notes() {
        // Counts entries for day 13, month 12, year 2026, the same day order insertEntry is given
        // below.
        return count(DataBaseHelper.getInstance(app).fetch_entries_by_date(13, 12, 2026));
    }

    @Test
    public void theCopiedCalendarGivesTheHijriDateOfAGregorianDay() {
        // 11 March 2024, a Monday, is 1 Ramadan 1445 by the arithmetic calendar the converter uses.
        try (Cursor c = DataBaseHelper.getInstance(app).fetch_HDate_By_GDate(11, 3, 2024, 0)) {
            assertTrue(c.moveToFirst());
            // Columns 1 to 7 are joined into one string so a single assertion shows all of them:
            // the value 2, the Gregorian day/month/year and the Hijri day/month/year.
            assertEquals("2 11/3/2024 1/9/1445", c.getInt(1) + " " + c.getInt(2) + "/" + c.getInt(3) + "/"
                    + c.getInt(4) + " " + c.getInt(5) + "/" + c.getInt(6) + "/" + c.getInt(7));
        }
    }

    @Test
    public void aNewStartKeepsTheCopyUntilTheStoredVersionDiffers() {
        DataBaseHelper.getInstance(app).insertEntry("note", "kept", 13, 12, 2026);
        // A second start with an unchanged stored version keeps the existing file, so the inserted
        // note is still found.
        AppStart.splash(2);
        assertEquals(1, notes());

        // Storing a version one below AppVersion makes the next start copy the file again, so the
        // note is gone and column 2 of the version row holds AppVersion once more.
        DataBaseHelper.getInstance(app).setVersion("Version", SplashActivity.AppVersion - 1);
        AppStart.splash(2);
        assertEquals(0, notes());
        try (Cursor c = DataBaseHelper.getInstance(app).fetch_Version("Version")) {
            assertTrue(c.moveToFirst());
            assertEquals(SplashActivity.AppVersion, c.getInt(2));
        }
    }

    @Test
    public void everyDayOfTheCalendarHasItsWisdomAndAstroRowWithTheDayCounters() {
        DataBaseHelper db = DataBaseHelper.getInstance(app);
        // Days since Suhail rose on 15 August, since Al Kowi on 1 December, since Dhofar's season began.
        String[][] days = {{"03/01/2021", "199", "91", "11"}, {"08/15/2039", "1", "258", "56"}};
        for (String[] day : days) {
            // Both languages, 1 and 2, must have a non-empty wisdom for each day.
            for (int lang = 1; lang <= 2; lang++) {
                try (Cursor c = db.fetch_hikma(day[0], lang)) {
                    assertTrue(c.moveToFirst());
                    assertFalse(c.getString(0).isEmpty());
                }
            }
            try (Cursor c = db.fetch_astro(day[0])) {
                assertTrue(c.moveToFirst());
                // The day counters are compared as text, as getString returns them.
                assertEquals(day[1], c.getString(c.getColumnIndexOrThrow("suhail_2")));
                assertEquals(day[2], c.getString(c.getColumnIndexOrThrow("kowi_2_en")));
                assertEquals(day[3], c.getString(c.getColumnIndexOrThrow("dhofar_2")));
                assertFalse(c.getString(c.getColumnIndexOrThrow("season_ar")).isEmpty());
                assertFalse(c.getString(c.getColumnIndexOrThrow("moon_en")).isEmpty());
            }
        }
    }

    @Test
    public void hijriMonthsHave29Or30DaysAndADaysPrayerIsOneRow() {
        DataBaseHelper db = DataBaseHelper.getInstance(app);
        // Odd months have a 30th, even ones not; Dhu al-Hijjah only in a leap year (1447 is one, 1448 not).
        assertEquals(1, count(db.fetch_30th_by_HDate(7, 1448)));
        assertEquals(0, count(db.fetch_30th_by_HDate(8, 1448)));
        assertEquals(1, count(db.fetch_30th_by_HDate(12, 1447)));
        assertEquals(0, count(db.fetch_30th_by_HDate(12, 1448)));

        // Two tasks that differ only in their last argument leave one row for the date, and its
        // column 3 holds 1, so the second insert takes the place of the first.
        db.insertTask(new Task(0, 1, "12/13/2026", false));
        db.insertTask(new Task(0, 1, "12/13/2026", true));
        try (Cursor c = db.fetch_tasks("12/13/2026")) {
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(3));
        }
    }
}
