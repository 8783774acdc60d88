package com.obritix.web.fs.swing.calendar;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date, duration and shift helpers of the calendar applet: the time zone and locale the calendar
 * formats with, the days of a viewing period, overtime extensions of shift assignments and the
 * shift events a new shift assignment gets from its shift.
 */
public final class TempUtils
{
    private static final long MILLIS_IN_MINUTE = 60000L;

    /**
     * Static, so every calendar view in the JVM shares this time zone and locale. They are the JVM
     * defaults until the setters are called.
     */
    private static TimeZone s_defaultTimeZone = TimeZone.getDefault();
    private static Locale s_regionalLocale = Locale.getDefault();

    private static FormManager s_errorFormManager;
    private static String s_errorMessage;

    private TempUtils()
    {
    }

    public static void setDefaultTimeZone(TimeZone timeZone)
    {
        s_defaultTimeZone = timeZone;
    }

    public static TimeZone getDefaultTimeZone()
    {
        return s_defaultTimeZone;
    }

    public static void setRegionalLocale(Locale locale)
    {
        s_regionalLocale = locale;
    }

    public static Date addOneMinute(Date date)
    {
        return new Date(date.getTime() + MILLIS_IN_MINUTE);
    }

    public static Date subtractOneMinute(Date date)
    {
        return new Date(date.getTime() - MILLIS_IN_MINUTE);
    }

    /** Formats the date with the pattern in the calendar's time zone. */
    public static String getUserDateStringFromGMTDate(Date date, String pattern)
    {
        return getUserDateStringFromGMTDate(date, pattern, s_defaultTimeZone);
    }

    public static String getUserDateStringFromGMTDate(Date date, String pattern, TimeZone timeZone)
    {
        SimpleDateFormat format = new SimpleDateFormat(pattern, s_regionalLocale);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    public static Date getGMTDateFromUserDateString(String dateString, String pattern, TimeZone timeZone) throws ParseException
    {
        SimpleDateFormat format = new SimpleDateFormat(pattern, s_regionalLocale);
        format.setTimeZone(timeZone);
        // Strict parsing: an out-of-range field such as month 13 gives a ParseException instead of
        // rolling over into the next year.
        format.setLenient(false);
        return format.parse(dateString);
    }

    /** Minutes as hours and minutes, e.g. 90 gives "1:30". */
    public static String getDurationString(int minutes)
    {
        int hours = minutes / 60;
        // Math.abs keeps the minutes unsigned, so -90 gives "-1:30" rather than "-1:-30".
        int rest = Math.abs(minutes % 60);
        return hours + ":" + (rest < 10 ? "0" : "") + rest;
    }

    /**
     * The days from start to end in the time zone, each a pair of its start and end. A day
     * starts at the day boundary (minutes after midnight); with isAlignToDayBoundary the first
     * day begins at the boundary at or before the start, otherwise at the start itself. The last
     * day ends at the end.
     */
    public static List<Pair<Date, Date>> createDatePairsList(Date start, Date end, TimeZone timeZone, boolean isAlignToDayBoundary,
                                                             int weekStartDay, int dayBoundaryOffset)
    {
        List<Pair<Date, Date>> days = new ArrayList<Pair<Date, Date>>();
        // An empty list is returned when either date is null or start is not before end.
        if (start == null || end == null || !start.before(end))
        {
            return days;
        }
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(start);
        if (isAlignToDayBoundary)
        {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.MINUTE, dayBoundaryOffset);
            if (calendar.getTime().after(start))
            {
                // The boundary of the start's day can lie after the start. For example, with
                // offset 360 (6:00) and a start at 3:00, the first day begins at 6:00 the day
                // before.
                calendar.add(Calendar.DAY_OF_YEAR, -1);
            }
        }
        Date dayStart = calendar.getTime();
        while (dayStart.before(end))
        {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            // The last day is cut at end. A start of 6:00 and an end at 14:00 the next day give
            // two pairs, the second from 6:00 to 14:00.
            Date dayEnd = calendar.getTime().after(end) ? end : calendar.getTime();
            days.add(new Pair<Date, Date>(dayStart, dayEnd));
            dayStart = dayEnd;
        }
        return days;
    }

    // overtime extensions

