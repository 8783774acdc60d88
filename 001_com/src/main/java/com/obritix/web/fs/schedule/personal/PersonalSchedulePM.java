/*
 * Base page model for one employee's schedule, shown either full page for the signed-in user or
 * embedded for a chosen person. initializeModel picks the mode, and the mode then drives the
 * employee lookup, the form action prefix, the view selector options and the page title.
 * loadAndInitData resolves the employee and time range, fetches the data map from ScheduleViewMH,
 * and hands it to the subclass's populateList and then to initLegend.
 */
package com.obritix.web.fs.schedule.personal;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.web.fs.schedule.ScheduleViewMH;
import com.obritix.web.fs.schedule.ScheduleViewPM;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public abstract class PersonalSchedulePM extends ScheduleViewPM
{
	/**
	 * Set by initializeModel; true when the page model type is 0.
	 */
	protected boolean m_isFullPageMode=true;

	public PersonalSchedulePM(RequestContext context, String formAction, String viewType, boolean isDualListUsed )
	{
		// For example, "schedulemultidaygraph" becomes "peopleschedulemultidaygraph"; any other
		// action passes through unchanged.
		super(context, formAction.equals("schedulemultidaygraph") ? "people" + formAction : formAction, viewType, isDualListUsed);
	}

	@Override
	protected void initializeModel()
	{
		// Returns early on repeated calls, so the mode and form action are set only once.
		if(m_isInitialized)
		{
			return;
		}
		adjustModelTypeFromScreenDef();
		m_isFullPageMode = 0 == getPageModelType();
		if(!m_isFullPageMode)
		{
			m_formAction = adjustFormActionForMode("schedulemultidaygraph");
		}
		// Called last, so the base initializes with the mode and form action already set.
		super.initializeModel();
	}

	/**
	 * In full-page mode, returns the signed-in user's employee ID. Otherwise it returns the first
	 * of getPageIDs(), or null when that collection is null or empty.
	 */
	protected ID getEmployeeID()
	{
		ID employeeID = null;
		if(m_isFullPageMode)
		{
			employeeID = m_context.getUser().getEmployeeID();
		}
		else
		{
			Collection employeeIDs = getPageIDs();
			if(employeeIDs != null)
			{
				Iterator it = employeeIDs.iterator();
				if (it.hasNext())
				{
					employeeID = (ID) it.next();
				}
			}
		}
		return employeeID;
	}

	/**
	 * Stores the week's range in the request context under "UserScheduleViewPeriod" before
	 * returning it.
	 */
	private TimeRange setThisWeekTimeRange() throws RemoteException, BbmException
	{
		TimeRange timeRange = getThisWeekTimeRange();
		m_context.setAttribute(2, "UserScheduleViewPeriod", timeRange);
		return timeRange;
	}

	@Override
	protected void loadAndInitData()
	{
		try
		{
			ID employeeID = getEmployeeID();
			//while the PM state must have the original dates, the server query needs the dates extended to include all days adjacent.
			Date fromDate = new Date(), toDate = new Date();
			// Only the text view widens the query. It keeps the displayed start and end so that
			// they can be put back after the fetch.
			if(this instanceof PersonalTextSchedulePM)
			{
				if(m_timeRange == null)
				{
					m_timeRange = setThisWeekTimeRange();
				}

				fromDate = m_timeRange.getStartDate();
				toDate = m_timeRange.getEndDate();

				//extend the query by one day on each side
				LocalDate fromLDate = new LocalDate(getFromDate());
				fromLDate.add(5, -1);
				LocalDate toLDate = new LocalDate(getToDate());
				toLDate.add(5, 1);

				m_timeRange.setStartDate(fromLDate.getTime());
				m_timeRange.setEndDate(toLDate.getTime());
			}

			// Other views with no range yet take it from the session before querying.
			if(m_timeRange == null)
			{
				refreshTimeRangeFromSession();
			}

			HashMap theData = null;
			// With no employee, theData stays null and the list and legend steps below are
			// skipped.
			if(employeeID != null)
			{
				theData = ScheduleViewMH.getPersonalData(m_context, m_viewType, m_timeRange, employeeID, m_context.getUser().getEmployeeID());
			}
			if(this instanceof PersonalTextSchedulePM)
			{
				//restore for use in display of time range.
				m_timeRange.setStartDate(fromDate);
				m_timeRange.setEndDate(toDate);
			}

			if(m_timeRange == null)
			{
				refreshTimeRangeFromSession();
			}

			if(employeeID != null)
			{
				populateList(theData);
				initLegend(theData);
			}
		}
		catch(RmHardValidationException ex)
		{
			Message msg = handleUnableToLoadDataError(log, ex);
			msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
			ex.printStackTrace();
		}
		catch(Exception ex)
		{
			handleUnableToLoadDataError(log, ex);
			ex.printStackTrace();
		}
	}

	@Override
	protected Collection getViewSelectorOptions()
	{
		// The option value is the target form action. Embedded mode offers three views prefixed
		// through adjustFormActionForMode, such as "schedule" becoming "peopleschedule".
		ArrayList options;
		if(m_isFullPageMode)
		{
			options = new ArrayList(2);
			options.add(new StringsPair("myschedule", i18n(m_bundle, "SV_TYPE_TEXT")));
			options.add(new StringsPair("myschedulegraph", i18n(m_bundle, "SV_TYPE_GRAPH")));
		}
		else
		{
			options = new ArrayList(3);
			options.add(new StringsPair(adjustFormActionForMode("schedule"), i18n(m_bundle, "SV_TYPE_MULTIDAY")));
			options.add(new StringsPair(adjustFormActionForMode("scheduletext"), i18n(m_bundle, "SV_TYPE_TEXT")));
			options.add(new StringsPair(adjustFormActionForMode("schedulemultidaygraph"), i18n(m_bundle, "SV_TYPE_GRAPH")));
		}
		return options;
	}

	protected String adjustFormActionForMode(String formAction)
	{
		return m_isFullPageMode ? formAction : "people" + formAction;
	}

	@Override
	protected void initContentTitle()
	{
		// The employee name and selectors are added only for enabled pages. If the name lookup
		// fails, the error is reported and the name stays empty.
		String pageTitle = i18n(m_bundle, m_isFullPageMode ? "MYSCHEDULE_PERSONAL_PAGETITLE" : "PEOPLE_SCHEDULE_SINGLE");
		m_contentTitlePC.setPageTitle(pageTitle);
		m_contentTitlePC.setAriaRegion(true);

		if(m_isPageEnabled)
		{
			String employeeName = "";
			try
			{
				ID employeeID = getEmployeeID();
				employeeName = employeeID == null ? "" : ScheduleViewMH.getEmployeeDisplayName(m_context, employeeID, m_localizer);
			}
			catch(Exception ex)
			{
				handleUnableToLoadDataError(log, ex);
				ex.printStackTrace();
			}
			String item = employeeName;
			m_contentTitlePC.setItemName(item);
			m_contentTitlePC.addActiveComponent(makeDatesSelector(10));
			m_contentTitlePC.addActiveComponent("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + makeViewSelector() );
		}
	}

	/**
	 * Reads m_timeRange, so it needs a range already loaded. leftMargin is in pixels (10 from
	 * initContentTitle). Changing either date reloads the page.
	 */
	private String makeDatesSelector(int leftMargin)
	{
		StringBuffer sb = new StringBuffer();

		sb.append("<span class=\"ctCompLbl\" style=\"margin-left:").append(leftMargin).append("px;\">").append(i18n(m_bundle, "SV_DATES_SELECTOR")).append(": ").append("</span>");

		m_dateRangePicker.getStartDatePickerPC().setDate(m_timeRange.getStartDate());
		m_dateRangePicker.getEndDatePickerPC().setDate(m_timeRange.getEndDate());
		m_dateRangePicker.setOnChangeJS("pageMediator.refreshPageIgnoringChanges(true);");
		limitDateRangePicker(); //must be after set dates of date range picker

		m_dateRangePicker.initForDisplay();
		m_dateRangePicker.getStartDatePickerPC().setInputType(0);
		m_dateRangePicker.getEndDatePickerPC().setInputType(0);
		m_dateRangePicker.setInputTitles(i18n(m_bundle, "FS_EVENT_STARTDATE"), i18n(m_bundle, "FS_EVENT_ENDDATE"));

		sb.append(m_dateRangePicker.toString());
		return sb.toString();
	}

	/**
	 * Builds the list rows from the map loaded by loadAndInitData, which calls this only when an
	 * employee ID was found.
	 */
	abstract protected void populateList(HashMap hashMap) throws Exception;
}
