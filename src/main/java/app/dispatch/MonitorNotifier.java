/*
 * Builds and keeps current the ongoing foreground notification of MonitorService, and posts a
 * separate short alert when the monitored state flips between awake and asleep while the app is in
 * the background. The constructor creates two notification channels on Android O and later, then
 * registers the instance with Analytics.tracker, after which the onEvent handlers drive every
 * update. Handlers that change the display store their input in connectionLost or babyAwake and
 * call updateNotification. That method rebuilds the whole notification through buildNotification
 * and reposts it under one fixed id. buildNotification picks a connection-lost, awake or sleeping
 * layout from those flags and the shared MonitorService.controller, and draws the status picture
 * with createStatusIcon.
 */
package app.dispatch;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import androidx.activity.PostedTask;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.activity.MainActivity;
import com.eldalix.android.obvera3g.activity.ParentStationActivity;
import com.eldalix.android.obvera3g.manager.CurrentStationStopEvent;
import com.eldalix.android.obvera3g.manager.connection.BEConnectedStationState;
import com.eldalix.android.obvera3g.otto.busevent.BEStationInfoUpdate;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.receiver.MuteAndStopMonitoringReceiver;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import app.scan.ControlHolder;
import app.database.Event;
import app.database.MonitoringRecorder;
import app.drawing.IllustrationDrawer;
import app.graphics.DeviceCapabilities;
import app.monitor2.AppConfig;
import app.monitor2.Analytics;
import app.monitor2.FlagConstants;
import app.monitor2.MonitorScheduler;
import app.callbacks.AppPrefs;
import app.util.DeviceUtils;
import app.util.TimeFormatter;
import monitoring.MonitoringController;

public final class MonitorNotifier {
    public final MonitorService service;
    public final NotificationManagerCompat notifier;
    /**
     * Set from the latest station connection event; while true, buildNotification shows the error
     * layout and BabyAwakeState events are dropped.
     */
    public boolean connectionLost;
    /**
     * Awake flag shown by the foreground notification, changed only in the BabyAwakeState handler.
     */
    public boolean babyAwake;
    /**
     * Awake value of the last monitoring event, kept only to detect a change between consecutive
     * events in onEventMainThread.
     */
    public boolean monitoringAwake;
    /**
     * Filled lazily in buildNotification from the controller's eventRecorder while null, and kept
     * once set, since no other shown code assigns it.
     */
    public MonitoringRecorder babyInfo;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object; it
     * schedules refreshTask.
     */
    public final Handler handler = new Handler();
    public final PostedTask refreshTask = new PostedTask(this, 29);

    /**
     * Channels must exist before anything is posted to them on Android O and later. Registration
     * comes last, so no event can reach a handler before the channels are created.
     */
    public MonitorNotifier(MonitorService a1) {
        this.service = a1;
        this.notifier = NotificationManagerCompat.from(a1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel fg = NotificationChannels.createChannel(a1.getString(com.eldalix.android.obvera3g.trial.R.string.notification_channel_foreground_notification));
            NotificationChannels.configureChannel(fg);

            NotificationManager nm = (NotificationManager) a1.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(fg);

            NotificationChannel silent = NotificationChannels.createSilentChannel(a1.getString(com.eldalix.android.obvera3g.trial.R.string.notification_channel_sleep_awake_desc));
            NotificationChannels.setSilent(silent);
            NotificationChannels.configureChannel(silent);
            nm.createNotificationChannel(silent);
        }
        Analytics.tracker.register(this);
    }

