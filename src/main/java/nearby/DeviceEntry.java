/*
 * Immutable holder of one nearby offer, built by DialogHost.Scanner from the three lines of a
 * published message.
 */
package nearby;

/**
 * A device that the nearby search found and that is not paired yet (PSSelectDeviceActivity keeps
 * them in foundDevices): its id (the offering station's login), the device's name and the 9-digit
 * pairing code it offers.
 */
public final class DeviceEntry {
    public final String id;
    public final String name;
    public final String pairingCode;

    public DeviceEntry(String id, String name, String pairingCode) {
        this.id = id;
        this.name = name;
        this.pairingCode = pairingCode;
    }
}
