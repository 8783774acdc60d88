/*
 * Part of the SQL Server stand-in (see Driver and Dialect): query shapes (§5, 6, 7, 19, 20).
 */
package sqlserver;

final class Queries
{
	private Queries()
	{
	}

	static String rewrite(Dialect d, String sql)
	{
		return sql;
	}
}
