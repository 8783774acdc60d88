package com.obritix.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleDAOUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Recurring template whose occurrences float: each day of week has its own start and end offset in
 * minutes, and an occurrence may start on any 15-minute step inside that window.
 */
public class RecurringFloatingEventTemplate extends RecurringEventTemplateBase
{
    
static final long serialVersionUID = 3614339314866181370L;

    // Field indices of the start and end offsets for each day of week, Sunday first
    private static final int[][] m_weekDaysToFields = {
            { 8, 9 },
            { 10, 11 },
            { 12, 13 },
            { 14, 15 },
            { 16, 17 },
            { 18, 19 },
            { 20, 21 }
    };

    @Override
    public short getTemplateType()
    {
        return 4;
    }
    
    @Override
    public Date getEarliestPossibleStartTime()
    {
        Date dtFirstOccurrenceStart = getAdjustedRecurringStartDate();
        Calendar cal = Calendar.getInstance(getTimeZone());
        cal.setLenient(true);
        cal.setTime(dtFirstOccurrenceStart);
        cal.add(Calendar.MINUTE, getFirstDayStartOffset());
        return cal.getTime();
    }
    
    // The start offset of the first day that has a start offset set
    private int getFirstDayStartOffset()
    {
        for (int ix = 0; ix < 7; ix++)
        {
            if (getFieldValue(m_weekDaysToFields[ix][0]) != null)
                return getFieldValueInt(m_weekDaysToFields[ix][0]);
        }
        return 0;
    }

    // The start offset of the last day that has a start offset set
    private int getLastDayStartOffset()
    {
        for (int ix = 6; ix >= 0; ix--)
        {
            if (getFieldValue(m_weekDaysToFields[ix][0]) != null)
                return getFieldValueInt(m_weekDaysToFields[ix][0]);
        }
        return 0;
    }

    @Override
    public Date getLatestPossibleEndTime()
    {
        Date dtLastOccurrenceEnd = getAdjustedRecurringEndDate();
        if (dtLastOccurrenceEnd != null)
        {
            // One minute past the adjusted end date, plus the last day's start offset and the duration
            Calendar cal = Calendar.getInstance(getTimeZone());
            cal.setLenient(true);
            cal.setTime(dtLastOccurrenceEnd);
            cal.add(Calendar.MINUTE, 1);
            cal.add(Calendar.MINUTE, getLastDayStartOffset());
            cal.add(Calendar.MINUTE, getDuration());
            dtLastOccurrenceEnd = cal.getTime();
        }
        return dtLastOccurrenceEnd;
    }

    // Get a set of events for this event type that start during a given week,
    // for the given set of workResourceIDs.
    // At this time we only return a single event, starting at the first start in the week
    @Override
    protected Collection<CalendarEventAssignment> getRecurringEventsStartingInTheWeekOf(Date dtInWeek, Collection<ID> workResourceIDs)
    {
        Date recurringStartDate = getAdjustedRecurringStartDate();
        Date recurringEndDate = getAdjustedRecurringEndDate();

        Calendar cal = Calendar.getInstance(getTimeZone());
        cal.setLenient(true);
        cal.setTime(recurringStartDate);
        // Starting one week past the recurring start means the scan window always ends after the
        // first start, even when the first start falls late in its week.
        cal.add(Calendar.WEEK_OF_MONTH, 1); // Shift day starts don't necessarily start at the startDate week
        // Find the first week with interval gap from the first start
        Date dtWeekEnd = cal.getTime();
        // Steps by the periodicity interval until the window end passes dtInWeek, so only weeks
        // that are a whole number of intervals from the start are considered; an interval of zero
        // or less would never end this loop.
        while (! dtWeekEnd.after(dtInWeek))
        {
            cal.add(Calendar.WEEK_OF_MONTH, getPeriodicityInterval());
            dtWeekEnd = cal.getTime();
        }
        List<CalendarEventAssignment> events = new ArrayList<CalendarEventAssignment>();

        // Steps back to the first day of the matched week, so the day loop below covers exactly
        // seven days ending at dtWeekEnd.
        cal.add(Calendar.WEEK_OF_MONTH, -1);

        Date instanceStart = null;
        // This set is the intersection of all valid actual attendees.
        Collection<ID> attendees = getWorkResourceIDs();

        while (cal.getTime().before(dtWeekEnd))
        {
            // Setting MINUTE to an offset above 59 rolls over into hours because the calendar is
            // lenient; an offset of 480 gives 08:00 on that day.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, getDayStartOffset(cal.get(Calendar.DAY_OF_WEEK)));
            Date dtTime = cal.getTime();
            if (! dtTime.before(recurringStartDate))
            {
                if (recurringEndDate != null && dtTime.after(recurringEndDate))
                    break;
                Collection<ID> eventAttendees = getEventInstanceAttendees(dtTime);
                // Narrowing happens for every day in range, even days the template cannot occur
                // on, so the single returned event carries only the attendees present on all of
                // those days.
                attendees.retainAll(eventAttendees);

                if (canOccurOnWeekday(cal.get(Calendar.DAY_OF_WEEK)))
                {
                    for (ID workResourceID : eventAttendees)
                    {
                        // if there is an event in this week for the requested ID, it must be returned
                        if (workResourceIDs == null || workResourceIDs.contains(workResourceID))
                        {
                            // If there are multiple starts, then take the first one IN THE WEEK. 
                            if (instanceStart == null)
                            {
                                instanceStart = dtTime; 
                            }
                        }
                    }
                }
            }
            cal.add(Calendar.DAY_OF_WEEK, 1);
        }
        // No event is returned when no requested resource matched or when the shared attendee set
        // ended up empty.
        if ((instanceStart != null) && (! attendees.isEmpty()))
            events.add(getEventInstance(instanceStart, attendees));
        return events;
    }

