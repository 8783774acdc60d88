/*
 * Page model for the calendar variant of the time-off pool list. It reuses the pool list page, but
 * gives it a view-only toolbar, posts to its own form action and never allows configuration.
 * Viewing needs a valid selected organization and either the TOM.VIEWTIMEOFFCALENDAR or the
 * TOM.VIEWAVAILABLETIMEOFF privilege, checked in that organization's scope. Row editability
 * mirrors that check.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.web.bbm.Log;
import com.obritix.web.rm.setup.allocations.TimeOffPoolListPM;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.MultiColPCFactory;

public class TimeOffPoolListCalPM extends TimeOffPoolListPM {
	private static final Category log = Log.initCategory(TimeOffPoolListCalPM.class.getName());

	public TimeOffPoolListCalPM(RequestContext context) {
		super(context);
		setName("TimeOffPoolListCalPM");
		if (isAccessibilityComplianceMode()) {
			// In accessibility compliance mode the list is rendered with a wrapper.
			m_list.setUseWrapper(true);
		}
	}

	public static PageModel getInstance(RequestContext context) {
		return getInstance(context, TimeOffPoolListCalPM.class);
	}

	protected MultiColListPC getMultiColListPC(RequestContext context) {
		return MultiColPCFactory.getMultiColListPC(context, true, true,
				i18n(m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle"), "TIME_OFF_POOLS_GRID"),
				false, true, true);
	}

	@Override
	protected void initToolbar() {
		String viewLabel = i18n(m_bbmBundle, "TOOLBAR_VIEW");
		// This button is enabled only when viewing is authorized and a pool ID is present; the
		// detail button below needs only the authorization.
		ToolbarTextButton viewBtn = m_toolbar.addSubmitTextButton("VIEW_ACTION", viewLabel,
				isAuthorizedToView() && getPoolID() != null);

		viewLabel = i18n(m_bbmBundle, "PEOPLE_TIMEOFF_POOL_VIEW_ORGANIZATION");
		m_toolbar.addSubmitTextButton("VIEW_DETAIL_ACTION", viewLabel,
				isAuthorizedToView());

		if (m_isSingleItemEdit) {
			viewBtn.setListButtonItems(1, 1);
		}
	}

	@Override
	public String getFormAction() {
		return "request_processing_topoollist_cal";
	}

	@Override
	protected boolean isAuthorizedToView() {
		// Either privilege is enough, and both are checked against the scope of the currently
		// selected organization.
		return isValidSelectedOrg() && (m_context.getUser().isAuthorized(
				"TOM.VIEWTIMEOFFCALENDAR",
				OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject())) || m_context
				.getUser().isAuthorized(
						"TOM.VIEWAVAILABLETIMEOFF",
						OrganizationScopeManagerProxy
						.getScopeID(getSelectedIDObject())));
	}

	@Override
	protected boolean checkViewPrivilege(ID idObj) {
		return isValidSelectedOrg()
				&& (m_context.getUser().isAuthorized(
						"TOM.VIEWTIMEOFFCALENDAR",
						OrganizationScopeManagerProxy.getScopeID(idObj)) || m_context
						.getUser().isAuthorized(
								"TOM.VIEWAVAILABLETIMEOFF",
								OrganizationScopeManagerProxy
								.getScopeID(idObj)));
	}

	@Override
	protected boolean isAuthorizedToView(ID orgID) {
		// Requires both the selected-organization check and the same check for the given
		// organization.
		return isAuthorizedToView() && checkViewPrivilege(orgID);
	}

	private String getIsAuthorizedToViewString() {
		return isAuthorizedToView() ? "true" : "false";
	}

	@Override
	protected boolean isAuthorizedToConfigure() {
		return false;
	}

	@Override
	protected String isRowEditable(ID rowOrgID) {
		// Ignores the row's organization; every row gets the same "true" or "false" from the
		// selected organization's authorization.
		return getIsAuthorizedToViewString();
	}
}
