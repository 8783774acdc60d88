package com.obritix.ejb.rm.util;

public class Stopwatch
{
	/* Attributes */
	private final static long MILLI_TO_NANO = 1000000L;
	/**
	 * This gives 10^9 nanoseconds per second.
	 */
	private final static long SECOND_TO_NANO = MILLI_TO_NANO * 1000;

	long start;
	long elapsed;
	boolean isRunning;

	/**
	 * Public constructor a new stopwatch.
	 */
	public Stopwatch()
	{
		reset();
	}

	/**
	 * Starts this stopwatch.
	 */
	public void start()
	{
		start = System.nanoTime();
		isRunning = true;
	}

	/**
	 * Stops this stopwatch if it was running.
	 */
	public void stop()
	{
		if (isRunning)
		{
			// Calling stop on a watch that is not running keeps the previously recorded elapsed
			// value.
			elapsed = System.nanoTime() - start;
			isRunning = false;
		}
	}

	/**
	 * Resets this stopwatch to 00:00.000 mm:ss.xxx state, and does not start it.
	 */
	public void reset()
	{
		start = 0;
		elapsed = 0;
		isRunning = false;
	}

	/**
	 * Resets this stopwatch to 00:00.000 mm:ss.xxx state, and starts it.
	 */
	public void restart()
	{
		reset();
		// start() overwrites the start time but does not add to the elapsed time, so there is no
		// cumulative timing across stops.
		start();
	}

	/**
	 * Returns true if Elapsed time is greater than zero.
	 *
	 * @return True if Elapsed time is greater than zero.
	 */
	public boolean hasElapsedTime()
	{
		return elapsedNanoTime() > 0;
	}

	/**
	 * Returns the elapsed time in 00:00.000 mm:ss.xxx format.
	 *
	 * @return Elapsed time in 00:00.000 mm:ss.xxx format.
	 */
	@Override
	public String toString()
	{
		return nanoDurationToString(elapsedNanoTime());
	}

	/**
	 * Returns the elapsed nanotime in long format.
	 *
	 * @return Elapsed nanotime in long format.
	 */
	public long elapsedNanoTime()
	{
		if (isRunning)
			return System.nanoTime() - start;
		else
			return elapsed;
	}

	/**
	 * Converts a long format nanotime duration to human friendly format in mm:ss.xxx format.
	 *
	 * @param durationNanoSeconds Duration of nanoseconds time to convert to friendly format.
	 * @return 00:00.000 mm:ss.xxx formatted time string.
	 */
	static String nanoDurationToString(long durationNanoSeconds)
	{
		long milliseconds,
			 seconds,
			 minutes;

		milliseconds = (durationNanoSeconds / MILLI_TO_NANO) % 1000;
		seconds = (durationNanoSeconds / SECOND_TO_NANO) % 60;
		// Minutes are not wrapped, so hours show up as large minute counts. For example,
		// 3,723,456,000,000 ns gives "62:03.456".
		minutes = durationNanoSeconds / (60 * SECOND_TO_NANO);

		return String.format("%02d:%02d.%03d", minutes, seconds, milliseconds);
	}

	/**
	 * Factory method to start and return a new stopwatch.
	 *
	 * @return Started stopwatch.
	 */
	public static Stopwatch startNew()
	{
		Stopwatch sw = new Stopwatch();
		sw.start();
		return sw;
	}
}
