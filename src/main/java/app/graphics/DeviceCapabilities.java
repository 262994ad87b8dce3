/*
 * Static helpers in two groups. The first asks the ConnectivityManager about the active network;
 * both checks return false when the manager or active network is missing. The second paints status
 * images onto a caller's Canvas inside the given frame, using colours read through the application
 * context. Each drawing call makes its own Paint, so nothing is shared between calls.
 */
package app.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.trial.R;

/**
 * Device state checks and the status backgrounds drawn into notification images.
 */
public final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /** Whether an active network connection exists. */
    public static boolean hasConnectivity(Context context) {
        // A missing service counts as no connection rather than an error.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the active network connection is Wi-Fi. */
    public static boolean isOnWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Wi-Fi only when the active network is connected and its type is Wi-Fi; a connected
        // mobile network returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Whether this device may stream video at the higher (Wi-Fi) quality a viewer asks for: only
     * while it is on Wi-Fi, otherwise the mobile-network quality applies.
     */
    public static boolean allowsHighQuality(Context context) {
        return isOnWifi(context);
    }

    /** Round background of the "baby awake" status image (warning colour). */
    public static void drawAwakeBackground(Canvas canvas, RectF frame) {
        // Colours are read through the application context, so no Activity is needed to draw.
        drawRound(canvas, frame, ContextCompat.getColor(MyApp.appContext, R.color.notification_warning));
    }

    /** Round background of the "baby sleeping" status image (parent station colour). */
    public static void drawSleepBackground(Canvas canvas, RectF frame) {
        drawRound(canvas, frame, ContextCompat.getColor(MyApp.appContext, R.color.parent_station_primary_dark));
    }

    /**
     * Fills the largest oval that fits the frame; a square frame gives a circle.
     */
    private static void drawRound(Canvas canvas, RectF frame, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawOval(frame, paint);
    }

    /** Device-layout picture of an awake baby (PaintCodeBabyView when FlagConstants.DEVICE_LAYOUT). */
    public static void drawAwake(Canvas canvas, RectF frame) {
        // Draws only the round background; no baby picture is drawn on top of it.
        drawAwakeBackground(canvas, frame);
    }

    /** Device-layout picture of a sleeping baby. */
    public static void drawSleeping(Canvas canvas, RectF frame) {
        drawSleepBackground(canvas, frame);
    }

    /**
     * Device-layout "Zzz": step letters (0..3), each larger and higher than the one before, from the
     * lower left to the upper right of frame.
     */
    public static void drawZzz(Canvas canvas, RectF frame, int step) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(MyApp.appContext, R.color.parent_station_primary_dark));
        paint.setFakeBoldText(true);
        // At most three letters are drawn, and a step of zero or below draws nothing.
        int count = Math.min(3, step);
        for (int i = 0; i < count; i++) {
            // Each letter is 15% of the frame height larger than the one before and moves 30% of
            // the width to the right. For a frame from 0 to 100 on both axes, letter 0 has size 30
            // at (10, 95) and letter 1 has size 45 at (40, 70).
            float size = frame.height() * (0.3f + 0.15f * i);
            paint.setTextSize(size);
            float x = frame.left + frame.width() * (0.1f + 0.3f * i);
            float y = frame.bottom - frame.height() * (0.25f * i) - frame.height() * 0.05f;
            canvas.drawText("z", x, y, paint);
        }
    }
}
