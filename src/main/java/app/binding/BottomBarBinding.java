/*
 * Immutable holder for the shutter layout and its two bars, set once by the constructor.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Binding of the screenshot shutter over the video preview (shareScreenAnimationLayout): two
 * bars that close over the picture while a snapshot is taken.
 */
public final class BottomBarBinding {
    /** The shutter layout; shown while the snapshot animation runs. */
    public final LinearLayout buttonsLayout;
    public final View top;
    public final View bottom;

    /**
     * The layout parameter is stored as buttonsLayout; all references are kept as passed and are
     * not checked.
     */
    public BottomBarBinding(LinearLayout layout, View top, View bottom) {
        this.buttonsLayout = layout;
        this.top = top;
        this.bottom = bottom;
    }
}
