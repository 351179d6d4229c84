/*
 * Checks that both caches key their entries on an ordered triple of classes. The same three
 * classes in the same order find the entry, while the same classes in another order miss and
 * return null.
 */
package app.registry;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class LoadPathCacheTest {
    @Test
    public void storesPathsByClassTriple() {
        LoadPathCache cache = new LoadPathCache();
        // A null path is stored as an entry that isEmptyPath recognises; it is not a miss.
        cache.put(String.class, Integer.class, Long.class, null);
        assertTrue(cache.isEmptyPath(cache.get(String.class, Integer.class, Long.class)));
        assertNull(cache.get(String.class, Long.class, Integer.class));

        DecodePathCache decodePaths = new DecodePathCache();
        List<Class<?>> classes = Collections.singletonList(Object.class);
        decodePaths.put(String.class, Integer.class, Long.class, classes);
        assertSame(classes, decodePaths.get(String.class, Integer.class, Long.class));
        assertNull(decodePaths.get(Integer.class, String.class, Long.class));
    }
}
