package popup;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A popup row inflated from a layout (for example a row with a switch); the owner wires its views
 * after show(), so the window sets no click on it. Without a layout it is a separator line.
 */
public class LayoutPopupItem extends PopupItem {
    public final int layoutRes;

    public LayoutPopupItem() {
        this(0);
    }

    public LayoutPopupItem(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public View createView(PopupMenuWindow window) {
        if (this.layoutRes == 0) {
            return null;
        }
        return LayoutInflater.from(window.activity).inflate(this.layoutRes, null, false);
    }
}
