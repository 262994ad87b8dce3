package b.g.b;

/**
 * R8 outline helper (enum-unboxing): compares navigation bar side codes (1 none, 2 left, 3 right,
 * 4 bottom) for PSPreviewVideoFragment.
 */
public final class g_2 {
    /** True when the side is the bottom (4). */
    public static boolean m(int side) {
        return side == 4;
    }

    /** True when both side codes are the same. */
    public static boolean h(int a, int b) {
        return a == b;
    }
}
