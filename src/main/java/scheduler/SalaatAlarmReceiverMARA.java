/*
 * Turns scheduled alarms into prayer-time and reminder notifications. setNotification arms one
 * exact wake-up alarm that delivers back to this receiver with the prayer name, trigger time,
 * notification id and type as extras. It also enables the boot receiver and registers passive
 * location updates. When the alarm fires, onReceive applies the language setting and drops any
 * delivery more than a minute from its trigger time. Otherwise it posts an adhan or reminder
 * notification, then asks NotificationScheduler to re-arm. cancelAlarm undoes the arming; the
 * alarmMgr and alarmIntent fields carry state between these calls on one instance.
 */
package scheduler;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Calendar;
import java.util.Locale;

import om.gov.mara.omanical.NotificationScheduler;
import om.gov.mara.omanical.R;
import om.gov.mara.omanical.SplashActivity;
import om.gov.mara.omanical.util;

public class SalaatAlarmReceiverMARA extends BroadcastReceiver implements Constants {

  /**
   * Holds the PendingIntent last built by setNotification or a cancel method. Both cancel methods
   * reuse it when it is non-null, so on an instance that already armed an alarm they cancel that
   * one, whatever id is passed.
   */
  private PendingIntent alarmIntent;
  /**
   * Obtained lazily by the cancel methods if setNotification has not already filled it.
   */
  private AlarmManager alarmMgr;
  /**
   * Set by onReceive and setNotification. isAlarmEnabledForPrayer reads it, so one of those must
   * run first on the same instance.
   */
  Context context;

  @Override
  public void onReceive(Context context, Intent intent) {


    try {
      this.context = context;
      // A "lang" value of 1 selects Arabic; any other value, including an unset one, selects
      // English.
      String languageCode = util.getSettingsInt(context, "lang") == 1 ? "ar" : "en";

      Resources res = context.getResources();
      DisplayMetrics dm = res.getDisplayMetrics();
      Configuration conf = res.getConfiguration();
      conf.locale = new Locale(languageCode.toLowerCase());
      // Rewriting the Resources configuration here makes the getString calls in createNotif and
      // createSmallNotif return text in the chosen language.
      res.updateConfiguration(conf, dm);

      Log.i("SalaatAlarmReceiver", "onReceive");

      String prayerName = intent.getStringExtra("prayer_name");
      // -1 means the extra is absent. The time check below is then bypassed, and the notification
      // is always posted.
      long prayerTime = intent.getLongExtra("prayer_time", -1);
      int notification_type = intent.getIntExtra("notification_type", 0);
      boolean skip = false;
      if (prayerTime != -1) {
        // Check the time difference
        long currentTime = System.currentTimeMillis();
        // The absolute value treats early and late deliveries alike. Scheduled at 05:00:00 and
        // delivered at 05:01:30 gives 90,000 ms, over the 60,000 ms buffer, so it is skipped.
        // Delivered at 05:00:40 gives 40,000 ms, so it is posted.
        long timeDifference = Math.abs(currentTime - prayerTime);

        // Allow a small buffer, like 1 minute
        long allowedBufferMillis = 60 * 1000; // 1 minute in milliseconds
        if (timeDifference > allowedBufferMillis) {
          skip = true;
        }
      }
      // When the "moazen" setting is 7, nothing is posted and nothing is rescheduled.
      if(util.getSettingsInt(context, "moazen")!=7) {
        if (skip) {
          // Skip normal alarm receiver code
        } else {
          // Falls back to id 0 when the extra is missing. Every alarm lacking it then shares, and
          // replaces, one notification.
          int notificationID = intent.getIntExtra("NotifId11", 0);
          System.out.println("Alarm Receiver:"+notification_type);
          // Type 0 is a prayer time; any other value goes to the reminder path.
          if (notification_type == 0) {
            // It's prayer time
            createNotif(context, alarmIntent, notificationID, prayerName);
          } else {
            // It's a reminder
            createSmallNotif(context, alarmIntent, notificationID, prayerName);
          }
          System.out.println("Alarm Receiver");
        }
        // Runs even for skipped deliveries, so a stale alarm still leads to the next one being
        // armed.
        new NotificationScheduler(context).scheduleNotifications(); // Reschedule notifications
      }

    } catch (Exception e) {
      Log.i("ERORR in ALARM:", e.getLocalizedMessage());
      Log.e("APP_TAG", Log.getStackTraceString(e));
    }

  }

