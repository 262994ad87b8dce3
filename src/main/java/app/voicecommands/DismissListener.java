/*
 * Handles dismissal of dialogs shown over the voice command dialog, with the behaviour chosen by
 * type.
 */
package app.voicecommands;

import android.content.DialogInterface;

import androidx.core.content.ContextCompat;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int type;
    public final VoiceCommandDialog fragment;

    public DismissListener(VoiceCommandDialog fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        VoiceCommandDialog fragment = this.fragment;
        switch (type) {
            case 0:
                // Type 0 resumes listening only if microphone permission is now granted; 0 is
                // PackageManager.PERMISSION_GRANTED.
                if (ContextCompat.checkSelfPermission(fragment.requireActivity(), "android.permission.RECORD_AUDIO") == 0) {
                    fragment.toggleListening();
                }
                return;
            case 1:
                // Type 1 and every other type clear the flag that prevents a second error dialog
                // from being queued.
                fragment.showingErrorDialog = false;
                return;
            default:
                fragment.showingErrorDialog = false;
                return;
        }
    }
}
