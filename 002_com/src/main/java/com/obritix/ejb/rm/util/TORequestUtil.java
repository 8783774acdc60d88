/*
 * Provides static helpers for time-off requests and their choices. The central lookup is
 * getCalEventAssignsForTOChoice, which finds the calendar event assignments behind a choice. The
 * update, delete, verify, trim and withdraw checks all build on that lookup, through its aligned
 * or overlapped form. Other helpers compute choice lengths and counted minutes, read configuration
 * and activity-property flags, sort requests by reflection and build HTML diagnostic tables of
 * scheduled and pending hours. Activity properties are cached in a per-thread map, and the two
 * static HTML cell prefixes are shared by calcMinutesForTOEvent and formatEmpNames.
 * calcMinutesForTOEvent fills a map that formatEmpNames then renders, so it must run first.
 */
package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.timeoffcalculator.DailyHoursBuckets;
import com.obritix.ejb.bbm.timeoffcalculator.TimeOffCalculatorException;
import com.obritix.ejb.bbm.timeoffcalculator.TimeOffLengthCalculator;
import com.obritix.ejb.bbm.timeoffcalculator.TimeOffLengthCalculatorHelper;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffDefault;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.ejb.RequestDAO;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.ejb.param.RequestCountParam;
import com.obritix.ejb.rm.requests.common.model.Request;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationResultAggregator;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestDAO;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.validation.TOValidationCache;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

public class TORequestUtil {

  /**
   * Logger shared by every static method here and by the nested comparator.
   */
  private static final Category     LOG = Log.initCategory( TORequestUtil.class.getName() );

  /**
   * A float rather than an int, so a millisecond span divided by it keeps its fraction until
   * Math.round. For example, 90,000 ms gives 1.5 minutes, which rounds to 2.
   */
  private static final float          MINUTE_IN_MILLIS  = 60 * 1000.0f;
  /**
   * Passed as the source name to ValidationUtil.setHardValidationResult in checkTOEvent.
   */
  private static final String CLASSNAME =
                                        TORequestUtil.class.getName();

  /**
   * The class holds only static members and a static nested comparator, so it is never
   * instantiated.
   */
  private TORequestUtil() {
  }

  /**
   * Sets the event's counted minutes from the choice's hours-per-day total, so the choice must
   * already carry a non-null hours-per-day. The event's own times are not consulted.
   */
  public static void updateTOEventMinutes( TimeOffEvent toEvt, TORequest toReq,
                                           TOChoice choice ) throws BbmFinderException, TimeOffCalculatorException {
    toEvt.setCountsMinutesTowardsRules( choice.getHoursPerDay().getTotalMinutes() );
  }

  /**
   * Get the CalendarEventAssignment created for this choice. Assumption is that there
   * could be be only one cal assignment that can start exactly at the TO choice start time
   * OR end exactly at the TO choice end time. @see method
   * getCalEventAssignsForTOChoiceOverlapped to get all event assignments that crosses this
   * TO Choice's boundaries.
   *
   * @param toReq
   * @param apprChoice
   * @param published
   * @param sam
   * @return the aligned event, or null if no event was found
   * @throws Exception
   */
  public static CalendarEventAssignment getCalEventAssignForTOChoiceAligned( TORequest toReq,
                                                                             TOChoice apprChoice,
                                                                             boolean published,
                                                                             ScheduleAccessManager sam )
      throws Exception {

    // The aligned lookup either throws, returns an empty collection when no event of the searched
    // type overlaps the choice, or returns a one-element list holding the matched event.
    Collection events = getCalEventAssignsForTOChoice( toReq, apprChoice, published, true, sam );

    // An empty result means nothing overlaps the choice at all. When events exist but none is
    // aligned, the call above has already thrown a hard validation error.
    if ( events.isEmpty() )
      return null;
    else
      return ( CalendarEventAssignment )events.iterator().next();
  }

  /**
   * Get all CalendarEventAssignments that overlap the TO choice's start date/time
   * and end date/time.
   *
   * @param toReq
   * @param apprChoice
   * @param published
   * @param sam
   * @return
   * @throws Exception
   */
  public static Collection getCalEventAssignsForTOChoiceOverlapped( TORequest toReq,
                                                                    TOChoice apprChoice,
                                                                    boolean published,
                                                                    ScheduleAccessManager sam )
      throws Exception {
    // Passing aligned as false returns every overlapping event unfiltered and never raises the
    // alignment errors.
    return getCalEventAssignsForTOChoice( toReq, apprChoice, published, false, sam );
  }

  /**
   * Acts only on requests whose debit type is exactly "debit"; every other type returns without
   * touching the calendar. It fetches the unpublished aligned event, refreshes its counted minutes
   * from the choice and saves it back through a schedule access manager obtained here.
   */
  public static void updateCalendarEventAssignment( TORequest toReq, TOChoice apprChoice )
      throws Exception {
    ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();

    String debitType = toReq.getTimeOffDebitType();
    TimeOffEvent toEvent = null;
    if ( debitType.equals( "debit" ) ) {
      // The cast holds because a "debit" request is not "dont-debit", so the lookup searched
      // time-off events rather than unavailability events.
      toEvent = ( TimeOffEvent ) getCalEventAssignForTOChoiceAligned( toReq, apprChoice, false, sam );
      updateTOEventMinutes( toEvent, toReq, apprChoice );
      sam.updateCalendarEventAssignment( toEvent );
    }
  }

  /**
   * Processes the choices in the collection's iteration order, so the returned list is parallel to
   * that order, one updated assignment per choice.
   */
  public static List< CalendarEventAssignment > deleteCalendarEventAssignments( TORequest toReq,
                                                                                 Collection< TOChoice > apprChoice )
      throws Exception {
    List< CalendarEventAssignment > result = new ArrayList< CalendarEventAssignment >( apprChoice.size() );
    for ( TOChoice choice:apprChoice )
      result.add( deleteCalendarEventAssignment( toReq, choice ) );

    return result;
  }

  /**
   * Works against the unpublished calendar: it finds the choice's aligned event, drops this
   * employee from its work resources and saves it. It returns the saved assignment.
   */
  public static CalendarEventAssignment deleteCalendarEventAssignment( TORequest toReq, TOChoice apprChoice )
      throws Exception {
    LOG.debug( "Deleting calendarEventAssignment for TOReq, apprChoice: " + toReq + '\n' + apprChoice );
    ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
    CalendarEventAssignment event = getCalEventAssignForTOChoiceAligned( toReq, apprChoice, false, sam );
    event.removeWorkResourceID( toReq.getEmployeeID() );
    sam.updateCalendarEventAssignment( event );
    return event;
  }

