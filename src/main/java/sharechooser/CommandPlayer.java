/*
 * Callback through which the share view reports a picked target and its intent to a listener.
 */
package sharechooser;

import android.content.Intent;

import com.eldalix.android.obvera3g.view.shareeverywhere.ShareView;

/** Hears which share target the user picked; return true when the listener handled it. */
public interface CommandPlayer {
    boolean onShareTargetSelected(ShareView view, Intent intent);
}
