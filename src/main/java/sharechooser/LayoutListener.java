/*
 * Reacts to each global layout pass of the share view's tree while its popup is open, re-placing
 * the popup or closing it through the owner's popup window.
 */
package sharechooser;

import android.view.ViewTreeObserver;

import com.eldalix.android.obvera3g.view.shareeverywhere.ShareView;

/**
 * Keeps the open share popup in step with its view's layout: the popup is placed again after
 * every layout pass and closed when the view is no longer shown.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ShareView owner;

    public LayoutListener(ShareView owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        if (owner.isPopupShowing()) {
            // isShown is false once the view or any ancestor is hidden or detached, and a popup
            // anchored there would be left floating.
            if (!owner.isShown()) {
                ShareView.listPopupWindowOf(owner).dismiss();
            } else {
                ShareView.listPopupWindowOf(owner).show();
            }
        }
    }
}
