/*
 * An immutable pair of a target object and an int kind. Readers cast target according to kind, and
 * holders can nest, as the kind 25 case shows.
 */
package frames;

/**
 * Carries the receiver of one preview frame to the camera's preview callback (YuvPreviewCallback
 * reads target). kind 20 is the photo request of CameraCallbackTask. Kind 25 around a kind 18
 * holder of PSSelectDeviceActivity is its rate listener (read by jobscheduling.ConfigFetchListener kind 5).
 */
public final class FrameCallbackHolder {
    public final Object target;
    public final int kind;

    public FrameCallbackHolder(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
