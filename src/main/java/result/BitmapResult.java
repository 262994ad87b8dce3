/*
 * Immutable pair of a bitmap and its trimmed flag; the flag is boxed from a primitive argument, so
 * it is never null.
 */
package result;

import android.graphics.Bitmap;

/**
 * A bitmap rendered from the video preview, and whether letterbox margins were cut off it.
 */
public final class BitmapResult {
    public final Boolean trimmed;
    public final Bitmap bitmap;

    public BitmapResult(boolean trimmed, Bitmap bitmap) {
        this.trimmed = trimmed;
        this.bitmap = bitmap;
    }
}
