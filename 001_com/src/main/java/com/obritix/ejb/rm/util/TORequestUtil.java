/*
 * Helpers for time-off requests. The core is getCalEventAssignsForTOChoice, which finds an
 * employee's calendar event assignments in an approved choice's period; update, delete, trim,
 * verify and the withdraw check all work on its results through ScheduleAccessManager. Other
 * helpers fill choice lengths from a TOHoursPerDay breakdown or a TimeOffLengthCalculator, read
 * config flags and activity properties, sort requests through a reflective multi-key comparator,
 * and build an HTML diagnostic table of time-off hours per employee. State shared across calls is
 * limited to the static logger and a per-thread cache of activity properties.
 */
package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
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

public class TORequestUtil {

	/**
	 * Shared by every method and by the nested comparator; debug messages that are costly to build
	 * are guarded by isDebugEnabled.
	 */
	private static final Category m_cat = Log.initCategory(TORequestUtil.class.getName());
	/**
	 * Milliseconds per minute, kept as a float so a time difference divides to a fractional minute
	 * count before Math.round, e.g. 5,430,000 ms / 60000 = 90.5, which rounds to 91. Cast to long,
	 * it also gives "one minute before" a boundary for publish ranges.
	 */
	private static float MINUTE_IN_MILLIS = 60000.0F;
	/**
	 * Passed as the source name to ValidationUtil.setHardValidationResult in the withdraw check.
	 */
	private static String m_className = TORequestUtil.class.getName();
	
	/** Sets the event's counted minutes to the total minutes of the choice's hrs/day breakdown
	 */
	public static void updateTOEventMinutes(TimeOffEvent toEvt, TORequest toReq, TOChoice choice) throws BbmFinderException, TimeOffCalculatorException {
		// The toReq argument is not read; the count comes only from the choice's TOHoursPerDay, so
		// that breakdown must already be set on the choice, as calculateTOChoicesLenIfNecess does.
		toEvt.setCountsMinutesTowardsRules(choice.getHoursPerDay().getTotalMinutes());
	}
	
	public static CalendarEventAssignment getCalEventAssignForTOChoiceAligned(TORequest toReq, TOChoice apprChoice, boolean published, ScheduleAccessManager sam) throws Exception {
		Collection events = null;
		events = getCalEventAssignsForTOChoice(toReq, apprChoice, published, true, sam);
		// An empty lookup gives null rather than an exception; on a match the aligned search
		// returns a one-element list, so the first element is that match.
		if(events.isEmpty()) return null;
		return (CalendarEventAssignment)events.iterator().next();
	}
	
	public static Collection getCalEventAssignsForTOChoiceOverlapped(TORequest toReq, TOChoice apprChoice, boolean published, ScheduleAccessManager sam) throws Exception {
		// Unaligned search: every event of the request's event type overlapping the choice period
		// is returned, with no activity or boundary check and no exception based on count.
		return getCalEventAssignsForTOChoice(toReq, apprChoice, published, false, sam);
	}
	
	public static void updateCalendarEventAssignment(TORequest toReq, TOChoice apprChoice) throws Exception {
		ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
		String debitType = toReq.getTimeOffDebitType();
		TimeOffEvent toEvent = null;
		// Only a "debit" request has its event minutes rewritten; any other debit type leaves the
		// schedule untouched. The lookup reads unpublished events.
		if(debitType.equals("debit")) {
			toEvent = (TimeOffEvent)TORequestUtil.getCalEventAssignForTOChoiceAligned(toReq, apprChoice, false, sam);
			// Minutes are set on the event before the save so the stored event carries the new
			// count.
			updateTOEventMinutes(toEvent, toReq, apprChoice);//assign the hrs/day breakdown
			sam.updateCalendarEventAssignment(toEvent);
		} 
	}
	
	/** @param toReq - the request, for employeeID, type, debitType
	 *  @param apprChoice - the approved choice, for its start/end date and ID (if it's currently tentatively scheduled)
	 */
	public static CalendarEventAssignment deleteCalendarEventAssignment(TORequest toReq, TOChoice apprChoice) throws Exception {
		m_cat.debug("Deleting calendarEventAssignment for TOReq, apprChoice: "+toReq + '\n' + apprChoice);
		ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
		// The aligned unpublished event is not removed; this employee is detached from it and the
		// changed event is saved and returned.
		CalendarEventAssignment event = getCalEventAssignForTOChoiceAligned(toReq, apprChoice, false, sam);
		event.removeWorkResourceID(toReq.getEmployeeID());
		sam.updateCalendarEventAssignment(event);
		return event;
	}

	/** Checks for a variety of data integrity rules on a TO Request
	 *  - choices are in rank-order in the DB
	 *  - the earliest date of the choices does not exceed the expirationDate
	 *  - if approved or tentative, there exists a CalEventAssignment
	 */
	public static void verifyTORequest(ID reqID) throws Exception {
		// Declared outside the try so the finally block can reach it.
		TORequestDAO toDAO = null;
		try {
			toDAO = new TORequestDAO(TORequest.getDetailLevelForValidation());
			
			TORequest dbTOReq = (TORequest)toDAO.getRequestByID(reqID, TORequest.getDetailLevelForValidation());
					
			RequestUtil.verifyAuditTrailOrdering(dbTOReq);
			
			int lastOrderNo = -1;
			// Starts at the latest representable Date so the first choice always replaces it; with
			// no choices it stays there, which is after any expiration date, so an empty choice
			// list ends in INVALID_VALUE3.
			Date earliest = new Date(Long.MAX_VALUE);
			Collection toChoices = dbTOReq.getRequestChoiceList();
			for(Iterator itr=toChoices.iterator(); itr.hasNext();) {
				TOChoice toChoice = (TOChoice)itr.next();
				if(lastOrderNo > toChoice.getRank()) {
					throw RequestUtil.createRmException("TO_CHOICE_ORDERING_INCORR", dbTOReq.getID(), toChoice.getID(), m_cat);
				}
				Date TOChoiceStart = toChoice.getStartDate();
				// Keeps the minimum start, e.g. choices starting 5 May and 2 May leave 2 May.
				if(TOChoiceStart.before(earliest)) earliest = TOChoiceStart;
			}
			if(earliest.after(dbTOReq.getExpirationDate())) {
				// The exception carries the expiration date and the earliest start as epoch
				// milliseconds.
				throw RequestUtil.createRmException("INVALID_VALUE3", dbTOReq.getID(), new Long(dbTOReq.getExpirationDate().getTime()), new Long(earliest.getTime()), m_cat);
			}
			
			String reqStatus = dbTOReq.getRequestStatus();
			if(reqStatus.equals("approved") || reqStatus.equals("tentative")) {
				// Approved requests are checked against published events and tentative ones
				// against unpublished events; any other status skips the event check. No
				// ScheduleAccessManager is passed here.
				boolean published = reqStatus.equals("approved");
				TOChoice apprChoice = (TOChoice)dbTOReq.getApprovedChoice();
				CalendarEventAssignment calEvent = getCalEventAssignForTOChoiceAligned(dbTOReq, apprChoice, published, null);
				if(calEvent == null) {
					throw RequestUtil.createRmHardValidationException("TO_CAL_EVENT_ASSN_NOT_FOUND_FOR_CHOICE", apprChoice.getStartDate(), apprChoice.getEndDate(), dbTOReq.getEmployeeID(), apprChoice.getID(), m_cat);
				}
			}
		} finally {
			// Runs even when one of the checks above throws.
			toDAO.cleanUp();
		}
	}
	
