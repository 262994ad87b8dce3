/*
 * Waits for the first layout pass, because the heights of the two halves are known only then. Each
 * half moves by its own height, so a 300 px top half ends at a translation of -300 px and leaves
 * its place completely.
 */
package app.monitor.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import databinding.ShareImageBinding;

/**
 * Opens the white shutter of the share screen once its layout is known: the top half slides up and
 * the bottom half slides down, then the shutter layout is hidden. Runs once; it removes itself on
 * the first layout pass.
 */
public final class ShareAnimationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final long DURATION = 400L;

    public final ShareImageFragment fragment;

    public ShareAnimationLayoutListener(ShareImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        ShareImageBinding binding = fragment.binding;
        if (binding == null) {
            return;
        }
        final View layout = binding.shareScreenAnimationLayout;
        // Removed before animating, so later layout passes do not start the slide again.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        View top = binding.shareScreenAnimationTop;
        View bottom = binding.shareScreenAnimationBottom;
        // ViewPropertyAnimator starts on its own. Both halves run for DURATION (400 ms), and only
        // the bottom half's end action hides the layout.
        top.animate().translationY(-top.getHeight()).setDuration(DURATION);
        bottom.animate().translationY(bottom.getHeight()).setDuration(DURATION)
                .withEndAction(() -> layout.setVisibility(View.GONE));
    }
}
