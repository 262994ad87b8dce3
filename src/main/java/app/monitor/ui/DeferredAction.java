/*
 * Runs a deferred step chosen by kind once it is posted. Kind 0 posts a ViewActionRunnable of kind
 * 0 to the fragment's handler, marks the stream as started and, while the view binding exists,
 * resets the camera preview's rotation and pending-clear state. Any other kind does nothing.
 */
package app.monitor.ui;

import com.eldalix.android.obvera3g.camera.ZoomCameraPreview;

import databinding.VideoPreviewBinding;


/**
 * Kind 0 expects a FragmentRef: the video preview's first frame size arrived (arg1 x arg2).
 */
public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg1;
    public final int arg2;

    public DeferredAction(Object target, int arg1, int arg2, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                // The cast throws ClassCastException if the target passed in is not a FragmentRef.
                FragmentRef holder = (FragmentRef) this.target;
                holder.getClass();
                VideoPreviewFragment owner = holder.fragment;
                owner.handler.post(new ViewActionRunnable(owner, 0));
                owner.streamStarted = true;
                VideoPreviewBinding binding = owner.binding;
                // With no binding, only the posted action and the streamStarted flag take effect.
                if (binding != null) {
                    ZoomCameraPreview preview = binding.cameraPreview;
                    // Both preview fields are set together, so rotation is -1 whenever
                    // clearPending is raised here.
                    preview.rotation = -1;
                    preview.clearPending = true;
                    return;
                }
                return;
            }
            default:
                return;
        }

    }
}