	/** Gets the Calendar Event Assignments whose time period is exactly the same as or overlaps with that of the approved TO choice.
	 *  When aligned, it also verifies that the event matches the request's timeOffType, and that there aren't 2 or more matching events.
	 */
	protected static Collection getCalEventAssignsForTOChoice(TORequest toReq, TOChoice apprChoice, boolean published, boolean aligned, ScheduleAccessManager sam) throws Exception {
		final String methodName = "getCalEventAssignsForTOChoice"; 		
		if (m_cat.isDebugEnabled()) m_cat.debug (RmUtil.dumpEnterMethod(methodName, toReq, apprChoice, new Boolean(published), new Boolean(aligned)));
		
		Collection events = null;
		String debitType = toReq.getTimeOffDebitType();
		// The event-type code for the lookup depends only on the debit type: "dont-debit" selects
		// 1024, anything else 512.
		int eventType = debitType.equals("dont-debit") ? 1024 : 512;
		// Fetches the employee's events of that type in the choice's start-to-end window, from
		// published or unpublished events as the flag says.
		events = RequestUtil.getEventsDuringPeriod(toReq.getEmployeeID(), eventType, published, apprChoice.getStartDate(), apprChoice.getEndDate(), sam);

		if(aligned) {
			// First pass: the first event whose activity equals the request's time-off type and
			// that shares the choice's start or end is returned alone and ends the search; e.g.
			// for a choice of 09:00–17:00, a same-type event of 09:00–12:00 matches.
			for(Iterator iterator = events.iterator(); iterator.hasNext();) {
				CalendarEventAssignment event = (CalendarEventAssignment)iterator.next();
				// same activity and sharing either the start or the end with the choice
				if(event.getActivityID().equals(toReq.getTimeOffType())
						&& (
							event.getStartTime().equals(apprChoice.getStartDate()) || event.getEndTime().equals(apprChoice.getEndDate())
						)
					
						) {
					ArrayList aList = new ArrayList();
					aList.add(event);
					return aList;
				}
			}
			// No event qualified. A single leftover event lying wholly inside the choice raises
			// NOT_FOUND; one that extends past either end raises NOT_ALIGNED with the event's
			// times and the choice's rank. Two or more raise CAL_EVENT_TOO_MANY. With no events
			// nothing is thrown and the empty collection falls through.
			if(events.size() == 1) {
				CalendarEventAssignment event = (CalendarEventAssignment)events.iterator().next();
				if(!event.getStartTime().before(apprChoice.getStartDate()) && !event.getEndTime().after(apprChoice.getEndDate())) {
					throw RequestUtil.createRmHardValidationException("TO_CAL_EVENT_ASSN_NOT_FOUND_FOR_CHOICE", apprChoice.getStartDate(), apprChoice.getEndDate(), toReq.getEmployeeID(), apprChoice.getID(), m_cat);
				} else {
					throw RequestUtil.createAndLogRmHardValidationException("TO_CALEVENT_NOT_ALIGNED_WITH_TOCHOICE", "TO_CALEVENT_NOT_ALIGNED_WITH_TOCHOICE",  
                            new Object[] { event.getStartTime(), event.getEndTime(), NumberFactory.newInteger(apprChoice.getRank()), apprChoice.getID() }, m_cat);
				}
			} else if(events.size() > 1) {
				throw RequestUtil.createRmHardValidationException("CAL_EVENT_TOO_MANY_FOR_CHOICE", apprChoice.getStartDate(), apprChoice.getEndDate(), toReq.getEmployeeID(), apprChoice.getID(), m_cat);
			}
		}
		if (m_cat.isDebugEnabled()) m_cat.debug (RmUtil.dumpExitMethod(methodName, events));
		// Reached when not aligned, or aligned with no events; the lookup result is returned as
		// is.
		return events;
	}
	
