/*
 * Any edit to the watched text enables the fragment's save button. The before-change and on-change
 * callbacks do nothing, so even an edit that restores the original text leaves saving enabled.
 */
package app.voicecommands;

import android.text.Editable;
import android.text.TextWatcher;

public final class CommandTextWatcher implements TextWatcher {
    public final VoiceCommandAddFragment fragment;

    public CommandTextWatcher(VoiceCommandAddFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        fragment.setSaveButtonEnabled(true);
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
