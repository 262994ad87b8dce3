/*
 * Shared logic for preview screens that switch between sleeping, awake and connection-error
 * layouts, with subclasses supplying every view through the abstract getters. The awake and
 * sleeping switches are posted on sleepStateHandler, so they run in the order they were posted on
 * its looper, while showConnectionError and clearError change views immediately. handleState maps
 * numeric events onto these switches. The remaining methods update the info bar (battery, lullaby,
 * monitoring time and station name) and the status text.
 */
package app.monitor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import monitoring.MonitoringController;
import com.eldalix.android.obvera3g.otto.busevent.BEStationInfoUpdate;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.NoiseMeterPS;
import com.eldalix.android.obvera3g.view.PSButtonBarView;
import com.eldalix.android.obvera3g.view.PSInfoBarView;
import app.camera.preview.ButtonClickListener;
import app.monitor2.AppConfig;
import app.monitor2.Analytics;
import app.monitor2.FlagConstants;

public abstract class BasePreviewFragment extends ObveRaFragment {
    public static final int NONE = 0;

    public final String tag;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment; subclasses post their own delayed work on it too.
     */
    public final Handler sleepStateHandler;

    abstract public TextView getTitleView();

    abstract public PSInfoBarView getInfoBar();

    abstract public TextView getStatusTextView();

    abstract public NoiseMeterPS getNoiseMeter();

    abstract public ViewGroup getSleepingLayout();

    abstract public TextView getSleepingTextView();

    abstract public ViewGroup getAwakeLayout();

    abstract public TextView getAwakeTextView();

    abstract public PSButtonBarView getButtonBar();

    abstract public LinearLayout getErrorLayout();

    abstract public TextView getMessageView();

    public BasePreviewFragment() {
        this.tag = "PSPreviewFragment";
        this.sleepStateHandler = new Handler();
    }

    public final View setupCommon(View view) {
        getStatusTextView().setOnClickListener(new ButtonClickListener(2));
        // Old UI needs a known monitor that reports the dogCommands feature and a dog build; new
        // UI needs only the dog build.
        boolean enableVoiceActionButton = !FlagConstants.newUi ? monitor != null && monitor.capabilities.features.containsFeature("dogCommands") && AppConfig.isDogBuild : AppConfig.isDogBuild;
        if (enableVoiceActionButton) {
            //enable voice commands functionality for preview device
            getButtonBar().setVoiceCommandsAvailable(true);
            getButtonBar().setFragmentManager(getChildFragmentManager());
        }
        return view;
    }

    /**
     * Event 1 shows sleeping, 2 shows awake with the noise meter at 50, 3 shows connection lost
     * with error code -1, and 4 switches to girl and shows sleeping unless in restricted mode; any
     * other value does nothing.
     */
    public final void handleState(int event) {
        switch (event) {
            case 1:
                showSleeping();
                break;
            case 2:
                setAwakeState(50);
                break;
            case 3:
                this.showConnectionError(-1, getString(R.string.error_connection_lost_title),
                        getString(R.string.ps_error_baby_station_disconnected));
                break;
            case 4:
                if (!FlagConstants.restrictedMode) {
                    // The gender is changed before the station-info update is posted and before
                    // showSleeping runs.
                    this.gender = BabyGender.BABY_GIRL;
                    Analytics.tracker.post(new BEStationInfoUpdate());
                    showSleeping();
                }
                break;
        }
    }

    @Override
    public void clearError() {
        getErrorLayout().setVisibility(View.GONE);
        getButtonBar().setVisibility(View.VISIBLE);
        // The bar is made visible again but kept transparent while the voice commands dialog is
        // showing and added; otherwise it fades back to full opacity.
        if (getButtonBar().voiceCommandsShowing && getButtonBar().voiceCommandsDialog != null && getButtonBar().voiceCommandsDialog.isAdded()) {
            getButtonBar().animate().alpha(0).start();
        } else {
            getButtonBar().animate().alpha(1).start();
        }
    }

    @Override
    public final void updateBatteryStatus(String s) {
        // The string goes to the base first and is then shown as the station name in the info bar.
        super.updateBatteryStatus(s);
        getInfoBar().setStationName(s);
    }

    @Override
    public void setAwakeState(int level) {
        // Posted so it stays in order with showSleeping posts: a sleeping post followed by an
        // awake post ends on the awake layout.
        sleepStateHandler.post(() -> {
            getErrorLayout().setVisibility(View.GONE);
            getSleepingLayout().setVisibility(View.GONE);
            getAwakeLayout().setVisibility(View.VISIBLE);
            getNoiseMeter().setValue(level);
        });
    }

