/*
 * A row of pattern pairs, with the row it came from and whether it was read in reverse; it
 * compares by content so identical rows can be detected.
 */
package app.barcode.rss;

import java.util.ArrayList;
import java.util.List;

public final class PatternRow {
    public final ArrayList pairs;
    public final int rowIndex;
    public final boolean reversed;

    public PatternRow(int rowIndex, List list, boolean reversed) {
        // The list is copied, so later changes to the caller's list do not alter this row.
        this.pairs = new ArrayList(list);
        this.rowIndex = rowIndex;
        this.reversed = reversed;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof PatternRow)) {
            return false;
        }
        PatternRow patternRow = (PatternRow) obj;
        // rowIndex is left out of equality and hashing, so the same pairs and direction found on
        // different rows count as equal.
        return this.pairs.equals(patternRow.pairs) && this.reversed == patternRow.reversed;
    }

    public final int hashCode() {
        return this.pairs.hashCode() ^ Boolean.valueOf(this.reversed).hashCode();
    }

    public final String toString() {
        return "{ " + this.pairs + " }";
    }
}
