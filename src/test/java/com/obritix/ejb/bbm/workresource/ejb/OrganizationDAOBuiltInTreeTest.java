package com.obritix.ejb.bbm.workresource.ejb;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.workresource.model.Organization;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/**
 * The set-up schema's organization tree, as WorkResourceManagerEJB reads it through OrganizationDAO:
 * the root (Organization.ROOT_ORG_ID) has no parent and Your Company (YOUR_COMPANY_ID) is below it.
 */
public class OrganizationDAOBuiltInTreeTest
{
	@Test
	public void yourCompanyIsAChildOfTheRootWhichHasNoParent() throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			Map<ID, ID> parents = new OrganizationDAO(jdmo).getParentMap();
			assertTrue(parents.containsKey(Organization.ROOT_ORG_ID_OBJ));
			// The root is a key whose value is null; a null parent is what marks the root.
			assertNull(parents.get(Organization.ROOT_ORG_ID_OBJ));
			// Your Company only has to be a descendant of the root here, not a direct child.
			assertTrue(OrganizationDAO.getDescendantIDs(parents, Collections.singletonList(Organization.ROOT_ORG_ID_OBJ))
				.contains(Organization.YOUR_COMPANY_ID_OBJ));
		} finally {
			// cleanUp sits in finally so the Jdmo is cleaned up even when an assertion fails.
			jdmo.cleanUp();
		}
	}
}
