package chip;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.R;
import com.google.android.material.chip.Chip;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.ArrayList;

import java.util.List;

// Virtual view 0 is the chip itself, virtual view 1 is its close icon.
public final class ChipAccessHelper extends ExploreByTouchHelper {
    public final Chip chip;

    public ChipAccessHelper(Chip chip, Chip host) {
        super(host);
        this.chip = chip;
    }

    /**
     * A touch inside the close icon bounds maps to virtual view 1 and any other touch to 0.
     * Without a close icon the result is always 0.
     */
    @Override
    public final int getVirtualViewAt(float x, float y) {
        Chip chip = this.chip;
        return (chip.hasCloseIcon() && chip.getCloseIconTouchBounds().contains(x, y)) ? 1 : 0;
    }

    /**
     * The chip is always listed. The close icon is listed only when it exists, is visible and has
     * a click listener.
     */
    @Override
    public final void getVisibleVirtualViews(List arrayList) {
        arrayList.add(0);
        Chip chip = this.chip;
        if (chip.hasCloseIcon() && chip.isCloseIconVisible() && chip.onCloseIconClickListener != null) {
            arrayList.add(1);
        }
    }

    /**
     * Without its own description, the close icon gets one built from the chip text. Empty text
     * fills the template with an empty string, and the result is trimmed.
     */
    @Override
    public final void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        String str = "";
        AccessibilityNodeInfo accessibilityNodeInfo = node.unwrap();
        if (virtualViewId == 1) {
            Chip chip = this.chip;
            CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
            if (closeIconContentDescription != null) {
                node.setContentDescription(closeIconContentDescription);
            } else {
                CharSequence text = chip.getText();
                node.setContentDescription(chip.getContext().getString(R.string.mtrl_chip_close_icon_content_description, !TextUtils.isEmpty(text) ? text : str).trim());
            }
            accessibilityNodeInfo.setBoundsInParent(chip.getCloseIconTouchBoundsInt());
            node.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
            accessibilityNodeInfo.setEnabled(chip.isEnabled());
            return;
        }
        // Virtual view 0 gets empty text and empty bounds, because k puts the chip's text on the
        // host node.
        node.setContentDescription(str);
        accessibilityNodeInfo.setBoundsInParent(Chip.EMPTY_BOUNDS);
    }

    /**
     * Only clicks are handled. Any other action, or an unknown view id, returns false.
     */
    @Override
    public final boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        // 16 is AccessibilityNodeInfo.ACTION_CLICK
        if (action == 16) {
            Chip chip = this.chip;
            if (virtualViewId == 0) {
                return chip.performClick();
            }
            if (virtualViewId == 1) {
                return chip.performCloseIconClick();
            }
        }
        return false;
    }

    /**
     * Close icon focus is copied into the chip, and the drawable state is refreshed so the icon
     * can show focus.
     */
    @Override
    public final void onVirtualViewKeyboardFocusChanged(int virtualViewId, boolean hasFocus) {
        if (virtualViewId == 1) {
            Chip chip = this.chip;
            chip.closeIconFocused = hasFocus;
            chip.refreshDrawableState();
        }
    }

    @Override
    public final void onPopulateNodeForHost(AccessibilityNodeInfoCompat node) {
        Chip chip = this.chip;
        boolean isCheckable = chip.isCheckable();
        AccessibilityNodeInfo accessibilityNodeInfo = node.unwrap();
        accessibilityNodeInfo.setCheckable(isCheckable);
        accessibilityNodeInfo.setClickable(chip.isClickable());
        node.setClassName(chip.getAccessibilityClassName());
        CharSequence text = chip.getText();
        // The text goes through l on API 23 and later, and through i on older versions.
        if (Build.VERSION.SDK_INT >= 23) {
            node.setText(text);
        } else {
            node.setContentDescription(text);
        }
    }
}
