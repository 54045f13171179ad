/*
 * Background job that rebuilds the notification schedule: it clears the stored last-notification
 * time, cancels the receiver's alarm, then schedules again.
 */
package om.gov.mara.omanical;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import scheduler.SalaatAlarmReceiverMARA;

/**
 * Worker for Notifications Scheduling
 */
public class AzanNotificationWorker extends Worker {

    Context mContext;

    public AzanNotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.mContext = context;
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        util.setSettingsLong(mContext, "lastNotification", 0L);
        // Cancelling runs before scheduling, so the new alarms are set after the old one is
        // cleared.
        new SalaatAlarmReceiverMARA().cancelAlarm(mContext);
        new NotificationScheduler(mContext).scheduleNotifications();
        // Reports success unconditionally; exceptions from the steps above are not caught here.
        return ListenableWorker.Result.success();
    }
}
