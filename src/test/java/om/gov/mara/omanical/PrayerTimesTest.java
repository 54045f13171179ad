package om.gov.mara.omanical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.TimeZone;

import co.smart_app.Hijri_Cal_Tools.Hijri_Cal_Tools;
import om.gov.mara.omanical.services.HomeResponse;
import om.gov.mara.omanical.services.Prayerlist;
import om.gov.mara.omanical.services.PraysRepository;
import om.gov.mara.omanical.services.WebClientInterface;

/** Prayer times of a place and day, as PraysRepository hands them to the alarms. */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTest {

    /** 21 June 2024, 08:00 in Muscat. */
    static final long JUNE_21_0800 = 1718942400000L;

    private final TimeZone zone = TimeZone.getDefault();
    private Context context;
    private HomeResponse response;

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Muscat"));
        context = RuntimeEnvironment.getApplication();
        // Muscat, 23.58 N 58.40 E, split as the home page stores a place.
        util.setSettingsDouble(context, "lat1", "23");
        util.setSettingsDouble(context, "lat2", "58");
        util.setSettingsDouble(context, "lon1", "58");
        util.setSettingsDouble(context, "lon2", "40");
        SystemClock.setCurrentTimeMillis(JUNE_21_0800);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private Prayerlist times(boolean nextDay) {
        response = null;
        PraysRepository.getInstance(new WebClientInterface() {
            public void onSuccess(Object r) {
                response = (HomeResponse) r;
            }

            public void onFailure(Object r) {
            }

            public void onError(Object r) {
            }
        }).getNextDayPrayerTime(context, nextDay);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, response.getPrayerlist().size());
        return response.getPrayerlist().get(0);
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /** Minutes of a 12-hour "h:mm ص|م" time. */
    static int minutes12(String time) {
        String[] p = time.substring(0, time.length() - 2).split(":");
        return Integer.parseInt(p[0]) % 12 * 60 + Integer.parseInt(p[1]) + (time.endsWith(" م") ? 720 : 0);
    }

    private static void near(String published, int actual) {
        assertTrue(published + " vs " + actual / 60 + ":" + actual % 60, Math.abs(minutes(published) - actual) <= 3);
    }

    @Test
    public void muscatTimesAgreeWithPublishedTable() {
        Prayerlist day = times(false);

        assertEquals(200, response.getCode());
        assertTrue(day.getDate(), day.getDate().startsWith("Friday, 21 Jun 2024"));
        near("03:54", minutes(day.getFajr()));
        near("05:20", minutes12(Hijri_Cal_Tools.getSunRise()));
        near("12:08", minutes(day.getDhuhr()));
        near("15:27", minutes(day.getAsr()));
        near("18:56", minutes(day.getMaghrib()));
        near("20:24", minutes(day.getIsha()));
        // The 12-hour texts the pages show are the same times, marked before / from noon.
        assertTrue(Hijri_Cal_Tools.getFajer().endsWith(" ص"));
        assertTrue(Hijri_Cal_Tools.getDhuhur().startsWith("12:") && Hijri_Cal_Tools.getDhuhur().endsWith(" م"));
        assertEquals(minutes(day.getIsha()), minutes12(Hijri_Cal_Tools.getIshaa()));
        int[] asr = Hijri_Cal_Tools.getAsarCal();
        assertEquals(minutes(day.getAsr()), asr[0] * 60 + asr[1]);
    }

    @Test
    public void midnightAndLastThirdSplitTheNightUntilNextFajr() {
        int maghrib = minutes(times(false).getMaghrib());
        String midnight = Hijri_Cal_Tools.getMidNight();
        String third = Hijri_Cal_Tools.getThirdNight();
        int nextFajr = minutes(times(true).getFajr()) + 1440;

        assertTrue(midnight, midnight.startsWith("11:") && midnight.endsWith(" م"));
        assertTrue(third, third.startsWith("12:") && third.endsWith(" ص"));
        assertTrue(Math.abs(maghrib + (nextFajr - maghrib) / 2.0 - minutes12(midnight)) <= 1);
        assertTrue(Math.abs(maghrib + (nextFajr - maghrib) * 2 / 3.0 - (minutes12(third) + 1440)) <= 1);
    }
}
