/*
 * Shows a text popup next to an anchor view, driven by tasks on the main looper. show schedules
 * showTask, which calls update to measure the content and then place or move the popup. A fresh
 * showing posts readyTask, so touches count only after that. hide cancels every pending task and
 * dismisses the window.
 */
package tooltip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.tooltip.DeferredAction;
import app.tooltip.Position;
import app.tooltip.TooltipBuilder;

import com.eldalix.android.obvera3g.trial.R;

/**
 * A text tooltip in a popup window next to its anchor view, built from a TooltipBuilder: shown
 * after the builder's delay, closed by a touch, and hidden again after showTimeMillis when that
 * is set.
 */
public final class TooltipView {

    public final Context context;
    public final TooltipBuilder builder;
    public final PopupWindow popup;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Gravity the tooltip was last placed with (from the builder's position). */
    public int gravity;
    /** Set (by DeferredAction kind 1) once the tooltip is up; touches close it only after that. */
    public boolean ready;

    private final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            update(gravity);
        }
    };

    private final Runnable hideTask = new DeferredAction(this, 0);

    private final Runnable readyTask = new DeferredAction(this, 1);

    public TooltipView(Context context, TooltipBuilder builder) {
        this.context = context;
        this.builder = builder;
        View content = LayoutInflater.from(context).inflate(R.layout.tooltip_textview, null);
        // builder.textViewId must name a TextView inside tooltip_textview; otherwise text is null
        // and setText throws.
        TextView text = content.findViewById(builder.textViewId);
        text.setText(builder.text);
        if (builder.maxWidth > 0) {
            text.setMaxWidth(builder.maxWidth);
        }
        popup = new PopupWindow(content, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ready && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    hide();
                    // Returning true consumes the event, which happens only when the 16 bit of
                    // closePolicy is set; otherwise the touch still goes on after the hide.
                    return (TooltipView.this.builder.closePolicy & 16) != 0;
                }
                return false;
            }
        });
        gravity = toGravity(builder.position);
    }

    /**
     * A null position and any value not listed map to Gravity.BOTTOM.
     */
    private static int toGravity(Position position) {
        if (position == null) {
            return Gravity.BOTTOM;
        }
        switch (position) {
            case LEFT:
                return Gravity.LEFT;
            case RIGHT:
                return Gravity.RIGHT;
            case TOP:
                return Gravity.TOP;
            case CENTER:
                return Gravity.CENTER;
            default:
                return Gravity.BOTTOM;
        }
    }

    /** Shows the tooltip after the builder's delay. */
    public void show() {
        // Removing a pending showTask first means a repeated show restarts the delay instead of
        // placing the popup twice.
        handler.removeCallbacks(showTask);
        handler.postDelayed(showTask, builder.delayMillis);
        if (builder.showTimeMillis > 0) {
            // With delayMillis 500 and showTimeMillis 3000, the tooltip goes up at 500 ms and
            // hideTask runs at 3500 ms.
            handler.postDelayed(hideTask, builder.delayMillis + builder.showTimeMillis);
        }
    }

    public boolean isShown() {
        return popup.isShowing();
    }

    /** Places (or moves) the tooltip at the anchor's side given by gravity. */
    public void update(int gravity) {
        this.gravity = gravity;
        View anchor = builder.anchorView;
        // With no anchor attached to a window, showAtLocation has no token, so nothing is placed;
        // gravity is still stored.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Centres the popup horizontally on the anchor: an anchor at x 100 with width 200 and
        // content width 80 gives 100 + 100 - 40 = 160.
        int x = location[0] + anchor.getWidth() / 2 - content.getMeasuredWidth() / 2;
        int y;
        // LEFT and RIGHT land in the else branch, below the anchor.
        if (gravity == Gravity.TOP) {
            y = location[1] - content.getMeasuredHeight() - builder.offset;
        } else if (gravity == Gravity.CENTER) {
            y = location[1] + anchor.getHeight() / 2 - content.getMeasuredHeight() / 2;
        } else {
            y = location[1] + anchor.getHeight() + builder.offset;
        }
        x = Math.max(0, x);
        // An open popup is only moved; a width and height of -1 keep its current size.
        if (popup.isShowing()) {
            popup.update(x, y, -1, -1);
        } else {
            // Cleared before showing; readyTask sets it again on a later turn of the main loop.
            ready = false;
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
            handler.post(readyTask);
        }
    }

    /** Closes the tooltip (there is no close animation, so animate changes nothing). */
    public void dismiss(boolean animate) {
        hide();
    }

    public void hide() {
        // Cancelling every pending task keeps a queued show or ready step from reopening or
        // re-arming the tooltip.
        handler.removeCallbacks(showTask);
        handler.removeCallbacks(hideTask);
        handler.removeCallbacks(readyTask);
        ready = false;
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
