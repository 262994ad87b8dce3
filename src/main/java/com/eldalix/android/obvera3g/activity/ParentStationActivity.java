/*
 * Shows the monitoring screen only while MonitorService is running and monitoring is active;
 * otherwise it launches the main activity with CLEAR_TOP and sets no layout. Screenshot mode skips
 * this check and always sets the layout.
 */
package com.eldalix.android.obvera3g.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import app.ui.screens.BaseActivity;
import launch.ActivityLauncher;
import app.monitor2.FlagConstants;
import app.database.MainActivityIntents;
import app.monitor.MonitorStatus;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

/**
 * Activity for displaying contents of station while monitoring is in process.
 *
 */
public class ParentStationActivity extends BaseActivity {

	@Override public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (FlagConstants.screenshotMode) {
			setContentView(R.layout.activity_parent_station);

			// volume keys control the music stream
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			return;
		}

		// Either condition failing sends the user to the main screen, and this activity does not
		// finish itself here.
		if (!MonitorService.running || !MonitorStatus.isMonitoringActive()) {
			Intent overviewIntent = MainActivityIntents.createMainIntent(this);
			overviewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ActivityLauncher.launch(this, overviewIntent);
			return;
		}
		setContentView(R.layout.activity_parent_station);

		// volume keys control the music stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}


	/**
	 * setIntent is not called, so getIntent keeps returning the intent that first created the
	 * activity.
	 */
	@Override public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}


	@Override public final void onResume() {
		super.onResume();
		// Runs on every resume, after the base class, so the shared lock mode is set to 2 again
		// each time this screen returns.
		MyApp.lock.mode = 2;
	}


	@Override public final void onPause()
	{
		super.onPause();
	}
}
