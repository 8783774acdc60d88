/*
 * Builds the agents' shift swap request list page on top of AgentsRequestsPM. The columns come
 * from AgentsShiftSwapRequestsListConfig through the list config selector. addHeaderData and
 * addCellData turn each field profile into header and cell data, and any field this class does not
 * handle falls through to the parent. Both loading the requests and choosing the form action
 * depend on the shift swap view authorization.
 */
package com.obritix.web.rm.requests.shiftswap;

import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.web.rm.requests.AgentsRequestsPM;
import com.obritix.web.rm.requests.SwapUtil;
import com.fenlevo.web.uif.listconfig.ListConfigFP;
import com.fenlevo.web.uif.listconfig.ListConfigSelectorPC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;

public class AgentsShiftSwapRequestsPM extends AgentsRequestsPM {

	/**
	 * Constructors.
	 */
	public AgentsShiftSwapRequestsPM(RequestContext context) {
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
		return getInstance(context, AgentsShiftSwapRequestsPM.class);
	}
	
	/*
	 * Abstract method implementation
	 */
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadSpecifyData() throws Exception {
		// Set unconditionally, with no org setting check in this class, so the page counts as
		// enabled whenever this hook runs.
		m_isPageEnabled = true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initRequestCollection() throws Exception {
		// Without shift swap view authorization, the parent's collection building is skipped
		// entirely.
		if (isAuthToViewSSRqts()) {
			super.initRequestCollection();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Collection getUniqueEmpIDs(Collection requests) {
		return ShiftSwapRequestsMH.getUniqueEmpIDs(requests);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ListConfigSelectorPC createListConfigSelectorPC() {
		// The config class passed here decides which field profiles reach addHeaderData and
		// addCellData.
		return new ListConfigSelectorPC(m_context, AgentsShiftSwapRequestsListConfig.class);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void addHeaderData(ListConfigFP fp, TableHeaderPC header) {
		// One SHIFT_DATE profile becomes three header columns (shift date, start and end); the
		// cells for this field come from SwapUtil.addShiftDates in addCellData.
		if (fp.hasFieldName("SHIFT_DATE"))	{
			addHeaderData(header, m_bundle, "SHIFT_DATE", false);
			addHeaderData(header, m_common_bundle, "START", false);
			addHeaderData(header, m_common_bundle, "END", false);
		}	else {
			header.addColumnHeaderData(fp);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void addCellData(String rowID, RequestAggregate request, ListConfigFP fp, DefaultMultiColumnNodeData row_data) {
		// The cast assumes every request on this page is a ShiftSwapRequest; any other type throws
		// ClassCastException.
		ShiftSwapRequest ssRequest = (ShiftSwapRequest)request;
		if (fp.hasFieldName("SHIFT_DATE")) {
			SwapUtil.addShiftDates(ssRequest, m_common_bundle, m_localizer, m_view_tz, row_data);
		} else if (fp.hasFieldName("POST_EXPIRES")) {
			SwapUtil.addPostExpirationDate(ssRequest, m_localizer, m_view_tz, row_data);
		} else if (fp.hasFieldName("CONFIRM")) {
			SwapUtil.addConfirmData(ssRequest, m_localizer, row_data);
		} else if (fp.hasFieldName(13)) {
			SwapUtil.addSwapTypeImage(ssRequest.getSwapType(), m_bundle, m_localizer, row_data, isAccessibilityComplianceMode());
		} else if (fp.hasFieldName("PARTIAL_SHIFT")) {
			SwapUtil.addIsPartialData(ssRequest, m_localizer, row_data);
		} else if (fp.hasFieldName(22)) {
			SwapUtil.addSeniorityData(ssRequest, m_localizer, row_data, m_view_tz);
		} else if (fp.hasFieldName(19)) {
			SwapUtil.addRankData(ssRequest, m_localizer, row_data);
		} else {
			// Any field not matched above is left to the parent's rendering.
			super.addCellData(rowID, request, fp, row_data);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String createAgentName(RequestAggregate request) {
		ShiftSwapRequest ssRequest = (ShiftSwapRequest)request;
		return SwapUtil.createAgentNames(m_user, ssRequest, m_eNameMap, m_eOrgMap, m_localizer);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getContentTitleItemName() {
		return i18n(m_bundle, "REQUEST_TYPE_SHIFT_SWAP");
	}
	
	/**
	 * Overrides the PM logic: no create request button is added on this page.
	 */
	@Override
	protected void addCreateRequestButton() {
	} 
	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFormAction() {
		// Posts back to the shift swap list only when the user may view shift swap requests;
		// otherwise the generic agents requests action is used.
		if (isAuthToViewSSRqts()) {
			return "agents_shiftswap_requests";
		} else {
			return "agents_requests";
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSelectedFilterName() {
		return m_rfilterBoxPC.getSelectedFilterName();
	}

}
