package app.ui;

/**
 * Implemented by the activity that hosts ActivityLogListFragment. A row click reaches the host
 * through the fragment's callbacks (see ActivityLogViewHolder), which opens the detail in the
 * second pane or in ActivityLogDetailActivity.
 */
public interface ActivityLogCallbacks {
}
