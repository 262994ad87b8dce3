/*
 * Serializable, mutable wrapper around an OkHttp HTTP/2 Settings object, printed as that object.
 */
package app.functional;

import java.io.Serializable;

import okhttp3.internal.http2.Settings;

public final class SettingsHolder implements Serializable {
    public Settings settings;

    @Override
    public final String toString() {
        // Gives "null" while no settings have been assigned.
        return String.valueOf(this.settings);
    }
}