  /**
   * Reloads the request by ID at the validation detail level and runs its checks in order. These
   * are audit trail ordering, choice rank ordering, earliest choice start against expiration, and
   * calendar event existence for approved or tentative requests. Any failing check throws and
   * stops the rest.
   */
  public static void verifyTORequest( ID reqID )
      throws Exception {

    TORequestDAO toDAO = null;
    try {
      // The DAO is built with the same detail level that the fetch below requests.
      toDAO = new TORequestDAO( TORequest.getDetailLevelForValidation() );
      TORequest dbTOReq = ( TORequest ) toDAO.getRequestByID( reqID,
                                                         TORequest.getDetailLevelForValidation() );

      RequestUtil.verifyAuditTrailOrdering( dbTOReq );

      // The choices must come in non-decreasing rank; equal ranks are allowed. The order number is
      // advanced to each choice's rank as the choices are read.
      int lastOrderNo = -1;
      // A sentinel later than any real date, so the first choice always replaces it. With no
      // choices it stays at the maximum, is after any expiration date, and the expiration check
      // throws.
      Date earliest = new Date( Long.MAX_VALUE );

      Collection toChoices = dbTOReq.getRequestChoiceList();
      for ( Iterator itr = toChoices.iterator(); itr.hasNext(); ) {
        TOChoice toChoice = ( TOChoice ) itr.next();
        // Ranks 1, 1, 2 pass. Ranks 2, 1 fail on the second choice because 2 > 1.
        if ( lastOrderNo > toChoice.getRank() )
          throw RequestUtil.createRmException( "TO_CHOICE_ORDERING_INCORR",
                                               dbTOReq.getID(), toChoice.getID(), LOG );
        lastOrderNo = toChoice.getRank();

        Date TOChoiceStart = toChoice.getStartDate();
        if ( TOChoiceStart.before( earliest ) )
          earliest = TOChoiceStart;
      }

      // Only a start strictly after expiration fails; a start equal to the expiration date passes.
      if ( earliest.after( dbTOReq.getExpirationDate() ) )
        throw RequestUtil.createRmException( "INVALID_VALUE3",
            dbTOReq.getID(),
            new Long( dbTOReq.getExpirationDate().getTime() ),
            new Long( earliest.getTime() ), LOG );

      // Runs last, so the cheaper in-memory checks fail first.
      verifyCalendarEventExists( dbTOReq );
    }
    finally {
      // Placed in finally so the DAO is cleaned up whether a check passes or throws.
      toDAO.cleanUp();
    }
  }

  /**
   * Checks that every approved choice of an approved or tentative request has an aligned calendar
   * event. Requests in any other status pass without a lookup.
   */
  private static void verifyCalendarEventExists( TORequest dbTOReq ) throws Exception,
      RmHardValidationException {

    String reqStatus = dbTOReq.getRequestStatus();
    if ( ( reqStatus.equals( "approved" ) ) || ( reqStatus.equals( "tentative" ) ) ) {

      // Approved requests are checked against the published calendar,
      // tentative ones against the unpublished calendar.
      boolean published = ( reqStatus.equals( "approved" ) ) ? true : false;
      for ( TOChoice apprChoice:dbTOReq.getApprovedChoices() ) {
        // Passes null for the schedule access manager instead of obtaining one from the factory.
        CalendarEventAssignment calEvent = getCalEventAssignForTOChoiceAligned( dbTOReq,
                                                                                apprChoice,
                                                                                published,
                                                                                null );
        // Reached only when nothing of the searched type overlaps the choice. Misaligned events
        // make the lookup throw its own hard validation error before this point.
        if ( calEvent == null )
          throw RequestUtil.createRmHardValidationException( "TO_CAL_EVENT_ASSN_NOT_FOUND_FOR_CHOICE",
                                                             apprChoice.getStartDate(),
                                                             apprChoice.getEndDate(),
                                                             dbTOReq.getEmployeeID(),
                                                             apprChoice.getID(),
                                                             LOG );
      }
    }
  }

  /*
   * Get the CalendarEventAssignments for this choice.
   * The parameter aligned when true will look for the exact match (an event of the request's
   * time off type that starts at the choice's start or ends at the choice's end), otherwise
   * return all the calendar entries that overlap the start end times.
   * When aligned and no matching event is found, a hard validation error is thrown if events
   * exist in the period; an empty collection is returned if there are none.
   *
   * @param toReq
   * @param apprChoice
   * @param published
   * @param aligned
   * @param sam
   *
   * @pre paramToREq and Choice not null
   *
   * @return
   * @throws Exception
   *           When the aligned check finds more than one non-matching calEvent assignment
   *           an error is thrown
   */
  protected static Collection getCalEventAssignsForTOChoice( TORequest toReq,
                                                             TOChoice apprChoice,
                                                             boolean published,
                                                             boolean aligned,
                                                             ScheduleAccessManager sam )
      throws Exception {

    // Used only to label the debug enter and exit dumps.
    String methodName = "getCalEventAssignsForTOChoice";
    if ( LOG.isDebugEnabled() )
      LOG.debug( RmUtil.dumpEnterMethod( methodName,
                                          toReq,
                                          apprChoice,
                                          new Boolean( published ),
                                          new Boolean( aligned ) ) );

    Collection events = null;
    // The debit type chooses the event type to search for, and the published flag chooses which
    // calendar.
    String debitType = toReq.getTimeOffDebitType();
    // Unavailability is searched for "dont-debit" requests and time off for all others; the type must
    // match how the event was created or no event is found.
    int eventType = debitType.equals( "dont-debit" ) ? Event.EVENT_TYPE_UNAVAILABILITY
        : Event.EVENT_TYPE_TIME_OFF;
    // The search is limited to this employee and to the choice's start and end times.
    events = RequestUtil.getEventsDuringPeriod( toReq.getEmployeeID(),
                                                eventType,
                                                published,
                                                apprChoice.getStartDate(),
                                                apprChoice.getEndDate(),
                                                sam );

    if ( aligned ) {
      // Iterate thru the events. If one of the events matches the start/end time of
      // choice, then that is the only event that the choice's creation/update
      // operation is interested in.
      for ( Iterator iterator = events.iterator(); iterator.hasNext(); ) {
        CalendarEventAssignment event = ( CalendarEventAssignment )iterator.next();
        // The first event in iteration order that matches wins. Suppose a choice runs 09:00–17:00
        // and the request's time-off type matches. Then an event of 09:00–12:00 matches by start,
        // one of 13:00–17:00 matches by end, and one of 10:00–12:00 does not match.
        if ( event.getActivityID().equals( toReq.getTimeOffType() ) &&
            ( event.getStartTime().equals( apprChoice.getStartDate() ) ||
                event.getEndTime().equals( apprChoice.getEndDate() ) ) ) {
          List< CalendarEventAssignment > aList = new ArrayList< CalendarEventAssignment >();
          aList.add( event );
          return aList;
        }
      }

      // there were events returned, but none of them matched the start, end time.
      String empName = toReq.getCache().getEmployeeNameByID();
      Integer rank = NumberFactory.newInteger( apprChoice.getRank() );
      // With one unmatched event, an event sticking out of the choice on either side gives the
      // not-aligned error. For a choice of 09:00–17:00, an event of 08:00–12:00 gives that error.
      // An event inside the choice, or one of another activity within its bounds, gives the
      // not-found error instead.
      if ( events.size() == 1 ) {

        CalendarEventAssignment event = ( CalendarEventAssignment ) events.iterator().next();
        if ( event.getStartTime().before( apprChoice.getStartDate() ) ||
             event.getEndTime().after( apprChoice.getEndDate() ) )
          throw RequestUtil.createAndLogRmHardValidationException( "TO_CALEVENT_NOT_ALIGNED_WITH_TOCHOICE",
                                                                 "TO_CALEVENT_NOT_ALIGNED_WITH_TOCHOICE",
                                                                 new Object[] {
                                                                                event.getStartTime(),
                                                                                event.getEndTime(),
                                                                                rank
                                                                 },
                                                                 LOG );

        throw RequestUtil.createRmHardValidationException( "TO_CAL_EVENT_ASSN_NOT_FOUND_FOR_CHOICE",
                                                           apprChoice.getStartDate(),
                                                           apprChoice.getEndDate(),
                                                           empName,
                                                           rank,
                                                           LOG );
      }
      else if ( events.size() > 1 ) {
        // This should not happen, each choice shld have a corresponding calendar
        // event assignment
        throw RequestUtil.createRmHardValidationException( "CAL_EVENT_TOO_MANY_FOR_CHOICE",
                                                           apprChoice.getStartDate(),
                                                           apprChoice.getEndDate(),
                                                           empName,
                                                           rank,
                                                           LOG );
      }
    }
    if ( LOG.isDebugEnabled() )
      LOG.debug( RmUtil.dumpExitMethod( methodName, events ) );
    // In the unaligned case this is the full overlap collection exactly as the search returned it.
    return events;
  }

