/*
 * Recomputes prayer times through PraysRepository when the clock is set or the location changes,
 * and schedules an exact wake-up alarm for each of the five prayers still ahead today. The
 * receiver passes itself as the WebClientInterface callback. onSuccess takes the HomeResponse,
 * parses each HH:mm time and hands the ones later than now to setAlarm(AlarmManager, ...). That
 * method drops any prayer whose per-prayer setting is not 1. myContext is stored by onReceive or
 * setAlarm(Context) before the computation starts and is read by onSuccess and the alarm
 * scheduler, so one of those must run first. After a LocationChanged broadcast, onSuccess also
 * refreshes the widget.
 */
package om.gov.mara.omanical.broadcast;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

import om.gov.mara.omanical.services.AlarmReceiver;
import om.gov.mara.omanical.services.HomeResponse;
import om.gov.mara.omanical.services.Prayerlist;
import om.gov.mara.omanical.services.PraysRepository;
import om.gov.mara.omanical.services.WebClientInterface;
import om.gov.mara.omanical.util;

import static android.content.Context.ALARM_SERVICE;
import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SECOND;
import static java.util.Calendar.YEAR;

public class DateChangeReciever extends BroadcastReceiver implements WebClientInterface {
    private static final String TAG = "DateChangeReciever";
    /**
     * Context captured by onReceive or setAlarm(Context). onSuccess and the alarm scheduler use it
     * for settings and system services, so it must be set before a result arrives.
     */
    Context myContext;
    /**
     * One request code per prayer keeps one PendingIntent per prayer, so a new alarm for the same
     * prayer replaces the earlier one instead of adding a second. setAlarm also uses the code to
     * choose which prayer setting to check.
     */
    private final int FAJR_REQUEST_CODE = 100;
    private final int DHUHR_REQUEST_CODE = 102;
    private final int ASAR_REQUEST_CODE = 103;
    private final int MAGHRIB_REQUEST_CODE = 104;
    private final int ISHA_REQUEST_CODE = 105;
    /**
     * Set only by a LocationChanged broadcast, and never reset on this instance. It tells
     * onSuccess to refresh the widget after scheduling.
     */
    private boolean isLocationChangeBroadcast = false;

    /**
     * Every broadcast records the current time under lastNotification. Only the two time-set
     * actions and LocationChanged start a recompute.
     */
    public void onReceive(Context context, Intent intent) {
        this.myContext = context;
        // Both the platform TIME_SET action string and the literal ACTION_TIME_CHANGED are
        // accepted. Either one recomputes prayer times with this receiver as the callback.
        if (intent.getAction().equals("android.intent.action.TIME_SET") || intent.getAction().equals("ACTION_TIME_CHANGED"))
            PraysRepository.getInstance(this).computePrayerTimes(context, false);
        // Stored as epoch milliseconds for every action, before any of the action checks run.
        util.setSettingsLong(this.myContext, "lastNotification", Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis());
        Log.e("Error", "recieved");
        if (intent.getAction().equals("LocationChanged")) {
            Log.d("DateChangeReciever", "Location have been changed and date reciever has been informed");
            // The flag must be set before the computation starts, so that onSuccess sees it when
            // the result comes back.
            isLocationChangeBroadcast = true;
            PraysRepository.getInstance(this).computePrayerTimes(context, false);
        }
        Log.e("Error", "recieved");
    }

    /**
     * Entry point used at boot. It stores the context before starting the computation so the
     * callback can reach settings and AlarmManager. Alarms are set later in onSuccess, not here.
     */
    public void setAlarm(Context context) {
        this.myContext = context;
        PraysRepository.getInstance(this).computePrayerTimes(context, false);
    }

    /**
     * Maps index 0 to 4 (Fajr to Isha) to that prayer's adhan setting. A setting that was never
     * saved defaults to 1, so alarms are on unless another value was stored. Index -1, or any
     * index outside 0 to 4, gives false.
     */
    private boolean isAlarmEnabledForPrayer(int prayerIndex) {
        if (prayerIndex == -1) {
            return false;
        } else {
            switch (prayerIndex) {
                case 0:
                    return util.getSettingsInt(myContext, "fajerAdhan", 1) == 1;
                case 1:
                    return util.getSettingsInt(myContext, "dhuhurAdhan", 1) == 1;
                case 2:
                    return util.getSettingsInt(myContext, "aserAdhan", 1) == 1;
                case 3:
                    return util.getSettingsInt(myContext, "maghribAdhan", 1) == 1;
                case 4:
                    return util.getSettingsInt(myContext, "ishaAdhan", 1) == 1;
            }
        }
        return false;
    }

