/*
 * Dialog button handler whose type picks the action: types 0 and 2 dismiss the dialog, and any
 * other type does nothing, leaving the dialog open.
 */
package app.ui.screens;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final int type;

    public DialogButtonListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0: {
                dialog.dismiss();
                break;
            }
            case 2: {
                dialog.dismiss();
                break;
            }
            default:
                break;
        }
    }
}
