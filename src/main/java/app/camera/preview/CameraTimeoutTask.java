/*
 * Polls every 100 ms on the host fragment's handler until the controller's current fragment is
 * resumed, then calls onReady; once more than 3000 ms have passed since startTime, it calls
 * onTimeout instead.
 */
package app.camera.preview;

import androidx.fragment.app.Fragment;

public final class CameraTimeoutTask implements Runnable {
    public final CameraController controller;
    public final long startTime;
    public final CameraCallback callback;

    public CameraTimeoutTask(CameraController cameraController, long j, CameraCallback cameraCallback) {
        this.controller = cameraController;
        this.startTime = j;
        this.callback = cameraCallback;
    }

    @Override
    public final void run() {
        if (System.currentTimeMillis() - this.startTime > 3000) {
            this.callback.onTimeout();
            return;
        }
        CameraController cameraController = this.controller;
        Fragment fragment = cameraController.currentFragment;
        if (fragment != null && fragment.isResumed()) {
            this.callback.onReady();
        } else {
            // The same instance is reposted, so startTime stays fixed across polls.
            cameraController.fragment.handler.postDelayed(this, 100);
        }
    }
}
