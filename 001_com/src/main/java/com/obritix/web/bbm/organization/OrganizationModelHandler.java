package com.obritix.web.bbm.organization;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workresource.ejb.OrganizationFilter;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.obritix.web.bbm.Log;
import com.obritix.web.core.base.ModelHandler;
import com.fenlevo.ejb.core.security.model.AccessRight;
import com.fenlevo.ejb.core.security.model.User;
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
import java.util.TimeZone;

/**
 * Static facade over the work resource manager for the organization data the pages show:
 * organizations by ID, their parents and children, the organization an employee belongs to
 * and the organizations inside the current user's scope. The what-if flag of the request picks
 * the manager that answers.
 */
public class OrganizationModelHandler extends ModelHandler {

    private static final Category log = Log.initCategory(OrganizationModelHandler.class.getName());

    /** The root (system) organization. */
    public static final ID ROOT_ORG_ID = Organization.ROOT_ORG_ID_OBJ;

    /**
     * An ID no organization has; list pages start their selected-row organization with it and
     * replace it by the organization of the first selected row.
     */
    public static final ID UNREASONABLE_ORG_ID = new ID(Integer.MIN_VALUE);

    /**
     * Detail level asked for when only the organization of an employee is needed: his organization
     * assignment is one of his time-based properties.
     */
    private static final long EMPLOYEE_ORG_DETAIL = Employee.DETAIL_LEVEL_EMPLOYEE_BASIC
        | Employee.DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY;

    public static WorkResourceManager getWorkResourceManager(RequestContext context) throws BbmException {
        // The request's what-if flag picks the manager, so every lookup in this class follows the
        // request's mode.
        return BbmManagerFactory.getWorkResourceManager(context.isInWhatIfMode());
    }

    // single organizations

    public static Organization getOrganization(RequestContext context, ID orgID) throws RemoteException,
            BbmException {
        // A null ID returns null without calling the manager. getOrganizationName and
        // getEmployeeOrg rely on this.
        if (orgID == null) {
            return null;
        }
        return getWorkResourceManager(context).getOrganizationByID(orgID);
    }

    /**
     * @return whether an organization with this ID exists; false too when it cannot be looked up
     *         (the failure is logged)
     */
    public static boolean existsOrganization(RequestContext context, ID orgID) {
        if (orgID == null) {
            return false;
        }
        try {
            // The by-IDs query returns the matching organizations, so a null or empty result means
            // none exists.
            Collection orgs = getWorkResourceManager(context).getOrganizationsByIDs(Collections.singletonList(orgID));
            return orgs != null && !orgs.isEmpty();
        } catch (RemoteException ex) {
            // Lookup failures are logged and answered as false, so callers treat the organization
            // as absent instead of failing.
            log.error("Unable to look up organization " + orgID, ex);
        } catch (BbmException ex) {
            log.error("Unable to look up organization " + orgID, ex);
        }
        return false;
    }

    /**
     * The name of the organization, or an empty string when there is none with this ID.
     */
    public static String getOrganizationName(RequestContext context, ID orgID) throws RemoteException,
            BbmException {
        Organization org = getOrganization(context, orgID);
        return (org == null) ? "" : org.getName();
    }

    // several organizations

    public static Collection<Organization> getOrganizations(RequestContext context) throws RemoteException,
            BbmException {
        return getOrganizations(context, null);
    }

    public static Collection<Organization> getOrganizations(RequestContext context, OrganizationFilter filter)
            throws RemoteException, BbmException {
        return getWorkResourceManager(context).getOrganizations(filter);
    }

    public static Collection<Organization> getOrganizationsByIDs(RequestContext context, Collection orgIDs)
            throws RemoteException, BbmException {
        // Empty or null input returns a new, modifiable empty list without a manager call.
        if (orgIDs == null || orgIDs.isEmpty()) {
            return new ArrayList<Organization>();
        }
        return getWorkResourceManager(context).getOrganizationsByIDs(orgIDs);
    }

    /**
     * Maps each of the given organization IDs that exists to the name of its organization.
     */
    public static HashMap<ID, String> buildOrganizationMap(RequestContext context, Collection orgIDs)
            throws RemoteException, BbmException {
        HashMap<ID, String> orgMap = new HashMap<ID, String>();
        for (Organization org : getOrganizationsByIDs(context, orgIDs)) {
            // Duplicate IDs collapse to one entry. IDs with no organization get none.
            orgMap.put(org.getID(), org.getName());
        }
        return orgMap;
    }

