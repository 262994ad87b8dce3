/*
 * Receives the license checker's three outcomes and hands each one to DialogNotLicensedFragment by
 * posting a runnable on its handler, so the fragment handles it on its own thread rather than the
 * checker's. applicationError and dontAllow share LicenseStatusRunnable, passing the response code
 * with selector 0 or 1. allow drops its code.
 */
package com.eldalix.android.obvera3g.fragment.dialog;

import androidx.activity.b_2;

import com.google.android.vending.licensing.LicenseCheckerCallback;

import app.dialog.LicenseStatusRunnable;

public final class LicenseResultCallback implements LicenseCheckerCallback {
    public final DialogNotLicensedFragment dialogFragment;

    public LicenseResultCallback(DialogNotLicensedFragment dialogNotLicensedFragment) {
        this.dialogFragment = dialogNotLicensedFragment;
    }

    @Override
    public final void allow(int i) {
        this.dialogFragment.handler.post(new b_2(this, 24));
    }

    @Override
    public final void applicationError(int i) {
        this.dialogFragment.handler.post(new LicenseStatusRunnable(this, i, 0));
    }

    @Override
    public final void dontAllow(int i) {
        this.dialogFragment.handler.post(new LicenseStatusRunnable(this, i, 1));
    }
}
