/*
 * Two-argument functions for folding contexts, chosen by kind: JOIN builds a comma-separated
 * string, MERGE adds an element to a chain, and the other kinds return the first argument or null.
 */
package d8;

import a8.SharedStateSingleton;
import j8.Function2;
import app.functional.LambdaBase;
import u8.ThreadState;
import v3.DeviceUtils;

public final class FoldOperations extends LambdaBase implements Function2 {

  public final int kind;

  public static final FoldOperations JOIN = new FoldOperations(0);

  public static final FoldOperations MERGE = new FoldOperations(1);

  public static final FoldOperations KEEP_ACC = new FoldOperations(2);

  public static final FoldOperations DROP_ACC = new FoldOperations(3);

  public static final FoldOperations KEEP_ELEMENT = new FoldOperations(4);

  public FoldOperations(int i) {
    super(2);
    this.kind = i;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    switch (this.kind) {
      case 0:
        String str = (String) obj;
        ContextElement contextElement = (ContextElement) obj2;
        DeviceUtils.checkParameter(str, "acc");
        DeviceUtils.checkParameter(contextElement, "element");
        // Example: folding elements A and then B from an empty string gives "A" and then "A, B".
        return str.length() == 0 ? contextElement.toString() : str + ", " + contextElement;
      case 1:
        ContextChain contextChain = (ContextChain) obj;
        ContextElement contextElement2 = (ContextElement) obj2;
        DeviceUtils.checkParameter(contextChain, "acc");
        DeviceUtils.checkParameter(contextElement2, "element");
        // Any element with the same key is dropped first, so the new element replaces it; if
        // nothing remains, the element alone is the result.
        ContextChain minusKey = contextChain.minusKey(contextElement2.getKey());
        EmptyContext emptyContext = EmptyContext.EMPTY;
        if (minusKey == emptyContext) {
          return contextElement2;
        }
        // When the remaining chain holds the element for SharedStateSingleton.KEY, it is taken out
        // and rebuilt into the first slot of the outer CombinedContext, ahead of the new element.
        CountedElement countedElement = (CountedElement) minusKey.get(SharedStateSingleton.KEY);
        if (countedElement == null) {
          return new CombinedContext(contextElement2, minusKey);
        }
        ContextChain minusKey2 = minusKey.minusKey(SharedStateSingleton.KEY);
        return minusKey2 == emptyContext ? new CombinedContext(countedElement, contextElement2)
            : new CombinedContext(
                countedElement, new CombinedContext(contextElement2, minusKey2)
            );
      case 2:
        return obj;
      case 3:
        androidx.activity.StringOutlines.E(obj);
        return null;
      default:
        // Kind 4 and any other value return the first argument, cast to ThreadState.
        ThreadState threadState = (ThreadState) obj;
        return threadState;
    }
  }
}
