/*
 * The context with no elements, shared through EMPTY, which callers compare against by identity.
 */
package d8;

import j8.Function2;
import v3.DeviceUtils;

import java.io.Serializable;

public final class EmptyContext implements ContextChain, Serializable {
  public static final EmptyContext EMPTY = new EmptyContext();

  public final Object fold(Object initial, Function2 operation) {
    // With no elements to visit, the fold returns the initial value unchanged.
    return initial;
  }

  public final ContextElement get(ContextKey key) {
    DeviceUtils.checkParameter(key, "key");
    return null;
  }

  public final int hashCode() {
    return 0;
  }

  public final ContextChain minusKey(ContextKey key) {
    DeviceUtils.checkParameter(key, "key");
    // Removing from the empty context returns the same singleton, so identity checks against EMPTY
    // still hold.
    return this;
  }

  public final String toString() {
    return "EmptyCoroutineContext";
  }

}
