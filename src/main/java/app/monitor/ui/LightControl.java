/*
 * Switches the video light on or off for the preview fragment. Both paths update the light
 * button's selection and hide the light-controls container. Enabling sends a level through the
 * decoder when the remote station advertises the "lightcontrol" feature, and otherwise sends a
 * flash state over the current station's WebRTC session. Disabling always goes through the
 * session. lightVisible records the state last requested through this class.
 */
package app.monitor.ui;

import android.view.View;
import android.widget.LinearLayout;

import app.station.ConnectedStation;
import app.webrtc.WebRtcSession;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.eldalix.android.obvera3g.multimedia.video.VideoFfmpegDecoder;
import com.eldalix.android.obvera3g.service.MonitorService;

import monitoring.MonitoringController;

public final class LightControl {

    public final VideoPreviewFragment owner;

    public boolean lightVisible;
    public boolean lightSelected;
    public boolean lightPending;

    public LightControl(VideoPreviewFragment fragment) {
        this.owner = fragment;
    }

    public static void enableLight(LightControl control) {
        VideoPreviewFragment owner = control.owner;
        owner.binding.buttonBar.setLightButtonSelected(true);
        ((LinearLayout) owner.binding.lightControls.d_3).setVisibility(View.GONE);
        if (owner.remoteStation.capabilities.features.containsFeature("lightcontrol")) {
            VideoFfmpegDecoder decoder = owner.decoder;
            // SeekBar progress starts at 0, so the light level is progress + 1; progress 0 gives
            // level 1.
            int level = ((VerticalSeekBar) owner.binding.lightControls.b).getProgress() + 1;
            decoder.getClass();
            VideoFfmpegDecoder.setFlashLightLevel(level);
        } else {
            VideoFfmpegDecoder decoder = owner.decoder;
            decoder.getClass();
            MonitorService.serviceState.getClass();
            ConnectedStation controller = MonitoringController.currentStation;
            WebRtcSession session = controller.client;
            // Without a session nothing is sent and decoder.lightEnabled keeps its old value, yet
            // lightVisible is still set to true below.
            if (session != null) {
                decoder.lightEnabled = true;
                session.sendFlashState(1);
            }
        }
        control.lightVisible = true;
    }

    /**
     * Unlike enableLight, this does not check the lightcontrol feature: flash state 0 is sent over
     * the session whenever one exists.
     */
    public final void disableLight() {
        VideoPreviewFragment owner = this.owner;
        owner.binding.buttonBar.setLightButtonSelected(false);
        ((LinearLayout) owner.binding.lightControls.d_3).setVisibility(View.GONE);
        VideoFfmpegDecoder decoder = owner.decoder;
        decoder.getClass();
        MonitorService.serviceState.getClass();
        ConnectedStation controller = MonitoringController.currentStation;
        WebRtcSession session = controller.client;
        if (session != null) {
            decoder.lightEnabled = false;
            session.sendFlashState(0);
        }
        this.lightVisible = false;
    }
}
