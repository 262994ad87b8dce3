package app.callbacks;

/**
 * Holds the AppPrefs instance that was built last; readers take it from AppPrefs.holder.
 */
public final class PrefsHolder {

    public final AppPrefs instance;

    public PrefsHolder(AppPrefs instance) {
        this.instance = instance;
    }
}
