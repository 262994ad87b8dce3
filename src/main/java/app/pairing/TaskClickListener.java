/*
 * Turns a click on the confirmation into a TransportTask result and then closes the dialog.
 */
package app.pairing;

import android.content.DialogInterface;

import app.transport.tasks.TransportTask;

/**
 * Buttons of the baby station's pairing confirmation: 0 = yes (accept), 1 = cancel (refuse).
 */
public final class TaskClickListener implements DialogInterface.OnClickListener {
    public final TransportTask task;
    public final int kind;

    public TaskClickListener(TransportTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                task.handleResult(true);
                break;
            // Every kind except 0 refuses, and which is ignored, so kind alone picks the answer.
            default:
                task.handleResult(false);
                break;
        }
        // The dialog is dismissed after every result and never stays open after a click.
        dialog.dismiss();
    }
}
