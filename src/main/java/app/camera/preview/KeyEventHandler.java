/*
 * Handles key presses for the baby station screen in two modes, chosen by
 * FlagConstants.KEYPAD_MODE. In keypad mode, Back (key code 4) finishes the activity, and codes
 * 145 and 146 switch the camera preview to sleep mode or back on. Otherwise, a Back press without
 * auto-repeat while the station runs asks for confirmation before monitoring stops.
 */
package app.camera.preview;

import android.os.Handler;
import android.view.KeyEvent;

import androidx.activity.b_2;
import androidx.appcompat.app.AlertDialog;

import com.eldalix.android.obvera3g.fragment.babystation.BabyStationFragment;
import com.eldalix.android.obvera3g.trial.R;

import app.monitor2.FlagConstants;
import app.ui.screens.DismissListener;
import app.ui.screens.KeyDownListener;
import dialogs.DialogButtonListener;

public final class KeyEventHandler implements KeyDownListener {
    public final BabyStationFragment fragment;

    public KeyEventHandler(BabyStationFragment babyStationFragment) {
        this.fragment = babyStationFragment;
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (FlagConstants.KEYPAD_MODE) {
            // Posted for every key in keypad mode, whether or not the key is handled.
            new Handler().postDelayed(new b_2(this, 23), 100L);
            if (i == 4) {
                this.fragment.getActivity().finish();
                return true;
            } else if (i == 145) {
                this.fragment.cameraPreviewFragment.showSleepMode();
                return true;
            } else if (i != 146) {
                return false;
            } else {
                this.fragment.cameraPreviewFragment.showCameraPreview();
                return true;
            }
        } else {
            BabyStationFragment babyStationFragment = this.fragment;
            // The repeat-count check keeps a held Back key from opening several dialogs; returning
            // true consumes the key, so the activity does not also act on Back.
            if (babyStationFragment.isStationRunning() && i == 4 && keyEvent.getRepeatCount() == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(babyStationFragment.getActivity());
                builder.setCancelable(true);
                final String string = babyStationFragment.getString(R.string.dialog_do_you_want_to_stop_monitoring);
                builder.setMessage(string);
                builder.setPositiveButton(babyStationFragment.getString(R.string.button_yes), new DialogButtonListener(this, 2));
                builder.setNegativeButton(babyStationFragment.getString(R.string.button_no), new DismissListener(1));
                builder.show();
                return true;
            }
            return false;
        }
    }
}
