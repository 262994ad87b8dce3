/*
 * Runs the removal of one paired device off the main thread. It unsubscribes the jid, polls the
 * roster until the entry is gone, then posts the list refresh to the given handler. Kinds other
 * than 2 do nothing.
 */
package androidx.emoji2.text;

import android.os.Handler;

import com.eldalix.android.obvera3g.service.MonitorService;

import org.jivesoftware.smack.roster.Roster;
import org.jxmpp.jid.BareJid;

import java.util.concurrent.locks.LockSupport;

/**
 * App class that R8 merged into the androidx.emoji2.text package. Kind 2: deletes one paired
 * device of ManageDevicesMultiChoiceListener (owner) on its own thread: the peer is told we
 * unsubscribed and the roster entry is removed; then the list is refreshed on handler (which also
 * closes the screen when no paired device is left).
 */
public final class DeleteDeviceTask implements Runnable {
    public final Object owner;
    public final BareJid jid;
    public final Handler handler;
    public final int kind;

    public DeleteDeviceTask(Object owner, BareJid jid, Handler handler, int kind) {
        this.owner = owner;
        this.jid = jid;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                MonitorService.removeSubscription(jid);
                // removeEntry returns on the server's answer, but Smack's own thread applies the
                // roster pushes (both -> to -> removed), maybe later: wait for them (at most 5 s), or
                // the check below still finds the device paired and keeps the screen open.
                Roster roster = MonitorService.xmppManager == null ? null : MonitorService.xmppManager.getRoster();
                // The loop sleeps in 100 ms steps (100_000_000 ns). A null roster, or an entry
                // that is already gone, ends it at once. parkNanos may return early, so the real
                // wait can be shorter than 50 steps.
                for (int i = 0; i < 50 && roster != null && roster.getEntry(jid) != null; i++) LockSupport.parkNanos(100_000_000L);
                // This is posted even when the entry survived the wait, so the screen is always
                // refreshed. owner is passed on untyped.
                handler.post(new androidx.activity.b_2(owner, 18));
                break;
            // Any other kind returns without posting anything.
            default:
                break;
        }
    }
}
