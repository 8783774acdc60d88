package com.obritix.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import com.obritix.common.datatypes.ID;

/**
 * String helpers: empty tests, joining values into a delimited string and parsing them back
 * (IDs, ints, strings). When parsing, each character of the delimiter string is a delimiter and
 * empty items are skipped; items are trimmed.
 */
public class StringUtil
{
	/**
	 * The delimiter of the one-argument forms.
	 */
	public static final String DEFAULT_DELIMITER = ",";

	/**
	 * What an empty cell shows in HTML.
	 */
	public static final String NBSP = "&nbsp;";

	private StringUtil()
	{
	}

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String str)
	{
		// A null string is tested before length(), so null never throws here.
		return str == null || str.length() == 0;
	}

	/**
	 * True for null, "" or only white space.
	 */
	public static boolean isEmptyOrWhiteSpace(String str)
	{
		// trim() drops every character up to U+0020, so control characters also count as white
		// space here.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * True when both are null or both are equal.
	 */
	public static boolean isEqual(String a, String b)
	{
		// Null only equals null; when a is set, a.equals(b) decides and a null b gives false.
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Null for "" (and null), else the string.
	 */
	public static String convertEmptyStringToNull(String str)
	{
		return isEmpty(str) ? null : str;
	}

	/**
	 * "&amp;nbsp;" for null or blank, so an HTML cell keeps its height; else the string.
	 */
	public static String convertEmptyStringToNBSP(String str)
	{
		return isEmptyOrWhiteSpace(str) ? NBSP : str;
	}

	/**
	 * Replaces every occurrence of the text; null stays null.
	 */
	public static String replace(String str, String oldText, String newText)
	{
		// An empty oldText returns the string unchanged; String.replace with an empty target would
		// put newText between every character. With a non-empty oldText, newText must not be null.
		if (str == null || isEmpty(oldText)) {
			return str;
		}
		return str.replace(oldText, newText);
	}

	/**
	 * True when the string holds one of the characters.
	 */
	public static boolean containsInvalidChars(String str, String invalidChars)
	{
		// A null string or null character list means nothing invalid is found.
		if (str == null || invalidChars == null) {
			return false;
		}
		for (int i = 0; i < invalidChars.length(); i++) {
			if (str.indexOf(invalidChars.charAt(i)) >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The string with its first character in upper case.
	 */
	public static String upperFirstChar(String str)
	{
		if (isEmpty(str)) {
			return str;
		}
		// Only the first UTF-16 unit is changed; e.g. "abc" gives "Abc" and the rest keeps its
		// case.
		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}

	/**
	 * The string with the first character of each word (after white space) in upper case.
	 */
	public static String upperFirstCharOfEachWord(String str)
	{
		if (isEmpty(str)) {
			return str;
		}
		StringBuilder sb = new StringBuilder(str.length());
		// Starts true so that the first character is upper-cased as well.
		boolean wordStart = true;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			sb.append(wordStart ? Character.toUpperCase(c) : c);
			// Only the character after white space is upper-cased; in a run of spaces upper-casing
			// a space changes nothing, so "a  b" gives "A  B".
			wordStart = Character.isWhitespace(c);
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- joining

	/**
	 * The values' strings joined by the delimiter; an empty collection gives "".
	 */
	public static String join(Collection<?> values, String delimiter)
	{
		StringBuilder sb = new StringBuilder();
		// The delimiter goes only between items, so [1, 2, 3] with "," gives "1,2,3"; a null item
		// is appended as "null".
		for (Iterator<?> it = values.iterator(); it.hasNext();) {
			sb.append(it.next());
			if (it.hasNext()) {
				sb.append(delimiter);
			}
		}
		return sb.toString();
	}

	public static String join(Object[] values, String delimiter)
	{
		return join(Arrays.asList(values), delimiter);
	}

	public static String createDelimitedString(Collection<?> values, String delimiter)
	{
		return join(values, delimiter);
	}

	public static String createDelimitedString(Object[] values, String delimiter)
	{
		return join(values, delimiter);
	}

	/**
	 * The values joined by commas.
	 */
	public static String createDelimitedString(Collection<?> values)
	{
		return join(values, DEFAULT_DELIMITER);
	}

	public static String createDelimitedString(Object[] values)
	{
		return join(values, DEFAULT_DELIMITER);
	}

	/**
	 * The strings of the IDs.
	 */
	public static String[] createStringArrayFromIDs(Collection<?> ids)
	{
		// The array is sized before the loop, so the collection must not change while it is
		// copied; a null ID gives "null".
		String[] result = new String[ids.size()];
		int i = 0;
		for (Object id : ids) {
			result[i++] = String.valueOf(id);
		}
		return result;
	}

	public static String[] createStringArrayFromIDs(ID[] ids)
	{
		return createStringArrayFromIDs(Arrays.asList(ids));
	}

	// ---------------------------------------------------------------- parsing

	/**
	 * The items of the string; null gives an empty array.
	 */
	public static String[] parseStringToArray(String str, String delimiters)
	{
		List<String> items = parseStringToCollection(str, delimiters);
		return items.toArray(new String[items.size()]);
	}

	/**
	 * The items of the string, in order; null gives an empty list.
	 */
	public static List<String> parseStringToCollection(String str, String delimiters)
	{
		return parseStringToCollection(str, delimiters, true);
	}

	/**
	 * The items of the string, in order; null gives an empty list. With trim each item loses its
	 * surrounding blanks and blank items are dropped; without, the items stand as written.
	 */
	public static List<String> parseStringToCollection(String str, String delimiters, boolean trim)
	{
		List<String> items = new ArrayList<String>();
		if (str == null) {
			return items;
		}
		// Each character of delimiters is its own delimiter, and a run of delimiters gives no
		// empty token; e.g. ",,a, ,b" with "," and trim gives [a, b].
		StringTokenizer st = new StringTokenizer(str, delimiters);
		while (st.hasMoreTokens()) {
			String item = st.nextToken();
			if (trim) {
				item = item.trim();
			}
			// Only empty items are dropped; without trim a blank item such as " " is kept.
			if (item.length() > 0) {
				items.add(item);
			}
		}
		return items;
	}

	public static List<String> parseStringToCollection(String str)
	{
		return parseStringToCollection(str, DEFAULT_DELIMITER);
	}

	/**
	 * The IDs of the string, e.g. "3,17,22".
	 */
	public static ID[] parseIDString(String str, String delimiters)
	{
		List<ID> ids = parseIDStringToCollection(str, delimiters);
		return ids.toArray(new ID[ids.size()]);
	}

	public static ID[] parseIDString(String str)
	{
		return parseIDString(str, DEFAULT_DELIMITER);
	}

	public static List<ID> parseIDStringToCollection(String str, String delimiters)
	{
		List<ID> ids = new ArrayList<ID>();
		for (String item : parseStringToCollection(str, delimiters)) {
			ids.add(ID.fromString(item));
		}
		return ids;
	}

	public static List<ID> parseIDStringToCollection(String str)
	{
		return parseIDStringToCollection(str, DEFAULT_DELIMITER);
	}

	/**
	 * The ints of the string, e.g. "3,17,22".
	 */
	public static int[] parseIntString(String str, String delimiters)
	{
		List<String> items = parseStringToCollection(str, delimiters);
		int[] result = new int[items.size()];
		for (int i = 0; i < result.length; i++) {
			// Items are already trimmed; one that is not an int, or lies outside the int range,
			// throws NumberFormatException, e.g. "3a".
			result[i] = Integer.parseInt(items.get(i));
		}
		return result;
	}
}
