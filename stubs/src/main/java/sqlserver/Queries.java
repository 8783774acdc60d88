/*
 * Part of the SQL Server stand-in (see Driver and Dialect): query shapes (§5, 6, 7, 19, 20).
 */
package sqlserver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Queries
{
	/** SELECT [DISTINCT] TOP n (§6). Jdmo.getSelectTopNRows writes it, so do GTCCImportAssistDAO, QueueDAO, NetStaffingDAO. */
	private static final Pattern SELECT_TOP = Pattern.compile("(?i)\\bSELECT(?:\\s+DISTINCT)?(\\s+TOP\\s+(\\d+))\\s+");

	/** Where a query block ends besides its closing parenthesis, ';' or the end of the text: the next branch. */
	private static final Pattern BRANCH = Pattern.compile("(?i)(UNION|EXCEPT|INTERSECT)\\b");

	/** The operator before a branch, with its ALL or DISTINCT, ending just before the branch's SELECT. */
	private static final Pattern AFTER_BRANCH = Pattern.compile("(?i)\\b(UNION|EXCEPT|INTERSECT)(\\s+(ALL|DISTINCT))?\\s*$");

	/** CROSS APPLY (§7): DAOUtil.getCurrentObjectsBySchedulingPeriodSQLString, TimeSeriesDAO, QueueDAO, NetStaffingDAO. */
	private static final Pattern CROSS_APPLY = Pattern.compile("(?i)\\bCROSS\\s+APPLY\\b");

	/** WITH not followed by RECURSIVE (§19). */
	private static final Pattern WITH = Pattern.compile("(?i)\\bWITH\\b(?!\\s+RECURSIVE\\b)");

	/** The head of a common table expression, "NAME [(COLUMNS)] AS (", after spaces and -- comments. */
	private static final Pattern CTE_HEAD = Pattern.compile("(?i)(?:\\s|--[^\\n]*\\n)*([A-Za-z_]\\w*)\\s*(?:\\([\\w\\s,]*\\))?\\s*AS\\s*\\(");

	/** The comma between two common table expressions, after spaces and -- comments. */
	private static final Pattern CTE_COMMA = Pattern.compile("(?:\\s|--[^\\n]*\\n)*,");

	/**
	 * STUFF((SELECT distinct ','+ a.NAME FROM ... FOR xml PATH (''), TYPE) .value('.', 'VARCHAR(max)'), 1, 1, '') (§5),
	 * the names of a parent queue's sub queues in QueueDAO.getPaginatedParentQueuesByRecursedOrgID; the literals are
	 * placeholders here. Groups: the separator, the value, the FROM ... WHERE of the subquery.
	 */
	private static final Pattern STUFF_XML_PATH = Pattern.compile("(?i)\\bSTUFF\\s*\\(\\s*\\(\\s*SELECT\\s+DISTINCT\\s+('\u0001\\d+')\\s*\\+\\s*"
		+ "([A-Za-z_][\\w.]*)\\s+(FROM\\s[^()]*?)\\s+FOR\\s+XML\\s+PATH\\s*\\(\\s*'\u0001\\d+'\\s*\\)\\s*,\\s*TYPE\\s*\\)\\s*"
		+ "\\.value\\s*\\(\\s*'\u0001\\d+'\\s*,\\s*'\u0001\\d+'\\s*\\)\\s*,\\s*1\\s*,\\s*1\\s*,\\s*'\u0001\\d+'\\s*\\)");

	/** A SELECT and its DISTINCT or ALL, before the select list (§20). */
	private static final Pattern SELECT = Pattern.compile("(?i)\\bSELECT\\s+((DISTINCT|ALL)\\s+)?");

	/** Where a select list ends besides its closing parenthesis, ';' or the end of the text. */
	private static final Pattern SELECT_LIST_END = Pattern.compile(
		"(?i)(FROM|INTO|WHERE|GROUP|HAVING|ORDER|UNION|EXCEPT|INTERSECT|LIMIT|OFFSET|FETCH|FOR|WINDOW)\\b");

	/** A select-list item "NAME = expression" (§20); not "NAME == ...", "NAME => ...". */
	private static final Pattern ASSIGNMENT = Pattern.compile("(?s)(\\s*)([A-Za-z_]\\w*)\\s*=(?![=>])\\s*(.*?)(\\s*)");

	private Queries()
	{
	}

	static String rewrite(Dialect d, String sql)
	{
		String s = top(sql);
		s = CROSS_APPLY.matcher(s).replaceAll("CROSS JOIN LATERAL");
		s = recursive(s);
		s = stuff(d, s);
		return selectAssignments(s);
	}

	/**
	 * §6: SELECT [DISTINCT] TOP n ... becomes SELECT [DISTINCT] ... LIMIT n, the LIMIT at the end of the
	 * same query block (after its ORDER BY): at the end of the statement (§6a), or before the parenthesis
	 * that closes a subquery or CROSS APPLY body (§6b). A block that is a branch of a UNION is put in
	 * parentheses, where PostgreSQL takes a LIMIT of a branch (NetStaffingDAO.periodsWithStaffing).
	 * The blocks are done from the last, so the inner ones are done before the block that holds them.
	 */
	private static String top(String sql)
	{
		List<Integer> starts = new ArrayList<>();
		Matcher m = SELECT_TOP.matcher(sql);
		while (m.find()) {
			starts.add(m.start());
		}
		String s = sql;
		for (int i = starts.size() - 1; i >= 0; i--) {
			m = SELECT_TOP.matcher(s);
			m.find(starts.get(i));
			int start = m.start();
			String head = s.substring(start, m.start(1)) + " ";
			String rest = s.substring(m.end());
			int end = scan(rest, 0, BRANCH, false);
			boolean branch = BRANCH.matcher(rest).region(end, rest.length()).lookingAt()
				|| AFTER_BRANCH.matcher(s.substring(0, start)).find();
			String block = head + rest.substring(0, end) + " LIMIT " + m.group(2);
			if (branch) {
				block = "(" + block + ") ";
			}
			s = s.substring(0, start) + block + rest.substring(end);
		}
		return s;
	}

	/**
	 * §19: WITH RECURSIVE where a common table expression of the WITH refers to itself
	 * (QueueDAO.getOrganizationHierarchyQuery's ORGANIZATIONHIERARCHICYDOWN and ...UP, and
	 * getPaginatedParentQueuesByRecursedOrgID's QUEUEHIERARCHICY). PostgreSQL needs the word once, after WITH.
	 */
	private static String recursive(String sql)
	{
		StringBuilder sb = new StringBuilder(sql);
		Matcher with = WITH.matcher(sql);
		int shift = 0;
		while (with.find()) {
			boolean selfReferring = false;
			int pos = with.end();
			Matcher head = CTE_HEAD.matcher(sql);
			while (head.region(pos, sql.length()).lookingAt()) {
				int close = scan(sql, head.end(), null, false);
				if (close >= sql.length()) {
					break;
				}
				Pattern name = Pattern.compile("(?i)\\b" + head.group(1) + "\\b");
				selfReferring |= name.matcher(sql).region(head.end(), close).find();
				Matcher comma = CTE_COMMA.matcher(sql);
				if (!comma.region(close + 1, sql.length()).lookingAt()) {
					break;
				}
				pos = comma.end();
			}
			if (selfReferring) {
				sb.insert(with.end() + shift, " RECURSIVE");
				shift += " RECURSIVE".length();
			}
		}
		return sb.toString();
	}

	/** §5: the STUFF(... FOR XML PATH ...) of a one-character separator as a string_agg of the distinct values. */
	private static String stuff(Dialect d, String sql)
	{
		Matcher m = STUFF_XML_PATH.matcher(sql);
		StringBuilder sb = new StringBuilder(sql.length());
		while (m.find()) {
			String replacement = m.group();
			if (d.literal(m.group(1)).length() == 3) {
				replacement = "(SELECT string_agg(DISTINCT " + m.group(2) + ", " + m.group(1) + " ORDER BY " + m.group(2) + ") "
					+ m.group(3) + ")";
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * §20: a select-list item "NAME = expression" becomes "expression AS NAME" (GTCCImportAssistDAO LASTNODE,
	 * TimeSeriesDAO MEDIASID, QUEUESID, SID, MEDIAID, TimeOffBidderDAO NBRREQUEST, STATUS, RequestDAO RTYPE).
	 * Only the select list is read: "NAME = expression" after FROM, WHERE, ON or SET stays a comparison or
	 * assignment. The selects are done from the last, so a select inside an item is done first.
	 */
	private static String selectAssignments(String sql)
	{
		List<Integer> starts = new ArrayList<>();
		Matcher m = SELECT.matcher(sql);
		while (m.find()) {
			starts.add(m.end());
		}
		String s = sql;
		for (int i = starts.size() - 1; i >= 0; i--) {
			List<int[]> items = new ArrayList<>();
			int pos = starts.get(i);
			while (true) {
				int end = scan(s, pos, SELECT_LIST_END, true);
				items.add(new int[] { pos, end });
				if (end >= s.length() || s.charAt(end) != ',') {
					break;
				}
				pos = end + 1;
			}
			for (int j = items.size() - 1; j >= 0; j--) {
				int[] item = items.get(j);
				Matcher a = ASSIGNMENT.matcher(s).region(item[0], item[1]);
				if (a.matches() && !a.group(3).isEmpty()) {
					s = s.substring(0, item[0]) + a.group(1) + a.group(3) + " AS " + a.group(2) + a.group(4) + s.substring(item[1]);
				}
			}
		}
		return s;
	}

	/**
	 * The end of what starts at from, at the same depth of parentheses: the parenthesis that closes
	 * the one it is in, a ';', the end of the text, a comma (with atComma) or one of the words of stop.
	 * -- comments are skipped; string literals are placeholders without parentheses here.
	 */
	private static int scan(String s, int from, Pattern stop, boolean atComma)
	{
		int depth = 0;
		Matcher word = stop == null ? null : stop.matcher(s);
		for (int i = from; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '-' && s.startsWith("--", i)) {
				int eol = s.indexOf('\n', i);
				if (eol < 0) {
					return s.length();
				}
				i = eol;
			} else if (c == '(') {
				depth++;
			} else if (c == ')') {
				if (depth == 0) {
					return i;
				}
				depth--;
			} else if (depth == 0 && (c == ';' || (atComma && c == ','))) {
				return i;
			} else if (depth == 0 && word != null && Character.isLetter(c) && (i == 0 || !isWordChar(s.charAt(i - 1)))
				&& word.region(i, s.length()).lookingAt()) {
				return i;
			}
		}
		return s.length();
	}

	/** A character that a name can hold, or the dot before a column name. */
	private static boolean isWordChar(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_' || c == '#' || c == '@' || c == '$' || c == '.';
	}
}
