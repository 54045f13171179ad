/*
 * Handles prayer alarms. onReceive reads the prayer type and scheduled time from the broadcast,
 * asks PraysRepository to recompute times with this receiver as callback, and posts an adhan
 * notification only if delivery is not past the scheduled minute. onSuccess takes a one-entry
 * prayer list and re-arms the same prayer for the next day through setAlarm, which writes type and
 * alarmTime back into the intent for the next onReceive. The fields myContext and type are set in
 * onReceive and read later by onSuccess and setAlarm, so onReceive must run first on an instance.
 */
package om.gov.mara.omanical.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.Objects;

import om.gov.mara.omanical.MainActivity;
import om.gov.mara.omanical.R;
import om.gov.mara.omanical.util;

public class AlarmReceiver extends BroadcastReceiver implements WebClientInterface {
    Context myContext;
    public static final String PUSH_NOTIFICATION = "pushNotification";
    private NotificationUtils notificationUtils;
    /**
     * Prayer code read from the broadcast: 1 Fajr, 2 Dhuhr, 3 Asr, 4 Maghrib, 5 Isha, matching
     * both switches below; any other value leaves the message as the adhan prefix alone and makes
     * onSuccess schedule nothing.
     */
    int type = 0;
    /**
     * Scheduled trigger time in epoch milliseconds, carried in the intent by setAlarm; 0 when the
     * extra is absent.
     */
    long alarmTime = 0;

    /**
     * One request code per prayer keeps each prayer's PendingIntent distinct, so re-arming one
     * prayer replaces only its own alarm.
     */
    private final int FAJR_REQUEST_CODE = 100;
    private final int SUNRISE_REQUEST_CODE = 101;
    private final int DHUHR_REQUEST_CODE = 102;
    private final int ASAR_REQUEST_CODE = 103;
    private final int MAGHRIB_REQUEST_CODE = 104;
    private final int ISHA_REQUEST_CODE = 105;
    /**
     * Grace window of 60,000 ms used by the lateness check in onReceive.
     */
    private final long oneMinute = 1000L * 60 * 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        myContext = context;
        // requireNonNull throws if the broadcast carries no extras at all; a missing key just
        // yields 0.
        type = Objects.requireNonNull(intent.getExtras()).getInt("type", 0);
        alarmTime = Objects.requireNonNull(intent.getExtras()).getLong("alarmTime", 0);
        Log.d("Volley", "Received Alarm" + type);
        Log.d("Volley", "Received Alarm Time" + alarmTime);
        PraysRepository.getInstance(this).computePrayerTimes(context, true);
        notificationUtils = new NotificationUtils(context, type);
        Intent resultIntent = new Intent(context, MainActivity.class);
        util.getSettingsInt(context, "lang");
        Log.d("BeforeAlarmRecvever", "Hello Here");
        String message = context.getResources().getString(R.string.adhan) + " ";
        switch (type) {
            case 1:
                message += context.getString(R.string.fajr);
                break;

            case 2:
                message += context.getString(R.string.dhuhr);
                break;

            case 3:
                message += context.getString(R.string.asr);
                break;

            case 4:
                message += context.getString(R.string.maghrib);
                break;

            case 5:
                message += context.getString(R.string.isha);
                break;
        }
        // Moves the alarm's hour and minute onto today, using the current time with seconds
        // zeroed: an alarm at 05:10 received at 05:10:40 compares 05:10:00.x against 05:11:00.x,
        // so it shows; received at 05:11:05 the two sides are equal and nothing is shown.
        Calendar alarmTimeCalendar = Calendar.getInstance();
        alarmTimeCalendar.setTimeInMillis(alarmTime);
        int minute = alarmTimeCalendar.get(Calendar.MINUTE);
        int hour = alarmTimeCalendar.get(Calendar.HOUR_OF_DAY);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        alarmTimeCalendar.setTimeInMillis(calendar.getTimeInMillis());
        alarmTimeCalendar.set(Calendar.MINUTE, minute);
        alarmTimeCalendar.set(Calendar.HOUR_OF_DAY, hour);
        if (calendar.getTimeInMillis() < (alarmTimeCalendar.getTimeInMillis() + oneMinute)) {

            showNotificationMessage(context, "", message, resultIntent);
            // Besides the system notification, an app in the foreground also gets a local
            // PUSH_NOTIFICATION broadcast carrying the message text.
            if (!NotificationUtils.isAppInBackground(context)) {

                // app is in foreground
                Intent pushNotification = new Intent(PUSH_NOTIFICATION);
                pushNotification.putExtra("message", message);
                context.sendBroadcast(pushNotification);

            }
        }

