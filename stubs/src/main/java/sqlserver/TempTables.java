/*
 * Part of the SQL Server stand-in (see Driver and Dialect): # temp tables (§10, 11, 12, 13, 21, 26, 30).
 * Session temp tables #X become PostgreSQL's pg_temp.X (CREATE TABLE and SELECT ... INTO a pg_temp name
 * make a temporary table); the T-SQL around them (the tempdb check before a drop, the unique index that
 * ignores repeated keys, the column types PostgreSQL lacks) becomes plain statements separated by ';',
 * which PostgreSQL's driver runs one after another (a PreparedStatement's parameters in text order).
 * DelimitedSplit8K, TINYINT and BP_IGNORE_DUP_KEY are functions/types of wfm-schema.sql.
 */
package sqlserver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TempTables
{
	/**
	 * §11: "if Object_ID('tempdb..X') is Not Null [begin] Drop Table X [end]", also written
	 * "IF (OBJECT_ID('tempdb..X')) IS NOT NULL DROP TABLE X;" (Jdmo.dropTempTable, rm.util.DAOUtil.createTempTable,
	 * JdmoPreparedStatement.tempTableSql, TimeSeriesDAO.getCombinedQueueDESelectStmtForActualTC,
	 * RTAAManagerEJB.getModifiedEmployeeIDs). Group 1 or 2 the literal 'tempdb..X', group 3 or 4 the table.
	 */
	private static final Pattern DROP_IF_EXISTS = Pattern.compile("(?i)\\bif\\s*(?:\\(\\s*object_id\\s*\\(\\s*('\u0001\\d+')\\s*\\)\\s*\\)"
		+ "|object_id\\s*\\(\\s*('\u0001\\d+')\\s*\\))\\s*is\\s+not\\s+null\\s+"
		+ "(?:begin\\s+drop\\s+table\\s+(#?\\w+)\\s+end\\b|drop\\s+table\\s+(#?\\w+))(?:\\s*;)?");

	/**
	 * §21, §26: JdmoPreparedStatement's prelude of an "IN ?" list of more than ten values,
	 * "select cast(...) id into #X from DelimitedSplit8K(?,',')" (after the drop above) and the
	 * caller's query on the next line: the select ends its statement.
	 */
	private static final Pattern SPLIT_INTO = Pattern.compile("(?i)(\\binto\\s+#\\w+\\s+from\\s+DelimitedSplit8K\\s*\\(\\s*\\?\\s*,\\s*'\u0001\\d+'\\s*\\))(?!\\s*;)(?=\\s*\\S)");

	/** §30: the column list of a temp table, "CREATE TABLE #X (" up to the end of the text. */
	private static final Pattern CREATE_TEMP_TABLE = Pattern.compile("(?i)\\bcreate\\s+table\\s+#\\w+\\s*\\(");

	/**
	 * §30, the column types of temp tables PostgreSQL lacks: nvarchar(max) and VARCHAR(max) (text; JdmoOrm's
	 * String columns from DbObjectTypeUtil), and bit after a column name (BP_BIT, which takes bound
	 * booleans and ints: InsertUpdateOrganizationValidation.createTempTable, JdmoOrm's Boolean columns).
	 * tinyint is a domain of the schema.
	 */
	private static final Pattern VARCHAR_MAX = Pattern.compile("(?i)\\bn?varchar\\s*\\(\\s*max\\s*\\)");
	private static final Pattern BIT_COLUMN = Pattern.compile("(?i)(\\w\\s+)bit\\b");

	/**
	 * §13: "CREATE UNIQUE CLUSTERED INDEX I ON #X (ID) with ignore_dup_key"
	 * (RTAAManagerEJB.createTempTableForUniqueIntIDs, whose inserts rely on repeated IDs being
	 * skipped): a unique index and the schema's trigger BP_IGNORE_DUP_KEY, which skips them.
	 */
	private static final Pattern IGNORE_DUP_KEY_INDEX = Pattern.compile("(?i)\\bcreate\\s+unique\\s+clustered\\s+index\\s+(\\w+)\\s+on\\s+(#?\\w+)"
		+ "\\s*\\(\\s*(\\w+)\\s*\\)\\s*with\\s+ignore_dup_key\\b");

	/** §13b: "Create Unique clustered index" (TimeRecordManagerEJB.createTempTableForUniqueIntIDs). */
	private static final Pattern CLUSTERED_INDEX = Pattern.compile("(?i)\\b(create\\s+(?:unique\\s+)?)clustered\\s+(index)\\b");

	/**
	 * §12: "select * from sys.tables where name = 'COACHINGSESSIONIMPACT'"
	 * (RTAAManagerEJB.updateCoachingSessionImpact): whether the database has that table.
	 */
	private static final Pattern SYS_TABLES = Pattern.compile("(?i)\\bfrom\\s+sys\\.tables\\s+where\\s+name\\s*=\\s*('\u0001\\d+')");

	/**
	 * §10: a temp table's name #X (not ##X, nor # inside a name or a quoted name; literals are masked),
	 * in CREATE TABLE, SELECT ... INTO, INSERT INTO, FROM/JOIN, UPDATE and DROP.
	 */
	private static final Pattern TEMP_NAME = Pattern.compile("(?<![\\w#$\"])#([A-Za-z_]\\w*)");

	private TempTables()
	{
	}

	static String rewrite(Dialect d, String sql)
	{
		String s = dropIfExists(d, sql);
		s = SPLIT_INTO.matcher(s).replaceAll("$1;");
		s = columnTypes(s);
		s = IGNORE_DUP_KEY_INDEX.matcher(s).replaceAll(
			"CREATE UNIQUE INDEX $1 ON $2 ($3); CREATE TRIGGER $1 BEFORE INSERT ON $2 FOR EACH ROW EXECUTE FUNCTION BP_IGNORE_DUP_KEY($3)");
		s = CLUSTERED_INDEX.matcher(s).replaceAll("$1$2");
		Matcher m = SYS_TABLES.matcher(s);
		if (m.find()) {
			s = m.replaceFirst("from information_schema.tables where table_type = " + d.placeholder("'BASE TABLE'")
				+ " and lower(table_name) = lower($1)");
		}
		return TEMP_NAME.matcher(s).replaceAll("pg_temp.$1");
	}

	/** §11: the tempdb check and its drop become "DROP TABLE IF EXISTS X;" when both name the same table. */
	private static String dropIfExists(Dialect d, String s)
	{
		Matcher m = DROP_IF_EXISTS.matcher(s);
		StringBuilder sb = new StringBuilder(s.length());
		while (m.find()) {
			String literal = m.group(1) != null ? m.group(1) : m.group(2);
			String table = m.group(3) != null ? m.group(3) : m.group(4);
			String replacement = m.group();
			if (d.literal(literal).equalsIgnoreCase("'tempdb.." + table + "'")) {
				replacement = "DROP TABLE IF EXISTS " + table + ";";
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** §30: the column types in the column list of a CREATE TABLE #X. */
	private static String columnTypes(String s)
	{
		Matcher m = CREATE_TEMP_TABLE.matcher(s);
		if (!m.find()) {
			return s;
		}
		String columns = VARCHAR_MAX.matcher(s.substring(m.end())).replaceAll("text");
		columns = BIT_COLUMN.matcher(columns).replaceAll("$1BP_BIT");
		return s.substring(0, m.end()) + columns;
	}
}