    @Override
    public void showSleeping() {
        // Visibility is read on the handler, after any awake update posted before. The layouts
        // switch only when any is out of the sleeping arrangement.
        sleepStateHandler.post(() -> {
            // Example: when the awake layout is still visible the first condition holds and all
            // three layouts are rearranged; when the sleeping arrangement is already in place
            // nothing is touched.
            if (getAwakeLayout().getVisibility() != View.GONE
                    || getSleepingLayout().getVisibility() != View.VISIBLE
                    || getErrorLayout().getVisibility() != View.GONE) {
                getErrorLayout().setVisibility(View.GONE);
                getSleepingLayout().setVisibility(View.VISIBLE);
                getAwakeLayout().setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void applyStyleConfig(BabyStyle styleConfig) {
        // Only the sleeping text receives the primary color; both texts are formatted with the
        // baby name looked up through the style's owner fragment.
        getSleepingTextView().setTextColor(styleConfig.primaryColor);
        ObveRaFragment owner = styleConfig.owner;
        getSleepingTextView().setText(owner.getString(R.string.ps_baby_sleeping, ObveRaFragment.getBabyName(owner)));
        getAwakeTextView().setText(owner.getString(R.string.ps_baby_awake, ObveRaFragment.getBabyName(owner)));
    }

    @Override
    public final void updateBattery(byte level, int charging) {
        PSInfoBarView infoBar = getInfoBar();
        infoBar.views.batteryView.updateBattery(level, charging);
        // When not charging, the battery switcher steps back once if it is not on child 0; when
        // charging, switching is enabled and the view is toggled.
        if (charging == 0) {
            if (infoBar.views.batterySwitcher.getDisplayedChild() != 0) {
                infoBar.views.batterySwitcher.showPrevious();
            }
        } else {
            infoBar.switchEnabled = true;
            infoBar.toggleBatteryView();
        }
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
        if (FlagConstants.newUi) {
            getInfoBar().toggleBatteryView();
        } else {
            getButtonBar().setCameraIsAvailable(MonitoringController.currentStation.capabilities.features.containsFeature("camera"));
        }
    }

    @Override
    public final void onVoiceCommandUpdated() {
    }

    @Override
    public final void updateLullaby(String text, boolean visible, boolean loading) {
        PSInfoBarView infoBar = getInfoBar();
        if (visible) {
            infoBar.views.lullabyName.setText(text);
            // When the lullaby is already active in the same loading state, only the name text
            // changes, so a repeated call neither reschedules the hide nor restarts the animation.
            if (infoBar.lullabyActive && loading == infoBar.pendingFlag) {
                return;
            }
            infoBar.pendingFlag = loading;
            infoBar.views.lullabySwitcher.setVisibility(View.VISIBLE);
            infoBar.views.lullabySwitcher.setDisplayedChild(0);
            infoBar.lullabyActive = true;
            infoBar.scheduleHide();
            infoBar.views.lullabyIcon.setVisibility(View.VISIBLE);
            // While loading, the progress indicator replaces the name, and the loop animation
            // starts only if it is not already running.
            if (loading) {
                infoBar.views.lullabyProgress.setVisibility(View.VISIBLE);
                infoBar.views.lullabyName.setVisibility(View.GONE);
                if (!infoBar.loopAnimation.isRunning()) {
                    infoBar.loopAnimation.start();
                }
            } else {
                infoBar.views.lullabyName.setVisibility(View.VISIBLE);
                infoBar.views.lullabyName.setText(text);
                infoBar.views.lullabyProgress.setVisibility(View.GONE);
            }
        } else {
            infoBar.lullabyActive = false;
            infoBar.scheduleHide();
            // After hiding, the switcher stays on child 1 while a lullaby is still playing and is
            // removed otherwise.
            if (!infoBar.lullabyPlaying) {
                infoBar.views.lullabySwitcher.setVisibility(View.GONE);
            } else {
                infoBar.views.lullabySwitcher.setDisplayedChild(1);
            }
        }
    }

    @Override
    public final void setPreviewText(Spanned text, int color) {
        // A color of 0 hides the status text and leaves its text unchanged; any other color shows
        // it with the new text and color.
        if (color == 0) {
            getStatusTextView().setVisibility(View.GONE);
        } else {
            getStatusTextView().setVisibility(View.VISIBLE);
            getStatusTextView().setText(text);
            getStatusTextView().setTextColor(color);
        }
    }

    @Override
    public final void setMonitoringTime(String text) {
        getInfoBar().setMonitoringTime(text);
    }

    @Override
    public void setPlaybackVisible(boolean visibility) {
    }

    @Override
    public void showConnectionError(int errorCode, String title, String message) {
        getErrorLayout().setVisibility(View.VISIBLE);
        getSleepingLayout().setVisibility(View.GONE);
        getAwakeLayout().setVisibility(View.GONE);

        getButtonBar().setVisibility(View.GONE);
        // Clearing this flag means a later clearError fades the bar back to full opacity instead
        // of keeping it transparent.
        getButtonBar().voiceCommandsShowing = false;

        getTitleView().setText(title);
        getMessageView().setText(message);

    }
}
