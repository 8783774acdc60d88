package com.obritix.web.bbm.employee;

import com.obritix.ejb.bbm.workresource.model.EmployeeFieldInfo;
import com.fenlevo.web.uif.listconfig.ListConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The columns the user may choose for the employee lists, besides the name column every list
 * shows. Each column shows one employee field; the list is sorted by the field's own column.
 */
public class EmployeeListConfig extends ListConfig
{
	/** Shared by every instance: the column order is the same for all users. */
	private static final List m_allFPs;
	private static final Map m_fpMap;

	static
	{
		List fps = new ArrayList();
		fps.add(createFP(EmployeeFieldInfo.EMPLOYEE_EMPLOYEENUMBER, "EMPLOYEE_LIST_EMPLOYEENUMBER"));
		fps.add(createFP(EmployeeFieldInfo.EMPLOYEE_BADGE, "EMPLOYEE_LIST_BADGE"));
		fps.add(createFP(EmployeeFieldInfo.EMPLOYEE_ORGANIZATIONID, "EMPLOYEE_SEARCH_RESULT_HEADER_ORGANIZATION"));
		fps.add(createFP(EmployeeFieldInfo.EMPLOYEE_SUPERVISORID, "EMPLOYEE_SEARCH_RESULT_HEADER_SUPERVISOR"));
		fps.add(createFP(EmployeeFieldInfo.EMPLOYEE_TEAMLEADID, "EMPLOYEE_LIST_TEAMLEAD"));
		fps.add(createFP(EmployeeFieldInfo.EMPLOYEE_EMPLOYEETYPE, "EMPLOYEE_LIST_EMPLOYEETYPE"));
		fps.add(createFP(EmployeeFieldInfo.EMPLOYEE_STARTTIME, "EMPLOYEE_LIST_STARTTIME"));
		fps.add(createFP(EmployeeFieldInfo.EMPLOYEE_RANK, "EMPLOYEE_LIST_RANK"));
		// Unmodifiable because the list is shared by every instance: callers of getAllFPs cannot
		// change the column order for all users.
		m_allFPs = Collections.unmodifiableList(fps);
		// The map is built from the same list, so the map and the list always hold the same
		// columns.
		m_fpMap = createFPMap(m_allFPs);
	}

	private static EmployeeListConfigFP createFP(int fieldID, String rbKey)
	{
		// The sort column equals the field ID, so a column is sortable exactly when its field ID
		// is not negative.
		return new EmployeeListConfigFP(fieldID, rbKey, fieldID);
	}

	public List getAllFPs()
	{
		return m_allFPs;
	}

	public Map getFPMap()
	{
		return m_fpMap;
	}
}
