package com.obritix.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;

import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The SortEvents class represents the set of Event specific sort orders. There
 * is one actual class for each sort order - the comparators can be used
 * directly for use from a collections.sort.
 */
public class SortEvents {

	/**
	 * Sort by start time in ascending order by a purely chronological sort.
	 */
	public static final String SORT_BY_START = "start";

	/**
	 * Sort by end time in ascending order by a purely chronological sort.
	 */
	public static final String SORT_BY_END = "end";

	/**
	 * Sort by duration in ascending order from shortest to longest
	 */
	public static final String SORT_BY_LENGTH = "length";

	/**
	 * Sort by assigned shift name in ascending order (alphabetically)
	 */
	public static final String SORT_BY_SHIFT_TYPE = "shift-type";

	/**
	 * not implemented
	 */
	public static final String SORT_BY_EVENT_TYPE = "event-type";

	/**
	 * Sort by assigned workpattern in ascending order (alphabetically)
	 */
	public static final String SORT_BY_WORK_PATTERN = "work-pattern";

	/**
	 * The generic base class - calls a protected method for the actual sort to
	 * implement in subclasses.
	 */
	private abstract class SortBase implements Comparator {

		/**
		 * How to sort for this instance: 0 = ascending, 1 = descending
		 */
		private int m_sortDir = 0;

		/**
		 * A map to store details of secondary sort attributes (EmployeeIDs
		 * as keys, value a structure containing first, last and middle name).
		 */
		private Map<ID, EmployeeName> m_secondarySortInfo = null;

		/** The Localizer to display locale based names */
		private Localizer m_localizer = null;

		public SortBase() {
		}

		/**
		 * Create the compare function for the given sort order.
		 * 
		 * @param sortDir
		 *            0 = ascending, 1 = descending
		 */
		public SortBase(int sortDir) {
			m_sortDir = sortDir;
		}

		/**
		 * Provide details of the employee names to use for secondary sorting
		 * 
		 * @param mapIDName
		 *            the map of resource names
		 * @param localizer
		 *            the locale to sort names for
		 */
		public void setSecondarySortInfo(HashMap<ID, EmployeeName> mapIDName, Localizer localizer) {
			// The map and localizer are kept by reference, with no copy, and are stored for use by
			// the comparators; a null map is allowed and is what getEventSorter passes by default.
			m_secondarySortInfo = mapIDName;
			m_localizer = localizer;
		}

		/**
		 * This method is called to invoke the sort, in ASCENDING order, as
		 * specified by the different implementations. Result is as per
		 * compareTo().
		 */
		protected abstract int compareEventsAscending(Event event1, Event event2);

		/**
		 * Perform the compare. If the sort direction is descending, reverse the
		 * result from the reported result of compareEventsAscending()
		 * 
		 * @throws IllegalArgumentException
		 *             if either object is not an Event or the sort direction
		 *             is unknown
		 */
		@Override
		public int compare(Object o1, Object o2) {
			// Both checks run before the subclass compare, so a non-Event element raises
			// IllegalArgumentException even when the other element is an Event.
			if (!(o1 instanceof Event)) {
				throw new IllegalArgumentException();
			}
			if (!(o2 instanceof Event)) {
				throw new IllegalArgumentException();
			}

			int c = compareEventsAscending((Event) o1, (Event) o2);

			// Only 0 and 1 are accepted, and any other direction fails on the first compare, not
			// when the comparator is built.
			if (m_sortDir == 0) { return c; }

			// Descending returns the clamped opposite sign rather than -c, so a result of
			// Integer.MIN_VALUE cannot overflow back to itself.
			if (m_sortDir == 1) { return (c > 0 ? -1 : (c < 0 ? 1 : 0)); }

			throw new IllegalArgumentException();
		}
	}

	/**
	 * The sort class for ordering by start time, as a Comparator for use by
	 * collections.sort - sorts Events in order of start time.
	 */
	public class SortByStartTime extends SortBase {

		public SortByStartTime() {
			super();
		}

		/**
		 * Create the compare function to inspect the start time of Events.
		 * 
		 * @param sortDir
		 *            the direction to sort events
		 */
		public SortByStartTime(int sortDir) {
			super(sortDir);
		}

