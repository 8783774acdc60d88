package com.obritix.ejb.bbm.cache;

import com.obritix.ejb.bbm.cache.threadlocal.ThreadLocalForCacheManagerHelper;

import java.lang.reflect.InvocationTargetException;

/**
 * Base of the static access to the caches of the current thread.
 */
public class CacheUtil {

    protected CacheUtil() {
    }

    /**
     * Whether the caches are enabled for the current thread.
     */
    public static boolean isThreadLocalCacheEnabled() {
        return ThreadLocalForCacheManagerHelper.getCacheManager() != null;
    }

    /**
     * Returns the cache of the given class registered under the name in the caches of this
     * thread, made through its constructor taking the CacheManager when there is none yet; null
     * when the caches are not enabled for this thread.
     */
    protected static Cache checkIfThreadLocalCacheEnabledAndInstCacheIfNecess(Class<? extends Cache> cacheClass, String strName)
            throws IllegalArgumentException, SecurityException, InstantiationException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {
        CacheManager cacheManager = ThreadLocalForCacheManagerHelper.getCacheManager();
        // No locking: the CacheManager comes from a ThreadLocal, so only this thread reaches it.
        if (cacheManager == null) {
            return null;
        }
        Cache cache = cacheManager.getCache(strName);
        if (cache == null) {
            // getConstructor finds only a public constructor taking exactly a CacheManager; a
            // cache class without one fails here with NoSuchMethodException.
            cache = cacheClass.getConstructor(CacheManager.class).newInstance(cacheManager);
            cacheManager.putCache(strName, cache);
        }
        return cache;
    }
}
