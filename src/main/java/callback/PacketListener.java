package callback;

import org.jxmpp.jid.BareJid;

/**
 * Callback that receives one bare address for each packet.
 */
public interface PacketListener {
    void onPacket(BareJid bareAddress);
}
