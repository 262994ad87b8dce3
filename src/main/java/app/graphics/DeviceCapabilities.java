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
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Round background of the "baby awake" status image (warning colour). */
    public static void drawAwakeBackground(Canvas canvas, RectF frame) {
        drawRound(canvas, frame, ContextCompat.getColor(MyApp.appContext, R.color.notification_warning));
    }

    /** Round background of the "baby sleeping" status image (parent station colour). */
    public static void drawSleepBackground(Canvas canvas, RectF frame) {
        drawRound(canvas, frame, ContextCompat.getColor(MyApp.appContext, R.color.parent_station_primary_dark));
    }

    private static void drawRound(Canvas canvas, RectF frame, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawOval(frame, paint);
    }
}
