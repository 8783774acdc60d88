/*
 * Builds an employee's own flex-time request list page. loadData fetches the organization setting,
 * the requests and a map of time-off type names, but only when the viewer may see flex-time
 * requests. initSelectableItems can reorder that request list by a chosen date column before the
 * inherited list setup runs. createRowData turns one request into a row whose cells follow the
 * order initHeader sets up. The page-enabled flag set in loadData gates both the list and the
 * create button.
 */
package com.obritix.web.rm.requests.flextime;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.flextime.validation.FTValidationCache;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.rm.requests.MyRequestsPM;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestUtil;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.data.wrapper.DateWrapper;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyFlexTimeRequestsPM extends MyRequestsPM {
	private static final long serialVersionUID = 1L;
	/**
	 * Maps time-off type IDs to display names. It starts empty, so getTOType returns null instead
	 * of failing when loadData did not fill it.
	 */
	private Map<ID, String> m_toTypeMap = Collections.emptyMap();
	private FlexTimeRequestsMH flexTimeRequestMH = new FlexTimeRequestsMH();

	public MyFlexTimeRequestsPM(RequestContext context) {
		super(context, "flex-time");
	}

	@Override
	protected void addPageNotEnabledMsg() {
		TimeOffRequestUtil.addFTNotActiveMsg(this);
	}

	public static PageModel getInstance(RequestContext context) throws Exception {
		return getInstance(context, MyFlexTimeRequestsPM.class);
	}

	@Override
	protected void loadData() throws Exception {
		// Without view authorization nothing is fetched, so m_toTypeMap stays empty and
		// m_isPageEnabled keeps its inherited value.
		if (isAuthToViewFTRqts()) {
			try {
				Map<String, ?> dataMap = flexTimeRequestMH.getMyFlexRequestData(m_context, m_empID, m_isIncludeExpired);
				m_orgSetting = (OrganizationSetting) dataMap.get("DATA_MY_TO_ORG_SETTING");
				// The page counts as enabled only when the organization setting reports the agent
				// time-off workflow as active; the list setup and addCreateRequestButton both read
				// this flag.
				m_isPageEnabled = (m_orgSetting.getAgentTimeOffWorkflowActive());
				m_requestList = (Collection) dataMap.get("DATA_MY_TO_REQUESTS");
				m_toTypeMap = (Map<ID, String>) dataMap.get("DATA_MY_TO_TYPES");
			} catch (RmHardValidationException ex) {
				Message msg = handleUnableToLoadDataError(log, ex);
				msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
			}
		}
	}

	@Override
	protected void initSelectableItems() {
		// Reset on every build so a true value from an earlier request does not carry over;
		// sortListByDateColumn sets it again only when it actually reorders the list.
		isDateSort = false;	
		if (!isAuthToViewFTRqts()) {
			return;
		}
		if (!m_isPageEnabled) {
			return;
		}
		//sorting requests by the selected date column.
		sortListByDateColumn();
		// The list is reordered before the inherited setup runs, so that setup sees the
		// date-sorted order.
		super.initSelectableItems();
		m_list.setIsBorderEnabled(true);
	}
	
	/**
	 * Sorting the FT requests by the selected date column.
	 */
	protected void sortListByDateColumn() {
		// Only the first sort column is checked. Indexes 3 and 4 sort by the request's time range,
		// and 7 and 8 by its makeup durations; any other index leaves the list order untouched
		// here.
		int[] sortColumnIndexes = m_list.getHeader().getSortColumnIndexes();

		if (sortColumnIndexes != null && sortColumnIndexes.length > 0
				&& (sortColumnIndexes[0] == 3 || sortColumnIndexes[0] == 4 || sortColumnIndexes[0] == 7 || sortColumnIndexes[0] == 8)) {

			// 3 is the first date i.e 'Start Date'; 4 is the second date i.e 'End Date' column
			if (sortColumnIndexes[0] == 3) {
				Collections.sort((List) m_requestList, new Comparator<TORequest>() {
					@Override
					public int compare(TORequest req1, TORequest req2) {
						// Only the first employee/time-range pair of each request is compared; a
						// request with no pairs makes next() throw NoSuchElementException.
						Pair<ID, TimeRange> pair1 = (Pair) req1.getEmpIDTimeRangePairs().iterator().next();
						Pair<ID, TimeRange> pair2 = (Pair) req2.getEmpIDTimeRangePairs().iterator().next();
						return pair1.getSecond().getStartDate().compareTo(pair2.getSecond().getStartDate());
					}
				});
			}
			if (sortColumnIndexes[0] == 4) {
				Collections.sort((List) m_requestList, new Comparator<TORequest>() {
					@Override
					public int compare(TORequest req1, TORequest req2) {
						Pair<ID, TimeRange> pair1 = (Pair) req1.getEmpIDTimeRangePairs().iterator().next();
						Pair<ID, TimeRange> pair2 = (Pair) req2.getEmpIDTimeRangePairs().iterator().next();
						return pair1.getSecond().getEndDate().compareTo(pair2.getSecond().getEndDate());
					}
				});
			}
			if (sortColumnIndexes[0] == 7) {
				Collections.sort((List) m_requestList, new Comparator<TORequest>() {
					@Override
					public int compare(TORequest req1, TORequest req2) {
						// Collections.min picks the smallest makeup duration by its natural
						// ordering, and that duration's start date is the sort key; an empty
						// makeup collection makes min throw NoSuchElementException.
						Date d1 = Collections.min(new FTValidationCache(req1).getMakeupDurations()).getStartDate();
						Date d2 = Collections.min(new FTValidationCache(req2).getMakeupDurations()).getStartDate();
						return d1.compareTo(d2);
					}
				});
			}
			if (sortColumnIndexes[0] == 8) {
				Collections.sort((List) m_requestList, new Comparator<TORequest>() {
					@Override
					public int compare(TORequest req1, TORequest req2) {
						// Here the key is the end date of the largest makeup duration by natural
						// ordering, so this column sorts by the latest makeup.
						Date d1 = Collections.max(new FTValidationCache(req1).getMakeupDurations()).getEndDate();
						Date d2 = Collections.max(new FTValidationCache(req2).getMakeupDurations()).getEndDate();
						return d1.compareTo(d2);
					}
				});
			}
			// Every comparator sorts ascending, and descending order is made by reversing the
			// result. Collections.sort is stable, so requests with equal keys also swap their
			// relative order, e.g. A then B becomes B then A.
			if (!(m_list.getHeader().isAscending())) {
				Collections.reverse((List<?>) m_requestList);
			}
			isDateSort = true;
		}	
	}
	
	@Override
	protected void initHeader() {		
		TableHeaderPC header = m_list.getHeader();
		// Header columns must line up with the cells createRowData adds: status, type and
		// submitted first, then the choice columns, then the common columns.
		header.setPartialSortable(true);
		addHeaderData(header, m_common_bundle, "STATUS", true);
		addHeaderData(header, m_common_bundle, "TYPE", true);
		addHeaderData(header, m_common_bundle, "SUBMITTED", true);
		/*
		 * Middle Section - the Start Date - End Date subsection is row specific but
		 * the table header is same.
		 * */
		TimeOffRequestUtil.addFTChoiceHeader(m_bundle, m_localizer, header, true);
		// Common header columns come last, matching addCommonListData at the end of each row.
		addCommonHeaderData();		
	}

	@Override
	protected MultiColumnNodeData createRowData(RequestAggregate request) {
		// The cast assumes every item in the request list is a TORequest; anything else throws
		// ClassCastException.
		TORequest toRequest = (TORequest) request;

		String rowID = request.getID().toString();
		DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData(rowID);

		String status = createStatusIcon(request);
		row_data.add(status);

		// The name is null when the request's type ID has no entry in m_toTypeMap, for example
		// when the load failed.
		String toType = getTOType(toRequest);
		row_data.add(toType);

		DateWrapper submittedDT = createDataWrapper(request.getSubmittedOn());
		row_data.add(submittedDT);

		// Adds the start and end cells that sit under the choice header added in initHeader.
		TimeOffRequestUtil.addTOChoiceInfo(toRequest, m_context, row_data, m_bundle, true, false, true);
		/*
		 * FT makeup info
		 * */
		TimeOffRequestUtil.addMakeupInfo(toRequest, m_context, row_data);
		// Common cells are appended last so they land under the header columns from
		// addCommonHeaderData.
		addCommonListData(request, row_data);
		return row_data;
	}

	@Override
	protected Collection getValidationResults(RequestAggregate request) {
		return request.getValidationResults(false);
	}

	private String getTOType(TORequest request) {
		ID toTypeID = request.getTimeOffType();
		return m_toTypeMap.get(toTypeID);
	}
	
	@Override
	protected void addCreateRequestButton() {
		// The button is always added, but it is enabled only when the page is enabled and the user
		// may edit flex-time requests.
		boolean isBtnEnabled = m_isPageEnabled && isAuthToEditFTRqts();
		String newRequestLabel = i18n(m_bundle, "CREATE_NEW_REQUEST");
		m_toolbar.addPopupWindowTextButton("POPUP_FLEXTIME_REQUEST_FORM_ACTION", newRequestLabel, isBtnEnabled);
	}
}
