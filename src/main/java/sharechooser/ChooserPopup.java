/*
 * Shows the adapter's rows as a drop-down list under an anchor view, using a platform PopupWindow.
 * The caller fills listAdapter, itemClickListener, anchorView and the style fields, then calls
 * show. Calling show again while the popup is open only re-places and resizes the window. dismiss
 * throws the list away, so the next show builds a fresh list from the fields as they are then.
 */
package sharechooser;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * The share chooser's drop-down: a list of the adapter's rows in a popup window under the anchor
 * view. The list is made on show() and dropped on dismiss().
 */
public final class ChooserPopup {

    public final Context context;
    public final PopupWindow popupWindow;

    /** Watches listAdapter while it is set (see PopupObserver). */
    public PopupObserver forwardingListener;
    public ListAdapter listAdapter;
    public ListView listView;
    public View anchorView;
    /** A modal popup takes the focus and closes on an outside touch or back. */
    public boolean modal;
    public AdapterView.OnItemClickListener itemClickListener;
    /** Selector drawn behind the pressed or activated row (0: the platform's). */
    public int popupItemBackgroundResId;
    /** Window animation style of the popup as it drops from its anchor (0: the platform's). */
    public int popupAnchorResId;
    public final Rect tempRect = new Rect();
    /** Width of the popup in pixels, background padding included. */
    public int contentWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    public ChooserPopup(Context context) {
        this.context = context;
        this.popupWindow = new PopupWindow(context);
        // The popup never needs the soft keyboard, so it is placed without regard to it.
        this.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
    }

    public void show() {
        // The list is built once per showing, so changes to the adapter, listener or selector take
        // effect at the next show after a dismiss.
        if (listView == null) {
            listView = new ListView(context);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(itemClickListener);
            listView.setFocusable(true);
            listView.setFocusableInTouchMode(true);
            if (popupItemBackgroundResId != 0) {
                listView.setSelector(popupItemBackgroundResId);
            }
            popupWindow.setContentView(listView);
        }
        int width = contentWidth;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (popupAnchorResId != 0) {
            popupWindow.setAnimationStyle(popupAnchorResId);
        }
        // An open popup is only moved and resized to follow its anchor; layout and data changes
        // reach it this way.
        if (popupWindow.isShowing()) {
            popupWindow.update(anchorView, 0, 0, width, height);
        } else {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            // Focus is taken only by a modal popup, while outside touches always reach the popup
            // so that it can close on them.
            popupWindow.setFocusable(modal);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.showAsDropDown(anchorView, 0, 0);
            // The list starts with no row selected, so no row looks chosen before the user touches
            // one.
            listView.setSelection(ListView.INVALID_POSITION);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
        // Detaching the content and dropping the list make the next show build a new list.
        popupWindow.setContentView(null);
        listView = null;
    }
}
