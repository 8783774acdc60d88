/*
 * Tests the SQL conditions EmployeeFilterDAO builds from filters over the employee alias A. A
 * composite filter joins its sub-filters with AND after a test of the employee's employment
 * period. A current filter with a privilege limits employees to the organizations the user may
 * view. Parameters are appended to the list in placeholder order. Also checks text storage of
 * filters and paging of an ID list.
 */
package com.obritix.ejb.bbm.employeefilter.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.fenlevo.ejb.core.security.Scope;
import com.fenlevo.ejb.core.security.model.User;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.employeefilter.model.Filter;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class EmployeeFilterDAOTest
{
	private static Filter filter(int nType, int nOperator, Object... params)
	{
		// The parameters are copied into a new ArrayList, so the filter holds a changeable list.
		return new Filter(nType, nOperator, new ArrayList(Arrays.asList(params)));
	}

	@Test
	public void compositeFilterTestsEmploymentAndEverySubFilterOverItsRange() throws Exception
	{
		Filter org = filter(Filter.FILTER_TYPE_ORGANIZATION, Filter.OPERATOR_IN, Arrays.asList(new ID(101), new ID(102)));
		Filter sup = filter(Filter.FILTER_TYPE_SUPERVISOR, Filter.OPERATOR_EQUAL, new ID(9));
		Filter both = filter(Filter.FILTER_TYPE_COMPOSITE, Filter.OPERATOR_AND, org, sup);
		both.setTimePeriodType(Filter.TIME_PERIOD_RANGE);
		both.setStartTime(new Date(1000));
		both.setEndTime(new Date(2000));

		List<Object> params = new ArrayList<Object>();
		// The employment test comes first: its range end is bound before its start, both as
		// Timestamps, followed by the organization IDs and then the supervisor.
		String strCondition = EmployeeFilterDAO.buildCondition(both, null, null, new Date(5000), params);

		// A range filter tests STARTTIME with a strict "<", whereas the current filter below uses
		// "<=".
		assertEquals("A.STARTTIME < ? AND (A.ENDTIME IS NULL OR A.ENDTIME > ?)"
			+ " AND (A.ID IN (SELECT O.WORKRESOURCEID FROM WORKRESOURCEORGANIZATION O WHERE O.ORGANIZATIONID IN (?, ?)))"
			+ " AND (A.ID IN (SELECT S.EMPLOYEEID FROM SUPERVISOR S WHERE S.SUPERVISOREMPLOYEEID IN (?)))", strCondition);
		assertEquals(Arrays.asList(new Timestamp(2000), new Timestamp(1000), new ID(101), new ID(102), new ID(9)), params);
	}

	@Test
	public void currentFilterTestsThePresentAndPrivilegeKeepsTheUsersOrganizations() throws Exception
	{
		Filter all = Filter.createAllCurrentFilter(new ID(5));
		all.setPriviledge("FS.VIEWORGSCHEDULES");
		User user = mock(User.class);
		when(user.getAuthorizedScopes("FS.VIEWORGSCHEDULES", Scope.ORG_SCOPE))
			.thenReturn(Collections.singleton(new ScopeID(new ID(7), Scope.ORG_SCOPE)));

		List<Object> params = new ArrayList<Object>();
		String strCondition = EmployeeFilterDAO.buildCondition(all, user, null, new Date(5000), params);

		assertEquals("A.STARTTIME <= ? AND (A.ENDTIME IS NULL OR A.ENDTIME > ?)"
			+ " AND A.ID IN (SELECT O.WORKRESOURCEID FROM WORKRESOURCEORGANIZATION O WHERE O.ORGANIZATIONID IN (?)"
			+ " AND O.STARTTIME <= ? AND (O.ENDTIME IS NULL OR O.ENDTIME > ?))", strCondition);
		// The organization the user is authorized for is bound after the two employment-period
		// parameters.
		assertEquals(new ID(7), params.get(2));
	}

	@Test
	public void allFilterSelectsEveryEmployee() throws Exception
	{
		List<Object> params = new ArrayList<Object>();
		// The all filter yields an empty condition and binds nothing.
		assertEquals("", EmployeeFilterDAO.buildCondition(Filter.createAllFilter(new ID(5)), null, null, new Date(), params));
		assertTrue(params.isEmpty());
	}

	@Test(expected = BbmFinderException.class)
	public void unknownFilterTypeFails() throws Exception
	{
		// Type 99 matches no filter type, so building fails.
		EmployeeFilterDAO.buildCondition(filter(99, Filter.OPERATOR_EQUAL, new ID(1)), null, null, new Date(), new ArrayList<Object>());
	}

	@Test
	public void storedTextGivesTheFilterBack()
	{
		Filter org = filter(Filter.FILTER_TYPE_CAMPAIGN, Filter.OPERATOR_IN, Arrays.asList(new ID(101), new ID(102)));
		Filter both = filter(Filter.FILTER_TYPE_COMPOSITE, Filter.OPERATOR_AND, org, filter(Filter.FILTER_TYPE_SUPERVISOR, Filter.OPERATOR_EQUAL, new ID(9)));
		both.setTimePeriodType(Filter.TIME_PERIOD_RANGE);
		both.setStartTime(new Date(1000));
		both.setEndTime(new Date(2000));

		Filter parsed = Filter.stringToFilter(Filter.filterToString(both));

		// Writing the parsed filter gives the same text, so a filter survives a round trip.
		assertEquals(Filter.filterToString(both), Filter.filterToString(parsed));
		assertEquals(Arrays.asList(new ID(101), new ID(102)), ((Filter) parsed.getParameters().get(0)).getParameters().get(0));
		assertEquals(new Date(2000), parsed.getEndTime());
	}

	@Test
	public void pageTakesTheRowsFromTheOffset()
	{
		List<ID> ids = Arrays.asList(new ID(1), new ID(2), new ID(3), new ID(4));
		// page takes count items from offset: offset 1 and count 2 give IDs 2 and 3; a count past
		// the end just returns what remains.
		assertEquals(Arrays.asList(new ID(2), new ID(3)), EmployeeFilterEJB.page(ids, 1, 2));
		assertEquals(Arrays.asList(new ID(4)), EmployeeFilterEJB.page(ids, 3, Integer.MAX_VALUE));
	}
}
