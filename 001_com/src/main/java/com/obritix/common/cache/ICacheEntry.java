package com.obritix.common.cache;

/**
 * The entry of one key of a {@link Cache}, as a processor sees it.
 */
public interface ICacheEntry
{
	Object getKey();

	Object getItemValue();

	/**
	 * In Cache.invoke's entry, this writes to the cache at once through Cache.put.
	 */
	void setItemValue(Object value);
}
