/*
 * Runs one dialog job chosen by the action code: 0 redraws the header and reposts itself every
 * second, 1 notifies the list adapter and reposts itself every ten seconds, and any other code
 * redraws the header once.
 */
package app.ui;

public final class LiveStatusRunnable implements Runnable {
    public final int action;
    public final ActivityLogLiveDialog activityLogLive;

    public LiveStatusRunnable(ActivityLogLiveDialog activityLogLive, int action) {
        this.action = action;
        this.activityLogLive = activityLogLive;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ActivityLogLiveDialog.refreshViews(activityLogLive);
                activityLogLive.handler.postDelayed(this, 1000L);
                return;
            case 1:
                activityLogLive.adapter.notifyDataSetChanged();
                activityLogLive.handler.postDelayed(this, 10000L);
                return;
            default:
                ActivityLogLiveDialog.refreshViews(activityLogLive);
        }
    }}
