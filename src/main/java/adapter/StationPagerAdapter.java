/*
 * Serves pages for a pager straight from the public stations list, so the page count and each page
 * always mirror what the owner put there. Because getItemPosition reports every old page as gone,
 * refreshItems makes the pager drop and rebuild all pages from the list; owners must call it after
 * each edit.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the parent station's station list: one ConnectedDeviceFragment per baby station. The
 * owner edits stations directly and then calls refreshItems().
 */
public final class StationPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The caller owns and edits this list, and its indexes are the page positions.
     */
    public final List<Fragment> stations = new ArrayList<>();

    public StationPagerAdapter(FragmentManager fm) {
        // Only the page on screen reaches the resumed state; neighbouring pages held by the pager
        // stay at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return stations.get(position);
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    /** The list is rebuilt with new fragments, so every old page is dropped on a refresh. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }
}
