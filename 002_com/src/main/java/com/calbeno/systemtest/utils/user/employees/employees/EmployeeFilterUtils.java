/*
 * Joins EmployeeFilterFactory and EmployeeFilterPersistenceUtils: each method builds a filter
 * locally, saves it, and returns the reloaded copy.
 */
package com.calbeno.systemtest.utils.user.employees.employees;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.employeefilter.model.Filter;

public class EmployeeFilterUtils {

	/**
	 * The owner defaults to the factory's fixed user ID; use the two-argument form to set another
	 * user.
	 */
	public static Filter createFilter(String filterName) throws Exception {
		Filter filter = EmployeeFilterFactory.createEmployeeFilter(filterName);
		return EmployeeFilterPersistenceUtils.createEmployeeFilter(filter);
	}
	
	public static Filter createFilter(ID userID, String filterName) throws Exception {
		Filter filter = EmployeeFilterFactory.createEmployeeFilter(userID, filterName);
		return EmployeeFilterPersistenceUtils.createEmployeeFilter(filter);
	}	
}
