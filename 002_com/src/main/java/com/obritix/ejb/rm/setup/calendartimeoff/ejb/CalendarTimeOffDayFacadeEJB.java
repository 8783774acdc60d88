package com.obritix.ejb.rm.setup.calendartimeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.logging.Category;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.audit.ejb.EventAuditTrailManager;
import com.obritix.ejb.bbm.audit.model.AuditTrailEntry;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.ejb.TOPoolUtil;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendar;
import com.obritix.ejb.rm.setup.calendartimeoff.model.BlackoutDay;
import com.obritix.ejb.rm.setup.calendartimeoff.model.CalendarTimeOffDay;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignmentUpdateParameters;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalAllocation;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalApprovedAndPending;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPoolAssignmentsByActivityUpdateParameters;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.TOCalendarUtil;
import com.obritix.ejb.rm.util.TOIntervalCalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/*
 * Session facade for the calendar time off methods.
 */

public class CalendarTimeOffDayFacadeEJB extends SessionEJBBase
{
    public CalendarTimeOffDayFacadeEJB()
    {
        super.init(CalendarTimeOffDayFacadeEJB.class.getName());
    }

  @Override
  protected com.obritix.common.logging.Category getCategory()
  {
    return m_cat;
  }
  private static Category m_cat = Log.initCategory(CalendarTimeOffDayFacadeEJB.class.getName());
  private static final String m_className = CalendarTimeOffDayFacadeEJB.class.getName();
  private EventAuditTrailManager m_auditManager = null;
  @Override
  public void ejbCreate()
  {
	  // The audit manager is obtained once per bean instance. If that fails, it is logged and the
	  // field stays null.
	  try {
		m_auditManager = BbmManagerFactory.getEventAuditTrailManager();
	} catch (BbmEJBCreateException e) {
		 handleException("onEjbCreate",e,false);
	}
  }
  @Override
  public void ejbRemove() {
	  // Errors while removing the audit manager are only logged, so bean removal always completes.
	  try {
		if (m_auditManager != null)
			m_auditManager.remove();
	  } catch (Exception ignore) {			  
		  m_cat.l7dError(ignore.getMessage());			  
	  }	    
  } 
    /** Finder to get all the calendar time off days for a month.
     *  Please note that this does
     *  not always fetch a CalendarTimeOffDay object for each date
     *  of the month; the records are returned only if there is a
     *  record for the date in the database or if the date is a
     *  blackout day.
     *
     *  @param toPoolID the ID of the pool whose calendar is needed
     *  @param pMonth the month for which the records are needed
     *  @param pYear the year for which the records are needed
     *
     *  @return a Collection of CalendarTimeOffDay objects corresponding to
     *          the month; both the TimeOffDate and the isBlackOutDay fields
     *          of the CalendarTimeOffDay objects are set
     *  @throws BbmFinderException if the finder fails
     */
    public Collection getCalendarTimeOffDays(ID toPoolID, int pMonth, int pYear)
        throws BbmFinderException
    {
        final String l_MethodName = "getCalendarTimeOffDays";
        methodStart(l_MethodName, toPoolID, NumberFactory.newInteger(pMonth),
                    NumberFactory.newInteger(pYear));
        Jdmo dmo = null;
        ArrayList results = new ArrayList();
        try
        {
            dmo = new Jdmo();
            MonthRange monthRange = new MonthRange(pMonth, pYear);
            // The calendar is pinned to GMT so that setting the day field yields the same instant
            // the stored dates use, independent of the server's default zone.
            Calendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            c.setTime(monthRange.startDate);

            BlackoutDayDAO blackoutDAO = new BlackoutDayDAO(dmo);
            BlackoutDay[] blackoutDays = blackoutDAO.findWithinMonth(toPoolID,
                                                                     monthRange);

            CalendarTimeOffDayDAO timeoffCalDAO = new CalendarTimeOffDayDAO(dmo);
            CalendarTimeOffDay[] timeoffCalDays = timeoffCalDAO.findWithinMonth(
                toPoolID, monthRange);
            CalendarTimeOffDay timeoffCalDay;
            boolean isBlackOutDay;
            for (int i = 0; i < blackoutDays.length; i++)
            {
                // A stored time off day is returned whether or not it is a blackout; its blackout
                // flag is overwritten from the blackout array. A day with neither a record nor a
                // blackout produces no entry, so the result can have fewer entries than the month
                // has days.
                timeoffCalDay = timeoffCalDays[i];
                isBlackOutDay = (blackoutDays[i] != null);
                if (timeoffCalDay != null)
                {
                    // Index i is the zero-based day of the month, and both arrays are read with
                    // the same index. So the loop relies on the two finders returning day-aligned
                    // arrays of equal length, with null marking a day that has no record.
                    timeoffCalDay.setBlackOutDay(isBlackOutDay);
                    results.add(timeoffCalDay);
                }
                else if (isBlackOutDay)
                {
                    // There is no stored record for a blackout day, so a placeholder is built
                    // carrying only the pool, the blackout flag and the date. It has no allocation
                    // data.
                    timeoffCalDay = new CalendarTimeOffDay();
                    timeoffCalDay.setTOPoolID(toPoolID);
                    timeoffCalDay.setBlackOutDay(true);
                    // Turns the zero-based index back into a day of the month. The minimum of DATE
                    // is 1, so i = 0 gives the 1st and i = 4 gives the 5th. The calendar is reused
                    // across iterations, but only the day field changes, so the month and year set
                    // from monthRange.startDate stay fixed.
                    c.set(Calendar.DATE, c.getMinimum(Calendar.DATE) + i);
                    timeoffCalDay.setTimeOffDate(c.getTime());
                    results.add(timeoffCalDay);
                }
            }
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (dmo != null)
                dmo.cleanUp();
            methodFinish();
        }
        return results;
    }

