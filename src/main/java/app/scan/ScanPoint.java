/*
 * Immutable integer point for scan results, convertible to a ZXing ResultPoint with float
 * coordinates and printed as <x y>, for example <3 4>.
 */
package app.scan;

import com.google.zxing.ResultPoint;

public final class ScanPoint {
    public final int pointX;
    public final int pointY;

    public ScanPoint(int pointX, int pointY) {
        this.pointX = pointX;
        this.pointY = pointY;
    }

    public final ResultPoint toResultPoint() {
        return new ResultPoint(this.pointX, this.pointY);
    }

    @Override
    public final String toString() {
        return "<" + this.pointX + " " + this.pointY + ">";
    }
}
