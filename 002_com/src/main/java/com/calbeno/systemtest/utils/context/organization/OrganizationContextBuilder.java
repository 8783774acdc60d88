/*
 * Persists the context's organization and writes the returned ID back onto it. When an HOO is
 * present, it points the HOO at that ID and persists it too. A new organization is created on
 * every call.
 */
package com.calbeno.systemtest.utils.context.organization;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.calbeno.test.utils.organization.OrganizationPersistenceUtils;

public class OrganizationContextBuilder {
	
	public static OrganizationContext buildContext(OrganizationContext orgContext) throws Exception {
		// build organization context
		Organization org = orgContext.getOrganization();
		ID orgId = OrganizationPersistenceUtils.createOrganization(org);
		org.setID(orgId);
		
		// then if needed create a HOO for the organization just created
		OrganizationHOO orgHOO = orgContext.getOrganizationHOO();
		// The HOO can only be saved after the organization, because it needs the organization's
		// new ID.
		if (orgHOO != null) {
			orgHOO.setOrganizationID(orgId);
			OrganizationPersistenceUtils.createOrganizationHOO(orgHOO);
		}
		
		return orgContext;
	}
}
