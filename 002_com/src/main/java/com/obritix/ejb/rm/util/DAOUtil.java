package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is a utility class for the common DAO functions
 */
public class DAOUtil
{
	/**
	 * One-element metadata array reading column 1 as an ID, shared by the ID query helper.
	 */
	private static final ColumnMetaData[] m_firstColAsIDColMDArr = { new ColumnMetaData(
		ColumnMetaData.COLUMNTYPE_ID, 1) };

	/**
	 * This is a helper class that's used to pass metadata for SQL DMO queries.
	 */
	public static class ColumnMetaData
	{
		public static final int COLUMNTYPE_ID = 1;
		public static final int COLUMNTYPE_STRING = 2;
		public static final int COLUMNTYPE_DATE = 3;
		public static final int COLUMNTYPE_INTEGER = 4;

		/**
		 * These shared instances carry index -1, so they describe a parameter type only; column
		 * reads through getObjectFromRS need a real index of 1 or above.
		 */
		private static final ColumnMetaData m_colMetaDataForDate = new ColumnMetaData(
			ColumnMetaData.COLUMNTYPE_DATE,
			-1);
		private static final ColumnMetaData m_colMetaDataForString = new ColumnMetaData(
			ColumnMetaData.COLUMNTYPE_STRING,
			-1);
		private static final ColumnMetaData m_colMetaDataForInteger = new ColumnMetaData(
			ColumnMetaData.COLUMNTYPE_INTEGER,
			-1);
		private static final ColumnMetaData m_colMetaDataForID = new ColumnMetaData(
			ColumnMetaData.COLUMNTYPE_ID,
			-1);

		private final int m_colType;
		private final int m_colIndex;

		public ColumnMetaData(int colType, int colIndex)
		{
			m_colType = colType;
			m_colIndex = colIndex;
		}

		public static ColumnMetaData getColMetaDataForDate()
		{
			return m_colMetaDataForDate;
		}

		public static ColumnMetaData getColMetaDataForID()
		{
			return m_colMetaDataForID;
		}

		public static ColumnMetaData getColMetaDataForInteger()
		{
			return m_colMetaDataForInteger;
		}

		public static ColumnMetaData getColMetaDataForString()
		{
			return m_colMetaDataForString;
		}

		public int getColIndex()
		{
			return m_colIndex;
		}

		public int getColType()
		{
			return m_colType;
		}

		public boolean isID()
		{
			return (m_colType == COLUMNTYPE_ID);
		}

		public boolean isString()
		{
			return (m_colType == COLUMNTYPE_STRING);
		}

		public boolean isDate()
		{
			return (m_colType == COLUMNTYPE_DATE);
		}

		public boolean isInteger()
		{
			return (m_colType == COLUMNTYPE_INTEGER);
		}
	} // class ColumnMetaData

	/**
	 * 
	 * Private constructor 
	 */
	private DAOUtil()
	{
	}

	/**
	 * Append a sub-clause to a SQL "where" clause, automatically adding "WHERE" or "AND" as required.
	 * 
	 * @param whereClause the existing "where" clause to apend to
	 * @param subClauseToAppend the additional "sub-clause" to add
	 * @param whereClauseAdded true if a WHERE has already been added to the clause
	 * 
	 * @return always true, since a WHERE has been added after this call
	 * 
	 */
	public static boolean appendToWhereClause(StringBuffer whereClause, String subClauseToAppend,
		boolean whereClauseAdded)
	{
		// Callers keep the returned true and pass it back, so only the first sub-clause gets WHERE
		// and later ones get AND.
		if (whereClauseAdded)
			whereClause.append(" AND ");
		else
			whereClause.append(" WHERE ");

		whereClause.append(subClauseToAppend);

		return true; // indicate that a WHERE clause has already been added
	} // appendToWhereClause

	/**
	 * This method collects the IDs from the first column of a result set and returns them as a list.
	 * 
	 * @param dmo DMO to be used
	 * @param strQuery SQL query which should return ID values in the first column.
	 * 
	 * @return always returns a list (even when no results are found).
	 */
	public static List getIDsUsingSQLQuery(Jdmo dmo, String strQuery) throws Exception
	{
		return getFromSQLQueryCols(dmo, strQuery, m_firstColAsIDColMDArr)[0];
	} // getIDsUsingSQLQuery

