/*
 * Shows a short toast on the given activity about a remote settings update. Mode 0 shows the
 * remote_settings_cannot_update string, and any other mode shows remote_settings_updated. The
 * holder's secondary field must be the RemoteSettingsFragment that supplies the string, and no
 * toast appears once that fragment is no longer added.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import app.scan.ControlHolder;

import com.eldalix.android.obvera3g.trial.R;

public final class ToastRunnable implements Runnable {
    public final int mode;

    /**
     * The mode decides which message run shows, and the holder is read only when run executes, not
     * at construction.
     */
    public ToastRunnable(ControlHolder controlHolder, Activity activity, int mode) {
        this.mode = mode;
        this.holder = controlHolder;
        this.activity = activity;
    }

    public final Activity activity;
    public final ControlHolder holder;

    @Override
    public final void run() {
        int mode = this.mode;
        Activity activity = this.activity;
        ControlHolder controlHolder = this.holder;
        switch (mode) {
            case 0:
                // The isAdded check guards getString, which throws once the fragment is detached.
                if (((RemoteSettingsFragment) controlHolder.secondary).isAdded()) {
                    Toast.makeText(activity, ((RemoteSettingsFragment) controlHolder.secondary).getString(R.string.remote_settings_cannot_update), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            default:
                if (((RemoteSettingsFragment) controlHolder.secondary).isAdded()) {
                    Toast.makeText(activity, ((RemoteSettingsFragment) controlHolder.secondary).getString(R.string.remote_settings_updated), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
        }
    }
}
