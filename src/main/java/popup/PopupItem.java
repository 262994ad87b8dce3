/*
 * Base row: by default createView returns null and isClickable returns false, which
 * PopupMenuWindow.buildContent draws as a divider line. Subclasses override both to make real
 * rows.
 */
package popup;

import android.view.View;

/**
 * One row of a PopupMenuWindow; id tells the click handler which row was chosen.
 */
public abstract class PopupItem {
    public int id;

    /** The row's view, or null for a thin separator line. Rows the window builds are clickable. */
    public View createView(PopupMenuWindow window) {
        return null;
    }

    /** Whether a tap on the row closes the popup and goes to the listener. */
    public boolean isClickable() {
        return false;
    }
}
