/*
 * Robolectric tests of the moon page and the qibla page. Each test starts the main window through
 * AppStart, opens a page with AppStart.page, and checks its texts and the resource ids of its
 * images against rows read straight from DataBaseHelper. The ring test rebuilds the page's segment
 * geometry from the display size and the page's public angles array, then aims taps at a segment,
 * the centre hole and a gap. The qibla test registers a rotation vector sensor before start, feeds
 * it a heading, and then changes the city through settings before opening the page again.
 */
package om.gov.mara.omanical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.Calendar;

/** The moon page's ring, its Hijri month picker and the qibla page, reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MoonQiblaTest {
    /**
     * A single application object serves every helper. Settings written through it last for the
     * rest of the test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static int shownRes(Fragment f, int id) {
        return shadowOf(((ImageView) f.getView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Resource id of the ring image that highlights the given Hijri day, found by its name.
     * getIdentifier gives 0 when no drawable has that name.
     */
    private int highlight(int day) {
        return app.getResources().getIdentifier("tqweem_main_" + day, "drawable", app.getPackageName());
    }

    /** English label of a mainCal row as MoonActivity writes it: "day month year". */
    private static String hijri(Cursor c) {
        // Columns 5, 6 and 7 are the Hijri day, month and year of the row.
        return c.getInt(5) + " " + util.hMonthR(c.getInt(6), 2) + " " + c.getInt(7);
    }

    /** Touches the page's ring at (x, y) in relativeLayout1's coordinates. */
    private static void touch(View ring, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap. The idle afterwards lets the
        // page finish handling it.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        ring.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        ring.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void moonPageOpensOnTodaysHijriDayMovedByTheStoredShift() {
        // The shift is stored before the window starts, so the page reads it when it is first
        // created.
        util.setSettingsInt(app, "shiftMargin", 1);
        ActivityController<MainActivity> main = AppStart.main(2);
        MoonActivity moon = AppStart.page(main.get(), R.id.tab_moon, MoonActivity.class);

        // A shift of +1 shows the Hijri date the table gives the day before today.
        Calendar yesterday = Calendar.getInstance();
        // Worked example: with shift +1 the page shows the Hijri date that shift 0 gives for
        // yesterday, and that date's day number also picks the highlight image.
        yesterday.add(Calendar.DATE, -1);
        try (Cursor c = DataBaseHelper.getInstance(app).fetch_HDate_By_GDate(yesterday.get(Calendar.DATE),
                yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.YEAR), 0)) {
            assertTrue(c.moveToFirst());
            assertEquals(hijri(c), text(moon, R.id.txt_arabic_date));
            assertEquals(highlight(c.getInt(5)), shownRes(moon, R.id.dayView));
        }
        Calendar today = Calendar.getInstance();
        // The Gregorian date stays today's; only the Hijri side moves with the shift.
        assertEquals(today.get(Calendar.DATE) + " " + util.gmonthR(today.get(Calendar.MONTH) + 1, 2) + " "
                + today.get(Calendar.YEAR), text(moon, R.id.txt_english_date));
    }

    @Test
    public void touchOnASegmentShowsThatDayAndTheHoleOrAGapShowsNothingNew() {
        ActivityController<MainActivity> main = AppStart.main(2);
        MoonActivity moon = AppStart.page(main.get(), R.id.tab_moon, MoonActivity.class);
        View ring = moon.getView().findViewById(R.id.relativeLayout1);
        // The geometry MoonActivity builds its segments from.
        DisplayMetrics dm = new DisplayMetrics();
        // Uses the same display metrics as the page, so rad is half the screen width and cy is
        // half its height.
        main.get().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The division by 2 is done on ints before the values become floats.
        float rad = dm.widthPixels / 2, cy = dm.heightPixels / 2;
        // Midway between the fractions 0.575 and 0.90625 of rad. For example, rad 240 gives mid =
        // 240 × 0.740625 = 177.75.
        float mid = rad * (0.575f + 0.90625f) / 2;
        int shown = Integer.parseInt(text(moon, R.id.txt_arabic_date).split(" ")[0]);
        // Aims at day 12 unless 12 is already shown, and then at 17, so the tap always has to
        // change the label.
        int n = shown == 12 ? 17 : 12;

        // Day n's segment runs from angles[2n-2] to angles[2n-1]; the tap goes to its middle
        // angle.
        double a = (moon.angles[2 * n - 2] + moon.angles[2 * n - 1]) / 2;
        // Screen y grows downward, so the sine is subtracted from cy while the cosine is added to
        // rad.
        touch(ring, (float) (rad + mid * Math.cos(a)), (float) (cy - mid * Math.sin(a)));
        String label = text(moon, R.id.txt_arabic_date);
        assertTrue(label, label.startsWith(n + " "));
        assertEquals(highlight(n), shownRes(moon, R.id.dayView));

        // Inside the hole, yet within the bounding box of day 5's segment (angles 0.81..0.65).
        touch(ring, rad + 0.42f * rad, cy - 0.38f * rad);
        // In the gap between day 1 (ending at 1.49) and day 2 (starting at 1.44).
        double gap = (moon.angles[1] + moon.angles[2]) / 2;
        // Neither the hole tap nor the gap tap may change the label or the highlight away from day
        // n.
        touch(ring, (float) (rad + mid * Math.cos(gap)), (float) (cy - mid * Math.sin(gap)));
        assertEquals(label, text(moon, R.id.txt_arabic_date));
        assertEquals(highlight(n), shownRes(moon, R.id.dayView));
    }

    @Test
    public void choosingAMonthInTheHijriPickerShowsThatMonth() {
        ActivityController<MainActivity> main = AppStart.main(2);
        MoonActivity moon = AppStart.page(main.get(), R.id.tab_moon, MoonActivity.class);
        // The page should keep the shown day when the month changes, with the expected day capped
        // at 29.
        int day = Math.min(29, Integer.parseInt(text(moon, R.id.txt_arabic_date).split(" ")[0]));

        moon.getView().findViewById(R.id.txt_arabic_date).performClick();
        // Item 9 of the picker's list is tapped, and the row checked below is for month 9 of 1447.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(9);
        shadowOf(Looper.getMainLooper()).idle();

        // Columns 2, 3 and 4 of this row are the Gregorian day, month and year for that Hijri date
        // at shift 0.
        try (Cursor c = DataBaseHelper.getInstance(app).fetch_HDate_By_hDate(day, 9, 1447, 0)) {
            assertTrue(c.moveToFirst());
            assertEquals(day + " Ramadan 1447", text(moon, R.id.txt_arabic_date));
            assertEquals(c.getInt(2) + " " + util.gmonthR(c.getInt(3), 2) + " " + c.getInt(4),
                    text(moon, R.id.txt_english_date));
        }
    }

    @Test
    public void qiblaPageShowsTheBearingOfTheCityChosenInSettingsAndTheNeedleFollowsTheHeading() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before the window starts, so the page finds it when it registers for
        // heading updates.
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        ActivityController<MainActivity> main = AppStart.main(2);

        // Muscat (23.58 N 58.40 E), the city a new user starts with.
        QiblaFragment qibla = AppStart.page(main.get(), R.id.tab_qibla, QiblaFragment.class);
        assertEquals("Qibla: 266° from north", text(qibla, R.id.txt_qibla));
        View needle = qibla.getView().findViewById(R.id.img_needle);
        // The text shows whole degrees, while the needle keeps the fraction, 266.48.
        assertEquals(266.48, needle.getRotation(), 0.01);

        // Device turned to face east (azimuth 90): a rotation of -90 degrees about the vertical axis.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[] {0f, 0f, (float) -Math.sin(Math.PI / 4), (float) Math.cos(Math.PI / 4)}).build());
        // Worked example: needle = bearing minus heading, 266.48 − 90 = 176.48.
        assertEquals(176.48, needle.getRotation(), 0.01);

        // Settings -> Salalah (17.01 N 54.09 E), then back to the qibla page without the home page.
        SettingsView settings = AppStart.settings(main.get()).get();
        ((Spinner) settings.findViewById(R.id.spinner1)).setSelection(58);
        shadowOf(Looper.getMainLooper()).idle();
        // Checks that position 58 of the settings list is Salalah.
        assertEquals("Salalah", ((Spinner) settings.findViewById(R.id.spinner1)).getSelectedItem());
        // Opening the page again makes it read the new city, which gives the bearing 290°.
        qibla = AppStart.page(main.get(), R.id.tab_qibla, QiblaFragment.class);
        assertEquals("Qibla: 290° from north", text(qibla, R.id.txt_qibla));
    }
}
