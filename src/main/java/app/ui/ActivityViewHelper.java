/*
 * Installs one insets listener on the chosen view and asks for insets right away, so the padding
 * is set on the first insets pass and set again whenever the bars change.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps a screen's content clear of the status and navigation bars: newer systems draw the app
 * edge to edge, so the view is padded by the system bar insets. Given a window's decor view it pads
 * the content view; given a screen's or dialog's root view it pads that view. The view's own
 * padding is kept and the bar insets are added to it; the bars are then marked as used, so views
 * inside it are not padded a second time. The context (the activity, or any context) is not
 * needed for this; callers pass the one they have.
 */
public final class ActivityViewHelper {

    private ActivityViewHelper() {
    }

    public static void apply(Context context, View view) {
        if (view == null) {
            return;
        }
        // findViewById also searches descendants, so a decor view yields its content view, and any
        // other view without that id is padded itself.
        View content = view.findViewById(android.R.id.content);
        final View target = content != null ? content : view;
        // The starting padding is read once, outside the listener, so repeated passes add the bars
        // to it instead of stacking: top padding 8 with a 24 px status bar gives 32 every time.
        final int left = target.getPaddingLeft();
        final int top = target.getPaddingTop();
        final int right = target.getPaddingRight();
        final int bottom = target.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(target, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(left + bars.left, top + bars.top, right + bars.right, bottom + bars.bottom);
            return new WindowInsetsCompat.Builder(insets)
                    .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.NONE)
                    .build();
        });
        ViewCompat.requestApplyInsets(target);
    }
}
