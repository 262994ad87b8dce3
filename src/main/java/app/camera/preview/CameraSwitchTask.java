/*
 * Wraps the controller's two preview switches as a runnable that a caller can post to a handler:
 * action 0 shows the default photo preview, and any other action shows the video preview.
 */
package app.camera.preview;

import com.eldalix.android.obvera3g.fragment.babystation.BSCameraPreviewFragment;

public final class CameraSwitchTask implements Runnable {
    public final int action;
    public final BSCameraPreviewFragment fragment;

    public CameraSwitchTask(BSCameraPreviewFragment bSCameraPreviewFragment, int i) {
        this.action = i;
        this.fragment = bSCameraPreviewFragment;
    }

    @Override
    public final void run() {
        int i = this.action;
        BSCameraPreviewFragment bSCameraPreviewFragment = this.fragment;
        switch (i) {
            case 0:
                bSCameraPreviewFragment.previewController.showDefaultFragment();
                return;
            default:
                bSCameraPreviewFragment.previewController.showVideoFragment();
                return;
        }
    }
}
