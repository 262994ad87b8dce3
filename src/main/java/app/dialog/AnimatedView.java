/*
 * The constructor builds a translucent full-screen Dialog with this view as its only content. The
 * animators change alpha, slide and pulse only through the public setters, and each setter
 * invalidates the view. onDraw recomputes the whole picture every frame from the target's current
 * screen position, so the tip follows a target that moves or is laid out late. One pulse animator
 * at a time lives in pulseAnimator. finishShow creates it, and DismissAction and detachment cancel
 * it. Because DismissAction is an inner class, it reads the same dialog, animator and callback as
 * the view.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import app.util.DeviceUtils;

/**
 * Discovery tip: a full-screen dialog that dims the screen with a large circle around a target
 * view, leaves the target visible through a hole, and shows a title and a text next to it. It
 * flies in when the dialog is shown (ShowAnimationListener, animator fly_in: the alpha baseY from 0
 * to offsetX, the text slide currentOffsetY from 0 to offsetY), then pulses a ring around the
 * target (finishShow, animator pulse). A tap clicks the target when it lands on it and, when a
 * dismiss callback is set, flies out (GestureHandler mode 0, animator fly_out) and closes
 * (dismissAction).
 */
public class AnimatedView extends View {

    /** Told when the tip was tapped away (after the fly-out, once the dialog is closed). */
    public interface OnDiscoveryViewClickListener {
        void onDiscoveryViewClick(AnimatedView view);
    }