        new NotificationUtils(context, type);

    }

    private void showNotificationMessage(Context context, String title, String
            message, Intent intent) {
        notificationUtils = new NotificationUtils(context, type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            notificationUtils.showNotificationMessage(title, message, intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BeforeAlarmRecvever", e.toString());
        }
    }


    @Override
    public void onSuccess(Object object) {
        // Only a HomeResponse whose list holds exactly one entry re-arms an alarm; other objects
        // are ignored and other list sizes are only logged.
        if (object instanceof HomeResponse) {
            HomeResponse response = (HomeResponse) object;
            Log.d("test22222", "" + (response.getPrayerlist() != null ? response.getPrayerlist().size() : null));
            if (response.getPrayerlist() != null && response.getPrayerlist().size() == 1) {
                Prayerlist item = response.getPrayerlist().get(0);
                Log.i("typehere", "" + type);
                switch (type) {

                    case 1:
                        setAlarm((AlarmManager) myContext.getSystemService(Context.ALARM_SERVICE), item.getFajr(), FAJR_REQUEST_CODE, type);
                        break;

                    case 2:
                        setAlarm((AlarmManager) myContext.getSystemService(Context.ALARM_SERVICE), item.getDhuhr(), DHUHR_REQUEST_CODE, type);
                        break;

                    case 3:
                        setAlarm((AlarmManager) myContext.getSystemService(Context.ALARM_SERVICE), item.getAsr(), ASAR_REQUEST_CODE, type);

                        break;

                    case 4:
                        setAlarm((AlarmManager) myContext.getSystemService(Context.ALARM_SERVICE), item.getMaghrib(), MAGHRIB_REQUEST_CODE, type);                   break;

                    case 5:
                        setAlarm((AlarmManager) myContext.getSystemService(Context.ALARM_SERVICE), item.getIsha(), ISHA_REQUEST_CODE, type);                   break;
                }
            } else {
                Log.i("else", "null");

            }
        }
    }

    /**
     * Schedules tomorrow's alarm for the same prayer at the given time plus reminderTime minutes;
     * the calendar is lenient, so "04:55" with 10 rolls over to 05:05.
     */
    void setAlarm(AlarmManager alarm, String time, int requestCode, int reminderTime, int t) {

        if (alarm != null && time != null) {
            Calendar set = Calendar.getInstance();
            set.setTimeInMillis(System.currentTimeMillis());
            // The date is always tomorrow, whatever the time of day now.
            set.add(Calendar.DAY_OF_MONTH, 1);
            Intent intent = new Intent(myContext, AlarmReceiver.class);
            intent.putExtra("type", t);
            // Splits on the first colon; a string with no colon makes substring throw, and
            // non-digits make parseInt throw.
            int hr = Integer.parseInt(time.substring(0, time.indexOf(":")));
            int min = Integer.parseInt(time.substring(time.indexOf(":") + 1));

            set.set(Calendar.HOUR_OF_DAY, hr);
            set.set(Calendar.MINUTE, (min + reminderTime));

            set.set(Calendar.SECOND, 0);
            Log.e("setting", " alaram "
                    + set.get(Calendar.YEAR) + "  " + set.get(Calendar.MONTH) + "  " + set.get(Calendar.DAY_OF_MONTH) + "  "
                    + set.get(Calendar.HOUR_OF_DAY) + "  " + set.get(Calendar.MINUTE));
            intent.putExtra("alarmTime", set.getTimeInMillis());
            // With the same request code and an equal intent, FLAG_UPDATE_CURRENT reuses the
            // existing PendingIntent and swaps in the new extras, and setting an alarm for it
            // replaces the earlier one.
            PendingIntent pi = PendingIntent.getBroadcast(myContext,
                    requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP uses wall-clock time and wakes the device; this variant fires at the
            // exact time even in Doze.
            alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, set.getTimeInMillis(), pi);
            Log.e("ALARM MARGEN", "startAfterMaghribAlarm: " + String.valueOf(set.getTimeInMillis()));
        }
    }

    /**
     * Same as the five-argument form with no minute offset: tomorrow at exactly the given hour and
     * minute, seconds zeroed.
     */
    void setAlarm(AlarmManager alarm, String time, int requestCode, int t) {

        if (alarm != null && time != null) {
            Calendar set = Calendar.getInstance();
            set.setTimeInMillis(System.currentTimeMillis());
            set.add(Calendar.DAY_OF_MONTH, 1);
            Intent intent = new Intent(myContext, AlarmReceiver.class);
            intent.putExtra("type", t);
            int hr = Integer.parseInt(time.substring(0, time.indexOf(":")));
            int min = Integer.parseInt(time.substring(time.indexOf(":") + 1));

            set.set(Calendar.HOUR_OF_DAY, hr);
            set.set(Calendar.MINUTE, (min ));

            set.set(Calendar.SECOND, 0);
            Log.e("setting", " alaram "
                    + set.get(Calendar.YEAR) + "  " + set.get(Calendar.MONTH) + "  " + set.get(Calendar.DAY_OF_MONTH) + "  "
                    + set.get(Calendar.HOUR_OF_DAY) + "  " + set.get(Calendar.MINUTE));
            intent.putExtra("alarmTime", set.getTimeInMillis());
            PendingIntent pi = PendingIntent.getBroadcast(myContext,
                    requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, set.getTimeInMillis(), pi);
            Log.e("ALARM MARGEN", "startAfterMaghribAlarm: " + String.valueOf(set.getTimeInMillis()));
        }
    }

    /**
     * Failure and error callbacks do nothing, so this receiver re-arms no alarm on them.
     */
    @Override
    public void onFailure(Object object) {

    }

    @Override
    public void onError(Object object) {

    }
}
