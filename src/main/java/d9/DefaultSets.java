/*
 * Constants built at class load: a one-element set holding a SingletonService, and a fixed-size
 * list of two providers.
 */
package d9;

import i9.Provider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.time4j.y_2;
import o9.SingletonService;

public abstract class DefaultSets {

    public static final Set SINGLETON_SET = Collections.singleton(new SingletonService());
    public static final List ENTRY_LIST = Arrays.asList(new Provider[]{new y_2(3), new y_2(2)});

}
