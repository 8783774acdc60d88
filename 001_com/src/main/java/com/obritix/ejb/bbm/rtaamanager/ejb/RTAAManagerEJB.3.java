package com.obritix.ejb.bbm.rtaamanager.ejb;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.rtaamanager.model.EmployeeData;
import com.obritix.ejb.bbm.rtaamanager.model.ReportDumpStatistic;
import com.obritix.ejb.bbm.rtaaservice.model.EmployeeDataIn;
import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.fenlevo.ejb.core.security.model.User;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class RTAAManagerEJB extends SessionEJBBase
{

	private Map<ID, EmployeeDataIn> initEmployeeDataInMap(
		Collection<ID> employeeIds)
	{
		Map<ID, EmployeeDataIn> retVal = new HashMap<ID, EmployeeDataIn>();

		for (ID employeeId : employeeIds)
		{
			EmployeeDataIn employeeDataIn = new EmployeeDataIn(employeeId);
			retVal.put(employeeId, employeeDataIn);
		}
		return retVal;
	}
	
	private void processEmployeeNonAdherenceAndViolations(ID idEmployee,
	    EmployeeData employeeData, EmployeeDataIn employeeDataIn,
	    Collection<RTAAException> colAdherenceViolations, Date dateStart,
	    Date dateEnd)
	{
		// Negative event types mark the events this method builds, so they can be picked out again
		// after the timeline conversion. The value -3 is for real exceptions and -4 is for changed
		// intervals, which become deleted exceptions.
		int EVENTTYPE_CREATEEXCEPTION = -3;
		int EVENTTYPE_CREATEDELETEDEXCEPTION = -4;
		Collection colEventsIntersect = new LinkedList();
		int nNonAdheringMinutes = 0;
		if (m_cat.isDebugEnabled())
			m_cat.debug("AdheranceViolations " + idEmployee + " = "
			    + colAdherenceViolations);
		Iterator<RTAAException> itException = colAdherenceViolations.iterator();

		while (itException.hasNext())
		{
			RTAAException rtaaException = itException.next();

			// approver and comment travel in the description, separated by "--"
			String strDesc = "";
			if (rtaaException.getApproveBy() != null)
				strDesc += rtaaException.getApproveBy();
			if (rtaaException.getComment() != null)
				strDesc += "--" + rtaaException.getComment();
			colEventsIntersect.add(new SimpleEvent(rtaaException.getStartTime(),
			    rtaaException.getEndTime(), rtaaException.getPlannedActivityID(),
			    rtaaException.isApproved(), 10,
			    EVENTTYPE_CREATEEXCEPTION, strDesc));

			// count non-adherence minutes for unapproved exceptions
			if (!rtaaException.isDeleted() && !rtaaException.isApproved())
			{
				long lDuration = rtaaException.getEndTime().getTime()
				    - rtaaException.getStartTime().getTime();
				// Integer division by 60,000 drops any part minute, so a 90-second exception adds
				// 1 minute and a 59-second one adds 0. The total covers only exceptions that are
				// neither deleted nor approved.
				long lDurationMins = lDuration / (60 * 1000);
				nNonAdheringMinutes += lDurationMins;
			}
		}

		Collection colExceptionChangedIntervals = employeeDataIn
		    .getExceptionChangedIntervals();

		if (m_cat.isDebugEnabled())
			m_cat.debug("Exception Changed Intervals " + idEmployee + " = "
			    + colExceptionChangedIntervals);
		Collection colTruncEvents = EventUtils
		    .getTruncateEventsForChangedIntervals(idEmployee,
		        colExceptionChangedIntervals, dateStart, dateEnd);

		if (m_cat.isDebugEnabled())
			m_cat.debug("TruncEvents for exceptions " + idEmployee + " = "
			    + colTruncEvents);

		colEventsIntersect.addAll(colTruncEvents);
		Iterator itTimeRange = colExceptionChangedIntervals.iterator();

		while (itTimeRange.hasNext())
		{
			TimeRange timeRange = (TimeRange) itTimeRange.next();

			// Each changed interval is added as a deleted-activity event with weight 1, below the
			// exceptions' weight 10, and carries no description. A null description is only safe
			// because the later split runs only for type -3.
			colEventsIntersect.add(new SimpleEvent(timeRange.getStartDate(),
			    timeRange.getEndDate(), Activity.ACTIVITY_DELETED, false,
			    1, EVENTTYPE_CREATEDELETEDEXCEPTION, null));
		}

		if (m_cat.isDebugEnabled())
			m_cat.debug("Exception events intersect (1) " + idEmployee + " = "
			    + colEventsIntersect);

		// The timeline conversion rebuilds the events collection, so the event types -3 and -4
		// must still be on the results for the loop below to tell merged exceptions from deleted
		// intervals.
		colEventsIntersect = EventUtils.convertEventsToTimelineForSingleEmployee(
		    colEventsIntersect, dateStart, dateEnd, null, false);

		if (m_cat.isDebugEnabled())
			m_cat.debug("Exception events intersect (2) " + idEmployee + " = "
			    + colEventsIntersect);

		// The caller's collection is emptied and then refilled with the timeline result, so the
		// caller sees the rebuilt violations through the same collection it passed in.
		colAdherenceViolations.clear();

		Iterator itEvent = colEventsIntersect.iterator();

		while (itEvent.hasNext())
		{
			SimpleEvent simpleEvent = (SimpleEvent) itEvent.next();

			if (simpleEvent.getEventType() == EVENTTYPE_CREATEDELETEDEXCEPTION)
				colAdherenceViolations.add(new RTAAException(idEmployee,
				    simpleEvent.getStartTime(), simpleEvent.getEndTime(),
				    Activity.ACTIVITY_DELETED, false, true));
			else if (simpleEvent.getEventType() == EVENTTYPE_CREATEEXCEPTION)
			{
				// This splits the description that the first loop built as approver, then "--",
				// then comment. If the approver or comment itself contains "--", the split happens
				// at the first one and the parts come out wrong. When there is no "--", the whole
				// description is taken as the approver and the comment stays null.
				int n = simpleEvent.getDescription().indexOf("--");
				String strApprovedBy;
				String strComment = null;
				if (n == -1)
					strApprovedBy = simpleEvent.getDescription();
				else
				{
					strApprovedBy = simpleEvent.getDescription().substring(0, n);
					strComment = simpleEvent.getDescription().substring(n + 2);
				}
				colAdherenceViolations.add(new RTAAException(idEmployee,
				    simpleEvent.getStartTime(), simpleEvent.getEndTime(),
				    simpleEvent.getPlannedActivityID(), simpleEvent.isApproved(),
				    false, strApprovedBy, strComment));
			}
		}

		employeeData.setNonAdheranceDuration(nNonAdheringMinutes);
		employeeData.setAdheranceViolations(colAdherenceViolations);
	}
	
	private void setPlannedMinAndMaxTimes(EmployeeData employeeData, Event event)
	{
		Date dtStart = event.getStartTime();
		Date dtEnd = event.getEndTime();
		int iDuration = event.getDuration();

		// The shift event type is 128. For a shift, the end is recomputed from the start plus the
		// trimmed duration, so a no-activity block at either end does not widen the planned range.
		// For example, an 8:00–17:00 shift (540 minutes) that opens with a 30-minute no-activity
		// block gives a start of 8:30 and an end of 8:30 + 510 = 17:00.
		if (event.getEventType() == 128)
		{
			// For a shift, leave out no-activity events at its start and end
			ShiftAssignment sa = (ShiftAssignment) event;
			Collection shiftEventAssignments = sa.getChildren();
			Iterator it = shiftEventAssignments.iterator();
			while (it.hasNext())
			{
				ShiftEventAssignment sea = (ShiftEventAssignment) it.next();
				if (sea.getActivityID().equals(Activity.ACTIVITY_NONE))
				{
					Date dtSeaEnd = sea.getEndTime();
					if (sea.getStartTime().equals(dtStart)) // se is in front
					{
						dtStart = dtSeaEnd;
						iDuration -= sea.getDuration();
					}
					else if (dtSeaEnd.equals(dtEnd)) // se is at end
					{
						iDuration -= sea.getDuration();
					}
				}
			}

			Calendar cal = Calendar.getInstance();
			cal.setTime(dtStart);
			cal.add(Calendar.MINUTE, iDuration);
			dtEnd = cal.getTime();
		}

		// The planned min and max only ever widen, so the caller must seed them before the first
		// call.
		if (dtStart.before(employeeData.getPlannedMinTime()))
			employeeData.setPlannedMinTime(dtStart);
		if (dtEnd.after(employeeData.getPlannedMaxTime()))
			employeeData.setPlannedMaxTime(dtEnd);
	}

	private Collection filterUnavailableEvents(Collection events)
	{
		if (events == null)
			return null;

		Collection newEvents = new ArrayList(events.size());

		Iterator eventIter = events.iterator();
		while (eventIter.hasNext())
		{
			Event event = (Event) eventIter.next();
			// Events of type 1024 are dropped. A null input returns null, not an empty collection.
			if (event.getEventType() != 1024)
				newEvents.add(event);
		}

		return newEvents;
	}

	/**
	 * @param colEvents Events whose activities should be loaded.
	 * @return Set of activity IDs of the events, their OT extensions and children.
	 */
	public Collection getActivityIDsToLoad(Collection colEvents)
	{
		Collection colActivityIDsToLoad = new HashSet();
		if (colEvents == null)
		{ // null gives an empty collection
			return colActivityIDsToLoad;
		}
		Iterator itEvent = colEvents.iterator();
		while (itEvent.hasNext())
		{
			Event event = (Event) itEvent.next();
			ID idActivity = event.getActivityID();
			if (idActivity != null)
				colActivityIDsToLoad.add(idActivity);

			// Overtime-extension activities are included only when the extension length is
			// positive and the ID is set.
			if (event instanceof ShiftAssignment)
			{
				ShiftAssignment shiftAssignment = (ShiftAssignment) event;

				if (shiftAssignment.getExtensionBefore() > 0)
				{
					ID idActivityBefore = shiftAssignment.getOTExtensionBeforeActivityID();
					if (idActivityBefore != null)
						colActivityIDsToLoad.add(idActivityBefore);
				}
				if (shiftAssignment.getExtensionAfter() > 0)
				{
					ID idActivityAfter = shiftAssignment.getOTExtensionAfterActivityID();
					if (idActivityAfter != null)
						colActivityIDsToLoad.add(idActivityAfter);
				}
			}
			// This assumes getChildren() never returns null for any event.
			Iterator itChildEvent = event.getChildren().iterator();
			while (itChildEvent.hasNext())
			{
				Event eventChild = (Event) itChildEvent.next();
				ID idActivityChild = eventChild.getActivityID();
				if (idActivityChild != null)
					colActivityIDsToLoad.add(idActivityChild);
			}
		}

		return colActivityIDsToLoad;
	}

	/**
	 * @param colActivityIDsToLoad List of activityIDs which should be loaded.
	 * @return HashMap with <ActivityID,ActivityDM> pairs.
	 * @throws BbmFinderException
	 * @throws BbmException
	 * @throws RemoteException
	 */
	public HashMap loadActivities(Collection colActivityIDsToLoad)
	    throws BbmFinderException, BbmException, RemoteException
	{

		// Add ID_NONE incase nothing present.
		colActivityIDsToLoad.add(Activity.ACTIVITY_NONE);

		// The copy into a HashSet removes duplicates and keeps the removeAll check below from
		// touching the caller's collection.
		colActivityIDsToLoad = new HashSet(colActivityIDsToLoad);
		// Load the activities.
		HashMap hmActivities = ValueObjectUtil.getIDObjectMap(m_activityManager
		    .findActivities(colActivityIDsToLoad));

		// Check if all are loaded.
		colActivityIDsToLoad.removeAll(hmActivities.keySet());
		// Any requested ID that the finder did not return fails the whole load, rather than giving
		// a partial map.
		if (!colActivityIDsToLoad.isEmpty())
		{
			throw new BbmException(
			    "Activity Not found, ID = " + colActivityIDsToLoad);
		}
		return hmActivities;
	}

	private EmployeeFilter m_employeeFilter;

	private ActivityManager m_activityManager;

	private DBConfigManager m_dbConfigManager;

	private Collection m_colFailedEmployeeIDs = null;
	private Collection m_colFailedEmployeeFilterIDs = null;

	/**
	 * Category which logs all messages
	 */
	private static Category m_cat = Log.initCategory(RTAAManagerEJB.class
	    .getName());

	private static int REPORTDUMP_MAX_RETRY = 10;
	private static int USERTRANSACTION_TIMEOUT = 600;
	
	private Collection dumpedEmpFilterIDs = null;
	private ReportDumpStatistic statistic = new ReportDumpStatistic();
	private static DecimalFormat decFormat = new DecimalFormat("#.#");
	
	/**
	 * This static field is shared by every instance and thread. Each WithResult call replaces it
	 * and then returns it.
	 */
	public static HashSet failed = null;

	public Collection dumpReportDataTestWithResult(Collection colEmployeeIDs,
	    int threadID, Date dateStart, Date dateEnd) throws BbmException
	{
		failed = new HashSet();
		dumpReportDataTest(colEmployeeIDs, threadID, dateStart, dateEnd);
		return failed;
	}

	/**
	 * This method is for testing only
	 */
	public void dumpReportDataTest(Collection colEmployeeIDs, int threadID,
	    Date dateStart, Date dateEnd) throws BbmException
	{
		Date dateCurrent = dateStart;

		Jdmo jdmo = new Jdmo();

		try
		{
			// The timestamps and the day before dateStart seed the dump timeline before the
			// day-by-day loop runs.
			this.updateDumpTimelineLastUpdatedDate(colEmployeeIDs, new Timestamp(
			    0L), new Timestamp(new Date("01/01/20 08:00:00").getTime()), jdmo,
			    new Date(dateStart.getTime() - 86400000L));

			Date date = new Date(dateStart.getTime());

			// The dump runs once per day from dateStart until dateEnd, with dateEnd excluded.
			// bDumpAll is false, so organisation, timezone and filter updates never run here.
			while (date.before(dateEnd))
			{
				dateCurrent = date;
				m_cat.info("Stats begin: dumpReportData," + " current time = "
				    + dateCurrent);

				dumpReportData(colEmployeeIDs, threadID, false, dateCurrent);
				date.setTime(date.getTime() + 86400000L);
			}
		}
		catch (Exception e)
		{
			handleException(e, false);
			throw new BbmException(e);
		}
		finally
		{
			jdmo.cleanUp();
			jdmo = null;
		}
	}

	public void dumpReportData(Collection ids, int threadID) throws BbmException
	{
		dumpReportData(ids, threadID, true, getCurrentTime());
	}

	public Collection dumpReportDataWithResult(Collection ids, int threadID)
	    throws BbmException
	{
		failed = new HashSet();
		// The failure margin is returned inside the same set as the failed items, as a Double.
		double failedMargin = dumpReportData(ids, threadID, true, getCurrentTime());
		failed.add(new Double(failedMargin));
		return failed;
	}

	private Double dumpReportData(Collection ids, int threadID, boolean bDumpAll,
	    Date dateCurrent) throws BbmException
	{
		methodStart("dumpReportData", ids, new Integer(threadID), new Boolean(
		    bDumpAll));
		Jdmo jdmo = new Jdmo();
		Jdmo jdmoWarehouse = null;
		
		try
		{
			Date dateStartTimer = Calendar.getInstance().getTime();
			m_colFailedEmployeeIDs = new LinkedList();
			m_colFailedEmployeeFilterIDs = new LinkedList();
			statistic.clear();
			
			Collection colEmployeeIDs = null;
			if (ids == null)
			{
				colEmployeeIDs = m_employeeFilter.getEmployeeIDs(
				    Filter.createAllFilter(User.SUPER_USERID), -1, true,
				    0, Integer.MAX_VALUE);
			}
			else
				colEmployeeIDs = ids;

			// The lookback defaults to 30 days when the setting is missing, unreadable or
			// negative. Zero is accepted.
			int nReportMaxDataRefreshLookbackDays = 30;
			try
			{
				nReportMaxDataRefreshLookbackDays = m_dbConfigManager
						.getIntValue("obritix/report/MaxDataRefreshLookback");
				if (nReportMaxDataRefreshLookbackDays < 0)
					nReportMaxDataRefreshLookbackDays = 30;
			}
			catch (Exception e)
			{
			}
			
			/** usertransaction timeout for the report dump, taken only between 2 and 20 minutes. */
    	try {
    		int nUserTransactionTimeOut = m_dbConfigManager.getIntValue(
    				"obritix/reportdump/usertransactiontimeout");
    		// Only values from 120 to 1200 seconds replace the static timeout. Once set, a value
    		// lasts across later calls and instances.
    		if (nUserTransactionTimeOut >= 120 &&
    				nUserTransactionTimeOut <= 1200)
    			USERTRANSACTION_TIMEOUT = nUserTransactionTimeOut;
    	} catch (Exception e) {}
    	
			try {
				int nReportDumpMaxRetry = m_dbConfigManager.getIntValue(
						"obritix/report/Dump Max Retry");
				// A retry count only replaces the static default when it is positive, and it also
				// lasts across calls.
				if (nReportDumpMaxRetry > 0)
					REPORTDUMP_MAX_RETRY = nReportDumpMaxRetry;
			} catch (Exception e) {}

			// For example, with a lookback of 30 days the window starts 30 × 86,400,000 ms before
			// the current time. The end is 5,356,800,000 ms, which is 62 days, after it.
			Date dateStart = new Date(dateCurrent.getTime()
					- 86400000L * nReportMaxDataRefreshLookbackDays);
			// dateEnd is 62 days ahead
			Date dateEnd = new Date(dateCurrent.getTime() 
					+ 5356800000L);

			/** check in system configuration table whether this is temporarily stoppped */
			if (m_dbConfigManager.isTemporarilyStopReportDump())
				return 0.0;
			
			dumpReportData(colEmployeeIDs, dateStart, dateEnd, jdmo, true);
			Date dateStartTimer3 = Calendar.getInstance().getTime();
			if (bDumpAll && (threadID==1))
			{
				updateOrganizationDays(jdmo);
			}
			Date dateEndTimer3 = Calendar.getInstance().getTime();
			statistic.add("m_lTimeSpentPerCatUpdateOrganizationDays", (dateEndTimer3.getTime() - dateStartTimer3.getTime()));
			
			if (bDumpAll && (threadID==1)) // this is for Timezone Offset
			{
				updateTimeZones(jdmo);
			}

			Date dateStartTimer2 = Calendar.getInstance().getTime();
			int numOfFilters = 0;
			// Organisation days, timezones, filters and coaching impact are updated only in a full
			// dump on thread 1, so other threads do not repeat this shared work.
			if (bDumpAll && (threadID==1)) // run filter update only in the first thread
			{
				jdmoWarehouse = getWarehouseJdmo();
				numOfFilters = updateFilteredEmployees(jdmo, jdmoWarehouse);
				updateCoachingSessionImpact(jdmo, jdmoWarehouse);
				dumpedEmpFilterIDs = null;
			}
			Date dateEndTimer2 = Calendar.getInstance().getTime();
			// This timer adds to the organisation-days key rather than to UpdateEmployeeFilters,
			// so the two are reported together.
			statistic.add("m_lTimeSpentPerCatUpdateOrganizationDays", (dateEndTimer2.getTime() - dateStartTimer2.getTime()));

			Date dateEndTimer = Calendar.getInstance().getTime();
			long lTotalTime = dateEndTimer.getTime() - dateStartTimer.getTime();
			if (threadID == 1)
			    m_dbConfigManager.calculateNumOfSeatInUse();

			// If lTotalTime is 0, the percentages divide by zero and print as NaN or Infinity
			// rather than throwing.
			m_cat.info("REPORT DUMP STATS for thread # " + threadID + ": TIME SPENT IN EACH SECTION: TOTAL TIME=" + 
					lTotalTime/60000L + " Mins" + " - starttime=" + dateStartTimer +
					"\n\t\tInitialize: " + decFormat.format(((double)(statistic.get("m_lTimeSpentPerCatInitialize"))/(double)(lTotalTime)*100.0)) + 
					"\n\t\tChangedIntervals: " + decFormat.format(((double)(statistic.get("m_lTimeSpentPerCatChangedIntervals"))/(double)(lTotalTime)*100.0)) + 
					"\n\t\tGetRTAAData: " + decFormat.format(((double)(statistic.get("m_lTimeSpentPerCatGetRTAAData"))/(double)(lTotalTime)*100.0)) + 
					"\n\t\tTimeoffCalculation: " + decFormat.format(((double)(statistic.get("m_lTimeSpentPerCatTimeoffCalculation"))/(double)(lTotalTime)*100.0)) + 
					"\n\t\tUpdateRTAAData: " + decFormat.format(((double)(statistic.get("m_lTimeSpentPerCatUpdateRTAAData"))/(double)(lTotalTime)*100.0)) + 
					"\n\t\tUpdateEmployeeFilters: " + decFormat.format(((double)(statistic.get("m_lTimeSpentPerCatUpdateEmployeeFilters"))/(double)(lTotalTime)*100.0)) +
					"\n\t\tUpdateOrganizationDays: " + decFormat.format(((double)(statistic.get("m_lTimeSpentPerCatUpdateOrganizationDays"))/(double)(lTotalTime)*100.0)) +
					
					"\n\t# Inserts: " +
					"\n\t\t PublishedPlannedEvents: " + new Long(statistic.get("m_lTotalPublishedPlannedEventsDumped")) +
					"\n\t\t UnpublishedPlannedEvents: " + new Long(statistic.get("m_lTotalUnpublishedPlannedEventsDumped")) +
					"\n\t\t ActualEvents: " + new Long(statistic.get("m_lTotalActualEventsDumped")) +
					"\n\t\t Adherence Exceptions: " + new Long(statistic.get("m_lTotalAdherenceExceptionsDumped")) +
					"\n\t\t Total: " + new Long(statistic.get("m_lTotalPublishedPlannedEventsDumped") +
							statistic.get("m_lTotalUnpublishedPlannedEventsDumped") +
							statistic.get("m_lTotalActualEventsDumped") +
							statistic.get("m_lTotalAdherenceExceptionsDumped")) +
					
					"\n\tERRORS: " +
					"\n\t\tFAILED EMPLOYEES: " + m_colFailedEmployeeIDs + 
					"\n\t\tFAILED EMPLOYEE FILTERS: " + m_colFailedEmployeeFilterIDs);

			// Any failed employee makes the whole call throw, but failed filters only lower the
			// returned margin.
			if (!m_colFailedEmployeeIDs.isEmpty())
			{
				throw new BbmException("Report dump has errors: " +
				    m_colFailedEmployeeIDs.size() + " employees and " +
				    m_colFailedEmployeeIDs.size() +
				    " failed to dump. Please check log for details");
			}
			double failedMargin = 0;
			if (!m_colFailedEmployeeFilterIDs.isEmpty())
			{				
				// The margin is the share of filters that failed; for example, 2 failures out of 8
				// filters gives 0.25. With numOfFilters at 0, which happens off thread 1, the
				// result is Infinity.
				failedMargin = m_colFailedEmployeeFilterIDs.size()*1.0/numOfFilters;
			}
			return failedMargin;
		}
		catch (RemoteException e)
		{
			handleException(e, false);
			throw new BbmException(e);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw new BbmException(e);
		}
		catch (BbmUpdateException e)
		{
			handleException(e, false);
			throw new BbmException(e);
		}
		catch (JdmoException e)
		{
			handleException(e, false);
			throw new BbmException(e);
		}
		catch (Exception e)
		{
			handleException(e, false);
			throw new BbmException(e);
		}
		finally
		{
			// Cleanup runs on every path, including the early return for a paused dump. The
			// warehouse Jdmo may still be null at this point.
			methodFinish();
			jdmo.cleanUp();
			jdmo = null;
			cleanupWarehouseJdmo(jdmoWarehouse);
		}
	}
}