  /**
   * Removes the employee from the unpublished events that overlap the approved choice.
   * Events lying fully within the choice are dropped; for events crossing the choice's
   * boundaries a new event is created for each part outside the choice. When publish is
   * set, the affected period is published or unpublished accordingly.
   *
   * @param toReq
   * @param apprChoice
   * @param sam
   * @param publish
   * @throws RmHardValidationException
   * @throws Exception
   */
  public static void trimOverlappingEvents( TORequest toReq, TOChoice apprChoice, ScheduleAccessManager sam, boolean publish )
      throws RmHardValidationException, Exception {

    // Works only on the unpublished calendar. It uses the unaligned lookup, so misaligned events
    // are trimmed here rather than rejected.
    Collection overlapEvents = getCalEventAssignsForTOChoiceOverlapped( toReq, apprChoice, false, sam );
    // Reassigned for each event, and a second time for an event that crosses both boundaries of
    // the choice.
    CalendarEventAssignment newEvt = null;

    if ( ( overlapEvents != null ) && ( overlapEvents.size() > 0 ) ) {

      for ( Iterator it = overlapEvents.iterator(); it.hasNext(); ) {
        // Reset for each event. It decides whether that event's period is unpublished or published
        // at the end of the loop.
        boolean isDeletedTOCalendarEvent = false;

        CalendarEventAssignment calAssgn = ( CalendarEventAssignment )it.next();

        // A persisted ID is required. Without one, processing aborts with a hard validation error,
        // and events already handled earlier in this loop keep their changes.
        if ( calAssgn.getID() == null )
          throw RequestUtil.createRmHardValidationException( "TO_UNABLE_TO_APPROVE_TOR", LOG );

        // Cloned before the original is changed, so the new pieces keep its settings. The cleared
        // ID lets the create call below insert a new assignment.
        newEvt = ( CalendarEventAssignment ) calAssgn.clone();
        newEvt.setID( null );

        Date pubStartDate;
        Date pubEndDate;

        // Both bounds are inclusive. For a choice of 09:00–17:00, events of 09:00–17:00 or
        // 10:00–12:00 count as fully inside.
        if ( ( !calAssgn.getStartTime().before( apprChoice.getStartDate() ) ) &&
             ( !calAssgn.getEndTime().after( apprChoice.getEndDate() ) ) ) {

          // Discard the entire event, set its assignment to nothing (calendar
          // package will automatically delete the assignment and event)
          pubStartDate = calAssgn.getStartTime();
          pubEndDate = calAssgn.getEndTime();
          isDeletedTOCalendarEvent = true;
          calAssgn.removeWorkResourceID( toReq.getEmployeeID() );
          sam.updateCalendarEventAssignment( calAssgn );
        }
        else {
          // For example, an event of 07:00–12:00 against a choice of 09:00–17:00 gives a duration
          // of (09:00 − 07:00) / 60000 ms = 120 minutes. The kept piece starts at 07:00.
          if ( ( calAssgn.getStartTime().before( apprChoice.getStartDate() ) ) &&
               ( !calAssgn.getEndTime().after( apprChoice.getEndDate() ) ) ) {

            // Event starts before the choice start and ends within the choice
            // Shrink event so that it ends at the choice start
            int duration = Math.round( ( ( apprChoice.getStartDate().getTime() -
              calAssgn.getStartTime().getTime() ) / MINUTE_IN_MILLIS ) );

            newEvt.setDuration( duration );
            newEvt.setStartTime( calAssgn.getStartTime() );

            pubStartDate = calAssgn.getStartTime();
            // One minute before the choice start, so with the example above the published range is
            // 07:00–08:59.
            pubEndDate = new Date( apprChoice.getStartDate().getTime() - 60000 );

          }
          else {

            // Event ends after the choice end
            // Shrink event so that it starts at the choice end
            Date eventStartDate = new Date( apprChoice.getEndDate().getTime() );
            // For example, an event of 15:00–20:00 against a choice ending at 17:00 gives a new
            // piece of 180 minutes starting at 17:00.
            int duration = Math.round( ( ( calAssgn.getEndTime().getTime() -
                eventStartDate.getTime() ) / MINUTE_IN_MILLIS ) );
            newEvt.setDuration( duration );
            newEvt.setStartTime( eventStartDate );

            pubStartDate = eventStartDate;
            // This piece is published from the choice end through the original event's end.
            pubEndDate = new Date( calAssgn.getEndTime().getTime() );

          }

          // The employee is released from the original assignment before any replacement piece is
          // created.
          calAssgn.removeWorkResourceID( toReq.getEmployeeID() );
          sam.updateCalendarEventAssignment( calAssgn );

          // recalculate the counted minutes for the remaining part of the time off event
          if ( newEvt.getEventType() == Event.EVENT_TYPE_TIME_OFF ) {
            int toMinutes = getTOEventMinutes( ( TimeOffEvent )newEvt,
                                               toReq.getEmployeeID() );
            ( ( TimeOffEvent )newEvt ).setCountsMinutesTowardsRules( toMinutes );
          }

          newEvt.deleteAllChildren( 0 );
          newEvt.addWorkResourceID( toReq.getEmployeeID() );
          // Creates the piece that lies outside the choice, whether it falls before or after the
          // choice.
          sam.createCalendarEventAssignment( newEvt );

          // An event that also starts before the choice keeps that part too, as a second new
          // event ending at the choice start.
          if ( calAssgn.getStartTime().before( apprChoice.getStartDate() ) &&
               calAssgn.getEndTime().after( apprChoice.getEndDate() ) ) {
            // For an event of 07:00–20:00 against a choice of 09:00–17:00, the first piece was
            // 17:00–20:00. This second clone keeps the original 07:00 start and gets a duration of
            // 120 minutes.
            newEvt = ( CalendarEventAssignment ) calAssgn.clone();
            newEvt.setID( null );
            newEvt.setDuration( Math.round( ( ( apprChoice.getStartDate().getTime() -
              calAssgn.getStartTime().getTime() ) / MINUTE_IN_MILLIS ) ) );
            if ( newEvt.getEventType() == Event.EVENT_TYPE_TIME_OFF ) {
              ( ( TimeOffEvent )newEvt ).setCountsMinutesTowardsRules( getTOEventMinutes( ( TimeOffEvent )newEvt,
                                                                                         toReq.getEmployeeID() ) );
            }
            newEvt.deleteAllChildren( 0 );
            newEvt.addWorkResourceID( toReq.getEmployeeID() );
            sam.createCalendarEventAssignment( newEvt );
            // This before-choice piece is published here right away. The after-choice piece is
            // published by the block below, using pubStartDate and pubEndDate.
            if ( publish ) {
              sam.publishTimeOffEvents( Collections.singleton( toReq.getEmployeeID() ),
                                        calAssgn.getStartTime(),
                                        new Date( apprChoice.getStartDate().getTime() - 60000 ) );
            }
          }
        }

        // A dropped event has its whole former span unpublished, while a trimmed event has its
        // remaining span published.
        if ( publish ) {
          if ( isDeletedTOCalendarEvent ) {
            // This will remove the event publication on the dates where there is no longer
            // a TOR event(because it's been deleted)
            sam.unPublishTimeOffEvents( Collections.singleton( toReq.getEmployeeID() ),
                                        pubStartDate,
                                        pubEndDate );
          }
          else {
            sam.publishTimeOffEvents( Collections.singleton( toReq.getEmployeeID() ),
                                      pubStartDate,
                                      pubEndDate );
          }
        }
      }
    }
  }

