/*
 * Session facade over time off pool setup data: calendar time off days, blackout days, interval
 * allocations, pools, employee pool assignments and reference schedule assignments. A typical
 * public method builds one or more DAOs, either alone or sharing one Jdmo, and calls them inside
 * try/finally so that cleanUp runs. On failure it calls handleException and rethrows the error
 * wrapped in a Bbm*Exception. Saves that change allocations or blackout days then send a
 * TONotifyMessage for the pool and the dates touched, through triggerWaitlistScan. The monthly
 * save also writes an audit entry through the audit trail manager that ejbCreate obtains.
 * Day-based methods read dates in GMT and index a month as slots counted from day 1.
 */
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
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendar;
import com.obritix.ejb.rm.setup.calendartimeoff.model.BlackoutDay;
import com.obritix.ejb.rm.setup.calendartimeoff.model.CalendarTimeOffDay;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignmentUpdateParameters;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalAllocation;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalApprovedAndPending;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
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

/**
 * The only instance field set at runtime is m_auditManager. Other methods build their DAOs and
 * Jdmo per call and release them in finally blocks, so no per-request data stays on the bean.
 */
public class CalendarTimeOffDayFacadeEJB extends SessionEJBBase {

    public CalendarTimeOffDayFacadeEJB() {
        // Passes the class name to SessionEJBBase.init when the bean is constructed, before
        // ejbCreate runs.
        super.init(CalendarTimeOffDayFacadeEJB.class.getName());
    }

    /**
     * Logging category for this class
     */
    private static Category m_cat = Log.initCategory(
            CalendarTimeOffDayFacadeEJB.class.getName());

    /**
     * ejbCreate lifecycle method.  Creates audit trail manager.
     */
    @Override
    public void ejbCreate() {
        // If the factory throws and handleException returns, m_auditManager stays null.
        // auditTimeOffDays then fails inside its own catch, so monthly saves still complete, just
        // without an audit entry.
        try {
            m_auditManager = BbmManagerFactory.getEventAuditTrailManager();
        }
        catch (BbmEJBCreateException e) {
            handleException("onEjbCreate", e, false);
        }
    }

    /**
     * ejbRemove lifecycle method.  Removes the audit trail manager.
     */
    @Override
    public void ejbRemove() {
        // Failures while removing the audit manager are only logged with l7dError and are not
        // rethrown from ejbRemove.
        try {
            if (m_auditManager != null)
                m_auditManager.remove();
        }
        catch (Exception ignore) {
            m_cat.l7dError(ignore.getMessage());
        }
    }

    @Override
    protected Category getCategory() {
        return m_cat;
    }

    /**
     * static class name
     */
    private static final String m_className = CalendarTimeOffDayFacadeEJB.class.getName();

    /**
     * Builds the month view for one pool. Each day with a saved CalendarTimeOffDay is returned
     * with its blackout flag set from the blackout finder. Each blackout day without a saved
     * record gets a new unsaved CalendarTimeOffDay carrying only the pool ID, the flag and the
     * date. Days with neither are left out, so the result can hold fewer entries than the month
     * has days.
     */
    public Collection getCalendarTimeOffDays(ID toPoolID, int pMonth, int pYear) throws BbmFinderException {

        final String l_MethodName = "getCalendarTimeOffDays";
        methodStart(l_MethodName, toPoolID, NumberFactory.newInteger(pMonth), NumberFactory.newInteger(pYear));

        Jdmo dmo = null;
        ArrayList results = new ArrayList();

        try {
            dmo = new Jdmo();

            MonthRange monthRange = new MonthRange(pMonth, pYear);

            // A GMT calendar placed on the month start. Only DATE is changed later, so every built
            // date keeps the range's year, month and time of day.
            Calendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            c.setTime(monthRange.startDate);

            BlackoutDayDAO blackoutDAO = new BlackoutDayDAO(dmo);
            // The loop below treats slot i of both arrays as the same day, with null marking a day
            // without a record. So the two finders must return arrays aligned that way, and the
            // time off array must be at least as long as the blackout array.
            BlackoutDay[] blackoutDays = blackoutDAO.findWithinMonth(toPoolID, monthRange);

            CalendarTimeOffDayDAO timeoffCalDAO = new CalendarTimeOffDayDAO(dmo);
            CalendarTimeOffDay[] timeoffCalDays = timeoffCalDAO.findWithinMonth(toPoolID, monthRange);

            //combine results
            for (int i = 0; i < blackoutDays.length; i++) {

                CalendarTimeOffDay timeoffCalDay = timeoffCalDays[i];
                boolean isBlackOutDay = (blackoutDays[i] != null);

                // A saved day keeps its own stored date and only has its blackout flag set, to
                // true or false.
                if (timeoffCalDay != null) {
                    timeoffCalDay.setBlackOutDay(isBlackOutDay);
                    results.add(timeoffCalDay);
                }
                else if (isBlackOutDay) {
                    //create new empty entry for black out day
                    timeoffCalDay = new CalendarTimeOffDay();
                    timeoffCalDay.setTOPoolID(toPoolID);
                    timeoffCalDay.setBlackOutDay(true);
                    // getMinimum(DATE) is 1 for a Gregorian calendar, so slot 0 becomes day 1. For
                    // example, i = 14 gives the 15th of the month.
                    c.set(Calendar.DATE, c.getMinimum(Calendar.DATE) + i);
                    timeoffCalDay.setTimeOffDate(c.getTime());
                    results.add(timeoffCalDay);
                }
            }
        } catch (Exception e) {
            // Any failure, finder errors included, reaches the caller as BbmFinderException, and
            // the finally block still releases dmo.
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (dmo != null) {
                dmo.cleanUp();
            }
            methodFinish();
        }
        return results;
    }

