package app.tooltip;

public final class DeferredAction implements Runnable {
  public final int kind;

  public final TooltipWindow target;

  public DeferredAction(TooltipWindow owner, final int kind) {
    this.kind = kind;
    target = owner;
  }

  @Override
  public final void run() {
    int k = kind;
    TooltipWindow tip = target;
    // Kind 0 dismisses the tooltip with false; every other kind only sets ready.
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
