package com.obritix.ejb.bbm.workresource.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccrued;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccruedFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccruedHistory;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccruedHistoryFieldInfo;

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
			// A null activity or category must match a null field exactly, not any value, so with
			// both null only a row with neither set is returned, though the query read all of
			// them.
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
		WRObjectDAO<EmployeeTimeOffAccrued> historyDAO = createHistoryDAO();
		for (Iterator<? extends Map.Entry<ID, ?>> it = mapEmployeeDates.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<ID, ?> entry = it.next();
			// A value that is neither Date nor Calendar throws ClassCastException; a null date
			// leaves the time open and skips the history, so only current rows count.
			Date dtBefore = toDate(entry.getValue());
			List<EmployeeTimeOffAccrued> rows = new ArrayList<EmployeeTimeOffAccrued>();
			List<Object> params = new ArrayList<Object>();
			String strWhere = buildCondition(Collections.singletonList(entry.getKey()), colActivityIDs, colActivityCategoryIDs, null, dtBefore, params);
			rows.addAll(getObjects(getQuerySQL(new StringBuffer(strWhere)).toString(), params));
			if (dtBefore != null)
			{
				// an accrual changed since the date was in its history then
				params = new ArrayList<Object>();
				// A fresh params list, as the old one holds the values of the query already run;
				// the condition is the same, only the table differs.
				strWhere = buildCondition(Collections.singletonList(entry.getKey()), colActivityIDs, colActivityCategoryIDs, null, dtBefore, params);
				for (EmployeeTimeOffAccrued accrued : historyDAO.getObjectsByQuery(historyDAO.getQuerySQL(new StringBuffer(strWhere)).toString(), params))
				{
					accrued.setFromHistory(true);
					rows.add(accrued);
				}
			}
			HashMap<String, EmployeeTimeOffAccrued> mapLatest = getLatest(rows);
			// Employees without any rows get no entry, so callers must handle a missing key.
			if (!mapLatest.isEmpty())
			{
				result.put(entry.getKey(), mapLatest);
			}
		}
		return result;
	}

	/**
	 * The accrual with the latest accrual time of each activity / category key.
	 */
	static HashMap<String, EmployeeTimeOffAccrued> getLatest(Collection<EmployeeTimeOffAccrued> rows)
	{
		HashMap<String, EmployeeTimeOffAccrued> mapLatest = new HashMap<String, EmployeeTimeOffAccrued>();
		for (EmployeeTimeOffAccrued accrued : rows)
		{
			EmployeeTimeOffAccrued latest = mapLatest.get(accrued.getActivity_ActCategoryComb());
			// A dated accrual beats an undated one, and on equal times the first row is kept;
			// since current rows are added before history rows, the current row wins a tie.
			if (latest == null || (accrued.getAccruedAtDate() != null
				&& (latest.getAccruedAtDate() == null || accrued.getAccruedAtDate().after(latest.getAccruedAtDate()))))
			{
				mapLatest.put(accrued.getActivity_ActCategoryComb(), accrued);
			}
		}
		return mapLatest;
	}

	/**
	 * The condition on the employees, activities or categories (none given: all of them) and the
	 * accrual time (from dtFrom to dtTo, a null bound being open), adding the values to params.
	 */
	static String buildCondition(Collection<?> colEmployeeIDs, Collection colActivityIDs, Collection colActivityCategoryIDs, Date dtFrom, Date dtTo,
		List<Object> params)
	{
		// Values go into params in placeholder order: employees, from, to, activities, categories;
		// reordering these appends misbinds the query.
		StringBuilder str = new StringBuilder("A.EMPLOYEEID IN ").append(buildInList(colEmployeeIDs, params));
		if (dtFrom != null)
		{
			str.append(" AND A.ACCRUEDAT >= ?");
			params.add(new Timestamp(dtFrom.getTime()));
		}
		if (dtTo != null)
		{
			str.append(" AND A.ACCRUEDAT <= ?");
			params.add(new Timestamp(dtTo.getTime()));
		}
		boolean bActivities = colActivityIDs != null && !colActivityIDs.isEmpty();
		boolean bCategories = colActivityCategoryIDs != null && !colActivityCategoryIDs.isEmpty();
		if (bActivities && bCategories)
		{
			// With both activities and categories given, rows matching either are read, not only
			// rows matching both.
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
	 * The current accruals of the employees for the activities or categories (none given: all).
	 */
	public Collection<EmployeeTimeOffAccrued> getTOAccrued(Collection<ID> colEmployeeIDs, Collection colActivityIDs, Collection colActivityCategoryIDs)
		throws BbmFinderException
	{
		List<EmployeeTimeOffAccrued> result = new ArrayList<EmployeeTimeOffAccrued>();
		for (List<Object> chunk : split(colEmployeeIDs))
		{
			List<Object> params = new ArrayList<Object>();
			// Each chunk is its own query, so it needs its own params list.
			String strWhere = buildCondition(chunk, colActivityIDs, colActivityCategoryIDs, null, null, params);
			result.addAll(getObjects(getQuerySQL(new StringBuffer(strWhere)).toString(), params));
		}
		return result;
	}

	/**
	 * Writes the accruals, made when they have no ID; the stored values an accrual replaces go to
	 * its history. Each gets the current time as its modification time.
	 */
	public void updateOrInsertTOAccrued(Collection<EmployeeTimeOffAccrued> colAccrued, String strUser) throws Exception
	{
		WRObjectDAO<EmployeeTimeOffAccrued> historyDAO = createHistoryDAO();
		Date dtNow = new Date();
		for (EmployeeTimeOffAccrued accrued : colAccrued)
		{
			accrued.setLastModifiedDate(dtNow);
			accrued.setModifiedBy(strUser);
			// An accrual without an ID is inserted and has no stored values to copy to history.
			if (accrued.getID() == null)
			{
				createObject(accrued);
				continue;
			}
			Collection<EmployeeTimeOffAccrued> stored = getObjectsByIDs(Collections.singletonList(accrued.getID()));
			for (EmployeeTimeOffAccrued old : stored)
			{
				// The ID is cleared so the stored values are written as a new history row; this
				// runs before updateObject so the values kept are the ones being replaced.
				old.setID(null);
				historyDAO.createObject(old);
			}
			updateObject(accrued);
		}
	}

	/**
	 * The history of the accruals of the employees for the activities or categories (none given:
	 * all) accrued from dtStart to dtEnd.
	 */
	public Collection<EmployeeTimeOffAccruedHistory> getTOAccruedHistory(Collection<ID> colEmployeeIDs, Collection colActivityIDs,
		Collection colActivityCategoryIDs, Date dtStart, Date dtEnd) throws BbmFinderException
	{
		WRObjectDAO<EmployeeTimeOffAccruedHistory> dao = new WRObjectDAO<EmployeeTimeOffAccruedHistory>(m_dmo, new EmployeeTimeOffAccruedHistoryFieldInfo(),
			EmployeeTimeOffAccruedHistory::new);
		List<EmployeeTimeOffAccruedHistory> result = new ArrayList<EmployeeTimeOffAccruedHistory>();
		for (List<Object> chunk : split(colEmployeeIDs))
		{
			List<Object> params = new ArrayList<Object>();
			String strWhere = buildCondition(chunk, colActivityIDs, colActivityCategoryIDs, dtStart, dtEnd, params);
			// Rows are sorted by accrual time within each chunk only, not across chunks.
			result.addAll(dao.getObjectsByQuery(dao.getQuerySQL(new StringBuffer(strWhere)).append(" ORDER BY A.ACCRUEDAT").toString(), params));
		}
		return result;
	}

	/**
	 * Deletes history entries of accruals.
	 */
	public void deleteTOAccruedHistory(Collection<ID> colIDs) throws BbmRemoveException
	{
		new WRObjectDAO<EmployeeTimeOffAccruedHistory>(m_dmo, new EmployeeTimeOffAccruedHistoryFieldInfo(), EmployeeTimeOffAccruedHistory::new)
			.deleteObjects(colIDs);
	}

	/**
	 * DAO reading the history table into EmployeeTimeOffAccrued objects (the fields of both
	 * tables are the same).
	 */
	private WRObjectDAO<EmployeeTimeOffAccrued> createHistoryDAO()
	{
		// Reading history rows as EmployeeTimeOffAccrued lets them go through getLatest together
		// with current rows.
		return new WRObjectDAO<EmployeeTimeOffAccrued>(m_dmo, new EmployeeTimeOffAccruedHistoryFieldInfo(), EmployeeTimeOffAccrued::new);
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
