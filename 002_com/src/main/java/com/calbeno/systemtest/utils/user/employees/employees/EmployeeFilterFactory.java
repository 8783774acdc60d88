/*
 * Builds unsaved employee Filter objects that carry a name and an owning user; nothing is sent to
 * the server here.
 */
package com.calbeno.systemtest.utils.user.employees.employees;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.employeefilter.model.Filter;

import java.util.ArrayList;

public class EmployeeFilterFactory {
	
	public static Filter createEmployeeFilter(String filterName){
		// Without an explicit user, the filter is owned by ID -8001.
		return createEmployeeFilter(new ID(-8001),filterName);
	}
	
	public static Filter createEmployeeFilter(ID userID,String filterName){
		// The filter starts from -1, -1 and an empty list, and its time period type is then fixed
		// at -11.
		Filter filter = new Filter(-1,-1,new ArrayList<>());
		filter.setFilterName(filterName);
		filter.setUserID(userID);
		filter.setTimePeriodType(-11);
		
		return filter;
	}

}
