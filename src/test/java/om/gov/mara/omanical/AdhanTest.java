package om.gov.mara.omanical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import androidx.work.OneTimeWorkRequest;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import om.gov.mara.omanical.broadcast.DateChangeReciever;
import om.gov.mara.omanical.services.AlarmReceiver;
import scheduler.PrayTime;
import scheduler.SalaatAlarmReceiverMARA;
import scheduler.SalaatBootReceiverMARA;

/** The adhan chain: scheduler, its receivers, boot, time change, worker and push messages. */
@RunWith(RobolectricTestRunner.class)
public class AdhanTest {

    /** 21 June 2024, 10:00 in Muscat: Dhuhr is the next prayer. */
    static final long JUNE_21_1000 = 1718949600000L;

    private final TimeZone zone = TimeZone.getDefault();
    private Context context;
    private AlarmManager alarms;

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Muscat"));
        context = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private void muscat(int lang) {
        util.setSettingsInt(context, "lang", lang);
        util.setSettingsDouble(context, "lat1", "23");
        util.setSettingsDouble(context, "lat2", "58");
        util.setSettingsDouble(context, "lon1", "58");
        util.setSettingsDouble(context, "lon2", "40");
    }

    /** The time of a prayer ("Dhuhr", ...) on the day of millis, at the saved place, as the alarms take it. */
    private long prayer(String key, long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        String[] hm = PrayTime.getPrayerTimes(day, 0, 0, util.getSettingsDouble(context, "lat1", "0"),
                util.getSettingsDouble(context, "lat2", "0"), util.getSettingsDouble(context, "lon1", "0"),
                util.getSettingsDouble(context, "lon2", "0"), 0).get(key).split(":");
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
            if (receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparingLong(a -> a.triggerAtTime));
        return found;
    }

