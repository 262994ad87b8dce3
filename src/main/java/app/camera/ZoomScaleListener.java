/*
 * Turns pinch gestures into zoom and pan on ZoomCameraPreview's static zoom and pan values, then
 * asks the view to apply them.
 */
package app.camera;

import android.view.ScaleGestureDetector;

import com.eldalix.android.obvera3g.camera.ZoomCameraPreview;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ZoomCameraPreview zoomView;

    public ZoomScaleListener(ZoomCameraPreview zoomCameraPreview) {
        this.zoomView = zoomCameraPreview;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // A pinch cancels any running touch animation so the two do not fight over zoom and pan.
        if (this.zoomView.touchHelper.isRunning()) {
            this.zoomView.touchHelper.cancel();
        }
        // Returning false leaves the detector measuring from the last accepted span, so tiny
        // factors add up instead of being lost.
        if (((double) scaleGestureDetector.getScaleFactor()) < 0.01d) {
            return false;
        }
        float previousZoom = ZoomCameraPreview.zoom;
        ZoomCameraPreview.zoom = scaleGestureDetector.getScaleFactor() * previousZoom;
        // Clamped to between fitScale and 4: zoom 3.5 with factor 1.5 gives 5.25, stored as 4.
        ZoomCameraPreview.zoom = Math.max(ZoomCameraPreview.fitScale, Math.min(ZoomCameraPreview.zoom, 4.0f));
        float zoomDelta = previousZoom - ZoomCameraPreview.zoom;
        // Keep the gesture focus point in place while zooming
        if (this.zoomView.canScrollHorizontally()) {
            // Pan moves with the focus offset times the clamped change. Example: width 1000,
            // focusX 700, zoom 1 to 1.2 gives delta -0.2, so panX drops by (500-700)*-0.2*2 = 80;
            // an axis that cannot scroll is centered instead.
            ZoomCameraPreview.panX = ZoomCameraPreview.panX - (this.zoomView.getWidth() / 2 - scaleGestureDetector.getFocusX()) * zoomDelta * 2.0f;
        } else {
            ZoomCameraPreview.panX = (float) (this.zoomView.getWidth() / 2);
        }
        if (this.zoomView.canScrollVertically()) {
            ZoomCameraPreview.panY = ZoomCameraPreview.panY - (this.zoomView.getHeight() / 2 - scaleGestureDetector.getFocusY()) * zoomDelta * 2.0f;
        } else {
            ZoomCameraPreview.panY = (float) (this.zoomView.getHeight() / 2);
        }
        this.zoomView.applyZoomAndPan();
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Returning true lets the detector go on to deliver onScale calls.
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        super.onScaleEnd(scaleGestureDetector);
    }
}
