package app.callbacks;

import org.jxmpp.jid.BareJid;

/**
 * One paired device as listed by MonitorService.getDevices(): its address (also deviceInfo; the
 * local part of the account encodes the device model), roster name, role (the status of its
 * current presence, e.g. "sender") and type (0 while available). lastConnected is filled in by
 * the device list from the "lastConnections" prefs.
 */
public class DemoDevice {
    public final BareJid address;
    public final BareJid deviceInfo;
    public final String name;
    public final String role;
    public final int type;
    public long lastConnected;

    public DemoDevice(BareJid address, String name, String role, int type) {
        this.address = address;
        this.deviceInfo = address;
        this.name = name;
        this.role = role;
        this.type = type;
    }
}
