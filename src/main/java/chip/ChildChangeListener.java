/*
 * Acts as a ChipGroup's hierarchy listener. Chips added or removed as direct children are
 * registered with, or dropped from, the group's checkable group, and the same event is then passed
 * to an optional delegate. Views that are not chips, and events from another parent, only reach
 * the delegate.
 */
package chip;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import g0.g1_2;
import g0.p0_2;

import java.util.WeakHashMap;

public final class ChildChangeListener implements ViewGroup.OnHierarchyChangeListener {
    public final ChipGroup group;
    /**
     * Listener supplied by other code; it may be null and is called after this class's own
     * handling.
     */
    public ViewGroup.OnHierarchyChangeListener delegate;

    public ChildChangeListener(ChipGroup chipGroup) {
        this.group = chipGroup;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        ChipGroup chipGroup = this.group;
        if (parent == chipGroup && (child instanceof Chip)) {
            // -1 is View.NO_ID, so a chip without an id gets a generated one before it is added to
            // the checkable group.
            if (child.getId() == -1) {
                WeakHashMap weakHashMap = g1_2.a;
                child.setId(p0_2.a());
            }
            chipGroup.checkableGroup.addCheckable((Chip) child);
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = delegate;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        ChipGroup chipGroup = this.group;
        if (parent == chipGroup && (child instanceof Chip)) {
            chipGroup.checkableGroup.removeCheckable((Chip) child);
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = delegate;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(parent, child);
        }
    }
}