    /**
     * Maps organization names to their IDs; names with no organization get no entry.
     */
    public static Map<String, ID> getOrganizationIDsByNames(RequestContext context, Collection orgNames)
            throws RemoteException, BbmException {
        // The names are copied to a set so each is asked once. A null collection throws
        // NullPointerException here.
        return getWorkResourceManager(context).getOrganizationIDsByNames(new HashSet<String>(orgNames));
    }

    /**
     * The hours of operation assigned to the organization between the two dates.
     */
    public static Collection<OrganizationHOO> getOrganizationHOOAssignments(RequestContext context, ID orgID,
            Date startDate, Date endDate) throws RemoteException, BbmException {
        // The manager is asked for a single organization, and the result map is keyed by
        // organization ID. A missing map or entry gives an empty list, never null.
        Map hoos = getWorkResourceManager(context).getOrganizationHOOAssignments(Collections.singleton(orgID),
                startDate, endDate);
        Collection<OrganizationHOO> orgHOOs = (hoos == null) ? null : (Collection<OrganizationHOO>) hoos.get(orgID);
        return (orgHOOs == null) ? new ArrayList<OrganizationHOO>() : orgHOOs;
    }

    // hierarchy

    public static Collection<ID> getSelfAndParentsOrganizationIDs(RequestContext context, ID orgID)
            throws RemoteException, BbmException {
        // The insertion-ordered set keeps the organization itself first, then its parents in the
        // order the manager returns them, with duplicates dropped.
        Collection<ID> orgIDs = new LinkedHashSet<ID>();
        orgIDs.add(orgID);
        orgIDs.addAll(getWorkResourceManager(context).getOrganizationsParentsByIDs(Collections.singletonList(orgID)));
        return orgIDs;
    }

    public static Collection<ID> getSelfAndChildOrganizationIDs(RequestContext context, ID orgID)
            throws RemoteException, BbmException {
        return getSelfAndChildOrganizationIDs(context, Collections.singletonList(orgID));
    }

    /**
     * The given organizations and all their descendants.
     */
    public static Collection<ID> getSelfAndChildOrganizationIDs(RequestContext context, Collection<ID> orgIDs)
            throws RemoteException, BbmException {
        // The given IDs come first, in their order. The manager is not called when there are none.
        Collection<ID> result = new LinkedHashSet<ID>(orgIDs);
        if (!orgIDs.isEmpty()) {
            result.addAll(getWorkResourceManager(context).getOrganizationsChildrenByIDs(orgIDs));
        }
        return result;
    }

    /**
     * The parent organizations of the given ones, without the root (system) organization.
     */
    public static Collection<Organization> getOrganizationsParentsByIDsExceptSystem(RequestContext context,
            Collection orgIDs) throws RemoteException, BbmException {
        if (orgIDs == null || orgIDs.isEmpty()) {
            return new ArrayList<Organization>();
        }
        // The set drops parents shared by several of the given organizations before the root is
        // removed.
        Collection<ID> parentIDs = new HashSet<ID>(getWorkResourceManager(context).getOrganizationsParentsByIDs(orgIDs));
        parentIDs.remove(ROOT_ORG_ID);
        return getOrganizationsByIDs(context, parentIDs);
    }

    // user scope

    /**
     * The organizations the user's access rights are scoped to, with all their descendants. A
     * right on the "my organization" scope stands for the organization of the user's employee; a
     * super user sees every organization.
     */
    public static Collection<ID> getAllOrgIdsInUserScope(RequestContext context, User user) throws RemoteException,
            BbmException {
        // For a super user this lists every organization; no descendant lookup is needed.
        if (user.isSuperUser()) {
            Collection<ID> allIDs = new LinkedHashSet<ID>();
            for (Organization org : getOrganizations(context)) {
                allIDs.add(org.getID());
            }
            return allIDs;
        }
        Collection<ID> scopeOrgIDs = new LinkedHashSet<ID>();
        Collection rights = user.getAccessRights();
        if (rights != null) {
            for (Iterator it = rights.iterator(); it.hasNext();) {
                ScopeID scopeID = ((AccessRight) it.next()).getScopeID();
                // Rights without a scope, or scoped to something other than an organization, are
                // skipped.
                if (scopeID == null || scopeID.getType() != Organization.SCOPE_TYPE) {
                    continue;
                }
                // CURRENT_ORG_ID_OBJ stands for the user's own organization and is resolved
                // through his employee. It is dropped when the user has no employee or the
                // employee's organization is not found.
                if (Organization.CURRENT_ORG_ID_OBJ.equals(scopeID.getID())) {
                    if (user.getEmployeeID() != null) {
                        ID empOrgID = getEmployeeOrgID(context, user.getEmployeeID());
                        if (empOrgID != null) {
                            scopeOrgIDs.add(empOrgID);
                        }
                    }
                } else {
                    scopeOrgIDs.add(scopeID.getID());
                }
            }
        }
        // Descendants are added here. If no right yields an organization, the result is empty and
        // the manager is not called.
        return getSelfAndChildOrganizationIDs(context, scopeOrgIDs);
    }