    /**
     * Only a HomeResponse with exactly one Prayerlist entry is scheduled; a null, empty or longer
     * list is only logged. Each prayer is scheduled if its hour is later than now, or if the hour
     * matches and its minute is later. A time already reached, including the current minute, is
     * skipped for today. Example: at 12:30, Dhuhr at 12:35 is set and Fajr at 04:50 is skipped.
     */
    public void onSuccess(Object o) {
        if (o instanceof HomeResponse) {
            Log.d("test22222", " home response");
            HomeResponse homeResponse = (HomeResponse) o;
            Log.d("test22222", "" + (homeResponse.getPrayerlist() == null ? 0 : homeResponse.getPrayerlist().size()));
            if (homeResponse.getPrayerlist() != null && homeResponse.getPrayerlist().size() == 1) {
                Prayerlist prayerlist1 = homeResponse.getPrayerlist().get(0);
                String time = prayerlist1.getFajr();
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTimeInMillis(System.currentTimeMillis());
                AlarmManager am1 = (AlarmManager) myContext.getSystemService(ALARM_SERVICE);
                // Fajr is split at the colon, while the other prayers use indexOf. For an HH:mm
                // value both give the same numbers, e.g. 04:50 gives 4 and 50. A non-numeric part
                // throws NumberFormatException, which ends onSuccess before the later prayers are
                // scheduled.
                String[] fajer = time.split(":");
                int hour = Integer.valueOf(fajer[0]);
                int min = Integer.valueOf(fajer[1]);
                if (calendar1.get(HOUR_OF_DAY) < hour) {
                    calendar1.set(HOUR_OF_DAY, hour);
                    calendar1.set(MINUTE, min);
                    calendar1.set(SECOND, 0);
                    // The last argument is stored as the "type" extra of the alarm intent: 1 for
                    // Fajr through 5 for Isha.
                    setAlarm(am1, time, FAJR_REQUEST_CODE, 1);
                } else if (calendar1.get(HOUR_OF_DAY) == hour) {
                    if (calendar1.get(MINUTE) < min) {
                        calendar1.set(HOUR_OF_DAY, hour);
                        calendar1.set(MINUTE, min);
                        calendar1.set(SECOND, 0);
                        setAlarm(am1, time, FAJR_REQUEST_CODE, 1);
                    }
                }
                String time2 = prayerlist1.getDhuhr();
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(System.currentTimeMillis());
                // Hour is the text before the first colon and minute is everything after it, so
                // 12:35 gives 12 and 35.
                int hour2 = Integer.parseInt(time2.substring(0, time2.indexOf(":")));
                int min2 = Integer.parseInt(time2.substring(time2.indexOf(":") + 1));
                AlarmManager am2 = (AlarmManager) myContext.getSystemService(ALARM_SERVICE);
                if (calendar2.get(HOUR_OF_DAY) < hour2) {
                    calendar2.set(HOUR_OF_DAY, hour2);
                    calendar2.set(MINUTE, min2);
                    calendar2.set(SECOND, 0);
                    setAlarm(am2, time2, DHUHR_REQUEST_CODE, 2);
                } else if (calendar2.get(HOUR_OF_DAY) == hour2) {
                    if (calendar2.get(MINUTE) < min2) {
                        calendar2.set(HOUR_OF_DAY, hour2);
                        calendar2.set(MINUTE, min2);
                        calendar2.set(SECOND, 0);
                        setAlarm(am2, time2, DHUHR_REQUEST_CODE, 2);
                    }
                }
                String time3 = prayerlist1.getAsr();
                Calendar calendar3 = Calendar.getInstance();
                calendar3.setTimeInMillis(System.currentTimeMillis());
                int hour3 = Integer.parseInt(time3.substring(0, prayerlist1.getAsr().indexOf(":")));
                int min3 = Integer.parseInt(time3.substring(prayerlist1.getAsr().indexOf(":") + 1));
                AlarmManager am3 = (AlarmManager) myContext.getSystemService(ALARM_SERVICE);
                if (calendar3.get(HOUR_OF_DAY) < hour3) {
                    calendar3.set(HOUR_OF_DAY, hour3);
                    calendar3.set(MINUTE, min3);
                    calendar3.set(SECOND, 0);
                    setAlarm(am3, time3, ASAR_REQUEST_CODE, 3);
                } else if (calendar3.get(HOUR_OF_DAY) == hour3) {
                    if (calendar3.get(MINUTE) < min3) {
                        calendar3.set(HOUR_OF_DAY, hour3);
                        calendar3.set(MINUTE, min3);
                        calendar3.set(SECOND, 0);
                        setAlarm(am3, time3, ASAR_REQUEST_CODE, 3);
                    }
                }
                String time4 = prayerlist1.getMaghrib();
                Calendar calendar4 = Calendar.getInstance();
                calendar4.setTimeInMillis(System.currentTimeMillis());
                int hour4 = Integer.parseInt(time4.substring(0, time4.indexOf(":")));
                int min4 = Integer.parseInt(time4.substring(time4.indexOf(":") + 1));
                AlarmManager am4 = (AlarmManager) myContext.getSystemService(ALARM_SERVICE);
                if (calendar4.get(HOUR_OF_DAY) < hour4) {
                    calendar4.set(HOUR_OF_DAY, hour4);
                    calendar4.set(MINUTE, min4);
                    calendar4.set(SECOND, 0);
                    setAlarm(am4, time4, MAGHRIB_REQUEST_CODE, 4);
                } else if (calendar4.get(HOUR_OF_DAY) == hour4) {
                    if (calendar4.get(MINUTE) < min4) {
                        calendar4.set(HOUR_OF_DAY, hour4);
                        calendar4.set(MINUTE, min4);
                        calendar4.set(SECOND, 0);
                        setAlarm(am4, time4, MAGHRIB_REQUEST_CODE, 4);
                    }
                }
                String time5 = prayerlist1.getIsha();
                Calendar calendar5 = Calendar.getInstance();
                calendar5.setTimeInMillis(System.currentTimeMillis());
                int hour5 = Integer.parseInt(time5.substring(0, time5.indexOf(":")));
                int min5 = Integer.parseInt(time5.substring(time5.indexOf(":") + 1));
                AlarmManager am5 = (AlarmManager) myContext.getSystemService(ALARM_SERVICE);
                if (calendar5.get(HOUR_OF_DAY) < hour5) {
                    calendar5.set(HOUR_OF_DAY, hour5);
                    calendar5.set(MINUTE, min5);
                    calendar5.set(SECOND, 0);
                    setAlarm(am5, time5, ISHA_REQUEST_CODE, 5);
                } else if (calendar5.get(HOUR_OF_DAY) == hour5) {
                    if (calendar5.get(MINUTE) < min5) {
                        calendar5.set(HOUR_OF_DAY, hour5);
                        calendar5.set(MINUTE, min5);
                        calendar5.set(SECOND, 0);
                        setAlarm(am5, time5, ISHA_REQUEST_CODE, 5);
                    }
                }
            } else Log.i("else", "null");
        }
        // Runs after the scheduling block whatever its outcome, even when the result was not a
        // HomeResponse.
        if (isLocationChangeBroadcast) {
            Application application = (Application) myContext.getApplicationContext();
            util.updateWidget(myContext, application);
        }
    }

