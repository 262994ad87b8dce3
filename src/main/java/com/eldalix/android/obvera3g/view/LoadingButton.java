/*
 * Button that, while loading, is disabled and shows an eight-frame spinner at its left. setLoading
 * starts or stops that one spinner instance; each frame lasts 100 ms, so a loop takes 800 ms.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.eldalix.android.obvera3g.trial.R;

public class LoadingButton extends AppCompatButton {

    public AnimationDrawable spinner;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        spinner = new AnimationDrawable();
        spinner.addFrame(getResources().getDrawable(R.drawable.spinner1), 100);
        spinner.addFrame(getResources().getDrawable(R.drawable.spinner2), 100);
        spinner.addFrame(getResources().getDrawable(R.drawable.spinner3), 100);
        spinner.addFrame(getResources().getDrawable(R.drawable.spinner4), 100);
        spinner.addFrame(getResources().getDrawable(R.drawable.spinner5), 100);
        spinner.addFrame(getResources().getDrawable(R.drawable.spinner6), 100);
        spinner.addFrame(getResources().getDrawable(R.drawable.spinner7), 100);
        spinner.addFrame(getResources().getDrawable(R.drawable.spinner8), 100);
    }

    public void setLoading(boolean isLoading) {
        if (isLoading) {
            setEnabled(false);
            // The intrinsic-bounds variant sizes the spinner from its drawable, so it shows
            // without bounds being set by hand.
            setCompoundDrawablesWithIntrinsicBounds(spinner, null, null, null);
            spinner.start();
        } else {
            setEnabled(true);
            spinner.stop();
            // Clears all four sides, including any compound drawables set elsewhere.
            setCompoundDrawables(null, null, null, null);
        }
    }
}
