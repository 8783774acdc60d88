package com.obritix.web.rm.requests.shiftswap;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.BPMessageFormat;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.web.rm.requests.RequestDetailsPopupPM;
import com.obritix.web.rm.requests.SwapUtil;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Shift swap requests.
 */
public class ShiftSwapRequestDetailsPopupPM extends RequestDetailsPopupPM {

	/**
	 * MultiColumnListModel data members
	 */
	private MultiColListPC m_mainListPC;

	/**
	 * Data members which only for shift swap
	 */
	private Map m_eNameMap = Collections.emptyMap();
	/**
	 * Placeholder request so m_request is non-null from construction; loadSpecifiedData replaces
	 * it with the fetched request.
	 */
	private ShiftSwapRequest m_ssRequest = new ShiftSwapRequest(1L);	
	
	/**
	 * Constructor.
	 */
	public ShiftSwapRequestDetailsPopupPM(RequestContext context) {
		super(context, "shiftswap_request_details");
		// Base class reads m_request; both fields refer to the same object until loadSpecifiedData
		// reassigns them.
		m_request = m_ssRequest;
	}

	/**
	 * Static factory method.
	 */
	public static PageModel getInstance(RequestContext context) throws Exception {
		return getInstance(context, ShiftSwapRequestDetailsPopupPM.class);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getContentTitleItemName() {
		return i18n(m_bundle, "REQUEST_TYPE_SHIFT_SWAP");
	}

	/**
	 *	{@inheritDoc}
	 */
	@Override
	protected RequestAggregate fetchRequest(ID requestID) throws Exception {
		return ShiftSwapRequestsMH.getRequestByID(requestID);
	}

	
	/*
	 * Methods for initialization
	 */
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadSpecifiedData() throws Exception {
		// Cast assumes fetchRequest returned a ShiftSwapRequest, as it does via
		// ShiftSwapRequestsMH.getRequestByID.
		m_ssRequest = (ShiftSwapRequest)m_request;
		m_eNameMap = ShiftSwapRequestsMH.getEmpNameMapForRequest(m_context, m_ssRequest);				
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initContent() {
		initMainList();
		initAlertList();
		initAuditTrailList();
	}
	
	/**
	 * Init the Main list content.
	 */
	@Override
	protected void initMainList() {
		String title = i18n(m_bundle, "REQUEST_SUMMARY");
		m_mainListPC = createComplianceModeList(title);
		m_containerList.add(m_mainListPC);
		m_mainListPC.getHeader().addColumnHeaderData(null, title);
		ArrayList listModel = new ArrayList();
		addMainListData(listModel);
		m_mainListPC.setListModel(listModel);
		m_mainListPC.setHasRowHeaders(false);
	}

	/**
	 * Add main list data.
	 */
	private void addMainListData(List listModel) {
		//Get the swap items: item1 should belong to the current employee, item2 to the partner
		List ssItems = m_ssRequest.getShiftSwapItems();
		// Requires at least two swap items; fewer throws IndexOutOfBoundsException.
		ShiftSwapItem ssItem1 = (ShiftSwapItem)ssItems.get(0);
		ShiftSwapItem ssItem2 = (ShiftSwapItem)ssItems.get(1);
		// Items are swapped only when the second belongs to the current employee and the first
		// does not; if neither does, the stored order is kept.
		if (!m_empID.equals(ssItem1.getEmployeeID()) && m_empID.equals(ssItem2.getEmployeeID())) {
			//Swap the item if the first item is not for the current employee
			ShiftSwapItem tmpItem = ssItem1;
			ssItem1 = ssItem2;
			ssItem2 = tmpItem;
		}
		//Add swap info
		addSwapSentence(ssItem1, ssItem2, listModel);
		//Add expire info
		addExpireSentence(ssItem1, ssItem2, listModel);
	}
	
	/**
	 * Add swap sentence. The final swap message looks like:
	 * "Swap request to work my <shift type> <date> for <partner> to cover his <shift type> <date>"
	 * or 
	 * "Mutual swap request to work my <shift type> <date> for <partner> to cover his <shift type> <date>"
	 */
	private void addSwapSentence(ShiftSwapItem ssItem1, ShiftSwapItem ssItem2, List listModel) {
		ID agentID1 = ssItem1.getEmployeeID();
		ID agentID2 = ssItem2.getEmployeeID();
		
		// The first agent is named "MY" only when the item is the current employee's.
		String agent1Name = m_empID.equals(agentID1) ? i18n(m_common_bundle, "MY") :
																	   getEmployeeName(agentID1, m_eNameMap);

		String rbKey = isTwoWaySwap() ? "SWAP_REQUEST_TWOWAY_SENTENCE" : "SWAP_REQUEST_ONEWAY_SENTENCE";
		// A one-way swap giving away my own day off uses the day-off sentence.
		if (!isTwoWaySwap() && m_empID.equals(agentID1) && ssItem1.getShiftType().equals("time-off")) {
			rbKey = "SWAP_REQUEST_ONEWAY_DAYOFF_SENTENCE";
		}	
		String sentence_template = i18n(m_bundle, rbKey);
		Object[] args = null;
		// With a partial partner shift the day-off sentence takes a three-argument form: partner,
		// partner's shift date, swap type; the general form takes six.
		if (ssItem1.getShiftType().equals("time-off") && m_empID.equals(agentID1) && !isTwoWaySwap() && ssItem2.getIsPartial()) {
			sentence_template = i18n(m_bundle, "SWAP_REQUEST_ONEWAY_DAYOFF_PARTIAL_SENTENCE");
			args = new Object[] {getEmployeeName(agentID2, m_eNameMap), 
					                         SwapUtil.formatShiftDate(ssItem2, m_localizer, m_view_tz),
									         getShiftSwapTypeDisplay()};
		}
		else {
			args = new Object[] {agent1Name, getShiftTypeDisplay(ssItem1), 
					                         SwapUtil.formatShiftDate(ssItem1, m_localizer, m_view_tz),
									         getEmployeeName(agentID2, m_eNameMap), 
							                 SwapUtil.formatShiftDate(ssItem2, m_localizer, m_view_tz),
							                 getShiftSwapTypeDisplay()};
		}
		
		String sentence = BPMessageFormat.format(sentence_template, args);
		addDataRow(sentence, listModel);
	}
	
	/**
	 * Add expire sentence.
	 */
	private void addExpireSentence(ShiftSwapItem ssItem1, ShiftSwapItem ssItem2, List listModel) {
		// Return values are discarded; these calls have no effect on the sentence.
		ssItem1.getEmployeeID();
		ssItem2.getEmployeeID();

		String sentence = createExpirationSentence();
		addDataRow(sentence, listModel);
	}
	

	/**
	 * Create the request expiration sentence to display: "The request expires on <date>."
	 */
	private String createExpirationSentence() {
		String sentence_template = i18n(m_bundle, "SWAP_REQUEST_EXPIRE_SENTENCE");
		Date date = m_request.getExpirationDate();
		Object[] args = new Object[] {formatDateTime(date)};	
		return BPMessageFormat.format(sentence_template, args);	
	}

	/**
	 * Get display name for shift type.
	 */
	private String getShiftTypeDisplay(ShiftSwapItem item) {
		String shiftTyppe = item.getShiftType();
		// Any shift type other than "shift", including "time-off", is shown as a day off.
		String rbKey = "shift".equals(shiftTyppe) ? "SHIFTTYPE_SHIFT" : "SHIFTTYPE_DAYOFF";
		return i18n(m_bundle, rbKey);
	}
 
	/**
	 * Get display name for swap type.
	 */
	protected String getShiftSwapTypeDisplay() {
		String swapType = getSwapType();
		// Any swap type other than "one-way" is shown as two-way.
		String rbKey = "one-way".equals(swapType) ? "SWAPTYPE_ONEWAY" : "SWAPTYPE_TWOWAY";
		return i18n(m_bundle, rbKey);
	}
		
	/*
	 * Helpers
	 */

	/**
	 * @return true if it is a two way swap.
	 */
	protected boolean isTwoWaySwap() {
		// Only the exact value "two-way" counts as two-way; null or other values do not.
		return "two-way".equals(getSwapType());
	}
	
	protected String getSwapType() {
		return m_ssRequest.getSwapType();
	}
}
