/*
 * Runs a delayed tooltip step: kind 0 dismisses the target tooltip without the flag, and any other
 * kind marks it ready.
 */
package app.tooltip;

import tooltip.TooltipView;

public final class DeferredAction implements Runnable {
  public final int kind;

  public final TooltipView target;

  public DeferredAction(TooltipView owner, final int kind) {
    this.kind = kind;
    target = owner;
  }

  @Override
  public final void run() {
    int k = kind;
    TooltipView tip = target;
    switch (k) {
      case 0:
        tip.dismiss(false);
        break;
      default:
        tip.ready = true;
        break;
    }
  }
}
