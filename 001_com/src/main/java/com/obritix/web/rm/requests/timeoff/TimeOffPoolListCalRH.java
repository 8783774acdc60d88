/*
 * Routes requests from the time-off pool calendar list. View, detail and refresh actions open the
 * calendar form page when the user holds either calendar privilege, and otherwise show the list
 * page. An allocation-type change builds a fresh calendar page model from the request parameters
 * and sets its allocation type, defaulting to daily. Any other action shows the list page.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

public class TimeOffPoolListCalRH extends RequestHandler {

	private static final Category log = Log.initCategory(TimeOffPoolListCalRH.class.getName());

	private static final String VIEW_PRIVILEGE = "TOM.VIEWTIMEOFFCALENDAR";
	
	public static final String LIST_PAGE = "listPage";
	public static final String EDIT_PAGE = "editPage";
	public static final String CONFIRM_PAGE = "confirmPage";

	public void processRequest(RequestContext context) throws Exception {
		if (isAction(context, "VIEW_ACTION") || isAction(context, "VIEW_DETAIL_ACTION")) {
			goToFormPage(context);
		} else if (isAction(context, "REFRESH_ACTION")) {
			goToFormPage(context);
		}else if (isAction(context, "TIMEOFF_ALLOCATION_TYPE_CHANGE_ACTION")) {
			// Builds a new model from the request parameters instead of reusing a stored instance,
			// then applies the chosen allocation type.
			AgentsTimeOffCalendarPM model = new AgentsTimeOffCalendarPM(context);
			model.extractParameters(context.getRequest());
			String allocationType = context.getRequest().getParameter("allocationType");
			if(!StringUtil.isEmpty(allocationType)) {
				model.setAllocationType(allocationType);
			}
			else {
				// A missing or empty allocationType parameter falls back to the daily allocation
				// value.
				model.setAllocationType(TimeOffCalendarPC.DAILY_ALLOCATION_DROPDOWN_VALUE);
			}
			context.setPageModel(model);
			setNextPage(context, EDIT_PAGE);
		} else {
			goToListPage(context);
		}
	}

	/**
	 * Shows the list of the time off pools of the selected organization.
	 */
	private void goToListPage(RequestContext context) {
		setNextPage(context, LIST_PAGE);
		loadIDSelection(context, TimeOffPoolListCalPM.getInstance(context));
	}

	private void goToFormPage(RequestContext context) {
		// These checks use no organization scope, unlike isAuthorizedToView, which checks both
		// privileges in the organization's scope.
		if (isAuthorized(context, VIEW_PRIVILEGE)
				|| (isAuthorized(context, "TOM.VIEWAVAILABLETIMEOFF"))) {
			setNextPage(context, EDIT_PAGE);
			loadIDSelection(context, AgentsTimeOffCalendarPM.getInstance(context));
		} else {
			goToListPage(context);
		}
	}

	protected boolean isAuthorizedToView(RequestContext context, ID orgID) {
		return isValidSelectedOrg(context, orgID)
				&& (context.getUser().isAuthorized(VIEW_PRIVILEGE, OrganizationScopeManagerProxy.getScopeID(orgID)) || (context
						.getUser().isAuthorized("TOM.VIEWAVAILABLETIMEOFF",
								OrganizationScopeManagerProxy.getScopeID(orgID))));
	}

	protected boolean isValidSelectedOrg(RequestContext context, ID orgID) {
		// An organization is valid only if it is non-null, exists, and is not the root
		// organization.
		return ((orgID != null) && OrganizationModelHandler.existsOrganization(
				context, orgID))
				&& !(OrganizationModelHandler.ROOT_ORG_ID.equals(orgID));
	}

	
}
