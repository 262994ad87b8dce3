/*
 * Runs one of three night-mode UI updates on a PSNightModeFragment, picked by the action code
 * given at construction. Code 0 shows the sleeping message and may start an upload, 1 dims the
 * fragment if it is visible, and 2 or any other code shows the awake message and may start the
 * brightness countdown. The runnable shares messageShown, brightnessRunning and
 * brightnessStartTime with the fragment, and the uploading and stopping flags with
 * MonitorService.controller.
 */
package app.monitor.ui;

import android.view.View;

import app.media.AudioSink;
import app.media.AudioSinkTask;
import binding.PSNightModeBinding;

import com.eldalix.android.obvera3g.fragment.parentstation.PSNightModeFragment;
import com.eldalix.android.obvera3g.service.MonitorService;

public final class NightModeRunnable implements Runnable {
    public final int action;
    public final PSNightModeFragment fragment;

    public NightModeRunnable(PSNightModeFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                PSNightModeBinding fragmentBabyNightModeBinding = fragment.binding;
                // A null binding means the fragment's views are gone, so the update is skipped.
                if (fragmentBabyNightModeBinding != null) {
                    fragmentBabyNightModeBinding.awakeText.setVisibility(View.GONE);
                    fragment.binding.sleepingText.setVisibility(View.VISIBLE);
                    // Records that the sleeping message was shown; the awake branch starts the
                    // countdown only while this is true.
                    fragment.messageShown = true;
                    fragment.brightnessStartTime = 0L;
                    if (fragment.onlyLongerNoise && !MonitorService.controller.uploading && !MonitorService.controller.stopping) {
                        if (fragment.brightnessRunning) {
                            // Removing before posting leaves a single pending brightnessRunnable.
                            fragment.countdownHandler.removeCallbacks(fragment.brightnessRunnable);
                            fragment.countdownHandler.post(fragment.brightnessRunnable);
                        }
                        if (!MonitorService.controller.uploading) {
                            AudioSink audioSink = MonitorService.controller.fileRecorder;
                            audioSink.handler.post(new AudioSinkTask(audioSink, 1));
                            // Setting uploading stops later sleeping updates from posting another
                            // recorder task.
                            MonitorService.controller.uploading = true;
                        }
                    }
                }
                return;
            case 1:
                if (fragment.isVisible()) {
                    fragment.setDimmed(true);
                }
                return;
            case 2:
            default:
                PSNightModeBinding fragmentBabyNightModeBinding2 = fragment.binding;
                if (fragmentBabyNightModeBinding2 != null) {
                    fragmentBabyNightModeBinding2.awakeText.setVisibility(View.VISIBLE);
                    fragment.binding.sleepingText.setVisibility(View.GONE);
                    // Example: with onlyLongerNoise on, not stopping, no countdown running and a
                    // sleeping message shown, the countdown starts from the current time and the
                    // longer-noise layout appears. A second awake update then finds messageShown
                    // false and changes only the texts.
                    if (fragment.onlyLongerNoise && !MonitorService.controller.stopping && !fragment.brightnessRunning && fragment.messageShown) {
                        fragment.brightnessRunning = true;
                        fragment.brightnessStartTime = System.currentTimeMillis();
                        fragment.countdownHandler.post(fragment.brightnessRunnable);
                        fragment.binding.longerNoiseLayout.setVisibility(View.VISIBLE);
                    }
                    fragment.messageShown = false;
                }
        }
    }
}
