/*
 * A single-method callback; PopupMenuHelper calls it with the picked entry's actionId.
 */
package res;

/**
 * Listener of a popup menu: told which entry (its action number) the user picked.
 */
public interface LicenseListener {
    void onMenuAction(int position);
}