    /**
     * Draws a square 100 dp status picture. The parent side gets an awake or sleep background;
     * otherwise one of four illustrations is chosen by the awake flag and by whether the baby name
     * is empty, tinted with the profile skin colour. The static synchronized modifier makes
     * concurrent calls take turns on the class lock.
     */
    public static synchronized Bitmap createStatusIcon(boolean awake) {
        int size = DeviceUtils.dpToPx(100.0f);
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        if (FlagConstants.isParent) {
            if (awake) {
                DeviceCapabilities.drawAwakeBackground(canvas, new RectF(0, 0, size, size));
            } else {
                DeviceCapabilities.drawSleepBackground(canvas, new RectF(0, 0, size, size));
            }
        } else {
            // Any exception while reading MonitorService.babyStation or drawing is swallowed, and
            // the bitmap is returned with whatever was drawn before the failure. A newly created
            // ARGB_8888 bitmap is transparent, so a failed profile read yields an empty picture.
            try {
                int skinColor = MonitorService.babyStation.babyProfile.skinColor;
                boolean nameEmpty = MonitorService.babyStation.babyProfile.babyName.equals("");
                if (awake) {
                    if (nameEmpty) {
                        IllustrationDrawer.drawLeafBadge(canvas, new RectF(0, 0, size, size), 1, skinColor);
                    } else {
                        IllustrationDrawer.drawFlowerIcon(canvas, new RectF(0, 0, size, size), 1, skinColor);
                    }
                } else {
                    if (nameEmpty) {
                        IllustrationDrawer.drawCloudIcon(canvas, new RectF(0, 0, size, size), skinColor);
                    } else {
                        IllustrationDrawer.drawTreeIcon(canvas, new RectF(0, 0, size, size), skinColor);
                    }
                }
            } catch (Exception ignored) {}
        }
        return bmp;
    }

