/*
 * Runs either a live-log append or a device rename, chosen by kind. The two-argument constructor
 * always builds a rename (kind 0). A rename reads the roster on the calling thread and then hands
 * the UI follow-up to the main looper.
 */
package androidx.appcompat.widget;

import android.os.Handler;
import android.os.Looper;

import com.eldalix.android.obvera3g.service.MonitorService;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;

import app.ui.ActivityLogLiveDialog;

/**
 * Runs one of two tasks, chosen by kind.
 * Kind 0: the background part of a device rename in ManageDevicesFragment. e = the new name,
 * f = the rename dialog's listener (RenameDeviceClickListener). The name becomes the roster name of the device; then
 * androidx.activity.PostedTask kind 19 reloads the device list and ends the action mode on the main
 * thread. Kind 11: an event of the running monitoring (f) joins the end of ActivityLogLiveDialog
 * e's list, which scrolls to it.
 */
public final class RenameDeviceTask implements Runnable {
    public final int kind;
    public final Object e;
    public final Object f;

    /**
     * kind 0 sends run into the default branch, where e is cast to the name and f to the listener.
     */
    public RenameDeviceTask(RenameDeviceClickListener listener, String name) {
        this(0, name, listener);
    }

    public RenameDeviceTask(int kind, Object e, Object f) {
        this.kind = kind;
        this.e = e;
        this.f = f;
    }

    @Override
    public void run() {
        switch (kind) {
            // This branch touches the adapter and the RecyclerView directly, so a task of kind 11
            // must run on the main thread. The position adds headerOffset to the last index: with
            // 3 events and one header row, the new item and the scroll target are 2 + 1 = 3.
            case 11: {
                ActivityLogLiveDialog dialog = (ActivityLogLiveDialog) e;
                dialog.adapter.events.add(f);
                dialog.adapter.notifyItemInserted(dialog.adapter.events.size() - 1 + dialog.adapter.headerOffset);
                dialog.recyclerView.scrollToPosition(dialog.adapter.events.size() - 1 + dialog.adapter.headerOffset);
                return;
            }
            default: {
                String name = (String) e;
                RenameDeviceClickListener listener = (RenameDeviceClickListener) f;
                // A missing service connection, a null roster or a device no longer in the roster
                // all leave entry null, and the rename is skipped without notice.
                Roster roster = MonitorService.xmppManager != null ? MonitorService.xmppManager.getRoster() : null;
                RosterEntry entry = roster != null ? roster.getEntry(listener.jid) : null;
                // An empty name, such as blank input after trimming, keeps the old roster name.
                if (entry != null && name.length() > 0) {
                    try {
                        entry.setName(name);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // A Handler on the main looper lets this background thread pass the UI step to the
                // main thread.
                new Handler(Looper.getMainLooper()).post(new androidx.activity.PostedTask(this, 19));
            }
        }
    }
}
