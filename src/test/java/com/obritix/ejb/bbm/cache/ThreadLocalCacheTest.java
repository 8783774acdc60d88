/*
 * Exercises ThreadLocalForCacheManagerHelper, whose enable call is expected to return true only
 * when it turns the caches on. It also covers CacheUtil, which makes a cache for a class and name
 * only while the caches are on and returns the same instance when asked again. The second test
 * checks that Cache matches keys by their fields.
 */
package com.obritix.ejb.bbm.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obritix.ejb.bbm.cache.threadlocal.ThreadLocalForCacheManagerHelper;

import org.junit.Test;

/**
 * The caches of a thread: enabled by the first caller, disabled only by it.
 */
public class ThreadLocalCacheTest {

    public static class TestCache extends Cache {
        public TestCache(CacheManager cacheMgr) {
            super(cacheMgr);
        }
    }

    /**
     * Names its one field m_value to the superclass; the second test expects two Keys holding
     * equal values to find one entry.
     */
    static class Key extends Cache.CacheKey {
        private final Object m_value;
        Key(Object value) {
            super(new String[] { "m_value" });
            m_value = value;
        }
    }

    @Test
    public void onlyTheFirstSetterDisablesTheCaches() throws Exception {
        // Before any enable on this thread, no cache is made.
        assertNull(CacheUtil.checkIfThreadLocalCacheEnabledAndInstCacheIfNecess(TestCache.class, "T"));
        assertTrue(ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess("outer"));
        try {
            assertFalse(ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess("inner"));
            Cache cache = CacheUtil.checkIfThreadLocalCacheEnabledAndInstCacheIfNecess(TestCache.class, "T");
            assertNotNull(cache);
            assertSame(cache, CacheUtil.checkIfThreadLocalCacheEnabledAndInstCacheIfNecess(TestCache.class, "T"));
            // inner did not turn the caches on, so its disable leaves them on.
            ThreadLocalForCacheManagerHelper.disableThreadLocalCache("inner");
            assertTrue(CacheUtil.isThreadLocalCacheEnabled());
        } finally {
            // In finally, so a failed assertion still turns the caches off for the rest of the
            // thread.
            ThreadLocalForCacheManagerHelper.disableThreadLocalCache("outer");
        }
        assertFalse(CacheUtil.isThreadLocalCacheEnabled());
    }

    @Test
    public void keysWithEqualFieldsFindTheSameEntry() {
        TestCache cache = new TestCache(null);
        cache.put(new Key("a"), "value");
        assertTrue(cache.containsKey(new Key("a")));
        assertFalse(cache.containsKey(new Key("b")));
        assertNotNull(cache.getExactOrSupersetEntry(new Key("a")).getFirst());
    }
}
