/*
 * Base implementation whose every hook does nothing, passes the parameters through unchanged or
 * returns a fixed choice, so a subclass overrides only the calls it needs.
 */
package camerabase;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import java.util.List;

/**
 * The plain CameraCallback: back camera, the camera's own settings, the largest picture size, and
 * a picture that goes nowhere. Subclasses override what they need. enabled keeps the preview
 * running after a picture.
 */
public class DefaultCameraCallback implements CameraCallback {
    public final Context context;
    /**
     * Returned by keepPreview; false by default, so the view stays stopped after one picture.
     */
    public boolean enabled;

    public DefaultCameraCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onError(CameraError error) {
        // Errors are only logged, under the tag CameraView.
        Log.e("CameraView", "Camera error: " + error);
    }

    @Override
    public void onPreviewStarted() {
    }

    @Override
    public Camera.Parameters configureParameters(Camera.Parameters parameters) {
        return parameters;
    }

    @Override
    public Camera.Size choosePictureSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        Camera.Size largest = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Example: 640x480 (307200) and 1920x1080 (2073600) → the second wins. A tie keeps
                // the earlier size, since only a strictly larger area replaces it.
                if (largest == null || size.width * size.height > largest.width * largest.height) {
                    largest = size;
                }
            }
        }
        // null when no sizes are listed, which makes startPreview keep the camera's own picture
        // size.
        return largest;
    }

    @Override
    public Camera.Parameters finalizeParameters(Camera.Parameters parameters) {
        return parameters;
    }

    @Override
    public void onPictureTaken(byte[] data) {
    }

    @Override
    public boolean useFrontCamera() {
        return false;
    }

    @Override
    public int getCaptureMode() {
        // 0 leaves the recording hint as the camera has it.
        return 0;
    }

    @Override
    public boolean keepPreview() {
        return enabled;
    }
}
