package com.calbeno.web.rest.util;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.core.CoreManagerFactory;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.model.User;

/**
 * Privilege checks of the REST layer, made on the user of the request.
 */
public final class SecurityUtils {

	private SecurityUtils() {
	}

	/**
	 * @return the user manager of the live (not what-if) system
	 */
	public static UserManager getUserManager() {
		try {
			// Factory failures become an unchecked IllegalStateException, so callers need no
			// throws clause.
			return CoreManagerFactory.getUserManager(false);
		} catch (Exception e) {
			throw new IllegalStateException("The user manager could not be created", e);
		}
	}

	/**
	 * Whether the user holds the privilege in the scope of the organization.
	 *
	 * @param user the user
	 * @param privKey the privilege name
	 * @param bDefaultIfNoOrg the answer when no organization is given
	 * @param orgID the organization, may be null
	 * @return true if the user holds the privilege for the organization
	 */
	public static boolean isPrivWithOrgScope(User user, String privKey, boolean bDefaultIfNoOrg, ID orgID) {
		// With no organization, the user is not asked and bDefaultIfNoOrg decides. Otherwise the
		// privilege is checked in that organization's scope, and user must not be null.
		return (orgID != null) ? user.isAuthorized(privKey, OrganizationScopeManagerProxy.getScopeID(orgID))
				: bDefaultIfNoOrg;
	}

	/**
	 * Whether the user holds the privilege in the general scope.
	 *
	 * @param user the user
	 * @param privKey the privilege name
	 * @return true if the user holds the privilege
	 */
	public static boolean isPrivWithGenScope(User user, String privKey) {
		// The user must not be null.
		return user.isAuthorized(privKey);
	}
}
