package com.obritix.web.bbm.workresource;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.core.base.ModelHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Static facade over the work resource manager for the pages: the manager itself (picked by the
 * what-if flag of the request) and the organizations employees report to.
 */
public class WorkResourceModelHandler extends ModelHandler {

	public static WorkResourceManager getWorkResourceManager(RequestContext context) throws BbmException {
		return BbmManagerFactory.getWorkResourceManager(context.isInWhatIfMode());
	}

	/**
	 * Maps each employee to the organization it reports to on the given date; employees without an
	 * organization on that date get no entry.
	 */
	public static Map<ID, Organization> getEmployeesOrg(RequestContext context, Collection<ID> empIDs, Date onDate)
			throws RemoteException, BbmException {
		Map<ID, Organization> empOrgMap = new HashMap<ID, Organization>();
		// Empty or null input returns an empty map without calling the manager.
		if (empIDs == null || empIDs.isEmpty()) {
			return empOrgMap;
		}
		WorkResourceManager wrm = getWorkResourceManager(context);
		Map empOrgIDs = wrm.getEmployeesReportingOrgs(empIDs, onDate);
		if (empOrgIDs == null || empOrgIDs.isEmpty()) {
			return empOrgMap;
		}
		Map<ID, Organization> orgs = new HashMap<ID, Organization>();
		// The organizations are fetched in one call for the distinct IDs. An employee whose
		// organization is not returned gets no entry.
		for (Organization org : wrm.getOrganizationsByIDs(new HashSet<ID>(empOrgIDs.values()))) {
			orgs.put(org.getID(), org);
		}
		for (Iterator it = empOrgIDs.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Organization org = orgs.get(entry.getValue());
			if (org != null) {
				empOrgMap.put((ID) entry.getKey(), org);
			}
		}
		return empOrgMap;
	}

	/**
	 * The lowest organization that holds, itself or through its sub-organizations, every
	 * organization the employees report to between the two dates. When the employees have none in
	 * common (or no organization at all), the company organization.
	 */
	public static ID getEmployeesCommonOrganization(RequestContext context, Collection<ID> empIDs, LocalDate start,
			LocalDate end) throws RemoteException, BbmException {
		if (empIDs == null || empIDs.isEmpty()) {
			return Organization.YOUR_COMPANY_ID_OBJ;
		}
		WorkResourceManager wrm = getWorkResourceManager(context);
		// Over a date range a value may be one organization ID or a collection of them; both forms
		// are gathered below.
		Map<ID, Object> empOrgIDs = wrm.getEmployeesReportingOrgs(empIDs, start.getTime(), end.getTime());
		// Keeps the first-seen order and collapses duplicates; that order decides which candidate
		// is tried first below.
		Set<ID> orgIDs = new LinkedHashSet<ID>();
		if (empOrgIDs != null) {
			for (Object value : empOrgIDs.values()) {
				if (value instanceof Collection) {
					orgIDs.addAll((Collection<ID>) value);
				} else if (value != null) {
					orgIDs.add((ID) value);
				}
			}
		}
		if (orgIDs.isEmpty()) {
			return Organization.YOUR_COMPANY_ID_OBJ;
		}
		// the organizations above or equal to all of them
		Map<ID, Set<ID>> selfAndParents = new HashMap<ID, Set<ID>>();
		// common ends as the intersection of every organization's chain. A and B with chains {A,
		// P, C} and {B, P, C} give {P, C}.
		Set<ID> common = null;
		for (ID orgID : orgIDs) {
			Set<ID> chain = getSelfAndParents(wrm, orgID);
			selfAndParents.put(orgID, chain);
			if (common == null) {
				common = new LinkedHashSet<ID>(chain);
			} else {
				common.retainAll(chain);
			}
		}
		// the lowest of them has all the others among its parents
		for (ID candidate : common) {
			Set<ID> chain = selfAndParents.containsKey(candidate) ? selfAndParents.get(candidate)
					: getSelfAndParents(wrm, candidate);
			// The lowest common organization has all the others in its own chain: P's chain {P, C}
			// holds {P, C}, C's chain {C} does not, so P is returned.
			if (chain.containsAll(common)) {
				return candidate;
			}
		}
		// Reached only if no candidate's chain holds all the common organizations.
		return Organization.YOUR_COMPANY_ID_OBJ;
	}

	private static Set<ID> getSelfAndParents(WorkResourceManager wrm, ID orgID) throws RemoteException, BbmException {
		Set<ID> chain = new LinkedHashSet<ID>();
		chain.add(orgID);
		// The chain is the organization itself followed by the parents the manager returns.
		Collection<ID> parents = wrm.getOrganizationsParentsByIDs(new ArrayList<ID>(Collections.singletonList(orgID)));
		if (parents != null) {
			chain.addAll(parents);
		}
		return chain;
	}
}
