/*
 * Handles clicks in a single View.OnClickListener, where d picks what a click on owner e does. It
 * can ask for pairing confirmation, dismiss a dialog, post an analytics event or hand the click to
 * a license restore listener. Each case casts e to the type it needs, so the owner passed in must
 * match the kind. Kinds without a case ignore the click.
 */
package androidx.appcompat.app;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.eldalix.android.obvera3g.activity.PSSelectDeviceActivity;
import com.eldalix.android.obvera3g.fragment.dialog.LicenseResultCallback;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.trial.R;

import app.monitor2.Analytics;
import app.ui.screens.PairingDialogClickListener;
import res.LicenseRestoreClickListener;

/**
 * App class that R8 merged into the androidx.appcompat.app package: click listeners, chosen by
 * kind; e = the owner. Kind 8: the "Pair" action of PSSelectDeviceActivity's snackbar asks
 * whether to pair with the selected nearby device; yes opens the pairing wizard, no clears the
 * selection (PairingDialogClickListener). Kinds 1, 2, 6, 9, 10, 11, 13: up navigation (or a tap
 * outside) closes the dialog e. Kind 12: a tap on the Baby Station screen (BSAwakeDisplayOnClick).
 * Kind 14: the restore button of the not-licensed dialog's not-valid page.
 */
public final class c_2 implements View.OnClickListener {
    public final int d;
    public final Object e;

    public c_2(Object owner, int kind) {
        this.d = kind;
        this.e = owner;
    }

    @Override
    public void onClick(View v) {
        switch (d) {
            case 8: {
                PSSelectDeviceActivity activity = (PSSelectDeviceActivity) e;
                // With no selection, or an activity that is finishing, the click opens nothing.
                if (activity.selectedDevice == null || activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.button_pair)
                        .setMessage(activity.getString(R.string.nearby_devices_pair_question, activity.selectedDevice.name))
                        .setPositiveButton(R.string.button_yes, new PairingDialogClickListener(this, 0))
                        .setNegativeButton(R.string.button_no, new PairingDialogClickListener(this, 1))
                        .show();
                return;
            }
            case 1:
            case 2:
            case 6:
            case 9:
            case 10:
            case 11:
            case 13:
                ((DialogFragment) e).dismiss();
                return;
            case 12:
                // Each tap posts a new event object to Analytics.tracker.
                Analytics.tracker.post(new BusEvents.BSAwakeDisplayOnClick());
                return;
            case 14:
                // Each click builds a new restore listener and passes it the same view.
                new LicenseRestoreClickListener(0, 0, (LicenseResultCallback) e).onClick(v);
                return;
        }
    }
}
