/*
 * A marker element type whose COUNT constant is always zero, taken from initialCount.
 */
package d8;

public interface CountedElement extends ContextElement {
  static int initialCount() {
    return 0;
  }

  int COUNT = initialCount();
}
