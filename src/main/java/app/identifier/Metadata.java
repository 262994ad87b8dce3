/*
 * Mutable holder for an enabled flag and a count, with no behavior.
 */
package app.identifier;

public final class Metadata
{
    public boolean enabled;
    public int count;
}
