/*
 * Loads reference schedules in bulk, then answers per-employee lookups from memory. initialize
 * asks the manager for the scheduling-period time zone of each employee and date and keys those
 * records by employee and start date. It then fetches the reference shifts once per distinct
 * employee and period. The lookup methods read both maps, so initialize must run first.
 * getReferenceSchedules lays the weekly shifts onto a window through ReferenceScheduleTransform,
 * and the holiday variant cuts organization holidays out of the result. The static methods load
 * one choice's reference schedule through a DAO and reduce it to a start and duration per weekday.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.holiday.ejb.HolidayManager;
import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.TimeOffIntervalAllocationUtil;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.util.DateUtil;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class ReferenceScheduleLoader
{

    /***
     * Key= employee and start date
     */
    Map<EmployeeDate, EmployeeSPTimeZone> employeeDateToSP;

    /***
     * Key= employee and scheduling period
     */
    Map<EmployeeSpID, List<ShiftAssignment>> referenceSchedules;

    public void initialize(Collection<EmployeeDate> employeeDates) throws
            BbmFinderException
    {
        initialize(employeeDates, TimeOffIntervalAllocationUtil.getMgr());
    }

    public void initialize(Collection<EmployeeDate> employeeDates,
            TimeOffIntervalAllocationManager manager) throws
            BbmFinderException
    {
        try
        {
            // A null manager returns at once and leaves both maps unset, so nothing is loaded for
            // the later lookups.
            if (manager == null)
            {
                return;
            }
            // The time zone records come first because both the date-keyed map and the set of
            // periods to fetch are derived from them.
            List<EmployeeSPTimeZone> employeeSPTimeZones = manager
                    .getReferenceScheduleTimeZones(employeeDates);
            employeeDateToSP = buildMap(employeeSPTimeZones);
            // A set, so several dates of one employee in the same scheduling period lead to one
            // fetch for that pair.
            Collection<EmployeeSpID> employeeSpIDs = getEmployeeSPIds(
                    employeeSPTimeZones);
            referenceSchedules = manager.getReferenceScheduleAssignments(
                    employeeSpIDs);
        }
        catch (RemoteException e)
        {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Indexes each record by employee and start date; when two records give equal keys, the later
     * one replaces the earlier.
     */
    private Map<EmployeeDate, EmployeeSPTimeZone> buildMap(
            Collection<EmployeeSPTimeZone> spTimeZones)
    {
        Map<EmployeeDate, EmployeeSPTimeZone> result;
        result = new HashMap<>();
        for (EmployeeSPTimeZone spTimeZone : spTimeZones)
        {
            EmployeeDate key = new EmployeeDate(spTimeZone.employeeID,
                    spTimeZone.startDate);
            result.put(key, spTimeZone);
        }
        return result;
    }

    private Set<EmployeeSpID> getEmployeeSPIds(
            List<EmployeeSPTimeZone> spTimeZones)
    {
        Set<EmployeeSpID> result = new HashSet<>();
        for (EmployeeSPTimeZone spTimeZone : spTimeZones)
        {
            EmployeeSpID employeeSpID = new EmployeeSpID(
                    spTimeZone.employeeID, spTimeZone.schedulingPeriodID);
            result.add(employeeSpID);
        }
        return result;
    }

    /**
     * Yields null when initialize loaded no record for this employee and start.
     */
    public ID getRefrenceScheduleID(ID employeeID, Date start)
    {
        EmployeeSPTimeZone spTimeZone = getEmployeeSpID(employeeID, start);
        if (spTimeZone == null)
        {
            return null;
        }
        return ID.fromInt(spTimeZone.schedulingPeriodID);
    }

    public Collection<ShiftAssignment> getReferenceSchedulesRemoveHolidays(
            ID employeeID, Date start, Date end, TimeZone employeeTimeZone)
    {
        try
        {
            HolidayManager hm = BbmManagerFactory.getHolidayManager();
            return getReferenceSchedulesRemoveHolidays(employeeID, start, end,
                    employeeTimeZone, hm);
        }
        catch (BbmEJBCreateException e)
        {
            throw new RmRuntimeException(e);
        }
    }

    public Collection<ShiftAssignment> getReferenceSchedulesRemoveHolidays(
            ID employeeID, Date start, Date end, TimeZone employeeTimeZone,
            HolidayManager hm)
    {
        //Load ref schedule
        EmployeeSPTimeZone spTimeZone = getEmployeeSpID(employeeID, start);
        // Without a period record there is nothing to lay out, so the holiday lookup is skipped.
        if (spTimeZone == null)
        {
            return Collections.<ShiftAssignment>emptyList();
        }
        Collection<ShiftAssignment> shifts = getReferenceSchedules(employeeID,
                start, end, employeeTimeZone);

        //Load holidays
        LocalDate localStart = new LocalDate(start, employeeTimeZone);
        LocalDate localEnd = new LocalDate(end, employeeTimeZone);
        // Holidays are requested for the period's organization only, over the window's calendar
        // dates in the employee's time zone.
        ID orgID = ID.fromInt(spTimeZone.organizationID);
        try
        {
            Map<ID, Collection<Holiday>> holidaysByOrg = hm.getHolidays(
                    Collections.<ID>singleton(orgID), localStart, localEnd);

            // An empty result means no holidays, so the transformed shifts come back untouched.
            if (holidaysByOrg.isEmpty())
            {
                return shifts;
            }
            Collection<Holiday> holidays = holidaysByOrg.get(orgID);
            // The employee time zone is the one used to turn holiday dates into instants.
            return RemoveHolidays.removeHolidays(shifts, holidays,
                    employeeTimeZone);
        }
        catch (Exception e)
        {
            // Any failure here, including one from the holiday removal, becomes the unchecked
            // runtime exception.
            throw new RmRuntimeException(e);
        }

    }

    public Collection<ShiftAssignment> getReferenceSchedules(
            ID employeeID, Date start, Date end, TimeZone employeeTimeZone)
    {
        EmployeeSPTimeZone spTimeZone = getEmployeeSpID(employeeID, start);
        if (spTimeZone == null)
        {
            return Collections.<ShiftAssignment>emptyList();
        }
        // Stored shifts are keyed by employee and period, so the key is rebuilt from the record
        // rather than from the caller's date.
        EmployeeSpID key = new EmployeeSpID(spTimeZone.employeeID,
                spTimeZone.schedulingPeriodID);
        Collection<ShiftAssignment> referenceShifts = referenceSchedules.get(
                key);
        if (referenceShifts == null || referenceShifts.isEmpty())
        {
            return Collections.<ShiftAssignment>emptyList();
        }

        // The transform reads the shifts' clock times in the period's own zone and rebuilds them
        // in the employee's zone.
        ReferenceScheduleTransform transform = new ReferenceScheduleTransform(
                referenceShifts, spTimeZone.getSpTimeZone());
        return transform.transform(start, end, employeeTimeZone);

    }

    /**
     * Both public lookups pass the caller's exact employee and start, so they find a record only
     * for a pair matching a key from buildMap.
     */
    private EmployeeSPTimeZone getEmployeeSpID(ID employeeID, Date start)
    {
        EmployeeDate key = new EmployeeDate(employeeID, start);
        return employeeDateToSP.get(key);
    }

    /**
     * returns: { Integer (Calendar.MONDAY; Calendar.Tuesday; ...) : Pair<Integer, Integer> (start minute, duration minute) }
     *
     * @throws BbmFinderException
     */

    public static Map<Integer, Pair<Integer, Integer>> getRefrenceSchedulesByDayOfWeek(
            TOChoice choice) throws BbmFinderException
    {
        // Declared outside the try so the finally block can release it even when loading fails; it
        // stays null if the constructor throws.
        ReferenceScheduleAssignmentsDAO dao = null;
        try
        {
            dao = new ReferenceScheduleAssignmentsDAO();
            ReferenceScheduleAssignments refScheduleForChoice = dao
                    .getReferenceScheduleAssignmentForChoice(choice.getID());
            return getRefrenceSchedulesByDayOfWeek(choice,
                    refScheduleForChoice);
        }
        catch (Exception e)
        {
            // Every failure, checked or not, is rethrown as a finder exception.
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
     * returns: { Integer (Calendar.MONDAY; Calendar.Tuesday; ...) : Pair<Integer, Integer> (start minute, duration minute) }
     */
    static Map<Integer, Pair<Integer, Integer>> getRefrenceSchedulesByDayOfWeek(
            TOChoice choice, ReferenceScheduleAssignments refSchedule)
    {
        // No reference shifts gives an empty map and keeps the transform from being built without
        // an index.
        if (refSchedule.shifts.isEmpty())
        {
            return Collections.emptyMap();
        }
        ReferenceScheduleTransform transform = new ReferenceScheduleTransform(
                refSchedule.shifts, refSchedule.referenceSPTZ);

        // cal walks the employee's days and selects the shift by weekday; rcal, in the reference
        // zone, is used to read that shift's start minute and weekday.
        Calendar cal = Calendar.getInstance(refSchedule.employeeTZ);
        Calendar rcal = Calendar.getInstance(refSchedule.referenceSPTZ);
        Date end = choice.getEndDate();
        Date dayStart = DateUtil.getDayStart(choice.getStartDate(), cal);
        int i = 0;
        Map<Integer, Pair<Integer, Integer>> result = new LinkedHashMap<>();
        // At most seven days, stopping once a day begins at or after the choice end: a choice from
        // Monday 09:00 to Wednesday 08:00 visits Monday, Tuesday and Wednesday, since Wednesday
        // 00:00 is still before the end.
        while (dayStart.getTime() < end.getTime() && i < 7)
        {
            ShiftAssignment shift = transform.getShiftAssignmentForDayOfWeek(
                    cal);
            if (shift != null)
            {
                int shiftStart = DateUtil.getTimeInMinutesFromStartOfDay(
                        shift.getStartTime(), rcal);
                int duration = shift.getDuration();
                // The key is the weekday rcal holds after the minute calculation, not the one in
                // cal; a repeated key keeps its first place in the linked map but takes the newer
                // value.
                int dow = rcal.get(Calendar.DAY_OF_WEEK);
                result.put(dow, new Pair<>(shiftStart, duration));
            }
            cal.add(Calendar.DATE, 1);
            dayStart = cal.getTime();
            i++;
        }
        return result;
    }
}
