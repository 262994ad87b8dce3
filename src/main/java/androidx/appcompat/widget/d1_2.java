package androidx.appcompat.widget;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.ActionMode;
import android.widget.EditText;

import com.eldalix.android.obvera3g.fragment.ManageDevicesFragment;
import com.eldalix.android.obvera3g.service.MonitorService;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jxmpp.jid.BareJid;

/**
 * App class that R8 merged into the androidx.appcompat.widget package. Here: the "yes" button of
 * the rename dialog of ManageDevicesFragment. The new name (the text of the edit field) becomes
 * the roster name of jid on a background thread; then, on the main thread, the device list is
 * reloaded and the action mode ends. h = the fragment, g = the action mode.
 */
public final class d1_2 implements DialogInterface.OnClickListener {
    public final Object h;
    public final BareJid jid;
    public final EditText edit;
    public final Object g;

    public d1_2(ManageDevicesFragment fragment, BareJid jid, EditText edit, ActionMode mode) {
        this.h = fragment;
        this.jid = jid;
        this.edit = edit;
        this.g = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String name = edit.getText().toString().trim();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Roster roster = MonitorService.xmppManager != null ? MonitorService.xmppManager.getRoster() : null;
                RosterEntry entry = roster != null ? roster.getEntry(jid) : null;
                if (entry != null && name.length() > 0) {
                    try {
                        entry.setName(name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ManageDevicesFragment fragment = (ManageDevicesFragment) h;
                        if (fragment.isAdded()) {
                            fragment.adapter.setDevices(MonitorService.getDevices());
                        }
                        ((ActionMode) g).finish();
                    }
                });
            }
        }).start();
    }
}
