package com.obritix.common.logging;

/**
 * A log message about an object (e.g. an employee or a list of entries); it prints as the object
 * followed by the text.
 */
public class LogMessage
{
	private final Object m_subject;
	private final String m_message;

	public LogMessage(Object subject, String message)
	{
		m_subject = subject;
		m_message = message;
	}

	public String toString()
	{
		// A null subject or message prints as "null", e.g. "[null] text".
		return "[" + m_subject + "] " + m_message;
	}
}
