/*
 * Dialog click listener that dismisses the dialog whichever button was pressed; kind is stored for
 * callers and never read by onClick.
 */
package app.ui.screens;

import android.content.DialogInterface;

/**
 * A dialog button that only closes its dialog (kind 1: "no" of the Baby Station's stop question).
 */
public final class DismissListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
