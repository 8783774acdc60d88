package com.obritix.common.util;

/**
 * Fills the placeholders {0}, {1}, ... of a template with the string forms of the arguments.
 * Unlike java.text.MessageFormat all other text, quotes and braces included, stays as it is, so
 * templates of HTML and JavaScript need no escaping. A placeholder without argument stays in the
 * text.
 */
public class BPMessageFormat
{
	private final String m_pattern;
	/**
	 * Only returned by getArgCount; format fills whatever arguments it gets.
	 */
	private final int m_argCount;

	/**
	 * A template that takes the given number of arguments.
	 */
	public BPMessageFormat(String pattern, int argCount)
	{
		m_pattern = pattern;
		m_argCount = argCount;
	}

	public String format(Object[] args)
	{
		return format(m_pattern, args);
	}

	public int getArgCount()
	{
		return m_argCount;
	}

	public static String format(String pattern, Object... args)
	{
		if (pattern == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(pattern.length() + 32);
		int i = 0;
		int len = pattern.length();
		while (i < len) {
			char c = pattern.charAt(i);
			if (c == '{') {
				// The nearest closing brace ends the placeholder: "{{0}" keeps the first brace and
				// fills "{0}".
				int close = pattern.indexOf('}', i + 1);
				if (close > i + 1) {
					String index = pattern.substring(i + 1, close);
					if (isDigits(index)) {
						int n = Integer.parseInt(index);
						// Null args or an index past the arguments leaves the placeholder as text:
						// "{2}" with two arguments stays "{2}".
						if (args != null && n < args.length) {
							// A null argument is written as "null".
							sb.append(String.valueOf(args[n]));
							i = close + 1;
							continue;
						}
					}
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	private static boolean isDigits(String s)
	{
		// At most four digits, so parseInt can not overflow; "{12345}" stays as text.
		if (s.length() == 0 || s.length() > 4) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
