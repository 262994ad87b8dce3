/*
 * A read-only view of a context: fold over its elements, look them up by key, and remove them by
 * key.
 */
package d8;

import j8.Function2;

public interface ContextChain {
  Object fold(Object initial, Function2 operation);

  ContextElement get(ContextKey key);

  ContextChain minusKey(ContextKey key);
}
