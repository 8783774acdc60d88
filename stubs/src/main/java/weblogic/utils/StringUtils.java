/*
 * Stand-in for the WebLogic server API (weblogic.utils.StringUtils), which is not served on Maven
 * Central: only the members the program calls.
 */
package weblogic.utils;

public class StringUtils
{
	private StringUtils()
	{
	}

	/**
	 * The strings joined by the separator.
	 */
	public static String join(String[] strings, String separator)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < strings.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(strings[i]);
		}
		return sb.toString();
	}
}
