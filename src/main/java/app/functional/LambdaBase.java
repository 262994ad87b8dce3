/*
 * Serializable base for function objects that records how many arguments they take and renders
 * itself as the text of its first generic interface.
 */
package app.functional;

import java.io.Serializable;

public abstract class LambdaBase implements Serializable {
    private final int arity;

    public LambdaBase(int arity) {
        this.arity = arity;
    }

    public int getArity() {
        return this.arity;
    }

    @Override // java.lang.Object
    public String toString() {
        // A subclass must implement at least one interface, otherwise index 0 throws
        // ArrayIndexOutOfBoundsException.
        String rendered = getClass().getGenericInterfaces()[0].toString();
        // drop the "kotlin.jvm.functions." prefix
        if (rendered.startsWith("kotlin.jvm.functions.")) {
            // 21 is the length of "kotlin.jvm.functions.", so only the remainder stays, e.g.
            // "Function1<...>" from the full name.
            rendered = rendered.substring(21);
        }
        return rendered;
    }
}
