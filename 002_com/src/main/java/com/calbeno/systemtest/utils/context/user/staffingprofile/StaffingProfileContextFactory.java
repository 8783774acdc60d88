package com.calbeno.systemtest.utils.context.user.staffingprofile;

import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.test.utils.organization.OrganizationFactory;

/**
 * Creates unsaved staffing-profile contexts. Children are added afterwards and then persisted by
 * the builder.
 */
public class StaffingProfileContextFactory {

	public static StaffingProfileContext createContext(String orgName) throws Exception {
		// 1) Create Organization
		Organization org = OrganizationFactory.createDefaultOrganization(orgName);
		return createContext(org);
	}
	
	/**
	 * The organization is stored as given. Whether it is saved is left to the builder.
	 */
	public static StaffingProfileContext createContext(Organization org) throws Exception {
		
		// 1) Set Organization for SP Context
		StaffingProfileContext spContext = new StaffingProfileContext();
		spContext.setOrganization(org);
		
		// then I can populate Work Patterns, Assignment Rules and Skills, they inherit from the Organization objects
		return spContext;
	}
}