    /**
     * Merges two date-ordered collections in one pass, like a merge step. Both inputs must be
     * sorted ascending by date; otherwise entries are emitted out of order and matching days are
     * missed. Entries from timeoffCalDays keep their order. When blackoutDays is empty, the input
     * collection itself is returned rather than a copy.
     */
    private Collection processBlackoutDays(Collection blackoutDays,
                                           Collection timeoffCalDays, ID pTOPoolID)
    {
        if (blackoutDays.isEmpty())
            return timeoffCalDays;

        ArrayList results = new ArrayList(timeoffCalDays.size());
        Iterator boItr = blackoutDays.iterator();
        Iterator ctoItr = timeoffCalDays.iterator();
        CalendarTimeOffDay currTOCalDay = (CalendarTimeOffDay) (ctoItr.hasNext() ?
            ctoItr.next() : null);
        while (boItr.hasNext())
        {
            BlackoutDay currBODay = (BlackoutDay) boItr.next();
            // Emits every time off day that falls strictly before the current blackout date, so
            // the output stays in date order.
            while ((currTOCalDay != null) &&
                   currTOCalDay.getTimeOffDate().before(currBODay.getBlackoutDate()))
            {
                results.add(currTOCalDay);
                currTOCalDay = (CalendarTimeOffDay) (ctoItr.hasNext() ?
                                                     ctoItr.next() : null);
            }
            // The entry here is not before the blackout date (the previous loop ensures that) and
            // not after it. So the two dates are equal, and the existing record is flagged instead
            // of a duplicate being added.
            if ((currTOCalDay != null) &&
                !currTOCalDay.getTimeOffDate().after(currBODay.getBlackoutDate()))
            {
                // The date on currTOCalDay matches that on currBODay
                currTOCalDay.setBlackOutDay(true);
                results.add(currTOCalDay);
                // Advances past the matched record so it cannot also be matched against the next
                // blackout day.
                currTOCalDay = (CalendarTimeOffDay) (ctoItr.hasNext() ?
                                                     ctoItr.next() : null);
            }
            else
            {
                // No time off day entry record corresponding to currBODay;
                // Create one
                CalendarTimeOffDay newTimeoffCalDay = new CalendarTimeOffDay();
                newTimeoffCalDay.setTOPoolID(pTOPoolID);
                newTimeoffCalDay.setBlackOutDay(true);
                newTimeoffCalDay.setTimeOffDate(currBODay.getBlackoutDate());
                results.add(newTimeoffCalDay);
            }
        }
        // The record held when the blackout days ran out has not been emitted yet. It must be
        // added before draining the iterator, or it would be lost.
        if (currTOCalDay != null)
            results.add(currTOCalDay);
        // Remaining records all lie after the last blackout day and are appended unchanged.
        while (ctoItr.hasNext())
            results.add(ctoItr.next());
        return results;
    }

    /** Finder to get calendar time off days between specified dates.
     *
     *  @param pTOPoolID the ID of the pool whose calendar is needed
     *  @param pStart the starting date for the period
     *  @param pEnd the ending date for the period
     *  @param pIncludeBlackOutInfo a flag indicating whether the blackout
     *                              days information must be included in
     *                              the result
     *
     *  @return a Collection of CalendarTimeOffDay objects corresponding to
     *          the specified period;
     *  @throws BbmFinderException if the finder fails
     */
    public Collection getCalendarTimeOffDays(ID pTOPoolID, LocalDate pStart,
                                             LocalDate pEnd,
                                             boolean pIncludeBlackOutInfo)
        throws BbmFinderException
    {
        final String l_MethodName = "getCalendarTimeOffDays";
        methodStart(l_MethodName, pTOPoolID, pStart, pEnd);
        Jdmo dmo = null;
        try
        {
            dmo = new Jdmo();

            // Get the time off days in that range
            CalendarTimeOffDayDAO timeoffCalDAO = new CalendarTimeOffDayDAO(dmo);
            Collection timeoffCalDays = timeoffCalDAO.findInRange(pTOPoolID,
                pStart, pEnd);

            // Return now if blackout day info is not needed
            if (!pIncludeBlackOutInfo)
                return timeoffCalDays;

            // Get the blackout days in that range
            BlackoutDayDAO blackoutDAO = new BlackoutDayDAO(dmo);
            Collection blackOutDays = blackoutDAO.findInRange(pTOPoolID, pStart,
                pEnd);
            // Both finders share one Jdmo, so the two reads use the same connection before
            // cleanup.
            return processBlackoutDays(blackOutDays, timeoffCalDays, pTOPoolID);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            methodFinish();
            if (dmo != null)
                dmo.cleanUp();
        }
    }

    /** Finder to get the blackout days between specified dates.
     *
     *  @param pTOPoolID the ID of the pool whose calendar is needed
     *  @param pStart the starting date for the period
     *  @param pEnd the ending date for the period
     *
     *  @return a Collection of BlackoutDay objects corresponding to
     *          the specified period;
     *  @throws BbmFinderException if the finder fails
     */
    public Collection<BlackoutDay> getBlackoutDays(ID pTOPoolID,
                                                   LocalDate pStart,
                                                   LocalDate pEnd)
        throws BbmFinderException
    {

        final String methodName = "getBlackoutDays";
        methodStart(methodName, pTOPoolID, pStart, pEnd);
        BlackoutDayDAO dao = null;
        try
        {
            dao = new BlackoutDayDAO();
            return dao.findInRange(pTOPoolID, pStart, pEnd);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (dao != null)
                dao.cleanUp();

            methodFinish();
        }

    }

    /**
     * Gets a list of blackout days that have an effectivity aligned with the effectivity of the specified
     * activity for a work resource.
     *
     * @param employeeID the ID of the work resouce
     * @param startTime the effectivity of the activity
     * @param endTime the effectivity of the activity
     * @param activityID the ID of the activity for which Blackout day effectivity will be needed.
     *
     * @return the effective blackout days
     * @throws BbmFinderException if the finder fails
     */
    public List<BlackoutDay> getEffectiveBlackoutDaysForEmployee(ID employeeID,
                                                                 Date startTime,
                                                                 Date endTime,
                                                                 ID activityID)
        throws BbmFinderException
    {
        final String methodName = "getEffectiveBlackoutDaysForEmployee";
        methodStart(methodName, employeeID, startTime, endTime, activityID);
        BlackoutDayDAO dao = null;
        try
        {
            dao = new BlackoutDayDAO();
            return dao.getEffectiveBlackoutDaysForEmployee(employeeID, startTime,
                endTime, activityID);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (dao != null)
            {
                dao.cleanUp();
            }
            methodFinish();
        }

    }

    /**
     * Saves all the blackout days for the given pool between
     * the specified start and end dates
     * @param start the starting date
     * @param end the ending date
     * @param pTOPoolID the ID of the pool
     * @param delete does the blackout day need to be deleted or added
     * @throws BbmFinderException if the save fails
     */

    public void saveBlackoutDaysForRange(LocalDate start, LocalDate end,
                                         ID pTOPoolID, boolean delete)
        throws BbmFinderException
    {
        final String l_MethodName = "saveBlackoutDaysForRange";
        methodStart(l_MethodName, start, end, pTOPoolID);
        BlackoutDayDAO dao = null;
        try
        {
            dao = new BlackoutDayDAO();
            dao.saveBlackoutDaysForRange(pTOPoolID, start, end, delete);

            // LocalDate is converted at GMT, matching the zone used elsewhere in this class for
            // calendar dates. The scan is queued only after the DAO save returns without an
            // exception.
            triggerWaitlistScan(pTOPoolID, start.getTime(TimeZone.getTimeZone("GMT")),
                                end.getTime(TimeZone.getTimeZone("GMT")));
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (dao != null)
                dao.cleanUp();
            methodFinish();
        }
    }

