/*
 * Builds and posts the app's notifications. The constructor picks a muezzin sound from the
 * "moazen" setting, or a plain ring for types above 5, and the three-argument
 * showNotificationMessage posts on a channel named after that sound, while the four-argument form
 * goes through showSmallNotification on the fixed "my_channel_01" channel. The name field is
 * shared state: the constructor sets it and showNotificationMessage reads and may overwrite it, so
 * calls on one instance depend on their order. Static helpers test whether the app is in the
 * foreground and parse timestamps, and other methods play sounds directly or clear the tray.
 */
package om.gov.mara.omanical.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import om.gov.mara.omanical.R;
import om.gov.mara.omanical.util;

public class NotificationUtils {
    private static String TAG = "NotificationUtils";
    private Context mContext;
    /**
     * Sound and channel name chosen by the constructor; becomes "normalring" for types above 5,
     * and then "slow" once that branch of showNotificationMessage has run.
     */
    String name = "";
    /**
     * Raw-resource URI of the muezzin sound, built before the type override, so it always names a
     * muezzin recording.
     */
    String path;

    public NotificationUtils(Context mContext, int type) {
        this.mContext = mContext;
        // Example: moazen 2 and type 3 give name "maskri" and a path ending in "/raw/maskri"; a
        // setting outside 0 to 6 falls back to "talib".
        int moazen = util.getSettingsInt(
                mContext, "moazen", 0);
        Log.d("BeforeAlarmRecvever t", String.valueOf(type));
        switch (moazen) {
            case 0:
                name = "dhiabi";
                break;
            case 1:
                name = "dhiabi2";
                break;
            case 2:
                name = "maskri";
                break;
            case 3:
                name = "maskri2";
                break;
            case 4:
                name = "mamari";
                break;
            case 5:
                name = "mamari2";
                break;
            case 6:
                name = "talib";
                break;
            default:
                name = "talib";
        }
        path = "android.resource://" + mContext.getPackageName() + "/raw/" + name;
        // Runs after path is built, so for these types only the branch and channel choice change,
        // not path.
        if (type > 5) {
            name = "normalring";
        }
    }

