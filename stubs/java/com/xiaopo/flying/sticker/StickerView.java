// Stand-in for the StickerView library view (com.xiaopo.flying:sticker, not served here). The
// app's own app.image.MatrixDrawable / ZoomableDrawable play the library's DrawableSticker and
// BitmapStickerIcon. The view draws its stickers through their matrices; while unlocked, the
// selected sticker gets a border and its delete (top left), flip (bottom left) and zoom (bottom
// right) icons. A drag moves the selected sticker, a drag on the zoom icon scales and rotates it
// around its centre, a tap on the delete icon removes it and a tap on the flip icon mirrors it.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.image.MatrixDrawable;
import app.image.ZoomableDrawable;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    /** Told about taps on a sticker and about a sticker removed with the delete icon. */
    public interface OnStickerOperationListener {
        /**
         * Only two callbacks here; the library's listener also reports added, drag-finished,
         * zoom-finished, flipped, touched-down and double-tapped stickers.
         */
        void onStickerClicked(MatrixDrawable sticker);

        void onStickerDeleted(MatrixDrawable sticker);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM_ROTATE = 2;
    private static final int MODE_ICON = 3;

    /** Stickers in drawing order; the last one is on top. */
    public final List<MatrixDrawable> stickers = new ArrayList<>();
    /** The selected sticker (border and icons drawn around it), or null. */
    public MatrixDrawable handlingSticker;

    /**
     * The icons stay null until set, so no icon shows; the library's view makes its own delete,
     * zoom and flip icons.
     */
    private ZoomableDrawable zoomIcon;
    private ZoomableDrawable deleteIcon;
    private ZoomableDrawable flipIcon;
    private boolean locked;
    private OnStickerOperationListener listener;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private int mode = MODE_NONE;
    private ZoomableDrawable touchedIcon;
    private float downX;
    private float downY;
    private float downDistance;
    private float downRotation;

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2f);
        borderPaint.setAlpha(160);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setZoomIcon(ZoomableDrawable icon) {
        this.zoomIcon = icon;
    }

    public void setDeleteIcon(ZoomableDrawable icon) {
        this.deleteIcon = icon;
    }

    public void setFlipIcon(ZoomableDrawable icon) {
        this.flipIcon = icon;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** Adds a sticker as placed by its matrix and selects it. */
    public void addSticker(MatrixDrawable sticker) {
        // Keeps the sticker's own matrix; the library's addSticker instead scales the sticker to
        // the view, centres it and reports it to the listener.
        handlingSticker = sticker;
        stickers.add(sticker);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (MatrixDrawable sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            if (sticker.flipped) {
                canvas.scale(-1f, 1f, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
            }
            sticker.drawable.setBounds(0, 0, sticker.getWidth(), sticker.getHeight());
            sticker.drawable.draw(canvas);
            canvas.restore();
        }
        MatrixDrawable selected = handlingSticker;
        if (selected == null || locked) {
            return;
        }
        float[] c = corners(selected);
        // c holds top-left, top-right, bottom-right, bottom-left
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[2], c[3], c[4], c[5], borderPaint);
        canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
        canvas.drawLine(c[6], c[7], c[0], c[1], borderPaint);
        drawIcon(canvas, deleteIcon, c[0], c[1]);
        drawIcon(canvas, flipIcon, c[6], c[7]);
        drawIcon(canvas, zoomIcon, c[4], c[5]);
    }

    private void drawIcon(Canvas canvas, ZoomableDrawable icon, float x, float y) {
        if (icon == null || icon.maxScale <= 0) {
            return;
        }
        icon.translateX = x;
        icon.translateY = y;
        int r = Math.round(icon.maxScale);
        icon.drawable.setBounds(Math.round(x) - r, Math.round(y) - r, Math.round(x) + r, Math.round(y) + r);
        icon.drawable.draw(canvas);
    }

    /** Corners on screen: top-left, top-right, bottom-right, bottom-left. */
    private static float[] corners(MatrixDrawable sticker) {
        float w = sticker.getWidth();
        float h = sticker.getHeight();
        float[] src = {0, 0, w, 0, w, h, 0, h};
        float[] dst = new float[8];
        sticker.matrix.mapPoints(dst, src);
        return dst;
    }

    private ZoomableDrawable iconAt(float x, float y) {
        ZoomableDrawable[] icons = {deleteIcon, flipIcon, zoomIcon};
        for (ZoomableDrawable icon : icons) {
            if (icon != null && icon.maxScale > 0) {
                float dx = x - icon.translateX;
                float dy = y - icon.translateY;
                if (dx * dx + dy * dy <= icon.maxScale * icon.maxScale * 2.25f) {
                    return icon;
                }
            }
        }
        return null;
    }

    private MatrixDrawable stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            MatrixDrawable sticker = stickers.get(i);
            Matrix inverse = new Matrix();
            if (!sticker.matrix.invert(inverse)) {
                continue;
            }
            float[] p = {x, y};
            inverse.mapPoints(p);
            if (p[0] >= 0 && p[1] >= 0 && p[0] <= sticker.getWidth() && p[1] <= sticker.getHeight()) {
                return sticker;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                touchedIcon = handlingSticker != null ? iconAt(x, y) : null;
                if (touchedIcon != null) {
                    mode = touchedIcon == zoomIcon ? MODE_ZOOM_ROTATE : MODE_ICON;
                    PointF centre = handlingSticker.getMappedCenter();
                    downDistance = distance(centre.x, centre.y, x, y);
                    downRotation = rotation(centre.x, centre.y, x, y);
                    downMatrix.set(handlingSticker.matrix);
                    return true;
                }
                MatrixDrawable hit = stickerAt(x, y);
                handlingSticker = hit;
                if (hit == null) {
                    mode = MODE_NONE;
                    invalidate();
                    return false;
                }
                mode = MODE_DRAG;
                downMatrix.set(hit.matrix);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                MatrixDrawable sticker = handlingSticker;
                if (sticker == null) {
                    return false;
                }
                if (mode == MODE_DRAG) {
                    sticker.matrix.set(downMatrix);
                    sticker.matrix.postTranslate(x - downX, y - downY);
                    invalidate();
                } else if (mode == MODE_ZOOM_ROTATE && downDistance > 0) {
                    sticker.matrix.set(downMatrix);
                    PointF centre = mappedCenter(sticker, downMatrix);
                    float scale = distance(centre.x, centre.y, x, y) / downDistance;
                    sticker.matrix.postScale(scale, scale, centre.x, centre.y);
                    sticker.matrix.postRotate(rotation(centre.x, centre.y, x, y) - downRotation, centre.x, centre.y);
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                MatrixDrawable sticker = handlingSticker;
                boolean tap = Math.abs(x - downX) < 10 && Math.abs(y - downY) < 10;
                if (sticker != null && mode == MODE_ICON && tap) {
                    if (touchedIcon == deleteIcon) {
                        stickers.remove(sticker);
                        handlingSticker = null;
                        if (listener != null) {
                            listener.onStickerDeleted(sticker);
                        }
                    } else if (touchedIcon == flipIcon) {
                        sticker.flipped = !sticker.flipped;
                    }
                } else if (sticker != null && mode == MODE_DRAG && tap && listener != null) {
                    listener.onStickerClicked(sticker);
                }
                mode = MODE_NONE;
                touchedIcon = null;
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                touchedIcon = null;
                return true;
            // Pointer-down and other actions are ignored, so there is no two-finger pinch; the
            // library's view scales and rotates a sticker under two fingers.
            default:
                return true;
        }
    }

    private static PointF mappedCenter(MatrixDrawable sticker, Matrix matrix) {
        float[] p = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
        matrix.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
