/*
 * Runnable that returns a ParentStationCodeFragment to code entry and then shows one of two alert
 * dialogs, chosen by kind. The fragment is reached through the dispatcher's e field, which must
 * hold a PairingPresenceHandler whose listener is set. Kind 0 shows the wrong-code dialog with
 * title and text; every other value shows an untitled no-internet dialog. Both branches show
 * nothing when the fragment has no activity or its activity is finishing.
 */
package app.pairing;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.d_2;

import com.eldalix.android.obvera3g.trial.R;

import app.ui.screens.DialogButtonListener;
import app.wizard.NoOpCancelListener;
import app.wizard.ParentStationCodeFragment;

public final class ErrorDialogTask implements Runnable {
    /**
     * Only 0 selects the wrong-code dialog; any other value, negative ones included, selects the
     * connection dialog.
     */
    public final int kind;
    public final d_2 owner;

    public ErrorDialogTask(d_2 commandDispatcher, int kind) {
        this.kind = kind;
        this.owner = commandDispatcher;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        d_2 dispatcher = this.owner;
        switch (kind) {
            case 0:
                // The cast fails with ClassCastException if the dispatcher's e is not a
                // PairingPresenceHandler, and a null listener fails here with
                // NullPointerException.
                final ParentStationCodeFragment fragment = ((PairingPresenceHandler) dispatcher.e).listener.fragment;
                // A dialog needs a live activity as its context, so a detached fragment or a
                // closing screen ends the task silently.
                if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }
                ParentStationCodeFragment.showCodeEntry(fragment);
                AlertDialog.Builder wrongCodeBuilder = new AlertDialog.Builder(fragment.getActivity());
                wrongCodeBuilder.setTitle(fragment.getString(R.string.wizard_ps_paring_wrong_code_title));
                wrongCodeBuilder.setMessage(fragment.getString(R.string.wizard_ps_paring_wrong_code_text));
                // Listener ids 4 and 3 and cancel ids 1 and 0 keep the two dialogs' handlers
                // apart.
                wrongCodeBuilder.setPositiveButton(R.string.button_ok, new DialogButtonListener(4));
                wrongCodeBuilder.setOnCancelListener(new NoOpCancelListener(1));
                wrongCodeBuilder.create().show();
                return;
            default:
                final ParentStationCodeFragment stationFragment = ((PairingPresenceHandler) dispatcher.e).listener.fragment;
                if (stationFragment.getActivity() == null || stationFragment.getActivity().isFinishing()) {
                    return;
                }
                ParentStationCodeFragment.showCodeEntry(stationFragment);
                AlertDialog.Builder noConnectionBuilder = new AlertDialog.Builder(stationFragment.getActivity());
                // The message is the two connection strings joined by one space.
                noConnectionBuilder.setMessage(stationFragment.getString(R.string.error_internet_connection_is_not_available) + " " + stationFragment.getString(R.string.error_internet_connection_is_not_available_part2));
                noConnectionBuilder.setPositiveButton(R.string.button_ok, new DialogButtonListener(3));
                noConnectionBuilder.setOnCancelListener(new NoOpCancelListener(0));
                noConnectionBuilder.create().show();
                return;
        }
    }
}
