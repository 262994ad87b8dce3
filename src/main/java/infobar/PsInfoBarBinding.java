/*
 * Holds the info bar's views, looked up once, as final fields set by the constructor. Eleven views
 * arrive as arguments. The second group of fields only gives other names to some of them, so each
 * alias always refers to the same object as its source field. lullabyViewSwitcher can be reached
 * under three names.
 */
package infobar;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.eldalix.android.obvera3g.view.BatteryProgressView;

/**
 * Views of the parent station info bar (layout view_ps_infobar), looked up once by PSInfoBarView.
 */
public final class PsInfoBarBinding {
    public final View root;
    public final BatteryProgressView batteryProgressView;
    public final ViewSwitcher batteryViewSwitcher;
    public final ImageView loopIcon;
    public final LinearLayout lullabyInfoLayout;
    public final ImageView lullabyNoteIcon;
    public final TextView lullabyTime;
    public final ViewSwitcher lullabyViewSwitcher;
    public final TextView monitoringDuration;
    public final ImageView muteModeIcon;
    public final TextView stationName;

    // The same views under the names BasePreviewFragment and DispatchRunnable use.
    public final BatteryProgressView batteryView;
    public final ViewSwitcher batterySwitcher;
    /** Lullaby name (shown when not loading). */
    public final TextView lullabyName;
    public final ImageView lullabyIcon;
    /** The animated loop icon, shown while the lullaby loads. */
    public final ImageView lullabyProgress;
    public final ViewSwitcher lullabySwitcher;
    /** The lullaby switcher, flipped back by the info bar's hide task. */
    public final ViewSwitcher switcher;

    public PsInfoBarBinding(View root, BatteryProgressView batteryProgressView, ViewSwitcher batteryViewSwitcher,
                            ImageView loopIcon, LinearLayout lullabyInfoLayout, ImageView lullabyNoteIcon,
                            TextView lullabyTime, ViewSwitcher lullabyViewSwitcher, TextView monitoringDuration,
                            ImageView muteModeIcon, TextView stationName) {
        this.root = root;
        this.batteryProgressView = batteryProgressView;
        this.batteryViewSwitcher = batteryViewSwitcher;
        this.loopIcon = loopIcon;
        this.lullabyInfoLayout = lullabyInfoLayout;
        this.lullabyNoteIcon = lullabyNoteIcon;
        this.lullabyTime = lullabyTime;
        this.lullabyViewSwitcher = lullabyViewSwitcher;
        this.monitoringDuration = monitoringDuration;
        this.muteModeIcon = muteModeIcon;
        this.stationName = stationName;
        // From here on, every field repeats a parameter already stored above; no new view is
        // bound.
        this.batteryView = batteryProgressView;
        this.batterySwitcher = batteryViewSwitcher;
        // lullabyName is the lullabyTime TextView under another name.
        this.lullabyName = lullabyTime;
        this.lullabyIcon = lullabyNoteIcon;
        // lullabyProgress is the loopIcon view.
        this.lullabyProgress = loopIcon;
        this.lullabySwitcher = lullabyViewSwitcher;
        // Flipping through switcher, lullabySwitcher or lullabyViewSwitcher changes the one view.
        this.switcher = lullabyViewSwitcher;
    }
}