  /**
   * Returns 0 unless the event's time-off rule is 2. In that case a calculator is built for the
   * employee over the event's span, with no organization or defaults. The total length it returns
   * is multiplied by 60 and truncated by the int cast, so 7.5 becomes 450.
   */
  private static int getTOEventMinutes( TimeOffEvent newEvt, ID employeeID )
      throws Exception {
    int totalMinutes = 0;
    if ( newEvt.getTimeOffRule() == 2 ) {

      TimeOffLengthCalculator calc = TimeOffLengthCalculatorHelper.getCalculator( employeeID,
                                                                                  null,
                                                                                  newEvt.getStartTime(),
                                                                                  newEvt.getEndTime(),
                                                                                  null );

      totalMinutes = ( int ) ( calc.calculateTotalLength( newEvt.getStartTime(),
                                                               newEvt.getEndTime(),
                                                               newEvt.getActivityID() ) * 60 );
    }
    return totalMinutes;
  }

  /**
   * General thought is that TOChoices will be validated if they have not
   * been validated before. So, TOChoice.getLength mehtod is called very
   * often and we need to check if the value should be returned it or no.
   *
   * @param toReq
   * @param onlyApprChoiceLen
   */
  public static void fillTOChoicesLengthIfNecess( TORequest toReq, boolean onlyApprChoiceLen )
      throws RmException {
    try {

      // A "dont-debit" request has its lengths reset instead of calculated. Any failure on either
      // path reaches the caller as an RmException wrapping the cause.
      if ( toReq.getTimeOffDebitType().equals( "dont-debit" ) )
        toReq.resetLengths();
      else
        calculateTOChoicesLenIfNecess( toReq, onlyApprChoiceLen );
    }
    catch ( Exception e ) {
      throw RequestUtil.createRmExceptionWrapper( e, LOG );
    }
  }

  protected static void calculateTOChoicesLenIfNecess( TORequest toReq, boolean onlyApprChoiceLen )
      throws Exception {
    // When onlyApprChoiceLen is set, only approved choices are filled; otherwise every choice of
    // the request is filled.
    Collection< TOChoice > choiceList;
    if ( onlyApprChoiceLen )
      choiceList = toReq.getApprovedChoices();
    else
      choiceList = toReq.getRequestChoiceList();

    // On the path through fillTOChoicesLengthIfNecess this is always false, because "dont-debit"
    // requests are reset there before reaching this method.
    boolean isDebitIf = toReq.getTimeOffDebitType().equals( "dont-debit" );
    TimeOffLengthCalculator calc = null;
    TOHoursPerDay hoursPerDay;
    for ( TOChoice choice:choiceList ) {
      // Choices with a length already set are skipped, so repeated calls compute only the choices
      // still missing one.
      if ( choice.isLengthSet() )
        continue;
      hoursPerDay = choice.getHoursPerDay();
      if ( isDebitIf ) {
        hoursPerDay = new TOHoursPerDay();
        choice.setHoursPerDay( hoursPerDay );
        // Ideally the minutes is already zero here,
        // We have created a new hoursPerDay just to reset the minutes
      }
      else if( ( hoursPerDay == null ) || hoursPerDay.getIsDirty() ) {

        // The calculator is taken from the request's cache once
        // and reused for the remaining choices
        if ( calc == null )
          calc = toReq.getCache().getTimeOffLengthCalculator();
        hoursPerDay = TOHoursPerDayUtil.calcMinutesForToChoice( toReq, calc, choice );
        choice.setHoursPerDay( hoursPerDay );
      }
      // Length in hours is total minutes divided by 60, so 450 minutes gives 7.5.
      choice.setLength( hoursPerDay.getTotalMinutes()/ 60f );
      // The period flag is refreshed together with the length, for each choice reaching this line.
      choice.setPeriodFlag( toReq.getPeriodFlag( choice ) );
    }
  }

  /**
   * determine whether the time off waitlist is enabled for the request.
   *
   * @param reqAgg
   * @return boolean
   */
  public static boolean isTOWaitlistEnabled( RequestAggregate reqAgg ) throws Exception {
    // All three conditions must hold: the feature flag is on, the request type is exactly
    // "time-off", and every pool from the request's validation cache allows a waitlist. The cast
    // is reached only after the type check.
    if ( isTOWaitlistFeatureEnabled() &&
         reqAgg.getRequestType().equals( "time-off" ) ) {
      TORequest req = ( TORequest )reqAgg;
      List<TOPool> poolList = req.getTOValidationCache().getAllTimeoffPools();
      return isTOWaitlistEnabledForAllPools(poolList);
    } else {
      return false;
    }
  }

  /**
   * determine whether the wailist is enabled for all pools in the list
   *
   * @param poolList
   * @return boolean
   */
  static boolean isTOWaitlistEnabledForAllPools(List<TOPool> poolList) {
    // A null list gives false, while an empty list gives true because no pool can veto. For
    // example, pools that are enabled then disabled give false at the second pool.
    if(poolList != null) {
      Iterator<TOPool> itr = poolList.iterator();
      while ( itr.hasNext() ) {
        TOPool pool = itr.next();
        if(!pool.isWaitlistEnabled()) {
          return false;
        }
      }
    } else {
      return false;
    }
    return true;
  }

  /**
   * determine whether the waitlist feature is enabled
   *
   * @return boolean
   */
  public static boolean isTOWaitlistFeatureEnabled() {
    boolean returnVal = false;
    try {
      // The comparison with "true" is case-sensitive, so "TRUE" or a missing value gives false. An
      // exception while reading the setting is logged and also gives false.
      returnVal = String.valueOf( true ).equals( BbmManagerFactory
          .getDBConfigManager()
          .getValue( "obritix/rm/TimeOffWaitlistFeatureEnabled" ) );
    }
    catch ( Exception e ) {
      LOG.error( e );
    }
    return returnVal;
  }

  /**
   * Comparator
   */
  public static class TOWailistComparator implements Comparator {
    private Pair[] sortSeqPairArray = null;

    public TOWailistComparator( Pair[] sortSeqPairArray ) {
      this.sortSeqPairArray = sortSeqPairArray;
    }

    public int compare( Object obj1, Object obj2 ) {
      int result = 0;
      // Sort keys are applied in array order, and the first non-zero result decides. The loop
      // stops early at a null pair or a blank or "NA" column, and then the result of the keys
      // compared so far is returned.
      for( int i = 0; i < sortSeqPairArray.length; i++ ) {
        Pair pair = sortSeqPairArray[i];
        if( pair == null )
          break ;
        String sortColumn = ( String )pair.getFirst();
        String sorDirection = ( String )pair.getSecond();
        if ( sortColumn == null ||
            "".equals( sortColumn ) ||
            sortColumn.equals( "NA" ) )
          break ;
        // The column code is parsed as an int and mapped to a getter name, so a non-numeric code
        // throws NumberFormatException out of compare.
        result = sortByFieldName( ( TORequest )obj1, ( TORequest )obj2,
                                  Request.getMethodForSortOrderColumn(
                                      Integer.parseInt( sortColumn ) ), sorDirection );
        if ( result != 0 )
          break ;
      }
      return result;
    }

