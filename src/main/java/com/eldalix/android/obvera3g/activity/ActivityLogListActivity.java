package com.eldalix.android.obvera3g.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.eldalix.android.obvera3g.communication.BEXmppConnection;
import com.eldalix.android.obvera3g.fragment.ActivityLogListFragment;
import com.eldalix.android.obvera3g.trial.R;

import app.monitor2.FlagConstants;

import app.database.MainActivityIntents;
import app.database.Monitoring;

import launch.ActivityLauncher;

import app.callbacks.AppPrefs;

import app.ui.screens.ActivityLogPagerAdapter;
import app.ui.screens.BaseConnectionActivity;

import app.ui.MonitoringListAdapter;
import app.ui.ActivityLogCallbacks;
import app.ui.ActivityLogDetailFragment;

import app.util.TimeFormatter;

/**
 * An activity representing a list of MonitorActivityLogs. When the layout
 * contains a detail container, the list of items and the item details are
 * shown side-by-side using two vertical panes; otherwise the logs are shown
 * in a tabbed pager.
 * <p>
 * The item details (if present) are an {@link ActivityLogDetailFragment}.
 */
public class ActivityLogListActivity
        extends BaseConnectionActivity
        implements ActivityLogCallbacks {

    /**
     * Connection state changes need no handling on this screen, so the override is left empty.
     */
    @Override
    public final void updateConnectionState(BEXmppConnection event) {
    }

    /**
     * This is static, so it is shared by every instance. It is overwritten by onCreate and by the
     * debug key handler.
     */
    public static Monitoring currentLog;
    public boolean noLog = false;

    /**
     * Whether or not the activity is in two-pane mode, i.e. the layout
     * contains the detail container.
     */
    public boolean splitView;

    public ViewPager viewPager;

    public ActivityLogPagerAdapter pagerAdapter;
    public CoordinatorLayout coordinatorLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null result means there are no logs. The empty layout is used and onCreate returns
        // early, so splitView, viewPager, pagerAdapter and coordinatorLayout stay unset.
        currentLog = Monitoring.findLatest();
        if (currentLog == null)
            setContentView(R.layout.activity_activitylog_list_empty);
        else
            setContentView(R.layout.activity_activitylog_list);


        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.action_activity_log));
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // kill real tooltip
        AppPrefs.getInstance(this);
        ((AppPrefs) AppPrefs.holder.instance).putBoolean("tooltip_activity_log_history", true);

        if (currentLog == null) {
            // no log, hide options
            noLog = true;
            // This makes onCreateOptionsMenu run again and see noLog.
            invalidateOptionsMenu();
            return;
        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayoutView);


        ActivityLogDetailFragment fragment;

        if (findViewById(R.id.activitylog_detail_container) != null) {
            // The detail container view is present only in some
            // layouts. If this view is present, then the
            // activity should be in two-pane mode.
            splitView = true;

            fragment = ActivityLogDetailFragment.newInstance(
                    currentLog.id,
                    false, true);

            FragmentManager fragmentManager = this.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.activitylog_detail_container, fragment, null);
            transaction.commit();

            // This runs only on a fresh start. The list fragment comes from the layout, found by
            // its id rather than created here.
            if (savedInstanceState == null) {
                ActivityLogListFragment listFragment = ((ActivityLogListFragment)getSupportFragmentManager().findFragmentById(R.id.activitylog_list));
                listFragment.activatedPosition = 1;
                listFragment.adapter.notifyItemChanged(1);
            }

        } else {
            viewPager = (ViewPager) findViewById(R.id.viewpager);

            // one-pane
            pagerAdapter = new ActivityLogPagerAdapter(this.getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);

            // code below sets up the tab layout for the ViewPager
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);

        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated leaves the menu empty while there are no logs.
        if (noLog)
            return true;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_log, menu);
        return true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // This works only in debug builds. The A key opens the detail screen for the latest log
        // and refreshes the shared currentLog.
        if(FlagConstants.DEBUG
                && keyCode == KeyEvent.KEYCODE_A){
            // open ActivityLogDetailActivity for the latest log
            Intent intent = new Intent(getApplicationContext(),ActivityLogDetailActivity.class);
            currentLog = Monitoring.findLatest();
            intent.putExtra("monitoringId", currentLog.id);
            startActivity(intent);
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // This stays 0 for any item other than the two delete actions.
        int deleted = 0;

        if (id == android.R.id.home){
            // Navigate to parent activity
            Intent upIntent = MainActivityIntents.createMainIntent(this);
            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityLauncher.navigateUp(this, upIntent);
            return true;
        }
        else if (id == R.id.action_activity_log_remove_all) {
            // The returned count is what the snackbar below reports.
            deleted = Monitoring.deleteRecordingsOlderThan(0);
        }
        else if (id == R.id.action_activity_log_remove_last_7_days) {
            deleted = Monitoring.deleteRecordingsOlderThan(7);
        }

        // If nothing is left, recreate so onCreate picks the empty layout. Returning here avoids
        // touching the pager or list, which that layout does not have.
        if (Monitoring.findLatest() == null) {
            super.recreate();
            return super.onOptionsItemSelected(item);
        }

        // find and update fragment
        if (!splitView) {
            // pager
            pagerAdapter.notifyDataSetChanged();
        }
        else {
            // split view
            ActivityLogListFragment listFragment = ((ActivityLogListFragment)getSupportFragmentManager().findFragmentById(R.id.activitylog_list));
            // After a reload the selection goes back to position 1, the same as on a fresh start.
            listFragment.activatedPosition = 1;

            MonitoringListAdapter adapter = listFragment.adapter;
            // Entries are reloaded so the deleted ones disappear from the list.
            adapter.setEntries(TimeFormatter.loadEntries());
            adapter.notifyDataSetChanged();
        }

        // show how many recordings were deleted
        Snackbar.make(coordinatorLayout,
                getResources().getQuantityString(R.plurals.activity_log_recording_deleted, deleted, deleted),
                Snackbar.LENGTH_LONG).
                show();

        // Every item except home reaches the snackbar above. getQuantityString picks the plural
        // form from deleted and also formats it in, e.g. 3 gives the form for 3.
        return super.onOptionsItemSelected(item);
    }
}
