package androidx.appcompat.app;

import android.view.View;

import com.eldalix.android.obvera3g.activity.PSSelectDeviceActivity;
import com.eldalix.android.obvera3g.trial.R;

import app.ui.screens.PairingDialogClickListener;

/**
 * App class that R8 merged into the androidx.appcompat.app package: click listeners, chosen by
 * kind; e = the owner. Kind 8: the "Pair" action of PSSelectDeviceActivity's snackbar asks
 * whether to pair with the selected nearby device; yes opens the pairing wizard, no clears the
 * selection (PairingDialogClickListener).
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
        }
    }
}
