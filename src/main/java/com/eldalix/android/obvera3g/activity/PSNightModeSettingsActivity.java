/*
 * Parent station night mode settings, shown only while MonitorService is running. Otherwise
 * onCreate sends the user back to the main screen and returns before any layout is set. On a fresh
 * start, a PreferenceResourceFragment loaded with the night mode preference XML fills the content
 * frame, which is padded by the status bar height. Between onStart and onStop the activity is
 * registered with Analytics.tracker, whose events reach the onEventMainThread methods. A stop of
 * the current station or a disconnect sets RESULT_OK and finishes the screen.
 */
package com.eldalix.android.obvera3g.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.eldalix.android.obvera3g.manager.CurrentStationStopEvent;
import com.eldalix.android.obvera3g.manager.connection.BEConnectedStationState;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import app.monitor2.Analytics;

import app.database.MainActivityIntents;

import launch.ActivityLauncher;

import androidx.core.content.ContextCompat;

import app.ui.screens.BaseActivity;

import app.monitor.ui.PreferenceResourceFragment;

import app.util.DeviceUtils;

public class PSNightModeSettingsActivity extends BaseActivity {

	public PreferenceResourceFragment nightModeFragment;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning here skips setContentView, so none of the view lookups below run.
		if (!MonitorService.running) {
			Intent intent = MainActivityIntents.createMainIntent(this);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ActivityLauncher.navigateUp(this, intent);
			return;
		}
		setContentView(R.layout.ps_nightmode_settings_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ps_nightmode_settings_toolbar)));
		FrameLayout contentFrame = (FrameLayout)findViewById(R.id.content_frame);
		// Top padding equal to the status bar height keeps the preferences below the bar.
		contentFrame.setPadding(0, DeviceUtils.getStatusBarHeight(this), 0, 0);
		if (savedInstanceState == null) {
			// nightModeFragment is assigned only on a fresh start. After recreation it stays null
			// while the restored fragment is shown.
			nightModeFragment = new PreferenceResourceFragment();
			Bundle args = new Bundle();
			args.putInt("preferenceResource", R.xml.preferences_parent_station_nightmode);
			nightModeFragment.setArguments(args);
			getFragmentManager().beginTransaction().replace(R.id.content_frame, nightModeFragment).commit();
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Pairing register with onStart and unregister with onStop means events are delivered only
		// while the screen is started.
		Analytics.tracker.register(this);
	}
	
	@Override
	public final void onStop() {
		super.onStop();
		Analytics.tracker.unregister(this);
	}

	public void onEventMainThread(CurrentStationStopEvent event) {
		// Current station was stopped
		setResult(RESULT_OK);
		finish();
	}

	public void onEventMainThread(final BEConnectedStationState state) {
		// All other connection states are ignored.
		if (state.connectionState.isDisconnected()) {
			// Connected station connection state changed to disconnected
			setResult(RESULT_OK);
			finish();
		}
	}

}
