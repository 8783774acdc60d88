package com.obritix.ejb.core.base;

public interface SupportNavigation {
 /**
	 * Constants representing ascending and descending
	 * order for sorting list
	 */
	public static final int SORT_ASCENDING = 0;
	/**
	 * Sort directions as used by navigation callers.
	 */
	public static final int SORT_DESCENDING = 1;
	
	/**
	 * Constants representing the fetch mode.
	 */
	public static final int FETCH_FIRST = 0;
	public static final int FETCH_NEXT = 1;
	public static final int FETCH_PREVIOUS = 2;
	public static final int FETCH_LAST = 3;
	/**
	 * 
	 * Constant representing the chunk size for
	 * retrieving all records at once
	 */
	public static final int CHUNKSIZE_ALL = -1;
		

}
