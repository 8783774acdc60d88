package com.obritix.ejb.bbm.cache.threadlocal;

import com.obritix.ejb.bbm.cache.CacheManager;

/**
 * Enables the caches of CacheUtil for the current thread. The first caller to enable them owns
 * them: callers further down the same thread find them enabled already, and only the owner,
 * identified by its setter ID, disables them again. A caller does
 *
 *   boolean cacheEnabled = enableThreadLocalCacheIfNecess(setterID);
 *   try { ... } finally { if (cacheEnabled) disableThreadLocalCache(setterID); }
 */
public class ThreadLocalForCacheManagerHelper {

    private static final ThreadLocal<CacheManager> s_cacheManager = new ThreadLocal<CacheManager>();

    private ThreadLocalForCacheManagerHelper() {
    }

    /**
     * Enables the caches for this thread unless they are enabled already.
     *
     * @return true when this call enabled them, so the caller is to disable them
     */
    public static boolean enableThreadLocalCacheIfNecess(String setterID) {
        // Already enabled further up this thread: this caller does not own the caches and must not
        // disable them.
        if (s_cacheManager.get() != null) {
            return false;
        }
        s_cacheManager.set(new CacheManager(setterID));
        return true;
    }

    /**
     * Drops the caches of this thread when the given setter enabled them.
     */
    public static void disableThreadLocalCache(String setterID) {
        CacheManager cacheManager = s_cacheManager.get();
        // A caller that did not enable the caches leaves them in place for the owner.
        if (cacheManager != null && cacheManager.getSetterID().equals(setterID)) {
            cacheManager.clear();
            // remove rather than set(null), so no entry stays behind on a pooled thread.
            s_cacheManager.remove();
        }
    }

    /**
     * Returns the caches of this thread; null when they are not enabled.
     */
    public static CacheManager getCacheManager() {
        return s_cacheManager.get();
    }
}
