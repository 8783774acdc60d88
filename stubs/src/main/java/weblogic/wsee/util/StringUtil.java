/*
 * Stand-in for the WebLogic server API (weblogic.wsee.util.StringUtil), which is not served on
 * Maven Central: only the members the program calls.
 */
package weblogic.wsee.util;

public class StringUtil
{
	private StringUtil()
	{
	}

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}
}
