package app.tooltip;

import android.view.View;

public final class TooltipBuilder {
  public CharSequence text;
  public final int layoutId;
  public final int textViewId = ViewIds.tooltip_textview;
  public int offset = 0;
  public Position position;

  public boolean locked;

  public int gravity = -1;
  public int styleRes = StyleIds.ToolTipLayoutDefaultStyle;
  /**
   * Read from AttrIds at construction, since that field is not a compile-time constant.
   */
  public int defaultStyleRes = AttrIds.ttlm_defaultStyle;
  public long delayMillis;

  public long showTimeMillis = 0;
  public View anchorView;
  public boolean visible = true;

  public TooltipBuilder(int layoutId) {
    this.layoutId = layoutId;
  }

  /**
   * Throws IllegalStateException once locked is true; otherwise does nothing.
   */
  public final void ensureMutable() {
    if (locked) {
      throw new IllegalStateException("Builder cannot be modified");
    }
  }
}
