/*
 * Builds the list page for the current employee's own shift swap requests. loadData fetches the
 * org setting, the employee's requests, and the name and org maps of every employee in those
 * requests. initHeader lays out the columns, and createRowData fills one row per request in the
 * same column order. renderComments and addCreateRequestButton add the swap-specific comment text
 * and the create button.
 */
package com.obritix.web.rm.requests.shiftswap;

import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.web.rm.requests.MyRequestsPM;
import com.obritix.web.rm.requests.SwapUtil;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class MyShiftSwapRequestsPM extends MyRequestsPM {

	/**
	 * Data member
	 */
	private Map m_empNameMap = Collections.emptyMap();
	/**
	 * Both maps start empty, so createRowData still has maps to pass when loadData skipped or
	 * failed before filling them.
	 */
	private Map m_empOrgMap = Collections.emptyMap();	

	/**
	 * Constructor.
	 */
	public MyShiftSwapRequestsPM(RequestContext context) {
		super(context, "shift-swap");
	}


	@Override
	protected void addPageNotEnabledMsg() {
		SwapUtil.addSSNotEnabledMsg(this);
	}

	/**
	 * Static factory method.
	 */
	public static PageModel getInstance(RequestContext context) throws Exception {
		return getInstance(context, MyShiftSwapRequestsPM.class);
	}

	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadData() throws Exception {
		//loading data
		if (isAuthToViewSSRqts()) {
			try { 
				// The org setting is fetched first because its shift swap flag decides whether any
				// requests are loaded at all.
				m_orgSetting = ShiftSwapRequestsMH.getOrgSettingForEmployee(m_context, m_empID);
				m_isPageEnabled = m_orgSetting.getEnableShiftSwap();	
				if (m_isPageEnabled) {
					// The employee ids are taken from the loaded requests, so the name and org
					// lookups cover the agents who appear in this list.
					m_requestList = ShiftSwapRequestsMH.getRequestsByEmployee(m_empID, m_isIncludeExpired);
					Collection empIDList = ShiftSwapRequestsMH.getUniqueEmpIDs(m_requestList);
					m_empNameMap = ShiftSwapRequestsMH.getEmpNameMap(m_context, empIDList);
					m_empOrgMap = ShiftSwapRequestsMH.getEmpOrgMap(m_context, empIDList);
				} 
			} catch (RmHardValidationException ex) {
				// On a hard validation failure the page still renders: a load error message is
				// added with the exception's localized text, and any map not yet assigned keeps
				// its empty default.
				Message msg = handleUnableToLoadDataError(log, ex);
				msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
			}
			
		}
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initHeader() {
		TableHeaderPC header = m_list.getHeader();
		header.setPartialSortable(true);
		
		// The header order must follow the order in which createRowData adds cells: name, status,
		// shift date/start/end, post expires, confirm, swap type, then the common columns.
		addHeaderData(header, m_common_bundle, "NAME", true);
		addHeaderData(header, m_common_bundle, "STATUS", true);
		addHeaderData(header, m_bundle, "SHIFT_DATE", false);
		addHeaderData(header, m_common_bundle, "START", false);
		addHeaderData(header, m_common_bundle, "END", false);
		addHeaderData(header, m_bundle, "POST_EXPIRES", false);
		addHeaderData(header, m_common_bundle, "CONFIRM", false);
		addHeaderData(header, m_bundle, "SWAPTYPE", true);

		addCommonHeaderData();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected MultiColumnNodeData createRowData(RequestAggregate request) {
		ShiftSwapRequest ssRequest = (ShiftSwapRequest)request;
		String rowID = request.getID().toString();
		DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData(rowID);
		String instructionMessage = m_localizer.i18n(m_bundle, "ACTIVE_LINK_INSTRUCTION_MESSAGE", i18n(m_bundle, "SKILLS_DETAIL"));
		String agentNames = "";
		// In accessibility mode the agent names also carry an instruction message, built from
		// ACTIVE_LINK_INSTRUCTION_MESSAGE with the SKILLS_DETAIL text as its argument.
		if (isAccessibilityComplianceMode()) {
			agentNames = SwapUtil.createAgentNames(m_user, ssRequest, m_empNameMap, m_empOrgMap, m_localizer, instructionMessage);			
		} else {
			agentNames = SwapUtil.createAgentNames(m_user, ssRequest, m_empNameMap, m_empOrgMap, m_localizer);			
		}
	
		row_data.add(agentNames);

		String status = createStatusIcon(request);
		row_data.add(status);
		
		SwapUtil.addShiftDates(ssRequest, m_common_bundle, m_localizer, m_view_tz, row_data);
		
		SwapUtil.addPostExpirationDate(ssRequest, m_localizer, m_view_tz, row_data);

		SwapUtil.addConfirmData(ssRequest, m_localizer, row_data);
		
		SwapUtil.addSwapTypeImage(ssRequest.getSwapType(), m_bundle, m_localizer, row_data, isAccessibilityComplianceMode());			
		
		addCommonListData(request, row_data);
		
		return row_data;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String renderComments(RequestAggregate request) {
		String status = request.getRequestStatus();
		// A request in negotiation shows its negotiation comment instead of the parent's comments.
		// The shared message component is cleared first so that messages from an earlier call are
		// not rendered again.
		if ("negotiation".equals(status)) {
			m_messagePC.clear();
			String nComment = ((ShiftSwapRequest)request).getNegotiationComment();
			m_messagePC.addMessage(new Message(0, nComment));			
			return m_messagePC.getHtmlDisplay();			
		} 
		return super.renderComments(request);
	}
 


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void addCreateRequestButton() {
		// The button is always added, but it is enabled only when the org setting enables shift
		// swap and the user may edit shift swap requests.
		boolean isBtnEnabled = m_isPageEnabled && isAuthToEditSSRqts();
		String newRequestLabel = i18n(m_bundle, "CREATE_NEW_REQUEST");
		m_toolbar.addPopupWindowTextButton("POPUP_SHIFTSWAP_REQUEST_FORM_ACTION", newRequestLabel, isBtnEnabled);
	}

}
