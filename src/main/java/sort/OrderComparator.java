/*
 * Compares either decoded barcode results or finder patterns, choosing the branch by the mode
 * field that its constructors set.
 */
package sort;

import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.qrcode.detector.FinderPattern;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

// Mode 0 orders Results by structured-append sequence, other modes order FinderPatterns by module size.
public final class OrderComparator implements Serializable, Comparator {

    public int mode;
    public OrderComparator(int mode) {
        this.mode = mode;
    }

    /**
     * Any argument, including null, gives mode 1.
     */
    public OrderComparator(Object unused) {
        this(1);
    }

    /**
     * No argument gives mode 0.
     */
    public OrderComparator() {
        this(0);
    }

    @Override
    public final int compare(Object firstObj, Object secondObj) {
        switch (mode) {
            case 0: {
                Result o1 = (Result) firstObj;
                Result o2 = (Result) secondObj;
                // A Result without a sequence in its metadata yields null here, and unboxing that
                // null in Integer.compare throws NullPointerException.
                Integer seq1 = (Integer) o1.getResultMetadata().get(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE);
                Integer seq2 = (Integer) o2.getResultMetadata().get(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE);
                return Integer.compare(seq1, seq2);
            }
            default: {
                FinderPattern center1 = (FinderPattern) firstObj;
                FinderPattern center2 = (FinderPattern) secondObj;
                // Largest estimated module size first
                double value = center2.getEstimatedModuleSize() - center1.getEstimatedModuleSize();
                // Sizes 3.0 and 5.0 give 5.0 - 3.0 = 2.0, so compare returns 1 and the 5.0 pattern
                // sorts first.
                return value < 0.0 ? -1 : value > 0.0 ? 1 : 0;
            }
        }
    }
}
