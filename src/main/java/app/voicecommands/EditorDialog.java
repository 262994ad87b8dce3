/*
 * Dialog for the voice command editor whose back key mirrors the close button: with the save
 * button enabled it shows the fragment's save-changes prompt, otherwise it dismisses at once.
 */
package app.voicecommands;

import android.app.Dialog;

import com.eldalix.android.obvera3g.trial.R;

public final class EditorDialog extends Dialog {
    public final VoiceCommandAddFragment fragment;

    public EditorDialog(VoiceCommandAddFragment fragment, android.content.Context activity) {
        super(activity, R.style.Theme_Babystationtheme);
        this.fragment = fragment;
    }

    @Override // android.app.Dialog
    public final void onBackPressed() {
        if (this.fragment.binding.saveButton.isEnabled()) {
            this.fragment.showSaveChangesDialog();
        } else {
            dismiss();
        }
    }
}
