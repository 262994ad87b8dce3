// Stand-in for the Google Play Licensing library (LVL, com.google.android.vending.licensing),
// which is not served here.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
