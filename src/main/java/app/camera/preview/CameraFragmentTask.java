/*
 * Provides two handler tasks owned by CameraController, picked by action code. Action 0 is the
 * auto-off timer: outside video mode it removes the current photo fragment, clears fragmentShown
 * and puts the host into sleep mode. Any other action picks the preview for the current audience:
 * video when SettingsManager lists at least one viewer, and the default photo preview otherwise.
 */
package app.camera.preview;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.eldalix.android.obvera3g.fragment.babystation.BSCameraPreviewFragment;

import app.monitor2.SettingsManager;

public final class CameraFragmentTask implements Runnable {
    public final int action;
    public final CameraController controller;

    public CameraFragmentTask(CameraController cameraController, int i) {
        this.action = i;
        this.controller = cameraController;
    }

    @Override
    public final void run() {
        int i = 0;
        int action = this.action;
        CameraController cameraController = this.controller;
        switch (action) {
            case 0:
                // Mode 2 is PREVIEW_VIDEO, so a timer that fires after video has started does
                // nothing.
                if (cameraController.mode != 2) {
                    BSCameraPreviewFragment bSCameraPreviewFragment = cameraController.fragment;
                    if (bSCameraPreviewFragment.getActivity() != null && !bSCameraPreviewFragment.getActivity().isFinishing()) {
                        if (cameraController.currentFragment != null) {
                            FragmentManager childFragmentManager = bSCameraPreviewFragment.getChildFragmentManager();
                            FragmentTransaction transaction = childFragmentManager.beginTransaction();
                            transaction.remove(cameraController.currentFragment);
                            transaction.commitAllowingStateLoss();
                        }
                        // Cleared so that startStreamWhenReady knows it must show a photo fragment
                        // again.
                        cameraController.fragmentShown = false;
                        bSCameraPreviewFragment.showSleepMode();
                        return;
                    }
                    return;
                }
                return;
            default:
                Fragment fragment = cameraController.fragment;
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    // i acts as a flag set to 1 when the viewers list is non-empty; e.g. one
                    // viewer leads to the video fragment, zero viewers to the photo preview.
                    if (SettingsManager.getInstance().settings.viewers.size() > 0) {
                        i = 1;
                    }
                    if (i != 0) {
                        cameraController.showVideoFragment();
                        return;
                    } else {
                        cameraController.showDefaultFragment();
                        return;
                    }
                }
                return;
        }
    }
}