    /**
     * Merges two collections that must both be sorted by ascending date. Time off days before a
     * blackout date pass through unchanged. A time off day on the same date as a blackout is
     * flagged and reused, and a blackout with no matching day gets a new unsaved
     * CalendarTimeOffDay for pTOPoolID. Example: days on the 2nd and 5th with blackouts on the 5th
     * and 7th give the 2nd, the 5th flagged, then a new flagged 7th.
     */
    private Collection processBlackoutDays(Collection blackoutDays, Collection timeoffCalDays, ID pTOPoolID) {
        // With no blackout days the input collection itself is returned, and no flags are touched.
        if (blackoutDays.isEmpty()) return timeoffCalDays;
        ArrayList results = new ArrayList(timeoffCalDays.size());
        Iterator boItr = blackoutDays.iterator();
        Iterator ctoItr = timeoffCalDays.iterator();
        // currTOCalDay is a one-item lookahead on the time off iterator; null means that iterator
        // is used up.
        CalendarTimeOffDay currTOCalDay = ctoItr.hasNext() ? (CalendarTimeOffDay) ctoItr.next() : null;
        while (boItr.hasNext()) {
            BlackoutDay currBODay = (BlackoutDay) boItr.next();
            //add all TO_Cal_Days before this blackout day
            while ((currTOCalDay != null) && (currTOCalDay.getTimeOffDate().before(currBODay.getBlackoutDate()))) {
                results.add(currTOCalDay);
                currTOCalDay = ctoItr.hasNext() ? (CalendarTimeOffDay) ctoItr.next() : null;
            }

            //now see if we can attach this blackout day
            if ((currTOCalDay != null) && !currTOCalDay.getTimeOffDate().after(currBODay.getBlackoutDate())) {
                //yes
                currTOCalDay.setBlackOutDay(true);
                results.add(currTOCalDay);
                currTOCalDay = ctoItr.hasNext() ? (CalendarTimeOffDay) ctoItr.next() : null;
            }
            else {
                //no, create and add a new TO_Cal_Day
                CalendarTimeOffDay newTimeoffCalDay = new CalendarTimeOffDay();
                newTimeoffCalDay.setTOPoolID(pTOPoolID);
                newTimeoffCalDay.setBlackOutDay(true);
                newTimeoffCalDay.setTimeOffDate(currBODay.getBlackoutDate());
                results.add(newTimeoffCalDay);
            }
        }

        //add remaining timeoff calendar day if present
        if (currTOCalDay != null) {
            results.add(currTOCalDay);
        }

        //add all remaining calendar days
        while (ctoItr.hasNext()) {
            results.add(ctoItr.next());
        }

        return results;
    }

    /**
     * Returns all CalendarTimeOff Days occurring on or after pStart and on or before pEnd.  If pIncludeBlackOutInfo is true,
     * the isBlackOutDay flag is set for every day in the range that has a corresponding BlackOut Date record; blackout days
     * without a saved CalendarTimeOffDay are returned as new unsaved CalendarTimeOffDays.
     */
    public Collection getCalendarTimeOffDays(ID pTOPoolID, LocalDate pStart, LocalDate pEnd, boolean pIncludeBlackOutInfo) throws BbmFinderException {

        final String l_MethodName = "getCalendarTimeOffDays";
        methodStart(l_MethodName, pTOPoolID, pStart, pEnd);

        Jdmo dmo = null;

        try {
            dmo = new Jdmo();

            CalendarTimeOffDayDAO timeoffCalDAO = new CalendarTimeOffDayDAO(dmo);
            // processBlackoutDays relies on this collection and the blackout collection both
            // coming back in ascending date order.
            Collection timeoffCalDays = timeoffCalDAO.findInRange(pTOPoolID, pStart, pEnd);

            // Without blackout info the DAO result is returned as is, and no blackout query is
            // made; the finally block still cleans up dmo.
            if (!pIncludeBlackOutInfo) return timeoffCalDays;

            BlackoutDayDAO blackoutDAO = new BlackoutDayDAO(dmo);
            Collection blackOutDays = blackoutDAO.findInRange(pTOPoolID, pStart, pEnd);

            return processBlackoutDays(blackOutDays, timeoffCalDays, pTOPoolID);

        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            methodFinish();
            if (dmo != null) dmo.cleanUp();
        }
    }

    /**
     * Returns all BlackoutDay entities of time off pool having TOPoolID pTOPoolID and occurring on or after pStart and on or before pEnd.
     */
    public Collection<BlackoutDay> getBlackoutDays(ID pTOPoolID, LocalDate pStart, LocalDate pEnd) throws BbmFinderException {

        final String methodName = "getBlackoutDays";
        methodStart(methodName, pTOPoolID, pStart, pEnd);

        BlackoutDayDAO dao = null;

        try {
            // This DAO is built without a shared Jdmo and is released through its own cleanUp, the
            // same pattern as the next method.
            dao = new BlackoutDayDAO();

            return dao.findInRange(pTOPoolID, pStart, pEnd);

        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (dao != null) dao.cleanUp();
            methodFinish();
        }
    }

    /**
     * Returns TimeOffPool Blackout days that are effective for a given Work Resource ID.
     */
    public List<BlackoutDay> getEffectiveBlackoutDaysForEmployee(ID employeeID, Date startTime, Date endTime) throws BbmFinderException {

        final String methodName = "getEffectiveBlackoutDaysForEmployee";
        methodStart(methodName, employeeID, startTime, endTime);

        BlackoutDayDAO dao = null;

        try {
            dao = new BlackoutDayDAO();
            return dao.getEffectiveBlackoutDaysForEmployee(employeeID, startTime, endTime);
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (dao != null) dao.cleanUp();
            methodFinish();
        }

    }

    /**
     * Hands the range and the delete flag to BlackoutDayDAO.saveBlackoutDaysForRange, then sends a
     * waitlist scan for the pool. The scan bounds are the GMT times of start and end as given,
     * without the extra day that saveCalendarTimeOffDays adds to its end bound.
     */
    public void saveBlackoutDaysForRange(LocalDate start, LocalDate end, ID pTOPoolID, boolean delete) throws BbmFinderException {

        final String l_MethodName = "saveBlackoutDaysForRange";
        methodStart(l_MethodName, start, end, pTOPoolID);

        BlackoutDayDAO dao = null;
        try {
            dao = new BlackoutDayDAO();
            dao.saveBlackoutDaysForRange(pTOPoolID, start, end, delete);

            //trigger waitlist scan
            triggerWaitlistScan(pTOPoolID, start.getTime(TimeZone.getTimeZone("GMT")), end.getTime(TimeZone.getTimeZone("GMT")));

        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (dao != null) dao.cleanUp();
            methodFinish();
        }

    }

