package com.obritix.web.fs.schedule.summary;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.BPMessageFormat;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.timeoff.model.TOAccrual;
import com.obritix.ejb.rm.requests.timeoff.model.TOAccrualDetailRow;
import com.obritix.ejb.rm.requests.timeoff.model.TimeOffActivitySummary;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.SortedSet;
import java.util.TimeZone;

/**
 * Popup page model that calculates the accrued time off of an employee
 * for a time off activity as of a given date.
 */
public class TOAccrualCalculatorPopupPM extends PopupWindowPM {
	// logging
	private static Category m_cat = Log
			.initCategory(TOAccrualCalculatorPopupPM.class.getName());

	private final ResourceBundle m_bundle; // resource bundle
	private ID m_empID = null;
	private ID m_activityID = null;

	private DatePickerPC m_asOfDatePicker = null;

	private FormTwoColumnPC m_formPC = null;

	private Collection m_toActivities = Collections.emptyList();

	private TOAccrual m_toAccrual = null;

	private Calendar m_toYearStart = null;

	private TimeOffActivitySummary m_toYearSummary = null;

	/**
	 * A boolean flag determining whether is used for employee view or
	 * organization view.
	 */
	private boolean m_isAgentPage = true;

	public TOAccrualCalculatorPopupPM(RequestContext context) {
		super(context);

		m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
		//create asOfDatePc
		m_asOfDatePicker = new DatePickerPC(m_context, "asOfDate");
		this.addChildComponent(m_asOfDatePicker);

		m_formPC = new FormTwoColumnPC(m_context);
		this.addChildComponent(m_formPC);

	}

	public static PageModel getInstance(RequestContext context) {
		return getInstance(context, TOAccrualCalculatorPopupPM.class);
	}

	/**
	 * @see com.fenlevo.web.uif.pagemodel.PageModel#initializeModel()
	 */
	protected void initializeModel() {
		// Only the first call loads data and builds the widgets; later calls return at once, so
		// the IDs and the page flag must be set before this runs.
		if (m_isInitialized) return;
		m_isInitialized = true;
		try {
			loadData();

		} catch (Exception ex) {
			//catch any exception and make sure we can display it
			handleUnableToLoadDataError(log, ex);
			// The finally block still runs after this return, so the title, form and toolbar are
			// built even when loading fails and the error message has a page to show on.
			return;
		} finally {
			//initialize the widgets
			initContentTitle();
			initScreenContent();
			initToolbar();
		}
	}

