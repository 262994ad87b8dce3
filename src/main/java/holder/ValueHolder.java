/*
 * An immutable pair of an object and an int tag; readers cast value according to kind.
 */
package holder;

/**
 * Holds one value of the kind given (CameraFragment's kind 11 holds its camera callback).
 */
public final class ValueHolder {
    public final Object value;
    public final int kind;

    public ValueHolder(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }
}
