package com.eldalix.android.obvera3g.activity;

import android.media.AudioManager;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.trial.R;

import app.ui.screens.BaseConnectionActivity;

import util.DeviceUtils;

public class BabyStationActivity extends BaseConnectionActivity {

	/**
	 * This is static, shared by all instances, and set back to true on every create.
	 */
	public static boolean active = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_station);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setEnabled(true);

        setSupportActionBar(mToolbar);
        // While this screen is in front, the volume keys change the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // it is possible that babystation became active again
        active = true;
        
        DeviceUtils.setupWindow(getWindow());
        
    }

    @Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
        super.onResume();
		// This is set on every resume, not just on create, so it is reapplied when returning to
		// this screen.
		MyApp.lock.mode = 1;
	}
}