    /** Minutes of the overtime gap before (type 1) or after (type 2) the shift. */
    public static int getOTExtensionGapDuration(ShiftAssignment shift, int gapType)
    {
        int minutes = 0;
        for (ShiftEventAssignment sea : shift.getChildren())
        {
            // Only overtime gap children of the requested type count. 1 and 2 are the types addOTE
            // sets.
            if (Activity.ACTIVITY_SHIFT_OVERTIME_GAP.equals(sea.getActivityID()) && sea.getOverTimeGapType() == gapType)
            {
                minutes += sea.getDuration();
            }
        }
        return minutes;
    }

    /**
     * Extends the shift by the overtime extension before (or after) it. The extension's duration
     * includes its gap; the gap is added as an unpaid child next to the main shift, and the
     * overtime itself is shown by the calendar from the extension minutes.
     */
    public static void addOTE(ShiftAssignment shift, ShiftOTExtension ote, boolean isBefore)
    {
        int minutes = ote.getDuration();
        // The gap is capped at the extension's duration, because the extension's minutes include
        // it.
        int gap = Math.min(ote.getMinGap(), minutes);
        Date mainStart = shift.getStartTime();
        // Start and end are read before the shift changes, so an after gap starts at the old end.
        Date mainEnd = shift.getEndTime();
        if (isBefore)
        {
            shift.setOTExtensionBeforeID(ote.getID());
            shift.setOTExtensionBeforeActivityID(ote.getActivityID());
            shift.setExtensionBefore(shift.getExtensionBefore() + minutes);
            // Only a before extension moves the start; both kinds add to the duration below. The
            // constant is a long, so minutes times it cannot overflow int.
            shift.setStartTime(new Date(mainStart.getTime() - minutes * MILLIS_IN_MINUTE));
        }
        else
        {
            shift.setOTExtensionAfterID(ote.getID());
            shift.setOTExtensionAfterActivityID(ote.getActivityID());
            shift.setExtensionAfter(shift.getExtensionAfter() + minutes);
        }
        shift.setDuration(shift.getDuration() + minutes);
        if (gap > 0)
        {
            ShiftEventAssignment gapEvent = new ShiftEventAssignment();
            gapEvent.setActivityID(Activity.ACTIVITY_SHIFT_OVERTIME_GAP);
            // A before gap ends where the old start was; an after gap starts at the old end.
            gapEvent.setStartTime(isBefore ? new Date(mainStart.getTime() - gap * MILLIS_IN_MINUTE) : mainEnd);
            gapEvent.setDuration(gap);
            gapEvent.setPaid(false);
            gapEvent.setOverTimeGapType((short) (isBefore ? 1 : 2));
            // The gap gets the same work resources as its shift.
            for (ID workResourceID : shift.getWorkResourceIDs())
            {
                gapEvent.addWorkResourceID(workResourceID);
            }
            shift.addShiftEventAssignment(gapEvent);
        }
    }

    // shift events of new shift assignments

    /**
     * Keeps the message shown when the shift's events do not fit into the shift assignment that
     * {@link #createShiftEvents} fills next.
     */
    public static void setDataToShowCreateShiftEventErrorMessage(FormManager formManager, String message)
    {
        s_errorFormManager = formManager;
        s_errorMessage = message;
    }

    /**
     * Adds the fixed events of the shift to the new shift assignment, as the server does when it
     * creates one: relative events at their offset from the shift start, cafeteria events at
     * their time of the day in the shift's time zone. Flexible events without a minimum count and
     * any-time events are left to break optimization. An event that does not fit is left out and
     * the staged message is shown once.
     */
    public static void createShiftEvents(ShiftAssignment shiftAssignment, Shift shift, TimeZone shiftTimeZone)
    {
        addShiftEventAssignments(shiftAssignment, shift, shiftTimeZone);
    }

