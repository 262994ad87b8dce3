/*
 * Exposes a chip and its close icon to accessibility services as two virtual views. The base class
 * calls the overridden methods to map a touch point to a virtual view, build the list of visible
 * views, and fill each node's text and bounds. Click and focus actions are routed back to the
 * chip.
 */
package chip;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.R;
import com.google.android.material.chip.Chip;

import h0.h_2;
import h0.i_2;

import java.util.ArrayList;

import l0.b_2;

// Virtual view 0 is the chip itself, virtual view 1 is its close icon.
public final class ChipAccessHelper extends b_2 {
    public final Chip chip;

    public ChipAccessHelper(Chip chip, Chip host) {
        super(host);
        this.chip = chip;
    }

    /**
     * Returns 1 when the chip has a close icon and its touch bounds contain the point; every other
     * point, including any point on a chip without a close icon, maps to 0.
     */
    @Override
    public final int e(float x, float y) {
        Chip chip = this.chip;
        return (chip.hasCloseIcon() && chip.getCloseIconTouchBounds().contains(x, y)) ? 1 : 0;
    }

    @Override
    public final void f(ArrayList arrayList) {
        arrayList.add(0);
        Chip chip = this.chip;
        if (chip.hasCloseIcon() && chip.isCloseIconVisible() && chip.onCloseIconClickListener != null) {
            arrayList.add(1);
        }
    }

    @Override
    public final void l(int virtualViewId, i_2 node) {
        String str = "";
        AccessibilityNodeInfo accessibilityNodeInfo = node.a;
        // For the close icon, the description set on the chip wins. Otherwise the close-icon
        // format string is filled with the chip text, or with the empty string when the text is
        // empty, and the result is trimmed.
        if (virtualViewId == 1) {
            Chip chip = this.chip;
            CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
            if (closeIconContentDescription != null) {
                node.i(closeIconContentDescription);
            } else {
                CharSequence text = chip.getText();
                node.i(chip.getContext().getString(R.string.mtrl_chip_close_icon_content_description, !TextUtils.isEmpty(text) ? text : str).trim());
            }
            accessibilityNodeInfo.setBoundsInParent(chip.getCloseIconTouchBoundsInt());
            node.b(h_2.e);
            accessibilityNodeInfo.setEnabled(chip.isEnabled());
            return;
        }
        // Any other id, including 0, gets empty text and empty bounds here; the chip's own text is
        // set in k instead.
        node.i(str);
        accessibilityNodeInfo.setBoundsInParent(Chip.EMPTY_BOUNDS);
    }

    @Override
    public final boolean j(int virtualViewId, int action, Bundle arguments) {
        // 16 is AccessibilityNodeInfo.ACTION_CLICK
        if (action == 16) {
            Chip chip = this.chip;
            // Clicks on view 0 go to the chip and clicks on view 1 go to its close icon; other
            // actions or ids return false.
            if (virtualViewId == 0) {
                return chip.performClick();
            }
            if (virtualViewId == 1) {
                return chip.performCloseIconClick();
            }
        }
        return false;
    }

    @Override
    public final void m(int virtualViewId, boolean hasFocus) {
        // Only the close icon tracks focus; storing the flag and refreshing the drawable state
        // lets the chip redraw the focused close icon.
        if (virtualViewId == 1) {
            Chip chip = this.chip;
            chip.closeIconFocused = hasFocus;
            chip.refreshDrawableState();
        }
    }

    @Override
    public final void k(i_2 node) {
        Chip chip = this.chip;
        boolean isCheckable = chip.isCheckable();
        AccessibilityNodeInfo accessibilityNodeInfo = node.a;
        accessibilityNodeInfo.setCheckable(isCheckable);
        accessibilityNodeInfo.setClickable(chip.isClickable());
        node.g(chip.getAccessibilityClassName());
        CharSequence text = chip.getText();
        // The chip text goes to a different node setter on API 23 and later than on older
        // versions.
        if (Build.VERSION.SDK_INT >= 23) {
            node.l(text);
        } else {
            node.i(text);
        }
    }
}
