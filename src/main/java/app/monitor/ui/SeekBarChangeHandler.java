/*
 * Listens to two seek bars, chosen by mode. Mode 0 is the video light intensity bar: user moves
 * save the level to preferences and send it to the decoder. Every other mode is the lullaby
 * position bar of a LullabyFragment: dragging updates the page's position and player time, and
 * releasing sends the final position to the current station while a lullaby is playing. The target
 * must be the fragment type the mode expects, or the cast throws.
 */
package app.monitor.ui;

import android.widget.SeekBar;

import androidx.appcompat.app.d_2;
import androidx.fragment.app.Fragment;

import app.callbacks.AppPrefs;
import app.soundlist.LullabyFragment;
import app.soundlist.LullabyPlayer;
import app.station.message.AppStationMessage;
import app.station.message.StationMessage;

import com.eldalix.android.obvera3g.multimedia.video.VideoFfmpegDecoder;
import com.eldalix.android.obvera3g.service.MonitorService;

import monitoring.MonitoringController;

import org.json.JSONException;

public final class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final Fragment target;

    public SeekBarChangeHandler(Fragment fragment, int mode) {
        this.mode = mode;
        this.target = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int cur = progress;
        boolean isUser = fromUser;
        switch (this.mode) {
            case 0: {
                if (isUser) {
                    // Progress 0 maps to level 1, the same +1 offset LightControl uses. The level
                    // is saved under "video_light_intensity" and applied at once.
                    int newLevel = cur + 1;
                    VideoPreviewFragment owner = (VideoPreviewFragment) target;
                    AppPrefs.getInstance(owner.getActivity()).putInt2(newLevel, "video_light_intensity");
                    owner.decoder.getClass();
                    VideoFfmpegDecoder.setFlashLightLevel(newLevel);
                }
                return;
            }
            default: {
                // Only user drags move the lullaby position; programmatic progress changes are
                // ignored.
                if (isUser) {
                    LullabyFragment page = (LullabyFragment) target;
                    // Progress counts seconds: progress 42 sets progress to 42.0 and
                    // accumulatedMillis to 42000.
                    double ratio = cur;
                    page.progress = ratio;
                    page.player.accumulatedMillis = Math.round(ratio * 1_000.0);
                    page.refresh();
                }
                return;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            case 0: {
                return;
            }
            default: {
                LullabyFragment page = (LullabyFragment) target;
                // Mode 0 does nothing on release. For lullabies, the position is sent only while
                // playing, so a paused page just keeps its local value.
                if (page.playing) {
                    LullabyPlayer worker = page.player;
                    double position = page.progress;
                    worker.getClass();
                    d_2 dispatcher = MonitorService.dispatcher;
                    StationMessage message = new AppStationMessage(5);
                    try {
                        // currentTime is the position in seconds, taken from page.progress as set
                        // during the drag.
                        message.json.put("currentTime", position);
                    } catch (JSONException e) {
                        // the message is sent without the position
                    }
                    MonitorService.serviceState.getClass();
                    app.station.ConnectedStation station = MonitoringController.currentStation;
                    // The message type 5 is sent through the service dispatcher to the station
                    // currently held by MonitoringController.
                    dispatcher.A(message, station);
                }
                return;
            }
        }
    }
}
