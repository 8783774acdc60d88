package com.obritix.ejb.rm.util;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * A map that keeps nothing: it is always empty and puts are dropped. Handed out where a cache is
 * not enabled, so callers can use it as usual without data being kept.
 */
public final class NoOperationMap<K, V> extends AbstractMap<K, V> {

	/**
	 * One shared instance serves every key and value type, because it never holds a K or a V.
	 */
	@SuppressWarnings("rawtypes")
	private static final NoOperationMap INSTANCE = new NoOperationMap();

	private NoOperationMap() {
	}

	@SuppressWarnings("unchecked")
	public static <K, V> Map<K, V> getNoOperationMap() {
		return INSTANCE;
	}

	/**
	 * Drops the entry.
	 *
	 * @return null, as no value was kept for the key
	 */
	@Override
	public V put(K key, V value) {
		return null;
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		// With an empty entry set, the size, get and containsKey of AbstractMap all see nothing.
		return Collections.emptySet();
	}
}
