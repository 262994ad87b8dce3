/*
 * A single context element that acts as a one-entry chain: lookups and removals match only its own
 * key, and plus merges another chain on top of it.
 */
package d8;

import j8.Function2;
import v3.DeviceUtils;

public abstract class BaseContextElement implements ContextElement {
  private final ContextKey key;

  public BaseContextElement(ContextKey key) {
    this.key = key;
  }

  @Override
  public <R> R fold(R initial, Function2 operation) {
    DeviceUtils.checkParameter(operation, "operation");
    // A lone element folds in one step, so the operation sees the initial value and this element.
    return (R) (operation.invoke(initial, this));
  }

  @Override
  public <E extends ContextElement> E get(ContextKey key) {
    DeviceUtils.checkParameter(key, "key");
    return DeviceUtils.areEqual(this.getKey(), key) ? (E) this : null;
  }

  @Override
  public ContextKey getKey() {
    return this.key;
  }

  @Override
  public ContextChain minusKey(ContextKey key) {
    DeviceUtils.checkParameter(key, "key");
    // Removing its own key leaves the shared empty context rather than null.
    return DeviceUtils.areEqual(this.getKey(), key) ? EmptyContext.EMPTY : this;
  }

  public ContextChain plus(ContextChain context) {
    DeviceUtils.checkParameter(context, "context");
    // An empty argument adds nothing; otherwise each element of the argument is merged into this
    // one through MERGE, so argument elements replace any with the same key.
    return context == EmptyContext.EMPTY ? this : (ContextChain) context.fold(
        this, FoldOperations.MERGE
    );
  }
}