    /** Saves the specified CalendarTimeOffDay objects to the corresponding
     *  TOPool.
     *
     *  @param pTimeOffDays a Collection of CalendarTimeOffDay objects to
     *                      be saved
     *  @param pTOPoolID the ID of the pool whose calendar is to be saved
     *
     *  @throws BbmUpdateException if the save fails
     */
    public void saveCalendarTimeOffDays(Collection pTimeOffDays, ID pTOPoolID)
        throws BbmUpdateException
    {
        // Every entry must fall in one calendar month. The first entry fixes the month and year,
        // later entries must match it, and each day of the month may appear at most once. A null
        // date, a second month or a repeated day throws IllegalArgumentException before anything
        // is written.
        final String l_MethodName = "saveCalendarTimeOffDays";
        methodStart(l_MethodName, pTimeOffDays, pTOPoolID);

        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        int timeoffYear = 0, timeoffMonth = 0;
        // Slots are indexed by zero-based day of month. Thirty-one slots cover the longest month,
        // so day 31 maps to slot 30.
        CalendarTimeOffDay[] timeoffDays = new CalendarTimeOffDay[31];
        BlackoutDay[] blackoutDays = new BlackoutDay[31];
        Date earliestDate = null;
        Date endDate = null;
        int i = 0;
        for (Iterator itr = pTimeOffDays.iterator(); itr.hasNext();)
        {
            CalendarTimeOffDay timeoffDay = (CalendarTimeOffDay) itr.next();
            Date timeOffDate = timeoffDay.getTimeOffDate();
            if (timeOffDate == null)
            {
                throw new IllegalArgumentException(
                    "A null TimeOffDate is not allowed:\nentryIDx=" + i + ";\nrecord=" +
                    timeoffDay);
            } //if

            c.setTime(timeOffDate);
            // Zero acts as "not yet set", because a real year from the calendar is never 0 for
            // these dates. timeoffMonth is the zero-based Calendar.MONTH value, so January is 0.
            if (timeoffYear == 0)
            {
                timeoffYear = c.get(Calendar.YEAR);
                timeoffMonth = c.get(Calendar.MONTH);
            } //if
            if (timeoffYear != c.get(Calendar.YEAR) ||
                timeoffMonth != c.get(Calendar.MONTH))
            {
                throw new IllegalArgumentException(
                    "All time off dates must be in the same month and year:\nentryIDx=" +
                    i + ";\nrecord=" + timeoffDay);
            } //if

            // getMinimum(DATE) is 1, so the 1st maps to slot 0 and the 15th to slot 14.
            int dayOfMonth = c.get(Calendar.DATE) - c.getMinimum(Calendar.DATE);
            // The duplicate check only sees days already stored in timeoffDays. An entry with
            // negative hours that is not a blackout never fills a slot, so a later entry for that
            // day is accepted.
            if (timeoffDays[dayOfMonth] != null)
                throw new IllegalArgumentException(
                    "Cannot save two separate entries for the same day:\nentryIDx="
                    + i + ";\ncurrent record=" + timeoffDay + "\n previous record=" +
                    timeoffDays[dayOfMonth]);

            // A negative allocation marks a day with no valid allocation. Zero hours still counts
            // as valid and is saved.
            if (timeoffDay.getAllocatedHours() >= 0.0)
            {
                timeoffDays[dayOfMonth] = timeoffDay;
                if (earliestDate == null)
                    earliestDate = timeOffDate;

                endDate = timeOffDate;
            }
            // A fresh BlackoutDay carrying only the date is built for each flagged day. Days not
            // flagged leave their slot null.
            if (timeoffDay.isBlackOutDay())
            {
                blackoutDays[dayOfMonth] = new BlackoutDay();
                blackoutDays[dayOfMonth].setBlackoutDate(timeoffDay.getTimeOffDate());
            } //if

            // If a blackout day has been defined or a valid allocation has been
            // provided for a particular day, then save the data in the db

            if (timeoffDay.isBlackOutDay() || timeoffDay.getAllocatedHours() >= 0.0)
            {
                timeoffDays[dayOfMonth] = timeoffDay;
                if (earliestDate == null)
                    earliestDate = timeOffDate;

                endDate = timeOffDate;
            } //if
            i++;
        } //for

        Jdmo dmo = null;
        try
        {
            dmo = new Jdmo();
            MonthRange monthRange = new MonthRange(timeoffMonth, timeoffYear);

            // Save the blackout days first
            BlackoutDayDAO blackoutDAO = new BlackoutDayDAO(dmo);
            // Blackout days are written first, then the allocations, then the audit entry, then
            // the scan message. All DAOs share the same Jdmo.
            blackoutDAO.saveBlackoutDays(pTOPoolID, monthRange, blackoutDays);

            CalendarTimeOffDayDAO timeoffCalDAO = new CalendarTimeOffDayDAO(dmo);
            timeoffCalDAO.saveTimeOffDays(pTOPoolID, monthRange, timeoffDays);
            auditTimeOffDays(pTOPoolID,monthRange,timeoffDays);
            // The end is pushed one day (86,400,000 ms) past the last saved date so the scan
            // window covers that whole day. For example, a last date of the 10th at 00:00 gives an
            // end of the 11th at 00:00.
            if (endDate != null)
                triggerWaitlistScan(pTOPoolID, earliestDate, new Date(endDate.getTime() +
                    1 * 24 * 60 *
                    60 * 1000));
        }
        catch (Exception e)
        {
            handleException(e);
            // Failures are rethrown as BbmUpdateException through RequestUtil, not as
            // BbmFinderException as in the finders.
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);

        }
        finally
        {
            if (dmo != null)
                dmo.cleanUp();
            methodFinish();
        } //finally
    }
    /**
     * Auditing never fails the save. A missing pool falls back to an ID-only TOPool, and any error
     * while building or writing the entry is only logged at debug level.
     */
    private void auditTimeOffDays(ID toPoolID,MonthRange monthRange,CalendarTimeOffDay[] changedTimeoffDays)
	{
		TOPool toPool;
		try {
			toPool = getTOPool(toPoolID);
		} catch (BbmFinderException e) {
			// TOPool possibly might have been deleted,just set ID
			toPool = new TOPool();
			toPool.setID(toPoolID);
		}
		AuditTrailEntry auditEntry =  new AuditTrailEntry((short) 45, (short) 349, 
  			 													toPool.getId(),toPool.getName(), 
  			 													monthRange.startDate,monthRange.endDate);
		try {
			String notifyType = TONotifyMessage.getNotifyString(8);
			Organization toPoolOrg = CacheUtilBBM.getOrganizationByID(toPool.getOrganizationId());
			String toAllocationCalendar = TOCalendarUtil.getTOAllocationCalendarForTimeOffDays(toPoolID, toPoolOrg, changedTimeoffDays,new TimeRange(monthRange.startDate,monthRange.endDate));
			auditEntry.addProperty("TIMEOFF_POOL",toAllocationCalendar,notifyType,false);
			// Uses the audit manager obtained in ejbCreate. If that lookup failed, the field stays
			// null and the resulting exception is swallowed by the catch below.
			m_auditManager.createAuditEntry(auditEntry);
		} catch(Exception e) {
			  m_cat.debug("unable to audit allocation hours changes for time off pool with id: "+ toPool.getId() + " because of exception : "+e.getMessage());
		}
	}
    /**
     * Queues a wait list scan notification of type 8 for one pool. The start and end dates are
     * passed through unchanged, so callers decide whether the end is inclusive.
     */
    public void triggerWaitlistScan(ID pTOPoolID, Date startDate, Date endDate)
        throws BbmUpdateException
    {
        // Queue up a wait list scan message for the pool and date range
        TONotifyMessage msg = new TONotifyMessage(8);
        msg.setTOPoolId(pTOPoolID);
        msg.setStartDate(startDate);
        msg.setEndDate(endDate);
        msg.sendMessage();
    }

    public TOPool getTOPool(ID toPoolID)
        throws BbmFinderException
    {
        // A null ID returns null without touching the database.
        if (toPoolID == null)
            return null;

        TOPoolDAO toPoolDAO = null;
        TOPool toPool = null;
        try
        {
            toPoolDAO = new TOPoolDAO();
            toPool = toPoolDAO.getObjectByID(toPoolID);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (toPoolDAO != null)
            {
                toPoolDAO.cleanUp();
            }
        }
        return toPool;
    }

    public Collection<TOPool> getTOPoolsByIDs(Collection<ID> ids)
        throws BbmFinderException
    {
        // A null or empty ID collection yields an immutable empty list without a query.
        if (RmUtil.isCollectionNullOrEmpty(ids))
            return Collections.emptyList();

        TOPoolDAO toPoolDAO = null;
        try
        {
            toPoolDAO = new TOPoolDAO();
            return toPoolDAO.getTOPoolsByIDs(ids);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (toPoolDAO != null)
            {
                toPoolDAO.cleanUp();
            }
        }
    }

    public ID createTOPool(TOPool toPool)
        throws BbmFinderException
    {
        TOPoolDAO toPoolDAO = null;
        try
        {
            toPoolDAO = new TOPoolDAO();
            return toPoolDAO.createObject(toPool);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (toPoolDAO != null)
            {
                toPoolDAO.cleanUp();
            }
        }
    }

    public void updateTOPool(TOPool toPool)
        throws BbmFinderException
    {
        TOPoolDAO toPoolDAO = null;
        try
        {
            toPoolDAO = new TOPoolDAO();
            toPoolDAO.updateObject(toPool);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (toPoolDAO != null)
            {
                toPoolDAO.cleanUp();
            }
        }
    }

    public void deleteTOPool(ID toPoolID)
        throws BbmUpdateException
    {
        TOPoolDAO toPoolDAO = null;
        try
        {
            toPoolDAO = new TOPoolDAO();
            toPoolDAO.deleteObject(toPoolID);
        }
        catch (Exception e)
        {
            handleException(e);
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
        }
        finally
        {
            if (toPoolDAO != null)
            {
                toPoolDAO.cleanUp();
            }
        }
    }

    public Collection<TOPool> getTOPoolsForOrg(ID orgID, boolean     inclParentOrgs)
        throws BbmFinderException
    {
        TOPoolDAO toPoolDAO = null;
        try
        {
            toPoolDAO = new TOPoolDAO();
            return toPoolDAO.getTOPoolsForOrg(orgID, inclParentOrgs);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (toPoolDAO != null)
            {
                toPoolDAO.cleanUp();
            }
        }
    }

    public List<EmpTOPoolAssignment> getWorkResourceAssignmentsForTOPool(ID toPoolID,
        Date dtStart, Date dtEnd) throws BbmFinderException {

        EmpTOPoolAssignmentDAO dao = null;
        try {
            dao = new EmpTOPoolAssignmentDAO();
            return dao.getValidEmpTOPoolAssignmentsByPool(toPoolID, null, dtStart, dtEnd, false);
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (dao != null) dao.cleanUp();
        }

    }

    public Collection<ID> getEmployeeIDsForTOPool(ID toPoolID,Date dtStart,Date   dtEnd)
        throws BbmFinderException
    {
        // Field 2 of each assignment value object is collected. The result has one entry per
        // assignment, so an employee with several assignments in the range can appear more than
        // once.
        Collection col = getWorkResourceAssignmentsForTOPool(toPoolID, dtStart, dtEnd);
        return ValueObjectUtil.getFieldObjectCol(2, col);
    }

    /**
     * Calls getDefaultEmpTOPoolAssignments to get the default EmpTOPoolAssignment for the given time period, and
     * returns it if there is one.
     * 
     * @param empID
     * @param dtStart
     * @param dtEnd
     * @return the default EmpTOPoolAssignment for the given time period; NULL, if there is none.
     *
     * @throws BbmFinderException
     */
    public EmpTOPoolAssignment getDefaultEmpTOPoolAssignment(ID empID, Date dtStart, Date dtEnd)
        throws BbmFinderException
    {
        // Only the first element is returned, so its order depends on the DAO's ordering when
        // several default assignments overlap the range.
        List<EmpTOPoolAssignment> list = getDefaultEmpTOPoolAssignments(empID, dtStart, dtEnd);
        if(list != null && !list.isEmpty())
            return list.get(0);

        return null;
    }

    /**
     * Same as getDefaultEmpTOPoolAssignments.
     * 
     * @param empID
     * @param dtStart
     * @param dtEnd
     * @return the default EmpTOPoolAssignments for the given time period
     * @throws BbmFinderException
     */
    public Collection getValidEmpTOPoolAssignments(ID empID, Date dtStart, Date dtEnd)
            throws BbmFinderException
    {
        return getDefaultEmpTOPoolAssignments(empID, dtStart, dtEnd);
    }
    /**
     * all default (activityId is null) EmpTOPoolAssignments for a given work resource and a given time period.
     * 
     * @param empID
     * @param dtStart
     * @param dtEnd
     * @return List of EmpTOPoolAssignments for the given time period;
     * @throws BbmFinderException
     */
    public List<EmpTOPoolAssignment> getDefaultEmpTOPoolAssignments(ID empID, Date dtStart, Date dtEnd)
        throws BbmFinderException
    {

        EmpTOPoolAssignmentDAO dao = null;
        try
        {
            dao = new EmpTOPoolAssignmentDAO();
            // The last flag restricts the query to default assignments. The other assignment
            // finders here pass false and filter afterwards in TOPoolUtil.
            return dao.getValidEmpTOPoolAssignments(Collections.singleton(empID), dtStart, dtEnd, false, true);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (dao != null) dao.cleanUp();
        }
        
    }

    /**
     * The employee ID is wrapped in a singleton set, so exactly one employee is queried,
     * restricted to one pool.
     */
    public List<EmpTOPoolAssignment> getEmpTOPoolAssignmentsByPoolID(ID toPoolID, ID empID, Date dtStart, Date dtEnd)
        throws BbmFinderException
    {
        EmpTOPoolAssignmentDAO dao = null;
        try
        {
            dao = new EmpTOPoolAssignmentDAO();
            return dao.getValidEmpTOPoolAssignmentsByPool(toPoolID, 
               Collections.singleton(empID), dtStart, dtEnd, false);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (dao != null) dao.cleanUp();
        }
    }

    /**
     * Returns both the "Default" and "All" EmpTOPoolAssignments for the given time period, with the "All"
     * assignments taking priority over the "default" assignments (wherever there is an "All" assignment).
     * Per activity assignments will be filtered out.
     * 
     * @param empID
     * @param dtStart
     * @param dtEnd
     * @return List of EmpTOPoolAssignments for the given time period;
     * @throws BbmFinderException
     */
    public List<EmpTOPoolAssignment> getAllEmpTOPoolAssignments(ID empID, Date dtStart, Date dtEnd, ID activityID)
        throws BbmFinderException
    {
        EmpTOPoolAssignmentDAO dao = null;
        try
        {
            dao = new EmpTOPoolAssignmentDAO();
            // Fetches all assignments regardless of kind, then lets TOPoolUtil pick the "All" and
            // default ones for the activity.
            List<EmpTOPoolAssignment> list = dao.getValidEmpTOPoolAssignments(Collections.singleton(empID), dtStart, dtEnd, false, false);
            return TOPoolUtil.filterEmpTOPoolAssignmentsForActivityAndDefault(list, activityID);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (dao != null) dao.cleanUp();
        }
    }


    /**
     * Returns a list of those "ByActivity" EmpTOPoolAssignments for a given time period.
     * "All" and  "Default" assignments will be filtered out.
     * 
     * @param empID
     * @param dtStart
     * @param dtEnd
     * @return List of EmpTOPoolAssignments for the given time period;
     * @throws BbmFinderException
     */
    public List<EmpTOPoolAssignment> getEmpTOPoolAssignmentsByActivity(ID empID, Date dtStart, Date dtEnd, ID activityID)
        throws BbmFinderException
    {
        EmpTOPoolAssignmentDAO dao = null;
        try
        {
            dao = new EmpTOPoolAssignmentDAO();
                        List<EmpTOPoolAssignment> list = dao.getValidEmpTOPoolAssignments(Collections.singleton(empID), dtStart, dtEnd, false, false);
            return TOPoolUtil.filterEmpTOPoolAssignmentsForActivity(list, activityID);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (dao != null) dao.cleanUp();
        }
    }

    /**
     * Returns the first "ByActivity" EmpTOPoolAssignment for the given time period, or null if there is none.
     *
     * @param empID
     * @param dtStart
     * @param dtEnd
     * @param activityID
     * @return the first matching EmpTOPoolAssignment; NULL, if there is none.
     * @throws BbmFinderException
     */
    public EmpTOPoolAssignment getEmpTOPoolAssignmentByActivity(ID empID, Date dtStart, Date dtEnd, ID activityID)
        throws BbmFinderException {
        EmpTOPoolAssignmentDAO dao = null;
        try
        {
            dao = new EmpTOPoolAssignmentDAO();
            // Returns the first by-activity match in the order left by the filter, or null when
            // none exist.
            List<EmpTOPoolAssignment> list = dao.getValidEmpTOPoolAssignments(Collections.singleton(empID), dtStart, dtEnd, false, false);
            List<EmpTOPoolAssignment> filteredList = TOPoolUtil.filterEmpTOPoolAssignmentsForActivity(list, activityID);
            if(filteredList != null && !filteredList.isEmpty())
                return filteredList.get(0);

            return null;
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (dao != null) dao.cleanUp();
        }
    }

    /**
     * Returns the Reference Schedule in Effect on the specified date.
     * @param workResourceIDs the IDs of the work resources.
     * @param dt the date on which we want to get the Reference Schedule for the given
     *        work resource.
     * @return the EmployeeReferenceScheduleAssignments in Effect, keyed by work resource ID.
     */
    public Map<ID, EmployeeReferenceScheduleAssignment> getReferenceScheduleForWorkResources(
        Collection<ID> workResourceIDs, Date dt) throws BbmFinderException
    {
        EmployeeReferenceScheduleAssignmentDAO dao = null;

        try {
            dao = new EmployeeReferenceScheduleAssignmentDAO();
            List<EmployeeReferenceScheduleAssignment> list = dao.getValidAssignments(workResourceIDs, dt);
            // One entry per work resource. If the DAO returns several assignments for the same
            // resource, the later one in the list replaces the earlier one.
            Map<ID, EmployeeReferenceScheduleAssignment> map = new HashMap<ID, EmployeeReferenceScheduleAssignment>();

            for (EmployeeReferenceScheduleAssignment refSch : list) {
                map.put(refSch.getWorkResourceID(), refSch);
            }
            return map;
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (dao != null)
                dao.cleanUp();
        }
    }

    /**
     * @param workResourceIDs
     * @param dtStart 
     * @param dtEnd
     * 
     * @return List of valid EmployeeReferenceScheduleAssignments in the specified
     *         range
     * @throws BbmFinderException
     */
    public List<EmployeeReferenceScheduleAssignment> getValidReferenceScheduleAssignments(
        Collection<ID> workResourceIDs, Date dtStart, Date dtEnd)
        throws BbmFinderException
    {
        EmployeeReferenceScheduleAssignmentDAO dao = null;
        try
        {
            dao = new EmployeeReferenceScheduleAssignmentDAO();
            return dao.getValidAssignments(workResourceIDs, dtStart, dtEnd);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (dao != null)
            {
                dao.cleanUp();
            }
        }
    }

    /**
     * Search on either the workResource or the assignment for the given workResourceIDs
     * @param workResourceIDs
     * @param viewDate
     * @return the filler assignments
     * @throws BbmFinderException
     */
    public List<EmployeeReferenceScheduleAssignment> getFillerAssignments(Collection<ID> workResourceIDs, Date viewDate)
        throws BbmFinderException
    {
        EmployeeReferenceScheduleAssignmentDAO dao = null;
        try
        {
            dao = new EmployeeReferenceScheduleAssignmentDAO();
            return dao.getFillerAssignments(workResourceIDs, viewDate);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (dao != null)
            {
                dao.cleanUp();
            }
        }
    }

    /**
     * Checks if the passed work resources (represented by the list of
     * work resourceIDs) have at least one common Scheduling Period.
     *
     * @param workResourceIDs the passed work resources, represented by their IDs
     *
     * @return a boolean flag; false if no work resources are passed
     * @throws BbmFinderException if the finder fails
     */
    public boolean hasAtLeastOneCommonSchedulingPeriod(Collection<ID> workResourceIDs)
        throws BbmFinderException
    {
        // Returns false for null or empty input without a query.
        if ((workResourceIDs == null) || workResourceIDs.isEmpty())
            return false;

        EmployeeReferenceScheduleAssignmentDAO dao = null;
        try
        {
            dao = new EmployeeReferenceScheduleAssignmentDAO();
            // A non-empty list of common scheduling period IDs means true.
            List<ID> commondIds = dao.getCommonSchedulingPeriodDEIDs(workResourceIDs, 1);
            return !(commondIds.isEmpty());
            
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (dao != null)
            {
                dao.cleanUp();
            } //if
        } //finally
    } //method

    public void updateEmployeeReferenceScheduleEffectivity(
        Collection<ID> empIDs, Date asOfDate,
        EmployeeReferenceScheduleAssignmentUpdateParameters update)
        throws BbmFinderException
    {

        EmployeeReferenceScheduleAssignmentDAO dao = null;
        try
        {
            dao = new EmployeeReferenceScheduleAssignmentDAO();
            // The notification of type 21 is sent only after the update succeeds. It carries the
            // employees and asOfDate but no end date.
            dao.updateEmployeeReferenceScheduleEffectivity(empIDs, asOfDate, update);
            TONotifyMessage msg = new TONotifyMessage(21);
            msg.setEmployeeIDs(empIDs);
            msg.setStartDate(asOfDate);
            msg.sendMessage();
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (dao != null)
            {
                dao.cleanUp();
            } //if
        } //finally
    } //method

    public HashMap<ID, List<EmpTOPoolAssignment>> getTOPoolsForWorkResources(Collection empIDs,
        Date dtStart,
        Date dtEnd) throws BbmFinderException
    {
        EmpTOPoolAssignmentDAO dao = null;
        try {
            dao = new EmpTOPoolAssignmentDAO();
            return (HashMap<ID, List<EmpTOPoolAssignment>>)dao.getTOPoolsForEmployees(empIDs, dtStart, dtEnd);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (dao != null)
            {
                dao.cleanUp();
            } //if
        } //finally
    }
    
    public HashMap<ID, List<EmpTOPoolAssignment>> getEmployeesTOPoolsAsOfDate(Collection colEmployeeIDs, Date dtNow)
            throws BbmFinderException
    {
        // Uses the same date as start and end to ask for pools in effect at that instant.
        return getTOPoolsForWorkResources(colEmployeeIDs, dtNow, dtNow);
    }

    /**
     * Updates the effectivity of the default EmpTOPoolAssignments of the given
     * work resources as of the supplied date.
     *
     * o If a newStartDate before the employee's Hire Date, or a newEndDate after the
     *   employee's Fire Date, is provided, then the Hire Date or the Fire Date is
     *   used respectively.
     *
     * @param empIDs IDs of the employees whose TOPool assignments are to be modified.
     * @param asOfDate date as of which changes must be applied
     * @param newTOPoolID New Time Off Pool ID to assign to the employees
     * @param newStartDate The new start date and time to apply to the TOPoolAssignment
     * @param newEndDate The new end date and time to apply to the TOPoolAssignment
     *
     */
    public void updateEmployeeTimeOffPoolEffectivity(Collection empIDs, 
                                                     Date asOfDate,
                                                     Object newTOPoolID,
                                                     Object newStartDate,
                                                     Object newEndDate)
            throws BbmFinderException
    {
        EmpTOPoolAssignmentDAO dao = null;
        try
        {
            dao = new EmpTOPoolAssignmentDAO();

            // Both start as null, so the first pool lookup passes an open range. That captures the
            // pools the employees had before any change.
            Date minStartDate = null;
            Date maxEndDate = null;
            // A LinkedHashSet removes pools found both before and after the change while keeping
            // insertion order.
            LinkedHashSet pTOPoolSet = new LinkedHashSet();
            pTOPoolSet.addAll(getTOPoolsForEmployees(empIDs, minStartDate, maxEndDate));

            for(Iterator iterator = empIDs.iterator(); iterator.hasNext();)
            {
                ID empID = (ID) iterator.next();

                // New assignment to use when there is no current one
                EmpTOPoolAssignment newPoolAssign = new EmpTOPoolAssignment();

                // Retrieve the Employee record for the employee.
                Employee emp = BbmManagerFactory.getWorkResourceManager().getEmployeeByID(empID, asOfDate, 1L);

                // Hire and fire dates come from the employee record as of asOfDate and are used
                // only to clamp the proposed dates.
                Date hireDate = emp.getStartTime();
                Date fireDate = emp.getEndTime();

                // Copies are taken per employee, so clamping for one employee does not affect the
                // next.
                Object proposedNewStartDate = newStartDate;
                Object proposedNewEndDate = newEndDate;
                boolean bEndDateNoChange = false;

                // A proposed start earlier than the hire date is moved up to the hire date. A
                // start that is not a Date (null or NullObject) is resolved later.
                if(proposedNewStartDate != null && proposedNewStartDate instanceof Date)
                {
                    // If the specified Start Time is before the hire date, then use the Hire Date as the start time
                    if(hireDate != null)
                    {
                        if(((Date) proposedNewStartDate).before(hireDate))
                        {
                            proposedNewStartDate = hireDate;
                        }
                    }
                }
                // A null end means "leave the end as it is". It is resolved later from the
                // existing assignment or the next pool.
                if(proposedNewEndDate == null)
                {
                    bEndDateNoChange = true;
                }
                else if(proposedNewEndDate instanceof Date)
                {
                    // If the specified End Time is after the fire time, then use the Fire Date as the end time
                    if(fireDate != null)
                    {
                        // A proposed end later than the fire date is moved back to the fire date.
                        if(((Date) proposedNewEndDate).after(fireDate))
                        {
                            proposedNewEndDate = fireDate;
                        }
                    }
                }
                else if(proposedNewEndDate instanceof ValueObjectBase.NullObject)
                {
                    // Null objects represent that the proposed end date should be set to the Fire Date, but null if
                    // no fire date has been defined.
                    if(fireDate != null)
                        proposedNewEndDate = fireDate;
                    else
                        proposedNewEndDate = null;
                }

                // See if there is a current assignment for the specified asOfDate.
                EmpTOPoolAssignment assignment = getDefaultEmpTOPoolAssignment (empID, asOfDate, asOfDate);

                // An assignment in effect at asOfDate is updated in place. Unspecified start and
                // end values are taken from it, so only the supplied fields change.
                if(assignment != null)
                {
                    // There is an existing TO Pool Assignment of relevance.
                    newPoolAssign = assignment;

                    if(proposedNewStartDate == null || proposedNewStartDate instanceof ValueObjectBase.NullObject)
                        proposedNewStartDate = newPoolAssign.getStartTime();

                    if(bEndDateNoChange)
                        proposedNewEndDate = newPoolAssign.getEndTime();
                }
                else
                {
                    // No current pool assignment.  If no start date is given, start at the end of the
                    // previous pool, or at the hire date if there is none.
                    if(proposedNewStartDate == null || proposedNewStartDate instanceof ValueObjectBase.NullObject)
                    {
                        // Find the previous pool end, if any
                        Date prevPoolEnd = dao.getPreviousPoolAssignmentEnd(empID, asOfDate);
                        if(prevPoolEnd != null)
                            proposedNewStartDate = prevPoolEnd;
                        else
                            proposedNewStartDate = hireDate;
                    }

                    // Set the "newEndDate" from the next pool in sequence, if any exists.
                    if(bEndDateNoChange)
                    {
                        // A missing end runs up to the start of the next pool assignment, or to
                        // the fire date. It is null when neither exists.
                        Date nextPoolStart = dao.getNextPoolAssignmentStart(empID, asOfDate);

                        if(nextPoolStart != null)
                            proposedNewEndDate = nextPoolStart;
                        else
                            proposedNewEndDate = fireDate;
                    }
                } // else - Create new assignment.

                // Set out values in place to be written to the database.
                newPoolAssign.setStartTime((Date) proposedNewStartDate);
                newPoolAssign.setEndTime((Date) proposedNewEndDate);

                newPoolAssign.setTOPoolID((ID) newTOPoolID);

                newPoolAssign.setWorkResourceID(empID);
                // Put the new EmpTOPoolAssignment object into the DAO for merging
                dao.merge(newPoolAssign);

                // Now handle the update of the remaining overlapping assignments.
                dao.updateNoOverlapAssignment(newPoolAssign, 2, -1);

                // Track the overall range of the changes.
                minStartDate = (minStartDate == null) ? (Date) proposedNewStartDate : minDate(minStartDate,(Date) proposedNewStartDate);
                if(proposedNewEndDate != null)
                    maxEndDate = (maxEndDate == null) ? (Date) proposedNewEndDate : maxDate(maxEndDate,(Date) proposedNewEndDate);


            }           // for - All employees in the list

            // Collect all TOPools that are affected by the changes.
            pTOPoolSet.addAll(getTOPoolsForEmployees(empIDs, minStartDate, maxEndDate));

            // The new pool is added explicitly in case the lookup did not return it. A null
            // newTOPoolID adds null to the set.
            pTOPoolSet.add (getTOPool((ID) newTOPoolID));

            // Send the time off pool change message for the affected pools and employees.
            TONotifyMessage msg = new TONotifyMessage(18);
            msg.setObject(pTOPoolSet);
            msg.setEmployeeIDs(empIDs);
            // If no start was resolved for any employee, asOfDate is sent instead. The end may be
            // null.
            msg.setStartDate((minStartDate == null) ? asOfDate : minStartDate);  // If the minStartDate is NULL then just send out the asOfDate as reqested.
            msg.setEndDate(maxEndDate);
            msg.sendMessage();
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (dao != null)
            {
                dao.cleanUp();
            } //if
        } //finally
    } //method

    /**
     * Null-tolerant minimum: a null argument is ignored, and it returns null only when both are
     * null. Equal dates return d2.
     */
    private Date minDate(Date d1, Date d2)
    {
        if(d1 == null)
            return d2;

        if(d2 == null)
            return d1;

        if(d1.before(d2))
            return d1;

        return d2;
    }

    /**
     * Null-tolerant maximum. Equal dates return d1.
     */
    private Date maxDate(Date d1, Date d2)
    {
        if(d1 == null)
            return d2;

        if(d2 == null)
            return d1;

        if(d1.before(d2))
            return d2;

        return d1;
    }

    public Collection<ID> getOrgIDsUnderTOPool(ID pTOPoolID)
        throws BbmFinderException
    {
        TOPoolDAO toPoolDAO = null;
        try
        {
            toPoolDAO = new TOPoolDAO();
            return toPoolDAO.getOrgIDsUnderTOPool(pTOPoolID);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (toPoolDAO != null)
            {
                toPoolDAO.cleanUp();
            }
        }
    }

    /**
     *
     * @param empIDs all the employees whose time off pools are requested
     * @param dtStart the start date for the range
     * @param dtEnd the end date for the range
     * 
     * @return all the time off pools assigned to the employees over the
     *         specified period
     */
    public Collection<TOPool> getTOPoolsForEmployees(Collection<ID> empIDs,
                                                     Date           dtStart,
                                                     Date           dtEnd)
        throws BbmFinderException
    {
        EmpTOPoolAssignmentDAO dao = null;
        TOPoolDAO toPoolDAO = null;

        // One Jdmo is shared by both DAOs, and only it is cleaned up. The DAOs built on it are not
        // cleaned up separately.
        Jdmo jdmo = new Jdmo();
        try
        {
            dao = new EmpTOPoolAssignmentDAO(jdmo);
            toPoolDAO = new TOPoolDAO(jdmo);
            // Pool IDs are collected into a set first, so each pool is loaded once even when
            // shared by several employees.
            Set<ID> toPoolIDSet = dao.getTOPoolIDSetForEmployees(empIDs, dtStart,
                dtEnd);
            return toPoolDAO.getObjectsByIDs(toPoolIDSet);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (jdmo != null)
            {
                jdmo.cleanUp();
            }
        }
    }

    public Collection<TOPool> getTOPoolsForOrgIDs(Collection<ID> orgIDs)
        throws BbmFinderException
    {
        TOPoolDAO toPoolDAO = null;
        try
        {
            toPoolDAO = new TOPoolDAO();
            return toPoolDAO.getTOPoolsForOrgIDs(orgIDs);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (toPoolDAO != null)
            {
                toPoolDAO.cleanUp();
            }
        }
    }

    public Collection<TOPool> getAllTOPools()
        throws BbmFinderException
    {
        TOPoolDAO toPoolDAO = null;
        try
        {
            toPoolDAO = new TOPoolDAO();
            return toPoolDAO.getAllTOPools();
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (toPoolDAO != null)
            {
                toPoolDAO.cleanUp();
            }
        }

    }

    /**
     *
     * @param setTOPoolNames HashSet of unique TO pool names
     *
     * @return TOPool names mapped to their IDs
     */
    public HashMap getTOPoolIDsByNames(HashSet setTOPoolNames)
        throws BbmFinderException
    {
        TOPoolDAO toPoolDAO = null;
        try
        {
            toPoolDAO = new TOPoolDAO();
            return toPoolDAO.getTOPoolIDsByNames(setTOPoolNames);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (toPoolDAO != null)
            {
                toPoolDAO.cleanUp();
            }
        }

    }

    public Date getPreviousPoolAssignmentEnd(ID        empID,
                                             Date asOfDate)
        throws BbmFinderException
    {
        EmpTOPoolAssignmentDAO dao = null;
        try
        {
            dao = new EmpTOPoolAssignmentDAO();
            return dao.getPreviousPoolAssignmentEnd(empID, asOfDate);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (dao != null) dao.cleanUp();
        }
    }

    public Date getNextPoolAssignmentStart(ID        empID,
                                           Date asOfDate)
        throws BbmFinderException
    {
        EmpTOPoolAssignmentDAO dao = null;
        try
        {
            dao = new EmpTOPoolAssignmentDAO();
            return dao.getNextPoolAssignmentStart(empID, asOfDate);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (dao != null) dao.cleanUp();
        }
    }

    public Collection<ID> getTOPoolIDsWithWaitListScanEnabled()
        throws BbmFinderException
    {
        TOPoolDAO toPoolDAO = null;
        try
        {
            toPoolDAO = new TOPoolDAO();
            return toPoolDAO.getTOPoolIDsWithWaitListScanEnabled();
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
            if (toPoolDAO != null)
            {
                toPoolDAO.cleanUp();
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // Time off intervals methods
    /////////////////////////////////////////////////////////////////////////////

    public TOIntervalCalendar getTOIntervalCalendarForAdmin(Organization org,
        ID toPoolID, int year,
        int month)
        throws BbmFinderException
    {
        return TOIntervalCalendarUtil.getTOIntervalCalendarForAdmin(org, toPoolID,
            year, month);
    }

    /**
     * All three interval finders wrap failures through RequestUtil rather than throwing
     * BbmFinderException directly.
     */
    public Collection<TOIntervalAllocation> getTimeOffIntervals(ID timeOffPoolID,
        Date startDate, Date endDate)
        throws BbmFinderException
    {
        methodStart("getTimeOffIntervals", timeOffPoolID, startDate, endDate);
        Jdmo dmo = null;
        try
        {
            dmo = new Jdmo();
            TOIntervalAllocationDAO timeoffCalDAO = new TOIntervalAllocationDAO(dmo);
            return timeoffCalDAO.find(timeOffPoolID, startDate, endDate);
        }
        catch (Exception e)
        {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        }
        finally
        {
            if (dmo != null)
                dmo.cleanUp();
            methodFinish();
        }
    }

    public List<TOIntervalApprovedAndPending> getApprovedAndPendingByInterval(ID     employeeID,
                                                                              ID       toPoolID,
                                                                              Date startTime,
                                                                              Date endTime, ID activityID)
        throws BbmFinderException
    {
        methodStart("getApprovedAndPendingByInterval", employeeID, toPoolID,
                    startTime, endTime);
        Jdmo dmo = null;
        try
        {
            dmo = new Jdmo();
            TOIntervalAllocationDAO timeoffCalDAO = new TOIntervalAllocationDAO(dmo);
            return timeoffCalDAO.getApprovedAndPendingByInterval(employeeID,
                toPoolID, startTime, endTime, activityID);
        }
        catch (Exception e)
        {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        }
        finally
        {
            if (dmo != null)
                dmo.cleanUp();
            methodFinish();
        }
    }

    public List<TOIntervalApprovedAndPending> getApprovedAndPendingByIntervalForOrg(ID organizationID,
        Date startTime,
        Date endTime)
        throws BbmFinderException
    {
        methodStart("getApprovedAndPendingByIntervalForOrg", organizationID,
                    startTime, endTime);
        Jdmo dmo = null;
        try
        {
            dmo = new Jdmo();
            TOIntervalAllocationDAO timeoffCalDAO = new TOIntervalAllocationDAO(dmo);
            return timeoffCalDAO.getApprovedAndPendingByIntervalForOrg(
                organizationID, startTime, endTime);
        }
        catch (Exception e)
        {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        }
        finally
        {
            if (dmo != null)
                dmo.cleanUp();
            methodFinish();
        }
    }


    public int[] saveCalendarTimeOffIntervals(
        Map<LocalDate, List<TOIntervalAllocation>> hTimeOffIntervals, ID pTOPoolID,
        TimeZone tz)
        throws BbmCreateDuplicateKeyException,
        BbmRemoveException, BbmUpdateException
    {
        final String l_MethodName = "saveCalendarTimeOffIntervals";
        methodStart(l_MethodName, hTimeOffIntervals, pTOPoolID, tz);

        // Holds the three counts returned by the DAO. The initial zeros are only returned if the
        // DAO returns them.
        int result[] = {0, 0, 0};
        Jdmo dmo = null;
        try
        {
            dmo = new Jdmo();
            TOIntervalAllocationDAO timeoffCalDAO = new TOIntervalAllocationDAO(dmo);

            result = timeoffCalDAO.saveTimeOffIntervals(pTOPoolID, hTimeOffIntervals, tz);
            // The scan is queued only after the intervals are saved without error.
            triggerWaitlistScan(pTOPoolID, hTimeOffIntervals);
            return result;
        }
        catch (BbmCreateDuplicateKeyException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            handleException(e);
            m_cat.debug (" Debug for saveCalendarTimeOffIntervals= "+e.toString());
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
        }
        finally
        {
            if (dmo != null)
                dmo.cleanUp();
            methodFinish();
        } //finally
    }

    public void saveTimeOffIntervalCalendar(Map<LocalDate, List<TOIntervalAllocation>> hTimeOffIntervals,
                                            ID pTOPoolID, TimeZone tz,
                                            MonthRange monthRange,
                                            BlackoutDay[] blackoutDays)
        throws BbmUpdateException
    {
        Jdmo dmo = null;
        try
        {
            // Intervals are saved through their own connection, which the called method opens and
            // closes, before the blackout days are written on a second one. A failure in the
            // blackout save does not undo the interval save.
            saveCalendarTimeOffIntervals(hTimeOffIntervals, pTOPoolID, tz);

            dmo = new Jdmo();
            BlackoutDayDAO blackoutDAO = new BlackoutDayDAO(dmo);
            // Blackout days are saved for the whole month range, in the same way
            // saveCalendarTimeOffDays does.
            blackoutDAO.saveBlackoutDays(pTOPoolID, monthRange, blackoutDays);
        }
        catch (Exception e)
        {
            handleException(e);
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
        }
        finally
        {
            if (dmo != null)
                dmo.cleanUp();
            methodFinish();
        } //finally
    } 

    private void triggerWaitlistScan(ID pTOPoolID, Map<LocalDate, List<TOIntervalAllocation>> hTimeOffIntervals)
        throws BbmUpdateException
    {
        // An empty map sends no scan message.
        if (hTimeOffIntervals.isEmpty())
            return;

        // Find the start and end dates of the allocations
        Set<LocalDate> keys = hTimeOffIntervals.keySet();
        // Seeds the min and max with any key, then scans all keys for the earliest and latest
        // date, since the map keys have no guaranteed order.
        LocalDate startDate = keys.iterator().next();
        LocalDate endDate = startDate;
        LocalDate date;
        for(Iterator<LocalDate> itr = keys.iterator(); itr.hasNext();)
        {
            date = itr.next();
            if (date.before(startDate))
                startDate = date;
            if (date.after(endDate))
                endDate = date;
        }
        // Moves the end one day forward so the scan covers the latest date in full. For example,
        // keys from the 3rd to the 9th give a range of the 3rd to the 10th.
        triggerWaitlistScan(pTOPoolID, startDate.getTime(TimeZone.getTimeZone("GMT")),
                            new Date(endDate.getTime(TimeZone.getTimeZone("GMT")).getTime() +
                                1 * 24 * 60 * 60 * 1000)); // Include the last day
    }

    public void deleteTimeOffDays(ID toPoolId, Date startDate, Date endDate)
        throws BbmRemoveException, BbmFinderException
    {
        final String l_MethodName = "deleteTimeOffDays";
        methodStart(l_MethodName, toPoolId, startDate, endDate);
        // The DAO is created outside the try block, so its cleanup in finally always has a
        // non-null instance.
        CalendarTimeOffDayDAO timeoffCalDAO = new CalendarTimeOffDayDAO();
        try
        {
            timeoffCalDAO.deleteCalendarTimeOffDays(toPoolId, startDate, endDate);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmRemoveException(e);
        }
        finally
        {
            timeoffCalDAO.cleanUp();
            methodFinish();
        } //finally
    }

    public void createTimeOffDays(Collection calTimeOffDays)
        throws BbmCreateException
    {
        final String l_MethodName = "createTimeOffDays";
        methodStart(l_MethodName, calTimeOffDays);
        // All given days are passed to the DAO in a single call.
        CalendarTimeOffDayDAO timeoffCalDAO = new CalendarTimeOffDayDAO();
        try
        {
            timeoffCalDAO.createObjects(calTimeOffDays);
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmCreateException(e);
        }
        finally
        {
            timeoffCalDAO.cleanUp();
            methodFinish();
        } //finally
    }

    /**
     * @param employeeIDs
     * @param asOfDate
     * @param updateParameters
     */
    public void updateTOPoolAssignmentsByActivity(Collection<ID> employeeIDs, Date asOfDate, List<TOPoolAssignmentsByActivityUpdateParameters> updateParameters ) { 
        // No exception handling: failures from the DAO reach the caller unwrapped after cleanup.
        TOPoolDAO dao = new TOPoolDAO();
        try {
            dao.updateTOPoolAssignmentsByActivity(employeeIDs, asOfDate, updateParameters);
        } finally {
            dao.cleanUp();
        }
    }

}