    /** Closes the tip: stops the pulse, dismisses the dialog and tells the dismiss callback. */
    public final class DismissAction {
        /**
         * The pulse is cancelled before the dialog goes away, so the animator stops driving
         * setPulse on a view that is leaving the screen. Clearing the field lets finishShow start
         * a fresh pulse if the tip is shown again.
         */
        public void dismiss() {
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
                pulseAnimator = null;
            }
            dialog.dismiss();
            if (dismissCallback != null) {
                dismissCallback.onDiscoveryViewClick(AnimatedView.this);
            }
        }
    }

    /**
     * Built in the constructor, which never shows it.
     */
    public final Dialog dialog;
    public final DismissAction dismissAction = new DismissAction();
    /**
     * May be null; DismissAction then closes the dialog without notifying anyone.
     */
    public OnDiscoveryViewClickListener dismissCallback;
    /** The view the tip points at; a tap on it is passed on. */
    public View clickTarget;

    /** Alpha of everything the tip draws, 0..255. */
    public int baseY;
    /** End value of the fly-in's alpha animator (baseY). */
    public float offsetX = 255f;
    /** How far the texts slide down while flying in, in px. */
    public float offsetY;
    /** Current slide of the texts, 0..offsetY. */
    public float currentOffsetY;
    /** Pulse of the ring around the target, 0..1. */
    public float pulse;
    /**
     * Non-null only while a pulse runs. finishShow starts one only when this is null, so repeated
     * calls never stack animators.
     */
    public Animator pulseAnimator;

    private final GestureDetector gestureDetector;
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint primaryPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint secondaryPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every onDraw, so drawing a frame allocates no coordinate arrays.
     */
    private final int[] location = new int[2];
    private final int[] ownLocation = new int[2];
    private final float density;
    private CharSequence primaryText;
    private CharSequence secondaryText;

    public AnimatedView(Context context) {
        super(context);
        // Converts dp sizes to px. With density 2, offsetY is 48 px and the ring stroke is 8 px.
        density = context.getResources().getDisplayMetrics().density;
        offsetY = 24 * density;
        // The hole is cut out of the drawn circle, so the view needs its own layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        outerPaint.setColor(Color.WHITE);
        // CLEAR erases the pixels under the shape instead of painting them, which is how the
        // target shows through the circle.
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        primaryPaint.setColor(Color.WHITE);
        primaryPaint.setTypeface(Typeface.DEFAULT_BOLD);
        primaryPaint.setTextSize(22 * density);
        // White at alpha 0xDE (222 of 255), so the body text is a little dimmer than the title.
        secondaryPaint.setColor(0xDEFFFFFF);
        secondaryPaint.setTextSize(16 * density);
        gestureDetector = new GestureDetector(context, new GestureHandler(this));

        // The translucent theme leaves everything outside the drawn circle see-through.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DeviceUtils.configureWindow(dialog.getWindow());
    }

    /** End of the fly-in: full alpha and slide, then the ring starts to pulse. */
    public static void finishShow(AnimatedView view) {
        // Sets the end values directly, so the tip rests at full alpha and in its final place even
        // if the fly-in's last frame stopped short.
        view.baseY = 255;
        view.currentOffsetY = view.offsetY;
        if (view.pulseAnimator == null) {
            Animator animator = AnimatorInflater.loadAnimator(view.getContext(), AnimationRes.pulse);
            animator.setTarget(view);
            view.pulseAnimator = animator;
            animator.start();
        }
        view.invalidate();
    }

    public void setTarget(View target) {
        this.clickTarget = target;
        invalidate();
    }

    public void setPrimaryText(CharSequence text) {
        this.primaryText = text;
        invalidate();
    }

    public void setSecondaryText(CharSequence text) {
        this.secondaryText = text;
        invalidate();
    }

    /** Size of the title in px. */
    public void setPrimaryTextSize(int size) {
        primaryPaint.setTextSize(size);
        invalidate();
    }

    /** Size of the text in px. */
    public void setSecondaryTextSize(int size) {
        secondaryPaint.setTextSize(size);
        invalidate();
    }

    public void setSecondaryTextColor(int color) {
        secondaryPaint.setColor(color);
        invalidate();
    }

    /** Colour filter of the large circle (the texts keep their own colours). */
    public void setColorFilter(ColorFilter filter) {
        outerPaint.setColorFilter(filter);
        ringPaint.setColorFilter(filter);
        invalidate();
    }

    public void setOnDiscoveryViewClickListener(OnDiscoveryViewClickListener listener) {
        this.dismissCallback = listener;
    }

    /** The colour a theme attribute of this view's context stands for (0 when unset). */
    public int resolveColor(int attr) {
        // The third argument resolves references. A plain colour value is returned as is, a colour
        // resource reference goes through ContextCompat, and anything else gives 0. Since 0 is
        // also transparent black, callers cannot tell an unset attribute from a transparent one.
        TypedValue value = new TypedValue();
        if (!getContext().getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return value.resourceId != 0 ? ContextCompat.getColor(getContext(), value.resourceId) : 0;
    }

    // Animator properties (fly_in, fly_out, pulse).
    public void setBaseY(float alpha) {
        // Rounds and clamps the animated value into Paint's alpha range: 127.6 gives 128, 300
        // gives 255 and -5 gives 0.
        baseY = Math.max(0, Math.min(255, Math.round(alpha)));
        invalidate();
    }

    public void setCurrentOffsetY(float offset) {
        currentOffsetY = offset;
        invalidate();
    }

    public void setPulse(float pulse) {
        this.pulse = pulse;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees every event first. Only events it does not consume reach the
        // default View handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Before the first layout the size is zero and there is nowhere to draw.
        if (width == 0 || height == 0) {
            return;
        }
        // Target centre and radius in this view's coordinates (the dialog covers the screen).
        float cx = width / 2f;
        float cy = height / 3f;
        float targetRadius = 28 * density;
        if (clickTarget != null && clickTarget.isAttachedToWindow()) {
            clickTarget.getLocationOnScreen(location);
            getLocationOnScreen(ownLocation);
            // Screen coordinates are turned into this view's coordinates by subtracting its own
            // screen position. A target at screen x 300 that is 100 px wide, in a view at x 0,
            // gives cx = 350.
            cx = location[0] - ownLocation[0] + clickTarget.getWidth() / 2f;
            cy = location[1] - ownLocation[1] + clickTarget.getHeight() / 2f;
            // Half the target's larger side plus 8 dp. A 96×80 px target at density 1 gives 48 + 8
            // = 56 px.
            targetRadius = Math.max(clickTarget.getWidth(), clickTarget.getHeight()) / 2f + 8 * density;
        }
        float margin = 24 * density;
        // The text column is at least 1 px wide and at most the screen minus both margins, capped
        // at 360 dp. At width 1080 and density 3, the margin is 72, so min(936, 1080) = 936.
        int textWidth = (int) Math.max(1, Math.min(width - 2 * margin, 360 * density));
        StaticLayout primary = primaryText == null ? null
                : new StaticLayout(primaryText, primaryPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        StaticLayout secondary = secondaryText == null ? null
                : new StaticLayout(secondaryText, secondaryPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        // The 8 dp gap is counted only when there is body text, matching the translate done after
        // the title in the drawing code.
        float textHeight = (primary != null ? primary.getHeight() : 0) + (secondary != null ? secondary.getHeight() + 8 * density : 0);

        // Texts go below the target in the upper half of the screen, above it in the lower half.
        boolean below = cy < height / 2f;
        // Centres the text on the target but keeps it inside the margins. With cx = 100, textWidth
        // 936 and margin 72, the column starts at 72, not -368.
        float textLeft = Math.max(margin, Math.min(cx - textWidth / 2f, width - margin - textWidth));
        float textTop = below ? cy + targetRadius + 20 * density : cy - targetRadius - 20 * density - textHeight;
        // At the start of the fly-in currentOffsetY is 0, so the text sits offsetY higher and
        // slides down into place as the animator raises it.
        textTop += currentOffsetY - offsetY;

        // The large circle reaches every corner of the text block.
        float outerRadius = targetRadius;
        float[] xs = {textLeft, textLeft + textWidth};
        float[] ys = {textTop, textTop + textHeight};
        for (float x : xs) {
            for (float y : ys) {
                outerRadius = Math.max(outerRadius, (float) Math.hypot(x - cx, y - cy) + margin);
            }
        }

        // Scales the circle to at most 245 of 255, so it never becomes fully opaque. Integer
        // maths: baseY 128 gives 128 * 245 / 255 = 122.
        outerPaint.setAlpha(baseY * 245 / 255);
        canvas.drawCircle(cx, cy, outerRadius, outerPaint);
        // The ring fades and widens as the pulse grows. With baseY 255 and pulse 0.5, its alpha is
        // (int)(255 * 0.5 * 0.8) = 102 and its radius is the target radius plus 8 dp.
        ringPaint.setAlpha((int) (baseY * (1f - pulse) * 0.8f));
        canvas.drawCircle(cx, cy, targetRadius + pulse * 16 * density, ringPaint);
        if (baseY > 0) {
            canvas.drawCircle(cx, cy, targetRadius, holePaint);
        }

        int textAlpha = baseY;
        canvas.save();
        canvas.translate(textLeft, textTop);
        if (primary != null) {
            // setAlpha changes the paint's stored colour, so the original colour is restored after
            // drawing. Without that, the alpha would shrink again on every frame.
            int colour = primaryPaint.getColor();
            primaryPaint.setAlpha(Color.alpha(colour) * textAlpha / 255);
            primary.draw(canvas);
            primaryPaint.setColor(colour);
            // Moves down past the title and the same 8 dp gap that textHeight counted.
            canvas.translate(0, primary.getHeight() + 8 * density);
        }
        if (secondary != null) {
            int colour = secondaryPaint.getColor();
            secondaryPaint.setAlpha(Color.alpha(colour) * textAlpha / 255);
            secondary.draw(canvas);
            secondaryPaint.setColor(colour);
        }
        canvas.restore();
    }
}
