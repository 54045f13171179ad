/*
 * Keeps at most one app-wide partial wake lock in a static field. acquire does nothing while that
 * lock is held, and release frees it. The field is cleared even when the lock is not held, so the
 * next acquire creates a fresh lock.
 */
package om.gov.mara.omanical;

import android.content.Context;
import android.os.PowerManager;

public class WakeLock {

    private static PowerManager.WakeLock wakeLock = null;

    public static void acquire(Context context) {
        if (wakeLock != null && wakeLock.isHeld()) {
            return;
        }
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "Adhan Alarm Wake Lock");
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
