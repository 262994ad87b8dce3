/*
 * Only passes the title and icon to IconMenuItem and adds no behaviour of its own.
 */
package popup;

import popupmenu.IconMenuItem;

/**
 * A popup row with a title and an icon on its left (the Baby Station's name for IconMenuItem).
 */
public class IconPopupItem extends IconMenuItem {

    public IconPopupItem(String title, int iconRes) {
        super(title, iconRes);
    }
}