    /**
     * Looks up a public no-argument method by name on obj1's class and invokes it on both
     * requests. It compares the two values with the first value's compareTo. A direction of DESC,
     * in any case and with surrounding spaces trimmed, reverses the sign; any other direction,
     * including null, sorts ascending.
     */
    public int sortByFieldName( TORequest obj1, TORequest obj2, String sortFieldMethod, String sortDir ){
      int  result = 0;
      Method method = null;
      Object fieldValue1 = null;
      Object fieldValue2 = null;
      try {
        method = obj1.getClass().getMethod( sortFieldMethod, ( Class [] ) null );
        fieldValue1 = method.invoke( obj1, ( Object [] ) null );
        fieldValue2 = method.invoke( obj2, ( Object [] ) null );
        if ( LOG.isDebugEnabled() )
          LOG.debug( ".[compareTo] value1= " + fieldValue1 + " to value2= " + fieldValue2+ " in ORDER= " + sortDir );
        // The first value must be a non-null Comparable. Otherwise the resulting exception is
        // caught below and rethrown as an IllegalArgumentException carrying both values and both
        // request IDs.
        result = ( ( Comparable )fieldValue1 ).compareTo( fieldValue2 );
        if ( ( sortDir != null ) && ( " DESC " ).trim().equalsIgnoreCase( sortDir.trim() ) )
          result *= -1;
      }
      catch ( Exception e ) {
        StringBuilder sb =  new StringBuilder( "Exception is thrown in sortFieldMethod=" + sortFieldMethod + "\n" +
            ":Val1=" + fieldValue1 +
            " :val2=" + fieldValue2 +
            "\n: ID1=" + obj1.getID() +
            " :ID2=" + obj2.getID() );
        LOG.debug( sb.toString() );
        e.printStackTrace();
        throw RequestUtil.createIllegalArgumentException( sb.toString(), LOG );
      }

      // Built on every call but logged only when debug is enabled.
      StringBuilder sb =  new StringBuilder(
      ".[compareTo] return=" + result +
          "\t sortMethod=" + sortFieldMethod +
          " sort=" + sortDir +
          "\t:Val1=" + fieldValue1 +
          " :val2=" + fieldValue2 +
          "\t: ID1=" + obj1.getID() +
          " :ID2=" + obj2.getID() );

      if ( LOG.isDebugEnabled() )
        LOG.debug( sb.toString() );

      return result;
    }
  }

  /**
   * Computes the time-off amount that one hours-per-day record contributes to the day containing
   * start. It also appends one HTML table row for that record to the employee's list in
   * empHoursHash. It returns that day's bucket value, or 0 when the day lies outside the buckets.
   * Any exception is printed and swallowed, and the value reached so far is returned.
   */
  public static float calcMinutesForTOEvent( TOHoursPerDay hrsPerDay,Date start, Map empHoursHash ){
    float mins = 0.0f;
    ID empID = hrsPerDay.getEmployeeID();
    Localizer localizer = com.obritix.ejb.bbm.localization.DefaultLocalizationManager
                                .getDefaultInstance().getLocalizer();
    SimpleDateFormat dtFrmt = new SimpleDateFormat( "MMM-dd-yyyy HH:mm" );

    Date startTime = hrsPerDay.getStartTime();
    Date endTime = hrsPerDay.getEndTime();
    ID activityID = hrsPerDay.getActivityID();
    int  timeOffRule = hrsPerDay.getTimeOffRule();

    // The employee's row list is created before any lookup. Each processed employee therefore has
    // a key in the map, even when no row is added.
    Collection col = (Collection)empHoursHash.get( empID );
    if (col == null) {
      col = new ArrayList();
      empHoursHash.put( empID, col );
    }
    try {
      // Maps activity ID to the employee's time-off default. The map feeds the calculator and
      // fills the row's activity name and hours-per-day and hours-per-week columns.
      Map  actIDToDefDailyAndWeeklyTOAllotmentMap = new HashMap();
      Employee emp = ValidationUtil.getEmployeeByID( empID, null, 64L );
      for ( Iterator it = emp.getTimeOffDefaults().iterator(); it.hasNext(); ){
        EmployeeTimeOffDefault TODailyWeeklyDef =( EmployeeTimeOffDefault )it.next();
        actIDToDefDailyAndWeeklyTOAllotmentMap.put( TODailyWeeklyDef.getActivityID(),
                                                  TODailyWeeklyDef );
      }
      // Only the first assignment valid on the given day decides the organization used for time
      // zone and calculator.
      Collection wrOrg = BbmManagerFactory.getWorkResourceManager().
                                getValidWorkResourceAssignments( empID, start, start );
      Organization empOrg = null;
      if ( !wrOrg.isEmpty() ) {
        WorkResourceAssignment wra = ( WorkResourceAssignment ) wrOrg.iterator().next();
        empOrg = BbmManagerFactory.getWorkResourceManager().getOrganizationByID( wra.getOrganizationID() );
      }
      // The formatter uses the organization's zone, so the row's times show in organization local
      // time.
      dtFrmt.setTimeZone( empOrg.getTimeZone() );
      // the calculator covers one extra day on each side of the event
      TimeOffLengthCalculator toCalc = TimeOffLengthCalculatorHelper.getCalculator( empID,
                                                                                   empOrg.getID(),
                                                                                   new  Date( startTime.getTime() -
                                                                                       86400000L ),
                                                                                   new  Date( endTime.getTime() +
                                                                                       86400000L ),
                                                                                   actIDToDefDailyAndWeeklyTOAllotmentMap );
      // totalMins covers the record's whole span, while the buckets below split the same span by
      // day.
      float totalMins = toCalc.calculateTotalLength( startTime, endTime, activityID );
      DailyHoursBuckets srcBkt = toCalc.calculateDailyLengths( startTime, endTime, activityID );
      // The given day is read in the organization's zone and rebuilt as a LocalDate calendar. From
      // that, the buckets give the organization's start of that day.
      Calendar cal  = Calendar.getInstance( empOrg.getTimeZone() );
      cal.setTime( start );
      cal = new LocalDate( cal.get( Calendar.YEAR ), cal.get( Calendar.MONTH ),
                           cal.get( Calendar.DAY_OF_MONTH ) ).getCal();
      Date srcDate = srcBkt.getOrgDayStart( cal );
      // Days outside the bucket range add no row, leave the returned value at 0 and are only debug
      // logged.
      if ( srcBkt.isDateInRange( srcDate ) ) {
        mins = srcBkt.getBucketHours( srcDate );

        EmployeeTimeOffDefault empTODef = ( EmployeeTimeOffDefault )actIDToDefDailyAndWeeklyTOAllotmentMap.get( activityID );

        // Without a default for the activity, both hour columns show 0 and the activity ID stands
        // in for the name.
        double defHrsPerWeek = empTODef==null ? 0 : empTODef.getHoursPerWeek();
        double defHrsPerDay  = empTODef==null ? 0 : empTODef.getHoursPerDay();
        String activityName  = empTODef==null ? "" + activityID: empTODef.getActivityName();
        if ( activityName == null || "".equals( activityName ) ) activityName = "" + activityID;

        String minStr = "<TR>" + tdCellClause + empOrg.getName() + " (" +
                            empOrg.getTimeZone().getDisplayName() +
                            ( empOrg.getDayBoundaryOffset() > 0 ? ( "+" + empOrg.getDayBoundaryOffset() ) : "" ) +
                            ")" +
                        "</td>" +tdCellClause+ "" + emp.getLastName() + ", "+ emp.getFirstName() +"</td>" +
                        tdCellClause +  "" + dtFrmt.format(  toCalc.getLastPublishedShiftDayEnd() )+"</td>" +
                        tdCellClause + "" + dtFrmt.format( startTime ) +"</td>" +
                        tdCellClause + "" + dtFrmt.format( endTime ) +"</td>" +
                        tdCellClause + "" + timeOffRule +"</td>" +
                        tdCellClause + "" + activityName +"</td>" +
                        tdCellClause +  "" +( defHrsPerDay == (int)defHrsPerDay ? "" + (int)defHrsPerDay: ""+defHrsPerDay ) +"</td>" +
                        tdCellClause + "" +( (defHrsPerWeek == (int)defHrsPerWeek) ? "" + (int)defHrsPerWeek: (""+defHrsPerWeek) ) +"</td>" +
                        tdCellClause + "";

        // Values within 0.001 above a whole number print as that integer, so 8.0004 prints as "8".
        // Other values go through the localizer with two decimals.
        minStr += (Math.abs( totalMins - (int)totalMins ) < 0.001) ? ("" + (int)totalMins) :
                                               ("" + localizer.formatNumber( totalMins , 2 ) ) ;
        minStr += "</td>" + tdCellClause + "";
        minStr += (Math.abs( mins - (int)mins ) < 0.001) ? ("" + (int)mins) :
                                               localizer.formatNumber( mins, 2 )  ;
        minStr += "</td></tr>";
        col.add( minStr );
      }
      else
        LOG.debug( "dt=" + cal.getTime() + "\tSRC Date=" + srcDate + "\tSRC In Range=" + srcBkt.isDateInRange( srcDate ) );
    }
    catch ( Exception e ){
      // Swallowed, so a failed record adds no row but does not stop the caller's loop.
      e.printStackTrace();
    }
    return mins;
  }

