/*
 * A parcelable color choice that pairs a stored int value with a fill color and a stroke color
 * parsed from color strings.
 */
package com.eldalix.android.obvera3g.view.colorpreference;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class ColorWithStroke implements Parcelable {
    public static final Parcelable.Creator<ColorWithStroke> CREATOR = new Parcelable.Creator<ColorWithStroke>() {
        @Override
        public ColorWithStroke createFromParcel(Parcel in) {
            return new ColorWithStroke(in);
        }

        @Override
        public ColorWithStroke[] newArray(int size) {
            return new ColorWithStroke[size];
        }
    };
    public final int color;
    public String label;
    public final int strokeColor;
    public final int value;

    public ColorWithStroke(final int value, final String src, final String src2, final String label) {
        this.value = value;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        this.color = Color.parseColor(src);
        this.strokeColor = Color.parseColor(src2);
        this.label = label;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        // The label is not written, so a copy read back from a Parcel has a null label; the write
        // order must match the reads in the Parcel constructor.
        parcel.writeInt(this.value);
        parcel.writeInt(this.color);
        parcel.writeInt(this.strokeColor);
    }

    public ColorWithStroke(final Parcel in) {
        this.value = in.readInt();
        this.color = in.readInt();
        this.strokeColor = in.readInt();
    }
}
