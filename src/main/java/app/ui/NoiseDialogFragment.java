/*
 * Shows the noise circle in a dialog while the service is listening. onCreateView inflates the
 * layout, checks that the stop button, toolbar and circle view exist, wraps them in a
 * BindingHolder, and wires both the toolbar's back icon and the stop button to dismiss the dialog.
 * onResume sends a settings command to the current station through the service dispatcher, with a
 * callback that starts the circle's refresh loop when the response arrives. onPause sends another
 * command, reverses the controller flags set on resume and stops the circle's refresh. binding is
 * set only when onCreateView succeeds, and onPause depends on it.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.d_2;
import androidx.appcompat.widget.Toolbar;

import app.media.AudioSink;
import app.media.AudioSinkTask;
import app.binding.BindingHolder;
import app.monitor.commands.SettingsCommand;
import app.tasks.ConsumerTask;
import app.dialog.BaseDialogFragment;

import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.EveryNoiseCircleView;

import databinding.ParentViewBinding;
import monitoring.MonitoringController;

public class NoiseDialogFragment extends BaseDialogFragment {
    public static final int NO_ID = 0;
    public BindingHolder binding;
    public ConsumerTask noiseState;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        // FEATURE_NO_TITLE has to be requested before any content is set, which is why it comes
        // right after the dialog is built; the system bar flag lets the window paint the system
        // bar backgrounds itself.
        onCreateDialog.getWindow().requestFeature(1);
        onCreateDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return onCreateDialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_ps_every_noise, viewGroup, false);
        // missingId always names the view about to be looked up, so the first findViewById that
        // returns null is the one reported in the exception at the end.
        int missingId = R.id.btn_stop_listen;
        Button stopButton = (Button) view.findViewById(R.id.btn_stop_listen);
        if (stopButton != null) {
            missingId = R.id.includeToolbar;
            View toolbarView = view.findViewById(R.id.includeToolbar);
            if (toolbarView != null) {
                ParentViewBinding toolbarBinding = new ParentViewBinding((Toolbar) toolbarView);
                missingId = R.id.noise_view_circle;
                EveryNoiseCircleView noiseView = (EveryNoiseCircleView) view.findViewById(R.id.noise_view_circle);
                if (noiseView != null) {
                    this.binding = new BindingHolder((LinearLayout) view, stopButton, toolbarBinding, noiseView, 11);
                    ((LinearLayout) this.binding.root).setKeepScreenOn(true);
                    Toolbar toolbar = ((ParentViewBinding) this.binding.toolbarBinding).toolbar;
                    toolbar.setNavigationIcon(com.google.android.material.R.drawable.abc_ic_ab_back_material);
                    toolbar.setNavigationOnClickListener(new DismissClickListener(this, 0));
                    toolbar.setTitle(getString(R.string.action_every_noise));
                    ((Button) this.binding.stopButton).setOnClickListener(new DismissClickListener(this, 1));
                    // A new noise source is created each time the view is built; the resume
                    // callback hands it to the circle view as its data source.
                    this.noiseState = new ConsumerTask(11);
                    return (LinearLayout) this.binding.root;
                }
            }
        }
        // Reached only when one of the three required views is missing; getResourceName turns the
        // id into its resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onPause() {
        super.onPause();
        NoiseViewCallback noiseViewCallback = new NoiseViewCallback(this, 1);
        MonitoringController monitoringController = MonitorService.controller;
        monitoringController.getClass();
        d_2 commandDispatcher = MonitorService.dispatcher;
        // With no dispatcher nothing is sent and the controller flags stay as they are, but the
        // circle view is still paused below.
        if (commandDispatcher != null) {
            commandDispatcher.B(new SettingsCommand(6), noiseViewCallback, MonitoringController.currentStation);
            // This reverses onResume: stopped goes back to false and, if resume raised
            // notifyOnStop, a task is posted to the recorder and the flag is cleared, so it
            // happens once per pause.
            monitoringController.stopped = false;
            if (monitoringController.notifyOnStop) {
                AudioSink audioSink = monitoringController.fileRecorder;
                if (audioSink != null) {
                    audioSink.handler.post(new AudioSinkTask(audioSink, 1));
                }
                monitoringController.notifyOnStop = false;
            }
        }
        EveryNoiseCircleView everyNoiseCircleView = (EveryNoiseCircleView) this.binding.noiseView;
        // Setting paused and removing the refresher ends the redraw loop that NoiseViewCallback
        // started; this works because the callback stores the refresher on the view before posting
        // it.
        everyNoiseCircleView.paused = true;
        everyNoiseCircleView.handler.removeCallbacks(everyNoiseCircleView.refresher);
    }

    @Override
    public final void onResume() {
        super.onResume();
        NoiseViewCallback noiseViewCallback = new NoiseViewCallback(this, 0);
        MonitoringController monitoringController = MonitorService.controller;
        monitoringController.getClass();
        d_2 commandDispatcher = MonitorService.dispatcher;
        if (commandDispatcher != null) {
            commandDispatcher.B(new SettingsCommand(2), noiseViewCallback, MonitoringController.currentStation);
            // When the controller is stopping, notifyOnStop is raised so that onPause knows to
            // post its matching recorder task.
            monitoringController.stopped = true;
            if (monitoringController.stopping) {
                monitoringController.notifyOnStop = true;
                AudioSink audioSink = monitoringController.fileRecorder;
                audioSink.handler.post(new AudioSinkTask(audioSink, 2));
            }
        }
    }
}
