/*
 * Handles two buttons on the camera preview screen, chosen by action code. Action 0 flips the
 * stored front-camera preference, then either reopens the photo preview on the other camera or, in
 * video mode, posts a switch command to the streaming session's handler. Any other action deals
 * with a missing camera permission: it asks again when Android says a rationale should be shown,
 * and otherwise opens this app's system settings page.
 */
package app.camera.preview;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.eldalix.android.obvera3g.fragment.babystation.BSCameraPreviewFragment;

import app.callbacks.AppPrefs;
import app.monitor2.MonitorScheduler;
import app.station.DeferredTask;
import camera.VideoStreamer;
import androidx.core.app.ActivityCompat;
import session.ActionHolder;
import session.CameraCommand;

public final class CameraClickListener implements View.OnClickListener {
    public final int action;
    public final BSCameraPreviewFragment fragment;

    public CameraClickListener(BSCameraPreviewFragment bSCameraPreviewFragment, int i) {
        this.action = i;
        this.fragment = bSCameraPreviewFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        BSCameraPreviewFragment bSCameraPreviewFragment = this.fragment;
        switch (i) {
            case 0: {
                int defaultInt = BSCameraPreviewFragment.NO_POSITION_KEY;
                if (bSCameraPreviewFragment.isAdded()) {
                    CameraController cameraController = bSCameraPreviewFragment.previewController;
                    BSCameraPreviewFragment previewFragment = cameraController.fragment;
                    // The new facing is the negation of the stored preference; e.g. stored false
                    // (back camera) gives z true, so the front camera is used next.
                    boolean z = !previewFragment.cameraHelper.preferences.getBoolean("bs_is_last_camera_ffc", false);
                    AppPrefs cameraHelper = previewFragment.cameraHelper;
                    // Writes only when the value read through AppPrefs differs from z.
                    if (cameraHelper.getBoolean("bs_is_last_camera_ffc").booleanValue() != z) {
                        cameraHelper.putBoolean2("bs_is_last_camera_ffc", z);
                    }
                    // In PREVIEW_NONE the flipped preference is kept, but nothing is shown until a
                    // later preview call reads it.
                    int mode = cameraController.mode;
                    if (mode == 1) {
                        cameraController.showPhotoFragment(z);
                        return;
                    } else if (mode == 2) {
                        VideoStreamer videoStreamer = cameraController.videoFragment.session;
                        if (videoStreamer != null && videoStreamer.session.getCamera() != null) {
                            ActionHolder actionHolder = videoStreamer.session;
                            // Command 8 is posted first, so the DeferredTask posted 100 ms later
                            // on the same handler runs after it.
                            actionHolder.handler.post(new CameraCommand(actionHolder, 8));
                            videoStreamer.session.handler.postDelayed(new DeferredTask(videoStreamer, 2), 100);
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            default: {
                int defaultInt = BSCameraPreviewFragment.NO_POSITION_KEY;
                MonitorScheduler.resetDelay();
                // shouldShowRequestPermissionRationale is false after a permanent denial, so that
                // case goes to the settings page, where the user can grant the permission by hand;
                // 111 is the request code that comes back in the fragment's permission result.
                if (ActivityCompat.shouldShowRequestPermissionRationale(bSCameraPreviewFragment.getActivity(), "android.permission.CAMERA")) {
                    bSCameraPreviewFragment.requestPermissions(new String[]{"android.permission.CAMERA"}, 111);
                    return;
                } else {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", bSCameraPreviewFragment.getActivity().getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    bSCameraPreviewFragment.startActivity(intent);
                    return;
                }
            }
        }
    }
}
