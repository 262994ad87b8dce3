/*
 * Receives license-check results and main-menu actions on behalf of MainActivity. Menu position 1
 * opens the help topics and records a menu_press event. Position 2 shows the recommend dialog, and
 * any other position does nothing.
 */
package app.ui.screens;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.eldalix.android.obvera3g.activity.MainActivity;

import app.dialog.HelpTopicsFragment;
import app.dispatch.Analytics;
import app.util.DeviceUtils;
import res.LicenseListener;

public final class LicenseResultCallback implements LicenseListener, LicenseCheckerCallback {

    public final MainActivity activity;

    public LicenseResultCallback(MainActivity gonner) {
        this.activity = gonner;
    }

    @Override
    public final void allow(int reason) {
        activity.isFinishing();
    }

    @Override
    public final void applicationError(int errorCode) {
        activity.isFinishing();
    }

    @Override
    public final void dontAllow(int reason) {
        activity.isFinishing();
    }

    @Override
    public final void onMenuAction(int position) {
        switch (position) {
            case 1:
                // The help fragment's tag, main_help, is the same label that is sent with the
                // analytics event.
                new HelpTopicsFragment().show(activity.getSupportFragmentManager(), "main_help");

                Analytics.trackEvent("menu_press", "main_help");
                break;
            case 2:
                int requestCode = MainActivity.DEFAULT_STATE;
                // Like the help dialog, this one is shown through MainActivity's support fragment
                // manager.
                DeviceUtils.showRecommendDialog(activity.getSupportFragmentManager());
                break;
        }
    }
}
