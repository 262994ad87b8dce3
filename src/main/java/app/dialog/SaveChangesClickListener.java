/*
 * Handles the save-changes prompt by acting on the VoiceCommandAddFragment that the dialog's
 * callback targets. Discard (mode 0) closes that fragment. Save (any other mode) stores the
 * command first and then closes it. Both clear its isShowingYesNoDialog flag.
 */
package app.dialog;

import android.content.DialogInterface;
import android.media.MediaRecorder;

import app.callbacks.DispatchCallback;
import app.voicecommands.VoiceCommandAddFragment;

public final class SaveChangesClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final SaveChangesDialogFragment fragment;

    // mode 0: discard; 1: save
    public SaveChangesClickListener(SaveChangesDialogFragment saveChangesDialogFragment, int mode) {
        this.mode = mode;
        this.fragment = saveChangesDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {

            case 0:
                // With a null callback the button does nothing beyond the AlertDialog's own
                // dismissal.
                DispatchCallback handler = fragment.callback;
                if (handler != null) {
                    // The cast requires the callback's target to be a VoiceCommandAddFragment.
                    VoiceCommandAddFragment addFragment = (VoiceCommandAddFragment) handler.target;
                    addFragment.dismiss();
                    addFragment.isShowingYesNoDialog = false;
                }
                return;

            default:
                DispatchCallback handler2 = fragment.callback;
                if (handler2 != null) {
                    VoiceCommandAddFragment addFragment2 = (VoiceCommandAddFragment) handler2.target;

                    MediaRecorder recorder = VoiceCommandAddFragment.recorder;
                    // Saving runs before dismiss, while the fragment is still open.
                    addFragment2.saveCommand();
                    addFragment2.dismiss();
                    addFragment2.isShowingYesNoDialog = false;
                }
        }

    }
}
