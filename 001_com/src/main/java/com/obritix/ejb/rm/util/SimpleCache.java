package com.obritix.ejb.rm.util;

import com.obritix.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple cache of maps.
 *
 * Map values in the cache are referenced with a key. There is no locking, and the performance is not guaranteed
 * if multiple threads access the same cache at the same time.
 *
 */
public class SimpleCache
{
    private final Map<String, Object> cache = new HashMap<String, Object>();

    /**
     * Returns a map that is referenced by the passed in key.
     * If no map is referenced by the key then create a map and add it to the cache.
     *
     * @param key The key that references the cached Map.
     * @return The Map referenced by the key.
     */
    public <K, V> Map<K, V> getMap(String key)
    {
        checkKey(key);
        // Maps are stored untyped, so asking for the same key with different type arguments is not
        // checked at this point.
        Map<K, V> cachedMap = (Map<K, V>)cache.get(key);
        if (cachedMap != null)
            return cachedMap;

        // A missing key creates an empty map and stores it. Later calls with that key return the
        // same instance.
        cachedMap = new HashMap<K, V>();
        cache.put(key, cachedMap);
        return cachedMap;
    }

    private static void checkKey(String key)
    {
        // Null, empty and whitespace-only keys are all rejected.
        if (StringUtil.isEmptyOrWhiteSpace(key))
            throw new IllegalArgumentException("The key to SimpleCache cannot be null or empty");
    }
}
