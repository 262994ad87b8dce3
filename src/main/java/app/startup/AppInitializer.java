/*
 * Creates app components at startup. It scans manifest metadata for keys whose value equals the
 * startup marker string and whose class implements Initializer. Each component is created once,
 * after its dependencies, and its result is cached in mInitialized. The set of components being
 * built in the current chain is used to detect dependency cycles.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.StartupException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.view.ViewFinder;

/** @noinspection ALL*/
public final class AppInitializer {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile AppInitializer sInstance;

    public static final Object sLock = new Object();

    public final HashSet mDiscovered;
    public final HashMap mInitialized;
    public final Context mContext;

    public AppInitializer(Context context) {
        // The application context is kept, so the singleton never holds on to an Activity.
        this.mContext = context.getApplicationContext();
        this.mDiscovered = new HashSet();
        this.mInitialized = new HashMap();
    }

    /**
     * Only the context from the first call is used; contexts from later calls are ignored.
     */
    public static AppInitializer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new AppInitializer(context);
                }
            }
        }

        return sInstance;
    }

    public final void discoverAndInitialize(Bundle metadata) {
        String startup = this.mContext.getString(StartupIds.androidx_startup);

        if (metadata != null) {
            try {
                HashSet initializing = new HashSet<>();
                Iterator<String> iterator = metadata.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // A value that is missing or not a string reads as null, so it never matches
                    // the marker.
                    String value = metadata.getString(key, null);
                    if (startup.equals(value)) {
                        // An unknown class name ends the scan with a StartupException. A class
                        // that does not implement Initializer is skipped without error.
                        Class clazz = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(clazz)) {
                            mDiscovered.add(clazz);
                        }
                    }
                }

                // mDiscovered keeps growing across calls. Components that are already initialized
                // return their cached result instead of being created again.
                for (Class component : (HashSet<Class>) mDiscovered) {
                    initializeComponent(component, initializing);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    public final Object initializeComponent(Class component, HashSet initializing) {
        boolean tracing = ViewFinder.isTracingEnabled();
        try {
            if (tracing) {
                Trace.beginSection(component.getSimpleName());
            }
            // Example: A depends on B and B depends on A. A goes into initializing, then B, and
            // then B reaches A, which is still in the set. The IllegalStateException reaches the
            // caller wrapped in StartupException by the enclosing calls.
            if (initializing.contains(component)) {
                String message = String.format("Cannot initialize %s. Cycle detected.", component.getName());
                throw new IllegalStateException(message);
            } else {
                Object result;
                if (!mInitialized.containsKey(component)) {
                    initializing.add(component);

                    try {
                        // Needs a no-argument constructor. Any failure from here through create is
                        // wrapped in StartupException.
                        Initializer instance = (Initializer) component.getDeclaredConstructor().newInstance();
                        List dependencies = instance.dependencies();
                        if (!dependencies.isEmpty()) {
                            Iterator iterator = dependencies.iterator();

                            while (iterator.hasNext()) {
                                Class dependency = (Class) iterator.next();
                                // Dependencies that are already initialized are skipped. The
                                // others are built first, recursively, with the same initializing
                                // set.
                                if (!mInitialized.containsKey(dependency)) {
                                    initializeComponent(dependency, initializing);
                                }
                            }
                        }

                        // create runs only after every dependency has a result. The component
                        // leaves the in-progress set only once it succeeds.
                        result = instance.create(mContext);
                        initializing.remove(component);
                        mInitialized.put(component, result);
                    } catch (Throwable e) {
                        throw new StartupException(e);
                    }
                } else {
                    result = mInitialized.get(component);
                }

                return result;
            }
        } finally {
            Trace.endSection();
        }
    }

}
