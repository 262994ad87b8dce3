/*
 * Copies the text one char at a time, keeping printable ASCII plus tab, newline and carriage
 * return and escaping every other char; a null input returns null.
 */
package app.payload;

/**
 * Makes JSON text safe for any transport: every character outside printable ASCII, other than the
 * JSON whitespace characters tab, newline and carriage return, is written as
 * a JSON \\uXXXX escape, so the result is still the same JSON when parsed.
 */
public final class PayloadEncoder {
    private PayloadEncoder() {
    }

    public static String encode(String json) {
        if (json == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if ((c >= 0x20 && c < 0x7f) || c == '\t' || c == '\n' || c == '\r') {
                out.append(c);
            } else {
                // Four lowercase hex digits fit any char value, so é (0xE9) becomes an escape
                // ending in 00e9, and each half of a surrogate pair is escaped on its own.
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }
}