		/**
		 * Perform the compare. The events will be sorted by start time; for
		 * shift assignments the actual start time is used.
		 * 
		 * @throws NullPointerException
		 *             if either event has no start time
		 */
		@Override
		protected int compareEventsAscending(Event event1, Event event2) {

			Date startTime1 = event1.getStartTime();
			Date startTime2 = event2.getStartTime();
			// ShiftAssignments are ordered by their actual start, with leading no-activity
			// children skipped, so a 9am shift with a 9-10am no-activity child sorts as 10am.
			// Other events use their scheduled start.
			if (event1 instanceof ShiftAssignment) {
				startTime1 = getShiftAssignmentActualStart((ShiftAssignment) event1);
			}
			if (event2 instanceof ShiftAssignment) {
				startTime2 = getShiftAssignmentActualStart((ShiftAssignment) event2);
			}
			// A null start time on event1 throws NullPointerException, and Date.compareTo on a
			// null event2 time throws as well.
			return startTime1.compareTo(startTime2);
		}
	}

	/**
	 * The sort class for ordering by end time, as a Comparator for use by
	 * collections.sort - sorts Events in order of end time.
	 */
	public class SortByEndTime extends SortBase {

		public SortByEndTime() {
			super();
		}

		/**
		 * Create the compare function to inspect the end time of Events.
		 * 
		 * @param sortDir
		 *            the direction to sort events
		 */
		public SortByEndTime(int sortDir) {
			super(sortDir);
		}

		/**
		 * Perform the compare. The events will be sorted by end time; for
		 * shift assignments the actual end time is used.
		 * 
		 * @throws NullPointerException
		 *             if either event has no end time
		 */
		@Override
		protected int compareEventsAscending(Event event1, Event event2) {

			Date endTime1 = event1.getEndTime();
			Date endTime2 = event2.getEndTime();
			// The same as the start sort, but a shift ending at 5pm with a 4-5pm no-activity child
			// sorts as ending at 4pm.
			if (event1 instanceof ShiftAssignment) {
				endTime1 = getShiftAssignmentActualEnd((ShiftAssignment) event1);
			}
			if (event2 instanceof ShiftAssignment) {
				endTime2 = getShiftAssignmentActualEnd((ShiftAssignment) event2);
			}
			return endTime1.compareTo(endTime2);
		}
	}

	/**
	 * The sort class for ordering by event duration, as a Comparator for use by
	 * collections.sort - sorts by invoking Event.getDuration().
	 */
	public class SortByDuration extends SortBase {

		public SortByDuration() {
			super();
		}

		/**
		 * Create the compare function to inspect the duration of Events.
		 * 
		 * @param sortDir
		 *            the direction to sort events
		 */
		public SortByDuration(int sortDir) {
			super(sortDir);
		}

		/**
		 * Perform the compare. The events will be sorted by duration.
		 */
		@Override
		protected int compareEventsAscending(Event event1, Event event2) {
			// The durations are compared explicitly rather than subtracted, so large or negative
			// values cannot overflow into the wrong sign.
			if (event1.getDuration() == event2.getDuration()) {
				return 0;
			}
			return (event1.getDuration() < event2.getDuration()) ? -1 : 1;
		}
	}

	/**
	 * A base class for sorting events on their attributes
	 */
	protected abstract class SortByAttributeBase extends SortBase {

		/**
		 * A hashmap to store details of attribute name for display.
		 */
		@SuppressWarnings("unchecked")
		HashMap m_mapEventAttributeNames;

		protected abstract Object getEventAttributeID(Event e);

		/**
		 * Create the compare function to compare the value associated to the
		 * event attribute.
		 */
		@SuppressWarnings("unchecked")
		public SortByAttributeBase(HashMap mapEventAttributeNames) {
			super();
			m_mapEventAttributeNames = mapEventAttributeNames;
		}

		/**
		 * Create the compare function to compare the value associated to the
		 * event attribute.
		 * 
		 * @param sortDir
		 *            the direction to sort events
		 */
		@SuppressWarnings("unchecked")
		public SortByAttributeBase(int sortDir, HashMap mapEventAttributeNames) {
			super(sortDir);
			m_mapEventAttributeNames = mapEventAttributeNames;
		}

		/**
		 * Perform the compare. The events will be sorted by the String of the
		 * attribute held against the Event attribute id.
		 */
		@Override
		protected int compareEventsAscending(Event event1, Event event2) {
			Object eventAttributeID1 = getEventAttributeID(event1);
			// An ID that is missing from the map gives a null name, and compareStrings sorts null
			// names after all named ones, so unknown attributes group at the end of an ascending
			// sort.
			String eventAttributeName1 = (String) m_mapEventAttributeNames.get(eventAttributeID1);

			Object eventAttributeID2 = getEventAttributeID(event2);
			String eventAttributeName2 = (String) m_mapEventAttributeNames.get(eventAttributeID2);

			return SortEvents.compareStrings(eventAttributeName1, eventAttributeName2);
		}
	}

