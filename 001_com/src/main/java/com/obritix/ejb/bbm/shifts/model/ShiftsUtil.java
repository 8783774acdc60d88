package com.obritix.ejb.bbm.shifts.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ImmutablePair;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRule;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMonthlyMinMaxHour;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.vo.HOOPeriod;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.bbm.workrules.model.Alert;
import com.obritix.ejb.bbm.workrules.model.CommonConflict;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.TimeSpan;
import com.obritix.ejb.bbm.workrules.model.WorkRule;
import com.obritix.ejb.bbm.workrules.model.WorkRuleException;
import com.obritix.ejb.bbm.workrules.model.WorkRuleUtil;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class ShiftsUtil implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * A float, so divisions by it are done in floating point. Callers round the result or take its
     * floor.
     */
    private final static float MILLIS_IN_DAY = (24.0f * 60.0f * 60.0f * 1000.0f);
    private static final int DAYS_IN_WEEK = 7;
    private static final int MINUTES_IN_HOUR = 60;
    /**
     * Activity ID that marks padding events. isPaddingEvent compares against it, and
     * getShiftEventSpacingConflicts skips such events when they touch either end of their shift,
     * so the padding does not count as spacing.
     */
    public static final ID NONE_ACTIVITY = new ID(-4001);


    /**
     * Each approved shift assignment in the period whose shift is in hShifts can get two
     * conflicts. Code 112 is raised when the organization forbids crossing the day boundary and
     * the boundary time falls between the start and end times of day. Code 100 is raised when the
     * wall-clock start is not one of the shift's start times. Times of day are read at minute
     * precision in the zone chosen for each event. For example, a 07:30 assignment with a
     * 30-minute extension before and a 60-minute boundary offset is tested as 07:00.
     */
    public static Collection<ShiftsConflict> getShiftStartTimeConflicts(Collection<? extends Event> cEvents, Map<ID, Shift> hShifts, Date dtStart, Date dtEnd, Map<ID, Organization> hOrgs, TimeZone campaignTZ)
    {
        List<ShiftsConflict> llNewConflicts = new LinkedList<ShiftsConflict>();

        ShiftAssignment shiftAssignment = null;
        Calendar cCalendar = Calendar.getInstance();

        if (campaignTZ != null)
            cCalendar.setTimeZone(campaignTZ);

        for (Iterator<? extends Event> i = cEvents.iterator(); i.hasNext(); )
        {
            Event pEvent = i.next();

            // Only shift assignments (event type 128) in the period
            if (pEvent.getEventType() != 128 || !WorkRuleUtil.isInPeriodAndApproved(pEvent, dtStart, dtEnd, 0))
                continue;

            shiftAssignment = (ShiftAssignment)pEvent;
            ID idShift = shiftAssignment.getShiftID();
            Shift pShift = hShifts.get(idShift);

            if (pShift == null)
                continue;

            // The campaign zone is used when the shift has no organization or its organization is
            // missing from hOrgs. In both cases pOrg stays null, which also turns off the day
            // boundary check and the offset subtraction below.
            TimeZone tz = campaignTZ; //set default
            Organization pOrg = null;
            if (pShift.getOrganizationID() != null) {
                pOrg = hOrgs.get(pShift.getOrganizationID());
                tz = (pOrg != null ? pOrg.getTimeZone() : campaignTZ);
            }


            cCalendar.setTimeZone(tz);

            cCalendar.setTime(pEvent.getStartTime());
            // Seconds are dropped here. Start and end are read from the raw assignment times,
            // extensions included, because the boundary test covers the whole span the assignment
            // occupies.
            TimeOfDay tShiftStart = new TimeOfDay(cCalendar.get(Calendar.HOUR_OF_DAY), cCalendar.get(Calendar.MINUTE));
            cCalendar.setTime(pEvent.getEndTime());
            TimeOfDay tShiftEnd = new TimeOfDay(cCalendar.get(Calendar.HOUR_OF_DAY), cCalendar.get(Calendar.MINUTE));

            // Organizations that may cross the day boundary skip this test. The conflict is dated
            // at the assignment start and has an empty target.
            if (pOrg != null && !pOrg.canCrossDayBoundary())
            {
                // The shift should not cross the boundary, so we check here
                TimeOfDay tDayBoundary = new TimeOfDay(pOrg.getDayBoundaryOffset());
                if (tDayBoundary.intersects(tShiftStart,tShiftEnd))
                {
                    // The day boundary is within this shift
                    ShiftsConflict cConflict = new ShiftsConflict(112, "",
                            pEvent.getStartTime());

                    llNewConflicts.add(cConflict);
                }
            }

            /*
             * The start time is validated without the OT extension before the shift, so the
             * extension before is added to the assignment start.
             */
            tShiftStart = getRealShiftStartInHourAndMinute(shiftAssignment,cCalendar);

            // Bring the time back to wall clock time by removing the day boundary offset
            if (pOrg != null && pOrg.getDayBoundaryOffset() > 0)
                tShiftStart = tShiftStart.addMinutes(-pOrg.getDayBoundaryOffset());

            // A null start-time list accepts any start. An empty list fails contains for every
            // start, so every assignment of that shift gets code 100 with the shift name.
            if ((pShift.getStartTimes() != null) && !pShift.getStartTimes().contains(tShiftStart))
            {
                // The shift does not start at one of its allowed start times
                ShiftsConflict cConflict = new ShiftsConflict(100, pShift.getName(),
                        pEvent.getStartTime());
                llNewConflicts.add(cConflict);
            }
        }

        return llNewConflicts;
    }


    /**
     * Sorts events by ascending start time. Collections.sort is stable, so events with equal
     * starts keep their input order; the spacing and consecutive-day loops depend on that order.
     */
    static class StartTimeComparator implements Comparator<Event>
    {
        @Override
        public int compare(Event o1, Event o2)
        {
            return o1.getStartTime().compareTo(o2.getStartTime());
        }
    }

    /**
     * An event is a padding event if its activity id equals NONE_ACTIVITY and its start time equals
     * the shift start time or its end time equals the shift end time.
     * @param shift
     * @param event
     * @return
     */
    private static boolean isPaddingEvent(ShiftAssignment shift, ShiftEventAssignment event) {
        // Dates are compared with equals, so only an exact millisecond match at the shift start or
        // end qualifies. One touching end is enough, even if the event does not reach the other
        // end.
        if (event.getActivityID().equals(NONE_ACTIVITY) && (shift.getStartTime().equals(event.getStartTime())
                || shift.getEndTime().equals(event.getEndTime())))
            return true;
        else
            return false;


    }
    /**
     * Min and max shift event spacing
     */
    public static Collection<ShiftsConflict> getShiftEventSpacingConflicts(Collection<? extends Event> cEvents,
            Map<ID, Shift> hShifts, Date dtStart, Date dtEnd, Map<ID, Activity> activityMap)
    {
        // For each approved shift assignment in the period whose shift is known, its children are
        // sorted by start and the qualifying ones are walked in order. The first qualifying event
        // is measured from the raw assignment start, and only the minimum is checked there. Each
        // later event is measured from the end of the previous qualifying event against both
        // limits, and the last event's end is measured to the assignment end. Code 119 carries the
        // minimum in minutes and code 120 the maximum. For example, with a 60-minute minimum,
        // events 09:00–09:15 and 09:45–10:00 leave a 30-minute gap, so both event starts are
        // flagged with 60.0.
        List<ShiftsConflict> llNewConflicts = new LinkedList<ShiftsConflict>();

        // For each shift assignment
        for (Event pEvent : cEvents)
        {
            if (pEvent.getEventType() != 128
                    || !WorkRuleUtil.isInPeriodAndApproved(pEvent, dtStart, dtEnd, 0))
                continue;

            ShiftAssignment shift = (ShiftAssignment) pEvent;

            ID idShift = shift.getShiftID();
            Shift pShift = hShifts.get(idShift);

            if (pShift == null)
                continue;

            // Get all the shift events in the shift and sort them appropriately
            List<ShiftEventAssignment> aShiftEvents = new ArrayList<ShiftEventAssignment>(shift.getChildren());
            if (aShiftEvents.isEmpty())
                continue;

            // Get the min and max values from the selection, convert to MS
            long lMinSpacing = pShift.getMinSpacing() * 60000L;
            long lMaxSpacing = pShift.getMaxSpacing() * 60000L;

            Collections.sort(aShiftEvents, new StartTimeComparator());

            boolean isFirstShiftEvent = true;
            Date dtPreviousEnd = null;
            Event pPreviousEvent = null;
            ShiftEventAssignment pShiftEvent = null;
            ArrayList<ID> minSpacingConflictEventIDs = new ArrayList<ID>();
            ArrayList<ID> maxSpacingConflictEventIDs = new ArrayList<ID>();

            // For each ShiftEvent...
            for (Iterator<ShiftEventAssignment> j = aShiftEvents.iterator(); j.hasNext();)
            {
                pShiftEvent = j.next();

                /*
                 * Overtime gaps, events without a shift event, work type activities and padding
                 * events at either end of the shift are not evaluated for spacing.
                 */
                if (pShiftEvent.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP) || pShiftEvent.getShiftEventID() == null || isWorkType(pShiftEvent, activityMap) || isPaddingEvent(shift, pShiftEvent)) continue;


                // The leading gap from the assignment start is tested only for the minimum, and
                // the event is not added to the min-spacing ID list, so a later pair conflict can
                // flag it again.
                if (isFirstShiftEvent)
                {
                    long lSpacing = pShiftEvent.getStartTime().getTime() - pEvent.getStartTime().getTime();

                    if(isViolatingMinSpacing(lMinSpacing, lSpacing))
                    {
                        ShiftsConflict cConflict = new ShiftsConflict(119,
                                lMinSpacing/(1000.0 * 60), pShiftEvent.getStartTime());
                        llNewConflicts.add(cConflict);
                    }

                    isFirstShiftEvent = false;
                    pPreviousEvent = pShiftEvent;
                    dtPreviousEnd = pShiftEvent.getEndTime();
                    continue;
                }

                // Overlapping events give a negative gap, which fails any positive minimum.
                long lSpacing = pShiftEvent.getStartTime().getTime() - dtPreviousEnd.getTime();

                // Check for min spacing
                if (isViolatingMinSpacing(lMinSpacing, lSpacing)) {
                    // The previous event is flagged once per assignment, tracked by ID. The
                    // current event is always flagged and its ID recorded, so when it becomes the
                    // previous event of the next pair it is not reported a second time.
                    if (pPreviousEvent != null && !minSpacingConflictEventIDs.contains(pPreviousEvent.getID())) {
                        ShiftsConflict cConflict = new ShiftsConflict(119, lMinSpacing
                                / (1000.0 * 60), pPreviousEvent.getStartTime());
                        minSpacingConflictEventIDs.add(pPreviousEvent.getID());
                        llNewConflicts.add(cConflict);
                    }

                    ShiftsConflict cConflict = new ShiftsConflict(119, lMinSpacing
                            / (1000.0 * 60), pShiftEvent.getStartTime());
                    llNewConflicts.add(cConflict);
                    minSpacingConflictEventIDs.add(pShiftEvent.getID());
                }

                // Check for max spacing
                if (lMaxSpacing > 0 && lSpacing > lMaxSpacing)
                {
                    if (pPreviousEvent != null && !maxSpacingConflictEventIDs.contains(pPreviousEvent.getID())) {
                        ShiftsConflict cConflict = new ShiftsConflict(120, lMaxSpacing
                                / (1000.0 * 60), pPreviousEvent.getStartTime());
                        maxSpacingConflictEventIDs.add(pPreviousEvent.getID());
                        llNewConflicts.add(cConflict);
                    }

                    ShiftsConflict cConflict = new ShiftsConflict(120, lMaxSpacing
                            / (1000.0 * 60), pShiftEvent.getStartTime());
                    llNewConflicts.add(cConflict);
                    maxSpacingConflictEventIDs.add(pShiftEvent.getID());
                }
                pPreviousEvent = pShiftEvent;
                dtPreviousEnd = pShiftEvent.getEndTime();

            }

            //Handle the end spacing
            if (dtPreviousEnd != null) {
                // dtPreviousEnd is null when every child was skipped, so the trailing gap is only
                // tested after at least one qualifying event. It is skipped for a limit whose ID
                // list already holds that last event. The max test here also requires a positive
                // gap.
                long lSpacing = pEvent.getEndTime().getTime() - dtPreviousEnd.getTime();
                // Check for min spacing
                if (isViolatingMinSpacing(lMinSpacing, lSpacing) && !minSpacingConflictEventIDs.contains(pPreviousEvent.getID())) {
                    ShiftsConflict cConflict = new ShiftsConflict(119, lMinSpacing
                            / (1000.0 * 60), pShiftEvent.getStartTime());
                    llNewConflicts.add(cConflict);
                }
                // Check for max spacing
                if (lSpacing > 0 && lMaxSpacing > 0 && lSpacing > lMaxSpacing && !maxSpacingConflictEventIDs.contains(pPreviousEvent.getID())) {
                    ShiftsConflict cConflict = new ShiftsConflict(120, lMaxSpacing
                            / (1000.0 * 60), pShiftEvent.getStartTime());
                    llNewConflicts.add(cConflict);
                }
            }
        }

        return llNewConflicts;
    }


    /**
     * Checks whether the actual shift spacing violates the mininum legal shift spacing or not.
     *
     * @param lMinSpacing            A  minimum legal spacing for the shift (in milliseconds).
     * @param lSpacing               An actual shift spacing (in milliseconds).
     * @return                       true if the shift spacing violates the minimum shift spacing.
     */
    static boolean isViolatingMinSpacing(long lMinSpacing, long lSpacing) {
        // A non-positive minimum means no minimum. For example, a minimum of 600,000 and a spacing
        // of 300,000 gives true, while a minimum of 0 gives false for any spacing, negative ones
        // included.
        return lMinSpacing > 0 && lSpacing < lMinSpacing;
    }

    /**
     * Returns true if the given ShiftEventAssignment object is a work type shift activity.
     *
     * @param shiftEvent              A ShiftEventAssignment object.
     * @param activityMap             Activity map.
     * @return                        true if an activity is used in shift.
     */
    private static boolean isWorkType(ShiftEventAssignment shiftEvent, Map<ID, Activity> activityMap) {
        boolean isWorkType = false;
        // With a null map or an activity missing from it, the event is not work type, so it takes
        // part in the spacing checks.
        Activity activity = (activityMap == null) ? null : activityMap.get(shiftEvent.getActivityID());

        if (activity != null && activity.isUsedInShift())
            isWorkType = true;

        return isWorkType;
    }

    /**
     * Method to get the conflicts related to the start time of the shift event.
     * For example, when doing a cafeteria shift event.
     */
    public static Collection<ShiftsConflict> getShiftEventStartTimeConflicts(Collection<? extends Event> cEvents, Map<ID, Shift> hShifts, Map<ID, Organization> hOrgs, Date dtStart, Date dtEnd, TimeZone campaignTZ)
    {
        // For each approved shift assignment in the period whose shift is known, each child is
        // matched to the shift's ShiftEvent by shift event ID; unmatched and any-time events are
        // skipped. The offset is counted in minutes from the real shift start, or for cafeteria
        // events as the minute of day. It is then checked against the event's start..end window. A
        // miss within tolerance is ignored; otherwise code 103 is raised with the shift event
        // name. For example, with window 120–180, offset 190 and duration 5, the distance 10 plus
        // 5 is 15, so it is accepted; with duration 6 it is flagged.
        LinkedList<ShiftsConflict> llNewConflicts = new LinkedList<ShiftsConflict>();
        ShiftAssignment shiftAssignment = null;

        // For each shift assignment
        for (Event pEvent : cEvents)
        {
            // Only deal with the events in this period here that are shifts
            if (!WorkRuleUtil.isInPeriodAndApproved(pEvent, dtStart, dtEnd, 0) || pEvent.getEventType() != 128)
                continue;

            shiftAssignment = (ShiftAssignment)pEvent;

            ID idShift = ((ShiftAssignment)pEvent).getShiftID();
            Shift pShift = hShifts.get(idShift);

            if (pShift == null)
                continue;

            // Get all the shift activities in the shift
            Collection cShiftActivities = pShift.getShiftEvents();
            int orgDayBoundary = 0;

            // The Calendar is built fresh for each assignment. Its zone is the shift
            // organization's when the shift has an organization ID, and the campaign's otherwise;
            // the organization also supplies the day boundary used for cafeteria events.
            Calendar cCalendar = Calendar.getInstance();
            ID idOrganization = pShift.getOrganizationID();
            if (idOrganization != null)
            {
                Organization pOrg = hOrgs.get(idOrganization);
                orgDayBoundary = pOrg.getDayBoundaryOffset();
                cCalendar.setTimeZone(pOrg.getTimeZone());
            }
            else
            {
                cCalendar.setTimeZone(campaignTZ);
            }

            // Create a hash of shift activities by their ID
            HashMap<ID, ShiftEvent> hShiftActivities = new HashMap<ID, ShiftEvent>();
            for (Iterator j = cShiftActivities.iterator(); j.hasNext(); )
            {
                ShiftEvent pShiftActivity = (ShiftEvent)j.next();
                hShiftActivities.put(pShiftActivity.getID(), pShiftActivity);
            }

            Collection cShiftEvents = pEvent.getChildren();
            for (Iterator j = cShiftEvents.iterator(); j.hasNext(); )
            {
                Event pSEvent = (Event)j.next();
                ShiftEventAssignment pSEA = (ShiftEventAssignment)pSEvent;
                ShiftEvent pShiftEvent = hShiftActivities.get(pSEA.getShiftEventID());
                if (pShiftEvent == null || pShiftEvent.isAnyTime())
                    continue;

                // Integer division truncates, so a 90.5-minute difference becomes 90.
                long lOffset = pSEvent.getStartTime().getTime() - pEvent.getStartTime().getTime();
                lOffset /= (1000 * 60); // Convert to minutes

                // Removing the extension before makes the offset count from the real shift start.
                // For example, an assignment at 08:00 with a 30-minute extension before and an
                // event at 10:30 gives 150 − 30 = 120.
                if (shiftAssignment.getExtensionBefore() > 0)
                    lOffset = lOffset - shiftAssignment.getExtensionBefore();

                // Modify the calender ONLY if it's a cafeteria event
                if (pShiftEvent.isCafeteria()) {

                    // For cafeteria events the window is a time of day, so the shift-relative
                    // offset is replaced by the wall-clock minute. For example, 06:30 with a
                    // 360-minute boundary gives 390 − 360 = 30; 03:00 gives −180, which wraps to
                    // 1260.
                    cCalendar.setTime(pSEvent.getStartTime());
                    lOffset = cCalendar.get(Calendar.HOUR_OF_DAY) * 60 + cCalendar.get(Calendar.MINUTE);
                    // Convert the OFFSET to reflect the real world time (take away any offset of day boundary)
                    lOffset -= orgDayBoundary;
                    if (lOffset < 0)
                        lOffset += (24*60);  // wrap around midnight (1440 minutes in a day)
                }

                // Check start time within range
                if (lOffset < pShiftEvent.getStart() || lOffset > pShiftEvent.getEnd())
                {
                    // Tolerance: the event is accepted when its distance to the nearer window edge
                    // plus its own duration is at most 15 minutes.
                    if (Math.min(Math.abs(lOffset - pShiftEvent.getStart()), Math.abs(lOffset - pShiftEvent.getEnd())) + pSEvent.getDuration() <= 15)
                        continue;

                    ShiftsConflict cConflict = new ShiftsConflict(103, pShiftEvent.getName(), pSEvent.getStartTime());
                    llNewConflicts.add(cConflict);
                }
            }
        }

        return llNewConflicts;
    }

    /**
     * Returns an empty list when no hours period is given. Each approved shift assignment in the
     * range is tested against the closed periods from getClosePeriods. The test uses strict
     * before/after, so a shift that only touches a closed period at an edge is not flagged. When
     * bOrg is true, org must be non-null because its name becomes the conflict target.
     */
    public static Collection<ShiftsConflict> getHOOConflicts(Collection<? extends Event> cEvents, HOOPeriod pHoo, Date dtStart, Date dtEnd, boolean bOrg, Organization org)
    {
        LinkedList<ShiftsConflict> llNewConflicts = new LinkedList<ShiftsConflict>();

        if (pHoo == null)
            return llNewConflicts;

        // The code chosen here only depends on whether the organization's or the campaign's hours
        // are checked; the date is always the event start.
        int eType = 109;

        if (bOrg) //this is org
            eType = 110;
        // The closed periods are fetched once for the whole range and reused for every event.
        Collection pClosedTimes = pHoo.getClosePeriods(dtStart, dtEnd);
        TimePeriod pClosed;
        for (Event pEvent : cEvents)
        {
            for (Iterator j = pClosedTimes.iterator(); j.hasNext();)
            {
                pClosed = (TimePeriod) j.next();

                if (WorkRuleUtil.isInPeriodAndApproved(pEvent, dtStart, dtEnd, 0) && pEvent.getEventType() == 128)
                {
                    if (pEvent.getStartTime().before(pClosed.getEndTime()) &&
                            pEvent.getEndTime().after(pClosed.getStartTime()))
                    {

                        // If we are doing the campaign HOO, then there is no need to break out the conflict by organization
                        if (!bOrg)
                        {
                            ShiftsConflict cConflict = new ShiftsConflict(eType, null, pEvent.getStartTime());
                            llNewConflicts.add(cConflict);

                            // Only one conflict per event, so leave the closed periods loop
                            break;
                        }
                        else
                        {
                            ShiftsConflict cConflict = new ShiftsConflict(eType, org.getName(), pEvent.getStartTime());
                            llNewConflicts.add(cConflict);

                            // Only one conflict per event, so leave the closed periods loop
                            break;
                        }
                    }
                }
            }
        }

        return llNewConflicts;
    }

    //VOLUNTARY TIMEOFF activity Id
    public static final ID VOLUNTARY_TIME_OFF = new ID(-4136);

    /**
     * Wraps the two limits in a fresh WorkResourceMinMaxHour, so the OT and VTO limits keep
     * whatever defaults that object starts with. The OT extensions map passed on is null, so only
     * assignments whose extensions are given in minutes are handled without a lookup.
     */
    public static Collection<ShiftsConflict> getMinMaxHourConflicts(Collection<? extends Event> cEvents, int nMinMinutes, int nMaxMinutes, Date dtStart, Date dtEnd, Organization pOrg)
    {
        WorkResourceMinMaxHour minMax = new WorkResourceMinMaxHour();
        minMax.setMinMinutes(nMinMinutes);
        minMax.setMaxMinutes(nMaxMinutes);
        return getMinMaxHourConflicts(cEvents, minMax, dtStart, dtEnd, pOrg, null);
    }

    /**
     * See if events in the schedule violate the employee's min/max hour rule. The weeks
     * are the organization's weeks, which may not match the calendar weeks.
     *
     */
    public static Collection<ShiftsConflict> getMinMaxHourConflicts(Collection<? extends Event> cEvents, WorkResourceMinMaxHour minMax,
                                                                    Date dtStart, Date dtEnd, Organization pOrg, Map shiftOTExtensions)
    {
        // Extend the end by one second
        Calendar endCal = Calendar.getInstance(pOrg.getTimeZone());
        endCal.setTime(dtEnd);
        endCal.add(Calendar.SECOND,1);
        // The isMonthlySP flag is passed as false on this path.
        return getMinMaxHourConflicts(cEvents, minMax, dtStart, endCal.getTime(), pOrg, shiftOTExtensions,false);
    }

    /**
     * The range is split into organization weeks, and each week's totals come from
     * getWeeklyMinutesAndDailyConflicts; its daily OT and VTO conflicts are added first.
     * Week-level conflicts are dated at the week start. For example, with a 2400-minute minimum
     * and 2100 minutes worked, code 108 carries 300 with target 2400. A minimum or maximum of zero
     * turns that test off. The OT and VTO totals are compared without such a guard.
     */
    public static Collection<ShiftsConflict> getMinMaxHourConflicts(Collection<? extends Event> cEvents, WorkResourceMinMaxHour minMax,
            Date dtStart, Date dtEnd, Organization pOrg, Map shiftOTExtensions, boolean isMonthlySP)
    {
        List<ShiftsConflict> llNewConflicts = new LinkedList<ShiftsConflict>();

        // Go through all the weekly time spans from the start to the end
        List<TimeSpan> llTimeSpans = getOrgWeeklyTimeSpans(dtStart, dtEnd, pOrg, false);

        // One Calendar in the organization zone is shared across weeks. The VTO grouping resets
        // its time each time it is used, so no state carries over between weeks.
        Calendar cOrgDay = Calendar.getInstance(pOrg.getTimeZone());

        for (Iterator<TimeSpan> l = llTimeSpans.iterator(); l.hasNext(); )
        {
            TimeSpan pSpan = l.next();

            Pair<List<ShiftsConflict>, long[]> pair = getWeeklyMinutesAndDailyConflicts(cEvents, pSpan, minMax, cOrgDay, shiftOTExtensions);
            List<ShiftsConflict> dailyConflicts = pair.getFirst();
            llNewConflicts.addAll(dailyConflicts);

            long[] minuteArray = pair.getSecond();
            long nMinutes = minuteArray[0];
            // Check for SHIFT_MIN_HOURS_PER_WEEK conflict
            int nMinMinutes = minMax.getMinMinutes();
            if (nMinMinutes > 0 && nMinutes < nMinMinutes)
            {
                ShiftsConflict cConflict = new ShiftsConflict(108,
                        nMinMinutes - nMinutes, pSpan.dtSpanStart);
                cConflict.setDoubleTarget(nMinMinutes);
                llNewConflicts.add(cConflict);
            }

            // Check for SHIFT_MAX_HOURS_PER_WEEK conflict
            int nMaxMinutes = minMax.getMaxMinutes();
            if (nMaxMinutes > 0 && nMinutes > nMaxMinutes)
            {
                ShiftsConflict cConflict = new ShiftsConflict(116,
                        nMinutes - nMaxMinutes, pSpan.dtSpanStart);
                cConflict.setDoubleTarget(nMaxMinutes);
                llNewConflicts.add(cConflict);
            }

            // Check to see if OT's too high
            if (minuteArray[1] > minMax.getMaxOTMinutesPerWeek()) {
                // The conflict value is the configured weekly limit, not the amount over it.
                ShiftsConflict cConflict = new ShiftsConflict(122,
                        minMax.getMaxOTMinutesPerWeek(), pSpan.dtSpanStart);
                llNewConflicts.add(cConflict);
            }

            // Check to see if VTO's too high
            if (minuteArray[2] > minMax.getMaxVTOHoursPerWeek()) {
                ShiftsConflict cConflict = new ShiftsConflict(124,
                        minMax.getMaxVTOHoursPerWeek(), pSpan.dtSpanStart);
                llNewConflicts.add(cConflict);
            }
        }

        return llNewConflicts;
    }

    /**
     * The whole period is treated as one span with no daily OT or VTO limits (null minMax becomes
     * −1), and only the regular-minute total is compared. Codes 130 and 131 carry the shortfall or
     * excess with the limit as double target. A null rule makes both limits zero, so no conflict
     * is raised.
     */
    public static Collection<ShiftsConflict> getMonthlyMinMaxHourConflicts(Collection<? extends Event> cEvents, WorkResourceMonthlyMinMaxHour monthlyMinMax,
            Date dtStart, Date dtEnd, Organization pOrg, Map shiftOTExtensions)
    {
        List<ShiftsConflict> llNewConflicts = new LinkedList<ShiftsConflict>();

        Calendar cOrgDay = Calendar.getInstance(pOrg.getTimeZone());
        TimeSpan pSpan = new TimeSpan(dtStart, dtEnd);
        Pair<List<ShiftsConflict>, long[]> pair = getWeeklyMinutesAndDailyConflicts(cEvents, pSpan, null, cOrgDay, shiftOTExtensions);
        long[] minuteArray = pair.getSecond();
        long nMinutes = minuteArray[0];

        // Check for SHIFT_MIN_HOURS_PER_SCHEDULEPERIOD conflict
        int nMinMinutes = (monthlyMinMax != null) ? monthlyMinMax.getMinMinutes() : 0;
        // For example, a 9600-minute minimum against 9000 minutes worked gives code 130 with value
        // 600, dated at dtStart.
        if (nMinMinutes > 0 && nMinutes < nMinMinutes)
        {
            ShiftsConflict cConflict = new ShiftsConflict(130,
                    nMinMinutes - nMinutes, pSpan.dtSpanStart);
            cConflict.setDoubleTarget(nMinMinutes);
            llNewConflicts.add(cConflict);
        }

        // Check for SHIFT_MAX_HOURS_PER_SCHEDULEPERIOD conflict
        int nMaxMinutes = (monthlyMinMax != null) ? monthlyMinMax.getMaxMinutes() : 0;
        if (nMaxMinutes > 0 && nMinutes > nMaxMinutes)
        {
            ShiftsConflict cConflict = new ShiftsConflict(131,
                    nMinutes - nMaxMinutes, pSpan.dtSpanStart);
            cConflict.setDoubleTarget(nMaxMinutes);
            llNewConflicts.add(cConflict);
        }

        return llNewConflicts;
    }

    /**
     * Get an array of time spans that represent the weeks of the organization.  The first week begins
     * sometime before or on the time span, and the week containing the end of the time span is the last
     * week returned.
     */
    public static List<TimeSpan> getOrgWeeklyTimeSpans(Date dtStart, Date dtEnd, Organization pOrg, boolean includeOrgWeekPartiallyPresentInPeriod)
    {
        // The calendar is set to dtStart's date at the boundary time of day, then stepped back one
        // day at a time until its DAY_OF_WEEK equals the organization's week start. For example,
        // with a Monday start, a 360-minute offset and dtStart on Wednesday 10:00, the first span
        // starts at Monday 06:00.
        List<TimeSpan> listTimeSpans = new LinkedList<TimeSpan>();

        // Start the next week at the beginning of the organization's week
        Calendar cal = Calendar.getInstance(pOrg.getTimeZone());
        cal.setTime(dtStart);
        // The offset is in minutes, so 390 sets 06:30. Milliseconds keep dtStart's value because
        // only the seconds field is cleared.
        cal.set(Calendar.HOUR_OF_DAY, pOrg.getDayBoundaryOffset() / MINUTES_IN_HOUR);
        cal.set(Calendar.MINUTE, pOrg.getDayBoundaryOffset() % MINUTES_IN_HOUR);
        cal.set(Calendar.SECOND, 0);

        // Move the calendar to the beginning of the organization's week
        while (cal.get(Calendar.DAY_OF_WEEK) != pOrg.getWeekStartDate())
            cal.add(Calendar.DAY_OF_MONTH, -1);

        // Each span is seven calendar days, so a week crossing a daylight saving change is one
        // hour shorter or longer in milliseconds.
        Date startOrgWeek = cal.getTime();

        cal.add(Calendar.DAY_OF_MONTH, DAYS_IN_WEEK);
        Date endOrgWeek = cal.getTime();

        // Whole weeks are added while their end is not after dtEnd, so a week ending exactly at
        // dtEnd is included.
        while (!endOrgWeek.after(dtEnd))
        {
            listTimeSpans.add(new TimeSpan(startOrgWeek, endOrgWeek));

            startOrgWeek = endOrgWeek;

            cal.add(Calendar.DAY_OF_MONTH, DAYS_IN_WEEK);
            endOrgWeek = cal.getTime();
        }

        // A trailing partial week is added when asked for, or when no whole week fitted so the
        // list would otherwise be empty, and only if it starts before dtEnd.
        if (includeOrgWeekPartiallyPresentInPeriod || listTimeSpans.isEmpty()) {
            if (startOrgWeek.before(dtEnd))
                listTimeSpans.add(new TimeSpan(startOrgWeek, endOrgWeek));
        }

        return listTimeSpans;
    }

    /**
     * The returned array holds three values: regular minutes, OT minutes and VOLUNTARY_TIME_OFF
     * minutes for the span. No daily limits are applied, so the conflicts are dropped.
     */
    public static long[] getWeeklyMinutes(Collection<? extends Event> cEvents, TimeSpan pSpan, Calendar cOrgDay, Map shiftOTExtensions)
    {
        Pair<List<ShiftsConflict>, long[]> pair = getWeeklyMinutesAndDailyConflicts(cEvents, pSpan, null, cOrgDay, shiftOTExtensions);
        return pair.getSecond();
    }

    public static Pair<List<ShiftsConflict>, long[]> getWeeklyMinutesAndDailyConflicts(Collection<? extends Event> cEvents, TimeSpan pSpan,
            WorkResourceMinMaxHour minMax, Calendar cOrgDay, Map shiftOTExtensions)
    {
        // A null rule maps both daily limits to −1, which the worker reads as "no check".
        if (minMax != null) {
            return getWeeklyMinutesAndDailyConflicts(cEvents, pSpan, cOrgDay, shiftOTExtensions, minMax.getMaxOTMinutesPerDay(),
                    minMax.getMaxVTOHoursPerDay());
        }
        return getWeeklyMinutesAndDailyConflicts(cEvents, pSpan, cOrgDay, shiftOTExtensions, -1, -1);
    }

    public static Pair<List<ShiftsConflict>, long[]> getWeeklyMinutesAndDailyConflicts(Collection<? extends Event> cEvents, TimeSpan pSpan,
            Calendar cOrgDay, Map shiftOTExtensions, int maxOTMinutesPerDay, int maxVTOHoursPerDay)
    {
        // Returns the daily conflicts together with a three-slot array: regular minutes, OT
        // minutes and VOLUNTARY_TIME_OFF minutes. Shift assignments are counted in the span when
        // their start, moved past the extension before, passes WorkRuleUtil.isInPeriod. Their
        // minutes are the duration minus overtime gaps and unpaid non-OT children; the OT part is
        // then taken out of the regular total. Time-off events with the VOLUNTARY_TIME_OFF
        // activity are summed per weekday and for the week. Durations are treated as minutes
        // throughout.
        List<ShiftsConflict> llNewConflicts = new LinkedList<ShiftsConflict>();

        // Daily VTO minutes by day of week
        HashMap<Integer, Integer> hmDailyVTO = new HashMap<Integer, Integer>();
        long nMinutes = 0;

        int weeklyOTMinutes = 0;
        int weeklyVTOMinutes = 0;

        // A null or empty event collection gives zeros and no conflicts.
        if (cEvents == null || cEvents.isEmpty())
        {
            long[] returnValue = new long[3];
            returnValue[0] = nMinutes;
            returnValue[1] = weeklyOTMinutes;
            returnValue[2] = weeklyVTOMinutes;
            return new Pair<List<ShiftsConflict>, long[]>(llNewConflicts, returnValue);
        }

        // Whether any shift in the period is a requested shift for a rule validation check
        boolean hasRequestedShift = false;

        for (Iterator<? extends Event> k = cEvents.iterator(); k.hasNext(); )
        {
            Event pEvent = k.next();

            if (!WorkRuleUtil.isInPeriodAndApproved(pEvent, pSpan.dtSpanStart, pSpan.dtSpanEnd, 0) || pEvent.getEventType() != 128)
                continue;

            ShiftAssignment shiftEvent = (ShiftAssignment)pEvent;

            // A description containing the marker tags the assignment as a requested shift. When
            // any approved assignment in the span carries it, daily OT conflicts are raised only
            // for marked assignments.
            boolean isRequestedShift = shiftEvent.getDescription() != null && shiftEvent.getDescription().indexOf("!VALIDATION_CHECK") > -1;

            if (isRequestedShift) {
                hasRequestedShift = true;
                break;
            }
        }

        // Only check shifts in this period
        for (Iterator<? extends Event> k = cEvents.iterator(); k.hasNext(); )
        {
            Event pEvent = k.next();

            if (pEvent.getEventType() == 128) {
                ShiftAssignment shiftEvent = (ShiftAssignment)pEvent;

                // Instead of basing the date on the shift start time, base it on the start
                // of where we put the shift (it could have an extension before)
                Date startTime = shiftEvent.getStartTime();
                // The span test uses the start after the extension before, so an assignment whose
                // extension begins in the previous week but whose main part begins in this one is
                // counted here. For example, 07:30 with a 30-minute extension is tested from
                // 08:00.
                if (shiftEvent.getExtensionBefore() > 0) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(startTime);
                    cal.add(Calendar.MINUTE, shiftEvent.getExtensionBefore());
                    startTime = cal.getTime();
                }

                // Only check shifts in this period
                if (!WorkRuleUtil.isInPeriod(startTime, shiftEvent.getEndTime(), pSpan.dtSpanStart, pSpan.dtSpanEnd, 0))
                    continue;

                // An assignment whose whole duration is extension after, such as 120 minutes with
                // a 120-minute extension after, counts entirely as OT and adds nothing to the
                // regular minutes.
                boolean isOTShift = (shiftEvent.getDuration() == shiftEvent.getExtensionAfter());

                boolean isRequestedShift = shiftEvent.getDescription() != null && shiftEvent.getDescription().indexOf("!VALIDATION_CHECK") > -1;

                /*
                 * We sum the entire shift and then subtract out the overtime gap (inner OT) and
                 * we also subtract out any activity events that are tagged as unpaid.
                 */
                int dailyOTMinutes = 0;
                int dailyShiftMinutes = 0;
                // The shift's full duration, extensions included, is the starting point; the loop
                // below removes gaps and unpaid time.
                dailyShiftMinutes += pEvent.getDuration();

                Collection<ShiftEventAssignment> cShiftEvents = shiftEvent.getChildren();
                for (Iterator<ShiftEventAssignment> j = cShiftEvents.iterator(); j.hasNext(); )
                {
                    ShiftEventAssignment pSEvent = j.next();
                    // A child with the same start, duration and activity as the assignment stands
                    // for the assignment itself, so subtracting it would count the shift twice.
                    if (isEventSameAsShiftAssignment(pSEvent, shiftEvent))continue;
                    // OT gap is subtracted from the duration of the shift assignment, not added (legacy case)
                    if ((pSEvent.getOverTimeGapType() == 1) || (pSEvent.getOverTimeGapType() == 2)
                            || pSEvent.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP)) {
                        dailyShiftMinutes -= pSEvent.getDuration();
                    }
                    else
                        if (!EventUtils.isOT(pSEvent) &&!isOTShiftEvent(shiftEvent, pSEvent)) {
                            if (!pSEvent.getPaid()) {
                                dailyShiftMinutes -= pSEvent.getDuration();
                            }
                        }
                }

                // For example, a 540-minute assignment with a 60-minute unpaid lunch and a
                // 60-minute extension after: the loop leaves 480, which is added to the regular
                // total; OT is 60 and is taken back out, so 420 regular minutes and 60 OT minutes
                // are recorded.
                if(isOTShift) {
                    // If the extension after is equal to the duration, it's probably intended to be an OT shift
                    dailyOTMinutes = dailyShiftMinutes;
                } else {
                    nMinutes += dailyShiftMinutes;

                    ID extensionID = null;
                    // Add in the extension before, or the OT extension's duration when none is set
                    if (shiftEvent.getExtensionBefore() > 0) {
                        // The minute count on the assignment wins. Only when it is zero is the
                        // extension looked up by ID, which then needs a non-null shiftOTExtensions
                        // map holding that ID.
                        dailyOTMinutes += shiftEvent.getExtensionBefore();
                    } else {
                        extensionID = shiftEvent.getOTExtensionBeforeID();
                        if (extensionID != null)
                            dailyOTMinutes += ((ShiftOTExtension)shiftOTExtensions.get(extensionID)).getDuration();
                    }

                    if (shiftEvent.getExtensionAfter() > 0) {
                        dailyOTMinutes += shiftEvent.getExtensionAfter();
                    } else {
                        extensionID = shiftEvent.getOTExtensionAfterID();
                        if (extensionID != null)
                            dailyOTMinutes += ((ShiftOTExtension)shiftOTExtensions.get(extensionID)).getDuration();
                    }

                    // Unpaid OT children and overtime gap children reduce the OT minutes, so only
                    // paid overtime is moved out of the regular total.
                    Collection events = shiftEvent.getChildObjects(0);
                    ShiftEventAssignment event = null;

                    for (Iterator iInner = events.iterator(); iInner.hasNext(); ) {
                        event = (ShiftEventAssignment) iInner.next();
                        // Subtract unpaid OT events and overtime gaps from the OT minutes
                        if ( (((isOTShiftEvent(shiftEvent, event)) && !event.getPaid())) || event.getOverTimeGapType() == 1
                                || event.getOverTimeGapType() == 2 || (event.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP) && event.getOverTimeGapType() != 0)) {
                            dailyOTMinutes -= event.getDuration();
                        }

                    }
                    // Deduct the OT so the shift contributes to the weekly hours without OT
                    nMinutes -= dailyOTMinutes;
                }

                weeklyOTMinutes += dailyOTMinutes;
                // Check for violations of SHIFT_MAX_MINUTES
                if ((maxOTMinutesPerDay != -1) && dailyOTMinutes > maxOTMinutesPerDay) {
                    // The conflict is dated at the assignment start and carries the daily OT limit
                    // as its value.
                    if ((!hasRequestedShift || isRequestedShift)) {
                        ShiftsConflict cConflict = new ShiftsConflict(121, maxOTMinutesPerDay, pEvent
                                .getStartTime());
                        llNewConflicts.add(cConflict);
                    }
                }
            }

            // Time off events (event type 512)
            if (pEvent.getEventType() == 512)
            {
                if (pEvent.getActivityID().equals(VOLUNTARY_TIME_OFF)) {
                    if (WorkRuleUtil.isInPeriodAndApproved(pEvent, pSpan.dtSpanStart, pSpan.dtSpanEnd, 0))
                    {
                        // cOrgDay is in the caller's organization zone, so events are bucketed by
                        // local weekday. A span longer than a week puts the same weekday of
                        // different weeks in one bucket.
                        cOrgDay.setTime(pEvent.getStartTime());
                        int nDay = cOrgDay.get(Calendar.DAY_OF_WEEK);

                        Integer intDailyVTOMinutes = hmDailyVTO.get(new Integer(nDay));

                        if (intDailyVTOMinutes == null) {
                            hmDailyVTO.put(new Integer(nDay), new Integer(0));
                            intDailyVTOMinutes = hmDailyVTO.get(new Integer(nDay));
                        }

                        // A bucket value of −1 marks a day already reported. For example, with a
                        // 240 limit and Tuesday events of 180 and 120: the first sums to 180, the
                        // second to 300 and raises code 123 once, and any further Tuesday event
                        // adds no conflict.
                        if (intDailyVTOMinutes.intValue() != -1) {
                            intDailyVTOMinutes = intDailyVTOMinutes.intValue() + pEvent.getDuration();
                            // If maxVTOHoursPerDay is not -1 then it's a valid check
                            if ((maxVTOHoursPerDay != -1) && intDailyVTOMinutes.intValue() > maxVTOHoursPerDay) {
                                ShiftsConflict cConflict = new ShiftsConflict(123, maxVTOHoursPerDay, cOrgDay.getTime());
                                llNewConflicts.add(cConflict);
                                // This counts as an infraction so cancel out any future checks
                                intDailyVTOMinutes = -1;
                            }
                            hmDailyVTO.put(new Integer(nDay), intDailyVTOMinutes);
                        }
                        // The weekly VTO total keeps every event's minutes, including those on a
                        // day already reported.
                        weeklyVTOMinutes += pEvent.getDuration();
                    }


                }

            }
        }

        long[] returnValue = new long[3];
        returnValue[0] = nMinutes;
        returnValue[1] = weeklyOTMinutes;
        returnValue[2] = weeklyVTOMinutes;

        return new Pair<List<ShiftsConflict>, long[]>(llNewConflicts, returnValue);
    }

    /**
     * checks if the event parameter is overtime in the shift assignment parameter, that is,
     * if it lies within the extension before or after the shift.
     *
     * @param sa
     * @param event
     * @return
     */
    private static boolean isOTShiftEvent(ShiftAssignment sa, ShiftEventAssignment event) {
        // An event is OT when its start lies within the extension before of the assignment start,
        // or its end lies within the extension after of the assignment end, both measured with
        // TimeZoneUtil.numberOfMinutes. An extension of zero turns that side off.
        if ((sa.getExtensionBefore()>0 &&
                TimeZoneUtil.numberOfMinutes(sa.getStartTime(), event.getStartTime())< sa.getExtensionBefore() ) ||
                (sa.getExtensionAfter()>0 && (TimeZoneUtil.numberOfMinutes(event.getEndTime(),sa.getEndTime())< sa.getExtensionAfter())))
            return true;

        return false;
    }

    private static boolean isEventSameAsShiftAssignment(Event event, ShiftAssignment sa)
    {
        // Activity IDs match when both are null or both are equal; a null on only one side is a
        // mismatch.
        if (sa.getStartTime().equals(event.getStartTime()) && sa.getDuration() == event.getDuration()
                && ((sa.getActivityID() == null && event.getActivityID() == null) || (sa.getActivityID() != null && event.getActivityID() != null && sa.getActivityID().equals(event.getActivityID()))))
            return true;
        return false;
    }

    public static Collection<ShiftsConflict> getMaxConsecutiveDaysConflicts(Collection<? extends Event> cEvents, Date dtStart, Date dtEnd, Organization pOrg)
    {
        // Create a list of day spans (in the org) that would be within the range extended by max consecutive days
        LinkedList<TimeSpan> llDaySpans = new LinkedList<TimeSpan>();
        // The day list reaches maxAllowedDays before dtStart and after dtEnd, so a run that starts
        // or ends outside the period is still counted in full.
        int maxAllowedDays = pOrg.getMaxConsecutiveWorkingDay();
        Calendar cOrgDayStart = Calendar.getInstance(pOrg.getTimeZone());
        Calendar cOrgDayEnd = Calendar.getInstance(pOrg.getTimeZone());

        Calendar cConflictRangeStart =  Calendar.getInstance(pOrg.getTimeZone());
        cConflictRangeStart.setTime(dtStart);
        cConflictRangeStart.add(Calendar.DATE, -maxAllowedDays);

        Calendar cConflictRangeEnd =  Calendar.getInstance(pOrg.getTimeZone());
        cConflictRangeEnd.setTime(dtEnd);
        cConflictRangeEnd.add(Calendar.DATE, maxAllowedDays);

        // An organization day enters the list only when at least half of it overlaps this widened
        // range.
        TimeRange conflictRange = new TimeRange(cConflictRangeStart.getTime(), cConflictRangeEnd.getTime());

        cOrgDayStart.setTime(cConflictRangeStart.getTime());

        cOrgDayStart.set(Calendar.HOUR_OF_DAY, pOrg.getDayBoundaryOffset() / MINUTES_IN_HOUR);
        cOrgDayStart.set(Calendar.MINUTE, pOrg.getDayBoundaryOffset() % MINUTES_IN_HOUR);
        cOrgDayStart.set(Calendar.SECOND, 0);
        cOrgDayStart.set(Calendar.MILLISECOND, 0);

        if (cOrgDayStart.getTime().after(dtStart))
            cOrgDayStart.add(Calendar.DAY_OF_MONTH, -1);

        cOrgDayEnd.setTime(cOrgDayStart.getTime());
        cOrgDayEnd.add(Calendar.DAY_OF_MONTH, 1);

        // Days are built from the organization's day boundary, so each day runs from one boundary
        // time to the next in the organization zone.
        while (cOrgDayStart.getTime().before(cConflictRangeEnd.getTime()))
        {
            TimeRange curDay = new TimeRange(cOrgDayStart.getTime(), cOrgDayEnd.getTime());
            // Count the day when at least half of it lies in the range
            if (curDay.getOverlapDuration(conflictRange) >= 43200000L)
                llDaySpans.add(new TimeSpan(cOrgDayStart.getTime(), cOrgDayEnd.getTime()));

            cOrgDayStart.setTime(cOrgDayEnd.getTime());
            cOrgDayEnd.add(Calendar.DAY_OF_MONTH, 1);
        }

        LinkedList<ShiftsConflict> llNewConflicts = new LinkedList<ShiftsConflict>();

        int numConsecShifts = 0;
        Date conflictDate = null;

        // Events are sorted once so the per-day scan finds the earliest matching shift, whose
        // start becomes the conflict date.
        ArrayList<Event> aEvents = new ArrayList<Event>(cEvents);
        Collections.sort(aEvents, new StartTimeComparator());

        for (Iterator<TimeSpan> l = llDaySpans.iterator(); l.hasNext(); )
        {
            TimeSpan daySpan = l.next();
            boolean hasShiftThisDay = false;
            Event pEvent = null;

            for (Iterator<Event> i = aEvents.iterator(); i.hasNext(); )
            {
                pEvent = i.next();

                // Only deal with the events in this period here that are shifts
                if (!WorkRuleUtil.isInPeriodAndApproved(pEvent, daySpan.dtSpanStart, daySpan.dtSpanEnd, 0) || pEvent.getEventType() != 128)
                    continue;

                hasShiftThisDay = true;
                break;
            }

            // A day with no shift resets the run. The scan stops at the first run that passes the
            // limit, so at most one code 111 conflict is returned. For example, with a limit of 5
            // the sixth consecutive shift day is reported.
            if (hasShiftThisDay)
            {
                numConsecShifts++;
                if (numConsecShifts > maxAllowedDays)
                {
                    conflictDate = pEvent.getStartTime();
                    break;
                }
            }
            else
            {
                numConsecShifts = 0;
            }
        }

        if (numConsecShifts > maxAllowedDays)
        {
            ShiftsConflict cConflict = new ShiftsConflict(111, maxAllowedDays, conflictDate);
            llNewConflicts.add(cConflict);
        }

        return llNewConflicts;
    }


    /**  Strategy
     *  For each shift, check the distance from previous shift. If less than min spacing constraint, record a conflict.
     */
    public static Collection<ShiftsConflict> getMinShiftSpacingConflicts(Collection<? extends Event> cEvents, Date dtStart, Date dtEnd, Organization pOrg)
    {
        // Shifts are walked in start order and each gap is measured from the previous shift's end,
        // extensions included, to the next start in whole truncated minutes. Each start below the
        // minimum gives code 113 with the missing minutes and the minimum as double target. For
        // example, with a 600-minute minimum, an end at 22:00 and a start at 06:00 leave 480, so
        // the value is 120. Overlaps give negative gaps and are flagged as well. Results come out
        // in HashMap order, not by time.
        LinkedList<ShiftsConflict> llNewConflicts = new LinkedList<ShiftsConflict>();
        HashMap<Date, Integer> conflictDates = new HashMap<Date, Integer>();


        int minSpacingMinutes = pOrg.getMinTimeBetweenShift();


        ArrayList<Event> aEvents = new ArrayList<Event>(cEvents);
        Collections.sort(aEvents, new StartTimeComparator());

        Date previousShiftEnd = null;
        boolean firstShift = true;
        int minutesBetweenShifts = 0;


        // Start checking one day plus the min spacing before the period start

        Calendar cal = Calendar.getInstance(pOrg.getTimeZone());
        // Checking starts one day plus the minimum spacing before dtStart, so the last shift
        // before the period serves as the previous shift for the first one inside it.
        cal.setTime(dtStart);
        cal.add(Calendar.MINUTE,-minSpacingMinutes);
        cal.add(Calendar.DAY_OF_YEAR,-1);
        Date eventCheckingStart = cal.getTime();

        for (Iterator<Event> i = aEvents.iterator(); i.hasNext(); )
        {
            Event pEvent = i.next();


            if (!WorkRuleUtil.isInPeriodAndApproved(pEvent, eventCheckingStart, dtEnd, 0) || pEvent.getEventType() != 128)
                continue;


            if (firstShift)
            {
                firstShift = false;
            }
            else

            {
                Date shiftStart = pEvent.getStartTime();

                long millisBetweenShifts = shiftStart.getTime() - previousShiftEnd.getTime();
                minutesBetweenShifts = (int)(millisBetweenShifts / 1000 / 60);

                if(minutesBetweenShifts < minSpacingMinutes)
                {
                    // Conflicts are keyed by shift start, so two shifts with the same start
                    // produce a single conflict holding the last gap.
                    conflictDates.put(shiftStart, minutesBetweenShifts);
                }
            }

            previousShiftEnd = pEvent.getEndTime();

        }

        if (!conflictDates.isEmpty())
        {
            for (Map.Entry<Date,Integer> entry : conflictDates.entrySet())
            {
                int minutesLeft = minSpacingMinutes - entry.getValue();   // minutes missing to reach the target set below

                ShiftsConflict cConflict = new ShiftsConflict(113, minutesLeft, entry.getKey());
                cConflict.setDoubleTarget(minSpacingMinutes);

                llNewConflicts.add(cConflict);
            }

        }

        return llNewConflicts;
    }


    public static Collection<ShiftsConflict> getShiftEventInvalidConflicts(Collection<? extends Event> cEvents, Map<ID, Shift> hShifts, Date dtStart, Date dtEnd)
    {
        // A child is invalid when it has a shift event ID, lies within the assignment's times by
        // WorkRuleUtil.isInPeriod, and that ID is not among its shift's shift events. Each such
        // child gives code 105 with the shift name, dated at the child's start. Children with no
        // shift event ID are never flagged here.
        LinkedList<ShiftsConflict> llNewConflicts = new LinkedList<ShiftsConflict>();
        for (Event pEvent : cEvents)
        {
            // Only deal with the events in this period here that are shifts
            if (!WorkRuleUtil.isInPeriodAndApproved(pEvent, dtStart, dtEnd, 0) || pEvent.getEventType() != 128)
                continue;

            ID idShift = ((ShiftAssignment)pEvent).getShiftID();
            Shift pShift = hShifts.get(idShift);

            if (pShift == null)
                continue;

            // The shift definition's events form the allowed set; an ID that appears several times
            // in the assignment is checked each time.
            Collection cShiftEvents = pShift.getShiftEvents();
            Collection cSEAs = pEvent.getChildren();

            Collection<ID> cShiftEventIDsRequired = new LinkedList<ID>();
            Collection<ID> cShiftEventIDsContained = new LinkedList<ID>();


            // cShiftEventIDsRequired holds the shift event ids for all of the shift events
            // in the shift
            for (Iterator j = cShiftEvents.iterator(); j.hasNext(); )
            {
                ShiftEvent pShiftEvent = (ShiftEvent)j.next();
                cShiftEventIDsRequired.add(pShiftEvent.getID());
            }

            // cShiftEventIDsContained holds the shift event ids for all of the shift events
            // contained in this shift
            for (Iterator j = cSEAs.iterator(); j.hasNext(); )  {
                Event pSEvent = (Event)j.next();
                ShiftEventAssignment pSEA = (ShiftEventAssignment)pSEvent;

                if (pSEA.getShiftEventID() != null)
                    cShiftEventIDsContained.add(pSEA.getShiftEventID());
            }

            // Make sure that all of the shift events that are contained belong
            // in the required list. This checks to make sure that all of the SEA's
            // in this shift are contained in the shift.
            for (Iterator j = cSEAs.iterator(); j.hasNext(); )
            {
                Event pSEvent = (Event)j.next();
                ShiftEventAssignment pSEA = (ShiftEventAssignment)pSEvent;

                // Null shift event IDs are skipped here
                if (pSEA.getShiftEventID() != null && WorkRuleUtil.isInPeriod(pSEA.getStartTime(), pSEA.getEndTime(), pEvent.getStartTime(), pEvent.getEndTime(), 0) && !cShiftEventIDsRequired.contains(pSEA.getShiftEventID()))
                {
                    ShiftsConflict cConflict = new ShiftsConflict(105, pShift.getName(), pSEvent.getStartTime());
                    llNewConflicts.add(cConflict);
                }
            }

        }

        return llNewConflicts;
    }


    /**
     * Monthly patterns number days from the period start (1, 2, ... past 7); weekly patterns
     * number them 1–7 from the pattern's week start day.
     */
    public static int getRelativeDay(Event pEvent, ShiftsConflictData conflictData, Date dtStart, ShiftPattern workPattern)
    {
        if (workPattern.isMonthlyShiftPattern())
            return getRelativeDayInMonth(pEvent, dtStart);

        return getRelativeDayInWeek(pEvent, conflictData, workPattern);
    }

    /**
     * Both days use a 0-based Sunday-first scale: eventDay comes from Calendar DAY_OF_WEEK minus
     * one, and startDay must match that scale. The switch maps each difference to a 1–7 position,
     * the same as ((diff + 7) % 7) + 1. For example, with a Monday start (1), a Sunday event (0)
     * gives diff −1 and position 7. A startDay outside 0–6 can give −1.
     */
    protected static int getRelativeDayInWeek(Event pEvent, ShiftsConflictData conflictData, ShiftPattern workPattern)
    {
        // Use the work pattern's own week start and time zone
        int startDay = getWorkPatternWeekStartDay(conflictData, workPattern);

        Calendar cal = Calendar.getInstance(getWorkPatternTimeZone(conflictData, workPattern));
        cal.setTime(pEvent.getStartTime());
        int eventDay = cal.get(Calendar.DAY_OF_WEEK)-1; // cal.get is 1 based

        int diff = eventDay - startDay;

        switch (diff)
        {
        case -6: return 2;
        case -5: return 3;
        case -4: return 4;
        case -3: return 5;
        case -2: return 6;
        case -1: return 7;
        case 0: return 1;
        case 1: return 2;
        case 2: return 3;
        case 3: return 4;
        case 4: return 5;
        case 5: return 6;
        case 6: return 7;
        default: return -1;
        }
    }

    /**
     * The week start is taken, in order of priority, from the pattern's own organization in the
     * orgs map, from the campaign when the pattern belongs to it, and otherwise from the
     * employee's organization.
     */
    static int getWorkPatternWeekStartDay(ShiftsConflictData conflictData, ShiftPattern workPattern)
    {
        if (workPattern.getOrganizationID() != null)
        {
            Organization org = conflictData.getOrgsMap().get(workPattern.getOrganizationID());
            return org.getWeekStartDay().get0SundayCount();
        }
        // The campaign IDs are compared by value, so this branch is taken when the pattern
        // belongs to the campaign.
        if (workPattern.getCampaignID() != null && conflictData.getCampaign() != null  && workPattern.getCampaignID().equals(conflictData.getCampaign().getID()))
        {
            // The campaign's week start is held in minutes from the week's beginning, so dividing
            // by 1440 gives the day index; 2880 gives 2.
            return conflictData.getCampaign().getWeekStart()/(24*60);
        }
        return conflictData.getEmpOrg().getWeekStartDay().get0SundayCount();
    }

    /**
     * Uses the same priority as getWorkPatternWeekStartDay, so the weekday and the zone used to
     * read it always come from the same source.
     */
    static TimeZone getWorkPatternTimeZone(ShiftsConflictData conflictData, ShiftPattern workPattern)
    {
        if (workPattern.getOrganizationID() != null)
        {
            Organization org = conflictData.getOrgsMap().get(workPattern.getOrganizationID());
            return org.getTimeZone();
        }
        else if (workPattern.getCampaignID() != null && conflictData.getCampaign() != null  && workPattern.getCampaignID().equals(conflictData.getCampaign().getID()))
        {
            return conflictData.getCampaign().getTimeZone();
        }

        return conflictData.getEmpOrg().getTimeZone(); // fall back to the employee's organization
    }

    /**
     * 1-based day count from the period start. For example, an event 1.5 days after dtStart
     * gives day 2. An event exactly at dtStart gives 1. Daylight saving shifts change the
     * millisecond span by an hour.
     */
    protected static int getRelativeDayInMonth(Event pEvent, Date dtStart)
    {
        // Events before dtStart give 0 or less, because floor rounds down: half a day early gives
        // floor(−0.5) + 1 = 0.
        return (int) Math.floor((pEvent.getStartTime().getTime() - dtStart.getTime()) / MILLIS_IN_DAY) + 1;
    }


    private static boolean hasWorkPatternOccuranceConflict(ShiftsConflictData conflictData, ShiftPattern pWorkPattern, Date dtStart, Date dtEnd)
    {
        if (pWorkPattern == null) {
            return false;
        }

        // Returns true as soon as an assigned shift is not allowed on its pattern day, or a
        // pattern day without an assignment does not allow SHIFT_OFF. For example, in a 7-day
        // pattern with shifts on days 1–5, days 6 and 7 must list SHIFT_OFF. A null pattern has no
        // conflict.
        int numOfDays = pWorkPattern.getPeriod().getDaysInPeriod().length;
        ArrayList daysWithShifts = new ArrayList(numOfDays);

        for (Iterator<? extends Event> i = conflictData.getShiftAssignmentWithInPeriod(dtStart, dtEnd).iterator(); i.hasNext(); )
        {
            Event pEvent = i.next();

            if (!WorkRuleUtil.isInPeriodAndApproved(pEvent, dtStart, dtEnd, 0) || pEvent.getEventType() != 128) {
                continue;
            }

            ID idShift = ((ShiftAssignment)pEvent).getShiftID();

            if (idShift == null) {
                continue;
            }


            // Assignments without a shift ID were skipped above, so they neither fail the pattern
            // nor count as a worked day.
            int nDay = getRelativeDay(pEvent, conflictData, dtStart, pWorkPattern);
            if (!pWorkPattern.getPossibleShiftIDs(nDay).contains(idShift))
                return true;  // has conflict, no need to process anything further

            daysWithShifts.add(new Integer(nDay));
        }

        // Built fresh each call. Days found in daysWithShifts are compared as Integer, so the int
        // nDay is autoboxed to match the Integers added above.
        ID SHIFT_OFF = new ID(1);
        for (int nDay = 1; nDay < numOfDays + 1; nDay++) {
            if (!daysWithShifts.contains(nDay)) {
                Collection<ID> shiftIDs = pWorkPattern.getPossibleShiftIDs(nDay);
                if (!shiftIDs.contains(SHIFT_OFF))
                    return true;
            }

        }

        return false;
    }





    /**
     * Go through each event and see if they have the same activities in the same group with the same offset.
     */
    public static Collection<ShiftsConflict> getWorkPatternConsistentShiftEvent(ShiftsConflictData conflictData, ShiftPattern pWorkPattern, Date dtStart, Date dtEnd)
    {
        // Only shifts that have a start group on their pattern day and whose pattern requires
        // consistent activities are compared. The first shift event seen in a group fixes the time
        // between it and the assignment start, to the millisecond. The first later mismatch
        // returns a single code 117 conflict named after the shift event and dated at the period
        // start. A mismatch whose shift event is not found in its shift is passed over and the
        // scan goes on.
        LinkedList<ShiftsConflict> llNewConflicts = new LinkedList<ShiftsConflict>();

        HashMap<ImmutablePair, Long> hStartOffsets = new HashMap<ImmutablePair, Long>();
        ShiftEventAssignment shiftEventAssignment;
        for (Iterator<? extends Event> i = conflictData.getShiftAssignmentWithInPeriod(dtStart, dtEnd).iterator(); i.hasNext(); )
        {
            Event pEvent = i.next();

            if (!WorkRuleUtil.isInPeriodAndApproved(pEvent, dtStart, dtEnd, 0)) {
                continue ;
            }
            int nDay = getRelativeDay(pEvent, conflictData, dtStart, pWorkPattern);
            if (pEvent.getEventType() != 128)
                continue;

            ID idShift = ((ShiftAssignment)pEvent).getShiftID();
            if (idShift == null) {
                continue;
            }
            // A start group value of ShiftPattern.NOSTARTGROUP means the shift has no group on
            // that day and is not compared.
            Integer nStartGroup = new Integer(pWorkPattern.getStartGroup(idShift, nDay));

            if (nStartGroup.intValue() == ShiftPattern.NOSTARTGROUP || !pWorkPattern.isConsistentShiftActivities(idShift)) {
                continue;
            }

            Collection cShiftEvents = pEvent.getChildren();

            for (Iterator j = cShiftEvents.iterator(); j.hasNext(); )
            {
                Event pSEA = (Event)j.next();
                shiftEventAssignment = (ShiftEventAssignment)pSEA;
                ID idShiftEvent = shiftEventAssignment.getShiftEventID();
                if (idShiftEvent != null) {
                    // The value is the assignment start minus the child start, so it is negative
                    // for events after the start. Only equality matters, so the sign is consistent
                    // across the map.
                    Long lOffset = new Long(pEvent.getStartTime().getTime() - pSEA.getStartTime().getTime());
                    ImmutablePair key = new ImmutablePair(nStartGroup, idShiftEvent);
                    if (hStartOffsets.containsKey(key))
                    {
                        if (!lOffset.equals(hStartOffsets.get(key))) {
                            Shift shift = conflictData.getShiftsMap().get(shiftEventAssignment.getParent().getShiftID());
                            ShiftEvent shiftEvent = shift.getShiftEvent(idShiftEvent);
                            if (shiftEvent != null) {
                                ShiftsConflict cConflict = new ShiftsConflict(117, shiftEvent.getName(), dtStart);

                                llNewConflicts.add(cConflict);
                                return llNewConflicts;
                            }
                        }
                    } else {
                        hStartOffsets.put(new ImmutablePair(nStartGroup, idShiftEvent), lOffset);
                    }
                }
            }
        }

        return llNewConflicts;
    }

    /**
     * The first assignment in each start group fixes the group's minute of day in the pattern's
     * zone. A later one whose minute differs by more than the pattern's tolerance returns a single
     * code 106 conflict with its shift name. For example, with a reference of 480 (08:00) and a
     * tolerance of 15, a start at 08:20 differs by 20 and is flagged.
     */
    public static Collection<ShiftsConflict> getWorkPatternConsistentStart(ShiftsConflictData conflictData, ShiftPattern pWorkPattern, Date dtStart, Date dtEnd)
    {
        LinkedList<ShiftsConflict> llNewConflicts = new LinkedList<ShiftsConflict>();

        HashMap<Integer, Integer> hStartOffsets = new HashMap<Integer, Integer>();
        Calendar cCalendar = Calendar.getInstance(getWorkPatternTimeZone(conflictData, pWorkPattern));

        ID idShift;
        for (Iterator<? extends Event> i = conflictData.getShiftAssignmentWithInPeriod(dtStart, dtEnd).iterator(); i.hasNext();)
        {
            Event pEvent = i.next();

            if (!WorkRuleUtil.isInPeriodAndApproved(pEvent, dtStart, dtEnd, 0) || pEvent.getEventType() != 128) {
                continue;
            }

            cCalendar.setTime(pEvent.getStartTime());
            int nDay = getRelativeDay(pEvent, conflictData, dtStart, pWorkPattern);
            idShift = ((ShiftAssignment)pEvent).getShiftID();
            if (idShift == null) {
                continue;
            }
            Integer nStartGroup = new Integer(pWorkPattern.getStartGroup(idShift, nDay));

            if (nStartGroup.intValue() == ShiftPattern.NOSTARTGROUP) {
                continue;
            }

            // Minute of day at minute precision, such as 08:20 → 500; extensions are not removed
            // here.
            int nShiftStartMinute = cCalendar.get(Calendar.HOUR_OF_DAY) * 60 + cCalendar.get(Calendar.MINUTE);
            Integer intShiftStartMinute = new Integer(nShiftStartMinute);

            if (hStartOffsets.containsKey(nStartGroup))
            {
                Integer intGroupStartMinute = hStartOffsets.get(nStartGroup);
                if (!intShiftStartMinute.equals(intGroupStartMinute))
                {
                    if (Math.abs(intShiftStartMinute.intValue() - intGroupStartMinute.intValue()) > pWorkPattern.getConsistentStartsTolerance()) {
                        Shift shift = conflictData.getShiftsMap().get(idShift);
                        ShiftsConflict cConflict = new ShiftsConflict(106, shift.getName(), dtStart);	// Note that we are passing the start of the period NOT the source date to allow grouping of same conflicts
                        llNewConflicts.add(cConflict);
                        return llNewConflicts;
                    }
                }
            } else {
                hStartOffsets.put(nStartGroup, intShiftStartMinute);
            }
        }

        return llNewConflicts;
    }

    public static Collection<ShiftsConflict> getMeetingAttendanceConflicts(ID workResourceID,
    		Collection<? extends Event> cEvents, Date dtStart, Date dtEnd,  Map<ID, Activity> activityMap)

    {
        // Two checks run over one employee's events. A calendar event of overlap type 1 that the
        // employee attends must fit within the real times of some shift (extensions removed), or
        // it gets code 115. For time off of rule 2, the paid minutes of overlapping shifts that
        // fall inside it must equal its counted minutes, or it gets code 118.
        LinkedList<ShiftsConflict> llNewConflicts = new LinkedList<ShiftsConflict>();

        /* this should come in as single employee's schedule */
        ShiftAssignment sa;

        LinkedList<ShiftEventAssignment> llShiftEvents = new LinkedList<ShiftEventAssignment>();
        HashMap<ID, Activity> hActivities = new HashMap<ID, Activity>();


        // For each shift assignment
        sa = null;
        Date saStart =  null;
        Date saEnd = null;

        // Used only to add or remove extension minutes, which changes the instant by the same
        // amount in any zone, so the default zone is enough.
        Calendar cCalendar = Calendar.getInstance();


        for (Event pEvent : cEvents)
        {
            if (!WorkRuleUtil.isInPeriodAndApproved(pEvent, dtStart, dtEnd, 0)) {
                continue;
            }

            // Calendar events (event type 64)
            if (pEvent.getEventType() == 64) {
                // Calendar events of other overlap types are not checked here.
                int eOverlap = ((CalendarEvent)pEvent).getOverlapType();
                if (eOverlap == 1) {
                    boolean bFoundOverlap = false;
                    for (Iterator j = cEvents.iterator(); j.hasNext();)
                    {
                        Event pEvent1 = (Event)j.next();

                        if (!WorkRuleUtil.isInPeriodAndApproved(pEvent1, dtStart, dtEnd, 0) || pEvent1.getEventType() != 128)
                            continue;

                        // Check whether the calendar event lies within this shift
                        sa = (ShiftAssignment)pEvent1;
                        Date shiftStart = getRealShiftStart(sa, cCalendar);
                        Date shiftEnd = getRealShiftEnd(sa, cCalendar);
                        // Containment is inclusive: an event that starts exactly at the real shift
                        // start and ends exactly at its end fits.
                        if (!pEvent.getStartTime().before(shiftStart) && !pEvent.getEndTime().after(shiftEnd)) {
                            bFoundOverlap = true;
                            break;
                        }
                    }

                    if (!bFoundOverlap && ((CalendarEventAssignment)pEvent).isWorkResourceAttending(workResourceID)) {
                        ShiftsConflict cConflict = new ShiftsConflict(115, "", pEvent.getStartTime(), pEvent.getDuration(), pEvent.getActivityID());
                        cConflict.setEvent(pEvent);
                        Activity pActivity = activityMap.get(pEvent.getActivityID());
                        if (pActivity != null) {
                            cConflict.setActivityName(pActivity.getName());
                        }

                        llNewConflicts.add(cConflict);
                    }
                }
            }
            if (pEvent.getEventType() == 512) {

                TimeOffEvent toEvent = (TimeOffEvent) pEvent;
                short timeOffRule = toEvent.getTimeOffRule();

                // Only time off of rule 2 is compared; other rules raise nothing here.
                if (timeOffRule == 2) {
                    int overlapMinutes = 0;

                    for (Iterator<? extends Event> j = cEvents.iterator(); j.hasNext();)
                    {
                        Event pEvent1 = j.next();

                        if (!WorkRuleUtil.isInPeriodAndApproved(pEvent1, dtStart, dtEnd, 0) || pEvent1.getEventType() != 128)
                            continue;

                        sa = (ShiftAssignment)pEvent1;

                        saStart = getRealShiftStart(sa, cCalendar);
                        saEnd = getRealShiftEnd(sa, cCalendar);

                        // the shift overlaps the time off
                        if (saStart.before(toEvent.getEndTime()) && saEnd.after(toEvent.getStartTime()))
                        {
                    		// The assignment is flattened into a single-employee timeline of
                    		// SimpleEvents, so only paid stretches count toward the overlap. For
                    		// example, 08:00–12:00 paid, 12:00–12:30 unpaid and 12:30–17:00 paid
                    		// against time off 09:00–13:00 gives 180 + 30 = 210 minutes.
                    		Collection<SimpleEvent> events = EventUtils.convertEventsToTimelineForSingleEmployee(Collections.singletonList((Event) sa));
                            Iterator<SimpleEvent> eventIt = events.iterator();
                            while (eventIt.hasNext()) {
                            	SimpleEvent simpleEvent = eventIt.next();

                                Date seStart = simpleEvent.getStartTime();
                                Date seEnd = simpleEvent.getEndTime();

                                if (simpleEvent.getPaid()
                                        && toEvent.getStartTime().before(simpleEvent.getEndTime())
                                        && toEvent.getEndTime().after(simpleEvent.getStartTime())) {

                                    // The overlap is the earlier end minus the later start, cast
                                    // to int before dividing, so the result is whole minutes
                                    // rounded toward zero.
                                    overlapMinutes += (int)((toEvent.getEndTime().before(seEnd) ? toEvent.getEndTime().getTime() : seEnd.getTime()) -
                                        (toEvent.getStartTime().after(seStart) ? toEvent.getStartTime().getTime() : seStart.getTime()))/(1000*60);
                                }
                            }
                        }
                    }

                    // Continuing the example, time off counting 240 minutes against 210
                    // overlapping paid minutes raises the conflict.
                    if (overlapMinutes != toEvent.getCountsMinutesTowardsRules()) {

                        // The conflict holds the overlap found, the time-off start, its end
                        // clipped to dtEnd, and the expected minutes.
                        ShiftsConflict cConflict = new ShiftsConflict(118, "", overlapMinutes, pEvent.getStartTime(), pEvent.getEndTime().after(dtEnd)? dtEnd:pEvent.getEndTime(), toEvent.getCountsMinutesTowardsRules());
                        llNewConflicts.add(cConflict);

                    }

                }
            }
        }

        return llNewConflicts;
    }

    public static Collection<ShiftsConflict> getAllShiftConflictsForEmployee(ShiftsConflictData conflictData)
    {
        // The conflicts don't have an employee/position name
        List<ShiftsConflict> llConflicts = new LinkedList<ShiftsConflict>();
        Collection<ShiftsConflict> cConflicts;

        // The events come from getSortedEmpEvents and are shared by every check below; none of
        // them changes the collection.
        Date dtStart = conflictData.getPeriodStart();
        Date dtEnd = conflictData.getPeriodEnd();
        Collection<Event> cEvents = conflictData.getSortedEmpEvents();
        Organization empOrg = conflictData.getEmpOrg();
        Map<ID, Shift> shiftsMap = conflictData.getShiftsMap();

        // Monthly campaigns get a whole-period hours check in addition to the weekly min/max
        // rules.
        if (conflictData.isMonthlyCampaign()) {
            // Check the monthly min and max hours for the period

            cConflicts = getMonthlyMinMaxHourConflicts(cEvents, conflictData.getEmpMonthlyMinMax(),
                    dtStart, dtEnd, empOrg, conflictData.getShiftOTExtensions());
            llConflicts.addAll(cConflicts);
        }
        Collection<WorkResourceMinMaxHour> minmaxHours = conflictData.getEmpMinMaxHours();
        Iterator<WorkResourceMinMaxHour> i = minmaxHours.iterator();
        while (i.hasNext()) {
            // Limit each min/max rule to the part of the period it is effective in
            WorkResourceMinMaxHour pMinMax = i.next();

            // Each rule is clipped to its effective part of the period. The default end is one
            // minute past dtEnd, but a rule ending before dtEnd uses its own end. For example, a
            // rule effective until the 15th is checked only up to the 15th. A rule that starts
            // after its clipped end is skipped.
            Date dtAffecStart = dtStart;
            Date dtAffecEnd = new Date(dtEnd.getTime() + (60 * 1000));
            if (pMinMax.getStartTime().after(dtStart))
                dtAffecStart = pMinMax.getStartTime();
            if (pMinMax.getEndTime() != null && pMinMax.getEndTime().before(dtEnd))
                dtAffecEnd = pMinMax.getEndTime();
            // if the end time is before the start time... skip it
            if (!dtAffecStart.after(dtAffecEnd)) {
                cConflicts = getMinMaxHourConflicts(cEvents, pMinMax, dtAffecStart, dtAffecEnd,
                        empOrg, conflictData.getShiftOTExtensions(), conflictData.isMonthlyCampaign());
                llConflicts.addAll(cConflicts);
            }
        }

        // The campaign hours are checked first with no target name, then the organization hours
        // with the organization as target.
        cConflicts = getHOOConflicts(cEvents, conflictData.getCampaignHOOPeriod(), dtStart, dtEnd, false, null);
        llConflicts.addAll(cConflicts);

        cConflicts = getHOOConflicts(cEvents, conflictData.getOrgHOOPeriod(), dtStart, dtEnd, true, empOrg);
        llConflicts.addAll(cConflicts);

        cConflicts = getMeetingAttendanceConflicts(conflictData.getEmpID(), cEvents, dtStart, dtEnd, conflictData.getActivityMap());
        llConflicts.addAll(cConflicts);

        cConflicts = getMinShiftSpacingConflicts(cEvents, dtStart, dtEnd, empOrg);
        llConflicts.addAll(cConflicts);

        cConflicts = getShiftEventInvalidConflicts(cEvents, shiftsMap, dtStart, dtEnd);
        llConflicts.addAll(cConflicts);

        cConflicts = getShiftEventSpacingConflicts(cEvents, shiftsMap, dtStart, dtEnd, conflictData.getActivityMap());
        llConflicts.addAll(cConflicts);

        cConflicts = ShiftsUtil.getShiftEventStartTimeConflicts(cEvents, shiftsMap,
            conflictData.getOrgsMap(), dtStart, dtEnd, conflictData.getCampaignOrUserTimeZone());
        llConflicts.addAll(cConflicts);

        cConflicts = getShiftStartTimeConflicts(cEvents, shiftsMap, dtStart,
            dtEnd, conflictData.getOrgsMap(), conflictData.getCampaignOrUserTimeZone());
        llConflicts.addAll(cConflicts);

        cConflicts = getMaxConsecutiveDaysConflicts(cEvents, dtStart, dtEnd, empOrg);
        llConflicts.addAll(cConflicts);

        /*
         * For a monthly campaign the work patterns are validated against the whole
         * period; otherwise, or when no monthly work pattern applies, week by week.
         */

        boolean isMonthlyWPFound = false;
        // For a monthly campaign a period-length work pattern is tried first. The weekly pattern
        // checks run when the campaign is not monthly or when no period-length pattern applies.
        if (conflictData.isMonthlyCampaign())
        {
            // End of the period plus one minute
            Date dtMonthlyEnd = new Date(dtEnd.getTime() + (60 * 1000));
            isMonthlyWPFound = getMonthlyWPConflicts(conflictData, llConflicts);
        }

        if (!conflictData.isMonthlyCampaign() || isMonthlyWPFound==false)
        {
            cConflicts = getWorkPatternConflicts(conflictData);
            llConflicts.addAll(cConflicts);
        }

        // Fill in the employee name and ID
        Iterator<ShiftsConflict> i1 = llConflicts.iterator();
        // ShiftsConflict records are created without a name or ID, so every one is stamped here,
        // including the work pattern conflicts.
        while (i1.hasNext()) {
            ShiftsConflict pConflict = i1.next();
            pConflict.setWorkResourceName(conflictData.getEmpName());
            pConflict.setWorkResourceID(conflictData.getEmpID());
        }

        return llConflicts;
    }

    public static Collection<ShiftsConflict> getWorkPatternConflicts(ShiftsConflictData conflictData)
    {
        // The conflicts don't have an employee/position name
        List<ShiftsConflict> llNewConflicts = new LinkedList<ShiftsConflict>();

        ShiftPattern pPattern = null;
        WorkResourceRotation wrr = null;

        // Weeks come from conflictData.getWeekPairs(). For each week a rotation pattern is chosen
        // when available; otherwise a sole assigned work pattern is used directly. With several
        // assigned patterns, the week passes if any one of them has no occurrence conflict and no
        // consistency conflicts. Otherwise a single code 107 conflict is added, and the failing
        // pattern's detailed conflicts are dropped.
        List<Pair<Date, Date>> weekPairs = conflictData.getWeekPairs();
        for (int count=0; count<weekPairs.size();count++) {
            pPattern = null;
            Date weekStart = weekPairs.get(count).getFirst();
            Date weekEnd = weekPairs.get(count).getSecond();

            // For a monthly campaign a partial last week is left out of the checks
            if (conflictData.isMonthlyCampaign() && count == weekPairs.size()-1) {
                // Rounded day counts below 7 make the last week partial, so a 3-day tail at the
                // end of a month is left out.
                if (isPartialWeek(weekStart, weekEnd)) {
                    break;
                }
            }

            // Rotations are tried in order until one returns a pattern for this week.
            // getRotationShiftPatternForTheWeek returns null when the rotation's pattern list is
            // too short, so the next rotation is tried.
            if (conflictData.getEmpRotations() != null && !conflictData.getEmpRotations().isEmpty())  // rotation
            {
                 Iterator<WorkResourceRotation> i = conflictData.getEmpRotations().iterator();
                do
                {
                    if(i.hasNext()) {
                        wrr = i.next();
                        pPattern = getRotationShiftPatternForTheWeek(wrr,weekStart, conflictData.getCampaignOrUserTimeZone());
                    }else
                        break;
                } while (pPattern == null);
            }

            // Without a rotation pattern, a single assigned work pattern is used directly.
            if (pPattern == null && conflictData.getEmpWorkPatterns() != null && conflictData.getEmpWorkPatterns().size() == 1) {

                // A week with no rotation pattern and exactly one assigned work pattern is checked
                // against that pattern. The pattern is looked up by ID and may be null if the map
                // lacks it, in which case nothing is checked.
                WorkResourceWorkPattern wrwp = conflictData.getEmpWorkPatterns().iterator().next();
                ID workPatternID = wrwp.getWorkPatternSID();
                pPattern = conflictData.getWorkPatterns().get(workPatternID);
            }

            if (pPattern != null) {
                // With a chosen pattern, both the occurrence conflict and every detailed
                // consistency conflict are kept.
                if (hasWorkPatternOccuranceConflict(conflictData, pPattern, weekStart, weekEnd))
                {
                    ShiftsConflict cConflict = new ShiftsConflict(107, "", weekStart);
                    llNewConflicts.add(cConflict);
                }

                checkWorkPatternConflict(conflictData, pPattern, weekStart, weekEnd, llNewConflicts);

            } else if(conflictData.getEmpWorkPatterns() != null && !conflictData.getEmpWorkPatterns().isEmpty()){

                // Reached only with two or more assigned patterns, since exactly one was handled
                // above.
                boolean foundMatchingWorkPattern = false;

                for (Iterator<WorkResourceWorkPattern> i = conflictData.getEmpWorkPatterns().iterator(); i.hasNext(); ) {

                    WorkResourceWorkPattern wrwp = i.next();
                    ID workPatternID = wrwp.getWorkPatternSID();
                    pPattern = conflictData.getWorkPatterns().get(workPatternID);

                    if (!hasWorkPatternOccuranceConflict(conflictData, pPattern, weekStart, weekEnd)) {
                        List<ShiftsConflict> llCurConflicts = new LinkedList<ShiftsConflict>();

                        checkWorkPatternConflict(conflictData, pPattern, weekStart, weekEnd, llCurConflicts);

                        if (llCurConflicts.isEmpty()) {
                            foundMatchingWorkPattern = true;
                            break;
                        }
                    }
                }

                // One conflict per week, dated at the week start, when no assigned pattern matched
                // cleanly.
                if (!foundMatchingWorkPattern) {
                    ShiftsConflict cConflict = new ShiftsConflict(107, "", weekStart);
                    llNewConflicts.add(cConflict);
                }
            }
        }
        return llNewConflicts;
    }

    /**
     * Validates the employee's work patterns that apply to the monthly schedule period.
     * Adds a work pattern conflict to the list when applicable work patterns exist but none
     * of them matches without conflicts.
     *
     * @param conflictData  the employee and campaign data used for the validation
     * @param list  the collection the conflict is added to
     * @return true if a matching work pattern was found or a conflict was added
     */
    public static boolean getMonthlyWPConflicts(ShiftsConflictData conflictData, Collection<ShiftsConflict> list) {

        // Only patterns whose day count equals the period length are tried. The first one with no
        // occurrence conflict and no consistency conflicts returns true with nothing added. When
        // applicable patterns exist but none is clean, one code 107 conflict dated at the period
        // start is added and true is returned. false means no pattern applied, so the caller falls
        // back to the weekly checks.
        Date dtStart = conflictData.getPeriodStart();
        Date dtEnd = conflictData.getPeriodEnd();

        if (conflictData.getEmpWorkPatterns() != null && !conflictData.getEmpWorkPatterns().isEmpty()) {

            ShiftPattern pPattern = null;
            boolean foundMatchingWPConflict = false;

            for (Iterator<WorkResourceWorkPattern> i = conflictData.getEmpWorkPatterns().iterator(); i.hasNext(); ) {

                WorkResourceWorkPattern wrwp = i.next();
                ID workPatternID = wrwp.getWorkPatternSID();
                pPattern = conflictData.getWorkPatterns().get(workPatternID);
                // Only work patterns as long as the schedule period apply
                if (isWorkPatternApplicableOnMonthlySP(dtStart, dtEnd, pPattern))
                {
                    // Failing patterns set the flag but their detailed conflicts are discarded, so
                    // only the single summary conflict reaches the list.
                    if (!hasWorkPatternOccuranceConflict(conflictData, pPattern, dtStart, dtEnd))
                    {
                        List<ShiftsConflict> llCurConflicts = new LinkedList<ShiftsConflict>();
                        checkWorkPatternConflict(conflictData, pPattern, dtStart, dtEnd, llCurConflicts);
                        if (llCurConflicts.isEmpty()) {
                            return true;
                        }
                        else {
                        	foundMatchingWPConflict = true;
                        }
                    } else {
                    	foundMatchingWPConflict = true;
                    }
                }
            }

            // For example, with a 30-day period and patterns of 28 and 30 days, only the 30-day
            // one is tried; if it fails, this conflict is added.
            if (foundMatchingWPConflict) {
                ShiftsConflict cConflict = new ShiftsConflict(107, "", dtStart);
                list.add(cConflict);
                return true;
            }

        }

        return false;
    }

    /**
     * Checks whether the work pattern has as many days as the schedule period.
     *
     */
    protected static boolean isWorkPatternApplicableOnMonthlySP(Date dtStart, Date dtEnd, ShiftPattern wpPattern) {

        // Float division with rounding absorbs daylight saving changes: 31 days less one hour is
        // about 30.96 and rounds to 31.
        int daysInSP = Math.round((dtEnd.getTime() - dtStart.getTime()) / MILLIS_IN_DAY);
        int daysInWP = wpPattern.getPeriod().getDaysInPeriod().length;

        if (daysInSP == daysInWP) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * To check if the specified week is partial week or not.
     *
     */
    protected static boolean isPartialWeek(Date startDate, Date endDate) {
        // For example, 6.96 days rounds to 7 and is not partial, while 6.4 rounds to 6 and is.
        int days = Math.round((endDate.getTime() - startDate.getTime()) / MILLIS_IN_DAY);
        if (days < 7) {
            return true;
        } else {
            return false;
        }

    }


    protected static Organization getOrgForWP(Organization pOrg, ShiftPattern pPattern, Map<ID, Organization> hOrgs)
    {
        // IDs are compared with != here, so the map lookup happens when the pattern's organization
        // ID is not the same object as pOrg's ID; a missing map entry returns null.
        if (pPattern.getOrganizationID() != null && pPattern.getOrganizationID() != pOrg.getID())
            return hOrgs.get(pPattern.getOrganizationID());

        return pOrg;
    }




    /**
     * Returns the work patterns whose assignment is effective during the given week.
     */
    private static Collection<ShiftPattern> getShiftPatternForTheWeek(Collection<WorkResourceWorkPattern> cEmpWorkPatterns,
            Map<ID, ShiftPattern> hWorkPatterns, Date weekStart, Date weekEnd)
    {
        // A pattern assignment applies when it starts before weekEnd and either has no end or ends
        // after weekStart. An ID missing from hWorkPatterns adds a null entry.
        Collection<ShiftPattern> workPatternPerWeek = new ArrayList<ShiftPattern>();

        ShiftPattern pPattern = null;
        WorkResourceWorkPattern pWP;

        // An assignment without an end date stays effective

        for (Iterator<WorkResourceWorkPattern> i = cEmpWorkPatterns.iterator(); i.hasNext(); )
        {
            pWP = i.next();

            if (pWP.getStartTime().before(weekEnd) && (pWP.getEndTime() == null || pWP.getEndTime().after(weekStart)))
            {

                pPattern = hWorkPatterns.get(pWP.getWorkPatternSID());

                workPatternPerWeek.add(pPattern);
            }
        }

        return workPatternPerWeek;
    }

    /**
     * Returns the rotation's shift pattern for the week of dtStart, counted in weeks from the
     * rotation's alignment date and shifted by the start week offset.
     */
    public static ShiftPattern getRotationShiftPatternForTheWeek(WorkResourceRotation wr, Date dtStart)
    {

        // The alignment date is read in GMT. Whole weeks between it and dtStart are counted
        // (truncated, absolute), taken modulo the rotation length, shifted by the start week
        // offset, and wrapped again. For example, a 3-week rotation, 10 weeks since alignment and
        // an offset of 1 gives (1 + 1) % 3 = 2.
        Date alignmentDate = wr.getRotation().getAlignmentDate().getTime(TimeZoneUtil.GMT_TIMEZONE); // alignment date is taken in GMT

        // Math.abs makes dates before the alignment count weeks the same way as dates after it.
        // 604,800,000 ms per week fits in int.
        int weeks = Math.abs((int)((dtStart.getTime() - alignmentDate.getTime())/(1000 * 60 * 60 *24 * 7)));
        int nWeek = ((weeks % wr.getNumWeeksInRotation()) + wr.getStartWeekOffSet()) % wr.getNumWeeksInRotation();

        return wr.getRotation().getShiftPatterns().get(new Integer(nWeek));
    }

    public static ShiftPattern getRotationShiftPatternForTheWeek(WorkResourceRotation wr, Date dtStart, TimeZone tzCampaign)
    {
    	Date alignmentDate = wr.getRotation().getAlignmentDate().getTime(TimeZoneUtil.GMT_TIMEZONE); // alignment date is taken in GMT
        // Unlike the overload above, dtStart is first turned into a LocalDate in the campaign
        // zone, and the week count is taken from that date's calendar.
        LocalDate viewStartDateLocal = new LocalDate(dtStart, tzCampaign);
        Calendar viewStartDate = viewStartDateLocal.getCal();
        int weeks = Math.abs((int)((viewStartDate.getTime().getTime() - alignmentDate.getTime())/(1000 * 60 * 60 *24 * 7)));
        int nWeek = ((weeks % wr.getNumWeeksInRotation()) + wr.getStartWeekOffSet()) % wr.getNumWeeksInRotation();

        Rotation rotation = wr.getRotation();
        List<ShiftPattern> shiftPatterns = rotation.getShiftPatterns();

        // An index past the end of the pattern list returns null after a console warning instead
        // of throwing.
        if (shiftPatterns.size() < (nWeek +1)) {
        	System.out.println("Warning: The number of shiftPatterns doesn't match getNumWeeksInRotation() for employee " + wr.getWorkResourceID());
        	return null;
        }

        return wr.getRotation().getShiftPatterns().get(new Integer(nWeek));
    }


    private static void checkWorkPatternConflict(ShiftsConflictData conflictData,
            ShiftPattern pPattern, Date dtStart, Date dtEnd, Collection<ShiftsConflict> llConflicts) {

        Collection<ShiftsConflict> cConflicts;

        // Results are added in a fixed order: consistent shift events, consistent starts, then the
        // min/max consecutive days for each shift related to the pattern.
        cConflicts = getWorkPatternConsistentShiftEvent(conflictData, pPattern, dtStart, dtEnd);
        llConflicts.addAll(cConflicts);

        cConflicts = getWorkPatternConsistentStart(conflictData, pPattern, dtStart, dtEnd);
        llConflicts.addAll(cConflicts);

        Collection shifts = pPattern.getRelatedObjects(ShiftPattern.SHIFT_RELATIONSHIP_KEY);
        if (shifts != null) {
            Shift shift = null;
            Iterator iShift = shifts.iterator();
            while (iShift.hasNext()) {
                shift = (Shift)iShift.next();
                // The pattern keys its consecutive-day limits by the shift's DEID, not by its ID.
                int minConsecutiveDays = pPattern.getMinConsecutiveDays(shift.getDEID());
                int maxConsecutiveDays = pPattern.getMaxConsecutiveDays(shift.getDEID());
                // Check for Min and Max consecutive days for shift from pattern
                cConflicts = getMinMaxConsecutiveDaysForShiftConflicts(
                    conflictData.getShiftAssignmentWithInPeriod(dtStart, dtEnd), shift,
                        minConsecutiveDays, maxConsecutiveDays, dtStart, dtEnd, conflictData.getEmpOrg());
                llConflicts.addAll(cConflicts);
            }
        }
    }

    public static Collection<TimeSpan> getOrgDaySpan(Date dtStart, Date dtEnd, Organization pOrg)
    {
        // Create a list of day spans (in the org)
        LinkedList<TimeSpan> llDaySpans = new LinkedList<TimeSpan>();
        // Returns consecutive organization days covering dtStart up to dtEnd. Each starts at the
        // boundary time of day and runs one calendar day, so a daylight saving day is 23 or 25
        // hours long.
        Calendar cOrgDayStart = Calendar.getInstance(pOrg.getTimeZone());
        Calendar cOrgDayEnd = Calendar.getInstance(pOrg.getTimeZone());

        cOrgDayStart.setTime(dtStart);

        cOrgDayStart.set(Calendar.HOUR_OF_DAY, pOrg.getDayBoundaryOffset() / MINUTES_IN_HOUR);
        cOrgDayStart.set(Calendar.MINUTE, pOrg.getDayBoundaryOffset() % MINUTES_IN_HOUR);
        cOrgDayStart.set(Calendar.SECOND, 0);
        cOrgDayStart.set(Calendar.MILLISECOND, 0);

        // When the boundary on dtStart's date is later than dtStart, the first day starts on the
        // previous date. For example, with a 360-minute offset and dtStart at 03:00, the first day
        // starts at 06:00 the day before.
        if (cOrgDayStart.getTime().after(dtStart))
            cOrgDayStart.add(Calendar.DAY_OF_MONTH, -1);

        cOrgDayEnd.setTime(cOrgDayStart.getTime());
        cOrgDayEnd.add(Calendar.DAY_OF_MONTH, 1);

        // A day is added while its start is before dtEnd, so the last day can run past dtEnd.
        while (cOrgDayStart.getTime().before(dtEnd))
        {
            llDaySpans.add(new TimeSpan(cOrgDayStart.getTime(), cOrgDayEnd.getTime()));

            cOrgDayStart.setTime(cOrgDayEnd.getTime());
            cOrgDayEnd.add(Calendar.DAY_OF_MONTH, 1);
        }

        return llDaySpans;
    }

    /**
     * Check for Min and Max consecutive days for a shift within the shift pattern
     *
     *
     * @param cEvents
     * @param shift
     *            in a shift pattern
     * @param minConsecutiveDays
     * @param maxConsecutiveDays
     * @param dtStart
     * @param dtEnd
     * @param pOrg
     *            to work out the day span
     *
     * @return
     *
     */

    public static Collection<ShiftsConflict> getMinMaxConsecutiveDaysForShiftConflicts(
            Collection<? extends Event> cEvents, Shift shift, int minConsecutiveDays,int maxConsecutiveDays,
            Date dtStart, Date dtEnd, Organization pOrg)
    {
        // With no events there is nothing to count, and an empty list is returned without building
        // days.
        if (cEvents.isEmpty()) {
            return new LinkedList<ShiftsConflict>();
        }

        // Organization days are walked in order, counting runs of days that hold an approved
        // assignment of this shift. A run longer than the maximum gives code 126 with the excess
        // and stops the scan. A run that ends below the minimum gives code 127 with the shortfall,
        // and the scan goes on. A run still open at the period end is not checked against the
        // minimum. For example, with a minimum of 3, the shift on Monday and Tuesday and Wednesday
        // off, code 127 with value 1 is dated at Wednesday's start.
        Collection<TimeSpan> llDaySpans = getOrgDaySpan(dtStart, dtEnd, pOrg);

        LinkedList<ShiftsConflict> llNewConflicts = new LinkedList<ShiftsConflict>();
        Date conflictDate = null;

        int numConsecShifts = 0;
        ArrayList<Event> aEvents = new ArrayList<Event>(cEvents);
        Collections.sort(aEvents, new StartTimeComparator());

        for (Iterator<TimeSpan> l = llDaySpans.iterator(); l.hasNext();) {
            TimeSpan daySpan = l.next();

            boolean hasShiftThisDay = false;
            boolean hasAnyShiftThisDay = false;
            Event pEvent = null;

            for (Iterator<Event> i = aEvents.iterator(); i.hasNext();) {
                pEvent = i.next();

                // Only deal with the events in this period here that are shifts
                if (!WorkRuleUtil.isInPeriodAndApproved(pEvent, daySpan.dtSpanStart, daySpan.dtSpanEnd, 0)
                        || pEvent.getEventType() != 128) continue;

                // Any shift on the day counts here, even one of another shift, so only days
                // without any shift can count toward SHIFT_OFF.
                hasAnyShiftThisDay = true;

                if (((ShiftAssignment) pEvent).getShiftID() != null &&((ShiftAssignment) pEvent).getShiftID().equals(shift.getID())) {
                    hasShiftThisDay = true;
                    break;
                }
            }

            // as soon as the number of consecutive days violates rule, throw error

            // A day without any shift counts for the SHIFT_OFF shift
            if (!hasAnyShiftThisDay && "SHIFT_OFF".equals(shift.getDEID().toString().trim())) {
                // For the shift whose trimmed DEID text is SHIFT_OFF, a day with no assignment at
                // all extends the run.
                hasShiftThisDay = true;
            }

            if (hasShiftThisDay) {
                numConsecShifts++;

                // A limit of zero or less means no maximum.
                if (maxConsecutiveDays > 0 && numConsecShifts > maxConsecutiveDays) {
                    conflictDate = daySpan.dtSpanStart;
                    ShiftsConflict cConflict = new ShiftsConflict(126, (numConsecShifts - maxConsecutiveDays), conflictDate);
                    cConflict.setDoubleTarget(maxConsecutiveDays);
                    cConflict.setTarget(shift.getName());
                    llNewConflicts.add(cConflict);
                    break;
                }
            }
            else {
                // Only a run that actually happened (more than zero days) is compared with the
                // minimum, so isolated days off between other shifts do not report.
                if (numConsecShifts > 0 && minConsecutiveDays > 0)
                {
                    if (numConsecShifts < minConsecutiveDays) {
                        conflictDate = daySpan.dtSpanStart;
                        ShiftsConflict cConflict = new ShiftsConflict(127, (minConsecutiveDays - numConsecShifts), conflictDate);
                        cConflict.setDoubleTarget(minConsecutiveDays);
                        cConflict.setTarget(shift.getName());
                        llNewConflicts.add(cConflict);
                    }
				}

				//reset on new 'false'
				numConsecShifts = 0;
			}
		}
        return llNewConflicts;
    }

    public static void addDaysToCalendar(Calendar cal, int days){
        // Setting DATE past the month's range is normalized by the lenient default Calendar, so
        // January 31 plus one gives February 1. The wall-clock time of day is kept across daylight
        // saving changes.
        int currentDay = cal.get(Calendar.DATE);
        cal.set(Calendar.DATE, currentDay + days);
    }
    public static Date getDateForwardOneDay(Date date, TimeZone tz){
        Calendar cal = Calendar.getInstance(tz);
        cal.setTime(date);
        //add one day
        addDaysToCalendar(cal, 1);
        return cal.getTime();
    }
    public static Date getDateBackwardOneDay(Date date, TimeZone tz){
        Calendar cal = Calendar.getInstance(tz);
        cal.setTime(date);
        //subtract one day
        addDaysToCalendar(cal, -1);
        return cal.getTime();
    }
    public static Date extendStartDays(Date startDate, Organization org){
        // Steps back one calendar day in the organization zone for each allowed consecutive
        // working day; with zero days the date is returned as a new Date with the same instant.
        Date tempStartDate = new Date(startDate.getTime());
        for(int i = 1; i <= org.getMaxConsecutiveWorkingDay(); i++){
            tempStartDate = getDateBackwardOneDay(tempStartDate, org.getTimeZone());

        }
        return tempStartDate;
    }

    public static Date extendEndDays(Date endDate, Organization org){
        // Mirror of extendStartDays, stepping forward one calendar day per allowed consecutive
        // working day.
        Date tempEndDate = new Date(endDate.getTime());
        for(int i = 1; i <= org.getMaxConsecutiveWorkingDay(); i++){
            tempEndDate = getDateForwardOneDay(tempEndDate, org.getTimeZone());
        }

        return tempEndDate;

    }

    public static Pair<Date, Date> getExpandedWindowForEmployee(Date dtStart, Date dtEnd, Collection cOrgAssignments, Map<ID, Organization> hOrgs, Collection cRuleAssignments, HashMap hWorkRules) throws WorkRuleException {
        // Only the first organization assignment is used, so cOrgAssignments must not be empty,
        // and its organization must be in hOrgs.
        ID idOrg = ((WorkResourceAssignment)cOrgAssignments.iterator().next()).getOrganizationID();
        Organization pOrg = hOrgs.get(idOrg);

        //
        // Find the week start day
        //
        Calendar cCalendar = Calendar.getInstance(pOrg.getTimeZone());
        cCalendar.setTime(dtStart);

        int nDay = 0;

        // nDay counts days back to the organization's week start, wrapped to 0–6. For example,
        // with a Monday start (2), Thursday (5) gives 3, and Sunday (1) gives −1 + 7 = 6. On the
        // week start day itself, a start before the day boundary goes back a full week.
        if (cCalendar.get(Calendar.DAY_OF_WEEK) != pOrg.getWeekStartDate()) {
            nDay = cCalendar.get(Calendar.DAY_OF_WEEK) - pOrg.getWeekStartDate();

            if (nDay < 0)
                nDay += 7;
        } else {
            // Check if the start lies before the day boundary
            if (cCalendar.get(Calendar.HOUR) * 60 < pOrg.getDayBoundaryOffset())
                nDay = 7;
        }

        cCalendar.add(Calendar.DAY_OF_YEAR, -1 * nDay);
        cCalendar.set(Calendar.MINUTE, pOrg.getDayBoundaryOffset());

        Date dtExpandedStart = cCalendar.getTime();
        Date dtExpandedEnd = dtEnd;

        //
        // Find the expanded window for the work rules
        //
        ArrayList<WorkRule> aWorkRules = new ArrayList<WorkRule>();
        ComplexWorkRule pWorkRule = null;
        for(Iterator i = cRuleAssignments.iterator(); i.hasNext(); ) {
            WorkResourceComplexWorkRule pAssignment = (WorkResourceComplexWorkRule)i.next();
            pWorkRule = (ComplexWorkRule)hWorkRules.get(pAssignment.getComplexWorkRuleID());

            aWorkRules.add(new WorkRule(pWorkRule, null));
        }

        // The rule window is expanded on LocalDate values and converted back in the organization
        // zone, then merged with the week start so the wider bound on each side wins.
        Pair<LocalDate, LocalDate> pWindow = WorkRuleUtil.ExpandRuleWindow(aWorkRules, new LocalDate(dtStart), new LocalDate(dtEnd));

        Date dtWorkRuleStart = pWindow.getFirst().getTime(pOrg.getTimeZone());
        Date dtWorkRuleEnd = pWindow.getSecond().getTime(pOrg.getTimeZone());
        //
        // Take the widest window
        //
        if (dtWorkRuleStart.before(dtExpandedStart))
            dtExpandedStart = dtWorkRuleStart;

        if (dtWorkRuleEnd.after(dtExpandedEnd))
            dtExpandedEnd = dtWorkRuleEnd;

        // Extend the window by the max consecutive working days in both directions
        Date expandedStartForMaxConsecutiveDaysCheck = extendStartDays(dtStart, pOrg);
        // The max consecutive working days span is added on both sides of the original period, and
        // again only widens the window.
        Date expandedEndForMaxConsecutiveDaysCheck = extendEndDays(dtEnd, pOrg);
        if(expandedStartForMaxConsecutiveDaysCheck.before(dtExpandedStart)){
            dtExpandedStart = expandedStartForMaxConsecutiveDaysCheck;
        }
        if (expandedEndForMaxConsecutiveDaysCheck.after(dtExpandedEnd)){
            dtExpandedEnd = expandedEndForMaxConsecutiveDaysCheck;

        }

        return new Pair<Date, Date>(dtExpandedStart, dtExpandedEnd);
    }

    /**
     * Gets all the alerts for a particular employee in a particular period of time.
     */
    public static Collection<Alert> getAllAlertsForEmployee(ShiftsConflictData conflictData)
        throws WorkRuleException
    {
        // If the organization doesn't exist, just return empty conflicts
        if (conflictData.getEmpOrg() == null)
            return new ArrayList<Alert>();

        // Rule conflicts come first in the result and shift conflicts follow. The employee name is
        // set on each rule conflict here, while getAllShiftConflictsForEmployee stamps name and ID
        // on the shift conflicts itself.
        Collection<CommonConflict> cEmpConflicts = WorkRuleUtil.getConflictsForEmployee(conflictData);

        // Update the names for the conflicts generated in the convertion from complex rules
        for (Iterator<CommonConflict> i = cEmpConflicts.iterator(); i.hasNext(); ) {
            CommonConflict pConflict = i.next();
            pConflict.SetWorkResourceName(conflictData.getEmpName());
        }

        // Get all the shift conflicts for the employee
        Collection<ShiftsConflict> cShiftAlerts = getAllShiftConflictsForEmployee(conflictData);

        // The result is a new list. Returning an empty list when the employee has no organization
        // skips both the rule and the shift checks.
        Collection<Alert> cAlerts = new ArrayList<Alert>(cEmpConflicts);
        cAlerts.addAll(cShiftAlerts);

        return cAlerts;
    }

    /**
     * Returns a hash of the part of the shift assignment from dtStart to dtEnd: the shift's time
     * and activity and those of its events, each cut to the range; events outside the range take
     * no part. A shift swap keeps this hash of the swapped item, so a later change of the shift
     * within the item shows as a different hash.
     */
    public static int getShiftAssignmentHashCodeExtendedInRange(ShiftAssignment sa, Date dtStart, Date dtEnd)
    {
        // The assignment's own clipped period starts the hash, then each child that strictly
        // overlaps the range is folded in with a factor of 31. The result depends on the order in
        // which the children are iterated. Children that only touch a range edge are left out.
        int hash = getPeriodHashInRange(sa.getStartTime(), sa.getEndTime(), sa.getActivityID(), dtStart, dtEnd);
        for (ShiftEventAssignment event : sa.getChildren()) {
            if (event.getStartTime().before(dtEnd) && event.getEndTime().after(dtStart)) {
                hash = 31 * hash + getPeriodHashInRange(event.getStartTime(), event.getEndTime(), event.getActivityID(), dtStart, dtEnd);
            }
        }
        return hash;
    }

    private static int getPeriodHashInRange(Date start, Date end, ID activityID, Date dtStart, Date dtEnd)
    {
        // Both ends are clipped to the range. For an assignment lying wholly outside it, lStart
        // ends up after lEnd, but it is still hashed.
        long lStart = Math.max(start.getTime(), dtStart.getTime());
        long lEnd = Math.min(end.getTime(), dtEnd.getTime());
        // Folds each long the way Long.hashCode does, xoring the high 32 bits into the low ones.
        int hash = (int) (lStart ^ (lStart >>> 32));
        hash = 31 * hash + (int) (lEnd ^ (lEnd >>> 32));
        return 31 * hash + (activityID == null ? 0 : activityID.hashCode());
    }

    /**
     * Returns true if the given ShiftAssignment is customized. The "customized" reason
     * will be added to the passed in customized reason cache map.
     *
     * @return
     */
    public static boolean isShiftAssignmentCustomized(ShiftAssignment sa,
            Shift shift, TimeZone shiftTZ, Map<ID, String> customizedReasonCache,
            Localizer localizer, ResourceBundle bbmBundle, int dayBoundary) {

        // Checks run in a fixed order: shift missing, shift deleted, length, activity, no start
        // times, start time, mandatory event counts, and then each child through
        // isShiftEventAssignmentCustomized. The first that fails stores its localized reason under
        // the assignment ID and returns true. When none fails, any stale reason is removed.
        if (bbmBundle == null)
            bbmBundle = localizer.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle");

        Object[] aArgs = null;

        if (shift == null) {
            customizedReasonCache.put(sa.getID(), MessageFormat.format(localizer.i18n(
                    "com.obritix.ejb.bbm.l10n.BbmEjbBundle", "IDS_CUSTOM_SHIFT_NOTFOUND"), aArgs));
            return true;
        }

        if (shift.isDeleted()) {
            customizedReasonCache.put(sa.getID(), MessageFormat.format(localizer.i18n(
                    "com.obritix.ejb.bbm.l10n.BbmEjbBundle", "ID_CUSTOM_SHIFT_NOTEXIST"), aArgs));
            return true;
        }

        // For an OT shift the whole duration must equal the shift's duration. Otherwise both
        // extensions are taken off first; for example, 540 with 30 minutes before and 30 after
        // gives 480, matching a 480-minute shift.
        if ((EventUtils.isOTShift(sa) && sa.getDuration() != shift.getDuration())
                || (!EventUtils.isOTShift(sa)
                        && (sa.getDuration() - sa.getExtensionAfter() - sa.getExtensionBefore()) != shift
                                .getDuration())) {
            aArgs = new Object[] {localizer.formatDurationInMins(sa.getDuration()),
                    localizer.formatDurationInMins(shift.getDuration())};
            customizedReasonCache.put(sa.getID(), MessageFormat.format(localizer.i18n(
                    "com.obritix.ejb.bbm.l10n.BbmEjbBundle", "IDS_CUSTOM_SHIFT_LENGTH"), aArgs));
            return true;
        }

        if (!sa.getActivityID().equals(shift.getActivityID())){
            customizedReasonCache.put(sa.getID(), MessageFormat.format(localizer.i18n(
                    "com.obritix.ejb.bbm.l10n.BbmEjbBundle", "IDS_CUSTOME_SHIFT_ACTIVITY"), aArgs));
            return true;
        }

        if (shift.getStartTimes() == null || shift.getStartTimes().isEmpty()) {
            customizedReasonCache.put(sa.getID(), MessageFormat.format(localizer.i18n(
                    "com.obritix.ejb.bbm.l10n.BbmEjbBundle", "IDS_CUSTOM_SHIFT_NOSTARTTIME"), aArgs));

            return true;
        }

        Calendar cCalendar = Calendar.getInstance(shiftTZ);
        // The start tested is the assignment start plus the extension before, read in the shift's
        // zone and then reduced by the day boundary.
        cCalendar.setTime(getShiftStartConsiderOT(cCalendar, sa));
        TimeOfDay tShiftStart = new TimeOfDay(cCalendar
            .get(Calendar.HOUR_OF_DAY), cCalendar.get(Calendar.MINUTE));

        if (dayBoundary > 0) {
            tShiftStart = tShiftStart.addMinutes(-dayBoundary);
        }

        if (!shift.getStartTimes().contains(tShiftStart)) {
            // The cast requires the shift's start times to be an ArrayList, and the sort reorders
            // that list inside the Shift itself. The reason lists every allowed start as H:MM,
            // comma-separated, for example 8:00,9:30.
            ArrayList list = (ArrayList)shift.getStartTimes();
            Collections.sort(list);
            StringBuffer possibleStarts = new StringBuffer(200);
            TimeOfDay start = null;
            for (Iterator i = list.iterator(); i.hasNext();) {
                start = (TimeOfDay)i.next();
                possibleStarts.append(start.getHours()+ ":" + getMinuteString(start.getMinutes()));
                if (i.hasNext())
                    possibleStarts.append(",");
            }

            aArgs = new Object[] {possibleStarts.toString()};
            customizedReasonCache.put(sa.getID(), MessageFormat.format(localizer.i18n(
                    "com.obritix.ejb.bbm.l10n.BbmEjbBundle", "IDS_CUSTOM_SHIFT_STARTTIME"), aArgs));
            return true;
        }

        ShiftEventAssignment event = null;
        Map<ID, Integer> mandatoryIDMap = shift.getMandatoryShiftEventsID();
        Map<ID, Integer> shiftEventIDMap = new HashMap<ID, Integer>();

        // Counts, for each shift event ID, the children that strictly overlap the assignment;
        // children with a null ID are counted under a null key.
        for (Iterator i = sa.getChildren().iterator(); i.hasNext();) {
            event = (ShiftEventAssignment)i.next();
            if (event.getStartTime().before(sa.getEndTime())
                && event.getEndTime().after(sa.getStartTime())) {
                if (shiftEventIDMap.containsKey(event.getShiftEventID())) {
                    shiftEventIDMap.put(event.getShiftEventID(), shiftEventIDMap.get(
                            event.getShiftEventID()).intValue()+1);
                } else {
                    shiftEventIDMap.put(event.getShiftEventID(), 1);
                }
            }
        }

        // Each mandatory shift event must appear at least its required number of times; the first
        // shortfall stops the scan.
        Iterator it = mandatoryIDMap.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<ID, Integer> pairs = (Map.Entry<ID, Integer>)it.next();
            if (!shiftEventIDMap.containsKey(pairs.getKey())
                || (shiftEventIDMap.get(pairs.getKey()) < pairs.getValue())) {
                aArgs = new Object[]{new Integer(pairs.getValue()),
                     new Integer(mandatoryIDMap.get(pairs.getKey()))};
                customizedReasonCache.put(sa.getID(), MessageFormat.format(localizer.i18n(
                        "com.obritix.ejb.bbm.l10n.BbmEjbBundle", "IDS_CUSTOM_SHIFT_NUM_EVENTS"), aArgs));
                return true;
            }
        }

        // Children are checked in iteration order, and the first customized one supplies the
        // cached reason.
        for (Iterator i = sa.getChildren().iterator(); i.hasNext();) {
            event = (ShiftEventAssignment)i.next();
            if (isShiftEventAssignmentCustomized(sa, event, shift, shiftTZ, customizedReasonCache,
                    localizer, bbmBundle, dayBoundary))
                return true;
        }

        // Clears a reason left by an earlier call, so the cache only holds assignments that are
        // currently customized.
        customizedReasonCache.remove(sa.getID());
        return false;
    }

    private static Date getShiftStartConsiderOT(Calendar cCalendar, ShiftAssignment sa) {
        // The passed calendar is left at the returned time, and callers read hours and minutes
        // from it afterwards.
        cCalendar.setTime(sa.getStartTime());
        cCalendar.add(Calendar.MINUTE, sa.getExtensionBefore());
        return cCalendar.getTime();
    }

    /**
     * Returns true if the given ShiftEventAssignment is customized. The "customized" reason
     * will be added to the passed in customized reason cache map.
     *
     * @return
     */

    public static boolean isShiftEventAssignmentCustomized(ShiftAssignment sa, ShiftEventAssignment event,
            Shift shift, TimeZone shiftTZ , Map<ID, String> customizedReasonCache, Localizer localizer,
            ResourceBundle bbmBundle, int dayBoundary) {

        if (bbmBundle == null)
            bbmBundle = localizer.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle");

        // Returns true and stores a reason when the child breaks its shift event's rules on count,
        // activity, duration, paid flag or start window. A child with no matching shift event is
        // customized unless it has no ID or is an overtime gap of type 1 or 2. Children outside
        // the main shift time range return false and are not checked.
        int eventStartInMinutes = 0;
        ShiftEvent shiftEvent = null;
        Object[] aArgs =  null;
        Calendar cCalendar = Calendar.getInstance(shiftTZ);

        // Only events within the main shift time range (regular or overtime) are checked
        TimeRange mainTimeRange = sa.getMainShiftTimeRange();
        // Events that start before or end after the main range, such as those in an extension, are
        // not compared with the shift definition.
        if (event.getStartTime().before(mainTimeRange.getStartDate())
                        || event.getEndTime().after(mainTimeRange.getEndDate())) {
                return false;
        }

        if (shift != null) {
            shiftEvent = shift.getShiftEvent(event.getShiftEventID());
        }

        if (shiftEvent != null) {

            // Cafeteria windows are times of day: 12:30 with a 360-minute boundary gives 750 − 360
            // = 390. No wrap is applied, so an event before the boundary time gives a negative
            // value.
            if (shiftEvent.isCafeteria()) {
                cCalendar.setTime(event.getStartTime());
                eventStartInMinutes = cCalendar.get(Calendar.HOUR_OF_DAY) * 60 + cCalendar.get(Calendar.MINUTE);

                // Convert the OFFSET to reflect the real world time (take away any offset of day boundary)
                eventStartInMinutes -= dayBoundary;
            } else {
                // The long difference is cast to int before dividing, so the offset is in whole
                // minutes. For example, an event at 10:30 with a real start of 08:30 gives 120.
                eventStartInMinutes = (int)(event.getStartTime().getTime() -
                        getShiftStartConsiderOT(cCalendar, sa).getTime())/(1000*60);
            }


            // A fixed shift event must occur exactly once; a flexible one must occur between its
            // minimum and maximum counts, both inclusive.
            int numOfEvents = sa.getNumOfShiftEventAssignments(shiftEvent.getID());

            // check #of events
            if ((!shiftEvent.isFlexible() && numOfEvents != 1) ||
                     (shiftEvent.isFlexible() && (numOfEvents < shiftEvent.getMinCount()  ||
                             numOfEvents > shiftEvent.getMaxCount()))) {

                customizedReasonCache.put(sa.getID(), MessageFormat.format(localizer.i18n(
                        "com.obritix.ejb.bbm.l10n.BbmEjbBundle", "IDS_CUSTOM_SHIFT_EVENT_NUM"), aArgs));
                return true;
            }

            // check activity
            if (!event.getActivityID().equals(shiftEvent.getActivityID())) {
                // A flexible shift event also accepts any of its additional activities; a fixed
                // one accepts only its own activity.
                boolean isCustomized = true;
                // check whether the activity is one of the additional activities
                if (shiftEvent.isFlexible()) {
                    Collection<Activity> aList = shiftEvent.getAdditionalActivities();
                    Iterator<Activity> i = aList.iterator();
                    while (i.hasNext()) {
                        if (event.getActivityID().equals(i.next().getID())) {
                            isCustomized = false;
                        }
                    }
                }

                if (isCustomized) {
                    customizedReasonCache.put(sa.getID(), MessageFormat.format(localizer.i18n(
                        "com.obritix.ejb.bbm.l10n.BbmEjbBundle", "IDS_CUSTOM_SHIFT_EVENT_ACTIVITY"), aArgs));
                    return true;
                }
            }

            // Check duration
            if (event.getDuration() != shiftEvent.getDuration().getDurationInMinutes()) {

                aArgs = new Object[] {shiftEvent.getName(),
                    localizer.formatDurationInMins(event.getDuration()), localizer.formatDurationInMins(shiftEvent.getDuration()
                    .getDurationInMinutes())};
                customizedReasonCache.put(sa.getID(), MessageFormat.format(localizer.i18n(
                        "com.obritix.ejb.bbm.l10n.BbmEjbBundle", "IDS_CUSTOM_SHIFT_EVENT_LENGTH"), aArgs));
                return true;
            }

            // Check paid
            if (event.getPaid() != shiftEvent.isPaid()) {
                // The paid flag must match the definition exactly, in either direction.
                customizedReasonCache.put(sa.getID(), MessageFormat.format(localizer.i18n(
                        "com.obritix.ejb.bbm.l10n.BbmEjbBundle", "IDS_CUSTOME_SHIFT_EVENT_PAID"), aArgs));
                return true;
            }

            cCalendar.setTime(getShiftStartConsiderOT(cCalendar, sa));
            TimeOfDay tShiftStart = new TimeOfDay(cCalendar
                .get(Calendar.HOUR_OF_DAY), cCalendar.get(Calendar.MINUTE));

            // Any-time events have no window, so they pass once count, activity, duration and paid
            // match.
            if (!shiftEvent.isAnyTime())
            {
                // Any time events don't have a start time
                if ((eventStartInMinutes < shiftEvent.getStart() || eventStartInMinutes > shiftEvent.getEnd()
                        + shiftEvent.getDuration().getDurationInMinutes())) {
                    // The upper bound here adds the definition's duration, so with start 120, end
                    // 180 and duration 30, offsets up to 210 pass. The same 15-minute tolerance as
                    // getShiftEventStartTimeConflicts then applies to the plain start and end.
                    if (Math.min(Math.abs(eventStartInMinutes - shiftEvent.getStart()),Math
                        .abs(eventStartInMinutes - shiftEvent.getEnd())) + event.getDuration() <= 15) {
                        return false;
                    }

                    // The reason shows the window as times of day; its end adds the child's own
                    // duration rather than the definition's.
                    TimeOfDay shiftEventStart = getShiftEventTimeOfDay(shiftEvent, shiftEvent.getStart(), tShiftStart);
                    TimeOfDay shiftEventEnd = getShiftEventTimeOfDay(shiftEvent, (shiftEvent.getEnd() +
                            event.getDuration()), tShiftStart);

                    aArgs = new Object[] {shiftEvent.getName(),
                            formatCustomShiftTimeRange(shiftEventStart, shiftEventEnd)};

                    customizedReasonCache.put(sa.getID(), MessageFormat.format(localizer.i18n(
                            "com.obritix.ejb.bbm.l10n.BbmEjbBundle", "IDS_CUSTOM_SHIFT_EVENT_STARTTIME"), aArgs));

                    return true;
                }
            }
        } else {
            // if shiftEvent is null, only two cases are allowed for an event not belonging to the shift:
            // 1.event is OT outer gap
            // 2.event is OT inner gap
            // other wise, fill the custom reason

            if (event.getID() != null && (event.getOverTimeGapType() != 2)
                    && (event.getOverTimeGapType() != 1)) {
                // Children without an ID are never reported here.
                customizedReasonCache.put(sa.getID(), MessageFormat.format(localizer.i18n(
                        "com.obritix.ejb.bbm.l10n.BbmEjbBundle", "IDS_CUSTOME_SHIFT_EVENT_NOTEXIST"), aArgs));
                return true;
            }
        }

        return false;
    }

    static String formatCustomShiftTimeRange(TimeOfDay shiftEventStart, TimeOfDay shiftEventEnd) {
        // Hours are not padded and minutes are padded to two digits, for example 9:05-13:30.
        return shiftEventStart.getHours()+ ":" + getMinuteString(shiftEventStart.getMinutes()) +
                "-" + shiftEventEnd.getHours() + ":" + getMinuteString(shiftEventEnd.getMinutes());
    }

    /**
     * Get the shift event time of day for the given minutes.
     *
     * @param shiftEvent
     * @param nMinuteSinceMidnight minutes since midnight for cafeteria events, otherwise since the shift start
     * @param tShiftStart
     *
     * @return TimeOfDay
     */
    static TimeOfDay getShiftEventTimeOfDay(ShiftEvent shiftEvent, int nMinuteSinceMidnight, TimeOfDay tShiftStart) {

        // For cafeteria, the minutes count from midnight;
        // for other shift event types from the shift start time.
        return shiftEvent.isCafeteria() ? new TimeOfDay(nMinuteSinceMidnight) :
            tShiftStart.addMinutes(nMinuteSinceMidnight);
    }

    /**
     * Return shift real start time of day, excluding the extension before.
     *
     * @param shiftAssignment
     * @param cCalendar
     * @return TimeOfDay
     */
    private static TimeOfDay getRealShiftStartInHourAndMinute(ShiftAssignment shiftAssignment, Calendar cCalendar)
    {
        // The returned time of day is the assignment start moved later by the extension before,
        // read in the calendar's zone; the calendar is left at that time.
        cCalendar.setTime(shiftAssignment.getStartTime());

        if (shiftAssignment.getExtensionBefore() > 0) {
            cCalendar.add(Calendar.MINUTE, shiftAssignment.getExtensionBefore());
        }

        return new TimeOfDay(cCalendar.get(Calendar.HOUR_OF_DAY), cCalendar.get(Calendar.MINUTE));
    }
    /**
     * Return shift real start time, excluding the extension before.
     *
     * @param shiftAssignment
     * @param cCalendar
     * @return Date
     */
    private static Date getRealShiftStart(ShiftAssignment shiftAssignment, Calendar cCalendar)
    {
        // Same movement as getRealShiftStartInHourAndMinute, but returns the full instant.
        cCalendar.setTime(shiftAssignment.getStartTime());

        if (shiftAssignment.getExtensionBefore() > 0) {
            cCalendar.add(Calendar.MINUTE, shiftAssignment.getExtensionBefore());
        }

        return cCalendar.getTime();
    }
    /**
     * Return shift real end time considering extension After be subtracted.
     *
     * @param shiftAssignment
     * @param cCalendar
     * @return Date
     */
    private static Date getRealShiftEnd(ShiftAssignment shiftAssignment, Calendar cCalendar)
    {
        // Moves the assignment end earlier by the extension after, so together with
        // getRealShiftStart it gives the span without extensions.
        cCalendar.setTime(shiftAssignment.getEndTime());

        if (shiftAssignment.getExtensionAfter() > 0) {
            cCalendar.add(Calendar.MINUTE, -(shiftAssignment.getExtensionAfter()));
        }

        return cCalendar.getTime();
    }

    public static Collection getClassUnassignedConflicts(Collection assignments) {

        return null;

    }

    private static String getMinuteString(int minute) {

        // Pads 0–9 to two digits, so 5 becomes "05" and 30 stays "30".
        if (minute < 10)
            return "0" + minute;
        else
            return  "" +minute;

    }

    /**
     * Convenience method, that acts as a wrapper around the other implementation
     * of filterEvents
     */
    public static Map<ID, Collection<Event>> filterEvents(Map<ID, Collection<Event>> unfilteredEvents,
            Collection currentFilterShiftIDs, Collection currentFilterActivityIDs)
    {
        // Filters by shift ID for shift assignments and by activity ID for other events, with no
        // date range and no top-layer pruning.
        return filterEvents(unfilteredEvents, currentFilterShiftIDs,
                currentFilterActivityIDs, false, (Pair) null, false);
    }

    /**
     * Filters the events by shift IDs (for shift assignments) or activity IDs, and by the
     * optional start and end dates. With the activity filter, events overlapping the kept
     * events are added back, and with isTopLayerOnly, events that are not on top for at least
     * one minute are dropped.
     */
    public static Map<ID, Collection<Event>> filterEvents(Map<ID, Collection<Event>> unfilteredEvents,
            Collection currentFilterShiftIDs, Collection currentFilterActivityIDs,
            boolean isActivityFilter, Pair startEndDate, boolean isTopLayerOnly)
    {
        // A null input map returns null rather than an empty map.
        if (unfilteredEvents == null)
            return null;

        Date start = (startEndDate == null)? null : (Date) startEndDate.getFirst();
        Date end = (startEndDate == null)? null : (Date) startEndDate.getSecond();

        // Every input key gets an entry, even when all its events are filtered out.
        Map<ID, Collection<Event>> filteredEvents = new HashMap<ID, Collection<Event>>(unfilteredEvents.size());

        Iterator<ID> itKeys = unfilteredEvents.keySet().iterator();
        while (itKeys.hasNext())
        {
            ID nextKey = itKeys.next();

            List<Event> filteredEventCollection = new ArrayList<Event>();

            filteredEvents.put(nextKey, filteredEventCollection);

            Collection<Event> nextEventsCollection = unfilteredEvents.get(nextKey);
            // In activity mode the events are flattened first, and all later checks, including the
            // overlap search, work on the flattened list.
            if (isActivityFilter)
            { //unfold no overtime events to plain no overtime events
                nextEventsCollection = EventUtils.flattenEvents(nextEventsCollection, true);
            }

            for (Iterator<Event> it = nextEventsCollection.iterator(); it.hasNext(); )
            {
                Event nextEvent = it.next();
                boolean bAddEvent = false;

                if(isActivityFilter)
                {
                    bAddEvent = canPassActivityFilter(currentFilterActivityIDs, nextEvent );
                }
                else
                {
                    // Outside activity mode, a null shift filter passes every shift assignment,
                    // and other events go through the activity filter.
                    if(nextEvent instanceof ShiftAssignment)
                    {
                        if(currentFilterShiftIDs == null)
                        {
                            bAddEvent = true;
                        }
                        else
                        {
                            ID shiftID =((ShiftAssignment)nextEvent).getShiftID();
                            if (currentFilterShiftIDs.contains(shiftID))
                            {
                                bAddEvent = true;
                            }
                        }
                    }
                    else
                    {
                        bAddEvent = canPassActivityFilter(currentFilterActivityIDs, nextEvent );
                    }
                }
                // The range test is inclusive: an event ending exactly at start or starting
                // exactly at end is kept.
                if( bAddEvent && startEndDate != null )
                {
                    if ( nextEvent.getStartTime().after(end)
                            || nextEvent.getEndTime().before(start) )
                        bAddEvent = false;
                }
                if( bAddEvent )
                    filteredEventCollection.add(nextEvent);
            }
            // Adds back events that overlap the kept ones so the display shows what lies around
            // them. With isTopLayerOnly, a kept event that does not show on the combined timeline
            // is dropped together with its overlaps. Kept events of type 256 are removed after
            // their overlaps are collected. The added overlaps are not range-filtered.
            if (isActivityFilter)
            {
                Event event = null;
                Event eventInner = null;
                List<Event> allOverlaps = new ArrayList<Event>();
                for (Iterator<Event> i = filteredEventCollection.iterator(); i.hasNext(); )
            {
                    event = i.next();
                    List<Event> overlaps = new ArrayList<Event>();
                    // The search runs over the full flattened list, so it also finds events the
                    // filters rejected and the kept event itself.
                    for (Iterator iInner = nextEventsCollection.iterator(); iInner.hasNext(); )
                {
                        eventInner = (Event) iInner.next();
                        // overtime events (event type 256) are not counted as overlaps
                        if ( event.getStartTime().before(eventInner.getEndTime()) &&
                                event.getEndTime().after(eventInner.getStartTime()) &&
                                eventInner.getEventType() != 256)
                        {
                            overlaps.add(eventInner);
                        }
                    }

                    boolean isShown = true;
                    // Clearing the overlaps of a dropped event keeps them from being added back on
                    // its behalf.
                    if (!overlaps.isEmpty() && isTopLayerOnly
                            && !isEventAtTopAtLeastOneMinutes(event, overlaps)) {
                        i.remove();
                        overlaps.clear();
                        isShown = false;
                    }

                    // The event itself is removed from its overlaps, and events already gathered
                    // for an earlier kept event are removed, so each is added back at most once.
                    overlaps.remove(event);
                    overlaps.removeAll(allOverlaps);
                    allOverlaps.addAll(overlaps);

                    if (isShown && event.getEventType() == 256)
                    {
                        i.remove();
                    }
                }
                // Overlaps that were already kept are not added a second time.
                allOverlaps.removeAll(filteredEventCollection);
                filteredEventCollection.addAll(allOverlaps);
            }
        }

        return filteredEvents;
    }

    private static boolean canPassActivityFilter(Collection currentFilterActivityIDs, Event nextEvent) {
        // A null filter passes every event; otherwise the event's activity ID must be in the
        // collection.
        if(currentFilterActivityIDs == null)
        {
            return true;
        }
        else
        {
            ID activityID = nextEvent.getActivityID();
            if (currentFilterActivityIDs.contains(activityID))
            {
                return true;
            }
        }
        return false;
    }

    /* find out whether the event is at top for at least one minutes */
    private static boolean isEventAtTopAtLeastOneMinutes(Event event, Collection<Event> overlaps) {

        // The event and its overlaps are merged into one single-employee timeline. The event is
        // treated as on top when any resulting segment has its activity ID, so another overlapping
        // event with the same activity also satisfies the test.
        List<Event> allEvents = new ArrayList<Event> (overlaps.size() + 1);
        allEvents.add(event);
        allEvents.addAll(overlaps);

        Collection<SimpleEvent> timelines =
            EventUtils.convertEventsToTimelineForSingleEmployee(allEvents);
        // Returns on the first matching segment; an empty timeline gives false.
        for (SimpleEvent simpleEvent : timelines) {
            if (simpleEvent.getActivityID().equals(event.getActivityID())) {
                return true;
            }
        }

        return false;
    }
}
