/*
 * Part of the SQL Server stand-in (see Driver and Dialect): statements that change rows (§9b, 14, 15, 16, 17, 18, 28).
 */
package sqlserver;

final class Statements
{
	private Statements()
	{
	}

	static String rewrite(Dialect d, String sql)
	{
		return sql;
	}
}