    @Override
    public Collection<BbmScheduleConflict> getConflictsForTemplate(boolean isNewObject, Collection<ShiftAssignment> shifts, Collection<CalendarEventAssignment> events, Collection<RecurringEventTemplateBase> templates)
    {
        Collection<BbmScheduleConflict> cConflicts = new ArrayList<BbmScheduleConflict>();

        Date earliestStart = getEarliestPossibleStartTime();
        Date latestEnd = getLatestPossibleEndTime();
        if (earliestStart != null && latestEnd != null && (! (events.isEmpty() && shifts.isEmpty() && templates.isEmpty())))
        {
            Calendar cal = Calendar.getInstance(getTimeZone());
            cal.setTime(earliestStart);
            Date startOfWeek = cal.getTime();
            // Every 15-minute start position in one week is tried before the week counts as
            // conflicting.
            int nStartTimeCount = getStartTimeCount();
            int weekCounter = 0;

            Collection<CalendarEventAssignment> overlapEvents = null;
            Collection<ShiftAssignment> overlapShifts = null;

            do
            {
                boolean isGoodLocationFound = false;
                for (int nStartTime = 0; nStartTime < nStartTimeCount; nStartTime++)
                {
                    isGoodLocationFound = true;
                    Date startTime = getStartTime(nStartTime, startOfWeek);
                    // Duration is in minutes; 90 gives an end 5,400,000 ms after the start.
                    Date endTime = new Date(startTime.getTime() + getDuration()*60*1000);
                    // Check overlays on same template precedence
                    overlapEvents = ScheduleDAOUtil.findOverlap(events, startTime, endTime);
                    for (CalendarEventAssignment calendarEvent : overlapEvents)
                    {
                        // When editing an existing template, an event with the same ID is this
                        // template itself and is not a conflict.
                        if ((isNewObject || (! getID().equals(calendarEvent.getID()))) &&
                            getOverlayPrecedence() == calendarEvent.getOverlayPrecedence())
                        {
                            isGoodLocationFound = false;
                            break;
                        }
                    }
                    if (isGoodLocationFound)
                    {
                        // Check overlays on shift precedence
                        overlapShifts = ScheduleDAOUtil.findOverlap(shifts, startTime, endTime);
                        for (ShiftAssignment shift : overlapShifts)
                        {
                            if (shift.getOverlayPrecedence() == getOverlayPrecedence())
                            {
                                isGoodLocationFound = false;
                                break;
                            }
                        }

                        if (isGoodLocationFound)
                        {
                            // Check overlays on recurring template precedence
                            for (RecurringEventTemplateBase recTemplate : templates)
                            {
                                if ((isNewObject || (! getID().equals(recTemplate.getID()))) &&
                                    getOverlayPrecedence() == recTemplate.getOverlayPrecedence())
                                {
                                    // Get occurrences of the recurring template
                                    Collection<CalendarEventAssignment> recurringEvents = recTemplate.getRecurringEvents(startTime, endTime, getWorkResourceIDs());
                                    if (! recurringEvents.isEmpty())
                                    {
                                        isGoodLocationFound = false;
                                        break;
                                    }
                                }
                            }

                            // One start position that is free in every check is enough for this
                            // week.
                            if (isGoodLocationFound)
                                break;
                        }
                    }
                }
                if (isGoodLocationFound)
                {
                    // Leave the end period for this conflicting object and jump ahead to the next target week
                    cal.add(Calendar.WEEK_OF_MONTH, getPeriodicityInterval()-weekCounter);
                    weekCounter = 0;
                }
                else // not found, jump ahead to the next week
                {
                    weekCounter++;
                    // Conflict is reported only when every week in one whole periodicity interval
                    // had no usable start position.
                    if (weekCounter == getPeriodicityInterval())
                    {
                        // Report end period of the last conflicting week
                        cal.add(Calendar.WEEK_OF_MONTH, - (weekCounter-1));
                        cConflicts.add(new BbmScheduleConflict(this, cal.getTime()));
                        cal.add(Calendar.WEEK_OF_MONTH, getPeriodicityInterval());
                        weekCounter = 0;
                    }
                    else
                    {
                        cal.add(Calendar.WEEK_OF_MONTH, 1);
                    }
                }

                startOfWeek = cal.getTime();
            } while (startOfWeek.before(latestEnd));
        }
        
        return cConflicts;
    }
    
