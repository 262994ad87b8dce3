/*
 * A LinearLayout that handles its own divider drawable, padding and show flags, read from the
 * divider, showDividers and dividerPadding attributes. During measureChildWithMargins it reserves
 * room for a divider by writing the divider size into the child's margin, and onDraw then paints
 * dividers into those gaps. Both steps ask shouldDrawDividerBefore, so the reserved room and the
 * painted dividers stay aligned. Setting a drawable turns drawing on or off and requests a new
 * layout.
 */
package com.eldalix.android.obvera3g.view.shareeverywhere;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** LinearLayout that measures and draws its dividers itself. */
public class IcsLinearLayout extends LinearLayout {
    /**
     * The constructor reads these by index 0, 1 and 2, so the order matters.
     */
    public static final int[] DIVIDER_ATTRS = {android.R.attr.divider, android.R.attr.showDividers, android.R.attr.dividerPadding
    };
    public int dividerPadding;
    public Drawable divider;
    /**
     * Intrinsic size of the drawable, or 0 when there is none; it serves both as the reserved
     * margin and as the drawn thickness.
     */
    public int dividerHeight;
    public int dividerWidth;
    public int showDividers;

    public IcsLinearLayout(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        final TypedArray ta = context.obtainStyledAttributes(attributeSet, IcsLinearLayout.DIVIDER_ATTRS);
        setDividerDrawable(ta.getDrawable(0));
        showDividers = ta.getInt(1, 0);
        dividerPadding = ta.getDimensionPixelSize(2, 0);
        ta.recycle();
    }

    public final void drawHorizontalDivider(final Canvas canvas, final int top) {
        // Spans the width inside the padding, inset by dividerPadding on each side, and is
        // dividerHeight tall starting at top.
        divider.setBounds(getPaddingLeft() + dividerPadding, top, getWidth() - getPaddingRight() - dividerPadding, dividerHeight + top);
        divider.draw(canvas);
    }

    public final void drawVerticalDivider(final Canvas canvas, final int left) {
        divider.setBounds(left, getPaddingTop() + dividerPadding, dividerWidth + left, getHeight() - getPaddingBottom() - dividerPadding);
        divider.draw(canvas);
    }

    /**
     * The flag bits are 1 for beginning, 2 for middle and 4 for end, and childIndex equal to the
     * child count asks about the end. A middle divider needs some earlier child that is not GONE
     * (8). With children [A gone, B], index 1 gives false, so B gets no divider above it.
     */
    public final boolean shouldDrawDividerBefore(final int childIndex) {
        if (childIndex == 0) {
            return (showDividers & 1) != 0;
        }
        if (childIndex == getChildCount()) {
            return (showDividers & 4) != 0;
        }
        if ((showDividers & 2) != 0) {
            for (int i = childIndex - 1; i >= 0 ; i--) {
                if (getChildAt(i).getVisibility() != 8) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getDividerPadding() {
        return dividerPadding;
    }

    @Override
    public int getDividerWidth() {
        return dividerWidth;
    }

    @Override
    public int getShowDividers() {
        return showDividers;
    }

    @Override
    public final void measureChildWithMargins(final View child, final int parentWidthMeasureSpec, final int widthUsed,
        final int parentHeightMeasureSpec, final int heightUsed) {
        final int index = indexOfChild(child);
        final int orientation = getOrientation();
        // Children must carry LinearLayout.LayoutParams. The divider size replaces any margin
        // already set on that side.
        final IcsLinearLayout.LayoutParams params = (IcsLinearLayout.LayoutParams) child.getLayoutParams();
        if (shouldDrawDividerBefore(index)) {
            if (orientation == VERTICAL) {
                params.topMargin = dividerHeight;
            } else {
                params.leftMargin = dividerWidth;
            }
        }
        final int count = getChildCount();
        // The last child also reserves the end divider's gap in its far margin.
        if (index == count - 1 && shouldDrawDividerBefore(count)) {
            if (orientation == VERTICAL) {
                params.bottomMargin = dividerHeight;
            } else {
                params.rightMargin = dividerWidth;
            }
        }
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        if (divider != null) {
            final int n = getOrientation();
            final int count;
            int i;
            View child;
            IcsLinearLayout.LayoutParams lp;
            if (n == VERTICAL) {
                count = getChildCount();
                i = 0;
                while (i < count) {
                    child = getChildAt(i);
                    // Each divider is drawn at the start of the reserved margin, just above the
                    // child's top edge.
                    if (child != null && child.getVisibility() != 8 && shouldDrawDividerBefore(i)) {
                        lp = (IcsLinearLayout.LayoutParams) child.getLayoutParams();
                        drawHorizontalDivider(canvas, child.getTop() - lp.topMargin);
                    }
                    i++;
                }
                // The end divider sits below the last child's bottom; with no children, getChildAt
                // returns null and it falls back to the bottom padding edge minus the divider
                // height.
                if (shouldDrawDividerBefore(count)) {
                    final View lastChild = getChildAt(count - 1);
                    final int n3 = getHeight() - getPaddingBottom() - dividerHeight;
                    int top;
                    if (lastChild == null) {
                        top = n3;
                    } else {
                        top = lastChild.getBottom();
                    }
                    drawHorizontalDivider(canvas, top);
                }
            } else {
                final int count2 = getChildCount();
                for (int j = 0; j < count2; j++) {
                    final View child2 = getChildAt(j);
                    if (child2 != null && child2.getVisibility() != 8 && shouldDrawDividerBefore(j)) {
                        final IcsLinearLayout.LayoutParams lp2 = (IcsLinearLayout.LayoutParams) child2.getLayoutParams();
                        drawVerticalDivider(canvas, child2.getLeft() - lp2.leftMargin);
                    }
                }
                if (shouldDrawDividerBefore(count2)) {
                    final View lastChild2 = getChildAt(count2 - 1);
                    final int n5 = getWidth() - getPaddingRight() - dividerWidth;
                    int left;
                    if (lastChild2 == null) {
                        left = n5;
                    } else {
                        left = lastChild2.getRight();
                    }
                    drawVerticalDivider(canvas, left);
                }
            }
        }
        // The dividers are painted before super.onDraw, and the children are drawn afterwards on
        // top of them.
        super.onDraw(canvas);
    }

    @Override
    public void setDividerDrawable(final Drawable divider) {
        // Passing the same drawable again changes nothing and causes no relayout.
        if (divider == this.divider) {
            return;
        }
        this.divider = divider;
        if (divider != null) {
            dividerWidth = divider.getIntrinsicWidth();
            dividerHeight = divider.getIntrinsicHeight();
        } else {
            dividerHeight = (dividerWidth = 0);
        }
        // With no drawable, onDraw is skipped entirely.
        setWillNotDraw(divider == null);
        requestLayout();
    }

    @Override
    public void setDividerPadding(final int dividerPadding) {
        // Only stores the value; it takes effect at the next draw and triggers no redraw itself.
        this.dividerPadding = dividerPadding;
    }

    @Override
    public void setShowDividers(final int showDividers) {
        // The flags decide the margins set during measurement, so a change needs both a relayout
        // and a redraw.
        if (showDividers != this.showDividers) {
            requestLayout();
            invalidate();
        }
        this.showDividers = showDividers;
    }
}
