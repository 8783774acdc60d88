package com.obritix.common.logging;

import org.apache.log4j.Level;

/**
 * The log priorities (DEBUG, INFO, WARN, ERROR, FATAL) of the program: the log4j levels, which this
 * class inherits, so they can be handed to a {@link Category} as they are.
 */
public class Priority extends Level
{
	private static final long serialVersionUID = 1L;

	protected Priority(int level, String levelStr, int syslogEquivalent)
	{
		// Only subclasses can add priorities; the arguments go to log4j's Level unchanged.
		super(level, levelStr, syslogEquivalent);
	}
}
