/*
 * Turns a set of overlapping schedule events for one employee into a flat timeline in which each
 * moment carries a single state. Events are flattened, then PopulateEventChanges turns each one
 * into a start and an end EventChange in a sorted set, splitting shift extensions and the shift
 * events that cross them into overtime pieces. populateStateChanges sweeps that set in time order,
 * keeps sorted sets of the properties of the open events, and emits one StateChange per distinct
 * date from the first entry of each set. convertEventsToTimelineForSingleEmployee pairs
 * consecutive state changes into SimpleEvents, and the remaining static helpers union, invert,
 * truncate, merge and split time ranges.
 */
package com.obritix.ejb.bbm.activity.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeSet;

public class EventUtils {
	/**
	 * Convert a collection of Events to a timeline (state change).
	 *
	 * @return data is type SimpleEvent
	 */
	public static Collection<SimpleEvent> convertEventsToTimelineForSingleEmployee(Collection<? extends Event> colEvents)
	{
		// pass-through for convenience
		return convertEventsToTimelineForSingleEmployee(colEvents, null, null, null);
	}

	/**
	 * Intermediate class used to calculate the union of intervals.  Every instance is unique within a sorted set.
	 */
	private static class IntervalChange implements Comparable<IntervalChange>{
		/**
		 * Shared by every IntervalChange created and only ever incremented, so each new instance
		 * takes an ordinal that no earlier instance has.
		 */
		static int m_nNextUniqueID = 0;

		private int m_nUniqueID;
		private boolean m_bIsStart;
		private Date m_date;

		public IntervalChange(Date date, boolean bIsStart)
		{
			m_date = date;
			m_bIsStart = bIsStart;
			// make sure this interval change is unique compared to all others.
			m_nUniqueID = m_nNextUniqueID++;
		}

		/**
		 * Orders by date, and at the same date puts starts before ends so that ranges which only
		 * touch are joined. For example 09:00-10:00 and 10:00-11:00 sort as 09S, 10S, 10E, 11E, so
		 * the nesting count in getUnionOfChangedIntervals goes 1, 2, 1, 0 and produces a single
		 * 09:00-11:00 range.
		 */
		@Override
		public int compareTo(IntervalChange intervalChange)
		{
			// sort by date
			int nResult = m_date.compareTo(intervalChange.getDate());
			// Two changes of the same kind at the same date fall back to their unique IDs, so no
			// two instances compare equal and the TreeSet keeps every one. Without this, two
			// ranges starting at the same time would keep only one start, and the nesting count
			// would no longer return to zero at the right end.
			if(nResult == 0) {
				// if dates are the same, order by isStart - start changes should occur first meaning
				// that we are calculating a union.
				if(m_bIsStart && !intervalChange.isStart()) {
					return -1;
				} else if(!m_bIsStart && intervalChange.isStart()) {
					return 1;
				} else {
					// if isStart is also the same, we want to make sure this object is unique compared to
					// all others in the set
					if(m_nUniqueID < intervalChange.m_nUniqueID) {
						return -1;
					} else if(m_nUniqueID > intervalChange.m_nUniqueID) {
						return 1;
					}
					// Reached only when an instance is compared with itself, because each instance
					// takes its own ID, so nResult is zero here.
					return nResult;
				}
			}

			return nResult;
		}

		public String toString()
		{
			StringBuffer sb = new StringBuffer(200);
			sb.append("\n").append("Date: " + getDate());
			if(isStart())
				sb.append("\tIsStart");
			return sb.toString();
		}

		public boolean isStart() {
			return m_bIsStart;
		}

		public Date getDate() {
			return m_date;
		}
	}

	/**
	 * Common base of EventChange and StateChange: a point in time tied to an activity and to the
	 * event it came from. It implements raw Comparable, and the subclasses cast the argument of
	 * compareTo to their own type.
	 */
	private static abstract class ActivityChange implements Comparable{
        private Date m_date;
        private ID m_idActivity;
		private Event m_event;

		public ActivityChange(Event event, Date date, ID idActivity)
		{
			m_date = date;
			m_idActivity = idActivity;
			// A null activity is replaced by a fixed ID, so the activity comparison here and in
			// the subclasses never receives null.
			if ( m_idActivity == null)
				m_idActivity = ID.fromInt(-4001);
			m_event = event;
		}

		public Event getEvent() {
			return m_event;
		}


		public Date getDate() { return m_date; }
		public void setDate(Date date) {m_date = date;}

        public void setActivityID(ID id){m_idActivity = id;}
		public ID getActivityID() { return m_idActivity; }

        /**
         * Orders by date, then by activity ID; StateChange builds on this order, while EventChange
         * replaces it with its own.
         */
        public int compareTo(Object o)
        {
            ActivityChange ac = (ActivityChange)o;
            int nResult = m_date.compareTo(ac.getDate());
			if(nResult == 0)
			{
				return m_idActivity.compareTo(ac.getActivityID());
			}
			return nResult;
        }

        public String toString()
        {
            StringBuffer sb = new StringBuffer(200);
            sb.append("\n").append("Date: " + getDate());
            sb.append("\t").append("Activity ID is: " + getActivityID());
			sb.append("\nEvent: " + getEvent());
			return sb.toString();
        }
    }

	/**
	 * One edge of an event on the sweep line: the start or end of an event, or of an overtime
	 * piece of it, together with the precedence that ranks it against the other open events.
	 */
	static class EventChange extends ActivityChange {
		private boolean m_bIsOvertime = false;
		private boolean m_bIsStart = false;
		private int m_nPrecedence = 0;

		public EventChange(Event event, Date date, ID idActivity, boolean bIsOvertime, boolean bIsStart, int nPrecedence)
		{
			super(event, date, idActivity);
			m_bIsOvertime = bIsOvertime;
			m_bIsStart = bIsStart;
			m_nPrecedence = nPrecedence;
		}

		/**
		 * Orders by date; at the same date ends come before starts, then higher precedence comes
		 * first, then activity ID. For example, a shift ending at 12:00 and a break starting at
		 * 12:00 are handled end first, so the shift's entries leave the sets before the break's
		 * entries are added. The overtime flag and the event take no part, so a second change
		 * equal in date, start flag, precedence and activity is not added to a TreeSet.
		 */
		public int compareTo(Object o)
		{
			EventChange ec = (EventChange)o;

			// sort primarily by date
			int nResult = getDate().compareTo(ec.getDate());
			if(nResult == 0){
				// end changes should occur before start changes
				if(m_bIsStart && !ec.isStart())
					return 1;
				if(!m_bIsStart && ec.isStart())
					return -1;

				// then check precedence - we want the higher precedence to be selected first
				if(m_nPrecedence < ec.getPrecedence())
					return 1;
				if(m_nPrecedence > ec.getPrecedence())
					return -1;

				// finally, if precedence is the same, use the activity id as a last resort.
				return super.getActivityID().compareTo(ec.getActivityID());
			}
			return nResult;
		}

		public String toString()
		{
			StringBuffer sb = new StringBuffer(200);
			sb.append("\n ").append("Date: " + getDate());
			sb.append("\t ").append("Date(ms): " + getDate().getTime());
			sb.append("\t ").append("Activity ID is: " + super.getActivityID());
			sb.append("\t Precedence: " + getPrecedence());
			if(isOvertime())
				sb.append("\t IsOvertime");
			if(isStart())
				sb.append("\t IsStart");
			sb.append("\n Event: " + getEvent());
			return sb.toString();
		}

		public boolean isOvertime() {
			return m_bIsOvertime;
		}

		public boolean isStart() {
			return m_bIsStart;
		}

		public int getPrecedence() {
			return m_nPrecedence;
		}
	}

	/**
	 * A point from which one state of the timeline holds until the next StateChange in date order.
	 * It carries the properties of that state, the domain it was built for and the event it came
	 * from; its paid flag and SPID can still be changed after construction.
	 */
	public static class StateChange extends ActivityChange {
		/**
		 * The type values are compared numerically in compareTo, so at the same date and activity
		 * a lower value sorts first; populateStateChanges only uses PLANNED_ACTIVITY and
		 * ACTUAL_ACTIVITY.
		 */
		public static final int ADHERANCE_EXCEPTION_OFF = 0;
		public static final int ADHERANCE_OVERRIDE_OFF = 1;
		public static final int INCLUDE_DELETED_EXCEPTION_OFF = 2;
        public static final int PLANNED_ACTIVITY = 3;
        public static final int ACTUAL_ACTIVITY = 4;

		public static final int INCLUDE_DELETED_EXCEPTION_ON = 5;
		public static final int ADHERANCE_OVERRIDE_ON = 6;
		public static final int ADHERANCE_EXCEPTION_ON = 7;

