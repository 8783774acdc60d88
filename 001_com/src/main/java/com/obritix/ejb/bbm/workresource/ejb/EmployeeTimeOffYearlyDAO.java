package com.obritix.ejb.bbm.workresource.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffYearly;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffYearlyFieldInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * DAO of the yearly time off allotments of the employees (EMPLOYEETIMEOFFALLOTMENT), one row per
 * employee, activity or activity category and calendar year.
 */
public class EmployeeTimeOffYearlyDAO extends DAOBase<EmployeeTimeOffYearly>
{
	/**
	 * One FieldInfo instance is shared by every DAO of this class.
	 */
	private static FieldInfo m_fieldInfo = new EmployeeTimeOffYearlyFieldInfo();

	public EmployeeTimeOffYearlyDAO()
	{
		super();
	}

	public EmployeeTimeOffYearlyDAO(Jdmo dmo)
	{
		super(dmo);
	}

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	protected EmployeeTimeOffYearly createValueObject()
	{
		return new EmployeeTimeOffYearly();
	}

	/**
	 * The activity and category names are read from their tables.
	 */
	@Override
	protected String getSelectColumn(int iField)
	{
		switch (iField)
		{
			case EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_ACTIVITYNAME:
				// A scalar subquery on A.ACTIVITYID. A row with no activity, or whose ID has no
				// ACTIVITY row, reads NULL as the name instead of being dropped as it would be by
				// an inner join.
				return "(SELECT N.NAME FROM ACTIVITY N WHERE N.ID = A.ACTIVITYID) ACTIVITYNAME";
			case EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_ACTIVITYCATEGORYNAME:
				return "(SELECT N.NAME FROM ACTIVITYCATEGORY N WHERE N.ID = A.ACTIVITYCATEGORYID) ACTIVITYCATEGORYNAME";
			default:
				return super.getSelectColumn(iField);
		}
	}

	/**
	 * Returns the allotments of the employees for the years fromYear to toYear, for the given
	 * activities or activity categories (both null: for all of them), as a map of employee ID to a
	 * map of the activity / category key (Activity.getActivity_ActCategoryComb) to a map of the
	 * year, as a string, to the EmployeeTimeOffYearly.
	 */
	public HashMap getEmployeeTimeOffYearlyMap(Collection colEmployeeIDs, Collection colActivityIDs, Collection colActivityCategoryIDs, int fromYear,
		int toYear) throws BbmFinderException
	{
		HashMap result = new HashMap();
		// Returns early so that no query is built with an empty IN list, which SQL does not
		// accept.
		if (colEmployeeIDs == null || colEmployeeIDs.isEmpty())
		{
			return result;
		}
		// Each chunk runs as a separate query. Its rows go into the same nested maps, so the
		// result covers all chunks.
		for (List<Object> chunk : split(colEmployeeIDs))
		{
			// A fresh list for each chunk. buildCondition adds the values in the order of their
			// placeholders, so a list shared across chunks would misalign them.
			List<Object> params = new ArrayList<Object>();
			StringBuffer strWhere = new StringBuffer(buildCondition(chunk, colActivityIDs, colActivityCategoryIDs, fromYear, toYear, params));
			for (EmployeeTimeOffYearly yearly : getObjects(getQuerySQL(strWhere).toString(), params))
			{
				HashMap mapActivities = (HashMap) result.get(yearly.getEmployeeID());
				if (mapActivities == null)
				{
					mapActivities = new HashMap();
					result.put(yearly.getEmployeeID(), mapActivities);
				}
				HashMap mapYears = (HashMap) mapActivities.get(yearly.getActivity_ActCategoryComb());
				if (mapYears == null)
				{
					mapYears = new HashMap();
					mapActivities.put(yearly.getActivity_ActCategoryComb(), mapYears);
				}
				// The year is keyed as a string, so 2024 becomes "2024". A second row with the
				// same employee, key and year replaces the first.
				mapYears.put("" + yearly.getCalendarYear(), yearly);
			}
		}
		return result;
	}

	/**
	 * The condition on the employees, the years and, when given, the activities or categories,
	 * adding the values to params.
	 */
	static String buildCondition(Collection<?> colEmployeeIDs, Collection colActivityIDs, Collection colActivityCategoryIDs, int fromYear,
		int toYear, List<Object> params)
	{
		StringBuilder str = new StringBuilder();
		str.append("A.EMPLOYEEID IN ").append(buildInList(colEmployeeIDs, params));
		// Both bounds are inclusive. fromYear 2023 and toYear 2024 take both years; a fromYear
		// above toYear matches nothing.
		str.append(" AND A.CALENDARYEAR >= ? AND A.CALENDARYEAR <= ?");
		// Values go into params in the order of the placeholders: employee IDs, the two years,
		// activity IDs, then category IDs.
		params.add(Integer.valueOf(fromYear));
		params.add(Integer.valueOf(toYear));
		boolean bActivities = colActivityIDs != null && !colActivityIDs.isEmpty();
		boolean bCategories = colActivityCategoryIDs != null && !colActivityCategoryIDs.isEmpty();
		// With both given, a row matches if either its activity or its category is listed. The
		// parentheses keep the OR inside the AND.
		if (bActivities && bCategories)
		{
			str.append(" AND (A.ACTIVITYID IN ").append(buildInList(colActivityIDs, params));
			str.append(" OR A.ACTIVITYCATEGORYID IN ").append(buildInList(colActivityCategoryIDs, params)).append(')');
		}
		else if (bActivities)
		{
			str.append(" AND A.ACTIVITYID IN ").append(buildInList(colActivityIDs, params));
		}
		else if (bCategories)
		{
			str.append(" AND A.ACTIVITYCATEGORYID IN ").append(buildInList(colActivityCategoryIDs, params));
		}
		return str.toString();
	}

	/**
	 * Returns the allotments of the employees, by employee ID.
	 */
	public HashMap<ID, Collection<EmployeeTimeOffYearly>> getEmployeeTimeOffYearlys(Collection<ID> colEmployeeIDs) throws BbmFinderException
	{
		HashMap<ID, Collection<EmployeeTimeOffYearly>> result = new HashMap<ID, Collection<EmployeeTimeOffYearly>>();
		// Employees with no rows get no entry, so a lookup for one of them returns null.
		for (EmployeeTimeOffYearly yearly : getObjectsByParentIDs(colEmployeeIDs))
		{
			Collection<EmployeeTimeOffYearly> col = result.get(yearly.getEmployeeID());
			if (col == null)
			{
				col = new ArrayList<EmployeeTimeOffYearly>();
				result.put(yearly.getEmployeeID(), col);
			}
			col.add(yearly);
		}
		return result;
	}
}
