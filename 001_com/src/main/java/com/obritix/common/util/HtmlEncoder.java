package com.obritix.common.util;

/**
 * Escapes text for HTML content and attribute values.
 */
public class HtmlEncoder
{
	private HtmlEncoder()
	{
	}

	/**
	 * The text with &amp;, &lt;, &gt;, " and ' replaced by entities; null gives "".
	 */
	public static String encode(String text)
	{
		if (text == null) {
			// A missing value prints as nothing.
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\'':
					// The numeric form is used because &apos; is not an HTML 4 entity.
					sb.append("&#39;");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}
}