        private int m_nType = PLANNED_ACTIVITY;
		private int m_nEventType;
		private boolean m_bIsOvertime;
		private boolean m_bIsPaid;

		private boolean m_bIsWork;

        private ID m_idParent;
        private String m_strDescription;
		/**
		 * Raw collection that is handed on unchanged to the SimpleEvent built from this state.
		 */
		private Collection m_colWorkResourceIDs;
		private ID m_SPID;

		@Deprecated
		public StateChange(ID idParent, String strDescription, int nEventType, Date date,
                           ID idActivity, boolean bIsOvertime, boolean bIsPaid, boolean bIsWork, int nType, Collection colWorkResourceIDs, ID SPID)
		{
			this(null, idParent, strDescription, nEventType, date, idActivity, bIsOvertime, bIsPaid, bIsWork, nType, colWorkResourceIDs, SPID);
		}

        public StateChange(Event event, ID idParent, String strDescription, int nEventType, Date date,
                          ID idActivity, boolean bIsOvertime, boolean bIsPaid, boolean bIsWork, int nType, Collection colWorkResourceIDs, ID SPID)
        {
            super(event, date, idActivity);
            m_idParent = idParent;
            m_strDescription = strDescription;
            m_nEventType = nEventType;
            m_nType = nType;
            m_bIsOvertime = bIsOvertime;
            m_bIsPaid = bIsPaid;
            m_bIsWork = bIsWork;
			m_colWorkResourceIDs = colWorkResourceIDs;
            m_SPID = SPID;
        }

        /**
         * Builds a state without an event or other properties: event type -1, all flags false, and
         * a null parent, description, resources and SPID.
         */
        public StateChange(Date date,
                           ID idActivity, int nType)
        {
            super(null, date, idActivity);
            m_idParent = null;
            m_strDescription = null;
            m_nEventType = -1;
            m_nType = nType;
            m_bIsOvertime = false;
            m_bIsPaid = false;
            m_bIsWork = false;
			m_colWorkResourceIDs = null;
            m_SPID = null;
        }

		/**
		 * After date and activity, orders by type, then false before true for overtime, paid and
		 * work, then ascending event type, then parent ID with null first. Because paid is one of
		 * these keys, a state change must get its final paid flag before it goes into a TreeSet,
		 * and changes that are equal in all keys count as one entry.
		 */
		public int compareTo(Object o)
		{
            int nResult = super.compareTo(o);
			if(nResult == 0)
			{
				StateChange sc = (StateChange)o;
				if(m_nType < sc.getType())
                    return -1;
                if(m_nType > sc.getType())
                    return 1;
                if(m_bIsOvertime && !sc.isOvertime())
					return 1;
				if(!m_bIsOvertime && sc.isOvertime())
					return -1;

				if(m_bIsPaid && !sc.isPaid())
					return 1;
				if(!m_bIsPaid && sc.isPaid())
					return -1;

				if(m_bIsWork && !sc.isWork())
					return 1;
				if(!m_bIsWork && sc.isWork())
					return -1;

                if(m_nEventType < sc.getEventType())
					return -1;
				if(m_nEventType > sc.getEventType())
					return 1;
                if (m_idParent == null && sc.getParentID() == null)
                    return 0;
                if (m_idParent == null)
                    return -1;
                if (sc.getParentID() == null)
                    return 1;
                return m_idParent.compareTo(sc.getParentID());
			}
			return nResult;
		}

        public String toString()
        {
            StringBuffer sb = new StringBuffer(200);
            sb.append("\n ").append("Date: " + getDate());
            sb.append("\t ").append("Activity ID is: " + super.getActivityID());
            sb.append("\t ").append("Parent ID is: " + getParentID());
			sb.append("\t ").append("Description is: " + getDescription());
			sb.append("\t Type: " + getType());
            sb.append("\t IsOvertime: " + isOvertime());
            sb.append("\t IsPaid: " + isPaid());
            sb.append("\t IsWork: " + isWork());
            sb.append("\t EventType: " + getEventType());
            sb.append("\t SPID: " + getSPID());
            sb.append("\n Event: " + getEvent());
            return sb.toString();
        }

        public String getDescription() {return m_strDescription;}
        public void setDescription(String description) {m_strDescription = description;}
        /**
         * SPID is not a key of compareTo, so setting it does not change where the state change
         * sorts.
         */
        public void setSPID(ID SPID) { m_SPID = SPID;}


        public ID getParentID() {return m_idParent;}
		public int getEventType() { return m_nEventType; }
        public int getType(){return m_nType;}
		public boolean isOvertime() { return m_bIsOvertime; }

		public boolean isPaid() { return m_bIsPaid; }
		/**
		 * Changes a key of compareTo; populateStateChanges calls it only before the state change
		 * is added to its set.
		 */
		public void setPaid(boolean paid) { m_bIsPaid = paid;}
		public boolean isWork() { return m_bIsWork; }
		public Collection getWorkResourceIDs() { return m_colWorkResourceIDs; }

        public ID getSPID() { return m_SPID; }
    }

	/**
	 * All properties except the overtime and work flags for one open event in the sweep. They are
	 * ranked so that the first entry of a TreeSet gives the activity, parent, description,
	 * resources and SPID of the current state.
	 */
	private static class StateOtherProperties implements Comparable<StateOtherProperties>{
		private int m_nEventType;
		private int m_nPrecedence;
		private ID m_idParent;
		private ID m_idActivity;
		private String m_strDescription;
		private Collection m_colWorkResourceIDs;
		private ID m_SPID;

		public StateOtherProperties(ID idParent, String strDescription, int nEventType, int nPrecedence, ID idActivity, Collection colWorkResourceIDs, ID SPID)
		{
			m_idParent = idParent;
			m_strDescription = strDescription;
			m_nEventType = nEventType;
			m_nPrecedence = nPrecedence;
			m_idActivity = idActivity;
			m_colWorkResourceIDs = colWorkResourceIDs;
            // A null activity is replaced by the same fixed ID that ActivityChange uses, so
            // compareTo needs no null check and the start and end entries of one event still
            // match.
            if (m_idActivity == null)
            {
                System.out.println("ActivityID is null:  = StateOtherProperties:" + this.toString() );

                m_idActivity = ID.fromInt(-4001);
            }
            m_SPID = SPID;
		}

		public Collection getWorkResourceIDs() { return m_colWorkResourceIDs; }
		public int getPrecedence() { return m_nPrecedence; }
		public ID getActivityID() { return m_idActivity; }
		public ID getParentID() { return m_idParent; }
		public String getDescription() { return m_strDescription; }
		public int getEventType() { return m_nEventType; }
		public ID getSPID() { return m_SPID; }
		/**
		 * orders by:
		 *  1) higher precedence first
		 *  2) event type
		 *  3) activity id
		 *  4) parent id (null first)
		 */
		public int compareTo(StateOtherProperties soi)
		{
			// Description, resources and SPID take no part, so the entry built for an event's end
			// change matches, and removes, the one built for its start even though it is a new
			// object.
			if(m_nPrecedence < soi.getPrecedence())
				return 1;
			if(m_nPrecedence > soi.getPrecedence())
				return -1;

			if(m_nEventType < soi.getEventType())
				return -1;
			if(m_nEventType > soi.getEventType())
				return 1;

			int nResult = m_idActivity.compareTo(soi.getActivityID());
			if(nResult != 0)
				return nResult;

			if(m_idParent == null && soi.getParentID() != null)
				return -1;
			if(m_idParent != null && soi.getParentID() == null)
				return 1;
			if(m_idParent == null)
				return 0;

			return m_idParent.compareTo(soi.getParentID());
		}

		public String toString()
		{
			StringBuffer sb = new StringBuffer(200);
			sb.append("\t").append("Activity ID is: " + m_idActivity);
			sb.append("\t").append("Parent ID is: " + getParentID());
			sb.append("\t").append("Description is: " + getDescription());
			sb.append("\t").append("WorkResourceIDs are: " + m_colWorkResourceIDs);
			sb.append("\tPrecedence: " + getPrecedence());
			sb.append("\tEventType: " + getEventType());
			sb.append("\t").append("SP ID is: " + m_SPID);
			return sb.toString();
		}
	}

	/**
	 * Work flag of one open event; the first entry of a sorted set gives the current work flag.
	 */
	private static class StateIsWork implements Comparable<StateIsWork> {
		private int m_nEventType;
		private int m_nPrecedence;
		private boolean m_bIsWork;

