package androidx.appcompat.widget;

import android.os.Handler;
import android.os.Looper;

import com.eldalix.android.obvera3g.service.MonitorService;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;

/**
 * App class that R8 merged into the androidx.appcompat.widget package. Here: the background part
 * of a device rename in ManageDevicesFragment. e = the new name, f = the rename dialog's listener
 * (d1_2). The name becomes the roster name of the device; then androidx.activity.f_2 kind 19
 * reloads the device list and ends the action mode on the main thread.
 */
public final class j_2 implements Runnable {
    public final String e;
    public final Object f;

    public j_2(d1_2 listener, String name) {
        this.e = name;
        this.f = listener;
    }

    @Override
    public void run() {
        d1_2 listener = (d1_2) f;
        Roster roster = MonitorService.xmppManager != null ? MonitorService.xmppManager.getRoster() : null;
        RosterEntry entry = roster != null ? roster.getEntry(listener.jid) : null;
        if (entry != null && e.length() > 0) {
            try {
                entry.setName(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        new Handler(Looper.getMainLooper()).post(new androidx.activity.f_2(this, 19));
    }
}
