/*
 * Runs SQL and stored procedures through a Jdmo connection with positional parameters, and
 * rewrites each " IN ?" placeholder whose argument is a Collection before binding.
 * adjustSqlAndParameters rewrites the SQL and flattens the parameters into adjustedParameterList.
 * A collection larger than MAX_IN_CLAUSE_PARAMS instead becomes a temp table: its creation SQL is
 * prepended to the statement and its CSV string is bound first. createRowset then binds through
 * typed setters on a JdmoQuery, while executeSql passes the same values in an index map to a
 * JdmoPCommand. The static helpers build a new instance per call, and the stored procedure helpers
 * skip the rewrite entirely.
 */
package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoPCommand;
import com.obritix.common.jdmo.JdmoParam;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.rm.base.RmRuntimeException;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JdmoPreparedStatement {

	/**
	 * Collections of up to this many values are inlined as one ? each; larger ones (11 or more)
	 * are bound as a single CSV string loaded into a temp table.
	 */
	private static final int MAX_IN_CLAUSE_PARAMS = 10;

	/**
	 * Typed SQL NULLs shared by nullable and getNullObjectForType; setParamFromObject rejects a
	 * bare null, so these carry the type that setParNull needs.
	 */
	public static final JdmoParam NullInteger = new JdmoParam(null, Types.INTEGER);
	public static final JdmoParam NullBit = new JdmoParam(null, Types.BIT);
	public static final JdmoParam NullString = new JdmoParam(null, Types.VARCHAR);
	public static final JdmoParam NullTimestamp = new JdmoParam(null, Types.TIMESTAMP);

	// From Constructor
	private final Jdmo dmo;

	/**
	 * One Collection per temp table, in creation order; its CSV string binds to index 1, 2 and so
	 * on, ahead of every other parameter, matching the ? of each prepended create statement.
	 */
	private List<Object> tempTableValuesList;
	/**
	 * Create statements for every temp table, joined and prepended to the rewritten SQL; null when
	 * no collection exceeded the limit.
	 */
	private StringBuilder tempTableCreateSql;

	/**
	 * Parameters left after rewriting: plain values as given, plus the elements of each small
	 * collection in place of that collection, bound after any temp-table strings.
	 */
	private List<Object> adjustedParameterList;
	private String adjustedSql;

	/**
	 * Package-private; outside callers go through the static methods, which use one instance per
	 * statement because the temp-table fields are only ever added to.
	 */
	JdmoPreparedStatement(Jdmo dmo) {
		this.dmo = dmo;
	}

	/**
	 * Rewrites first, then binds the temp-table strings and the parameters in index order; the
	 * query is handed to the rowset and not closed here.
	 */
	@SuppressWarnings("resource")
	JdmoRowset createRowset(String sql, Object... parameters) throws JdmoException {
		adjustSqlAndParameters(sql, parameters);
		JdmoQuery query = dmo.createQuery(adjustedSql, JdmoQuery.TYPE_PREPARED);
		setupParamaters(query);
		return dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * Same rewrite as createRowset, but the values go into a map keyed by 1-based index,
	 * temp-table CSV strings first, and are run as a command whose executePCommand result is
	 * returned. Values enter the map as given, without the type dispatch of setParamFromObject.
	 */
	int executeSql(String sql, Object... parameters) throws JdmoException {
		adjustSqlAndParameters(sql, parameters);

		HashMap<Integer, Object> paramMap = new HashMap<Integer, Object>();
		int index = setupTempTableIfNeeded(paramMap);
		for (Object param : adjustedParameterList) {
			paramMap.put(index, param);
			index++;
		}

		JdmoPCommand pc = dmo.createPCommand(adjustedSql);
		return dmo.executePCommand(pc, paramMap);
	}

	private void setupParamaters(JdmoQuery query) throws JdmoException {
		int index = setupTempTableIfNeeded(query);

		for (Object param : adjustedParameterList) {
			index = setParamFromObject(query, index, param);
		}
	}

	/**
	 * Binds each temp-table collection as a CSV string starting at index 1, and returns the first
	 * index left for ordinary parameters, which is 1 when there is no temp table.
	 */
	private int setupTempTableIfNeeded(JdmoQuery query) {
		int index = 1;
		if (tempTableValuesList != null) {
			for (Object values : tempTableValuesList) {
				setJdmoCsvList(query, index, (Collection<?>) values);
				index++;
			}
		}
		return index;
	}

	/**
	 * Map counterpart of the query overload; it yields the same indexes, so both execution paths
	 * agree.
	 */
	private int setupTempTableIfNeeded(Map<Integer, Object> paramMap) {
		int index = 1;
		if (tempTableValuesList != null) {
			for (Object values : tempTableValuesList) {
				paramMap.put(index, convertCollectionToCsv((Collection<?>) values));
				index++;
			}
		}
		return index;
	}

	String getAdjustedSql() {
		return adjustedSql;
	}

	List<Object> getAdjustedParameters() {
		return adjustedParameterList;
	}

	/**
	 * Each Collection replaces the first remaining " IN ?" in the SQL, so collections must come in
	 * the same order as their IN placeholders; i counts only temp tables. Example: "a = ? and b in
	 * ? and c in ?" with (5, twelve IDs, [3, 4]) gives b in (select id from #..._0) and c in
	 * (?,?), prefixed by one create statement. The adjusted parameters are [5, 3, 4], so the CSV
	 * binds at 1 and then 5, 3, 4 bind at 2 to 4.
	 */
	void adjustSqlAndParameters(String sql, Object[] parameters) {
		adjustedParameterList = new ArrayList<Object>(parameters.length);
		adjustedSql = sql;
		int i = 0;
		for (Object param : parameters) {
			if (param instanceof Collection) {
				Collection<?> values = (Collection<?>) param;
				handleInClauseParameters(values);
				i = adjustInClauseSql(values.size(), i);
			} else {
				adjustedParameterList.add(param);
			}
		}
		// Prepending places each temp table's ? before every ? of the query, which is why
		// temp-table strings take the lowest indexes.
		if (tempTableCreateSql != null) {
			adjustedSql = tempTableCreateSql + adjustedSql;
		}
	}

	/**
	 * Returns the next temp-table index, raised only when a temp table was used. A count of 0
	 * yields " in (null) ", which matches nothing.
	 */
	private int adjustInClauseSql(int count, int inClauseIndex) {
		// Tested before the zero case: 11 values take this branch, while 10 fall through to inline
		// placeholders.
		if (count > MAX_IN_CLAUSE_PARAMS) {
			// Use Id list with temp table
			String tempTableName = String.format("#JDMO_PREPARED_STATEMENT_IN_ID_LIST_%d", inClauseIndex);
			addIDsTempTable(tempTableName);
			String replaceString = String.format(" in (select id from %s) ", tempTableName);
			replaceInClauseWith(replaceString);
			return inClauseIndex + 1;
		}
		if (count == 0) {
			replaceInClauseWith(" in (null) ");
			return inClauseIndex;
		}
		// Builds count placeholders joined by commas; count 3 gives ?,?,?.
		StringBuilder paramList = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i != count - 1) {
				paramList.append("?,");
			} else {
				paramList.append("?");
			}
		}
		String replaceString = String.format(" in (%s) ", paramList);
		replaceInClauseWith(replaceString);
		return inClauseIndex;
	}

	/**
	 * Create statements accumulate in naming order, which matches the order the values were added
	 * to tempTableValuesList.
	 */
	private void addIDsTempTable(String tempTableName) {
		String sql = tempTableSql(tempTableName);
		if (tempTableCreateSql == null) {
			tempTableCreateSql = new StringBuilder();
		}
		tempTableCreateSql.append(sql);
	}

	/**
	 * Drops any existing table of that name, then fills column id from DelimitedSplit8K applied to
	 * the single bound string with ',' as delimiter, casting each item to int. The item 'null'
	 * becomes SQL NULL, matching what toCsvStringValue writes for a null.
	 */
	static String tempTableSql(String tempTableName) {
		return String.format(
				"if Object_ID('tempdb..%s') is Not Null Drop Table %s  \n  select cast( case when item='null' then null else item end as int) id into %s from DelimitedSplit8K(?,',') \n",
				tempTableName, tempTableName, tempTableName);
	}

	private void replaceInClauseWith(String replaceWith) {
		// (?i) makes IN case-insensitive. At least one whitespace character is required before IN
		// and between IN and ?, and that leading whitespace is replaced along with the match.
		adjustedSql = adjustedSql.replaceFirst("(?i)\\s+IN\\s+\\?", replaceWith);
	}

	/**
	 * Uses the same size test as adjustInClauseSql, so values and SQL agree. Large collections are
	 * kept whole for a temp table; small ones are flattened, with null elements turned into
	 * NullInteger because setParamFromObject rejects bare nulls.
	 */
	@SuppressWarnings("unchecked")
	private void handleInClauseParameters(Collection<?> values) {
		if (values.size() > MAX_IN_CLAUSE_PARAMS) {
			if (tempTableValuesList == null) {
				tempTableValuesList = new ArrayList<Object>();
			}
			tempTableValuesList.add(values);
		} else {
			for (Object value : (Collection<Object>) values) {
				if(value == null){
					adjustedParameterList.add(NullInteger);
				}
				else{
					adjustedParameterList.add(value);	
				}
				
			}
		}
	}

	/**
	 * Dispatches on the runtime type and always returns parIndex + 1. Timestamp is tested before
	 * Date because java.sql.Timestamp extends java.util.Date; other Date values go through
	 * TimeZoneUtil. ScopeID is bound as its toString text. A null throws JdmoException and an
	 * unlisted type throws IllegalArgumentException.
	 */
	private static int setParamFromObject(JdmoQuery query, int parIndex, Object obj) throws JdmoException {
		if (obj == null) {
			throw new JdmoException("Null values should be passed using an instance of JdmoParam");
		}
		if (obj instanceof String) {
			query.setParString(parIndex, (String) obj);
		} else if (obj instanceof Integer) {
			query.setParInt(parIndex, ((Integer) obj));
		} else if (obj instanceof Timestamp) {
			query.setParTimestamp(parIndex, (Timestamp) obj);
		} else if (obj instanceof Date) {
			query.setParTimestamp(parIndex, TimeZoneUtil.toTimestamp((Date) obj));
		} else if (obj instanceof ID) {
			query.setParID(parIndex, (ID) obj);
		} else if (obj instanceof Long) {
			query.setParLong(parIndex, (Long) obj);
		} else if (obj instanceof Boolean) {
			query.setParBoolean(parIndex, (Boolean) obj);
		} else if (obj instanceof JdmoParam) {
			JdmoParam jdmoParam = (JdmoParam) obj;
			setJdmoParam(query, parIndex, jdmoParam);

		} else if (obj instanceof Short) {
			query.setParShort(parIndex, (Short) obj);
		} else if (obj instanceof Byte) {
			query.setParByte(parIndex, (Byte) obj);
		} else if (obj instanceof Float) {
			query.setParFloat(parIndex, (Float) obj);
		} else if (obj instanceof Double) {
			query.setParDouble(parIndex, (Double) obj);
		} else if (obj instanceof ScopeID) {
			query.setParString(parIndex, obj.toString());
		} else if (obj instanceof BigDecimal) {
			query.setParBigDecimal(parIndex, (BigDecimal) obj);
		} else {
			throw new IllegalArgumentException(String.format("Object is type %s which is not implemented",obj.getClass()));
		}
		return parIndex + 1;

	}

	private static void setJdmoCsvList(JdmoQuery query, int parIndex, Collection<?> values) {
		query.setParString(parIndex, convertCollectionToCsv(values));
	}

	/**
	 * Joins values with commas and no spaces; [3, null, an ID whose toInt is 7] gives "3,null,7",
	 * and an empty collection gives the empty string.
	 */
	static String convertCollectionToCsv(Collection<?> values) {
		StringBuilder csv = new StringBuilder();
		int i = 0;
		int count = values.size();
		for (Object value : values) {
			csv.append(toCsvStringValue(value));
			i++;
			if (i != count) {
				csv.append(",");
			}
		}
		return csv.toString();
	}

	/**
	 * Accepts null, ID (written as its toInt value), Integer, Long and Short; any other type
	 * throws IllegalArgumentException.
	 */
	static String toCsvStringValue(Object value) {
		if (value == null) {
			return "null";
		} else if (value instanceof ID) {
			ID id = (ID) value;
			return Integer.toString(id.toInt());
		} else if (value instanceof Integer || value instanceof Long || value instanceof Short) {
			return value.toString();
		}

		throw new IllegalArgumentException(String.format(
				"Unexpected type for in clause. %s. Currently supported types are ID (int) and Integer",
				value.getClass()));

	}

	/**
	 * Only two forms can be bound: a null value, bound by setParNull with the param's sqltype, or
	 * an SQLXML param whose value must be a String; any other JdmoParam throws.
	 */
	private static void setJdmoParam(JdmoQuery query, int parIndex, JdmoParam obj) {
		if (obj.getValue() == null) {
			query.setParNull(parIndex, obj.sqltype);
		} else if (obj.sqltype == Types.SQLXML) {
			query.setParSqlXml(parIndex, (String) obj.value);
		} else {
			throw new IllegalArgumentException("JdmoParam object should be null or of type SQLXML");
		}

	}

	public static JdmoRowset createRowset(Jdmo dmo, String sql, Object... parameters) throws JdmoException {
		JdmoPreparedStatement preparedStatement = new JdmoPreparedStatement(dmo);
		return preparedStatement.createRowset(sql, parameters);
	}

	public static int executeSql(Jdmo dmo, String sql, Object... parameters) throws JdmoException {
		JdmoPreparedStatement preparedStatement = new JdmoPreparedStatement(dmo);
		return preparedStatement.executeSql(sql, parameters);
	}

	/**
	 * Builder text and parameters go through the same rewrite, so collections added to the builder
	 * expand exactly as in the varargs form.
	 */
	public static JdmoRowset createRowset(Jdmo dmo, JdmoPreparedStatementBuilder builder) throws JdmoException {
		return createRowset(dmo, builder.getSql(), builder.getParameters());
	}
	
	public static int executeSql(Jdmo dmo, JdmoPreparedStatementBuilder builder) throws JdmoException {
		return executeSql(dmo, builder.getSql(), builder.getParameters());
	}

	/**
	 * Runs a stored procedure that returns rows. Collections are passed as one comma separated
	 * string each (the procedures split them); nulls must be passed as JdmoParam (see nullable).
	 */
	public static JdmoRowset createStoredProcedureRowset(Jdmo dmo, String procedureName, Object... parameters) throws JdmoException {
		JdmoQuery query = createStoredProcedureQuery(dmo, procedureName, JdmoQuery.TYPE_PROCEDURE_ROWS, parameters);
		return dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * Runs a stored procedure for its effect; parameters as in createStoredProcedureRowset.
	 */
	public static int executeStoredProcedure(Jdmo dmo, String procedureName, Object... parameters) {
		try {
			JdmoQuery query = createStoredProcedureQuery(dmo, procedureName, JdmoQuery.TYPE_PROCEDURE, parameters);
			try {
				// The query is closed whether or not execute throws; a JdmoException from creating
				// or executing the query becomes an RmRuntimeException naming the procedure.
				return dmo.execute(query);
			} finally {
				query.close();
			}
		} catch (JdmoException e) {
			throw new RmRuntimeException("Stored procedure " + procedureName + " failed", e);
		}
	}

	/**
	 * Unlike adjustSqlAndParameters, a collection of any size, including an empty one, becomes one
	 * CSV string at a single index; no size limit or temp table applies.
	 */
	private static JdmoQuery createStoredProcedureQuery(Jdmo dmo, String procedureName, int type, Object... parameters) throws JdmoException {
		JdmoQuery query = dmo.createQuery(procedureName, type);
		int index = 1;
		for (Object param : parameters) {
			if (param instanceof Collection) {
				query.setParString(index, convertCollectionToCsv((Collection<?>) param));
				index++;
			} else {
				index = setParamFromObject(query, index, param);
			}
		}
		return query;
	}

	/**
	 * The int in the first column of the first row, or defaultValue when there is no row or the
	 * value is SQL NULL.
	 */
	public static int executeScalarInt(Jdmo dmo, int defaultValue, String sql, Object... parameters) {
		try {
			JdmoRowset rs = createRowset(dmo, sql, parameters);
			try {
				if (rs.next()) {
					int value = rs.getInt(1);
					// getInt returns a primitive and cannot return null, so wasNull is what sends
					// a SQL NULL to defaultValue.
					if (!rs.wasNull())
						return value;
				}
				return defaultValue;
			} finally {
				// Closed in finally, so the rowset is released on an early return and on an
				// exception.
				rs.close();
			}
		} catch (JdmoException e) {
			throw new RmRuntimeException("executeScalarInt failed: " + sql, e);
		}
	}

	/**
	 * The string in the first column of the first row, or defaultValue when there is no row or
	 * the value is SQL NULL.
	 */
	public static String executeScalarString(Jdmo dmo, String defaultValue, String sql, Object... parameters) {
		try {
			JdmoRowset rs = createRowset(dmo, sql, parameters);
			try {
				if (rs.next()) {
					String value = rs.getString(1);
					if (value != null)
						return value;
				}
				return defaultValue;
			} finally {
				rs.close();
			}
		} catch (JdmoException e) {
			throw new RmRuntimeException("executeScalarString failed: " + sql, e);
		}
	}

	/**
	 * The IDs in the first column of the rows of the query, SQL NULLs left out.
	 */
	public static List<ID> getIDList(Jdmo dmo, String sql, Object... parameters) {
		try {
			return readIDList(createRowset(dmo, sql, parameters));
		} catch (JdmoException e) {
			throw new RmRuntimeException("getIDList failed: " + sql, e);
		}
	}

	public static List<ID> getIDList(Jdmo dmo, JdmoPreparedStatementBuilder builder) {
		return getIDList(dmo, builder.getSql(), builder.getParameters());
	}

	/**
	 * The IDs in the first column of the rows the stored procedure returns, SQL NULLs left out.
	 */
	public static List<ID> getIDListFromStoredProc(Jdmo dmo, String procedureName, Object... parameters) {
		try {
			return readIDList(createStoredProcedureRowset(dmo, procedureName, parameters));
		} catch (JdmoException e) {
			throw new RmRuntimeException("getIDListFromStoredProc failed: " + procedureName, e);
		}
	}

	/**
	 * Takes ownership of rs and closes it even when reading fails.
	 */
	private static List<ID> readIDList(JdmoRowset rs) throws JdmoException {
		List<ID> result = new ArrayList<ID>();
		try {
			while (rs.next()) {
				ID id = rs.getID(1);
				if (id != null && !rs.wasNull())
					result.add(id);
			}
		} finally {
			rs.close();
		}
		return result;
	}

	/**
	 * The ints in the first column of the rows of the query, SQL NULLs left out.
	 */
	public static List<Integer> getIntegerList(Jdmo dmo, String sql, Object... parameters) {
		try {
			JdmoRowset rs = createRowset(dmo, sql, parameters);
			List<Integer> result = new ArrayList<Integer>();
			try {
				while (rs.next()) {
					int value = rs.getInt(1);
					if (!rs.wasNull())
						result.add(Integer.valueOf(value));
				}
			} finally {
				rs.close();
			}
			return result;
		} catch (JdmoException e) {
			throw new RmRuntimeException("getIntegerList failed: " + sql, e);
		}
	}

	/**
	 * The strings in the first column of the rows of the query, SQL NULLs left out.
	 */
	public static List<String> getStringList(Jdmo dmo, String sql, Object... parameters) {
		try {
			JdmoRowset rs = createRowset(dmo, sql, parameters);
			List<String> result = new ArrayList<String>();
			try {
				while (rs.next()) {
					String value = rs.getString(1);
					if (value != null)
						result.add(value);
				}
			} finally {
				rs.close();
			}
			return result;
		} catch (JdmoException e) {
			throw new RmRuntimeException("getStringList failed: " + sql, e);
		}
	}

	public static List<String> getStringList(Jdmo dmo, JdmoPreparedStatementBuilder builder) {
		return getStringList(dmo, builder.getSql(), builder.getParameters());
	}

	/**
	 * The value, or a typed SQL NULL when it is null.
	 */
	public static Object nullable(ID value) {
		return value == null ? NullInteger : value;
	}

	public static Object nullable(Integer value) {
		return value == null ? NullInteger : value;
	}

	public static Object nullable(String value) {
		return value == null ? NullString : value;
	}

	public static Object nullable(Boolean value) {
		return value == null ? NullBit : value;
	}

	public static Object nullable(Date value) {
		return value == null ? NullTimestamp : value;
	}

	/**
	 * A typed SQL NULL for values of the given Java type.
	 */
	public static JdmoParam getNullObjectForType(Class<?> type) {
		// ID maps to INTEGER, as in nullable(ID); primitive and boxed forms share one SQL type.
		if (type == ID.class || type == Integer.class || type == int.class)
			return NullInteger;
		if (type == String.class)
			return NullString;
		// isAssignableFrom also sends subclasses such as java.sql.Timestamp and java.sql.Date to
		// TIMESTAMP.
		if (Date.class.isAssignableFrom(type))
			return NullTimestamp;
		if (type == Boolean.class || type == boolean.class)
			return NullBit;
		// Types without a shared constant get a new JdmoParam on each call.
		if (type == Long.class || type == long.class)
			return new JdmoParam(null, Types.BIGINT);
		if (type == Short.class || type == short.class)
			return new JdmoParam(null, Types.SMALLINT);
		if (type == Byte.class || type == byte.class)
			return new JdmoParam(null, Types.TINYINT);
		if (type == Double.class || type == double.class)
			return new JdmoParam(null, Types.DOUBLE);
		if (type == Float.class || type == float.class)
			return new JdmoParam(null, Types.REAL);
		if (type == BigDecimal.class)
			return new JdmoParam(null, Types.DECIMAL);
		throw new IllegalArgumentException(String.format("No SQL type for %s", type));
	}

}