    private ScheduledAlarm adhanAlarm() {
        List<ScheduledAlarm> a = armed(SalaatAlarmReceiverMARA.class);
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

    @Test
    public void leavingTheAppArmsTheNextPrayerAndEnqueuesTheWorker() throws Exception {
        SystemClock.setCurrentTimeMillis(JUNE_21_1000);
        ActivityController<MainActivity> main = AppStart.main(2);
        main.pause().stop();

        ScheduledAlarm alarm = adhanAlarm();
        assertEquals(prayer("Dhuhr", JUNE_21_1000), alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(string("en", R.string.dhuhr), intent.getStringExtra("prayer_name"));
        assertEquals(alarm.triggerAtTime, intent.getLongExtra("prayer_time", 0));
        assertFalse(WorkManager.getInstance(context).getWorkInfosByTag(AzanNotificationWorker.class.getName()).get().isEmpty());
    }

    @Test
    public void schedulerSkipsSilencedPrayersArmsOnceUntilResetAndRollsToTomorrow() {
        muscat(2);
        SystemClock.setCurrentTimeMillis(JUNE_21_1000);
        util.setSettingsInt(context, "dhuhurAdhan", 0);
        new NotificationScheduler(context).schduleNotifications();
        assertEquals(prayer("Asr", JUNE_21_1000), adhanAlarm().triggerAtTime);
        assertEquals(prayer("Asr", JUNE_21_1000), util.getSettingsLong(context, "lastNotification", 0));

        // The alarm it recorded is not armed a second time; a reset arms it anew.
        new SalaatAlarmReceiverMARA().cancelAlarm(context);
        new NotificationScheduler(context).schduleNotifications();
        assertTrue(armed(SalaatAlarmReceiverMARA.class).isEmpty());
        util.setSettingsLong(context, "lastNotification", 0);
        new NotificationScheduler(context).schduleNotifications();
        assertEquals(prayer("Asr", JUNE_21_1000), adhanAlarm().triggerAtTime);

        // After Isha the next one is tomorrow's Fajr.
        long night = JUNE_21_1000 + 12 * 3600_000L;
        SystemClock.setCurrentTimeMillis(night);
        new NotificationScheduler(context).schduleNotifications();
        assertEquals(prayer("Fajr", night + 24 * 3600_000L), adhanAlarm().triggerAtTime);
    }

    @Test
    public void adhanAlarmPostsWithChosenMuezzinAndArmsTheNextPrayer() {
        muscat(1);
        SystemClock.setCurrentTimeMillis(JUNE_21_1000);
        new NotificationScheduler(context).schduleNotifications();
        ScheduledAlarm dhuhr = adhanAlarm();

        util.setSettingsInt(context, "moazen", 2);
        SystemClock.setCurrentTimeMillis(dhuhr.triggerAtTime);
        shadowOf(alarms).fireAlarm(dhuhr);
        idle();
        assertEquals(1, posted().size());
        Notification n = posted().get(0);
        assertEquals(string("ar", R.string.adhan_notfication), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(string("ar", R.string.adhan) + " " + string("ar", R.string.dhuhr), n.extras.getString(Notification.EXTRA_TEXT));
        Uri maskri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.maskri);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(maskri, nm.getNotificationChannel(n.getChannelId()).getSound());
        ScheduledAlarm asr = adhanAlarm();
        assertEquals(prayer("Asr", JUNE_21_1000), asr.triggerAtTime);
        assertEquals(string("ar", R.string.asr), shadowOf(asr.operation).getSavedIntent().getStringExtra("prayer_name"));

        // Muezzin 7 is "no adhan": nothing is posted and nothing armed.
        util.setSettingsInt(context, "moazen", 7);
        SystemClock.setCurrentTimeMillis(asr.triggerAtTime);
        shadowOf(alarms).fireAlarm(asr);
        idle();
        assertEquals(1, posted().size());
        assertTrue(armed(SalaatAlarmReceiverMARA.class).isEmpty());
    }

    @Test
    public void bootReArmsTheAdhanAndTheDailyAlarms() {
        AppStart.splash(2);
        muscat(2);
        SystemClock.setCurrentTimeMillis(JUNE_21_1000);
        ComponentName boot = new ComponentName(context, SalaatBootReceiverMARA.class);
        PackageManager pm = context.getPackageManager();
        new NotificationScheduler(context).schduleNotifications();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(boot));

        // A reboot clears every alarm.
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            alarms.cancel(a.operation);
        }
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(prayer("Dhuhr", JUNE_21_1000), adhanAlarm().triggerAtTime);
        // BootReceiver arms AlarmReceiver for the rest of the day: Dhuhr to Isha.
        assertEquals(4, armed(AlarmReceiver.class).size());

        new SalaatAlarmReceiverMARA().cancelAlarm(context);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(boot));
    }

    @Test
    public void timeSetArmsAlarmReceiverWhichPostsAndReArmsTomorrowWithItsTime() {
        // AlarmReceiver compares the alarm with the wall clock (java.util.Calendar), which a test
        // cannot set; so the zone makes it about 12:00 now, and the place puts Dhuhr ~10 min later.
        long now = new Date().getTime();
        int offset = 720 - (int) (now / 60000 % 1440);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ENGLISH, "GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        muscat(2);
        util.setSettingsDouble(context, "lon1", "0");
        util.setSettingsDouble(context, "lon2", "0");
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(prayer("Dhuhr", now));
        int solarNoon = local.get(Calendar.HOUR_OF_DAY) * 60 + local.get(Calendar.MINUTE);
        util.setSettingsDouble(context, "lon1", Integer.toString(Math.round((solarNoon - 730) / 4f)));
        SystemClock.setCurrentTimeMillis(now);
        util.setSettingsInt(context, "aserAdhan", 0);

        context.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED).setClass(context, DateChangeReciever.class));
        idle();
        List<ScheduledAlarm> day = armed(AlarmReceiver.class);
        assertEquals(3, day.size()); // Dhuhr, Maghrib, Isha; Asr is silenced, Fajr is past
        ScheduledAlarm dhuhr = day.get(0);
        assertEquals(prayer("Dhuhr", now), dhuhr.triggerAtTime);
        assertEquals(2, shadowOf(dhuhr.operation).getSavedIntent().getIntExtra("type", 0));

        shadowOf(alarms).fireAlarm(dhuhr);
        idle();
        assertEquals(1, posted().size());
        assertEquals(string("en", R.string.adhan) + " " + string("en", R.string.dhuhr),
                posted().get(0).extras.getString(Notification.EXTRA_TEXT));
        ScheduledAlarm tomorrow = armed(AlarmReceiver.class).get(2);
        assertEquals(prayer("Dhuhr", now + 24 * 3600_000L), tomorrow.triggerAtTime);
        assertEquals(tomorrow.triggerAtTime, shadowOf(tomorrow.operation).getSavedIntent().getLongExtra("alarmTime", 0));
    }

    @Test
    public void workerReArmsAnAlarmThatWasLost() throws Exception {
        muscat(2);
        SystemClock.setCurrentTimeMillis(JUNE_21_1000);
        new NotificationScheduler(context).schduleNotifications();
        alarms.cancel(adhanAlarm().operation);

        WorkManager wm;
        try {
            wm = WorkManager.getInstance(context);
        } catch (IllegalStateException notInitialised) {
            WorkManager.initialize(context, new androidx.work.Configuration.Builder().build());
            wm = WorkManager.getInstance(context);
        }
        OneTimeWorkRequest run = OneTimeWorkRequest.from(AzanNotificationWorker.class);
        wm.enqueue(run);
        for (int i = 0; i < 200 && !wm.getWorkInfoById(run.getId()).get().getState().isFinished(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(WorkInfo.State.SUCCEEDED, wm.getWorkInfoById(run.getId()).get().getState());
        assertEquals(prayer("Dhuhr", JUNE_21_1000), adhanAlarm().triggerAtTime);
    }

    @Test
    public void pushMessageReachesTheService() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle data = new Bundle();
        data.putString("from", "/topics/news");
        service.onMessageReceived(new RemoteMessage(data));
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
