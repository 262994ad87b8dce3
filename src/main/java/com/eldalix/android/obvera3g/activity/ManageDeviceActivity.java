/*
 * Sets the toolbar as the action bar with an up arrow and a title, and adds the device list
 * fragment on first creation. Pressing up finishes the screen and applies TimeFormatter's exit
 * transition.
 */
package com.eldalix.android.obvera3g.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.eldalix.android.obvera3g.fragment.ManageDevicesFragment;
import com.eldalix.android.obvera3g.trial.R;

import app.ui.screens.BaseConnectionActivity;
import app.util.TimeFormatter;

/**
 * "Manage devices" screen, opened from the main menu: hosts ManageDevicesFragment, the list of
 * paired devices, under a toolbar with an up arrow back to the main screen.
 */
public class ManageDeviceActivity extends BaseConnectionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_device);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_manage_devices);

        // On recreation the fragment manager restores the existing fragment with its state, so no
        // new one is put in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new ManageDevicesFragment(), "manageDevices")
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Runs right after finish; other menu items go to the superclass.
            TimeFormatter.setTransitionOut(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