		public StateIsWork(int nEventType, int nPrecedence, boolean bIsWork)
		{
			m_nEventType = nEventType;
			m_nPrecedence = nPrecedence;
			m_bIsWork = bIsWork;
		}

		public int getPrecedence() { return m_nPrecedence; }
		public boolean isWork() { return m_bIsWork; }
		public int getEventType() { return m_nEventType; }
		/**
		 *  orders by:
		 *  1) event type 512 after all other event types
		 *  2) higher precedence first
		 *  3) bIsWork flag
		 *  4) event type
		 */
		public int compareTo(StateIsWork siw)
		{
			// An entry of type 512 sorts after all others, so it decides the current work flag
			// only when no event of another type is open.
			if(siw.getEventType() == 512
					&& m_nEventType != 512)
				return -1;
			if(siw.getEventType() != 512
					&& m_nEventType == 512)
				return 1;

			if(m_nPrecedence < siw.getPrecedence())
				return 1;
			if(m_nPrecedence > siw.getPrecedence())
				return -1;

			// At equal precedence, a non-work entry sorts before a work entry and so decides the
			// flag.
			if(m_bIsWork && !siw.isWork())
				return 1;
			if(!m_bIsWork && siw.isWork())
				return -1;

			if(m_nEventType < siw.getEventType())
				return -1;
			if(m_nEventType > siw.getEventType())
				return 1;

			return 0;
		}

		public String toString()
		{
			StringBuffer sb = new StringBuffer(200);
			sb.append("\tPrecedence: " + getPrecedence());
			sb.append("\tIsWork: " + isWork());
			sb.append("\tEventType: " + getEventType());
			return sb.toString();
		}
	}

	/**
	 * Same order as StateIsWork with the overtime flag in place of the work flag; calendar event
	 * assignments never enter its set, so they neither set nor clear overtime.
	 */
	private static class StateIsOvertime implements Comparable<StateIsOvertime> {
		private int m_nEventType;
		private int m_nPrecedence;
		private boolean m_bIsOvertime;

		public StateIsOvertime(int nEventType, int nPrecedence, boolean bIsOvertime)
		{
			m_nEventType = nEventType;
			m_nPrecedence = nPrecedence;
			m_bIsOvertime = bIsOvertime;
		}

		public int getPrecedence() { return m_nPrecedence; }
		public boolean isOvertime() { return m_bIsOvertime; }
		public int getEventType() { return m_nEventType; }

		/**
		 *  orders by:
		 *  1) event type 512 after all other event types
		 *  2) higher precedence first
		 *  3) bIsOvertime flag
		 *  4) event type
		 */
		public int compareTo(StateIsOvertime sio)
		{
			if(sio.getEventType() == 512
				&& m_nEventType != 512)
				return -1;
			if(sio.getEventType() != 512
				&& m_nEventType == 512)
				return 1;

			if(m_nPrecedence < sio.getPrecedence())
				return 1;
			if(m_nPrecedence > sio.getPrecedence())
				return -1;

			// At equal precedence, a non-overtime entry sorts first and so decides the flag.
			if(m_bIsOvertime && !sio.isOvertime())
				return 1;
			if(!m_bIsOvertime && sio.isOvertime())
				return -1;

			if(m_nEventType < sio.getEventType())
				return -1;
			if(m_nEventType > sio.getEventType())
				return 1;

			return 0;
		}

		public String toString()
		{
			StringBuffer sb = new StringBuffer(200);
			sb.append("\tPrecedence: " + getPrecedence());
			sb.append("\tIsOvertime: " + isOvertime());
			sb.append("\tEventType: " + getEventType());
			return sb.toString();
		}
	}

	/**
	 * Approval flag with the name of the approver.
	 */
	public static class StateIsApproved implements Comparable<StateIsApproved> {
		private boolean m_bIsApproved;

		private String m_approvedBy;

		public StateIsApproved(boolean isApproved, String approvedBy)
		{
			m_bIsApproved = isApproved;

			m_approvedBy = approvedBy;
		}

		public boolean isApproved() { return m_bIsApproved; }

		public String getApprovedBy(){return m_approvedBy;}


		/**
		 * Approved values sort before unapproved ones, and only two approved values compare as
		 * equal.
		 */
		public int compareTo(StateIsApproved sIsApproved)
		{
			if(sIsApproved.isApproved() && isApproved())
				return 0;

			else if(sIsApproved.isApproved() && !isApproved())
				return 1;
			else
				return -1;
		}

		public String toString()
		{
			StringBuffer sb = new StringBuffer(200);
			sb.append("\tisApproved: " + isApproved());
			sb.append("\tapprovedBy: " + getApprovedBy());
			return sb.toString();
		}
	}




	/**
	 * Convert a collection of Events to a timeline (state change).
	 *
	 * @return data is type SimpleEvent
	 */
	public static Collection<SimpleEvent> convertEventsToTimelineForSingleEmployee(Collection<? extends Event> colEvents, Date dateStart, Date dateEnd, HashMap hmActivities)
	{
		// by default we will filter out non-activity
		return convertEventsToTimelineForSingleEmployee(colEvents, dateStart, dateEnd, hmActivities, true);
	}

	/**
	 * Convert a collection of Events to a timeline (state change).
	 *
	 * @return data is type SimpleEvent
	 */
	public static Collection<SimpleEvent> convertEventsToTimelineForSingleEmployee(Collection<? extends Event> colEvents, Date dateStart, Date dateEnd, HashMap hmActivities, boolean bFilterNoActivity)
	{
        // Builds the timeline in order: each StateChange opens an interval that ends at the next
        // one, and the interval takes the properties of the change that opens it.
        Collection<SimpleEvent> colTimelinedEvents = new LinkedList<SimpleEvent>();
		TreeSet<StateChange> tsStateChanges = new TreeSet<StateChange>();
        // calculate the planned state change set of the flattened events
        calcStateChangesFromEvents(flattenEvents(colEvents), tsStateChanges, true, hmActivities);

		// Holds the change that opens the interval being built; the last change of the set opens
		// no interval because nothing follows it.
		StateChange stateChangeLast = null;
		Iterator itStateChange = tsStateChanges.iterator();
		while(itStateChange.hasNext())
		{
			StateChange stateChange = (StateChange)itStateChange.next();
			if(stateChangeLast != null)
			{
				Date dateEventStart = stateChangeLast.getDate();
				Date dateEventEnd = stateChange.getDate();
				// Clips the interval to the optional window. For example, with changes at 08:00,
				// 12:00 and 16:00 and dateStart 13:00, the first interval becomes 13:00-12:00 and
				// is skipped below, and the second becomes 13:00-16:00.
				if(dateStart != null && dateEventStart.before(dateStart))
					dateEventStart = dateStart;
				if(dateEnd != null && dateEventEnd.after(dateEnd))
					dateEventEnd = dateEnd;

                // Intervals emptied by clipping are skipped, as are no-activity intervals when
                // filtering is on; in both cases the current change still becomes the start of the
                // next interval.
                if(dateEventEnd.getTime() <= dateEventStart.getTime() ||
                        (stateChangeLast.getActivityID().compareTo(Activity.ACTIVITY_NONE) == 0 && bFilterNoActivity)) {
                    stateChangeLast = stateChange;
                    continue;
                }

				// The SimpleEvent takes every property from the opening change and only its times
				// from the clipped range.
				SimpleEvent simpleEvent = new SimpleEvent(stateChangeLast.getParentID(),
						stateChangeLast.getEventType(),
						stateChangeLast.getDescription(),
						dateEventStart,
						dateEventEnd,
						stateChangeLast.getActivityID(),
						stateChangeLast.isOvertime(),
						stateChangeLast.isPaid(),
						stateChangeLast.isWork(),
						stateChangeLast.getWorkResourceIDs(),
						stateChangeLast.getSPID());

                colTimelinedEvents.add(simpleEvent);
			}
			stateChangeLast = stateChange;
		}
        return colTimelinedEvents;
	}

	/**
	 * Adds one start change and one end change with the same activity, overtime flag and
	 * precedence; they differ in the start flag, so both are kept even when the dates are equal.
	 */
	private static void addEventChange(TreeSet<EventChange> tsEventChanges, Event event, Date dateStart, Date dateEnd,
			ID idActivity, boolean bIsOvertime, int nPrecedence)
	{
		EventChange eventChange =
			new EventChange(event, dateStart, idActivity, bIsOvertime, true, nPrecedence);
		tsEventChanges.add(eventChange);
		eventChange =
			new EventChange(event, dateEnd, idActivity, bIsOvertime, false, nPrecedence);
		tsEventChanges.add(eventChange);
	}

