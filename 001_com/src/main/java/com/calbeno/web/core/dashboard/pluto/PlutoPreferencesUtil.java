package com.calbeno.web.core.dashboard.pluto;

import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.organization.OrganizationModelHandler;

/**
 * Access to the preferences of the user's dashboard portlets.
 */
public class PlutoPreferencesUtil
{
	private PlutoPreferencesUtil()
	{
	}

	/**
	 * @return the preferences of the portlet (template) instance of the user
	 */
	public static Preferences getPortletPreferences(RequestContext context, String templateID, String instanceID)
	{
		// A new instance is made on each call. Unstored changes in one instance are not seen by
		// another.
		return new Preferences(context, templateID, instanceID);
	}

	/**
	 * @return the organization a dashboard portlet shows when the user set none: the organization
	 *         of the user's employee, when the user holds the privilege in it; else null
	 */
	public static Organization getUsersDefaultOrganizationForDashboard(RequestContext context, String instanceID, ID privilegeID)
			throws Exception
	{
		User user = context.getUser();
		// A user who is not tied to an employee has no default organization.
		if (user == null || user.getEmployeeID() == null)
		{
			return null;
		}
		Organization org = OrganizationModelHandler.getEmployeeOrg(context, user.getEmployeeID());
		// The privilege must be held in the scope of that organization itself. Holding it in
		// another scope does not count.
		if (org == null || !user.isAuthorized(privilegeID, OrganizationScopeManagerProxy.getScopeID(org.getID())))
		{
			return null;
		}
		return org;
	}
}
