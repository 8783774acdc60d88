package com.obritix.ejb.rm.util.interval;

/**
 *
 * Create an interval. The start and end
 * times must be in milliseconds.
 *
 */
public interface Interval {

	/**
	 * The start time of the interval in milliseconds.
	 * This has to match the time with the end time
	 * such as doing start.getTime() whether the interval
	 * is persisted with a Date or long.
	 * 
	 * @return The interval start.
	 */
	long start();
	
	/**
	 * The end time of the interval in milliseconds.
	 * This has to match the time with the start time 
	 * such as doing end.getTime() whether the interval
	 * is persisted with a Date or long.
	 * 
	 * @return The interval end.
	 */
	long end();
}
