/*
 * Single-line numeric field that accepts only digits and dots, at most 11 characters, and attaches
 * a NineDigitCodeWatcher built with this view. The fully-entered listener is only stored here;
 * nothing in this class calls it.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditText9DigitCode extends AppCompatEditText {
    public OnFullyEnteredListener fullyEnteredListener;

    public EditText9DigitCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        this.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        this.setSingleLine();
        this.addTextChangedListener(new NineDigitCodeWatcher(this));
    }

    public void setOnFullyEnteredListener(OnFullyEnteredListener listener) {
        fullyEnteredListener = listener;
    }
}
