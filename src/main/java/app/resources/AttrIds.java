/*
 * Attribute resource IDs, one int constant per attribute name.
 */
package app.resources;

public abstract class AttrIds {
    public static final int alpha;
    public static final int font = 0x7f040214;
    public static final int fontProviderAuthority = 0x7f040216;
    public static final int fontProviderCerts = 0x7f040217;
    public static final int fontProviderFetchStrategy = 0x7f040218;
    public static final int fontProviderFetchTimeout = 0x7f040219;
    public static final int fontProviderPackage = 0x7f04021a;
    public static final int fontProviderQuery = 0x7f04021b;
    public static final int fontProviderSystemFontFamily = 0x7f04021c;
    public static final int fontStyle = 0x7f04021d;
    public static final int fontVariationSettings = 0x7f04021e;
    public static final int fontWeight = 0x7f04021f;
    public static final int lStar;
    public static final int nestedScrollViewStyle;
    public static final int queryPatterns = 0x7f0403da;
    public static final int shortcutMatchRequired = 0x7f04040e;
    public static final int ttcIndex = 0x7f04051f;

    static {
        // These three are assigned here rather than inline, so they are not constant expressions.
        // Other classes read them at run time, and they can't be used as switch case labels or
        // annotation values; the inline fields can.
        alpha = 0x7f04002d;
        lStar = 0x7f040286;
        nestedScrollViewStyle = 0x7f04038a;
    }
}
