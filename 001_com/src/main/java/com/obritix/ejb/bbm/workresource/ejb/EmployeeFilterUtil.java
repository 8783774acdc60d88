package com.obritix.ejb.bbm.workresource.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.employeefilter.model.Filter;

/**
 * Helpers for the built-in "all people" employee filters.
 */
public class EmployeeFilterUtil
{
	private EmployeeFilterUtil()
	{
	}

	/**
	 * Whether the filter name is one of the built-in "all people" choices (Filter.ALL_FILTER_NAME
	 * for all people, Filter.ALL_CURRENT_FILTER_NAME for all current people) rather than a stored
	 * filter.
	 */
	public static boolean isAllFilter(String strFilterName)
	{
		// A null or stored filter name gives false, since equals is called on the constants.
		return Filter.ALL_FILTER_NAME.equals(strFilterName) || Filter.ALL_CURRENT_FILTER_NAME.equals(strFilterName);
	}

	/**
	 * The built-in filter for an "all people" name: Filter.ALL_CURRENT_FILTER_NAME gives the
	 * filter of all current employees, any other name the filter of all employees.
	 */
	public static Filter createAllFilter(ID idUser, String strFilterName)
	{
		// Any other name, null included, gives the all-employees filter, so test isAllFilter
		// before calling this.
		return Filter.ALL_CURRENT_FILTER_NAME.equals(strFilterName) ? Filter.createAllCurrentFilter(idUser)
				: Filter.createAllFilter(idUser);
	}
}
