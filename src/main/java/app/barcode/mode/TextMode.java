/*
 * Declares six constant modes, UPPER through BINARY, with no fields or behaviour.
 */
package app.barcode.mode;

public enum TextMode {
  UPPER,
  LOWER,
  MIXED,
  DIGIT,
  PUNCT,
  BINARY
}