    /**
     * Get the start offset of the given day of week
     * @param nDayOfWeek
     */
    public int getDayStartOffset(int nDayOfWeek)
    {
        // Days use Calendar numbering, SUNDAY=1 to SATURDAY=7, mapped to rows 0 to 6 of the field
        // table.
        if (nDayOfWeek < java.util.Calendar.SUNDAY || nDayOfWeek > java.util.Calendar.SATURDAY)
            throw new IllegalArgumentException();
        return getFieldValueInt(m_weekDaysToFields[nDayOfWeek-1][0]);
    }
    
    /**
     * Get the start time of the nStartTime-th start in this week
     * @param nStartTime
     * @param startDayOfWeek
     */
    public Date getStartTime(int nStartTime, Date startDayOfWeek)
    {
        Calendar cal = Calendar.getInstance(getTimeZone());
        cal.setTime(startDayOfWeek);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        Calendar calEnd = Calendar.getInstance(getTimeZone());
        calEnd.setTime(startDayOfWeek);
        // Search window runs one week forward from the given day to 23:59:59 on the last day.
        calEnd.add(Calendar.WEEK_OF_MONTH, 1);
        calEnd.set(Calendar.MILLISECOND, 0);
        calEnd.set(Calendar.SECOND, 59);
        calEnd.set(Calendar.HOUR_OF_DAY, 23);
        calEnd.set(Calendar.MINUTE, 59);
        
        // Start positions are counted across the week in 15-minute steps; index 5 is 75 minutes
        // past the first allowed day start.
        int nStartMinute = nStartTime * 15;
        
        while (cal.before(calEnd))
        {
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            if (canOccurOnWeekday(dayOfWeek))
            {
                if (getDayStartOffset(dayOfWeek) + nStartMinute <= getDayEndOffset(dayOfWeek))
                {
                    cal.set(Calendar.MINUTE, getDayStartOffset(dayOfWeek) + nStartMinute);
                    return cal.getTime();
                }
                else // goto the next day of week
                    nStartMinute -= (getDayEndOffset(dayOfWeek)- getDayStartOffset(dayOfWeek) + 15);
            }
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Null when nStartTime is at or past the number of positions in the week.
        return null;
    }
    
    /**
     * Get the number of valid start times (i.e. on 15-minute start-end time intervals) within this week
     */
    public int getStartTimeCount()
    {
        int nStartTimes = 0;
        for (int ix = 1; ix <= 7; ix++)
        {
            if (canOccurOnWeekday(ix))
            {
                // Both ends of the window count as starts; a window from 480 to 540 gives 1 +
                // 60/15 = 5 positions.
                nStartTimes += 1 + (getDayEndOffset(ix) - getDayStartOffset(ix))/15;
            }
        }
        return nStartTimes;
    }
    
    /**
     * Set the start offset of the given day of week
     * @param nDayOfWeek
     * @param offset
     */
    public void setDayStartOffset(int nDayOfWeek, int offset)
    {
        if (nDayOfWeek < java.util.Calendar.SUNDAY || nDayOfWeek > java.util.Calendar.SATURDAY)
            throw new IllegalArgumentException();
        setFieldValue(m_weekDaysToFields[nDayOfWeek-1][0], offset );
    }

    /**
     * Get the end offset of the given day of week
     * @param nDayOfWeek
     */
    public int getDayEndOffset(int nDayOfWeek)
    {
        if (nDayOfWeek < java.util.Calendar.SUNDAY || nDayOfWeek > java.util.Calendar.SATURDAY)
            throw new IllegalArgumentException();
        return getFieldValueInt(m_weekDaysToFields[nDayOfWeek-1][1]);
    }
    
    /**
     * Set the end offset of the given day of week
     * @param nDayOfWeek
     * @param offset
     */
    public void setDayEndOffset(int nDayOfWeek, int offset)
    {
        if (nDayOfWeek < java.util.Calendar.SUNDAY || nDayOfWeek > java.util.Calendar.SATURDAY)
            throw new IllegalArgumentException();
        setFieldValue(m_weekDaysToFields[nDayOfWeek-1][1], offset );
    }
}
