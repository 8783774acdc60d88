/*
 * Builds a read-only "View Details" popup for one request. initializeModel fetches the request
 * through the subclass's fetchRequest and checks whether the viewer may see it. When allowed, it
 * loads the validation results, audit trail, user map and employee-name map, then lets the
 * subclass load its own data. The content title and toolbar are built in every case, but the
 * content only when authorized. Every list or form created here is added to m_containerList, which
 * getContainers hands to the row layout. The audit trail becomes a four-column history table of
 * date, status icon, modifier name and escaped note.
 */
package com.obritix.web.rm.requests;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.util.ThreadLocalCache;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.container.MultiColCollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.ContainersInRowsPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.ContainerList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * View Details popup
 * 
 * 
 * 
 */
public abstract class RequestDetailsPopupPM extends RequestFormPopupPM
		implements
			ContainersInRowsPM {
	/**
	 * Name given to the audit trail list component by initAuditTrailList.
	 */
	private static final String HISTORY_TABLE_NAME = "historyTable";

	/**
	 * Every container built by createNewList, createAlertsList, initMainList and
	 * initAuditTrailList is added here, and getContainers returns it.
	 */
	protected ContainerList m_containerList;

	// main container (itself is in m_containerList)
	protected FormTwoColumnPC m_mainContainerPC;
	// audit trail container (itself is in m_containerList)
	protected MultiColListPC m_auditTrailListPC;

	/**
	 * The empty defaults stay in place when loading fails or the viewer is not authorized, so
	 * initAuditTrailList and getModifiedBy still work and produce empty rows or "".
	 */
	protected Collection m_auditTrails = Collections.emptyList();
	protected Map m_empNameMap = Collections.EMPTY_MAP;

	protected Map m_userMap = Collections.EMPTY_MAP;

	/**
	 * Set only by loadRequestDetailInfo; it decides both whether details are loaded and whether
	 * initContent runs.
	 */
	protected boolean m_isAuthorized = false;

	public RequestDetailsPopupPM(RequestContext context, String formAction) {
		super(context, formAction);
		m_containerList = new ContainerList(this, 3);
	}

	protected void initializeModel() {
		// The flag is set before loading starts, so a second call returns at once even if the
		// first one failed.
		if (m_isInitialized) {
			return;
		}
		boolean cacheEnabled = false;
		m_isInitialized = true;
		try {
			// The value returned by enable() is handed back to clear() in the finally block.
			cacheEnabled = ThreadLocalCache.enable();

			ID requestID = getRequestID();
			if (requestID != null) {
				m_request = fetchRequest(requestID);
				if (m_request == null) {
					addPageMessage(3, i18n(m_bundle,
							"REQUEST_NOT_FOUND_ERROR"));
				}
				loadRequestDetailInfo(m_request);
			}
		} catch (RmHardValidationException ex) {
			// For hard validation failures, the exception's localized text in the viewer's time
			// zone is attached to the generic load-error message.
			Message msg = handleUnableToLoadDataError(log, ex);
			msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer,
					m_context.getViewingTimeZone()));
			return;
		} catch (Exception ex) {
			handleUnableToLoadDataError(log, ex);
			return;
		} finally {
			// Because finally runs even after the catch blocks return, the title and Done button
			// are always built. initContent runs only if authorization succeeded before any
			// failure.
			ThreadLocalCache.clear(cacheEnabled);

			initContentTitle();
			if (m_isAuthorized) {
				initContent();
			}
			initToolbar();
		}
	}

	/**
	 * Fetches the request with the given ID.
	 */
	protected abstract RequestAggregate fetchRequest(ID rid)
			throws RmHardValidationException, Exception;

	protected void loadRequestDetailInfo(RequestAggregate request)
			throws Exception {
		// If this is false, nothing else is loaded and the empty defaults remain.
		m_isAuthorized = RequestUtil.isAuthToView(m_context, request);
		if (m_isAuthorized) {
			m_valResults = request.getValidationResults(true);
			m_auditTrails = request.getAuditTrail();
			// The user map must come first, because the employee-name map is built from it.
			m_userMap = RequestsMH.getUserMapForRequest(request);
			m_empNameMap = RequestsMH.getEmpNameMap(m_context, m_userMap,
					request);

			// The subclass hook runs last, so it can rely on the shared fields set above.
			loadSpecifiedData();
		}
	}

	protected abstract void loadSpecifiedData() throws Exception;

	protected abstract void initContent();

	/**
	 * Returns the item name shown in the content title toolbar.
	 */
	protected abstract String getContentTitleItemName();

	protected void initContentTitle() {
		String pageTitle = i18n(m_common_bundle, "VIEW_DETAILS");
		String itemName = getContentTitleItemName();

		m_contentTitlePC.setPageTitle(pageTitle);
		m_contentTitlePC.setItemName(itemName);
	}

	protected void initToolbar() {
		m_toolbar.addCloseWindowTextButton("DONE_ACTION", i18n(m_common_bundle,
				"TOOLBAR_DONE"), true);
	}

	/**
	 * Overrides the parent's null-returning version with a disabled, bordered list that is also
	 * registered for rendering.
	 */
	protected MultiColListPC createNewList() {
		MultiColListPC listPC = new MultiColListPC(m_context);
		listPC.setEnabled(false);
		listPC.setIsBorderEnabled(true);
		m_containerList.add(listPC);
		return listPC;
	}

	@Override
	protected MultiColCollapsibleContainerPC createAlertsList() {
		MultiColCollapsibleContainerPC listPC = super.createAlertsList();
		m_containerList.add(listPC);
		// Alert rows are display-only in a details view.
		listPC.getMultiColListPC().setRowSelectable(false);
		return listPC;
	}

	protected void initMainList() {
		m_mainContainerPC = new FormTwoColumnPC(m_context);
		m_containerList.add(m_mainContainerPC);

		m_mainContainerPC.setWrapperCSSClass("border1px");
		m_mainContainerPC.setLastRowType(0);
	}

	protected void initAuditTrailList() {
		// Uses the generic compliance-mode variant unless the two localized titles compare equal.
		m_auditTrailListPC = createComplianceModeList(i18n(m_bundle,
				"STATUS_HISTORY_GRID"));
		m_containerList.add(m_auditTrailListPC);

		m_auditTrailListPC.setHeightInPixels(200);
		m_auditTrailListPC.setName(HISTORY_TABLE_NAME);
		TableHeaderPC header = m_auditTrailListPC.getHeader();
		header.addColumnHeaderData("", i18n(m_common_bundle, "DATE"));
		header.addColumnHeaderData("", i18n(m_common_bundle, "STATUS"));
		header.addColumnHeaderData("", i18n(m_common_bundle, "MODIFIED_BY"));
		header.addColumnHeaderData("", i18n(m_common_bundle, "COMMENTS"));

		// With no audit trails, the list keeps an immutable empty model. Otherwise it holds one
		// node per trail, in the collection's iteration order.
		List listModel = Collections.emptyList();
		if (!m_auditTrails.isEmpty()) {
			listModel = new ArrayList(m_auditTrails.size());
			for (Iterator it = m_auditTrails.iterator(); it.hasNext();) {
				RequestAuditTrail rat = (RequestAuditTrail) it.next();
				MultiColumnNodeData node = createAuditTrailNode(rat);
				listModel.add(node);
			}
		}
		m_auditTrailListPC.setTableAttribute("summary",
				i18n(m_bundle, "AUDIT_TRAIL_TABLE"));
		m_auditTrailListPC.setListModel(listModel);
	}

	protected String getEmployeeName(ID empID) {
		return getEmployeeName(empID, m_empNameMap);
	}

	/**
	 * Falls back in steps: "" for an unknown user, the user name when no employee name is mapped,
	 * and otherwise the localized formatted employee name.
	 */
	protected String getModifiedBy(ID userID) {
		String result = "";
		User user = (User) m_userMap.get(userID);
		if (user != null) {
			result = user.getUserName();
			ID empID = user.getEmployeeID();
			EmployeeName eName = (EmployeeName) m_empNameMap.get(empID);
			if (eName != null) {
				result = m_localizer.formatName(eName);
			}
		}
		return result;
	}

	/**
	 * The four cells match the header columns Date, Status, Modified by and Comments, in that
	 * order.
	 */
	protected MultiColumnNodeData createAuditTrailNode(RequestAuditTrail rat) {
		DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData();
		String date = localizeDate(rat.getModifiedAt());
		node.add(date, "font-weight:normal; text-align:left;");
		// The second argument is true outside manager mode.
		String statusIcon = RequestUtil.createStatusIcon(rat.getStatus(),
				!isManagerMode(), m_localizer, null);
		node.add(statusIcon);
		String modifiedBy = getModifiedBy(rat.getBpUserId());
		node.add(modifiedBy);
		// The note is free text placed into HTML, so it is escaped here; the other cells are
		// produced by formatting helpers.
		node.add(escapeHtml(rat.getNote()));
		return node;
	}

	/**
	 * Maps the five HTML-special characters to entities, so "a<b & 'c'" becomes "a&lt;b &amp;
	 * &#39;c&#39;". Returns null for null input.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// The capacity equals the input length and grows as entities expand the text.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<' :
					sb.append("&lt;");
					break;
				case '>' :
					sb.append("&gt;");
					break;
				case '&' :
					sb.append("&amp;");
					break;
				case '"' :
					sb.append("&quot;");
					break;
				case '\'' :
					sb.append("&#39;");
					break;
				default :
					sb.append(c);
			}
		}
		return sb.toString();
	}

	protected String localizeDate(Date date) {
		return RequestUtil.getDateDisplay(m_context, date);
	}

	public Collection getContainers() {
		return m_containerList;
	}
}