    /**
     * The flags are passed in rather than read from the fields, but the sleeping branch still
     * reads and may set the babyInfo field. Branches are chosen in order: an inactive or missing
     * controller keeps the base settings, connectionLost selects the error layout, and otherwise
     * babyAwake picks the awake or sleeping layout.
     */
    public final Notification buildNotification(Context ctx, boolean babyAwake, boolean connectionLost) {
        Intent intent = new Intent(ctx, ParentStationActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses a running ParentStationActivity on tap instead of
        // stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent notifIntent = PendingIntent.getActivity(ctx, 0, intent, TimeFormatter.pendingFlags(PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "baby_monitor_3g");
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setTicker(ctx.getString(R.string.service_notification_ticker));
        builder.setContentText("");
        builder.setShowWhen(false);
        builder.setContentIntent(notifIntent);
        builder.setSound(null, Notification.STREAM_DEFAULT);
        builder.setOngoing(true);
        // The notification is reposted on every state change, and alerting only once keeps those
        // repeats silent.
        builder.setOnlyAlertOnce(true);
        builder.setContentTitle(ctx.getString(R.string.app_name));
        builder.setCategory("service");
        // Everything set above is all the notification gets when no controller exists or it is
        // inactive; the branches below only override it.
        MonitoringController state = MonitorService.controller;
        if (state != null && state.active) {
            if (connectionLost) {
                String title = ctx.getString(R.string.error_connection_lost_title);
                String text = ctx.getString(R.string.ps_error_connection_lost_text_notification);

                builder.setContentTitle(title);

                Bitmap bmpIcon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.img_notification_error);
                // Scaling is done only below Android 8.1; from 8.1 on, the decoded bitmap is
                // passed unchanged.
                if (bmpIcon != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                    Resources res = builder.mContext.getResources();
                    int maxWidth = res.getDimensionPixelSize(androidx.core.R.dimen.compat_notification_large_icon_max_width);
                    int maxHeight = res.getDimensionPixelSize(androidx.core.R.dimen.compat_notification_large_icon_max_height);

                    final boolean needsScaling = bmpIcon.getWidth() > maxWidth || bmpIcon.getHeight() > maxHeight;
                    if (needsScaling) {
                        // Math.max(1, ...) keeps a zero-sized bitmap from dividing by zero.
                        final double ratioW = maxWidth / (double) Math.max(1, bmpIcon.getWidth());
                        final double ratioH = maxHeight / (double) Math.max(1, bmpIcon.getHeight());
                        // The smaller ratio keeps the aspect ratio inside both limits. Example
                        // with both limits at 128: a 200x100 icon gives ratioW 0.64 and ratioH
                        // 1.28, so ratio 0.64 and a 128x64 result after ceil.
                        final double ratio = Math.min(ratioW, ratioH);

                        final int width = (int) Math.ceil(bmpIcon.getWidth() * ratio);
                        final int height = (int) Math.ceil(bmpIcon.getHeight() * ratio);

                        bmpIcon = Bitmap.createScaledBitmap(bmpIcon, width, height, true);
                    }
                }
                builder.setLargeIcon(bmpIcon);
                builder.setColor(ContextCompat.getColor(ctx, R.color.notification_warning));
                builder.setContentText(text);

                // Below Android O the layout's own background is tinted. From O on,
                // DecoratedCustomViewStyle lets the system draw its header around the custom view.
                RemoteViews rv = new RemoteViews(ctx.getPackageName(), R.layout.notification_foreground_error);
                builder.setCustomContentView(rv);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    rv.setInt(R.id.mainLayout, "setBackgroundColor", ContextCompat.getColor(ctx, R.color.notification_warning));
                } else {
                    builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                }

                rv.setTextViewText(R.id.txtTitle, title);
                rv.setTextViewText(R.id.txtDescription, text);
                rv.setImageViewResource(R.id.img, R.drawable.img_notification_error);

                Intent btnStopIntent = new Intent(ctx, MuteAndStopMonitoringReceiver.class);
                btnStopIntent.setAction("STOP_MONITORING_ACTION");
                // The stop button sends a broadcast to MuteAndStopMonitoringReceiver rather than
                // opening an activity.
                PendingIntent btnStopPendingIntent = PendingIntent.getBroadcast(ctx, 0, btnStopIntent, TimeFormatter.pendingFlags(0));
                rv.setOnClickPendingIntent(R.id.btnStop, btnStopPendingIntent);
            } else {
                // The big layout (rv) and the small layout (rvsm) are filled in parallel below, so
                // a change to one usually needs the same change to the other.
                RemoteViews rv = new RemoteViews(ctx.getPackageName(), R.layout.notification_foreground_monitoring);
                builder.setCustomBigContentView(rv);

                RemoteViews rvsm = new RemoteViews(ctx.getPackageName(), R.layout.notification_foreground_monitoring_small);
                builder.setCustomContentView(rvsm);

                if (babyInfo == null) {
                    babyInfo = MonitorService.controller.eventRecorder;
                }

                // Falls back to the generic label when no recorder is available to supply a
                // station name.
                String babyName = ctx.getString(R.string.ps_baby);
                if (babyInfo != null) {
                    babyName = babyInfo.getStationName();
                }
                if (babyAwake) {
                    String title = ctx.getString(R.string.ps_baby_awake, babyName);
                    rv.setTextViewText(R.id.txtTitle, title);
                    rv.setViewVisibility(R.id.txtDescription, View.GONE);

                    rvsm.setTextViewText(R.id.txtTitle, title);
                    rvsm.setViewVisibility(R.id.txtDescription, View.GONE);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        rv.setInt(R.id.mainLayout, "setBackgroundColor", ContextCompat.getColor(ctx, R.color.notification_warning));
                        rvsm.setInt(R.id.mainLayout, "setBackgroundColor", ContextCompat.getColor(ctx, R.color.notification_warning));
                    } else {
                        builder.setColor(ContextCompat.getColor(ctx, R.color.notification_warning));
                        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                    }
                    builder.setContentTitle(title);
                } else {
                    int colorId = FlagConstants.isParent ? R.color.parent_station_primary_dark : R.color.baby_station_primary_dark;
                    String title = ctx.getString(R.string.ps_baby_sleeping, babyName);
                    String text = "";

                    // A lastSoundTime of 0 means no noise has been recorded, so the description
                    // stays empty and is hidden in both layouts.
                    long lastNoise = MonitorService.controller.lastSoundTime;
                    if (lastNoise != 0) {
                        String lastNoiseStr = TimeFormatter.formatTime(MyApp.appContext, lastNoise);
                        text = MyApp.appContext.getString(R.string.ps_preview_last_noise) + " " + lastNoiseStr;
                    }
                    rv.setTextViewText(R.id.txtTitle, title);

                    rvsm.setTextViewText(R.id.txtTitle, title);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        rv.setInt(R.id.mainLayout, "setBackgroundColor", ContextCompat.getColor(ctx, colorId));
                        rvsm.setInt(R.id.mainLayout, "setBackgroundColor", ContextCompat.getColor(ctx, colorId));
                    } else {
                        builder.setColor(ContextCompat.getColor(ctx, colorId));
                        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                    }
                    if (!text.isEmpty()) {
                        rv.setViewVisibility(R.id.txtDescription, View.VISIBLE);
                        rv.setTextViewText(R.id.txtDescription, text);

                        rvsm.setViewVisibility(R.id.txtDescription, View.VISIBLE);
                        rvsm.setTextViewText(R.id.txtDescription, text);
                    } else {
                        rv.setViewVisibility(R.id.txtDescription, View.GONE);
                        rvsm.setViewVisibility(R.id.txtDescription, View.GONE);
                    }
                    builder.setContentTitle(title);
                }

