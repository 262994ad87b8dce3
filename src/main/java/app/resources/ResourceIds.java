/*
 * Holds a fixed integer resource ID named view_tree_lifecycle_owner.
 */
package app.resources;

public abstract class ResourceIds {
    public static final int view_tree_lifecycle_owner = 2131297190;
}
