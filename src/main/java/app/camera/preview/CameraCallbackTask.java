/*
 * Carries a target, a flag and a CameraTaskParams, and uses its action code to pick one of two
 * jobs. Action 0 treats the target as a BSCameraPreviewFragment. In video mode it installs a
 * YuvPreviewCallback on the live camera; otherwise it asks the controller to start streaming,
 * passing a new CameraTaskParams as the readiness callback. Any other action treats the target as
 * a CameraTaskParams whose target is the CameraController, and posts a CameraTaskRunnable to the
 * current camera fragment's handler.
 */
package app.camera.preview;

import com.eldalix.android.obvera3g.fragment.babystation.BSCameraPreviewFragment;

import app.camera.CameraFragment;
import app.camera.CameraTaskRunnable;
import camera.VideoStreamer;
import camera.YuvPreviewCallback;
import capture.CameraTaskParams;
import frames.FrameCallbackHolder;
import session.ActionHolder;

public final class CameraCallbackTask implements Runnable {
    public final int action;
    public final boolean flag;
    public final CameraTaskParams params;
    public final Object target;

    public CameraCallbackTask(Object obj, boolean z, CameraTaskParams cameraTaskParams, int i) {
        this.action = i;
        this.target = obj;
        this.flag = z;
        this.params = cameraTaskParams;
    }

    @Override
    public final void run() {
        int i = this.action;
        boolean z = this.flag;
        CameraTaskParams cameraTaskParams = this.params;
        Object obj = this.target;
        switch (i) {
            case 0:
                CameraController cameraController = ((BSCameraPreviewFragment) obj).previewController;
                // Mode 2 is CameraController.PREVIEW_VIDEO; with no video fragment, or a session
                // that is not previewing, the request is dropped without any callback.
                if (cameraController.mode == 2) {
                    VideoFragment videoFragment = cameraController.videoFragment;
                    if (videoFragment != null) {
                        FrameCallbackHolder frameCallbackHolder = new FrameCallbackHolder(cameraTaskParams, 20);
                        VideoStreamer videoStreamer = videoFragment.session;
                        ActionHolder actionHolder = videoStreamer.session;
                        if (actionHolder != null && actionHolder.getCamera() != null && videoStreamer.session.isPreviewing()) {
                            // The size is read from the camera's current parameters, so the
                            // callback is built for the size the camera is actually previewing at.
                            int width = videoStreamer.session.getCamera().getParameters().getPreviewSize().width;
                            int height = videoStreamer.session.getCamera().getParameters().getPreviewSize().height;
                            videoStreamer.session.getCamera().setPreviewCallback(new YuvPreviewCallback(videoStreamer, frameCallbackHolder, width, height));
                            return;
                        }
                        return;
                    }
                    return;
                }
                cameraController.startStreamWhenReady(new CameraTaskParams(cameraController, z, cameraTaskParams));
                return;
            default:
                CameraFragment cameraFragment = ((CameraController) ((CameraTaskParams) obj).target).currentFragment;
                if (cameraFragment != null) {
                    // The start time and listener are stored on the fragment before posting, so
                    // the runnable finds them when it runs on the handler.
                    cameraFragment.startTime = System.currentTimeMillis();
                    cameraFragment.photoListener = cameraTaskParams;
                    cameraFragment.handler.post(new CameraTaskRunnable(0, cameraFragment, z));
                    return;
                }
                return;
        }
    }
}
