/*
 * Runs as a Runnable on the activity log view's handler. In mode 0 it reposts itself every 100 ms
 * for as long as the adapter's updateProgress returns true, so one post starts a chain that ends
 * by itself. Any other mode checks once and returns.
 */
package com.eldalix.android.obvera3g.view;

/**
 * The two runnables of the night-mode activity log, by mode. 0 (hideRunnable): while a recording
 * plays, moves its seek bar every 100 ms; once playback has ended the row goes back to its
 * stopped look (the seek bar is hidden) and the updates end. 1 (showRunnable): shows the log
 * when it has rows.
 */
public final class ActivityLogRunnable implements Runnable {
    public final PSNightModeActivityLogView view;
    public final int mode;

    public ActivityLogRunnable(PSNightModeActivityLogView view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void run() {
        ActivityLogAdapter adapter = view.adapter;
        switch (mode) {
            case 0:
                // With no adapter, the mode-0 chain stops here and is not posted again.
                if (adapter == null) {
                    return;
                }
                if (adapter.updateProgress()) {
                    view.handler.postDelayed(this, 100L);
                } else if (adapter.playingRow != null) {
                    adapter.showState(adapter.playingRow, false);
                }
                return;
            // Every mode other than 0 takes this branch, not only 1.
            default:
                if (adapter != null && adapter.getItemCount() > 0) {
                    view.setVisibility(android.view.View.VISIBLE);
                }
                return;
        }
    }
}
