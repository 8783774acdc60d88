package com.calbeno.common.util;

/**
 * Decides which candidates pass.
 */
public interface IFilter<T>
{
	/**
	 * True when the candidate passes this filter.
	 */
	boolean isAccepted(T candidate);
}
