/*
 * Builds unsaved organization contexts in several shapes, each starting from a default
 * organization whose description is the name plus a suffix. Persisting is left to
 * OrganizationContextBuilder. A null name throws at the concat call.
 */
package com.calbeno.systemtest.utils.context.organization;

import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.calbeno.test.utils.organization.OrganizationFactory;

public class OrganizationContextFactory {
	
	public static OrganizationContext createMinimalContext(String name) {
		OrganizationContext orgContext = new OrganizationContext();
		Organization org = OrganizationFactory.createDefaultOrganization(name, name.concat(" Description"));
		
		orgContext.setOrganization(org);
		return orgContext;
	}
	
	public static OrganizationContext createContextWithOpHours(String name, String startTime, String endTime) {
		OrganizationContext orgContext = createMinimalContext(name);
		// The HOO starts with a null organization ID. OrganizationContextBuilder sets it once the
		// organization has one.
		OrganizationHOO orgHOO = OrganizationFactory.createFixedHOO(null, startTime, endTime);
		
		orgContext.setOrganizationHOO(orgHOO);
		return orgContext;
	}
	
	public static OrganizationContext create24hContext(String name) {
		OrganizationContext orgContext = createMinimalContext(name);
		// Only the 24-hour flag changes, and no HOO is attached.
		orgContext.getOrganization().setIs24Hour(true);
		return orgContext;
	}

	public static OrganizationContext createMinimalChildContext(String name, Organization parentOrg) {
		OrganizationContext orgContext = new OrganizationContext();
		Organization org = OrganizationFactory.createDefaultOrganization(name, name.concat(" Desctiption"));
		// The parent must already carry its ID, so build the parent's context before calling this.
		org.setParentID(parentOrg.getID());
		
		orgContext.setOrganization(org);
		return orgContext;
	}
}
