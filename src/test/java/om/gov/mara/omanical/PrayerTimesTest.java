/*
 * Checks PrayTime.getPrayerTimes for Muscat against published times (within 3 minutes), along with
 * the 12-hour and night times that Hijri_Cal_Tools returns after that call. It also checks that
 * PraysRepository computes times from the place saved in settings and hands them to its listener.
 * setUp pins the default time zone to Asia/Muscat, stores the place and makes AsyncTask run
 * inline; tearDown restores the zone. Times are compared as minutes since midnight, using helpers
 * for both the 24-hour and 12-hour forms.
 */
package om.gov.mara.omanical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import co.smart_app.Hijri_Cal_Tools.Hijri_Cal_Tools;
import om.gov.mara.omanical.services.HomeResponse;
import om.gov.mara.omanical.services.Prayerlist;
import om.gov.mara.omanical.services.PraysRepository;
import om.gov.mara.omanical.services.WebClientInterface;
import scheduler.PrayTime;

/** Prayer times of a place and day, and PraysRepository handing them to the alarms. */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTest {

    /**
     * Captured when the instance is built, before setUp changes the default, so tearDown can
     * restore it.
     */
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
        // AsyncTask work runs on the calling thread; idling the looper then delivers the posted
        // results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private static Calendar day(int year, int month, int date) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months are zero-based, so one is subtracted. clear drops the current time, and
        // noon is set explicitly.
        c.set(year, month - 1, date, 12, 0);
        return c;
    }

    private static LinkedHashMap<String, String> muscat(Calendar day) {
        return PrayTime.getPrayerTimes(day, 23.58, 58.40, 23, 58, 58, 40, 0);
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        // Parses "HH:mm", for example "03:54" gives 234.
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /** Minutes of a 12-hour "h:mm ص|م" time. */
    static int minutes12(String time) {
        // Drops the space and marker, maps 12 to 0 with % 720, and adds 720 for the afternoon
        // marker. For example, "12:08 م" gives 728 % 720 + 720 = 728, and "3:27 م" gives 207 + 720
        // = 927.
        return minutes(time.substring(0, time.length() - 2)) % 720 + (time.endsWith(" م") ? 720 : 0);
    }

    private static void near(String published, String actual) {
        assertTrue(published + " vs " + actual, Math.abs(minutes(published) - minutes(actual)) <= 3);
    }

    @Test
    public void muscatTimesAgreeWithPublishedTableAndMidnightHalvesTheNight() {
        LinkedHashMap<String, String> t = muscat(day(2024, 6, 21));
        // Read right after the June 21 computation, ahead of any other one.
        String midnight = Hijri_Cal_Tools.getMidNight();
        String third = Hijri_Cal_Tools.getThirdNight();

        // Keys are returned in this order, and Sunrise is among them.
        assertEquals(Arrays.asList("Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"), new ArrayList<>(t.keySet()));
        near("03:54", t.get("Fajr"));
        near("05:20", t.get("Sunrise"));
        near("12:08", t.get("Dhuhr"));
        near("15:27", t.get("Asr"));
        near("18:56", t.get("Maghrib"));
        near("20:24", t.get("Isha"));
        // The 12-hour texts the pages show are the same times, marked before / from noon.
        assertTrue(Hijri_Cal_Tools.getFajer().endsWith(" ص") && Hijri_Cal_Tools.getDhuhur().endsWith(" م"));
        assertEquals(minutes(t.get("Fajr")), minutes12(Hijri_Cal_Tools.getFajer()));
        assertEquals(minutes(t.get("Dhuhr")), minutes12(Hijri_Cal_Tools.getDhuhur()));
        int[] isha = Hijri_Cal_Tools.getIshaaCal();
        // getIshaaCal gives hour and minute as an array.
        assertEquals(minutes(t.get("Isha")), isha[0] * 60 + isha[1]);

        // Midnight and the last third lie between that Maghrib and the next day's Fajr.
        int maghrib = minutes(t.get("Maghrib"));
        // Adding 1440 puts the next day's Fajr on the same minute scale, past midnight.
        int nextFajr = minutes(muscat(day(2024, 6, 22)).get("Fajr")) + 1440;
        assertTrue(midnight, midnight.startsWith("11:") && third.startsWith("12:") && third.endsWith(" ص"));
        // With the published times, Maghrib 18:56 is 1136 and the next Fajr about 03:54 is 1674.
        // Half the night gives 1405, that is "11:25 م". Two thirds gives about 1495, that is
        // "12:54 ص", which becomes 54 + 1440.
        assertTrue(Math.abs(maghrib + (nextFajr - maghrib) / 2.0 - minutes12(midnight)) <= 1);
        assertTrue(Math.abs(maghrib + (nextFajr - maghrib) * 2 / 3.0 - (minutes12(third) + 1440)) <= 1);

        // In January the sun runs late: Dhuhr 12:16.
        near("12:16", muscat(day(2025, 1, 14)).get("Dhuhr"));
    }

    private Prayerlist repository(boolean nextDay) {
        // Cleared first, so a reply from an earlier call cannot satisfy the checks.
        response = null;
        PraysRepository.getInstance(new WebClientInterface() {
            public void onSuccess(Object r) {
                response = (HomeResponse) r;
            }

            public void onFailure(Object r) {
            }

            public void onError(Object r) {
            }
        }).computePrayerTimes(context, nextDay);
        // Idling delivers the listener call. The reply must carry code 200 and exactly one day's
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, response.getCode());
        assertEquals(1, response.getPrayerlist().size());
        return response.getPrayerlist().get(0);
    }

    @Test
    public void repositoryDeliversTheSavedPlacesTimesToItsListener() {
        // Round 0 checks today and round 1 checks tomorrow, each against a direct computation for
        // the same day at the current time.
        for (int ahead = 0; ahead < 2; ahead++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, ahead);
            Prayerlist got = repository(ahead == 1);
            LinkedHashMap<String, String> t = muscat(day);
            // The date text uses English day and month names, whatever the device locale.
            assertEquals(new SimpleDateFormat("EEEE, dd MMM yyyy", Locale.ENGLISH).format(day.getTime()), got.getDate());
            // Sunrise is not part of the repository's list, only the five prayers.
            assertEquals(Arrays.asList(t.get("Fajr"), t.get("Dhuhr"), t.get("Asr"), t.get("Maghrib"), t.get("Isha")),
                    Arrays.asList(got.getFajr(), got.getDhuhr(), got.getAsr(), got.getMaghrib(), got.getIsha()));
        }
    }
}
