/*
 * NSID identifier over an empty byte array, so its kind is 3. The static block builds one unused
 * instance when the class loads. describe prefixes the bytes, decoded with the platform charset,
 * with "NSID: ", while toBuilder delegates to MainActivityIntents.
 */
package app.identifier;

import app.database.MainActivityIntents;

public final class NsidIdentifier extends Identifier
{
    static
    {
        // instantiated once when the class is loaded
        new NsidIdentifier();
    }

    public NsidIdentifier()
    {
        super(new byte[0]);
    }

    @Override
    public final StringBuilder toBuilder()
    {
        return MainActivityIntents.toStringBuilder(bytes);
    }

    @Override
    public final IdentifierType getType()
    {
        return IdentifierType.NSID;
    }
    
	@Override
	public final CharSequence describe() {
		return androidx.activity.StringOutlines.y(IdentifierType.NSID + ": ").append(new String(bytes)).toString();
	}
}
