package com.eldalix.android.obvera3g.otto.busevent;

/**
 * Posted on the app's bus when the current baby station's info (name, address, remote settings)
 * has changed; subscribers read the new values from the station itself.
 */
public final class BEStationInfoUpdate {
}
