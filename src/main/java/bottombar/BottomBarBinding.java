/*
 * Wraps a LicenseChecker. checkLicense builds it on first use from the context and the ANDROID_ID
 * string, then runs checkAccess; refresh repeats the check with the same checker and callback.
 */
package bottombar;

import android.content.Context;
import android.provider.Settings;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * The app's Google Play licence check: asks the licence server about this install and reports
 * the answer (allow, dontAllow or applicationError) to the callback.
 */
public final class BottomBarBinding {

    public final Context context;
    public final LicenseCheckerCallback callback;
    public LicenseChecker checker;

    public BottomBarBinding(Context context, LicenseCheckerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Starts a licence check; the checker is built on first use. */
    public final void checkLicense() {
        if (checker == null) {
            // ANDROID_ID is read only when the checker is first built, so later checks reuse that
            // value.
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            checker = new LicenseChecker(context, deviceId);
        }
        // The result arrives later through callback, not as a return value.
        checker.checkAccess(callback);
    }

    /** Checks the licence again (after READ_PHONE_STATE was granted, or on the first connect). */
    public final void refresh() {
        checkLicense();
    }
}
