/*
 * A completion listener whose behaviour is chosen by kind. Only kind 5 acts; any other kind
 * returns without doing anything. For kind 5 it activates the Remote Config values held by e, then
 * opens the rate dialog on the fragment manager of the activity reached through f. Both steps run
 * whatever the task's outcome.
 */
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.eldalix.android.obvera3g.activity.PSSelectDeviceActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.util.DeviceUtils;
import frames.FrameCallbackHolder;
import notifications.Notifier;

/**
 * App listener that R8 parked in this package, chosen by kind. Kind 5: the Remote Config fetch of
 * PSSelectDeviceActivity completed: the fetched values of e (the Notifier) are activated, then the
 * activity that f (the rate listener) carries shows the rate dialog.
 */
public final class ConfigFetchListener implements OnCompleteListener {
    public final int kind;
    public final Object e;
    public final Object f;

    public ConfigFetchListener(int kind, Object e, Object f) {
        this.kind = kind;
        this.e = e;
        this.f = f;
    }

    @Override
    public void onComplete(Task task) {
        switch (kind) {
            case 5: {
                ((Notifier) e).remoteConfig.activate();
                // f is a holder whose target is another holder, whose target is the activity. Any
                // other shape throws ClassCastException.
                FrameCallbackHolder rateListener = (FrameCallbackHolder) ((FrameCallbackHolder) f).target;
                DeviceUtils.showRateDialog(((PSSelectDeviceActivity) rateListener.target).getSupportFragmentManager());
                return;
            }
        }
    }
}
