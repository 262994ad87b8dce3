/*
 * Holds the capture state shared by the camera callback and the capture tasks: the flash mode
 * picked when the camera is configured, the front-camera flag, the fake-flash dialog, a
 * main-thread handler and the listener that receives finished photos. onCreate installs an enabled
 * PhotoCaptureCallback as the base fragment's camera callback before any capture can use it.
 */
package app.camera;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import app.ui.BrightnessDialogFragment;

import camerabase.BaseCameraFragment;
import camerabase.DefaultCameraCallback;

import holder.ValueHolder;

import capture.CameraTaskParams;

public class CameraFragment extends BaseCameraFragment {
    public BrightnessDialogFragment fakeFlashDialog;
    public String flashMode;
    public boolean frontFace;
    public final Handler handler;
    public CameraTaskParams photoListener;
    public long startTime;

    public CameraFragment() {
        this.photoListener = null;
        this.handler = new Handler();
        this.flashMode = null;
        this.frontFace = false;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        getActivity().getApplicationContext();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The PhotoCaptureCallback is passed through a ValueHolder and read back from its value
        // field, cast to DefaultCameraCallback, so the enabled flag can be set on it.
        DefaultCameraCallback callback = (DefaultCameraCallback) new ValueHolder(new PhotoCaptureCallback(this, getActivity()), 11).value;
        callback.enabled = true;
        this.cameraCallback = callback;
        if (getArguments() != null) {
            // With no arguments, frontFace keeps the false set in the constructor, so the rear
            // camera and real flash path are used.
            this.frontFace = getArguments().getBoolean("frontface");
        }
    }
}
