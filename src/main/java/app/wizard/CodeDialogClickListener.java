/*
 * Handles a dialog button for the parent station code step and acts on the
 * ParentStationCodeFragment reached through a CodeFullyEnteredListener.
 */
package app.wizard;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

public final class CodeDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Action 0 clicks send again and dismisses the dialog; any other value backs out of the
     * attempt.
     */
    public final int action;
    public final CodeFullyEnteredListener listener;

    public CodeDialogClickListener(CodeFullyEnteredListener listener, int action) {
        this.action = action;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (action) {
            case 0:
                listener.fragment.sendButton.performClick();
                dialogInterface.dismiss();
                return;
            default:
                ParentStationCodeFragment fragment = listener.fragment;
                // Without a "paringCode" argument the code was typed by hand, so the entry form
                // comes back for editing. When the code came in arguments, the whole wizard is
                // dismissed, which requires the parent fragment to be a DialogFragment.
                if (fragment.getArguments() == null || fragment.getArguments().getString("paringCode") == null) {
                    ParentStationCodeFragment.showCodeEntry(fragment);
                    return;
                } else {
                    ((DialogFragment) fragment.getParentFragment()).dismiss();
                    return;
                }
        }
    }
}
