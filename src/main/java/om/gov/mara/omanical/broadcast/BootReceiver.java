/*
 * On any broadcast it receives, refreshes the app widget, then asks a new DateChangeReciever to
 * recompute prayer times with itself as the callback.
 */
package om.gov.mara.omanical.broadcast;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import om.gov.mara.omanical.util;

public class BootReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        util.updateWidget(context, (Application) context.getApplicationContext());
        (new DateChangeReciever()).setAlarm(context);
    }
}
