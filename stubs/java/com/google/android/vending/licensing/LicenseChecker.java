// Stand-in for the Google Play Licensing library (LVL). The Play licence server cannot be reached
// here, so every check answers "not licensed" (dontAllow with Policy.NOT_LICENSED). There is no
// way to make it answer otherwise.
package com.google.android.vending.licensing;

import android.content.Context;

public final class LicenseChecker {

    /**
     * Ignores the key; the real LVL checker rejects an invalid one.
     */
    public LicenseChecker(Context context, String publicKey) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }
}
