/*
 * Base for identifiers that wrap a byte array and an integer kind code; each subclass supplies a
 * builder form, a type and a description. The one-argument constructor fixes the kind to the NSID
 * code, 3. toString calls describe only on first use and returns the cached text afterward.
 */
package app.identifier;

public abstract class Identifier
{
    public abstract StringBuilder toBuilder();
    public abstract IdentifierType getType();
    public abstract CharSequence describe();
    
    public final byte[] bytes;
    public String cachedString;
    public final int kind;
    public String label;
    public final int length;

    public Identifier(int kind, byte[] bytes)
    {
        this.kind = kind;
        this.length = bytes.length;
        this.bytes = bytes;
    }

    public Identifier(byte[] bytes)
    {
        IdentifierType idt;
        idt = IdentifierType.NSID;
        this.kind = idt.code;
        this.length = bytes.length;
        this.bytes = bytes;
    }

    @Override
    public final String toString() {
        if (cachedString == null) {
            cachedString = describe().toString();
        }
        return cachedString;
    }
}
