/*
 * Collects the new name from the rename dialog on the UI thread and starts a separate thread for
 * the roster change, so the network call never runs on the UI thread.
 */
package androidx.appcompat.widget;

import android.content.DialogInterface;
import android.view.ActionMode;
import android.widget.EditText;

import com.eldalix.android.obvera3g.fragment.ManageDevicesFragment;
import org.jxmpp.jid.BareJid;

/**
 * The "yes" button of the rename dialog of ManageDevicesFragment. The new name (the text of the
 * edit field) becomes the roster name of jid on a background thread (RenameDeviceTask); then, on
 * the main thread, the device list is reloaded and the action mode ends (androidx.activity.PostedTask
 * kind 19).
 */
public final class RenameDeviceClickListener implements DialogInterface.OnClickListener {
    /**
     * jid is read back from this listener by the task. fragment and actionMode are kept for the
     * main-thread step that follows the rename.
     */
    public final Object fragment;
    public final BareJid jid;
    public final EditText edit;
    public final Object actionMode;

    public RenameDeviceClickListener(ManageDevicesFragment fragment, BareJid jid, EditText edit, ActionMode mode) {
        this.fragment = fragment;
        this.jid = jid;
        this.edit = edit;
        this.actionMode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is trimmed here, before the thread starts, so surrounding spaces never reach
        // the roster, and a blank entry becomes empty and is skipped by the task. which is
        // ignored, so this listener belongs only on the confirming button.
        new Thread(new RenameDeviceTask(this, edit.getText().toString().trim())).start();
    }
}
