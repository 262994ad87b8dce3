/*
 * Represents a polynomial whose coefficients are elements of a GenericGF finite field, with the
 * arithmetic Reed-Solomon coding needs: addition, scaling, multiplication, shifting by a monomial
 * and evaluation. Coefficients are stored from the highest degree down, so index 0 holds the
 * leading term and getCoefficient counts from the end. The constructor strips leading zeros, and
 * isZero and the operations rely on that form. No operation modifies an instance; each returns a
 * new polynomial, this one, the other operand or the field's zero.
 */
package reedsolomon;

import com.google.zxing.common.reedsolomon.GenericGF;

public final class GenericGFPoly {
    public final GenericGF field;
    public final int[] coefficients;

    /**
     * Throws on an empty array. An array of length 1, or one whose first entry is non-zero, is
     * kept as given. Otherwise leading zeros are dropped, so {0, 0, 3, 5} becomes {3, 5}, and an
     * array of all zeros becomes {0}.
     */
    public GenericGFPoly(GenericGF field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int length = coefficients.length;
        if (length <= 1 || coefficients[0] != 0) {
            this.coefficients = coefficients;
            return;
        }
        // Strip leading zero coefficients
        int firstNonZero = 1;
        while (firstNonZero < length && coefficients[firstNonZero] == 0) {
            firstNonZero++;
        }
        if (firstNonZero == length) {
            this.coefficients = new int[]{0};
            return;
        }
        int[] trimmed = new int[length - firstNonZero];
        this.coefficients = trimmed;
        System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.length);
    }

    /**
     * The same field operation serves for both sum and difference. The shorter array is aligned
     * with the low-order end of the longer one: lengths 4 and 2 give lengthDiff 2, so sum[0] and
     * sum[1] are copied, sum[2] = s[0] + l[2] and sum[3] = s[1] + l[3]. The result passes through
     * the constructor, which drops leading terms that cancelled.
     */
    public final GenericGFPoly add(GenericGFPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] smaller = this.coefficients;
        int[] larger = other.coefficients;
        if (smaller.length > larger.length) {
            int[] temp = smaller;
            smaller = larger;
            larger = temp;
        }
        int[] sum = new int[larger.length];
        int lengthDiff = larger.length - smaller.length;
        System.arraycopy(larger, 0, sum, 0, lengthDiff);
        for (int i = lengthDiff; i < larger.length; i++) {
            sum[i] = GenericGF.addOrSubtract(smaller[i - lengthDiff], larger[i]);
        }
        return new GenericGFPoly(this.field, sum);
    }

    /**
     * At zero the result is the constant term. At one it is the field sum of all coefficients,
     * since every power of 1 is 1. Other points use Horner's rule, so {c2, c1, c0} gives (c2*p +
     * c1)*p + c0 with field multiplication and addition.
     */
    public final int evaluateAt(int point) {
        if (point == 0) {
            return getCoefficient(0);
        }
        if (point == 1) {
            int length = this.coefficients.length;
            int result = 0;
            for (int i = 0; i < length; i++) {
                result = GenericGF.addOrSubtract(result, this.coefficients[i]);
            }
            return result;
        }
        int[] coefficients = this.coefficients;
        int result = coefficients[0];
        int length = coefficients.length;
        for (int i = 1; i < length; i++) {
            result = GenericGF.addOrSubtract(this.field.multiply(point, result), this.coefficients[i]);
        }
        return result;
    }

    /**
     * Degree 0 is the last array entry; a degree above the polynomial's own indexes outside the
     * array and throws.
     */
    public final int getCoefficient(int degree) {
        int[] coefficients = this.coefficients;
        return coefficients[(coefficients.length - 1) - degree];
    }

    /**
     * Checking the leading coefficient is enough because the constructor leaves a leading zero
     * only in the zero polynomial {0}.
     */
    public final boolean isZero() {
        return this.coefficients[0] == 0;
    }

    public final GenericGFPoly scale(int scalar) {
        if (scalar == 0) {
            return this.field.getZero();
        }
        if (scalar == 1) {
            return this;
        }
        int length = this.coefficients.length;
        int[] product = new int[length];
        for (int i = 0; i < length; i++) {
            product[i] = this.field.multiply(this.coefficients[i], scalar);
        }
        return new GenericGFPoly(this.field, product);
    }

    /**
     * Each pair of terms i, j adds into slot i + j. A degree 2 polynomial times a degree 1
     * polynomial (3 and 2 coefficients) fills 4 slots, which is degree 3.
     */
    public final GenericGFPoly multiply(GenericGFPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero() || other.isZero()) {
            return this.field.getZero();
        }
        int[] coefficients = this.coefficients;
        int length = coefficients.length;
        int[] otherCoefficients = other.coefficients;
        int otherLength = otherCoefficients.length;
        int[] product = new int[(length + otherLength) - 1];
        for (int i = 0; i < length; i++) {
            int coefficient = coefficients[i];
            for (int j = 0; j < otherLength; j++) {
                product[i + j] = GenericGF.addOrSubtract(product[i + j], this.field.multiply(coefficient, otherCoefficients[j]));
            }
        }
        return new GenericGFPoly(this.field, product);
    }

    /**
     * Multiplies by coefficient * x^degree. The scaled coefficients fill the front and degree
     * trailing zeros shift every term up, so {a, b} with degree 2 gives {a*c, b*c, 0, 0}.
     */
    public final GenericGFPoly multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return this.field.getZero();
        }
        int length = this.coefficients.length;
        int[] product = new int[degree + length];
        for (int i = 0; i < length; i++) {
            product[i] = this.field.multiply(this.coefficients[i], coefficient);
        }
        return new GenericGFPoly(this.field, product);
    }

    @Override
    public final String toString() {
        if (isZero()) {
            return "0";
        }
        // Terms are written from the highest degree down, skipping zeros, with each coefficient
        // shown as a^log. A coefficient of 1 is omitted except on the constant term, so {1, 0, c}
        // with log(c) = 3 prints as x^2 + a^3.
        StringBuilder sb = new StringBuilder((this.coefficients.length - 1) * 8);
        for (int length = this.coefficients.length - 1; length >= 0; length--) {
            int coefficient = getCoefficient(length);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    if (length == this.coefficients.length - 1) {
                        sb.append("-");
                    } else {
                        sb.append(" - ");
                    }
                    coefficient = -coefficient;
                } else if (sb.length() > 0) {
                    sb.append(" + ");
                }
                if (length == 0 || coefficient != 1) {
                    int log = this.field.log(coefficient);
                    if (log == 0) {
                        sb.append('1');
                    } else if (log == 1) {
                        sb.append('a');
                    } else {
                        sb.append("a^");
                        sb.append(log);
                    }
                }
                if (length != 0) {
                    if (length == 1) {
                        sb.append('x');
                    } else {
                        sb.append("x^");
                        sb.append(length);
                    }
                }
            }
        }
        return sb.toString();
    }
}
