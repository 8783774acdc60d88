package com.obritix.common.logging;

import javax.ejb.SessionContext;

/**
 * The nested diagnostic context of the current thread (who the logged work is done for), handed on
 * to the log4j NDC.
 */
public class NDC
{
	private NDC()
	{
	}

	/**
	 * The text pushed for a caller principal name.
	 */
	public static String getFormattedMessage4Push(String principalName)
	{
		// e.g. "admin" gives "user=admin"; null gives "user=null".
		return "user=" + principalName;
	}

	/**
	 * Returns the innermost context of this thread, or null when there is none.
	 */
	public static String peek()
	{
		// Checked first so an empty stack gives null, whatever log4j's peek returns for it.
		if (org.apache.log4j.NDC.getDepth() == 0) {
			return null;
		}
		return org.apache.log4j.NDC.peek();
	}

	public static String pop()
	{
		return org.apache.log4j.NDC.pop();
	}

	public static void push(String message)
	{
		org.apache.log4j.NDC.push(message);
	}

	/**
	 * Pushes the caller principal of the session context.
	 */
	public static void push(SessionContext context)
	{
		// Each push must be matched by a pop on the same thread, or the entry stays in that
		// thread's context.
		push(getFormattedMessage4Push(context.getCallerPrincipal().getName()));
	}
}
