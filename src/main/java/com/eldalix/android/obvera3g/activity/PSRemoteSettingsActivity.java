/*
 * Parent station remote settings, available only while MonitorService is running. Otherwise
 * onCreate navigates up to the main screen with FLAG_ACTIVITY_CLEAR_TOP and stops. On a fresh
 * start it puts a RemoteSettingsFragment, configured through its arguments, into the content
 * frame. The activity is registered with Analytics.tracker from onResume to onPause, and it
 * finishes when a CurrentStationStopEvent arrives in that window.
 */
package com.eldalix.android.obvera3g.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.eldalix.android.obvera3g.manager.CurrentStationStopEvent;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import app.monitor2.Analytics;

import app.database.MainActivityIntents;

import launch.ActivityLauncher;

import app.ui.screens.BaseActivity;

import app.ui.RemoteSettingsFragment;

public class PSRemoteSettingsActivity extends BaseActivity {
	
	public RemoteSettingsFragment remoteSettingsFragment;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning here skips the layout and toolbar setup below.
		if (!MonitorService.running) {
			Intent intent = MainActivityIntents.createMainIntent(this);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ActivityLauncher.navigateUp(this, intent);
			return;
		}
		setContentView(R.layout.ps_settings_activity);
		// Find the toolbar view inside the activity layout
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (savedInstanceState == null) {
			remoteSettingsFragment = new RemoteSettingsFragment();
			Bundle args = new Bundle();
			args.putInt("preferenceResource", R.xml.preferences_ps_remote_settings);
			args.putString("preferenceToRemoveKey", null);

			remoteSettingsFragment.setArguments(args);

			getFragmentManager().beginTransaction()
					.replace(R.id.content_frame, remoteSettingsFragment)
					.commit();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Registering in onResume rather than onStart limits event delivery to the time the screen
		// is in the foreground.
		Analytics.tracker.register(this);
	}

	@Override
	public final void onPause() {
		super.onPause();
		Analytics.tracker.unregister(this);
	}

	public void onEventMainThread(CurrentStationStopEvent event) {
		// Unlike the night mode settings screen, this one finishes without setting a result.
		finish();
	}

}
