/*
 * An Iterable whose kind picks which constant provider collection, from DefaultSets,
 * DefaultProviders or DefaultRegistry, each new iterator walks.
 */
package d9;

import java.util.Iterator;

public final class RegistryIterable implements Iterable {

    //~ Methoden ----------------------------------------------------------------

    @Override
    public final Iterator iterator() {
        // Kinds 0 to 6 map to fixed collections; any other value, including 7 and negatives, falls
        // to FIRST_SET.
        switch (this.kind) {
            case 0:
                return DefaultSets.ENTRY_LIST.iterator();
            case 1:
                return DefaultProviders.PREFERRED.iterator();
            case 2:
                return DefaultRegistry.CORE_SET.iterator();
            case 3:
                return DefaultSets.SINGLETON_SET.iterator();
            case 4:
                return DefaultRegistry.CORE_ENTRIES.iterator();
            case 5:
                return DefaultRegistry.CORE_LIST.iterator();
            case 6:
                return DefaultProviders.SECOND_SET.iterator();
            default:
                return DefaultProviders.FIRST_SET.iterator();
        }
    }

    //~ Instanzvariablen --------------------------------------------------------

    public int kind;

    //~ Konstruktoren -----------------------------------------------------------

    public RegistryIterable(int kind) {
        super();

        // kind is public and not final, so changing it later changes what later iterator calls
        // return.
        this.kind = kind;

    }

    // values outside 1..7 select kind 0; the second argument is not used
    public RegistryIterable(int kind, int unused) {
        // Example: new RegistryIterable(9, x) becomes kind 0 and iterates ENTRY_LIST, while 7
        // stays 7 and reaches the default branch.
        this(((kind < 1) || (kind > 7)) ? 0 : kind);
    }

}
