package com.obritix.ejb.rm.util;

/**
 * Creates new instances of T on demand.
 *
 * @param <T> the type of the objects created
 */
public interface Factory<T> {

	/**
	 * @return a new instance
	 */
	T create();
}
