/*
 * Gives a bar the layout direction of the locale in the given context's configuration.
 */
package theme;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Styling shared by the bars that are laid over the parent station preview.
 */
public final class ViewStyleHelper {

    private ViewStyleHelper() {
    }

    /**
     * Lays the bar out in the writing direction of the language the app runs in (the app can switch
     * its language at start), so the views follow it even when inflated from another context.
     */
    public static void apply(Context context, View root) {
        // The locale comes from the passed context, not from root's own context, so the caller's
        // choice of context decides the direction.
        int direction = TextUtils.getLayoutDirectionFromLocale(
                context.getResources().getConfiguration().locale);
        ViewCompat.setLayoutDirection(root, direction);
    }
}
