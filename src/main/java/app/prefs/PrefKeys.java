/*
 * Prefixes the JID with a fixed string by concatenation, so a null JID gives a key ending in
 * "null".
 */
package app.prefs;

/**
 * Keys of the "lastConnections" preferences: the time a station link ended, per station JID.
 */
public final class PrefKeys {
    private PrefKeys() {
    }

    public static String keyFor(String jid) {
        return "lastConnection_" + jid;
    }
}
