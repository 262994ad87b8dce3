/*
 * Runs one of three jobs chosen by kind on the object in target, with flag carrying a per-job
 * boolean. Kind 0 takes a picture on a CameraFragment, using real or fake flash when flag is set.
 * Kind 1 judges a video decoder's health from its frame count, last update time and state, reports
 * a status, then re-posts the decoder's own check one second later. Any other kind switches an
 * ActionHolder's video track on or off to match flag.
 */
package app.camera;

import androidx.fragment.app.FragmentManager;

import app.ui.BrightnessDialogFragment;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.multimedia.video.VideoFfmpegDecoder;

import camerabase.PictureRequest;
import camerabase.CameraCallback;
import camerabase.DefaultCameraCallback;

import session.ActionHolder;

import stream.StreamHandler;

import app.util.DeviceUtils;
import app.util.TimeFormatter;

public final class CameraTaskRunnable implements Runnable {
    public final int kind;

    public final Object target;

    public boolean flag;

    /**
     * Decoder constructor: kind 1 with flag cleared, so the first slow start can still be reported
     * once.
     */
    public CameraTaskRunnable(VideoFfmpegDecoder videoFfmpegDecoder) {
        this.kind = 1;
        this.target = videoFfmpegDecoder;
        this.flag = false;
    }

    public CameraTaskRunnable(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MyApp.monitorTimer.scheduleCheck();
                CameraFragment fragment = (CameraFragment) this.target;
                // Falls back to a plain DefaultCameraCallback when onCreate has not installed one,
                // so the request always has a callback.
                if (fragment.cameraCallback == null) {
                    fragment.cameraCallback = new DefaultCameraCallback(fragment.getActivity());
                }
                CameraCallback callback = fragment.cameraCallback;
                PictureRequest request = new PictureRequest(callback);
                if (this.flag) {
                    // Rear camera uses the flash mode stored by
                    // PhotoCaptureCallback.configureParameters; that is null when neither "on" nor
                    // "auto" is supported.
                    if (!fragment.frontFace) {
                        request.flashMode = fragment.flashMode;
                    } else {
                        // Front camera: light the scene with a full-screen fake flash
                        DeviceUtils.setWindowBrightness(fragment.getActivity().getWindow(), 1.0F);
                        FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                        // Reuses a dialog already registered under the tag, and only shows it if
                        // not yet added, so repeated captures never stack two fake-flash dialogs.
                        if ((fragment.fakeFlashDialog = (BrightnessDialogFragment) fragmentManager.findFragmentByTag("fullscreen_video_fake_flash")) == null) {
                            fragment.fakeFlashDialog = new BrightnessDialogFragment();
                        }
                        if (!fragment.fakeFlashDialog.isAdded()) {
                            fragment.fakeFlashDialog.show(fragmentManager, "fullscreen_video_fake_flash");
                        }
                    }
                }
                try {
                    // Failures from takePicture are logged and swallowed; the task still returns
                    // normally.
                    fragment.cameraView.takePicture(request);
                } catch (Exception e) {
                    e.toString();
                    TimeFormatter.logError(e);
                }
                return;
            }
            case 1: {
                VideoFfmpegDecoder decoder = (VideoFfmpegDecoder) this.target;
                int frameCount = decoder.frameStats.getFrameCount();
                long elapsed = System.currentTimeMillis() - decoder.frameStats.lastUpdate;
                int status = -2;
                // No frame update for over 5 s: status stays -2 unless the decoder state is
                // something other than 0, -1 or -2, then 0. Example: 6000 ms idle with state 3
                // gives 0; with state 0 it gives -2.
                if (elapsed > 5000L) {
                    int state = decoder.state;
                    if (state != 0 && state != -1 && state != -2) {
                        status = 0;
                    }
                } else if (frameCount < 2 && !this.flag) {
                    status = decoder.state == 0 ? -1 : 0;
                    this.flag = true;
                } else if (frameCount >= 2 && decoder.state == -2) {
                    this.flag = true;
                    status = -1;
                } else {
                    // Flag is cleared only after more than 8 frames, so the one-time report can
                    // fire again after a healthy stretch.
                    if (frameCount > 8 && this.flag) {
                        this.flag = false;
                    }
                    status = 0;
                }
                decoder.reportStatus(status);
                // Check again in one second
                decoder.handler.postDelayed(decoder.statusCheck, 1000L);
                return;
            }
            default: {
                ActionHolder holder = (ActionHolder) this.target;
                if (holder.videoTrack != null) {
                    try {
                        StreamHandler streamHandler = holder.videoTrack;
                        boolean enabled = this.flag;
                        // The lock on the stream handler is held across both the field write and
                        // applyEnabled, so code locking on the same handler sees them together.
                        synchronized (streamHandler) {
                            streamHandler.enabled = enabled;
                            streamHandler.applyEnabled(enabled);
                        }
                    } catch (RuntimeException e) {
                        ((ActionHolder) this.target).onError(3, 1, e);
                    }
                }
                return;
            }
        }
    }
}
