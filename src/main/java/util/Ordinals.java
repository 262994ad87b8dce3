/*
 * Converts a 1-based stored enum value to a 0-based index: 3 gives 2.
 */
package util;

/**
 * Enum values kept as ints start at 1 (0 means none); ordinal gives the 0-based position, so 0
 * gives -1 and matches no case.
 */
public final class Ordinals {
    private Ordinals() {
    }

    public static int ordinal(int value) {
        return value - 1;
    }
}
