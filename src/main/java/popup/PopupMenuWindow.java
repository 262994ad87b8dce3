/*
 * Builds a vertical column of rows from PopupItems and shows it under the anchor. show() builds
 * the content and the PopupWindow and sets window and sharedState.showing. The dismiss listener
 * clears both before calling the caller's dismissListener, so window works as the "is open" flag
 * and show() does nothing while it is set. xOffset, yOffset (in dp) and the optional sharedState
 * must be set before show().
 */
package popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import shared.SharedStateSingleton;

/**
 * Overflow menu shown as a PopupWindow under an anchor view (the toolbar's hidden menu button).
 * Rows are built from PopupItems; a tap closes the popup and hands the item to the listener.
 */
public class PopupMenuWindow {

    /** Receives the chosen row. */
    public interface ItemListener {
        void onItemClick(PopupItem item);
    }

    public final Activity activity;
    public final View anchor;
    public final List items;
    public final ItemListener listener;
    public final boolean focusable;
    public final PopupWindow.OnDismissListener dismissListener;

    /** Non-null while the popup is open. */
    public PopupWindow window;
    public View contentView;
    public int xOffset;
    public int yOffset;
    public SharedStateSingleton sharedState;

    public PopupMenuWindow(Activity activity, View anchor, List items, ItemListener listener, boolean focusable, PopupWindow.OnDismissListener dismissListener) {
        this.activity = activity;
        this.anchor = anchor;
        this.items = items;
        this.listener = listener;
        this.focusable = focusable;
        this.dismissListener = dismissListener;
    }

    /**
     * Converts dp to pixels for this display and rounds: at density 2.0, dp(16) gives 32.
     */
    public final int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, this.activity.getResources().getDisplayMetrics()));
    }

    /** A row with an icon on the left of its title. */
    public final TextView iconRow(String title, int iconRes) {
        TextView row = new TextView(this.activity);
        row.setText(title);
        row.setTextColor(Color.BLACK);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        row.setCompoundDrawablePadding(dp(16));
        row.setPadding(dp(16), dp(12), dp(24), dp(12));
        return row;
    }

    public final View buildContent() {
        LinearLayout layout = new LinearLayout(this.activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        for (Object obj : this.items) {
            // items is a raw List, so an element that is not a PopupItem throws ClassCastException
            // here.
            final PopupItem item = (PopupItem) obj;
            View row = item.createView(this);
            if (row != null) {
                // Rows that are not clickable are still shown but get no tap handler.
                if (item.isClickable()) {
                    row.setOnClickListener(v -> {
                        // The popup closes first, without animation, and only then does the
                        // listener get the item.
                        dismiss(false);
                        if (this.listener != null) {
                            this.listener.onItemClick(item);
                        }
                    });
                }
                layout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                // A null view becomes a 1 dp divider, and max(1, ...) keeps it at least one pixel
                // high on low-density screens.
                View line = new View(this.activity);
                line.setBackgroundColor(0x1F000000);
                layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(1))));
            }
        }
        return layout;
    }

    public final void show() {
        // Nothing is shown while a popup is already open or while the activity is finishing.
        if (this.window != null || this.activity.isFinishing()) {
            return;
        }
        this.contentView = buildContent();
        // focusable is passed to the window; when true, the popup takes focus and key input.
        PopupWindow popup = new PopupWindow(this.contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, this.focusable);
        // On older Android versions a PopupWindow needs a background for outside touches to
        // dismiss it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.setElevation(dp(8));
        // Runs on every close, whether through dismiss() or an outside tap, so window and showing
        // are reset in one place.
        popup.setOnDismissListener(() -> {
            this.window = null;
            if (this.sharedState != null) {
                this.sharedState.showing = false;
            }
            if (this.dismissListener != null) {
                this.dismissListener.onDismiss();
            }
        });
        // Set before showAsDropDown, so a re-entrant show() sees the popup as already open.
        this.window = popup;
        if (this.sharedState != null) {
            this.sharedState.showing = true;
        }
        popup.showAsDropDown(this.anchor, dp(this.xOffset), dp(this.yOffset));
    }

    /** Closes the popup if open; animate=false closes it without the exit animation. */
    public final void dismiss(boolean animate) {
        PopupWindow popup = this.window;
        if (popup != null) {
            if (!animate) {
                popup.setAnimationStyle(0);
            }
            popup.dismiss();
        }
    }
}
