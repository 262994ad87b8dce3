package app.wizard;

import com.eldalix.android.obvera3g.view.OnFullyEnteredListener;

/**
 * Gives the input and the pairing request a reference back to the code fragment.
 */
public final class CodeFullyEnteredListener implements OnFullyEnteredListener {
    public final ParentStationCodeFragment fragment;

    public CodeFullyEnteredListener(ParentStationCodeFragment fragment) {
        this.fragment = fragment;
    }

    /** A complete code can be sent: the send button appears. */
    @Override
    public void onFullyEntered(String code) {
        fragment.sendButton.setVisibility(android.view.View.VISIBLE);
    }
}
