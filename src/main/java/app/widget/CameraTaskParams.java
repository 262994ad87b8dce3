/*
 * Holds the running flag it shares with the animation listener; start() sets the flag and begins
 * the first 360-degree turn of the reload button.
 */
package app.widget;

import app.ui.AnimationListener;
import app.ui.PhotoDialogFragment;

/**
 * Progress of a remote photo request in PhotoDialogFragment: while running, the reload button is
 * disabled and turns round once per second; the end of each turn (AnimationListener kind 0)
 * starts the next one, or re-enables the button once running was cleared.
 */
public final class CameraTaskParams {
    public final Object owner;
    public boolean running;

    public CameraTaskParams(PhotoDialogFragment owner) {
        this.owner = owner;
    }

    public void start() {
        PhotoDialogFragment fragment = (PhotoDialogFragment) owner;
        running = true;
        // Without a reload button the flag is still set, but no turn starts, so no animation
        // listener is attached to re-enable anything.
        if (fragment.reloadButton == null) {
            return;
        }
        fragment.reloadButton.setEnabled(false);
        fragment.reloadButton.animate().rotationBy(360.0f).setDuration(1000L)
                .setListener(new AnimationListener(this, 0)).start();
    }
}
