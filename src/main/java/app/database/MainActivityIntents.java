/*
 * Static helpers with no shared state: they build and fire the intent back to MainActivity,
 * forward a log entry, hex-encode bytes and wrap a drawable for tinting.
 */
package app.database;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

import com.eldalix.android.obvera3g.activity.MainActivity;

import database.DatabaseLog;
import dbconfig.LogLevel;

/**
 * Small static helpers that the shrunk build kept together: the intent back to the main screen,
 * database logging and a few value helpers.
 */
public final class MainActivityIntents {
    /**
     * The class has only static members and is never instantiated.
     */
    private MainActivityIntents() {
    }

    /** An explicit intent for MainActivity, the parent of every other screen. */
    public static Intent createMainIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /** Brings back the main screen, closing the screens above it, and closes this one. */
    public static void goHome(Activity activity) {
        Intent intent = createMainIntent(activity);
        // CLEAR_TOP closes the activities stacked above an existing MainActivity instead of adding
        // a second copy; finish then also ends the calling activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Logs through the database layer's log. */
    public static void logError(LogLevel level, String message, Throwable throwable) {
        DatabaseLog.log(level, message, throwable);
    }

    /** The bytes as lower-case hex digits. */
    public static StringBuilder toStringBuilder(byte[] bytes) {
        // Two hex digits per byte.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The shift sign-extends negative bytes and the masks keep only four bits, so (byte)
            // 0xA5 gives "a5"; forDigit returns lower-case letters.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb;
    }

    /** A drawable that can be tinted on every API level. */
    public static Drawable wrapDrawable(Drawable drawable) {
        return DrawableCompat.wrap(drawable);
    }
}
