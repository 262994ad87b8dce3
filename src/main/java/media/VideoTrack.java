/*
 * Manages the camera for a video stream with the android.hardware.Camera API. openCamera picks a
 * camera, matches the preview size and fps range to the profile, asks for NV21, applies the torch
 * and attaches the surface. startPreview opens the camera if needed and starts the preview.
 * stopPreview stops encoding first, then the preview, then releases the camera. switchCamera
 * records what was running, tears everything down, moves cameraId on and restores it. The
 * inherited enabled flag reaches the torch either at open time or at once through applyEnabled.
 */
package media;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

import session.ActionHolder;
import stream.StreamHandler;

/**
 * The camera side of the session's video stream: opens camera cameraId, sizes its preview to the
 * requested profile and shows it on surfaceHolder. Subclasses encode the preview while streaming.
 * The flash state of StreamHandler is the camera's torch. All methods run on the session thread.
 */
public abstract class VideoTrack extends StreamHandler {
    public final ActionHolder session;
    public final Context context;
    public final SurfaceHolder surfaceHolder;
    public int cameraId;
    public Camera camera;
    /** The requested profile, a private copy. */
    public VideoProfile profile;
    public boolean previewing;
    public boolean streaming;

    public VideoTrack(ActionHolder session, Context context, SurfaceHolder surfaceHolder, int cameraId, VideoProfile profile) {
        this.session = session;
        this.context = context;
        this.surfaceHolder = surfaceHolder;
        this.cameraId = cameraId;
        // Cloning here means later edits to the caller's profile object do not reach this track.
        this.profile = profile.clone();
    }

    /** Takes effect at the next start; VideoStreamer restarts the session after changing it. */
    public synchronized void setProfile(VideoProfile videoProfile) {
        // An equal profile is ignored, so the stored instance is replaced only on a real change,
        // and then with a clone.
        if (!videoProfile.equals(this.profile)) {
            this.profile = videoProfile.clone();
        }
    }

    public synchronized void openCamera() {
        // With a camera already open nothing happens, so repeated calls (as from startPreview)
        // have no effect.
        if (camera != null) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            throw new RuntimeException("No camera on this device");
        }
        // A stale id beyond the device's count, such as id 1 on a one-camera device, falls back to
        // camera 0.
        if (cameraId >= count) {
            cameraId = 0;
        }
        Camera opened = Camera.open(cameraId);
        // Any failure while configuring releases the camera that was just opened before
        // rethrowing. The camera field is therefore only ever set to a fully configured instance.
        try {
            Camera.Parameters parameters = opened.getParameters();
            Camera.Size size = closestSize(parameters.getSupportedPreviewSizes(), profile.width, profile.height);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            // Camera fps ranges are in 1/1000 fps, so 30 fps is searched as 30000.
            int[] range = closestFpsRange(parameters.getSupportedPreviewFpsRange(), profile.frameRate * 1000);
            if (range != null) {
                parameters.setPreviewFpsRange(range[0], range[1]);
            }
            // A torch asked for before the camera was open is switched on with it.
            if (enabled && parameters.getFlashMode() != null) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            opened.setParameters(parameters);
            opened.setPreviewDisplay(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            opened.release();
            throw new RuntimeException("Cannot show the camera preview", e);
        }
        camera = opened;
    }

    public synchronized void startPreview() {
        openCamera();
        if (!previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /** Stops streaming and the preview, and frees the camera for other apps. */
    public synchronized void stopPreview() {
        // Encoding is stopped before the camera it encodes from is released.
        if (streaming) {
            stop();
        }
        if (camera != null) {
            if (previewing) {
                camera.stopPreview();
            }
            camera.release();
            camera = null;
        }
        // Reset even when no camera was open, so the next startPreview starts the preview again.
        previewing = false;
    }

    /** Moves to the next camera and resumes what was running on the old one. */
    public synchronized void switchCamera() throws IOException {
        int count = Camera.getNumberOfCameras();
        if (count < 2) {
            throw new RuntimeException("This device has only one camera");
        }
        // Both flags are captured before stopPreview clears previewing and stop() ends streaming.
        boolean wasPreviewing = previewing;
        boolean wasStreaming = streaming;
        stopPreview();
        // Wraps round: with 2 cameras, id 1 becomes 0.
        cameraId = (cameraId + 1) % count;
        // Streaming needs a running preview, so the preview is restarted when either one was on.
        if (wasPreviewing || wasStreaming) {
            startPreview();
        }
        if (wasStreaming) {
            start();
        }
    }

    /** Starts encoding the preview. */
    public abstract void start() throws IOException;

    /** Stops encoding; the preview goes on. */
    public abstract void stop();

    /**
     * With an open camera, switches the flash between torch and off at once. Throws a
     * RuntimeException when the camera reports no flash mode.
     */
    @Override
    public void applyEnabled(boolean on) {
        // With no open camera the state is only kept; openCamera applies it.
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getFlashMode() == null) {
            throw new RuntimeException("This camera has no flash");
        }
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /**
     * Picks the size with the smallest sum of width and height differences, and the first one wins
     * a tie. A null or empty list gives null. Example: for 640x480, 640x360 is 120 away and
     * 720x480 is 80 away, so 720x480 is chosen.
     */
    public static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int distance = Math.abs(size.width - width) + Math.abs(size.height - height);
            if (distance < bestDistance) {
                best = size;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** The range holding fps (in 1/1000 fps) with the lowest minimum, else the nearest one. */
    public static int[] closestFpsRange(List<int[]> ranges, int fps) {
        if (ranges == null) {
            return null;
        }
        int[] best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int[] range : ranges) {
            // The distance is 0 when fps lies inside the range (both ends inclusive), else the gap
            // to the nearer end. Example: at 30000, [15000,30000] and [30000,30000] both give 0,
            // and the lower minimum keeps [15000,30000].
            int distance = fps < range[0] ? range[0] - fps : fps > range[1] ? fps - range[1] : 0;
            // best is always set once bestDistance is 0, so best[0] is never read while best is
            // null.
            if (distance < bestDistance || (distance == 0 && bestDistance == 0 && range[0] < best[0])) {
                best = range;
                bestDistance = distance;
            }
        }
        return best;
    }
}
