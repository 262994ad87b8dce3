/*
 * Holds the result of one connection check: nine fixed flags set through the constructor, plus a
 * hint message filled in afterwards.
 */
package app.connection;

/**
 * What NetworkStateChecker found out about the connection; message is the current hint text from
 * the hint sheet (code 7), if any.
 */
public final class NetworkSnapshot {
    public final boolean networkAvailable;
    public final boolean onWifi;
    public final boolean xmppConnected;
    public final boolean online;
    public final boolean internetReachable;
    public final boolean mobileRoaming;
    public final boolean airplaneMode;
    public final boolean dataRoamingEnabled;
    public final boolean mobileDataEnabled;
    /**
     * Not final: it is assigned after construction, once the hint sheet is read, and stays null
     * until then.
     */
    public String message;

    /**
     * All nine parameters are booleans, so swapping two arguments still compiles without error;
     * callers must keep this exact order.
     */
    public NetworkSnapshot(boolean networkAvailable, boolean onWifi, boolean xmppConnected, boolean online,
                           boolean internetReachable, boolean mobileRoaming, boolean airplaneMode,
                           boolean dataRoamingEnabled, boolean mobileDataEnabled) {
        this.networkAvailable = networkAvailable;
        this.onWifi = onWifi;
        this.xmppConnected = xmppConnected;
        this.online = online;
        this.internetReachable = internetReachable;
        this.mobileRoaming = mobileRoaming;
        this.airplaneMode = airplaneMode;
        this.dataRoamingEnabled = dataRoamingEnabled;
        this.mobileDataEnabled = mobileDataEnabled;
    }
}