    public static void addShiftEventAssignments(ShiftAssignment shiftAssignment, Shift shift, TimeZone shiftTimeZone)
    {
        // Without a shift or its events nothing is added.
        Collection<ShiftEvent> shiftEvents = shift == null ? null : shift.getShiftEvents();
        if (shiftEvents == null)
        {
            return;
        }
        Date shiftStart = shiftAssignment.getStartTime();
        Date shiftEnd = shiftAssignment.getEndTime();
        boolean isErrorShown = false;
        for (ShiftEvent shiftEvent : shiftEvents)
        {
            if (shiftEvent.isAnyTime() || (shiftEvent.isFlexible() && shiftEvent.getMinCount() == 0))
            {
                continue;
            }
            int duration = shiftEvent.getDuration().getDurationInMinutes();
            // A flexible event is added minCount times, back to back; other events once.
            int count = shiftEvent.isFlexible() ? Math.max(1, shiftEvent.getMinCount()) : 1;
            Date start;
            if (shiftEvent.isCafeteria())
            {
                Calendar calendar = Calendar.getInstance(shiftTimeZone);
                calendar.setTime(shiftStart);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.add(Calendar.MINUTE, shiftEvent.getStart());
                if (calendar.getTime().before(shiftStart))
                {
                    // A time of day before the shift start falls on the next day. For example, for
                    // a shift starting at 22:00, an event at 60 minutes is placed at 1:00 the next
                    // day.
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }
                start = calendar.getTime();
            }
            else
            {
                start = new Date(shiftStart.getTime() + shiftEvent.getStart() * MILLIS_IN_MINUTE);
            }
            for (int i = 0; i < count; i++)
            {
                Date end = new Date(start.getTime() + duration * MILLIS_IN_MINUTE);
                // Each occurrence must lie wholly inside the shift. The first that does not stops
                // the remaining repetitions of this event, but later events are still tried.
                if (start.before(shiftStart) || end.after(shiftEnd))
                {
                    // The staged message is shown at most once per call, and only when both a form
                    // manager and a message were staged.
                    if (!isErrorShown && s_errorFormManager != null && s_errorMessage != null)
                    {
                        s_errorFormManager.showError(s_errorMessage);
                        isErrorShown = true;
                    }
                    break;
                }
                ShiftEventAssignment sea = new ShiftEventAssignment();
                sea.setShiftEventID(shiftEvent.getSID());
                sea.setActivityID(shiftEvent.getActivityID());
                sea.setStartTime(start);
                sea.setDuration(duration);
                sea.setPaid(shiftEvent.isPaid());
                for (ID workResourceID : shiftAssignment.getWorkResourceIDs())
                {
                    sea.addWorkResourceID(workResourceID);
                }
                shiftAssignment.addShiftEventAssignment(sea);
                // The next repetition starts where this one ends.
                start = end;
            }
        }
    }

    // tooltips

    public static String getTooltip(FormManager formManager, CalendarViewCache cache, Event event, Date startDate, int durationMinutes,
                                    ID activityID)
    {
        return "<html>" + getTooltip(formManager, cache, event, startDate, durationMinutes, activityID, true) + "</html>";
    }

    /**
     * The activity name, time range and duration of an event, as HTML; with isFragment the text
     * is not wrapped in html tags so that callers can join several.
     */
    public static String getTooltip(FormManager formManager, CalendarViewCache cache, Event event, Date startDate, int durationMinutes,
                                    ID activityID, boolean isFragment)
    {
        Activity activity = activityID == null ? null : cache.getActivity(activityID);
        String name = activity == null ? "" : activity.getName();
        String timePattern = formManager.getLocalizer().getTimeInputFormat(false);
        // The constant is a long, so the product cannot overflow int.
        Date endDate = new Date(startDate.getTime() + durationMinutes * MILLIS_IN_MINUTE);
        StringBuilder text = new StringBuilder();
        // The tooltip is HTML, so the name and description are escaped.
        text.append("<b>").append(escape(name)).append("</b> ");
        text.append(getUserDateStringFromGMTDate(startDate, timePattern, cache.getCurrentTimeZone()));
        text.append(" - ");
        text.append(getUserDateStringFromGMTDate(endDate, timePattern, cache.getCurrentTimeZone()));
        text.append(" (").append(getDurationString(durationMinutes)).append(")");
        if (event != null && event.getDescription() != null && event.getDescription().length() > 0)
        {
            text.append("<br>").append(escape(event.getDescription()));
        }
        return isFragment ? text.toString() : "<html>" + text + "</html>";
    }

    private static String escape(String text)
    {
        // & is replaced first, so the & of the entities added next is not escaped again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
