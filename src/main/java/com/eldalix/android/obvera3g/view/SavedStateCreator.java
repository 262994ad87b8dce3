/*
 * Parcelable.Creator for EveryNoiseCircleView.SavedState. createFromParcel leaves all reading to
 * the SavedState(Parcel) constructor, and newArray returns an empty typed array of the requested
 * size.
 */
package com.eldalix.android.obvera3g.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds the saved noise history of EveryNoiseCircleView.
 */
public final class SavedStateCreator implements Parcelable.Creator<EveryNoiseCircleView.SavedState> {

    @Override
    public EveryNoiseCircleView.SavedState createFromParcel(Parcel source) {
        return new EveryNoiseCircleView.SavedState(source);
    }

    @Override
    public EveryNoiseCircleView.SavedState[] newArray(int size) {
        return new EveryNoiseCircleView.SavedState[size];
    }
}
