/*
 * Handles seek bar events for two playback screens chosen by mode: 0 for the activity-log detail
 * fragment and any other value for the night-mode log view, both reached through the owner's g
 * field. While the user drags, tracking is true and each progress change seeks the owner's
 * MediaPlayer to that position, but only while it is playing. Starting a drag removes the owner's
 * runnable from its handler and ending the drag posts it again, so that runnable is held off for
 * exactly the length of the touch.
 */
package app.ui;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import androidx.appcompat.app.d_2;

import app.scan.ControlHolder;

import com.eldalix.android.obvera3g.view.PSNightModeActivityLogView;

public final class PlaybackSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;

    /**
     * owner must be the object whose g field holds the detail fragment (mode 0) or the night-mode
     * view (other modes); a wrong pairing throws ClassCastException on the first callback.
     */
    public PlaybackSeekListener(Object obj, int mode) {
        this.mode = mode;
        this.owner = obj;
    }

    public final Object owner;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so progress changes made
     * outside a drag never seek.
     */
    public boolean tracking;

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int mode = this.mode;
        Object obj = this.owner;
        switch (mode) {
            case 0:
                if (this.tracking) {
                    ActivityLogDetailFragment detailFragment = (ActivityLogDetailFragment) ((d_2) obj).g;
                    // Seeking is skipped when playback is not running, so dragging over a paused
                    // track only moves the bar.
                    if (detailFragment.controlHolder.isPlaying()) {
                        ControlHolder controlHolder = ((ActivityLogDetailFragment) ((d_2) obj).g).controlHolder;
                        // Whatever the holder type, primary is cast to MediaPlayer and seeked to
                        // progress, taken as milliseconds as MediaPlayer.seekTo expects, so
                        // primary must be a MediaPlayer.
                        switch (controlHolder.type) {
                            case 7:
                                ((MediaPlayer) controlHolder.primary).seekTo(progress);
                                break;
                            default:
                                ((MediaPlayer) controlHolder.primary).seekTo(progress);
                                break;
                        }
                    }
                }
                break;
            default:
                if (this.tracking) {
                    PSNightModeActivityLogView pSNightModeActivityLogView = (PSNightModeActivityLogView) ((d_2) obj).g;
                    if (pSNightModeActivityLogView.touchListener.isPlaying()) {
                        ControlHolder controlHolder = ((PSNightModeActivityLogView) ((d_2) obj).g).touchListener;
                        switch (controlHolder.type) {
                            case 7:
                                ((MediaPlayer) controlHolder.primary).seekTo(progress);
                                break;
                            default:
                                ((MediaPlayer) controlHolder.primary).seekTo(progress);
                                break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        int mode = this.mode;
        Object obj = this.owner;
        switch (mode) {
            case 0: {
                this.tracking = true;
                ActivityLogDetailFragment detailFragment = (ActivityLogDetailFragment) ((d_2) obj).g;
                // Removing progressRunnable holds it off for the whole drag; onStopTrackingTouch
                // posts it again once tracking ends.
                detailFragment.handler.removeCallbacks(detailFragment.progressRunnable);
                return;
            }
            default: {
                this.tracking = true;
                PSNightModeActivityLogView logView = (PSNightModeActivityLogView) ((d_2) obj).g;
                // For the night-mode view the runnable held off is hideRunnable, and posting it
                // again on release restarts it after the drag.
                logView.handler.removeCallbacks(logView.hideRunnable);
                return;
            }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int mode = this.mode;
        Object obj = this.owner;
        switch (mode) {
            case 0: {
                this.tracking = false;
                ActivityLogDetailFragment detailFragment = (ActivityLogDetailFragment) ((d_2) obj).g;
                detailFragment.handler.post(detailFragment.progressRunnable);
                return;
            }
            default: {
                this.tracking = false;
                PSNightModeActivityLogView logView = (PSNightModeActivityLogView) ((d_2) obj).g;
                logView.handler.post(logView.hideRunnable);
                return;
            }
        }
    }
}
