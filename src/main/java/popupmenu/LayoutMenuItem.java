/*
 * A layout-backed overflow entry. The popup asks createView for the row, which is either a freshly
 * inflated copy of layoutRes or, for layout 0, no view at all.
 */
package popupmenu;

import android.view.LayoutInflater;
import android.view.View;

import popup.PopupMenuWindow;

/**
 * An overflow entry drawn from a layout (the owner finds its views through the popup's
 * contentView and sets their listeners); without a layout it is a separator line.
 */
public class LayoutMenuItem extends MenuEntry {
    public final int layoutRes;

    public LayoutMenuItem() {
        this(0);
    }

    public LayoutMenuItem(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public View createView(PopupMenuWindow window) {
        // Zero is the no-layout marker that the no-argument constructor sets, so such an entry
        // hands the popup null instead of a view.
        if (this.layoutRes == 0) {
            return null;
        }
        // Inflated with no parent and without attaching, so the popup decides where the view goes
        // and how it is laid out. The activity as context gives the inflated views the activity's
        // theme.
        return LayoutInflater.from(window.activity).inflate(this.layoutRes, null, false);
    }
}
