/*
 * One dismiss listener shared by three dialogs: type chooses the action and target holds the
 * object it acts on. Type 0 expects a c_2 whose e field is the device-selection activity; it
 * clears the selected device and shows the pair snackbar again. Type 1 expects a
 * PermissionListDialog and advances the permission flow. Any other type expects a
 * ParentStationFragment; it unlocks orientation and may show the microphone dialog. A target of
 * the wrong class makes the cast throw ClassCastException.
 */
package app.ui.screens;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.c_2;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.activity.PSSelectDeviceActivity;
import com.eldalix.android.obvera3g.fragment.parentstation.ParentStationFragment;

import androidx.core.content.ContextCompat;
import app.dialog.PermissionListDialog;
import app.util.TimeFormatter;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final int type;
    /**
     * Declared as Object because its class depends on type; each branch of onDismiss casts it for
     * itself.
     */
    public final Object target;

    public DialogDismissListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (type) {
            case 0: {
                PSSelectDeviceActivity activity = (PSSelectDeviceActivity) ((c_2) target).e;
                activity.selectedDevice = null;
                activity.showPairSnackbar();
                break;
            }

            case 1: {
                PermissionListDialog instance = (PermissionListDialog) target;

                Context context = instance.getActivity();
                // A dialog that is no longer attached to an activity does nothing on dismiss.
                if (context != null) {
                    // While a permission is missing, the next one is requested only when
                    // the microphone is granted; otherwise the dialog closes. With none missing, the
                    // main screen opens.
                    if (PermissionListDialog.isPermissionMissing(MyApp.appContext)) {
                        if (!TimeFormatter.hasMicrophonePermission(MyApp.appContext)) {
                            instance.dismiss();
                        } else {
                            instance.requestNextPermission();
                        }
                    } else {
                        instance.launchMainScreen();
                    }
                }
                break;
            }

            default: {
                ParentStationFragment instance = (ParentStationFragment) target;
                int initialFlag = ParentStationFragment.initialFlag;
                Activity activity = instance.getActivity();
                // Nothing runs once the fragment has left its activity.
                if (activity != null) {
                    // Lets the screen rotate freely again after the dialog is gone.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                    // The microphone dialog appears only when RECORD_AUDIO is already granted.
                    if (ContextCompat.checkSelfPermission(instance.getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        instance.showMicrophoneDialog();
                    }
                }
                break;
            }
        }
    }
}
