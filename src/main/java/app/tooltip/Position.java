/*
 * Five placement values: the four sides and the center.
 */
package app.tooltip;

public enum Position {
  LEFT,
  RIGHT,
  TOP,
  BOTTOM,
  CENTER
}
