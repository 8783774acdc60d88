/*
 * Builds the page model for a sortable, single-selection list of the time off pools returned for
 * the selected organization, with name, description and owning-organization columns.
 * createListModel loads the pools through PeopleMH and tags each row with addable, editable,
 * viewable and deleteable flags. These flags and the toolbar buttons come from privilege checks
 * scoped to the selected organization and to each pool's owning organization. TimeOffPoolListRH
 * also builds this model to read the organization and pool IDs for a delete.
 */
package com.obritix.web.rm.setup.allocations;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrgWorkpaneListPageModel;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.people.PeopleMH;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

public class TimeOffPoolListPM extends OrgWorkpaneListPageModel {
	private static final Category log = Log.initCategory(TimeOffPoolListPM.class.getName());

	/**
	 * Refilled by loadPools on each createListModel call; a failed load leaves the previous value
	 * in place.
	 */
	private Collection m_timeOffPoolList;
	private ResourceBundle m_rmBundle;

	/**
	 * These keys double as the column header IDs in initList. Headers are added in the same order
	 * that createListModel adds each row's cells.
	 */
	public static final String NAME_SORT = "NAME_SORT";
	public static final String DESC_SORT = "DESC_SORT";
	public static final String OWNER_ORG_SORT = "OWNER_ORG_SORT";

	public TimeOffPoolListPM(RequestContext context) {
		super(context);
		m_list.setIsZebra(true);
		// Used only for the page title and the not-authorized message; every other label comes
		// from m_bbmBundle.
		m_rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
		setName("timeOffPoolList");
	}

	public static PageModel getInstance(RequestContext context) {
		return getInstance(context, TimeOffPoolListPM.class);
	}

	/**
	 * Loads the time off pools of the selected organization.
	 *
	 * @return true if the data is loaded successfully, false if an exception occurs.
	 */
	private boolean loadPools() {
		try {
			ID orgID = getSelectedIDObject();
			m_timeOffPoolList = PeopleMH.getTOPoolsForOrg(orgID, true);
			return true;
		} catch (Exception ex) {
			// The error is reported here, and the false return makes createListModel skip building
			// the list model entirely.
			handleUnableToLoadDataError(log, ex);
			return false;
		}
	}

	/** Initializes the list presentation component. */
	@Override
	protected void initList() {
		super.initList();
		TableHeaderPC header = m_list.getHeader();
		header.setSortable(true);
		header.addColumnHeaderData(NAME_SORT,
				i18n(m_bbmBundle, "PEOPLE_TIMEOFF_POOL_HEADER"));
		header.addColumnHeaderData(DESC_SORT,
				i18n(m_bbmBundle, "ORG_EMPLOYEETYPE_DESC_LABEL"));
		header.addColumnHeaderData(OWNER_ORG_SORT,
				i18n(m_bbmBundle, "GENERIC_TABLE_HEADER_OWNER_ORG"));
		m_list.setIsAutoSortEnabled(true);
		m_list.setMultiRowSelectable(false);
	}

	/** Initializes the toolbar. */
	protected void initToolbar() {
		String addLabel = i18n(m_bbmBundle, "TOOLBAR_CREATE");
		String viewLabel = i18n(m_bbmBundle, "TOOLBAR_VIEW");
		String editLabel = i18n(m_bbmBundle, "TOOLBAR_EDIT");
		String delLabel = i18n(m_bbmBundle, "TOOLBAR_DELETE");

		m_toolbar.addSubmitTextButton("ADD_ACTION", addLabel, isAddActionEnabled());
		// View needs the view privilege on the selected organization and a non-empty acted-on pool
		// ID from the request.
		m_toolbar.addSubmitTextButton("VIEW_ACTION", viewLabel, isAuthorizedToView() && getPoolID() != null);
		ToolbarTextButton editBtn = m_toolbar.addSubmitTextButton(
				"EDIT_ACTION", editLabel, isEditActionEnabled());
		if (m_isSingleItemEdit) {
			editBtn.setListButtonItems(1, 1);
		}
		m_toolbar.addDeleteTextButton("DELETE_ACTION", delLabel, isDeleteActionEnabled());
	}

