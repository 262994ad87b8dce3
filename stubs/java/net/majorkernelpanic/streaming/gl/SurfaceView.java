// Stand-in for net.majorkernelpanic.streaming.gl.SurfaceView, the preview surface of the
// libstreaming library (an OpenGL surface the library draws the camera into). Here it is a plain
// SurfaceView: the Baby Station's camera session shows its preview on this surface's holder. It keeps
// the library's aspect-ratio modes: in ASPECT_RATIO_PREVIEW the view sizes itself to the ratio of the
// camera preview given to requestAspectRatio.
package net.majorkernelpanic.streaming.gl;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Lacks the library view's GL thread and MediaCodec surface hooks, so only what a camera session
 * puts on its holder appears here.
 */
public class SurfaceView extends android.view.SurfaceView {
    public static final int ASPECT_RATIO_STRETCH = 0;
    public static final int ASPECT_RATIO_PREVIEW = 1;

    public int aspectRatioMode = ASPECT_RATIO_STRETCH;
    /** Width / height of the preview, or 0 while unknown. */
    public double requestedAspectRatio = 0;

    public SurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatioMode(int mode) {
        aspectRatioMode = mode;
    }

    /** Asks for a new layout when the ratio changes and the view follows the preview's ratio. */
    public void requestAspectRatio(double aspectRatio) {
        if (requestedAspectRatio != aspectRatio) {
            requestedAspectRatio = aspectRatio;
            post(() -> {
                if (aspectRatioMode == ASPECT_RATIO_PREVIEW) {
                    requestLayout();
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatioMode != ASPECT_RATIO_PREVIEW || requestedAspectRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Fits the preview inside the space given, keeping its ratio.
        if (width > 0 && height > 0) {
            if ((double) width / height > requestedAspectRatio) {
                width = (int) (height * requestedAspectRatio);
            } else {
                height = (int) (width / requestedAspectRatio);
            }
        }
        setMeasuredDimension(width, height);
    }
}
