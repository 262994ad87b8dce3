/*
 * Plain mutable holder of pixel sizes. ImageSizer.computeLayout fills it, readers use the fields
 * directly, and there are no checks or defaults other than 0.
 */
package app.monitor.ui;

/**
 * Sizes in pixels computed by ImageSizer.computeLayout: the border image, the optional extra frame
 * image with its margins, and the text margin and size. Frame fields stay 0 without an extra image.
 */
public final class ImageLayout {
    public int borderWidth;
    public int borderHeight;
    public int frameWidth;
    public int frameHeight;
    public int frameLeftMargin;
    public int frameTopMargin;
    public int textLeftMargin;
    public int textSize;
}
