/*
 * Mixed static helpers: permission and Do Not Disturb checks, colour swatch drawing, duration and
 * relative-time text, the monitoring history query, PendingIntent flags, Crashlytics logging,
 * one-shot sounds, fade transitions, scheduler foreground flags and a TLS context built from the
 * system trust store. The class keeps no state of its own. update writes static fields of
 * MonitorScheduler, and the logging methods feed the Crashlytics singleton and LogBuffer. Many
 * public methods only forward to one implementation, so a change to formatDuration, formatElapsed,
 * fade or logException reaches every method that forwards to it.
 */
package app.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import androidx.core.content.ContextCompat;
import android.app.PendingIntent;
import android.media.MediaPlayer;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.KeyManagementException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.database.Monitoring;
import app.database.MonitoringAdapter;
import app.db.property.SelectableProperty;
import app.db.query.FromClause;
import app.db.query.SelectQuery;
import app.db.query.SqlCondition;
import app.db.query.WhereClause;
import app.monitor2.MonitorScheduler;

/**
 * Time, text and small app-wide helpers shared by many parts.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    public static boolean hasMicrophonePermission(Context context) {
        // Checks the runtime grant only; nothing is requested here.
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the app may not yet change Do Not Disturb (notification policy access, API 23+). */
    public static boolean needsDndAccess(Context context) {
        // Before API 23 there is no notification policy access to grant, so nothing is needed. A
        // null NotificationManager also gives false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && !manager.isNotificationPolicyAccessGranted();
    }

    /** Logs a caught problem that should reach the crash reports. */
    public static void reportException(Throwable throwable) {
        // Logged at error level, unlike logException, which uses warning level; both send the
        // throwable to Crashlytics.
        Log.e("TimeFormatter", "reported", throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * Paints a colour swatch: a circle of color with a 1 dp strokeColor edge, and when selected an
     * outer ring in selectorColor.
     */
    public static void bindColorView(int color, int strokeColor, int selectorColor, View view, boolean selected) {
        // At density 2 the edge stroke is 2 px, the selection ring is 4 px, and the swatch is
        // inset 8 px on every side inside the ring.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(color);
        swatch.setStroke(DeviceUtils.dpToPx(1.0F), strokeColor);
        Drawable background = swatch;
        if (selected) {
            GradientDrawable ring = new GradientDrawable();
            ring.setShape(GradientDrawable.OVAL);
            // Fill colour 0 is fully transparent, so only the ring's stroke shows around the
            // swatch.
            ring.setColor(0);
            ring.setStroke(DeviceUtils.dpToPx(2.0F), selectorColor);
            // Layer 0 is drawn first, so the ring lies behind. Layer 1, the swatch, is shrunk by
            // the inset so the ring stays visible.
            LayerDrawable layers = new LayerDrawable(new Drawable[]{ring, swatch});
            int inset = DeviceUtils.dpToPx(4.0F);
            layers.setLayerInset(1, inset, inset, inset, inset);
            background = layers;
        }
        // The whole background is replaced on every bind, so a reused view loses an old selection
        // ring when selected is false.
        view.setBackground(background);
    }

    // ---- durations and times ----

    /** "m:ss", or "h:mm:ss" from one hour on; negative values count as 0. */
    public static String formatDuration(long millis) {
        // Integer division drops the remainder. 59,999 ms is 59 s, giving "0:59". 3,725,000 ms is
        // 3725 s, which is 1 h, 62 % 60 = 2 min and 5 s, giving "1:02:05". Locale.US keeps the
        // digits ASCII.
        long seconds = Math.max(0L, millis) / 1000L;
        long hours = seconds / 3600L;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60L) % 60L, seconds % 60L);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60L, seconds % 60L);
    }

    /**
     * context is not used; the output is the same as formatDuration(long).
     */
    public static String formatDuration(Context context, long millis) {
        return formatDuration(millis);
    }

    /** Elapsed time as "mm:ss", or with withHours as "h:mm:ss". */
    public static String formatElapsed(long millis, boolean withHours) {
        // Without hours the minutes are not capped: 3,725,000 ms gives "62:05". With hours it
        // gives "1:02:05", and 0 gives "0:00:00".
        long seconds = Math.max(0L, millis) / 1000L;
        if (withHours) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600L, (seconds / 60L) % 60L, seconds % 60L);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60L, seconds % 60L);
    }

    public static String formatDuration(long millis, boolean withHours) {
        return formatElapsed(millis, withHours);
    }

    public static String formatSpan(long millis, boolean withHours) {
        return formatElapsed(millis, withHours);
    }

    public static String formatShort(long millis, boolean withHours) {
        return formatElapsed(millis, withHours);
    }

    /** Time left of a playing clip, "m:ss". */
    public static String formatTime(int millis) {
        // The int is widened to long; an int holds up to about 24.8 days of milliseconds.
        return formatDuration((long) millis);
    }

    public static String formatMillis(long millis) {
        return formatDuration(millis);
    }

    /** Clock time of a moment, in the device's 12/24-hour format. */
    public static String formatTime(Context context, long timeMillis) {
        // getTimeFormat follows the device's 24-hour setting and locale, giving for example 14:05
        // or 2:05 PM.
        return DateFormat.getTimeFormat(context).format(new Date(timeMillis));
    }

    /**
     * "5 minutes ago" and the like. A value under one year is an age in milliseconds (the fixed
     * samples of preview and screenshot modes); anything larger is a moment in epoch milliseconds.
     */
    public static String formatRelative(Context context, long timeOrAge) {
        long now = System.currentTimeMillis();
        // The cut-off is 31,536,000,000 ms. For example, 300,000 is treated as an age and becomes
        // now minus five minutes, while a real timestamp is far above the cut-off.
        long time = timeOrAge < 365L * DateUtils.DAY_IN_MILLIS ? now - timeOrAge : timeOrAge;
        // With MINUTE_IN_MILLIS as the minimum resolution, spans shorter than a minute are not
        // shown in seconds.
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static String formatTimeAgo(Context context, long timeOrAge) {
        return formatRelative(context, timeOrAge);
    }

    /** Calendar days from date to today: 0 today, 1 yesterday; negative for a future day. */
    public static long daysAgo(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Both dates are moved to local midnight so only calendar days count: 23:59 yesterday and
        // 00:01 today are one day apart.
        then.set(Calendar.HOUR_OF_DAY, 0);
        then.set(Calendar.MINUTE, 0);
        then.set(Calendar.SECOND, 0);
        then.set(Calendar.MILLISECOND, 0);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Rounding instead of truncating absorbs the 23- and 25-hour days at daylight saving
        // changes: 23 h / 24 h = 0.96, which rounds to 1.
        return Math.round((today.getTimeInMillis() - then.getTimeInMillis()) / (double) DateUtils.DAY_IN_MILLIS);
    }

    // ---- activity log ----

    /** All monitorings, newest first. */
    public static List loadActivityLog() {
        // Empty property and condition arrays mean no column list and no filter. The false passed
        // to orderBy gives the descending date order, and queryList runs the query and returns a
        // raw List.
        SelectQuery select = new SelectQuery(new SelectableProperty[0]);
        WhereClause where = new WhereClause(new FromClause(select, Monitoring.class), new SqlCondition[0]);
        where.orderBy(MonitoringAdapter.dateProperty, false);
        return where.queryList();
    }

    public static List loadEntries() {
        return loadActivityLog();
    }

    public static List getActivityEntries() {
        return loadActivityLog();
    }

    // ---- pending intents ----

    /** Adds FLAG_IMMUTABLE, which API 31+ requires on every PendingIntent. */
    public static int pendingFlags(int flags) {
        // FLAG_IMMUTABLE exists from API 23, so older releases get the flags back unchanged.
        // Otherwise FLAG_UPDATE_CURRENT, for example, comes back as FLAG_UPDATE_CURRENT |
        // FLAG_IMMUTABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    public static int pendingIntentFlags(int flags) {
        return pendingFlags(flags);
    }

    // ---- crash reports and logs (Crashlytics) ----

    public static void logException(Throwable throwable) {
        Log.w("TimeFormatter", "logged", throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public static void logError(Throwable throwable) {
        logException(throwable);
    }

    public static void reportError(Throwable throwable) {
        logException(throwable);
    }

    /** A breadcrumb line in the crash report, e.g. ("startForegroundServiceFrom", caller). */
    public static void logEvent(String key, String value) {
        // The same "key: value" line goes to the Crashlytics log, which is attached to the next
        // crash report, and to LogBuffer.
        FirebaseCrashlytics.getInstance().log(key + ": " + value);
        logs.LogBuffer.add(key + ": " + value);
    }

    public static void log(String key, String value) {
        logEvent(key, value);
    }

    /** Pushes buffered log output out before the process dies. */
    public static void flush() {
        // Only the standard output and error streams are flushed.
        System.out.flush();
        System.err.flush();
    }

    // ---- sounds ----

    /** Plays a raw sound once; the player is released when it ends. */
    public static void playSound(Context context, int rawResId) {
        MediaPlayer player = MediaPlayer.create(context, rawResId);
        // create returns null when the resource cannot be prepared, and then nothing plays.
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // No reference to the player is kept, so this listener is the only place that
                // frees it.
                mp.release();
            }
        });
        player.start();
    }

    public static void playRaw(Context context, int rawResId) {
        playSound(context, rawResId);
    }

    // ---- screen transitions ----

    private static void fade(Activity activity) {
        // overridePendingTransition takes effect only when called right after startActivity or
        // finish, so every method here must be called at that point.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void setTransitionIn(Activity activity) {
        fade(activity);
    }

    public static void setTransitionOut(Activity activity) {
        fade(activity);
    }

    public static void applyTransition(Activity activity) {
        fade(activity);
    }

    public static void animateTransition(Activity activity) {
        fade(activity);
    }

    public static void afterStartActivity(Activity activity) {
        fade(activity);
    }

    public static void onSettingsOpened(Activity activity) {
        fade(activity);
    }

    /** Records a resumed screen that does not extend BaseActivity for the scheduler. */
    public static void update(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            // A screen that is not an AppCompatActivity leaves currentActivity as it was, but
            // still marks the app as in the foreground and not backgrounded.
            MonitorScheduler.currentActivity = (AppCompatActivity) activity;
        }
        MonitorScheduler.inForeground = true;
        MonitorScheduler.backgrounded = false;
    }

    /** Shows the view with that id in the activity's layout. */
    public static void showInContainer(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        // A missing view is ignored, so an id that is not in this layout does nothing.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void applyToLayout(Activity activity, int viewId) {
        showInContainer(activity, viewId);
    }

    // ---- TLS ----

    /** The system's X.509 trust manager (the platform's trusted CAs). */
    public static X509TrustManager createTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default CA store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            // Checked failures are rethrown as IllegalStateException, so callers need no try block
            // but can still get an unchecked failure.
            throw new IllegalStateException("No X509TrustManager");
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new IllegalStateException(e);
        }
    }

    public static TrustManager[] createTrustManagers() {
        return new TrustManager[]{createTrustManager()};
    }

    public static SSLContext createSslContext(X509TrustManager trustManager) {
        return createSslContext(new TrustManager[]{trustManager});
    }

    public static SSLContext createSslContext(TrustManager[] trustManagers) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate, and a null SecureRandom lets the
            // provider choose its default source.
            context.init(null, trustManagers, null);
            return context;
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            throw new IllegalStateException(e);
        }
    }
}
