package app.monitor.ui;

import android.view.View;

import androidx.emoji2.text.FlashState;

/**
 * Kind 0 shows the overlay. Kind 1 hides it with INVISIBLE, which keeps its layout space. Any
 * other kind only clears holder.running. Kinds 0 and 1 require holder.fragment to be a VideoPreviewFragment.
 */
public final class VisibilityAction implements Runnable {
    public final int kind;
    public final FlashState holder;

    public VisibilityAction(FlashState holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                ((VideoPreviewFragment) this.holder.fragment).binding.overlay.setVisibility(View.VISIBLE);
                return;
            }
            case 1: {
                ((VideoPreviewFragment) this.holder.fragment).binding.overlay.setVisibility(View.INVISIBLE);
                return;
            }
            default: {
                this.holder.running = false;
                return;
            }
        }
    }
}
