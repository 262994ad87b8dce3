/*
 * Runs when the voice commands dialog closes. It clears the bar's showing flag, drops the bar's
 * reference to the dialog, then animates the bar's alpha back to 1, fully opaque.
 */
package com.eldalix.android.obvera3g.view;

import android.content.DialogInterface;

/**
 * Called when the voice commands dialog opened from the button bar goes away: the bar, faded out
 * while the dialog was up, comes back.
 */
public final class VoiceCommandsListener implements DialogInterface.OnDismissListener {
    public final PSButtonBarView buttonBar;

    public VoiceCommandsListener(PSButtonBarView buttonBar) {
        this.buttonBar = buttonBar;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        buttonBar.voiceCommandsShowing = false;
        buttonBar.voiceCommandsDialog = null;
        buttonBar.animate().alpha(1.0f).start();
    }
}
