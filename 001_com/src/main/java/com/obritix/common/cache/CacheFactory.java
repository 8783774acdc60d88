package com.obritix.common.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the caches of this server by name: the same name gives the same cache.
 */
public class CacheFactory
{
	private static final Map<String, Cache> sm_caches = new HashMap<String, Cache>();

	private CacheFactory()
	{
	}

	/**
	 * The cache of the name, made on first use. The class loader of the caller's classes is
	 * accepted for the values it stores; this cache keeps the objects themselves.
	 */
	public static Cache getCache(String name, ClassLoader loader)
	{
		// One lock over the whole map, so concurrent first calls for a name make one cache. The
		// loader is not used.
		synchronized (sm_caches) {
			Cache cache = sm_caches.get(name);
			if (cache == null) {
				cache = new Cache(name);
				sm_caches.put(name, cache);
			}
			return cache;
		}
	}
}
