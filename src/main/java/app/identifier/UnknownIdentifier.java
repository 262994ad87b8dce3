/*
 * Identifier that reports the UNKNOWN type over an empty byte array; describe returns the
 * toBuilder result, so toString caches that rendering.
 */
package app.identifier;

import app.database.MainActivityIntents;

public final class UnknownIdentifier extends Identifier
{
    @Override
    public final StringBuilder toBuilder()
    {
        return MainActivityIntents.toStringBuilder(bytes);
    }

    @Override
    public final IdentifierType getType()
    {
        return IdentifierType.UNKNOWN;
    }

    @Override
    public final CharSequence describe()
    {
        return toBuilder();
    }

    protected UnknownIdentifier()
    {
        super(new byte[0]);
    }
}
