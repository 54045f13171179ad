package om.gov.mara.omanical;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Spinner;


import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import om.gov.mara.omanical.broadcast.DateChangeReciever;
import om.gov.mara.omanical.services.AlarmReceiver;
import scheduler.PrayTime;
import scheduler.SalaatAlarmReceiverMARA;
import scheduler.SalaatBootReceiverMARA;

/**
 * The adhan chain: scheduler, its receivers, boot, time change, worker and push messages. The app
 * reads the wall clock, which a test cannot set: a test sets the zone to make it the time of day it
 * needs, and puts the place (a GPS fix at 23.58 N) at the longitude where Dhuhr falls at 12:10 on
 * that clock.
 */
@RunWith(RobolectricTestRunner.class)
public class AdhanTest {

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24 * 3600_000L;
    /**
     * Captured before any test changes the zone, so tearDown can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Context context;
    private AlarmManager alarms;
    /** The place the alarms are expected for, split as the app splits it: lat1, lat2, lon1, lon2. */
    private int[] place;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AsyncTasks run inline on the calling thread, so their effects are visible without
        // waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Makes it now hh:mm:ss on the local clock, at a place whose Dhuhr is 12:10; returns now. */
    private long clock(int hour, int minute, int second, int lang) {
        long now = System.currentTimeMillis();
        // The offset is the target time of day minus the current UTC time of day, cut to whole
        // seconds. Example: at 07:30:12.345 UTC with a target of 10:00:00, the offset is 2:29:48,
        // and the local clock then reads 10:00:00.345 and keeps running.
        TimeZone.setDefault(new SimpleTimeZone((int) (((hour * 60 + minute) * 60 + second) * 1000L - now % DAY / 1000 * 1000), "test"));
        util.setSettingsInt(context, "lang", lang);
        util.setSettingsBoolean(context, "gps", true);
        util.setSettingsDouble(context, "latitude", "23.58");
        double lon = 0;
        // Four rounds bring Dhuhr to 12:10. Each round moves the longitude by Dhuhr's error in
        // minutes divided by 4, since one degree is four minutes of sun time.
        for (int i = 0; i < 4; i++) {
            int whole = (int) Math.floor(lon);
            // The cap of 99 keeps a rounding such as .996 from giving 100, which two digits cannot
            // hold.
            int hundredths = (int) Math.min(99, Math.round((lon - whole) * 100));
            place = new int[]{23, 58, whole, hundredths};
            // A third decimal keeps a trailing 0 of the hundredths in the saved fix ("57.30" reads as 57.3).
            util.setSettingsDouble(context, "longitude", String.format(Locale.ROOT, "%d.%02d1", whole, hundredths));
            // The split place as the home page saves it, which the daily AlarmReceiver chain reads.
            String[] keys = {"lat1", "lat2", "lon1", "lon2"};
            for (int k = 0; k < 4; k++) {
                util.setSettingsDouble(context, keys[k], Integer.toString(place[k]));
            }
            Calendar dhuhr = Calendar.getInstance();
            // Uses the place just set in this round.
            dhuhr.setTimeInMillis(prayer("Dhuhr", now));
            // 730 is 12:10 in minutes. Adding 2160 keeps the sum positive, and the -720 centres
            // the error in -720..719. Example: Dhuhr at 12:30 gives 20 minutes, so the longitude
            // moves 5 degrees east.
            lon += ((dhuhr.get(Calendar.HOUR_OF_DAY) * 60 + dhuhr.get(Calendar.MINUTE) - 730 + 2160) % 1440 - 720) / 4.0;
        }
        return now;
    }

    /** The time of a prayer ("Dhuhr", ...) on the day of millis, at the place, as the alarms take it. */
    private long prayer(String key, long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        // The whole fix is 0,0 here because the times follow the split place only.
        String[] hm = PrayTime.getPrayerTimes(day, 0, 0, place[0], place[1], place[2], place[3], 0).get(key).split(":");
        day.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        day.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** The alarms armed for a receiver, earliest first. */
    private List<ScheduledAlarm> armed(Class<?> receiver) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            // An alarm belongs to the receiver its saved intent targets.
            if (receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparingLong(a -> a.triggerAtTime));
        return found;
    }