	/* Two cases: Employee approved shift durning approved Timeoff period
	 * or Employee approved timeoff period but scheduled employee on shift
	 * This method trim the approved event so the employee can be not be scheduled.
	 */
	public static void trimOverlappingEvents(TORequest toReq, TOChoice apprChoice, ScheduleAccessManager sam, boolean publish) throws RmHardValidationException, Exception {
		// Always reads unpublished events; the publish flag only controls the publish and
		// unpublish calls made for each event at the end of the loop.
		Collection overlapEvents = getCalEventAssignsForTOChoiceOverlapped(toReq, apprChoice, false, sam);

		if(overlapEvents != null && overlapEvents.size() > 0) {
			Iterator it = overlapEvents.iterator();
			//If there are multiple events just unconditionally call
			//trim overlapping events for them all.
			while(it.hasNext()) {
				CalendarEventAssignment calAssgn =
					(CalendarEventAssignment) it.next();
				// An event without an ID stops the approval with TO_UNABLE_TO_APPROVE_TOR; updates
				// issued for events earlier in the loop have already been sent by then.
				if(calAssgn.getID() == null) {
					throw RequestUtil.createRmHardValidationException("TO_UNABLE_TO_APPROVE_TOR", m_cat);
				}
				//Copy Event and trim the copy
				CalendarEventAssignment newEvt = (CalendarEventAssignment) calAssgn.clone();
				newEvt.setID(null);//Insurance
				boolean isDeletedTOCalendarEvent = false;
				Date pubStartDate;
				Date pubEndDate;
				// Cases, traced for a choice of 10:00–14:00: an event of 10:30–13:00 lies inside
				// and is only detached from the employee; 08:00–12:00 keeps its 08:00–10:00 part;
				// 12:00–16:00 and 08:00–16:00 keep their 14:00–16:00 part, and 08:00–16:00 also
				// gets an 08:00–10:00 piece below.
				if(!calAssgn.getStartTime().before(apprChoice.getStartDate()) &&
						!calAssgn.getEndTime().after(apprChoice.getEndDate())) {
					//Event is contained within choice start/end date - delete
					pubStartDate = calAssgn.getStartTime();
					pubEndDate = calAssgn.getEndTime();
					isDeletedTOCalendarEvent = true;
					calAssgn.removeWorkResourceID(toReq.getEmployeeID());
					sam.updateCalendarEventAssignment(calAssgn);
				} else {
	                if(calAssgn.getStartTime().before(apprChoice.getStartDate()) &&
	                        !calAssgn.getEndTime().after(apprChoice.getEndDate())) {
	                    //Simple case - trim at end, keeping the part before the choice
	                    int duration = Math.round((apprChoice.getStartDate().getTime()-
	                            calAssgn.getStartTime().getTime())/
	                            MINUTE_IN_MILLIS);
	                    // Minutes from the event start to the choice start: 08:00 to 10:00 is
	                    // 7,200,000 ms / 60000 = 120.
	                    newEvt.setDuration(duration);
	                    newEvt.setStartTime(calAssgn.getStartTime());//UNmodified start time
	                    //Publish/Unpublish will use these dates
	                    pubStartDate = calAssgn.getStartTime();
	                    // The publish range ends one minute before the choice start, 09:59 in the
	                    // example, so the choice's first minute is left out.
	                    pubEndDate = new Date(apprChoice.getStartDate().getTime() -
	                    			(long) MINUTE_IN_MILLIS);
	                } else {  
						//Keep the part after the choice - trim at start
						Date eventStartDate = new Date(apprChoice.getEndDate().getTime());
						// The kept piece starts exactly at the choice end; for 12:00–16:00 against
						// a 14:00 end that is 120 minutes, and the publish range runs to the
						// event's own end.
						int duration = Math.round((calAssgn.getEndTime().getTime() - 
										eventStartDate.getTime())/MINUTE_IN_MILLIS);
						newEvt.setDuration(duration);
						newEvt.setStartTime(eventStartDate);
						//Publish/Unpublish will use these dates
						pubStartDate = eventStartDate;
						pubEndDate = new Date(calAssgn.getEndTime().getTime());
	                }
					//Remove employee - workResource and save
					calAssgn.removeWorkResourceID(toReq.getEmployeeID());
					// The employee is taken off the original and that save is issued before the
					// replacement piece is created.
					sam.updateCalendarEventAssignment(calAssgn);
					//Update actual minutes
					if(newEvt.getEventType()==512) {
						int toMinutes = getTOEventMinutes((TimeOffEvent)newEvt, toReq.getEmployeeID());
						((TimeOffEvent)newEvt).setCountsMinutesTowardsRules(toMinutes);
					}
					// The copy's children are cleared before it is saved.
					newEvt.deleteAllChildren(0);
					//Save new event
					newEvt.addWorkResourceID(toReq.getEmployeeID());
					sam.createCalendarEventAssignment(newEvt);
					// An event that also starts before the choice keeps that part too, as a second
					// new event ending at the choice start.
					if(calAssgn.getStartTime().before(apprChoice.getStartDate()) &&
							calAssgn.getEndTime().after(apprChoice.getEndDate())) {
						// Re-clones the original, whose start is still the event start, so this
						// piece runs from the event start for the minutes up to the choice start:
						// 08:00–16:00 against 10:00–14:00 gives 120 minutes from 08:00.
						newEvt = (CalendarEventAssignment) calAssgn.clone();
						newEvt.setID(null);
						newEvt.setDuration(Math.round((apprChoice.getStartDate().getTime()-
								calAssgn.getStartTime().getTime())/
								MINUTE_IN_MILLIS));
						if(newEvt.getEventType()==512) {
							((TimeOffEvent)newEvt).setCountsMinutesTowardsRules(getTOEventMinutes((TimeOffEvent)newEvt, toReq.getEmployeeID()));
						}
						newEvt.deleteAllChildren(0);
						newEvt.addWorkResourceID(toReq.getEmployeeID());
						sam.createCalendarEventAssignment(newEvt);
						// This piece is published here on its own range, from the event start to
						// one minute before the choice start, because the shared publish step
						// below covers only pubStartDate to pubEndDate, which hold the
						// after-choice piece.
						if(publish) {
							sam.publishTimeOffEvents(Collections.singleton(toReq.getEmployeeID()), calAssgn.getStartTime(),
									new Date(apprChoice.getStartDate().getTime() - (long) MINUTE_IN_MILLIS));
						}
					}
				}
				
				//Publish or unpublish as appropiate
				if(publish) {
					// A contained event's range is unpublished since the employee no longer holds
					// it; for a trimmed event the kept piece's range is published.
					if(isDeletedTOCalendarEvent) {
						sam.unPublishTimeOffEvents(Collections.singleton(toReq.getEmployeeID()), pubStartDate, pubEndDate);
					} else {
						sam.publishTimeOffEvents(Collections.singleton(toReq.getEmployeeID()), pubStartDate, pubEndDate);
					}
				}
			}
		}
	}

	/**
	 * Only an event with time-off rule 2 gets a non-zero count; any other rule yields 0.
	 */
	private static int getTOEventMinutes(TimeOffEvent newEvt, ID employeeID) throws Exception {
		int totalMinutes = 0;
		
		// only rule 2 counts the time off length from the calculator
		if( newEvt.getTimeOffRule() == 2 ) {
		
			// The calculator is built for the event's own start and end, with no organization and
			// no defaults map.
			TimeOffLengthCalculator calc = TimeOffLengthCalculatorHelper.getCalculator(employeeID,null,newEvt.getStartTime(),newEvt.getEndTime(),null);
			// The calculator's length is taken as hours, multiplied by 60 and truncated by the
			// cast: 7.5 gives 450, and 1.2345 gives 74.
			totalMinutes = (int) (calc.calculateTotalLength(newEvt.getStartTime(), newEvt.getEndTime(), newEvt.getActivityID())*60);// total mins
			
		}
		
		return totalMinutes;
	}

	/** Takes all the TOChoices, and if TOReq.debitType==dont-debit, set all the choice lengths --to 0
	 *  otherwise, only calculate the length if it's not set
	 *  
	 *  @param toReq - the request, for employeeID and debitType
	 *  @param onlyApprChoiceLen - if true, only do the lengths for the approved choice
	 */
	public static void fillTOChoicesLengthIfNecess(TORequest toReq, boolean onlyApprChoiceLen) throws RmException {
		try {
			// A "dont-debit" request only has resetLengths called, whatever onlyApprChoiceLen
			// says; every other debit type goes to the calculation.
			if(toReq.getTimeOffDebitType().equals("dont-debit")) {
				toReq.resetLengths();
			} else {
				calculateTOChoicesLenIfNecess(toReq, onlyApprChoiceLen);
			}
		} catch(Exception e) {
			// Any failure in either path is rethrown wrapped as an RmException.
			throw RequestUtil.createRmExceptionWrapper(e, m_cat);
		}
	}

