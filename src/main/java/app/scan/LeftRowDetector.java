/*
 * Reads one side's row indicator codewords of a stacked barcode, turns each into a row index and
 * an indicator value, and builds a RowInfo from the collected values. detect must run first
 * because it fills each codeword's rowIndex; if the values pass its checks, it calls
 * removeOutliers to null the codewords that disagree.
 */
package app.scan;

public final class LeftRowDetector extends ControlHolder {
    /**
     * For the right side the row index is shifted by 2 before taking it mod 3, so the field a row
     * carries rotates between sides.
     */
    public final boolean isLeft;

    public LeftRowDetector(RowRange rowRange, boolean isLeft) {
        super(rowRange);
        this.isLeft = isLeft;
    }

    /**
     * Nulls in place every codeword past rowInfo.maxRow or whose indicator disagrees with its
     * row's field; left side, rowIndex 4 gives remainder 1, so indicator 5 survives only when the
     * level is 1 and lower part 2.
     */
    public final void removeOutliers(Codeword[] codewordArr, RowInfo rowInfo) {
        for (int i = 0; i < codewordArr.length; i++) {
            Codeword codeword = codewordArr[i];
            if (codeword != null) {
                int indicatorValue = codeword.value % 30;
                if (codeword.rowIndex > rowInfo.maxRow) {
                    codewordArr[i] = null;
                } else {
                    int rowNumber = !this.isLeft ? codeword.rowIndex + 2 : codeword.rowIndex;
                    int remainder = rowNumber % 3;
                    if (remainder == 0) {
                        if ((indicatorValue * 3) + 1 != rowInfo.rowCountUpperPart) {
                            codewordArr[i] = null;
                        }
                    } else if (remainder == 1) {
                        if (indicatorValue / 3 != rowInfo.errorCorrectionLevel || indicatorValue % 3 != rowInfo.rowCountLowerPart) {
                            codewordArr[i] = null;
                        }
                    } else if (remainder == 2 && indicatorValue + 1 != rowInfo.columnCount) {
                        codewordArr[i] = null;
                    }
                }
            }
        }
    }

    public final RowInfo detect() {
        Codeword[] codewordArr = (Codeword[]) this.secondary;
        ValueCollector valueCollector = new ValueCollector();
        ValueCollector valueCollector2 = new ValueCollector();
        ValueCollector valueCollector3 = new ValueCollector();
        ValueCollector valueCollector4 = new ValueCollector();
        for (Codeword codeword : codewordArr) {
            if (codeword != null) {
                int value = codeword.value;
                // Example: value 95 at row 7 gives rowIndex 7/3 + (95/30)*3 = 2 + 9 = 11 and
                // indicator 5; on the left, remainder 2 adds column count 6, while on the right,
                // 13 % 3 = 1 adds level 1 and lower part 2.
                codeword.rowIndex = (codeword.row / 3) + (value / 30) * 3;
                int indicatorValue = value % 30;
                int rowNumber = !this.isLeft ? codeword.rowIndex + 2 : codeword.rowIndex;
                int remainder = rowNumber % 3;
                if (remainder == 0) {
                    valueCollector2.add((indicatorValue * 3) + 1);
                } else if (remainder == 1) {
                    valueCollector4.add(indicatorValue / 3);
                    valueCollector3.add(indicatorValue % 3);
                } else if (remainder == 2) {
                    valueCollector.add(indicatorValue + 1);
                }
            }
        }
        // Returns null unless every collector got a value, the first column count is positive and
        // the first upper plus lower row count lies between 3 and 90.
        if (valueCollector.values().length == 0 || valueCollector2.values().length == 0 || valueCollector3.values().length == 0 || valueCollector4.values().length == 0 || valueCollector.values()[0] <= 0 || valueCollector2.values()[0] + valueCollector3.values()[0] < 3 || valueCollector2.values()[0] + valueCollector3.values()[0] > 90) {
            return null;
        }
        RowInfo rowInfo = new RowInfo(valueCollector.values()[0], valueCollector2.values()[0], valueCollector3.values()[0], valueCollector4.values()[0]);
        // Pruning changes the array held in secondary, so detect has a side effect on the
        // codewords.
        removeOutliers(codewordArr, rowInfo);
        return rowInfo;
    }

    @Override
    public final String toString() {
        return "IsLeft: " + this.isLeft + "\n" + super.toString();
    }
}
