/*
 * Ignores dialog cancellation; the kind argument is not kept.
 */
package app.wizard;

import android.content.DialogInterface;

public final class NoOpCancelListener implements DialogInterface.OnCancelListener {

    public NoOpCancelListener(int kind) {
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
