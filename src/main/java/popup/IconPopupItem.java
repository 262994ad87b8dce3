package popup;

import android.view.View;

/**
 * A popup row with a title and an icon on its left.
 */
public class IconPopupItem extends PopupItem {
    public final String title;
    public final int iconRes;

    public IconPopupItem(String title, int iconRes) {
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
