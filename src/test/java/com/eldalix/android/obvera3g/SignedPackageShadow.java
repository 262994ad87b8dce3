package com.eldalix.android.obvera3g;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The device: an installed app always has its signing certificate, which Robolectric's package
 * manager leaves out. This shadow hands out a fixed test certificate when GET_SIGNATURES is asked.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class SignedPackageShadow extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null) {
            info.signatures = new Signature[] {new Signature("3082010a0282010100c0ffee")};
        }
        return info;
    }
}