    public static Collection<Organization> getAllOrgsInUserScope(RequestContext context, User user)
            throws RemoteException, BbmException {
        return getOrganizationsByIDs(context, getAllOrgIdsInUserScope(context, user));
    }

    public static Collection<ID> getAllOrgIDsInUserScopePlusAncestors(RequestContext context, User user,
            boolean flag) throws RemoteException, BbmException {
        return getWorkResourceManager(context).getAllOrgIDsInUserScopePlusAncestors(user, flag);
    }

    /**
     * The organizations in the user's scope together with all their ancestors.
     */
    public static Collection<Organization> getAllOrgsInUserScopePlusAncestors(RequestContext context, User user)
            throws RemoteException, BbmException {
        // The manager is not called when the user's scope is empty.
        Collection<ID> orgIDs = new LinkedHashSet<ID>(getAllOrgIdsInUserScope(context, user));
        if (!orgIDs.isEmpty()) {
            orgIDs.addAll(getWorkResourceManager(context).getOrganizationsParentsByIDs(new ArrayList<ID>(orgIDs)));
        }
        return getOrganizationsByIDs(context, orgIDs);
    }

    /**
     * The organization and its parents, keeping only those in the user's scope or above it.
     */
    public static Collection<ID> getSelfAndParentsOrganizationIDWithInUserScope(RequestContext context, User user,
            ID orgID) throws RemoteException, BbmException {
        Collection<ID> visible = new HashSet<ID>();
        for (Organization org : getAllOrgsInUserScopePlusAncestors(context, user)) {
            visible.add(org.getID());
        }
        Collection<ID> orgIDs = getSelfAndParentsOrganizationIDs(context, orgID);
        // retainAll keeps the self-first order. For example, with C under B under A and the user
        // scoped to a sibling D of B, only A is left; scoped to B, the result is C, B, A.
        orgIDs.retainAll(visible);
        return orgIDs;
    }

    // employees

    public static ID getEmployeeOrgID(RequestContext context, ID empID) throws RemoteException, BbmException {
        // Only the basic and time-based property details are asked for, which is enough to read
        // the organization assignment.
        Employee emp = getWorkResourceManager(context).getEmployeeByID(empID, null, EMPLOYEE_ORG_DETAIL);
        return (emp == null) ? null : emp.getOrganizationID();
    }

    public static Organization getEmployeeOrg(RequestContext context, ID empID) throws RemoteException,
            BbmException {
        return getOrganization(context, getEmployeeOrgID(context, empID));
    }

    /**
     * The time zone of the employee's organization, or null when the employee has none.
     */
    public static TimeZone getEmployeeOrgTZ(RequestContext context, ID empID) throws RemoteException, BbmException {
        Organization org = getEmployeeOrg(context, empID);
        // This returns null when the employee, his organization ID or the organization is not
        // found.
        return (org == null) ? null : org.getTimeZone();
    }

    /**
     * Maps each employee to the ID of the organization it belongs to on the given date (today
     * when the date is null).
     */
    public static Map<ID, ID> getEmployeeOrgMap(RequestContext context, Collection empIDs, Date asOfDate)
            throws RemoteException, BbmException {
        Map<ID, ID> empOrgMap = new HashMap<ID, ID>();
        if (empIDs == null || empIDs.isEmpty()) {
            return empOrgMap;
        }
        Collection emps = getWorkResourceManager(context).getEmployeesByIDs(empIDs,
                (asOfDate == null) ? new Date() : asOfDate, EMPLOYEE_ORG_DETAIL);
        if (emps != null) {
            for (Iterator it = emps.iterator(); it.hasNext();) {
                Employee emp = (Employee) it.next();
                // Employees the manager does not return get no entry.
                empOrgMap.put(emp.getID(), emp.getOrganizationID());
            }
        }
        return empOrgMap;
    }
}
