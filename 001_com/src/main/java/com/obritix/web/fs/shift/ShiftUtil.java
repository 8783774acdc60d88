/*
 * Translates shift start times between clock times and day-boundary offsets, builds HTML fragments
 * for activity boxes and daily event and campaign summaries, validates shifts, shift events and
 * work patterns into Message lists, and turns work-day numbers into text such as "1-3,5" and back.
 * In validateShiftEventAssignments, shift events are split into absolute, flexible, relative and
 * any-time groups. The shift starts that fit every absolute event are kept, windows are built by
 * createShiftEventWindow, merged by mergeTimeRanges and sized by doShiftEventWindowsFitInShift,
 * and in one case pairs go to areShiftEventsAbleToBePlaced. Every method is static; the
 * comparator, logger and delimiters are the only shared state.
 */
package com.obritix.web.fs.shift;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternPeriod;
import com.obritix.ejb.bbm.workrules.model.ShiftStart;
import com.obritix.web.fs.keys.FsImageFileID;
import com.obritix.web.fs.schedule.ScheduleViewUtil;
import com.obritix.web.fs.schedule.summary.DailyScheduleSummary;
import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.jsp.HtmlImage;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class ShiftUtil {
	
	/**
	 * The private constructor stops instances from being created; every member is reached
	 * statically.
	 */
	private ShiftUtil() {
        
    }

    /**
     * One hour in milliseconds (3,600,000), compared against differences of Date.getTime() values
     * in isMoreThanHourGap.
     */
    private final static int HOUR = 60 * 60 * 1000;

    /**
     * One shared comparator instance holding no state, so both summary builders can reuse it to
     * sort their event lists in place.
     */
    private static final Comparator EVENT_COMPARATOR = new EventComparator();
    /**
     * Logger used when two shift event windows fail to join during the pair check in
     * areShiftEventsAbleToBePlaced.
     */
    protected static Category log = Log.initCategory(ShiftUtil.class.getName());
    /**
     * LIST_DELIM and RANGE_TOKEN are written by workDaysArrayToString and read back by
     * parseWorkDaysArrayFromString, so both must change together for text such as "1-3,5" to
     * round-trip.
     */
    private static final String LIST_DELIM = ",";
    private static final String RANGE_TOKEN = "-";

    /**
     * creates a set of start times for the given time context
     * @param timeContext
     * @param shiftStarts - list of shift start times
     * @return Set of time of day (for JSP) the shift start time
     * is just the minutes offset from midnight
     */
    public static Set<TimeOfDay> getStartTimesOfDay(TimeContext timeContext, Collection<ShiftStart> shiftStarts) {
        // Stored shift starts count minutes from the day boundary, so the boundary is added back
        // to get a clock time; with a boundary of 360 a stored start of 120 becomes
        // TimeOfDay(480). The sum is passed on unwrapped, so a stored 1200 gives 1560, past one
        // full day.
        HashSet<TimeOfDay> retVal = new HashSet<TimeOfDay>();
        for (ShiftStart ss : shiftStarts) {
            retVal.add(new TimeOfDay(ss.getPossibleStartTime() + timeContext.getDayBoundary()));
        }
        return retVal;
    }

    /**
     * 
     * @param timeContext
     * @param shiftID
     * @param timesOfDay - Set of TimeOfDay objects from JSP or Excel - not until midnight but until the beginning of the next day
     * @return
     */
    public static Set<ShiftStart> getShiftStarts(TimeContext timeContext, ID shiftID, Collection<TimeOfDay> timesOfDay) {
        // Inverse of getStartTimesOfDay: each time of day becomes a new ShiftStart for shiftID
        // holding minutes since the day boundary.
        HashSet<ShiftStart> retVal = new HashSet<ShiftStart>();
        for (TimeOfDay tod : timesOfDay) {
            
            ShiftStart ss = new ShiftStart();
            ss.setShiftID(shiftID);
            // A clock time earlier than the boundary belongs to the end of the logical day, so a
            // full day is added. With a boundary of 360, 02:00 (120) gives 1440 + 120 - 360 = 1200
            // and 08:00 (480) gives 120; getStartTimesOfDay turns the 1200 back into 1560.
            if (tod.getMinutesSinceMindnight() < timeContext.getDayBoundary())
            		ss.setPossibleStartTime(60*24 + tod.getMinutesSinceMindnight() - timeContext.getDayBoundary());
            else
            		ss.setPossibleStartTime(tod.getMinutesSinceMindnight() - timeContext.getDayBoundary());
            retVal.add(ss);
        }
        return retVal;
    }

    /**
     * True only when an activity is known, unavailability is hidden and the activity is flagged as
     * unavailability; a null activity always yields false. makeActivitiesString uses it as a
     * second filter beside its event-type test.
     */
    public static boolean isEventUnavailabilityType(Activity activity, Event event, boolean bShowUnavailable) {
        if (activity != null  
                && !bShowUnavailable
                && activity.isUnavailability()) {
            return true;
        }
        return false;
    }
    
    public static String makeActivityBox(Activity activity) {
	    // With no activity the color is the empty string, which is passed to the color box as is.
	    String color = activity != null ? activity.getColor() : "";

	    return HtmlUtil.makeHtmlColorBox(color);
	}
    
    /**
     * Builds a blank spacer image whose inline background color shows the activity; tabindex 0
     * makes it reachable by keyboard, and the aria-label carries the localized description, which
     * stays empty when the activity is null.
     */
    public static String makeFocusableActivityBox(Activity activity, Localizer localizer) {
	    String color = "";
	    String activityDescription = "";

	    if (activity != null) {
	    	
	    	color = activity.getColor();
	    	// The label is the localized SHIFT_ACTIVITY text followed directly by the description,
	    	// with no separator added here.
	    	activityDescription = localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "SHIFT_ACTIVITY") + activity.getDescription();
	    }
	    
	    // The element id is taken from the color before any "#" is added below, so an activity
	    // color of "ff0000" gives the id "ff0000_img_id".
	    String colorCodeID = color + "_img_id";

        // The inline style needs a leading "#"; colors that already hold one are left as they are.
        if (color != null && !color.contains("#")) {
        	
        	color = "#" + color;
        }

        HtmlImage image = new HtmlImage(ImageFileID.BLANK_SPACER,activityDescription);
        
    	image.appendAttribute("align", "absmiddle");    	
    	image.appendAttribute("id", colorCodeID);
    	
    	image.appendAttribute("tabindex" , "0");
    	image.setStyle("width:16px; background-color:" + color);
    	image.setStyleClass("tabbable legendImg");
    	image.appendAttribute("aria-label", activityDescription);
    	image.appendAttribute("aria-label-tooltip", "true");

	    return image.toString();
	}

    /**
     * Same as makeActivityBox, but the box also gets patternUrl as a background image; the
     * overload below also passes alt text, with null as the third argument.
     */
    public static String makeActivityBoxWithPattern(Activity activity, String patternUrl) {
	    String color = activity != null ? activity.getColor() : "";

	    return HtmlUtil.makeHtmlColorWithBackgroundImgBox(color, patternUrl);
	}

    public static String makeActivityBoxWithPattern(Activity activity, String patternUrl, String alt) {
        String color = activity != null ? activity.getColor() : "";

        return HtmlUtil.makeHtmlColorWithBackgroundImgBox(color, patternUrl, null, alt);
    }

    /**
     * makes time range string + note icon with tooltip for the given event
     *
     * @param dayRange
     * @param event
     * @param bShowNote
     * @param localizer
     * @param tz
     * @return String html for event time range
     */
    public static String makeEventPeriodString(CalendarRange dayRange, Event event, boolean bShowNote, Localizer localizer, TimeZone tz) {
        // Returns the formatted start and end text, followed by a note icon whose tooltip is the
        // escaped description when notes are wanted.
        StringBuffer sb = new StringBuffer(100);

        Date eventStartDate = event.getStartTime();
        // Shift assignments use the display start from ScheduleViewUtil rather than the raw start;
        // the end time is always the event's own.
        if (event instanceof ShiftAssignment) {
            eventStartDate = ScheduleViewUtil.getDisplayStartTime((ShiftAssignment) event);
        }
        Date eventEndDate = event.getEndTime();

        String dates = makeShiftDatesString(dayRange, eventStartDate, eventEndDate, localizer, tz);
        sb.append(dates);
        
        String desc = event.getDescription();
        
        // hide the !VALIDATION_CHECK marker used for warnings from the schedule validation checks
        if (!StringUtil.isEmpty(desc) && desc.indexOf("!VALIDATION_CHECK") > -1) {
        	
        	desc = desc.replaceAll("!VALIDATION_CHECK", "");
        }
        // Tested after the marker is stripped, so a description holding only the marker produces
        // no icon.
        if (bShowNote && !StringUtil.isEmpty(desc)) {

            sb.append(HtmlUtil.imageTag(FsImageFileID.NOTE_ICON, null, null, HtmlUtil.escapeAttributeValue(desc)));
        }

        return sb.toString();
    }

    /**
     * Each end is shown as a time alone when it falls inside dayRange, otherwise as a full date
     * and time; with a null dayRange both ends get the full form. For a range covering one day, a
     * shift from 22:00 that day to 06:00 the next prints the start as a time only and the end with
     * its date.
     */
    public static String makeShiftDatesString(CalendarRange dayRange, Date sDate, Date eDate, Localizer localizer, TimeZone tz) {
    
        StringBuffer sb = new StringBuffer(100);
        if (dayRange != null && dayRange.includes(sDate)) {

        	sb.append(localizer.formatDate(sDate, tz, "TIME_FORMAT"));

        } else {

            sb.append(localizer.formatDateTime(sDate, tz));
        }
        
        sb.append(" - ");

        if (dayRange != null && dayRange.includes(eDate)) {

        	sb.append(localizer.formatDate(eDate, tz, "TIME_FORMAT"));

        } else {

            sb.append(localizer.formatDateTime(eDate, tz));
        }
        
        return sb.toString();
    }

    /**
     * Defaults isShowAbsentReason to true and passes no additional label.
     */
    public static String makeActivitiesString(CalendarRange dayRange, List<Event> eventList, boolean bShowUnavailable, boolean bShowTimeoff, 
    		boolean bShowNote, Map<ID, Activity> activities, 
            Localizer localizer, TimeZone tz) {
        return makeActivitiesString(dayRange, eventList, bShowUnavailable, bShowTimeoff, bShowNote, activities, localizer, tz, true);
    }

    /**
     * Passes no additional label, so overtime events print only the activity name.
     */
    public static String makeActivitiesString(CalendarRange dayRange, List<Event> eventList, boolean bShowUnavailable, 
    		boolean bShowTimeoff, boolean bShowNote, Map<ID, Activity> activities, 
            Localizer localizer, TimeZone tz, boolean isShowAbsentReason) {
    	
    	return makeActivitiesString(dayRange, eventList, bShowUnavailable, bShowTimeoff, bShowNote, activities, localizer, tz, isShowAbsentReason, null);
    }

    /**
     * Renders each kept event as a one-row table: a color box and activity name in the first cell,
     * the event's time range in the second. Events pass if they are non-null, survive the
     * unavailability and time-off flags and the single-event time-off rule, and map to a known
     * activity other than ACTIVITY_NONE.
     */
    public static String makeActivitiesString(CalendarRange dayRange, List<Event> eventList, boolean bShowUnavailable, 
    		boolean bShowTimeoff, boolean bShowNote, Map<ID, Activity> activities, 
            Localizer localizer, TimeZone tz, boolean isShowAbsentReason, String additionalLabel) {

        StringBuffer sb = new StringBuffer(200);
        
        // Looked up once before the loop; it replaces activity names for time-off events when
        // several events are shown and the absent reason is hidden.
        String absentStringCustomized = localizer.i18n(localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle"), "FS_CUSTOM_TIME_OFF");
        
        Date prevEventEnd = (dayRange != null ? dayRange.getStartDate() : null);

        // hasOnly1Event is fixed from the list size before any filtering, so a list of two where
        // one is later skipped still counts as several events.
        boolean hasOnly1Event = true;

        if (eventList.size() > 1) {
            // Sorts the caller's list in place by start time, then end time.
            Collections.sort(eventList, EVENT_COMPARATOR);
            hasOnly1Event = false;
        }

        for (int i = 0; i < eventList.size(); i++) {

            Event event = eventList.get(i);
            if (event != null
                    && (bShowUnavailable || event.getEventType() != Event.EVENT_TYPE_UNAVAILABILITY)
                    && (bShowTimeoff || event.getEventType() != Event.EVENT_TYPE_TIME_OFF)) {

                // An unknown activity ID gives null here; the condition below then drops the
                // event, since it requires a non-null activity before calling getID.
                Activity activity = activities.get(event.getActivityID());

                // a time off activity is skipped only when it is the single event and the absent reason is hidden
                if ((activity == null || !activity.isTimeoff() || isShowAbsentReason || !hasOnly1Event)

                        // if showUnavailable is false skip if the event is of unavailability type
                        && !isEventUnavailabilityType(activity, event, bShowUnavailable) 

                        && activity != null && !activity.getID().equals(Activity.ACTIVITY_NONE)) {  

                    prevEventEnd = event.getEndTime();
                    
                    // Each rendered event gets its own table, so the output is a stack of tables
                    // in sorted order.
                    sb.append("<table class=\"w100\"> <tr>");
                    sb.append("<td class=\"w150px\">");
                    String additionalLabelText = null;
                    // The plain box is used unless the event is an overtime SimpleEvent that is
                    // not time off; overtime gets the overtime pattern box and the additional
                    // label.
                    if (!(event instanceof SimpleEvent) || !((SimpleEvent)event).isOvertime() ||
                    		event.getEventType() == Event.EVENT_TYPE_TIME_OFF)
                    {
                    	// A time-off activity among several events with the absent reason hidden
                    	// gets a fixed color box instead of its own color, matching the generic
                    	// label written below.
                    	if (activity.isTimeoff() && !hasOnly1Event && !isShowAbsentReason)
                    	{
                    		sb.append(HtmlUtil.makeHtmlColorBox("0000FF"));
                    	}
                    	else
                    	{
                    sb.append(ShiftUtil.makeActivityBox(activity));
                    	}
                    }
                    else
                    {
                    	sb.append(ShiftUtil.makeActivityBoxWithPattern(activity, FsImageFileID.OT_PATTERN));
                    	additionalLabelText = additionalLabel;
                    }
                    sb.append("&nbsp;");

                    // show the customized time off label instead of the absent reason
                    if (activity.isTimeoff() && !hasOnly1Event && !isShowAbsentReason) { 

                        sb.append(absentStringCustomized).append("&nbsp;");

                    } else {

                        // Activity names are escaped before being written into the HTML.
                        sb.append(HtmlUtil.escapeAttributeValue(activity.getName())).append("&nbsp;");
                        
                        // overtime events get the additional label appended
                        if (!StringUtil.isEmpty(additionalLabelText)) {
                        	
                        	sb.append(" (").append(additionalLabelText).append(")");
                        }
                    }
                    sb.append("</td>");
                    sb.append("<td style=\"left-padding:3px; \">");
                    // Notes are shown only when both bShowNote and isShowAbsentReason are set, so
                    // hiding the absent reason also hides descriptions.
                    sb.append(makeEventPeriodString(dayRange, event, bShowNote && isShowAbsentReason, localizer, tz));
                    sb.append("</td></tr>");
                    sb.append("</table>");
                }
            }
        }

        return sb.toString();
    }

    /**
     * Builds per-event spans naming the campaigns of shift event assignments that belong to a
     * campaign other than their shift's own. Events are filtered by event type, by a null activity
     * and by ACTIVITY_NONE; unlike makeActivitiesString, the activity's own time-off and
     * unavailability flags are not consulted.
     */
    public static String makeCampaignActivityString(CalendarRange dayRange, DailyScheduleSummary daySummary, 
                Collection<ShiftAssignment> shifts, List<Event> dayEvents, 
                Map<ID, Activity> activities, //available activities
                Map<ID, String> campaignNamesBySpID, 
                boolean bShowUnavailable, boolean bShowTimeoff) {
    
        StringBuffer sb = new StringBuffer();

        // A null list becomes empty, so the result is just the hidden marker span.
        if (dayEvents == null) {

            dayEvents = new ArrayList<Event>();
        }

        // Like makeActivitiesString, this sorts the caller's list in place.
        if (dayEvents.size() > 1) {

            Collections.sort(dayEvents, EVENT_COMPARATOR);
        }

        // Starts the gap measurement at the day's start; it only moves to the end of each event
        // that is actually rendered, so skipped events do not shorten the gap.
        Date prevEventEnd = dayRange != null ? dayRange.getStartDate() : null;

        // Stays true until some campaign name is written; if it is still true at the end, a hidden
        // marker span is appended.
        boolean emptyCompanyActivity = true;

        // add an extra line break between successive events more than an hour apart
        for (int i = 0; i < dayEvents.size(); i++) {

            Event event = dayEvents.get(i);
            if (event == null
                    || (!bShowUnavailable && event.getEventType() == Event.EVENT_TYPE_UNAVAILABILITY)
                    || (!bShowTimeoff && event.getEventType() == Event.EVENT_TYPE_TIME_OFF)) {

                continue;
            }
            Activity activity = activities.get(event.getActivityID());

            if (activity == null || activity.getID().equals(Activity.ACTIVITY_NONE)) {

                continue;
            }    

            if (i > 0) {

                sb.append("<br>");

                // Example: the previous rendered event ends at 09:00 and this one starts at 10:30,
                // a 90-minute gap, so a second <br> is added.
                if (isMoreThanHourGap(event, prevEventEnd)) {

                    sb.append("<br>");
                }
            }

            prevEventEnd = event.getEndTime();

            // The last index of the sorted list gets the w100 class and every earlier one gets
            // w100bbot1.
            sb.append(i == dayEvents.size() - 1 ? 
                    "<span class=\"w100\" style=\"padding-left: 7px;\">": "<span class=\"w100bbot1\" style=\"padding-left: 7px;\">");

            // if this event is in more than one shift of the day add all of them
            sb.append("<span class=\"w150px\">");

            // all event assignments are checked and so if we have no good match we print ""
            for (ShiftAssignment shiftAssignment : shifts) {

                // Despite its name, this range is the shift's span from start to end, which is
                // compared with the day range.
                TimeRange eventRange = new TimeRange(shiftAssignment.getStartTime(), shiftAssignment.getEndTime());

                // only add if this event is in this shift
                // with no day range every shift is kept and only the event assignment match below applies
                int overlapType = dayRange != null ? dayRange.getRelativeLocationTo(eventRange) : 0;
                // Only the relative-location values 3, 0 and -2 from getRelativeLocationTo keep
                // the shift; any other value skips it.
                if (overlapType != 3
                        && overlapType != 0
                        && overlapType != -2
                        ) continue;

                // check if this shift has assignment from a different campaign
                Collection<ShiftEventAssignment> shiftEventAssignments = shiftAssignment.getChildren();

                // Every child assignment is scanned; a campaign name is written only for children
                // that have an SPID, match the event's start time and activity, and have an SPID
                // different from the shift's campaign ID.
                Iterator<ShiftEventAssignment> seIter = shiftEventAssignments.iterator();
                while (seIter.hasNext()) {

                    ShiftEventAssignment seAssignment = seIter.next();

                    // no matching event assignment from another campaign
                    if (seAssignment.getSPID() == null 
                            || !seAssignment.getStartTime().equals(event.getStartTime())
                            || !seAssignment.getActivityID().equals(event.getActivityID())
                            || seAssignment.getSPID().equals(shiftAssignment.getCampaignID())) {

                        sb.append("");
                        continue;
                    }

                    // Names are looked up by SPID; matches from several shifts or children are
                    // appended one after another, and an SPID with no name writes nothing.
                    String shiftEventCampaignName = campaignNamesBySpID.get(seAssignment.getSPID());
                    if( shiftEventCampaignName != null) {

                        sb.append(HtmlUtil.escapeAttributeValue(shiftEventCampaignName));

                        if (emptyCompanyActivity) {

                            emptyCompanyActivity = false;
                        }
                    } else {

                        sb.append("");
                    }
                }
            }

            sb.append("</span>");

            sb.append("</span>");
        }

        // Appended only when no campaign name was written anywhere in the output.
        if (emptyCompanyActivity) {

            sb.append(HtmlUtil.makeHiddenSpanWithId("", "ignoreCaseSpanMarker"));
        }

        return sb.toString();
    }

    /**
    * Get validation results for all shift event definitions.
    * This method should be called for validating a collection of ShiftEvent definitions.
     * @param localizer
     * @param shiftEvents a collection of ShiftEvent definitions
     * @return list of validation error Message objects. Empty list if no errors
     */
    public static ArrayList<Message> validateShiftEventDefinitions(Localizer localizer, Collection<ShiftEvent> shiftEvents)
    {
        // Collects errors per definition; one event may add up to three messages, and an empty
        // collection yields an empty list.
        ArrayList<Message> results = new ArrayList<Message>();
        
        for(ShiftEvent se : shiftEvents) {
            
            // Here the min-above-max check applies only to events that are both paid and flexible.
            if (se.isPaid() && se.isFlexible() && se.getMinCount() > se.getMaxCount()) {
                
                // flag error if paid and flexible and min > max
                results.add(new Message(3, "FS_SHIFTEVENT_IMPORT_INVALID_MIN_MAX_COUNT", "com.obritix.web.fs.l10n.FsWebBundle",
                        new String[]{se.getName(), String.valueOf(se.getMinCount()), String.valueOf(se.getMaxCount())}));
            }
            
            // Any-time events have no start window, so the fit checks apply only to the others.
            if (!se.isAnyTime()) {
                
                int dur = se.getDuration().getDurationInMinutes();
                int start = se.getStart();
                int end = se.getEnd();   
                // Start and end are minutes of the day and window is the span in which instances
                // may start; start 1380 with end 60 gives -1320, which the wrap below turns into
                // 120.
                int window = end - start;
                if(window < 0) {
                    // if window is negative it spans midnight
                    window += 24*60;
                }
                // n instances starting inside the window need (n - 1) durations of room, since the
                // last may start at the window's end. With duration 15, min count 3 and window 20,
                // 2 × 15 = 30 > 20, so an error is added; a min count of 0 or 1 needs no room.
                int durationRequiredForMinCount = (se.getMinCount() > 0 ? se.getMinCount() - 1 : 0) * dur;
                if(durationRequiredForMinCount > window) {   
                    
                    results.add(new Message(3, "MIN_COUNT_DOES_NOT_FIT_IN_START_WINDOW", "com.obritix.web.fs.l10n.FsWebBundle",
                        new String[] {se.getName()}));
                }
                // Same rule for the max count: duration 30 with max count 4 needs 90 minutes, and
                // a max count of 0 gives a negative need.
                if((se.getMaxCount()-1) * dur > window) {
                    
                    results.add(new Message(3, "MAX_COUNT_DOES_NOT_FIT_IN_START_WINDOW", "com.obritix.web.fs.l10n.FsWebBundle",
                        new String[] {se.getName()}));
                }
            }
        }
        
        return results;
    }

    /**
     * Wraps one event in a list so the single and bulk paths share one set of rules.
     */
    public static List<Message> validateShiftEvent(Localizer localizer, ShiftEvent shiftEvent)
    {
        Collection<ShiftEvent> events = new ArrayList<ShiftEvent>();
        events.add(shiftEvent);
        return validateShiftEvents(localizer, events);
    }

    public static List<Message> validateShiftEvents(Localizer localizer, Collection<ShiftEvent> shiftEvents)
    {
        List<Message> results = new ArrayList<Message>();

        for (ShiftEvent shiftEvent : shiftEvents) {

            // A missing name adds one message and skips the remaining checks for this event, since
            // their messages name it.
            if (shiftEvent.getName() == null || shiftEvent.getName().length() == 0) {

                results.add(new Message(3, "FS_SHIFT_EVENT_IMPORT_NAME_IS_REQUIRED", "com.obritix.web.fs.l10n.FsWebBundle"));
                continue;
            }

            // Limits are inclusive: 50 characters for the name and 250 for the description.
            if (shiftEvent.getName() != null && shiftEvent.getName().length() > 50) {
                
                results.add(new Message(3, "FS_SHIFT_EVENT_IMPORT_NAME_LENGTH_INVALID", "com.obritix.web.fs.l10n.FsWebBundle",
                        new String[] {shiftEvent.getName(),String.valueOf(50)}));
            }

            if (shiftEvent.getDescription() != null && shiftEvent.getDescription().length() > 250) {

                results.add(new Message(3, "FS_SHIFT_EVENT_IMPORT_DESCRIPTION_LENGTH_INVALID", "com.obritix.web.fs.l10n.FsWebBundle",
                        new String[] {shiftEvent.getName(),String.valueOf(250)}));
            }

            // Accepts 1 to 1439 minutes, just under a day.
            if (shiftEvent.getDuration().getDurationInMinutes() < 1
                    || shiftEvent.getDuration().getDurationInMinutes() > 1439) {
                
                results.add(new Message(3, "FS_SHIFT_EVENT_IMPORT_DURATION_INVALID", "com.obritix.web.fs.l10n.FsWebBundle",
                        new String[] {shiftEvent.getName(),String.valueOf(5),"23:59"}));
            }

            // Count ranges are checked only for flexible events: min count 0 to 99, max count 1 to
            // 99.
            if (shiftEvent.isFlexible() && (shiftEvent.getMinCount() < 0 || shiftEvent.getMinCount() > 99)) {

                results.add(new Message(3, "FS_SHIFT_EVENT_IMPORT_MIN_COUNT_INVALID", "com.obritix.web.fs.l10n.FsWebBundle",
                        new String[] {shiftEvent.getName(),String.valueOf(0),String.valueOf(99)}));
            }

            if (shiftEvent.isFlexible() && (shiftEvent.getMaxCount() < 1 || shiftEvent.getMaxCount() > 99)) {

                results.add(new Message(3, "FS_SHIFT_EVENT_IMPORT_MAX_COUNT_INVALID", "com.obritix.web.fs.l10n.FsWebBundle",
                        new String[] {shiftEvent.getName(),String.valueOf(1),String.valueOf(99)}));
            }

            // Unlike the range checks, this applies to every event, flexible or not, and its
            // message carries no arguments.
            if (shiftEvent.getMinCount() > shiftEvent.getMaxCount()) {

                results.add(new Message(3, "FS_SHIFT_EVENT_MIN_MAX_INVALID", "com.obritix.web.fs.l10n.FsWebBundle"));
            }
            
            // Each additional activity equal to the event's main activity adds its own message, so
            // two such entries give two messages; a null collection would throw in the loop.
            Collection<Activity> additionalActivities = shiftEvent.getAdditionalActivities();
            
            for (Activity activity : additionalActivities) {
                
                if (activity.getID().equals(shiftEvent.getActivityID())) {
                    
                    results.add(new Message(3, "FS_SHIFT_EVENT_IMPORT_ADDITIONAL_ACTIVITY_DUPLICATE_OF_ACTIVITY_ASSIGNED", "com.obritix.web.fs.l10n.FsWebBundle",
                            new String[] {shiftEvent.getName()}));
                }
            }
        }

        return results;
    }

    /**
     * Single-shift wrapper around validateShifts.
     */
    public static List<Message> validateShift(Localizer localizer, Shift shift)
    {
        Collection<Shift> shifts = new ArrayList<Shift>();
        shifts.add(shift);
        return validateShifts(localizer, shifts);
    }

    public static List<Message> validateShifts(Localizer localizer, Collection<Shift> shifts)
    {
        List<Message> results = new ArrayList<Message>();

        for (Shift shift : shifts) {

            // A missing name adds one message and skips the other checks for that shift.
            if (shift.getName() == null || shift.getName().length() == 0) {

                results.add(new Message(3, "FS_SHIFT_IMPORT_NAME_IS_REQUIRED", "com.obritix.web.fs.l10n.FsWebBundle"));
                continue;
            }

            if (shift.getName() != null && shift.getName().length() > 50) {

                results.add(new Message(3, "FS_SHIFT_IMPORT_NAME_LENGTH_INVALID", "com.obritix.web.fs.l10n.FsWebBundle",
                        new String[] {shift.getName(),String.valueOf(50)}));
            }

            if (shift.getDescription() != null && shift.getDescription().length() > 250) {

                results.add(new Message(3, "FS_SHIFT_IMPORT_DESCRIPTION_LENGTH_INVALID", "com.obritix.web.fs.l10n.FsWebBundle",
                        new String[] {shift.getName(),String.valueOf(250)}));
            }

            // Duration is in minutes and must lie between 15 and 1380 (23 hours) inclusive.
            if (shift.getDuration() < 15 || shift.getDuration() > 60*23) {
                
                results.add(new Message(3, "FS_SHIFT_IMPORT_DURATION_INVALID", "com.obritix.web.fs.l10n.FsWebBundle",
                        new String[] {shift.getName(),String.valueOf(0),String.valueOf(23)}));
            }

            // Only an upper limit of 480 minutes (8 hours) is applied to either spacing.
            if (shift.getMinSpacing() > 60*8) { 

                results.add(new Message(3, "FS_SHIFT_IMPORT_MIN_SPACING_INVALID", "com.obritix.web.fs.l10n.FsWebBundle",
                        new String[] {shift.getName(),String.valueOf(0),String.valueOf(8)}));
            }

            if (shift.getMaxSpacing() > 60*8) {

                results.add(new Message(3, "FS_SHIFT_IMPORT_MAX_SPACING_INVALID", "com.obritix.web.fs.l10n.FsWebBundle",
                        new String[] {shift.getName(),String.valueOf(0),String.valueOf(8)}));
            }
        }

        return results;
    }
    
	/*
	* Validate by adding the day boundary offset to absolute shift events
	*/
    /**
     * @param localizer
     * @param dayBoundaryOffset
     * @param shift
     * @param shiftEventsToValidate a collection of ShiftEvent definitions
     * @param workTypeEvents
     * @param shiftTimeZones
     * @param shiftEventTimeZones
     * @return list of validation error Message objects. Empty list if no errors
     */
    public static ArrayList<Message> validateShiftEventAssignments(Localizer localizer, int dayBoundaryOffset, Shift shift, Collection<ShiftEvent> shiftEventsToValidate, boolean workTypeEvents,
    		Map<String, TimeZone> shiftTimeZones,
    		Map<String, TimeZone> shiftEventTimeZones)
    {		
        // Relative event starts are added to a shift start, while cafeteria events get
        // dayBoundaryOffset added when their windows are built. Time zones are looked up by shift
        // name and by shift event name.
        ArrayList<Message> results = new ArrayList<Message>();
        
        // Returning here skips every later check, including the message for absolute events that
        // fit no start.
        if(shiftEventsToValidate == null || shiftEventsToValidate.size() == 0) {
            
            // Nothing to validate
            return results;
        }
              
        Collection<ShiftEvent> absoluteShiftEvents = new ArrayList<ShiftEvent>();
        Collection<ShiftEvent> flexibleShiftEvents = new ArrayList<ShiftEvent>();
        Collection<ShiftEvent> relativeShiftEvents = new ArrayList<ShiftEvent>();
        Collection<ShiftEvent> anyTimeShiftEvents = new ArrayList<ShiftEvent>();
        
        // Cafeteria is tested before any-time, so an event flagged as both follows the cafeteria
        // rules and never reaches the any-time group.
        for (ShiftEvent se : shiftEventsToValidate) {
            
            if(se.isCafeteria()) {
                
                if(se.isFlexible() && se.getMinCount() == 0) {
                    
                    // flexible cafeteria events without a min count are validated as flexible shift events
                    flexibleShiftEvents.add(se);
                } else {

                    // every other cafeteria event is an absolute shift event
                    absoluteShiftEvents.add(se);
                }
            } else if(se.isAnyTime()) {

                anyTimeShiftEvents.add(se);
            } else {
                
                // everything else that is not a cafeteria is a relative shift event
                relativeShiftEvents.add(se);
            }
        }
        
        // Each relative event is first checked alone against the shift duration, with offsets
        // counted in minutes from the shift start.
        for (ShiftEvent relativeShiftEvent : relativeShiftEvents) {

            if(relativeShiftEvent.isFlexible()) {

                if (relativeShiftEvent.isWorkType()) {

                    // Example: start 60, duration 30 and min count 3 in a 120-minute shift give 60
                    // + 90 = 150 > 120, so the event is reported; no spacing is counted for work
                    // type events.
                    if (relativeShiftEvent.getStart() + relativeShiftEvent.getDuration().getDurationInMinutes()*relativeShiftEvent.getMinCount() > shift.getDuration()) {

                        // relative flexible work type events need to fit min count instances from their start
                        results.add(new Message(3, localizer
                                .i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_SHIFT_EVENT_DOES_NOT_FIT_IN_SHIFT", relativeShiftEvent.getName(), shift.getName())));
                    }
                } else if (!isShiftEventPlaceableWithMinSpacing(relativeShiftEvent, shift)) {

                    // other relative flexible events need to be fitted in with min spacing for min count
                    results.add(new Message(3, localizer
                            .i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_SHIFT_EVENT_DOES_NOT_FIT_IN_SHIFT", relativeShiftEvent.getName(), shift.getName())));
                }
            } else if (relativeShiftEvent.getStart() + relativeShiftEvent.getDuration().getDurationInMinutes() > shift.getDuration()) {

                // relative non-flexible events need to entirely fit within the shift window
                results.add(new Message(3, localizer
                        .i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_SHIFT_EVENT_DOES_NOT_FIT_IN_SHIFT", relativeShiftEvent.getName(), shift.getName())));
            }
        }
        
        // An event in this group is accepted when at least one shift start can hold it; its start
        // and end bound the window in which it may begin.
        for(ShiftEvent flexibleShiftEvent : flexibleShiftEvents) {
            
            boolean isShiftStartValid = false;            
            
            for (ShiftStart shiftStart : shift.getShiftStarts()) {
                
                // The length is one instance; if the shift is shorter than that, the break below
                // ends the start loop with no start accepted, so the event is reported.
                int shiftEventActivityLength = flexibleShiftEvent.getDuration().getDurationInMinutes();
                
                // Check that shift event can fit in shift regardless.
                if(shift.getDuration() < shiftEventActivityLength) break;
                
                // Example: a start of 1320 with a 480-minute shift ends at 1800, past midnight,
                // and its end wraps to 360.
                if (shiftStart.getPossibleStartTime() + shift.getDuration() > 24*60) {

                    // Cover case when shift crosses midnight
                    if (flexibleShiftEvent.getStart() < shiftStart.getPossibleStartTime() && 
                            flexibleShiftEvent.getEnd() >= shiftStart.getPossibleStartTime()) {

                        // shift event and shift cross on start of the shift
                        isShiftStartValid = true;
                    } else if (flexibleShiftEvent.getStart() >= shiftStart.getPossibleStartTime()) {

                        // shift event and shift cross not on start of the shift
                        if ((flexibleShiftEvent.getStart() + shiftEventActivityLength <= 24*60)
                                || (flexibleShiftEvent.getStart() + shiftEventActivityLength) % (24*60) <= (shiftStart.getPossibleStartTime() + shift.getDuration()) % (24*60)) {
                            
                            // Example with that shift: an event starting at 1410 and lasting 60
                            // ends at 1470, which wraps to 30, not past 360, so the start is
                            // accepted.
                            isShiftStartValid = true;
                        }
                    } else {

                        // shift event has to fit in the part of the shift after midnight
                        if (flexibleShiftEvent.getStart() < (shiftStart.getPossibleStartTime() + shift.getDuration()) % (24*60)
                                && (flexibleShiftEvent.getStart() + shiftEventActivityLength) <= (shiftStart.getPossibleStartTime() + shift.getDuration()) % (24*60)) {

                            // Example: with the shift ending at 360 after midnight, an event whose
                            // window ends before 1320 and that starts at 120 for 60 minutes ends
                            // at 180, so it fits.
                            isShiftStartValid = true;
                        }
                    }
                } else {
                    
                    // Shift starts and ends within same day
                    if (shiftStart.getPossibleStartTime() <= flexibleShiftEvent.getEnd()
                            && shiftStart.getPossibleStartTime() + shift.getDuration() >= flexibleShiftEvent.getStart() + shiftEventActivityLength) {
                        
                        // Example: a shift from 480 lasting 480 ends at 960; an event window from
                        // 600 to 720 with length 30 needs until 630, so the start is accepted.
                        isShiftStartValid = true;
                    }
                }

                // One fitting start is enough for this event.
                if (isShiftStartValid) break;
            }
            
            if (!isShiftStartValid) {                
                
                results.add(new Message(3, localizer
                        .i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_SHIFT_EVENT_DOES_NOT_FIT_IN_SHIFT", flexibleShiftEvent.getName(), shift.getName())));    
            }
        }
      
        // Holds the shift starts at which every absolute event fits; relative windows are later
        // built once per entry.
        Collection<Integer> validStartTimes = new ArrayList<Integer>();
        
        if(absoluteShiftEvents.size() == 0) {
        
            // With no absolute events the list holds only 0, so relative windows are built once
            // from a start of 0 and the no-fit message at the end cannot fire.
            validStartTimes.add(0);
        } else {
            
            for (ShiftStart shiftStart : shift.getShiftStarts()) {
                
                // A start survives only if every absolute event fits; the first event that does
                // not fit ends the inner loop.
                boolean isShiftStartValid = true;
                
                for (ShiftEvent absoluteShiftEvent : absoluteShiftEvents) {
                    
                    // Length needed for the event's minimum instances and the spacing between
                    // them, from getMinimumShiftEventLength.
                    int shiftEventActivityLength = getMinimumShiftEventLength(absoluteShiftEvent, shift.getMinSpacing());

                    // Start and end are moved by the difference between the shift's and the
                    // event's time zone; a zone missing from either map leaves them unchanged.
                    int shiftEventStart = adjustOffsetByTimeZoneDifference(shiftTimeZones.get(shift.getName()), shiftEventTimeZones.get(absoluteShiftEvent.getName()), absoluteShiftEvent.getStart());
                    int shiftEventEnd = adjustOffsetByTimeZoneDifference(shiftTimeZones.get(shift.getName()), shiftEventTimeZones.get(absoluteShiftEvent.getName()), absoluteShiftEvent.getEnd());
                    
                    boolean isShiftStartValidForShiftEvent = true;
                    
                    // Example: a start of 1320 with duration 480 ends at 360 after wrapping; an
                    // event starting at 300 with length 120 needs until 420, and the shift starts
                    // after 300, so the start is rejected for this event.
                    if (shiftStart.getPossibleStartTime() + shift.getDuration() > 24*60) {

                        // Cover case when shift crosses midnight
                        if ((shiftStart.getPossibleStartTime() + shift.getDuration()) % (24*60) < (shiftEventStart + shiftEventActivityLength) % (24*60)
                            && shiftStart.getPossibleStartTime() > shiftEventStart) {
                        
                            isShiftStartValidForShiftEvent = false;
                        }
                    } else {
                        
                        // Shift starts and ends within same day
                        if (shiftStart.getPossibleStartTime() > shiftEventEnd
                            || shiftStart.getPossibleStartTime() + shift.getDuration() < shiftEventStart + shiftEventActivityLength) {

                            // Example: a start of 480 with duration 480 ends at 960; an event
                            // starting at 900 with length 90 needs until 990, so this start is
                            // rejected.
                            isShiftStartValidForShiftEvent = false;
                        }
                    }
                    
                    if(!isShiftStartValidForShiftEvent) {
                        
                        isShiftStartValid = false;
                        break;
                    }
                }
                
                if (isShiftStartValid) {

                    // Kept starts are minutes from the day boundary and become the base for the
                    // relative windows below.
                    validStartTimes.add(shiftStart.getPossibleStartTime());
                }        
            }
        }
        
        // Maps each shift event to its windows: one window for an absolute event, one per valid
        // start for a relative event; only the pair check at the end reads it.
        HashMap<ShiftEvent, Collection<TimeRange>> shiftEventTimeRange = new HashMap<ShiftEvent, Collection<TimeRange>>();
        
        Collection<TimeRange> absoluteShiftWindows = new ArrayList<TimeRange>();
        
        for (ShiftEvent absoluteShiftEvent : absoluteShiftEvents) {
            
            // Flexible events with a min count of 0 or less get no window, so they take part in
            // neither the merged fit check nor the pair check.
            if (absoluteShiftEvent.isFlexible() && absoluteShiftEvent.getMinCount() <= 0) continue;
            
            // With absolute shift events there is no possible variance to start time so we can use 0 as the shift start time
            TimeRange eventWindow = createShiftEventWindow(absoluteShiftEvent, 0, dayBoundaryOffset, shift.getMinSpacing());
            absoluteShiftWindows.add(eventWindow);
            
            // Stored as a one-element immutable list; only relative events get lists that grow.
            shiftEventTimeRange.put(absoluteShiftEvent, Collections.singletonList(eventWindow));
            // We don't need to test them now as we'll test them once we have set the start times for relative events. 
        }
      
        // Set true only in the branch without relative events, and only when that check adds no
        // messages, so the pair check at the end runs only then.
        boolean doShiftEventsFitWithinShift = false;
        
        // mergeTimeRanges changes the list it receives, which is why a copy of
        // absoluteShiftWindows is merged in this branch.
        if (relativeShiftEvents == null || relativeShiftEvents.size() <= 0) {
            
            // We don't have any relative shift events so we need to check that shift events fit.
            ArrayList<TimeRange> mergedWindows = new ArrayList<TimeRange>(absoluteShiftWindows);
            // Here we have to merge them as this is the first time we check them and we need to check for overlapping events.
            mergedWindows = mergeTimeRanges(mergedWindows);
            List<Message> tempResults = doShiftEventWindowsFitInShift(shift, localizer, mergedWindows, absoluteShiftEvents, relativeShiftEvents, anyTimeShiftEvents, workTypeEvents);
            if(tempResults != null && tempResults.size() > 0) {

                results.addAll(tempResults);
            } else {
    
                doShiftEventsFitWithinShift = true;
            }
        } else {
            
            // Each valid start is tried in turn; the first start whose windows do not fit adds its
            // messages and ends the loop, and an empty list means no check runs here.
            for (Integer startTime : validStartTimes) {
                
                Collection<TimeRange> relativeShiftWindows = new ArrayList<TimeRange>();
                
                for (ShiftEvent relativeShiftEvent : relativeShiftEvents) {
                    
                    if (relativeShiftEvent.isFlexible() && relativeShiftEvent.getMinCount() <= 0) continue;
                    
                    // Relative windows are offset by the current start, so a relative start of 60
                    // with a shift start of 480 opens at minute 540.
                    TimeRange eventWindow = createShiftEventWindow(relativeShiftEvent, startTime, dayBoundaryOffset, shift.getMinSpacing());
                    relativeShiftWindows.add(eventWindow);
                    
                    // Windows for a relative event accumulate across starts, giving the pair check
                    // one window per start.
                    if(shiftEventTimeRange.get(relativeShiftEvent) == null) {
                        
                        shiftEventTimeRange.put(relativeShiftEvent, new ArrayList<TimeRange>());
                    }
                    
                    shiftEventTimeRange.get(relativeShiftEvent).add(eventWindow);
                }
                
                // A fresh list per start, since merging changes it and absoluteShiftWindows must
                // stay intact for the next start.
                ArrayList<TimeRange> mergedWindows = new ArrayList<TimeRange>();
                
                mergedWindows.addAll(absoluteShiftWindows);
                mergedWindows.addAll(relativeShiftWindows);  
                
                mergedWindows = mergeTimeRanges(mergedWindows);      
                
                List<Message> tempResults = doShiftEventWindowsFitInShift(shift, localizer, mergedWindows, absoluteShiftEvents, relativeShiftEvents, anyTimeShiftEvents, workTypeEvents);
                if(tempResults != null && tempResults.size() > 0) {

                    // stop at the first start time where the shift events do not fit
                    results.addAll(tempResults);
                    break;
                }
            }
        }    
        
        // Lastly we need to check the relationship between shift events. Where wider shift events don't fit within the shift
        // we could have two smaller events which do not fit within the shift but can fit into the gap between two shift starts
        boolean isShiftEventPlacementValid = true;
        
        if (doShiftEventsFitWithinShift) {
            
            // Every ordered pair of events with different IDs is checked, so each pair is tried in
            // both orders; the first failure stops both loops.
            for (ShiftEvent firstShiftEvent : shiftEventTimeRange.keySet()) {
                
                if (!isShiftEventPlacementValid) break;
                
                for (ShiftEvent secondShiftEvent : shiftEventTimeRange.keySet()) {
                    
                    if (!firstShiftEvent.getID().equals(secondShiftEvent.getID())) {
                        
                        isShiftEventPlacementValid = areShiftEventsAbleToBePlaced(localizer, shift, firstShiftEvent, secondShiftEvent, shiftEventTimeRange);
                        
                        if (!isShiftEventPlacementValid) {
                            
                            break;
                        }            
                    }
                }
            }
        }
        
        // Reported only when absolute events exist and no shift start fits all of them.
        if (validStartTimes.size() == 0) {
            
            results.add(new Message(3, localizer
                    .i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ABSOLUTE_SHIFT_EVENTS_DO_NOT_FIT_IN_SHIFT", shift.getName())));
        }
        
        // One message is added no matter how many pairs fail.
        if (!isShiftEventPlacementValid) {
            
            results.add(new Message(3, localizer
                    .i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_SHIFT_EVENT_PLACEMENT_IS_INVALID", shift.getName())));
        }
        
        return results;
    }
    
    /**
     * Shifts a minute offset by how far the shift's zone is ahead of the event's zone. Example:
     * zones at UTC+1 and UTC give (3,600,000 - 0) / 60,000 = 60, so 600 becomes 660. Null or equal
     * zones return the offset unchanged, and the result is not wrapped into a single day.
     */
    static int adjustOffsetByTimeZoneDifference(TimeZone shiftTimeZone, TimeZone shiftEventTimeZone, int offset)
    {
    	// offset should be in minutes
    	if (shiftTimeZone != null && shiftEventTimeZone != null && !shiftTimeZone.equals(shiftEventTimeZone))
    	{
    		// Offsets are read at the current instant, so the daylight-saving rules in force now
    		// decide the difference, not those on the scheduled day.
    		Date referenceDate = new Date();
    		return offset + ((shiftTimeZone.getOffset(referenceDate.getTime())-shiftEventTimeZone.getOffset(referenceDate.getTime()))/(60*1000));
    	}
    	return offset;
    }
    
    /**
     * Maps each named shift to its organization's zone, or else its campaign's zone; unnamed
     * shifts and those matching neither map get no entry, and a repeated name keeps the last
     * shift's zone.
     */
    public static Map<String, TimeZone> getTimeZoneForShifts(Collection<Shift> shifts,
    		Map<ID, Organization> orgMap, Map<ID, Campaign> campaignMap)
    {
    	Map<String, TimeZone> shiftTimeZones = new HashMap<String, TimeZone>();
    	
    	for (Shift shift : shifts)
    	{
    		if (shift.getName() != null)
    		{
    			if (shift.getOrganizationID() != null && orgMap.containsKey(shift.getOrganizationID()))
    				shiftTimeZones.put(shift.getName(), orgMap.get(shift.getOrganizationID()).getTimeZone());
    			else if (shift.getCampaignID() != null && campaignMap.containsKey(shift.getCampaignID()))
    				shiftTimeZones.put(shift.getName(), campaignMap.get(shift.getCampaignID()).getTimeZone());
    		}
    	}
    	return shiftTimeZones;	
    }
    
    /**
     * Keyed by shift event name across all shifts, so an event name used in several shifts ends
     * with the zone of the last one seen. Events without an ID are skipped; the zone comes from
     * the organization first, else the campaign.
     */
    public static Map<String, TimeZone> getTimeZoneForShiftEventsInShifts(Collection<Shift> shifts,
    		Map<ID, Organization> orgMap, Map<ID, Campaign> campaignMap)
    {
    	Map<String, TimeZone> shiftEventTimeZones = new HashMap<String, TimeZone>();
    	
    	for (Shift shift : shifts)
    	{
    		for (ShiftEvent shiftEvent : shift.getShiftEvents())
    		{
    			if (shiftEvent.getID() != null)
    			{
    				if (shiftEvent.getOrganizationID() != null && orgMap.containsKey(shiftEvent.getOrganizationID()))
    					shiftEventTimeZones.put(shiftEvent.getName(), orgMap.get(shiftEvent.getOrganizationID()).getTimeZone());
    				else if (shiftEvent.getCampaignID() != null && campaignMap.containsKey(shiftEvent.getCampaignID()))
    					shiftEventTimeZones.put(shiftEvent.getName(), campaignMap.get(shiftEvent.getCampaignID()).getTimeZone());
    			}
    		}
    	}
    	return shiftEventTimeZones;
    }
    
    /**
     * Needs start + count × (duration + minimum spacing) to fit in the shift, where a min count of
     * 0 counts as one instance. Example: start 30, duration 15, min count 2 and spacing 60 give 30
     * + 30 + 120 = 180, which fits a 180-minute shift exactly.
     */
    static boolean isShiftEventPlaceableWithMinSpacing(ShiftEvent relativeShiftEvent, Shift shift) {
       
        int eventDurationForAtLeastOneInstance = relativeShiftEvent.getDuration().getDurationInMinutes() * (relativeShiftEvent.getMinCount() == 0 ? 1 : relativeShiftEvent.getMinCount());
        int durationWithMinSpacing = eventDurationForAtLeastOneInstance + (shift.getMinSpacing() * (relativeShiftEvent.getMinCount() == 0 ? 1 : relativeShiftEvent.getMinCount()));
        
        if (relativeShiftEvent.getStart() + (durationWithMinSpacing) > shift.getDuration()) {

            return false;
        }
        
        return true;
    }
    
    public static List<Message> validateWorkPattern(Localizer localizer, ShiftPattern pattern)
    {
        Collection<ShiftPattern> patterns = new ArrayList<ShiftPattern>();
        patterns.add(pattern);
        return validateWorkPatterns(localizer, patterns);
    }

    /**
     * Only the name is required; each pattern with an empty or null name adds one message.
     */
    public static List<Message> validateWorkPatterns(Localizer localizer, Collection<ShiftPattern> patterns)
    {
        List<Message> results = new ArrayList<Message>();

        for (ShiftPattern pattern : patterns) {

            if (pattern.getName() == null || pattern.getName().length() == 0) {

                results.add(new Message(3, "FS_WORK_PATTERN_NAME_IS_REQUIRED", "com.obritix.web.fs.l10n.FsWebBundle"));
            }
        }

        return results;
    }
    
    /**
     * Takes a flattened ShiftEvent window and confirms that paid shift events can fit within their intended window.
     * @param shift - the shift we are checking the paid shift events against.
     * @param mergedEventWindows - the flattened shift event windows we are checking.
     * @param absoluteShiftEvents - the absolute shift events we are placing in the shift.
     * @param relativeShiftEvents - the relative shift events we are placing in the shift.
     * @param anyTimeShiftEvents - the any time shift events we are placing in the shift.
     * @param workTypeEvents
     * @return A list of messages indicating which events that cannot fit.
     */
    private static List<Message> doShiftEventWindowsFitInShift(Shift shift, Localizer localizer, Collection<TimeRange> mergedEventWindows,
            Collection<ShiftEvent> absoluteShiftEvents, Collection<ShiftEvent> relativeShiftEvents,  Collection<ShiftEvent> anyTimeShiftEvents, boolean workTypeEvents) {
        
        // Works in two stages. First the summed length of the merged windows must hold what the
        // absolute and relative events need; then that need plus the any-time events must fit
        // within the shift's full duration. A failure in the first stage returns at once with a
        // single placement message.
        ArrayList<Message> results = new ArrayList<Message>();
    
        int shiftEventWindowDuration = 0;
        
        for (TimeRange eventRange : mergedEventWindows) {
            
            // Merged windows no longer overlap, so their durations can be summed.
            shiftEventWindowDuration += eventRange.getDurationMin();
        }
        
        // The count here is the collection size and includes flexible events with a min count of
        // 0, which add nothing to the need below.
        if (!workTypeEvents && absoluteShiftEvents.size() + relativeShiftEvents.size() > 1) {
            
            // If we have to process multiple events then keep into account the min spacing. 
            // This value is already included in the event windows
            shiftEventWindowDuration -= shift.getMinSpacing();
        }        
    
        Collection<ShiftEvent> windowedShiftEvents = new ArrayList<ShiftEvent>();
        windowedShiftEvents.addAll(absoluteShiftEvents);
        windowedShiftEvents.addAll(relativeShiftEvents);
          
        int shiftEventActivityDuration = 0;
        int shiftEventCount = 0;
        
        // Need per event: a flexible event with min count n > 0 adds n durations plus n - 1
        // spacings (no spacing for work types), a flexible one with n ≤ 0 adds nothing, and any
        // other adds one duration.
        for (ShiftEvent shiftEvent : windowedShiftEvents) {
            
            if (shiftEvent.isFlexible()) {
                
                if(shiftEvent.getMinCount() > 0) {
                    
                    shiftEventCount++;
                    // Work type events do not get minimum spacing between each instance.
                    if (workTypeEvents) {
                        
                        shiftEventActivityDuration += (shiftEvent.getDuration().getDurationInMinutes() * (shiftEvent.getMinCount()));
                    } else {
                        
                        shiftEventActivityDuration += (shiftEvent.getDuration().getDurationInMinutes() * (shiftEvent.getMinCount())) 
                                + ((shiftEvent.getMinCount()- 1) * shift.getMinSpacing());     
                    }
                }
            } else {
                
                shiftEventActivityDuration += shiftEvent.getDuration().getDurationInMinutes();
                shiftEventCount++;
            }
        }
        
        // Example: two fixed 30-minute events with spacing 15 need 30 + 30 + 15 = 75. If their
        // merged windows total 90, the 15 subtracted above leaves 75, and since 75 is not more
        // than 75 the first stage passes.
        if (shiftEventCount > 1 && !workTypeEvents) {
            
            // If we have to process multiple events then keep into account the min spacing.
            shiftEventActivityDuration += ((shiftEventCount - 1) * shift.getMinSpacing());
        }
    
        if (shiftEventActivityDuration > shiftEventWindowDuration) {
            
            results.add(new Message(3, localizer
                    .i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_SHIFT_EVENT_PLACEMENT_IS_INVALID", shift.getName())));    
            
            return results;
        }
    
        // The windowed events now count as one block, so the spacing added below covers the gaps
        // between that block and each any-time event without recounting gaps already included.
        if (shiftEventCount > 0) {
            shiftEventCount = 1;
        } else {
            shiftEventCount = 0;
        }
        
        for (ShiftEvent shiftEvent : anyTimeShiftEvents) {
            
            if (shiftEvent.isFlexible()) {
                
                if(shiftEvent.getMinCount() > 0) {
                    
                    shiftEventCount++;
                
                    // Work type events do not get minimum spacing between each instance.
                    if (workTypeEvents) {
                        
                        shiftEventActivityDuration += (shiftEvent.getDuration().getDurationInMinutes() * (shiftEvent.getMinCount()));
                    } else {
                        
                        shiftEventActivityDuration += (shiftEvent.getDuration().getDurationInMinutes() * (shiftEvent.getMinCount())) 
                                + ((shiftEvent.getMinCount()- 1) * shift.getMinSpacing());     
                    }
                }
            } else {
                
                shiftEventActivityDuration += shiftEvent.getDuration().getDurationInMinutes();
                shiftEventCount++;
            }
        }
        
        // Continuing the example from 75: one 30-minute any-time event raises the count to 2 and
        // the need to 75 + 30 + 15 = 120, which fits a shift of 120 minutes.
        if (shiftEventCount > 1 && !workTypeEvents) {
            
            // If we have to process multiple events then keep into account the min spacing
            shiftEventActivityDuration += ((shiftEventCount - 1) * shift.getMinSpacing());    
        }
        
        // The second stage compares against the shift's duration, since any-time events are not
        // bound to windows.
        if (shiftEventActivityDuration > shift.getDuration()) {
            
            results.add(new Message(3, localizer
                    .i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_SHIFT_EVENTS_DO_NOT_FIT_IN_SHIFT", shift.getName())));    
        }
        
        return results;
    }
    
    /**
     * Creates a time range for the given shift event starting at the given shift start time.
     * @param shiftEvent - the minimised shift event
     * @param shiftStartTime - the time at which the shift starts
     * @param dayBoundaryOffset - offset added to the start of cafeteria events
     * @param eventMinimumSpacing - the minimum spacing between occurrences of the event
     * @return The time range of the shift event when placed at the shift start.
     */
    private static TimeRange createShiftEventWindow(ShiftEvent shiftEvent, int shiftStartTime, int dayBoundaryOffset, int eventMinimumSpacing) {
        
        // Minute offsets are turned into Dates by multiplying by 60,000, so windows are compared
        // as minute positions rather than as calendar times.
        Date startDate;
        
        if(shiftEvent.isCafeteria()) {
            
            // Cafeteria events are placed from the day boundary; the others only from the given
            // shift start.
            startDate = new Date((shiftEvent.getStart() + dayBoundaryOffset + shiftStartTime) * 1000 * 60);
        } else {
            
            startDate = new Date((shiftEvent.getStart() + shiftStartTime) * 1000 * 60);
        }
        
        // The window covers every allowed start position (end - start) plus the room the instances
        // take. Example for a fixed, non-work-type event: start 600, end 660, duration 30 and
        // spacing 15 give 60 + 30 + 15 = 105 minutes, from 600 to 705.
        if (shiftEvent.isFlexible()) {

            if (shiftEvent.isWorkType()) {
                
                // Work type events do not get minimum spacing between each instance.
                return new TimeRange(startDate, 
                        ((shiftEvent.getEnd() - shiftEvent.getStart()) 
                                + (shiftEvent.getDuration().getDurationInMinutes() * (shiftEvent.getMinCount()))) * 1000 * 60);           
            } else {
                
                // Example: end - start of 60, duration 15, min count 2 and spacing 10 give 60 + 30
                // + 10 + 10 = 110 minutes, one spacing per instance.
                return new TimeRange(startDate,
                        ((shiftEvent.getEnd() - shiftEvent.getStart()) 
                                + (shiftEvent.getDuration().getDurationInMinutes() * (shiftEvent.getMinCount())) 
                                + eventMinimumSpacing 
                                + (eventMinimumSpacing * (shiftEvent.getMinCount() - 1))) * 1000 * 60);
            }
        } else {
            // Work type events omit the spacing, so the fixed event from the example above would
            // span 90 minutes.
            if (shiftEvent.isWorkType()) {
                    
                    return new TimeRange(startDate, 
                    (shiftEvent.getEnd() - shiftEvent.getStart() + shiftEvent.getDuration().getDurationInMinutes()) * 1000 * 60);
                    
            } else {
                
                return new TimeRange(startDate, 
                        (shiftEvent.getEnd() - shiftEvent.getStart() 
                                + shiftEvent.getDuration().getDurationInMinutes() 
                                + eventMinimumSpacing ) * 1000 * 60);
            }
        }
    }
    
    /**
     * Sees whether it's possible to place two shift event windows within the same shift.
     * @param shift - the shift the prospective shift events are to be placed in
     * @param shiftEventToCompare1 - the first shift event we wish to compare
     * @param shiftEventToCompare2 - the second shift event we wish to compare
     * @param shiftEventTimeRange - a map between shift events and their time ranges.
     * @return True if the two events can be placed in the same shift, false otherwise.
     */
    private static boolean areShiftEventsAbleToBePlaced(Localizer localizer, Shift shift, ShiftEvent shiftEventToCompare1, ShiftEvent shiftEventToCompare2, Map<ShiftEvent, Collection<TimeRange>> shiftEventTimeRange) {
        
        // Only events that are both work type or both not work type are compared
        if (shiftEventToCompare1.isWorkType() != shiftEventToCompare2.isWorkType()) {
            
            // A pair made of one work type event and one other event is accepted without checking.
            return true;
        }
        
        // Tries every pairing of the two events' windows; the first pairing that passes is enough,
        // and false is returned only when all pairings fail.
        for (TimeRange firstRangeToCompare : shiftEventTimeRange.get(shiftEventToCompare1)) {
            
            for (TimeRange secondTimeRangeToCompare : shiftEventTimeRange.get(shiftEventToCompare2)) {
                
                // Add the time ranges to merge and merge them
                ArrayList<TimeRange> timeRangesToMerge = new ArrayList<TimeRange>();
                timeRangesToMerge.add(firstRangeToCompare);
                timeRangesToMerge.add(secondTimeRangeToCompare);
                
                // A fresh two-element list is merged each time, because merging changes the list
                // it is given.
                ArrayList<TimeRange> mergedRanges = mergeTimeRanges(timeRangesToMerge);
                
                // Two ranges left means the windows did not join; this is logged and the pair is
                // accepted.
                if (mergedRanges.size() >= 2) {
                    
                    // This should never occur but the fallback is considering shift events to be compatible
                    log.error(localizer
                            .i18n("com.obritix.web.fs.l10n.FsWebLogBundle", "ERROR_MERGING_TIME_RANGES_FOR_SHIFT_VALIDATION", shiftEventToCompare1.getName(), shiftEventToCompare2.getName(), shift.getName()));
                    return true;
                }
                
                if (mergedRanges.size() == 0) {
                    
                    // Shift Events are totally compatible
                    return true;
                }
                
              // The two events are split by the cafeteria flag, as in
              // validateShiftEventAssignments, so doShiftEventWindowsFitInShift counts both in its
              // windowed stage; no any-time events are passed.
              ArrayList<ShiftEvent> absoluteShiftEventsTemp = new ArrayList<ShiftEvent>();
              ArrayList<ShiftEvent> relativeShiftEventsTemp = new ArrayList<ShiftEvent>();
                
                if (shiftEventToCompare1.isCafeteria()) {
                    
                    absoluteShiftEventsTemp.add(shiftEventToCompare1);
                } else {

                    relativeShiftEventsTemp.add(shiftEventToCompare1);
                }
                
                if (shiftEventToCompare2.isCafeteria()) {
                    
                    absoluteShiftEventsTemp.add(shiftEventToCompare2);
                } else {

                    relativeShiftEventsTemp.add(shiftEventToCompare2);
                }
                
                // The work-type flag comes from the first event, which equals the second's after
                // the test at the top.
                boolean isShiftEventPlacementValid = doShiftEventWindowsFitInShift(shift, localizer, mergedRanges, absoluteShiftEventsTemp, relativeShiftEventsTemp, new ArrayList<ShiftEvent>(), shiftEventToCompare1.isWorkType()).size() <= 0;
                
                if (isShiftEventPlacementValid) {
                    
                    // Events can be placed together
                    return true;
                }
            }
        }      
        
        // if we have reached this point we have compared all possible time ranges and there's no way these two shift events can fit in the same shift together
        return false;
    }
    
    /**
     * Merges a collection of time ranges that overlap
     * @param timeRangesToMerge - Time ranges that are to be collapsed to non overlapping time ranges
     * @return A collection of non overlapping time ranges
     */
    private static ArrayList<TimeRange> mergeTimeRanges(ArrayList<TimeRange> timeRangesToMerge) {
        
        // Merges in place and returns the same list; null or empty input is returned untouched.
        if (timeRangesToMerge == null || timeRangesToMerge.size() <= 0) return timeRangesToMerge;
        
        //We will try merging the time ranges together until we can't merge them any further together
        boolean wereRangesMerged = true;
        
        // Each pass joins the first overlapping pair it finds and starts over, until a full pass
        // joins nothing. Example: [9–10, 9:30–11, 12–13] first becomes [12–13, 9–11], and the
        // second pass finds nothing to join. The result is not sorted.
        while (wereRangesMerged) {
                
            wereRangesMerged = false;
            TimeRange firstMergeConstituent = null;
            TimeRange secondMergeConstituent = null;
            
            for (TimeRange timeRangeToMerge : timeRangesToMerge) {
                
                for (TimeRange timeRangeToCompare : timeRangesToMerge) {
                    
                    // Skips only the same object; distinct ranges with equal bounds are still
                    // compared.
                    if (timeRangeToMerge == timeRangeToCompare) continue;
                    
                    TimeRange mergedRange = timeRangeToMerge.joinWithOverlap(timeRangeToCompare);
                    
                    if (mergedRange != null) {
                        
                        firstMergeConstituent = timeRangeToMerge;
                        secondMergeConstituent = timeRangeToCompare;
                        // The list is changed while both loops iterate over it, which is why both
                        // break at once; continuing either loop would make its iterator throw.
                        timeRangesToMerge.add(mergedRange);
                        wereRangesMerged = true;
                        break;
                    }
                }

                if (wereRangesMerged) break;
            }
            
            if (wereRangesMerged) {
                
                // The constituents are removed only after the loops have ended; the merged range
                // stays at the end of the list.
                timeRangesToMerge.remove(firstMergeConstituent);
                timeRangesToMerge.remove(secondMergeConstituent);
            }
        }
        
        return timeRangesToMerge;
    }
    

    /**
     * True only when a previous end is known, lies before this start, and the gap exceeds one
     * hour; exactly 60 minutes gives false, as does an overlapping or touching earlier event.
     */
    private static boolean isMoreThanHourGap(Event event, Date prevEventEnd) {

        Date eventStart = event.getStartTime();
        if (prevEventEnd != null 
                && prevEventEnd.before(eventStart)//prevEventEnd should be at least before eventStart 
                && eventStart.getTime() - prevEventEnd.getTime() > HOUR) {

            return true;
        }

        return false;
    }

    /**
     * compares 2 events based on event start times, then end times
     */
    public static class EventComparator implements Comparator {
        /**
         * Null events sort before any event; otherwise events order by start time, with end time
         * breaking ties.
         */
        public int compare(Object o1, Object o2) {
            Event e1 = (Event) o1;
            Event e2 = (Event) o2;

            if (e1 == null) {
                return -1;
            } else if (e2 == null) {
                return 1;
            }

            int result = compareDates(e1.getStartTime(), e2.getStartTime());
            if (result == 0) {
                result = compareDates(e1.getEndTime(), e2.getEndTime());
            }

            return result;
        }

        /**
         * Null dates sort before any date; otherwise earlier dates come first.
         */
        public static final int compareDates(Date d1, Date d2) {
            if (d1 == null) {
                return -1;
            } else if (d2 == null) {
                return 1;
            } else if (d1.equals(d2)) {
                return 0;
            }
            if (d1.before(d2)) {
                return -1;
            } else {
                return 1;
            }
        }
    }
    
    /**
     * A null period would throw NullPointerException at the switch; any period not listed gives
     * "".
     */
    public static String getWorkPatternPeriodLocalizedValue(Localizer localizer, ShiftPatternPeriod workPatternPeriod) {
        switch (workPatternPeriod) {
            case Week:
                return localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PERIOD_WEEK");
            case TwentyEightDayMonth:
                return localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PERIOD_28_DAY_MONTH");
            case TwentyNineDayMonth:
                return localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PERIOD_29_DAY_MONTH");
            case ThirtyDayMonth:
                return localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PERIOD_30_DAY_MONTH");
            case ThirtyOneDayMonth:
                return localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PERIOD_31_DAY_MONTH");
            default:
                return "";
        }
    }
    
    /**
     * Inverse of getWorkPatternPeriodLocalizedValue: both sides are lowercased, so matching
     * ignores case but not surrounding spaces. Unmatched text returns null, a null value throws,
     * and each call looks the labels up again.
     */
    public static ShiftPatternPeriod parseWorkPatternPeriodLocalizedValue(Localizer localizer, String value) {
        if (value.toLowerCase().compareTo(localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PERIOD_WEEK").toLowerCase()) == 0) {
            return ShiftPatternPeriod.Week;
        }
        if (value.toLowerCase().compareTo(localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PERIOD_28_DAY_MONTH").toLowerCase()) == 0) {
            return ShiftPatternPeriod.TwentyEightDayMonth;
        }
        if (value.toLowerCase().compareTo(localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PERIOD_29_DAY_MONTH").toLowerCase()) == 0) {
            return ShiftPatternPeriod.TwentyNineDayMonth;
        }
        if (value.toLowerCase().compareTo(localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PERIOD_30_DAY_MONTH").toLowerCase()) == 0) {
            return ShiftPatternPeriod.ThirtyDayMonth;
        }
        if (value.toLowerCase().compareTo(localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PERIOD_31_DAY_MONTH").toLowerCase()) == 0) {
            return ShiftPatternPeriod.ThirtyOneDayMonth;
        }
        return null;
    }    

    /**
     * Length of the event's minimum instances: one duration for fixed events, n durations for
     * flexible work types, and n durations plus n - 1 spacings otherwise. Example: duration 15,
     * min count 3 and spacing 10 give 45 + 20 = 65.
     */
    private static int getMinimumShiftEventLength(ShiftEvent se, int minimumSpacing) {
        
        if(se.isFlexible()) {
            
            if(se.isWorkType()) {
                
                return (se.getDuration().getDurationInMinutes() * se.getMinCount());
            } else {
                
                return (se.getDuration().getDurationInMinutes() * se.getMinCount()) + (minimumSpacing * (se.getMinCount() - 1));
            }
        } else {
            
            return se.getDuration().getDurationInMinutes();
        }
    }
    
    /**
     * Turns day numbers into comma-joined runs, such as [5, 1, 2, 3] into "1-3,5"; an empty array
     * gives "".
     */
    public static String workDaysArrayToString(Integer array[]) {
        
        // Sorts the caller's array in place; a null array throws here.
        Arrays.sort(array);

        // -1 marks the run markers as not yet set.
        int UNSET = -1;
        
        StringBuilder sb = new StringBuilder();
        
        int lastNum = UNSET;
        int rangeStart = UNSET;
        int rangeEnd = UNSET;
        
        int index = 0;
       
        for (int num : array) {
           
           if (rangeStart == UNSET) rangeStart = num;
            
           // A value equal to or one above the previous keeps the current run going, so duplicates
           // stay within a run: [2, 2] gives "2".
           if (lastNum == UNSET || num <= lastNum + 1) {
               
           } else {
               
               // Range over
               rangeEnd = lastNum;
               
               // No comma if its the first instance of the range
               if (sb.length() > 0) sb.append(LIST_DELIM);
               
               // Writes the finished run: "a-b" when it spans several values, else the single
               // value. Tracing [1, 2, 3, 5]: at 5 the run from 1 to 3 is written as "1-3" and a
               // new run starts at 5.
               if (rangeStart != rangeEnd) {
                   
                   // We have seen an actual range so write it out as one
                   sb.append(String.valueOf(rangeStart) + RANGE_TOKEN + String.valueOf(rangeEnd));
               } else {
               
                   sb.append(String.valueOf(rangeEnd));
               }
               
               rangeStart = num;
               rangeEnd = UNSET;
           }
           
           // The last element flushes the open run; in the trace, the run started at 5 is written
           // as ",5".
           if (index == array.length - 1) {
               
               // Last digit in the array we should print out whatever we have
               
               if (rangeStart == num) {
                   
                   // single number
                   if (sb.length() > 0) sb.append(LIST_DELIM);
                   sb.append(num);
               } else if (rangeStart != num) {
                   
                   // close the open range
                   if (sb.length() > 0) sb.append(LIST_DELIM);
                   sb.append(String.valueOf(rangeStart) + RANGE_TOKEN + String.valueOf(num));
               }
           }
           
           lastNum = num;
           index++;
        }
        
        return sb.toString();
    }
    
    /**
     * Inverse of workDaysArrayToString: "1-3,5" gives [1, 2, 3, 5]. Values keep the written order
     * and duplicates stay.
     */
    public static Collection<Integer> parseWorkDaysArrayFromString(String workDaysText){
        
        String[] values = workDaysText.split(LIST_DELIM);
       
        ArrayList<Integer> results = new ArrayList<Integer>();
        
        for (String value : values) {
            
            // Because "-" marks a range, negative numbers cannot be written; "-1" splits into an
            // empty part and parseInt throws.
            if (value.contains(RANGE_TOKEN)) {
                
                // We have a range
                String[] rangeParts = value.split(RANGE_TOKEN);
                
                // Parts are trimmed, so " 1 - 3 " is accepted; text that is not a number throws
                // NumberFormatException, and so does empty input.
                int rangeStart = Integer.parseInt(rangeParts[0].trim());
                int rangeEnd = Integer.parseInt(rangeParts[1].trim());
                
                // Ranges are inclusive; a reversed range such as "5-3" adds nothing.
                for (int index = rangeStart; index <= rangeEnd; index++) {
                    
                    results.add(index);
                }
            } else {
                
                results.add(Integer.parseInt(value.trim()));
            }
        }
        
        return results;
    }
}