	/**
	 * A class for sorting events by type of shift.
	 */
	public class SortByTypeOfShift extends SortByAttributeBase {

		public SortByTypeOfShift(HashMap mapShiftNames) {
			super(mapShiftNames);
		}

		/**
		 * create a SortByAttributeBase object specific to comparing the shift
		 * names.
		 * 
		 * @param sortDir
		 * @param mapShiftNames
		 */
		public SortByTypeOfShift(int sortDir, HashMap mapShiftNames) {
			super(sortDir, mapShiftNames);
		}

		/**
		 * return the ID by which to compare; will be the shift id by which the
		 * shift names may be looked up to compare by shift name. A missing
		 * shift id is replaced by ID -1.
		 */
		@Override
		protected Object getEventAttributeID(Event e) {
			// This cast assumes every element is a ShiftAssignment, and any other Event throws
			// ClassCastException during the sort.
			ShiftAssignment sa = (ShiftAssignment) e;
			ID shiftID = sa.getShiftID();
			if (shiftID == null) {
				// A null shift id is replaced by ID -1 before the map lookup, so the name map may
				// carry an entry for -1 to label unassigned shifts.
				shiftID = new ID(-1);
			}
			return shiftID;
		}
	}

	/**
	 * A class for sorting events by its work pattern.
	 */
	public class SortByWorkPattern extends SortByAttributeBase {

		public SortByWorkPattern(HashMap mapWorkPatternNames) {
			super(mapWorkPatternNames);
		}

		/**
		 * create a SortByAttributeBase object specific to comparing the work
		 * pattern names.
		 * 
		 * @param sortDir
		 * @param mapWorkPatternNames
		 */
		public SortByWorkPattern(int sortDir, HashMap mapWorkPatternNames) {
			super(sortDir, mapWorkPatternNames);
		}

		/**
		 * return the ID by which to compare; will be the work pattern id by
		 * which the workpattern names may be looked up to compare by name.
		 */
		@Override
		protected Object getEventAttributeID(Event e) {
			ShiftAssignment sa = (ShiftAssignment) e;
			// A null work pattern id is passed straight to HashMap.get, which accepts a null key,
			// so no substitute is needed here.
			return sa.getWorkPatternID();
		}
	}

	/**
	 * Utility method to do a null-friendly name comparison. Two nulls are
	 * equal, a null name sorts after a non-null one, otherwise the result of
	 * compareTo() is returned.
	 * 
	 * @return see compareTo()
	 */
	private static int compareStrings(String name1, String name2) {
		// For example, (null, "A") gives 1 and ("A", null) gives -1, so nulls sort last ascending
		// and first once reversed for descending.
		return (name1 == null ? (name2 == null ? 0 : 1) : (name2 == null ? -1 : name1
				.compareTo(name2)));
	}

	/**
	 * Obtain an Event sorter of the specified type and a given sort direction.
	 * The types are SORT_BY_START, SORT_BY_END and SORT_BY_LENGTH.
	 * 
	 * @param sortBy
	 *            the sort type to use
	 * @param sortDir
	 *            the direction to sort, ascending or descending
	 * @throws IllegalArgumentException
	 *             if the sort type is unknown
	 */
	public Comparator getEventSorter(String sortBy, int sortDir) {
		return getEventSorter(sortBy, sortDir, null, null);
	}

	/**
	 * Obtain an Event sorter of the specified type and a given sort direction.
	 * The types are SORT_BY_START, SORT_BY_END and SORT_BY_LENGTH. A resource
	 * name map may be passed for secondary sorting by Employee.
	 * 
	 * @param sortBy
	 *            the sort type to use
	 * @param sortDir
	 *            the direction to sort, ascending or descending
	 * @param mapIDName
	 *            the list of names to use for secondary sorting
	 * @param localizer
	 *            the locale to sort names for
	 * @throws IllegalArgumentException
	 *             if the sort type is unknown
	 */
	public Comparator getEventSorter(String sortBy, int sortDir,
			HashMap<ID, EmployeeName> mapIDName, Localizer localizer) {

		SortBase base = null;

		// A null sortBy throws NullPointerException here. Attribute sort types are rejected here
		// and must go through getEventSorterByAttribute.
		if (sortBy.equals(SORT_BY_START)) {
			base = new SortByStartTime(sortDir);
		}
		else if (sortBy.equals(SORT_BY_END)) {
			base = new SortByEndTime(sortDir);
		}
		else if (sortBy.equals(SORT_BY_LENGTH)) {
			base = new SortByDuration(sortDir);
		}
		else {
			throw new IllegalArgumentException();
		}
		// The secondary sort info is stored even when it is null, but none of the shown
		// comparators read it.
		base.setSecondarySortInfo(mapIDName, localizer);

		return base;
	}
	
