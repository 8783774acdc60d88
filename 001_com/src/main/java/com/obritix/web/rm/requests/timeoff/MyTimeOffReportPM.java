/*
 * Builds a read-only report of one employee's time-off activities within a chosen date range,
 * split into two collapsible lists: activities whose start has passed (taken) and those still
 * ahead (scheduled). The range comes from a date range picker in the title bar. When the picker
 * has no start date, it falls back to dates saved as user properties, and failing that, to the
 * current calendar year in the employee's organization time zone. loadData fetches the activities
 * and splits them into the two collections. initSelectableItems then turns each collection into a
 * five-column list inside its container and adds the containers to the list the view renders,
 * taken first.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.requests.timeoff.model.TimeOffEventSummary;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.requests.RequestUtil;
import com.obritix.web.rm.requests.RequestsPM;
import com.obritix.web.rm.setup.RmSetupUtil;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.ContainersInRowsPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.ContainerList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class MyTimeOffReportPM extends RequestsPM implements ContainersInRowsPM {

	
	/**
	 * Puts free text in a scrolling span around a preformatted block; initContainer places content
	 * between this and CLOSE_WPR.
	 */
	private static final String OPEN_WPR  = "<span style=\"width:100%; overflow:auto; height:100\"><pre class=\"textBlock\">" ;
	private static final String CLOSE_WPR = "</pre></span>";

	private static final String FORM_ACTION = "my_timeoff_report";
	private static final String DATE_CHOICE_FN    = "dateChoice";

	// hold collection of all containers and easily render them in the view.
	private ContainerList        m_containerList;

	// collapsible containers
	private CollapsibleContainerPC m_toTakenPC;
	private CollapsibleContainerPC m_toSchedPC;

	private ResourceBundle m_rmBundle;
	private ResourceBundle m_uifBundle;
	
	// Collections
	private Collection             m_toTakenList = Collections.EMPTY_LIST;
	/**
	 * Both lists start as the immutable shared empty list. If loadData returns early for a missing
	 * employee or organization, the init methods still find an empty collection and show their
	 * no-data rows. setTakenSchedColls replaces both with new lists rather than adding to these.
	 */
	private Collection             m_toSchedList = Collections.EMPTY_LIST;

	
	private DateRangePickerPC      m_dateRangePickerPC;
	
	// Dates
	private Date m_startDate;
	/**
	 * Start and end of the report range; null until read from the picker or profile in
	 * extractParameters, or defaulted by setDates.
	 */
	private Date m_endDate;
	
	/**
	 * Set only by loadData once the employee's organization is found; setDates builds its calendar
	 * in this zone.
	 */
	private TimeZone               m_orgTimeZone;

	public static  final String ACTIVITY_LABEL  = "ACTIVITY_LABEL";
	public static  final String START_LABEL     = "START_LABEL";
	public static  final String END_LABEL       = "END_LABEL";
	public static  final String DAYS_LABEL      = "DAYS_LABEL";
	public static  final String HOURS_LABEL     = "HOURS_LABEL";
	
	public MyTimeOffReportPM(RequestContext context) {
		super(context);
		m_rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
		m_uifBundle = m_localizer.getBundle("com.fenlevo.web.uif.l10n.UIFWebBundle");
		m_containerList = new ContainerList(this, 4);

		// These names are placeholders; initTimeOffTaken and initTimeOffScheduled later rename the
		// containers and give them titles.
		m_toTakenPC = createCCPC("toTaken");
		m_toSchedPC = createCCPC("toSched");
		
		// m_startDate and m_endDate are still null at this point, so the picker is built without a
		// start date.
		initDateRangePickerPC();
	}
	public static PageModel getInstance(RequestContext context) throws Exception {
		return getInstance(context, MyTimeOffReportPM.class);
	}

	@Override
	protected void loadData() throws Exception {
		// With no employee, nothing is loaded and both lists keep their empty defaults.
		if (m_empID != null) {
			// The employee selected must have an org. 
			ID orgID = OrganizationModelHandler.getEmployeeOrgID(m_context, m_empID);
			if (orgID == null) {
				// report the missing organization.
				addPageMessage(3, "EMP_NO_ORG", "com.obritix.web.rm.l10n.RmWebBundle");
				return;
			} else {
				// get the time zone
				m_orgTimeZone = RmSetupUtil.getOrgTimeZone(m_context, orgID);
				// The picker gets the organization zone before setDates, so the default range and
				// the picker agree on the zone.
				m_dateRangePickerPC.setTimeZone(m_orgTimeZone);
				// The current-year default applies only when neither the picker nor the profile
				// supplied a start date.
				if (m_startDate == null) 
					setDates();
				setTakenSchedColls(TimeOffRequestsMH.getTOActivities(m_empID, m_startDate, m_endDate));
			}
		} 

	}
	
	/**
	 * Defaults the range to the whole current year in the organization zone, mirrors each end into
	 * the picker, and then saves the range to the profile in every case. Whatever the current day
	 * is, the range runs from January 1 at 00:00:00 to December 31 at 23:59:59 of that year.
	 */
	private void setDates() { 
		
		if (m_startDate == null) { 
			// initialize the dates if this is the first time. 
			Calendar cal = Calendar.getInstance(m_orgTimeZone);
			cal.setTime(new Date());
			cal.set(Calendar.MONTH, Calendar.JANUARY);
			cal.set(Calendar.DATE, 1);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			m_startDate = cal.getTime();
			m_dateRangePickerPC.getStartDatePickerPC().setDate(m_startDate);
			
			// The same calendar is reused, so the year and zone set above carry over to the end
			// date.
			cal.set(Calendar.MONTH, Calendar.DECEMBER);
			cal.set(Calendar.DATE, 31);
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			m_endDate = cal.getTime();
			m_dateRangePickerPC.getEndDatePickerPC().setDate(m_endDate);
		}
		setDatesToProfile();
	}

	/**
	 * Reads back the millisecond strings written by setDatesToProfile. Both must be present or
	 * neither is used, and a non-numeric value makes Long.valueOf throw NumberFormatException.
	 */
	private void getDatesFromProfile() { 
		String sDateDtr = m_context.getUserProperty("RANGE_START_DATE");
		String eDateDtr = m_context.getUserProperty("RANGE_END_DATE");		
		if ((sDateDtr != null) && (eDateDtr != null)) {
			m_startDate =  new Date (Long.valueOf(sDateDtr)); 
			m_endDate =  new Date (Long.valueOf(eDateDtr));
		}
	}

	/**
	 * Stores each date as its millisecond count in text. A null date is simply left out of the
	 * map.
	 */
	private void setDatesToProfile () { 
		// save user selected dates to the profile
		HashMap propMap = new HashMap(2);
		if (m_startDate != null)
			propMap.put("RANGE_START_DATE", String.valueOf(m_startDate.getTime()));
		if (m_endDate != null)
			propMap.put("RANGE_END_DATE", String.valueOf(m_endDate.getTime()));
		m_context.setUserProperties(propMap);
	}

	/**
	 * Compares each start time with the current time, read anew for every item. A start strictly
	 * before now goes to taken, so an activity that has begun but not yet ended counts as taken,
	 * while one starting exactly now counts as scheduled.
	 */
	private void setTakenSchedColls(Collection toActivityColl) throws Exception {
		m_toTakenList = new ArrayList();
		m_toSchedList = new ArrayList();

		TimeOffEventSummary toEventSummary;
		Iterator it = toActivityColl.iterator();
		while (it.hasNext()) {
			toEventSummary = (TimeOffEventSummary) it.next();
			if (toEventSummary.getStartTime().before(new Date()))
				m_toTakenList.add(toEventSummary);
			else 
				m_toSchedList.add(toEventSummary);
		}
		
	}	
	/**
	 * Configures the picker without time fields and with quick-range buttons. A change reloads the
	 * page through the JavaScript hook, and the new range is then read in extractParameters.
	 */
	private void initDateRangePickerPC() {
		m_dateRangePickerPC = new DateRangePickerPC(m_context, DATE_CHOICE_FN );
		m_dateRangePickerPC.setIsTimeEnabled(false);
	    m_dateRangePickerPC.setOnChangeJS("pageMediator.refreshPageIgnoringConfirmation();");
		m_dateRangePickerPC.setIsTodayButtonEnabled(true);
		m_dateRangePickerPC.setIsTomorrowButtonEnabled(true);
		m_dateRangePickerPC.setIsThisWeekButtonEnabled(true);
		m_dateRangePickerPC.setIsNextWeekButtonEnabled(true);
		m_dateRangePickerPC.setIsThisMonthButtonEnabled(true);
		m_dateRangePickerPC.setIsThisYearButtonEnabled(true);

		DatePickerPC startDatePC = m_dateRangePickerPC.getStartDatePickerPC();
		DatePickerPC endDatePC = m_dateRangePickerPC.getEndDatePickerPC();
		
		if (m_startDate != null)
			startDatePC.setDate(m_startDate);
		
		// Both ends of the range are made required.
		startDatePC.setIsDateValueOptional(false);

		if (endDatePC != null)
			endDatePC.setDate(m_endDate);
		
		endDatePC.setIsDateValueOptional(false);	

		addChildComponent(m_dateRangePickerPC);

	}
	
	/**
	 * Shared factory for the two report containers, which are made toggleable and given the
	 * one-pixel border style.
	 */
	private CollapsibleContainerPC createCCPC(String name) {
		CollapsibleContainerPC containerPC = new CollapsibleContainerPC(m_context);
		containerPC.setName(name);
		containerPC.setToggleable(true);
		containerPC.setStyleClass("border1px");
		containerPC.setTemplate("{0}");
		return containerPC;
	}
	
	@Override
	protected void initContentTitle() {
		// The picker is placed in the title bar rather than in a container, so it stays outside
		// the two lists.
		String pageTitle = i18n(m_bundle, "RM_MYSCHEDULE_TIMEOFFREPORT");
		m_contentTitlePC.setPageTitle(pageTitle);
		m_contentTitlePC.addActiveComponent(m_dateRangePickerPC);
		
        if (isAccessibilityComplianceMode()) {
        	m_contentTitlePC.setAriaRegion(true);
        }
	}

	/**
	 * Titles the container from m_bundle, wraps the content text in OPEN_WPR and CLOSE_WPR, and
	 * queues the container for rendering.
	 */
	protected void initContainer(CollapsibleContainerPC containerPC, String label_rbKey, String content) {
		String title = i18n(m_bundle, label_rbKey);
		containerPC.setTitle(title);
		
		content = OPEN_WPR + content + CLOSE_WPR;
		containerPC.addComponent(content);
		m_containerList.add(containerPC);
	}

	/**
	 * Creates a disabled, 100-pixel-high list inside the given container. The anonymous override
	 * skips the keyboard enclosure of rows whenever keyboard access is off, and the extra
	 * accessibility settings apply only in compliance mode.
	 */
	private MultiColListPC addInnerListPC(CollapsibleContainerPC container) {
		MultiColListPC listPC = new MultiColListPC(m_context) {
			protected boolean skipEncloseForKeyboardAccess(BaseNodeData nodeData) {
				return !isKeyboardAccessible();
			}
		};
		listPC.setHeightInPixels(100);
		listPC.setEnabled(false);
		if (isAccessibilityComplianceMode()) {
			listPC.setWrapperRegion(false);
			listPC.addTableArrowNavigation();
			listPC.setReadableRowInfoEnabled(true);
			listPC.setRenderJavaScriptIfDisabled(true);
		}
		container.addComponent(listPC);
		return listPC;
	}
	
	protected void initTimeOffTaken() {
		String title = i18n(m_bundle, "AGENTS_TO_REPORT_TAKEN");	
		m_toTakenPC.setTitle(title);	
		// Replaces the placeholder name "toTaken" given in the constructor.
		m_toTakenPC.setName("timeOffTaken");
		
	    // accessibility support.
		if (isAccessibilityComplianceMode()) {
			m_toTakenPC.setWrapperRegion(true);
			m_toTakenPC.setWrapperAriaLabel(title);				
		}
		
		MultiColListPC listPC = addInnerListPC(m_toTakenPC);
		listPC.setName("timeOffTakenTable");

		initListHeader(listPC.getHeader());

		List listModel = new ArrayList();
		
		// if empty then set accordingly.
		if (m_toTakenList.isEmpty()) {
			// With no taken activities, a single message row stands in for the data.
			MultiColumnNodeData row_data = createNoDataRow("AGENTS_TO_REPORT_NONE_TAKEN");
			listModel.add(row_data);
		} else {
			TimeOffEventSummary toEventSummary;
			Iterator it = m_toTakenList.iterator();
			while (it.hasNext()) {
				toEventSummary = (TimeOffEventSummary) it.next();
				listModel.add(getRowData(toEventSummary)); 
			}	
		}
		
		listPC.setListModel(listModel);			
		// The container is queued here, so call order in initSelectableItems decides the order on
		// the page.
		m_containerList.add(m_toTakenPC);
		
	}

	/**
	 * Same steps as initTimeOffTaken, applied to the scheduled list, its own name and its own
	 * no-data message.
	 */
	protected void initTimeOffScheduled() {
		String title = i18n(m_bundle, "AGENTS_TO_REPORT_SCHED");	
		m_toSchedPC.setTitle(title);	
		m_toSchedPC.setName("timeOffScheduled");
		
	    // accessibility support.
		if (isAccessibilityComplianceMode()) {
			m_toSchedPC.setWrapperRegion(true);
			m_toSchedPC.setWrapperAriaLabel(title);				
		}
		
		MultiColListPC listPC = addInnerListPC(m_toSchedPC);
		listPC.setName("timeOffSchedTable");
		
		initListHeader(listPC.getHeader());

		List listModel = new ArrayList();
		
		// if empty then set accordingly.
		if (m_toSchedList.isEmpty()) {
			MultiColumnNodeData row_data = createNoDataRow("AGENTS_TO_REPORT_NONE_SCHED");
			listModel.add(row_data);
		} else {
			TimeOffEventSummary toEventSummary;
			Iterator it = m_toSchedList.iterator();
			while (it.hasNext()) {
				toEventSummary = (TimeOffEventSummary) it.next();
				listModel.add(getRowData(toEventSummary)); 
			}		
		}
		
		listPC.setListModel(listModel);			
		m_containerList.add(m_toSchedPC);
		
	}
	
	/**
	 * The row key and first cell are both the activity name, so two activities with the same name
	 * share a key. Length is whole minutes, with integer division dropping leftover seconds: 09:00
	 * to 17:30 gives 30,600,000 ms / 60,000 = 510 minutes, which getLengthStrFromMinutes formats.
	 * Hours accounted are taken as reported and passed to formatNumber with 2.
	 */
	private DefaultMultiColumnNodeData getRowData(TimeOffEventSummary toEventSummary) {
		DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData(toEventSummary.getActivityName());
		row_data.add(toEventSummary.getActivityName(), "font-weight:normal; text-align:left;" );
		row_data.add(RequestUtil.getDateDisplay(m_context, toEventSummary.getStartTime()));
		row_data.add(RequestUtil.getDateDisplay(m_context, toEventSummary.getEndTime()));		
		
		long minuteLen = (toEventSummary.getEndTime().getTime() - toEventSummary.getStartTime().getTime())/ (1000 * 60);

		row_data.add(TimeOffRequestUtil.getLengthStrFromMinutes(minuteLen, m_localizer, m_rmBundle));
		
		row_data.add(m_localizer.formatNumber(toEventSummary.getHoursAccounted(), 2));
		
		return row_data;
	}

	/**
	 * Uses the key "-1" and one non-selectable cell spanning all five header columns.
	 */
	private DefaultMultiColumnNodeData createNoDataRow(String key) {
		DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData("-1");
		int colspan = 5;
		String noDataMsg = m_localizer.i18n(m_rmBundle, key);
		row_data.add(noDataMsg, "font-weight:normal; text-align:left;", colspan);
		row_data.setSelectable(false);
		return row_data;		
	}
	
	/**
	 * The five columns must stay in the order in which getRowData fills its cells. The length
	 * label comes from the UIF bundle and the others from the RM bundle.
	 */
	private void initListHeader(TableHeaderPC header) {
		
		// set the header columns
		header.setStyleClass("tbl2ndHdrLeft");
		header.addColumnHeaderData(ACTIVITY_LABEL, m_localizer.i18n(m_rmBundle, "AGENTS_TO_REPORT_ACTIVITY"));
		header.addColumnHeaderData(START_LABEL, m_localizer.i18n(m_rmBundle, "AGENTS_TO_REPORT_START"));
		header.addColumnHeaderData(END_LABEL, m_localizer.i18n(m_rmBundle, "AGENTS_TO_REPORT_END"));
		header.addColumnHeaderData(DAYS_LABEL, m_localizer.i18n(m_uifBundle, "LENGTH"));
		header.addColumnHeaderData(HOURS_LABEL, m_localizer.i18n(m_rmBundle, "AGENTS_TO_REPORT_HOURS"));
		
	}
	
	public boolean extractParameters(HttpServletRequest request) {
		// let the superclass extract the parameters first
		boolean success = super.extractParameters(request);

		// The picker's dates override whatever range was held before.
		m_startDate = m_dateRangePickerPC.getStartDatePickerPC().getDate();
		m_endDate = m_dateRangePickerPC.getEndDatePickerPC().getDate();
				
		// When the picker has no start date, the saved profile range is loaded and pushed back
		// into both pickers so they show it.
		if (m_startDate == null) {
			// retrieve the set user preferences dates.
			getDatesFromProfile();
			if (m_startDate != null) {
				m_dateRangePickerPC.getStartDatePickerPC().setDate(m_startDate);
				m_dateRangePickerPC.getEndDatePickerPC().setDate(m_endDate);		
			}
		}
		// save user selected dates to the profile
		setDatesToProfile();

		// Clears the dirty flag after the range is read, so picking a new range does not leave the
		// page marked as changed.
		setPageDirty(false);
		
		return success;
	}	
	
	protected void initHeader() {
		// not used		
	}
	
	protected void initSelectableItems() {

		// Taken is built before scheduled, which fixes their order on the page.
		initTimeOffTaken();
		initTimeOffScheduled();

	}

	protected void initToolbar() {
        if (isAccessibilityComplianceMode()) { 
        	// the toolbar is not rendered as a region for accessibility
            getToolbar().setIsRegion(false);
        }

	}

	public String getFormAction() {
		return FORM_ACTION;
	}

	public Collection getContainers() {
		return m_containerList;
	}

}
