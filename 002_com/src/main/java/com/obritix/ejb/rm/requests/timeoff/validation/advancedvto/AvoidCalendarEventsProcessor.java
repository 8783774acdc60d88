package com.obritix.ejb.rm.requests.timeoff.validation.advancedvto;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.validation.TOValidationCache;
import com.obritix.ejb.rm.util.CalendarEventAssignmentStartCompartor;
import com.obritix.ejb.rm.util.interval.IntervalIntersections;
import com.obritix.ejb.rm.util.interval.MergeIntervalOperations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Helper class used to avoid calendar events by removing it from the list.
 *
 */
public class AvoidCalendarEventsProcessor implements AdvancedVtoProcessor 
{
    private static class MergeOps implements MergeIntervalOperations<VtoInterval, CalendarEvent, VtoInterval>
    {
        public VtoInterval merge(VtoInterval interval1, VtoInterval interval2) 
        {
            // Never called meaningfully for removal; overlapping parts are produced through
            // select2 as NOT_ALLOWED.
            return null;
        }

        @Override
        public VtoInterval copy(VtoInterval interval, Long start, Long end) 
        {
            return new VtoInterval(start, end, interval.typeSet);
        }

        @Override
        public VtoInterval select1(VtoInterval a)
        {
            return new VtoInterval(a);
        }

        public VtoInterval select2(CalendarEvent b) 
        {
            // Event time becomes NOT_ALLOWED so the later tag filter drops it.
            return new VtoInterval(b.getStartTime(), b.getEndTime(), EnumSet.of(VtoIntervalType.NOT_ALLOWED));
        }        
    }
    
    final static MergeOps OPS = new MergeOps();
	/**
	 * Sentinel activity id meaning every calendar event is avoided.
	 */
	public static final ID ALL_ACTIVITIES = new ID(-2);

    /** processes the data */
    public List<VtoInterval> process(AdvancedVtoDataLoader loader,
            List<VtoInterval> availableIntervals)
            throws Exception 
    {
        TORequest tor = loader.getToRequest();
    	TOValidationCache cache = tor.getCache();

    	Collection<CalendarEvent> calendarEvents = loader.getPublishedCalendarEvents();
    	// Only activities configured to avoid within the shift window are looked up.
    	Set<ID> activityIdsToAvoid = cache.getCalendarEventsToAvoid(loader.getShiftStartTime(), loader.getShiftEndTime());

    	return process(calendarEvents, activityIdsToAvoid, availableIntervals);
    }
    
    List<VtoInterval> process(Collection<CalendarEvent> calendarEvents, Set<ID> activityIdsToAvoid, 
            List<VtoInterval> availableIntervals)
    {
        // get the events that are applicable for filter
        List<CalendarEvent> eventsToAvoid = getCalendarEventsToAvoid(calendarEvents, activityIdsToAvoid);
        return removeIntersections(availableIntervals, eventsToAvoid);
    }
    
    /**
     * helper method that filters and returns the list of calendar events that the user has set to 
     * not select for time off.
     * @param calEvents the full list of calendar events for the time period
     * @param activityIdsToAvoid the activity ids that the user has set to avoid 
     * @return the list of calendar events that the used does not want to remove from the schedule and 
     * apply to the time off request.
     */
    List<CalendarEvent> getCalendarEventsToAvoid(Collection<CalendarEvent> calEvents, Set<ID> activityIdsToAvoid)
    {
    	List<CalendarEvent> result = new ArrayList<CalendarEvent>(calEvents.size());
    	
    	// Checked once so the loop need not search the set for the sentinel each time.
    	boolean avoidAllActivities = activityIdsToAvoid.contains(ALL_ACTIVITIES);
    	for (CalendarEvent evt: calEvents)
    	{
    		if (avoidAllActivities || activityIdsToAvoid.contains(evt.getActivityID()))
    			result.add(evt);
    	}
    	return result;
    }
        
    /**
     * helper method that removes the calendar events to avoid from the list of available intervals.
     * @param availableIntervals the list of intervals that can be used for selection.
     * @param eventsToAvoid the list of events to avoid that will be removed.
     * @return the filtered list.
     */
    List<VtoInterval> removeIntersections(List<VtoInterval> availableIntervals, List<CalendarEvent> eventsToAvoid)
    {
        // Sorts the caller's list in place; the intersection routine needs events ordered by
        // start.
        Collections.sort(eventsToAvoid, CalendarEventAssignmentStartCompartor.INSTANCE);
        List<VtoInterval> removed = IntervalIntersections.removeIntersections(availableIntervals, eventsToAvoid, OPS);
        // Keeps only allowed and unpaid allowed pieces, discarding the NOT_ALLOWED event spans.
        return VtoInterval.filterByTag(removed, VtoIntervalType.ALLOWED, VtoIntervalType.ALLOWED_UNPAID);
    }
}
