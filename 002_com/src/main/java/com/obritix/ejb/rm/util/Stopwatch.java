/*
 * Measures elapsed time with System.nanoTime. start records the origin and stop freezes the
 * interval into elapsed. While running, elapsedNanoTime and toString read a live value; after
 * stopping they read the frozen value.
 */
package com.obritix.ejb.rm.util;

public class Stopwatch
{
    long startNano;
	long elapsed;
	boolean isRunning;

    private final static long MILLI_TO_NANO = 1000000l;
    private final static long SECOND_TO_NANO = 1000 * MILLI_TO_NANO;

	public Stopwatch()
	{
		reset();
	}

	public void start()
	{
		// Calling start again, whether running or stopped, begins a new interval from now; earlier
		// elapsed time is not added to it.
		startNano = System.nanoTime();
		isRunning = true;
	}

	public void stop()
	{
		// A second stop does nothing, so the first measured interval is kept.
		if ( isRunning )
		{
			elapsed = System.nanoTime() - startNano;
			isRunning = false;
		}
	}

	public void reset()
	{
		startNano = 0;
		elapsed = 0;
		isRunning = false;
	}

	public void restart()
	{
		reset();
		start();
	}

	public boolean hasElapsedTime()
	{
		return elapsedNanoTime() > 0;
	}

	@Override
	public String toString()
	{
        return nanoDurationToString(elapsedNanoTime());
	}

	public long elapsedNanoTime()
	{
		return isRunning ? (System.nanoTime() - startNano) : elapsed;
	}

    static String nanoDurationToString(long durationNanoSeconds)
    {
        // For example, 125,450,000,000 ns gives 450 ms, 5 s and 2 minutes, formatted as
        // "02:05.450"; minutes are not wrapped into hours.
        long milliseconds = (durationNanoSeconds / MILLI_TO_NANO) % 1000;
        long seconds = (durationNanoSeconds / SECOND_TO_NANO) % 60;
        long minutes = (durationNanoSeconds / (60 * SECOND_TO_NANO));

        return String.format("%02d:%02d.%03d", minutes, seconds, milliseconds);
    }

	public static Stopwatch startNew()
	{
		Stopwatch sw = new Stopwatch();
		sw.start();
		return sw;
	}
}
