package camerabase;

/**
 * One picture for CameraView.takePicture: host gets the result, flashMode (a Camera.Parameters flash
 * mode, or null for no change) is set for this picture. Named as CameraTaskRunnable imports it.
 */
public final class ActivityLogFragment {
    public final CameraCallback host;
    public String flashMode;

    public ActivityLogFragment(CameraCallback host) {
        this.host = host;
    }
}
