/*
 * Shows one monitoring log on a screen of its own. onCreate inflates the detail layout and, only
 * on a fresh start, adds an ActivityLogDetailFragment built from the "monitoringId" intent extra.
 * After recreation the fragment manager's restored fragment is reused instead of a second one
 * being stacked on top. The Up action builds the main screen intent with FLAG_ACTIVITY_CLEAR_TOP
 * and hands it to ActivityLauncher.navigateUp. Connection state updates are ignored.
 */
package com.eldalix.android.obvera3g.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.eldalix.android.obvera3g.communication.BEXmppConnection;
import com.eldalix.android.obvera3g.trial.R;

import app.database.MainActivityIntents;
import launch.ActivityLauncher;
import app.ui.screens.BaseConnectionActivity;
import app.ui.ActivityLogDetailFragment;

/**
 * Monitor activity log activity ONLY for phones
 * tablets can see two-panel view with ActivityLogListActivity
 */
public class ActivityLogDetailActivity extends BaseConnectionActivity {

    /**
     * Left empty so that connection changes reported through the base activity do not alter this
     * screen.
     */
    @Override
    public final void updateConnectionState(BEXmppConnection event) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activitylog_detail);

        // Create the detail fragment and add it to the activity
        // using a fragment transaction.
        if (savedInstanceState == null) {
            // A missing extra yields id 0. The flags are passed as true, false here, while the
            // list activity's split view passes false, true.
            ActivityLogDetailFragment fragment = ActivityLogDetailFragment.newInstance(
                    getIntent().getLongExtra("monitoringId", 0),
                    true, false);

            FragmentManager fragmentManager = this.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            // add is enough because this branch runs only without saved state, when the container
            // is still empty.
            transaction.add(R.id.activitylog_detail_container, fragment, null);
            transaction.commit();
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            // Navigate to parent activity
            Intent upIntent = MainActivityIntents.createMainIntent(this);
            // CLEAR_TOP removes the activities above an existing main screen, so Up returns to it
            // instead of pushing a new copy.
            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityLauncher.navigateUp(this, upIntent);
            return true;
        }
        // All other menu items are left to the base class.
        return super.onOptionsItemSelected(item);
    }

}
