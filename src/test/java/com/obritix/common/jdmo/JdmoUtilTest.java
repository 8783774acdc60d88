/*
 * Checks how JdmoUtil turns Java values into SQL text. Strings are quoted with embedded quotes
 * doubled, null becomes NULL, and IDs, numbers and booleans are written unquoted. Dates become
 * quoted timestamp text, collections become comma-separated lists of literals, and comparisons
 * with null switch to the IS forms.
 */
package com.obritix.common.jdmo;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

import com.obritix.common.datatypes.ID;

public class JdmoUtilTest
{
	@Test
	public void stringLiteralDoublesQuotesSoTheValueCanNotEndIt()
	{
		// Each single quote in the input is doubled, so none of them can close the literal and the
		// whole input stays one string. formatDBString doubles quotes but adds no outer quotes.
		assertEquals("'O''Brien'' OR ''1''=''1'", JdmoUtil.asSqlLiteral("O'Brien' OR '1'='1"));
		assertEquals("O''Brien", JdmoUtil.formatDBString("O'Brien"));
	}

	@Test
	public void nullIDsNumbersAndBooleansAreWrittenUnquoted()
	{
		assertEquals("NULL", JdmoUtil.asSqlLiteral((Object) null));
		assertEquals("42", JdmoUtil.asSqlLiteral(new ID(42)));
		assertEquals("1", JdmoUtil.asSqlLiteral(Boolean.TRUE));
		// Booleans are written as 1 and 0.
		assertEquals("0", JdmoUtil.formatBool(false));
	}

	@Test
	public void dateIsWrittenAsQuotedDatabaseTime()
	{
		Calendar cal = new GregorianCalendar(2024, Calendar.MARCH, 1, 8, 30, 5);
		cal.set(Calendar.MILLISECOND, 250);
		// Milliseconds are written as three digits, and the false flag drops them.
		assertEquals("2024-03-01 08:30:05.250", JdmoUtil.formatDBString(cal.getTime()));
		assertEquals("2024-03-01 08:30:05", JdmoUtil.formatDBString(cal.getTime(), false));
		assertEquals("'2024-03-01 08:30:05.250'", JdmoUtil.asSqlLiteral(cal.getTime()));
	}

	@Test
	public void collectionBecomesListOfLiterals()
	{
		assertEquals("1,2,'x''y'", JdmoUtil.createIDList(Arrays.asList(new ID(1), Integer.valueOf(2), "x'y")));
		// An empty collection gives an empty string.
		assertEquals("", JdmoUtil.createIDList(Arrays.asList()));
	}

	@Test
	public void comparisonWithNullUsesIs()
	{
		// A comparison with null has to use IS or IS NOT, because = NULL is never true in SQL.
		assertEquals(" IS ", JdmoUtil.getEqualityOperator(null, true));
		assertEquals(" IS NOT ", JdmoUtil.getEqualityOperator(null, false));
		assertEquals(" = ", JdmoUtil.getEqualityOperator(new ID(1), true));
		assertEquals(" <> ", JdmoUtil.getEqualityOperator(new ID(1), false));
	}
}
