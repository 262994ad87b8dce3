/*
 * Builds the two pages of the activity-log pager. Position 0 creates a detail fragment for
 * ActivityLogListActivity.currentLog, and any other position creates a new list fragment. Page
 * count and titles both come from tabTitles, so the two stay in step. Whenever the pager asks for
 * item positions, a list fragment is refilled from TimeFormatter.getActivityEntries() and
 * refreshed, and every page reports POSITION_UNCHANGED.
 */
package app.ui.screens;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import app.ui.ActivityLogDetailFragment;
import app.ui.MonitoringListAdapter;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.activity.ActivityLogListActivity;
import com.eldalix.android.obvera3g.fragment.ActivityLogListFragment;
import com.eldalix.android.obvera3g.trial.R;

import app.util.TimeFormatter;

public final class ActivityLogPagerAdapter extends FragmentPagerAdapter {

    /**
     * Titles are read from resources through MyApp.appContext when the adapter is constructed, so
     * that context must already be set by then.
     */
    public final String[] tabTitles = new String[]{MyApp.appContext.getString(R.string.activity_log_tab_latest), MyApp.appContext.getString(R.string.activity_log_tab_all)};

    public ActivityLogPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /** "Latest" shows the events of the newest monitoring, "all" the list of every log. */
    @Override
    public final Fragment getItem(int position) {
        if (position == 0) {
            // currentLog is read when the page is created and must be non-null at that point, or
            // reading its id throws.
            return ActivityLogDetailFragment.newInstance(ActivityLogListActivity.currentLog.id, false, false);
        }
        return new ActivityLogListFragment();
    }

    @Override
    public final int getCount() {
        return tabTitles.length;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public final int getItemPosition(Object object) {
        if (object instanceof ActivityLogListFragment) {
            MonitoringListAdapter adapter = ((ActivityLogListFragment) object).adapter;
            adapter.setEntries(TimeFormatter.getActivityEntries());
            adapter.refresh();
        }
        // Pages are never moved or removed, so the list fragment is updated in place rather than
        // recreated.
        return PagerAdapter.POSITION_UNCHANGED;
    }
}
