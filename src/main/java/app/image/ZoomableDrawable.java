/*
 * Extends the matrix drawable with a maximum zoom scale of 30 and a translation pair.
 */
package app.image;

import android.graphics.drawable.Drawable;

public final class ZoomableDrawable extends MatrixDrawable {
    public float maxScale = 30;

    public ZoomableDrawable(Drawable drawable) {
        super(drawable);
    }

    public float translateX, translateY;
}
