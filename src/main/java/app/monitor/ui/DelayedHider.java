package app.monitor.ui;

/**
 * Holds the delayed runnable that {@link BabyPreviewFragment} posts on its handler.
 */
public final class DelayedHider {
    // Whether the runnable is currently posted.
    public boolean pending;

    public int counter;

    // Reference to owner.
    public final BabyPreviewFragment fragment;

    public final androidx.activity.PostedTask hideRunnable;

    /**
     * The runnable is created once so the same instance can later be removed from the handler.
     */
    public DelayedHider(BabyPreviewFragment fragment) {
        this.fragment = fragment;

        this.hideRunnable = new androidx.activity.PostedTask(this, 26);
    }

    /**
     * Clears the flag so the next posting path sees nothing pending. When nothing is posted, only
     * the flag changes.
     */
    public static void cancelPending(DelayedHider delayedHider) {
        delayedHider.fragment.sleepStateHandler.removeCallbacks(delayedHider.hideRunnable);
        delayedHider.pending = false;
    }
}
