/*
 * Two static string builders; arguments go through normal string conversion, so a null object
 * appears as "null".
 */
package net.time4j.tz;

/**
 * String concatenation helpers (R8 outlines) used by the app code.
 */
public final class StringConcat {

    private StringConcat() {
    }

    /** a + b + c. */
    public static String c(String a, Object b, String c) {
        return a + b + c;
    }

    /** Appends a and b to sb and returns the whole text. */
    public static String e(StringBuilder sb, Object a, String b) {
        // sb is changed in place, so the caller's builder keeps the appended text.
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }
}
