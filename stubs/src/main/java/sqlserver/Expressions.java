/*
 * Part of the SQL Server stand-in (see Driver and Dialect): expressions and names (§1, 2, 3, 4, 8, 8b, 9, 23, 29).
 */
package sqlserver;

final class Expressions
{
	private Expressions()
	{
	}

	static String rewrite(Dialect d, String sql)
	{
		return sql;
	}
}
