/*
 * A Preference that stores a chosen color's int value and draws it as a swatch in its widget
 * layout. A click opens a ColorPreferenceDialog fragment with the color list, current selection
 * and theme accent color, and adds it under the tag "color_" plus the key. When the preference is
 * attached to an activity again, it finds that fragment by the same tag and points it back at this
 * preference. Every change passes through setSelectedColor, which asks the change listener,
 * persists the value and triggers a rebind. The colors list must be filled before the preference
 * is bound or clicked.
 */
package com.eldalix.android.obvera3g.view.colorpreference;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.eldalix.android.obvera3g.trial.R;

import java.util.ArrayList;
import java.util.Iterator;

import app.ui.colors.ColorPreferenceDialog;
import app.ui.colors.PreferenceLifecycleListener;
import app.util.TimeFormatter;

public class ColorPreference extends Preference implements PreferenceLifecycleListener {
    public View colorView;
    public final int layoutResource = R.layout.color_preference_pref_color_layout;
    public int accentColor;
    /**
     * Raw list of ColorWithStroke entries; when it is null or empty, no swatch is drawn and
     * findSelectedColor throws.
     */
    public ArrayList colors;
    public final int numColumns = 3;
    public boolean pickerEnabled = true;
    /**
     * Holds a ColorWithStroke.value, not an ARGB color.
     */
    public int selectedColor = 0;

    public ColorPreference(Context context) {
        super(context);
        initAccentColor();
    }

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAccentColor();
    }

    public ColorPreference(Context context, AttributeSet attrs,
        int defStyle) {
        super(context, attrs, defStyle);
        initAccentColor();
    }

    /**
     * Linear search by value, with index advanced in step with the iterator so that get(index) is
     * the matching entry. For values [10, 20, 30], a selection of 20 returns entry 1, and a
     * selection of 99 falls back to entry 0.
     */
    public final ColorWithStroke findSelectedColor() {
        if (this.colors == null || this.colors.size() == 0) { throw new IllegalArgumentException("No colors found."); }
        int index = 0;
        final ColorWithStroke result = (ColorWithStroke) this.colors.get(0);
        for (final Iterator iterator = this.colors.iterator(); iterator.hasNext(); index++) {
            if (this.selectedColor == ((ColorWithStroke) iterator.next()).value) {
                return (ColorWithStroke) this.colors.get(index);
            }
        }
        return result;
    }

    public final void initAccentColor() {
        this.pickerEnabled = true;
        final TypedValue typedValue = new TypedValue();
        final Context context = getContext();
        // A new TypedValue has data 0, so 0 is passed as the style resource.
        final TypedArray typedArray = context.obtainStyledAttributes(typedValue.data, new int[]{
            com.google.android.material.R.attr.colorAccent,});
        // Yields 0, which is transparent, when the theme does not resolve colorAccent.
        final int i = typedArray.getColor(0, 0);
        typedArray.recycle();
        this.accentColor = i;
        setWidgetLayoutResource(layoutResource);
    }

    public final void setSelectedColor(final int i) {
        // A change listener returning false vetoes the change, and then nothing is stored or
        // redrawn.
        if (callChangeListener(Integer.valueOf(i))) {
            selectedColor = i;
            persistInt(i);
            notifyChanged();
        }
    }

    @Override
    public final void onAttachedToActivity() {
        super.onAttachedToActivity();
        if (pickerEnabled) {
            // The cast requires the context to be an Activity, and the tag must match the one used
            // in onClick.
            final ColorPreferenceDialog dialogFragment = (ColorPreferenceDialog) ((Activity) getContext())
                .getFragmentManager()
                .findFragmentByTag("color_" + getKey());
            if (dialogFragment != null) {
                dialogFragment.listener = this;
                dialogFragment.populateGrid();
            }
        }
    }

    @Override
    public final void onBindView(final View view) {
        super.onBindView(view);
        colorView = view.findViewById(R.id.color_view);
        if (this.colors != null && this.colors.size() != 0) {
            TimeFormatter.bindColorView(
                findSelectedColor().color,
                findSelectedColor().strokeColor,
                accentColor,
                colorView,
                false);
        }
    }

    @Override
    public final void onClick() {
        super.onClick();
        if (pickerEnabled) {
            final ArrayList size = this.colors;
            final int selectedColor = this.selectedColor;
            final int accentColor = this.accentColor;
            final Bundle args = new Bundle();
            args.putInt("num_columns", this.numColumns);
            // The raw list goes into the bundle as a parcelable list, so its entries must be
            // ColorWithStroke or other Parcelables.
            args.putParcelableArrayList("color_values", size);
            args.putInt("selected_color", selectedColor);
            args.putInt("selector_color", accentColor);
            final ColorPreferenceDialog dialogFragment = new ColorPreferenceDialog();
            dialogFragment.setArguments(args);
            // The listener and grid are set up before the fragment is added to the activity's
            // fragment manager.
            dialogFragment.listener = this;
            dialogFragment.populateGrid();
            ((Activity) getContext()).getFragmentManager()
                .beginTransaction()
                .add(dialogFragment, "color_" + getKey())
                .commit();
        }
    }

    @Override
    public final Object onGetDefaultValue(final TypedArray typedArray, final int i) {
        // Default from XML as an int, or 0 if it is absent.
        return typedArray.getInt(i, 0);
    }

    @Override
    public final void onSetInitialValue(final boolean b, final Object defaultValue) {
        // When b is true, the persisted int is used (0 if none); otherwise the XML default is cast
        // to Integer. Both paths go through setSelectedColor, so the change listener also runs at
        // initialization.
        setSelectedColor(b ? getPersistedInt(0) : (Integer) defaultValue);
    }
}
