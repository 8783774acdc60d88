package com.obritix.ejb.bbm.workresource.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * DAO of one of the simple work resource tables (employee type, job title, pay policy
 * assignment, person name, ...), built from the FieldInfo of its value objects. A field the
 * FieldInfo marks as not stored is read from the expression given by setColumnExpression, or as
 * NULL when it has none.
 */
public class WRObjectDAO<T extends ValueObjectBase> extends DAOBase<T>
{
	/**
	 * Column of the start of the effective period of the assignment tables.
	 */
	public static final String STARTTIME = "STARTTIME";

	/**
	 * Column of the end of the effective period of the assignment tables; NULL is an open end.
	 */
	public static final String ENDTIME = "ENDTIME";

	private final Supplier<T> m_factory;

	/**
	 * Maps a field index to its SQL expression. It is kept per instance and must be set before the
	 * queries that need it.
	 */
	private final Map<Integer, String> m_mapColumnExpressions = new HashMap<Integer, String>();

	public WRObjectDAO(FieldInfo fieldInfo, Supplier<T> factory)
	{
		super();
		m_factory = factory;
		setFieldInfo(fieldInfo);
	}

	public WRObjectDAO(Jdmo dmo, FieldInfo fieldInfo, Supplier<T> factory)
	{
		super(dmo);
		m_factory = factory;
		setFieldInfo(fieldInfo);
	}

	/**
	 * The FieldInfo is given to the constructor.
	 */
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	protected T createValueObject()
	{
		return m_factory.get();
	}

	/**
	 * Reads the field from the given SQL expression (which may refer to the main table as A)
	 * instead of its column.
	 */
	public WRObjectDAO<T> setColumnExpression(int iField, String strExpression)
	{
		// A second call for the same field replaces the expression. It returns this so that calls
		// can be chained.
		m_mapColumnExpressions.put(Integer.valueOf(iField), strExpression);
		return this;
	}

	@Override
	protected String getSelectColumn(int iField)
	{
		String strExpression = m_mapColumnExpressions.get(Integer.valueOf(iField));
		if (strExpression != null)
		{
			// Parenthesized so that a subquery or compound expression forms one select item
			// aliased with the field name. It takes precedence over both the NULL and the stored
			// column.
			return "(" + strExpression + ") " + m_fieldInfo.getFieldName(iField);
		}
		if (!m_fieldInfo.isSerializable(iField))
		{
			return "NULL " + m_fieldInfo.getFieldName(iField);
		}
		return super.getSelectColumn(iField);
	}

	/**
	 * Returns the objects whose field iField holds one of the values, meeting the extra condition
	 * (with its parameters) too when one is given.
	 */
	public Collection<T> getObjectsByFieldValues(int iField, Collection<?> values, String strExtraCondition, List<Object> extraParams)
		throws BbmFinderException
	{
		// The IN list closes itself, so no closing text is needed.
		return getObjectsByExpressionValues(TABLE_ALIAS + "." + m_fieldInfo.getFieldName(iField), "", values, strExtraCondition, extraParams);
	}

	/**
	 * Returns the objects for which "strExpression IN (values) strClose" holds, meeting the extra
	 * condition (with its parameters) too when one is given; at most MAX_IN_PARAMS values are
	 * queried at a time.
	 */
	public Collection<T> getObjectsByExpressionValues(String strExpression, String strClose, Collection<?> values, String strExtraCondition,
		List<Object> extraParams) throws BbmFinderException
	{
		List<T> result = new ArrayList<T>();
		if (values == null || values.isEmpty())
		{
			return result;
		}
		for (List<Object> chunk : split(values))
		{
			List<Object> params = new ArrayList<Object>();
			// strClose goes right after the IN list, for example to close a parenthesis opened in
			// strExpression.
			StringBuffer strWhere = new StringBuffer(strExpression + " IN " + buildInList(chunk, params) + strClose);
			// The extra condition and its values are repeated in every chunk after the IN values,
			// so its placeholders must come after the IN list's.
			if (strExtraCondition != null && strExtraCondition.length() > 0)
			{
				strWhere.append(" AND ").append(strExtraCondition);
				if (extraParams != null)
				{
					params.addAll(extraParams);
				}
			}
			// The rows of the chunks are concatenated, with no overall order.
			result.addAll(getObjects(getQuerySQL(strWhere).toString(), params));
		}
		return result;
	}