                // Each call renders a fresh bitmap, so the icon is drawn twice, once per layout.
                rv.setBitmap(R.id.img, "setImageBitmap", createStatusIcon(babyAwake));
                rvsm.setBitmap(R.id.img, "setImageBitmap", createStatusIcon(babyAwake));

                // When the mute feature is off, the mute button text, muted image and click intent
                // are left as the layouts define them.
                final boolean muteModeButtonEnabled = AppConfig.muteEnabled;
                if (muteModeButtonEnabled) {
                    if (MonitorService.controller.muted) {
                        rv.setTextViewText(R.id.btnMute, ctx.getString(R.string.action_unmute));
                        rv.setViewVisibility(R.id.imgMuted, View.VISIBLE);
                        rvsm.setTextViewText(R.id.btnMute, ctx.getString(R.string.action_unmute));
                        rvsm.setViewVisibility(R.id.imgMuted, View.VISIBLE);
                    } else {
                        rv.setTextViewText(R.id.btnMute, ctx.getString(R.string.action_mute));
                        rv.setViewVisibility(R.id.imgMuted, View.GONE);
                        rvsm.setTextViewText(R.id.btnMute, ctx.getString(R.string.action_mute));
                        rvsm.setViewVisibility(R.id.imgMuted, View.GONE);
                    }

                    Intent btnMuteIntent = new Intent(ctx, MuteAndStopMonitoringReceiver.class);
                    // The action reflects the current state, so a tap toggles it: a muted
                    // controller gets UNMUTE_ACTION. It shares request code 0 with the stop
                    // intent, and the differing action keeps the two PendingIntents distinct.
                    btnMuteIntent.setAction(MonitorService.controller.muted ? "UNMUTE_ACTION" : "MUTE_ACTION");

                    PendingIntent btnMutePendingIntent = PendingIntent.getBroadcast(ctx,
                            0,
                            btnMuteIntent,
                            TimeFormatter.pendingFlags(0));
                    rv.setOnClickPendingIntent(R.id.btnMute, btnMutePendingIntent);
                }

