package callback;

import address.BareAddress;

/**
 * Callback that receives one bare address for each packet.
 */
public interface PacketListener {
    void onPacket(BareAddress bareAddress);
}