	/**
	 * This method collects the IDs from the first column of a result set and returns them as a list based on a prepared
	 * query string and queryparms.
	 * 
	 * @param dmo DMO to be used
	 * @param strQuery SQL query which should return ID values in the first column.
	 * @param queryParms Parameters to be passed into the query
	 * @param colMetaData Metadata describing the type of each query parameter.
	 * 
	 * @return always returns a list (even when no results are found).
	 */
	public static List<ID> getIDsUsingSQLQuery(Jdmo dmo, String strQuery, Object[] queryParms,
		ColumnMetaData[] colMetaData) throws JdmoException
	{
		JdmoQuery jQuery = dmo.createQuery(strQuery, JdmoQuery.TYPE_PREPARED);
		for (int i = 0; i < colMetaData.length; i++)
		{
			// Parameter i binds to JDBC placeholder i+1, and queryParms must line up with
			// colMetaData and hold the matching Java types, or the cast fails.
			if (colMetaData[i].getColType() == ColumnMetaData.COLUMNTYPE_DATE)
			{
				Date date = (Date) queryParms[i];
				jQuery.setParTimestamp(i + 1, new Timestamp(date.getTime()));
			}
			else if (colMetaData[i].getColType() == ColumnMetaData.COLUMNTYPE_ID)
			{
				ID id = (ID) queryParms[i];
				jQuery.setParID(i + 1, id);
			}
			else if (colMetaData[i].getColType() == ColumnMetaData.COLUMNTYPE_INTEGER)
			{
				Integer integer = (Integer) queryParms[i];
				jQuery.setParInt(i + 1, integer);
			}
			else if (colMetaData[i].getColType() == ColumnMetaData.COLUMNTYPE_STRING)
			{
				String str = (String) queryParms[i];
				jQuery.setParString(i + 1, str);
			}
			else
			{
				// An unknown column type stops binding with an exception that gives the index and
				// the type.
				throw new IllegalArgumentException("" + Integer.toString(i) + ','
					+ colMetaData[i].getColType());
			}
		}

		JdmoRowset rs = dmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		List<ID> ids = null;
		while (rs.next())
		{
			// The list is created only when a first row arrives; with no rows the shared empty
			// list is returned, which is immutable.
			ids = (ids == null) ? new ArrayList<ID>(32) : ids; // don't want to pre-allocate a large # of list elements
			ids.add(rs.getID(1));
		}

		rs.close();

		if (ids == null)
		{
			return Collections.emptyList();
		}
		return ids;
	}// getIDsUsingSQLQuery

	/**
	 * This method collects the column values from a result set and returns them in a List[] , with each List[] element
	 * corresponding to the column that was passed in via the ColumnMetaData structure. The appropriate JdmoRowset getXXX()
	 * method is used to retrieve the data from the column based on the colMetaData array.
	 * 
	 * @param dmo Jdmo to be used
	 * @param strQuery SQL query to be executed
	 * @param colMetaDataArr MetaData for the columns to be retrieved
	 * 
	 * @return one list of values per column
	 */
	public static List[] getFromSQLQueryCols(Jdmo dmo, String strQuery,
		ColumnMetaData[] colMetaDataArr) throws Exception
	{
		// Every column gets its own list, so all lists end up the same length, one entry per row.
		List[] listArr = new List[colMetaDataArr.length];
		for (int i = 0; i < colMetaDataArr.length; i++)
			listArr[i] = new ArrayList();

		JdmoRowset rs = dmo.createRowset(strQuery);

		Object o = null;
		while (rs.next())
		{
			for (int i = 0; i < colMetaDataArr.length; i++)
			{
				o = getObjectFromRS(rs, colMetaDataArr[i]);

				listArr[i].add(o);
			}
		}
		// The rowset is closed only on the normal path; an exception while reading skips the
		// close.
		rs.close();

		return listArr;
	} // getFromSQLQueryCols

	/**
	 * This method just grabs a single value - generally used with an aggregate function. Use this method when only one row
	 * and one column are required in the query (otherwise, consider using the more flexible getFromSQLQueryCols,
	 * getIDsUsingSQLQuery). Only the value from the first row is returned; no results returns null.
	 * 
	 * @param dmo Jdmo to be used
	 * @param strQuery SQL query to be executed
	 * @param colMetaData MetaData for the single column to be retrieved.
	 * 
	 * @return Appropriate object class based on the column type, or null when no results are found.
	 */
	public static Object getFromSQLQuerySingleValue(Jdmo dmo, String strQuery,
		ColumnMetaData colMetaData) throws Exception
	{
		JdmoRowset rs = dmo.createRowset(strQuery);

		Object o = null;
		if (rs.next())
			o = getObjectFromRS(rs, colMetaData);

		rs.close();

		return o;
	} // getFromSQLQuerySingleValue

