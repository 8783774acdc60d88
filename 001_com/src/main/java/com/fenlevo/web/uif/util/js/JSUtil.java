package com.fenlevo.web.uif.util.js;

/**
 * Helpers to write JavaScript from Java: string literals, identifiers made from IDs, and the
 * calls that size page components in the browser.
 */
public class JSUtil
{
	/**
	 * @return the text escaped for the inside of a JavaScript string literal in single or double
	 *         quotes
	 */
	public static String escapeStringLiteral(String text)
	{
		// A null text gives an empty string, so createStringLiteral(null) yields '' and not null.
		if (text == null)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length() + 8);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '<': sb.append("\\u003C"); break;
			case '>': sb.append("\\u003E"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @return the text as a JavaScript string literal in single quotes
	 */
	public static String createStringLiteral(String text)
	{
		return "'" + escapeStringLiteral(text) + "'";
	}

	/**
	 * @return the text as a JSON string (double quotes), or null for null
	 */
	public static String createJSONStringLiteral(String text)
	{
		if (text == null)
		{
			// Unlike escapeStringLiteral, null becomes the unquoted JSON keyword null.
			return "null";
		}
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			// Escaping the slash keeps "</" out of JSON that is embedded in a page.
			case '/': sb.append("\\/"); break;
			default:
				if (c < 0x20)
				{
					sb.append(String.format("\\u%04x", Integer.valueOf(c)));
				}
				else
				{
					sb.append(c);
				}
			}
		}
		return sb.append('"').toString();
	}

	/**
	 * @return the text with its single quotes doubled, so that a {@link java.text.MessageFormat}
	 *         template keeps them
	 */
	public static String escapeSingleQuotesForTemplate(String text)
	{
		return (text == null) ? null : text.replace("'", "''");
	}

	/**
	 * @return the text made usable inside a JavaScript identifier: each character that is not a
	 *         letter, digit or underscore becomes an underscore
	 */
	public static String getJSSuffix(String text)
	{
		if (text == null)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Character.isLetterOrDigit also accepts non-ASCII letters and digits, so those pass
			// through; "a-b.c" becomes "a_b_c".
			sb.append((Character.isLetterOrDigit(c) || c == '_') ? c : '_');
		}
		return sb.toString();
	}

	/**
	 * @return the name of the script file of the path (without folders)
	 */
	public static String extractJavaScriptFileName(String path)
	{
		if (path == null)
		{
			return null;
		}
		// Only '/' separates folders: "js/lib/app.js" gives "app.js", and a path without a slash
		// comes back whole.
		int slash = path.lastIndexOf('/');
		return (slash < 0) ? path : path.substring(slash + 1);
	}

	/**
	 * Appends the call that sizes the page component's element to the pixels given.
	 */
	public static void resizePC(String pcName, int width, int height, StringBuffer sb)
	{
		// The name is quoted as a string literal; width and height are written as plain numbers.
		sb.append("resizePC(").append(createStringLiteral(pcName)).append(", ").append(width).append(", ").append(height)
		  .append(");\n");
	}

	/**
	 * Appends the call that sizes the page component's element to the percentages of its parent.
	 */
	public static void resizePCByPercentage(String pcName, int widthPercent, int heightPercent, StringBuffer sb)
	{
		sb.append("resizePCByPercentage(").append(createStringLiteral(pcName)).append(", ").append(widthPercent).append(", ")
		  .append(heightPercent).append(");\n");
	}
}
