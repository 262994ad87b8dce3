/*
 * Drives the contextual action mode of the device list in ManageDevicesFragment. Each change in
 * the checked rows reruns updateActionTitle, which sets the title to the selection count and shows
 * the edit-name item only when exactly one row is checked. Delete starts one background thread per
 * checked device and ends the mode at once. Edit name opens a rename dialog whose buttons and
 * cancel end the mode through the listeners in this package.
 */
package app.ui;

import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.RenameDeviceClickListener;

import com.eldalix.android.obvera3g.fragment.ManageDevicesFragment;
import com.eldalix.android.obvera3g.trial.R;

import app.callbacks.DemoDevice;

import org.jxmpp.jid.BareJid;

public final class ManageDevicesMultiChoiceListener implements AbsListView.MultiChoiceModeListener {

    public final ManageDevicesFragment fragment;
    public final ListView listView;

    public ManageDevicesMultiChoiceListener(ManageDevicesFragment fragment, ListView listView) {
        this.fragment = fragment;
        this.listView = listView;
    }

    public void updateActionTitle(ActionMode actionMode) {
        if (listView.getCheckedItemCount() == 0) {

            actionMode.setTitle("");
            actionMode.getMenu().removeItem(R.id.action_edit_name);
        } else {
            // Renaming works on one device, so the item is dropped for two or more rows and added
            // back at exactly one. removeItem does nothing when the id is absent.
            if (listView.getCheckedItemCount() > 1) {
                actionMode.getMenu().removeItem(R.id.action_edit_name);
            } else {
                actionMode.getMenu().add(0, R.id.action_edit_name, 0, fragment.getString(R.string.action_edit_name));
            }
            // For example, three checked rows pass 3 both as the plural quantity and as the format
            // argument.
            actionMode.setTitle(fragment.getResources().getQuantityString(R.plurals.manage_devices_items_selected, listView.getCheckedItemCount(), listView.getCheckedItemCount()));
        }
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        ListAdapter adapter = fragment.adapter;
        final int numRows = adapter.getCount();
        final ListView listView = fragment.getListView();

        // The array can hold positions whose value is false, such as rows that were unchecked
        // again. Each entry's value is therefore tested before its key is used as an adapter
        // position.
        SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
        int checkedItemsCount = checkedItems.size();

        switch (item.getItemId()) {
            case R.id.action_delete:
                for (int i = 0; i < checkedItemsCount; i++) {
                    if (checkedItems.valueAt(i)) {
                        final int itemPosition = checkedItems.keyAt(i);

                        final DemoDevice demoDevice =
                                (DemoDevice) fragment.adapter.getItem(itemPosition);

                        Runnable deleteAsyncTask = null;

                        final BareJid jid = demoDevice.address;

                        // A Handler made here binds to the calling thread's looper, which is the
                        // UI thread for action-mode callbacks. It is handed to the task together
                        // with this listener and the device address.
                        Handler handler = new Handler();
                        deleteAsyncTask = new androidx.emoji2.text.DeleteDeviceTask(this, jid, handler, 2);
                        Thread deleteTaskThread = new Thread(deleteAsyncTask);
                        deleteTaskThread.start();
                    }
                }
                // The mode ends as soon as the threads are started, without waiting for them to
                // finish.
                mode.finish();
                return true;
            case R.id.action_edit_name:

                // The item is shown only while a single row is checked, so one dialog opens here.
                for (int i = 0; i < checkedItemsCount; i++) {
                    if (checkedItems.valueAt(i)) {
                        final int itemPosition = checkedItems.keyAt(i);

                        final DemoDevice demoDevice = (DemoDevice) fragment.adapter.getItem(itemPosition);
                        final BareJid jid = demoDevice.address;

                        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(fragment.getActivity());
                        dialog.setTitle(fragment.getString(R.string.dialog_title_edit_station_name));

                        EditText edit = new EditText(fragment.getActivity());
                        edit.setText(demoDevice.name);

                        // Yes renames through RenameDeviceClickListener, while the cancel button
                        // and a dialog cancel each finish the action mode. The mode therefore
                        // stays open while the dialog is up.
                        dialog.setPositiveButton(R.string.button_yes, new RenameDeviceClickListener(fragment, jid, edit, mode));
                        dialog.setNegativeButton(R.string.button_cancel, new ActionModeDismissListener(mode));
                        dialog.setOnCancelListener(new ActionModeCancelListener(mode));

                        androidx.appcompat.app.AlertDialog d = dialog.create();

                        int side_padding = (int) fragment.getResources().getDimension(R.dimen.dialog_side_padding);
                        int top_padding = (int) fragment.getResources().getDimension(R.dimen.activity_vertical_margin);
                        // The padding comes from dimension resources, and the int cast truncates
                        // it to whole pixels.
                        d.setView(edit, side_padding, top_padding, side_padding, top_padding);

                        // Focus and the keyboard go to the field only once the dialog is showing.
                        d.setOnShowListener(new EditTextShowListener(fragment, edit));

                        d.show();
                    }
                }
                return true;
            default:
                // Other items are left unhandled here.
                return false;
        }
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.manage_device_context_menu, menu);
        this.updateActionTitle(actionMode);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
    }

    @Override
    public final void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        this.updateActionTitle(mode);
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false leaves the menu unchanged in prepare, because updateActionTitle edits it
        // directly.
        return false;
    }
}
