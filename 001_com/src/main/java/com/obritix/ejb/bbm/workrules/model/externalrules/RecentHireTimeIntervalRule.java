package com.obritix.ejb.bbm.workrules.model.externalrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.timerecord.model.TimeInterval;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.CommonConflict;
import com.obritix.ejb.bbm.workrules.model.ExternalWorkRule;
import com.obritix.ejb.bbm.workrules.model.WorkRule;
import com.obritix.ejb.bbm.workrules.model.WorkRuleException;
import com.obritix.ejb.bbm.workrules.model.WorkRuleParameter;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

public class RecentHireTimeIntervalRule implements ExternalWorkRule, Serializable
{

	private static final long serialVersionUID = 1L;
	/*
	 * The following parameters need to be set for this rule to work:
	 * 
	 * First parameter is the minimum time from hire date. This number is in
	 * days. Second parameter is an activity ID for unpaid time. If a time
	 * interval is entered on this activity by an employee within the minimum
	 * days from hire date then it is de-paid.
	 */

	HashMap m_hEmployeeStartDates; // Stores starting dates of the employees

	public RecentHireTimeIntervalRule()
	{
	}

	@Override
	public void initialize(LocalDate dtStartDate, LocalDate dtEndDate, Collection pOrganizations,
			Collection cWorkResourceIDs) throws WorkRuleException
	{

		// Book keeping for EmployeeID's with their start date:
		m_hEmployeeStartDates = new HashMap();
		WorkResourceManager pWorkResourceManager;
		try
		{
			pWorkResourceManager = BbmManagerFactory.getWorkResourceManager();
		}
		catch (BbmEJBCreateException e)
		{
			e.printStackTrace();
			throw new WorkRuleException("Failed to get WorkResource Manager");
		}

		Collection cEmployees;

		try
		{
			// Finder, remote and manager-creation failures are all rethrown as WorkRuleException,
			// so callers deal with only one exception type.
			cEmployees = pWorkResourceManager.getEmployeesByIDs(cWorkResourceIDs, new Date(0), 1L);
		}
		catch (BbmFinderException e)
		{
			e.printStackTrace();
			throw new WorkRuleException("Failed to get Employees");
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			throw new WorkRuleException("Failed to get Employees");
		}

		Iterator e = cEmployees.iterator();

		while (e.hasNext())
		{

			Employee pEmployee = (Employee) e.next();

			m_hEmployeeStartDates.put(pEmployee.getID(), pEmployee.getStartTime());
		}
	}

	@Override
	public Collection getWorkRuleConflicts(Collection pWorkRuleParameters, int nPriority, Organization pOrganization,
			int eOverlap, Date dtStartDate, Date dtEndDate, Collection pEvents, Collection pOldConflicts)
			throws WorkRuleException

	{

		LinkedList pNewConflicts = new LinkedList();
		Iterator w = pWorkRuleParameters.iterator();

		// Converts days to milliseconds with long factors so large day counts do not overflow int.
		// Example: 90 days is 7,776,000,000 ms.
		long lMinimumTimeHired = ((WorkRuleParameter) w.next()).getIntValue() * 24L * 60L * 60L * 1000L; // Get
		// the
		// min
		// time
		// from
		// hired
		// date
		// in milliseconds
		ID idUnpaidActivity = ((WorkRuleParameter) w.next()).getActivityIDValue(); // Activity
		// to
		// remove
		// if it
		// occurs
		// soon
		// after
		// the
		// hired
		// date
		// of
		// the
		// employee
		Iterator i = pEvents.iterator();
		// iterate through each event to see if the Activity matches the
		// UnpaidActivity and if the Event time is within the time frame
		// specified above.
		while (i.hasNext())
		{
			Event pEvent = (Event) i.next();
			// Only time records (event type 4) of type 16
			if (pEvent.getEventType() == 4 && ((TimeRecord) pEvent).getType() == 16)
			{

				// Uses only the first work resource of the event. The date is null if that
				// resource was not loaded in initialize, and the subtraction below would then
				// throw.
				Date dtHireDate = (Date) m_hEmployeeStartDates.get(pEvent.getWorkResourceIDs().iterator().next());
				if (pEvent.getActivityID().equals(idUnpaidActivity)
						&& pEvent.getStartTime().getTime() - dtHireDate.getTime() < lMinimumTimeHired)
				{

					CommonConflict pConflict = createConflictFromTimeInterval(pEvent, pOldConflicts, pNewConflicts);
					if (pConflict != null)
						pNewConflicts.add(pConflict);
				}
			}
		}
		return pNewConflicts;
	}

