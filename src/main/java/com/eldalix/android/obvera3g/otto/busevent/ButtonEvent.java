/*
 * Immutable bus event carrying one int that either names a pressed wizard button or reports which
 * side finished pairing.
 */
package com.eldalix.android.obvera3g.otto.busevent;

/**
 * A wizard step was chosen: the id of the pressed button, or 10 (baby side paired) / 11 (parent
 * side paired).
 */
public class ButtonEvent {
    public final int buttonId;

    public ButtonEvent(int buttonId) {
        this.buttonId = buttonId;
    }
}
