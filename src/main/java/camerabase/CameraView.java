/*
 * Ties the camera's lifetime to two flags, resumed and surfaceReady. Whichever of onResume or
 * surfaceCreated arrives second calls open, and either onPause or surfaceDestroyed releases the
 * camera. open picks and opens a camera and hands off to startPreview, which lets host shape the
 * parameters before the preview starts. takePicture clears previewing, and the JPEG callback
 * restarts the preview when the request's host asks for it.
 */
package camerabase;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * A still-photo camera preview. While the view is resumed and its surface exists it holds the camera
 * that host chooses and shows its preview; takePicture shoots one JPEG for a request's host.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * Must be set before the camera opens: open returns at once while it is null.
     */
    public CameraCallback host;
    public final SurfaceView surfaceView;
    public Camera camera;
    /**
     * Index of the chosen camera; -1 until open first runs, and release leaves it unchanged.
     */
    public int cameraId = -1;
    /**
     * Read by release, to decide on stopPreview, and by takePicture, which refuses to shoot while
     * it is false.
     */
    public boolean previewing;
    public boolean surfaceReady;
    public boolean resumed;
    /** Flash mode of the last picture request, null when it asked for none. */
    public String flashMode;

    public CameraView(Context context) {
        super(context);
        this.surfaceView = new SurfaceView(context);
        addView(this.surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The surface callbacks below pair with onResume and onPause to open and release the
        // camera.
        this.surfaceView.getHolder().addCallback(this);
    }

    public String getFlashMode() {
        return flashMode;
    }

    public void onResume() {
        resumed = true;
        // Without a surface the camera waits; surfaceCreated opens it later if the view is still
        // resumed.
        if (surfaceReady) {
            open();
        }
    }

    public void onPause() {
        resumed = false;
        // release does nothing when no camera is held, so a pause before any open is harmless.
        release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (resumed) {
            open();
        }
    }

    /**
     * Size changes are ignored: the preview is not restarted or resized here.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // release stops the preview before the camera lets go of the surface.
        release();
    }

    public void open() {
        // Stops a second open while a camera is held, e.g. surfaceCreated arriving after onResume
        // already opened one.
        if (camera != null || host == null) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            host.onError(CameraError.NO_CAMERAS_REPORTED);
            return;
        }
        // The first camera facing the way host wants, else camera 0.
        int wanted = host.useFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // Example: camera 0 faces back and camera 1 faces front, useFrontCamera true → the loop
        // sets cameraId 1. If no camera faces the wanted way, cameraId stays 0.
        cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                cameraId = i;
                break;
            }
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            // camera stays null, so a later onResume or surfaceCreated tries to open it again.
            host.onError(CameraError.CANNOT_OPEN_CAMERA);
            return;
        }
        startPreview();
    }

    public void startPreview() {
        try {
            // host gets the camera's current parameters and may return the same object or another;
            // only what it returns is applied.
            Camera.Parameters parameters = host.configureParameters(camera.getParameters());
            Camera.Size pictureSize = host.choosePictureSize(parameters);
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            // 0 or any other value leaves the recording hint as the camera has it.
            int mode = host.getCaptureMode();
            if (mode == CameraCallback.CAPTURE_STILL) {
                parameters.setRecordingHint(false);
            } else if (mode == CameraCallback.CAPTURE_VIDEO) {
                parameters.setRecordingHint(true);
            }
            camera.setParameters(parameters);
            // The display is attached before startPreview so the preview has a surface to draw on.
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            previewing = true;
            host.onPreviewStarted();
        } catch (IOException | RuntimeException e) {
            host.onError(CameraError.CANNOT_START_PREVIEW);
        }
    }

    public void release() {
        if (camera != null) {
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            // null lets the next open acquire a camera again.
            camera = null;
        }
    }

    /** Throws IllegalStateException while there is no running preview. */
    public void takePicture(final PictureRequest request) {
        if (camera == null || !previewing) {
            throw new IllegalStateException("Preview mode must have started before you can take a picture");
        }
        flashMode = request.flashMode;
        // Parameters are read fresh from the camera, so whatever a previous picture set is the
        // starting point.
        Camera.Parameters parameters = camera.getParameters();
        if (flashMode != null) {
            parameters.setFlashMode(flashMode);
        }
        // The request's host, which may differ from the view's host, has the last word on the
        // parameters.
        camera.setParameters(request.host.finalizeParameters(parameters));
        // The camera stops its preview to take the picture.
        previewing = false;
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        camera.takePicture(null, null, (data, cam) -> {
            request.host.onPictureTaken(data);
            // camera == cam skips the restart when the view released or replaced its camera while
            // the picture was being taken.
            if (camera == cam && request.host.keepPreview()) {
                // A flash set for the picture is turned off before the preview starts again.
                if (flashMode != null) {
                    Camera.Parameters after = cam.getParameters();
                    after.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    cam.setParameters(after);
                }
                cam.startPreview();
                previewing = true;
            }
        });
    }
}
