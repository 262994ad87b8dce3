/*
 * Pairs a drawable with a transformation matrix and maps the drawable's intrinsic-size rectangle,
 * corners and center through that matrix into the matrix's target coordinates; the flipped flag
 * mirrors the corner order horizontally.
 */
package app.image;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MatrixDrawable {
    public Matrix matrix;
    public Drawable drawable;
    public final Rect bounds;
    public boolean flipped;

    public MatrixDrawable(Drawable drawable) {
        this.drawable = drawable;
        this.matrix = new Matrix();
        // Bounds take the intrinsic size once, so a later change to drawable leaves them
        // unchanged.
        this.bounds = new Rect(0, 0, getWidth(), getHeight());
    }

    public PointF getCenter() {
        // Integer division truncates, so a width of 101 gives a center x of 50.
        return new PointF(getWidth() / 2, getHeight() / 2);
    }

    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    public float[] getCorners() {
        // Corners come as top-left, top-right, bottom-left, bottom-right; when flipped, left and
        // right swap before mapping.
        final float[] src = !flipped
            ? new float[] { 0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight() }
            : new float[] { getWidth(), 0, 0, 0, getWidth(), getHeight(), 0, getHeight() };
        final float[] dst = new float[8];

        matrix.mapPoints(dst, src);

        return dst;
    }

    public final float[] matrixValues = new float[9];

    public PointF getMappedCenter() {
        final PointF center = getCenter();
        final float points[] = { center.x, center.y };
        final float dst[] = new float[2];
        matrix.mapPoints(dst, points);
        return new PointF(dst[0], dst[1]);
    }

    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }
}
