package com.obritix.ejb.bbm.workresource;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.bbm.workresource.model.Organization;

/**
 * Gives the security scope of an organization, for privilege checks such as
 * User.isAuthorized(privilege, OrganizationScopeManagerProxy.getScopeID(orgID)).
 */
public class OrganizationScopeManagerProxy
{
	/**
	 * Static use only; no instances.
	 */
	private OrganizationScopeManagerProxy()
	{
	}

	/**
	 * The scope of the organization with the given ID (scope type Organization.SCOPE_TYPE); null
	 * for a null ID.
	 */
	public static ScopeID getScopeID(ID idOrganization)
	{
		// A new ScopeID is made on every call.
		return idOrganization == null ? null : new ScopeID(idOrganization, Organization.SCOPE_TYPE);
	}
}