  /**
   * Shared cell and header prefixes used by both HTML builders in this class.
   */
  static String tdCellClause = "<td class=\"tableItemNormal\" style=\"text-align:left\" iscell=\"true\" id=\"r3c1\" nowrap>";
  static String thHeaderCl = "<th scope=\"col\" class=\"tbl2ndHdrLeft\" >";

  /**
   * Builds an HTML table of scheduled time-off rows for the given date, followed by a pending
   * section when there are pending records. It compares the summed scheduled values with
   * schedTOHrs. The finished HTML is handed back through nameMap, stored as the first name of a
   * synthetic entry with ID -1, rather than through a return value.
   */
  public static void formatEmpNames( Date date,
                                      Collection empIds,
                                      ID orgID,
                                      Map nameMap,
                                      TimeRange range,
                                      Collection activityIDs, double schedTOHrs )
      throws Exception {
      Localizer localizer = com.obritix.ejb.bbm.localization.DefaultLocalizationManager
                                  .getDefaultInstance().getLocalizer();
    SimpleDateFormat dtFrmt = new SimpleDateFormat( "MMM-dd-yy" );

    HashMap empHoursHash = new HashMap();
    // Index 0 feeds the section headed "PENDING REQUESTS"; index 1 feeds the main section and its
    // check against schedTOHrs.
    Collection hrsPerDayCol[] = TOCalendarUtil.getHoursPerDayForCalendar( empIds, empIds,
                                                                          range, activityIDs );

    Collection hrsPerDayPendCol  = hrsPerDayCol[0];
    Collection hrsPerDaySchedCol = hrsPerDayCol[1];

    float computedMins = 0;

    for ( Iterator iter = hrsPerDaySchedCol.iterator(); iter.hasNext(); ) {
      // Each call adds that record's bucket value for the date and fills empHoursHash, which the
      // loop below renders.
      computedMins += calcMinutesForTOEvent(  (TOHoursPerDay)iter.next() , date, empHoursHash );
    }
    EmployeeName eNameX = new EmployeeName();
    // The synthetic entry is put into nameMap only at the end, after the size check, so it does
    // not affect this call's mismatch flag.
    eNameX.setID( new ID( -1 ) );
    Organization org =  BbmManagerFactory.getWorkResourceManager().getOrganizationByID( orgID );;
    StringBuilder namestr = new StringBuilder( org.getName() +
                                     "   time zone: " + org.getTimeZone().getDisplayName() +
                                     "<TABLE BORDER=1>");
    namestr.append( "<TR>" + thHeaderCl + "ORG</TH>" + thHeaderCl + "Name</TH>" +
                    thHeaderCl + "Pub Date</TH>" +
                    thHeaderCl+ "Start</TH>" +
            thHeaderCl+ "End</TH>" +
            thHeaderCl+ "Rule</TH>" +
            thHeaderCl+ "TO-Type</TH>" +
            thHeaderCl+ "hrs/day</TH>" +
            thHeaderCl+ "hrs/Wk</TH>" +
            thHeaderCl+ "TotHrs</TH>" +
            thHeaderCl+ "Hrs</TH></tr>" );

    // Rows are appended per employee in the hash map's key order, not in the order of the records.
    for ( Iterator iterator = empHoursHash.keySet().iterator(); iterator.hasNext(); ) {
      ID id = (ID) iterator.next();
      EmployeeName eName = (EmployeeName)nameMap.get( id );
      if ( empHoursHash.containsKey( id ) ) {
        Collection col = (Collection)empHoursHash.get( id );
        for ( Iterator iterator1 = col.iterator(); iterator1.hasNext(); )
          namestr.append( iterator1.next().toString() );
      }
      else {
        namestr.append( "<TR>" + tdCellClause + "" + "*****" + EmployeeName.getDisplayName( eName, localizer ) + "</TD>" +
                      tdCellClause + ""+ "NO DATA Found" +
                     "</TD></tr>" );
      }
    }
    // Flags a mismatch when nameMap holds a different number of employees than produced scheduled
    // rows.
    String errorMsg = ( nameMap.size() != empHoursHash.size() ) ? " **PROB EMP name mismatch**" : "";
    namestr.append( "<TR>" + tdCellClause + ""+ dtFrmt.format( date ) + "</TD>" );
    namestr.append( "<td class=\"tableItemNormal\" style=\"text-align:left\" iscell=\"true\" id=\"r3c1\" nowrap colspan=9>" );

    // The 0.001 tolerance means 8.0 against 8.0005 is reported as matched.
    namestr.append( errorMsg + " ** Scheduled Accted Hrs "
                  + ( Math.abs( computedMins - schedTOHrs ) > 0.001 ? " mismatch*** " : " matched " )
                  + schedTOHrs)
       .append( "</TD>");

    namestr.append( tdCellClause);

    namestr.append( (Math.abs( computedMins - (int)computedMins ) < 0.001) ? ("" + (int)computedMins) :
                    ("" + localizer.formatNumber( computedMins , 2 ) ) ) .append( "</TD></tr>" );

    // A null or empty pending collection leaves out the whole pending section.
    if ( ( hrsPerDayPendCol != null) && !hrsPerDayPendCol.isEmpty() ) {
      Set empIdsSet = new HashSet();
      // The employee IDs are taken from field 1 of each pending record through ValueObjectUtil.
      empIdsSet.addAll( ValueObjectUtil.getFieldObjectCol( 1, hrsPerDayPendCol ) );
      // Find the mapping of all the EmpIds to their Names
      WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
      empHoursHash = wrm.getEmployeeNamesByIDs( empIdsSet );
      namestr.append( "<TR>" + tdCellClause + "" + "PENDING REQUESTS" + "</TD><td colspan=9>" + "</TD></tr>" );
      // A fresh map and a zeroed total keep the pending rows and their sum separate from the
      // scheduled section above.
      empHoursHash = new HashMap();
      computedMins = 0;
      for ( Iterator iter = hrsPerDayPendCol.iterator(); iter.hasNext(); ) {
        computedMins += calcMinutesForTOEvent(  (TOHoursPerDay)iter.next(), date, empHoursHash );
      }
      for ( Iterator iterator1 = empHoursHash.keySet().iterator(); iterator1.hasNext(); ) {
        ID id = ( ID ) iterator1.next();
        // Employee names are still taken from nameMap, as in the scheduled section.
        EmployeeName eName = (EmployeeName) nameMap.get( id );
        if ( empHoursHash.containsKey( id ) ) {
          Collection col = ( Collection ) empHoursHash.get( id );
          for ( Iterator iterator11 = col.iterator(); iterator11.hasNext(); )
            namestr.append( iterator11.next().toString() );
        }
        else {
          namestr.append( "<TR>" + tdCellClause + "" + "*****" +
                          EmployeeName.getDisplayName( eName, localizer ) + "</TD>" +
            tdCellClause + ""+ "NO DATA Found" + "</TD></tr>" );
        }
      }
      namestr.append( "<TR>" + tdCellClause).append( dtFrmt.format( date) ).append( "</TD>");
      namestr.append( "<td class=\"tableItemNormal\" style=\"text-align:left\" iscell=\"true\" id=\"r3c1\" nowrap colspan=9>" );
      namestr.append( "*** Pending Accted Hrs ").append( tdCellClause);
      namestr.append(  (Math.abs( computedMins - (int)computedMins ) < 0.001) ? ("" + (int)computedMins) :
                      ("" + localizer.formatNumber( computedMins , 2 ) ) ) .append( "</TD></tr>" );
    }

    namestr.append( "</TABLE>" );
    // The whole table travels in the first-name field of the synthetic entry.
    eNameX.setFirstName( namestr.toString() );
    nameMap.put( eNameX.getID(), eNameX );
  }

