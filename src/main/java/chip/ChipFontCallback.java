/*
 * Refreshes a chip once an asynchronously loaded font arrives. It sets the text again, taken from
 * the chip drawable when that draws the text and otherwise from the chip, then requests layout and
 * invalidates so the chip is measured and drawn with the new font. A failed load changes nothing.
 */
package chip;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;
import com.google.android.material.resources.TextAppearanceFontCallback;

public final class ChipFontCallback extends TextAppearanceFontCallback {
    public final Chip chip;

    public ChipFontCallback(Chip chip) {
        this.chip = chip;
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        chip.setText(chip.chipDrawable.shouldDrawText() ? chip.chipDrawable.getText() : chip.getText());
        chip.requestLayout();
        chip.invalidate();
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
    }
}
