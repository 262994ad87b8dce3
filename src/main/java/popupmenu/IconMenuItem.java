/*
 * An icon entry of the overflow popup. Its row is built by handing the stored title and icon
 * resource to the popup's iconRow, and isClickable answers true so the row counts as a tappable
 * entry.
 */
package popupmenu;

import android.view.View;

import popup.PopupMenuWindow;

/**
 * An overflow entry with a title and an icon; a tap closes the popup and reports the entry's id.
 */
public class IconMenuItem extends MenuEntry {
    public final String title;
    public final int iconRes;

    public IconMenuItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    @Override
    public View createView(PopupMenuWindow window) {
        return window.iconRow(this.title, this.iconRes);
    }

    @Override
    public boolean isClickable() {
        return true;
    }
}
