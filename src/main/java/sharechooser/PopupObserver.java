/*
 * Ties a ChooserPopup to its adapter's notifications.
 */
package sharechooser;

import android.database.DataSetObserver;

/** Keeps the list popup in step with its adapter: shown again on a change, closed when invalid. */
public final class PopupObserver extends DataSetObserver {

    public final ChooserPopup popup;

    public PopupObserver(ChooserPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onChanged() {
        // Only an open popup is shown again, so data changes never open a closed one.
        if (popup.popupWindow.isShowing()) {
            popup.show();
        }
    }

    @Override
    public void onInvalidated() {
        popup.dismiss();
    }
}
