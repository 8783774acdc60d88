/*
 * Gathers an employee's data, schedule, work patterns, activities, queues and per-queue net
 * staffing from one calendar cache, and hands it all to an Optimizer that places events within a
 * shift assignment. optimizeShiftEvents drives the main path: several lookups fill two shared
 * maps, one of shift events and one of activities, in place, and getQueueNetStaffing turns
 * realtime FTE, required ribbons and project statistics into net-staffing spans per queue. The
 * best-match methods pick the shift or overtime-extension template whose duration is closest to a
 * desired length without exceeding it. They then prefer templates that share the activity or
 * appear in the employee's patterns, and the getXToUse methods ask the user before swapping
 * templates.
 */
package com.obritix.web.fs.swing.calendar.autobreak;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.NullablePair;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.util.ScheduleUtil;
import com.obritix.ejb.bbm.schedule.util.optimizeBreaks.Optimizer;
import com.obritix.ejb.bbm.shifts.model.ShiftsUtil;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.PersonData;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShiftAttributes;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.cache.StatisticsModel;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.ShiftOTEDialogReturn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AutobreakUtil {
	/**
	 * The single source of all cached schedule, staffing and configuration data; it is set once by
	 * the constructor and every method reads through it.
	 */
	protected CalendarViewCache m_cache;

	public AutobreakUtil(CalendarViewCache cache) {
		m_cache = cache;
	}
	
	/**
	 * True only when all three hold: a scheduling period exists, ribbons are calculated for all
	 * days, and realtime FTE is used for all queues. If any one fails, the result is false.
	 */
	public boolean isOptimizeBreakPlacement()
	{
		return !(m_cache.getSchedulingPeriod() == null || !m_cache.getStatisticsModel().areRibbonsCalculatedForAllDays() || !m_cache.getStatisticsModel().isUseRealTimeFTEForAllQueues());
	}
	
	/**
	 * Returns at once for a null assignment. The shift and the two overtime extensions may each be
	 * null and are then skipped. The steps fill hmShiftEvents and hmActivities in place, and a
	 * shift event already in the map is never replaced, so the first source to add an event ID
	 * decides which ShiftEvent is kept.
	 */
	public void optimizeShiftEvents(ShiftAssignment shiftAssn, Shift shift, ShiftOTExtension otBefore, ShiftOTExtension otAfter, Shift mainShift, Calendar agentCal)
	{
		if (shiftAssn == null)
			return;
		
		// Prepare data to optimize break placements.
    	// Required data:
    	// * PersonData - basic data on the employee
    	// * SkillAssignment - employee's skills
    	// * ShiftAssignment shiftAssn - Shift for the day
    	// * Map<ID, ShiftAssignment> - employee's weekly schedule
    	// * ShiftPattern Collection - ShiftPatterns for the employee on this date
    	// * Map<ID, ShiftPatternShiftAttribute> - ShiftAttributes for the ShiftPatterns on this date
    	// * Map<ID, ShiftEvent> hmShiftEvents <ShiftEventID, ShiftEvent>
    	// * Map<ID, Activity> hmActivities <ActivityID, Activity>
    	// * Map<ActivityID, MediaIDs> medias that correspond to the activity
    	// * Map<ActivityID, QueueIDs> queues that corrspond to the activity
    	// * Map<QueueID, NetStaffingOverage> required FTE by queue for the period of shiftAssn
    	// * Map<ID, Queue> hmQueues - current queue list in cache
    	// Pull all the data needed
    	
    	Map<ID, ShiftEvent> hmShiftEvents = new HashMap<ID, ShiftEvent>();
    	// Both maps are shared accumulators, passed to each helper below and then to the
    	// Optimizer.
    	Map<ID, Activity> hmActivities = new HashMap<ID, Activity>();
    	
    	ID empID = shiftAssn.getWorkResourceID();
    	PersonData employee = getPersonData(empID);
    	Map<ID, SkillAssignment> hmSkillAssignments = getSkillAssignments(empID);
    	// Besides returning the assignments, this adds the activity of each assignment to
    	// hmActivities.
    	Map<ID, ShiftAssignment> hmWeekSchedule = getEmpShiftAssignments(empID, hmShiftEvents, hmActivities);
    	ID shiftPatternID = shiftAssn.getWorkPatternID();
    	Map<ID, ShiftPatternShiftAttributes> hmShiftPatternShiftAttributes = null;
    	Map<ID, ShiftPattern> hmShiftPatterns = null;
    	ShiftPattern shiftPattern = null;
    	
    	// shiftPattern stays null when the assignment has no work pattern ID.
    	if (shiftPatternID != null)
    		shiftPattern = m_cache.getWorkPattern(shiftPatternID);
    	
    	// Only the start time matters here: getEmpWorkPatterns uses fromDate to choose the
    	// rotation week and does not read toDate.
    	hmShiftPatterns = getEmpWorkPatterns(empID, shiftAssn.getStartTime(), shiftAssn.getEndTime());
    	if (hmShiftPatterns != null)
    		hmShiftPatternShiftAttributes = getShiftPatternShiftAttributes(hmShiftPatterns, hmShiftEvents, hmActivities);
    	
    	// The template shift's events and its own activity are merged so the Optimizer can resolve
    	// every activity they reference.
    	if (shift != null) {
    		putShiftEventsAndActivities(shift.getShiftEvents(), hmShiftEvents, hmActivities);
    		addActivityToMap(shift.getActivityID(), hmActivities);
    	}
    	
    	if (otBefore != null) {
    		putShiftEventsAndActivities(otBefore.getShiftEvents(), hmShiftEvents, hmActivities);
    		addActivityToMap(otBefore.getActivityID(), hmActivities);
    	}
    		
    	if (otAfter != null) {
    		putShiftEventsAndActivities(otAfter.getShiftEvents(), hmShiftEvents, hmActivities);
    		addActivityToMap(otAfter.getActivityID(), hmActivities);
    	}
    	
		// Adds only the assignment's own activity to hmActivities.
		putShiftEventsAndActivities(shiftAssn, hmShiftEvents, hmActivities);

    	Map<ID,Collection<ID>> hmActivityMedias = m_cache.getActivityIdToMediaIdsMap();
    	Map<ID, Collection<ID>> hmActivityQueues = m_cache.getActivityQueues();
    	Map<ID, Collection<Optimizer.NetStaffing>> hmQueueNetStaffing = getQueueNetStaffing();
    	Map<ID, Queue> hmQueues = m_cache.getRelevantQueues();
    	
    	// The Optimizer takes a collection of skills per queue, but the cache maps each queue to
    	// one skill. Each skill is wrapped in an immutable one-element list, and a queue absent
    	// from the cache map gets no entry.
    	Map<ID, Collection<ID>> hmQueueSkills = new HashMap<ID, Collection<ID>>();
    	
    	Map<ID, ID> queueToSkillMap = m_cache.getQueueToSkillMap();
    	for (ID queueID : queueToSkillMap.keySet()) {
    		ID skillID = queueToSkillMap.get(queueID);
    		hmQueueSkills.put(queueID, Collections.singletonList(skillID));
    	}
    	
    	Map<ID, Organization> hmOrganizations = m_cache.getOrganizations();
    	
    	Optimizer optimizer = new Optimizer(employee, hmSkillAssignments, 
    			shiftAssn, hmWeekSchedule, shiftPattern, hmShiftPatternShiftAttributes,
    			shift, otBefore, otAfter,
    			hmShiftEvents, hmActivities, hmActivityMedias, hmActivityQueues,
    			hmQueues, hmQueueSkills, hmQueueNetStaffing, hmOrganizations, mainShift, agentCal);
    			
    	// The Optimizer receives every map built above.
    	optimizer.Run();
    }
	
	/**
	 * Returns an empty map when the statistics model has no realtime FTE. With a single queue in
	 * the scheduling period, the combined (null, null) series is used under the synthetic queue ID
	 * -1. Otherwise each media/queue pair that resolves to a queue is converted. The map key is
	 * whatever ID convertTraceCubeToNSOSpans returns, so a later pair that yields the same key
	 * replaces an earlier one.
	 */
	public Map<ID, Collection<Optimizer.NetStaffing>> getQueueNetStaffing()
	{
		Map<ID, Collection<Optimizer.NetStaffing>> hmQueueNetStaffing = new HashMap<ID, Collection<Optimizer.NetStaffing>>();

		Map<NullablePair<ID, ID>, double[][]> realtimeFteByQueue = m_cache.getStatisticsModel().getRealtimeFTEByQueue();
		if (realtimeFteByQueue != null) {
			TraceCube forecastCube = null;
			
			if (m_cache.getStatisticsModel().isOnlyOneQueueInSP()) {
				double[][] combinedAllRealtimeFte = m_cache.getStatisticsModel().getRealtimeFTEForQueueMediaPair(new NullablePair<ID, ID>(null, null));
	
				// ID -1 is the marker that getRequiredCube recognises for the combined series.
				ID queueID = new ID(-1);
				forecastCube = convertRealtimeFteToTraceCube(combinedAllRealtimeFte, queueID);

				TraceCube requiredCube = getRequiredCube(queueID);
				
				Pair<ID, Collection<Optimizer.NetStaffing>> curPair = ScheduleUtil.convertTraceCubeToNSOSpans(forecastCube, requiredCube);
				if (curPair != null)
					hmQueueNetStaffing.put(curPair.getFirst(), curPair.getSecond());
			}
			else {
		    	for (NullablePair<ID, ID> mediaQueuePair : realtimeFteByQueue.keySet())
		    	{
		    		// Pairs that do not resolve to a queue ID are skipped and contribute no spans.
		    		ID queueID = m_cache.getQueueID(mediaQueuePair);
		    		if (queueID != null) {
		    			double[][] realtimeFtePerDay = realtimeFteByQueue.get(mediaQueuePair);
		    			forecastCube = convertRealtimeFteToTraceCube(realtimeFtePerDay, queueID);
						
						TraceCube requiredCube = getRequiredCube(queueID);
						
						Pair<ID, Collection<Optimizer.NetStaffing>> curPair = ScheduleUtil.convertTraceCubeToNSOSpans(forecastCube, requiredCube);
						if (curPair != null)
							hmQueueNetStaffing.put(curPair.getFirst(), curPair.getSecond());	    			
		    		}
		    	}
			}
			
			// Project statistics are added on top of the realtime spans, and for the same queue ID
			// they replace the realtime entry.
			if (m_cache.hasProjectQueueEvenIfNotSelected()) {
				List<List<?>> projectStats = m_cache.getStatisticsModel().getProjectStats();
				if ((projectStats != null) && !projectStats.isEmpty()) {
					Map<String,Queue> queueNameToQueueMap = m_cache.getQueueNameToQueueMap();
					
					// Separate project stats into groups based on their queues
					HashMap<ID, List<List<?>>> projectStatsByQueue = new HashMap<ID, List<List<?>>>();
					// Each row's first column must be a queue name present in queueNameToQueueMap,
					// because getID is called on the lookup result without a check.
					for (List<?> projectStat : projectStats) {
						String curQueueName = (String) projectStat.get(0);
						ID curQueueID = queueNameToQueueMap.get(curQueueName).getID();
						if (projectStatsByQueue.get(curQueueID) != null) {
							List<List<?>> list = projectStatsByQueue.get(curQueueID);
							list.add(projectStat);
						} else {
							List<List<?>> list = new ArrayList<List<?>>();
							list.add(projectStat);
							projectStatsByQueue.put(curQueueID, list);
						}
					}
					
					// Generate NetStaffingSpans from each group of projectStats (based on the queue)
					for (ID queueID : projectStatsByQueue.keySet()) {
						Collection<Optimizer.NetStaffing> nsSpans = new ArrayList<Optimizer.NetStaffing>();
						List<List<?>> curProjectStats = projectStatsByQueue.get(queueID);
						
						// Row layout used here: index 1 is the start date, 2 the end date, 4 the
						// required FTE and 5 the scheduled FTE, all as Double.
						for (List<?> projectStat : curProjectStats) {
							Date startDate = (Date) projectStat.get(1);
							Date endDate = (Date) projectStat.get(2);
							double curScheduled = (double) (Double) projectStat.get(5);
							double curRequired = (double) (Double) projectStat.get(4);
							// The cast truncates toward zero. For example, scheduled 3.7 against
							// required 1.2 gives 2.5 and then 2, while scheduled 1.0 against
							// required 2.6 gives -1.6 and then -1.
							int curFteDiff = (int) (curScheduled - curRequired);
							
							nsSpans.add(new Optimizer.NetStaffing(startDate, endDate, curFteDiff));
						}
						
						hmQueueNetStaffing.put(queueID, nsSpans);
					}
				}
			}
		}
		
		return hmQueueNetStaffing;
	}
	
	/**
	 * ID -1 selects the combined (null, null) ribbon. Any other queue must have an entry in the
	 * queue-to-media map, since its media ID is read without a check. The result is null when no
	 * REQUIRED ribbon exists for the key.
	 */
	TraceCube getRequiredCube(ID queueID)
	{
		NullablePair<ID, ID> pair = null;
		
		if (queueID.equals(new ID(-1)))
			pair = new NullablePair<ID, ID>(null, null);
		else
		{
			Map<ID, Media> queueIDMediaMap = m_cache.getQueueToMediaMap();
			ID mediaID = queueIDMediaMap.get(queueID).getID();
			pair = new NullablePair<ID, ID>(mediaID, queueID);
		}
		
		Map<NullablePair<ID, ID>, TraceCube> requiredMap = m_cache.getStatisticsModel().getStatisticRibbons(StatisticsModel.StatisticsLine.REQUIRED);
		return requiredMap.get(pair);
	}
	
	/**
	 * Returns null for null input. Otherwise it builds a cube over the whole scheduling period and
	 * fills its trace 8 from the per-day rows. If the constructor throws, the exception is only
	 * printed.
	 */
	private TraceCube convertRealtimeFteToTraceCube(double[][] realtimeFtePerDay, ID queueID)
	{
		PredictTraceCube pCube = null;
		
		if (realtimeFtePerDay != null) {
			try {
				pCube = new PredictTraceCube(queueID, m_cache.getSchedulingPeriodStartDate(), m_cache.getSchedulingPeriodEndDate(), new short[] { 8 });
			}
			catch (BbmTimeSeriesException bbmtse) {
				System.out.println("\n\n***ERROR in convertRealtimeFteToTraceCube() ***\n\n");
			}
			
			// The format of the realtimeFtePerDay is different to that of a TraceCube so we need to convert it.
			double[] fteArray = pCube.getTraceValueD((short) 8);
			int destOffset = 0;
					
			// Day d contributes exactly getDailyColumnCount(d) values, placed back to back, and
			// any extra values in a row are ignored. For example, days with 96, 96 and 48 columns
			// are written at offsets 0, 96 and 192, filling 240 slots.
			for (int dayOffset=0; dayOffset<m_cache.getDatePairsForCampaign().size(); dayOffset++) {
				int dayCols = m_cache.getDailyColumnCount(dayOffset);
				System.arraycopy(realtimeFtePerDay[dayOffset], 0, fteArray, destOffset, dayCols);
				destOffset += dayCols;
			}
			
			// The filled array is written back with the same trace key it was read from.
			pCube.setTraceValue((short) 8, fteArray);
		}
		
		return pCube;
	}
	
	/**
	 * An overlay precedence of 0 marks an unprocessed assignment. The first call sets it to 1 and
	 * grades the child events, and later calls return at once, so the method runs once per
	 * assignment. An event whose activity is missing from the cache gets 10, the same as an event
	 * whose activity is not used in a shift.
	 */
	public void setEventPrecedences(ShiftAssignment sa)
	{
		// Here are the rules for Overlay Precedences:
    	// 1 - ShiftAssignment
    	// 5 - placed ShiftEvents
    	// 10 - unplaced ShiftEvents
    	
    	if (sa.getOverlayPrecedence() == 0)
    		sa.setOverlayPrecedence(1);
    	else
    		// this event has already been processed
    		return;
    	
    	Collection<ShiftEventAssignment> events = sa.getChildObjects(0);
    	
    	if (events == null || events.size() == 0)
    		return;
    	
    	ShiftEventAssignment event = null;
    	Iterator<ShiftEventAssignment> i = events.iterator();
    	while (i.hasNext()) {
    		event = i.next();
    		Activity activity = m_cache.getActivity(event.getActivityID());
    		if (activity != null && activity.isUsedInShift() )
    			event.setOverlayPrecedence(5);
    		else
    			event.setOverlayPrecedence(10);
    	}
	}
	
	/*
	 * Returns the filtered list of shifts, in the order of the available shift list when it narrows the shifts.
	 */
	private Collection<Shift> getShifts() {
		// When shifts are not fully loaded, an empty map is used. For example, a three-ID include
		// list against five loaded shifts yields those of the three that exist, in list order.
		// Equal sizes return every loaded shift in map order, whatever IDs the list holds.
		Collection<ID> includeListWithOrder = m_cache.getAvailableShiftList();  
		
		Map<ID, Shift> shifts = m_cache.isShiftsLoadedFully() ? m_cache.getShifts() : new HashMap<ID, Shift>();
		List<Shift> narrowList = new ArrayList<Shift>();
		// The list is narrowed only when its size differs from the map size; ids with no shift are
		// skipped here.
		if (includeListWithOrder != null && shifts != null && includeListWithOrder.size()!=shifts.size()) {
			ID id = null;
			for(Iterator<ID> i = includeListWithOrder.iterator(); i.hasNext();) {
				id = i.next();
				if (shifts.get(id) != null)
					narrowList.add(shifts.get(id));
			}
		}
		return (shifts != null && includeListWithOrder != null && includeListWithOrder.size()!=shifts.size()) ? narrowList : ( (shifts == null) ? new ArrayList<Shift>() : shifts.values() );
	}
	
	/**
	 * Step one picks, among shifts that have an activity, the one with the largest duration not
	 * above desiredLength; ties keep the first one found. For example, with desiredLength 480 and
	 * durations 450, 470 and 500, the 500 is excluded and 470 wins with a difference of 10. The
	 * result is null when no shift fits. hmShiftPatterns must not be null.
	 */
	public ID getBestMatchingShiftID(ID activityID, Map<ID, ShiftPattern> hmShiftPatterns, int desiredLength) 
	{
		Collection<Shift> allShifts = getShifts();
		Shift retShift = null;
		
		// Preferred shifts are those referenced by any of the given patterns.
		Set<Shift> preferredShifts = new HashSet<Shift>();
		for (ShiftPattern curShiftPattern : hmShiftPatterns.values()) {
			for (Shift curShift : curShiftPattern.getShiftPatternShiftAttributes().keySet()) {
				preferredShifts.add(curShift);
			}
		}
		
		Shift closestShift = null;
		int closestShiftDifference = Integer.MAX_VALUE;
		
		for (Shift shift : allShifts) {
			if (shift.getActivityID() == null)
				continue;
			
			int curShiftLength = shift.getDuration();
			if (curShiftLength <= desiredLength) {
				int curShiftDifference = desiredLength - curShiftLength;
				if (curShiftDifference < closestShiftDifference) {
					closestShift = shift;
					closestShiftDifference = curShiftDifference;
				}
			}
		}
		
		if (closestShift != null) 
		{
			// The closest shift is returned directly only if it is both preferred and carries the
			// requested activity.
			if (preferredShifts.contains(closestShift) && closestShift.getActivityID() != null && closestShift.getActivityID().equals(activityID)) {
				retShift = closestShift;
			}
			else {
				Shift closestShiftWhichIsAlsoPreferred = null;
				Shift closestShiftWithTheSameActivity = null;
				
				// Only shifts of the winning duration are reconsidered. A shift that is preferred
				// and has the same activity ends the search. Otherwise the last same-activity
				// shift and the last preferred shift seen are remembered, and a preferred shift
				// here may have no activity.
				for (Shift shift : allShifts) {
					if (shift.getDuration() != closestShift.getDuration())
						continue;
					
					if (shift.getActivityID() != null && shift.getActivityID().equals(activityID)) {
						if (preferredShifts.contains(shift)) {
							retShift = shift;
							break;
						}
						else {
							closestShiftWithTheSameActivity = shift;
						}
						continue;
					}

					if (preferredShifts.contains(shift)) {
						closestShiftWhichIsAlsoPreferred = shift;
					}
				}
				
				// Fallback order for shifts: same activity first, then preferred, then the plain
				// closest shift.
				if (retShift == null) {
					if (closestShiftWithTheSameActivity != null) {
						retShift = closestShiftWithTheSameActivity;
					}
					else if (closestShiftWhichIsAlsoPreferred != null) {
						retShift = closestShiftWhichIsAlsoPreferred;
					}
					else {
						retShift = closestShift;
					}
				}
			}
		}
		System.out.println("Found the following best-match Shift template for placing shift events within the shift:\n" + (retShift == null ? "NONE" : retShift.toString()));
		return retShift == null ? null : retShift.getID();
	}
	
	/**
	 * Chooses the closest fitting extension in the same two steps as getBestMatchingShiftID.
	 * Candidates come from a HashSet, so ties between equal-duration extensions depend on set
	 * iteration order. Preferred extensions are the keys of each pattern's OT extension start-time
	 * map.
	 */
	public ID getBestMatchingExtensionID(ID activityID, Map<ID, ShiftPattern> hmShiftPatterns, int desiredLength) {
		Set<ShiftOTExtension> allExts = new HashSet<ShiftOTExtension>();
		allExts.addAll(m_cache.getShiftOTExtensions().values());
		ShiftOTExtension retExt = null;
		
		Set<ShiftOTExtension> preferredExts = new HashSet<ShiftOTExtension>();
		for (ShiftPattern curShiftPattern : hmShiftPatterns.values()) {
			for (ShiftOTExtension curExt : curShiftPattern.getOTExtensionStartTimes().keySet()) {
				preferredExts.add(curExt);
			}
		}
		
		ShiftOTExtension closestExt = null;
		int closestExtDifference = Integer.MAX_VALUE;
		
		for (ShiftOTExtension extension : allExts) {
			if (extension.getActivityID() == null)
				continue;
			
			int curExtLength = extension.getDuration();
			if (curExtLength <= desiredLength) {
				int curExtDifference = desiredLength - curExtLength;
				if (curExtDifference < closestExtDifference) {
					closestExt = extension;
					closestExtDifference = curExtDifference;
				}
			}
		}
		
		if (closestExt != null) 
		{
			if (preferredExts.contains(closestExt) && closestExt.getActivityID() != null && closestExt.getActivityID().equals(activityID)) {
				retExt = closestExt;
			}
			else {
				ShiftOTExtension closestExtWhichIsAlsoPreferred = null;
				ShiftOTExtension closestExtWithTheSameActivity = null;
				
				for (ShiftOTExtension extension : allExts) {
					if (extension.getDuration() != closestExt.getDuration())
						continue;
					
					if (extension.getActivityID() != null && extension.getActivityID().equals(activityID)) {
						if (preferredExts.contains(extension)) {
							retExt = extension; 
							break;
						}
						else {
							closestExtWithTheSameActivity = extension;
						}
						continue;
					}

					if (preferredExts.contains(extension)) {
						closestExtWhichIsAlsoPreferred = extension;
					}
				}
				
				// Unlike the shift version, the fallback tries a preferred extension before one
				// with the same activity.
				if (retExt == null) {
					if (closestExtWhichIsAlsoPreferred != null) {
						retExt = closestExtWhichIsAlsoPreferred;
					}
					else if (closestExtWithTheSameActivity != null) {
						retExt = closestExtWithTheSameActivity;
					}
					else {
						retExt = closestExt;
					}
				}
			}
		}
		System.out.println("Found the following best-match ShiftOTExtension template for placing shift events within the extension:\n" + (retExt == null ? "NONE" : retExt.toString()));
		return retExt == null ? null : retExt.getID();
	}
	
	/**
	 * Keyed by skill ID, so if two assignments share a skill, the later one in the list wins. The
	 * result is an empty map when the employee has no assignments.
	 */
	public Map<ID, SkillAssignment> getSkillAssignments(ID empID)
	{
    	Map<ID, List<SkillAssignment>> empSkillAssignmentMap = m_cache.getWorkResourceSkillAssignments();
    	Map<ID, SkillAssignment> hmSkillAssignments = new HashMap<ID, SkillAssignment>();
    	
    	if ((empSkillAssignmentMap != null) && (empSkillAssignmentMap.containsKey(empID)))
		{
    		List<SkillAssignment> empSkillAssignments = empSkillAssignmentMap.get(empID);
    		for (SkillAssignment skillAss : empSkillAssignments)
    		{
    			hmSkillAssignments.put(skillAss.getSkillID(), skillAss);
    		}
		}
    	
    	return hmSkillAssignments;
	}
	
	/**
	 * Keeps only shift-assignment events from the employee's unfiltered events, keyed by
	 * assignment ID, and adds each assignment's activity to hmActivities. hmShiftEvents is only
	 * null-checked, not filled.
	 */
	public Map<ID, ShiftAssignment> getEmpShiftAssignments(ID empID, Map<ID, ShiftEvent> hmShiftEvents, Map<ID, Activity> hmActivities) 
	{
		Map<ID, ShiftAssignment> hmWeekSchedule = new HashMap<ID, ShiftAssignment>();
		
		Collection<Event> empEvents = m_cache.getEventModel().getUnfilteredEvents(empID);
		for( Event event : empEvents ) 
		{
			// 128 is the shift assignment event type
			if (event.getEventType() == Event.EVENT_TYPE_SHIFT_ASSIGNMENT) 
			{
				ShiftAssignment curShiftAssn = (ShiftAssignment) event;
				hmWeekSchedule.put(curShiftAssn.getID(), curShiftAssn);
				
				putShiftEventsAndActivities(curShiftAssn, hmShiftEvents, hmActivities);
			}
		}
		return hmWeekSchedule;
	}
	
	/**
	 * Rotations take precedence: if the employee has at least one rotation, only the rotation
	 * pattern for the week of fromDate is used for each rotation, and direct work pattern
	 * assignments are ignored. toDate is not read.
	 */
	public Map<ID, ShiftPattern> getEmpWorkPatterns(ID empID, Date fromDate, Date toDate)
	{
		Map<ID, Collection<WorkResourceRotation>> mapEmpRotationAssignments = m_cache.getEmpRotationAssignments();
    	
		Map<ID, ShiftPattern> shiftPatterns = new HashMap<ID, ShiftPattern>();
		Set<ID> colWorkPatternIDs = new HashSet<ID>();
		boolean hasRotationShiftPattern = false;
    	if ((mapEmpRotationAssignments != null) && (!mapEmpRotationAssignments.isEmpty()))
    	{
    		Collection<WorkResourceRotation> rotations = mapEmpRotationAssignments.get(empID);
    		if (rotations != null && !rotations.isEmpty())
    		{
    			Iterator<WorkResourceRotation> rotIt = rotations.iterator();
    			while (rotIt.hasNext())
    	        {
    				WorkResourceRotation wrr = rotIt.next();
    				// Just need to get the rotation pattern for the week
    				ShiftPattern pPattern = ShiftsUtil.getRotationShiftPatternForTheWeek(wrr, fromDate);
    				shiftPatterns.put(pPattern.getID(), pPattern);
    				
    				hasRotationShiftPattern = true;    				
    	        }
    		}
    	}
    	
    	if (!hasRotationShiftPattern)
    	{
    		Map<ID, Collection<WorkResourceWorkPattern>> empWorkPatternAssignments = m_cache.getEmpWorkPatternAssignments();
	    	// getEmpWorkPatternAssignments must not return null on this path, since it is
	    	// dereferenced directly.
	    	Collection<WorkResourceWorkPattern> workPatternAssignments = empWorkPatternAssignments.get(empID);
	    	if ((workPatternAssignments != null) && (!workPatternAssignments.isEmpty()))
		    {
	    		Map<ID, ShiftPattern> mapWorkPatterns = m_cache.getWorkPatterns();
	    		// Fetch the Shift Pattern ID from the assignment and use it to look up the work pattern in the ShiftPattern list.
	    		for (WorkResourceWorkPattern ww : workPatternAssignments)
	    		{
	    			ID wpID = ww.getWorkPatternSID();
	    			colWorkPatternIDs.add(wpID);
	    			// A pattern ID missing from the cache's work patterns is stored with a null
	    			// value.
	    			shiftPatterns.put(wpID, mapWorkPatterns.get(wpID));
	    		}
		    }
    	}
    	
    	return shiftPatterns; 
	}
	
	/**
	 * Flattens every pattern's shift attributes into one map keyed by shift ID, so a shift in
	 * several patterns keeps the attributes from whichever pattern is iterated last. It also
	 * registers each such shift's events and activities. The result is null only when
	 * hmShiftPatterns is null.
	 */
	public Map<ID,ShiftPatternShiftAttributes> getShiftPatternShiftAttributes(Map<ID, ShiftPattern> hmShiftPatterns, Map<ID, ShiftEvent> hmShiftEvents, Map<ID, Activity> hmActivities) 
	{
		Map<ID,ShiftPatternShiftAttributes> hmShiftPatternShiftAttributes = null;
		
		if (hmShiftPatterns != null) 
		{
			hmShiftPatternShiftAttributes = new HashMap<ID,ShiftPatternShiftAttributes>();
			Iterator<ID> it = hmShiftPatterns.keySet().iterator();
			while (it.hasNext())
			{
				ID curShiftPatternID = it.next();
				ShiftPattern curShiftPattern = hmShiftPatterns.get(curShiftPatternID);
				
				Map<Shift, ShiftPatternShiftAttributes> curShiftPatternShiftAttributes = curShiftPattern.getShiftPatternShiftAttributes();
				Iterator<Shift> ShiftPatternShiftAttributesIt = curShiftPatternShiftAttributes.keySet().iterator();
				
				while (ShiftPatternShiftAttributesIt.hasNext()) 
				{
					Shift curShift = ShiftPatternShiftAttributesIt.next();
					ShiftPatternShiftAttributes curShiftPatternShiftAttribute = curShiftPatternShiftAttributes.get(curShift);				
					hmShiftPatternShiftAttributes.put(curShift.getID(), curShiftPatternShiftAttribute);
					
					putShiftEventsAndActivities(curShift.getShiftEvents(), hmShiftEvents, hmActivities);
				}
			}
		}
		
		return hmShiftPatternShiftAttributes;
	}
	
	public int getDuration(Date fromDate, Date toDate) 
	{
		// The int cast applies to the millisecond difference before dividing, so results are
		// correct only for spans under about 24.8 days. Partial minutes truncate. For example,
		// 09:00 to 17:30 is 30,600,000 ms, which gives 510.
		return (int) (toDate.getTime() - fromDate.getTime()) / 1000 / 60;// milliSecond -> Second, Second -> Minute
	}
	
	/**
	 * Both halves are null unless the assignment has a positive extension. For each extension, the
	 * overtime-gap child event of the matching type is split out. For example, a 90-minute
	 * before-extension with a 30-minute gap yields 60 and 30. If several gap events share a type,
	 * the last one wins.
	 */
	public Pair<ShiftOTEDialogReturn, ShiftOTEDialogReturn> getOTEs(ShiftAssignment shiftAssignment)
	{
		ShiftOTEDialogReturn oteBefore = null;
		ShiftOTEDialogReturn oteAfter = null;
		int gapBefore = 0;
		int gapAfter = 0;
		
		if (shiftAssignment.getExtensionBefore() > 0 || shiftAssignment.getExtensionAfter() > 0) {
			Collection<ShiftEventAssignment> seaList = shiftAssignment.getChildObjects(0);
			if (seaList != null) {
				ShiftEventAssignment sea = null;
				Iterator<ShiftEventAssignment> i = seaList.iterator();
				while (i.hasNext()) {
					sea = i.next();
					if (sea.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP)) {
						// gap type 1 is before the shift, 2 is after it
						if (sea.getOverTimeGapType() == 1) {
							gapBefore = sea.getDuration();
						} else if (sea.getOverTimeGapType() == 2) {
							gapAfter = sea.getDuration();
						}
					}
				}
			}
			if (shiftAssignment.getExtensionBefore() > 0) {
				oteBefore = new ShiftOTEDialogReturn(shiftAssignment.getOTExtensionBeforeID(), shiftAssignment.getOTExtensionBeforeActivityID(), shiftAssignment.getExtensionBefore() - gapBefore, gapBefore);
			}
			if (shiftAssignment.getExtensionAfter() > 0) {
				oteAfter = new ShiftOTEDialogReturn(shiftAssignment.getOTExtensionAfterID(), shiftAssignment.getOTExtensionAfterActivityID(), shiftAssignment.getExtensionAfter() - gapAfter, gapAfter);
			}
		}
		return new Pair<ShiftOTEDialogReturn, ShiftOTEDialogReturn>(oteBefore, oteAfter);
	}
	
	public ShiftAssignment getShiftAssignmentFromCache(Collection<ID> arrayWorkResourceIDs, ID shiftAssignmentID) 
	{
		ShiftAssignment newSA = null;
		
		// Events are fetched for every given ID, but only the first ID's events are searched. The
		// collection must be non-empty and that employee must be present in the result, otherwise
		// this fails.
		Map<ID, Collection<Event>> events = m_cache.getEventModel().getEvents(arrayWorkResourceIDs);
		Collection<Event> eventsForThisEmployee = events.get(arrayWorkResourceIDs.iterator().next());
		
		Iterator<Event> itEvents = eventsForThisEmployee.iterator();
		while (itEvents.hasNext()) 
		{
			Event nextEvent2 = itEvents.next();
			// The first shift assignment with the requested ID is returned; null if there is none.
			if (nextEvent2 instanceof ShiftAssignment && nextEvent2.getID().equals(shiftAssignmentID))
			{
				newSA = (ShiftAssignment)nextEvent2;
				break;
			}		
		}
		
		return newSA;
	}
	
	/**
	 * Returns null when there is no best match. The user is asked only when nothing is selected,
	 * or when the selected shift differs from the best match in both ID and duration. A
	 * same-duration shift with a different ID keeps the selection without a prompt. The Boolean is
	 * true only when the user accepts the best match.
	 */
	public Pair<Shift, Boolean> getShiftToUseForShiftAssignment(Shift bestMatchShift, Shift selectedShift, CommandFactorySupport commandFactorySupport)
	{
		if (bestMatchShift == null)
			return null;
		
		Shift shiftForSA = selectedShift;
		Boolean userClickedYes = false;
		
		if ((selectedShift == null) || (!bestMatchShift.getID().equals(selectedShift.getID()) && selectedShift.getDuration() != bestMatchShift.getDuration()))
		{
			String message = commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "CONFIRM_REPLACE_SHIFT_EVENTS", bestMatchShift.getName());
			int response = commandFactorySupport.getFormManager().askQuestion(message, 40, 20);
			// 0 is the "Yes" answer
			if (response == 0) {
				shiftForSA = bestMatchShift;
				userClickedYes = true; // If the user clicked Yes, then they want it to be placed, so even if the activities match, then it needs to be placed.
			}
		}
		
		return new Pair<Shift, Boolean>(shiftForSA, userClickedYes);
	}
	
	/**
	 * Follows the same prompt rule as the shift version, without the flag. isBefore only picks
	 * which confirmation message is shown.
	 */
	public ShiftOTExtension getExtToUseForShiftAssignment(ShiftOTExtension bestMatchExt, ShiftOTExtension selectedExt, boolean isBefore, CommandFactorySupport commandFactorySupport)
	{
		if (bestMatchExt == null)
			return null;
		
		ShiftOTExtension extForSA = selectedExt;
		
		if ((selectedExt == null) || (!bestMatchExt.getID().equals(selectedExt.getID()) && selectedExt.getDuration() != bestMatchExt.getDuration()))
		{
			String message = commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",  isBefore ? "CONFIRM_REPLACE_EXT_BEFORE_EVENTS" : "CONFIRM_REPLACE_EXT_AFTER_EVENTS", bestMatchExt.getName());
			int response = commandFactorySupport.getFormManager().askQuestion(message, 40, 20);
			// 0 is the "Yes" answer
			if (response == 0) {
				extForSA = bestMatchExt;
			}
		}
		return extForSA;
	}
	
	/**
	 * An event ID already present is skipped, so the first occurrence wins. For a new event, its
	 * activity is put unconditionally and can replace an entry added earlier by addActivityToMap.
	 * shiftEvents must not be null.
	 */
	private void putShiftEventsAndActivities(Collection<ShiftEvent> shiftEvents, Map<ID, ShiftEvent> hmShiftEvents, Map<ID, Activity> hmActivities) {
		Iterator<ShiftEvent> seIt = shiftEvents.iterator();
		while (seIt.hasNext()) {
			ShiftEvent shiftEvent = seIt.next();
			if ( !hmShiftEvents.containsKey(shiftEvent.getID()) ) {
				hmShiftEvents.put(shiftEvent.getID(), shiftEvent);
				hmActivities.put(shiftEvent.getActivityID(), shiftEvent.getActivity());
			}
		}
	}
	
	/**
	 * Only the assignment's activity is added; the assignment's events are not read. Nothing
	 * happens if the assignment or either map is null.
	 */
	private void putShiftEventsAndActivities(ShiftAssignment curShiftAssn, Map<ID, ShiftEvent> hmShiftEvents, Map<ID, Activity> hmActivities) {
		if ( (curShiftAssn != null) && (hmShiftEvents !=  null) && (hmActivities != null) ) {
			addActivityToMap(curShiftAssn.getActivityID(), hmActivities);
		}
	}
	
	/**
	 * Each ID is looked up once. A cache miss stores null under that ID, and because containsKey
	 * is then true, the lookup is not repeated.
	 */
	private void addActivityToMap(ID activityID, Map<ID, Activity> hmActivities) {
		if ( !hmActivities.containsKey(activityID) ) {
			Activity activity = m_cache.getActivity(activityID);
			hmActivities.put(activityID, activity);
		}
	}
	
	/**
	 * Always returns a new PersonData rather than the cached one, with null names replaced by
	 * empty strings.
	 */
	private PersonData getPersonData(ID empID)
    {
        PersonData emp1 = m_cache.getPersonDataByEmpID(empID);
        PersonData emp2 = new PersonData();

        if (emp1 != null) {

            emp2.setEmployeeDBID(empID);
            emp2.setFirstName(emp1.getFirstName() == null? "" : emp1.getFirstName());
            emp2.setLastName(emp1.getLastName() == null? "" : emp1.getLastName());
            // The proficiency is rounded to the nearest int; for example, 7.5 becomes 8.
            emp2.setProficiency((int) Math.round(m_cache.getEmployeeProficiency(empID)));
            // The employee's organization must be in the cache when the person is, because getID
            // is called on it directly.
            emp2.setOrganization(m_cache.getEmployeeOrganization(empID).getID().toString());
        }
        else {
            // i.e. if this employee is not known in the cache, then
            // populate the data with what is available,
            // and fake the info which is simply not available

            // empId is a must, obviously
            emp2.setEmployeeDBID(empID);

            // first is left blank
            emp2.setFirstName("");

            // last is left blank
            emp2.setLastName("");

            // setting proficiency to arbitrary value of ten
            emp2.setProficiency(10);

            // setting org to the dummy Org ID, a.k.a. undefined.
            emp2.setOrganization("-3002");
        }

        return emp2;
    }
}
