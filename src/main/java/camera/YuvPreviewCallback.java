/*
 * One-shot preview callback that turns a camera frame into a square JPEG thumbnail for a photo
 * receiver. The NV21 frame (format 17) is compressed to JPEG at quality 80 and decoded to a
 * Bitmap. That bitmap is center-cropped to a square whose side is the smaller dimension capped at
 * 700, rotated by degrees derived from VideoStreamer.rotation, and recompressed at quality 70
 * before onPhotoTaken receives it. Afterwards the callback is removed from the session's camera,
 * so later frames aren't processed, whether or not a listener was set.
 */
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.ThumbnailUtils;

import com.eldalix.android.obvera3g.multimedia.video.VideoFfmpegDecoder;

import session.ActionHolder;
import frames.FrameCallbackHolder;
import capture.CameraTaskParams;

import java.io.ByteArrayOutputStream;

public final class YuvPreviewCallback implements Camera.PreviewCallback {
    public final FrameCallbackHolder listener;
    public final int width;
    public final int height;
    public final VideoStreamer owner;

    public YuvPreviewCallback(VideoStreamer videoStreamer, FrameCallbackHolder frameCallbackHolder, int width, int height) {
        this.owner = videoStreamer;
        this.listener = frameCallbackHolder;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        VideoStreamer videoStreamer = this.owner;
        FrameCallbackHolder frameCallbackHolder = this.listener;
        if (frameCallbackHolder != null) {
            int frameWidth = this.width;
            int frameHeight = this.height;
            // width and height must match the preview size, since YuvImage reads the buffer using
            // them.
            YuvImage yuvImage = new YuvImage(data, 17, frameWidth, frameHeight, null);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            yuvImage.compressToJpeg(new Rect(0, 0, frameWidth, frameHeight), 80, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            byte cameraRotation = VideoStreamer.rotation;
            CameraTaskParams receiver = (CameraTaskParams) frameCallbackHolder.target;
            // E.g. a 1280x720 frame gives 720, capped to 700, so the thumbnail is 700x700.
            int min = Math.min(Math.min(decodeByteArray.getWidth(), decodeByteArray.getHeight()), 700);
            Bitmap extractThumbnail = ThumbnailUtils.extractThumbnail(decodeByteArray, min, min);
            Matrix matrix = new Matrix();
            int decoderState = VideoFfmpegDecoder.decoderState;
            // Maps the stored camera rotation to degrees for the square thumbnail.
            int degrees = 0;
            // Codes 1 and 5 give 90, 2 gives 270, 4 gives 180, and 3 or any other code leaves 0.
            if (cameraRotation != 1) {
                if (cameraRotation == 2) {
                    degrees = 270;
                } else if (cameraRotation != 3) {
                    if (cameraRotation == 4) {
                        degrees = 180;
                    } else if (cameraRotation == 5) {
                        degrees = 90;
                    }
                }
            } else {
                degrees = 90;
            }
            matrix.postRotate(degrees);
            Bitmap createBitmap = Bitmap.createBitmap(extractThumbnail, 0, 0, extractThumbnail.getWidth(), extractThumbnail.getHeight(), matrix, true);
            ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
            createBitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream2);
            byte[] byteArray2 = byteArrayOutputStream2.toByteArray();
            // Both intermediate bitmaps are recycled once the JPEG bytes have been produced.
            extractThumbnail.recycle();
            createBitmap.recycle();
            receiver.onPhotoTaken(byteArray2, false);
        }
        ActionHolder actionHolder = videoStreamer.session;
        // If the session or its camera is already gone, nothing is cleared.
        if (actionHolder != null && actionHolder.getCamera() != null) {
            videoStreamer.session.getCamera().setPreviewCallback(null);
        }
    }
}
