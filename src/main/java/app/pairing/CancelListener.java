/*
 * Maps a Back-key cancel on a pairing dialog to that dialog's refusing or closing action, so
 * cancelling acts like the matching button.
 */
package app.pairing;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import app.transport.tasks.TransportTask;
import app.wizard.CodeDialogClickListener;
import app.wizard.CodeFullyEnteredListener;

/**
 * Back on a pairing dialog. 2: the baby station's confirmation (target = TransportTask) counts
 * as a refusal. 3: the parent's "request rejected" question (target = CodeFullyEnteredListener)
 * counts as its cancel button. 4: the pairing wizard dialog (target = ParentPairingWizardFragment) is
 * closed.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final Object target;
    public final int kind;

    public CancelListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Each kind casts target to a different type, so a target that does not match its kind
        // throws ClassCastException.
        switch (kind) {
            case 2:
                ((TransportTask) target).handleResult(false);
                break;
            case 4:
                ((DialogFragment) target).dismissAllowingStateLoss();
                break;
            default:
                // Kinds other than 2 and 4 replay a negative-button click through a kind-1
                // CodeDialogClickListener on the same dialog.
                new CodeDialogClickListener((CodeFullyEnteredListener) target, 1).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                break;
        }
    }
}
