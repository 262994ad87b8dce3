package popup;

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
}
