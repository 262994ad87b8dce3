/*
 * Runs one of two preview jobs chosen by kind. Kind 0 pushes a bitmap frame with arg into a
 * ZoomCameraPreview. Any other kind applies a flash on/off value to a baby-station preview, but
 * only when its controller is in mode 2 and a video streamer exists. The streamer's flash
 * availability, mapped through Ordinals.ordinal, picks the path: ordinal 1 fakes flash with a
 * full-screen brightness dialog at level arg, ordinal 2 drives the real flash, ordinal 3 forces
 * the flash off.
 */
package app.camera;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentManager;

import app.camera.preview.CameraController;
import app.camera.preview.VideoFragment;
import app.ui.BrightnessDialogFragment;

import camera.VideoStreamer;

import com.eldalix.android.obvera3g.camera.ZoomCameraPreview;
import com.eldalix.android.obvera3g.fragment.babystation.BSCameraPreviewFragment;

import util.Ordinals;

public final class PreviewRunnable implements Runnable {
    public final int arg;

    public final int kind;

    public final Object target;

    public final Object value;

    public PreviewRunnable(Object target, Object value, int arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.arg = arg;
    }

    @Override
    public final void run() {
        int arg = this.arg;
        Object obj = this.value;
        switch (this.kind) {
            case 0: {
                ZoomCameraPreview preview = (ZoomCameraPreview) this.target;
                Bitmap bitmap = (Bitmap) obj;
                float fitScale = ZoomCameraPreview.fitScale;
                preview.updateFrame(bitmap, arg, false);
                return;
            }
            default: {
                BSCameraPreviewFragment fragment = (BSCameraPreviewFragment) this.target;
                Boolean enabled = (Boolean) obj;
                CameraController controller = fragment.previewController;
                if (controller.mode == 2) {
                    VideoFragment videoFragment = controller.videoFragment;
                    boolean booleanValue = enabled;
                    VideoStreamer streamer = videoFragment.videoStreamer;
                    if (streamer != null) {
                        int flashType = streamer.flashAvailability;
                        // Availability 0 leaves the flash untouched.
                        if (flashType != 0) {
                            int ordinal = Ordinals.ordinal(flashType);
                            if (ordinal != 1) {
                                if (ordinal != 2) {
                                    if (ordinal == 3) {
                                        videoFragment.videoStreamer.session.setFlashState(false);
                                    }
                                } else {
                                    videoFragment.videoStreamer.session.setFlashState(booleanValue);
                                }
                            } else if (booleanValue) {
                                FragmentManager fragmentManager = videoFragment.getActivity().getSupportFragmentManager();
                                // Looks up the dialog by tag before creating one, so a dialog
                                // already shown is reused instead of added twice.
                                if ((videoFragment.fakeFlashDialog = (BrightnessDialogFragment) fragmentManager.findFragmentByTag("fullscreen_video_fake_flash")) == null) {
                                    videoFragment.fakeFlashDialog = new BrightnessDialogFragment();
                                }
                                if (!videoFragment.fakeFlashDialog.isAdded()) {
                                    videoFragment.fakeFlashDialog.show(fragmentManager, "fullscreen_video_fake_flash");
                                }
                                BrightnessDialogFragment dialog = videoFragment.fakeFlashDialog;
                                // The level is stored on the dialog every time but applied
                                // immediately only while the dialog is resumed.
                                dialog.brightness = arg;
                                if (dialog.isResumed()) {
                                    dialog.applyBrightness();
                                }
                                VideoStreamer videoStreamer = videoFragment.videoStreamer;
                                // Viewers get status 4 only on the off-to-on change; later level
                                // changes just update fakeFlashLevel and send notifyFlash.
                                if (!videoStreamer.fakeFlashOn) {
                                    videoStreamer.notifyViewersStatus(4);
                                }
                                videoStreamer.fakeFlashOn = true;
                                videoStreamer.fakeFlashLevel = arg;
                                videoStreamer.notifyFlash(arg, true);
                            } else {
                                // Turning fake flash off closes the dialog and also sets the
                                // session's flash off.
                                videoFragment.dismissFakeFlash();
                                videoFragment.videoStreamer.session.setFlashState(false);
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
