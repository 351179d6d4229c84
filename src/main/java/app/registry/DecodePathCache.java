package app.registry;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.collection.CacheMap;
import app.keys.TripleClassKey;

/**
 * Caches resource class lists per class triple, with the same spare-key reuse as LoadPathCache.
 */
public class DecodePathCache {
    private final AtomicReference<TripleClassKey> keyRef = new AtomicReference<>();
    private final CacheMap<TripleClassKey, List<Class<?>>> cache = new CacheMap<>();

    public List<Class<?>> get(Class<?> dataClass,
                              Class<?> resourceClass, Class<?> transcodeClass) {
        // Atomically claims the spare key so concurrent callers never mutate the same one.
        TripleClassKey key = keyRef.getAndSet(null);
        if (key == null) {
            key = new TripleClassKey(dataClass, resourceClass, transcodeClass);
        } else {
            key.set(dataClass, resourceClass, transcodeClass);
        }

        List<Class<?>> result;
        synchronized (cache) {
            result = cache.get(key);
        }
        // Returned for reuse only after the lookup, since the next caller changes it.
        keyRef.set(key);
        return result;
    }

    public void put(Class<?> dataClass, Class<?> resourceClass,
                    Class<?> transcodeClass, List<Class<?>> decodePaths) {
        synchronized (cache) {
            // A fresh key is stored. A null list is stored as is, and get cannot tell it from a
            // missing entry.
            cache.put(new TripleClassKey(dataClass, resourceClass, transcodeClass), decodePaths);
        }
    }
}
