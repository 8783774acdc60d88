/*
 * Shows an employee's time-off requests in a sortable list, followed by a time-off summary and a
 * time-off calendar, all only when the viewer may view time-off requests. loadData fetches one map
 * holding the organization setting, the requests and a map from type ID to name. The setting
 * decides whether the page is enabled. initSelectableItems may re-sort the requests by date, lets
 * the superclass build the list, and then queues list, summary and calendar in that order for
 * rendering.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.fs.schedule.summary.TimeOffSummaryPC;
import com.obritix.web.rm.requests.MyRequestsPM;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.data.wrapper.DateWrapper;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.ContainersInRowsPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MyTimeOffRequestsPM extends MyRequestsPM implements ContainersInRowsPM{

	/**
	 * Filled only by initSelectableItems; stays empty without view permission or when the page is
	 * disabled.
	 */
	private ArrayList      m_containerList = new ArrayList(3);
	private TimeOffSummaryPC m_timeOffSummaryPC;
	private TimeOffCalendarPC m_timeOffCalPC;
	
	/**
	 * Maps a type ID to its display name and is replaced in loadData; getTOType returns null for
	 * any ID it lacks.
	 */
	private Map            m_toTypeMap = Collections.EMPTY_MAP;
	
	public MyTimeOffRequestsPM(RequestContext context) {
		super(context, "time-off");
		// Summary and calendar exist only with view permission. Otherwise they stay null, which is
		// why loadData and initSelectableItems repeat this same check before using them.
		if (isAuthToViewTORqts()) {
			m_timeOffSummaryPC = new TimeOffSummaryPC(m_context);
			addChildComponent(m_timeOffSummaryPC);

			m_timeOffCalPC = new TimeOffCalendarPC(m_context, 4, true, m_toolbar);
			addChildComponent(m_timeOffCalPC);
		}
	}
	
	@Override
	protected void addPageNotEnabledMsg() {
		TimeOffRequestUtil.addTONotActiveMsg(this);
	}
	
	public static PageModel getInstance(RequestContext context) throws Exception {
		return getInstance(context, MyTimeOffRequestsPM.class);
	}

	@Override
	protected void loadData() throws Exception {
		if (isAuthToViewTORqts()) {
			try {
				Map dataMap = TimeOffRequestsMH.getMyTimeOffRequestData(m_context, m_empID, m_isIncludeExpired);	

				m_orgSetting = (OrganizationSetting) dataMap.get("DATA_MY_TO_ORG_SETTING");
				// Whether the page is enabled follows the organization's agent time-off workflow
				// flag.
				m_isPageEnabled = m_orgSetting.getAgentTimeOffWorkflowActive();

				m_requestList = (Collection) dataMap.get("DATA_MY_TO_REQUESTS");

				m_toTypeMap = (Map) dataMap.get("DATA_MY_TO_TYPES");

				// The calendar gets the organization setting before it fetches its data.
				m_timeOffCalPC.setOrgSetting(m_orgSetting);
				m_timeOffCalPC.fetchData(m_empID, false, null);
				
				m_timeOffSummaryPC.init();
			} catch (RmHardValidationException ex) {
				// On a validation failure, an error message is recorded with the exception's
				// localized text, shown in the viewer's time zone. Fields not yet assigned keep
				// their earlier values.
				Message msg = handleUnableToLoadDataError(log, ex);
		
				msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer,
						m_context.getViewingTimeZone()));
			}
		}
	}
	
	@Override
	protected void initSelectableItems() {
		// Reset on every call so a date sort from an earlier pass does not carry over.
		isDateSort = false;
	 	if (!isAuthToViewTORqts()) {
			// return if no permission is given.
			return;
		}
		// On a disabled page, summary and calendar are removed, and nothing is queued for
		// rendering.
		if (!m_isPageEnabled) {
			removeChildComponent(m_timeOffSummaryPC);
			
			removeChildComponent(m_timeOffCalPC);
			return;
		}
		
		// Only the primary sort column counts. Index 3 sorts by start date and 4 by end date, each
		// taken from a request's first employee/time-range pair, so a request with no pairs makes
		// next() throw NoSuchElementException. The sort is ascending and then reversed for
		// descending order; any other column is left to the superclass.
		int[] sortColumnIndexes = m_list.getHeader().getSortColumnIndexes();
		if (sortColumnIndexes != null && sortColumnIndexes.length > 0) {
			// Special handling when requests are sorted by the start or end date column
			// rather than the default submitted on column.
			if (sortColumnIndexes[0] == 3
					|| sortColumnIndexes[0] == 4) {
				if (sortColumnIndexes[0] == 3) {
					Collections.sort((List) m_requestList, new Comparator<TORequest>() {

								@Override
								public int compare(TORequest req1, TORequest req2) {
									Pair<ID, TimeRange> pair1 = req1
											.getEmpIDTimeRangePairs().iterator()
											.next();
									Pair<ID, TimeRange> pair2 = req2
											.getEmpIDTimeRangePairs().iterator()
											.next();
									return pair1.getSecond().getStartDate()
											.compareTo(pair2.getSecond().getStartDate());
								}
							});
				}
				if (sortColumnIndexes[0] == 4) {
					Collections.sort((List) m_requestList, new Comparator<TORequest>() {

						@Override
						public int compare(TORequest req1, TORequest req2) {
							Pair<ID, TimeRange> pair1 = req1
									.getEmpIDTimeRangePairs().iterator().next();
							Pair<ID, TimeRange> pair2 = req2
									.getEmpIDTimeRangePairs().iterator().next();
							return pair1.getSecond().getEndDate()
									.compareTo(pair2.getSecond().getEndDate());
						}
					});
				}
				if (!m_list.getHeader().isAscending()) {
					Collections.reverse((List) m_requestList);
				}
				isDateSort = true;
			}
		}
		super.initSelectableItems();
		m_list.setIsBorderEnabled(true);
		// cap the list height at 200px
		m_list.setHeightInPixels(200);
		
		// The order of these adds is the order in which the containers render.
		m_containerList.add(m_list);
		m_containerList.add(m_timeOffSummaryPC);
		
		m_timeOffCalPC.setIsLegendButtonEnabled(true);
		m_containerList.add(m_timeOffCalPC);
	}

	@Override
	protected void initHeader() {
		TableHeaderPC header = m_list.getHeader();
		header.setPartialSortable(true);
		
		addHeaderData(header, m_common_bundle, "STATUS", true);
		addHeaderData(header, m_common_bundle, "TYPE", true);
		addHeaderData(header, m_common_bundle, "SUBMITTED", true);
		TimeOffRequestUtil.addTOChoiceHeader(m_common_bundle, m_bundle, 
				m_localizer, header, true);
		
		addCommonHeaderData();
	}

	@Override
	protected MultiColumnNodeData createRowData(RequestAggregate request) {
		TORequest toRequest = (TORequest)request;
		// The row key is the request ID as text.
		String rowID = request.getID().toString();
		DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData(rowID);

		String status = createStatusIcon(request);
		row_data.add(status);
		
		// A type missing from m_toTypeMap yields a null cell.
		String toType = getTOType(toRequest);
		row_data.add(toType);	
		
        DateWrapper submittedDTD = createDataWrapper(request.getSubmittedOn()); 
		row_data.add(submittedDTD);	
		
		TimeOffRequestUtil.addTOChoiceInfo(toRequest, m_context, row_data, m_bundle, 
				true, true, 
				false, true);
		
		addCommonListData(request, row_data);

		return row_data;
	}
	
	@Override
	protected Collection getValidationResults(RequestAggregate request) {
		return request.getValidationResults(false);
	}
	
	private String getTOType(TORequest request) {
		ID toTypeID = request.getTimeOffType();
		return  (String)m_toTypeMap.get(toTypeID);
	}
	
	@Override
	protected void addCreateRequestButton() {
		// The button is always added, but it is enabled only when the page is enabled and the user
		// may edit time-off requests.
		boolean isBtnEnabled = m_isPageEnabled && isAuthToEditTORqts();
		String newRequestLabel = i18n(m_bundle, "CREATE_NEW_REQUEST");
		m_toolbar.addPopupWindowTextButton("POPUP_TIMEOFF_REQUEST_FORM_ACTION",
				newRequestLabel, isBtnEnabled);
	}
	
	public Collection getContainers() {
		return m_containerList;
	}
}