  /**
   * Arms one exact alarm for calendar's instant. notificationID serves as both the PendingIntent
   * request code and the later notification id. Calling again with the same id replaces the
   * earlier alarm: AlarmManager swaps an alarm whose PendingIntent matches, and
   * FLAG_UPDATE_CURRENT refreshes its extras.
   */
  public void setNotification(Context c, Calendar calendar, String prayerName, int notificationID, boolean is_prayer_time) {
    try {
      this.context = c;
      Log.i("setNotication", notificationID + prayerName);

      alarmMgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);

      Intent intent = new Intent(c, SalaatAlarmReceiverMARA.class);

      intent.putExtra("prayer_name", prayerName);
      // The trigger time travels with the alarm so that onReceive can measure how late delivery
      // was.
      intent.putExtra("prayer_time", calendar.getTimeInMillis());
      // onReceive posts under this id, so each alarm's notification stands apart.
      intent.putExtra("NotifId11", notificationID);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
              | Intent.FLAG_ACTIVITY_CLEAR_TASK);

      // onReceive reads 0 as an adhan notification and 1 as a reminder.
      if (is_prayer_time) {
        intent.putExtra("notification_type", 0); // Prayer time
      } else {
        intent.putExtra("notification_type", 1); // Reminder time
      }

      // From Android S on, a PendingIntent must declare its mutability, so FLAG_MUTABLE is added
      // there.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        alarmIntent = PendingIntent.getBroadcast(c, notificationID, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
      } else {
        alarmIntent = PendingIntent.getBroadcast(c, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      }
      // RTC_WAKEUP uses wall-clock time and wakes the device. setExactAndAllowWhileIdle still
      // fires during Doze, at exactly the given time.
      alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
      ComponentName receiver = new ComponentName(c, SalaatBootReceiverMARA.class);
      PackageManager pm = c.getPackageManager();

      // Enabled on every arming so the boot receiver runs after a reboot. cancelAlarm disables it
      // again.
      pm.setComponentEnabledSetting(receiver,
              PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
              PackageManager.DONT_KILL_APP);
      // Fixes that other apps obtain reach PassiveLocationChangedReceiverMARA, which re-arms from them.
      Intent passiveIntent = new Intent(c, PassiveLocationChangedReceiverMARA.class);
      // Request code 1011 is fixed, so repeated calls update a single registration. cancelAlarm
      // rebuilds the same code to remove it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        requestPassiveLocationUpdates(c, PendingIntent.getBroadcast(c, 1011, passiveIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
      } else {
        requestPassiveLocationUpdates(c, PendingIntent.getBroadcast(c, 1011, passiveIntent, PendingIntent.FLAG_UPDATE_CURRENT));
      }
    } catch (Exception e) {
      // Any failure is only logged. The alarm may then not be armed, and the caller is not told.
      Log.i("ERORR in ALARMZ:", e.getLocalizedMessage());
      Log.i("ERORR in ALARMZ:", e.getStackTrace().toString());
    }
  }

  /**
   * PendingIntent matching ignores extras and compares the component and request code. A bare
   * intent with the same notificationID therefore finds the alarm that setNotification armed.
   */
  public void cancelAstroAlarm(Context context, int notificationID) {

    if (alarmMgr == null) {
      alarmMgr = (AlarmManager) context
              .getSystemService(Context.ALARM_SERVICE);
    }
    if (alarmMgr != null) {

      if (alarmIntent == null) {
        Intent intent = new Intent(context, SalaatAlarmReceiverMARA.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
          alarmIntent = PendingIntent.getBroadcast(context, notificationID, intent, PendingIntent.FLAG_MUTABLE);
        } else {
          alarmIntent = PendingIntent.getBroadcast(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
      }

      alarmMgr.cancel(alarmIntent);

    }

  }

  /**
   * Rebuilds the PendingIntent with request code 1010, so it cancels only an alarm armed under
   * that id, unless the alarmIntent field is already set.
   */
  public void cancelAlarm(Context context) {

    if (alarmMgr == null) {
      alarmMgr = (AlarmManager) context
              .getSystemService(Context.ALARM_SERVICE);
    }
    if (alarmMgr != null) {

      if (alarmIntent == null) {
        Intent intent = new Intent(context, SalaatAlarmReceiverMARA.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
          alarmIntent = PendingIntent.getBroadcast(context, 1010, intent, PendingIntent.FLAG_MUTABLE);
        } else {
          alarmIntent = PendingIntent.getBroadcast(context, 1010, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
      }

      alarmMgr.cancel(alarmIntent);

      Intent passiveIntent = new Intent(context, PassiveLocationChangedReceiverMARA.class);
      PendingIntent pendingIntent = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        pendingIntent = PendingIntent.getBroadcast(context, 1011, passiveIntent, PendingIntent.FLAG_MUTABLE);
      } else {
        pendingIntent = PendingIntent.getBroadcast(context, 1011, passiveIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      }
      // Uses the same 1011 request code as setNotification, so it matches that registration.
      removePassiveLocationUpdates(context, pendingIntent);
    }
    // Runs even if no AlarmManager was obtained, so the boot receiver is always disabled.
    ComponentName receiver = new ComponentName(context, SalaatBootReceiverMARA.class);
    PackageManager pm = context.getPackageManager();

    pm.setComponentEnabledSetting(receiver,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP);

  }

  /**
   * The passive provider only delivers fixes obtained for other requesters, with a minimum of
   * 3,600,000 ms (one hour) and 50,000 m between updates. A missing location permission raises
   * SecurityException, which is swallowed, leaving nothing registered.
   */
  public void requestPassiveLocationUpdates(Context c, PendingIntent pi) {
    LocationManager lManager = (LocationManager) c
            .getSystemService(Context.LOCATION_SERVICE);
    try {
      lManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
              1000 * 60 * 60, 50000, pi);
    } catch (SecurityException e) {
    }

  }

  /**
   * Swallows SecurityException like the request method, so removal failures are silent.
   */
  public void removePassiveLocationUpdates(Context c, PendingIntent pi) {

    LocationManager lManager = (LocationManager) c
            .getSystemService(Context.LOCATION_SERVICE);
    try {
      lManager.removeUpdates(pi);
    } catch (SecurityException e) {
    }
  }


  /**
   * Maps a prayer by its first letter alone, case-insensitively. "Maghrib" gives 'm' and so 3,
   * "Asr" gives 2, and any unmapped letter gives -1. An empty name throws
   * StringIndexOutOfBoundsException.
   */
  private int getPrayerIndexFromName(String prayerName) {
    char firstChar = prayerName.toLowerCase().charAt(0);
    switch (firstChar) {
      case 'f':
        return 0;
      case 'd':
        return 1;
      case 'a':
        return 2;
      case 'm':
        return 3;
      case 'i':
        return 4;
      default:
        return -1; // Unknown prayer
    }
  }

  /**
   * The result depends only on prayerName. Each adhan setting defaults to 1, so a prayer counts as
   * enabled until its setting holds another value.
   */
  private boolean isAlarmEnabledForPrayer(String prayerName, int prayerIndex) {
    if (prayerName.equalsIgnoreCase("sunrise") || prayerName.equalsIgnoreCase("sunset")) {
      return false;
    }
    switch (getPrayerIndexFromName(prayerName)) {
      case 0:
        return util.getSettingsInt(context, "fajerAdhan", 1) == 1;
      case 1:
        return util.getSettingsInt(context, "dhuhurAdhan", 1) == 1;
      case 2:
        return util.getSettingsInt(context, "aserAdhan", 1) == 1;
      case 3:
        return util.getSettingsInt(context, "maghribAdhan", 1) == 1;
      case 4:
        return util.getSettingsInt(context, "ishaAdhan", 1) == 1;
      default:
        return false;
    }
  }

  /**
   * Expects "HH:mm" and mutates the given calendar, leaving its date fields unchanged. For "05:07"
   * it sets 05:07:00.000 and returns the same object. Input without a colon throws
   * ArrayIndexOutOfBoundsException.
   */
  private Calendar getCalendarFromPrayerTime(Calendar calendar, String prayerTime) {
    String[] timeComponents = prayerTime.split(":");
    calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timeComponents[0]));
    calendar.set(Calendar.MINUTE, Integer.valueOf(timeComponents[1]));
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar;
  }

  /**
   * Posts the adhan notification on the chosen muezzin's own "DailyAzan" channel (the moazen value
   * follows the name), using that muezzin's sound. Tapping it opens SplashActivity.
   */
  public void createNotif(Context c, PendingIntent pi, int notificationID, String subText) {


    // Resolves to the selected muezzin's recording through getAlarmSound.
    Uri alarmUri = getAlarmSound(c);

    // Starts at once, vibrates 100 ms, pauses 200 ms, then vibrates 300 ms. Before Android O this
    // builder setting applies; after that the channel decides.
    long[] pattern = {0, 100, 200, 300};

    Intent resultIntent = new Intent(c.getApplicationContext(),
            SplashActivity.class);
    // FLAG_ACTIVITY_CLEAR_TOP reuses a SplashActivity already in the task, clearing any activities
    // above it.
    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    PendingIntent resultPending = null;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      resultPending = PendingIntent.getActivity(c.getApplicationContext(), 0,
              resultIntent, PendingIntent.FLAG_MUTABLE);
    } else {
      resultPending = PendingIntent.getActivity(c.getApplicationContext(), 0,
              resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // Builds the channel id from the setting, so a moazen value of 2 gives "DailyAzan2".
    // createNotificationChannels uses the same expression, so the two ids agree.
    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(c, "DailyAzan" + util.getSettingsInt(c, "moazen", 0));

    mBuilder.setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(c.getResources().getString(R.string.adhan_notfication))
            .setContentText(c.getResources().getString(R.string.adhan) + " " + subText)
            .setStyle(new NotificationCompat.BigTextStyle()
                    .setBigContentTitle(c.getResources().getString(R.string.adhan_notfication))
                    .setSummaryText(c.getResources().getString(R.string.adhan) + " " + subText))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setSound(alarmUri)
            .setVibrate(pattern)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setColor(0xFFA449)
            .setLights(0xFFA449, 300, 1000)
            .setContentIntent(resultPending)
            .setAutoCancel(true);

    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(c);

    // From Android O on, the channel decides the sound and importance. Once a channel exists,
    // creating it again does not change its sound, so each muezzin has a channel of its own.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createNotificationChannels(c, notificationManager, mBuilder);
    }

    // Posting with an id already shown replaces that notification instead of adding another.
    notificationManager.notify(notificationID, mBuilder.build());
  }

  /**
   * Posts a reminder on the single "AstroEvents" channel with the default notification sound.
   * subText becomes the whole body text, with no adhan prefix.
   */
  public void createSmallNotif(Context c, PendingIntent pi, int notificationID, String subText) {



    Uri alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    long[] pattern = {0, 100, 200, 300};

    Intent resultIntent = new Intent(c.getApplicationContext(),
            SplashActivity.class);
    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    PendingIntent resultPending = null;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      resultPending = PendingIntent.getActivity(c.getApplicationContext(), 0,
              resultIntent, PendingIntent.FLAG_MUTABLE);
    } else {
      resultPending = PendingIntent.getActivity(c.getApplicationContext(), 0,
              resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // One fixed channel id, so the reminder sound stays as set when the channel was first created.
    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(c, "AstroEvents");

    mBuilder.setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(c.getResources().getString(R.string.astro_event_title_notification))
            .setContentText(subText)
            .setStyle(new NotificationCompat.BigTextStyle()
                    .setBigContentTitle(c.getResources().getString(R.string.astro_event_title_notification))
                    .setSummaryText(subText))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_EVENT)
            .setDefaults(Notification.DEFAULT_ALL)
            .setSound(alarmUri)
            .setVibrate(pattern)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setColor(0xFFA449)
            .setLights(0xFFA449, 300, 1000)
            .setContentIntent(resultPending)
            .setAutoCancel(true);

    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(c);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createNotificationChannelAstro(c, notificationManager, mBuilder);
    }

    notificationManager.notify(notificationID, mBuilder.build());
  }

  /**
   * Recreating an existing channel leaves its sound unchanged, so the sound set here only takes
   * effect the first time a given muezzin's id is used. USAGE_ALARM plays the adhan on the alarm
   * stream rather than the notification stream.
   */
  private void createNotificationChannels(Context context, NotificationManagerCompat notificationManager, NotificationCompat.Builder mBuilder) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      CharSequence name = "Oman Calendar";
      String description = context.getResources().getString(R.string.adhan);
      int importance = NotificationManager.IMPORTANCE_HIGH;
      NotificationChannel channel = new NotificationChannel("DailyAzan" + util.getSettingsInt(context, "moazen", 0), name, importance);
      channel.setDescription(description);

      // Set audio attributes for the channel
      AudioAttributes audioAttributes = new AudioAttributes.Builder()
              .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
              .setUsage(AudioAttributes.USAGE_ALARM)
              .build();
      channel.setSound(getAlarmSound(context), audioAttributes);

      notificationManager.createNotificationChannel(channel);
      // Sets the same id the builder was created with, keeping the builder and channel matched.
      mBuilder.setChannelId("DailyAzan" + util.getSettingsInt(context, "moazen", 0));
    }
  }

  /**
   * Uses notification usage and sonification content, so reminders follow the notification volume
   * rather than the alarm volume.
   */
  private void createNotificationChannelAstro(Context context, NotificationManagerCompat notificationManager, NotificationCompat.Builder mBuilder) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      CharSequence name = context.getResources().getString(R.string.app_name);
      String description = context.getResources().getString(R.string.astro_events_title);
      int importance = NotificationManager.IMPORTANCE_HIGH;
      NotificationChannel channel = new NotificationChannel("AstroEvents", name, importance);
      channel.setDescription(description);

      // Set audio attributes for the channel
      AudioAttributes audioAttributes = new AudioAttributes.Builder()
              .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
              .setUsage(AudioAttributes.USAGE_NOTIFICATION)
              .build();
      channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);

      notificationManager.createNotificationChannel(channel);
      mBuilder.setChannelId("AstroEvents");
    }
  }

  private Uri getAlarmSound(Context context) {
    int selectedSoundId;

    // Settings 0 to 5 each select their own recording; any other value, including 6, 7 or a
    // negative one, falls to R.raw.talib. For example, 3 gives R.raw.maskri2.
    switch (util.getSettingsInt(context, "moazen", 0)) {
      case 0:
        selectedSoundId = R.raw.dhiabi;
        break;
      case 1:
        selectedSoundId = R.raw.dhiabi2;
        break;
      case 2:
        selectedSoundId = R.raw.maskri;
        break;
      case 3:
        selectedSoundId = R.raw.maskri2;
        break;
      case 4:
        selectedSoundId = R.raw.mamari;
        break;
      case 5:
        selectedSoundId = R.raw.mamari2;
        break;
      default:
        selectedSoundId = R.raw.talib;
        break;
    }

    // An android.resource URI naming this package and the numeric raw resource id, which the
    // notification system resolves to the audio file.
    return Uri.parse("android.resource://" + context.getPackageName() + "/" + selectedSoundId);
  }

}
