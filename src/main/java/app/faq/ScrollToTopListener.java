/*
 * Resets a scroll view to the top after the first layout, then removes itself from the tree
 * observer.
 */
package app.faq;

import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;

/**
 * After the first layout, shows the top of the scroll view (a list inside it would otherwise
 * scroll it down when it takes focus), then stops listening.
 */
public final class ScrollToTopListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final NestedScrollView scrollView;

    public ScrollToTopListener(NestedScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onGlobalLayout() {
        // Removed before scrolling, so it runs only once; later layouts never push the view back
        // to the top.
        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        scrollView.scrollTo(0, 0);
    }
}
