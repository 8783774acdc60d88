package com.obritix.ejb.bbm.workresource.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccrued;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccruedFieldInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DAO of the time off hours accrued by the employees (EMPTOACCRUED): each row holds the hours an
 * employee had accrued for an activity or activity category at a time.
 */
public class EmployeeTimeOffAccruedDAO extends DAOBase<EmployeeTimeOffAccrued>
{
	private static FieldInfo m_fieldInfo = new EmployeeTimeOffAccruedFieldInfo();

	public EmployeeTimeOffAccruedDAO()
	{
		super();
	}

	public EmployeeTimeOffAccruedDAO(Jdmo dmo)
	{
		super(dmo);
	}

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	protected EmployeeTimeOffAccrued createValueObject()
	{
		return new EmployeeTimeOffAccrued();
	}

	/**
	 * Returns the last accrual of the employee for the activity or category (a null one meaning
	 * none) at or before the date; null when there is none.
	 */
	public EmployeeTimeOffAccrued getLastUpdatedTOAccruedBeforeDate(ID idEmployee, ID idActivity, ID idActivityCategory, Date dtBefore)
		throws BbmFinderException
	{
		Map<ID, HashMap<String, EmployeeTimeOffAccrued>> map = getLastUpdatedTOAccrued(Collections.singletonMap(idEmployee, (Object) dtBefore),
			idActivity == null ? null : Collections.singletonList(idActivity),
			idActivityCategory == null ? null : Collections.singletonList(idActivityCategory));
		HashMap<String, EmployeeTimeOffAccrued> mapEmployee = map.get(idEmployee);
		if (mapEmployee == null)
		{
			return null;
		}
		for (EmployeeTimeOffAccrued accrued : mapEmployee.values())
		{
			if ((idActivity == null ? accrued.getActivityID() == null : idActivity.equals(accrued.getActivityID()))
				&& (idActivityCategory == null ? accrued.getActivityCategoryId() == null : idActivityCategory.equals(accrued.getActivityCategoryId())))
			{
				return accrued;
			}
		}
		return null;
	}

	/**
	 * For each employee, the last accrual at or before the employee's date (a Date or Calendar) of
	 * each activity / category (key Activity.getActivity_ActCategoryComb); with activities or
	 * categories given only those are read.
	 *
	 * @return map of employee ID to map of activity / category key to EmployeeTimeOffAccrued
	 */
	public HashMap<ID, HashMap<String, EmployeeTimeOffAccrued>> getLastUpdatedTOAccrued(Map<ID, ?> mapEmployeeDates, Collection colActivityIDs,
		Collection colActivityCategoryIDs) throws BbmFinderException
	{
		HashMap<ID, HashMap<String, EmployeeTimeOffAccrued>> result = new HashMap<ID, HashMap<String, EmployeeTimeOffAccrued>>();
		for (Iterator<? extends Map.Entry<ID, ?>> it = mapEmployeeDates.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<ID, ?> entry = it.next();
			Date dtBefore = toDate(entry.getValue());
			List<Object> params = new ArrayList<Object>();
			StringBuffer strWhere = new StringBuffer("A.EMPLOYEEID = ?");
			params.add(entry.getKey());
			if (dtBefore != null)
			{
				strWhere.append(" AND A.ACCRUEDAT <= ?");
				params.add(new Timestamp(dtBefore.getTime()));
			}
			boolean bActivities = colActivityIDs != null && !colActivityIDs.isEmpty();
			boolean bCategories = colActivityCategoryIDs != null && !colActivityCategoryIDs.isEmpty();
			if (bActivities && bCategories)
			{
				strWhere.append(" AND (A.ACTIVITYID IN ").append(buildInList(colActivityIDs, params));
				strWhere.append(" OR A.ACTIVITYCATEGORYID IN ").append(buildInList(colActivityCategoryIDs, params)).append(')');
			}
			else if (bActivities)
			{
				strWhere.append(" AND A.ACTIVITYID IN ").append(buildInList(colActivityIDs, params));
			}
			else if (bCategories)
			{
				strWhere.append(" AND A.ACTIVITYCATEGORYID IN ").append(buildInList(colActivityCategoryIDs, params));
			}
			StringBuffer strSQL = getQuerySQL(strWhere).append(" ORDER BY A.ACCRUEDAT");
			HashMap<String, EmployeeTimeOffAccrued> mapLatest = new HashMap<String, EmployeeTimeOffAccrued>();
			// rows come oldest first, so the last one of each key stays
			for (EmployeeTimeOffAccrued accrued : getObjects(strSQL.toString(), params))
			{
				mapLatest.put(accrued.getActivity_ActCategoryComb(), accrued);
			}
			if (!mapLatest.isEmpty())
			{
				result.put(entry.getKey(), mapLatest);
			}
		}
		return result;
	}

	private static Date toDate(Object value)
	{
		if (value instanceof Calendar)
		{
			return ((Calendar) value).getTime();
		}
		return (Date) value;
	}
}
