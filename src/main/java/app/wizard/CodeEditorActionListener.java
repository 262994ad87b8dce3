/*
 * Lets the keyboard's editor action submit the parent station code once the input is full length.
 */
package app.wizard;

import android.view.KeyEvent;
import android.widget.TextView;

public final class CodeEditorActionListener implements TextView.OnEditorActionListener {
    public final ParentStationCodeFragment fragment;

    public CodeEditorActionListener(ParentStationCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        ParentStationCodeFragment fragment = this.fragment;
        // Below 11 characters it returns false, leaving the action to default handling. At 11 it
        // runs the send click directly, and onClick strips whitespace before sending.
        if (fragment.codeInput.getText().length() != 11) {
            return false;
        }
        fragment.onClick(fragment.sendButton);
        return true;
    }
}