	/**
	 * Initialize list with data
	 */
	protected void createListModel() {
		if (!loadPools()) {
			return;
		}
		ArrayList listModel = new ArrayList();
		Iterator it = m_timeOffPoolList.iterator();
		while (it.hasNext()) {
			TOPool pool = (TOPool) it.next();
			// Row IDs are pool ID strings, which getPoolID turns back into an ID with new
			// ID(String).
			String rowID = pool.getID().toString();
			DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData(rowID);
			// Name and description are escaped before going into cells; the organization name cell
			// is added exactly as getOrganizationName returns it.
			row_data.add(HtmlUtil.escapeAttributeValue(pool.getName()));
			row_data.add(HtmlUtil.escapeAttributeValue(pool.getDescription()));

			ID orgID = pool.getOrganizationId();

			row_data.add(getOrganizationName(orgID));
			row_data.getNodeAttributes().put("isAddable", isAddActionEnabled() ? "true" : "false");
			// Editable means configure rights on the pool's organization and ownership by the
			// selected organization, so pools owned by other organizations show read-only.
			row_data.getNodeAttributes().put("isEditable", isPoolEditable(pool) ? "true" : "false");
			// Viewable needs the view privilege on both the selected organization and the pool's
			// own organization.
			row_data.getNodeAttributes().put("isViewable", isAuthorizedToView(orgID) ? "true" : "false");

			// Only non-editable rows get an explicit isDeleteable of false; editable rows carry no
			// isDeleteable attribute at all.
			if (!isPoolEditable(pool)) {
				row_data.getNodeAttributes().put("isDeleteable", "false");
			}
			listModel.add(row_data);
			// Preselection runs only while m_selectedRowOrgID still equals UNREASONABLE_ORG_ID.
			// The first matching selected pool sets it to that pool's organization, so no later
			// row in this loop is preselected.
			if (OrganizationModelHandler.UNREASONABLE_ORG_ID.equals(m_selectedRowOrgID)
					&& isRowSelected(pool.getID())) {
				m_list.addSelectedRowID(rowID);
				m_selectedRowOrgID = pool.getOrganizationId();
			}
		}
		// Not reached when loadPools fails, so the list keeps whatever model it had.
		m_list.setListModel(listModel);
	}

	/**
	 * Returns <code>true</code> if sort is supported.
	 *
	 * @return <code>true</code> if sort is supported.
	 */
	protected boolean isSortSupported() {
		return true;
	}

	/**
	 * Returns the selected pool ID.
	 * @return the selected pool ID, or null if none is selected
	 */
	public ID getPoolID() {
		String poolIDString = getPerformActionOnID();
		// An empty string counts as no selection and yields null instead of new ID("").
		if (poolIDString != null && !poolIDString.isEmpty()) {
			return new ID(poolIDString);
		} else {
			return null;
		}
	}

	/** @return the ID object of the selected organization */
	public ID getOrgID() {
		return getSelectedIDObject();
	}

	protected String getTitleEntityType() {
		return i18n(m_rmBundle, "RM_ORG_REQUEST_PROCESSING_TIMEOFFPOOLS_PAGE_TITLE");
	}

	public String getFormAction() {
		return "request_processing_topoollist";
	}

	/**
	 * The selected organization must pass isValidSelectedOrg no matter which idObj is passed; the
	 * privilege itself is checked in the scope of idObj's organization.
	 */
	protected boolean checkViewPrivilege(ID idObj) {
		return isValidSelectedOrg() &&
				m_context.getUser().isAuthorized(
						"TOM.VIEWAVAILABLETIMEOFF",
						OrganizationScopeManagerProxy.getScopeID(idObj));
	}

	/**
	 * Same shape as checkViewPrivilege but for the edit privilege, which TimeOffPoolListRH also
	 * requires before deleting.
	 */
	protected boolean checkConfigurePrivilege(ID idObj) {
		return isValidSelectedOrg() &&
				m_context.getUser().isAuthorized(
						"TOM.EDITAVAILABLETIMEOFF",
						OrganizationScopeManagerProxy.getScopeID(idObj));
	}

	/** @return true if the user is authorized to view all of the org unit's data */
	protected boolean isAuthorizedToView() {
		return checkViewPrivilege(getSelectedIDObject());
	}

	/**
	 * For selected org A and a pool owned by org B, the user needs view rights scoped to both A
	 * and B.
	 */
	protected boolean isAuthorizedToView(ID orgID) {
		return isAuthorizedToView() && checkViewPrivilege(orgID);
	}

	/** @return true if the user is authorized to configure the org unit's data */
	protected boolean isAuthorizedToConfigure() {
		return checkConfigurePrivilege(getSelectedIDObject());
	}

	protected boolean isAuthorizedToConfigure(ID orgID) {
		return isAuthorizedToConfigure() && checkConfigurePrivilege(orgID);
	}

	/**
	 * Example: org A is selected and the pool is owned by org B. The result is false even with
	 * configure rights on B, because the owner must equal the selected organization.
	 */
	private boolean isPoolEditable(TOPool pool) {
		return checkConfigurePrivilege(pool.getOrganizationId()) &&
		       getSelectedIDObject().equals(pool.getOrganizationId());
	}

	@Override
	protected boolean isAddActionEnabled() {
		// Add combines the inherited default-button condition with configure rights on the
		// selected organization.
		return isDefaultButtonEnabled() &&
				checkConfigurePrivilege(getSelectedIDObject());
	}

	@Override
	protected boolean isDeleteActionEnabled() {
		// Delete uses the selected-item condition rather than the default-button one, together
		// with the same configure check.
		return isSelectedItemActionsEnabled() &&
				checkConfigurePrivilege(getSelectedIDObject());
	}

	@Override
	protected String getNotAuthorizedToViewMsg() {
		// The localized page title fills the message pattern's single argument.
		return MessageFormat.format(
				i18n(m_bbmBundle, "NOT_AUTHORIZED_TO_VIEW_ENTITY_IN_SELECTED_ORG"),
				i18n(m_rmBundle, "RM_ORG_REQUEST_PROCESSING_TIMEOFFPOOLS_PAGE_TITLE"));
	}
}
