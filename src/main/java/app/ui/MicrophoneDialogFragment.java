/*
 * Shows a small, retained, untitled dialog with a microphone view next to the activity's
 * microphone button. On resume it either clips the microphone view's animation when the skip flag
 * is set, or starts monitoring through the service controller, hides its own view and posts two
 * tasks on its handler, one of them the dismiss task. On pause it restores the activity's
 * microphone button to full size, opacity and enabled state and, unless the skip flag is set,
 * resets service state, clears the controller's alert manager and removes the pending dismiss
 * task. The close button dismisses the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.MicrophoneView;

import app.dispatch.ServiceState;
import app.monitor2.FlagConstants;
import monitoring.MonitoringController;

public class MicrophoneDialogFragment extends androidx.fragment.app.DialogFragment {
    public static final int NO_ID = 0;
    public ImageButton closeButton;
    public MicrophoneView microphoneView;
    public final Handler handler = new Handler();
    /**
     * Kept as a field so onPause removes the same instance that onResume posted; removeCallbacks
     * matches by instance, so a new object would not cancel it.
     */
    public final androidx.activity.PostedTask dismissRunnable = new androidx.activity.PostedTask(this, 20);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Retained across configuration changes, so the handler and dismissRunnable fields survive
        // rotation along with the fragment.
        setRetainInstance(true);
        // Arguments must be supplied when the fragment is created, since getArguments() is
        // dereferenced here.
        getArguments().getInt("buttonId");
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        // No title, wrap_content size (-2), and android.R.color.transparent (17170445).
        // FLAG_DIM_BEHIND is cleared, and gravity is top|start (8388659), so attributes x and
        // y offset from the top-left.
        onCreateDialog.getWindow().requestFeature(1);
        onCreateDialog.getWindow().setLayout(-2, -2);
        onCreateDialog.getWindow().setBackgroundDrawableResource(17170445);
        onCreateDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        onCreateDialog.getWindow().setGravity(8388659);
        return onCreateDialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_ps_microphone, viewGroup, false);
        ActivityViewHelper.apply(getActivity(), inflate);
        this.microphoneView = (MicrophoneView) inflate.findViewById(R.id.microphoneView);
        LinearLayout microphoneBox = (LinearLayout) inflate.findViewById(R.id.microphoneBox);
        ImageButton imageButton = (ImageButton) inflate.findViewById(R.id.closeButton);
        this.closeButton = imageButton;
        imageButton.setOnClickListener(v -> dismiss());
        return inflate;
    }

    @Override
    public final void onDestroyView() {
        if (getDialog() != null) {
            // Clearing the dismiss listener before the view goes away keeps the retained
            // instance's dialog from calling back into the fragment while it is torn down.
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The button is looked up on the host activity rather than in the dialog, so the activity
        // layout must contain buttonMic; the animation undoes the shrink-and-fade started when the
        // dialog was positioned, and setListener(null) drops MicButtonAnimatorListener so its end
        // callback cannot disable the button again.
        View view = (ImageButton) getActivity().findViewById(R.id.buttonMic);
        view.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(100L).setListener(null);
        view.setEnabled(true);
        if (FlagConstants.SKIP_FLAG) {
            return;
        }
        MonitoringController monitoringController = MonitorService.controller;
        monitoringController.getClass();
        // ServiceState.reset runs before the alert manager is cleared and the dismiss task
        // removed; none of this happens when the skip flag is set.
        ServiceState.reset();
        monitoringController.alertManager = null;
        this.handler.removeCallbacks(this.dismissRunnable);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (FlagConstants.SKIP_FLAG) {
            this.microphoneView.setAnimationClipping(60);
        } else {
            MonitorService.controller.startMonitoring();
            // The view starts out invisible, and both posted tasks run on the handler's thread
            // only after onResume has returned.
            getView().setVisibility(View.INVISIBLE);
            Handler handler = this.handler;
            handler.post(new androidx.activity.b_2(this, 19));
            handler.post(this.dismissRunnable);
        }
    }
}
