package com.obritix.common.jdmo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import com.obritix.common.datatypes.ID;

/**
 * Writes values into SQL text. Strings are quoted with their single quotes doubled, so a value can
 * not end the literal; dates are written as 'yyyy-MM-dd HH:mm:ss.SSS' in the time zone that the
 * JDBC driver also uses for timestamp parameters (the server's).
 */
public class JdmoUtil
{
	private static final String DB_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
	private static final String DB_DATE_FORMAT_SECONDS = "yyyy-MM-dd HH:mm:ss";

	private JdmoUtil()
	{
	}

	/**
	 * The string with each single quote doubled, to stand between single quotes in SQL; null gives
	 * null.
	 */
	public static String formatDBString(String value)
	{
		if (value == null) {
			return null;
		}
		// For example, it's becomes it''s, which SQL reads back as it's inside 'it''s'.
		return value.replace("'", "''");
	}

	/**
	 * The time as the database reads it, without quotes: "2024-03-01 08:30:00.000"; null gives
	 * null.
	 */
	public static String formatDBString(Date date)
	{
		return formatDBString(date, true);
	}

	/**
	 * The time as the database reads it, without quotes, with or without its milliseconds:
	 * "2024-03-01 08:30:00.250" or "2024-03-01 08:30:00"; null gives null.
	 */
	public static String formatDBString(Date date, boolean bWithMillis)
	{
		if (date == null) {
			return null;
		}
		// A new formatter for each call, because SimpleDateFormat is not thread-safe. It formats
		// in the JVM's default time zone.
		return new SimpleDateFormat(bWithMillis ? DB_DATE_FORMAT : DB_DATE_FORMAT_SECONDS).format(date);
	}

	public static String formatDBString(Calendar calendar)
	{
		return calendar == null ? null : formatDBString(calendar.getTime());
	}

	/**
	 * 1 for true, 0 for false.
	 */
	public static String formatBool(boolean value)
	{
		return value ? "1" : "0";
	}

	/**
	 * The value as an SQL literal: NULL for null, numbers and IDs as they are, booleans as 1 or 0,
	 * dates and strings quoted (strings with their quotes doubled), a collection as the list of
	 * its values' literals separated by commas.
	 */
	public static String asSqlLiteral(Object value)
	{
		if (value == null) {
			return "NULL";
		}
		// Checked first, so a list of 1, 2 and "a" gives 1,2,'a' rather than one quoted string.
		if (value instanceof Collection) {
			return createIDList((Collection) value);
		}
		// Must stay before the plain ID case below, which would write a string ID unquoted.
		if (value instanceof ID && !((ID) value).isInt() && !((ID) value).isLong()) {
			// a string ID (a data-entry GUID) is a text literal, as Jdmo binds it
			return "'" + formatDBString(value.toString()) + "'";
		}
		// Int and long IDs and all numbers are written unquoted, by their toString().
		if (value instanceof ID || value instanceof Number) {
			return value.toString();
		}
		if (value instanceof Boolean) {
			return formatBool(((Boolean) value).booleanValue());
		}
		if (value instanceof Date) {
			return "'" + formatDBString((Date) value) + "'";
		}
		if (value instanceof Calendar) {
			return "'" + formatDBString((Calendar) value) + "'";
		}
		// Any other type is quoted through its toString(), with its quotes doubled.
		return "'" + formatDBString(value.toString()) + "'";
	}

	/**
	 * Appends the SQL literal of the value to the buffer.
	 */
	public static void asSqlLiteral(Object value, StringBuffer sb)
	{
		sb.append(asSqlLiteral(value));
	}

	public static void asSqlLiteral(Object value, StringBuilder sb)
	{
		sb.append(asSqlLiteral(value));
	}

	public static String asSqlLiteral(int value)
	{
		return Integer.toString(value);
	}

	public static String asSqlLiteral(long value)
	{
		return Long.toString(value);
	}

	public static String asSqlLiteral(boolean value)
	{
		return formatBool(value);
	}

	/**
	 * The values as SQL literals separated by commas, for "IN (...)"; an empty collection gives "".
	 */
	public static String createIDList(Collection values)
	{
		StringBuilder sb = new StringBuilder();
		for (Iterator it = values.iterator(); it.hasNext();) {
			sb.append(asSqlLiteral(it.next()));
			// The comma goes only between items, so [1, 2, 3] gives 1,2,3 with no trailing comma.
			if (it.hasNext()) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * The comparison of a column with the literal of the value: " = " / " <> ", or for a null value
	 * " IS " / " IS NOT " (comparing with NULL by = is never true).
	 */
	public static String getEqualityOperator(Object value, boolean bEqual)
	{
		if (value == null) {
			return bEqual ? " IS " : " IS NOT ";
		}
		return bEqual ? " = " : " <> ";
	}
}
