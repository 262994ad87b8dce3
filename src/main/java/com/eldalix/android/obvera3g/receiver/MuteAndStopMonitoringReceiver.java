/*
 * Handles the notification's action intents against the running MonitoringController. The stop
 * action keeps the broadcast alive with goAsync and hands this receiver to a DispatchCallback.
 * When that callback gets its answer, it calls finish to release the broadcast. Mute and unmute
 * act at once and post MuteModeChanged so that screens can update.
 */
package com.eldalix.android.obvera3g.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.callbacks.DispatchCallback;
import app.monitor2.Analytics;

import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.service.MonitorService;

import monitoring.MonitoringController;

/**
 * Buttons of the foreground monitoring notification (MonitorNotifier): STOP_MONITORING_ACTION
 * stops the parent station (the baby station is told first), MUTE_ACTION / UNMUTE_ACTION switch
 * mute mode.
 */
public class MuteAndStopMonitoringReceiver extends BroadcastReceiver {
    // Kept open until the stop command has been answered (DispatchCallback kind 10).
    public PendingResult pendingResult;

    @Override
    public void onReceive(Context context, Intent intent) {
        MonitoringController controller = MonitorService.controller;
        String action = intent.getAction();
        // MonitorService.controller is null before the service's onCreate has run, so every action
        // is dropped then.
        if (controller == null || action == null) {
            return;
        }
        switch (action) {
            case "STOP_MONITORING_ACTION":
                // Only an active controller is stopped. Otherwise goAsync is never called and
                // pendingResult stays null, so a later finish does nothing.
                if (controller.active) {
                    pendingResult = goAsync();
                    controller.stopAndNotify(new DispatchCallback(this, 10));
                }
                break;
            case "MUTE_ACTION":
                controller.enableMuteMode();
                Analytics.tracker.post(new BusEvents.MuteModeChanged(true));
                break;
            case "UNMUTE_ACTION":
                controller.disableMuteMode();
                Analytics.tracker.post(new BusEvents.MuteModeChanged(false));
                break;
            default:
                break;
        }
    }

    /** The stop command was answered (or failed): lets the broadcast end. */
    public static void finish(MuteAndStopMonitoringReceiver receiver) {
        PendingResult result = receiver.pendingResult;
        if (result != null) {
            // Cleared before finishing, so a second call finds null and does nothing;
            // PendingResult.finish may only be called once per broadcast.
            receiver.pendingResult = null;
            result.finish();
        }
    }
}