    /**
     * Saves one month of allocations and blackout flags for a pool. The input is first checked and
     * spread into two 31-slot arrays indexed by day of month. Both arrays then go to their DAOs
     * for the whole month, an audit entry is written and a waitlist scan is sent. A null date,
     * dates from different months or two entries for one day raise IllegalArgumentException before
     * the try, so it reaches the caller unwrapped and no database work starts.
     */
    public void saveCalendarTimeOffDays(Collection pTimeOffDays, ID pTOPoolID) throws BbmUpdateException {

        final String l_MethodName = "saveCalendarTimeOffDays";
        methodStart(l_MethodName, pTimeOffDays, pTOPoolID);

        // get the year and month from the CalendarTimeOffDays to save
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Year 0 marks that no entry has been read yet, since a Gregorian YEAR is never 0. With an
        // empty input both values stay 0 and both arrays stay all null when handed to the DAOs.
        int timeoffYear = 0;
        int timeoffMonth = 0;
        // 31 slots cover the longest month; the slot index is the day of month minus one.
        CalendarTimeOffDay[] timeoffDays = new CalendarTimeOffDay[31];  //1 entry for each day in month
        BlackoutDay[] blackoutDays = new BlackoutDay[31];  //1 entry for each day in month
        Date earliestDate = null;
        Date endDate = null;
        int i = 0;
        Iterator itr = pTimeOffDays.iterator();
        while (itr.hasNext()) {
            CalendarTimeOffDay timeoffDay = (CalendarTimeOffDay) itr.next();
            Date timeOffDate = timeoffDay.getTimeOffDate();
            if (timeOffDate == null)
                throw new IllegalArgumentException("A null TimeOffDate is not allowed:\n"
                        + "entryIDx=" + i + "" + ";\n"
                        + "record=" + timeoffDay);
            c.setTime(timeOffDate);
            // The first entry fixes the month and year that every later entry is compared against.
            if (timeoffYear == 0) {
                timeoffYear = c.get(Calendar.YEAR);
                timeoffMonth = c.get(Calendar.MONTH);
            }
            if ((timeoffYear != c.get(Calendar.YEAR)) || (timeoffMonth != c.get(Calendar.MONTH))) {
                throw new IllegalArgumentException("All time off dates must be in the same month and year:\n"
                        + "entryIDx=" + i + "" + ";\n"
                        + "record=" + timeoffDay);
            }
            // getMinimum(DATE) is 1, so the 1st maps to slot 0 and the 31st to slot 30.
            int dayOfMonth = c.get(Calendar.DATE) - c.getMinimum(Calendar.DATE);
            // Only entries already stored count as duplicates. An earlier entry for the same day
            // that was neither a blackout nor had hours of 0 or more was not stored and does not
            // block a later one.
            if (timeoffDays[dayOfMonth] != null)
                throw new IllegalArgumentException("Cannot save two separate entries for the same day:\n"
                        + "entryIDx=" + i + "" + ";\n"
                        + "current record=" + timeoffDay + "\n"
                        + " previous record=" + timeoffDays[dayOfMonth]);
            // Entries with allocated hours of 0 or more are stored as allocations; a negative
            // value by itself does not store the entry.
            if (timeoffDay.getAllocatedHours() >= 0) {
                timeoffDays[dayOfMonth] = timeoffDay;  // save this entry
                if (earliestDate == null) earliestDate = timeOffDate;
                endDate = timeOffDate;
            }
            // Each blackout entry also gets a new BlackoutDay carrying only its date; the pool ID
            // is passed separately to the DAO.
            if (timeoffDay.isBlackOutDay()) {
                blackoutDays[dayOfMonth] = new BlackoutDay();
                blackoutDays[dayOfMonth].setBlackoutDate(timeoffDay.getTimeOffDate());
            }
            // An entry is stored if it is a blackout day or has hours of 0 or more, so a blackout
            // day with negative hours still fills its slot. earliestDate is the first stored date
            // and endDate the last, in the input's iteration order.
            if (timeoffDay.isBlackOutDay() || timeoffDay.getAllocatedHours() >= 0) {
                timeoffDays[dayOfMonth] = timeoffDay;  // save this entry
                if (earliestDate == null) earliestDate = timeOffDate;
                endDate = timeOffDate;
            }
            i++;
        }

        Jdmo dmo = null;

        try {
            dmo = new Jdmo();

            // The range is rebuilt from the checked month and year. Both DAOs and the audit
            // receive the whole month along with the arrays, where null slots are days without a
            // stored entry.
            MonthRange monthRange = new MonthRange(timeoffMonth, timeoffYear);

            BlackoutDayDAO blackoutDAO = new BlackoutDayDAO(dmo);
            // Blackout days are saved before allocations, and both DAOs share dmo.
            blackoutDAO.saveBlackoutDays(pTOPoolID, monthRange, blackoutDays);

            CalendarTimeOffDayDAO timeoffCalDAO = new CalendarTimeOffDayDAO(dmo);
            timeoffCalDAO.saveTimeOffDays(pTOPoolID, monthRange, timeoffDays);

            // auditing timeoff days
            auditTimeOffDays(pTOPoolID, monthRange, timeoffDays);

            // No scan is sent when nothing was stored. The end bound is one day past the last
            // stored date: a last date of the 20th at 00:00 GMT gives a scan ending the 21st at
            // 00:00, so the 20th is covered. Audit failures are swallowed earlier and do not stop
            // this scan.
            if (endDate != null)
                triggerWaitlistScan(pTOPoolID, earliestDate, new Date(endDate.getTime() + (24 * 60 * 60 * 1000)));


        } catch (Exception e) {
            handleException(e);
            // Save failures are wrapped by RequestUtil as BbmUpdateException, unlike the read
            // methods, which construct BbmFinderException.
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
        } finally {
            if (dmo != null) {
                dmo.cleanUp();
            }
            methodFinish();
        }
    }

