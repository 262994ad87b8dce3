/*
 * Adds the system window insets to a view's relative padding whenever insets are applied. The
 * bottom inset is added to the bottom padding, the top is left alone, and the left and right
 * insets go to start and end.
 */
package insets;

import android.view.View;

import com.google.android.material.internal.ViewUtils;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.WeakHashMap;

public final class WindowInsetsPadding implements ViewUtils.OnApplyWindowInsetsListener {
    @Override // com.google.android.material.internal.ViewUtils.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsHelper, ViewUtils.RelativePadding relativePadding) {
        relativePadding.bottom = windowInsetsHelper.getSystemWindowInsetBottom() + relativePadding.bottom;
        boolean isRtl = ViewCompat.getLayoutDirection(view) == 1;
        int systemWindowInsetLeft = windowInsetsHelper.getSystemWindowInsetLeft();
        int systemWindowInsetRight = windowInsetsHelper.getSystemWindowInsetRight();
        // Layout direction 1 is right-to-left, where start is the right edge. For example, left 10
        // and right 30 add 30 to start and 10 to end.
        relativePadding.start += isRtl ? systemWindowInsetRight : systemWindowInsetLeft;
        relativePadding.end += isRtl ? systemWindowInsetLeft : systemWindowInsetRight;
        relativePadding.applyToView(view);
        // The insets are passed back unchanged.
        return windowInsetsHelper;
    }
}
