/*
 * Decides which child fragment fills the baby station's camera container: a photo preview for the
 * front or back camera, a video streaming fragment, or none. The mode field records which one is
 * showing and gates the entry points; showPhotoFragment and startStreamWhenReady return early in
 * video mode. Photo previews run under an optional 30-second auto-off timer, whose task removes
 * the fragment and shows sleep mode. startStreamWhenReady shows a preview if needed, then polls
 * until it is resumed.
 */
package app.camera.preview;

import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.R;
import com.eldalix.android.obvera3g.fragment.babystation.BSCameraPreviewFragment;

import app.camera.CameraFragment;
import app.permissions.PermissionUtils;

public final class CameraController {
    /**
     * Holds one of the PREVIEW_ constants. showPhotoFragment does not change it, so a camera
     * switch keeps whatever mode was in place.
     */
    public int mode = PREVIEW_NONE;
    public static final int PREVIEW_NONE = 0;
    public static final int PREVIEW_PHOTO = 1;
    public static final int PREVIEW_VIDEO = 2;

    public final BSCameraPreviewFragment fragment;
    /**
     * The CameraFragment for each facing is created on first use and then reused, told apart by
     * its frontface argument.
     */
    public CameraFragment backPhotoFragment = null;
    public CameraFragment frontPhotoFragment = null;
    public CameraFragment currentFragment = null;
    public VideoFragment videoFragment = null;

    /**
     * True once a preview fragment has been placed; the auto-off task clears it, so the next
     * startStreamWhenReady adds the photo preview again.
     */
    public boolean fragmentShown;
    /** Cleared when the host resumes. */
    public boolean isStopped;

    public final CameraFragmentTask autoOffTask;
    public final CameraFragmentTask fragmentTask;

    public CameraController(BSCameraPreviewFragment fragment) {
        this.autoOffTask = new CameraFragmentTask(this, 0);
        this.fragmentTask = new CameraFragmentTask(this, 1);
        this.fragment = fragment;
    }

    public boolean isCameraAvailable() {
        // On API 23 and above, any non-zero result from hasCameraPermission makes the camera
        // unavailable, whatever the device has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionUtils.hasCameraPermission(fragment.getActivity()) != 0) {
            return false;
        }

        return Camera.getNumberOfCameras() >= 1;
    }

    public void showDefaultFragment() {
        if (mode == PREVIEW_PHOTO) return;
        mode = PREVIEW_PHOTO;

        // Switching to photo mode while a photo fragment is still attached leaves that fragment as
        // it is.
        if (currentFragment != null && currentFragment.isAdded()) {
            return;
        }

        showPhotoFragment(fragment.cameraHelper.preferences.getBoolean("bs_is_last_camera_ffc", false));
    }

    public void showPhotoFragment(boolean frontFacing) {
        if (mode == PREVIEW_VIDEO) return;

        scheduleAutoOff();
        fragment.showCameraPreview();

        fragmentShown = true;

        if (frontFacing) {
            if (frontPhotoFragment == null) {
                frontPhotoFragment = new CameraFragment();
                Bundle args = new Bundle();
                args.putBoolean("frontface", true);
                frontPhotoFragment.setArguments(args);
            }
            currentFragment = frontPhotoFragment;
        } else {
            if (backPhotoFragment == null) {
                backPhotoFragment = new CameraFragment();
                Bundle args = new Bundle();
                args.putBoolean("frontface", false);
                backPhotoFragment.setArguments(args);
            }
            currentFragment = backPhotoFragment;
        }

        // The transaction is skipped when the activity is gone or finishing, or when the chosen
        // fragment is already visible; commitAllowingStateLoss lets it run even after the host has
        // saved its state.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !currentFragment.isVisible()) {
            FragmentManager fm = fragment.getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.container, currentFragment, "photoFragment");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void scheduleAutoOff() {
        // Removing before re-posting restarts the 30 s countdown on each call instead of stacking
        // timers.
        if (fragment.cameraHelper.getBoolean("powersaving_camera_auto_off")) {
            fragment.handler.removeCallbacks(autoOffTask);
            fragment.handler.postDelayed(autoOffTask, 30000L);
        }
    }

    public void showVideoFragment() {
        // Video mode is entered only for a visible, non-removing fragment that has an activity;
        // otherwise mode stays as it was.
        if (fragment.getActivity() == null || !fragment.isVisible() || fragment.isRemoving() || mode == PREVIEW_VIDEO) {
            return;
        }

        fragmentShown = true;

        // Video has no auto-off, so any pending timer is cancelled.
        fragment.handler.removeCallbacks(autoOffTask);
        fragment.showCameraPreview();

        videoFragment = new VideoFragment();
        FragmentManager fm2 = fragment.getChildFragmentManager();
        FragmentTransaction t = fm2.beginTransaction();

        t.replace(R.id.container, videoFragment, "videoFragment");
        t.commitAllowingStateLoss();
        mode = PREVIEW_VIDEO;
    }

    public void startStreamWhenReady(CameraCallback callback) {
        if (mode == PREVIEW_VIDEO) {
            return;
        }

        // Captured before any fragment work, so the 3 s timeout in CameraTimeoutTask counts from
        // the request itself.
        final long startTime = System.currentTimeMillis();

        scheduleAutoOff();

        fragment.showCameraPreview();

        if (!fragmentShown) {
            showPhotoFragment(fragment.cameraHelper.preferences.getBoolean("bs_is_last_camera_ffc", false));
        }

        fragment.handler.post(new CameraTimeoutTask(this, startTime, callback));
    }
}