  /**
   * checks if the given choice has start date as a past date.
   * For advanced VTO requests, the check will be done on the end date
   * @param req - Timeoff request
   * @param choice - choice to be checked
   * @return boolean
   */
  public static boolean isTimeOffChoiceForPastDate( TORequest req, TOChoice choice ) {
    // Advanced VTO requests are judged by the choice end and all others by the choice start. The
    // check is strict, so a date equal to the submission time is not past.
    Date choiceDate = req.isAdvancedVTORequest() ? choice.getEndDate() : choice.getStartDate();
    return choiceDate.before( req.getSubmittedOn() ) ;
  }

  /**
   * check whether black-out days can be set separately for each organization
   *
   * @return boolean
   */
  public static boolean isBlackOutDaySettingEnabledForOrg() {
    boolean returnVal = false;
    try {
      // Same pattern as the waitlist flag: only the exact string "true" enables it, and a read
      // failure is logged and gives false.
      returnVal = String.valueOf( true ).equals( BbmManagerFactory
          .getDBConfigManager()
          .getValue( "obritix/rm/TimeOffEnableBlackoutDaysByOrg" ) );
    }
    catch ( Exception e ) {
      LOG.error( e );
    }
    return returnVal;
  }

  /**
   * checks if the given request has any choice, whose date is a past date.
   * @param req - Timeoff request
   * @return boolean
   */
  public static boolean isAnyTimeOffChoiceForPastDate( TORequest req ) {
    // Stops at the first past choice; a request with no choices gives false.
    boolean result = false;
    for( Iterator iterator = req.getRequestChoiceList().iterator(); iterator.hasNext();  ) {
      TOChoice choice = ( TOChoice ) iterator.next();
      if( isTimeOffChoiceForPastDate( req, choice ) ) {
        result = true;
        break ;
      }
    }
    return result;
  }

  /**
   * Checks the validness of withdrawing the approved  timeoff request.
   * @param validatable
   * @return
   * @throws Exception
   */
  public static ValidationResult validateApprovedRequestForWithdraw( Validatable validatable ) throws Exception {
    // Collects one check result per approved choice and returns the aggregate.
    ValidationResultAggregator result = new ValidationResultAggregator();
    TORequest toReq = ( TORequest ) validatable;
    for( TOChoice choice : toReq.getApprovedChoices() ) {
      result.add( checkTOEvent( toReq, choice ) );
    }
    return result.get() ;
  }

  /**
   * checks the existence of the calendar event coresponding to the TOChoice.
   * @param toReq
   * @param apprChoice
   * @return
   */
  private static ValidationResult checkTOEvent( TORequest toReq, TOChoice apprChoice ) {
    // Withdrawal needs an event matching the choice exactly at both start and end. That is
    // stricter than the aligned lookup, which accepts a match at either end.
    Date toReqStartdate = apprChoice.getStartDate();
    Date toReqEnddate = apprChoice.getEndDate();
    CalendarEventAssignment eventPub = null;
    CalendarEventAssignment eventUnPub = null;
    try {
      // The published calendar is tried first. For a choice of 09:00–17:00, a published event of
      // 09:00–12:00 is found but fails the end match, so the unpublished calendar is tried next.
      eventPub = getCalEventAssignForTOChoiceAligned( toReq, apprChoice, true, null );
      if( eventPub != null && toReqStartdate.equals( eventPub.getStartTime() ) &&
          toReqEnddate.equals( eventPub.getEndTime() ) ) {
        return null;
      }

      // check if underlying event exists in unpublished calendar
      eventUnPub = getCalEventAssignForTOChoiceAligned(toReq, apprChoice, false, null);
      if(eventUnPub != null &&
         toReqStartdate.equals(eventUnPub.getStartTime()) &&
         toReqEnddate.equals(eventUnPub.getEndTime())) {
        return null ;
      }

      // Reached when neither calendar holds an exactly matching event.
      return ValidationUtil.setHardValidationResult(toReq,"TIMEOFF_WITHDRAW_UNDERLYING_EVENT_NOT_EXIST_IN_UNPUB", CLASSNAME);
    }
    catch (Exception e) {
      // Any lookup failure, including the hard validation errors for misaligned or too many
      // events, is reported as a mismatch rather than thrown.
      return ValidationUtil.setHardValidationResult( toReq,"TIMEOFF_WITHDRAW_UNDERLYING_EVENT_MISMATCH", CLASSNAME );
    }
  }

  /**
   * Get TO Request's Activity
   * @param toRequest
   */
  public static Activity getActivity(TORequest toRequest) throws Exception {
    // The request's time-off type is used as the activity ID.
    ID activityID = toRequest.getTimeOffType();
    ActivityManager activityManager = WfmManagerFactory.getActivityManager();
    return activityManager.findActivityById( activityID );
  }

