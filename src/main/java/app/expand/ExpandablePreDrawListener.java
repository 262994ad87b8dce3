/*
 * Holds the behavior, the dependent view, the state expected when the listener was made, and the
 * widget. On the next pre-draw pass it passes the widget's current expanded flag to the behavior,
 * but only if the behavior is still in that state.
 */
package app.expand;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.expandable.ExpandableWidget;
import com.google.android.material.transformation.ExpandableBehavior;

/** A one-shot pre draw listener for ExpandableBehavior that applies the widget's expanded state
 * if the behavior is still in the expected state. */
public final class ExpandablePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ExpandableBehavior behavior;
    public final View view;
    public final int expandedState;
    public final ExpandableWidget widget;

    public ExpandablePreDrawListener(ExpandableBehavior behavior, View view, int expandedState,
                                     ExpandableWidget widget) {
        this.behavior = behavior;
        this.view = view;
        this.expandedState = expandedState;
        this.widget = widget;
    }

    @Override
    public final boolean onPreDraw() {
        // Unregistering before the check means it never runs a second time, whichever way the
        // check goes.
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        if (this.behavior.currentState == this.expandedState) {
            ExpandableWidget expandableWidget = this.widget;
            // The last argument, false, applies the change without animation.
            this.behavior.onExpandedStateChange(
                    (View) expandableWidget, this.view, expandableWidget.isExpanded(), false);
        }
        // Returning false cancels this frame's draw, so the state change takes effect before the
        // next frame.
        return false;
    }
}