	/**
	 * Get a key/value map from result set rows. The first column from the result set is the key, the second is the value.
	 * 
	 * @param dmo Jdmo object to be used for getting the data from
	 * @param strQuery SQL query to be run.
	 * @param colMetaDataArr MetaData for the two columns to be retrieved
	 * @param capacityHint Optional size hint for the initial map capacity. Use -1 if no hint is to be provided.
	 * 
	 * @return map of all the key/value pairs that were pulled from the query.
	 */
	public static Map getFromSQLQueryColMap(Jdmo dmo, String strQuery,
		ColumnMetaData[] colMetaDataArr, int capacityHint) throws Exception
	{
		// A key/value map needs exactly two columns; any other count fails before the query runs.
		if (colMetaDataArr.length != 2)
			throw new IllegalArgumentException("colMetaDataArr.length != 2; actual = "
				+ colMetaDataArr.length);

		// Zero or negative hints fall back to an initial capacity of 20.
		capacityHint = (capacityHint > 0) ? capacityHint : 20;
		Map hashMap = new HashMap(capacityHint);

		JdmoRowset rs = dmo.createRowset(strQuery);
		while (rs.next())
		{
			// A duplicate key keeps the value from the later row.
			hashMap.put(getObjectFromRS(rs, colMetaDataArr[0]),
				getObjectFromRS(rs, colMetaDataArr[1]));
		}

		rs.close();

		return hashMap;
	} // getFromSQLQueryColMap

	/**
	 * This method is used internally to retrieve the data from a single column.
	 * 
	 * @param rs rowset positioned on the current row
	 * @param colMD MetaData for the column to be retrieved
	 * 
	 * @return appropriate object class based on the column type
	 */
	protected static Object getObjectFromRS(JdmoRowset rs, ColumnMetaData colMD)
		throws JdmoException
	{
		Object o = null;
		if (colMD.isID())
		{
			o = rs.getID(colMD.getColIndex());
		}
		else
			if (colMD.isString())
			{
				o = rs.getString(colMD.getColIndex());
			}
			else
				if (colMD.isDate())
				{
					o = rs.getTimestamp(colMD.getColIndex());
				}
				else
					if (colMD.isInteger())
					{
						// An integer column read as SQL NULL comes back as whatever getInt returns
						// for it, not as null.
						o = new Integer(rs.getInt(colMD.getColIndex()));
					}
					else
					{
						throw new IllegalArgumentException(
							"colMD.getColType() = " + colMD.getColType()
								+ "; colMD.getColIndex() = " + colMD.getColIndex());
					}
		return o;
	}

	/**
	 * Generate a comma-separated list of values suitable for a SQL "IN" clause based on the provided array identifiers. The
	 * values are single quoted as strings. The generated list will be surrounded by parenthesis.
	 * 
	 * @param statusArr array of strings that are to be used in the generated list within the 'IN' clause
	 * 
	 * @return formatted string for use in SQL "IN" clause
	 */
	public static String createInClause(String[] statusArr)
	{
		// An empty array yields an empty string rather than "()", so callers must not append "IN"
		// in that case.
		if (statusArr.length == 0)
		{
			return "";
		}

		// Each value is estimated at about 16 characters, so 4 values start with a 64-character
		// buffer.
		StringBuffer inClause = new StringBuffer(statusArr.length * 16); // just a guess based on
																			// plausible
																			// min

		inClause.append('(');
		for (int i = 0; i < statusArr.length; i++)
		{
			inClause.append('\'').append(JdmoUtil.formatDBString(statusArr[i])).append("',");
		}
		if (inClause.length() > 1)
		{
			// Removes the trailing comma; for ["A","B"] the result is ('A','B').
			inClause.setLength(inClause.length() - 1); // lose last delimiter
		}
		inClause.append(')');

		return inClause.toString();
	} // createInClause

	/**
	 * Creates sort string for appending to end of a query based on provided direction
	 * 
	 * @param sortDirection The direction to be sorted, 1 = DESC, else ASC
	 * 
	 * @return String value to be appended to end of query
	 */
	public static String getSortDirection(int sortDirection)
	{
		return sortDirection == 1 ? " DESC " : " ASC ";
	}

	/**
	 * Creates temporary table with given name using given field definitions.
	 * 
	 * @param tempTableName Name of table to be created
	 * @param fieldDefinitions Create table statement's column definitions for table
	 */
	public static void createTempTable(Jdmo dmo, String tempTableName, String fieldDefinitions)
		throws JdmoException
	{
		// Any leading '#' is stripped and added back in the SQL, so "#tmp" and "tmp" name the same
		// temp table.
		String adjustedTempName = tempTableName.trim().replace("#", "");
		// Drops an existing temp table of that name first, so calling this twice in a session does
		// not fail.
		String sql =
			String
				.format(
					"if Object_ID('tempdb..#%s') is Not Null \n begin \n Drop Table #%s \n end \n Create table #%s (%s) ",
					adjustedTempName, adjustedTempName,
					adjustedTempName, fieldDefinitions);
		dmo.execute(sql);
	}

