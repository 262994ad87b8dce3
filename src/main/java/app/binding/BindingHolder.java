/*
 * Immutable holder for the views of one inflated dialog layout, filled once through the
 * constructor and read by the code that shows the dialog.
 */
package app.binding;

import android.view.View;

/**
 * Views of a dialog layout with a toolbar, one action button and one content view. kind tells
 * which layout filled it (11 = fragment_ps_every_noise).
 */
public final class BindingHolder {
    public final View root;
    public final View stopButton;
    public final Object toolbarBinding;
    public final View noiseView;
    public final int kind;

    /**
     * Stores the views exactly as passed; nothing is checked, so a null argument stays null.
     */
    public BindingHolder(View root, View stopButton, Object toolbarBinding, View noiseView, int kind) {
        this.root = root;
        this.stopButton = stopButton;
        this.toolbarBinding = toolbarBinding;
        this.noiseView = noiseView;
        this.kind = kind;
    }
}
