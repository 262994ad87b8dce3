/*
 * Player request callback for a LullabyDialogFragment: on success, action 0 starts playback and
 * any other value stops it; failure is ignored.
 */
package app.soundlist;

import app.commands.PlayerRequestCallback;

public final class PlayerCallback implements PlayerRequestCallback {

    public final int action;

    public final LullabyDialogFragment owner;

    public PlayerCallback(LullabyDialogFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final void onSuccess() {
        // Only the exact value 0 means start; for example, 1 or -1 both lead to stopPlayback.
        int action = this.action;
        LullabyDialogFragment file = this.owner;
        switch (action) {
            case 0:
                file.startPlayback();
                break;
            default:
                file.stopPlayback();
        }
    }

}
