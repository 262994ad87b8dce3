/*
 * Holds every view of the night-mode screen as a final field filled by a single constructor, so
 * the screen code reads each view from here. Nested parts come as their own holders: the bottom
 * bar as a MultiViewBinding and the error layout as a ControlHolder.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.scan.ControlHolder;

import com.eldalix.android.obvera3g.view.BatteryProgressView;
import com.eldalix.android.obvera3g.view.PSNightModeActivityLogView;
import com.eldalix.android.obvera3g.view.PSNightModeDigitalClock;

/**
 * Views of the night-mode screen (layout fragment_ps_preview_nightmode).
 */
public final class PSNightModeBinding {
    public final View root;
    public final TextView awakeText;
    /**
     * Custom view that shows the battery level.
     */
    public final BatteryProgressView batteryProgress;
    // boxSleepingAwake
    public final LinearLayout statusLayout;
    /**
     * Typed as a ControlHolder rather than as a View type.
     */
    public final ControlHolder errorLayout;
    public final ImageView background;
    // layoutLongerNoiseOnly: the noise-only countdown
    public final LinearLayout longerNoiseLayout;
    public final LinearLayout muteModeLayout;
    public final LinearLayout mainContent;
    public final View touchArea;
    /**
     * Custom view that holds the activity log of the night-mode screen.
     */
    public final PSNightModeActivityLogView activityLog;
    // nighModeBottomBar: first = exit, second = settings, third = mute (kind 13)
    public final MultiViewBinding bottomBar;
    public final RelativeLayout rlBottom;
    public final LinearLayout sleepingLayout;
    public final TextView sleepingText;
    public final PSNightModeDigitalClock textClock;
    /**
     * Holds the time text of the noise-only countdown.
     */
    public final TextView longerNoiseTime;

    /**
     * The parameters follow the field order, and each reference is stored as given, with no null
     * checks.
     */
    public PSNightModeBinding(View root, TextView awakeText, BatteryProgressView batteryProgress,
                              LinearLayout statusLayout, ControlHolder errorLayout, ImageView background,
                              LinearLayout longerNoiseLayout, LinearLayout muteModeLayout, LinearLayout mainContent,
                              View touchArea, PSNightModeActivityLogView activityLog, MultiViewBinding bottomBar,
                              RelativeLayout rlBottom, LinearLayout sleepingLayout, TextView sleepingText,
                              PSNightModeDigitalClock textClock, TextView longerNoiseTime) {
        this.root = root;
        this.awakeText = awakeText;
        this.batteryProgress = batteryProgress;
        this.statusLayout = statusLayout;
        this.errorLayout = errorLayout;
        this.background = background;
        this.longerNoiseLayout = longerNoiseLayout;
        this.muteModeLayout = muteModeLayout;
        this.mainContent = mainContent;
        this.touchArea = touchArea;
        this.activityLog = activityLog;
        this.bottomBar = bottomBar;
        this.rlBottom = rlBottom;
        this.sleepingLayout = sleepingLayout;
        this.sleepingText = sleepingText;
        this.textClock = textClock;
        this.longerNoiseTime = longerNoiseTime;
    }
}
