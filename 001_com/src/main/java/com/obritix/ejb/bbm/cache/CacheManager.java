package com.obritix.ejb.bbm.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * The caches of one thread, by name, and the ID of the caller that enabled them (see
 * ThreadLocalForCacheManagerHelper).
 */
public class CacheManager {

    private final String m_setterID;

    private final Map<String, Cache> m_caches = new HashMap<String, Cache>();

    public CacheManager(String setterID) {
        m_setterID = setterID;
    }

    /**
     * The ID of the caller that enabled the caches; only it disables them.
     */
    public String getSetterID() {
        return m_setterID;
    }

    public Cache getCache(String strName) {
        return m_caches.get(strName);
    }

    public void putCache(String strName, Cache cache) {
        m_caches.put(strName, cache);
    }

    /**
     * Empties and drops every cache.
     */
    public void clear() {
        // Each cache is emptied before the map drops it, so a cache still referenced elsewhere
        // holds no entries of this thread afterwards.
        for (Cache cache : m_caches.values()) {
            cache.clear();
        }
        m_caches.clear();
    }
}
