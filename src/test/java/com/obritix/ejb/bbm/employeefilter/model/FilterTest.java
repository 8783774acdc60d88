/*
 * Tests Filter's factory for the all-current filter, which carries its name as both name and ID,
 * and the text format filterToString writes. In that format sub-filters and value lists nest in
 * brackets and the time range follows the "@".
 */
package com.obritix.ejb.bbm.employeefilter.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class FilterTest
{
	@Test
	public void allCurrentFilterWithIDCarriesItsNameAndTestsThePresent()
	{
		Filter filter = Filter.createAllCurrentFilterWithID(new ID(5));
		assertTrue(filter.isAllFilter());
		assertEquals(Filter.TIME_PERIOD_CURRENT, filter.getTimePeriodType());
		assertEquals(Filter.ALL_CURRENT_FILTER_NAME, filter.getFilterName());
		assertEquals(new ID(Filter.ALL_CURRENT_FILTER_NAME), filter.getFilterID());
		assertEquals(new ID(5), filter.getUserID());
	}

	@Test
	public void filterToStringWritesSubFiltersAndTheTimeRange()
	{
		ArrayList orgParams = new ArrayList();
		orgParams.add(Arrays.asList(new ID(101), new ID(102)));
		ArrayList supParams = new ArrayList();
		supParams.add(new ID(9));
		ArrayList subFilters = new ArrayList();
		subFilters.add(new Filter(Filter.FILTER_TYPE_ORGANIZATION, Filter.OPERATOR_IN, orgParams));
		subFilters.add(new Filter(Filter.FILTER_TYPE_SUPERVISOR, Filter.OPERATOR_EQUAL, supParams));
		Filter filter = new Filter(Filter.FILTER_TYPE_COMPOSITE, Filter.OPERATOR_AND, subFilters);
		filter.setTimePeriodType(Filter.TIME_PERIOD_RANGE);
		filter.setStartTime(new Date(1000));
		filter.setEndTime(new Date(2000));

		// Each filter is written as type:operator:[parameters], and after "@" come the time-period
		// type and the start and end in milliseconds.
		assertEquals("0:-1:[12:-5:[101,102],11:-2:[9]]@-15,1000,2000", Filter.filterToString(filter));
	}
}
