/*
 * A single static, mutable slot. It is null until the preview sets it, so readers must check for
 * null, and the last assignment wins.
 */
package input;

import app.image.ImageListener;

/**
 * The listener of the Baby Station's live camera view finder. The video preview sets it while it is
 * resumed; the camera session tells it when the preview starts (onStarted) and when it shows a new
 * camera (onUpdated), on the main thread.
 */
public final class ViewFinder {
    public static ImageListener listener;

    private ViewFinder() {
    }
}