	/**
	 * Splits a calendar event at the boundaries of the first shift assignment whose start or end
	 * lies strictly inside it; each piece is a clone of the calendar event with its own start and
	 * a duration in minutes. A calendar event with no such shift is returned alone and unsplit.
	 */
	public static Collection getSplitOverlappingCalevents(CalendarEventAssignment ca, Collection shiftAssignments)
	{
		Collection colCalEvents = new LinkedList();
		ShiftAssignment sa = getOverlappingShiftAssignment(ca, shiftAssignments);

		if ( sa == null) {
			colCalEvents.add(ca);
			return colCalEvents;
		}

		Date dtCaStart = ca.getStartTime();
		Date dtCaEnd = ca.getEndTime();

		// Each branch moves dtCaStart onto the boundary it found, so that boundary no longer lies
		// strictly after it and the loop ends. For a shift that starts before it ends, there is at
		// most one cut at its start and one at its end.
		boolean bNext = true;
		CalendarEventAssignment caTemp = null;
		int duration = 0;
		while ( bNext ){
			if ( (sa.getStartTime().after(dtCaStart) && sa.getStartTime().before(dtCaEnd)) ) {
				caTemp = (CalendarEventAssignment)ca.cloneForPublishing();
				// Minutes from the current piece start to the shift start, truncated. For example,
				// a calendar event 08:00-12:00 and a shift starting at 10:00 give a first piece of
				// 120 minutes that keeps the clone's own start of 08:00.
				duration = (int)((sa.getStartTime().getTime() - dtCaStart.getTime()) / (60 *1000));
				dtCaStart = sa.getStartTime();
				caTemp.setDuration(duration);
				colCalEvents.add(caTemp);
			} else if (( sa.getEndTime().after(dtCaStart) && sa.getEndTime().before(dtCaEnd))  )  {
				caTemp = (CalendarEventAssignment)ca.cloneForPublishing();
				duration = (int)((sa.getEndTime().getTime() - dtCaStart.getTime()) / (60 *1000));
				// This piece may begin after the calendar event's start, so its start is set
				// explicitly here, unlike in the first branch.
				caTemp.setStartTime(dtCaStart);
				dtCaStart = sa.getEndTime();
				caTemp.setDuration(duration);
				colCalEvents.add(caTemp);
			}
			else
				bNext = false;
		}

		// The last piece runs from the last cut to the clone's end time; in the example above it
		// starts at 10:00 and lasts 120 minutes.
		caTemp = (CalendarEventAssignment)ca.cloneForPublishing();
		duration = (int)((caTemp.getEndTime().getTime() - dtCaStart.getTime()) / (60 *1000));
		caTemp.setStartTime(dtCaStart);
 		caTemp.setDuration(duration);
		colCalEvents.add(caTemp);

		return colCalEvents;
	}


	/**
	 * Returns the first shift, in iteration order, whose start or end lies strictly inside the
	 * calendar event. A shift that encloses the whole event, or only touches its edges, does not
	 * count: a calendar event 10:00-12:00 and a shift 08:00-16:00 give null.
	 */
	public static ShiftAssignment getOverlappingShiftAssignment(CalendarEventAssignment ca, Collection shiftAssignments)
	{
		Collection colCalEvents = new LinkedList();
		Date dtCaStart = ca.getStartTime();
		Date dtCaEnd = ca.getEndTime();

		ShiftAssignment sa = null;
		boolean bOverlapsShift = false;
		Iterator it = shiftAssignments.iterator();
		while(it.hasNext() ) {
			sa = (ShiftAssignment)it.next();
			if( ( sa.getStartTime().after(dtCaStart) && sa.getStartTime().before(dtCaEnd))
			||    (sa.getEndTime().after(dtCaStart) && sa.getEndTime().before(dtCaEnd)) ) {
				bOverlapsShift = true;
				break;
			}
		}
		// only a shift that actually overlaps is returned
		return bOverlapsShift ? sa : null;
	}

