/*
 * Holds one object under two final fields, e and instance, which always point to the same value
 * set in the constructor.
 */
package androidx.appcompat.app;

/**
 * App class that R8 merged into the androidx.appcompat.app package. Here: holds the AppPrefs that
 * was built last (AppPrefs.helper, read as globalPrefs, instanceHolder and holder too); callers
 * read it as e or as instance.
 */
public final class PrefsHolder {

    public final Object e;
    public final Object instance;

    public PrefsHolder(Object e) {
        this.e = e;
        this.instance = e;
    }
}