    /** Audit trail manager. */
    private EventAuditTrailManager m_auditManager = null;

    /**
     * Writes one audit entry covering the month for the pool. If the pool lookup fails, a new
     * TOPool holding only the ID is used, so the entry still carries the pool ID. Any failure in
     * the second try is logged at debug level and swallowed, so a failed audit does not undo or
     * block the save that called it.
     */
    private void auditTimeOffDays(ID toPoolID, MonthRange monthRange, CalendarTimeOffDay[] changedTimeoffDays) {
        TOPool toPool;
        try {
            toPool = getTOPool(toPoolID);
        }
        catch (BbmFinderException e) {
            toPool = new TOPool();
            toPool.setID(toPoolID);
        }

        AuditTrailEntry auditEntry =
                new AuditTrailEntry(
                        (short) 45,
                        (short) 349,
                        toPool.getId(),
                        toPool.getName(),
                        monthRange.startDate, monthRange.endDate);

        try {
            String notifyType = TONotifyMessage.getNotifyString(8);
            Organization toPoolOrg = CacheUtilBBM.getOrganizationByID(toPool.getOrganizationId());
            // The property value is a string that TOCalendarUtil builds from the changed day
            // array, the pool's organization and the month range.
            String toAllocationCalendar = TOCalendarUtil.getTOAllocationCalendarForTimeOffDays(toPoolID, toPoolOrg, changedTimeoffDays, new TimeRange(monthRange.startDate, monthRange.endDate));
            auditEntry.addProperty("TIMEOFF_POOL", toAllocationCalendar, notifyType, false);

            m_auditManager.createAuditEntry(auditEntry);
        }
        catch (Exception e) {
            m_cat.debug("unable to audit allocation hours changes for time off pool with id: "
                    + toPool.getId() + " because of exception : " + e.getMessage());
        }
    }

    /**
     * Sends a TONotifyMessage with code 8, the pool and the date range; code 8 also supplies the
     * notify string in auditTimeOffDays. The save methods in this class call it after their DAO
     * writes.
     */
    public void triggerWaitlistScan(ID pTOPoolID, Date startDate, Date endDate) throws BbmUpdateException {

        TONotifyMessage msg = new TONotifyMessage(8);
        msg.setTOPoolId(pTOPoolID);
        msg.setStartDate(startDate);
        msg.setEndDate(endDate);
        msg.sendMessage();

    }


    /**
     * Loads one pool by ID, and any DAO failure becomes BbmFinderException. auditTimeOffDays calls
     * this method and replaces the pool when the lookup fails.
     */
    public TOPool getTOPool(ID toPoolID) throws BbmFinderException {
        TOPoolDAO toPoolDAO = null;
        TOPool toPool = null;
        try {
            toPoolDAO = new TOPoolDAO();
            toPool = (TOPool) toPoolDAO.getObjectByID(toPoolID);
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (toPoolDAO != null)
                toPoolDAO.cleanUp();
        }

        return toPool;

    }

    /**
     * Same pattern as getTOPool: a fresh TOPoolDAO per call, released in finally, with failures
     * wrapped as BbmFinderException.
     */
    public Collection getTOPoolsByIDs(Collection colIDs) throws BbmFinderException {
        TOPoolDAO toPoolDAO = null;
        try {
            toPoolDAO = new TOPoolDAO();
            return toPoolDAO.getTOPoolsByIDs(colIDs);
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (toPoolDAO != null)
                toPoolDAO.cleanUp();
        }
    }

    public ID createTOPool(TOPool toPool) throws BbmFinderException {
        TOPoolDAO toPoolDAO = null;
        try {
            toPoolDAO = new TOPoolDAO();
            return toPoolDAO.createObject(toPool);
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (toPoolDAO != null)
                toPoolDAO.cleanUp();
        }
    }

    public void updateTOPool(TOPool toPool) throws BbmFinderException {
        TOPoolDAO toPoolDAO = null;
        try {
            toPoolDAO = new TOPoolDAO();
            toPoolDAO.updateObject(toPool);
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (toPoolDAO != null)
                toPoolDAO.cleanUp();
        }
    }

    /**
     * Deletion failures are wrapped by RequestUtil as BbmUpdateException, while create and update
     * of pools throw BbmFinderException.
     */
    public void deleteTOPool(ID toPoolID) throws BbmUpdateException {
        TOPoolDAO toPoolDAO = null;
        try {
            toPoolDAO = new TOPoolDAO();
            toPoolDAO.deleteObject(toPoolID);
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
        } finally {
            if (toPoolDAO != null)
                toPoolDAO.cleanUp();
        }

    }

    public Collection getTOPoolsForOrg(ID orgID, boolean inclParentOrgs) throws BbmFinderException {
        TOPoolDAO toPoolDAO = null;
        try {
            toPoolDAO = new TOPoolDAO();
            return toPoolDAO.getTOPoolsForOrg(orgID, inclParentOrgs);
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (toPoolDAO != null)
                toPoolDAO.cleanUp();
        }
    }

    public Collection getWorkResourceAssignmentsForTOPool(ID toPoolID, Date dtStart, Date dtEnd) throws BbmFinderException {
        EmpTOPoolAssignmentDAO dao = null;
        try {
            dao = new EmpTOPoolAssignmentDAO();
            // Passing the pool ID with a null employee collection makes this a query by pool; the
            // false flag is passed through as given.
            return dao.getValidEmpTOPoolAssignments(toPoolID, null, dtStart, dtEnd, false);
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (dao != null) {
                dao.cleanUp();
            }
        }
    }

    public Collection getEmployeeIDsForTOPool(ID toPoolID, Date dtStart, Date dtEnd) throws BbmFinderException {
        Collection col = getWorkResourceAssignmentsForTOPool(toPoolID, dtStart, dtEnd);
        // Projects each assignment onto the value-object field with index 2 through
        // ValueObjectUtil, keeping the same date window.
        return ValueObjectUtil.getFieldObjectCol(2, col);
    }