	/**
	 * load the time off activities and the accrual data
	 */
	protected void loadData() throws Exception {

		// Without an employee nothing is loaded, and the form renders with an empty activity list
		// because m_toActivities starts as an empty list.
		if (m_empID == null) return;
		ID orgID = OrganizationModelHandler.getEmployeeOrgID(m_context, m_empID);

		// In the agent view a user may only see their own accrual and needs at least one of two
		// permissions. Otherwise the employee's organization must fall within the user's scope for
		// at least one of two other permissions.
		if (m_isAgentPage) {
			//Check whether the logged-in user has permission to view the summary and request time off.
			if (!m_empID.equals(m_context.getUser().getEmployeeID())) {
				log.debug("Employee ID " + m_empID + " is not an user login");
				addPageMessage(
					0,
					i18n(m_bundle, "NOT_AUTHORIZED_VIEW_OTHER_EMPLOYEE_DETAIL"));
				return;
			} else if (
				!m_context.getUser().isAuthorized("TOM.VIEWPERSONALREQUESTS")
					&& !m_context.getUser().isAuthorized("TOM.VIEWPERSONALSUMMARY")) {
				addPageMessage(0, getNotAuthorizedToViewMsg());
				return;

			}
		} else {
			// Get all the organizations that have employees authorized for "View Time Off for Specific Employee" 
			// and/or "View Available Time Off" by the logged-on user.
			Collection<ID> viewRequestOrgIDs =
				m_context.getUser().getAuthorizedScopes(
					"TOM.VIEWREQUESTSFOREMPLOYEE",
					(short) 2);

			Collection<ID> viewTimeOffOrgIDs =
				m_context.getUser().getAuthorizedScopes(
					"TOM.VIEWAVAILABLETIMEOFF",
					(short) 2);

			// The union of both scope lists; an organization granted by either permission is
			// enough.
			Collection<ID> viewAbleOrgIDs = new HashSet<ID>();
			viewAbleOrgIDs.addAll(viewRequestOrgIDs);
			viewAbleOrgIDs.addAll(viewTimeOffOrgIDs);

			// Let get the org id of the enetered employee to see whether the org of the emp is one of
			// the viewable organizations
			if (!viewAbleOrgIDs.contains(orgID)) {
				log.debug(
					"The organization id of entered employee "
						+ orgID
						+ "is not in list of viewable organizations of the logged-in user");
				addPageMessage(
					0,
					i18n(m_bundle, "NOT_AUTHORIZED_VIEW_OTHER_EMPLOYEE_DETAIL"));
				return;
			}

		}

		// set employee name into content title
		String employeeName = m_localizer.formatName(EmployeeModelHandler.getEmployeeNameByID(m_context, m_empID));
		getContentTitle().setItemName(employeeName);
		//get all TO activities for employee
		Collection timeOffTypes =
			RmManagerFactory.getInstance().getTimeOffRequestManager().getTimeOffTypes(
				orgID);
		// Only time off activities with an allotment are offered; the other types returned for the
		// organization are dropped.
		m_toActivities = new ArrayList();
		Iterator it = timeOffTypes.iterator();
		while (it.hasNext()) {
			Activity act = (Activity) it.next();
			if (act.isTimeoff() && act.isTimeoffWithAllotment())m_toActivities.add(act);
		}
		//if no TO activity is selected, we will do nothing
		if (m_activityID != null) {
			Date asOfDate = m_asOfDatePicker.getDate();
			try {
				// get calculated TO
				m_toAccrual =
					ScheduleSummaryMH.calculateAccruedTO(
						m_empID,
						m_activityID,
						asOfDate);
				// get TO year information			
				Calendar asOfCal = Calendar.getInstance(m_context.getViewingTimeZone());
				asOfCal.setTime(asOfDate);
				// The year start is taken from the as-of date in the viewing time zone, so the
				// same instant can fall in a different year for another zone.
				m_toYearStart =
					ScheduleSummaryMH.getYearStart(
						m_context,
						m_empID,
						asOfCal,
						"0");
								
				Collection toSummaryData = ScheduleSummaryMH.getTimeOffSummary(m_empID, m_toYearStart, m_activityID, m_isAgentPage);
				Iterator summaryIt = toSummaryData.iterator();
				// If several summaries match the activity the last one wins; if none match,
				// m_toYearSummary stays null and the scheduled and pending rows are left out.
				while (summaryIt.hasNext()) {
					TimeOffActivitySummary summary = (TimeOffActivitySummary) summaryIt.next();
					if (m_activityID.equals(summary.getActivityID())) {
						m_toYearSummary = summary;
					}
				}				
				
				
			} catch (RmException ex) {
				// Only RmException is reported here; any other exception propagates to the catch
				// in initializeModel.
				addPageMessage(3, ex);
			}
		}
	}