	/** Calculate the TOChoice's length, only if it is not set; if onlyApprChoice is true, only calculate the length for the approved choice.
	 *  We use the TOHoursPerDay object to decide the actual hrs/day attributes
	 */
	protected static void calculateTOChoicesLenIfNecess(TORequest toReq, boolean onlyApprChoiceLen) throws Exception {
		Collection choiceList = null;
		if(onlyApprChoiceLen) {
			// Builds a one-element collection holding only the approved choice, so the loop below
			// touches no other choice.
			choiceList = Collections.singleton(toReq.getApprovedChoice());
		} else {
			choiceList = toReq.getRequestChoiceList();
		}
		// True for "dont-debit"; calls coming through fillTOChoicesLengthIfNecess never reach here
		// with that type, since it takes resetLengths instead.
		boolean isDebitIf = toReq.getTimeOffDebitType().equals("dont-debit");
		TimeOffLengthCalculator calc = null;
		for(Iterator it = choiceList.iterator(); it.hasNext();) {
			TOChoice choice = (TOChoice)it.next();
			// A choice whose length is already set is left untouched, including its breakdown and
			// period flag.
			if(choice.isLengthSet()) continue;
			TOHoursPerDay hoursPerDay = choice.getHoursPerDay();
			if(isDebitIf) {
				// For "dont-debit" the breakdown is replaced by a fresh TOHoursPerDay, and the
				// length below is taken from its total.
				hoursPerDay = new TOHoursPerDay();
				choice.setHoursPerDay(hoursPerDay);
			} else if(hoursPerDay==null || hoursPerDay.getIsDirty()) {
				// Fetched from the request's cache on the first choice that needs it and reused
				// for the rest of the loop.
				if(calc==null) calc = toReq.getCache().getTimeOffLengthCalculator();
				// Recalculated only when the breakdown is missing or dirty; a clean existing
				// breakdown is reused as is.
				hoursPerDay = TOHoursPerDayUtil.calcMinutesForToChoice(toReq, calc, choice);
				choice.setHoursPerDay(hoursPerDay);
			}
			// Stored in hours, e.g. 450 minutes gives 7.5; the period flag is then derived by the
			// request for this choice.
			choice.setLength( hoursPerDay.getTotalMinutes()/60f );
			choice.setPeriodFlag(toReq.getPeriodFlag(choice)); 
		}
	}
	
	/**
	 * Waitlist feature must be configed in db, the request must be a time-off request
	 * and its TO pool must have the waitlist enabled.
	 * @param reqAgg, can be TIMEOFF, FLEXTIME, SHIFTBID, OPENSHIFT.
	 */
	public static boolean isTOWaitlistEnabled(RequestAggregate reqAgg) throws Exception{
		// Checks run in order: config flag, request type, then pool. The type test comes before
		// the cast so a non-time-off aggregate returns false instead of failing the cast.
		if(!isTOWaitlistFeatureEnabled()){//not enabeld
			return false;
		}
		if(!reqAgg.getRequestType().equals("time-off")){
			return false;
		}
		TORequest req = (TORequest) reqAgg;
		TOPool toPool = req.getValidationCache().getTOPool();
		// A missing pool counts as disabled.
		if( toPool==null ||  toPool != null && !toPool.isWaitlistEnabled() )
			return false;
		
		return true;
		
	}
	
	
	public static boolean isTOWaitlistFeatureEnabled() {
		boolean returnVal = false;
		try {
			// Only the exact string "true" enables the feature; a missing value, other text such
			// as "TRUE", or a lookup failure gives false, and failures are logged.
			returnVal = "true".equals( BbmManagerFactory.getDBConfigManager().getValue("obritix/rm/TimeOffWaitlistFeatureEnabled"));	
		} catch (Exception e) {
			m_cat.error(e);
		}
		return returnVal;
	}


	/**
	 * Sorts TORequest objects by a sequence of (column, direction) pairs, used as a multi-key sort
	 * where each later pair only breaks ties left by the earlier ones.
	 */
	public static class TOWailistComparator implements Comparator {
		
	      /**
	       * Each pair holds the sort column number as a String, then the direction; reading stops
	       * at the first null pair or blank or "NA" column, so trailing slots can stay unused.
	       */
	      private Pair[] sortSeqPairArray = null;
	      
	      public TOWailistComparator(Pair[] sortSeqPairArray) {
	    	  this.sortSeqPairArray = sortSeqPairArray;        
	      }

		@Override
		public int compare(Object obj1, Object obj2) 
		{
			// Stays 0 when every used key ties or the first pair is unusable, so such requests
			// compare equal.
			int result = 0;
			for(int i=0; i< sortSeqPairArray.length; i++) {
				Pair pair = (Pair) sortSeqPairArray[i];
				if(pair == null)
					break;

				String sortColumn = (String) pair.getFirst();
				String sorDirection = (String) pair.getSecond();
				if(sortColumn == null || "".equals(sortColumn) || sortColumn.equals("NA"))
					break;
				// The column string is parsed as an int and mapped by Request to a getter name; a
				// non-numeric column throws NumberFormatException from here. E.g. with
				// ("2","DESC") then ("5","ASC"), unequal values for column 2 decide in reverse
				// order, else column 5 decides.
				result = sortByFieldName((TORequest)obj1, (TORequest)obj2, Request.getMethodForSortOrderColumn(Integer.parseInt(sortColumn)), sorDirection);
				if(result != 0)
					return result;
			}
			
			return result;
		}
		
        public int sortByFieldName(TORequest obj1, TORequest obj2, String sortFieldMethod, String sortDir) {
            int result = 0;
            Method method = null;
            Object fieldValue1 = null;
            Object fieldValue2 = null;		
            try {
                // The getter is looked up on obj1's runtime class with no parameters and invoked
                // on both objects.
                method = obj1.getClass().getMethod(sortFieldMethod, (Class[])null);
                fieldValue1 = method.invoke(obj1, (Object[])null);
                fieldValue2 = method.invoke(obj2, (Object[])null);
                if (m_cat.isDebugEnabled()) m_cat.debug(".[compareTo] value1= " + fieldValue1+ " to value2= " + fieldValue2 + " in ORDER= " + sortDir) ;

                // Needs a non-null Comparable first value; any failure here, such as a missing
                // getter, a null first value or mismatched types, becomes the
                // IllegalArgumentException below, which aborts the sort.
                result = ((Comparable)fieldValue1).compareTo(fieldValue2);
                // "DESC" in any case, with surrounding spaces ignored, negates the result; null or
                // any other text keeps ascending order.
                if(sortDir != null && " DESC ".trim().equalsIgnoreCase(sortDir.trim())) {
                    result *=(-1);
                }
            } catch (Exception e) {
                StringBuffer sb = new StringBuffer("Exception is thrown in sortFieldMethod="+ sortFieldMethod +"\n"+":Val1=" + fieldValue1 + " :val2=" + fieldValue2   + "\n"+ ": ID1=" + obj1.getID() + " :ID2=" + obj2.getID());
                m_cat.debug(sb.toString());
                e.printStackTrace();
                throw RequestUtil.createIllegalArgumentException (sb.toString(), m_cat);
            }
            // Built on every call but logged only when debug is enabled.
            StringBuffer sb = new StringBuffer(".[compareTo] return=" +result+"\t sortMethod="+ sortFieldMethod +" sort="+ sortDir +"\t:Val1=" + fieldValue1 + " :val2=" + fieldValue2   + "\t"+ ": ID1=" + obj1.getID() + " :ID2=" + obj2.getID());
            if (m_cat.isDebugEnabled()) m_cat.debug(sb.toString());

            return result;
        }
    }
	