    public Collection getValidEmpTOPoolAssignments(ID empID, Date dtStart, Date dtEnd) throws BbmFinderException {
        EmpTOPoolAssignmentDAO dao = null;
        try {
            dao = new EmpTOPoolAssignmentDAO();
            // Same DAO query as getWorkResourceAssignmentsForTOPool, but made by a one-element
            // employee set with no pool.
            return dao.getValidEmpTOPoolAssignments(null, Collections.singleton(empID), dtStart, dtEnd, false);
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (dao != null)
                dao.cleanUp();
        }
    }

    public Map<ID,EmployeeReferenceScheduleAssignment> getReferenceScheduleForWorkResources(Collection<ID> employeeIds, Date dt) throws BbmFinderException {
        EmployeeReferenceScheduleAssignmentDAO dao = null;
        try {
            dao = new EmployeeReferenceScheduleAssignmentDAO();
            List<EmployeeReferenceScheduleAssignment> list = dao.getValidAssignments(employeeIds, dt);
            Map<ID,EmployeeReferenceScheduleAssignment> map = new HashMap<ID, EmployeeReferenceScheduleAssignment>();
            // Keyed by work resource ID. If the DAO returns more than one assignment for an
            // employee, the later one in the list replaces the earlier.
            for (EmployeeReferenceScheduleAssignment refSch : list) {
                map.put(refSch.getWorkResourceID(), refSch);
            }
            return map;
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (dao != null) {
                dao.cleanUp();
            }
        }
    }

    public List<EmployeeReferenceScheduleAssignment> getValidReferenceScheduleAssignments(
            Collection<ID> employeeIds, Date dtStart, Date dtEnd) throws BbmFinderException {
        EmployeeReferenceScheduleAssignmentDAO dao = null;
        try {
            dao = new EmployeeReferenceScheduleAssignmentDAO();
            return dao.getValidAssignments(employeeIds, dtStart, dtEnd);
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (dao != null) {
                dao.cleanUp();
            }
        }

    }

    public List<EmployeeReferenceScheduleAssignment> getFillerAssignments(
            Collection<ID> employeeIds, Date viewDate) throws BbmFinderException {
        EmployeeReferenceScheduleAssignmentDAO dao = null;
        try {
            dao = new EmployeeReferenceScheduleAssignmentDAO();
            return dao.getFillerAssignments(employeeIds, viewDate);
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (dao != null) {
                dao.cleanUp();
            }
        }
    }

    /**
     * Returns false for a null or empty collection without opening a DAO. Otherwise it returns
     * true when the DAO finds at least one common scheduling period ID; the 1 is passed through as
     * given.
     */
    public boolean hasAtLeastOneCommonSchedulingPeriod (Collection<ID> employeeIds) throws BbmFinderException {
        if ((employeeIds != null) && !employeeIds.isEmpty()) {
            EmployeeReferenceScheduleAssignmentDAO dao = null;
            try {
                dao = new EmployeeReferenceScheduleAssignmentDAO();
                List<ID> commondIds = dao.getCommonSchedulingPeriodDEIDs(employeeIds, 1);
                return !commondIds.isEmpty();
            } catch (Exception e) {
                handleException(e);
                throw new BbmFinderException(e);
            } finally {
                if (dao != null) {
                    dao.cleanUp();
                }
            }
        }
        return false;
    }

    public void updateEmployeeReferenceScheduleEffectivity(Collection<ID> empIDs, Date asOfDate, EmployeeReferenceScheduleAssignmentUpdateParameters update) throws BbmFinderException {
        EmployeeReferenceScheduleAssignmentDAO dao = null;
        try {
            dao = new EmployeeReferenceScheduleAssignmentDAO();
            // After the DAO update, a TONotifyMessage with code 21 is sent carrying the employees
            // and asOfDate as its start; no end date is set on it.
            dao.updateEmployeeReferenceScheduleEffectivity(empIDs, asOfDate, update);

            TONotifyMessage msg = new TONotifyMessage(21);
            msg.setEmployeeIDs(empIDs);
            msg.setStartDate(asOfDate);
            msg.sendMessage();
    
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (dao != null) {
                dao.cleanUp();
            }
        }
    }

    public HashMap getTOPoolsForWorkResources(Collection empIDs, Date dtStart, Date dtEnd) throws BbmFinderException {
        EmpTOPoolAssignmentDAO dao = null;
        try {
            dao = new EmpTOPoolAssignmentDAO();
            return dao.getTOPoolsForEmployees(empIDs, dtStart, dtEnd);
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (dao != null) {
                dao.cleanUp();
            }
        }
    }

    public HashMap getEmployeesTOPoolsAsOfDate(Collection colEmployeeIDs, Date dtNow) throws BbmFinderException {
        // Asks for pools over the single instant dtNow by using it as both start and end.
        return getTOPoolsForWorkResources(colEmployeeIDs, dtNow, dtNow);
    }

