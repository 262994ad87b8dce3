package app.transport.tasks;

import android.os.Handler;

import com.eldalix.android.obvera3g.service.MonitorService;

import app.pairing.PairingPresenceHandler;
import app.station.DeferredTask;

import org.jxmpp.jid.BareJid;

/**
 * The answer to a pairing request on the baby station (kind 6, built by PairingPresenceHandler):
 * target = the handler, context = the requester's JID, arg = the pairing code (its roster name).
 * The other kinds of this merged class were library callbacks and are gone.
 */
public final class TransportTask {
    public final int kind;
    public final Object target;
    public final Object arg;
    public final Object context;

    /**
     * This constructor takes context before arg, while the store constructor takes arg first.
     * Swapping them fills the wrong fields without any error.
     */
    public TransportTask(Object target, Object context, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.context = context;
        this.arg = arg;
    }


    /**
     * target must be a PairingPresenceHandler, context a Jid and arg the display name. On grant a
     * roster entry is created only when the connection and its roster exist, and any failure there
     * is ignored.
     */
    public final void handleResult(boolean granted) {
        PairingPresenceHandler pairingTask = (PairingPresenceHandler) target;
        BareJid from = (BareJid) context;
        String name = (String) arg;

        if (granted) {
            pairingTask.acceptSubscription(from);

            if (MonitorService.xmppConnection != null && MonitorService.xmppConnection.getRoster() != null)
                try {
                    MonitorService.xmppConnection.getRoster().createEntry(from, name, null);
                }
                catch (Exception e) {
                }
        } else {
            try {
                MonitorService.xmppConnection.getRoster().reload();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // new Handler() binds to the calling thread's Looper, so this path must run on a
            // thread that has one. The DeferredTask runs 100 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new DeferredTask(from, 4), 100);
        }
    }
}
