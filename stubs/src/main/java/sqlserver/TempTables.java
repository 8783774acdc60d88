/*
 * Part of the SQL Server stand-in (see Driver and Dialect): # temp tables (§10, 11, 12, 13, 21, 26, 30).
 */
package sqlserver;

final class TempTables
{
	private TempTables()
	{
	}

	static String rewrite(Dialect d, String sql)
	{
		return sql;
	}
}
