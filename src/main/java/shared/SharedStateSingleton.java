/*
 * Holds one mutable flag that a popup and its owner share.
 */
package shared;

/**
 * State shared by a popup window and its owner: whether the popup is open right now.
 */
public final class SharedStateSingleton {
    public boolean showing;
}
