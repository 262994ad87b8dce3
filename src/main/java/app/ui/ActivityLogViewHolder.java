/*
 * Holds the views of one activity-log row and turns a tap on that row into navigation to its
 * monitoring's detail. On click it has the adapter convert the row position into an index into its
 * entries, reads that entry's id, then either swaps a detail fragment into the activity's detail
 * container in split view or starts a detail activity with the id as an extra. When the list
 * fragment is not single-pane it also moves the activated position and asks the adapter to redraw
 * the old and new rows.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldalix.android.obvera3g.activity.ActivityLogDetailActivity;
import com.eldalix.android.obvera3g.activity.ActivityLogListActivity;
import com.eldalix.android.obvera3g.fragment.ActivityLogListFragment;
import com.eldalix.android.obvera3g.trial.R;

import app.database.Monitoring;

public final class ActivityLogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MonitoringListAdapter adapter;
    public final ViewGroup itemView;
    public final TextView headerView;
    public final TextView textView;
    public final TextView durationView;
    public final ImageView iconView;

    public ActivityLogViewHolder(MonitoringListAdapter monitoringListAdapter, View view) {
        super(view);
        this.adapter = monitoringListAdapter;
        this.itemView = (ViewGroup) view;
        this.headerView = (TextView) view.findViewById(R.id.listHeader);
        this.textView = (TextView) view.findViewById(R.id.listText);
        this.durationView = (TextView) view.findViewById(R.id.listDuration);
        this.iconView = (ImageView) view.findViewById(R.id.listIcon);
        // Listeners are attached only when the view carries no tag, so a tagged view gets neither
        // the click handler nor the row touch listener and taps on it do nothing here.
        if (view.getTag() == null) {
            view.setOnClickListener(this);
            view.setOnTouchListener(new RowTouchListener(1));
        }
    }

    @Override
    public final void onClick(View view) {
        MonitoringListAdapter monitoringListAdapter = this.adapter;
        // Without callbacks the tap is ignored entirely, including the activated-row update
        // further down.
        if (monitoringListAdapter.fragment.callbacks != null) {
            // entryIndexFor converts the adapter position into an index into the entries list
            // before the monitoring id is read from it.
            int entryIndex = monitoringListAdapter.entryIndexFor(getAdapterPosition());
            ActivityLogListFragment activityLogListFragment = monitoringListAdapter.fragment;
            ActivityLogCallbacks activityLogCallbacks = activityLogListFragment.callbacks;
            long monitoringId = ((Monitoring) monitoringListAdapter.entries.get(entryIndex)).id;
            // The callbacks object is cast to the list activity, so it must be an
            // ActivityLogListActivity or this throws ClassCastException.
            ActivityLogListActivity activityLogListActivity = (ActivityLogListActivity) activityLogCallbacks;
            if (activityLogListActivity.splitView) {
                ActivityLogDetailFragment newInstance = ActivityLogDetailFragment.newInstance(monitoringId, false, true);
                androidx.fragment.app.FragmentManager fragmentManager = activityLogListActivity.getSupportFragmentManager();
                fragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                // replace removes whatever detail fragment is already in the container, so only
                // the most recently tapped entry is shown.
                transaction.replace(R.id.activitylog_detail_container, newInstance, null);
                transaction.commit();
            } else {
                Intent intent = new Intent(activityLogListActivity.getApplicationContext(), ActivityLogDetailActivity.class);
                intent.putExtra("monitoringId", monitoringId);
                activityLogListActivity.startActivity(intent);
            }
            // In two-pane mode the previously activated row is refreshed first so it can drop its
            // highlight, then the new layout position is stored and refreshed; -1 means no row was
            // activated yet.
            if (!activityLogListFragment.isSinglePane) {
                int activatedPosition = activityLogListFragment.activatedPosition;
                if (activatedPosition != -1) {
                    monitoringListAdapter.refreshItem(activatedPosition);
                }
                activityLogListFragment.activatedPosition = getLayoutPosition();
                monitoringListAdapter.refreshItem(activityLogListFragment.activatedPosition);
            }
        }
    }
}
