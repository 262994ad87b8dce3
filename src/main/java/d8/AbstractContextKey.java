/*
 * Keys derived from another key, each holding a mapping function and the outermost key of its
 * chain.
 */
package d8;

import androidx.lifecycle.l0_2;

import j8.Function1;
import v3.DeviceUtils;

public abstract class AbstractContextKey implements ContextKey {
  public final Function1 mapper;
  // root key of a chain of nested keys
  public final ContextKey topmostKey;

  public AbstractContextKey(ContextKey baseKey, l0_2 mapper) {
    DeviceUtils.checkParameter(baseKey, "baseKey");
    this.mapper = mapper;
    // Taking the base key's own topmost key keeps each derived key pointing at the root, however
    // deep the nesting.
    this.topmostKey = baseKey instanceof AbstractContextKey ?
        ((AbstractContextKey) baseKey).topmostKey : baseKey;
  }
}
