/*
 * Baby station screen. onCreate inflates the layout, makes the toolbar the action bar, routes the
 * hardware volume keys to the music stream, sets the static active flag and lets DeviceUtils
 * configure the window. Key presses go first to the optional keyEventHandler, and only keys it
 * does not handle reach the default handling. onResume sets MyApp.lock.mode to 1.
 */
package com.eldalix.android.obvera3g.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.widget.Toolbar;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.trial.R;

import app.ui.screens.BaseConnectionActivity;
import app.ui.screens.KeyDownListener;

import app.util.DeviceUtils;

public class BabyStationActivity extends BaseConnectionActivity {

	/**
	 * Static, so it is shared by all instances. It starts true and is set true again in every
	 * onCreate.
	 */
	public static boolean active = true;

	/** Set by BabyStationFragment while it is resumed; gets the key presses of this screen first. */
	public KeyDownListener keyEventHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_station);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setEnabled(true);

        setSupportActionBar(mToolbar);
        // While this screen has focus, the volume keys adjust STREAM_MUSIC.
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true keeps the base class from also handling the key.
		if (this.keyEventHandler != null && this.keyEventHandler.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onResume() {
        super.onResume();
		MyApp.lock.mode = 1;
	}
}