    /**
     * Updates the time off pool effectivity of the given employees.
     *
     * The assignment effective on asOfDate is the one being edited; if none exists, a new
     * assignment is created between the previous and the next pool assignment.
     *
     * @param empIDs      Collection of employee IDs
     * @param asOfDate    date of the assignment being edited
     * @param newTOPoolID the new time off pool ID
     * @param startDate   the new start date
     * @param endDate     the new end date
     * @throws BbmFinderException
     */
    public void updateEmployeeTimeOffPoolEffectivity(Collection empIDs, Date asOfDate, Object newTOPoolID, Object startDate, Object endDate) throws BbmFinderException {
        EmpTOPoolAssignmentDAO dao = null;
        try {
            dao = new EmpTOPoolAssignmentDAO();
            // will collect these from Collection empIDs and also the Pool from each employee's assignment.
            Date minStartDate = null;
            Date maxEndDate = null;

            // minStartDate and maxEndDate are still null here, so this first call gathers the
            // employees' pools with null bounds, before any change is made. The LinkedHashSet
            // drops repeated pools and keeps insertion order.
            LinkedHashSet pTOPoolSet = new LinkedHashSet();
            pTOPoolSet.addAll(getTOPoolsForEmployees(empIDs, minStartDate, maxEndDate));

            for (Iterator iterator = empIDs.iterator(); iterator.hasNext();) {
                ID empID = (ID) iterator.next();
                EmpTOPoolAssignment newPoolAssign = new EmpTOPoolAssignment();
                //Check start date and end date are according to hire and fire date
                Employee emp = BbmManagerFactory.getWorkResourceManager().getEmployeeByID(empID, asOfDate, 1L);
                Date hireDate = emp.getStartTime();
                Date fireDate = emp.getEndTime();
                Object newStartDate = startDate;
                Object newEndDate = endDate;
                //fix null date based on hire date and fire date
                //and also if the new start date/end date is out of hire date/fire date, then change to hire/fire date
                boolean bEndDateNoChange = false;
                // A start before the hire date moves to the hire date: a start of 1 Jan for an
                // employee hired 1 Mar becomes 1 Mar. A start that is null or a NullObject is
                // resolved further down.
                if ( newStartDate != null && (newStartDate instanceof Date) ) {
                    if (hireDate != null && ((Date)newStartDate).before(hireDate)) {
                        newStartDate = hireDate;
                    }
                }
                // The end has three cases. Null keeps the current end. A Date after the fire date
                // is cut back to it. A NullObject means no explicit end, so the fire date is used
                // if there is one, and otherwise the end is left open as null.
                if (newEndDate == null) { //set the flag for no change on end date when null
                    bEndDateNoChange = true;
                }
                else if ( newEndDate instanceof Date ) {
                    if (fireDate != null && ((Date)newEndDate).after(fireDate)) {
                        newEndDate = fireDate;
                    }
                }
                else if ( newEndDate instanceof ValueObjectBase.NullObject ) {
                    if (fireDate != null) {
                        newEndDate = fireDate;
                    }
                    else {
                        newEndDate = null;
                    }
                }
                
                //find valid assignment on asOfDate, if one exists
                Collection poolAssignments = getValidEmpTOPoolAssignments(empID, asOfDate, asOfDate);
                // When an assignment is valid on asOfDate, the first one returned is edited in
                // place. A missing start takes its start, and an unchanged end keeps its end.
                if (poolAssignments != null && poolAssignments.size() > 0) {
                    Iterator asgIt = poolAssignments.iterator();
                    if (asgIt.hasNext()) {
                        newPoolAssign = (EmpTOPoolAssignment) asgIt.next();
                        //fix the date
                        if (newStartDate == null || (newStartDate instanceof ValueObjectBase.NullObject)) {
                            newStartDate = newPoolAssign.getStartTime();
                        }
                        if (bEndDateNoChange) {
                            newEndDate = newPoolAssign.getEndTime();
                        }
                    }
                }
                else {
                  //  if no assignment, get the end date of the previous assignment and the start date of next
                    if (newStartDate == null || (newStartDate instanceof ValueObjectBase.NullObject)) {
                        // With no assignment on asOfDate, a new one fills the gap. It starts at
                        // the previous assignment's end, or at the hire date if there is none. It
                        // ends at the next assignment's start, or at the fire date if there is
                        // none. For example, a pool ending 31 Mar and another starting 1 Jul give
                        // a new assignment from 31 Mar to 1 Jul.
                        Date prevPoolEnd = dao.getPreviousPoolAssignmentEnd(empID, asOfDate);
                        if (prevPoolEnd != null) {
                            newStartDate = prevPoolEnd;
                        }
                        else {
                            newStartDate = hireDate;
                        }
                    }
                    if (bEndDateNoChange) {
                        Date nextPoolStart = dao.getNextPoolAssignmentStart(empID, asOfDate);
                        if (nextPoolStart != null) {
                            newEndDate = nextPoolStart;
                        }
                        else {
                            newEndDate = fireDate;
                        }
                    }
                }
    
    
                //reset record with merged begin and end time and targeted TOPoolID
                newPoolAssign.setStartTime((Date) newStartDate);
                newPoolAssign.setEndTime((Date) newEndDate);
                newPoolAssign.setTOPoolID((ID) newTOPoolID);
                newPoolAssign.setWorkResourceID(empID);
                // merge writes the new or edited assignment with the target pool;
                // updateNoOverlapAssignment then follows with 2 and -1 passed as given.
                dao.merge(newPoolAssign);
                
                //update
                dao.updateNoOverlapAssignment(newPoolAssign, 2, -1);
                // The overall range across employees is tracked for the message. A null end is
                // skipped, so maxEndDate stays null only if every employee's end is null.
                minStartDate = minStartDate == null ? (Date) newStartDate : minDate(minStartDate, (Date) newStartDate);
                if (newEndDate != null) {
                    maxEndDate = maxEndDate == null ? (Date) newEndDate : maxDate(maxEndDate, (Date) newEndDate);
                }
            }
            // Get associated pools
            pTOPoolSet.addAll(getTOPoolsForEmployees(empIDs, minStartDate, maxEndDate));
            // Pools for the combined new range and the target pool join the earlier set, so the
            // message names pools from both before and after the change.
            pTOPoolSet.add(getTOPool((ID) newTOPoolID));

            // Code 18 carries the pool set, the employees and the range. The start falls back to
            // asOfDate when none was tracked, and a null end is sent as is.
            TONotifyMessage msg = new TONotifyMessage(18);
            msg.setObject(pTOPoolSet);
            msg.setEmployeeIDs(empIDs);
            msg.setStartDate(minStartDate == null ? asOfDate : minStartDate);
            msg.setEndDate(maxEndDate);
            msg.sendMessage();

        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (dao != null)
                dao.cleanUp();
        }
    }

    /**
     * Returns the earlier date, treating null as absent; with equal dates d2 is returned.
     */
    private Date minDate(Date d1, Date d2) {
        if (d1 == null) return d2;
        if (d2 == null) return d1;
        if (d1.before(d2)) return d1;
        else return d2;
    }
    
