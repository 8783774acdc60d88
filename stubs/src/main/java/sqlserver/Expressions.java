/*
 * Part of the SQL Server stand-in (see Driver and Dialect): expressions (§1, 2, 3, 4, 8b, 9, 23, 29 of
 * sql-server-forms.md; names in brackets, §8, Dialect has already taken bare).
 * The schema (wfm-schema.sql, after GETDATE) defines what PostgreSQL can take as a function or an
 * operator: DATEADD, DATEDIFF and DATEPART with the date part as text, GETUTCDATE() and DATETIME + days
 * (§2, §3), STR (§4) and ISNULL of two numeric types (§29). The rewrites here do the rest: quote the
 * bare date part, turn SQL Server's LIKE bracket escapes into PostgreSQL's, drop NOLOCK hints and part
 * a number from a keyword glued to it. `!= NULL` (§31) is never true on either, so it stays.
 */
package sqlserver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Expressions
{
	/**
	 * §1: the date part SQL Server takes bare as the first argument of DATEADD, DATEDIFF and DATEPART
	 * (DATEADD(minute, ...) of TimeSeriesDAO, FlexTimeRequestManagerEJB and Jdmo.dateAddMinutes,
	 * DATEDIFF(D, ...) of TOHoursPerDayDAO, DATEPART(yyyy, ...) of DailyBillingUsageDAO, ...); the
	 * schema's functions take it as text.
	 */
	private static final Pattern DATE_PART = Pattern.compile("(?i)\\b(DATEADD|DATEDIFF|DATEPART)(\\s*\\(\\s*)"
		+ "(year|yyyy|yy|month|mm|m|day|dd|d|hour|hh|minute|mi|n|second|ss|s)(\\s*,)");

	/**
	 * §9: the table hint WITH (NOLOCK) (TimeSeriesDAO.getSPIDsToReCalc and
	 * getCombinedQueueDESelectStmtForActualTC); PostgreSQL's readers never wait for writers, so it goes.
	 */
	private static final Pattern NOLOCK = Pattern.compile("(?i)\\s*\\bWITH\\s*\\(\\s*NOLOCK\\s*\\)");

	/**
	 * §23: a number with AND or OR glued to it (QueueDAO.getRootLinkQueueIDs "SP.SID=123AND",
	 * TimeSeriesDAO's day list ">= 0AND"), which SQL Server parts and PostgreSQL refuses. The number
	 * must not end a name or a placeholder.
	 */
	private static final Pattern NUMBER_KEYWORD = Pattern.compile("(?<![\\w.\u0001])(\\d+(?:\\.\\d+)?)(?=(?i:AND|OR)\\b)");

	/**
	 * §8b: the literal after LIKE, where the name filters of the work-rule lists (ShiftDAO,
	 * ShiftPatternDAO, ShiftEventDAO, ProjectRulesDAO, TimeBankDAO, WorkRuleBaseDAO, RotationDAO) put
	 * the text of WorkRulesUtil.getTextToFind and WorkRulesSelectionPopupPM.getTextToFind.
	 */
	private static final Pattern LIKE_LITERAL = Pattern.compile("(?i)\\bLIKE\\s+('\u0001\\d+')");

	/** §8b: SQL Server's LIKE escapes [%], [_] and [[]: one character in brackets, taken as itself. */
	private static final Pattern BRACKET_ESCAPE = Pattern.compile("\\[([%_\\[])\\]");

	private Expressions()
	{
	}

	static String rewrite(Dialect d, String sql)
	{
		String s = quoteDateParts(d, sql);
		s = NOLOCK.matcher(s).replaceAll("");
		s = NUMBER_KEYWORD.matcher(s).replaceAll("$1 ");
		escapeLikePatterns(d, s);
		return s;
	}

	/** DATEADD(minute, ...) becomes DATEADD('minute', ...). */
	private static String quoteDateParts(Dialect d, String sql)
	{
		Matcher m = DATE_PART.matcher(sql);
		StringBuilder sb = new StringBuilder(sql.length() + 16);
		while (m.find()) {
			String part = d.placeholder("'" + m.group(3) + "'");
			m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + m.group(2) + part + m.group(4)));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * A LIKE pattern holding SQL Server's bracket escapes gets PostgreSQL's backslash escapes instead
	 * ('%a[_]b%' becomes '%a\_b%'); a backslash of its own, a plain character in SQL Server's pattern,
	 * is doubled. Patterns without bracket escapes stay as they are.
	 */
	private static void escapeLikePatterns(Dialect d, String sql)
	{
		Matcher m = LIKE_LITERAL.matcher(sql);
		while (m.find()) {
			String literal = d.literal(m.group(1));
			if (BRACKET_ESCAPE.matcher(literal).find()) {
				String escaped = BRACKET_ESCAPE.matcher(literal.replace("\\", "\\\\")).replaceAll("\\\\$1");
				d.literal(m.group(1), escaped);
			}
		}
	}
}
