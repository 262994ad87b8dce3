/*
 * Gson reflection accessor that calls setAccessible(true) on each field, method or constructor
 * passed to makeAccessible.
 */
package reflect;

import com.google.gson.internal.reflect.ReflectionAccessor;

import java.lang.reflect.AccessibleObject;

public final class AccessibleEnabler extends ReflectionAccessor {

    @Override
    public final void makeAccessible(AccessibleObject accessibleObject) {
        accessibleObject.setAccessible(true);
    }

}