	/**
	 * Obtain a ShiftAssignment sorter of the specified type and a given sort direction.
	 * The types are SORT_BY_SHIFT_TYPE, SORT_BY_WORK_PATTERN. The ShiftAssignments have shiftID and
	 * workPattern ID associated where the map mapAttributeNames maps the ID of the desired field to
	 * its String.
	 * 
	 * @param sortBy
	 *            the sort type to use, SORT_BY_SHIFT_TYPE or SORT_BY_WORK_PATTERN
	 * @param sortDir
	 *            the direction to sort, ascending or descending
	 * @param mapAttributeNames
	 *            maps a unique attribute id to its String representation
	 * @throws IllegalArgumentException
	 *             if the sort type is unknown
	 */
	@SuppressWarnings("unchecked")
	public Comparator getEventSorterByAttribute(String sortBy, int sortDir, HashMap mapAttributeNames ) {
		return getEventSorterByAttribute(sortBy, sortDir, mapAttributeNames, null, null);
	}
	/**
	 * Obtain a ShiftAssignment sorter of the specified type and a given sort direction.
	 * The types are SORT_BY_SHIFT_TYPE, SORT_BY_WORK_PATTERN. The ShiftAssignments have shiftID and
	 * workPattern ID associated where the map mapAttributeNames maps the ID of the desired field to
	 * its String.
	 * 
	 * @param sortBy
	 *            the sort type to use, SORT_BY_SHIFT_TYPE or SORT_BY_WORK_PATTERN
	 * @param sortDir
	 *            the direction to sort, ascending or descending
	 * @param mapAttributeNames
	 *            maps a unique attribute id to its String representation
	 * @param mapIDName
	 *            the map of id to employee names
	 * @param localizer
	 *            indicating the locale to use for the comparing method
	 * @throws IllegalArgumentException
	 *             if the sort type is unknown
	 */
	@SuppressWarnings("unchecked")
	public Comparator getEventSorterByAttribute(String sortBy, int sortDir, HashMap mapAttributeNames, 
			HashMap<ID, EmployeeName> mapIDName, Localizer localizer) {
		SortBase base = null;

		// Only the shift type and work pattern types are accepted here, and any other value throws
		// IllegalArgumentException.
		if (sortBy.equals(SORT_BY_SHIFT_TYPE)) {
			base = new SortByTypeOfShift(sortDir, mapAttributeNames);
		}
		else if (sortBy.equals(SORT_BY_WORK_PATTERN)) {
			base = new SortByWorkPattern(sortDir, mapAttributeNames);
		}     
		else {
			throw new IllegalArgumentException();
		}
		base.setSecondarySortInfo(mapIDName, localizer);
		
		return base;
	}
	
	
	/**
	 * Get the time when a shift actually starts for an employee. This may be
	 * different from when it is scheduled to start if child events with no
	 * activity lie at the start of the shift. The actual start time is
	 * determined by skipping over those no activity events. For example, if an
	 * employee is scheduled to start at 9am and a one hour no activity event
	 * starts at 9am, then the actual start time becomes 10am.
	 * 
	 * If the shift assignment argument contains no child events, then the
	 * shift assignment start time is returned.
	 * 
	 * @return ShiftStart datetime as though all No Activity Events were
	 *         collapsed and in order.
	 * @see Event#getStartTime()
	 * @see ShiftAssignment#getStartTime()
	 * @see #getShiftAssignmentActualEnd(ShiftAssignment sa)
	 * 
	 * @throws NullPointerException
	 *             if any argument is null
	 * @throws ClassCastException
	 *             if the Event has child events which are not ShiftEventAssignments
	 */
	public Date getShiftAssignmentActualStart(ShiftAssignment sa) {

		Date start = sa.getStartTime();
		// Calendar arithmetic is done in the default time zone, with durations added as minutes.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(start);

		Collection events = sa.getChildren();

		/**
		 * Repeat as long as there is a NoActivity Event that starts when the
		 * tracking variable indicates. This is the Event that is then advanced
		 * over.
		 */
		ShiftEventAssignment noActivityEventAtStart = null;

		do {
			// Each pass looks for a no-activity child starting at the current cursor, so adjacent
			// blocks such as 9-10 and 10-10:30 collapse to a 10:30 start. A child with zero
			// duration is not matched, so each match moves the cursor.
			noActivityEventAtStart = getNoActitivityAtShiftStart(events, calendar.getTime());

			/**
			 * A match was found for a no activity at the start index - increment
			 * the start index by the length of the no activity event and search
			 * again.
			 */
			if (noActivityEventAtStart != null) {
				// The child's own duration is used in minutes, not its end time.
				calendar.add(Calendar.MINUTE, noActivityEventAtStart.getDuration());
			}
		} while (noActivityEventAtStart != null);

		return calendar.getTime();
	}

