/*
 * Part of the SQL Server stand-in (see Driver): rewrites the SQL Server forms of the program's
 * Transact-SQL that PostgreSQL lacks into PostgreSQL's (../shared/sql-server-forms.md lists them).
 * String literals are kept out of the rewrites: each is replaced by a placeholder, a literal of its
 * own ("'\u0001" + n + "'"), which the rewrites see as any literal and read or change through
 * literal(...); the placeholders are put back at the end. Names in brackets ([NAME]) lose them
 * first, so the rewrites see bare names.
 */
package sqlserver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Dialect
{
	private static final Pattern PLACEHOLDER = Pattern.compile("'\u0001(\\d+)'");

	/** A name in SQL Server's brackets, [NAME] or [#NAME] (sql-server-forms.md §8): PostgreSQL takes it bare. */
	private static final Pattern BRACKETED_NAME = Pattern.compile("\\[([#A-Za-z_][\\w#]*)\\]");

	private final List<String> m_literals = new ArrayList<>();

	private Dialect()
	{
	}

	/** The statement (or statements) in PostgreSQL's form. */
	static String toPostgreSQL(String sql)
	{
		Dialect d = new Dialect();
		String s = BRACKETED_NAME.matcher(d.mask(sql)).replaceAll("$1");
		s = TempTables.rewrite(d, s);
		s = Statements.rewrite(d, s);
		s = Queries.rewrite(d, s);
		s = Expressions.rewrite(d, s);
		return d.unmask(s);
	}

	/** The original text of a placeholder, quotes included. */
	String literal(String placeholder)
	{
		Matcher m = PLACEHOLDER.matcher(placeholder);
		return m.matches() ? m_literals.get(Integer.parseInt(m.group(1))) : placeholder;
	}

	/** Gives the placeholder another literal (the text with its quotes). */
	void literal(String placeholder, String text)
	{
		Matcher m = PLACEHOLDER.matcher(placeholder);
		if (m.matches()) {
			m_literals.set(Integer.parseInt(m.group(1)), text);
		}
	}

	/** The placeholder of a new literal (the text with its quotes). */
	String placeholder(String text)
	{
		m_literals.add(text);
		return "'\u0001" + (m_literals.size() - 1) + "'";
	}

	private String mask(String sql)
	{
		StringBuilder sb = new StringBuilder(sql.length());
		int i = 0;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			if (c != '\'') {
				sb.append(c);
				i++;
				continue;
			}
			int end = i + 1;
			while (end < sql.length()) {
				if (sql.charAt(end) == '\'') {
					if (end + 1 < sql.length() && sql.charAt(end + 1) == '\'') {
						end += 2;
						continue;
					}
					break;
				}
				end++;
			}
			end = Math.min(end + 1, sql.length());
			sb.append(placeholder(sql.substring(i, end)));
			i = end;
		}
		return sb.toString();
	}

	private String unmask(String s)
	{
		Matcher m = PLACEHOLDER.matcher(s);
		StringBuilder sb = new StringBuilder(s.length());
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(m_literals.get(Integer.parseInt(m.group(1)))));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
