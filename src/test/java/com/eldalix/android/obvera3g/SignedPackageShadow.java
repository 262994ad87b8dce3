/*
 * Wraps the package manager's getPackageInfo: Robolectric's own answer is fetched first, and only
 * its empty signature and install time fields are filled before it is returned.
 */
package com.eldalix.android.obvera3g;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The device: an installed app always has its signing certificate and its install time, which
 * Robolectric's package manager leaves out (its install time is 0, 1970). This shadow hands out a
 * fixed test certificate when GET_SIGNATURES is asked, and the start of this run as install time.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class SignedPackageShadow extends ShadowApplicationPackageManager {
    /**
     * Taken once when the class loads, so every lookup in a run reports the same install time.
     */
    static final long INSTALLED = System.currentTimeMillis();

    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        // Filled only when signatures were asked for and none are set, so a package given its own
        // signatures keeps them.
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null) {
            info.signatures = new Signature[] {new Signature("3082010a0282010100c0ffee")};
        }
        // A non-zero install time set by a test is left as it is.
        if (info.firstInstallTime == 0) {
            info.firstInstallTime = INSTALLED;
        }
        return info;
    }
}
