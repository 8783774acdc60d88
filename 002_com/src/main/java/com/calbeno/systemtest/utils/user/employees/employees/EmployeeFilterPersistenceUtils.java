/*
 * Persists a Filter through the remote employee filter manager and returns it as the server stored
 * it.
 */
package com.calbeno.systemtest.utils.user.employees.employees;

import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

public class EmployeeFilterPersistenceUtils {

	public static Filter createEmployeeFilter(Filter filter) throws Exception{
		EmployeeFilter fManger = WfmRemoteEjbFactory.getEmployeeFilterManager();
		// createFilter yields the new ID, which goes straight to getFilterByID, so callers get the
		// server's copy rather than the object they passed in.
		return fManger.getFilterByID(fManger.createFilter(filter));
	}
}
