/*
 * Runs the startup components named in a meta-data bundle. A single shared instance collects each
 * class whose meta-data value equals the startup tag string, then creates each one, first creating
 * the classes it lists as dependencies. Each result is cached by class in initializedComponents,
 * so a component reached both directly and as a dependency is created once. A set of classes still
 * in progress, shared through one discovery pass, detects cycles. Class lookup and creation
 * failures surface as StartupException.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import com.aio.video_downloader.R;
import com.bumptech.glide.f_2;

import androidx.startup.Initializer;
import androidx.startup.StartupException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class AppInitializer {
    /**
     * Guards the first creation of instance in getInstance; volatile on instance lets later
     * callers skip the lock once it is set.
     */
    public static final Object lock = new Object();
    public static volatile AppInitializer instance;

    /**
     * Maps each component class to the value its create returned; filled only after a create
     * succeeds.
     */
    public final HashMap initializedComponents;
    public final Context appContext;
    /**
     * Grows across discoverComponents calls and is never cleared here, so a later call walks
     * earlier classes again, which then come from the cache.
     */
    public final HashSet discoveredClasses;

    public AppInitializer(Context context) {
        this.appContext = context.getApplicationContext();
        this.discoveredClasses = new HashSet<>();
        this.initializedComponents = new HashMap<>();
    }

    /**
     * Only the first caller's context is used, and only its application context is kept; contexts
     * passed later are ignored.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    // Collects the meta-data entries tagged as startup components and initializes each of them.
    public final void discoverComponents(Bundle metadata) {
        String startupTag = appContext.getString(R.string.androidx_startup);
        // A missing bundle means nothing to discover; the tag string is still read first.
        if (metadata == null) {
            return;
        }

        try {
            // Shared by every initializeComponent call of this pass, so the recursion below sees
            // which classes are still being built.
            HashSet initializingComponents = new HashSet<>();
            Set<String> keys = metadata.keySet();
            for (String key : keys) {
                // Only keys whose string value equals the startup tag are loaded as class names.
                // Classes that are not an Initializer are skipped silently.
                if (startupTag.equals(metadata.getString(key, null))) {
                    // An unknown class name ends the whole pass with a StartupException, before
                    // any component is created.
                    Class<?> clazz = Class.forName(key);
                    if (Initializer.class.isAssignableFrom(clazz)) {
                        Class<? extends Initializer> componentClass = (Class<? extends Initializer>) clazz;
                        discoveredClasses.add(componentClass);
                    }
                }
            }
            for (Class clz : (HashSet<Class>) discoveredClasses) {
                initializeComponent(clz, initializingComponents);
            }
        } catch (ClassNotFoundException ex) {
            throw new StartupException(ex);
        }
    }

    /**
     * Returns the cached result when the class was built before; otherwise creates an instance,
     * builds each dependency not yet in the map by recursing, then calls create and caches the
     * result.
     */
    public final Object initializeComponent(Class clz, HashSet initializingComponents) {
        HashMap map = initializedComponents;
        if (f_2.q()) {
            Trace.beginSection(f_2.N(clz.getSimpleName()));
        }
        try {
            // A class still in the set is an ancestor in the current chain: if A depends on B and
            // B on A, A is added, then B, then A is met again and rejected here. Raised inside a
            // dependency call, this reaches the caller wrapped in StartupException by the catch
            // below.
            if (initializingComponents.contains(clz)) {
                throw new IllegalStateException("Cannot initialize " + clz.getName() + ". Cycle detected.");
            }
            Object componentResult;
            if (!map.containsKey(clz)) {
                initializingComponents.add(clz);
                try {
                    // Needs a no-argument constructor; a missing or inaccessible one fails here
                    // and becomes a StartupException.
                    Object instance = clz.getDeclaredConstructor().newInstance();
                    Initializer component = (Initializer) instance;
                    List dependencies = component.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator dependencyIterator = dependencies.iterator();
                        while (dependencyIterator.hasNext()) {
                            Class dep = (Class) dependencyIterator.next();
                            if (!map.containsKey(dep)) {
                                initializeComponent(dep, initializingComponents);
                            }
                        }
                    }
                    // Runs only after every listed dependency has a cached result, so create can
                    // rely on them.
                    componentResult = component.create(appContext);
                    // Leaves the in-progress set only on success; on failure the exception
                    // propagates and the pass ends.
                    initializingComponents.remove(clz);
                    map.put(clz, componentResult);
                } catch (Throwable ex) {
                    throw new StartupException(ex);
                }
            } else {
                componentResult = map.get(clz);
            }
            return componentResult;
        } finally {
            Trace.endSection();
        }
    }
}
