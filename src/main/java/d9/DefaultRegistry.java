/*
 * Holds the core extension and the service sets and lists as immutable collections built once at
 * class load.
 */
package d9;

import h9.EnglishExtension;
import j9.Extension;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import o9.CoreExtension;
import o9.CoreListService;
import o9.CoreService;

public abstract class DefaultRegistry {

    public static final CoreExtension CORE_ENTRY = new CoreExtension();

    public static final Set CORE_SET = Collections.singleton(CoreService.INSTANCE);
    public static final List CORE_LIST = Collections.singletonList(new CoreListService());
    /**
     * CORE_ENTRY is reused here, so this list and the field share the same instance.
     */
    public static final List CORE_ENTRIES =
            Collections.unmodifiableList(Arrays.asList(new Extension[]{CORE_ENTRY, new EnglishExtension()}));

}
