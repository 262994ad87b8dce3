/*
 * Resource id of the string that marks startup entries in metadata.
 */
package app.startup;

/** @noinspection ALL*/
public abstract class StartupIds {
    public static final int androidx_startup = 2131886138;
}