    /**
     * Returns the later date, treating null as absent; with equal dates d1 is returned.
     */
    private Date maxDate(Date d1, Date d2) {
        if (d1 == null) return d2;
        if (d2 == null) return d1;
        if (d1.before(d2)) return d2;
        else return d1;
    }

    public Collection getOrgIDsUnderTOPool(ID pTOPoolID) throws BbmFinderException {
        TOPoolDAO toPoolDAO = null;
        try {
            toPoolDAO = new TOPoolDAO();
            return toPoolDAO.getOrgIDsUnderTOPool(pTOPoolID);
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (toPoolDAO != null)
                toPoolDAO.cleanUp();
        }
    }

    public Collection getTOPoolsForEmployees(Collection empIDs, Date dtStart, Date dtEnd) throws BbmFinderException {
        EmpTOPoolAssignmentDAO dao = null;
        TOPoolDAO toPoolDAO = null;
        // Both DAOs share this Jdmo, which is created before the try, so only the Jdmo needs
        // cleanUp. The pool ID set from the assignments is resolved into pool objects by a second
        // query.
        Jdmo jdmo = new  Jdmo();
        try {
            dao = new EmpTOPoolAssignmentDAO(jdmo);
            toPoolDAO = new TOPoolDAO(jdmo);
            Set toPoolIDSet = dao.getTOPoolIDSetForEmployees(empIDs, dtStart, dtEnd);
            return toPoolDAO.getObjectsByIDs(toPoolIDSet);
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (jdmo != null) {
                jdmo.cleanUp();
            }
        }

    }

    public Collection getTOPoolsForOrgIDs(Collection orgIDs) throws BbmFinderException {
        TOPoolDAO toPoolDAO = null;
        try {
            toPoolDAO = new TOPoolDAO();
            return toPoolDAO.getTOPoolsForOrgIDs(orgIDs);
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (toPoolDAO != null)
                toPoolDAO.cleanUp();
        }
    }

    public Collection getAllTOPools() throws BbmFinderException {
        TOPoolDAO toPoolDAO = null;
        try {
            toPoolDAO = new TOPoolDAO();
            return toPoolDAO.getAllTOPools();
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (toPoolDAO != null)
                toPoolDAO.cleanUp();
        }
    }

    public HashMap getTOPoolIDsByNames(HashSet setTOPoolNames) throws BbmFinderException {
        TOPoolDAO toPoolDAO = null;
        try {
            toPoolDAO = new TOPoolDAO();
            return toPoolDAO.getTOPoolIDsByNames(setTOPoolNames);
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (toPoolDAO != null)
                toPoolDAO.cleanUp();
        }

    }

    public Date getPreviousPoolAssignmentEnd(ID empID, Date asOfDate) throws BbmFinderException {
        EmpTOPoolAssignmentDAO dao = null;
        try {
            dao = new EmpTOPoolAssignmentDAO();
            // Same lookup that updateEmployeeTimeOffPoolEffectivity makes on its own DAO, here on
            // a DAO built for this call.
            return dao.getPreviousPoolAssignmentEnd(empID, asOfDate);
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (dao != null)
                dao.cleanUp();
        }
    }

    public Date getNextPoolAssignmentStart(ID empID, Date asOfDate) throws BbmFinderException {
        EmpTOPoolAssignmentDAO dao = null;
        try {
            dao = new EmpTOPoolAssignmentDAO();
            return dao.getNextPoolAssignmentStart(empID, asOfDate);
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (dao != null)
                dao.cleanUp();
        }
    }

    public Collection getTOPoolIDsWithWaitListScanEnabled() throws BbmFinderException {
        TOPoolDAO toPoolDAO = null;
        try {
            toPoolDAO = new TOPoolDAO();
            return toPoolDAO.getTOPoolIDsWithWaitListScanEnabled();
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (toPoolDAO != null)
                toPoolDAO.cleanUp();
        }
    }


    ///////////////////////////Methods for TOIntervalCalendar/////////////////////////////////////////////////////////////



    public TOIntervalCalendar getTOIntervalCalendarForAdmin(Organization org, ID toPoolID, int year, int month) throws BbmFinderException {

        // Delegates straight to TOIntervalCalendarUtil, with no methodStart tracing or exception
        // wrapping here.
        return TOIntervalCalendarUtil.getTOIntervalCalendarForAdmin(org, toPoolID, year, month);

    }

    public Collection<TOIntervalAllocation> getTimeOffIntervals(ID timeOffPoolID, Date startDate, Date endDate) throws BbmFinderException {

        final String l_MethodName = "getTimeOffIntervals";
        methodStart(l_MethodName, timeOffPoolID, startDate, endDate);

        Jdmo dmo = null;
      try {
        dmo = new Jdmo();

        TOIntervalAllocationDAO timeoffCalDAO = new TOIntervalAllocationDAO(dmo);
        return timeoffCalDAO.find(timeOffPoolID, startDate, endDate);

      } catch (Exception e) {
        handleException(e);
        // Failures are wrapped by RequestUtil as a finder exception rather than by constructing
        // BbmFinderException directly.
        throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
      } finally {
        if (dmo != null) {
          dmo.cleanUp();
        }
        methodFinish();
      }
    }

    public List<TOIntervalApprovedAndPending> getApprovedAndPendingByInterval(ID employeeID, ID toPoolID, Date startTime, Date endTime) throws BbmFinderException {

        final String l_MethodName = "getApprovedAndPendingByInterval";
        methodStart(l_MethodName, employeeID, toPoolID, startTime, endTime);

        Jdmo dmo = null;
      try {
        dmo = new Jdmo();

        TOIntervalAllocationDAO timeoffCalDAO = new TOIntervalAllocationDAO(dmo);
        return timeoffCalDAO.getApprovedAndPendingByInterval(employeeID, toPoolID, startTime, endTime);

      } catch (Exception e) {
        handleException(e);
        throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
      } finally {
        if (dmo != null) {
          dmo.cleanUp();
        }
        methodFinish();
      }
    }
    
