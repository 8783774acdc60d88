package com.obritix.ejb.bbm.workresource.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOEffectivity;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Base of the DAOs of effective-dated properties of a work resource (time association tables
 * with STARTTIME and ENDTIME columns, such as the time off pool assignments), which are written
 * after looking up the assignments of the same work resource in effect in the period, and written
 * without overlap as DAOEffectivity does.
 */
@SuppressWarnings("rawtypes")
public abstract class WRTimePropertyUpdaterDAO extends DAOEffectivity
{
	public WRTimePropertyUpdaterDAO()
	{
		super();
	}

	public WRTimePropertyUpdaterDAO(Jdmo dmo)
	{
		super(dmo);
	}

	/**
	 * Returns the assignments whose field iField holds id and whose period overlaps dtStart to
	 * dtEnd (a null bound is open), ordered by start time.
	 */
	@SuppressWarnings("unchecked")
	public Collection getEffectivityAssignments(ID id, int iField, Date dtStart, Date dtEnd) throws BbmFinderException
	{
		List<Object> params = new ArrayList<Object>();
		StringBuffer strWhere = new StringBuffer(TABLE_ALIAS + "." + m_fieldInfo.getFieldName(iField) + " = ?");
		// id is added before the range values, matching the order of the placeholders.
		params.add(id);
		String strRange = WRObjectDAO.buildRangeCondition(dtStart, dtEnd, params);
		// With both bounds open the range text is empty, so no dangling AND is appended.
		if (strRange.length() > 0)
		{
			strWhere.append(" AND ").append(strRange);
		}
		StringBuffer strSQL = getQuerySQL(strWhere);
		// This is a single query, so the order can be set in SQL and the result comes back in
		// start order.
		strSQL.append(" ORDER BY ").append(TABLE_ALIAS).append('.').append(WRObjectDAO.STARTTIME);
		return getObjects(strSQL.toString(), params);
	}

	/**
	 * Returns the stored assignments of the same work resource (the parent of the object) in
	 * effect at some time from start to end.
	 */
	public Collection getEffectiveAtTimeRange(ValueObjectEffectivity newObject, Date start, Date end) throws BbmFinderException
	{
		// Looks up by the FieldInfo's parent ID field. A newObject already stored within the
		// period is therefore among the results.
		return getEffectivityAssignments(newObject.getParentID(), m_fieldInfo.getParentIDFieldIndex(), start, end);
	}
}
