/*
 * Maps numeric codes to identifier types, with UNKNOWN as -1 and NSID as 3. BY_CODE is filled
 * after the constants exist, so BY_CODE.get(3) yields NSID.
 */
package app.identifier;

import java.util.HashMap;

public enum IdentifierType
{
    UNKNOWN(-1),
    NSID(0x3)
    ;

    public static final HashMap<Integer, IdentifierType> BY_CODE;
    static
    {
        BY_CODE = new HashMap<>(IdentifierType.values().length);
        for (IdentifierType identifierType : IdentifierType.values())
        {
            IdentifierType.BY_CODE.put(identifierType.code, identifierType);
        }
    }

    public final int code;

    IdentifierType(int code)
    {
        this.code = code;
    }
}
