/*
 * Adapts a loosely typed owner to the PopupMenuWindow constructor; every other argument is passed
 * straight through unchanged.
 */
package popupmenu;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

import popup.PopupMenuWindow;

/**
 * The Parent Station overflow popup: a PopupMenuWindow whose owner, when it also listens for
 * the popup's dismissal, is told when it closes.
 */
public class OverflowPopup extends PopupMenuWindow {

    public OverflowPopup(Activity activity, View anchor, List items, ItemListener listener, boolean focusable, Object owner) {
        // An owner that is not an OnDismissListener, null included, becomes null, so no dismiss
        // listener reaches the base popup.
        super(activity, anchor, items, listener, focusable,
                owner instanceof PopupWindow.OnDismissListener ? (PopupWindow.OnDismissListener) owner : null);
    }
}
