/*
 * Turns battery broadcasts into a cached static level and status. A bus event is posted only when
 * either one changes, so repeated identical broadcasts produce nothing downstream.
 */
package com.eldalix.android.obvera3g.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.eldalix.android.obvera3g.otto.busevent.BusEvents;

import app.monitor2.Analytics;

/**
 * Registered at runtime for ACTION_BATTERY_CHANGED while the baby station runs. Keeps the last
 * level (0..1) and status, and posts every change on the bus (ParentStation sends it to its parent).
 */
public class BatteryReceiver extends BroadcastReceiver {
	/**
	 * Shared across all receiver instances and readable by other code as the last posted fraction.
	 * It starts at 0 until a valid intent arrives.
	 */
	public static double level = 0;
	public static int lastStatus = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		processIntent(context, intent);
	}

	/** Reads level and charging state from a battery intent; a change is sent to every parent. */
	public static void processIntent(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		// A missing extra gives -1 and a zero scale would divide by zero, so such intents are
		// ignored and the cached values stay as they were.
		if (raw < 0 || scale <= 0) {
			return;
		}
		double newLevel = raw / (double) scale;
		if (newLevel == level && status == lastStatus) {
			return;
		}
		level = newLevel;
		lastStatus = status;
		Analytics.tracker.post(new BusEvents.BatteryLevelChangedOnMyDevice(newLevel, status));
	}
}
