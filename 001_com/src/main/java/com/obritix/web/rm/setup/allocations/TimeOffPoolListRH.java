/*
 * Routes list-page actions for time off pools. Add, edit and view go to the edit page when the
 * user holds the view privilege. Delete removes a pool after checks, and every other action,
 * including done and new-ID, just returns to the list page. A delete builds a TimeOffPoolListPM
 * from the request to get the organization and pool IDs, then deletes only for a valid
 * organization, the edit privilege in that organization's scope, and a pool that organization
 * owns.
 */
package com.obritix.web.rm.setup.allocations;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.people.PeopleMH;
import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.Iterator;

public class TimeOffPoolListRH extends RequestHandler {
    private static final Category log = Log.initCategory(TimeOffPoolListRH.class.getName());

    private static final String VIEW_PRIVILEGE = "TOM.VIEWAVAILABLETIMEOFF";
	/**
	 * The same privilege string the page model uses for its configure checks, so the delete check
	 * matches the toolbar's gating.
	 */
	private static final String DELETE_PRIVILEGE = "TOM.EDITAVAILABLETIMEOFF";

	public static final String LIST_PAGE = "listPage";
	public static final String EDIT_PAGE = "editPage";

    public void processRequest(RequestContext context)
            throws Exception {

        // Any action not matched below falls through to a plain refresh of the list.
        if (isAction(context, "ADD_ACTION")
                || isAction(context, "EDIT_ACTION")
                || isAction(context, "VIEW_ACTION")) {
            goToFormPage(context);
        } else if (isAction(context, "DONE_ACTION")
                || isAction(context, "NEW_ID_ACTION")) {
            processRefresh(context);
        } else if (isAction(context, "DELETE_ACTION")) {
        	processDelete(context);
        } else {
            processRefresh(context);
        }
    }

    private void goToFormPage(RequestContext context) {
        // Add, edit and view share this single view-privilege gate; without it the user stays on
        // the list page.
        if (isAuthorized(context, VIEW_PRIVILEGE)) {
            setNextPage(context, EDIT_PAGE);
        } else {
            setNextPage(context, LIST_PAGE);
        }
    }

    /**
	 * @return true if the user is authorized to view the time off pools
	 *         of the org unit
	 */
    protected boolean isAuthorizedToView(RequestContext context, ID orgID) {
    	return isValidSelectedOrg(context, orgID) &&
                context.getUser().isAuthorized(VIEW_PRIVILEGE,
                        OrganizationScopeManagerProxy.getScopeID(orgID));
    }

    protected boolean isAuthorizedToConfigure(RequestContext context, ID orgID) {
    	return isValidSelectedOrg(context, orgID) &&
               context.getUser().isAuthorized(
                        DELETE_PRIVILEGE,
                        OrganizationScopeManagerProxy.getScopeID(orgID));
    }

    /**
     * Rejects null IDs, organizations that do not exist, and the root organization.
     */
    protected boolean isValidSelectedOrg(RequestContext context, ID orgID) {
    	return orgID != null &&
    			OrganizationModelHandler.existsOrganization(context, orgID) &&
    			!OrganizationModelHandler.ROOT_ORG_ID.equals(orgID);
    }

    /**
     * Deletes time off pool.
     *
     * @param context
     * @throws Exception
     */
    private void processDelete(RequestContext context) throws Exception {
    	// The list page is chosen before any check, so it is shown whether or not the delete
    	// happens. An exception from deleteTOPool propagates to the caller.
    	setNextPage(context, LIST_PAGE);
    	TimeOffPoolListPM model = new TimeOffPoolListPM(context);
    	model.extractParameters(context.getRequest());
    	context.setPageModel(model);
    	ID orgID = model.getOrgID();
    	ID poolID = model.getPoolID();
    	if (orgID != null && isAuthorizedToConfigure(context, orgID)
                && poolID != null && isPoolOwnedByOrg(orgID, poolID)) {
            PeopleMH.deleteTOPool(poolID);
        }
    }

    private boolean isPoolOwnedByOrg(ID orgID, ID poolID) throws Exception {
        // Reloads the pools with the same arguments the page model uses, so a delete can only hit
        // a pool listed for the selected organization. A null collection counts as not owned.
        Collection pools = PeopleMH.getTOPoolsForOrg(orgID, true);
        if (pools == null) {
            return false;
        }
        Iterator it = pools.iterator();
        while (it.hasNext()) {
            TOPool pool = (TOPool) it.next();
            // The search stops at the first ID match and returns whether that pool's owner is
            // orgID. Example: pool P is listed for org A but owned by B, so the result is false
            // and nothing is deleted.
            if (poolID.equals(pool.getID())) {
                return orgID.equals(pool.getOrganizationId());
            }
        }
        return false;
    }

	/**
	 * Nothing else to do here, just refresh the list.
	 * @param context
	 */
	private void processRefresh(RequestContext context) {
		setNextPage(context, LIST_PAGE);
	}
}
