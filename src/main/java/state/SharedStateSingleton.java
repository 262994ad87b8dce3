package state;

/**
 * State shared by a popup menu and its owner: whether the menu is open.
 */
public final class SharedStateSingleton {

    public boolean open;
}
