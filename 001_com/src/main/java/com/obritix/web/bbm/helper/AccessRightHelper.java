package com.obritix.web.bbm.helper;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Checks a user's privilege for employees through the organizations the employees report to:
 * a right on an organization covers its sub-organizations.
 */
public class AccessRightHelper {

	/** Code of an employee the user holds the privilege for. */
	public static final int AUTHORIZED = 0;

	/** Code of an employee the user does not hold the privilege for. */
	public static final int NOT_AUTHORIZED = 1;

	/**
	 * As {@link #getAuthorizationCode(RequestContext, User, String, Collection, Date, Date)} for
	 * the organizations the employees report to now.
	 */
	public static int[] getAuthorizationCode(RequestContext context, User user, String privilegeName,
			Collection empIDs) throws RemoteException, BbmException {
		Date now = new Date();
		return getAuthorizationCode(context, user, privilegeName, empIDs, now, now);
	}

	/**
	 * One code per employee, in the order of the IDs: AUTHORIZED when the user holds the
	 * privilege for every organization the employee reports to between the two dates (or for one
	 * of its parents), else NOT_AUTHORIZED (also for an employee with no organization then).
	 */
	public static int[] getAuthorizationCode(RequestContext context, User user, String privilegeName,
			Collection empIDs, Date start, Date end) throws RemoteException, BbmException {
		int[] codes = new int[empIDs.size()];
		// An empty collection gives an empty array without a remote call. The array always has one
		// code per ID.
		if (codes.length == 0) {
			return codes;
		}
		// One remote call fetches the reporting organizations of all employees.
		Map<ID, Object> empOrgs = OrganizationModelHandler.getWorkResourceManager(context)
				.getEmployeesReportingOrgs(empIDs, start, end);
		Map<ID, Boolean> orgAuth = new HashMap<ID, Boolean>();
		int i = 0;
		for (Iterator it = empIDs.iterator(); it.hasNext(); i++) {
			Object orgs = (empOrgs == null) ? null : empOrgs.get(it.next());
			// A map value may be a single organization or a collection of them. A missing value
			// counts as no organization.
			Collection orgIDs = (orgs instanceof Collection) ? (Collection) orgs
					: (orgs == null) ? Collections.emptyList() : Collections.singletonList(orgs);
			// Starting from false when there are no organizations makes such an employee
			// NOT_AUTHORIZED. The loop stops at the first organization the user lacks the
			// privilege for.
			boolean isAuthorized = !orgIDs.isEmpty();
			for (Iterator orgIt = orgIDs.iterator(); isAuthorized && orgIt.hasNext();) {
				ID orgID = (ID) orgIt.next();
				Boolean auth = orgAuth.get(orgID);
				// Each organization is checked once per call, however many employees report to it.
				if (auth == null) {
					auth = Boolean.valueOf(isAuthorizedForOrg(context, user, privilegeName, orgID));
					orgAuth.put(orgID, auth);
				}
				isAuthorized = auth.booleanValue();
			}
			codes[i] = isAuthorized ? AUTHORIZED : NOT_AUTHORIZED;
		}
		return codes;
	}

	private static boolean isAuthorizedForOrg(RequestContext context, User user, String privilegeName, ID orgID)
			throws RemoteException, BbmException {
		for (ID id : OrganizationModelHandler.getSelfAndParentsOrganizationIDs(context, orgID)) {
			// The organization itself is tried first, then its parents. The first one that grants
			// the privilege ends the search.
			if (user.isAuthorized(privilegeName, new ScopeID(id, Organization.SCOPE_TYPE))) {
				return true;
			}
		}
		return false;
	}
}
