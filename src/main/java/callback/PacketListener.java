package callback;

import org.jxmpp.jid.Jid;

/**
 * Callback that receives the sender address (the full JID) of each packet.
 */
public interface PacketListener {
    void onPacket(Jid bareAddress);
}
