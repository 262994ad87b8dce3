/*
 * Runs on the UI thread and shows an error dialog on the device-selection screen, choosing its
 * message and the button's follow-up from the failure code. target must be a DeviceSelectHelper,
 * or the cast fails.
 */
package tasks;

import androidx.appcompat.app.AlertDialog;

import com.eldalix.android.obvera3g.activity.PSSelectDeviceActivity;
import com.eldalix.android.obvera3g.trial.R;

import app.ui.screens.DeviceSelectClickListener;
import app.ui.screens.DeviceSelectHelper;

/**
 * A task run on the UI thread. kind 2: the start of monitoring on PSSelectDeviceActivity failed
 * (DeviceSelectHelper.postDelayedUpdate); code tells why: -1 the baby station has no audio, -2 it
 * did not answer in time, anything else (-3 the audio output did not start, -100 an error reply)
 * a general failure. An error dialog is shown; its button (DeviceSelectClickListener with the
 * same 0/1/2 order) goes back to searching and lists the stations again.
 */
public final class UiTask implements Runnable {
    public final int code;
    public final int kind;
    public final Object target;

    public UiTask(int code, int kind, Object target) {
        this.code = code;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        DeviceSelectHelper helper = (DeviceSelectHelper) target;
        PSSelectDeviceActivity activity = helper.activity;
        // An activity that is finishing can no longer show a dialog, so nothing is shown then.
        if (activity.isFinishing()) {
            return;
        }
        int message;
        int type;
        // Example: code -3 falls through to the last branch and gives the general message with
        // type 2, as does any code other than -1 and -2.
        if (code == -1) {
            message = R.string.ps_start_error_no_audio;
            type = 0;
        } else if (code == -2) {
            message = R.string.ps_start_error_timeout;
            type = 1;
        } else {
            message = R.string.ps_start_error_failed;
            type = 2;
        }
        // The dialog cannot be cancelled, so the only way out is the button, and its listener
        // always runs.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.ps_start_error_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DeviceSelectClickListener(helper, type))
                .show();
    }
}
