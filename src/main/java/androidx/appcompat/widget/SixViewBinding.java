/*
 * Holds one layout's root and six child views. Each constructor reorders its layout-specific
 * arguments into the shared slots root, c and d_3 to h, so readers use the same fields whatever
 * layout built the binding. Only root and c are typed as View; the rest are Object and must be
 * cast by the code that reads them. The voice-command constructor also fills named fields of its
 * own.
 */
package androidx.appcompat.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import databinding.ParentViewBinding;

/**
 * App view binding of a root and six views (it is not an appcompat class). Each
 * constructor belongs to one layout; the fields hold that layout's views and a() returns its root.
 * <ul>
 * <li>(root, c, d_3, e, f, g, h): the views in order (VoiceCommandsFragment).</li>
 * <li>fragment_page_parent_station: c = overflowButtonAnchor, d_3 = initText, e = boxInit,
 * f = fragmentPreviewContainer, g = includeToolbar binding, h = the root layout.</li>
 * <li>view_ps_preview_sleeping (kind 4): c = babyImageZzz, d_3 = lastActivityText,
 * e = babySleepingImage, f = the sleeping layout, g = sleepingText, h = spaceUnderBaby.</li>
 * </ul>
 */
public final class SixViewBinding {
    /**
     * Never checked here; a() hands it back cast to whatever type the caller asks for.
     */
    public final View root;
    public final View c;
    public final Object d_3;
    public final Object e;
    public final Object f;
    public final Object g;
    public final Object h;

    public SixViewBinding(View root, View c, Object d_3, Object e, Object f, Object g, Object h) {
        this.root = root;
        this.c = c;
        this.d_3 = d_3;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
    }

    /**
     * The parameter order differs from the slot order: overflowAnchor goes to c, initText to d_3,
     * boxInit to e, previewContainer to f, the toolbar binding to g and rootLayout to h.
     */
    public SixViewBinding(RelativeLayout root, LinearLayout boxInit, FrameLayout previewContainer, ParentViewBinding toolbar,
                TextView initText, View overflowAnchor, RelativeLayout rootLayout) {
        this(root, overflowAnchor, initText, boxInit, previewContainer, toolbar, rootLayout);
    }

    /**
     * kind is neither stored nor read. lastActivityText lands in d_3 and babySleepingImage in e,
     * out of their parameter order.
     */
    public SixViewBinding(View root, View babyImageZzz, View babySleepingImage, View sleepingLayout, TextView lastActivityText,
                TextView sleepingText, View spaceUnderBaby, int kind) {
        this(root, babyImageZzz, lastActivityText, babySleepingImage, sleepingLayout, sleepingText, spaceUnderBaby);
    }

    /**
     * ps_view_voice_command (VoiceCommandView): d_3 = titleText = commandName, b = waitingDots,
     * e = voiceButton = the command button, f = its round background, g = the progress bar,
     * h = the row layout.
     */
    public View b;
    /**
     * These named fields, like b, are set only by the voice-command constructor and stay null for
     * the other layouts.
     */
    public View titleText;
    public View waitingDots;
    public View voiceButton;

    public SixViewBinding(android.widget.LinearLayout root, TextView commandName, pl.tajchert.waitingdots.DotsTextView dots,
                android.widget.ImageButton button, android.widget.ImageView buttonBackground,
                android.widget.ProgressBar progressBar, RelativeLayout rowLayout) {
        // commandName is passed twice, so it fills both c and d_3. The dots view has no place
        // among the seven slots, so it is stored in b afterwards.
        this(root, commandName, commandName, button, buttonBackground, progressBar, rowLayout);
        this.b = dots;
        this.titleText = commandName;
        this.waitingDots = dots;
        this.voiceButton = button;
    }

    /** The layout's root view, typed as the caller needs it. */
    @SuppressWarnings("unchecked")
    public <T extends View> T a() {
        // The cast is unchecked, so asking for a type the root does not have throws
        // ClassCastException at the caller's assignment, not here.
        return (T) root;
    }
}
