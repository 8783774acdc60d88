/*
 * Part of the SQL Server stand-in (see Driver and Dialect): statements that change rows (§9b, 14, 15, 16, 17, 18, 28)
 * and procedure calls (§24).
 * Each rule matches the SQL Server shape of its form only, so SQL that PostgreSQL already takes
 * (DELETE FROM X WHERE, UPDATE X SET .. FROM other WHERE, MERGE INTO ...) passes untouched.
 * Bound parameters ("?") keep their order in every rewrite.
 */
package sqlserver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Statements
{
	private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;

	/** §15: DELETE <table> WHERE, without FROM (34 methods, e.g. TimeOffIntervalPaidSegmentDAO, TOHoursPerDayDAO, QueueSkillDAO). */
	private static final Pattern DELETE_WITHOUT_FROM = Pattern.compile("\\bDELETE(\\s+)(?!FROM\\b)(\\w+(?:\\.\\w+)?\\s+WHERE\\b)", FLAGS);

	/**
	 * §16: DELETE alias FROM table alias INNER JOIN .. ON .. [WHERE ..]
	 * (UnsubmittedSchedulePreferenceDao.deleteUnsubmittedPreferences).
	 */
	private static final Pattern DELETE_JOIN = Pattern.compile(
		"^\\s*DELETE\\s+(\\w+)\\s+FROM\\s+(\\w+(?:\\.\\w+)?)\\s+(\\w+)\\s+(INNER\\s+JOIN\\s.+?)(?:\\s+WHERE\\s+(.+?))?\\s*;?\\s*$", FLAGS);

	/**
	 * §17: UPDATE target SET .. FROM table alias INNER JOIN .. ON .. [WHERE ..], the target being
	 * the table or alias named after FROM (TimeOffBidderDAO.updateBiddersApproveTimeAndUnits,
	 * UnsubmittedSchedulePreferenceDao.updatePendingPreferences, BiddableScheduleMiscDAO.updateBonusAndDescriptions).
	 */
	private static final Pattern UPDATE_JOIN = Pattern.compile(
		"^\\s*UPDATE\\s+(\\w+)\\s+SET\\s+(.+?)\\s+FROM\\s+(\\w+(?:\\.\\w+)?)\\s+(\\w+)\\s+(INNER\\s+JOIN\\s.+?)(?:\\s+WHERE\\s+(.+?))?\\s*;?\\s*$", FLAGS);

	/** One INNER JOIN of §16 and §17: table alias ON condition. */
	private static final Pattern JOIN = Pattern.compile("INNER\\s+JOIN\\s+(\\S+\\s+\\w+)\\s+ON\\s+(.+?)\\s*(?=\\bINNER\\s+JOIN\\b|$)", FLAGS);

	/** §18: MERGE table AS alias, without INTO (UnsubmittedSchedulePreferenceDao, JdmoOrmWrite.mergeFromTempTable). */
	private static final Pattern MERGE = Pattern.compile("^(\\s*;?\\s*MERGE)\\s+(?!INTO\\b)(\\w+(?:\\.\\w+)?)\\s+AS\\s+(\\w+)\\b", FLAGS);

	/** §18: the SET list of MERGE's WHEN MATCHED THEN UPDATE, up to the next WHEN or the end. */
	private static final Pattern MERGE_SET = Pattern.compile("(\\bTHEN\\s+UPDATE\\s+SET\\s+)(.+?)(?=\\s+WHEN\\b|\\s*;|\\s*$)", FLAGS);

	/** §18: WHEN NOT MATCHED BY TARGET, which PostgreSQL writes WHEN NOT MATCHED. */
	private static final Pattern BY_TARGET = Pattern.compile("\\bWHEN\\s+NOT\\s+MATCHED\\s+BY\\s+TARGET\\b", FLAGS);

	/**
	 * §14: IF EXISTS (SELECT ..) UPDATE .. ELSE INSERT INTO table (columns) VALUES (..), values
	 * inlined (MaxDialsTimeSeriesDAO.saveMaxDialsTimeSeries).
	 */
	private static final Pattern IF_EXISTS = Pattern.compile(
		"^\\s*IF\\s+EXISTS\\s*\\((\\s*SELECT\\s[^()]+)\\)\\s*(UPDATE\\s.+?)\\s+ELSE\\s+INSERT\\s+INTO\\s+(\\w+(?:\\.\\w+)?)\\s*(\\([^()]+\\))\\s*VALUES\\s*\\((.+)\\)\\s*;?\\s*$", FLAGS);

	/** §9b: SELECT .. FROM table WITH(UPDLOCK) .. (TimeOffPoolDBLock.getUpdateLock). */
	private static final Pattern UPDLOCK = Pattern.compile("^(\\s*SELECT\\s.+?)\\s+WITH\\s*\\(\\s*UPDLOCK\\s*\\)(.*?)\\s*;?\\s*$", FLAGS);

	/**
	 * §28: FROM list WHERE .. a.x *= b.y .. (Jdmo.getOuterJoin(): PayrollProviderSetupManagerEJB.getAllPayrollProviders,
	 * TimeRecordManagerEJB.getTimeRecordEntryByID).
	 */
	private static final Pattern OUTER_JOIN = Pattern.compile("(\\w+)\\.(\\w+)\\s*\\*=\\s*(\\w+)\\.(\\w+)");
	private static final Pattern FROM_LIST = Pattern.compile("(\\bFROM\\s+)([^()]+?)(\\s+WHERE\\s)", FLAGS);

	/**
	 * §24: EXEC[UTE] procedure [arguments], the whole statement (DatabaseStepDefinitions.executeStoredProcedure):
	 * the schema defines the procedure as a function of that name, which SELECT * FROM runs.
	 */
	private static final Pattern EXEC = Pattern.compile("^\\s*EXEC(?:UTE)?\\s+(\\w+(?:\\.\\w+)?)(?:\\s+([^(\\s].*?))?\\s*;?\\s*$", FLAGS);

	private Statements()
	{
	}

	static String rewrite(Dialect d, String sql)
	{
		String s = DELETE_WITHOUT_FROM.matcher(sql).replaceAll("DELETE$1FROM $2");
		s = deleteJoin(s);
		s = updateJoin(s);
		s = merge(s);
		s = ifExists(s);
		s = updateLock(s);
		s = outerJoin(s);
		// SQL Server runs the procedure's own T-SQL, but here the arguments go unchanged into a
		// function call, so named arguments (@p = v) and OUTPUT are not translated.
		s = EXEC.matcher(s).replaceFirst("SELECT * FROM $1($2)");
		return s;
	}

	/** §16 into PostgreSQL's DELETE FROM table alias USING others WHERE join conditions AND where. */
	private static String deleteJoin(String s)
	{
		Matcher m = DELETE_JOIN.matcher(s);
		if (!m.matches() || !(m.group(1).equalsIgnoreCase(m.group(3)) || m.group(1).equalsIgnoreCase(m.group(2)))) {
			return s;
		}
		String[] joins = joins(m.group(4), m.group(5));
		return joins == null ? s : "DELETE FROM " + m.group(2) + " " + m.group(3) + " USING " + joins[0] + " WHERE " + joins[1];
	}

	/**
	 * §17 into PostgreSQL's UPDATE table alias SET columns FROM others WHERE join conditions AND
	 * where; the SET columns lose their qualifier, which PostgreSQL refuses.
	 */
	private static String updateJoin(String s)
	{
		Matcher m = UPDATE_JOIN.matcher(s);
		if (!m.matches() || !(m.group(1).equalsIgnoreCase(m.group(3)) || m.group(1).equalsIgnoreCase(m.group(4)))
			|| !balanced(m.group(2))) {
			return s;
		}
		String[] joins = joins(m.group(5), m.group(6));
		if (joins == null) {
			return s;
		}
		String set = unqualify(m.group(2), m.group(4));
		set = unqualify(set, m.group(3));
		return "UPDATE " + m.group(3) + " " + m.group(4) + " SET " + set + " FROM " + joins[0] + " WHERE " + joins[1];
	}

	/**
	 * The INNER JOINs as a list of tables and their ON conditions joined by AND, followed by the
	 * WHERE condition (so the parameters keep their order); null if a join is not of that shape.
	 */
	private static String[] joins(String joinText, String where)
	{
		Matcher j = JOIN.matcher(joinText);
		List<String> tables = new ArrayList<>();
		StringBuilder conditions = new StringBuilder();
		int end = 0;
		while (j.find()) {
			if (!joinText.substring(end, j.start()).trim().isEmpty()) {
				return null;
			}
			tables.add(j.group(1));
			conditions.append(conditions.length() == 0 ? "(" : " AND (").append(j.group(2)).append(")");
			end = j.end();
		}
		if (tables.isEmpty() || !joinText.substring(end).trim().isEmpty()) {
			return null;
		}
		if (where != null) {
			conditions.append(" AND (").append(where).append(")");
		}
		return new String[] { String.join(", ", tables), conditions.toString() };
	}

	/** The SET list without the qualifier before each assigned column ("A.COL =" becomes "COL ="). */
	private static String unqualify(String set, String qualifier)
	{
		return Pattern.compile("(^|,)(\\s*)" + Pattern.quote(qualifier) + "\\.(\\w+\\s*=)", Pattern.CASE_INSENSITIVE)
			.matcher(set).replaceAll("$1$2$3");
	}

	private static boolean balanced(String text)
	{
		return text.chars().filter(c -> c == '(').count() == text.chars().filter(c -> c == ')').count();
	}

	/** §18: MERGE INTO, WHEN NOT MATCHED, and SET columns without the target's alias. */
	private static String merge(String s)
	{
		Matcher m = MERGE.matcher(s);
		if (!m.find()) {
			return s;
		}
		String alias = m.group(3);
		s = m.replaceFirst("$1 INTO $2 AS $3");
		s = BY_TARGET.matcher(s).replaceAll("WHEN NOT MATCHED");
		Matcher set = MERGE_SET.matcher(s);
		StringBuilder sb = new StringBuilder();
		while (set.find()) {
			set.appendReplacement(sb, Matcher.quoteReplacement(set.group(1) + unqualify(set.group(2), alias)));
		}
		set.appendTail(sb);
		return sb.toString();
	}

	/**
	 * §14 into two statements: the UPDATE, then the INSERT of the values where the row the
	 * existence check looks for is still missing (the schema has no unique key for ON CONFLICT).
	 * The inlined literals of INSERT .. SELECT take the types of the columns they go into, as
	 * those of VALUES do.
	 */
	private static String ifExists(String s)
	{
		Matcher m = IF_EXISTS.matcher(s);
		if (!m.matches()) {
			return s;
		}
		// Unlike SQL Server's IF EXISTS, which tests once before either branch, NOT EXISTS is
		// tested here after the UPDATE, so an UPDATE that changes the tested columns also lets the
		// INSERT run.
		return m.group(2) + "; INSERT INTO " + m.group(3) + " " + m.group(4) + " SELECT " + m.group(5)
			+ " WHERE NOT EXISTS (" + m.group(1).trim() + ")";
	}

	/** §9b: the lock hint becomes FOR UPDATE at the end, which holds the row lock until the transaction ends. */
	private static String updateLock(String s)
	{
		Matcher m = UPDLOCK.matcher(s);
		return m.matches() ? m.group(1) + m.group(2) + " FOR UPDATE" : s;
	}

	/**
	 * §28: "a.x *= b.y" keeps every row of a's table ("all rows of the left side", Jdmo.getOuterJoin):
	 * a's entry of the FROM list becomes "a's table LEFT JOIN b's table ON a.x = b.y", b's entry
	 * and the condition leave.
	 */
	private static String outerJoin(String s)
	{
		Matcher o = OUTER_JOIN.matcher(s);
		// Only the first *= of a statement becomes a LEFT JOIN; any further one stays as written,
		// which PostgreSQL rejects.
		if (!o.find()) {
			return s;
		}
		Matcher f = FROM_LIST.matcher(s);
		if (!f.find() || f.end() > o.start()) {
			return s;
		}
		String[] entries = f.group(2).split("\\s*,\\s*");
		int kept = -1;
		int joined = -1;
		for (int i = 0; i < entries.length; i++) {
			String alias = entries[i].trim().replaceAll("^.*\\s", "");
			if (alias.equalsIgnoreCase(o.group(1))) {
				kept = i;
			} else if (alias.equalsIgnoreCase(o.group(3))) {
				joined = i;
			}
		}
		if (kept < 0 || joined < 0) {
			return s;
		}
		List<String> from = new ArrayList<>();
		for (int i = 0; i < entries.length; i++) {
			if (i == kept) {
				from.add(entries[kept].trim() + " LEFT JOIN " + entries[joined].trim() + " ON " + o.group(1) + "." + o.group(2)
					+ " = " + o.group(3) + "." + o.group(4));
			} else if (i != joined) {
				from.add(entries[i].trim());
			}
		}
		// the condition leaves the WHERE clause with the AND that joins it to the others
		String condition = Pattern.quote(o.group());
		String where = s.substring(f.start(3));
		String rest = where.replaceFirst("(?i)^(\\s+WHERE\\s+)" + condition + "\\s+AND\\s+", "$1");
		if (rest.equals(where)) {
			rest = where.replaceFirst("(?i)\\s+AND\\s+" + condition, "");
		}
		if (rest.equals(where)) {
			rest = where.replaceFirst("(?i)^\\s+WHERE\\s+" + condition, "");
		}
		return s.substring(0, f.start(2)) + String.join(", ", from) + rest;
	}
}