    public List<TOIntervalApprovedAndPending> getApprovedAndPendingByIntervalForOrg(ID organizationID, Date startTime, Date endTime) throws BbmFinderException {

        final String l_MethodName = "getApprovedAndPendingByIntervalForOrg";
        methodStart(l_MethodName, organizationID, startTime, endTime);

        Jdmo dmo = null;
      try {
        dmo = new Jdmo();

        TOIntervalAllocationDAO timeoffCalDAO = new TOIntervalAllocationDAO(dmo);
        return timeoffCalDAO.getApprovedAndPendingByIntervalForOrg(organizationID, startTime, endTime);

      } catch (Exception e) {
        handleException(e);
        throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
      } finally {
        if (dmo != null) {
          dmo.cleanUp();
        }
        methodFinish();
      }
    }

    /**
     * Saves the per-day interval lists through the DAO and returns its int array; the initial
     * zeros are replaced by the DAO result. A waitlist scan over the span of the map's dates
     * follows the save.
     */
    public int[] saveCalendarTimeOffIntervals(Map<LocalDate, List<TOIntervalAllocation>> hTimeOffIntervals, ID pTOPoolID, TimeZone tz) throws BbmCreateDuplicateKeyException, BbmRemoveException, BbmUpdateException {
        final String l_MethodName = "saveCalendarTimeOffIntervals";
        methodStart(l_MethodName, hTimeOffIntervals, pTOPoolID, tz);
        int[] result = {0, 0, 0};
        Jdmo dmo = null;
        try {
            dmo = new Jdmo();
            TOIntervalAllocationDAO timeoffCalDAO = new TOIntervalAllocationDAO(dmo);
            result = timeoffCalDAO.saveTimeOffIntervals(pTOPoolID, hTimeOffIntervals, tz);
            triggerWaitlistScan(pTOPoolID, hTimeOffIntervals);
            return result;
        } catch (BbmCreateDuplicateKeyException e) {
            // A duplicate key error is rethrown unchanged and skips handleException, so callers
            // receive it as its own type. Any other failure is logged at debug and wrapped as
            // BbmUpdateException.
            throw e;  //propagate this type
        } catch (Exception e) {
            handleException(e);
            m_cat.debug(" Debug for saveCalendarTimeOffIntervals= " + e.toString());
            throw  RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
        } finally {
            if (dmo != null) dmo.cleanUp();
            methodFinish();
        }
    }

    //performs save operations on both TOIntervalAllocation and BlackoutDay tables
    public void saveTimeOffIntervalCalendar(Map<LocalDate, List<TOIntervalAllocation>> hTimeOffIntervals, ID pTOPoolID, TimeZone tz, MonthRange monthRange, BlackoutDay[] blackoutDays) throws BbmUpdateException {

        Jdmo dmo = null;
        try {
            // The intervals are saved, and their scan sent, by saveCalendarTimeOffIntervals on its
            // own Jdmo before a second Jdmo is opened for the blackout days. The two writes
            // therefore do not share dmo, and a duplicate key error from this call is caught below
            // and comes back as BbmUpdateException.
            saveCalendarTimeOffIntervals(hTimeOffIntervals, pTOPoolID, tz);

            dmo = new Jdmo();
            BlackoutDayDAO blackoutDAO = new BlackoutDayDAO(dmo);
            blackoutDAO.saveBlackoutDays(pTOPoolID, monthRange, blackoutDays);

        } catch (Exception e) {
            handleException(e);
            throw  RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
        } finally {
            if (dmo != null) {
                dmo.cleanUp();
            }
            methodFinish();
        }

    }

    /**
     * Scans from the earliest map key to one day past the latest; an empty map sends nothing. For
     * example, keys of the 3rd, 10th and 7th give a scan from the 3rd to the 11th, as GMT times.
     */
    private void triggerWaitlistScan(ID pTOPoolID, Map<LocalDate, List<TOIntervalAllocation>> hTimeOffIntervals) throws BbmUpdateException {

        if (hTimeOffIntervals.isEmpty()) return;

        //find date range
        Set<LocalDate> keys = hTimeOffIntervals.keySet();
        // The first key seeds both bounds, and each key then widens them.
        LocalDate startDate = keys.iterator().next();
        LocalDate endDate = startDate;
        for (LocalDate date : keys) {
            if (date.before(startDate)) startDate = date;
            if (date.after(endDate)) endDate = date;
        }

        //extend the range by one day so that the last day is included
        endDate.add(Calendar.DATE, 1);

        triggerWaitlistScan(pTOPoolID, startDate.getTime(TimeZone.getTimeZone("GMT")), endDate.getTime(TimeZone.getTimeZone("GMT")));

    }


    public void deleteTimeOffDays(ID toPoolId, Date startDate, Date endDate) throws BbmRemoveException, BbmFinderException {

        final String l_MethodName = "deleteTimeOffDays";
        methodStart(l_MethodName, toPoolId, startDate, endDate);

      CalendarTimeOffDayDAO timeoffCalDAO = null;
      try {
        timeoffCalDAO = new  CalendarTimeOffDayDAO();
        // Deletes the pool's calendar time off days between the dates through the DAO; failures
        // come back as BbmRemoveException.
        timeoffCalDAO.deleteCalendarTimeOffDays(toPoolId, startDate, endDate);
      } catch (Exception e) {
        handleException(e);
        throw new BbmRemoveException(e);
      } finally {
        if (timeoffCalDAO != null) timeoffCalDAO.cleanUp();
        methodFinish();
      }
  }


    public void createTimeOffDays(Collection calTimeOffDays) throws BbmCreateException {
        final String l_MethodName = "createTimeOffDays";
        methodStart(l_MethodName, calTimeOffDays);


      CalendarTimeOffDayDAO timeoffCalDAO = null;
      try {
        timeoffCalDAO = new  CalendarTimeOffDayDAO();
        // Inserts the whole collection in one DAO call; failures come back as BbmCreateException.
        timeoffCalDAO.createObjects(calTimeOffDays);
      } catch (Exception e) {
        handleException(e);
        throw new BbmCreateException(e);
      } finally {
        if (timeoffCalDAO != null) timeoffCalDAO.cleanUp();
        methodFinish();
      }
    }

}
