/*
 * Base preview screen that switches between sleeping, awake and error boxes and forwards station
 * updates to the infobar and button bar. Subclasses supply the layout and call bindViews. The
 * handler posts UI tasks such as CameraStateTask and PreviewStateTask. Hooks like
 * setupStationColors, setVideoAvailable and onConnectionChanged do nothing here, so subclasses
 * decide whether to react.
 */
package com.eldalix.android.obvera3g.fragment.parentstation;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldalix.android.obvera3g.manager.connection.BabyConnectedStation;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.PSButtonBarView;
import com.eldalix.android.obvera3g.view.PSInfoBarView;

import app.core.common.monitor.AppConstants;
import app.core.common.monitor.AppLabels;
import app.core.common.monitor.connection.state.StationRegistry;
import app.core.common.monitor.ui.station.CameraStateTask;
import app.core.common.monitor.ui.station.LastActivityClickListener;
import app.core.common.monitor.ui.station.PreviewStateTask;
import app.core.common.monitor.ui.station.StationTheme;
import app.core.common.monitor.widget.NoiseMeterView;

public abstract class PSPreviewFragment extends StationTheme {
    public static final int DEFAULT_STATE = 0;

    /**
     * Created with the fragment and bound to the looper of the thread that constructs it.
     * Subclasses post both UI tasks and animation ticks on it.
     */
    public Handler handler = new Handler();

    @BindView(R.id.infobar)
    public PSInfoBarView mInfobar;
    @BindView(R.id.buttonsBox)
    public PSButtonBarView mButtonsBar;
    @BindView(R.id.boxSleeping)
    public ViewGroup mSleepingLayout;
    @BindView(R.id.sleepingText)
    public TextView mSleepingText;
    @BindView(R.id.lastActivityText)
    public TextView mLastActivityText;
    @BindView(R.id.boxAwake)
    public ViewGroup mAwakeLayout;
    @BindView(R.id.awakeText)
    public TextView mAwakeText;
    @BindView(R.id.noiseMeter)
    public NoiseMeterView mNoiseMeter;
    @BindView(R.id.boxError)
    public ViewGroup mErrorLayout;
    @BindView(R.id.errorTitle)
    public TextView mErrorTitle;
    @BindView(R.id.errorText)
    public TextView mErrorText;

    /**
     * Hides the error box and shows the button bar. The bar then fades to alpha 0 if an overlay is
     * active and its fragment is added, and to alpha 1 otherwise.
     */
    @Override
    public void stop() {
        this.mErrorLayout.setVisibility(View.GONE);
        this.mButtonsBar.setVisibility(View.VISIBLE);
        PSButtonBarView bar = this.mButtonsBar;
        if (bar.overlayActive) {
            Fragment fragment = bar.overlayFragment;
            if (fragment != null && fragment.isAdded()) {
                bar.animate().alpha(0).start();
                return;
            }
        }
        bar.animate().alpha(1).start();
    }

    @Override
    public void onStationName(String name) {
        super.onStationName(name);
        this.mInfobar.setStationName(name);
    }

    @Override
    public void setupStationColors() {
    }

    @Override
    public void onCameraState(int state) {
        this.handler.post(new CameraStateTask(this, state));
    }

    @Override
    public void onConnectionChanged(boolean online, String stationName, boolean stationOnline) {
    }

    @Override
    public void startPreview() {
        // When the sleeping box is the only state box showing, the preview task is not posted.
        if (this.mAwakeLayout.getVisibility() == View.GONE
                && this.mSleepingLayout.getVisibility() == View.VISIBLE
                && this.mErrorLayout.getVisibility() == View.GONE) {
            return;
        }

        this.handler.post(new PreviewStateTask(this));
    }

    @Override
    public void applyStation(ThemeColors colors) {
        this.mSleepingText.setTextColor(colors.textColor);
        this.mSleepingText.setText(colors.getSleepingText());
        this.mAwakeText.setText(colors.getAwakeText());
    }

    @Override
    public void updateBattery(byte level, int state) {
        PSInfoBarView bar = this.mInfobar;
        bar.mBatteryLevel.setLevel(level, state);
        // State 0 switches the battery switcher back to child 0 if another child is showing. Any
        // other state marks the state as shown and displays it.
        if (state == 0) {
            if (bar.mBatteryViewSwitcher.getDisplayedChild() != 0) {
                bar.mBatteryViewSwitcher.showPrevious();
            }
        } else {
            bar.batteryStateShown = true;
            bar.showBatteryState();
        }
    }

    @Override
    public void updateInfo(boolean parentOnline, String stationName, boolean stationOnline, boolean hasCamera) {
        this.mInfobar.setConnectionState(parentOnline, stationName, stationOnline);
    }

    @Override
    public void showLastActivity(Spanned sleepText, int color) {
        // A color of 0 means nothing to show, so the text is hidden and left unchanged.
        if (color == 0) {
            this.mLastActivityText.setVisibility(View.GONE);
            return;
        }

        this.mLastActivityText.setVisibility(View.VISIBLE);
        this.mLastActivityText.setText(sleepText);
        this.mLastActivityText.setTextColor(color);
    }

    @Override
    public void updateMonitoringTime(String time) {
        this.mInfobar.setMonitoringTime(time);
    }

    @Override
    public void setVideoAvailable(boolean available) {
    }

    /**
     * Shows only the error box, hides the button bar and clears its overlay flag so a later stop
     * fades the bar back in.
     */
    @Override
    public void showError(int type, String title, String message) {
        this.mErrorLayout.setVisibility(View.VISIBLE);
        this.mSleepingLayout.setVisibility(View.GONE);
        this.mAwakeLayout.setVisibility(View.GONE);
        this.mButtonsBar.setVisibility(View.GONE);
        this.mButtonsBar.overlayActive = false;

        this.mErrorTitle.setText(title);
        this.mErrorText.setText(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Integer config = AppConstants.configValue;
        // Casts the registered connected station and reads its feature list. If no station is
        // registered, this throws a NullPointerException.
        this.mButtonsBar.setCameraIsAvailable(((BabyConnectedStation) StationRegistry.connectedStation).capabilities.deviceInfo.features.contains("camera"));
    }

    /**
     * Binds all annotated fields, then attaches the shared last-activity click listener. Returns
     * the same view for chaining.
     */
    public View bindViews(View view) {
        ButterKnife.bind(this, view);
        this.mLastActivityText.setOnClickListener(LastActivityClickListener.INSTANCE);

        Integer config = AppConstants.configValue;
        BabyConnectedStation station = this.station;
        if (station != null && station.capabilities.deviceInfo.isAvailable()) {
            String label = AppLabels.label;
        }
        return view;
    }
}
