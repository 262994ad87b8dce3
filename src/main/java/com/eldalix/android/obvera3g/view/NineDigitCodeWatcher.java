/*
 * TextWatcher that reformats the field's text after every change: the digits are pulled out,
 * capped at nine and regrouped. The text is written back only when it differs. The rewrite fires
 * the watcher again, so a flag stops that nested call. Every edit that leaves nine digits reports
 * the grouped code.
 */
package com.eldalix.android.obvera3g.view;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

/**
 * Keeps the code of an EditText9DigitCode in the form "123 456 789": the digits typed (at most
 * nine) are regrouped by three with single spaces, and a complete code is reported to the
 * field's OnFullyEnteredListener.
 */
public final class NineDigitCodeWatcher implements TextWatcher {
    public final EditText9DigitCode field;
    /**
     * True only during the replace below. The replace calls afterTextChanged again, and this flag
     * makes that nested call return at once.
     */
    public boolean formatting;

    public NineDigitCodeWatcher(EditText9DigitCode field) {
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (formatting) {
            return;
        }
        StringBuilder digits = new StringBuilder();
        // Only ASCII digits are kept, and the scan stops after the ninth, so digits typed past
        // nine are dropped.
        for (int i = 0; i < editable.length() && digits.length() < 9; i++) {
            char c = editable.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before the fourth and seventh digit. For example, 1234567 becomes "123
            // 456 7".
            if (i == 3 || i == 6) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        String text = grouped.toString();
        // Rewriting only on a difference keeps the replace from looping. Empty input gives empty
        // text, so nothing changes.
        if (!text.contentEquals(editable)) {
            formatting = true;
            // The field's filters (its key listener takes digits and dots only) would drop the
            // spaces: they are set aside while the grouped code is put in.
            InputFilter[] filters = editable.getFilters();
            editable.setFilters(new InputFilter[0]);
            editable.replace(0, editable.length(), text);
            // The original filters go back right after the replace, so later typing is filtered
            // again.
            editable.setFilters(filters);
            formatting = false;
        }
        // The check counts digits, not text length. Any edit that still leaves nine digits reports
        // the code again.
        if (digits.length() == 9 && field.fullyEnteredListener != null) {
            field.fullyEnteredListener.onFullyEntered(text);
        }
    }
}
