package com.obritix.common.cache;

import java.io.Serializable;

/**
 * Work done on the entry of one key while the cache holds that key's lock (see
 * {@link Cache#invoke(Object, AbstractCacheProcessor)}).
 */
public abstract class AbstractCacheProcessor implements Serializable
{
	/**
	 * The processor is serializable, so subclasses must keep their fields serializable or
	 * serializing it fails.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Reads or changes the entry; the result is handed back by invoke.
	 */
	public abstract Object processItem(ICacheEntry entry);
}