	/**
	 * Generate a parenthesized, comma-separated list of single-quoted strings from the given string collection, for use
	 * in a sql query
	 * 
	 * @param colNames String collection containing the items
	 * @return formatted list string
	 */
	public static String formatStringList(Collection colNames)
	{
		// Unlike createInClause, an empty collection yields "()".
		StringBuilder strResult = new StringBuilder();
		strResult.append("(");

		Iterator it = colNames.iterator();
		while (it.hasNext())
		{
			strResult.append("'").append(JdmoUtil.formatDBString((String) (it.next()))).append("'");

			if (it.hasNext())
				strResult.append(",");
		}

		strResult.append(")");

		return strResult.toString();
	}

	/**
	 * This utility method reserves the next set of keys for a table.
	 * 
	 * @param dmo Jdmo connection to the database.
	 * @param tableName The name of the table to reserve keys for.
	 * @param numKeysToReserve The number of new keys to reserve.
	 * @return The first available new key base.
	 */

	public static int getNextKey(Jdmo dmo, String tableName, int numKeysToReserve)
		throws JdmoException
	{
		// Calls the BP_NEXTKEY procedure: parameter 1 is the table, 2 is the output, and 3 is the
		// count to reserve.
		JdmoQuery query = dmo.createQuery("BP_NEXTKEY", JdmoQuery.TYPE_PROCEDURE);
		query.setParString(1, tableName);
		query.regParInt(2);
		query.setParInt(3, numKeysToReserve);
		dmo.execute(query);
		return query.getParInt(2);
	}

	/**
	 * Duplicate IDs collapse into one entry; null or empty input returns an immutable empty set.
	 */
	public static <T extends ValueObjectBase> Set<ID> valueObjectsToIdSet(Collection<T> items)
	{
		if (items == null || items.isEmpty())
		{
			return Collections.emptySet();
		}

		Set<ID> ids = new HashSet<ID>(items.size());
		for (T item : items)
		{
			ids.add(item.getID());
		}
		return ids;
	}

	/**
	 * Keeps the input order and any duplicates; null or empty input returns an immutable empty
	 * list.
	 */
	public static <T extends ValueObjectBase> List<ID> valueObjectsToIdList(Collection<T> items)
	{
		if (items == null || items.isEmpty())
		{
			return Collections.emptyList();
		}

		List<ID> ids = new ArrayList<ID>(items.size());
		for (T item : items)
		{
			ids.add(item.getID());
        }
		return ids;
	}

	/**
	 * When two items share an ID, the later one replaces the earlier; empty input returns an
	 * immutable empty map.
	 */
	public static <T extends ValueObjectBase> Map<ID, T> valueObjectsToMap(Collection<T> items)
	{
		if (items == null || items.isEmpty())
		{
			return Collections.emptyMap();
		}

		Map<ID, T> map = new HashMap<ID, T>(items.size());
		for (T item : items)
		{
			map.put(item.getID(), item);
		}

		return map;
	}

	/**
	 * The caller picks K, and the cast is unchecked, so a wrong K fails only when a key is used.
	 */
	public static <K, V extends ValueObjectBase> Map<K, List<V>> groupByField(int iField,
		Collection<V> colItems)
	{
		if (colItems == null || colItems.isEmpty())
		{
			return Collections.emptyMap();
		}

		Map<K, List<V>> mapResults = new HashMap<K, List<V>>(colItems.size());

		for (V item : colItems)
		{
			@SuppressWarnings("unchecked")
			K key = (K) item.getFieldValue(iField);

			// Items whose field is null are left out of every group.
			if (key == null)
			{
				continue;
			}

			List<V> arr = mapResults.get(key);

			if (arr == null)
			{
				arr = new ArrayList<V>(1);
				mapResults.put(key, arr);
			}

			arr.add(item);
		}

		return mapResults;
	}

	/**
	 * Copies the values of the first fieldCount fields from source into destination
	 * 
	 * @param source Object to copy from
	 * @param destination Object to copy into
	 * @param fieldCount Number of fields to copy
	 */
	public static <T extends ValueObjectBase> void copyValues(T source, T destination, int fieldCount)
	{
		// Field indexes 0 to fieldCount-1 are copied by reference, so mutable field values end up
		// shared.
		for (int i = 0; i < fieldCount; ++i)
		{
			Object fieldValue = source.getFieldValue(i);
			destination.setFieldValue(i, fieldValue);
		}
	}

	/**
	 * Attempts to free resources held by passed in BBM Dao
	 * 
	 * @param daoBase Dao to clean up, may be null
	 */
	public static void cleanUp(DAOBase<?> daoBase)
	{
		if (daoBase != null)
		{
			daoBase.cleanUp();
		}
	}

	/**
	 * Attempts to free resources held by given Jdmo object
	 * 
	 * @param dmo Jdmo to clean up, may be null
	 */
	public static void cleanUp(Jdmo dmo)
	{
		if (dmo != null)
		{
			dmo.cleanUp();
		}
	}	
} // DAOUtil
