package app.ui;

import android.content.DialogInterface;
import android.view.ActionMode;

/**
 * Negative-button handler; ends the action mode the same way the cancel path does.
 */
public final class ActionModeDismissListener implements DialogInterface.OnClickListener {

    public final ActionMode mode;

    public ActionModeDismissListener(ActionMode mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.mode.finish();
    }
}
