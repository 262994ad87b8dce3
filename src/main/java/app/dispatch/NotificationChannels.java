/*
 * Builds the channel objects with fixed ids and applies sound and lock-screen options to them.
 * Nothing here registers a channel: that only happens once a caller hands the channel to the
 * NotificationManager. Once registered, later changes to a channel's settings from the app no
 * longer take effect.
 */
package app.dispatch;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * The two notification channels of the monitoring service: "baby_monitor_3g" for the ongoing
 * foreground notification and "baby_monitor_3g_default" for the awake/asleep alerts.
 */
@RequiresApi(Build.VERSION_CODES.O)
public final class NotificationChannels {

    public static final String FOREGROUND_CHANNEL_ID = "baby_monitor_3g";
    public static final String DEFAULT_CHANNEL_ID = "baby_monitor_3g_default";

    private NotificationChannels() {
    }

    /** The channel of the foreground notification; it is rebuilt often, so it stays quiet. */
    public static NotificationChannel createChannel(String name) {
        // Low importance shows the notification without a sound, and vibration is also turned off.
        NotificationChannel channel = new NotificationChannel(FOREGROUND_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
        channel.enableVibration(false);
        return channel;
    }

    /** The channel of the awake/asleep alerts. */
    public static NotificationChannel createSilentChannel(String name) {
        return new NotificationChannel(DEFAULT_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /** No sound on this channel. */
    public static void setSilent(NotificationChannel channel) {
        // A null sound and null attributes leave the channel without any sound, whatever its
        // importance.
        channel.setSound(null, null);
    }

    /** Shown in full on the lock screen, without an app badge. */
    public static void configureChannel(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setShowBadge(false);
    }
}
