/*
 * Image button that switches between two image-and-background pairs on each click, starting from
 * the state given in XML. setChecked applies the pair for the new state. When a listener is set,
 * it also clicks the reload button of the fragment held by that listener, if that button is shown.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.eldalix.android.obvera3g.trial.R;
import app.ui.PhotoDialogFragment;
import app.ui.RemoteResultCallback;

public class ImageToggleButton extends AppCompatImageButton {
    public Drawable uncheckedImage, checkedImage;
    public boolean checked = false;
    /**
     * Must be a RemoteResultCallback, because setChecked casts it to read its fragment; any other
     * type throws ClassCastException.
     */
    public OnToggleListener listener;
    public int uncheckedBackground, checkedBackground;

    public ImageToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ImageToggleButton);

        // Indices are positions in R.styleable.ImageToggleButton: 0 and 1 are the backgrounds,
        // 2 the initial state, 3 and 4 the images.
        uncheckedBackground = attributes.getResourceId(R.styleable.ImageToggleButton_backgroundUnchecked, 0);
        checkedBackground = attributes.getResourceId(R.styleable.ImageToggleButton_backgroundChecked, 0);

        int checkedImageResourceId = attributes.getResourceId(R.styleable.ImageToggleButton_imageChecked, 0);
        checkedImage = getResources().getDrawable(checkedImageResourceId);

        int uncheckedImageResourceId = attributes.getResourceId(R.styleable.ImageToggleButton_imageUnchecked, 0);
        uncheckedImage = getResources().getDrawable(uncheckedImageResourceId);

        boolean defaultState = attributes.getBoolean(R.styleable.ImageToggleButton_defaultChecked, false);
        // Starting from the opposite state makes the change check in setChecked pass, so the
        // initial image and background are always applied; the listener is still null here, so no
        // callback runs.
        checked = !defaultState;
        setChecked(defaultState);

        attributes.recycle();
    }

    public void setOnCheckedChangeListener(OnToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        return super.performClick();
    }

    public void setChecked(boolean checked) {
        // A call with the current state does nothing, including the listener step.
        if (this.checked != checked) {
            this.checked = checked;
            if (checked) {
                setImageDrawable(checkedImage);
                setBackgroundResource(checkedBackground);
            } else {
                setImageDrawable(uncheckedImage);
                setBackgroundResource(uncheckedBackground);
            }

            if (listener != null) {
                PhotoDialogFragment fragment = ((RemoteResultCallback) listener).fragment;
                if (fragment.reloadButton.isShown()) {
                    fragment.reloadButton.performClick();
                }
            }

            refreshDrawableState();
        }
    }
}
