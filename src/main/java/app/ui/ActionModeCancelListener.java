/*
 * Ends the given action mode when the dialog it is attached to is cancelled, for example with the
 * back key.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.ActionMode;

public final class ActionModeCancelListener implements DialogInterface.OnCancelListener {

    public final ActionMode mode;

    public ActionModeCancelListener(ActionMode mode) {
        this.mode = mode;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        mode.finish();
    }
}
