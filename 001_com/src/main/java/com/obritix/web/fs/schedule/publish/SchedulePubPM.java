/*
 * Page model for the schedule publishing page, which only super users may use. The constructor
 * checks authorization and registers two date range pickers as child components, one for past
 * schedules and one for future time off. initializeModel then builds, once only, the title, a
 * description container, a form row for each range with its checkbox and picker, and the Publish
 * button. The request handler reads the chosen flags and dates back through the getters after
 * calling extractParameters.
 */
package com.obritix.web.fs.schedule.publish;

import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.form.FormFourColumnPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagemodel.ContainersInRowsPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.html.HtmlBooleanCheckbox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

public class SchedulePubPM extends WorkpanePageModel implements
		ContainersInRowsPM {

	/**
	 * Holds the description container followed by the publish form, and getContainers returns it.
	 */
	private List m_containerList = new ArrayList(1);
	/**
	 * Computed once in the constructor; initToolbar passes it to the Publish button.
	 */
	private boolean m_isAuthorized = false;
	private ResourceBundle m_bundle;

	private DateRangePickerPC m_dateRangePickerPC_1;  //past
	private DateRangePickerPC m_dateRangePickerPC_2;  //future
	
	private boolean m_publishPast = false;
	private boolean m_publishFuture = false;

	

	/**
	 * getInstance
	 */
	public static PageModel getInstance(RequestContext context) throws Exception {
		return getInstance(context, SchedulePubPM.class);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public SchedulePubPM(RequestContext context) {
		super(context, 0);

		// check if the current user is authorized
		m_isAuthorized = isAuthorized(context.getUser());
		m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
		setJSMediator(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
		m_dateRangePickerPC_1 = new DateRangePickerPC(context, "past");
		m_dateRangePickerPC_2 = new DateRangePickerPC(context, "future");
		// Registered in the constructor, before initializeModel builds the form that renders them.
		addChildComponent(m_dateRangePickerPC_1);
        addChildComponent(m_dateRangePickerPC_2);
	}

	/**
	 * initializeModel
	 */
	protected void initializeModel() {
		// Guards against building the title, containers and toolbar twice.
		if (m_isInitialized)
			return;

		m_isInitialized = true;
		initContentTitle();
		initContainers();
		initToolbar();
	}

	/**
	 * initContentTitle - sets up the section title for this page
	 */
	protected void initContentTitle() {
		String pageTitle = i18n(m_bundle, "SCHEDULE_PUB");
		m_contentTitlePC.setPageTitle(pageTitle);
	}

	/**
	 * initContainers - sets up the main form
	 */
	protected void initContainers() {

		FormTwoColumnPC descPC = new FormTwoColumnPC(m_context);
		descPC.setIsBorderEnabled(true);
		m_containerList.add(descPC);
		descPC.addRow(i18n(m_common_bundle, "DESCRIPTION"), i18n(m_bundle, "SCHEDULE_PUB_DESC")+"<br>"+"<br>");
		
		FormFourColumnPC formPC = new FormFourColumnPC(m_context);
		formPC.setIsBorderEnabled(true);
		formPC.setCssClasses("formRowDark", "formRowLight");

		//Past
		String chkbk_1 = HtmlBooleanCheckbox.makeInput("publishPast", null,"onFormChange(this);", isPublishPast(), false);
		// Dates are computed in the viewer's time zone rather than the server default.
		Calendar aCal = Calendar.getInstance(m_context.getViewingTimeZone());
		//default past as (today - 1 day) --> yesterday
		aCal.add(Calendar.DATE, -1);
		Date yesterday = aCal.getTime();
		// Moves back a further year from yesterday, so the default past range spans one year and
		// ends yesterday.
		aCal.add(Calendar.YEAR, -1);
		Date lastYear = aCal.getTime();

		// disable all buttons for one date range picker component
		m_dateRangePickerPC_1.setIsAllDateButtonsEnabled(false);       
		// set the upper limit of each date
		DatePickerPC startDatePC = m_dateRangePickerPC_1.getStartDatePickerPC();
		// Defaults apply only when the picker holds no date, so a date it already holds is kept;
		// the upper limit is applied either way.
		if (null == startDatePC.getDate()) {
			//default to lastYear
			startDatePC.setDate(lastYear);
		}
		startDatePC.setUpperLimit(yesterday);
        	
		DatePickerPC endDatePC = m_dateRangePickerPC_1.getEndDatePickerPC();
		if (null == endDatePC.getDate()) {
		   endDatePC.setDate(yesterday);   
		  }
		  // Both ends of the past range are capped at yesterday, which keeps today out of the past
		  // range.
		  endDatePC.setUpperLimit(yesterday);
        	
		formPC.addRowData(i18n(m_bundle, "SCHEDULE_PUB_PAST_SCHEDULES"), chkbk_1, i18n(m_common_bundle, "DATE_RANGE"), m_dateRangePickerPC_1.getHtmlDisplay()); 
		
		//Future
		String chkbk_2 = HtmlBooleanCheckbox.makeInput("publishFuture", null,"onFormChange(this);", isPublishFuture(), false);
		// A fresh calendar is needed because aCal was moved back a day and a year for the past
		// range.
		aCal   = Calendar.getInstance(m_context.getViewingTimeZone());
		Date today = aCal.getTime();
		//default future as (today + 1 year)
		aCal.add(Calendar.YEAR, 1);
		Date nextYear = aCal.getTime();        
        // disable all buttons for one date range picker component
		m_dateRangePickerPC_2.setIsAllDateButtonsEnabled(false);       
        // set the lower limit of each date
		startDatePC =    m_dateRangePickerPC_2.getStartDatePickerPC();
        if( null == startDatePC.getDate() ){
            startDatePC.setDate(today);
        }
        // Both ends of the future range get today as their lower limit and no upper limit; the
        // default range runs from today to one year ahead.
        startDatePC.setLowerLimit(today);
        
		endDatePC =    m_dateRangePickerPC_2.getEndDatePickerPC();
        if( null == endDatePC.getDate() ){
            endDatePC.setDate(nextYear);
        }
        endDatePC.setLowerLimit(today);
        formPC.addRowData(i18n(m_bundle, "SCHEDULE_PUB_FUTURE_TIMEOFF"), chkbk_2, i18n(m_common_bundle, "DATE_RANGE"), m_dateRangePickerPC_2.getHtmlDisplay());

		m_containerList.add(formPC);

	}

	/**
	 * initToolbar - sets up the main buttons
	 */
	protected void initToolbar() {
		String btnLabel = i18n(m_common_bundle, "PUBLISH");
		// The authorization result goes straight to the validate-submit button for PUBLISH_ACTION,
		// the action that the request handler checks for.
		m_toolbar.addValidateSubmitTextButton("PUBLISH_ACTION", btnLabel, m_isAuthorized);

	}

	/**
	 * isAuthorized
	 */
	public static boolean isAuthorized(User user) {
		// Only a non-null user who is a super user qualifies; the request handler relies on this
		// same check.
		return (user != null && user.isSuperUser());
	}


	public boolean isPublishPast() {
		return m_publishPast;
	}


	public boolean isPublishFuture() {
		return m_publishFuture;
	}

	public void setPublishPast(boolean bSwtch) {
		m_publishPast = bSwtch;
	}

	public void setPublishFuture(boolean bSwtch) {
		m_publishFuture = bSwtch;
	}
	
	public Date getFromDatePast() {
		return m_dateRangePickerPC_1.getStartDatePickerPC().getDate();
	}
	
	public Date getToDatePast() {
		return m_dateRangePickerPC_1.getEndDatePickerPC().getDate();
	}

	public Date getFromDateFuture() {
		return m_dateRangePickerPC_2.getStartDatePickerPC().getDate();
	}
	
	public Date getToDateFuture() {
		return m_dateRangePickerPC_2.getEndDatePickerPC().getDate();
	}
	
	
	/**
	 * @return Returns the m_containers.
	 */
	public Collection getContainers() {
		// Returns the list itself, not a copy; it is filled only after initContainers has run.
		return m_containerList;
	}

	/**
	 * Gets the formAction attribute of the SchedulePubPM object
	 */
	public String getFormAction() {
		return "schedule_pub";
	}


}