	/** Returns the bucketed time off of the event on the given day and adds an HTML report row
	 *  for the event to the employee's entry in empHoursHash */ 
	  public static float calcMinutesForTOEvent(TOHoursPerDay hrsPerDay,Date start,Map empHoursHash )
	  {
		  // The returned value is the event's bucket for the day of `start`; it stays 0 when that
		  // day is outside the buckets or when anything fails, since failures are printed, not
		  // thrown.
		  float mins=0;
		  ID empID = hrsPerDay.getEmployeeID();
		  Localizer m_localizer = DefaultLocalizationManager.getDefaultInstance().getLocalizer();
		  // Its time zone is set to the organization's below, so report times show in the
		  // organization's local time.
		  SimpleDateFormat dtFrmt = new SimpleDateFormat("MMM-dd-yyyy HH:mm");
		  Date startTime = hrsPerDay.getStartTime();
		  Date endTime = hrsPerDay.getEndTime();
		  ID activityID = hrsPerDay.getActivityID();
		  int timeOffRule = hrsPerDay.getTimeOffRule();
		  // Rows are gathered per employee in a list created on first use, so one employee can own
		  // several rows.
		  Collection col = (Collection)empHoursHash.get(empID);
		  if (col==null) {
			  col = new ArrayList();
			  empHoursHash.put(empID,col);
		   }
		  
		  try {
			//Cache Default Daily minutes and period
    	  		Map actIDToDefDailyAndWeeklyTOAllotmentMap = new HashMap();
	        	// The employee's time-off defaults are indexed by activity ID; a later default for
	        	// the same activity replaces an earlier one.
	        	Employee emp = ValidationUtil.getEmployeeByID(empID, null,64L);
	        	for(Iterator it = emp.getTimeOffDefaults().iterator(); it.hasNext();) {
	        		EmployeeTimeOffDefault TODailyWeeklyDef = (EmployeeTimeOffDefault)it.next();
	        	    actIDToDefDailyAndWeeklyTOAllotmentMap.put(TODailyWeeklyDef.getActivityID(), TODailyWeeklyDef);
	        	}
			   
			  WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
        	  // The organization comes from the first work-resource assignment valid on `start`.
        	  Collection wrOrg=wrm.getValidWorkResourceAssignments(empID, start, start);
        	  Organization empOrg =null;
        	  if (!wrOrg.isEmpty()) {
				WorkResourceAssignment wra= (WorkResourceAssignment)wrOrg.iterator().next();
				empOrg=BbmManagerFactory.getWorkResourceManager().getOrganizationByID(wra.getOrganizationID());
        	 }
			  dtFrmt.setTimeZone(empOrg.getTimeZone());

			  // The calculator's window is the event widened by one day on each side (86,400,000
			  // ms), with the defaults map built above.
			  TimeOffLengthCalculator toCalc=
        		  TimeOffLengthCalculatorHelper.getCalculator(empID,empOrg.getID(), new Date(startTime.getTime()-1000*60*60*24), new Date(endTime.getTime()+1000*60*60*24), actIDToDefDailyAndWeeklyTOAllotmentMap);
			 // Length of the whole event, shown in the TotHrs column.
			 float totalMins = toCalc.calculateTotalLength(startTime, endTime, activityID);
			 	
			 	// First get TO buckets
			 	DailyHoursBuckets srcBkt = toCalc.calculateDailyLengths(startTime, endTime, activityID);
			 	
			 	//Set dt to Beginning of day
			 	Calendar cal = Calendar.getInstance(empOrg.getTimeZone());
			 	// `start` is cut to midnight of its calendar day in the organization's time zone
			 	// by rebuilding it through LocalDate, e.g. 14:30 becomes 00:00 of that day; the
			 	// buckets then map it to the organization's day start.
			 	cal.setTime(start);
			 	cal = new LocalDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH)).getCal();
			 	
			 	Date srcDate = srcBkt.getOrgDayStart(cal);
			 	
