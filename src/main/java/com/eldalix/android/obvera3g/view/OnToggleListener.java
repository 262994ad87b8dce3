package com.eldalix.android.obvera3g.view;

/**
 * Listener of an ImageToggleButton. The toggle's owner is reached through the listener, so a
 * change of state can act on that owner's screen.
 */
public interface OnToggleListener {
}
