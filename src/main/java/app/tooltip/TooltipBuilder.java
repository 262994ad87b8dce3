/*
 * Holds the settings for one tooltip, with defaults for the text view id, style, arrow and
 * visibility; once locked is true, ensureNotBuilt throws so that callers can refuse further
 * changes.
 */
package app.tooltip;

import android.view.View;

import com.eldalix.android.obvera3g.trial.R;

public final class TooltipBuilder {
  public CharSequence text;
  public final int layoutId;
  public final int textViewId = R.id.tooltip_textview;
  public int offset = 0;
  public Position position;

  public boolean locked;

  public int gravity = -1;
  public int styleRes = R.style.ToolTipLayoutDefaultStyle;
  public int defaultStyleRes = R.attr.ttlm_defaultStyle;
  public long delayMillis;

  public long showTimeMillis = 0;
  public View anchorView;
  public boolean visible = true;
  // Bit flags of the touches that close the tooltip (2 touch inside, 4 touch outside, 16 consume).
  public int closePolicy;
  public boolean showArrow = true;
  public int maxWidth;

  public TooltipBuilder(int layoutId) {
    this.layoutId = layoutId;
  }

  /**
   * Throws IllegalStateException when locked is true and does nothing otherwise.
   */
  public final void ensureNotBuilt() {
    if (locked) {
      throw new IllegalStateException("Builder cannot be modified");
    }
  }
}
