/*
 * Tests two helpers that need no database. OrganizationScopeManagerProxy.getScopeID pairs an
 * organization ID with the organization scope type. EmployeeFilterUtil maps the all-filter names
 * to filters whose time period types differ.
 */
package com.obritix.ejb.bbm.workresource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.workresource.ejb.EmployeeFilterUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;

import org.junit.Test;

public class OrganizationScopeManagerProxyTest
{
	@Test
	public void scopeOfAnOrganizationIsTheOrganizationScopeOfItsID()
	{
		ScopeID scopeID = OrganizationScopeManagerProxy.getScopeID(new ID(42));
		assertEquals(Organization.SCOPE_TYPE, scopeID.getType());
		assertEquals(new ID(42), scopeID.getID());
	}

	@Test
	public void allCurrentFilterNameGivesTheFilterOfCurrentEmployees()
	{
		// ALL_CURRENT_FILTER_NAME yields a filter limited to the current time period, and
		// ALL_FILTER_NAME one over all periods; organization 1 is used for both.
		assertTrue(EmployeeFilterUtil.isAllFilter(Filter.ALL_FILTER_NAME));
		assertEquals(Filter.TIME_PERIOD_CURRENT,
				EmployeeFilterUtil.createAllFilter(new ID(1), Filter.ALL_CURRENT_FILTER_NAME).getTimePeriodType());
		assertEquals(Filter.TIME_PERIOD_ALL,
				EmployeeFilterUtil.createAllFilter(new ID(1), Filter.ALL_FILTER_NAME).getTimePeriodType());
	}
}
