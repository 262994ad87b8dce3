package popupmenu;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

import popup.PopupMenuWindow;
import res.LicenseListener;

/**
 * The Parent Station overflow popup: a PopupMenuWindow whose listener gets the chosen entry's id
 * as a menu action.
 */
public class ActivityLogFragment extends PopupMenuWindow {

    public ActivityLogFragment(Activity activity, View anchor, List items, LicenseListener listener, boolean focusable, Object owner) {
        super(activity, anchor, items, item -> listener.onMenuAction(item.id), focusable,
                owner instanceof PopupWindow.OnDismissListener ? (PopupWindow.OnDismissListener) owner : null);
    }
}
