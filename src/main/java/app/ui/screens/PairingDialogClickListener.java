/*
 * Button handler for the pairing prompt on the device-selection screen; the dialog's e field holds
 * the PSSelectDeviceActivity. Type 0 opens ParentPairingWizardFragment with the selected device's
 * pairing code, or just closes the prompt when nothing is selected. Any other type clears the
 * selection and shows the pair snackbar again.
 */
package app.ui.screens;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.c_2;
import androidx.fragment.app.FragmentManager;

import com.eldalix.android.obvera3g.activity.PSSelectDeviceActivity;

import nearby.DeviceEntry;
import app.wizard.ParentPairingWizardFragment;

public final class PairingDialogClickListener implements DialogInterface.OnClickListener {

    public final int type;
    public final c_2 dialog;

    public PairingDialogClickListener(c_2 dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0: {
                PSSelectDeviceActivity activity = (PSSelectDeviceActivity) this.dialog.e;
                // With no selected device there is no code to pass on, so the prompt only closes.
                if (activity.selectedDevice == null) {
                    dialog.dismiss();
                } else {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    DeviceEntry device = activity.selectedDevice;
                    String pairingCode = device.pairingCode;
                    ParentPairingWizardFragment wizardFragment = new ParentPairingWizardFragment();
                    Bundle args = new Bundle();
                    // The wizard has to read this exact key, "paringCode", for the code to reach
                    // it.
                    args.putString("paringCode", pairingCode);
                    wizardFragment.setArguments(args);
                    // When the wizard closes, DialogDismissListener type 0 clears the selection
                    // and shows the snackbar again, which is the same end state as the other
                    // branch here.
                    wizardFragment.dismissListener = new DialogDismissListener(this.dialog, 0);
                    wizardFragment.show(fragmentManager, "pairingWizard");
                    dialog.dismiss();
                }
                break;
            }
            default: {
                PSSelectDeviceActivity activity = (PSSelectDeviceActivity) this.dialog.e;
                activity.selectedDevice = null;
                activity.showPairSnackbar();
                break;
            }
        }
    }
}
