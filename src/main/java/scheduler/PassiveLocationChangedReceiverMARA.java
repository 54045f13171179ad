/*
 * Stores a newly reported location and rebuilds prayer notifications. When the intent carries a
 * non-null "location" extra, latitude and longitude are saved as strings. The existing alarm is
 * then cancelled, "lastNotification" is reset to 0, and notifications are scheduled again. Intents
 * without the extra, or with a null location, change nothing.
 */
package scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import om.gov.mara.omanical.NotificationScheduler;
import om.gov.mara.omanical.util;

public class PassiveLocationChangedReceiverMARA extends BroadcastReceiver {
    protected static String TAG = "PassiveLocationChangedReceiver";
 SalaatAlarmReceiverMARA alarm ;
    @Override
    public void onReceive(Context context, Intent intent) {
         alarm = new SalaatAlarmReceiverMARA();
            if(intent.hasExtra("location"))
            {
                Location location = (Location) intent.getExtras().get("location");
                if (location != null) {
                    // These keys are the ones PraysRepository reads, so later prayer-time
                    // computations use this position.
                    util.setSettingsDouble(context, "latitude", Double.toString(location.getLatitude()));
                    util.setSettingsDouble(context, "longitude",  Double.toString(location.getLongitude()));
                    alarm.cancelAlarm(context);
                    util.setSettingsLong(context, "lastNotification", 0);
                    new NotificationScheduler(context).scheduleNotifications();}}


    }
}
