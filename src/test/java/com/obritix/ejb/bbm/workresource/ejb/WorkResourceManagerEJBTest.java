/*
 * Exercises static helpers behind the work resource manager on an in-memory tree of four
 * organizations, given as a child-to-parent map in which the root maps to null. The tests walk
 * that map down and up, build linked Organization objects, inherit hours of operation from the
 * nearest ancestor that has them, cut assignments at a termination date, and build a parameterized
 * yearly allotment condition. No test touches a database.
 */
package com.obritix.ejb.bbm.workresource.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class WorkResourceManagerEJBTest
{
	private static final ID ROOT = new ID(1);
	private static final ID EAST = new ID(2);
	private static final ID WEST = new ID(3);
	private static final ID BOSTON = new ID(4);

	/** root -> east -> boston, root -> west */
	private static Map<ID, ID> tree()
	{
		// A new map on each call, so no assertion sees changes made to another's map.
		Map<ID, ID> map = new HashMap<ID, ID>();
		map.put(ROOT, null);
		map.put(EAST, ROOT);
		map.put(WEST, ROOT);
		map.put(BOSTON, EAST);
		return map;
	}

	@Test
	public void childrenAndParentsFollowTheOrganizationTree()
	{
		// ROOT's descendants leave ROOT itself out and reach BOSTON through EAST, two levels down.
		assertEquals(new HashSet<ID>(Arrays.asList(EAST, WEST, BOSTON)),
			new HashSet<ID>(OrganizationDAO.getDescendantIDs(tree(), Collections.singletonList(ROOT))));
		// BOSTON's ancestors are EAST and ROOT, again without the starting node.
		assertEquals(new HashSet<ID>(Arrays.asList(EAST, ROOT)), new HashSet<ID>(OrganizationDAO.getAncestorIDs(tree(), Collections.singletonList(BOSTON))));
		// A leaf gives an empty collection, not null.
		assertTrue(OrganizationDAO.getDescendantIDs(tree(), Collections.singletonList(WEST)).isEmpty());
		// scope of a user with privileges in east: east, boston and, with ancestors, root
		assertEquals(new HashSet<ID>(Arrays.asList(EAST, BOSTON, ROOT)),
			new HashSet<ID>(WorkResourceManagerEJB.getScopeIDs(tree(), Collections.singletonList(EAST), true)));
	}

	@Test
	public void buildOrganizationTreeLinksChildrenToParents()
	{
		List<Organization> orgs = new ArrayList<Organization>();
		for (Map.Entry<ID, ID> entry : tree().entrySet())
		{
			Organization org = new Organization();
			org.setID(entry.getKey());
			org.setParentID(entry.getValue());
			orgs.add(org);
		}
		// The list is filled from HashMap iteration, so its order is unspecified; the returned
		// node is the one whose parent ID is null.
		Organization root = Organization.buildOrganizationTree(orgs);
		assertEquals(ROOT, root.getID());
		// EAST and WEST are ROOT's children; BOSTON hangs under EAST.
		assertEquals(2, root.getChildOrganizations().size());
		assertNull(root.getParentOrganization());
	}

	@Test
	public void organizationWithoutHoursOfOperationInheritsTheNearestParents()
	{
		OrganizationHOO rootHOO = new OrganizationHOO();
		rootHOO.setOrganizationID(ROOT);
		OrganizationHOO westHOO = new OrganizationHOO();
		westHOO.setOrganizationID(WEST);
		Map<ID, Collection<OrganizationHOO>> own = new HashMap<ID, Collection<OrganizationHOO>>();
		own.put(ROOT, Collections.singletonList(rootHOO));
		own.put(WEST, Collections.singletonList(westHOO));

		// Neither BOSTON nor EAST has its own hours, so BOSTON's entry comes from ROOT, two levels
		// up, and records ROOT as its inherit org ID; WEST has its own, and the very same object
		// comes back.
		HashMap<ID, Collection<OrganizationHOO>> result = WorkResourceManagerEJB.resolveInheritedHOO(tree(), own, Arrays.asList(BOSTON, WEST));

		OrganizationHOO bostonHOO = result.get(BOSTON).iterator().next();
		assertEquals(ROOT, bostonHOO.getInheritOrgID());
		assertSame(westHOO, result.get(WEST).iterator().next());
	}

	@Test
	public void assignmentsAreCutAtTheTermination()
	{
		WorkResourceAssignment open = new WorkResourceAssignment();
		open.setStartTime(new Date(1000));
		WorkResourceAssignment later = new WorkResourceAssignment();
		later.setStartTime(new Date(5000));
		List<WorkResourceAssignment> col = new ArrayList<WorkResourceAssignment>(Arrays.asList(open, later));

		// The open-ended assignment starting at 1000 ms gets 3000 as its end, and the one starting
		// at 5000, after termination, is removed from the list in place.
		WorkResourceManagerEJB.cutAtTermination(col, new Date(3000));

		assertEquals(Collections.singletonList(open), col);
		assertEquals(new Date(3000), open.getEndTime());
	}

	@Test
	public void yearlyAllotmentQueryTakesItsValuesAsParameters()
	{
		List<Object> params = new ArrayList<Object>();
		// Each value becomes a ? and is added to params in clause order: employee IDs, the two
		// year bounds, then activity IDs; the null argument adds no clause.
		String sql = EmployeeTimeOffYearlyDAO.buildCondition(Arrays.asList(ROOT), Arrays.asList(EAST), null, 2020, 2022, params);
		assertEquals("A.EMPLOYEEID IN (?) AND A.CALENDARYEAR >= ? AND A.CALENDARYEAR <= ? AND A.ACTIVITYID IN (?)", sql);
		assertEquals(Arrays.<Object>asList(ROOT, 2020, 2022, EAST), params);
	}
}
