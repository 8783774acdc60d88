package com.obritix.ejb.bbm.schedule.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.util.optimizeBreaks.Optimizer;
import com.obritix.ejb.bbm.timeseries.model.NetStaffingCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ScheduleUtil {
	
	public static final int MINUTES_IN_HOUR = 60;
	public static final int HOURS_IN_DAY = 24;
	public static final long MILLIS_IN_DAY = 1000*60*60*24;
	public static final long MILLIS_IN_HOUR = 1000*60*60;
	public static final long MILLIS_IN_MINUTE = 1000*60;
	
	/**
	 * Placement window for one break in minutes from the span start; earliest and latest bound its
	 * start.
	 */
	protected static class BreakInfo {
		public BreakInfo() {			
		}
		int earliest;
		int latest;
		int length;
		int nShiftEventIndex;
		boolean isEndingEvent = false;
	}
	
	/**
	 * Add overtime extension to the shift, which may not already exist on the shift.
	 * The extension is set as OT and no shift events are created.
	 * 
	 * @param sa
	 * @param ote
	 * @param isBefore
	 */
	public static void addOTE(ShiftAssignment sa, ShiftOTExtension ote, boolean isBefore) {
		addOTE(sa, ote, isBefore, true, false);
	}
	
	/**
	 * Add overtime extension to the shift, which may not already exist on the shift.
	 * A gap event is created when the extension has a minimum gap.
	 * 
	 * @param sa
	 * @param ote
	 * @param isBefore
	 * @param isSetAsOT
	 * @param isCreateShiftEvents
	 */
	public static void addOTE(ShiftAssignment sa, ShiftOTExtension ote, 
				boolean isBefore, boolean isSetAsOT, boolean isCreateShiftEvents) {
		addOTE(sa, ote, isBefore, isSetAsOT, isCreateShiftEvents, true);
	}
	
	/**
	 * Add overtime extension to the shift, which may not already exist on the shift.
	 * The shift is extended before its start or after its end by the extension duration
	 * plus its minimum gap.
	 * 
	 * @param sa
	 * @param ote
	 * @param isBefore
	 * @param isSetAsOT
	 * @param isCreateShiftEvents
	 * @param createGap
	 */
	public static void addOTE(ShiftAssignment sa, ShiftOTExtension ote, 
			boolean isBefore, boolean isSetAsOT, boolean isCreateShiftEvents, boolean createGap) {
		Calendar aCalendar = Calendar.getInstance();
		boolean isOTShift = EventUtils.isOTShift(sa); 

		if (isBefore) {
			//Add gap
			if (createGap && (ote.getMinGap() > 0)) {
				ShiftEventAssignment event = new ShiftEventAssignment();
				event.setActivityID(Activity.ACTIVITY_SHIFT_OVERTIME_GAP);
				aCalendar.setTime(sa.getStartTime());
				aCalendar.add(Calendar.MINUTE, -ote.getMinGap());
				event.setStartTime(aCalendar.getTime());
				event.setDuration(ote.getMinGap());
				event.setPaid(false);
				if (isSetAsOT) {
					event.setOverTimeGapType(Short.parseShort("1"));
				}
				event.setLocked(true);
				event.addWorkResourceID(sa.getWorkResourceIDs().iterator().next());
				sa.addShiftEventAssignment(event);
			}
			
			//Add OTE start
			aCalendar.setTime(sa.getStartTime());
			// The start moves back by extension plus gap, so the gap event added above lies inside
			// the extended shift, directly after the extension part.
			aCalendar.add(Calendar.MINUTE, -(ote.getDuration() + ote.getMinGap()));
			sa.setStartTime(aCalendar.getTime());
			sa.setDuration(sa.getDuration() + ote.getDuration() + ote.getMinGap());

			//Add OTE duration.
			if (isSetAsOT) {
				sa.setOTExtensionBeforeID(ote.getID());
				sa.setExtensionBefore(ote.getDuration() + ote.getMinGap());
				sa.setOTExtensionBeforeActivityID(ote.getActivityID());
			} else {
				// An event is needed only when the extension activity differs; the same activity
				// is already covered by the shift.
				if (!ote.getActivityID().equals(sa.getActivityID())) {
					ShiftEventAssignment event = new ShiftEventAssignment();
					event.setActivityID(ote.getActivityID());
					event.setStartTime(sa.getStartTime());
					event.setDuration(ote.getDuration() + ote.getMinGap());
					event.setPaid(true);
					event.setLocked(true);
					event.addWorkResourceID(sa.getWorkResourceIDs().iterator().next());
					sa.addShiftEventAssignment(event);
				}
				// An OT shift keeps extension-after equal to the whole duration, and the duration
				// just grew.
				if (isOTShift) {
					sa.setExtensionAfter(sa.getDuration());
				}
			}

			// also copy shift events
			if (isCreateShiftEvents && ote.getShiftEvents() != null && !ote.getShiftEvents().isEmpty()) {
				// The extension's events are placed in the first getDuration() minutes from the
				// new start, ahead of the gap.
				createShiftEvents(sa, sa.getStartTime(), ote.getDuration(), ote.getShiftEvents(), 0, null);
			}
			
		} else {
			// extend to the end of the shift
			if (isSetAsOT) {
				sa.setOTExtensionAfterID(ote.getID());
				sa.setExtensionAfter(ote.getDuration() + ote.getMinGap());
				sa.setOTExtensionAfterActivityID(ote.getActivityID());
			} else if (!ote.getActivityID().equals(sa.getActivityID())) {
				ShiftEventAssignment event = new ShiftEventAssignment();
				event.setActivityID(ote.getActivityID());
				// Starts at the old end because the duration is only increased below, so the
				// extension comes before the gap.
				event.setStartTime(sa.getEndTime());
				event.setDuration(ote.getDuration() + ote.getMinGap());
				event.setPaid(true);
				event.setLocked(true);
				event.addWorkResourceID(sa.getWorkResourceIDs().iterator().next());
				sa.addShiftEventAssignment(event);
			}
			
			if (createGap && (ote.getMinGap() > 0)) {
				ShiftEventAssignment event = new ShiftEventAssignment();
				event.setActivityID(Activity.ACTIVITY_SHIFT_OVERTIME_GAP);
				// Gap type 2 marks the after-OT gap. Adding the gap before growing the duration
				// puts it at the old end, ahead of the extension.
				event.setStartTime(sa.getEndTime());
				event.setDuration(ote.getMinGap());
				event.setPaid(false);
				if (isSetAsOT) {
					event.setOverTimeGapType(Short.parseShort("2"));
				}
				event.setLocked(true);
				event.addWorkResourceID(sa.getWorkResourceIDs().iterator().next());
				sa.addShiftEventAssignment(event);
			}
			sa.setDuration(sa.getDuration() + ote.getDuration() + ote.getMinGap());

			if (isOTShift) {
				sa.setExtensionAfter(sa.getDuration());
			}

			// also copy shift events
			if (isCreateShiftEvents && ote.getShiftEvents() != null && !ote.getShiftEvents().isEmpty()) {
				aCalendar = Calendar.getInstance();
				aCalendar.setTime(sa.getEndTime());
				// Places the extension's events in the last getDuration() minutes of the grown
				// shift, after the gap.
				aCalendar.add(Calendar.MINUTE, -ote.getDuration());
				Date otAfterStart = aCalendar.getTime();
				createShiftEvents(sa, otAfterStart, ote.getDuration(), ote.getShiftEvents(), 0, null);
			}
		}
	}
	
	/**
	 * Convenient method to determine if this shift is the OT shift (OTE off the OT shift).
	 * 
	 * @param sa
	 * @return
	 */
	public static boolean isOTShift(ShiftAssignment sa) {
		// A shift counts as an OT shift when its whole duration is after-extension.
		if (sa.getDuration()==sa.getExtensionAfter()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Convenient method to assert if this event is OT for a shift.
	 * 
	 * @param event SimpleEvent or ShiftEvent
	 * @return
	 */
	public static boolean isOT(Event event) {
		return EventUtils.isOT(event);
	}
	
	/**
	 * 
	 * Return minutes of gaps based on the given sa and gapType.
	 * 
	 * @param sa
	 * @param iGapType
	 * @return
	 */
	public static int getOTGapMinutes(ShiftAssignment sa, int iGapType) {
		Iterator itSEAs = sa.getChildren().iterator();
		ShiftEventAssignment nextSEA;
		int gapMin = 0;
		
		while (itSEAs.hasNext()) {
			nextSEA = (ShiftEventAssignment)itSEAs.next();
			if (nextSEA.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP)) {
				if (nextSEA.getOverTimeGapType() == iGapType) {
					gapMin = gapMin + nextSEA.getDuration();
				}
			}
		}
		return gapMin;
	}
	
	/**
	 * Convert all OTExt into OT
	 * @param sa
	 */
	public static ShiftAssignment convertToOTShift(ShiftAssignment sa) {
		// OTExtAfter
		sa.setExtensionAfter(sa.getDuration());
		sa.setOTExtensionAfterActivityID(sa.getActivityID());
		
		// OTExtBefore
		sa.setExtensionBefore(0);
		sa.setOTExtensionBeforeActivityID(null);
		sa.setOTExtensionBeforeID(null);
		sa.setOTExtensionAfterID(null);
			
		//Delete old overtime gap.
		Event event = null;
		Iterator i = sa.getChildren().iterator();
		// Removing through the shift while iterating getChildren relies on getChildren not being
		// the live collection iterated here.
		while (i.hasNext()) {
			event = (Event)i.next();
			if (event.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP)) {
				sa.removeShiftEventAssignment(event.getID());
			}
		}
		
		return sa;
	}

	
	
	
	/**
	 * Removes from the given collection the shift event assignments whose overlay precedence is in
	 * the given list.
	 * 
	 * @param objs
	 * @param precedences
	 */
	private static void removeEventsOfPrecedence(Collection objs, List precedences) {
		ShiftEventAssignment event = null;
		for (Iterator i = objs.iterator(); i.hasNext(); ) {
			event = (ShiftEventAssignment)i.next();
			if (precedences.contains(Integer.valueOf(event.getOverlayPrecedence()))) {
				i.remove();
			}
		}
	}
	
	/**
	 * Converts the OT extensions before and/or after the shift into non OT extensions.
	 * Where the extension activity differs from the shift activity, an event for the
	 * extension is added; if the extension already holds extension events, the timeline
	 * is flattened and its fragments are added instead.
	 * This method does not add the event to the database.
	 * 
	 * @return
	 * @throws Exception
	 */									
	public static ShiftAssignment convertOTExtToNonOTExt(ShiftAssignment sa, ShiftOTExtension otBeforeExt, ShiftOTExtension otAfterExt,
							boolean isConvertOTBefore, boolean isConvertOTAfter) throws Exception {
		ID empID = sa.getWorkResourceIDs().iterator().next();
		
		Date otBeforeGapStart = null;
		if (isConvertOTBefore) {
			otBeforeGapStart = getOTBeforeGapStart(sa, otBeforeExt);
		}
		
		Date otAfterGapEnd = null;
		if (isConvertOTAfter) {
			otAfterGapEnd = getOTAfterGapEnd(sa, otAfterExt);
		}

		//If OTBefore activity differs from the shift activity, add an event for it,
		//marked for flattening when OTBefore already holds extension events.
		short TEMP_PRECEDENCE = 4;
		boolean isNeedToFlattenExtBefore = false;
		ShiftEventAssignment extBeforeEvent = null;
		if (isConvertOTBefore) {
			if (!otBeforeExt.getActivityID().equals(sa.getActivityID())) {
				extBeforeEvent = createShiftEventAssignment(otBeforeExt.getActivityID(), sa.getStartTime(), otBeforeExt.getDuration(), otBeforeExt.getMinGap(), empID);
				
				// Precedence 5 is what createShiftEventAssignment gives extension events, so this
				// checks whether the extension already holds such events.
				if (doesExtHaveEventOfPrecedence(sa, true, otBeforeGapStart, (short) 5)) {
					isNeedToFlattenExtBefore = true;
					extBeforeEvent.setOverlayPrecedence(TEMP_PRECEDENCE);
				}
				sa.addShiftEventAssignment(extBeforeEvent);
			}
		}
		
		//If OTAfter activity differs from the shift activity, add an event for it,
		//marked for flattening when OTAfter already holds extension events.
		boolean isNeedToFlattenExtAfter = false;
		ShiftEventAssignment extAfterEvent = null;
		if (isConvertOTAfter) {
			if (!otAfterExt.getActivityID().equals(sa.getActivityID())) {
				extAfterEvent = createShiftEventAssignment(otAfterExt.getActivityID(), otAfterGapEnd, otAfterExt.getDuration(), otAfterExt.getMinGap(), empID);
				
				if (doesExtHaveEventOfPrecedence(sa, false, otAfterGapEnd, (short) 5)) {
					isNeedToFlattenExtAfter = true;
					extAfterEvent.setOverlayPrecedence(TEMP_PRECEDENCE);
				}
				sa.addShiftEventAssignment(extAfterEvent);
			}
		}

		// Flattening runs on a clone with precedences 1, 10, 20 and 70 removed; only timeline
		// pieces still carrying the temporary precedence 4 are copied back as precedence-5 events.
		if (isNeedToFlattenExtBefore || isNeedToFlattenExtAfter) {
			// flatten timeline

			ShiftAssignment saClone = (ShiftAssignment) sa.clone();
			
			Collection<ShiftEventAssignment> seAssignsClone = saClone.getChildren();
			// The clone shares its child maps with sa, so the events are dropped from the new list
			// getChildren gives. The precedences are boxed as Integer, matching how
			// removeEventsOfPrecedence boxes each event's precedence for contains.
			removeEventsOfPrecedence(seAssignsClone, Arrays.asList(1, 10, 20, 70));
			Collection<SimpleEvent> simpleEvents = EventUtils.convertEventsToTimelineForSingleEmployee(seAssignsClone);
			
			// delete the event
			// Removes the temporary whole-extension events, added above as created children,
			// before the flattened fragments take their place.
			removeEventsOfPrecedence(sa.getCreatedChildObjects(0), Arrays.asList((int) TEMP_PRECEDENCE));
			
			// add the fragments
			for (SimpleEvent simpleEvent: simpleEvents) {
				if (simpleEvent.getOverlayPrecedence() == TEMP_PRECEDENCE) {
                        ShiftEventAssignment seaFragment = createShiftEventAssignment(simpleEvent, empID);
                        sa.addShiftEventAssignment(seaFragment);
                }
			}
			
		}
	
		//Reset the overtime gap type of the events at the converted gap boundaries to the default type.
		Collection<ShiftEventAssignment> seAssigns = sa.getChildren();
		for (ShiftEventAssignment sea : seAssigns) {
			// Events starting at the end of the before-extension or ending at the start of the
			// after-extension get gap type 0 once the extension is no longer OT.
			if (isConvertOTBefore && sea.getStartTime().equals(otBeforeGapStart)) {
				sea.setOverTimeGapType(Short.parseShort("0"));
			} else if (isConvertOTAfter && sea.getEndTime().equals(otAfterGapEnd)) {
				sea.setOverTimeGapType(Short.parseShort("0"));
			}
		}
		
		// Extension fields are cleared last because the gap boundaries above depend on the shift
		// times and extension durations.
		if (isConvertOTBefore) {
			sa.setOTExtensionBeforeID(null);
			sa.setExtensionBefore(0);
			sa.setOTExtensionBeforeActivityID(null);
		}
		
		if (isConvertOTAfter) {
			sa.setOTExtensionAfterID(null);
			sa.setExtensionAfter(0);
			sa.setOTExtensionAfterActivityID(null);
		}
		return sa;
	}
	
	
	/**
	 * 
	 * @param sa
	 * @param isExtBefore
	 * @param gapDate
	 * @param precedence
	 * @return whether an event of the given precedence lies in the extension
	 */
	private static boolean doesExtHaveEventOfPrecedence(ShiftAssignment sa, boolean isExtBefore, Date gapDate, short precedence) {
		Collection<ShiftEventAssignment> seAssigns = sa.getChildren();

		for (ShiftEventAssignment sea : seAssigns) {
			// if this event is scheduled in OTE and in the OTE gap, then does it have precedence? 
			if (isExtBefore && sea.getStartTime().before(gapDate) && sea.getOverlayPrecedence() == precedence) {
				return true;
			} else if (!isExtBefore && !sea.getStartTime().before(gapDate) && sea.getOverlayPrecedence() == precedence) {
				return true;
			}
		}		
		return false;
	}
	
	/**
	 * Returns shift start plus the extension duration, which is where the before-gap begins.
	 * Example: start 08:00, duration 60 gives 09:00.
	 */
	public static Date getOTBeforeGapStart(ShiftAssignment sa, ShiftOTExtension otBeforeExt) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTime(sa.getStartTime());
		cal.add(Calendar.MINUTE, otBeforeExt.getDuration());
		return cal.getTime();
	}
	
	/**
	 * Returns shift end minus the extension duration, which is where the after-gap ends. Example:
	 * end 17:00, duration 60 gives 16:00.
	 */
	public static Date getOTAfterGapEnd(ShiftAssignment sa, ShiftOTExtension otAfterExt) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTime(sa.getEndTime());
		cal.add(Calendar.MINUTE, -otAfterExt.getDuration());
		return cal.getTime();
	}
	
	private static ShiftEventAssignment createShiftEventAssignment(ID activityID, Date startTime, int duration, int gapDuration, ID empID) {
		ShiftEventAssignment event = new ShiftEventAssignment();
		event.setActivityID(activityID);
		event.setStartTime(startTime);
		event.setDuration(duration);
		event.setPaid(true);
		event.setLocked(true);
		event.addWorkResourceID(empID);
		event.setOverlayPrecedence(5);
		return event;
	}
	
	private static ShiftEventAssignment createShiftEventAssignment(SimpleEvent simpleEvent, ID empID) {
		ShiftEventAssignment event = new ShiftEventAssignment();
		event.setActivityID(simpleEvent.getActivityID());
		event.setStartTime(simpleEvent.getStartTime());
		event.setDuration(simpleEvent.getDuration());
		event.setPaid(true);
		event.setLocked(true);
		event.addWorkResourceID(empID);
		event.setOverlayPrecedence(5);
		return event;
	}

	/**
	 * Create Shift Events 
	 *   pre-condition: params shiftAssignment and pShiftEvents should not be null
	 *   post-condition: a calculated shift event gets added to the shift.
	 * @deprecated
	 */
	@Deprecated
	public static boolean createShiftEvents(ShiftAssignment shiftAssignment, Date start, int duration, Collection pShiftEvents, int minSpacing, TimeZone tz) {
		boolean isSuccess=true;
		try {
			int lShiftLengthInMinutes=duration;
			ShiftEvent pNextShiftEvent;
			Iterator itShiftEvents;
			// One flag per minute of the span being filled; true means free.
			boolean freeIntervals[] = new boolean[lShiftLengthInMinutes];
			// Array sizes come from the same count rule as the placement loops, so flexible events
			// with a minimum count of zero take no slot.
			int lNumBreaks = ScheduleUtil.getNumBreaks(pShiftEvents);
			int breakStart[] = new int[lNumBreaks];
			BreakInfo aBreakInfo[] = new BreakInfo[lNumBreaks];
			int lNextBreakIndex = 0;
			boolean lStartAnytime, found;
			int lLength, lWindowStart, lWindowEnd, lTheLatest;

			itShiftEvents = pShiftEvents.iterator();

			while (itShiftEvents.hasNext()) {
				pNextShiftEvent = (ShiftEvent)itShiftEvents.next();
				int numEvent = 1;
				// Flexible events with a minimum count of zero are skipped; flexible events with a
				// larger minimum count are placed that many times. This rule must match
				// getNumBreaks and the second loop below.
				if (pNextShiftEvent.isFlexible() && pNextShiftEvent.getMinCount() == 0) {
					continue;
				} 
				if (pNextShiftEvent.isFlexible() && pNextShiftEvent.getMinCount() > 1) {
					numEvent = pNextShiftEvent.getMinCount();
				}
				for(int ix=0; ix<numEvent; ix++) {
					aBreakInfo[lNextBreakIndex] = new BreakInfo();
					lStartAnytime = pNextShiftEvent.isAnyTime();
					lLength = pNextShiftEvent.getDuration().getDurationInMinutes();
					// Latest minute the break can start so it ends within the extension or shift;
					// negative means the break is longer than the span.
					lTheLatest = lShiftLengthInMinutes-lLength;			/*//the latest that the break can start.*/

					if (lTheLatest<0) 
						throw new CantFindShiftEventAssignmentsException();

					if (!lStartAnytime) {
						lWindowStart = pNextShiftEvent.getStart();				/*start window in minutes*/
						lWindowEnd = pNextShiftEvent.getEnd();					/*end window in minutes*/

						/*//check if this is an ending event to indicate special handling by the recursion routine*/
						if ((lWindowStart==lWindowEnd) && ((lWindowStart+lLength)==shiftAssignment.getDuration())) {
							aBreakInfo[lNextBreakIndex].isEndingEvent = true;
						}

						if (pNextShiftEvent.isCafeteria()) {
							Calendar tempCal = null;
							if (tz == null) {
								tempCal = Calendar.getInstance();
							} else {
								tempCal = Calendar.getInstance(tz);
							}
							
							tempCal.setTime(start);
							
							Date shiftAssignmentStartTime = tempCal.getTime();
							
							//Converting the lWindowStart and lWindowEnd intervals to dates
							
							tempCal.set(Calendar.HOUR_OF_DAY, lWindowStart/60);
							tempCal.set(Calendar.MINUTE, lWindowStart%60);
							Date startWindowDate = tempCal.getTime();

							tempCal.set(Calendar.HOUR_OF_DAY, lWindowEnd/60);
							tempCal.set(Calendar.MINUTE, lWindowEnd%60);
							Date endWindowDate = tempCal.getTime();
							
							// A window ending before the shift start on the same calendar day is
							// moved to the next day. Example: shift starts 22:00, window
							// 01:00-02:00 is read as the following night.
							if (endWindowDate.before(shiftAssignmentStartTime)) {
								startWindowDate = TimeZoneUtil.addDay(startWindowDate);
							}
							// A window that wraps midnight, e.g. 23:00-01:00, gets its end pushed
							// one day forward.
							if (endWindowDate.before(startWindowDate)) {
								tempCal.add(Calendar.DATE, 1);
								endWindowDate = tempCal.getTime();
							}

							//Converting the dates back to the intervals so we can use the recursive solution
							lWindowStart = convertDateToInterval(startWindowDate, shiftAssignmentStartTime, MILLIS_IN_MINUTE);
							lWindowEnd = convertDateToInterval(endWindowDate, shiftAssignmentStartTime, MILLIS_IN_MINUTE);
							// Cafeteria windows are recomputed relative to the shift start, so a
							// window wholly before the shift or starting after the latest possible
							// start cannot hold the break.
							if (lWindowEnd<0 || lWindowStart>lTheLatest) 
								throw new CantFindShiftEventAssignmentsException();
						}
						//clamp the window to the shift and apply min-spacing
						aBreakInfo[lNextBreakIndex].earliest = lWindowStart>=0 ? lWindowStart : 0;
						aBreakInfo[lNextBreakIndex].latest	 = lWindowEnd>=0 ? lWindowEnd : 0;
						if (aBreakInfo[lNextBreakIndex].earliest < minSpacing)
							aBreakInfo[lNextBreakIndex].earliest = minSpacing;
						// The latest start leaves min-spacing before the shift end unless this is
						// the ending event.
						if (aBreakInfo[lNextBreakIndex].latest > lTheLatest-minSpacing && ((aBreakInfo[lNextBreakIndex].isEndingEvent)==false))
							aBreakInfo[lNextBreakIndex].latest = lTheLatest-minSpacing;
						// If spacing makes the window empty, earliest collapses onto latest,
						// leaving one candidate start.
						if (aBreakInfo[lNextBreakIndex].earliest > aBreakInfo[lNextBreakIndex].latest)
							aBreakInfo[lNextBreakIndex].earliest = aBreakInfo[lNextBreakIndex].latest;
					} else {
						aBreakInfo[lNextBreakIndex].earliest=0;
						aBreakInfo[lNextBreakIndex].latest=lTheLatest;
						/*//apply min-spacing, but based on the calendar time of the break.*/
						applyMinSpacingForAnyTimeEvent(aBreakInfo[lNextBreakIndex],minSpacing);
					}

					aBreakInfo[lNextBreakIndex].length = lLength;
					// Zero-length events still reserve one minute so they occupy a slot in the
					// free-minute array.
					if (aBreakInfo[lNextBreakIndex].length < 1) { /*0 length events are placed as 1 minute*/
						aBreakInfo[lNextBreakIndex].length = 1;
					}
					aBreakInfo[lNextBreakIndex].nShiftEventIndex = lNextBreakIndex;
					lNextBreakIndex++;
				}
			} 



			/*//initialize all the break start's to invalid*/
			Arrays.fill(breakStart, -1);
			Arrays.fill(freeIntervals, true);

			placingLeadingEvent(minSpacing, breakStart, aBreakInfo, freeIntervals);
			placingEndingEvent(minSpacing, breakStart, aBreakInfo, freeIntervals);

			// Retry without min-spacing so a shift that cannot fit every break with spacing still
			// gets breaks placed before falling back to stacking them at the start.
			found = recursiveFindBreakAssignment(lNumBreaks, aBreakInfo, breakStart, freeIntervals, lShiftLengthInMinutes, minSpacing);
			if (!found) {
				found = recursiveFindBreakAssignment(lNumBreaks, aBreakInfo, breakStart, freeIntervals, lShiftLengthInMinutes, 0);
			}

			if (!found) {
				throw new CantFindShiftEventAssignmentsException();
			}

			ID workResourceID = shiftAssignment.getWorkResourceIDs().iterator().next(); 
			
			long shiftStartTime = start.getTime();
			
			/*//now we have found a valid break assignment, create the shift-event assignment objects and set them */
			lNextBreakIndex = 0;
			itShiftEvents = pShiftEvents.iterator();

			// Walks the events in the same order and with the same counting rule as the first
			// loop, so lNextBreakIndex lines up with aBreakInfo and breakStart.
			while(itShiftEvents.hasNext())
			{
				long nextBreakStartDateTime;
				pNextShiftEvent = (ShiftEvent)itShiftEvents.next();
				int numEvent = 1;
				if (pNextShiftEvent.isFlexible() && pNextShiftEvent.getMinCount() == 0) {
					continue;
				} 
				if (pNextShiftEvent.isFlexible() && pNextShiftEvent.getMinCount() > 1) {
					numEvent = pNextShiftEvent.getMinCount();
				}
				for(int ix=0; ix<numEvent; ix++) {
					BreakInfo nextBreakInfo = aBreakInfo[lNextBreakIndex];
					ShiftEventAssignment nextSEA = new ShiftEventAssignment();
					int nextBreakStart = breakStart[lNextBreakIndex];

					// Break starts are minute offsets from the given start, not the shift start,
					// so extension events land inside the extension.
					nextBreakStartDateTime = shiftStartTime + (nextBreakStart * MILLIS_IN_MINUTE);

					Date nextStartTime = new Date(nextBreakStartDateTime);
					nextSEA.setStartTime(nextStartTime);
					nextSEA.setDuration(nextBreakInfo.length);
					nextSEA.setActivityID(pNextShiftEvent.getActivityID());
					nextSEA.setLocked(false);
					nextSEA.setPaid(pNextShiftEvent.isPaid());
					nextSEA.setShiftEventID(pNextShiftEvent.getID());
					nextSEA.addWorkResourceID(workResourceID);
					shiftAssignment.addShiftEventAssignment(nextSEA);
					lNextBreakIndex++;
				}
			}
		} catch(CantFindShiftEventAssignmentsException catchme) {
			// Any unplaceable break, including a negative latest start or a cafeteria window
			// outside the shift, ends here and stacks all events from the shift start instead.
			isSuccess = createShiftEventsAtBeginning(shiftAssignment, pShiftEvents);
		}
		return isSuccess;
	}

	private static void placingEndingEvent(int minSpacing, int[] breakStart, BreakInfo[] aBreakInfo, boolean freeIntervals[]) {
		int lastEventDuration=0;
		/*//place the ending events at their fixed start and reserve the end of the shift*/
		/*//for them in the possible break assignment area*/
		for (int i=0; i < aBreakInfo.length; i++) {
			if (aBreakInfo[i].isEndingEvent) {
				breakStart[i] = aBreakInfo[i].earliest;
				lastEventDuration = aBreakInfo[i].length;
			}
		}
		// Reserves the tail of the span for the last ending event found; with none,
		// lastEventDuration stays 0 and nothing is reserved.
		Arrays.fill(freeIntervals, freeIntervals.length-lastEventDuration, freeIntervals.length ,false);
	}

	private static void placingLeadingEvent(int minSpacing, int[] breakStart,BreakInfo[] aBreakInfo, boolean freeIntervals[]) {

		int firstEventDuration=0;
		/*//breaks that have earliest and latest as zero are placed at the start of the shift,*/
		/*//and that portion plus min-spacing is removed from the possible break assignment area*/
		for(int i=0; i < aBreakInfo.length; i++) {
			// A window of 0..0 pins the break to the first minute; min-spacing after it is also
			// reserved. If several qualify, only the last one's length is reserved.
			if ((aBreakInfo[i].earliest==0)&&(aBreakInfo[i].latest==0)) {
				breakStart[i] = 0;
				firstEventDuration = aBreakInfo[i].length;
			}
		}
		// The first minSpacing minutes are always reserved, even with no leading event.
		Arrays.fill(freeIntervals, 0, minSpacing+firstEventDuration ,false);

	}

	/**
	 * Counts the breaks to place; a flexible shift event counts its minimum count.
	 * 
	 * @param pShiftEvents
	 * @return
	 */
	private static int getNumBreaks(Collection pShiftEvents) {
		ShiftEvent pNextShiftEvent;
		Iterator itShiftEvents;
		int num = 0;

		itShiftEvents = pShiftEvents.iterator();
		while(itShiftEvents.hasNext())
		{
			pNextShiftEvent = (ShiftEvent)itShiftEvents.next();
			if (pNextShiftEvent.isFlexible()) {
				num = num + pNextShiftEvent.getMinCount();
			} else {
				num++;
			}
		}
		return num;
	}


	/**
	 * Narrows the window of an any-time event by the min-spacing on both sides.
	 * 
	 * @param aBreakInfo
	 * @param minSpacing
	 */
	protected static void applyMinSpacingForAnyTimeEvent(BreakInfo aBreakInfo, int minSpacing) {
		aBreakInfo.earliest += minSpacing;
		aBreakInfo.latest -= minSpacing;
	}

	/**
	 * Places the remaining breaks by backtracking, always trying the break with the
	 * fewest possible starts first.
	 * 
	 * @param lNumBreaks
	 * @param breakInfos
	 * @param breakStarts
	 * @param freeIntervals
	 * @param lShiftLengthInMinutes
	 * @param minSpacing
	 * @return whether all breaks could be placed
	 */
	protected  static boolean recursiveFindBreakAssignment(int 		lNumBreaks, 
			BreakInfo breakInfos[],
			int breakStarts[],
			/*//break start array*/
			boolean freeIntervals[],
			/*//array of free and used shift-minute intervals*/
			long			lShiftLengthInMinutes,
			/*//shift length in minutes*/
			int minSpacing)
	{
		boolean done = false;
		int i, nextCalculate = 0;
		int minStarts = 999;
		int minBreak = -1;

		/*//pick next break to calculate*/

		for (i=0; i<lNumBreaks; i++) 
		{
			/*//if break not yet placed*/
			if (breakStarts[i] < 0)
			{
				/*//get number of ways it can be calculated*/
				int tmpStarts=getNumBreakStarts(breakInfos, i, freeIntervals, lShiftLengthInMinutes);
				/*//if break cannot be placed, there is no solution on this branch*/
				if (tmpStarts==0) {
					return false;
				}
				// Most-constrained-first: the unplaced break with the fewest possible starts is
				// tried next, which prunes failing branches early.
				if (tmpStarts<minStarts) 
				{
					minBreak = i;
					minStarts = tmpStarts;
				}
			}
		}

		if (minBreak == -1)
		{
			/*//we found a solution*/
			return true;
		}

		nextCalculate = minBreak;

		int earliest = breakInfos[nextCalculate].earliest;
		int latest = breakInfos[nextCalculate].latest;
		int brkLength = breakInfos[nextCalculate].length;
		int tryStart = earliest;
		// The tested window covers the break plus trailing min-spacing. Example: start 30, length
		// 15, spacing 10 checks minutes 30..54.
		int tryEnd = tryStart+breakInfos[nextCalculate].length-1+minSpacing;

		while ((!done) && (tryStart<=latest)) {
			done = true;

			for(i=tryStart; i<=tryEnd; i++) {
				if (freeIntervals[i]==false) {
					done = false;
					i = tryEnd+1;
				}
			}

			if (!done) {
				tryStart++;
				tryEnd++;
			} else {
				/*//prepare a copy of all the busy / free bits that we are about to set*/
				/*//only ones that we need to change/revert*/
				breakStarts[nextCalculate] = tryStart;

				/*//reserve the break plus min-spacing on both sides, clipped to the shift end*/
				/*//but never shorter than the break itself*/
				int freeStart=tryStart-minSpacing;
				if (freeStart<0) {freeStart=0;}
				// The reserved span extends min-spacing past the break but is cut at the shift
				// end; the outer max keeps it at least the break length. Example: shift 480, start
				// 470, length 10, spacing 15 gives min(495, 480) = 480, then max(480, 480) = 480.
				int freeEnd = Math.max(Math.min(tryStart+brkLength+minSpacing, (int)lShiftLengthInMinutes), tryStart+brkLength);

				int intervalsToChange = freeEnd-freeStart;

				boolean oldFreeIntervals[] = new boolean[intervalsToChange];
				System.arraycopy(freeIntervals, freeStart, oldFreeIntervals, 0, intervalsToChange);

				for(i=freeStart;i<freeEnd;i++) {
					freeIntervals[i]=false;
				}

				/*//see if we find a solution and bubble up if its good*/
				done = recursiveFindBreakAssignment(lNumBreaks, breakInfos, breakStarts,
						freeIntervals, lShiftLengthInMinutes, minSpacing
				);

				/*//if we are returning unsuccessfully*/
				if (!done) {
					breakStarts[nextCalculate] = -1;
				} else {
					// On success the loop exits because done is now true; the reserved slots stay
					// marked so the caller sees the full placement.
					continue;
				}

				/*//revert the free and busy slots.*/
				if(freeStart+intervalsToChange > freeIntervals.length)
					break;
				System.arraycopy(oldFreeIntervals, 0, freeIntervals, freeStart, intervalsToChange);
				tryStart++;
				tryEnd++;
			} 
		}

		if (done) {
			return true;
		} else {
			/*//divergence*/
			breakStarts[nextCalculate] = -1;
			return false;
		}
	}

	/**
	 * How many starts can this break has?
	 * 
	 * @param aBreakInfo
	 * @param brknum
	 * @param freeIntervals
	 * @param lShiftLengthInMinutes
	 * @return
	 */
	protected static int getNumBreakStarts(BreakInfo aBreakInfo[], int brknum, boolean freeIntervals[],long lShiftLengthInMinutes) {
		int earliest  = aBreakInfo[brknum].earliest;
		int latest = aBreakInfo[brknum].latest;
		int brklength = aBreakInfo[brknum].length;
		int i, j, count=0, here = 1;

		for (i=earliest; i<=latest; i++) {
			here = 1;
			for (j=i; j<=i+brklength-1; j++) {
				if (j >= lShiftLengthInMinutes) {
					here = 0;
					break;
				}
				if (freeIntervals[j] == false) {
					here = 0;
					break;
				}
			}
			if (here > 0) count++;
		}

		return count;
	}

	/**
	 * Simply put allocated shift events at the beginning of the shift until the first event exceeds
	 * the end of the shift. 
	 * 
	 * @param shiftAssignment
	 * @param pShiftEvents
	 * @return
	 */
	private static boolean createShiftEventsAtBeginning(ShiftAssignment shiftAssignment,
			Collection pShiftEvents) {
		boolean isSuccess = true;

		ShiftEvent nextSE;
		Collection collectionWorkResourceIDs;
		ID workResourceID;
		int nextDuration;
		Date nextStartTime;
		ShiftEventAssignment nextSEA;
		long currentOffset=0;
		boolean bFudge;

		workResourceID = null;
		bFudge = false;

		collectionWorkResourceIDs = shiftAssignment.getWorkResourceIDs();
		if (collectionWorkResourceIDs != null)
		{
			// Only the first work resource is used; with a null collection the events get a null
			// resource.
			workResourceID = (ID)collectionWorkResourceIDs.toArray()[0];
		}

		Iterator itSEs = pShiftEvents.iterator();

		while(itSEs.hasNext() && (bFudge==false) ) {
			nextSE = (ShiftEvent)itSEs.next();

			int numEvent = 1;
			if (nextSE.isFlexible() && nextSE.getMinCount() == 0) {
				continue;
			} 
			if (nextSE.isFlexible() && nextSE.getMinCount() > 1) {
				numEvent = nextSE.getMinCount();
			}

			for(int ix=0; ix<numEvent; ix++) {
				nextDuration = nextSE.getDuration().getDurationInMinutes(); 
				nextStartTime = new Date(shiftAssignment.getStartTime().getTime()+(currentOffset*60*1000));
				nextSEA = new ShiftEventAssignment();
				nextSEA.setStartTime(nextStartTime);
				nextSEA.setDuration(nextDuration);
				nextSEA.setActivityID(nextSE.getActivityID());
				nextSEA.setLocked(false);
				nextSEA.setPaid(nextSE.isPaid());
				nextSEA.setShiftEventID(nextSE.getID());
				nextSEA.addWorkResourceID(workResourceID);
				// Stops at the first event that would end after the shift; events already added
				// stay on the shift and false is returned.
				if (nextSEA.getEndTime().after(shiftAssignment.getEndTime())) {
					bFudge=true;
					isSuccess = false;
					break;
				}
				shiftAssignment.addShiftEventAssignment(nextSEA);
				currentOffset = currentOffset+nextDuration;
			}
		}
		
		return isSuccess;
	}
    /**
     * Converts the Date to intervals.
     * @param dateToConvert
     * @param startDate
     * @param millisInInterval
     * @return  An integer corresponding to the number of complete intervals
     *          which are included in the time difference between the two date
     *          arguments
     */
    public static int convertDateToInterval(Date dateToConvert, Date startDate, 
                                            long millisInInterval) {
        return convertDateToInterval(dateToConvert,startDate,millisInInterval, null, false);
    }

    public static int convertDateToInterval(Date dateToConvert, Date startDate, 
                                            long millisInInterval, TimeZone timeZone, boolean ignoreDstTransitions) {
    	return convertDateToInterval(dateToConvert,startDate,millisInInterval,timeZone,null,ignoreDstTransitions);
    }
    
    //SP timezone conversion is handled only if the viewing timezone is different than the SP's timezone
    public static int convertDateToInterval(Date dateToConvert, Date startDate,
            long millisInInterval, TimeZone timeZone,ZonedDateTime spViewingStartDate, boolean ignoreDstTransitions) {

    	boolean checkSPTimeZoneMatch = true;
        // Raw elapsed millis between the two dates, before any DST or viewing-zone adjustment.
        long totalMillis = dateToConvert.getTime() - startDate.getTime();
        // adjust millisInDay appropriately if ignoring DST transitions
        if (ignoreDstTransitions) {
        	if (ignoreDstTransitionsForIntervals(dateToConvert,startDate,timeZone)) {            
        		if (!timeZone.inDaylightTime(startDate) && !inDaylightTimeMidNightTransition(timeZone, startDate) || timeZone.inDaylightTime(dateToConvert)) {	            	
        			if ((!timeZone.inDaylightTime(startDate) || !inDaylightTimeMidNightTransition(timeZone, startDate)) && timeZone.inDaylightTime(dateToConvert)) {
        				totalMillis += timeZone.getDSTSavings();
        				checkSPTimeZoneMatch =false;
        			}
        		} else {
            		totalMillis -= timeZone.getDSTSavings();
            		checkSPTimeZoneMatch =false;
            	}
        	}
        }
        
        // Zones are compared by reference with !=, so equal IDs held in different String objects
        // are still treated as different.
        if (spViewingStartDate!=null && timeZone.getID()!=spViewingStartDate.getZone().getId() && checkSPTimeZoneMatch) {
        	ZonedDateTime spStartTimeInViewingTimezone = ZonedDateTime.ofInstant(spViewingStartDate.toInstant(),timeZone.toZoneId());
        	long diffInOffset = spStartTimeInViewingTimezone.getOffset().getTotalSeconds() - spViewingStartDate.getOffset().getTotalSeconds();
        	
        	ZonedDateTime currentStartDateInSPTimezone = ZonedDateTime.ofInstant(startDate.toInstant(), spViewingStartDate.getZone());
        	ZonedDateTime currentStartDateInViewingTimezone = ZonedDateTime.ofInstant(startDate.toInstant(), timeZone.toZoneId());      
        	long diffInOffsetNow = currentStartDateInViewingTimezone.getOffset().getTotalSeconds() - currentStartDateInSPTimezone.getOffset().getTotalSeconds();
        	
        	// When the offset between the viewing and SP zones differs now from the SP start, the
        	// count is shifted by that difference.
        	if (diffInOffset!=diffInOffsetNow) {
        		long diff = diffInOffsetNow - diffInOffset;
        		totalMillis = totalMillis + (diff*1000);
        	}
        }
        // Division of longs truncates toward zero before the floor, so negative spans round toward
        // zero. Example: -90 s in minutes gives -1, not -2.
        return (int) Math.floor(totalMillis / millisInInterval);
    }
    
    private static boolean ignoreDstTransitionsForIntervals(Date dateToConvert, Date startDate, TimeZone timeZone) {
    	boolean result = false;
    	
    	if (!timeZone.inDaylightTime(startDate) && timeZone.inDaylightTime(dateToConvert)
    			|| timeZone.inDaylightTime(startDate) && !timeZone.inDaylightTime(dateToConvert)) {
    		result = true;
    	}
    			
    	return result;
    }
    
    /**
	 * Checks whether dayStart is a midnight whose preceding minute was in daylight time,
	 * i.e. a day start right after a DST transition.
	 * 
	 * @param tz
	 * @param dayStart
	 * @return
	 */
	private static boolean inDaylightTimeMidNightTransition(TimeZone tz, Date dayStart) {
		boolean isMidnight = false;
		// Only an exact midnight counts; any other instant returns false.
		if (dayStart.equals(TimeZoneUtil.getMidNightDate(dayStart, tz))) {			
			isMidnight = true;			
		}
		Calendar calendar = Calendar.getInstance(tz);
		calendar.setTime(dayStart);
		calendar.add(Calendar.MINUTE, -1);
		return isMidnight && tz.inDaylightTime(calendar.getTime());
	}

    /**Returns a Date corresponding to the start of the interval.
     * @param numIntervals
     * @param startDate
     * @param millisInInterval
     * @return  Date corresponding to the start of the interval
    */
    public static Date convertIntervalToDate(int numIntervals, Date startDate,
                                             long millisInInterval) {
        long intervalMillis = startDate.getTime() + 
                              (numIntervals * millisInInterval);
        return new Date(intervalMillis);
    }

    /**
     * Given the netstaffingcube will build a Map<ID, Collection of NetStaffing>
     * @param nsCube
     * @return
     */
    public static HashMap<ID, Collection<Optimizer.NetStaffing>> convertNSCubeToNSOMap(
                NetStaffingCube nsCube) {
        HashMap<ID, Collection<Optimizer.NetStaffing>> hmQueueNetStaffing = new HashMap<ID, Collection<Optimizer.NetStaffing>>(); 
        if (nsCube!=null) {
            HashMap<ID, PredictTraceCube> predictTraceCubeMap = nsCube.getPredictTraceCubeMap();
            if (predictTraceCubeMap!=null && predictTraceCubeMap.size()>0) {
                Iterator<ID> iterator = predictTraceCubeMap.keySet().iterator();
                while (iterator.hasNext()) {
                    ID spQID = iterator.next();
                    PredictTraceCube pCube = predictTraceCubeMap.get(spQID);
                    Pair<ID, Collection<Optimizer.NetStaffing>> curPair = 
                        convertTraceCubeToNSOSpans(pCube);
                    if (curPair!=null) {
                        hmQueueNetStaffing.put(curPair.getFirst(), curPair.getSecond());
                    }
                }
            }
        }
        return hmQueueNetStaffing;
    }        

    /**
     * Calls convertTraceCubeToNSOSpans(pCube, null)
     * @param pCube
     * @return
     */
    public static Pair<ID, Collection<Optimizer.NetStaffing>> convertTraceCubeToNSOSpans(
            TraceCube pCube) {
        return convertTraceCubeToNSOSpans(pCube, null);
    }
    
    /**
     * @param forecastCube
     * @param requiredCube  This can be null, in which case use the FTEDIFF column of the forecastCube.
     * @return
     */
    public static Pair<ID, Collection<Optimizer.NetStaffing>> convertTraceCubeToNSOSpans(
            TraceCube forecastCube, TraceCube requiredCube) {
        if (forecastCube!=null) {
            ID queueID = forecastCube.getQueueID();
            Collection<Optimizer.NetStaffing> nsSpans = new ArrayList<Optimizer.NetStaffing>();
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            Date firstDate, curDate, lastDate, nextDate;
            double firstVal, curVal;
            firstDate = forecastCube.getRawStartDate();
            curDate = firstDate;
            lastDate = firstDate;
            nextDate = null;
            cal.setTime(firstDate);
            int numIntervalsInSpan = 0;
            firstVal = getFTEDifferential(forecastCube, requiredCube, firstDate);
            
            // first, loop through forecastcube and create collection of spans
            while (!curDate.after(forecastCube.getRawEndDate())) {
                curVal = getFTEDifferential(forecastCube, requiredCube, curDate);
                cal.add(Calendar.MINUTE, 15);
                nextDate = cal.getTime();
                lastDate = curDate;
                // A span also closes when the next step would go past the end, so the final run is
                // always emitted.
                if (curVal == firstVal && 
                        !nextDate.after(forecastCube.getRawEndDate())) {
                    numIntervalsInSpan++;
                } else {
                    // Example: 4 intervals at 1.5 FTE give 4 x 1.5 x 15 = 90, cut to an int.
                    nsSpans.add(new Optimizer.NetStaffing(firstDate, lastDate, 
                            (int)(numIntervalsInSpan*firstVal*15)));
                    // The current interval begins the next span, so the counter restarts at 1, not
                    // 0.
                    firstDate = curDate;
                    firstVal = curVal;
                    numIntervalsInSpan=1;
                }
                curDate = nextDate;
            }
            return new Pair<ID, Collection<Optimizer.NetStaffing>>(queueID, nsSpans);
        }
        return null;
    }

    /**
     * Returns the FTE difference between the forecastCube and the requiredCube
     * if both values pass the isTraceValueValid(double) for the specified date.
     * If the requiredCube is null, then only the FTEDIFF column of the 
     * forecastCube is used to obtain the value.
     * @param forecastCube
     * @param requiredCube
     * @param date
     * @return
     */
	public static double getFTEDifferential(TraceCube forecastCube,
			TraceCube requiredCube, Date date) {
		if (requiredCube != null) {
			double requiredVal, forecastVal;
			forecastCube.getQueueID();
			// get the forecasted and required val from the forecast and
			// requiredcubes.
			forecastVal = forecastCube.getTraceValueD(
					(short) 8, date);
			requiredVal = requiredCube.getTraceValueD(
					(short) 8, date);

			if (forecastCube.isTraceValueValid(forecastVal)
					&& forecastCube.isTraceValueValid(requiredVal)) {
				return forecastVal - requiredVal;
			}
		} else {
			double forecastVal;
			// get the required val from the FTEDIFF column
			forecastVal = forecastCube.getTraceValueD(
					(short) 29, date);
			if (forecastCube.isTraceValueValid(forecastVal)) {
				return forecastVal;
			}
		}
		// Invalid or missing trace values are treated as no difference.
		return 0;
	}
	
	/**
	 * Given a collection of ShiftAssignment and a corresponding collection of
	 * shift event assignments build up the parent child relationships by
	 * adding each event to the shift whose ID is the event's parent ID.
	 */
	public static void buildShiftAssignment(Collection<ShiftAssignment> shifts,
			Collection<ShiftEventAssignment> shiftEvents) {
		// Duplicate shift IDs keep only the last shift; events whose parent is not in the map are
		// dropped.
		Map<ID, ShiftAssignment> shiftIDToShift = new HashMap<ID, ShiftAssignment>(shifts.size());
		
		// create the mappings between shiftid and shifts
		for (ShiftAssignment shift : shifts) {
			shiftIDToShift.put(shift.getID(), shift);
		}
		
		for (ShiftEventAssignment event : shiftEvents) {
			ID shiftID = event.getParentID();
			ShiftAssignment shift = shiftIDToShift.get(shiftID);
			// the shiftassignment with the shifteventassignment shouldn't be
			// null, but check anyway...
			if (shift != null) {
				shift.fillChildObject(0, event);
			}
		}
	}

	public static ShiftAssignment deepCloneShiftAssigment(ShiftAssignment original) {
		final ShiftAssignment shiftAssignment = cloneShiftAssignment(original);
		final List<ShiftEventAssignment> events = new ArrayList<ShiftEventAssignment>();

		// Events are copied field by field and attached through buildShiftAssignment, so the clone
		// shares no event objects with the original.
		for(final ShiftEventAssignment event : original.getChildren()) {
			events.add(cloneShiftEvent(event));
		}

		buildShiftAssignment(Collections.singleton(shiftAssignment), events);
		
		return shiftAssignment;
	}

	private static ShiftEventAssignment cloneShiftEvent(ShiftEventAssignment original) {
		final ShiftEventAssignment event = new ShiftEventAssignment();
		
		event.setID(original.getID());
		event.setStartTime(original.getStartTime());
		event.setDuration(original.getDuration());
		event.setLocked(original.isLocked());
		event.setPaid(original.getPaid());
		event.setActivityID(original.getActivityID());
		event.setShiftEventID(original.getShiftEventID());
		event.setParentID(original.getParentID());
		final Collection<ID> workResourceIDs = original.getWorkResourceIDs();
		event.addWorkResourceID(workResourceIDs.isEmpty() ? null : workResourceIDs.iterator().next());
		event.setOverlayPrecedence(original.getOverlayPrecedence());
		event.setOverTimeGapType(original.getOverTimeGapType());
		event.setSPID(original.getSPID());
		
		return event;
	}
	
	public static int adjustShiftEventAssignmentEndInterval(Event event, int endInterval,
			int intervalsInAnHour, TimeZone timezone, boolean ignoreDstTransitions) {
		if (ignoreDstTransitions) {
			if (event instanceof ShiftEventAssignment) {
				// An event crossing a DST change gets its end moved by one hour of intervals to
				// keep wall-clock length.
				if(timezone.inDaylightTime(event.getStartTime()) && !timezone.inDaylightTime(event.getEndTime())) {
					endInterval += intervalsInAnHour;                                                                                                        
				} else if(!timezone.inDaylightTime(event.getStartTime()) && timezone.inDaylightTime(event.getEndTime())) {
					endInterval -= intervalsInAnHour; 
				}
			}
		}
		return endInterval;
	}

	private static ShiftAssignment cloneShiftAssignment(ShiftAssignment original) {
		final ShiftAssignment shift = new ShiftAssignment();
		
		shift.setID(original.getID());
		shift.setStartTime(original.getStartTime());
		shift.setDuration(original.getDuration());
		shift.setLocked(original.isLocked());
		shift.setActivityID(original.getActivityID());
		shift.setShiftID(original.getShiftID());
		final Collection<ID> workResourceIDs = original.getWorkResourceIDs();
		shift.addWorkResourceID(workResourceIDs.isEmpty() ? null : workResourceIDs.iterator().next());
		shift.setCampaignID(original.getCampaignID());
		shift.setOverlayPrecedence(original.getOverlayPrecedence());
		shift.setWorkPatternID(original.getWorkPatternID());
				
		shift.setExtensionBefore(original.getExtensionBefore());
		shift.setExtensionAfter(original.getExtensionAfter());
		shift.setOTExtensionBeforeID(original.getOTExtensionBeforeID());
		shift.setOTExtensionAfterID(original.getOTExtensionAfterID());
		shift.setOTExtensionBeforeActivityID(original.getOTExtensionBeforeActivityID());
		shift.setOTExtensionAfterActivityID(original.getOTExtensionAfterActivityID());
		
		return shift;
	}

	/**
	 * A Throwable, not an Exception, so catch(Exception) does not catch it; it is used only inside
	 * createShiftEvents to fall back.
	 */
	public static class CantFindShiftEventAssignmentsException extends Throwable {
		private static final long serialVersionUID = 1L;
	}
}