	/**
	 * Initialize the screen content.
	 */
	protected void initScreenContent() {
		m_formPC.setLastRowType(0);
		m_formPC.setCssClasses(
			"formRowDark40",
			"formRowLight60");
		m_formPC.setPCTitleSpan(HtmlUtil.createHiddenReadableText(i18n(m_bundle, "TO_ACCRUAL_CALCULATOR")).toString());
		//init asofDate

		m_asOfDatePicker.setLowerLimit(new Date());
		String sLabel =
			HtmlUtil.createLabel(
				i18n(m_bundle, "TO_ACCRUED_AS_OF"),
				m_asOfDatePicker.getDateInputID());
		m_formPC.addRow(sLabel, m_asOfDatePicker);

		//init TO types
		Collection options = new ArrayList();
		Iterator it = m_toActivities.iterator();
		while (it.hasNext()) {
			Activity act = (Activity) it.next();
			options.add(new StringsPair(act.getID().toString(), act.getName()));
		}
		String selected = m_activityID == null ? null : m_activityID.toString();
		
		sLabel = HtmlUtil.createLabel(i18n(m_bundle, "TO_SUMMARY_TO_TYPE"), "activityID");
		m_formPC.addRow(
			sLabel,
			HtmlUtil.makeSelectInput("activityID", selected, "", options));
			
		// The result rows appear only when an accrual exists and has no hard validation failure;
		// soft failures still show the rows.
		if (m_toAccrual != null
			&& validateTOAccrual(m_toAccrual)) {			
				
			String hoursLable = " " + i18n(m_common_bundle,"HOURS");				
						
			//display the accrued time off. 
			double accruedHours = m_toAccrual.getEstimatedAccrHrs();		
			String hourString = m_localizer.formatNumber(accruedHours, 2) + hoursLable;		
			// A negative accrual is shown in red, e.g. -3.5 shows as "-3.50 hours" in red.
			if (accruedHours <0) {
				hourString = "<font color=red>" + hourString + "</font>";
			}			
			m_formPC.addAriaLabelsRow(i18n(m_bundle, "ACCRUED_TIME_OFF"), hourString);

			ResourceBundle bbmBundle =
				m_localizer.getBundle(
					"com.obritix.web.bbm.l10n.BbmWebBundle");
			//accrual schedule
			String accrualSchedule = null;
			SortedSet toAccrualDetailSet = m_toAccrual.getToAccrualDetailSet();
			if (toAccrualDetailSet != null && toAccrualDetailSet.size()> 0) {
				// The rate is taken from the last row in the set's sort order; the other rows are
				// not shown.
				TOAccrualDetailRow row = (TOAccrualDetailRow)toAccrualDetailSet.last();
				if (row !=null) {
					String rate = m_localizer.formatNumber(row.getAccrualRate(), 2) + hoursLable;
					String year = String.valueOf(row.getYear());
					String schedule = ActivityModelHandler.getAccrualSchedulePerStr(m_localizer, m_toAccrual.getToAccrualSchedule());	
					Object[] args = { rate, schedule, year };
					accrualSchedule =
						m_localizer.i18n(
							m_bundle,
							"ACCRUAL_RATE_PER_SCHEDULE",
							args);
					
				}
				
			} 
			// The row is added even when no rate could be built, leaving its value empty.
			m_formPC.addAriaLabelsRow(
				i18n(bbmBundle, "AccrualSchedule"),
				accrualSchedule);
				
			//max OT balance
			String maxBalance = null;
			String maxCarryover = null;
			if(m_toAccrual.actTOBal != null) {
				// A limit at or above 9.99999999E08 leaves the value null, so the row shows no
				// number.
				if(m_toAccrual.actTOBal.getMaxBalance() <9.99999999E08)
					maxBalance = m_localizer.formatNumber(m_toAccrual.actTOBal.getMaxBalance(), 2) + hoursLable;
				if(m_toAccrual.actTOBal.getMaxCarryOver() <9.99999999E08)
					maxCarryover = m_localizer.formatNumber(m_toAccrual.actTOBal.getMaxCarryOver(), 2) + hoursLable;
			}
			m_formPC.addAriaLabelsRow(i18n(bbmBundle,"MaxBalance"), maxBalance);
			m_formPC.addAriaLabelsRow(i18n(bbmBundle,"MaxCarryover"), maxCarryover);

			if (m_toYearSummary != null) {							
					
				TimeZone tz = m_context.getViewingTimeZone();			
				Calendar endCal = Calendar.getInstance(tz);
				// Year start plus one year minus one minute gives the year's last minute. For
				// example, a year starting 1 Jan 00:00 ends 31 Dec 23:59, so the label shows 31
				// Dec, not the next 1 Jan.
				endCal.setTime(m_toYearStart.getTime());
				endCal.add(Calendar.YEAR, 1);
				endCal.add(Calendar.MINUTE, -1);			
				String endDate = m_localizer.formatDate(endCal.getTime(), tz, "DATE_FORMAT");			
				String asOfTemplate = i18n(m_bundle, "HOURS_AS_OF_DATE");
				String scheduledAsOfEndDate =
					BPMessageFormat.format(asOfTemplate, new Object[] {
						i18n(m_bundle, "TO_SUMMARY_SCHEDULED"),
						endDate });
				String pendingAsOfEndDate =
					BPMessageFormat.format(asOfTemplate, new Object[] {
						i18n(m_bundle, "TO_SUMMARY_PENDING"),
						endDate });
				m_formPC.addAriaLabelsRow(scheduledAsOfEndDate, m_localizer.formatNumber(m_toYearSummary.getScheduled(),2));
				m_formPC.addAriaLabelsRow(pendingAsOfEndDate, m_localizer.formatNumber(m_toYearSummary.getPending(),2));					
			}			
		}
	}

