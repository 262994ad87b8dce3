/*
 * Handles key presses and action results for the parent-station screen. onSuccess and onFailure
 * reopen the home intent while the fragment is attached and its activity is not finishing, and
 * onFailure also copies the preview's dirty flag into hasPendingUpdate. onKeyDown does nothing
 * unless the fragment is resumed. It then runs in one of two modes selected by
 * FlagConstants.keyShortcutsEnabled: in shortcut mode letter keys drive preview states and views,
 * and otherwise a back press during active monitoring steps out of menus and previews before
 * asking whether to stop monitoring.
 */
package app.monitor.ui;

import android.os.Handler;
import android.view.KeyEvent;

import androidx.activity.b_2;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dispatch.ServiceState;
import app.monitor2.FlagConstants;
import app.ui.screens.KeyDownListener;
import app.ui.screens.DialogButtonListener;

import com.eldalix.android.obvera3g.camera.ZoomCameraPreview;
import com.eldalix.android.obvera3g.fragment.parentstation.ParentStationFragment;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import databinding.VideoPreviewBinding;

import app.actions.ActionCallback;

import popup.PopupMenuWindow;


public final class ParentStationKeyListener implements KeyDownListener, ActionCallback {
    public final ParentStationFragment fragment;

    public ParentStationKeyListener(ParentStationFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public void onSuccess() {
        ParentStationFragment owner = this.fragment;
        // Requiring both a non-null activity and isAdded keeps the call away from a detached
        // fragment.
        if (owner.getActivity() != null && owner.isAdded()) {
            FragmentActivity activity = owner.getActivity();
            if (activity != null && !activity.isFinishing()) {
                int flag = ParentStationFragment.initialFlag;
                owner.openHomeIntent();
            }
        }
    }

    @Override
    public void onFailure() {
        ParentStationFragment activity = this.fragment;

        if (activity.getActivity() != null && activity.isAdded()) {
            FragmentActivity activity2 = activity.getActivity();
            if (activity2 != null && !activity2.isFinishing()) {
                int flag = ParentStationFragment.initialFlag;
                activity.openHomeIntent();
            }
            VideoPreviewFragment owner = activity.videoPreview;
            // The dirty flag is copied only while no update is already pending, so an existing
            // true is never overwritten with false.
            if (owner != null && !owner.hasPendingUpdate) {
                VideoPreviewBinding binding = owner.binding;
                if (binding != null) {
                    ZoomCameraPreview preview = binding.cameraPreview;
                    owner.hasPendingUpdate = preview.dirty;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the key to the activity's default handling.
        if (!this.fragment.isResumed()) {
            return false;
        }
        ParentStationFragment fragment = this.fragment;
        if (FlagConstants.keyShortcutsEnabled) {
            // In shortcut mode a b_2 action is scheduled 10 ms later on the current thread's
            // Looper for every key, including unmapped ones.
            new Handler().postDelayed(new b_2(this, 27), 10);
            // 4 is the back key, 29-34 are the letter keys A-F
            if (keyCode == 4) {

                FragmentActivity activity = fragment.requireActivity();
                activity.finish();
                return true;
            } else if (keyCode == 29) {
                fragment.currentPreview.handleState(1);
                // Key A is the only mapped shortcut that returns false, so its event is still
                // reported as unhandled after the state change.
                return false;
            } else if (keyCode == 34) {
                fragment.currentPreview.handleState(4);
                return true;
            } else if (keyCode == 30) {
                fragment.currentPreview.handleState(2);
                return true;
            } else if (keyCode == 31) {
                fragment.currentPreview.handleState(3);
                return true;
            } else if (keyCode == 32) {
                ParentStationFragment.restoreStationView(fragment);
                fragment.showPhotoDialog();
                return true;
            } else if (keyCode == 33) {
                ParentStationFragment.restoreStationView(fragment);
                fragment.showVideoPreview();
                return true;
            } else {
                // Any other key is consumed in shortcut mode.
                return true;
            }

        } else {

            boolean isMonitoring;
            int flag = ParentStationFragment.initialFlag;
            ServiceState state = MonitorService.serviceState;
            // A null ServiceState counts as not monitoring.
            if (state == null || !state.active) {
                isMonitoring = false;
            } else {
                isMonitoring = true;
            }
            // A repeat count of 0 means only the first press of a held back key acts, so holding
            // it cannot stack dialogs.
            if (isMonitoring && keyCode == 4 && event.getRepeatCount() == 0) {

                PopupMenuWindow menu = fragment.overflowMenu;

                // The back press takes the first step that applies: close an open overflow menu,
                // else leave a visible video preview for the baby preview, else ask to stop
                // monitoring.
                if (menu != null) {
                    menu.dismiss(false);
                    fragment.overflowMenu = null;
                    return true;
                }
                Fragment preview = fragment.videoPreview;

                if (preview != null && preview.isVisible() && !fragment.videoPreview.isRemoving()) {
                    fragment.showBabyPreview();
                    return true;
                }

                // The dialog is kept in stoppingDialog. Yes calls onCompleted, and No is handled
                // by DialogButtonListener kind 2.
                AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.requireActivity());
                dialog.setCancelable(true);
                String message = fragment.getString(R.string.dialog_do_you_want_to_stop_monitoring);

                dialog.setMessage(message);
                String positive = fragment.getString(R.string.button_yes);
                dialog.setPositiveButton(positive, (yes, which) -> fragment.onCompleted());
                String negative = fragment.getString(R.string.button_no);

                dialog.setNegativeButton(negative, new DialogButtonListener(2));

                (fragment.stoppingDialog = dialog.create()).show();

                return true;

            }
        }
        // Reached when not monitoring, for keys other than back, or for repeated back events.
        return false;
    }
}
