/*
 * Static wrappers around the FirebaseCrashlytics singleton. The private constructor keeps the
 * class from being instantiated.
 */
package crashreport;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Crash reporting set-up (Crashlytics).
 */
public final class CrashReporter {

    private CrashReporter() {
    }

    /** Turns crash collection on or off for this process. */
    public static void init(Context context, boolean enabled) {
        // Crashlytics keeps this choice across later launches until it is set again.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
    }

    /** Reports a non-fatal error. */
    public static void report(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
