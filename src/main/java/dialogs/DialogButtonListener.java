/*
 * Casts target to a KeyEventHandler, closes the dialog, lets the handler's fragment complete the
 * stop, then finishes the fragment's activity.
 */
package dialogs;

import android.content.DialogInterface;

import app.camera.preview.KeyEventHandler;

/**
 * Button of a Baby Station dialog. Kind 2 is "yes" of the stop-monitoring question asked on Back
 * (target a KeyEventHandler): the station stops and the screen closes.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogButtonListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        KeyEventHandler handler = (KeyEventHandler) this.target;
        // Dismissed first, so the dialog is gone before the stop runs and the activity finishes.
        dialog.dismiss();
        handler.fragment.onCompleted();
        // getActivity() is null for a fragment that is no longer attached. In that case the stop
        // still runs and no activity is finished.
        if (handler.fragment.getActivity() != null) {
            handler.fragment.getActivity().finish();
        }
    }
}