	/**
	 * Returns the objects with a field iField equal to the value.
	 */
	public Collection<T> getObjectsByFieldValue(int iField, Object value) throws BbmFinderException
	{
		return getObjectsByFieldValues(iField, Collections.singletonList(value));
	}

	/**
	 * Returns the assignments of the owners (field iOwnerField) whose effective period, STARTTIME
	 * to ENDTIME, overlaps dtStart to dtEnd, ordered by their start; a null bound is open.
	 */
	public Collection<T> getObjectsInRange(int iOwnerField, Collection<ID> colOwnerIDs, Date dtStart, Date dtEnd) throws BbmFinderException
	{
		List<Object> params = new ArrayList<Object>();
		String strCondition = buildRangeCondition(dtStart, dtEnd, params);
		List<T> result = new ArrayList<T>(getObjectsByFieldValues(iOwnerField, colOwnerIDs, strCondition, params));
		// Sorted in memory because the chunked queries give no overall order. This relies on a
		// STARTTIME field in the FieldInfo; null starts come first.
		Collections.sort(result, (o1, o2) -> compareDates(o1.getFieldValueDate(m_fieldInfo.getFieldIndexByName(STARTTIME)),
				o2.getFieldValueDate(m_fieldInfo.getFieldIndexByName(STARTTIME))));
		return result;
	}

	/**
	 * The condition for periods overlapping dtStart to dtEnd: "A.STARTTIME < ? AND (A.ENDTIME IS
	 * NULL OR A.ENDTIME > ?)", a null bound leaving its side out; the bounds are added to params.
	 */
	static String buildRangeCondition(Date dtStart, Date dtEnd, List<Object> params)
	{
		StringBuilder str = new StringBuilder();
		// dtEnd's placeholder comes first in the text, so its value is added first. Both tests are
		// strict: a period that ends exactly at dtStart, or starts exactly at dtEnd, does not
		// overlap. Example: 08:00-12:00 against 12:00-14:00 is left out.
		if (dtEnd != null)
		{
			str.append(TABLE_ALIAS).append('.').append(STARTTIME).append(" < ?");
			// Bound as a Timestamp so that the time of day is kept.
			params.add(new Timestamp(dtEnd.getTime()));
		}
		// With both bounds null the result is an empty string, and callers must then leave out the
		// AND.
		if (dtStart != null)
		{
			if (str.length() > 0)
			{
				str.append(" AND ");
			}
			str.append('(').append(TABLE_ALIAS).append('.').append(ENDTIME).append(" IS NULL OR ").append(TABLE_ALIAS).append('.')
				.append(ENDTIME).append(" > ?)");
			params.add(new Timestamp(dtStart.getTime()));
		}
		return str.toString();
	}

	/**
	 * The select statement of the fields for the condition, which refers to the table as A.
	 */
	@Override
	public StringBuffer getQuerySQL(StringBuffer where)
	{
		// Overridden only to make it public, so that callers can build their own WHERE clause on
		// this DAO's columns.
		return super.getQuerySQL(where);
	}

	/**
	 * Runs a complete select statement with the given parameters, which must return the columns
	 * of the fields, and reads its rows.
	 */
	public Collection<T> getObjectsByQuery(String strSQL, List<Object> params) throws BbmFinderException
	{
		return getObjects(strSQL, params);
	}

	/**
	 * Runs a query with the given parameters; the caller closes the rowset.
	 */
	public JdmoRowset query(String strSQL, List<Object> params) throws JdmoException
	{
		return createRowset(strSQL, params);
	}

	/**
	 * Runs a statement with the given parameters.
	 *
	 * @return the number of rows changed
	 */
	public int execute(String strSQL, List<Object> params) throws JdmoException
	{
		return executeStatement(strSQL, params, false);
	}

	/**
	 * Returns "(?, ?, ...)" with one placeholder per value, adding the values to params.
	 */
	public static String inList(Collection<?> values, List<Object> params)
	{
		return buildInList(values, params);
	}

	private static int compareDates(Date dt1, Date dt2)
	{
		if (dt1 == null || dt2 == null)
		{
			// Nulls sort first and two nulls compare equal; compareTo alone would throw on null.
			return dt1 == dt2 ? 0 : (dt1 == null ? -1 : 1);
		}
		return dt1.compareTo(dt2);
	}
}
