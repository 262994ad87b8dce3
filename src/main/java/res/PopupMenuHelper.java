/*
 * Wraps a ListPopupWindow built once in the constructor. entries feed an ArrayAdapter that fills
 * each row's title and icon. A row tap closes the popup and passes that entry's actionId to
 * listener, and open or toggle show or hide it at xOffset, yOffset. When state is set, its showing
 * flag follows the popup through toggle and through the dismiss listener.
 */
package res;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.eldalix.android.obvera3g.trial.R;

import java.util.List;

import shared.SharedStateSingleton;

/**
 * A drop-down menu with icons under an anchor view (the main screen's overflow menu). Picking an
 * entry closes the menu and tells the listener the entry's action number.
 */
public final class PopupMenuHelper {

    public final Context context;
    public final View anchor;
    public final List<MenuEntry> entries;
    public final LicenseListener listener;
    public final boolean modal;
    public ListPopupWindow popup;
    /**
     * Read on every show, so a change takes effect at the next open.
     */
    public int xOffset;
    public int yOffset;
    /**
     * Optional; while it is null, nothing mirrors whether the menu is shown.
     */
    public SharedStateSingleton state;

    public PopupMenuHelper(Context context, View anchor, List<MenuEntry> entries, LicenseListener listener, boolean modal, Object unused) {
        this.context = context;
        this.anchor = anchor;
        this.entries = entries;
        this.listener = listener;
        this.modal = modal;
        build();
    }

    private void build() {
        popup = new ListPopupWindow(context);
        popup.setAnchorView(anchor);
        popup.setModal(modal);
        popup.setAdapter(new ArrayAdapter<MenuEntry>(context, R.layout.popup_menu_item, entries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one, so rows are inflated only until
                // there are enough to recycle.
                View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.popup_menu_item, parent, false);
                MenuEntry entry = getItem(position);
                ((TextView) view.findViewById(R.id.popup_menu_title)).setText(entry.getTitle());
                ((ImageView) view.findViewById(R.id.popup_menu_icon)).setImageResource(entry.getIconRes());
                return view;
            }
        });
        // Fixed width of 220 dp turned into pixels; on a density of 3 that is 660 px.
        popup.setContentWidth((int) (220 * context.getResources().getDisplayMetrics().density));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closing before the callback means the listener runs with the menu already gone
                // and state.showing already false.
                toggle(false);
                // position indexes entries directly, which holds because the adapter shows them in
                // list order; what reaches the listener is actionId, not the position.
                listener.onMenuAction(entries.get(position).actionId);
            }
        });
        // Covers closes that do not go through toggle, such as a tap outside, so state.showing
        // does not stay true.
        popup.setOnDismissListener(() -> {
            if (state != null) {
                state.showing = false;
            }
        });
    }

    public void open() {
        toggle(true);
    }

    /** Shows (true) or closes (false) the menu. */
    public void toggle(boolean show) {
        if (show) {
            popup.setHorizontalOffset(xOffset);
            popup.setVerticalOffset(yOffset);
            popup.show();
        } else if (popup.isShowing()) {
            popup.dismiss();
        }
        if (state != null) {
            // Records the requested state rather than popup.isShowing(), so it is true right after
            // show().
            state.showing = show;
        }
    }
}
