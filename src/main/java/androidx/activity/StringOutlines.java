/*
 * Groups tiny static helpers that callers use in place of repeated code: filling a map with four
 * character keys, starting StringBuilders, and appending an int to a string.
 */
package androidx.activity;

import java.util.Map;

/**
 * Small shared helpers (R8 outlines) used by the app code: map filling, string building and a
 * linear interpolation.
 */
public final class StringOutlines {

    private StringOutlines() {
    }

    /** Puts four char-to-text pairs into the map (transliteration tables). */
    @SuppressWarnings("unchecked")
    public static void B(char k1, Map map, String v1, char k2, String v2, char k3, String v3, char k4, String v4) {
        // Each key is boxed before put; a repeated key keeps the later value, so k1 equal to k3
        // leaves v3 stored.
        map.put(Character.valueOf(k1), v1);
        map.put(Character.valueOf(k2), v2);
        map.put(Character.valueOf(k3), v3);
        map.put(Character.valueOf(k4), v4);
    }

    /**
     * The builder is returned so the caller can keep appending.
     */
    public static StringBuilder A(String a, String b) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        return sb;
    }

    public static StringBuilder y(String s) {
        StringBuilder sb = new StringBuilder();
        sb.append(s);
        return sb;
    }

    public static String t(String s, int i) {
        // For example, t("id", 5) gives "id5".
        return s + i;
    }
}
