/*
 * A TextureView that draws incoming bitmaps onto its own Surface and shows them through a view
 * transform built from rotation, fit mode, pinch zoom and pan. updateFrame paints each bitmap and,
 * when the requested rotation changes, rebuilds displayMatrix through the fill or center helper,
 * which also record contentBounds and fitScale. applyZoomAndPan then layers zoom and pan on top,
 * clamped against contentBounds, and hands the result to setTransform. Zoom, pan, fitScale and the
 * recenter flag are static, so every instance shares them and they outlive any one view.
 * getCurrentBitmapWithMatrixApplied renders the region currently on screen into a new bitmap.
 */
package com.eldalix.android.obvera3g.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;

import app.camera.PreviewRunnable;
import app.camera.ZoomScaleListener;
import app.camera.ZoomAnimator;
import app.camera.ZoomTargetAnimator;

import app.dialog.GestureHandler;

import result.BitmapResult;

import android.view.GestureDetector;

import app.monitor.ui.VideoPreviewFragment;

/**
 * Registers itself as its own SurfaceTextureListener in the constructor, so Surface creation and
 * release are handled by the callbacks below.
 */
public class ZoomCameraPreview extends TextureView implements TextureView.SurfaceTextureListener {

    // smallest side of the bitmap returned by getCurrentBitmapWithMatrixApplied()
    public final int minBitmapSize;

    public ScaleGestureDetector scGestureDetector;

    public GestureDetector unGestureDetector;

    public Matrix displayMatrix = new Matrix();

    /**
     * -1 means no matrix has been built yet, so the first updateFrame always rebuilds it;
     * onSurfaceTextureAvailable resets it to -1 to force a rebuild.
     */
    public int rotation = -1;

    /**
     * Display rotation seen at the last surface creation; because it is static, a newly created
     * view can tell whether the display rotation changed.
     */
    public static int lastRotation = -1;

    public static float fitScale = 1f;    // this is fitted scale, like after image is rotated, it's fitted to FIT or FILL mode

    /**
     * Pinch zoom layered on top of displayMatrix, where 1 means unzoomed; a recentering rotation
     * change resets it to 1.
     */
    public static float zoom = 1f;
    public int scaleType;

    public Surface surface;

    public Paint strokePaint;
    public Paint bitmapPaint;

    /**
     * When true, the next drawn frame is preceded by a black fill of the whole view, after which
     * the flag clears.
     */
    public boolean clearPending = false;

    public OnClickListener clickListener;

    public boolean dirty;

    /**
     * When true, the next matrix rebuild moves pan back to the view center and resets zoom to 1.
     */
    public static boolean centerOnNextFrame = true;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RectF frameRect;

    public Bitmap frame;

    public long lastFrameTime;

    // boundaries of unzoomed image
    public final RectF contentBounds = new RectF();

    /**
     * Pan focus in view pixels; applyZoomAndPan places this point at the view center after scaling
     * and rewrites it when clamping.
     */
    public static float panX;
    public static float panY;

    public final ZoomAnimator touchHelper = new ZoomAnimator(this);
    public final ZoomTargetAnimator frameHelper = new ZoomTargetAnimator(this);

    public ZoomCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        minBitmapSize = 320;

        scGestureDetector = new ScaleGestureDetector(getContext(),
                new ZoomScaleListener(this));
        unGestureDetector = new GestureDetector(getContext(), new GestureHandler(1, this));

        strokePaint = new Paint();
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setStrokeWidth(1f);
        strokePaint.setColor(Color.BLUE);

        frameRect = null;

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        // Non-opaque, so anything behind the view shows through wherever no frame has been drawn.
        setOpaque(false);

