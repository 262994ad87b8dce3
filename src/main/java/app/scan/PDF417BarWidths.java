package app.scan;

import com.google.zxing.pdf417.PDF417Common;

public abstract class PDF417BarWidths {
    // Relative widths of the eight bars and spaces of each symbol, read from the lowest bit up.
    public static final float[][] barWidths;

    static {
        // Each row holds 8 widths divided by 17, so a row sums to 1 when the runs cover 17
        // modules. The runs are stored from the last index back, so index 0 holds the run that was
        // read last.
        barWidths = new float[PDF417Common.SYMBOL_TABLE.length][8];
        int symbolIndex = 0;
        while (symbolIndex < PDF417Common.SYMBOL_TABLE.length) {
            int symbol = PDF417Common.SYMBOL_TABLE[symbolIndex];
            int currentBit = symbol & 1;
            for (int bar = 0; bar < 8; bar++) {
                float width = 0.0f;
                while ((symbol & 1) == currentBit) {
                    width += 1.0f;
                    symbol >>= 1;
                }
                barWidths[symbolIndex][8 - bar - 1] = width / 17.0f;
                currentBit = symbol & 1;
            }
            symbolIndex++;
        }
    }
}
