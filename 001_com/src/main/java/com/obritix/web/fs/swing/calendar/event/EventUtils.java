/*
 * Decides whether shift and shift-event assignments belong to the campaign being viewed, and turns
 * that into visibility, editability and display colours, with date helpers for the calendar
 * dialogs. A match means the same scheduling period, or two campaigns where one is the direct
 * parent of the other. The colour methods apply the campaign check, then the activity filter, then
 * the activity's own colour, falling back to fixed defaults. Every lookup goes through the
 * CalendarViewCache passed in, which must already hold the scheduling periods, campaigns and
 * activities the entries refer to.
 */
package com.obritix.web.fs.swing.calendar.event;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.web.core.applet.AppletError;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.FormUtils;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.CommandDialog;

import java.awt.Color;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class EventUtils {

    /**
     * Fallback colours, used when the cache has no activity for an entry's activity ID.
     */
    protected static final Color colorDefaultCalendarEvent = Color.green;
    protected static final Color colorDefaultShift = Color.red;
    protected static final Color colorDefaultShiftEvent = Color.magenta;
    /**
     * Grey colours mark entries outside the viewed campaign or excluded by the activity filter.
     */
    protected static final Color nonCampaignShiftAssignmentColor =
            Color.gray;
    protected static final Color nonCampaignShiftEventAssignmentColor =
            Color.lightGray;

    /**
     * Returns true when either scheduling period ID is missing or both are equal. Otherwise it
     * returns true only when the two campaigns are directly parent and child, in either direction.
     * Example: viewing campaign C1 and a shift in C2 whose parent is C1 gives true. Two sibling
     * campaigns under the same parent give false. The assignment's getCampaignID value is looked
     * up as a scheduling period, and the cache must return both periods and both campaigns, or the
     * chained calls throw NullPointerException.
     */
    public static boolean isShiftAssignmentInThisCampaign(
            ShiftAssignment shiftAssignment, CalendarViewCache cache) {
        //we will display only those ShiftAssignments that can be modified
        //in this scheduling period
        //this includes aggregate/individual
        ID saSPID = shiftAssignment.getCampaignID();
        ID viewingSPID = cache.getSchedulingPeriod() == null ? null : cache.getSchedulingPeriod().getID();
        if (saSPID != null && viewingSPID != null
                && !viewingSPID.equals(saSPID)) {
            ID shiftCampaignID =
                    cache.getSchedulingPeriod(saSPID).getCampaignID();
            ID viewCampaignID =
                    cache.getSchedulingPeriod(viewingSPID).getCampaignID();
            Campaign shiftCampaign =
                    cache.getCampaign(shiftCampaignID);
            Campaign viewCampaign =
                    cache.getCampaign(viewCampaignID);
            //check if shiftAssignment is for aggregate or individual
            //if either is, return true
            if (shiftCampaign.getParentID() != null &&
                    shiftCampaign.getParentID().equals(viewCampaignID))
                return true;
            else
                if (viewCampaign.getParentID() != null &&
                        viewCampaign.getParentID().equals(shiftCampaignID))
                    return true;
                else
                    return false;
        } else
            return true;
    }

    /**
     * Judges the event by its parent shift assignment only, so the event's own SPID is ignored
     * here. isShiftEventAssignmentInThisCampaign uses that SPID, so the two can disagree.
     */
    public static boolean isShiftEventAssignmentInThisSP(ShiftEventAssignment shiftEventAssignment, CalendarViewCache cache) {
        //we will display only those ShiftAssignments that can be modified
        //in this scheduling period
        //this includes aggregate/individual
        return isShiftAssignmentInThisCampaign(shiftEventAssignment.getParent(), cache);
    }

    /**
     * Any object that is not a shift or shift-event assignment counts as visible.
     */
    public static boolean isEventInThisSP(Object event,
                                           CalendarViewCache cache) {
        if (event instanceof ShiftAssignment)
            return isShiftAssignmentInThisCampaign((ShiftAssignment)event,
                                                          cache);
        else
            if (event instanceof ShiftEventAssignment) {
                return isShiftEventAssignmentInThisSP((ShiftEventAssignment)event, cache);
            } else
                return true;
    }

    /**
     * Same dispatch as isEventInThisSP, but shift events are checked against their own scheduling
     * period rather than their parent's.
     */
    public static boolean isEventEditable(Object event,
                                           CalendarViewCache cache) {
        if (event instanceof ShiftAssignment)
            return isShiftAssignmentInThisCampaign((ShiftAssignment)event,
                                                          cache);
        else
            if (event instanceof ShiftEventAssignment) {
                return isShiftEventAssignmentInThisCampaign((ShiftEventAssignment)event, cache);
            } else
                return true;
    }

    /**
     * Same parent/child campaign test as isShiftAssignmentInThisCampaign, applied to the event's
     * scheduling period.
     */
    public static boolean isShiftEventAssignmentInThisCampaign(ShiftEventAssignment shiftEventAssignment, CalendarViewCache cache) {
        //we will display only those ShiftAssignments that can be modified
        //in this scheduling period
        //this includes aggregate/individual
        ID viewingSPID = cache.getSchedulingPeriod() == null ? null : cache.getSchedulingPeriod().getID();
        ID eventSPID = shiftEventAssignment.getSPID();
        
        // An event without its own SPID inherits the period of its parent shift assignment.
        if (eventSPID == null) {
            eventSPID = shiftEventAssignment.getParent().getCampaignID();
        }
        
        if (viewingSPID != null && eventSPID != null
                && !eventSPID.equals(viewingSPID)) {
            ID shiftEventCampaignID =
                    cache.getSchedulingPeriod(eventSPID).getCampaignID();
            ID viewCampaignID =
                    cache.getSchedulingPeriod(viewingSPID).getCampaignID();
            Campaign shiftEventCampaign =
                    cache.getCampaign(shiftEventCampaignID);
            Campaign viewCampaign =
                    cache.getCampaign(viewCampaignID);
            //check if shiftAssignment is for aggregate or individual
            //if either is, return true
            if (shiftEventCampaign.getParentID() != null &&
                    shiftEventCampaign.getParentID().equals(viewCampaignID))
                return true;
            else
                if (viewCampaign.getParentID() != null &&
                        viewCampaign.getParentID().equals(shiftEventCampaignID))
                    return true;
                else
                    return false;
        } else
            return true;
    }

    /**
     * Without a campaign in the cache nothing counts as outside it, so this returns false at once.
     */
    public static boolean collectionHasNonCampaignShiftAssignments(Collection events,
                                                            CalendarViewCache cache) {
        if (cache.getCampaignID() == null) {
            return false;
        } else {
            Iterator itEvents = events.iterator();
            // Stops at the first assignment outside the campaign. Other object types are skipped,
            // and an empty collection yields false.
            while (itEvents.hasNext()) {
                Object nextEvent = itEvents.next();
                if (nextEvent instanceof ShiftAssignment) {
                    if (!isShiftAssignmentInThisCampaign((ShiftAssignment)
                                                                nextEvent, cache))
                        return true;
                } else if (nextEvent instanceof ShiftEventAssignment) {
                    if (!isShiftEventAssignmentInThisCampaign((ShiftEventAssignment)
                                                                nextEvent, cache)) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Checks run in order: campaign membership, then the activity filter, then the activity
     * colour. The first check that applies decides the result.
     */
    public static Color
      getShiftEventAssignmentColor(ShiftEventAssignment shiftEventAssignmentData,
                                   CalendarViewCache cache) {
        if (!isShiftEventAssignmentInThisCampaign(shiftEventAssignmentData, cache))
            return nonCampaignShiftEventAssignmentColor;
        else {
            ID activityID = shiftEventAssignmentData.getActivityID();
            // An entry filtered out by activity gets the same grey as one from another campaign.
            if (cache.isActivityFilterOn() &&
                    !cache.getCurrentFilterActivityIDs().contains(activityID))
                return nonCampaignShiftEventAssignmentColor;
            else {
                Activity activity = cache.getActivity(activityID);
                // The stored colour is read as a hex number after prefixing "0x", so "FF0000"
                // becomes red. A malformed value makes Color.decode throw NumberFormatException.
                if (activity != null)
                    return Color.decode("0x" + activity.getColor());
                else {
                    System.out.println("Unabled to find color for activity id=" +
                                              activityID);
                    return colorDefaultShiftEvent;
                }
            }
        }
    }

    public static Color
      getShiftAssignmentColor(ShiftAssignment shiftAssignment,
                              CalendarViewCache cache) {
        // Shift assignments follow the same order as shift events, with their own grey and default
        // colours, and no log line on a missing activity.
        if (!isShiftAssignmentInThisCampaign(shiftAssignment, cache))
            return nonCampaignShiftAssignmentColor;
        else {
            ID activityID = shiftAssignment.getActivityID();
            if (cache.isActivityFilterOn() &&
                    !cache.getCurrentFilterActivityIDs().contains(activityID))
                return nonCampaignShiftAssignmentColor;
            else {
                Activity activity = cache.getActivity(activityID);
                if (activity != null)
                    return Color.decode("0x" + activity.getColor());
                else
                    return colorDefaultShift;
            }
        }
    }

    /**
     * Calendar events get no campaign check, only the activity filter. When filtered out they
     * reuse the light grey of shift events.
     */
    public static Color
      getCalendarEventColor(CalendarEventAssignment calendarEvent,
                            CalendarViewCache cache) {
        ID activityID = calendarEvent.getActivityID();
        if (cache.isActivityFilterOn() &&
                !cache.getCurrentFilterActivityIDs().contains(activityID))
            return nonCampaignShiftEventAssignmentColor;
        else {
            Activity activity = cache.getActivity(activityID);
            if (activity != null)
                return Color.decode("0x" + activity.getColor());
            else {
                System.out.println("Unabled to find color for activity id=" +
                                          activityID);
                return colorDefaultCalendarEvent;
            }
        }
    }

    /**
     * Every element is cast to Event, so a non-Event element throws ClassCastException. Returns
     * true at the first calendar event assignment that has a parent ID and is not flagged as an
     * exception. An empty collection gives false.
     */
    public static boolean collectionHasNonExceptionTemplateEvent(Collection events) {
    Iterator itEvents = events.iterator();
    while (itEvents.hasNext()) {
      Event event = (Event) itEvents.next();
      if (event instanceof CalendarEventAssignment &&
          event.getParentID() != null) {
        if (!((CalendarEventAssignment) event).isException()) {
          return true;
        }
      }
    }
    return false;
  }
  
  
  /**
   * Uses the day index currently selected in the cache.
   */
  public static Date getCurrentDayStartDate(CalendarViewCache cache){
    int dayIndex = cache.getViewingDayIndex();
    return getCurrentDayStartDate(cache, dayIndex);
  }
  
  public static Date getCurrentDayStartDate(CalendarViewCache cache, int dayIndex){
    Pair<Date, Date> currentDayPair;
    List<Pair<Date, Date>> datePairsForCampaign = cache.getDatePairsForCampaign();
        // fall back to the first day when the index is out of range
        if (dayIndex >= 0 && dayIndex < datePairsForCampaign.size()) {
          currentDayPair = datePairsForCampaign.get(dayIndex);
        }else{
          currentDayPair = datePairsForCampaign.get(0);
        }
    // The first date of the pair is taken as the day's start.
    return currentDayPair.getFirst();
  }
  
  public static Date getDateTime(Date date, int time, 
                                 CommandDialog dialog, FormManager formManager, 
                                 CalendarViewCache cache){
    Date newDateTime;
    // Formats the date in the user's time zone with the dialog's date format. It then appends the
    // dialog's separator and the time value rendered by FormUtils.getTimeFromMinOffset, so the
    // whole string matches the dialog's full date format.
    String newStartDate = 
      TempUtils.getUserDateStringFromGMTDate(date, dialog.getDateFormatString(), 
                    cache.getCurrentTimeZone()) + 
                dialog.getFormatStringSeparator() + 
      FormUtils.getTimeFromMinOffset(time, formManager.getDateTimeDisplay(), 
                                     cache.getCurrentTimeZone(), 
                                     dialog.getTimeFormatString());
    try {
      // Parsing with the full format in the same time zone turns the combined user-local text back
      // into a GMT Date.
      newDateTime = 
          TempUtils.getGMTDateFromUserDateString(newStartDate, 
                                             dialog.getFullDateFormatString(),
                                             cache.getCurrentTimeZone());
    } catch (ParseException e) {
      // On a parse failure the user sees a localized invalid-start-time error, and the method
      // returns null, which callers must check before using the result.
      formManager.showError(formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                        "FS_EVENT_INVALIDSTARTTIME"),
                        new AppletError(e.getClass().getName(),
                                     new String[] { e.getMessage() }));
      return null;
    }
    return newDateTime;
  }
}
