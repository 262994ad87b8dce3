/*
 * Global-layout listener that sizes the progress ring of a VoiceCommandView from its button's
 * measured size, once the button has a width.
 */
package com.eldalix.android.obvera3g.view;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ProgressBar;

/**
 * Once the command button of a VoiceCommandView is laid out, the progress ring around it is made
 * the button's size plus marginPx on each side; then the listener removes itself.
 */
public final class CommandLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final VoiceCommandView view;

    public CommandLayoutListener(VoiceCommandView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        ImageButton button = (ImageButton) this.view.binding.e;
        // A zero width means the button is not measured yet. The listener stays registered and
        // tries again on the next layout pass.
        if (button.getWidth() == 0) {
            return;
        }
        // Removed before setLayoutParams, which asks for a new layout, so the resize does not
        // trigger another run.
        button.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ProgressBar ring = (ProgressBar) this.view.binding.g;
        ViewGroup.LayoutParams params = ring.getLayoutParams();
        // For example, a 96 px button with marginPx 8 gives a ring 112 px wide.
        params.width = button.getWidth() + 2 * this.view.marginPx;
        params.height = button.getHeight() + 2 * this.view.marginPx;
        ring.setLayoutParams(params);
    }
}