    /**
     * Posts the notification with ID 1 on either the "slow" channel or the chosen muezzin's own
     * channel (named after its sound), which plays that muezzin's adhan.
     */
    public void showNotificationMessage(final String title, final String message, final Intent intent) throws Exception {
        // The title parameter is only logged; the posted notification's title is always the app
        // name.
        final String CHANNEL_DESCRIPTION_SIREN = "Adhan";
        Log.d("BeforeAlarmRecvever m", message);
        Log.d("BeforeAlarmRecvever n", name);
        Log.d("BeforeAlarmRecvever t", title);
        if (name.equals("normalring")) {
            // Overwriting the field means a later call on this instance skips this branch and
            // posts on channel id "slow" through the other one.
            name = "slow";
            Uri soundUri = Uri.parse("android.resource://"
                    + mContext.getPackageName() + "/" + R.raw.slow);
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Log.d("BeforeAlarmRecvever u", "android.resource://"
                    + mContext.getPackageName() + "/" + R.raw.slow);
            // Below API 26 there are no channels, and the builder's sound and vibration settings
            // apply instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("slow", "slow", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setLightColor(Color.GRAY);
                notificationChannel.enableLights(true);
                notificationChannel.setDescription(CHANNEL_DESCRIPTION_SIREN);

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                notificationChannel.setSound(soundUri, audioAttributes);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }

            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, "slow");
            // Vibration pattern 0, 500, 1000 means no delay, 500 ms on, then 1000 ms off; the
            // sound is also set on the builder for devices without channels.
            notificationBuilder.setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(mContext.getString(R.string.app_name))
                    .setContentText(message)
                    .setVibrate(new long[]{0, 500, 1000})
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setSound(Uri.parse("android.resource://"
                            + mContext.getPackageName() + "/" + R.raw.slow));
            // Both branches post with ID 1, so each new adhan notification replaces the previous
            // one instead of stacking.
            notificationManager.notify(1, notificationBuilder.build());

        } else {
            Uri soundUri = Uri.parse(path);
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Log.d("BeforeAlarmRecvever u", path);
            // A channel's sound is fixed when it is first created, and later
            // createNotificationChannel calls with the same id do not change it; since each
            // muezzin's name is its own channel id, switching muezzin yields a separate channel
            // with its own sound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(name, name, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setLightColor(Color.GRAY);
                notificationChannel.enableLights(true);
                notificationChannel.setDescription(CHANNEL_DESCRIPTION_SIREN);

                //Sets sound only for Android O
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                notificationChannel.setSound(soundUri, audioAttributes);

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }

            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, name);
            notificationBuilder.setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(mContext.getString(R.string.app_name))
                    .setContentText(message)
                    .setVibrate(new long[]{0, 500, 1000})
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setSound(soundUri);
            notificationManager.notify(1, notificationBuilder.build());

        }
        Log.d("BeforeAlarmRecvever v", String.valueOf(1));
    }

    /**
     * Returns without posting when the message is null or empty; otherwise posts a single-line
     * notification on channel "my_channel_01" whose content intent opens the given intent, with
     * the muezzin path as its sound.
     */
    public void showNotificationMessage(final String title, final String message, final Intent intent, final String imageUrl) {
        // Check for empty push message
        if (TextUtils.isEmpty(message))
            return;

        // notification icon
        final int icon = R.mipmap.ic_launcher;

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for an equal
        // intent, so tapping an older notification built this way no longer fires it.
        final PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        mContext,
                        0,
                        intent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                );

        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                mContext, "my_channel_01");
        final Uri alarmSound = Uri.parse("android.resource://"
                + mContext.getPackageName() + "/raw/notification");

        showSmallNotification(mBuilder, icon, title, message, resultPendingIntent, Uri.parse(path));
    }

    /**
     * Posts under NOTIFICATION_ID 100; the second setWhen overrides setWhen(0), so the shown time
     * is the build time.
     */
    private void showSmallNotification(NotificationCompat.Builder mBuilder, int icon, String title, String message, PendingIntent resultPendingIntent, Uri alarmSound) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);

        Notification notification;
        notification = mBuilder.setSmallIcon(icon).setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setStyle(inboxStyle)
                .setNumber(1)
                .setColor(mContext.getResources().getColor(R.color.blue))
                .setChannelId("my_channel_01")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon)).build();

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // On API 26 and later the sound comes from the channel, marked here as alarm usage
                // rather than the notification usage of the adhan channels.
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();
                String CHANNEL_ID = "my_channel_01";// The id of the channel.
                // This local shadows the name field; it is only the channel's user-visible label.
                CharSequence name = mContext.getString(R.string.app_name); // The user-visible name of the channel.
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                notificationChannel.setShowBadge(true);
                notificationChannel.setSound(alarmSound, audioAttributes);
                notificationManager.createNotificationChannel(notificationChannel);
                notificationManager.notify(NOTIFICATION_ID, notification);
            } else {
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        }
    }

    /**
     * Builds a big-picture notification whose summary is the message with HTML markup stripped and
     * whose time comes from getTimeMilliSec, posting under NOTIFICATION_ID_BIG_IMAGE so it does
     * not replace the small one.
     */
    private void showBigNotification(Bitmap bitmap, NotificationCompat.Builder mBuilder, int icon, String title, String message, String timeStamp, PendingIntent resultPendingIntent, Uri alarmSound) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        bigPictureStyle.bigPicture(bitmap);
        Notification notification;
        notification = mBuilder.setSmallIcon(icon).setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setStyle(bigPictureStyle)
                .setWhen(getTimeMilliSec(timeStamp))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon))
                .setContentText(message)
                .build();

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID_BIG_IMAGE, notification);
        }

    }

    /**
     * Downloads and decodes an image over a blocking connection, so it cannot run on the main
     * thread; returns null on an I/O error, and decodeStream returns null for data it cannot
     * decode.
     */
    private Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    // Playing notification sound
    public void playNotificationSound() {
        // Any failure while loading or playing the ringtone is printed and swallowed.
        try {
            Uri alarmSound = Uri.parse("android.resource://"
                    + mContext.getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(mContext, alarmSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Playing adhan sound
    public void playAdhanSound() {
        // Ignores the moazen setting and always plays the mamari recording; the listener releases
        // the player once playback ends.
        MediaPlayer mediaPlayer = MediaPlayer.create(mContext, R.raw.mamari);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.start();
        mediaPlayer.setLooping(false);
        mediaPlayer.setOnCompletionListener(mp -> {
            mediaPlayer.stop();
            mediaPlayer.release();
        });


    }


    /**
     * Method checks if the app is in background or not
     *
     * @param context
     */
    public static boolean isAppInBackground(Context context) {
        // Starts as true and turns false only when a process with foreground importance lists this
        // package; a missing ActivityManager or process list leaves it true.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = null;
        if (am != null) {
            runningProcesses = am.getRunningAppProcesses();
        }
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        }

        return isInBackground;
    }

    // Clears notification tray messages
    public void clearNotifications(Context mContext) {
        // Cancels every notification this app has posted, including IDs 1, 100 and 101.
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone; on a parse error it returns
     * 0, the epoch.
     */
    private static long getTimeMilliSec(String timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(timeStamp);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * IDs 100 and 101 differ from ID 1 used by the adhan posts, so these kinds never replace each
     * other.
     */
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;
}
