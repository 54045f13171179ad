package scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import om.gov.mara.omanical.NotificationScheduler;
import om.gov.mara.omanical.util;

/**
 * Arms the next adhan alarm again after a reboot. Disabled in the manifest; SalaatAlarmReceiverMARA
 * enables it whenever it sets an alarm and disables it in cancelAlarm.
 */
public class SalaatBootReceiverMARA extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // A reboot clears every alarm, so the one recorded in lastNotification is gone too.
            util.setSettingsLong(context, "lastNotification", 0);
            // With the record cleared, the next prayer is armed even if it is the one armed before
            // the reboot.
            new NotificationScheduler(context).scheduleNotifications();
        }
    }
}
