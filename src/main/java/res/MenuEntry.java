/*
 * Abstract entry for PopupMenuHelper: subclasses supply the title and icon, while actionId is a
 * plain field set by whoever builds the list.
 */
package res;

/**
 * One entry of a PopupMenuHelper: a title, an icon and the action number passed to the listener.
 */
public abstract class MenuEntry {

    /**
     * Stays 0 until assigned.
     */
    public int actionId;

    public abstract String getTitle();

    public abstract int getIconRes();
}
