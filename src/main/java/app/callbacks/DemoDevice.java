/*
 * Value object describing one paired device; every field except lastConnected is fixed at
 * construction.
 */
package app.callbacks;

import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;

/**
 * One paired device as listed by MonitorService.getDevices(): its address (also deviceInfo; the
 * local part of the account encodes the device model), roster name, role (the status of its
 * current presence, e.g. "sender") and type (0 while available). lastConnected is filled in by
 * the device list from the "lastConnections" prefs. fullAddress is the full JID of the current
 * presence (the resource ends with the device type), or the address when there is none.
 */
public class DemoDevice {
    public final BareJid address;
    public final BareJid deviceInfo;
    public final Jid fullAddress;
    public final String name;
    public final String role;
    public final int type;
    /**
     * Stays 0 until the device list sets it.
     */
    public long lastConnected;

    public DemoDevice(BareJid address, String name, String role, int type) {
        // Without a presence, the full address is the bare address itself.
        this(address, address, name, role, type);
    }

    public DemoDevice(BareJid address, Jid fullAddress, String name, String role, int type) {
        this.address = address;
        // deviceInfo always refers to the same object as address.
        this.deviceInfo = address;
        this.fullAddress = fullAddress;
        this.name = name;
        this.role = role;
        this.type = type;
    }
}
