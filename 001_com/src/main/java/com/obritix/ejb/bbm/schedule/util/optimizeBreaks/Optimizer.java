/*
 * Turns one employee's shift assignment and its work rules into an in-memory scheduling scenario,
 * places breaks, lunches and flexible activity blocks in it, and writes the placements back to the
 * assignment as ShiftEventAssignments. The constructor only stores and logs its inputs; Run then
 * calls OptimizeShift once for the primary window and once for each overtime extension window.
 * OptimizeShift rebuilds the scenario on every attempt and fills it through AddShiftEvent,
 * GetActivity and AddQueueIfSkilled, which cache what they build in the scenario's maps, while
 * createShiftAndScheduleEvents reconciles existing placements and runs the schedule. The scenario,
 * shift and masterCalendar fields are mutable state shared by these calls, and the Logger opened
 * by the constructor is closed by Run.
 */
package com.obritix.ejb.bbm.schedule.util.optimizeBreaks;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.PersonData;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShiftAttributes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class Optimizer {
  /**
   * Kinds of scheduling conflict, each carrying a display message; UNKNOWN is the only kind.
   */
  public enum ConflictType {
    UNKNOWN("Unknown");
    public String msg;
    ConflictType(String msg_) {
      msg = msg_;
    }
  }
  /**
   * A time span with a net staffing figure in minutes for one queue, or for every queue under the
   * combined -1 key; AddQueueIfSkilled hands each one to Queue.SetNetStaffing. The figure may be
   * negative, as in UnitTest, where a one-hour span carries minus sixty minutes.
   */
  public static class NetStaffing {
    public Date from;
    public Date to;
    public int minutes;
    public NetStaffing(Date from_, Date to_, int minutes_) {
      from = from_;
      to = to_;
      minutes = minutes_;
    }
    public String toString() {
      return from + " - " + to + ": " + minutes;
    }
  }
  //<editor-fold defaultstate="collapsed" desc="Scenario object">
  Scenario scenario;
  //</editor-fold>
  //<editor-fold defaultstate="collapsed" desc="State objects">
  PersonData employee;
  /**
   * The agent's skills keyed by skill ID; AddQueueIfSkilled sums their proficiencies to rate each
   * queue, and a skill missing from this map counts as zero.
   */
  Map<ID, SkillAssignment> hmSkillAssignments;
  /**
   * The assignment being optimized; createShiftAndScheduleEvents removes its unlocked child
   * placements, and OptimizeShift and Run add new ones to it.
   */
  ShiftAssignment shiftAssignment;
  /**
   * Schedule keyed by assignment ID; AddShiftEvent skips the entry whose ID equals
   * shiftAssignment's and copies start offsets from the rest. It may be null, in which case it is
   * not logged, but the consistent-start branch of AddShiftEvent needs it non-null.
   */
  Map<ID, ShiftAssignment> hmSchedule;
  ShiftPattern shiftPattern;
  /**
   * Attributes keyed by shift ID; the consistent shift group map inside maps a pattern day index
   * from GetPatternDayIndex to a group number, and assignments whose days share a group number
   * share shift event start offsets.
   */
  Map<ID, ShiftPatternShiftAttributes> hmShiftPatternShiftAttributes;
  /**
   * Primary shift; OptimizeShift takes its minimum spacing and mandatory event IDs, and
   * createShiftAndScheduleEvents its maximum spacing, for every window, overtime windows included.
   * Run replaces it with mainShift when it is null.
   */
  com.obritix.ejb.bbm.workrules.model.Shift shift;
  /**
   * Overtime extension rule before the primary window; Run uses its ID, duration, shift events and
   * minimum gap.
   */
  ShiftOTExtension otBefore;
  /**
   * Overtime extension rule after the primary window, used by Run the same way as otBefore.
   */
  ShiftOTExtension otAfter;
  //</editor-fold>
  //<editor-fold defaultstate="collapsed" desc="Collections">
  Map<ID, com.obritix.ejb.bbm.workrules.model.ShiftEvent> hmShiftEvents;
  /**
   * Activity definitions keyed by ID; OptimizeShift resolves the window's own activity here.
   */
  Map<ID, com.obritix.ejb.bbm.activity.model.Activity> hmActivities;
  /**
   * Media IDs linked to each activity, consulted by GetActivity for activities that are not queue
   * hopping.
   */
  Map<ID, Collection<ID>> hmActivityMedias;
  /**
   * Queue IDs linked to each queue-hopping activity; GetActivity iterates the entry directly, so
   * every such activity needs one.
   */
  Map<ID, Collection<ID>> hmActivityQueues;
  Map<ID, com.obritix.ejb.bbm.workload.model.Queue> hmQueues;
  /**
   * Required skill IDs per queue; a queue with no key here is never offered to any activity.
   */
  Map<ID, Collection<ID>> hmQueueSkills;
  /**
   * Organizations keyed by ID, supplying time zones, week start days and day boundary offsets.
   */
  Map<ID, Organization> hmOrganizations;
  /**
   * Net staffing per queue ID, or a single combined list under the key -1 that
   * getNetStaffingForQueue then returns for every queue.
   */
  Map<ID, Collection<NetStaffing>> hmQueueNetStaffing;
  /**
   * Fallback that Run copies into shift when no primary shift was passed, so the overtime windows
   * can still be optimized.
   */
  com.obritix.ejb.bbm.workrules.model.Shift mainShift;
  //</editor-fold>
  public class Conflict {
    public Collection<Object> args;
    public ConflictType type;
  }
  /**
   * Passed to ID.fromInt for every ShiftEventAssignment built by AddShiftEventAssignment; being
   * static, it is shared by all Optimizer instances.
   */
  static int nextID = 0;
  /**
   * Calendar from the caller whose zone decides where the cafeteria day starts; AddShiftEvent sets
   * its time and fields in place rather than on a copy, so the caller's object changes.
   */
  Calendar masterCalendar;

  /**
   * Writes each schedule assignment and its child ShiftEventAssignments to the log, one tab level
   * deeper per nesting level; the constructor calls it only when hmSchedule is non-null.
   */
  private void LogSchedules() {
    Logger.Log("Schedule ********************************************************************************");
    Logger.Tab();
    for(ShiftAssignment sa : hmSchedule.values()) {
      Logger.Log("ShiftAssignment *********************************************************************");
      Logger.Log(sa.toString());
      Logger.Tab();
      Logger.Log("ShiftEventAssignments ***************************************************************");
      Logger.Tab();
      sa.getChildObjects(0);
      // Child group 0 of a ShiftAssignment holds its ShiftEventAssignments; every read of child
      // objects in this class uses that group and this cast.
      for (ShiftEventAssignment sea : (Collection<ShiftEventAssignment>) sa.getChildObjects(0)) {
        Logger.Log("ShiftEventAssignment ************************************************************");
        Logger.Log(sea.toString());
      }
      Logger.Untab();
      Logger.Untab();
    }
    Logger.Untab();
  }

  /**
   * Initialize all objects required for scheduling
   */
  public Optimizer(PersonData employee_, Map<ID,SkillAssignment> hmSkillAssignments_, ShiftAssignment shiftAssignment_, Map<ID,ShiftAssignment> hmSchedule_, ShiftPattern shiftPattern_, Map<ID,ShiftPatternShiftAttributes> hmShiftPatternShiftAttributes_, com.obritix.ejb.bbm.workrules.model.Shift shift_, ShiftOTExtension otBefore_, ShiftOTExtension otAfter_, Map<ID,com.obritix.ejb.bbm.workrules.model.ShiftEvent> hmShiftEvents_, Map<ID,com.obritix.ejb.bbm.activity.model.Activity> hmActivities_, Map<ID,Collection<ID>> hmActivityMedias_, Map<ID,Collection<ID>> hmActivityQueues_, Map<ID,com.obritix.ejb.bbm.workload.model.Queue> hmQueues_, Map<ID,Collection<ID>> hmQueueSkills_, Map<ID, Collection<NetStaffing>> hmQueueNetStaffing_, Map<ID, Organization> hmOrganizations_, com.obritix.ejb.bbm.workrules.model.Shift mainShift_, Calendar cal) {
    Logger.OpenLog();
    //---------------------------------------------------
    Logger.Log("Inputs **********************************************************************************");
    Logger.Tab();
    Logger.Log("Employee ********************************************************************************");
    employee = employee_; Logger.Log(employee.toString());
    hmSkillAssignments = hmSkillAssignments_; Logger.Log("Skill Assignments ***********************************************************************"); Logger.Log(hmSkillAssignments.toString());
    shiftAssignment = shiftAssignment_; Logger.Log("Shift Assignment ************************************************************************"); Logger.Log(shiftAssignment.toString());
    hmSchedule = hmSchedule_; if (hmSchedule != null) {  LogSchedules(); }
    shift = shift_; if (shift != null) { Logger.Log("Shift *******************************************************************************"); Logger.Log(shift.toString()); }
    shiftPattern = shiftPattern_; if (shiftPattern != null) { Logger.Log("Shift Pattern ***********************************************************************"); Logger.Log(shiftPattern.toString()); }
    hmShiftPatternShiftAttributes = hmShiftPatternShiftAttributes_; if (hmShiftPatternShiftAttributes != null) { Logger.Log("Shift Pattern Shift Attributes ******************************************************"); Logger.Log(hmShiftPatternShiftAttributes.toString()); }
    otBefore = otBefore_; if (otBefore != null) { Logger.Log("OT Shift (before) *******************************************************************"); Logger.Log(otBefore.toString()); }
    otAfter = otAfter_; if (otAfter != null) { Logger.Log("OT Shift (after) ********************************************************************"); Logger.Log(otAfter.toString()); }
    hmShiftEvents = hmShiftEvents_; Logger.Log("Shift Events ****************************************************************************"); Logger.Log(hmShiftEvents.toString());
    hmActivities = hmActivities_; Logger.Log("Activities ******************************************************************************"); Logger.Log(hmActivities.toString());
    hmActivityMedias = hmActivityMedias_; Logger.Log("Activity Medias *************************************************************************"); Logger.Log(hmActivityMedias.toString());
    hmActivityQueues = hmActivityQueues_; Logger.Log("ActivityQueues **************************************************************************"); Logger.Log(hmActivityQueues.toString());
    hmQueues = hmQueues_; Logger.Log("Queues **********************************************************************************"); Logger.Log(hmQueues.toString());
    hmQueueSkills = hmQueueSkills_; Logger.Log("Queue Skills ****************************************************************************"); Logger.Log(hmQueueSkills.toString());
    hmOrganizations = hmOrganizations_; Logger.Log("Organizations ***************************************************************************"); Logger.Log(hmOrganizations.toString());
    hmQueueNetStaffing = hmQueueNetStaffing_; Logger.Log("Queue Net Staffing **********************************************************************"); Logger.Log(hmQueueNetStaffing.toString());
    mainShift = mainShift_; if (mainShift != null) { Logger.Log("mainShift *******************************************************************************"); Logger.Log(mainShift.toString()); }
    // Kept by reference, so AddShiftEvent's changes to it show in the caller's calendar.
    masterCalendar = cal;
    // Logging is switched on after the inputs are written, whatever state the Logger had before.
    Logger.enabled = true;
    Logger.Untab();
  
  }
  //<editor-fold defaultstate="collapsed" desc="Util">
  //<editor-fold defaultstate="collapsed" desc="GetPatternDayIndex">
  public int GetPatternDayIndex(ShiftAssignment sa) {
    Organization shiftPatternOrganization = hmOrganizations.get(shiftPattern.getOrganizationID());
    Calendar calStart = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    calStart.setTime(sa.getStartTime());
    // Changing the zone after setTime keeps the instant and makes later field reads use the
    // organization's zone, so the weekday is the local one.
    calStart.setTimeZone(shiftPatternOrganization.getTimeZone());
    DayOfWeek shiftAssignmentStartDay = DayOfWeek.fromCalendarConstant(calStart.get(Calendar.DAY_OF_WEEK));
    Organization organization = hmOrganizations.get(new ID(employee.getOrganization()));
    DayOfWeek orgWeekStartDay = organization.getWeekStartDay();
    if (shiftPattern.getNumOfWeeks() == 1) {
      // Adding 7 before the modulo keeps the result in 0 to 6 when the start day's ordinal is
      // below the week start's: ordinals 1 and 5 give (1 - 5 + 7) % 7 = 3.
      return ((shiftAssignmentStartDay.ordinal() - orgWeekStartDay.ordinal()) + 7) % 7;
    }
    else {//Multi-week pattern rotation
      return calStart.get(Calendar.DAY_OF_MONTH) - 1;//Use a 0 based group map
    }
  }
  //</editor-fold>
  //</editor-fold>
  public Collection<Conflict> GetConflicts() {
    return new ArrayList<Conflict>();
  }
  
  /**
   * Optimizes the primary window first, then the overtime before and after windows, writing the
   * results into shiftAssignment; it returns true unless an exception escapes. The log is closed
   * in finally, so it is closed after an exception too.
   */
  public boolean Run() {
    try {
      //<editor-fold defaultstate="collapsed" desc="Optimize shift">
      if (shift != null && shift.getID() != null) {
        Logger.Log("Optimize primary shift");
        Logger.Tab();
        //-------------------------------------
        Date startTime = shiftAssignment.getStartTime();
        Date endTime = shiftAssignment.getEndTime();
        // An assignment from 06:00 to 18:00 with a 120-minute extension before and a 60-minute one
        // after gives a primary window of 08:00 to 17:00; an extension without an overtime
        // activity ID stays inside the primary window.
        if (shiftAssignment.getExtensionBefore() > 0 && shiftAssignment.getOTExtensionBeforeActivityID() != null) {
          //Exclude the OT extension before from the primary shift window
          Calendar calStart = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
          calStart.setTime(startTime);
          calStart.add(Calendar.MINUTE, shiftAssignment.getExtensionBefore());
          startTime = calStart.getTime();
        }
        if (shiftAssignment.getExtensionAfter() > 0 && shiftAssignment.getOTExtensionAfterActivityID() != null) {
          //Exclude the OT extension after from the primary shift window
          Calendar calEnd = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
          calEnd.setTime(endTime);
          calEnd.add(Calendar.MINUTE, -shiftAssignment.getExtensionAfter());
          endTime = calEnd.getTime();
        }
        OptimizeShift(startTime, endTime, shift.getID(), shift.getName(), shiftAssignment.getActivityID(), shift.getDuration(), shift.getShiftEvents());
        //-------------------------------------
        Logger.Untab();
      }
      //</editor-fold>
      //<editor-fold defaultstate="collapsed" desc="Optimize OT">
      if (shift == null && mainShift != null) {
        shift = mainShift;
      }
      if (shift != null) {
        // Overtime before runs only with a rule that has an ID and a positive extension on the
        // assignment.
        if (otBefore != null && otBefore.getID() != null && shiftAssignment.getExtensionBefore() > 0) {
          Logger.Log("Optimize OT before");
          Logger.Tab();
          //-------------------------------------
          Date otEnd = new TimeSpan(0,otBefore.getDuration(),0).addTo(shiftAssignment.getStartTime());
          OptimizeShift(shiftAssignment.getStartTime(),otEnd, otBefore.getID(), otBefore.getName(), shiftAssignment.getOTExtensionBeforeActivityID(), otBefore.getDuration(), otBefore.getShiftEvents());
          //Add the gap at the end of the OT shift
          if (otBefore.getMinGap() > 0) {
            ShiftEventAssignment gap = new ShiftEventAssignment();
            gap.setActivityID(com.obritix.ejb.bbm.activity.model.Activity.ACTIVITY_SHIFT_OVERTIME_GAP);
            gap.setStartTime(otEnd);
            gap.setDuration(otBefore.getMinGap());
            gap.setLocked(true);
            // Gap type 1 marks the gap on the before side and type 2 the one on the after side.
            gap.setOverTimeGapType((short)1);//Before
            gap.addWorkResourceID(shiftAssignment.getWorkResourceID());
            shiftAssignment.addShiftEventAssignment(gap);
          }
          //-------------------------------------
          Logger.Untab();
        }
        // Overtime after runs only with a rule that has an ID and a positive extension on the
        // assignment.
        if (otAfter != null && otAfter.getID() != null && shiftAssignment.getExtensionAfter() > 0) {
          Logger.Log("Optimize OT after");
          Logger.Tab();
          //-------------------------------------
          Date otStart = new TimeSpan(0,otAfter.getDuration(),0).subFrom(shiftAssignment.getEndTime());
          OptimizeShift(otStart,shiftAssignment.getEndTime(), otAfter.getID(), otAfter.getName(), shiftAssignment.getOTExtensionAfterActivityID(), otAfter.getDuration(), otAfter.getShiftEvents());
          //Add the gap before the start of the OT shift
          if (otAfter.getMinGap() > 0) {
            ShiftEventAssignment gap = new ShiftEventAssignment();
            gap.setActivityID(com.obritix.ejb.bbm.activity.model.Activity.ACTIVITY_SHIFT_OVERTIME_GAP);
            gap.setStartTime(new TimeSpan(0,otAfter.getMinGap(),0).subFrom(otStart));
            gap.setDuration(otAfter.getMinGap());
            gap.setLocked(true);
            gap.setOverTimeGapType((short)2);//After
            shiftAssignment.addShiftEventAssignment(gap);
            gap.addWorkResourceID(shiftAssignment.getWorkResourceID());
          }
          //-------------------------------------
          Logger.Untab();
        }
        //</editor-fold>
        Logger.enabled = true;
        //<editor-fold defaultstate="collapsed" desc="Output the schedule">
        Logger.Log("Outputs ******************************************************************* ");
        Logger.Log("Shift Assignment ********************************************************** ");
        Logger.Log(shiftAssignment.toString());
        //-------------------------------------
        Logger.Log(shiftAssignment.getChildObjects(0).toString());
        //-------------------------------------
        //</editor-fold>
      }
    }
    finally {
      Logger.CloseLog();
    }
    return true;
  }
  //<editor-fold defaultstate="collapsed" desc="AddShiftEventAssignment">
  public static ShiftEventAssignment AddShiftEventAssignment(com.obritix.ejb.bbm.workrules.model.ShiftEvent shiftEvent, Date start, ID activityID, int layer, ShiftAssignment shiftAssignment) {
    ShiftEventAssignment sea = new ShiftEventAssignment();
    sea.setID(ID.fromInt(nextID));
    sea.setShiftEventID(shiftEvent.getID()); 
    sea.setStartTime(start);
    sea.setActivityID(activityID);
    sea.addWorkResourceID(shiftAssignment.getWorkResourceID());
    sea.setDuration(shiftEvent.getDuration().getDurationInMinutes());
    sea.setPaid(shiftEvent.isPaid());
    sea.setLocked(false);
    sea.setOverlayPrecedence(layer + 1);
    sea.addWorkResourceID(shiftAssignment.getWorkResourceIDs().iterator().next());
    sea.setParentID(shiftAssignment.getID());
    shiftAssignment.addShiftEventAssignment(sea);
    Logger.Log("Adding " + sea.toString());
    return sea;
  }
  //</editor-fold>
  public boolean OptimizeShift(Date start, Date end, ID shiftID, String shiftName, ID shiftActivityID, int shiftDuration, Collection<com.obritix.ejb.bbm.workrules.model.ShiftEvent> shiftEvents) {
    if (!start.before(end)) { return false; }
    // Read from shift even for overtime windows; Run only calls this method when shift is
    // non-null.
    int origMinSpacing = shift.getMinSpacing();
    //-------------------------------------
    int numShiftEventsToAdd = 0;
    int numShiftEventsAdded = 0;
    int highestNumShiftEventsAdded = 0;
    TimeSpan duration = new TimeSpan(0,shiftDuration,0);
    final int spacingIncrement = 15;
    int bestMinSpacing = 0;
    // A minimum spacing at least as long as the whole window duration is treated as no spacing:
    // 600 with a 540-minute shift starts at 0, while 45 starts at 45.
    int curMinSpacing = origMinSpacing >= shiftDuration ? 0 : origMinSpacing;
    int lastMinSpacing = origMinSpacing;
    //-------------------------------------
    Shift newShift = null;
    // Mandatory events come from the primary shift; an empty set is contained in any result, so
    // the first attempt then always ends the loop.
    Collection<ID> mandatoryShiftEventIDs = shift.getMandatoryShiftEventsID().keySet();
    //-------------------------------------
    //Retry with a smaller minimum spacing until all mandatory shift events are scheduled
    do {
      Logger.Log("Create new Scenario");
      scenario = new Scenario(start, end);
      // Employee proficiency is scaled by a tenth, so 10 becomes 1.0.
      double proficiency = employee.getProficiency()*1.0 / 10.0;
      scenario.SetAgent(new Agent(scenario,employee.getFirstName() + " " + employee.getLastName(),proficiency));
      //Shift events
      ArrayList<ShiftEvent> shiftEvents_ = new ArrayList<ShiftEvent>();
      Logger.Log("Add shift events");
      Logger.Tab();
      // Each definition is converted once per scenario; AddShiftEvent leaves out events that
      // cannot fit their window, so numShiftEventsToAdd counts only events that fit.
      for(com.obritix.ejb.bbm.workrules.model.ShiftEvent shiftEvent : shiftEvents) {
        AddShiftEvent(start, shiftEvents_, shiftEvent);
      }
      Logger.Untab();
      //-------------------------------------
      numShiftEventsToAdd = shiftEvents_.size();
      // The window's activity must be in hmActivities, since GetActivity dereferences it.
      Activity activity = GetActivity(hmActivities.get(shiftActivityID));
      Logger.Log("Shift Activity = " + activity.name);
      
      Pair<Shift, List<ID>> shiftEventIDsPair = createShiftAndScheduleEvents(start, end,
                                                                              shiftID,
                                                                              shiftName,
                                                                              activity,
                                                                              duration,
                                                                              shiftEvents_,
                                                                              curMinSpacing);
      newShift = shiftEventIDsPair.getFirst();
      // Counts placements, not distinct events: a flexible event placed three times contributes
      // three, so the count can exceed numShiftEventsToAdd.
      numShiftEventsAdded = shiftEventIDsPair.getSecond().size();
      // The best spacing is only reported in the printed summary; the saved result is always that
      // of the last attempt.
      if (numShiftEventsAdded > highestNumShiftEventsAdded) {
        highestNumShiftEventsAdded = numShiftEventsAdded;
        bestMinSpacing = curMinSpacing;
      }

      Collection<ID> shiftEventIDsAdded = shiftEventIDsPair.getSecond();
      if (shiftEventIDsAdded.containsAll(mandatoryShiftEventIDs)) {
        break;//found a resolution!!!!
      }
      else {
        lastMinSpacing = curMinSpacing;
        curMinSpacing -= spacingIncrement;
      }
    } while (numShiftEventsAdded < numShiftEventsToAdd && curMinSpacing >= 0);

    // Printed to standard output, apart from the Logger output.
    System.out.println(String.format("Optimizer.OptimizeShift(): numShiftEventsToAdd=%d, numShiftEventsAdded=%d, " +
                                     "numOfMandatoryShiftEvents=%d, origMinSpacing=%d, curMinSpacing=%d, " +
                                     "lastMinSpacing=%d, bestMinSpacing=%d",
                                    numShiftEventsToAdd, numShiftEventsAdded, 
                                    mandatoryShiftEventIDs.size(),
                                    origMinSpacing,
                                    curMinSpacing, 
                                    lastMinSpacing, 
                                    bestMinSpacing));
    
    //<editor-fold defaultstate="collapsed" desc="Store scheduled ShiftEventAssignments in shiftAssignments">
    Logger.Log("Saving shift event assignments");
    Logger.Tab();
    // Uses newShift and scenario from the last attempt; scenario.IntervalToDateTime turns each
    // binding's start back into a date.
    for(ShiftEvent shiftEvent : newShift.shiftEvents) {
      // Sorting puts each event's placements in start order before they are added to the
      // assignment.
      Collections.sort(shiftEvent.assignments, new ShiftEvent.Assignment.Compare());//Save from start to end
      for(ShiftEvent.Assignment a :shiftEvent.assignments) {
        if (!a.locked && a.binding != null && a.binding.activity != null) {//Only added scheduled shift event ShiftEventAssignments that are unlocked and relevant to shift assignments
          // hmShiftEvents must hold every scheduled event ID. The layer passed here is the
          // activity's layer plus one, and AddShiftEventAssignment adds one more, so an activity
          // of layer 0 ends with precedence 2.
          AddShiftEventAssignment(hmShiftEvents.get(new ID(shiftEvent.id)), scenario.IntervalToDateTime(a.binding.start), new ID(a.binding.activity.id), a.binding.activity.layer + 1, shiftAssignment);
        }
      }
    }
    Logger.Untab();
    //</editor-fold>
    scenario.Log();

    return true;
  }

  /**
   * The condition reduces to flexible with a minimum count of zero or less, so such optional
   * flexible events go to the back while fixed events and flexible ones with a positive minimum
   * stay in front; each group keeps its input order.
   */
  private ArrayList<com.obritix.ejb.bbm.workrules.model.ShiftEvent> orderShiftEvents(Collection<com.obritix.ejb.bbm.workrules.model.ShiftEvent> shiftEvents) {
    //
    // Place non-flexible events and flexible events with a minimum count at the front of the list,
    // followed by the optional flexible events.
    //
    ArrayList<com.obritix.ejb.bbm.workrules.model.ShiftEvent> orderedList = new ArrayList<>(shiftEvents.size());
    ArrayList<com.obritix.ejb.bbm.workrules.model.ShiftEvent> remainingList = new ArrayList<>();
    for(com.obritix.ejb.bbm.workrules.model.ShiftEvent shiftEvent : shiftEvents) {
      if (shiftEvent.isFlexible() && (!shiftEvent.isFlexible() || shiftEvent.getMinCount() <= 0)) {
        remainingList.add(shiftEvent);
      }
      else {
        orderedList.add(shiftEvent);
      }
    }

    orderedList.addAll(remainingList);
    return orderedList;
  }

  /**
   * Builds the Shift for the current scenario with the given minimum spacing and the primary
   * shift's maximum spacing, initializes the scenario, reconciles the existing placements of
   * shiftAssignment, then schedules. Returns the shift and one ID per unlocked placement that has
   * an activity, so an event placed twice appears twice.
   */
  private Pair<Shift, List<ID>> createShiftAndScheduleEvents(Date start, Date end,
                                                             ID shiftID,
                                                             String shiftName,
                                                             Activity activity,
                                                             TimeSpan duration,
                                                             ArrayList<ShiftEvent> shiftEvents_,
                                                             int minSpacing) {
    Logger.Log("Creating shift");
    // Without a primary shift both spacing limits are zero.
    Pair<TimeSpan, TimeSpan> shiftEventSpacing
                    = shift == null 
                        ? new Pair<TimeSpan, TimeSpan>(new TimeSpan(0, 0, 0), new TimeSpan(0, 0, 0))
                        : new Pair<TimeSpan, TimeSpan>(new TimeSpan(0, minSpacing, 0),
                                                       new TimeSpan(0, shift.getMaxSpacing(), 0));

    Shift newShift = new Shift(scenario,
                          shiftID.toString(),
                          shiftName,
                          activity,
                          start,
                          duration,
                          shiftEvents_,
                          shiftEventSpacing);
    newShift.Log();
    scenario.shift = newShift;
    // The shift is attached and the scenario initialized before existing placements are loaded
    // into it.
    scenario.Initialize();
    //<editor-fold defaultstate="collapsed" desc="Load shift event assignments">
    Logger.Log("Loading shift event assignments");
    Logger.Tab();
    //------------------------------------------------
    for(ShiftEventAssignment sea : (Collection<ShiftEventAssignment>)shiftAssignment.getChildObjects(0)) {
      // Only placements lying wholly inside this window are touched, so an overtime run leaves the
      // primary window's placements alone, and the primary run leaves those in overtime windows.
      if (sea.getStartTime().before(start) || sea.getEndTime().after(end)) { continue; }
      // Unlocked placements are dropped so the new schedule replaces them; one without an ID
      // causes the whole created-child map of group 0 to be cleared, the others are removed one by
      // one by ID.
      if (!sea.isLocked()) {
        if (sea.getID() == null) {
          //Remove any newly created events that are not locked
          shiftAssignment.clearCreatedChildObjectMap(0);
        }
        else {
          shiftAssignment.removeShiftEventAssignment(sea.getID());//Remove ShiftEventAssignments from the Shift Assignment that were previously scheduled, these will be replaced with the results of the optimization
        }
        continue;
      }
      // Locked placements without a shift event stay on the assignment but are not loaded into the
      // shift.
      if (sea.getShiftEventID() == null) { continue; }//Skip if no related shiftEvent
      // Only locked placements of events present in this scenario are pinned through
      // LoadShiftEvent, with the activity as loaded into this scenario.
      ShiftEvent shiftEvent = scenario.shiftEvents.get(sea.getShiftEventID().toString());
      if (shiftEvent != null) {
        Activity activity_ = scenario.activities.get(sea.getActivityID().toString());
        newShift.LoadShiftEvent(shiftEvent, activity_, sea.getStartTime());
      }
    }
    Logger.Untab();
    //------------------------------------------------
    //</editor-fold>
    newShift.ScheduleShiftEvents();

    List<ID> shiftEventIDsAdded = new ArrayList<ID>();
    for(ShiftEvent shiftEvent : newShift.shiftEvents) {
      for(ShiftEvent.Assignment a :shiftEvent.assignments) {
        // Same filter as the saving step in OptimizeShift, so this list holds one entry per
        // placement that would be saved.
        if (!a.locked && a.binding != null && a.binding.activity != null) {//Only added scheduled shift event ShiftEventAssignments that are unlocked and relevant to shift assignments
          shiftEventIDsAdded.add(new ID(shiftEvent.id));
        }
      }
    }

    return new Pair<Shift, List<ID>>(newShift, shiftEventIDsAdded);
  }


  //<editor-fold defaultstate="collapsed" desc="AddQueueIfSkilled">
  private void AddQueueIfSkilled(ArrayList<Queue> skilledQueues, com.obritix.ejb.bbm.workload.model.Queue queue) {
    // A queue without an entry in hmQueueSkills is skipped entirely, without a log line.
    if (hmQueueSkills.containsKey(queue.getID())) {
      Queue queue_;
      //<editor-fold defaultstate="collapsed" desc="get queue_">
      if (scenario.queues.containsKey(queue.getID().toString())) {
        // A cached queue was rated when first loaded into this scenario.
        queue_ = scenario.queues.get(queue.getID().toString());
        Logger.Log("Queue " + queue_.name + " already loaded");
      }
      else {
        //---------------------------------------------------------------------------------------------------------
        //Queue proficiency is the average proficiency of the required skills
        //---------------------------------------------------------------------------------------------------------
        double queueProficiency = 1.0;
        Collection<ID> queueSkills = hmQueueSkills.get(queue.getID());
        if (queueSkills != null) {
          double totalProficiency = 0.0;
          for(ID idSkill : queueSkills) {
            if (!hmSkillAssignments.containsKey(idSkill)) { continue; }//Skip a skill the agent does not have
            SkillAssignment skillAssignment = hmSkillAssignments.get(idSkill);
            double proficiency = skillAssignment.getProficiency() * 1.0;
            totalProficiency += proficiency;
          }
          queueProficiency = totalProficiency / queueSkills.size();
          if (queueProficiency == 0.0) {//This agent is not skilled in this queue so don't add
            Logger.Log("Agent not skilled for " + queue.getName() + " so don't add");
            return;
          }
        }
        else {
          Logger.Log("No required skills");
        }
        //---------------------------------------------------------------------------------------------------------
        queue_ = new Queue(scenario, queue.getID().toString(), queue.getName(), queueProficiency);
        //---------------------------------------------------------------------------------------------------------
        //Load the net staffing of the queue
        //---------------------------------------------------------------------------------------------------------
        Collection<NetStaffing> netStaffings = getNetStaffingForQueue(queue);
        if (netStaffings != null) {
          Logger.Log("Loading Net Staffing objects");
          Logger.Tab();
          for(NetStaffing netStaffing : netStaffings) {
            Logger.Log("Loading " + netStaffing);
            // The minute figure becomes a TimeSpan of that many minutes, sign included.
            queue_.SetNetStaffing(netStaffing.from, netStaffing.to, new TimeSpan(0,netStaffing.minutes,0));
          }
          Logger.Untab();
        }
        //---------------------------------------------------------------------------------------------------------
        scenario.queues.put(queue_.id, queue_);
        Logger.Log("Loading queue: ");
        queue_.Log();
      }
      //</editor-fold>
      //---------------------------------------------------------------------------------------------------------
      Logger.Log("Add skilled queue " + queue_.name);
      skilledQueues.add(queue_);
    }
  }
  //</editor-fold>

  private Collection<NetStaffing> getNetStaffingForQueue(com.obritix.ejb.bbm.workload.model.Queue queue) {

    if (null == hmQueueNetStaffing) {
      return new ArrayList<NetStaffing>();
    }

    ID combinedQueueID = ID.fromInt(-1); // combined net staffing .. id = -1;
    if ((hmQueueNetStaffing.size() == 1) && hmQueueNetStaffing.keySet().contains(combinedQueueID)) {
      return hmQueueNetStaffing.get(combinedQueueID);
    }

    return hmQueueNetStaffing.get(queue.getID());
  }
  
  //<editor-fold defaultstate="collapsed" desc="AddShiftEvent">
  private void AddShiftEvent(Date shiftStart, ArrayList<ShiftEvent> shiftEvents, com.obritix.ejb.bbm.workrules.model.ShiftEvent shiftEvent) {
    ShiftEvent shiftEvent_;
    //-------------------------------------
    //Add shift events
    //-------------------------------------
    if (scenario.shiftEvents.containsKey(shiftEvent.getID().toString())) {
      shiftEvent_ = scenario.shiftEvents.get(shiftEvent.getID().toString());
    }
    else {
      //-------------------------------------
      //Need to get activities before start
      //-------------------------------------
      ArrayList<Activity> activities = new ArrayList<Activity>();
      //-------------------------------------
      com.obritix.ejb.bbm.activity.model.Activity activity = shiftEvent.getActivity();
      
      int shiftEventLength = shiftEvent.getDuration().getDurationInMinutes();
      Activity activity_ = GetActivity(activity);
      if (activity_ != null) {
        activities.add(activity_);
      }
      
      // Additional activities go through the same per-scenario cache and are appended after the
      // main one.
      for(com.obritix.ejb.bbm.activity.model.Activity a : shiftEvent.getAdditionalActivities()) {
        Activity a_ = GetActivity(a);
        if (activity_ != null) {
          activities.add(a_);
        }
      }
      
      //-------------------------------------
      Pair<Date, Date> startWindow = new Pair<Date, Date>();
      // In a scenario from 08:00 to 17:00 a 15-minute event may start from 08:00 to 16:45; a
      // 600-minute event does not fit and is skipped.
      if (shiftEvent.isAnyTime()) {//Any time shift event can be scheduled any time between shift start and end
        startWindow.setFirst(scenario.start);
        startWindow.setSecond(new TimeSpan(0,shiftEventLength,0).subFrom(scenario.end));
        //If the shift event does not fit in the interval return
        if (new TimeSpan(0, shiftEventLength, 0).addTo(scenario.start).after(scenario.end))
          return;
        if (startWindow.getSecond().before(scenario.start))
          return;
      }
      else if (shiftEvent.isCafeteria()) {
        //Get the start of the shift assignment day as a Calendar and set to midnight
        //Add the start and the end offsets to the day start to get the start window of the lunch
        int dayStartOffSet = getDayStartOffSet(shiftEvent);
        // Uses masterCalendar itself, so its zone defines local midnight and the caller's calendar
        // is left at this time.
        Calendar dayStart = masterCalendar;
        dayStart.setTime(shiftAssignment.getStartTime());
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        // The organization's day boundary offset, in minutes, moves the day start; with offset 0,
        // start 720 and end 780 the window runs from 12:00 to 13:00 of the assignment's day.
        dayStart.add(Calendar.MINUTE, dayStartOffSet);
        // A window that starts after the latest lunch start puts the lunch on the next day: a
        // shift starting at 22:00 against a 13:00 latest start moves the window to 12:00 to 13:00
        // of the following day.
        if (isShiftEventStartBeforeShiftSinceShiftCrossDay(shiftStart.getTime(), (dayStart.getTime().getTime() + (shiftEvent.getEnd() * 60000)))) {
          //move the window to the next day
          dayStart.add(Calendar.DATE, 1);
        }
        startWindow.setFirst(new TimeSpan(0, shiftEvent.getStart(), 0).addTo(dayStart.getTime()));
        startWindow.setSecond(new TimeSpan(0, shiftEvent.getEnd(), 0).addTo(dayStart.getTime()));
      }
      else {
        //Set window
        startWindow.setFirst(new TimeSpan(0, shiftEvent.getStart(), 0).addTo(scenario.start));
        startWindow.setSecond(new TimeSpan(0,shiftEvent.getEnd(),0).addTo(scenario.start));
        // With a scenario ending 11:00 and a 30-minute event, the latest start is pulled back from
        // 11:00 to 10:30; the event is skipped only when that falls before the earliest start.
        if (new TimeSpan(0,shiftEventLength,0).addTo(startWindow.getSecond()).after(scenario.end)) {//If duration would put the end beyond the scenario end move the end back to fit in the interval
          startWindow.setSecond(new TimeSpan(0,shiftEventLength,0).subFrom(scenario.end));
          if (startWindow.getSecond().before(startWindow.getFirst())) {//If duration is longer  than the window return
            return;
          }
        }
      }
      //-------------------------------------
      //Add constraints to related shift events
      //-------------------------------------
      if (shift != null && shiftPattern != null && hmShiftPatternShiftAttributes.get(shiftAssignment.getShiftID()) != null && hmShiftPatternShiftAttributes.get(shiftAssignment.getShiftID()).getConsistentShiftGroupMap() != null && shiftPattern.isConsistentShiftActivities(shift.getID()) && hmShiftPatternShiftAttributes.get(shiftAssignment.getShiftID()).getConsistentShiftGroupMap().containsKey(GetPatternDayIndex(shiftAssignment))) {
        for(ShiftAssignment sa : hmSchedule.values()) {
          // The assignment being optimized is not used as its own reference.
          if (sa.getID().equals(shiftAssignment.getID())) { continue; }
  
          HashMap<Integer, Integer> shiftAssignmentGroupMap = hmShiftPatternShiftAttributes.get(shiftAssignment.getShiftID()).getConsistentShiftGroupMap();
          Integer shiftAssignmentDayIndex = GetPatternDayIndex(shiftAssignment);
          Integer saDayIndex = GetPatternDayIndex(sa);
          HashMap<Integer, Integer> saGroupMap;
          saGroupMap = hmShiftPatternShiftAttributes.get(sa.getShiftID()).getConsistentShiftGroupMap();
          // Only assignments whose pattern day falls in the same group as this one constrain the
          // start.
          if (shiftAssignmentGroupMap.get(shiftAssignmentDayIndex).intValue() == saGroupMap.get(saDayIndex).intValue()) {
            for(ShiftEventAssignment sea : (Collection<ShiftEventAssignment>)sa.getChildObjects(0)) {
              if (shiftEvent.getID().equals(sea.getShiftEventID())) {//Convert to minutes
                // The offset is measured from the other assignment's start but applied to this
                // scenario's start: a placement 360 minutes in with tolerance 15 limits the window
                // to 345 to 375 minutes after the scenario start.
                int startOff = new TimeSpan(sa.getStartTime(),sea.getStartTime()).TotalMinutes;
                
                // Both bounds are clamped into the scenario: an offset of 10 with tolerance 15
                // gives a left bound at the scenario start itself.
                Date left = new TimeSpan(0,Math.max(0,startOff - shiftPattern.getConsistentStartsTolerance()),0).addTo(scenario.start);
                Date right = new TimeSpan(0,
                                          Math.min(new TimeSpan(scenario.start,scenario.end).TotalMinutes, startOff + shiftPattern.getConsistentStartsTolerance()),
                                          0).addTo(scenario.start);
                // Bounds only narrow the window, never widen it.
                if (startWindow.getFirst().before(left)) {
                  startWindow.setFirst(left);
                }
                if (startWindow.getSecond().after(right)) {
                  startWindow.setSecond(right);
                }
              }
            }//end for each shiftEventAssignment
          }//end if group map values are the same
        }//end for each shiftAssignment
      }
      //-------------------------------------
      Pair<Integer, Integer> minMaxCount = new Pair<Integer, Integer>(1,1);
      if (shiftEvent.isFlexible()) {
        minMaxCount.setFirst(shiftEvent.getMinCount());
        minMaxCount.setSecond(shiftEvent.getMaxCount());
      }
      shiftEvent_ = new ShiftEvent(scenario, 
                                   shiftEvent.getID().toString(), 
                                   shiftEvent.getName(), 
                                   new TimeSpan(0,shiftEvent.getDuration().getDurationInMinutes(),0), 
                                   minMaxCount,
                                   activities, 
                                   startWindow, 
                                   shiftEvent.isWorkType());
      // Cached under its string ID so later attempts in the same scenario reuse it.
      scenario.shiftEvents.put(shiftEvent_.id,shiftEvent_);
    }
    shiftEvents.add(shiftEvent_);
    
  }
  //</editor-fold>

  private boolean isShiftEventStartBeforeShiftSinceShiftCrossDay(long shiftStart, long shiftEventStart){
    // True only when the shift starts strictly later than the given time; equal times keep the
    // same day.
    if (shiftStart > shiftEventStart) {
       return true;
    }
    return false;
  }

  /**
   * Returns the day boundary offset in minutes of the event's organization, or 0 when the event
   * has no organization ID or it is missing from hmOrganizations.
   */
  private int getDayStartOffSet(com.obritix.ejb.bbm.workrules.model.ShiftEvent shiftEvent){
    int dayStartOffSet = 0;
      if(shiftEvent.getOrganizationID() != null){
        Organization org = hmOrganizations.get(shiftEvent.getOrganizationID());
        if(org != null){
           dayStartOffSet = org.getDayBoundaryOffset();
        }
     }
      return dayStartOffSet;
  }
  //<editor-fold defaultstate="collapsed" desc="GetActivity">
  private Activity GetActivity(com.obritix.ejb.bbm.activity.model.Activity activity) {
    Activity activity_;
    // Becomes true as soon as any queue is considered, even if the agent lacks its skills, so an
    // activity can require skills yet end with no skilled queues.
    boolean isSkillRequired = false;
    //-------------------------------------
    if (scenario.activities.containsKey(activity.getID().toString())) {
      activity_ = scenario.activities.get(activity.getID().toString());
      Logger.Log("Activity " + activity_.name + " already loaded");
    }
    else {
      //-------------------------------------
      //Load activity
      //-------------------------------------
      Logger.Log("Loading activity " + activity.getName());
      Logger.Tab();
      //-------------------------------------
      ArrayList<Queue> skilledQueues = new ArrayList<Queue>();
      //-------------------------------------
      if (activity.isQueueHopping()) {//For queue hopping use the queues linked to the activity
        Logger.Log("Is queue hopping so add linked queues if skilled");
        Logger.Tab();
        // Every queue-hopping activity needs an entry in hmActivityQueues, and every listed ID
        // must be in hmQueues, since both are dereferenced.
        Collection<ID> activityQueues = hmActivityQueues.get(activity.getID());
        for(ID idQueue : activityQueues) {
          isSkillRequired = true;
          com.obritix.ejb.bbm.workload.model.Queue queue = hmQueues.get(idQueue);
          AddQueueIfSkilled(skilledQueues, queue);
        }
        Logger.Untab();
      }
      else {//Else for media hopping use the queue linked to the media
        Collection<ID> activityMedias = hmActivityMedias.get(activity.getID());
        if (activityMedias != null) {
          Logger.Log("Is media hopping so add queues of " + activityMedias.size() + " linked medias if skilled");
          Logger.Tab();
          for(ID idMedia : activityMedias) {
            Logger.Log("Add queues for media " + idMedia);
            Logger.Tab();
            // Every queue is scanned for each linked media; a queue with a null media never
            // matches.
            for(com.obritix.ejb.bbm.workload.model.Queue queue : hmQueues.values()) {
              if (queue.getMediaID() != null && queue.getMediaID().equals(idMedia)) {//Queues without a media are skipped
                isSkillRequired = true;
                Logger.Log("Consider " + queue.getName());
                Logger.Tab();
                AddQueueIfSkilled(skilledQueues, queue);
                Logger.Untab();
              }
            }
            Logger.Untab();
          }
          Logger.Untab();
        }
        else {
          Logger.Log("There are no linked medias");
        }
      }
      //-------------------------------------
      activity_ = new Activity(scenario, activity.getID().toString(), activity.getName(), activity.isUsedInShift() ? 0 : 1, skilledQueues, isSkillRequired);
      activity_.Log();
      scenario.activities.put(activity_.id, activity_);
      //-------------------------------------
      Logger.Untab();
    }
    return activity_;
    
  }
  //</editor-fold>
  
  public static boolean UnitTest() {
    Logger.OpenLog();
    Logger.Log("Begin unit tests");
    Logger.Tab();
    //-------------------------------------
    Date start = (new java.util.GregorianCalendar(2010, 12, 1, 5, 0, 0)).getTime();
    Date end = (new java.util.GregorianCalendar(2010, 12, 1, 20, 0, 0)).getTime();
    //-------------------------------------
    PersonData employee = new PersonData();
    HashMap<ID,SkillAssignment> hmSkillAssignments = new HashMap<ID,SkillAssignment>();
    ShiftAssignment shiftAssignment = new ShiftAssignment();
    HashMap<ID,ShiftAssignment> hmSchedule = new HashMap<ID,ShiftAssignment>();
    com.obritix.ejb.bbm.workrules.model.Shift shift = new com.obritix.ejb.bbm.workrules.model.Shift();
    ShiftOTExtension otBefore = new ShiftOTExtension();
    ShiftOTExtension otAfter = new ShiftOTExtension();
    HashMap<ID,com.obritix.ejb.bbm.workrules.model.ShiftEvent> hmShiftEvents = new HashMap<ID,com.obritix.ejb.bbm.workrules.model.ShiftEvent>();
    HashMap<ID,com.obritix.ejb.bbm.activity.model.Activity> hmActivities = new HashMap<ID,com.obritix.ejb.bbm.activity.model.Activity>();
    HashMap<ID,Collection<ID>> hmActivityMedias = new HashMap<ID,Collection<ID>>();
    HashMap<ID,Collection<ID>> hmActivityQueues = new HashMap<ID,Collection<ID>>();
    HashMap<ID,com.obritix.ejb.bbm.workload.model.Queue> hmQueues = new HashMap<ID,com.obritix.ejb.bbm.workload.model.Queue>();
    HashMap<ID,Collection<ID>> hmQueueSkills = new HashMap<ID,Collection<ID>>();
    HashMap<ID,Collection<NetStaffing>> hmQueueNetStaffing = new HashMap<ID,Collection<NetStaffing>>();
    HashMap<ID, Organization> hmOrganizations = new HashMap<ID, Organization>();
    //<editor-fold defaultstate="collapsed" desc="Create state objects">
    Organization organization = new Organization();
    organization.setID(ID.fromInt(1));
    organization.setName("Test");
    organization.setTimeZone(Calendar.getInstance().getTimeZone());
    
    employee.setEmployeeDBID(ID.fromInt(1));
    employee.setFirstName("Joe");
    employee.setLastName("Smoe");
    employee.setProficiency(10);
    employee.setOrganization(organization.getID().toString());

    SkillAssignment skillAssignment = new SkillAssignment();
    skillAssignment.setSkillID(ID.fromInt(1));
    skillAssignment.setProficiency(10.0);
    hmSkillAssignments.put(skillAssignment.getSkillID(), skillAssignment);
    
    skillAssignment.setSkillID(ID.fromInt(2));
    skillAssignment.setProficiency(10.0);
    hmSkillAssignments.put(skillAssignment.getSkillID(), skillAssignment);
    
    skillAssignment.setSkillID(ID.fromInt(3));
    skillAssignment.setProficiency(10.0);
    hmSkillAssignments.put(skillAssignment.getSkillID(), skillAssignment);
    
    
    com.obritix.ejb.bbm.workload.model.Queue queue = new com.obritix.ejb.bbm.workload.model.Queue();
    queue.setName("A");
    queue.setID(ID.fromInt(1));
    // Media -1 matches activity A's media link, so activity A, which is not queue hopping, reaches
    // queue A through its media.
    queue.setMediaID(ID.fromInt(-1));
    hmQueues.put(queue.getID(), queue);
      ArrayList<ID> queueSkills = new ArrayList<ID>();
      queueSkills.add(ID.fromInt(1));
    hmQueueSkills.put(queue.getID(), queueSkills);
      ArrayList<NetStaffing> colNetStaffing = new ArrayList<NetStaffing>();
      // Queues A and B get negative net staffing in some hours, while C gets fifteen hours across
      // the whole day.
      colNetStaffing.add(new NetStaffing((new TimeSpan(3,0,0)).addTo(start),(new TimeSpan(4,0,0)).addTo(start),(new TimeSpan(-1,0,0)).TotalMinutes));
      colNetStaffing.add(new NetStaffing((new TimeSpan(7,0,0)).addTo(start),(new TimeSpan(8,0,0)).addTo(start),(new TimeSpan(-1,0,0)).TotalMinutes));
      hmQueueNetStaffing.put(queue.getID(), colNetStaffing);

    com.obritix.ejb.bbm.workload.model.Queue queue1 = new com.obritix.ejb.bbm.workload.model.Queue();
    queue1.setName("B");
    queue1.setID(ID.fromInt(2));
    hmQueues.put(queue1.getID(), queue1);
      ArrayList<ID> queueSkills1 = new ArrayList<ID>();
      queueSkills1.add(ID.fromInt(2));
    hmQueueSkills.put(queue1.getID(), queueSkills1);
      ArrayList<NetStaffing> colNetStaffing1 = new ArrayList<NetStaffing>();
      colNetStaffing1.add(new NetStaffing((new TimeSpan(4,0,0)).addTo(start),(new TimeSpan(6,0,0)).addTo(start),(new TimeSpan(-2,0,0)).TotalMinutes));
      hmQueueNetStaffing.put(queue1.getID(), colNetStaffing1);

    com.obritix.ejb.bbm.workload.model.Queue queue2 = new com.obritix.ejb.bbm.workload.model.Queue();
    queue2.setName("C");
    queue2.setID(ID.fromInt(3));
    hmQueues.put(queue2.getID(), queue2);
      ArrayList<ID> queueSkills2 = new ArrayList<ID>();
      queueSkills2.add(ID.fromInt(3));
    hmQueueSkills.put(queue2.getID(), queueSkills2);
      ArrayList<NetStaffing> colNetStaffing2 = new ArrayList<NetStaffing>();
      colNetStaffing2.add(new NetStaffing(start,end,(new TimeSpan(15,0,0)).TotalMinutes));
      hmQueueNetStaffing.put(queue2.getID(), colNetStaffing2);
    
    com.obritix.ejb.bbm.activity.model.Activity activity = new com.obritix.ejb.bbm.activity.model.Activity();
    activity.setID(ID.fromInt(1));
    activity.setName("A");
    activity.setUsedInShift(true);
    hmActivities.put(activity.getID(), activity);
      ArrayList<ID> queueIDs = new ArrayList<ID>();
      queueIDs.add(ID.fromInt(1));
    hmActivityQueues.put(activity.getID(), queueIDs);
      ArrayList<ID> mediaIDs = new ArrayList<ID>();
      mediaIDs.add(ID.fromInt(-1));
    hmActivityMedias.put(activity.getID(), mediaIDs);
    
    com.obritix.ejb.bbm.activity.model.Activity activity1 = new com.obritix.ejb.bbm.activity.model.Activity();
    activity1.setID(ID.fromInt(2));
    activity1.setName("B");
    activity1.setUsedInShift(true);
    activity1.setQueueHopping(true);
    hmActivities.put(activity1.getID(), activity1);
      ArrayList<ID> queueIDs1 = new ArrayList<ID>();
      queueIDs1.add(ID.fromInt(2));
    hmActivityQueues.put(activity1.getID(), queueIDs1);
    
    com.obritix.ejb.bbm.activity.model.Activity activity2 = new com.obritix.ejb.bbm.activity.model.Activity();
    activity2.setID(ID.fromInt(3));
    activity2.setName("C");
    activity2.setUsedInShift(true);
    activity2.setQueueHopping(true);
    hmActivities.put(activity2.getID(), activity2);
      ArrayList<ID> queueIDs2 = new ArrayList<ID>();
      queueIDs2.add(ID.fromInt(3));
    hmActivityQueues.put(activity2.getID(), queueIDs2);
    
    com.obritix.ejb.bbm.activity.model.Activity activity3 = new com.obritix.ejb.bbm.activity.model.Activity();
    activity3.setID(ID.fromInt(4));
    activity3.setName("Break");
    activity3.setUsedInShift(false);
    hmActivities.put(activity3.getID(), activity3);
    
    com.obritix.ejb.bbm.activity.model.Activity activity4 = new com.obritix.ejb.bbm.activity.model.Activity();
    activity4.setID(ID.fromInt(5));
    activity4.setName("Lunch");
    activity4.setUsedInShift(false);
    hmActivities.put(activity4.getID(), activity4);

    com.obritix.ejb.bbm.workrules.model.ShiftEvent shiftEvent = new com.obritix.ejb.bbm.workrules.model.ShiftEvent();
    shiftEvent.setID(ID.fromInt(1));
    shiftEvent.setName("Break");
    shiftEvent.setDuration(Duration.fromMinutes(15));
    shiftEvent.setActivityID(ID.fromInt(4));
    ArrayList<com.obritix.ejb.bbm.activity.model.Activity> temp = new ArrayList<com.obritix.ejb.bbm.activity.model.Activity>();
    temp.add(hmActivities.get(ID.fromInt(4)));
    shiftEvent.setRelatedObjects(com.obritix.ejb.bbm.workrules.model.ShiftEvent.ACTIVITY_RELATIONSHIP_KEY, temp);
    shiftEvent.setIsAnyTime(true);
    shiftEvent.setIsFlexible(false);
    shiftEvent.setIsCafeteria(false);
    hmShiftEvents.put(shiftEvent.getID(), shiftEvent);
    
    com.obritix.ejb.bbm.workrules.model.ShiftEvent shiftEvent1 = new com.obritix.ejb.bbm.workrules.model.ShiftEvent();
    shiftEvent1.setID(ID.fromInt(2));
    shiftEvent1.setName("Break-Constrained");
    shiftEvent1.setDuration(Duration.fromMinutes(15));
    shiftEvent1.setActivityID(ID.fromInt(4));
    ArrayList<com.obritix.ejb.bbm.activity.model.Activity> shiftEvent1Activities = new ArrayList<com.obritix.ejb.bbm.activity.model.Activity>();
    shiftEvent1Activities.add(hmActivities.get(ID.fromInt(4)));
    shiftEvent1.setRelatedObjects(com.obritix.ejb.bbm.workrules.model.ShiftEvent.ACTIVITY_RELATIONSHIP_KEY, shiftEvent1Activities);
    shiftEvent1.setIsAnyTime(true);
    shiftEvent1.setIsFlexible(false);
    shiftEvent1.setIsCafeteria(false);
    hmShiftEvents.put(shiftEvent1.getID(), shiftEvent1);

    com.obritix.ejb.bbm.workrules.model.ShiftEvent shiftEvent2 = new com.obritix.ejb.bbm.workrules.model.ShiftEvent();
    shiftEvent2.setID(ID.fromInt(3));
    shiftEvent2.setName("Lunch-Cafeteria");
    shiftEvent2.setDuration(Duration.fromMinutes(30));
    shiftEvent2.setActivityID(ID.fromInt(5));
    shiftEvent2.setIsFlexible(false);
    shiftEvent2.setIsCafeteria(true);
    //Set activity
    ArrayList<com.obritix.ejb.bbm.activity.model.Activity> shiftEvent2Activities = new ArrayList<com.obritix.ejb.bbm.activity.model.Activity>();
    shiftEvent2Activities.add(hmActivities.get(ID.fromInt(5)));
    shiftEvent2.setRelatedObjects(com.obritix.ejb.bbm.workrules.model.ShiftEvent.ACTIVITY_RELATIONSHIP_KEY, shiftEvent2Activities);
    // Cafeteria window from 720 to 780 minutes after the local day start.
    shiftEvent2.setStart(60*12);//12 hours has passed
    shiftEvent2.setEnd(60*13);//13 hours
    hmShiftEvents.put(shiftEvent2.getID(), shiftEvent2);

    
    com.obritix.ejb.bbm.workrules.model.ShiftEvent shiftEvent3 = new com.obritix.ejb.bbm.workrules.model.ShiftEvent();
    shiftEvent3.setID(ID.fromInt(4));
    shiftEvent3.setName("Flex");
    shiftEvent3.setDuration(Duration.fromMinutes(60));
    shiftEvent3.setActivityID(ID.fromInt(1));
    ArrayList<com.obritix.ejb.bbm.activity.model.Activity> shiftEvent3Activities = new ArrayList<com.obritix.ejb.bbm.activity.model.Activity>();
    shiftEvent3Activities.add(hmActivities.get(ID.fromInt(1)));
    shiftEvent3.setRelatedObjects(com.obritix.ejb.bbm.workrules.model.ShiftEvent.ACTIVITY_RELATIONSHIP_KEY, shiftEvent3Activities);
      ArrayList<com.obritix.ejb.bbm.activity.model.Activity> additionalActivities = new ArrayList<com.obritix.ejb.bbm.activity.model.Activity>();
      additionalActivities.add(hmActivities.get(ID.fromInt(2)));
      additionalActivities.add(hmActivities.get(ID.fromInt(3)));
    shiftEvent3.addAdditionalActivities(additionalActivities);
    shiftEvent3.setIsAnyTime(true);
    shiftEvent3.setIsFlexible(true);
    shiftEvent3.setIsCafeteria(false);
    // Minimum 0 makes this an optional flexible event, placed up to 8 times.
    shiftEvent3.setMinCount(0);
    shiftEvent3.setMaxCount(8);
    hmShiftEvents.put(shiftEvent3.getID(), shiftEvent3);
    
    
    shift.setID(ID.fromInt(1));
    shift.setName("Flex");
    shift.setActivityID(ID.fromInt(3));
    shift.addShiftEvents(hmShiftEvents.values());
    shift.setMinSpacing(45);
    shift.setMaxSpacing(180);
    shift.setDuration(540);
    
    ArrayList<com.obritix.ejb.bbm.workrules.model.ShiftEvent> shiftEventsOT = new ArrayList<com.obritix.ejb.bbm.workrules.model.ShiftEvent>();
    shiftEventsOT.add(hmShiftEvents.get(ID.fromInt(1)));
    otBefore.setID(ID.fromInt(1));
    otBefore.setName("OT-Before");
    otBefore.setActivityID(ID.fromInt(3));
    otBefore.addShiftEvents(shiftEventsOT);
    otBefore.setDuration(180);
    
    otAfter.setID(ID.fromInt(2));
    otAfter.setName("OT-After");
    otAfter.setActivityID(ID.fromInt(3));
    otAfter.addShiftEvents(shiftEventsOT);
    otAfter.setDuration(180);
    
    shiftAssignment.setID(ID.fromInt(1));
    // The assignment starts three hours into the fixture day and lasts nine hours, with 180-minute
    // overtime extensions on both sides.
    shiftAssignment.setStartTime((new TimeSpan(3,0,0)).addTo(start));
    shiftAssignment.setDuration((new TimeSpan(9, 0, 0)).TotalMinutes);
    shiftAssignment.setShiftID(shift.getID());
    shiftAssignment.setActivityID(ID.fromInt(3));
    shiftAssignment.addWorkResourceID(employee.getEmployeeDBID());
    shiftAssignment.setExtensionBefore(180);//3 hours
    shiftAssignment.setOTExtensionBeforeID(otBefore.getID());//Employee has overtime configured and has 3 extra hours
    shiftAssignment.setOTExtensionBeforeActivityID(ID.fromInt(3));
    shiftAssignment.setExtensionAfter(180);
    shiftAssignment.setOTExtensionAfterID(otAfter.getID());
    shiftAssignment.setOTExtensionAfterActivityID(ID.fromInt(3));
    
    ShiftPattern shiftPattern = new ShiftPattern();
    shiftPattern.setID(ID.fromInt(1));
    shiftPattern.setOrganizationID(organization.getID());
    shiftPattern.setConsistentStartsTolerance(15);
    shiftPattern.setNumOfWeeks(1);
    
    HashMap<ID,ShiftPatternShiftAttributes> hmShiftPatternShiftAttributes = new HashMap<ID,ShiftPatternShiftAttributes>();
    ShiftPatternShiftAttributes shiftPatternShiftAttributes = new ShiftPatternShiftAttributes();
    HashMap<Integer, Integer> groupMap = new HashMap<Integer, Integer>();
    // All seven pattern days share group 1, so any two assignments of this shift share consistent
    // starts.
    for(int n = 0; n < 7; n++) {
      groupMap.put(new Integer(n), new Integer(1));
    }
    shiftPatternShiftAttributes.setConsistentShiftGroupMap(groupMap);
    shiftPatternShiftAttributes.setisConsistentShiftActivities(true);
    hmShiftPatternShiftAttributes.put(shift.getID(),shiftPatternShiftAttributes);

    HashMap<com.obritix.ejb.bbm.workrules.model.Shift,ShiftPatternShiftAttributes>hmShiftAttributes = new HashMap<com.obritix.ejb.bbm.workrules.model.Shift,ShiftPatternShiftAttributes>();
    hmShiftAttributes.put(shift, shiftPatternShiftAttributes);
    shiftPattern.setShiftPatternShiftAttributes(hmShiftAttributes);
    
    hmOrganizations.put(organization.getID(), organization);

    ShiftAssignment sa = new ShiftAssignment();
    sa.setID(ID.fromInt(2));
    // Starts 48 hours after the primary assignment and carries a Break-Constrained placement six
    // hours in, which gives AddShiftEvent a 360-minute reference offset for event 2.
    sa.setStartTime((new TimeSpan(48,0,0)).addTo(shiftAssignment.getStartTime()));//2 days after the shift assignment start
    sa.setDuration((new TimeSpan(start, end)).TotalMinutes);
    sa.setShiftID(shift.getID());
    sa.setActivityID(ID.fromInt(3));
    sa.addWorkResourceID(employee.getEmployeeDBID());
    // Layer 1 gives this placement overlay precedence 2.
    AddShiftEventAssignment(hmShiftEvents.get(ID.fromInt(2)), (new TimeSpan(6,0,0)).addTo(sa.getStartTime()), ID.fromInt(4), 1, sa);

    
    hmSchedule.put(sa.getID(), sa);
    hmSchedule.put(shiftAssignment.getID(), shiftAssignment);
    //</editor-fold>
    //-------------------------------------
    Optimizer optimizer = new Optimizer(employee, hmSkillAssignments, shiftAssignment, hmSchedule, shiftPattern, hmShiftPatternShiftAttributes, shift, otBefore, otAfter, hmShiftEvents, hmActivities, hmActivityMedias, hmActivityQueues, hmQueues, hmQueueSkills, hmQueueNetStaffing, hmOrganizations, shift,new java.util.GregorianCalendar());
    optimizer.Run();
    Logger.Untab();
    return true;
  }

  /**
   * Builds a scenario directly from scheduling objects for an 08:00 to 16:00 day, without domain
   * objects or this Optimizer's fields, then initializes the shift itself, schedules it and logs
   * the scenario before and after.
   */
  public boolean UnitTest1() {
    Date start = (new java.util.GregorianCalendar(2010, 12, 1, 8, 0, 0)).getTime();
    Date end = (new java.util.GregorianCalendar(2010, 12, 1, 16, 0, 0)).getTime();
    //-------------------------------------
    Scenario scenario = new Scenario(start, end);

    scenario.SetAgent(new Agent(scenario,"Joe",1.0));
    //-------------------------------------
    //Queues(A,B,C)
    //-------------------------------------
    Queue queueA = new Queue(scenario, "A", "A", 1.0);
    queueA.SetNetStaffing(start, (new TimeSpan(1,0,0)).addTo(start), new TimeSpan(-1,0,0));
    queueA.SetNetStaffing((new TimeSpan(4,0,0)).addTo(start), (new TimeSpan(5,0,0)).addTo(start), new TimeSpan(-1,0,0));
    scenario.queues.put(queueA.id, queueA);
    Queue queueB = new Queue(scenario, "B", "B", 1.0);
    queueB.SetNetStaffing((new TimeSpan(1,0,0)).addTo(start), (new TimeSpan(3,0,0)).addTo(start), new TimeSpan(-2,0,0));
    scenario.queues.put(queueB.id, queueB);
    Queue queueC = new Queue(scenario, "C", "C", 1.0);
    queueC.SetNetStaffing(start,end,new TimeSpan(8,0,0));
    scenario.queues.put(queueC.id, queueC);
    //-------------------------------------
    //Activities(A,B,C,Break,Lunch)
    //-------------------------------------
    ArrayList<Queue> queuesC = new ArrayList<Queue>();
    queuesC.add(queueC);
    // Activity C, the shift's base activity, uses layer -1, A and B layer 0, Break and Lunch layer
    // 1.
    Activity activityC = new Activity(scenario, "C", "C", -1, queuesC, false);
    scenario.activities.put(activityC.id, activityC);
    
    ArrayList<Queue> queuesA = new ArrayList<Queue>();
    queuesA.add(queueA);
    Activity activityA = new Activity(scenario, "A", "A", 0, queuesA, false);
    scenario.activities.put(activityA.id, activityA);
    ArrayList<Queue> queuesB = new ArrayList<Queue>();
    queuesB.add(queueB);
    Activity activityB = new Activity(scenario, "B", "B", 0, queuesB, false);
    scenario.activities.put(activityB.id, activityB);
    ArrayList<Queue> noSkilledQueues = new ArrayList<Queue>();
    Activity activityBreak = new Activity(scenario, "Break", "Break", 1, noSkilledQueues, false);
    scenario.activities.put(activityBreak.id, activityBreak);
    Activity activityLunch = new Activity(scenario, "Lunch", "Lunch", 1, noSkilledQueues, false);
    scenario.activities.put(activityLunch.id, activityLunch);
    //-------------------------------------
    //ShiftEvents(Break,Lunch,Flex)
    //-------------------------------------
    ShiftEvent shiftEventBreak = new ShiftEvent(scenario, "Break", "Break", new TimeSpan(0,15,0), new Pair<Integer, Integer>(1,1), activityBreak, new Pair<Date, Date>(start,new TimeSpan(0,15,0).subFrom(end)), false);
    //-------------------------------------
    scenario.shiftEvents.put(shiftEventBreak.id, shiftEventBreak);
    //-------------------------------------
    ShiftEvent shiftEventLunch = new ShiftEvent(scenario, "Lunch", "Lunch", new TimeSpan(0,30,0), new Pair<Integer, Integer>(1,1), activityLunch, new Pair<Date, Date>((new TimeSpan(3,0,0)).addTo(start), (new TimeSpan(5,0,0)).addTo(start)), false);
    //-------------------------------------
    scenario.shiftEvents.put(shiftEventLunch.id, shiftEventLunch);
    //-------------------------------------
    ArrayList<Activity> flexActivities = new ArrayList<Activity>();
    flexActivities.add(activityA);
    flexActivities.add(activityB);
    //-------------------------------------
    ShiftEvent shiftEventFlex = new ShiftEvent(scenario, "Flex", "Flex", new TimeSpan(1,0,0), new Pair<Integer, Integer>(0,7), flexActivities, new Pair<Date, Date>(start,new TimeSpan(0,60,0).subFrom(end)), true);//Flexible can have min of 0 and max of 7
    //-------------------------------------
    scenario.shiftEvents.put(shiftEventFlex.id, shiftEventFlex);
    //-------------------------------------
    ArrayList<ShiftEvent> shiftEvents = new ArrayList<ShiftEvent>();
    shiftEvents.add(shiftEventBreak);
    shiftEvents.add(shiftEventLunch);
    shiftEvents.add(shiftEventFlex);
    //-------------------------------------
    Shift shift = new Shift(scenario, "Flex", "Flex", activityC, start, new TimeSpan(8,0,0), shiftEvents, new Pair<TimeSpan, TimeSpan>(new TimeSpan(0,2,0),new TimeSpan(6,0,0)));
    
    scenario.shift = shift;
    
    scenario.Log();
    
    shift.Initialize();
    
    shift.ScheduleShiftEvents();
    
    scenario.Log();
    return true;
  }
  
  
  /**
   * Runs UnitTest; UnitTest and the Optimizer constructor open the log again and Run closes it.
   */
  public static void main(String[] args) {
    Logger.OpenLog();
    UnitTest();
  }

}
