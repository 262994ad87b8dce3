/*
 * Built per shot: construct it with the callback, set flashMode if needed, then pass it to
 * takePicture, which copies flashMode into the view.
 */
package camerabase;

/**
 * One picture for CameraView.takePicture: host gets the result, flashMode (a Camera.Parameters flash
 * mode, or null for no change) is set for this picture.
 */
public final class PictureRequest {
    public final CameraCallback host;
    public String flashMode;

    public PictureRequest(CameraCallback host) {
        this.host = host;
    }
}