	/**
	 * append TOAccrual details on the calculation
	 */
	@Override
	public String getHtmlDisplay() {
		String html = m_formPC.getHtmlDisplay();
		// The calculation details are appended only when both this logger and RM debugging are
		// enabled.
		if (m_toAccrual != null
			&& m_cat.isDebugEnabled()
			&& RequestUtil.isRMDebugEnabled())
			html += m_toAccrual.toHtml();
		return html;
	}

	/**
	 * Initialize the context title.
	 */
	protected void initContentTitle() {
		//set the page title
		String pageTitle = i18n(m_bundle, "TO_ACCRUAL_CALCULATOR");
		m_contentTitlePC.setPageTitle(pageTitle);
	}

	/**
	 * @see com.fenlevo.web.uif.pagemodel.PageModel#initToolbar()
	 */
	@Override
	protected void initToolbar() {
		m_toolbar.addSubmitTextButton("VIEW_ACTION", i18n(m_bundle, "CALCULATE"), true);
		this.addCloseButton();
	}

	/**
	 *  set employee ID before initializing mode
	 * @param id
	 */
	public void setEmpID(ID id) {
		// Takes effect only before initializeModel runs; after that the model is not reloaded.
		m_empID = id;
	}

	/**
	 *  set Activity ID, before initializing model
	 * @param id
	 */
	public void setActivityID(ID id) {
		m_activityID = id;
	}
	
	/**
	 * Returns false if any result is hard, adding each hard result as a page message. Soft results
	 * are only printed. A null accrual or no results returns true.
	 */
	protected boolean validateTOAccrual(TOAccrual toAccrual) {
		boolean success = true;
		
		if(toAccrual != null && !toAccrual.getValidationResults(true).isEmpty()) {
			Collection valResults = toAccrual.getValidationResults(true);
			Iterator it = valResults.iterator();
			while(it.hasNext()) {
				ValidationResult vr = (ValidationResult)it.next();
				System.out.println("IS SOFT=" + vr.isSoft() + "MSG=" + vr.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));		
				if(!vr.isSoft()) {
					addPageMessage(3, vr.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
					success = false;
				}	
					
			}
			
		}		
		return success;	
	}	
	
	
	/**
	 * Sets whether the current page is in agent view.
	 * 
	 * @param isAgentPage A boolean flag determining whether the page is
	 *        in agent view
	 */
	public void setIsAgentPage(boolean isAgentPage) {
	  m_isAgentPage = isAgentPage;
	}

	/**
	 * <code>getIsAgentPage()</code> method is to getter for m_isAgentPage
	 * @return a <code>boolean</code> value representing the page view is
	 *         employee view or organization view.
	 */
	public boolean getIsAgentPage() {
	    return m_isAgentPage;
	}   
}