    private ScheduledAlarm adhanAlarm() {
        List<ScheduledAlarm> a = armed(SalaatAlarmReceiverMARA.class);
        // Exactly one adhan alarm may be armed at a time.
        assertEquals(1, a.size());
        return a.get(0);
    }

    private String string(String lang, int id) {
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        conf.setLocale(new Locale(lang));
        return context.createConfigurationContext(conf).getString(id);
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean workerSucceeded() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WM-WorkerWrapper")) {
            // The worker's result is read from WorkManager's log, which records SUCCESS with the
            // worker's class name.
            if (item.msg.contains("SUCCESS") && item.msg.contains(AzanNotificationWorker.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void leavingTheAppArmsTheNextPrayerOfTheCityChosenInSettingsAndItsWorkerArmsItAgain() throws Exception {
        // Muscat's zone, so Sohar's times read true on the real clock.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Muscat"));
        ActivityController<MainActivity> main = AppStart.main(2);
        long now = System.currentTimeMillis();
        // Settings -> city Sohar (position 10); the home page is not shown again before the app is left.
        ((Spinner) AppStart.settings(main.get()).get().findViewById(R.id.spinner1)).setSelection(10);
        idle();
        try (Cursor c = DataBaseHelper.getInstance(context).fetch_city_pray_times_info(11)) {
            assertTrue(c.moveToFirst());
            assertEquals("Sohar", c.getString(c.getColumnIndexOrThrow("city")));
            place = new int[]{c.getInt(c.getColumnIndexOrThrow("lat1")), c.getInt(c.getColumnIndexOrThrow("lat2")),
                    c.getInt(c.getColumnIndexOrThrow("long1")), c.getInt(c.getColumnIndexOrThrow("long2"))};
        }
        main.pause().stop();
        // onStop arms the alarm, then the periodic worker it enqueued runs and arms it again.
        for (int i = 0; i < 500 && !workerSucceeded(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(workerSucceeded());
        // Two arming logs: one from onStop and one from the worker.
        assertEquals(2, ShadowLog.getLogsForTag("setNotication").size());

        // The next of the five prayers in Sohar, today or else tomorrow.
        long next = 0;
        // Same search as the scheduler: the first of the five after now, today or else tomorrow.
        for (int d = 0; d < 2 && next == 0; d++) {
            for (String key : new String[]{"Fajr", "Dhuhr", "Asr", "Maghrib", "Isha"}) {
                if (next == 0 && prayer(key, now + d * DAY) > now) {
                    next = prayer(key, now + d * DAY);
                }
            }
        }
        ScheduledAlarm alarm = adhanAlarm();
        assertEquals(next, alarm.triggerAtTime);
        // The intent carries the same time the alarm fires at.
        assertEquals(next, shadowOf(alarm.operation).getSavedIntent().getLongExtra("prayer_time", 0));

        // Leaving the app again keeps the one periodic worker.
        main.restart().resume().pause().stop();
        idle();
        int periodic = 0;
        for (WorkInfo work : WorkManager.getInstance(context).getWorkInfosByTag(AzanNotificationWorker.class.getName()).get()) {
            if (!work.getState().isFinished()) {
                periodic++;
            }
        }
        // Leaving again adds no second unfinished periodic worker.
        assertEquals(1, periodic);
    }

    @Test
    public void schedulerSkipsSilencedPrayersArmsOnceUntilResetAndRollsToTomorrow() {
        // lang 2, so the names are English.
        long now = clock(10, 0, 0, 2);
        // Dhuhr is silenced, so at 10:00 the next prayer is Asr.
        util.setSettingsInt(context, "dhuhurAdhan", 0);
        new NotificationScheduler(context).scheduleNotifications();
        ScheduledAlarm asr = adhanAlarm();
        assertEquals(prayer("Asr", now), asr.triggerAtTime);
        assertEquals(string("en", R.string.asr), shadowOf(asr.operation).getSavedIntent().getStringExtra("prayer_name"));
        assertEquals(prayer("Asr", now), util.getSettingsLong(context, "lastNotification", 0));

        // The alarm it recorded is not armed a second time; a reset arms it anew.
        new SalaatAlarmReceiverMARA().cancelAlarm(context);
        new NotificationScheduler(context).scheduleNotifications();
        assertTrue(armed(SalaatAlarmReceiverMARA.class).isEmpty());
        util.setSettingsLong(context, "lastNotification", 0);
        new NotificationScheduler(context).scheduleNotifications();
        assertEquals(prayer("Asr", now), adhanAlarm().triggerAtTime);

        // After Isha the next one is tomorrow's Fajr.
        now = clock(23, 0, 0, 2);
        new NotificationScheduler(context).scheduleNotifications();
        assertEquals(prayer("Fajr", now + DAY), adhanAlarm().triggerAtTime);
    }

    @Test
    public void aPassiveFixInGpsModeMovesTheArmedAdhanToTheNewPlace() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        long now = clock(10, 0, 0, 2);
        new NotificationScheduler(context).scheduleNotifications();
        long before = prayer("Dhuhr", now);
        assertEquals(before, adhanAlarm().triggerAtTime);

        // Another app's fix two degrees further east reaches the receiver through the passive request.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.58);
        // The third decimal "1" matches clock(). Two degrees east makes Dhuhr 8 minutes earlier.
        fix.setLongitude(Double.parseDouble(String.format(Locale.ROOT, "%d.%02d1", place[2] + 2, place[3])));
        fix.setTime(System.currentTimeMillis());
        // The expected place moves with the fix, so prayer() computes for it.
        place[2] += 2;
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        assertEquals(prayer("Dhuhr", now), adhanAlarm().triggerAtTime);
        assertTrue(prayer("Dhuhr", now) < before);
    }

    /** Arms the adhan for the place, lets the system deliver it at its time; returns the alarm. */
    private ScheduledAlarm armAndFire() throws InterruptedException {
        new NotificationScheduler(context).scheduleNotifications();
        ScheduledAlarm alarm = adhanAlarm();
        // clock(12, 9, 57) leaves about three seconds to Dhuhr. The sleep waits in real time until
        // just past the trigger, so delivery comes after the alarm's time, as on a device.
        assertTrue("armed within the minute", alarm.triggerAtTime - System.currentTimeMillis() < 60_000);
        Thread.sleep(Math.max(0, alarm.triggerAtTime + 100 - System.currentTimeMillis()));
        shadowOf(alarms).fireAlarm(alarm);
        idle();
        return alarm;
    }

    @Test
    public void adhanAlarmPostsWithTheMuezzinChosenInSettingsAndArmsTheNextPrayer() throws Exception {
        MainActivity main = AppStart.main(1).get();
        // Settings plays a preview of the muezzin chosen (its address in the app's digits).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        long now = 0;
        ScheduledAlarm dhuhr = null;
        for (int moazen : new int[]{2, 4}) {
            // Settings positions 2 and 4 are the maskri and mamari recordings.
            Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + (moazen == 2 ? R.raw.maskri : R.raw.mamari));
            ((Spinner) AppStart.settings(main).get().findViewById(R.id.spinnerMoazens)).setSelection(moazen);
            idle();
            // lang 1, so the texts are Arabic.
            now = clock(12, 9, 57, 1);
            // Cleared so the second round arms Dhuhr again despite the first round's record.
            util.setSettingsLong(context, "lastNotification", 0);
            dhuhr = armAndFire();
            assertEquals(prayer("Dhuhr", now), dhuhr.triggerAtTime);
            // Still one after the second round: the new post takes the old one's place.
            assertEquals(1, posted().size());
            Notification n = posted().get(0);
            assertEquals(string("ar", R.string.adhan_notfication), n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(string("ar", R.string.adhan) + " " + string("ar", R.string.dhuhr), n.extras.getString(Notification.EXTRA_TEXT));
            // Each muezzin's adhan comes on a channel that plays that muezzin.
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            assertEquals(sound, nm.getNotificationChannel(n.getChannelId()).getSound());
        }
        // Firing Dhuhr armed the next prayer, Asr.
        ScheduledAlarm asr = adhanAlarm();
        assertEquals(prayer("Asr", now), asr.triggerAtTime);
        assertEquals(string("ar", R.string.asr), shadowOf(asr.operation).getSavedIntent().getStringExtra("prayer_name"));

        // Muezzin 7 is "no adhan": the same delivery posts nothing and arms nothing.
        util.setSettingsInt(context, "moazen", 7);
        // Asr is cancelled first, so an empty list after the delivery shows nothing new was armed.
        alarms.cancel(asr.operation);
        new SalaatAlarmReceiverMARA().onReceive(context, shadowOf(dhuhr.operation).getSavedIntent());
        assertEquals(1, posted().size());
        assertTrue(armed(SalaatAlarmReceiverMARA.class).isEmpty());
    }

    @Test
    public void bootReArmsTheAdhanAndTheDailyAlarms() {
        long now = clock(10, 0, 0, 2);
        ComponentName boot = new ComponentName(context, SalaatBootReceiverMARA.class);
        PackageManager pm = context.getPackageManager();
        new NotificationScheduler(context).scheduleNotifications();
        // Arming an alarm enables the boot receiver.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(boot));

        // A reboot clears every alarm.
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            alarms.cancel(a.operation);
        }
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(prayer("Dhuhr", now), adhanAlarm().triggerAtTime);
        // BootReceiver arms AlarmReceiver for the rest of the day: Dhuhr to Isha.
        assertEquals(4, armed(AlarmReceiver.class).size());

        new SalaatAlarmReceiverMARA().cancelAlarm(context);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(boot));
    }

    @Test
    public void timeSetArmsAlarmReceiverWhichPostsAndReArmsTomorrowWithItsTime() throws Exception {
        long now = clock(12, 0, 0, 2);
        util.setSettingsInt(context, "aserAdhan", 0);
        util.setSettingsInt(context, "moazen", 2);

        context.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED).setClass(context, DateChangeReciever.class));
        idle();
        List<ScheduledAlarm> day = armed(AlarmReceiver.class);
        assertEquals(3, day.size()); // Dhuhr, Maghrib, Isha: Asr is silenced, Fajr is past
        ScheduledAlarm dhuhr = day.get(0);
        // AlarmReceiver's alarms keep the milliseconds of the moment they were armed.
        assertEquals(prayer("Dhuhr", now), dhuhr.triggerAtTime / 1000 * 1000);
        assertEquals(2, shadowOf(dhuhr.operation).getSavedIntent().getIntExtra("type", 0));

        shadowOf(alarms).fireAlarm(dhuhr);
        idle();
        assertEquals(1, posted().size());
        assertEquals(string("en", R.string.adhan) + " " + string("en", R.string.dhuhr),
                posted().get(0).extras.getString(Notification.EXTRA_TEXT));
        // Its channel plays the muezzin chosen in Settings (2, Al-Maskri), read from the app's raw resources.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri sound = nm.getNotificationChannel(posted().get(0).getChannelId()).getSound();
        try (InputStream played = context.getContentResolver().openInputStream(sound);
             InputStream maskri = context.getResources().openRawResource(R.raw.maskri)) {
            // Compares the played bytes with the raw file, not only the address.
            assertArrayEquals(maskri.readAllBytes(), played.readAllBytes());
        }
        // After Dhuhr fires, today's Maghrib and Isha sort before tomorrow's Dhuhr, so tomorrow's
        // Dhuhr is index 2.
        ScheduledAlarm tomorrow = armed(AlarmReceiver.class).get(2);
        assertEquals(prayer("Dhuhr", now + DAY), tomorrow.triggerAtTime / 1000 * 1000);
        // The alarmTime extra carries the exact trigger, milliseconds included.
        assertEquals(tomorrow.triggerAtTime, shadowOf(tomorrow.operation).getSavedIntent().getLongExtra("alarmTime", 0));
    }

    @Test
    public void pushMessageReachesTheService() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle data = new Bundle();
        // The first message has data only, so only its sender is logged.
        data.putString("from", "/topics/news");
        service.onMessageReceived(new RemoteMessage(data));
        // gcm.n.e "1" turns the same bundle into a notification message, so the second delivery
        // also logs its body.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", "Eid prayer at 6:00");
        service.onMessageReceived(new RemoteMessage(data));

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FCM Service")) {
            logged.add(item.msg);
        }
        // The data-only message logs its sender alone.
        assertEquals(Arrays.asList("From: /topics/news", "From: /topics/news",
                "Notification Message Body: Eid prayer at 6:00"), logged);
    }
}
