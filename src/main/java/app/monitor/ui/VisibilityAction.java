package app.monitor.ui;

import androidx.emoji2.text.FlashState;

/**
 * Kind 0 shows the overlay. Kind 1 hides it with INVISIBLE (4), which keeps its layout space. Any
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
                ((VideoPreviewFragment) this.holder.fragment).binding.overlay.setVisibility(0);
                return;
            }
            case 1: {
                ((VideoPreviewFragment) this.holder.fragment).binding.overlay.setVisibility(4);
                return;
            }
            default: {
                this.holder.running = false;
                return;
            }
        }
    }
}
