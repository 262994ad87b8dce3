/*
 * Contract a CameraView consults to pick a camera and its parameters and to receive errors, the
 * preview start and the JPEG. open calls useFrontCamera, then configureParameters,
 * choosePictureSize and getCaptureMode. takePicture calls finalizeParameters, then onPictureTaken
 * and keepPreview.
 */
package camerabase;

import android.hardware.Camera;

/**
 * Decides how a CameraView uses the camera and takes its results. The view calls these on the main
 * thread: configureParameters and choosePictureSize when the preview starts, finalizeParameters
 * right before a picture, onPictureTaken with the JPEG.
 */
public interface CameraCallback {
    /** Still pictures only: the camera may tune its preview for them. */
    int CAPTURE_STILL = 1;
    /** Video: the camera is told a recording may follow. */
    int CAPTURE_VIDEO = 2;

    void onError(CameraError error);

    void onPreviewStarted();

    Camera.Parameters configureParameters(Camera.Parameters parameters);

    /**
     * Returning null keeps the camera's current picture size.
     */
    Camera.Size choosePictureSize(Camera.Parameters parameters);

    Camera.Parameters finalizeParameters(Camera.Parameters parameters);

    void onPictureTaken(byte[] data);

    boolean useFrontCamera();

    /** CAPTURE_STILL, CAPTURE_VIDEO, or 0 to leave the camera's own choice. */
    int getCaptureMode();

    /** Whether the preview goes on after a picture. */
    boolean keepPreview();
}
