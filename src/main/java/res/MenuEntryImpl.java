/*
 * The plain MenuEntry: title and icon are fixed at construction, and the inherited actionId stays
 * 0 until the list builder sets it.
 */
package res;

public final class MenuEntryImpl extends MenuEntry {

    public final String title;
    public final int iconRes;

    public MenuEntryImpl(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconRes() {
        return iconRes;
    }
}
