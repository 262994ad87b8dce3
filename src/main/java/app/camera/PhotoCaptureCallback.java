/*
 * Camera callback that tunes a CameraFragment's captures. configureParameters picks a flash mode,
 * storing it on the fragment for CameraTaskRunnable to put on the rear-camera request, and turns
 * on continuous focus when offered. choosePictureSize returns the first standard resolution the
 * camera supports, else the smallest size. onPictureTaken shrinks each shot to a 700x700 JPEG and
 * hands it to the fragment's photo listener; errors surface as toasts.
 */
package app.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.util.Pair;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.trial.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import camerabase.CameraError;
import camerabase.DefaultCameraCallback;

import app.util.TimeFormatter;

public final class PhotoCaptureCallback extends DefaultCameraCallback {
    public final CameraFragment fragment;

    public PhotoCaptureCallback(CameraFragment cameraFragment, FragmentActivity activity) {
        super(activity);
        this.fragment = cameraFragment;
    }

    @Override
    public final void onError(final CameraError cameraError) {
        super.onError(cameraError);
        // Only CANNOT_START_PREVIEW gets its own text. Every other error shows the generic string.
        if (cameraError == CameraError.CANNOT_START_PREVIEW) {
            Toast.makeText(MyApp.appContext, "Cannot start video preview. Try it again.", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(MyApp.appContext, this.fragment.getString(R.string.bs_cannot_initialize_camera_preview), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onPreviewStarted() {
    }

    @Override
    public final Camera.Parameters finalizeParameters(Camera.Parameters parameters) {
        return parameters;
    }

    @Override
    public final void onPictureTaken(byte[] data) {
        long currentTimeMillis = System.currentTimeMillis() - this.fragment.startTime;
        String.valueOf(currentTimeMillis);
        if (this.fragment.photoListener != null) {
            // A task is posted to the fragment's handler before decoding, so it runs on the
            // handler's thread independently of the work below.
            this.fragment.handler.post(new androidx.activity.PostedTask(this, 17));
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // extractThumbnail center-crops and scales to exactly 700x700 whatever the source
            // aspect ratio.
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 700, 700);
            // True whenever the camera view reports any flash mode, not only when the flash
            // actually fired.
            boolean hasFlash = this.fragment.cameraView.getFlashMode() != null;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            // Both bitmaps are recycled only after compress has copied the pixels into the byte
            // array.
            bitmap.recycle();
            thumbnail.recycle();
            this.fragment.photoListener.onPhotoTaken(byteArray, hasFlash);
        }
    }

    @Override
    public final Camera.Parameters configureParameters(Camera.Parameters parameters) {
        String flashMode;
        // Order sets priority: "on" wins over "auto". Example: supported [off, auto, torch] gives
        // "auto"; a null list or one with neither gives null.
        String[] flashModes = {"on", "auto"};
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        if (supportedFlashModes != null) {
            int i = 0;
            while (true) {
                if (i >= 2) {
                    flashMode = null;
                    break;
                } else if (supportedFlashModes.contains(flashModes[i])) {
                    flashMode = flashModes[i];
                    break;
                } else {
                    i++;
                }
            }
        } else {
            flashMode = null;
        }
        this.fragment.flashMode = flashMode;
        if (parameters.getSupportedFocusModes().contains("continuous-picture")) {
            parameters.setFocusMode("continuous-picture");
        }
        return parameters;
    }

    @Override
    public final Camera.Size choosePictureSize(Camera.Parameters parameters) {
        List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
        // Fallback: the smallest supported size
        Camera.Size size = null;
        // Smallest by pixel area: 640x480 (307200) beats 800x600 (480000). This is only the
        // fallback when no listed resolution matches.
        for (Camera.Size candidate : supportedPictureSizes) {
            if (size == null || candidate.width * candidate.height < size.width * size.height) {
                size = candidate;
            }
        }
        // List order is the preference order; the first one the camera supports wins even if a
        // later one is smaller, so a camera offering 1920x1080 and 640x480 gets 1920x1080.
        ArrayList<Pair> resolutions = new ArrayList<>();
        resolutions.add(new Pair(1280, 720));
        resolutions.add(new Pair(1280, 1024));
        resolutions.add(new Pair(1024, 768));
        resolutions.add(new Pair(1920, 1080));
        resolutions.add(new Pair(800, 600));
        resolutions.add(new Pair(640, 480));
        for (Pair resolution : resolutions) {
            for (Camera.Size supported : supportedPictureSizes) {
                if (((Integer) resolution.first).intValue() == supported.width && ((Integer) resolution.second).intValue() == supported.height) {
                    return supported;
                }
            }
        }
        // Reached only when no standard resolution matched; the choice is logged as an error but
        // capture goes on with the smallest size.
        TimeFormatter.logError(new IllegalArgumentException("We didn't find any standard resolution for capture photo, using w=" + size.width + "h=" + size.height));
        return size;
    }

    @Override
    public final boolean useFrontCamera() {
        // Reads the same "frontface" argument as CameraFragment.onCreate, so camera choice and
        // flash handling agree.
        return this.fragment.getArguments() != null && this.fragment.getArguments().getBoolean("frontface");
    }

    @Override
    public final int getCaptureMode() {
        return 1;
    }
}