    /**
     * Gives a state change of event type 512 or 64 that has a null SPID the SPID of an event
     * covering its date. Events are tried in collection order, and the first one that qualifies
     * and yields a non-null SPID is used.
     */
    public static void  setSPIdForTimeOffOrCalEvent(StateChange stateChangeLast, Collection colEvents)
    {
        if(stateChangeLast.getSPID() == null && (stateChangeLast.getEventType() == 512
                    || stateChangeLast.getEventType() == 64))
        {
            Iterator itEvent = colEvents.iterator();
            while(itEvent.hasNext()) {
                Event event = (Event) itEvent.next();
                // only events with an overlay precedence below 20 can provide the SPID
                if (event.getOverlayPrecedence() < 20) {
                    // the event has to cover the date of the state change
                    if (!stateChangeLast.getDate().before(event.getStartTime()) && event.getEndTime().after(stateChangeLast.getDate())) {
                        ID spID = getSpIdForEvent(event);

                        if (spID != null) {
                            stateChangeLast.setSPID(spID);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on each state change just before it enters the set, while processedEvents holds the
     * events open at that date; only state changes whose event is a CalendarEventAssignment are
     * changed.
     */
    private static void updateCalenderEventOnOverlap(StateChange stateChangeLast, TreeSet<Event> tsEvents)
    {
        // a calendar event takes the paid flag, and a missing SPID, from the event it overlays
        if(stateChangeLast.getEvent() instanceof CalendarEventAssignment) {

            // Looks among the open events, highest precedence first, for one with a lower
            // precedence than the calendar event that covers the date.
            Event event = getUnderLyingEvent(stateChangeLast, tsEvents);

            if(event != null) {
                stateChangeLast.setPaid(event.getPaid());

                if(stateChangeLast.getSPID() == null) {
                    stateChangeLast.setSPID(getSpIdForEvent(event));
                }

            } else {
                // if nothing else overlaps,
                // change the paid flag to false
                stateChangeLast.setPaid(false);
            }
        }
    }

    /**
     * Walks tsEvents in the set's own order, so with processedEvents the qualifying event with the
     * highest precedence wins; returns null when none qualifies.
     */
    private static Event getUnderLyingEvent(StateChange stateChangeLast, TreeSet<Event> tsEvents)
    {
        for (Event event : tsEvents) {
            if(isEventOverlappingLastStateChange(stateChangeLast, event))
                return event;
        }
        return null;
    }

    /**
     * True when the event's precedence is below 70 and below that of the state change's event, and
     * the state change's date lies in the event's half-open range [start, end). For example, an
     * event 08:00-12:00 covers a change at 08:00 but not one at 12:00.
     */
    private static boolean isEventOverlappingLastStateChange(StateChange stateChangeLast, Event event)
    {
        return event.getOverlayPrecedence() < 70 &&
                event.getOverlayPrecedence() < stateChangeLast.getEvent().getOverlayPrecedence() &&
                // date is in the range of the event
                !stateChangeLast.getDate().before(event.getStartTime()) &&
                event.getEndTime().after(stateChangeLast.getDate());
    }

    /**
     * SimpleEvents carry their own SPID. Otherwise, type 128 events are read as ShiftAssignment
     * and give their campaign ID, type 256 events are read as ShiftEventAssignment and give their
     * SPID, and other types give null.
     */
    private static ID getSpIdForEvent(Event event)
    {
        ID spID = null;
        if(event instanceof SimpleEvent)
        {
            SimpleEvent simpleEvent = (SimpleEvent)event;
            spID = simpleEvent.getSPID();
        } else
        {
            switch(event.getEventType())
            {
                case 128:
                {
                    ShiftAssignment sa = (ShiftAssignment)event;
                    spID = sa.getCampaignID();
                }
                break;
                case 256:
                {
                    ShiftEventAssignment sea = (ShiftEventAssignment)event;
                    spID = sea.getSPID();
                }
                break;
                default:
                    break;
            }
        }
        return spID;
    }

	/**
	 * Calculate the state change set for the given events
	 *
     * @param colEvents is either in ops plan domain or ops execution domain
     * @param tsStateChanges receives the calculated state changes
     * @param bIsPlanned indicates the domain of these input events, and the returned state change set needs to set correspondingly.
     * @param hmActivities is a map whose key is activityID and value is Activity object
     */
	public static void calcStateChangesFromEvents(Collection<? extends Event> colEvents, TreeSet<StateChange> tsStateChanges, boolean bIsPlanned, Map<ID, Activity> hmActivities)
	{
        //---
		// Use the storage for event changes as the work set.
        // For example, arrange all the events that occur on a single day into a 24-hour time line.

        PopulateEventChanges populateEventChanges = new PopulateEventChanges(colEvents).invoke();

        //---
        // Use a serial sweep to completely go thru the day(s) and calculate the state change set.
        populateStateChanges(tsStateChanges, bIsPlanned, hmActivities, populateEventChanges);
	}

    /**
     * Sweeps the event changes in order and keeps one sorted set per property of the open events;
     * after each change the current state is read from the first entry of each set. A state is
     * added only when the next change has a later date, so each date yields one StateChange
     * holding the state after the last change at that date.
     */
    private static void populateStateChanges(TreeSet<StateChange> tsStateChanges, boolean bIsPlanned, Map<ID, Activity> hmActivities, PopulateEventChanges populateEventChanges) {
        TreeSet<EventChange> tsEventChanges = populateEventChanges.getTsEventChanges();
        Date beforeExtensionEndTime = populateEventChanges.getBeforeExtensionEndTime();
        Date beforeExtensionStartTime = populateEventChanges.getBeforeExtensionStartTime();
        Date shiftStartTime = populateEventChanges.getShiftStartTime();
        Date afterExtensionStartTime = populateEventChanges.getAfterExtensionStartTime();


        //---
        // Use a serial sweep to completely go thru the day(s) and figure out the current state of the event changes
        int nStateChangeType = StateChange.ACTUAL_ACTIVITY;

        // The same event changes give either planned or actual state changes, depending on the
        // caller's domain.
        if (bIsPlanned) {
            nStateChangeType = StateChange.PLANNED_ACTIVITY;
        }

        // sorted set of the overtime flags of all currently open events
        TreeSet<StateIsOvertime> tsStateIsOvertime = new TreeSet<StateIsOvertime>();
        // sorted set of the work flags of all currently open events
        TreeSet<StateIsWork> tsStateIsWork = new TreeSet<StateIsWork>();
        // sorted set of the other properties of all currently open events
        TreeSet<StateOtherProperties> tsStateOtherProperties = new TreeSet<StateOtherProperties>();
        // Open events are ordered by descending overlay precedence, so first() is the open event
        // with the highest precedence. Events with equal precedence compare as equal, so the set
        // holds at most one event per precedence value.
        TreeSet<Event> processedEvents = new TreeSet<>(((o1, o2) -> o2.getOverlayPrecedence() - o1.getOverlayPrecedence()));

        // default activity to off - this will make sure the entire range is filled.
        ID idOffActivity = Activity.ACTIVITY_NONE;

        // The state built from the previous change, held until it is known whether a later change
        // at the same date replaces it.
        StateChange stateChangeLast = null;
        Iterator<EventChange> itEventChange = tsEventChanges.iterator();
        while (itEventChange.hasNext()) {
            EventChange eventChange = itEventChange.next();

            // Date changes, the last state change can be generated and added to the list.
            if (stateChangeLast != null && eventChange.getDate().after(stateChangeLast.getDate())) {
                // a calendar event takes the paid flag and SPID of the event it overlays
                updateCalenderEventOnOverlap(stateChangeLast, processedEvents);

                // time off and calendar events take the SPID of an underlying event covering the same date
                setSPIdForTimeOffOrCalEvent(stateChangeLast, populateEventChanges.colEvents);

                // Reached only when the date advances. For example, two changes at 12:00 followed
                // by one at 12:30 add only the state built after the second 12:00 change. The paid
                // flag is settled first because it is a compareTo key.
                tsStateChanges.add(stateChangeLast);
            }

            // update the compares data for the applicable object - intersect for end times and union for start times
            int nEventType = eventChange.getEvent().getEventType();
            // The work flag and SPID come from the SimpleEvent itself, or otherwise from the event
            // type.
            boolean bIsWork = false;
            ID SPID = null;

            if (eventChange.getEvent() instanceof SimpleEvent) {
                SimpleEvent simpleEvent = (SimpleEvent) eventChange.getEvent();

                bIsWork = simpleEvent.getIsWork();
                SPID = simpleEvent.getSPID();
            } else {

                // Types 64 and 128 always count as work; type 256 counts only when its activity is
                // in hmActivities and isUsedInShift returns true. Any other type is not work and
                // has no SPID.
                switch (nEventType) {
                    case 64: {
                        bIsWork = true;
                        break;
                    }

                    case 128: {
                        bIsWork = true;
                        ShiftAssignment sa = (ShiftAssignment) eventChange.getEvent();
                        SPID = sa.getCampaignID();
                        break;
                    }

                    case 256: {
                        ID idActivity = eventChange.getEvent().getActivityID();
                        if (hmActivities != null) {
                            Activity activity = hmActivities.get(idActivity);
                            if (activity != null && activity.isUsedInShift())
                                bIsWork = true;
                        }
                        ShiftEventAssignment sea = (ShiftEventAssignment) eventChange.getEvent();


                        SPID = sea.getSPID();
                        break;
                    }


                }
            }
            Event currentEvent = null;
            // A start adds the event's entries to each set and makes the started event current, so
            // the state at this change takes that event's paid flag.
            if (eventChange.isStart()) {
                if (!(eventChange.getEvent() instanceof CalendarEventAssignment) ) {
                    StateIsOvertime stateIsOvertime = new StateIsOvertime(nEventType, eventChange.getPrecedence(),
                            eventChange.isOvertime());
                    tsStateIsOvertime.add(stateIsOvertime);
                }

                StateIsWork stateIsWork = new StateIsWork(nEventType, eventChange.getPrecedence(), bIsWork);
                tsStateIsWork.add(stateIsWork);

                // The activity comes from the change, not from the event, because extension and
                // overtime pieces carry their own activity.
                StateOtherProperties stateOtherProperties = new StateOtherProperties(eventChange.getEvent().getParentID(),
                        eventChange.getEvent().getDescription(),
                        nEventType,
                        eventChange.getPrecedence(),
                        eventChange.getActivityID(),
                        eventChange.getEvent().getWorkResourceIDs(),
                        SPID);
                tsStateOtherProperties.add(stateOtherProperties);
                currentEvent = eventChange.getEvent();
                processedEvents.add(currentEvent);
            } else {
                // An end removes the entries that are equal under each set's compareTo; they are
                // rebuilt here from the same values that were used at the start.
                if (!(eventChange.getEvent() instanceof CalendarEventAssignment) ) {
                    StateIsOvertime stateIsOvertime = new StateIsOvertime(nEventType, eventChange.getPrecedence(),
                            eventChange.isOvertime());
                    tsStateIsOvertime.remove(stateIsOvertime);
                }
                StateIsWork stateIsWork = new StateIsWork(nEventType, eventChange.getPrecedence(), bIsWork);
                tsStateIsWork.remove(stateIsWork);

                StateOtherProperties stateOtherProperties = new StateOtherProperties(eventChange.getEvent().getParentID(),
                        eventChange.getEvent().getDescription(),
                        nEventType,
                        eventChange.getPrecedence(),
                        eventChange.getActivityID(),
                        eventChange.getEvent().getWorkResourceIDs(),
                        SPID);
                tsStateOtherProperties.remove(stateOtherProperties);
                processedEvents.remove(eventChange.getEvent());
                // The current event becomes the open event with the highest precedence, or the
                // ending event itself when none is open, so currentEvent is never null when its
                // paid flag is read below.
                currentEvent = processedEvents.size() > 0 ? processedEvents.first() : eventChange.getEvent();
            }

            // the current state is taken from the first entry of each sorted set
            boolean bCurrentIsWork = false;
            boolean bCurrentIsOvertime = false;
            // default activity to off - this will make sure the entire range is filled.
            ID idCurrentActivity = idOffActivity;
            ID idCurrentParent = null;
            String strCurrentDescription = null;
            Collection colCurrentWorkResourceIDs = null;
            ID idCurrentSPID = null;
            int nCurrentEventType = -1;

            // Empty sets leave the defaults of not overtime, not work and the no-activity ID, so
            // periods with no open event still appear in the state set.
            if (!tsStateIsOvertime.isEmpty()) {
                bCurrentIsOvertime = tsStateIsOvertime.iterator().next().isOvertime();
            }
            if (!tsStateIsWork.isEmpty()) {
                bCurrentIsWork = tsStateIsWork.iterator().next().isWork();
            }
            if (!tsStateOtherProperties.isEmpty()) {
                StateOtherProperties stateOtherProperties = tsStateOtherProperties.iterator().next();
                idCurrentActivity = stateOtherProperties.getActivityID();
                idCurrentParent = stateOtherProperties.getParentID();
                strCurrentDescription = stateOtherProperties.getDescription();
                colCurrentWorkResourceIDs = stateOtherProperties.getWorkResourceIDs();
                nCurrentEventType = stateOtherProperties.getEventType();
                idCurrentSPID = stateOtherProperties.getSPID();
            }

            // no activity inside a shift extension range becomes the shift overtime gap activity
            idCurrentActivity = getCurrentActivityId(beforeExtensionEndTime, beforeExtensionStartTime, shiftStartTime, afterExtensionStartTime, eventChange, idCurrentActivity);

            // Paid comes from currentEvent, while the other properties come from the first entries
            // of the sets, so they can come from different open events.
            stateChangeLast = new StateChange(currentEvent,
                    idCurrentParent,
                    strCurrentDescription,
                    nCurrentEventType,
                    eventChange.getDate(),
                    idCurrentActivity,
                    bCurrentIsOvertime,
                    currentEvent.getPaid(),
                    bCurrentIsWork,
                    nStateChangeType,
                    colCurrentWorkResourceIDs,
                    idCurrentSPID);
        }

        // catch the last one
        if (stateChangeLast != null)
            tsStateChanges.add(stateChangeLast);
    }

    /**
     * Turns the no-activity ID into the shift overtime gap activity when the change date lies in
     * (beforeExtensionStart, beforeExtensionEnd] or in (shiftStart, afterExtensionStart]. For
     * example, a shift starting at 08:00 with a 30-minute before extension gives (08:00, 08:30]: a
     * no-activity change at 08:30 becomes the gap activity, but one at 08:00 does not. Any other
     * activity is returned unchanged.
     */
    private static ID getCurrentActivityId(Date beforeExtensionEndTime, Date beforeExtensionStartTime, Date shiftStartTime, Date afterExtensionStartTime, EventChange eventChange, ID idCurrentActivity) {
        if ( (idCurrentActivity.compareTo(Activity.ACTIVITY_NONE) == 0)    &&
                ( ( (beforeExtensionEndTime != null && beforeExtensionStartTime != null) &&
                (eventChange.getDate().after(beforeExtensionStartTime) &&
                 eventChange.getDate().compareTo(beforeExtensionEndTime) <= 0) ) ||
                  ( (shiftStartTime != null && afterExtensionStartTime != null) &&
                  (eventChange.getDate().after(shiftStartTime) && eventChange.getDate().compareTo(afterExtensionStartTime) <= 0 ) ) ) ) {
            idCurrentActivity = Activity.ACTIVITY_SHIFT_OVERTIME_GAP;
        }
        return idCurrentActivity;
    }

    /**
     * For any related SE or OT event, split the event to ensure EventChange objs creation based on the interval of
     * "idActivity, sEAStartDate, sEAEndDate, otStartDate, otEndDate"
     */
    static void populateEventChangeObjsBasedOnOTAndSEAOverlap(Event event, TreeSet<EventChange> tsEventChanges, ID idActivity,
                                                              Date sEAStartDate, Date sEAEndDate, int nPrecedence, Date otStartDate, Date otEndDate) {
        // Splits a shift event against one extension range so that the part inside the range is
        // marked overtime and the rest is not; the location code returned by TimeRange selects the
        // split.
        TimeRange otRange = new TimeRange(otStartDate, otEndDate);
        TimeRange eventRange = new TimeRange(sEAStartDate, sEAEndDate);
        switch (eventRange.getRelativeLocationTo(otRange)) {
            // Split at otStartDate: the part before it is plain, and the part from otStartDate to
            // the event end is overtime.
            case -2:
                addEventChange(tsEventChanges, event, sEAStartDate, otStartDate, idActivity, false, nPrecedence);
                addEventChange(tsEventChanges, event, otStartDate, sEAEndDate, idActivity, true, nPrecedence);
                break;

            // The whole event is added as overtime.
            case 0:
            case 4:
                addEventChange(tsEventChanges, event, sEAStartDate, sEAEndDate, idActivity, true, nPrecedence);
                break;

            // Split at otEndDate: the part up to it is overtime, and the rest is plain.
            case 2:
                addEventChange(tsEventChanges, event, sEAStartDate, otEndDate, idActivity, true, nPrecedence);
                addEventChange(tsEventChanges, event, otEndDate, sEAEndDate, idActivity, false, nPrecedence);
                break;

            // Up to three pieces: plain before, overtime across the whole extension range, and
            // plain after. For example, an event 07:00-10:00 and a range 08:00-09:00 give 07-08
            // plain, 08-09 overtime and 09-10 plain; a plain piece is left out when it would be
            // empty.
            case 3:
                if (!sEAStartDate.equals(otStartDate)) {
                    addEventChange(tsEventChanges, event, sEAStartDate, otStartDate, idActivity, false, nPrecedence);
                }
                addEventChange(tsEventChanges, event, otStartDate, otEndDate, idActivity, true, nPrecedence);
                if (!otEndDate.equals(sEAEndDate)) {
                    addEventChange(tsEventChanges, event, otEndDate, sEAEndDate, idActivity, false, nPrecedence);
                }
                break;
            // Any other code adds the whole event as plain.
            default:
                addEventChange(tsEventChanges, event, sEAStartDate, sEAEndDate, idActivity, false, nPrecedence);
        }
    }


    /**
     * When isOTShift holds, the after-extension piece takes the shift's own activity; otherwise it
     * takes the after-extension activity.
     */
    static ID getOTAfterActivityID(ShiftAssignment shiftAssignment) {
        return isOTShift(shiftAssignment) ? shiftAssignment.getActivityID() : shiftAssignment.getOTExtensionAfterActivityID();
    }

    /**
     * Is the shift made up only of its after extension.
     */
    public static boolean isOTShift(ShiftAssignment sa){
        if ( sa.getDuration() == sa.getExtensionAfter()){
            return true;
        }
        return false;
    }


	/**
	 * Collect the events that have an activity, together with their children; OT children are
	 * only included when includeOT is set.
	 */
	public static Collection<Event> flattenEvents(Collection<? extends Event> colEvents, boolean includeOT)
	{
		return flattenEvents(colEvents, null, null, includeOT);
	}

	/**
	 * Collect the events that have an activity, together with their children. OT children are excluded.
	 */
	public static Collection<Event> flattenEvents(Collection<? extends Event> colEvents)
	{
		return flattenEvents(colEvents, null, null, false);
	}

	/**
	 * Collect the events that have an activity, together with their children, that lie within the
	 * optional date window; OT children are only included when includeOT is set.
	 */
	public static Collection<Event> flattenEvents(Collection<? extends Event> colEvents, Date dateStart, Date dateEnd, boolean includeOT)
	{
		// In the result, each passing parent is followed by its passing children; only one level
		// of children is read.
		LinkedList<Event> list = new LinkedList<Event>();

		// A null collection gives an empty list.
		if (colEvents == null) {
			return list;
		}

		Iterator<? extends Event> itEvent = colEvents.iterator();
		while(itEvent.hasNext()) {
			Event event = itEvent.next();

			// remove all Ops Plan/Execution no activity events
			ID idActivity = event.getActivityID();
			// A parent with a null activity is left out, but its children are still examined
			// below, and the children are not checked for an activity.
			if(idActivity != null)
			{
				// Events whose end is not after their start are dropped; a null end passes this
				// test.
				if(event.getEndTime() == null || event.getEndTime().after(event.getStartTime()))
				{
					// The window test checks for overlap: the event must end after dateStart and
					// start before dateEnd. With a window 08:00-17:00, an event 07:00-08:00 is
					// left out and one at 16:00-18:00 is kept.
					if(dateStart == null || event.getEndTime().after(dateStart))
					{
						if(dateEnd == null || event.getStartTime().before(dateEnd))
						{
							list.add(event);
						}
					}
				}
			}

			// traverse the children and add them, skipping OT children unless requested
			Collection<? extends Event> colChildren = event.getChildren();
			if(colChildren == null)
				continue;
			Iterator<? extends Event> itChildEvent = colChildren.iterator();
            while(itChildEvent.hasNext()) {
                Event eventChild = (Event) itChildEvent.next();
                // check if the children are contained in the date window
				if(eventChild.getEndTime() == null || eventChild.getEndTime().after(eventChild.getStartTime()))
				{
					if(dateStart == null || eventChild.getEndTime().after(dateStart))
					{
						if(dateEnd == null || eventChild.getStartTime().before(dateEnd))
						{
							// Children that isOT marks as OT are added only when includeOT is set;
							// other children are always added.
							if(isOT(eventChild)) {
								if(includeOT)
									list.add(eventChild);
							} else {
								list.add(eventChild);
							}
						}
					}
				}
			}
		}

		return list;
	}

	/**
	 * An event counts as OT only if it has type 256, is a ShiftEventAssignment with a null ID and
	 * a null shift event ID, and has overlay precedence 2.
	 */
	public static boolean isOT(Event event) {
        ShiftEventAssignment shiftEvent = null;
		if(event.getEventType() == 256) {
			shiftEvent = (ShiftEventAssignment)event;
			if(shiftEvent.getID() == null && shiftEvent.getShiftEventID() == null) {
				if(shiftEvent.getOverlayPrecedence() == 2) {
					return true;
				}
			}
		}
		return false;
	}

    /**
     * Get the inverse of a set of time ranges for the date window specified.
     */
    public static Collection getInverseOfTimeRanges(Collection colTimeRanges, Date dateWindowStart, Date dateWindowEnd)
    {
    	// Returns the parts of the window not covered by the ranges, which are expected to be
    	// sorted by start. For example, a window 08:00-17:00 with ranges 09:00-10:00 and
    	// 12:00-13:00 gives 08:00-09:00, 10:00-12:00 and 13:00-17:00; an empty collection gives
    	// the whole window.
    	Collection colInverseTimeRanges = new LinkedList();

    	// time ranges are expected to be sorted in order of start date.
        Date dateInverseStart = dateWindowStart;
        Date dateInverseEnd;

        // calculate the inverse start/end for the start/end range given
		Iterator itTimeRange = colTimeRanges.iterator();
        while(itTimeRange.hasNext()) {
            TimeRange timeRange = (TimeRange)itTimeRange.next();
			Date dateStart = timeRange.getStartDate();
			// Ranges are clipped to the window first, so the parts outside it never produce gaps.
			if(dateStart.before(dateWindowStart))
				dateStart = dateWindowStart;
            Date dateEnd = timeRange.getEndDate();
			if(dateEnd.after(dateWindowEnd))
				dateEnd = dateWindowEnd;

			dateInverseEnd = dateStart;
			// add the inverse start/end for the start/end range given if they are valid
            if(dateInverseStart.before(dateInverseEnd))
            	colInverseTimeRanges.add(new TimeRange(dateInverseStart, dateInverseEnd));
			// The next gap starts where this range ends.
			dateInverseStart = dateEnd;
        }

        // calculate the inverse start/end for the last date window section
        if(dateInverseStart.before(dateWindowEnd))
        	colInverseTimeRanges.add(new TimeRange(dateInverseStart, dateWindowEnd));
        return colInverseTimeRanges;
    }

    /**
     * Add an event with the delete activity for each changed interval, and an event with the 'none' activity
     * for each unchanged interval of the date window.
     */
	public static Collection getTruncateEventsForChangedIntervals(ID idEmployee, Collection colChangedIntervals, Date dateStart, Date dateEnd)
	{
		// One list holding only the employee is shared by every event returned.
		Collection colWorkResourceIDs = new LinkedList();
		colWorkResourceIDs.add(idEmployee);
		Collection colTruncateEvents = new LinkedList();

		// add the changed events
        Iterator itTimeRange = colChangedIntervals.iterator();
        while(itTimeRange.hasNext()) {
            TimeRange timeRange = (TimeRange)itTimeRange.next();

			// Each changed interval becomes an event with the deleted activity.
			SimpleEvent eventTruncate =
				new SimpleEvent(null,
                    "",
                    timeRange.getStartDate(),
                    timeRange.getEndDate(),
                    Activity.ACTIVITY_DELETED,
                	false,
					false,
                	false,
                	colWorkResourceIDs,
                	-1, null);
            colTruncateEvents.add(eventTruncate);
        }

        // add the unchanged events.
        Collection colUnchangedIntervals = getInverseOfTimeRanges(colChangedIntervals, dateStart, dateEnd);
		// The unchanged parts are the gaps of the window between the changed intervals, so
		// colChangedIntervals must be sorted by start, as getInverseOfTimeRanges expects. For
		// example, a window 08:00-17:00 and a change 10:00-11:00 give a deleted event 10:00-11:00
		// and no-activity events 08:00-10:00 and 11:00-17:00.
		Iterator itTimeRange1 = colUnchangedIntervals.iterator();
		while(itTimeRange1.hasNext()) {
			TimeRange timeRange = (TimeRange)itTimeRange1.next();
			if(timeRange.getEndDate().after(timeRange.getStartDate()))
			{
				SimpleEvent eventTruncate =
					new SimpleEvent(null,
						-1,
						"",
						timeRange.getStartDate(),
						timeRange.getEndDate(),
						Activity.ACTIVITY_NONE,
						false,
						false,
						false,
						colWorkResourceIDs,
						null);
				eventTruncate.setOverlayPrecedence(-1);
				colTruncateEvents.add(eventTruncate);
			}
		}

		return colTruncateEvents;
	}

    /**
     * Union the given time ranges, each widened by the tolerance on both sides, and clip the result
     * to the date window. A missing end date is taken as the current time.
     *
     * @param nTolerance minutes by which each time range is widened
     *
     * @return data is type TimeRange
     */
	public static Collection getUnionOfChangedIntervals(Collection colTimeRanges, int nTolerance, Date dateWinStart, Date dateWinEnd)
	{
		// sort added/deleted start/end
		Calendar cCurrentTime = Calendar.getInstance();
		// Holds IntervalChange objects, whose order puts starts before ends at equal dates and
		// never treats two instances as equal.
		TreeSet tsIntervalChanges = new TreeSet();
		Iterator itTimeRange = colTimeRanges.iterator();
		while(itTimeRange.hasNext()) {
			TimeRange timeRange = (TimeRange)itTimeRange.next();
			Date dateStart = timeRange.getStartDate();
			// Widens the start by nTolerance minutes; the long constants keep the product in long
			// arithmetic. For example, 10:00-11:00 with a tolerance of 15 becomes 09:45-11:15.
			dateStart = new Date(dateStart.getTime() - nTolerance * 60L * 1000L);
			Date dateEnd = timeRange.getEndDate();
			// A null end becomes the time at which the method started, without the tolerance
			// added.
			if(dateEnd == null) {
				dateEnd = cCurrentTime.getTime();
			} else {
				dateEnd = new Date(dateEnd.getTime() + nTolerance * 60L * 1000L);
			}
			tsIntervalChanges.add(new IntervalChange(dateStart, true));
			tsIntervalChanges.add(new IntervalChange(dateEnd, false));
		}

		// iterate using a nesting level. count the start/end flags semantically to determine unions.
		// make sure the start and end times are within the window
		// add the start and end of an interval once for the total time of the nesting level union.
		Date dateStart = null;
		// Counts the ranges open at the current change; a union begins when the count rises from 0
		// and ends when it falls back to 0.
		int nCount = 0;
		Collection colUnionTimeRanges = new LinkedList();
		Iterator itIntervalChange = tsIntervalChanges.iterator();
		while(itIntervalChange.hasNext()){
			IntervalChange intervalChange = (IntervalChange)itIntervalChange.next();
			if(intervalChange.isStart()) {
				if(nCount == 0) {
					dateStart = intervalChange.getDate();
				}
				nCount++;
			} else {
				nCount--;
				// The whole union is clipped to the window once, when it closes.
				if(nCount == 0) {
					// keep within start/end .
					Date dateEnd = intervalChange.getDate();
					Date dateIntervalStart = dateStart;
					if(dateIntervalStart.before(dateWinStart))
						dateIntervalStart = dateWinStart;
					Date dateIntervalEnd = dateEnd;
					if(dateIntervalEnd.after(dateWinEnd))
						dateIntervalEnd = dateWinEnd;

					// Unions that lie wholly outside the window clip to an empty range and are
					// dropped.
					if(dateIntervalEnd.after(dateIntervalStart)) {
						TimeRange timeRange =
							new TimeRange(dateIntervalStart, dateIntervalEnd);
						colUnionTimeRanges.add(timeRange);
					}
				}
			}
		}
		return colUnionTimeRanges;
	}

	/**
	 * Merge adjacent events that have the same activity and description into a single event.
	 * Events of type 576 are never extended.
	 */
	public static Collection<SimpleEvent> mergeSameEvents(Collection<? extends Event> events) {
		// Joins runs of back-to-back events in input order; the input must be in time order for
		// runs to be found, and each element is cast to SimpleEvent. For example, events X
		// 08:00-10:00 and X 10:00-12:00 with the same description give one event X 08:00-12:00.
		ArrayList<SimpleEvent> mergedEvents = new ArrayList<SimpleEvent>();
		if (events == null) {
			return mergedEvents;
		}

		SimpleEvent curEvent = null;
		for (Iterator it=events.iterator(); it.hasNext(); )
		{
			SimpleEvent nextEvent = (SimpleEvent) it.next();
			if (curEvent == null)
			{
                // Null elements are skipped and never start or break a run.
                if(nextEvent != null) {
                    curEvent = nextEvent;
                }
				continue;
			}

			if (nextEvent != null) {
				// merge events if their Activity ID and description are the same and the end time equals the start time of the next event.
				if (curEvent.getActivityID().equals(nextEvent.getActivityID()) &&
						curEvent.getEndTime().equals(nextEvent.getStartTime()) &&
						curEvent.getDescription().equals(nextEvent.getDescription()) &&
						curEvent.getEventType() != 576)
				{
					// The first event of a run is extended in place, so the caller's object
					// changes and the later events of the run are dropped.
					curEvent.setEndTime(nextEvent.getEndTime());
				}
				else {
					// the interval changes occurs.
					mergedEvents.add(curEvent);
					curEvent = nextEvent;
				}
			}
		}

		// The run still open at the end is added; an input of only nulls gives an empty list.
		if (curEvent != null){
			mergedEvents.add(curEvent);
		}

		return mergedEvents;
	}

	/**
	 * True when a type 128 event starts in [start, end); a shift that started before start does
	 * not count, even if it runs into the range. A null collection gives false.
	 */
	public static boolean hasShiftAssignment(Collection<? extends Event> events, Date start, Date end) {
		boolean hasShift = false;
		if (events != null) {
			Iterator iterator = events.iterator();
			while (iterator.hasNext()) {
				Event event = (Event) iterator.next();
				if (event.getEventType() == 128) {
					if (event.getStartTime().before(end) && !event.getStartTime().before(start)) {
						hasShift = true;
						break;
					}
				}
			}
		}
		return hasShift;
	}

	/**
	 * Builds the sorted event changes for populateStateChanges and records the extension times of
	 * the shift assignments it meets. invoke must run before any getter, since it creates the set
	 * and resets the times.
	 */
	private static class PopulateEventChanges {
        private Collection<? extends Event> colEvents;
        private Map<ID, Event> shiftIDMap;
        private TreeSet<EventChange> tsEventChanges;
        /**
         * These times are overwritten by each shift assignment in turn, so after invoke they
         * describe the last one in collection order; an extension of zero leaves its times as they
         * were.
         */
        private Date shiftStartTime;
        private Date beforeExtensionStartTime;
        private Date beforeExtensionEndTime;
        private Date afterExtensionStartTime;

        /**
         * The shift map is built from the same collection, so a shift event finds its parent only
         * when that ShiftAssignment is in the collection too.
         */
        PopulateEventChanges(Collection<? extends Event> colEvents) {
            this.colEvents = colEvents;

            // create a map of shift assignments by id
            shiftIDMap = getShiftAssignmentByIdMap(colEvents);
        }

        TreeSet<EventChange> getTsEventChanges() {
            return tsEventChanges;
        }

        Date getShiftStartTime() {
            return shiftStartTime;
        }

        Date getBeforeExtensionStartTime() {
            return beforeExtensionStartTime;
        }

        Date getBeforeExtensionEndTime() {
            return beforeExtensionEndTime;
        }

        Date getAfterExtensionStartTime() {
            return afterExtensionStartTime;
        }

        /**
         * Keyed by event ID; with duplicate IDs the later event wins.
         */
        private Map<ID, Event> getShiftAssignmentByIdMap(Collection<? extends Event> colEvents) {
            Map<ID, Event> shiftAssignmentById = new HashMap<>();
            colEvents.forEach(event -> {
                if (event instanceof ShiftAssignment) {
                    shiftAssignmentById.put(event.getID(), event);
                }
            });
            return shiftAssignmentById;
        }

        PopulateEventChanges invoke() {
            tsEventChanges = new TreeSet<>();
            shiftStartTime = null;
            beforeExtensionStartTime = null;
            beforeExtensionEndTime = null;
            afterExtensionStartTime = null;

            // an event without an end date ends at the current time
            Calendar cCurrentTime = Calendar.getInstance();

            //---
            // Read all events and translate start/end of each into start/end with attributes.  These are stored into a special sort collection
            // which can be processed as a stack.

            // set when a shift event assignment has already been split into event changes
            boolean isAlreadyAdded = false;
            // Each event adds its whole range as one start and end pair unless it was already
            // split into overtime pieces; shift assignments add their extension pieces in addition
            // to their whole range.
            for (Event event : colEvents) {
                ID idActivity = event.getActivityID();
                Date dateStart = event.getStartTime();
                Date dateEnd = event.getEndTime();
                if (dateEnd == null)
                    dateEnd = cCurrentTime.getTime();
                int nPrecedence = event.getOverlayPrecedence();
                boolean bIsOvertime = false;

                // shiftStartTime is set for every shift assignment, even one without extensions.
                if (event instanceof ShiftAssignment) {
                    shiftStartTime = dateStart;
                    ShiftAssignment shiftAssignment = (ShiftAssignment) event;
                    addShiftAssignmentToEventChanges(event, dateStart, dateEnd, nPrecedence, shiftAssignment);
                } else if (event instanceof ShiftEventAssignment) {
                    isAlreadyAdded = addShiftEventAssignmentToEventChanges(isAlreadyAdded, event, idActivity, dateStart, dateEnd, nPrecedence);
                } else if (event instanceof SimpleEvent) {
                    SimpleEvent simpleEvent = (SimpleEvent) event;
                    // Only SimpleEvents carry their own overtime flag; other events enter their
                    // whole-range pair as plain.
                    bIsOvertime = simpleEvent.getIsOvertime();
                }

                if (!isAlreadyAdded) {
                    addEventChange(tsEventChanges, event, dateStart, dateEnd, idActivity, bIsOvertime, nPrecedence);
                }
                // Reset so that the flag applies only to the event that set it.
                isAlreadyAdded = false;
            }
            return this;
        }

        private void addShiftAssignmentToEventChanges(Event event, Date dateStart, Date dateEnd, int nPrecedence, ShiftAssignment shiftAssignment) {
            // The extension pieces take precedence plus one, so they rank above the shift's own
            // whole-range entry and decide the state inside the extensions. For example, a shift
            // 08:00-17:00 with extensions of 30 and 60 minutes gets overtime pieces 08:00-08:30
            // and 16:00-17:00.
            if (shiftAssignment.getExtensionBefore() > 0) {
                beforeExtensionStartTime = dateStart;
                beforeExtensionEndTime = new Date(dateStart.getTime() + shiftAssignment.getExtensionBefore() * 1000 * 60);
                addEventChange(tsEventChanges, event, beforeExtensionStartTime, beforeExtensionEndTime,
                        shiftAssignment.getOTExtensionBeforeActivityID(), true, nPrecedence + 1);
            }
            if (shiftAssignment.getExtensionAfter() > 0) {
                afterExtensionStartTime = new Date(dateEnd.getTime() - shiftAssignment.getExtensionAfter() * 1000 * 60);
                addEventChange(tsEventChanges, event, afterExtensionStartTime, dateEnd, getOTAfterActivityID(shiftAssignment),
                        true, nPrecedence + 1);
            }
        }

        /**
         * Splits a shift event against each extension of its parent shift; with both extensions it
         * is split twice, and both sets of pieces go into the set. Returns true when any split was
         * done, so the caller skips the whole-range pair.
         */
        private boolean addShiftEventAssignmentToEventChanges(boolean isAlreadyAdded, Event event, ID idActivity, Date dateStart, Date dateEnd, int nPrecedence) {
            // The parent is found through the event's parent ID in the shift map; an event without
            // a parent there is not split.
            ShiftAssignment parent = (ShiftAssignment) shiftIDMap.get(event.getParentID());
            if (parent != null && parent.getExtensionBefore() > 0) {
                Date oteBeforeStart = parent.getStartTime();
                Date oteBeforeEnd = new Date(oteBeforeStart.getTime() + parent.getExtensionBefore() * 1000 * 60);
                populateEventChangeObjsBasedOnOTAndSEAOverlap(event, tsEventChanges, idActivity, dateStart, dateEnd, nPrecedence, oteBeforeStart, oteBeforeEnd);
                isAlreadyAdded = true;
            }

            if (parent != null && parent.getExtensionAfter() > 0) {
                Date oteAfterStart = new Date(parent.getEndTime().getTime() - parent.getExtensionAfter() * 1000 * 60);
                Date oteAfterEnd = parent.getEndTime();
                populateEventChangeObjsBasedOnOTAndSEAOverlap(event, tsEventChanges, idActivity, dateStart, dateEnd, nPrecedence, oteAfterStart, oteAfterEnd);
                isAlreadyAdded = true;
            }
            return isAlreadyAdded;
        }
    }
}