                Intent btnStopIntent = new Intent(ctx, MuteAndStopMonitoringReceiver.class);
                btnStopIntent.setAction("STOP_MONITORING_ACTION");
                PendingIntent btnStopPendingIntent = PendingIntent.getBroadcast(ctx, 0, btnStopIntent, TimeFormatter.pendingFlags(0));
                rv.setOnClickPendingIntent(R.id.btnStop, btnStopPendingIntent);
            }
        }
        Notification notification = builder.build();
        // On Android 12 and later the system may delay showing a foreground service notification;
        // FOREGROUND_SERVICE_IMMEDIATE asks for it to be shown at once. The builder is recovered
        // because NotificationCompat.Builder does not set this here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notification = Notification.Builder.recoverBuilder(ctx, notification)
                    .setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE).build();
        }

        // Marks the notification as belonging to a foreground service, on top of the flags the
        // builder produced.
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;

        return notification;
    }

    /**
     * Reads the current field values and posts under the fixed id 99, so each call replaces the
     * earlier notification instead of adding another.
     */
    public final void updateNotification() {
        Notification notification = buildNotification(MyApp.appContext, babyAwake, connectionLost);
        notifier.notify(99, notification);
    }

    public void onEvent(CurrentStationStopEvent ev) {
        // Rebuilds only while MonitorScheduler reports the foreground state; otherwise the stop
        // event leaves the notification as it is.
        if (MonitorScheduler.inForeground) {
            updateNotification();
        }
    }

    /**
     * Compares the event's awake value (type 1) with the previous one. Only a change that arrives
     * while not in the foreground, with the setting on and an active controller, posts the
     * separate alert under id 50.
     */
    public void onEventMainThread(BusEvents.NewMonitoringEvent ev) {
        boolean prev = this.monitoringAwake;
        boolean awake = ev.event.type == 1;
        Event data = ev.event;
        if (prev != awake) {
            if (!MonitorScheduler.inForeground) {
                ControlHolder holder = ControlHolder.getInstance();
                boolean eventAwake = data.type == 1;
                Context ctx = MyApp.appContext;
                // Awake/sleep alerts are only posted when enabled in the settings
                if (AppPrefs.getInstance(ctx).getBoolean("awake_sleep_notifications")) {
                    MonitoringController session = MonitorService.controller;
                    if (session != null && session.active) {
                        String name = session.eventRecorder != null ? session.eventRecorder.getStationName() : ctx.getString(R.string.ps_baby);
                        PendingIntent openIntent = PendingIntent.getActivity(ctx, 0,
                                new Intent(ctx, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
                                TimeFormatter.pendingFlags(0));
                        NotificationCompat.Builder alert = new NotificationCompat.Builder(ctx, "baby_monitor_3g_default");
                        alert.setWhen(System.currentTimeMillis());
                        alert.setSmallIcon(R.drawable.ic_notification);
                        alert.setContentTitle(eventAwake ? ctx.getString(R.string.ps_baby_awake, name)
                                : ctx.getString(R.string.ps_baby_sleeping, name));
                        alert.setContentIntent(openIntent);
                        alert.setAutoCancel(true);
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                            alert.setDefaults(Notification.DEFAULT_ALL);
                        }
                        alert.setPriority(NotificationCompat.PRIORITY_HIGH);
                        ControlHolder.postNotification(ctx, 50, alert.build());
                        // The alert is taken down again after 15 seconds
                        ((Handler) holder.primary).removeCallbacks((Runnable) holder.secondary);
                        ((Handler) holder.primary).postDelayed((Runnable) holder.secondary, 15000L);
                    }
                }
            }
        }
        // Updated on every event, even when no alert was posted, so the next comparison sees the
        // latest state.
        this.monitoringAwake = data.type == 1;
    }

    public void onEvent(BEConnectedStationState ev) {
        // Any connection event rebuilds the notification, whether or not the connected state
        // actually changed.
        connectionLost = !ev.connection.isConnected();
        updateNotification();
    }

    /**
     * Awake changes are ignored while the connection is lost. An unchanged value causes no rebuild.
     */
    public void onEvent(BusEvents.BabyAwakeState ev) {
        if (connectionLost) {
            return;
        }
        if (babyAwake == ev.awake) {
            return;
        }
        // The field is written before the rebuild because updateNotification reads it.
        babyAwake = ev.awake;
        updateNotification();
    }

    /**
     * Mute state is not stored here; buildNotification reads it from MonitorService.controller
     * during the rebuild.
     */
    public void onEvent(BusEvents.MuteModeChanged ev) {
        updateNotification();
    }

    public void onEvent(BusEvents.StartMonitoringEvent ev) {
        updateNotification();

        // Removing first means repeated start events leave only one pending refreshTask, run 20
        // seconds after the latest start.
        Handler h = this.handler;
        PostedTask run = this.refreshTask;
        h.removeCallbacks(run);
        h.postDelayed(run, 20000L);
    }

    /**
     * Station info updates rebuild so that a changed station name reaches the title.
     */
    public void onEvent(BEStationInfoUpdate ev) {
        updateNotification();
    }
}
