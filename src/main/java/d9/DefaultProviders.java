/*
 * Fixed one-element provider sets, plus PREFERRED, which is derived at class load from FIRST_SET:
 * it holds the first PreferredZoneProvider found there, or is an empty list if there is none.
 */
package d9;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import net.time4j.tz.r_2;
import p9.PreferredZoneProvider;
import q9.DefaultService;
import q9.DefaultZoneProvider;

public abstract class DefaultProviders {

    public static final Set FIRST_SET = Collections.singleton(new DefaultZoneProvider());
    public static final Set SECOND_SET = Collections.singleton(new DefaultService());
    public static Collection PREFERRED;

    static {
        PreferredZoneProvider provider = null;

        // FIRST_SET is a singleton, so this loop checks only its DefaultZoneProvider instance.
        for (Object element : FIRST_SET) {
            r_2 p = (r_2) element;
            if (p instanceof PreferredZoneProvider) {
                provider = PreferredZoneProvider.class.cast(p);
                break;
            }
        }

        if (provider == null) {
            PREFERRED = Collections.emptyList();
        } else {
            PREFERRED = Collections.singleton(provider);
        }

    }

}