	/**
	 * Create a conflict from the event, unless a conflict for it already
	 * exists.
	 * 
	 * @param pEvent
	 *            the time record to de-pay
	 * @return the new conflict, or null if the event already has one
	 */
	private static CommonConflict createConflictFromTimeInterval(Event pEvent, Collection pOldConflicts, Collection pNewConflicts)
	{
		// Conflicts are matched to the event by ID value with equals().
		for (Iterator j = pOldConflicts.iterator(); j.hasNext();)
		{
			CommonConflict pConflict = (CommonConflict) j.next();
			// Needs to check whether any of the existing conflicts is with
			// this event. If so, then we shouldn't do any further action.
			if (pEvent.getID().equals(pConflict.getEventID()))
				return null;
		}
		// Also checks conflicts added earlier in this same pass, so an event listed twice is
		// de-paid only once.
		for (Iterator j = pNewConflicts.iterator(); j.hasNext();)
		{
			CommonConflict pConflict = (CommonConflict) j.next();

			if (pEvent.getID().equals(pConflict.getEventID()))
				return null;
		}
		TimeRecord pTimeRecord = (TimeRecord) pEvent;
		// Only the first child interval's duration is taken off; the record must have at least one
		// child or next() throws.
		TimeInterval pTimeInterval = ((TimeInterval) pTimeRecord.getChildren().iterator().next());

		CommonConflict pConflict = new CommonConflict(pEvent.getStartTime(), pEvent.getEndTime(), pEvent.getID());
		// A negative adjustment equal to the interval's duration removes its paid time completely.
		pConflict.setAdjustment(-pTimeInterval.getDuration());
		return pConflict;
	}

	@Override
	public int getLookBack(Collection pWorkRuleParameters)
	{
		return 0;
	}

	@Override
	public int getLookForward(Collection pWorkRuleParameters)
	{
		return 0;
	}

	/**
	 * All parameters are accepted.
	 */
	@Override
	public boolean isValid(Collection pWorkRuleParameters, int ePeriodType, int nPeriodLength, Locale locale,
			StringBuffer sMessage)
	{
		return true;
	}

	/**
	 * Manual test driver.
	 * 
	 * @param args
	 */
	public static void main(String[] args)
	{
		try
		{

			ID idOrganization = new ID(-3002);
			ID idEarningType = new ID(1);
			LocalDate dtStartDate = new LocalDate(1910, 1, 1, 0, 0);
			LocalDate dtEndDate = new LocalDate(1960, 1, 1, 0, 0);
			StringBuffer sMessage = new StringBuffer();

			ID idWorkResource = new ID(100);

			Organization pOrganization = new Organization();
			pOrganization.setID(idOrganization);
			pOrganization.setTimeZone(TimeZone.getTimeZone("PST"));
			HashMap h = new HashMap();

			Collection cOrganizations = new ArrayList();
			cOrganizations.add(pOrganization);
			ID idEventType = new ID(1);
			ID idActivity1 = new ID(2);

			Collection cWorkResources = new ArrayList();
			cWorkResources.add(idWorkResource);
			Calendar c = Calendar.getInstance(); // gets today's date
			LocalDate dtStart = new LocalDate(1950, 7, 11, 0, 0);
			LocalDate dtEnd = new LocalDate(1950, 7, 20, 0, 0);
			ArrayList pEvents = new ArrayList();
			ArrayList pConflicts = new ArrayList();

			// Parameters sit in a TreeSet, so iteration order depends on how WorkRuleParameter is
			// ordered. The rule expects the day count first and the activity second.
			TreeSet pWorkRuleParameters5 = new TreeSet();
			pWorkRuleParameters5.add(new WorkRuleParameter(0, 0, 90));
			pWorkRuleParameters5.add(new WorkRuleParameter(1, 4, idActivity1));
			WorkRule pWorkRule5 = new WorkRule(null, null, "recent hire holiday", idOrganization, dtStartDate, dtEndDate, -1, 0,
					idEarningType, 0.0, pWorkRuleParameters5, 0);
			pWorkRule5.setExternalFunction("com.obritix.ejb.bbm.workrules.model.externalrules.RecentHireTimeIntervalRule");
			System.out.println("******Validity " + pWorkRule5.isValid(sMessage) + " " + sMessage);

			pWorkRule5.initialize(dtStart, dtEnd, cOrganizations, cWorkResources, 0);
			// pEvents is empty here, so this run only checks validation, initialization and the
			// call path, and should print no conflicts.
			Collection pNewConflicts = pWorkRule5.getConflicts(idWorkResource, pOrganization, dtStart, dtEnd, pEvents, pConflicts);

			System.out.println("**********Got exceptions");
			for (Iterator i = pNewConflicts.iterator(); i.hasNext();)
			{
				CommonConflict pException = (CommonConflict) i.next();
				System.out.println("************************" + pException);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);

		}

	}

}