			 	// Only a day inside the bucket range produces a row and a non-zero value.
			 	if ( srcBkt.isDateInRange(srcDate) ) {
			 		mins=srcBkt.getBucketHours(srcDate);
			 	
			 		// Without a default for the activity both default columns show 0 and the name
			 		// falls back to the activity ID; a blank name falls back the same way.
			 		EmployeeTimeOffDefault empTODef = (EmployeeTimeOffDefault) actIDToDefDailyAndWeeklyTOAllotmentMap.get(activityID);
			 		double defHrsPerWeek = (empTODef== null?0:empTODef.getHoursPerWeek());
			 		double defHrsPerDay = (empTODef== null?0:empTODef.getHoursPerDay());
			 		String activityName = (empTODef== null?""+activityID:empTODef.getActivityName());
			 		if(activityName == null || "".equals(activityName)) activityName = "" + activityID;
			 	
			 		// Row columns in order: organization with time-zone name and, when positive,
			 		// "+offset" for the day boundary; employee name; last published shift day end;
			 		// start; end; rule; activity; default hours per day and per week, printed
			 		// without decimals when whole; then the total and day values.
			 		String minStr = ("<TR>" + tdCellClause + empOrg.getName() + " ("+empOrg.getTimeZone().getDisplayName() + ( empOrg.getDayBoundaryOffset()>0? ("+"+empOrg.getDayBoundaryOffset()):"") + ")</td>" 
			 			 
			 			+ tdCellClause + emp.getLastName() + ", "+ emp.getFirstName() +"</td>"   
			 	
			 	      + tdCellClause + dtFrmt.format(toCalc.getLastPublishedShiftDayEnd())	+"</td>"
				 	  + tdCellClause + dtFrmt.format(startTime)	+"</td>"
			 	      + tdCellClause + dtFrmt.format(endTime)		+"</td>"  
			 	      + tdCellClause + timeOffRule 			+"</td>"
			 	      + tdCellClause + activityName 			+"</td>"
			 	      + tdCellClause + (defHrsPerDay == (int)defHrsPerDay?""+(int)defHrsPerDay:""+defHrsPerDay)		+"</td>"
			 	      + tdCellClause + (defHrsPerWeek == (int)defHrsPerWeek?""+(int) defHrsPerWeek:""+defHrsPerWeek)		+"</td>"
			 	      + tdCellClause) ; 
			 		// A value within 0.001 of its truncated int prints as an integer, e.g. 8.0004
			 		// as "8"; others go through the localizer with two decimals, e.g. 7.5.
			 		minStr+=(Math.abs(totalMins-(int)totalMins)<0.001?""+(int)totalMins:""+m_localizer.formatNumber(totalMins,2))	+"</td>" +  tdCellClause ;
			 		minStr+=(Math.abs(mins-(int)mins)<0.001?""+(int)mins:m_localizer.formatNumber(mins,2))	+"</td></tr>" ;
			 		col.add(minStr);
			 	}
			 	else {
			 		m_cat.debug("dt=" + cal.getTime() + "\tSRC Date="+srcDate +"\tSRC In Range=" + srcBkt.isDateInRange(srcDate));
			 	}
			}catch (Exception e) {
			  e.printStackTrace();
	     }
	    
         return mins;
       }
	 
	  
  /**
   * Opening tag for every data cell in both report methods.
   */
  static String tdCellClause = "<td class=\"tableItemNormal\" style=\"text-align:left\" iscell=\"true\" id=\"r3c1\" nowrap>";
  /**
   * Opening tag for the column header cells.
   */
  static String thHeaderCl="<th scope=\"col\" class=\"tbl2ndHdrLeft\" >";
  /**
   * The finished table is not returned; it is stored in nameMap under a sentinel entry at the end.
   */
  public static void formatEmpNames(Date date ,Collection empIds, ID orgID, Map nameMap,TimeRange range, Collection activityIDs,double schedTOHrs) throws Exception {
		Localizer m_localizer = DefaultLocalizationManager.getDefaultInstance().getLocalizer();
    	  SimpleDateFormat dtFrmt = new SimpleDateFormat("MMM-dd-yy");
    	  HashMap empHoursHash = new HashMap();//KEY is EMPID and Column is collection of formated "<tr> rows"
    	  // Index 0 of the result holds pending hours-per-day entries and index 1 scheduled ones;
    	  // empIds is passed for both ID arguments.
    	  Collection[] hrsPerDayCol = TOCalendarUtil.getHoursPerDayForCalendar(empIds, empIds, range, activityIDs);
    	  Collection hrsPerDayPendCol = hrsPerDayCol[0];
    	  Collection hrsPerDaySchedCol = hrsPerDayCol[1];
    	  float computedMins=0;
    	  Iterator iter= hrsPerDaySchedCol.iterator(); 
    	  while (iter.hasNext()) {
      		// Sums each scheduled entry's value for `date`, filling empHoursHash with rows as a
      		// side effect.
      		computedMins+=calcMinutesForTOEvent((TOHoursPerDay)iter.next(),date,empHoursHash);
    	  }
		  EmployeeName eNameX= new EmployeeName();
		  eNameX.setID(new ID(-1));//Flag as a string which could hold all names and end table
		  Organization org = BbmManagerFactory.getWorkResourceManager().getOrganizationByID(orgID);
		  // The table is headed by the organization's name and time zone.
		  StringBuffer namestr= new StringBuffer(org.getName() + "   time zone: "+org.getTimeZone().getDisplayName() + "<TABLE BORDER=1>");
		  namestr.append("<TR>"+thHeaderCl +"ORG</TH>" + thHeaderCl + "Name</TH>" + thHeaderCl + "Pub Date</TH>" 
				  +thHeaderCl + "Start</TH>"+thHeaderCl +"End</TH>" +thHeaderCl + "Rule</TH>"+thHeaderCl + "TO-Type</TH>"
				  +thHeaderCl + "hrs/day</TH>" + thHeaderCl + "hrs/Wk</TH>" 	+thHeaderCl +"TotHrs</TH>" +thHeaderCl +"Hrs</TH></tr>" );
		  
		  for ( Iterator colIterator = empHoursHash.keySet().iterator() ; colIterator.hasNext(); ) {
              ID id = (ID)colIterator.next(); 
              EmployeeName eName = (EmployeeName)nameMap.get(id);
              if (empHoursHash.containsKey(id)) {
              	Collection col = (Collection)empHoursHash.get(id);
              	for ( Iterator colEntryIterator= col.iterator(); colEntryIterator.hasNext();) {
              		namestr.append(colEntryIterator.next().toString());
              	}
              } else {
                 namestr.append("<TR>" + tdCellClause
                         + "" +
                         "*****" + EmployeeName.getDisplayName(eName,m_localizer) +"</TD>"
                         + tdCellClause + "" +
                         "NO DATA Found" + "</TD></tr>");
          	}
          }    
		  // Flags a mismatch when nameMap, before the sentinel is added, holds a different number
		  // of entries than employees that produced rows.
		  String errorMsg = (nameMap.size()!=empHoursHash.size()?" **PROB EMP name mismatch**":"");
          namestr.append("<TR>"+ tdCellClause + "").append(dtFrmt.format(date)).append("</TD>");
          namestr.append("<td class=\"tableItemNormal\" style=\"text-align:left\" iscell=\"true\" id=\"r3c1\" nowrap colspan=9>");
          // The summed value is compared with schedTOHrs using a 0.001 tolerance: 16 against
          // 16.0004 is "matched", 16 against 16.5 is "mismatch"; schedTOHrs is printed either way.
          namestr.append(errorMsg + " ** Scheduled Accted Hrs " 
           +((Math.abs(computedMins-schedTOHrs)>0.001) ? (" mismatch*** "): " matched " ) + schedTOHrs).append("</TD>");         
          
          namestr.append(tdCellClause);
          // The computed total is printed with the same whole-number rule as the rows.
          namestr.append((Math.abs(computedMins-(int)computedMins)<0.001?""+(int)computedMins:""+m_localizer.formatNumber(computedMins,2) )).append("</TD></tr>" );
          // Now do pending
          if ( ! ((hrsPerDayPendCol==null) || hrsPerDayPendCol.isEmpty())) {
        	  Set empIdsSet = new HashSet();
        	  empIdsSet.addAll(ValueObjectUtil.getFieldObjectCol(1, hrsPerDayPendCol));
        	   
        	    WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
        	    empHoursHash  = wrm.getEmployeeNamesByIDs(empIdsSet);
        	  namestr.append("<TR>"+ tdCellClause + "").append("PENDING REQUESTS").append("</TD><td colspan=9>" ).append("</TD></tr>");
        	   // The pending section starts over with a fresh map and a zero total, so its rows
        	   // and sum are kept apart from the scheduled section.
        	   empHoursHash = new HashMap();
        	  computedMins=0;
        	  Iterator pendIter= hrsPerDayPendCol.iterator(); 
        	  while (pendIter.hasNext()) {
              		computedMins+=calcMinutesForTOEvent((TOHoursPerDay)pendIter.next(),date,empHoursHash);
            	  }
        	  for ( Iterator pendColIterator = empHoursHash.keySet().iterator() ; pendColIterator.hasNext(); ) {
                   ID id = (ID)pendColIterator.next(); 
                   EmployeeName eName = (EmployeeName)nameMap.get(id);
                   if (empHoursHash.containsKey(id)) {
                   	Collection col = (Collection)empHoursHash.get(id);
                   	for ( Iterator pendEntryIterator= col.iterator(); pendEntryIterator.hasNext();) {
                   		namestr.append(pendEntryIterator.next().toString());
                   	}
                   } else {
                      namestr.append("<TR>" + tdCellClause
                              + "" +
                              "*****" + EmployeeName.getDisplayName(eName,m_localizer) +"</TD>"
                              + tdCellClause + "" +
                              "NO DATA Found" + "</TD></tr>");
               	}
               }    
        	  // Closing row with the date and the pending total.
        	  namestr.append("<TR>"+ tdCellClause).append(dtFrmt.format(date)).append("</TD>");
              namestr.append("<td class=\"tableItemNormal\" style=\"text-align:left\" iscell=\"true\" id=\"r3c1\" nowrap colspan=9>");
              namestr.append("*** Pending Accted Hrs ").append(tdCellClause);
          namestr.append((Math.abs(computedMins-(int)computedMins)<0.001?""+((int)computedMins):""+m_localizer.formatNumber(computedMins,2)) ).append("</TD></tr>" );
          }
          //Finalize table
          namestr.append("</TABLE>" );
          //Dump the table into the first name of the flag entry
          eNameX.setFirstName(namestr.toString()); 
          // The sentinel's ID of -1 is the key, so any entry already stored in nameMap under that
          // key is replaced.
          nameMap.put(eNameX.getID(),eNameX);
  }
 
 
	public static boolean isTimeOffChoiceForPastDate(TORequest req, TOChoice choice){
		// True only when the choice starts strictly before the submission time; equal instants
		// give false.
		boolean flag = choice.getStartDate().before(req.getSubmittedOn());
		return flag;
	}
	public static boolean isBlackOutDaySettingEnabledForOrg() {
		boolean returnVal = false;
		try {
			// Same rule as the waitlist flag: only the exact string "true" enables it, and any
			// lookup failure is logged and gives false.
			returnVal = "true".equals( BbmManagerFactory.getDBConfigManager().getValue("obritix/rm/TimeOffEnableBlackoutDaysByOrg"));	
		} catch (Exception e) {
			m_cat.error(e);
		}
		return returnVal;
	}
	public static boolean isAnyTimeOffChoiceForPastDate(TORequest req){
		boolean result = false;
		// Stops at the first past-dated choice; an empty choice list gives false.
		for (Iterator iterator = req.getRequestChoiceList().iterator(); iterator.hasNext();) {
			TOChoice choice = (TOChoice) iterator.next();
		    if(isTimeOffChoiceForPastDate(req, choice) ){
		    	result = true;
		    	break;
		    }
		}
		return result;
	}

	public static ValidationResult  validateApprovedRequestForWithdraw(Validatable validatable) throws Exception{
		// Null means nothing was found: a request that is not approved, or one with an exactly
		// matching event, returns null.
		ValidationResult result = null;
		Date toReqStartdate = null;
		Date toReqEnddate = null;

		TORequest toReq = (TORequest) validatable;
		// the approved choice must match a published or unpublished TO event exactly
		if (toReq.isApproved() ) {
			TOChoice apprChoice = toReq.getApprovedChoice();
			toReqStartdate = apprChoice.getStartDate();
			toReqEnddate = apprChoice.getEndDate();

			CalendarEventAssignment eventPub = null;
			CalendarEventAssignment eventUnPub = null;
			try {
				// The aligned lookup can return an event sharing only one boundary with the
				// choice, so start and end are compared exactly here; published events are tried
				// first, then unpublished ones.
				eventPub = TORequestUtil.getCalEventAssignForTOChoiceAligned(toReq, apprChoice, true/*published*/, null);
				
				if (eventPub == null || !toReqStartdate.equals(eventPub.getStartTime()) || !toReqEnddate.equals(eventPub.getEndTime()) ) {
					eventUnPub = TORequestUtil.getCalEventAssignForTOChoiceAligned(toReq, apprChoice, false/*unpublished*/, null);
					if (eventUnPub == null || !toReqStartdate.equals(eventUnPub.getStartTime()) || !toReqEnddate.equals(eventUnPub.getEndTime()) ) {
						result = ValidationUtil.setHardValidationResult(toReq, "TIMEOFF_WITHDRAW_UNDERLYING_EVENT_NOT_EXIST_IN_UNPUB", m_className);
					}
				}
			}  catch (Exception e) {
				// Any exception from either lookup, such as the hard validation for misaligned or
				// too many events, becomes this result instead of propagating.
				result = ValidationUtil.setHardValidationResult(toReq, "TIMEOFF_WITHDRAW_UNDERLYING_EVENT_MISMATCH", m_className);
			}
		}		
		return result;
	}

	/**
	 * Get Activity object based on the ID.
	 * 
	 * @param toRequest
	 * @return Activity object
	 * @throws Exception
	 *             Activity object based on ID. May return null if object is
	 *             absent.
	 */
	public static Activity getActivity(TORequest toRequest) throws Exception {
		// The request's time-off type is used as the activity ID.
		ID activityID = toRequest.getTimeOffType();
		ActivityManager activityManager = WfmManagerFactory.getActivityManager();
		return activityManager.findActivityById(activityID);
	}

	/**
	 * This method find activity property through the activity id.
	 * 
	 * @param toRequest
	 * @return ActivityProperties object. Null if none can be found
	 * @throws Exception
	 */
	public static ActivityProperties getActivityProperties(TORequest toRequest) throws Exception {
		ID activityID = toRequest.getTimeOffType();
		return getActivityProperties(activityID);
	}

	public static ActivityProperties getActivityProperties(ID activityID) throws Exception {
		if (activityID == null)
			throw new IllegalArgumentException("activityID cannot be null");
		// Per-thread map under a fixed key. Membership is tested with containsKey, so a null
		// lookup result is cached too and is not looked up again on that thread.
		Map<ID, ActivityProperties> cache = ThreadLocalCache.getMap("TORequestUtil.getActivityProperties");

		if (cache.containsKey(activityID))
			return cache.get(activityID);
		ActivityProperties result = getActivityPropertiesDB(activityID);
		cache.put(activityID, result);
		return result;
	}

	/**
	 * This method find activity property through the activity id.
	 * 
	 * @param activityID
	 * @return property
	 * @throws Exception
	 */
	private static ActivityProperties getActivityPropertiesDB(ID activityID) throws Exception {
		// Uncached lookup used to fill the thread-local cache.
		ActivityManager activityManager = WfmManagerFactory.getActivityManager();
		return activityManager.findPropertiesForActivity(activityID);
	}

	/**
	 * Whether the interval TO pool should be used for the request's activity.
	 * Always false without the advanced RM license or activity properties.
	 * 
	 * @param toRequest
	 * @throws Exception
	 */
	static public boolean isUseIntervalTOPool(TORequest toRequest) throws Exception {
		// Without the license, false is returned before any lookup; otherwise properties come
		// straight from ActivityManager on each call, not through the thread-local cache, and
		// missing properties also give false.
		if (!LicenseUtil.isAdvancedRMLicense())
			return false;
		ID activityID = toRequest.getTimeOffType();
		ActivityManager activityManager = WfmManagerFactory.getActivityManager();
		ActivityProperties property = activityManager.findPropertiesForActivity(activityID);
		if (property != null)
			return property.isUseIntervalTOPool();
		return false;
	}

	/**
	 * RRM: This method returns if Daily TO Allotment should be used for an
	 * activity. Default value for this flag is TRUE.
	 * 
	 * @param toRequest
	 * @throws Exception
	 */
	static public boolean isUseDailyTOPool(TORequest toRequest) throws Exception {
		// Mirrors isUseIntervalTOPool but defaults the other way: true when unlicensed or when the
		// activity has no properties.
		if (!LicenseUtil.isAdvancedRMLicense())
			return true;
		ID activityID = toRequest.getTimeOffType();
		ActivityManager activityManager = WfmManagerFactory.getActivityManager();
		ActivityProperties property = activityManager.findPropertiesForActivity(activityID);
		if (property != null)
			return property.isUseDailyTOPool();
		return true;
	}

	
	/**
	 * Gives the accounted minutes of the request's first choice.
	 *
	 * @param toRequest
	 * @throws Exception
	 */
	
	public static int getAccountedMinutes(TORequest toRequest) throws Exception {
		// A null request or an empty choice list gives 0.
		int totalMins= 0;
		if(toRequest != null){

			// A new validation cache is made on each call, so its calculator is built fresh every
			// time.
			TOValidationCache validationCache = new TOValidationCache(toRequest);
			TimeOffLengthCalculator calc = validationCache.getTimeOffLengthCalculator();
			List<TOChoice> choices = toRequest.getRequestChoiceList();

			if(!choices.isEmpty()){
				// Takes the first choice in list order and recomputes its breakdown even if the
				// choice already holds one.
				TOChoice choice = choices.get(0);
				TOHoursPerDay hoursPerDay =   TOHoursPerDayUtil.calcMinutesForToChoice(toRequest, calc, choice);
				totalMins = hoursPerDay.getTotalMinutes();
			}
		}
		return totalMins;
	}
	
	/**
	 * Get the number of time-off request submitted within a period for a given list of employees. 
	 * @param countParam
	 * @return List of employee with the amount of submition
	 * @throws Exception throws by DAO
	 */
	public static Map<ID, Integer> getNumberOfRequestPerPeriod(RequestCountParam countParam) throws Exception{
		RequestDAO dao = null;
		try {
			dao = new RequestDAO("flex-time", 1L);
			return dao.getNumberOfRequestPerPeriod(countParam);
		} finally {
			// The null check covers a failure in the DAO constructor, where there is nothing to
			// clean up.
			if(dao != null)
				dao.cleanUp();
		}
	}
	
	/**
	 * Returns, by choice's rank, the ID of the first choice without validation results.
	 * If none of choice could be approved, return null.
	 * @param toReq
	 * @return choiceID, null if none choice could be approved
	 */
	public static ID getValidChoiceIdCanBeApproved(TORequest toReq) {
		ID apprChoiceID = null;
		List<TOChoice> choiceList = toReq.getRequestChoiceList();
		int maxUserRank = choiceList.size();
		int indexUserRank = 0;
		boolean foundValidChoideId = false;
		// Walks choices in list order; the continue returns to the loop test, which is false once
		// a choice is found, so the first choice with no validation results wins. An empty list or
		// all-invalid choices give null.
		while(indexUserRank < maxUserRank && !foundValidChoideId){
			TOChoice choice = choiceList.get(indexUserRank);
			Collection<ValidationResult> listValidator = choice.getValidationResults(true);
			if(listValidator.isEmpty()) { // valid
				apprChoiceID =  choice.getID();
				foundValidChoideId = true;
				continue;
			}
			indexUserRank++;
		}
		return apprChoiceID;
	}

	/**
	 * Have some of that (these) specific "replacement-worthy" hard rules being violated?
	 * If there are some of these violated, indicate.
	 * If have other hard rules violated, do not indicate.
	 * @param hardValResult
	 */
	public static boolean checkHasSomeSpecificHardRulesViolated(ValidationResult hardValResult) {
		// True when the message resource is one of five keys: contained in scheduled time off,
		// before the employee's start, after termination, or a bid choice below the minimum or
		// above the maximum period; any other resource gives false.
		boolean toContainedInSchedule = hardValResult.getMessageResource().equals("TO_CONTAINED_IN_SCHEDTO");
		boolean toChoiceBeforeEmpStart = hardValResult.getMessageResource().equals("TIMEOFF_BEFORE_START");
		boolean toChoiceAfterEmpEnd = hardValResult.getMessageResource().equals("TIMEOFF_AFTER_TERM");

		boolean toBidChoiceViolateMinPeriod = hardValResult.getMessageResource().equals("TIMEOFF_BID_TOCHOICE_VIOLATE_MIN_PERIOD_VALUE");
		boolean toBidChoiceViolateMaxPeriod = hardValResult.getMessageResource().equals("TIMEOFF_BID_TOCHOICE_VIOLATE_MAX_PERIOD_VALUE");
		boolean toBidChoiceViolate = toBidChoiceViolateMinPeriod || toBidChoiceViolateMaxPeriod;

		boolean empWorkingDateViolate = toChoiceBeforeEmpStart || toChoiceAfterEmpEnd;
		boolean hasSomeSpecificHardRulesViolated = toContainedInSchedule || empWorkingDateViolate || toBidChoiceViolate;
		return hasSomeSpecificHardRulesViolated;
	}
	
}
