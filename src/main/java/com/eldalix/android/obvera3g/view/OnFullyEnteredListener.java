package com.eldalix.android.obvera3g.view;

/**
 * Told by EditText9DigitCode whenever its text becomes a complete code (three groups of three
 * digits, "123 456 789").
 */
public interface OnFullyEnteredListener {
    void onFullyEntered(String code);
}
