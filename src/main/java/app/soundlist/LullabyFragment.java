/*
 * Holds the state that lullaby screens share: the LullabyPlayer assigned by the subclass, the
 * dragged position and the playing flag. refresh is left to the subclass, which redraws from
 * player.
 */
package app.soundlist;

import app.dialog.BaseDialogFragment;

/**
 * A page that mirrors the baby station's lullaby player: the player, the position dragged on the
 * seek bar (seconds) and whether it plays. The seek bar's handler (SeekBarChangeHandler, mode 1)
 * works on this type.
 */
public abstract class LullabyFragment extends BaseDialogFragment {
    /** The station's lullaby player mirror. */
    public LullabyPlayer player;
    /** Position dragged on the seek bar, in seconds. */
    public double progress;
    public boolean playing;

    /** Redraws the position and the duration from the player. */
    public abstract void refresh();
}
