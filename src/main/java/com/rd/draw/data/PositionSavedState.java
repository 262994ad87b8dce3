/*
 * Carries three ints across a view state save and restore: a selected position, a scroll position
 * and a scroll offset. writeToParcel writes them after the parent's state, and the Parcel
 * constructor reads them back in that same order.
 */
package com.rd.draw.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.a_2;
import android.view.View;

public class PositionSavedState extends View.BaseSavedState {

    public int selectedPosition;

    public int scrollPosition;

    public int scrollOffset;

    public PositionSavedState(Parcel in) {
        super(in);

        selectedPosition = in.readInt();
        scrollPosition = in.readInt();
        scrollOffset = in.readInt();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(selectedPosition);
        dest.writeInt(scrollPosition);
        dest.writeInt(scrollOffset);
    }

    public static final Parcelable.Creator<PositionSavedState> CREATOR = new a_2(15);
}
