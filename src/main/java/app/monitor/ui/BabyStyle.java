/*
 * Bundles one gender's display colors with its owning fragment and a skin color assigned
 * afterwards; colorForElapsed maps an elapsed time onto one of the three secondary colors.
 */
package app.monitor.ui;

import obvera.core.SkinColor;

public final class BabyStyle {
    /**
     * Skin color, filled in after construction by ObveRaFragment.
     */
    public SkinColor connection;
    public final ObveRaFragment owner;
    public final BabyGender gender;
    public final int[] secondaryColors;
    public final int primaryColor;

    public BabyStyle(ObveRaFragment obveRaFragment, BabyGender babyGender, int primary, int[] secondaryColors) {
        owner = obveRaFragment;
        gender = babyGender;
        this.secondaryColors = secondaryColors;
        this.primaryColor = primary;
    }

    /**
     * Buckets by milliseconds: under 2 minutes gives colors[0], under 5 gives colors[1], under 13
     * gives colors[2], and anything longer returns 0. Bounds are exclusive, so 300000 lands in
     * colors[2]; shorter arrays throw once the index passes their end.
     */
    public static int colorForElapsed(BabyStyle style, long elapsed) {
        int[] colors = style.secondaryColors;
        int color = 0;
        if (elapsed < 120_000L) {
            color = colors[0];
        } else if (elapsed < 300_000L) {
            color = colors[1];
        } else if (elapsed < 780_000L) {
            color = colors[2];
        }
        return color;
    }
}