    /**
     * A failed computation does nothing here, so alarms already registered are left as they are.
     */
    @Override
    public void onFailure(Object o) {
    }

    @Override
    public void onError(Object o) {
    }

    /**
     * Schedules one exact RTC_WAKEUP alarm today at the given HH:mm for AlarmReceiver, keyed by
     * requestCode. The enabled check comes first, so a disabled prayer never creates a
     * PendingIntent. A request code outside the five constants skips that check.
     */
    void setAlarm(AlarmManager manager, String time, int requestCode, int type) {
        Log.i("setting alarm", time);
        if (requestCode == FAJR_REQUEST_CODE && !isAlarmEnabledForPrayer(0))
            return;
        if (requestCode == DHUHR_REQUEST_CODE && !isAlarmEnabledForPrayer(1))
            return;
        if (requestCode == ASAR_REQUEST_CODE && !isAlarmEnabledForPrayer(2))
            return;
        if (requestCode == MAGHRIB_REQUEST_CODE && !isAlarmEnabledForPrayer(3))
            return;
        if (requestCode == ISHA_REQUEST_CODE && !isAlarmEnabledForPrayer(4))
            return;
        if (manager == null || time == null)
            return;
        // Starts from now and overwrites only the hour, minute and second, so the alarm falls on
        // today's date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        Intent intent = new Intent(myContext, AlarmReceiver.class);
        intent.putExtra("type", type);
        int hour = Integer.parseInt(time.substring(0, time.indexOf(":")));
        int minute = Integer.parseInt(time.substring(time.indexOf(":") + 1));
        calendar.set(HOUR_OF_DAY, hour);
        calendar.set(MINUTE, minute);
        calendar.set(SECOND, 0);
        // alarmTime carries the same epoch milliseconds the alarm is set for, e.g. 12:35:00 today
        // for Dhuhr at 12:35.
        intent.putExtra("alarmTime", calendar.getTimeInMillis());
        Log.e("setting", " alaram " + calendar.get(YEAR) + "  " + calendar.get(MONTH) + "  " +
                calendar.get(DAY_OF_MONTH) + "  " + calendar.get(HOUR_OF_DAY) + "  " + calendar.get(MINUTE));
        // FLAG_UPDATE_CURRENT with the same request code reuses the existing PendingIntent and
        // replaces its extras. FLAG_IMMUTABLE stops the receiving side from altering the intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.myContext, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // setExact asks for delivery at that exact millisecond and wakes the device, rather than
        // letting the system batch the alarm.
        manager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