	/**
	 * Get the time when a shift actually ends for an employee. This may be
	 * different from when it is scheduled to end if child events with no
	 * activity lie at the end of the shift. The actual end time is determined
	 * by skipping back over those no activity events. For example, if an
	 * employee is scheduled to end at 5pm and a one hour no activity event
	 * ends at 5pm, then the actual end time becomes 4pm.
	 * 
	 * If the shift assignment argument contains no child events, then the
	 * shift assignment end time is returned.
	 * 
	 * @return ShiftEnd datetime as though all No Activity Events were
	 *         collapsed and in order.
	 * @see ShiftAssignment#getEndTime()
	 * @see Event#getEndTime()
	 * @see #getShiftAssignmentActualStart(ShiftAssignment sa)
	 * 
	 * @throws NullPointerException
	 *             if any argument is null
	 * @throws ClassCastException
	 *             if the Event has child events which are not ShiftEventAssignments
	 */
	public Date getShiftAssignmentActualEnd(ShiftAssignment sa) {

		Date end = sa.getEndTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(end);
		Collection events = sa.getChildren();

		/**
		 * Repeat as long as there is a NoActivity Event that ends when the
		 * tracking variable indicates. This is the Event that is then stepped
		 * back over.
		 */
		ShiftEventAssignment noActivityEventAtEnd = null;

		do {
			// This walks backwards from the end in the same way, and a no-activity child with zero
			// duration is likewise not matched.
			noActivityEventAtEnd = getNoActitivityAtShiftEnd(events, calendar.getTime());
			if (noActivityEventAtEnd != null) {
				calendar.add(Calendar.MINUTE, -noActivityEventAtEnd.getDuration());
			}
		} while (noActivityEventAtEnd != null);

		return calendar.getTime();
	}

	/**
	 * Get the ShiftEvent with NoActivity at the time indicated. This is a
	 * linear search of the child events for the NoActivity at the given
	 * starting time.
	 * 
	 * @return the NoActivity event, or null if no NoActivity starts at
	 *         the given time.
	 * @see ShiftAssignment#getStartTime()
	 * @see Event#getStartTime()
	 * @see #getShiftAssignmentActualStart(ShiftAssignment sa)
	 * 
	 * @throws NullPointerException
	 *             if any argument is null
	 */
	private ShiftEventAssignment getNoActitivityAtShiftStart(Collection events, Date shiftStart) {

		ShiftEventAssignment current = null;

		/**
		 * Break as soon as a match is found or there are no more.
		 */
		for (Iterator i = events.iterator(); i.hasNext();) {
			current = (ShiftEventAssignment) i.next();
			// Matching relies on Date.equals, which means the same millisecond. A child with a
			// null start time or activity ID throws NullPointerException.
			if (current.getStartTime().equals(shiftStart)
					&& current.getDuration() != 0
					&& current.getActivityID().equals(Activity.ACTIVITY_NONE)) { return current; }
		}

		/**
		 * A match was not found at the given shift start time
		 */
		return null;
	}

	/**
	 * Get the NoActivity ShiftEvent ending at the time indicated. This is a
	 * linear search of the child events for the first one with NoActivity
	 * activity ending at the given time.
	 * 
	 * @return the NoActivity event, or null if no NoActivity ends at the
	 *         given time.
	 * @see ShiftAssignment#getEndTime()
	 * @see Event#getEndTime()
	 * @see #getShiftAssignmentActualEnd(ShiftAssignment sa)
	 * 
	 * @throws NullPointerException
	 *             if any argument is null
	 */
	private ShiftEventAssignment getNoActitivityAtShiftEnd(Collection events, Date shiftEnd) {

		ShiftEventAssignment current = null;

		/**
		 * Break as soon as a match is found or there are no more.
		 */
		for (Iterator i = events.iterator(); i.hasNext();) {
			current = (ShiftEventAssignment) i.next();
			if (current.getEndTime().equals(shiftEnd)
					&& current.getDuration() != 0
					&& current.getActivityID().equals(Activity.ACTIVITY_NONE)) { return current; }
		}

		/**
		 * A match was not found at the given shift end time
		 */
		return null;
	}
}
