package popup;

/**
 * One row of a PopupMenuWindow; itemId tells the click handler which row was chosen.
 */
public abstract class PopupItem {
    public int itemId;
}