        setSurfaceTextureListener(this);
    }

    public final boolean canScrollHorizontally() {
        // True when the zoomed content is wider than the view, which is the only case in which
        // horizontal pan gets clamped.
        return contentBounds.width() * zoom > getWidth();
    }

    public final boolean canScrollVertically() {
        return contentBounds.height() * zoom > getHeight();
    }

    /**
     * Synchronized on this view, as onSurfaceTextureDestroyed is, so a frame cannot be drawn while
     * the Surface is being released.
     */
    public final synchronized void updateFrame(Bitmap bitmap, int rotationRequired, boolean panArea) {
        // drop fast consecutive frames
        if (panArea && System.currentTimeMillis() - lastFrameTime < 16) {
            return;
        }
        // Set before the null check, so even a null bitmap restarts the 16 ms window used to drop
        // panArea calls.
        lastFrameTime = System.currentTimeMillis();

        if (bitmap == null) {
            return;
        }

        frame = bitmap;

        isAvailable();

        // set Matrix
        if (rotation != rotationRequired) {
            // Stored before the availability check, so an unavailable view leaves the matrix
            // unbuilt until another rotation or a reset to -1 arrives.
            rotation = rotationRequired;

            if (!isAvailable()) {
                return;
            }

            // if frame is larger than display, try to resize the frame first
            frameRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // A bitmap wider than the view is shrunk to the view width with its aspect kept, e.g.
            // 1920x1080 in a 1080-wide view gives 1080x607.5.
            if (bitmap.getWidth() > getWidth()) {
                float aspectRatio = (float) bitmap.getHeight() / bitmap.getWidth();
                frameRect = new RectF(0, 0, getWidth(), aspectRatio * getWidth());
            }

            RectF destinationRect = new RectF(0, 0, getWidth(), getHeight());
            Matrix matrix = new Matrix();

            // rotate frame rectangle
            RectF rotatedRect = new RectF(frameRect);

            // SCALE_TYPE_CROP takes the centered fit and scaleType 0 takes the covering fit; any
            // other value leaves matrix as identity.
            if (scaleType == VideoPreviewFragment.SCALE_TYPE_CROP) {
                computeCenterMatrix(matrix, rotatedRect, destinationRect, rotation);
            } else if (scaleType == 0) {
                computeFillMatrix(matrix, rotatedRect, destinationRect, rotation);
            }
            displayMatrix = matrix;

            if (centerOnNextFrame) {
                panX = getWidth() / 2;
                panY = getHeight() / 2;

                zoom = 1f;
            }
            centerOnNextFrame = true;
            // This runs after rotation already matches, so the nested updateFrame call inside
            // applyZoomAndPan skips this block instead of recursing again.
            applyZoomAndPan();
        }

        // Failed lock or post calls throw IllegalStateException or IllegalArgumentException, and
        // both are swallowed, so the frame is simply dropped.
        try {
            // frameRect stays null until a rotation change has run while the view was available,
            // so nothing is drawn before the first matrix exists.
            if (frameRect == null) {
                return;
            }

            if (surface == null) {
                return;
            }

            if (clearPending) {
                Paint clearPaint = new Paint();

                clearPaint.setStyle(Style.FILL);
                clearPaint.setColor(Color.BLACK);

                Rect clearRect = new Rect(0, 0, getWidth(), getHeight());

                Canvas canvas = surface.lockCanvas(clearRect);

                canvas.drawRect(clearRect, clearPaint);

                surface.unlockCanvasAndPost(canvas);

                clearPending = false;
            }

            // Locks only the area the bitmap covers; rotation and scaling on screen come from the
            // TextureView transform, not from this drawing.
            Canvas canvas = surface.lockCanvas(new Rect(0, 0, Math.round(frameRect.right), Math
                    .round(frameRect.bottom)));

            if (canvas != null) {
                // A null source rect draws the whole bitmap scaled into frameRect.
                canvas.drawBitmap(frame, null, frameRect, bitmapPaint);

                surface.unlockCanvasAndPost(canvas);
            }
        } catch (IllegalStateException e) {
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Cover fit: a 640x480 frame at 90 degrees becomes 480x640, FILL scales into 1080x1920 are
     * 2.25 and 3, and taking 3 gives 1440x1920 with left -180 and fitScale 0.75.
     */
    public final void computeFillMatrix(Matrix matrix, RectF rotatedRect, RectF destinationRect, int rotation) {
        RectF displayRect = new RectF();

        matrix.setRotate(rotation, rotatedRect.centerX(), rotatedRect.centerY());
        matrix.mapRect(displayRect, rotatedRect);

        Matrix fitMatrix = new Matrix();

        fitMatrix.setRectToRect(displayRect, destinationRect, ScaleToFit.FILL);

        float[] fitValues = new float[9];

        fitMatrix.getValues(fitValues);

        float fitAmount = Math.max(fitValues[Matrix.MSCALE_X], fitValues[Matrix.MSCALE_Y]);

        // Rebuilds from scratch: rotate about the frame center, move that center onto the
        // destination center, then scale uniformly about it.
        matrix.setRotate(rotation, rotatedRect.centerX(), rotatedRect.centerY());
        matrix.postTranslate(destinationRect.centerX() - displayRect.centerX(), destinationRect
                .centerY() - displayRect.centerY());

        matrix.postScale(fitAmount, fitAmount, destinationRect.centerX(), destinationRect.centerY());
        // mapRect overwrites rotatedRect with the final on-screen bounds, which are copied into
        // contentBounds.
        matrix.mapRect(rotatedRect);
        contentBounds.right = rotatedRect.right;
        contentBounds.bottom = rotatedRect.bottom;
        contentBounds.left = rotatedRect.left;
        contentBounds.top = rotatedRect.top;

        // fitScale is the share of the overflowing side that fits in the view, and stays 1 when
        // nothing overflows left or top.
        if (rotatedRect.left < 0) {
            fitScale = getWidth() / rotatedRect.width();
        } else if (rotatedRect.top < 0) {
            fitScale = getHeight() / rotatedRect.height();
        } else {
            fitScale = 1.0f;
        }
    }

    /**
     * Contain fit: a 640x480 frame at 0 degrees into 1280x720 scales by 1.5 to 960x720, centered
     * with left 160, so fitScale stays 1.
     */
    public final void computeCenterMatrix(Matrix matrix, RectF rotatedRect, RectF destinationRect, int rotation) {
        RectF displayRect = new RectF();

        matrix.setRotate(rotation, rotatedRect.centerX(), rotatedRect.centerY());
        matrix.mapRect(displayRect, rotatedRect);

        // fit to view
        matrix.setRectToRect(displayRect, destinationRect, ScaleToFit.CENTER);

        // correct for rotation
        matrix.preRotate(rotation, rotatedRect.centerX(), rotatedRect.centerY());

        matrix.mapRect(rotatedRect);
        contentBounds.left = rotatedRect.left;
        contentBounds.top = rotatedRect.top;
        contentBounds.right = rotatedRect.right;
        contentBounds.bottom = rotatedRect.bottom;

        if (rotatedRect.left < 0) {
            fitScale = getWidth() / rotatedRect.width();
        } else if (rotatedRect.top < 0) {
            fitScale = getHeight() / rotatedRect.height();
        } else {
            fitScale = 1.0f;
        }
    }

    /**
     * With a 1080-wide view, zoom 2 and panX 540, halfWidth is 1080 and translateX is -540, which
     * maps x 540 through the scale to 1080 and back to 540.
     */
    public final void applyZoomAndPan() {
        final float halfWidth = getWidth() * zoom / 2;
        final float halfHeight = getHeight() * zoom / 2;

        // Because panArea is true, this call is dropped when the previous updateFrame ran less
        // than 16 ms earlier.
        updateFrame(frame, rotation, true);

        Matrix scaledMatrix = new Matrix(displayMatrix);
        // The zoom scales about the origin; the translate below brings the pan point back to the
        // view center.
        scaledMatrix.postScale(zoom, zoom);

        float translateX = panX - halfWidth;
        float translateY = panY - halfHeight;

        boolean rightBorder = canScrollHorizontally();
        boolean bottomBorder = canScrollVertically();

        // prevent scaled image to get outside corners
        if (rightBorder) {
            // Each limit comes from contentBounds and zoom, and panX is recomputed from the
            // clamped translation so later gestures start from where the image stopped.
            if (translateX < (1 - zoom) * contentBounds.right + contentBounds.left) {
                translateX = (1 - zoom) * contentBounds.right + contentBounds.left;
                panX = halfWidth + translateX;
            }
            if (translateX > (1 - zoom) * contentBounds.left - contentBounds.left) {
                translateX = (1 - zoom) * contentBounds.left - contentBounds.left;
                panX = halfWidth + translateX;
            }
        }

        if (bottomBorder) {
            if (translateY < (1 - zoom) * contentBounds.bottom + contentBounds.top) {
                translateY = (1 - zoom) * contentBounds.bottom + contentBounds.top;
                panY = halfHeight + translateY;
            }
            if (translateY > (1 - zoom) * contentBounds.top - contentBounds.top) {
                translateY = (1 - zoom) * contentBounds.top - contentBounds.top;
                panY = halfHeight + translateY;
            }
        }

        scaledMatrix.postTranslate(translateX, translateY);

        // setTransform only changes how the TextureView shows its buffer, not what updateFrame
        // draws into it.
        this.setTransform(scaledMatrix);
    }

    /**
     * Requires a frame already set by updateFrame. For a 640x480 frame at 0 degrees in a 1280x720
     * view, scaleFactor is 1.5; an on-screen width of 960 is trimmed to 640x480 and shifted 160
     * left.
     */
    public BitmapResult getCurrentBitmapWithMatrixApplied() {
        RectF sourceRect = new RectF();
        sourceRect.bottom = frame.getHeight();
        sourceRect.right = frame.getWidth();

        Matrix currentTransform = getTransform(null);

        RectF currTransTransform = new RectF();

        currentTransform.mapRect(currTransTransform, sourceRect);

        // At 90 or 270 degrees the frame's sides swap on screen.
        int frameWidth = (rotation == 0 || rotation == 180) ? frame.getWidth() : frame.getHeight();
        int frameHeight = (rotation == 0 || rotation == 180) ? frame.getHeight() : frame.getWidth();

        float surfaceWidth = getWidth();
        float surfaceHeight = getHeight();

        // This is the contain scale from frame pixels to view pixels; dividing view sizes by it
        // expresses the visible area in frame pixels.
        float scaleFactor = Math.min(surfaceWidth / frameWidth, surfaceHeight / frameHeight);

        float offScaledWidth = (float) getWidth() / scaleFactor;
        float offScaledHeight = (float) getHeight() / scaleFactor;

        boolean trimmed = false;

        if (currTransTransform.width() < getWidth()) {
            trimmed = true;
            offScaledWidth = currTransTransform.width() / scaleFactor;
            offScaledHeight = (float) getHeight() / scaleFactor;

            currentTransform.postTranslate(-(int) (getWidth() - currTransTransform.width())
                    / 2, 0);
        } else if (currTransTransform.height() < getHeight()) {
            trimmed = true;
            offScaledWidth = (float) getWidth() / scaleFactor;
            offScaledHeight = currTransTransform.height() / scaleFactor;

            currentTransform.postTranslate(0, -(int) (getHeight() - currTransTransform.height())
                    / 2);
        }

        // upscale so that no side of the result is smaller than the minimum bitmap size
        float safetyFilter = minBitmapSize;
        // An output 160 wide gives differenceFactor 2, doubling both sides to at least 320 and
        // halving scaleFactor so the drawing grows to match.
        if (offScaledWidth < minBitmapSize) {
            float differenceFactor = safetyFilter / offScaledWidth;
            scaleFactor = scaleFactor / differenceFactor;
            offScaledWidth *= differenceFactor;
            offScaledHeight *= differenceFactor;
        } else if (offScaledHeight < minBitmapSize) {
            float differenceFactor = safetyFilter / offScaledHeight;
            scaleFactor = scaleFactor / differenceFactor;
            offScaledWidth *= differenceFactor;
            offScaledHeight *= differenceFactor;
        }
        Bitmap returnBitmap = Bitmap.createBitmap(Math.round(offScaledWidth), Math.round(offScaledHeight), Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        Canvas canvas = new Canvas(returnBitmap);

        float normalizingFactor = 1 / scaleFactor;
        // Scaling by 1/scaleFactor maps the view-pixel transform onto the output bitmap's pixels.
        canvas.scale(normalizingFactor, normalizingFactor);
        canvas.drawBitmap(frame, currentTransform, paint);

        return new BitmapResult(trimmed, returnBitmap);
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,
                                                int width, int height) {
        // The cast requires the view to be hosted with an Activity as its context.
        int currentRotation =
                ((Activity) getContext())
                        .getWindowManager().getDefaultDisplay().getRotation();

        surface = new Surface(surfaceTexture);

        // A changed display rotation recenters pan on the new size; an unchanged one keeps the
        // shared zoom and pan for the next rebuild.
        if (lastRotation != currentRotation) {
            centerOnNextFrame = true;

            panX = width / 2;
            panY = height / 2;

            lastRotation = currentRotation;
        } else {
            centerOnNextFrame = false;
        }

        // to apply matrix transformations
        Bitmap currentFrame = frame;
        if (currentFrame != null) {
            int previousRotation = rotation;
            // Forces the next updateFrame to see a rotation change and rebuild the matrix for the
            // new surface.
            rotation = -1;
            synchronized (ZoomCameraPreview.this) {
                mainHandler.post(new PreviewRunnable(this, currentFrame, previousRotation, 0));
            }
        }
    }

    @Override
    public final synchronized boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        mainHandler.removeCallbacks(null);
        // The Surface is released and nulled, so updateFrame stops drawing until a new surface
        // becomes available.
        surface.release();
        surface = null;
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture,
                                                  int width, int height) {
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Both detectors see every event, and the event counts as handled if either detector, or
        // the View itself, consumes it.
        boolean pinchZoomed = scGestureDetector.onTouchEvent(motionEvent);
        boolean isPanned = unGestureDetector.onTouchEvent(motionEvent);
        super.onTouchEvent(motionEvent);

        return pinchZoomed || isPanned || super.onTouchEvent(motionEvent);
    }

    @Override
    public void setOnClickListener(OnClickListener classListener) {
        // Kept in a field instead of being passed to View, so the view's built-in click handling
        // never receives it.
        this.clickListener = classListener;
    }

    public void setScaleType(int mScaleType) {
        scaleType = mScaleType;
    }
}