  /**
   * Get TO Request's Activity Properties
   * @param toRequest
   */
  public static ActivityProperties getActivityProperties(TORequest toRequest) throws Exception {
    ID activityID = toRequest.getTimeOffType();
    return getActivityProperties(activityID);
  }

  public static ActivityProperties getActivityProperties(ID activityID) throws Exception {
    // A null ID is rejected before the cache is touched.
    if (activityID == null) throw new IllegalArgumentException("activityID cannot be null");
    // per-thread cache of the activity properties
    final Map< ID, ActivityProperties > cache = ThreadLocalCache.getMap("TORequestUtil.getActivityProperties");
    // containsKey is used rather than a null check, so a null result from the database is cached
    // as well and not fetched again on this thread.
    if (cache.containsKey(activityID))
      return cache.get(activityID);
    ActivityProperties result = getActivityPropertiesDB(activityID);
    cache.put(activityID, result);
    return result;
  }

  private static ActivityProperties getActivityPropertiesDB(ID activityID) throws Exception {
    ActivityManager activityManager = WfmManagerFactory.getActivityManager();
    return activityManager.findPropertiesForActivity(activityID);
  }

  /**
   * Checks for Use Interval Pool On Activity Properties
   * @param toRequest
   */
  public static boolean isUseIntervalTOPool( TORequest toRequest ) throws Exception {
    // Without the advanced license this is always false and no properties are read.
    if (!LicenseUtil.isAdvancedRMLicense()) return false;

    ID activityID = toRequest.getTimeOffType();
    return isActivityUseIntervalTOPool(activityID);
  }

  /**
   * Checks for Use Interval Pool On Activity Properties
   * @param activityID
   */
  public static boolean isActivityUseIntervalTOPool(ID activityID) throws Exception {
    // The license is checked again here because this overload can also be called directly with an
    // activity ID.
    if (!LicenseUtil.isAdvancedRMLicense()) return false;

    ActivityProperties property = getActivityProperties( activityID );
    if (property != null)
      return property.isUseIntervalTOPool();
    return false;
  }

  /**
   * Checks for Use Daily Pool On Activity Properties
   * Will default to true if Activity cannot be found
   * @param toRequest
   */
  public static boolean isUseDailyTOPool( TORequest toRequest ) throws Exception {
    // Defaults to true both without the advanced license and when the activity has no properties.
    if (!LicenseUtil.isAdvancedRMLicense()) return true; // use daily pools only

    ID activityID = toRequest.getTimeOffType();
    ActivityProperties property = getActivityProperties( activityID );
    if (property != null)
      return property.isUseDailyTOPool();
    else
      return true;
  }

  /**
   * Find the number of accounted minutes of the request's first choice.
   *
   * @param toRequest time off request
   * @return the accounted minutes, 0 if there is no request or no choice
   */
  public static int getAccountedMinutes( TORequest toRequest ) throws Exception {
    // Only the first choice in list order is measured. A null request or an empty choice list
    // gives 0.
    int totalMins = 0;
    if ( toRequest != null ){
      // A new validation cache is built on every call, so its calculator is not shared with the
      // request's own cache.
      TOValidationCache validationCache = new TOValidationCache(toRequest);
      TimeOffLengthCalculator calc = validationCache.getTimeOffLengthCalculator();
      List<TOChoice> choices = toRequest.getRequestChoiceList() ;
      if ( !choices.isEmpty() ) {
        TOChoice choice = choices.get( 0 );
        TOHoursPerDay hoursPerDay = TOHoursPerDayUtil.calcMinutesForToChoice( toRequest, calc, choice );
        totalMins = hoursPerDay.getTotalMinutes();
      }
    }
    return totalMins;
  }

  public static Map<ID, Integer> getNumberOfRequestPerPeriod(RequestCountParam countParam) throws Exception {
    RequestDAO dao = null;
    try {
      // The DAO is created for the "flex-time" request type and cleaned up in finally only if
      // construction succeeded.
      dao = new RequestDAO("flex-time", 1L);
      return dao.getNumberOfRequestPerPeriod(countParam);

    } finally {
      if(dao != null) {
        dao.cleanUp();
      }
    }
  }

  /**
   * Returns true when the result's message resource is one of five keys. These cover time off
   * contained in scheduled time off, time off before the employee's start or after termination,
   * and bid choices breaking the minimum or maximum period. For example, "TIMEOFF_AFTER_TERM"
   * gives true.
   */
  public static boolean checkHasSomeSpecificHardRulesViolated(final ValidationResult hardValResult) {

    final boolean toContainedInSchedule = hardValResult.getMessageResource().
        equals("TO_CONTAINED_IN_SCHEDTO");
    final boolean toChoiceBeforeEmpStart = hardValResult.getMessageResource().equals("TIMEOFF_BEFORE_START");
    final boolean toChoiceAfterEmpEnd = hardValResult.getMessageResource().equals("TIMEOFF_AFTER_TERM");
    final boolean toBidChoiceViolateMinPeriod = hardValResult.getMessageResource().
        equals("TIMEOFF_BID_TOCHOICE_VIOLATE_MIN_PERIOD_VALUE");
    final boolean toBidChoiceViolateMaxPeriod = hardValResult.getMessageResource().
        equals("TIMEOFF_BID_TOCHOICE_VIOLATE_MAX_PERIOD_VALUE");
    final boolean toBidChoiceViolate = toBidChoiceViolateMinPeriod || toBidChoiceViolateMaxPeriod;
    final boolean empWorkingDateViolate = toChoiceBeforeEmpStart || toChoiceAfterEmpEnd;

    return toContainedInSchedule || empWorkingDateViolate || toBidChoiceViolate;
  }

  /**
   * Checks for doesActivityUseRequiredPayPeriodHours On Activity Properties
   * @param toRequest
   */
  public static boolean doesActivityUseRequiredPayPeriodHours( TORequest toRequest ) {
    // Without the advanced license this is false before the activity ID is read.
    if (!LicenseUtil.isAdvancedRMLicense()) return false;

    ID activityID = toRequest.getTimeOffType();
    return doesActivityUseRequiredPayPeriodHours(activityID);
  }

  /**
   * Checks for doesActivityUseRequiredPayPeriodHours On Activity Properties
   * @param activityID
   */
  public static boolean doesActivityUseRequiredPayPeriodHours(ID activityID)  {
    // Unlike the other property checks, this one never throws. A failed lookup is logged and gives
    // false, just like missing properties.
    try {
      if(!LicenseUtil.isAdvancedRMLicense()) {
        return false;
      }
      final ActivityProperties property = getActivityProperties( activityID );
      if (property == null) {
        return false;
      }
      return property.getUseRequiredPayPeriodHours();
    } catch(Exception ex) {
      LOG.error(ex.getMessage(), ex);
    }
    return false;
  }

  /**
   * Used to get the approved requests count for every quarter in the default
   * quarter setup for organization timezone. It can also only return the counts for
   * a specific type of timeoffs.
   */
  public static Map<TimeRange, Integer> getApprovedChoiceCountForQuarters(ID empID,
                                                                          Date start,
                                                                          Date end,
                                                                          TimeZone orgTimeZone,
                                                                          ID activityID) throws JdmoException {
    TORequestDAO dao = null;

    try {
      // The DAO is released in finally once it has been created, whether the count query returns
      // or throws.
      dao = new TORequestDAO(1L);
      return dao.getApprovedChoiceCountForQuarter(empID, start, end, orgTimeZone, activityID);

    } finally {
      if (dao != null) {
        dao.cleanUp();
      }
    }
  }
}
