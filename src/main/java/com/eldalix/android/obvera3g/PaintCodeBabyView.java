/*
 * Draws a figure illustration scaled to the view's full bounds, choosing the drawing from four
 * flags. Under FlagConstants.DEVICE_LAYOUT only isSleeping matters, and DeviceCapabilities draws
 * the result. Otherwise IllustrationDrawer draws one of six variants chosen by isSleeping,
 * landscapeMode and isBoy, each tinted by skinTone. The flags start from XML attributes and are
 * changed later through the setters.
 */
package com.eldalix.android.obvera3g;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.drawing.IllustrationDrawer;
import app.drawing.ThumbBounds;

import app.graphics.DeviceCapabilities;

import app.monitor2.FlagConstants;
import com.eldalix.android.obvera3g.trial.R;

import obvera.core.SkinColor;

import java.util.Stack;

public class PaintCodeBabyView extends View {
    public boolean isBoy;
    public boolean isSleeping;
    public float skinTone;
    public boolean landscapeMode;


    public PaintCodeBabyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index, so indexes 0 to 3 must keep the order of the
        // PaintCodeBabyView styleable array. Missing attributes default to a non-boy, sleeping,
        // landscape figure with a skin tone of 20.
        TypedArray a = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.PaintCodeBabyView,
                0, 0
        );
        isBoy = a.getBoolean(0, false);
        skinTone = a.getFloat(3, 20.0F);
        isSleeping = a.getBoolean(2, true);
        landscapeMode = a.getBoolean(1, true);
        // The TypedArray goes back to the system pool here and must not be read afterwards.
        a.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This flag is checked first, so on that layout isBoy, skinTone and landscapeMode have no
        // effect on the drawing.
        if (FlagConstants.DEVICE_LAYOUT) {
            if (isSleeping) {
                DeviceCapabilities.drawSleeping(canvas, new RectF(0, 0, this.getWidth(), this.getHeight()));
            } else {
                DeviceCapabilities.drawAwake(canvas, new RectF(0, 0, this.getWidth(), this.getHeight()));
            }
        } else {
            if (isSleeping) {
                if (isBoy) {
                    IllustrationDrawer.drawCloudIcon(canvas, new RectF(0, 0, this.getWidth(), this.getHeight()), skinTone);
                } else {
                    IllustrationDrawer.drawTreeIcon(canvas, new RectF(0, 0, this.getWidth(), this.getHeight()), skinTone);
                }
            } else {
                if (landscapeMode) {
                    if (isBoy) {
                        IllustrationDrawer.drawRotatedBadge(canvas, new RectF(0, 0, this.getWidth(), this.getHeight()), skinTone);
                    } else {
                        // Only the awake, landscape, non-boy case is drawn inline, as a flower
                        // icon rotated inside a 269 by 141 design space.
                        RectF frame = new RectF(0, 0, this.getWidth(), this.getHeight());
                        float skin = skinTone;
                        // the awake illustration drawn rotated inside the view
                        synchronized (IllustrationDrawer.class) {
                            Stack<Matrix> stack = new Stack<>();
                            stack.push(new Matrix());
                            canvas.save();
                            RectF resized = ThumbBounds.resizedFrame;
                            IllustrationDrawer.fitRect(1, ThumbBounds.originalFrame, frame, resized);
                            canvas.translate(resized.left, resized.top);
                            // Maps design units onto the fitted frame; for example, a 538 by 282
                            // frame gives a scale of 2 on each axis.
                            canvas.scale(resized.width() / 269.0F, resized.height() / 141.0F);
                            canvas.save();
                            canvas.translate(129.51F, 67.48F);
                            stack.peek().postTranslate(129.51F, 67.48F);
                            // Turns the drawing 54 degrees counter-clockwise about the point just
                            // translated to, because a positive Canvas angle is clockwise.
                            canvas.rotate(-54.0F);
                            stack.peek().postRotate(-54.0F);
                            RectF clip = ThumbBounds.clipFrame;
                            // Sets a 204 by 256 box centred on that pivot. The flower icon is
                            // drawn into it after the origin moves to its top-left corner.
                            clip.set(-102.0F, -128.0F, 102.0F, 128.0F);
                            canvas.save();
                            canvas.clipRect(clip);
                            canvas.translate(clip.left, clip.top);
                            RectF inner = ThumbBounds.innerFrame;
                            inner.set(0.0F, 0.0F, clip.width(), clip.height());
                            IllustrationDrawer.drawFlowerIcon(canvas, inner, 3, skin);
                            // The three restores undo the three saves above in reverse order,
                            // returning the canvas to its state on entry.
                            canvas.restore();
                            canvas.restore();
                            canvas.restore();
                        }
                    }
                } else {
                    if (isBoy) {
                        IllustrationDrawer.drawLeafBadge(canvas, new RectF(0, 0, this.getWidth(), this.getHeight()), 1, skinTone);
                    } else {
                        IllustrationDrawer.drawFlowerIcon(canvas, new RectF(0, 0, this.getWidth(), this.getHeight()), 1, skinTone);
                    }
                }
            }
        }
    }

    /**
     * Each of these setters stores the value and calls invalidate, so onDraw runs again with the
     * new value.
     */
    public void setIsBoy(boolean isBoy) {
        this.isBoy = isBoy;

        invalidate();
    }

    public void setIsSleeping(boolean isSleeping) {
        this.isSleeping = isSleeping;

        invalidate();
    }

    /**
     * Only the color's level is kept, as the tone passed to the drawing calls.
     */
    public void setSkinColor(SkinColor color) {
        skinTone = color.level;

        invalidate();
    }

    /**
     * The new mode is used from the next onDraw onwards.
     */
    public void setLandscapeMode(boolean landscapeMode) {
        this.landscapeMode = landscapeMode;
    }
}
