/*
 * Once a dialog is shown, moves focus to the given text field and asks the input method manager,
 * taken from the fragment's activity, to open the soft keyboard for it.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.eldalix.android.obvera3g.fragment.ManageDevicesFragment;

public final class EditTextShowListener implements DialogInterface.OnShowListener {

    public final ManageDevicesFragment fragment;
    public final EditText editText;

    public EditTextShowListener(ManageDevicesFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        editText.requestFocus();
        // The fragment has to be attached here, because getActivity() returns null otherwise.
        Object systemService = fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        ((InputMethodManager) systemService).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
