package com.obritix.common.logging;

/**
 * The log line layout of the program: the log4j pattern layout (its {@code LINE_SEP} is the line
 * separator that log lines end with).
 */
public class PatternLayout extends org.apache.log4j.PatternLayout
{
	public PatternLayout()
	{
		// Without a pattern log4j's default is used, which prints only the message and a line
		// separator.
		super();
	}

	public PatternLayout(String pattern)
	{
		super(pattern);
	}
}
