/*
 * Holds one pair of RSS data characters on either side of a finder pattern and gives it value
 * semantics, so pairs can be compared, used as hash keys and printed for debugging.
 */
package app.barcode.rss;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

import java.util.Objects;

public final class PatternPair {
    public final DataCharacter leftChar;
    public final FinderPattern finder;
    public final DataCharacter rightChar;

    /**
     * The arguments come in the order left, right, finder, which is not the order the fields are
     * declared in.
     */
    public PatternPair(DataCharacter dataCharacter, DataCharacter dataCharacter2, FinderPattern finderPattern) {
        this.leftChar = dataCharacter;
        this.rightChar = dataCharacter2;
        this.finder = finderPattern;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof PatternPair)) {
            return false;
        }
        PatternPair patternPair = (PatternPair) obj;
        return Objects.equals(this.leftChar, patternPair.leftChar) && Objects.equals(this.rightChar, patternPair.rightChar) && Objects.equals(this.finder, patternPair.finder);
    }

    public final int hashCode() {
        // XOR of the three hashes keeps equal pairs hashing equally; a pair with left and right
        // swapped gets the same hash but is not equal.
        return Objects.hashCode(this.leftChar) ^ Objects.hashCode(this.rightChar) ^ Objects.hashCode(this.finder);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("[ ");
        sb.append(this.leftChar);
        sb.append(" , ");
        sb.append(this.rightChar);
        sb.append(" : ");
        FinderPattern finderPattern = this.finder;
        // Only the finder's numeric value is printed, or "null" when the pair has no finder.
        sb.append(finderPattern == null ? "null" : Integer.valueOf(finderPattern.getValue()));
        sb.append(" ]");
        return sb.toString();
    }
}
