/*
 * Sizes an image and an optional extra frame image to fit a parent box minus percentage margins,
 * using one scale factor for both so they stay in proportion. Call setBaseSize and setMargins
 * before computeLayout, which reads the fields they fill. The scale is capped at the full size
 * from setBaseSize, and the text size grows with it from 20 to 28 dp.
 */
package app.monitor.ui;

import app.util.DeviceUtils;

public final class ImageSizer {
    // Scale of the maximum image size relative to the base size.
    private static final double STATIC_SCALE = 1.9;

    // Base image size.
    public int baseWidth;
    public int baseHeight;

    // Maximum image size.
    public int fullWidth;
    public int fullHeight;

    // Optional extra image extending border image.
    // Width is zero if absent.
    public int extraWidth;
    public int extraHeight;

    // Offset of the extra image in percent of its size.
    public float offsetXPercent;
    public float offsetYPercent;

    // Margins in percent of the parent size.
    public int startPercent;
    public float topPercent;
    public int endPercent;
    public float bottomPercent;

    /**
     * The full size is the dp size times 1.9, converted on its own: 100x50 dp gives a full size of
     * 190x95 dp, both then turned into px by dpToPx.
     */
    public final void setBaseSize(int width, int height) {
        baseWidth = DeviceUtils.dpToPx(width);
        baseHeight = DeviceUtils.dpToPx(height);
        fullWidth = DeviceUtils.dpToPx((float) (width * STATIC_SCALE));
        fullHeight = DeviceUtils.dpToPx((float) (height * STATIC_SCALE));
    }

    public final ImageLayout computeLayout(int maxParentWidth, int maxParentHeight) {
        // Margins are percents of the parent: 10% on every side of a 500x300 parent leaves
        // 400x240.
        int usableWidth = (int) ((1 - (endPercent / 100f + startPercent / 100f)) * maxParentWidth);
        int usableHeight = (int) ((1 - (bottomPercent / 100f + topPercent / 100f)) * maxParentHeight);

        // The smaller axis ratio wins so the image fits both ways, then it is capped at the
        // full-size ratio; with a base of 100x50 px the fit gives min(4, 4.8) = 4, which is capped
        // to 1.9.
        float imageSizeScaleFactor = Math.min(usableWidth / (float) baseWidth, usableHeight / (float) baseHeight);
        float maxSizeScaleFactor = Math.min(fullWidth / (float) baseWidth, fullHeight / (float) baseHeight);
        imageSizeScaleFactor = Math.min(imageSizeScaleFactor, maxSizeScaleFactor);

        int borderWidth = (int) (baseWidth * imageSizeScaleFactor);
        int borderHeight = (int) (baseHeight * imageSizeScaleFactor);

        int textLogicalSize;
        // Below 1 the text stays at 20 dp and at the cap it is 28 dp, with a straight line in
        // between: a scale of 1.45 with a cap of 1.9 gives 20 + round(0.45 / 0.9 * 8) = 24.
        if (imageSizeScaleFactor < 1) {
            textLogicalSize = 20;
        } else if (imageSizeScaleFactor >=  maxSizeScaleFactor) {
            textLogicalSize = 28;
        } else {
            textLogicalSize = 20 + Math.round( (imageSizeScaleFactor - 1) / (maxSizeScaleFactor - 1) * 8);
        }

        int textLeftMargin = (int) (borderHeight * 0.10);

        ImageLayout result = new ImageLayout();
        result.borderWidth = borderWidth;
        result.borderHeight = borderHeight;
        // Frame values are filled in only when an extra image exists; otherwise those result
        // fields keep whatever new ImageLayout gives them.
        if (extraWidth > 0) {
            int frameWidth = (int) (extraWidth * imageSizeScaleFactor);
            int frameHeight = (int) (extraHeight * imageSizeScaleFactor);

            result.frameWidth = frameWidth;
            result.frameHeight = frameHeight;

            // Respect offset by changing position of the extension border image.
            int frameLeftMargin = Math.round(borderWidth + offsetXPercent / 100f * frameWidth);
            int frameTopMargin = Math.round(borderHeight + offsetYPercent / 100f * frameHeight);

            result.frameLeftMargin = frameLeftMargin;
            result.frameTopMargin = frameTopMargin;
        }
        result.textLeftMargin = textLeftMargin;
        result.textSize = DeviceUtils.dpToPx(textLogicalSize);
        return result;
    }

    /**
     * The int percents are stored in top and bottom fields typed float; computeLayout divides all
     * four by 100.
     */
    public final void setMargins(int startPercent, int topPercent, int endPercent, int bottomPercent) {
        this.startPercent = startPercent;
        this.topPercent = topPercent;
        this.endPercent = endPercent;
        this.bottomPercent = bottomPercent;
    }
}
