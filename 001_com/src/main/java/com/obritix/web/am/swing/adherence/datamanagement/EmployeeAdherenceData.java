/*
 * Keeps one employee's adherence timelines (scheduled events, actual events, adherence exceptions,
 * interactions and tracking events) and overlays incoming updates onto them. mergeEvents passes
 * each category's new items to mergeChanges, which lays the new time ranges over the stored list,
 * trimming, splitting or dropping the old items they cover. It then cleans up the list, stores it,
 * and reports the touched ranges in an EmployeeAdherenceChanges. Each category has its own
 * translator, which maps items to a TimeRange and remembers the last update timestamp so that
 * older updates are skipped. Exception merges also split exceptions at scheduled-event boundaries,
 * so they read whatever m_scheduledEvents holds at that moment.
 */
package com.obritix.web.am.swing.adherence.datamanagement;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.rtaamanager.model.EmployeeData;
import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;
import com.obritix.ejb.bbm.timerecord.model.TimeTrackingEvent;
import com.fenlevo.web.uif.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class EmployeeAdherenceData
{
	/**
	 * Activity IDs that removeDeletedActivities treats as removed; events carrying either of them
	 * are dropped from schedule, actual and tracking lists after each merge.
	 */
	public static final ID ACTIVITY_NONE		= new ID(-4001);
    public static final ID ACTIVITY_DELETED		= new ID(-4008);

	/**
	 * The list fields are cast to ArrayList and read by index elsewhere. The merge walk and
	 * earliestTimeRecord assume each list is ordered by start time.
	 */
	private ID m_employeeID;
	private Collection m_scheduledEvents;
	private Collection m_actualEvents;
	private Collection m_adherenceExceptions;
	private Collection m_interactions;
	private Collection m_trackingEvents;

	/**
	 * One translator per category, so the staleness check in isObsolete is kept separately for
	 * each category's timestamp.
	 */
	private AdherenceEventTranslator m_actualEventTranslator;
	private AdherenceEventTranslator m_scheduleEventTranslator;
	private AdherenceEventTranslator m_exceptionEventTranslator;
	private AdherenceEventTranslator m_trackingEventTranslator;
	private AdherenceEventTranslator m_interactionsTranslator;

	public EmployeeAdherenceData(ID employeeID)
	{
		super();

		m_employeeID = employeeID;

		m_scheduledEvents = new ArrayList();
		m_actualEvents = new ArrayList();
		m_adherenceExceptions = new ArrayList();
		m_interactions = new ArrayList();
		m_trackingEvents = new ArrayList();

		m_actualEventTranslator = new SimpleEventTranslator();
		m_scheduleEventTranslator = new SimpleEventTranslator();
		m_exceptionEventTranslator = new AdherenceExceptionTranslator();
		m_interactionsTranslator = new AdherenceExceptionTranslator();
		m_trackingEventTranslator = new TrackingEventTranslator();
	}

	/**
	 * Returns the m_employeeID.
	 */
	public ID getEmployeeID(){ return m_employeeID; }

	/**
	 * Appends one change record per category to listChanges, in the order schedule, actual,
	 * exceptions, then tracking. Schedule is merged before exceptions, so partitionExceptions
	 * splits at the schedule boundaries just stored.
	 */
	public synchronized void mergeEvents( ArrayList listChanges, EmployeeData data, ArrayList trackingEvents,
			Date timestamp )
	{
		listChanges.add( mergeScheduleChanges( data.getPlannedEvents(), timestamp ) );
		listChanges.add( mergeActualChanges( data.getActualEvents(), timestamp ) );
		listChanges.add( mergeExceptionChanges( data.getAdheranceViolations(), timestamp ) );
		// tracking events are merged only when supplied
		if(trackingEvents != null)
			listChanges.add( mergeTrackingChanges( trackingEvents, timestamp) );
	}

	/**
	 * Returns the lists in a fixed order: scheduled, actual, exceptions, interactions, tracking.
	 * The first four are copies, but the tracking entry is the live list itself.
	 */
	public synchronized Collection[] getEventCollection()
	{
		return new Collection[] { getScheduledEvents(), getActualEvents(),getAdherenceExceptions(), getInteractions(),
				getTrackingEvents() };
	}

	/**
	 * Returns the m_starttime of the earliest of the time records managed by
	 * this class
	 *
	 * @return m_starttime of the earliest time record managed by this class
	 */
	public synchronized Date earliestTimeRecord()
	{
		// Stays null when the schedule, actual, exception and tracking lists are all empty;
		// interactions are not consulted.
		Date retValue = null;

		// Only the first element of each list is checked, on the assumption that lists are ordered
		// by start time.
		if (m_scheduledEvents.size() != 0)
		{
			SimpleEvent event;
			event = (SimpleEvent) ((ArrayList) m_scheduledEvents).get(0);
			retValue = TimeUtil.minDate(retValue, event.getStartTime());
		}

		if (m_actualEvents.size() != 0)
		{
			SimpleEvent event;
			event = (SimpleEvent) ((ArrayList) m_actualEvents).get(0);
			retValue = TimeUtil.minDate(retValue, event.getStartTime());
		}

		if (m_adherenceExceptions.size() != 0)
		{
			RTAAException exc;
			exc = (RTAAException) ((ArrayList) m_adherenceExceptions).get(0);
			retValue = TimeUtil.minDate(retValue, exc.getStartTime());
		}

		if (m_trackingEvents.size() != 0)
		{
			TimeTrackingEvent event;
			event = (TimeTrackingEvent) ((ArrayList) m_trackingEvents).get(0);
			retValue = TimeUtil.minDate(retValue, event.getStartTime());
		}

		return retValue;
	}

	private Collection getScheduledEvents()
	{
		return new ArrayList( m_scheduledEvents );
	}

	private Collection getActualEvents(){ return new ArrayList( m_actualEvents ); }

	private Collection getAdherenceExceptions()
	{
		return new ArrayList( m_adherenceExceptions );
	}

	private Collection getInteractions(){ return new ArrayList( m_interactions ); }

	/**
	 * Returns the stored list itself, so callers holding it see later merges and can change it.
	 */
	private Collection getTrackingEvents(){ return m_trackingEvents; }

	/**
	 * Replaces the tracking list with the caller's list directly, without synchronization; the
	 * next tracking merge works from this list.
	 */
	public void setTrackingEvents(ArrayList trackingEvents)
	{
		m_trackingEvents = trackingEvents;
	}

	/**
	 * The negative type codes -1 to -4 passed to mergeChanges select the clean-up branch of its
	 * final switch.
	 */
	private EmployeeAdherenceChanges mergeScheduleChanges( Collection changes,
			Date timestamp )
	{
		return mergeChanges( changes, -1, timestamp, m_scheduledEvents,
				m_scheduleEventTranslator );
	}

	private EmployeeAdherenceChanges mergeActualChanges( Collection changes,
			Date timestamp )
	{
		return mergeChanges( changes, -2, timestamp, m_actualEvents,
				m_actualEventTranslator );
	}

	private EmployeeAdherenceChanges mergeExceptionChanges( Collection changes,
			Date timestamp )
	{
		return mergeChanges( changes, -3, timestamp, m_adherenceExceptions,
				m_exceptionEventTranslator );
	}

	private EmployeeAdherenceChanges mergeTrackingChanges( Collection changes,
			Date timestamp )
	{
		return mergeChanges( changes, -4, timestamp, m_trackingEvents,
				m_trackingEventTranslator );
	}

	/**
	 * @param newTimestamp
	 * @param originalItems
	 */
	private EmployeeAdherenceChanges mergeChanges( Collection changes, int type, Date newTimestamp,
			Collection originalItems,
			AdherenceEventTranslator eventTranslator )
	{
		// The result is created before any check, so a stale or empty update still returns an
		// empty change record for its type.
		EmployeeAdherenceChanges employeeAdherenceChanges =
			new EmployeeAdherenceChanges( m_employeeID, type );

		//throw away old information
		if ( isObsolete(eventTranslator, newTimestamp ) )
		{
			return employeeAdherenceChanges;
		}

		// The timestamp is recorded only after the staleness check passes. Equal timestamps are
		// not stale, because isObsolete uses a strict after().
		eventTranslator.setNewTimestamp( newTimestamp );

		// The lists are copied, but the old item objects themselves are shared with the stored
		// list, so trimming below changes them in place.
		List newItems = new ArrayList( changes );
		List oldItems = new ArrayList( originalItems );
		int new_idx = 0;
		int old_idx = 0;
		Object nextNewItem = null;
		TimeRange nextNewTimeRange = null;

		//if no activity specified, return
		if ( newItems.size() == 0 )
		{
			return employeeAdherenceChanges;
		}

		// Every new range is reported as changed, whether or not it overlaps anything.
		for (int i=0; i<newItems.size();i++) {
			nextNewItem = newItems.get( i );
			nextNewTimeRange = eventTranslator.getTimeRange( nextNewItem );
			employeeAdherenceChanges.addChange( nextNewTimeRange );
		}

		nextNewItem = newItems.get( new_idx );
		nextNewTimeRange = eventTranslator.getTimeRange( nextNewItem );

		//step through originals,
		boolean doneWithNew = false;
		// Example: old [8-12], new [9-10]. The old item gets a leftover copy [10-12] and is
		// trimmed to [8-9], then inserted before the new item. The leftover then compares with
		// [9-10]: it starts at that end, so new items run out and the leftover is appended. The
		// result is [8-9], [9-10], [10-12].
		for ( ; old_idx < oldItems.size(); )
		{
			Object nextOldItem = oldItems.get( old_idx );
			TimeRange nextOldTimeRange = eventTranslator.getTimeRange( nextOldItem );

			// Overlap is only possible while new items remain and the current new range starts
			// before the old one ends; otherwise the old item is kept whole.
			if ( !doneWithNew && nextNewTimeRange.getStartDate().before(
					nextOldTimeRange.getEndDate() ) )
			{
				//if the old item starts after the new range ends, move on to
				//the next new item
				if ( !nextOldTimeRange.getStartDate().before(
						nextNewTimeRange.getEndDate() ) )
				{
					++new_idx;
					// Once new items are exhausted, every remaining old item falls to the final
					// else branch and is copied in unchanged.
					if ( new_idx >= newItems.size() )
					{
						doneWithNew = true;
					}
					else
					{
						nextNewItem = newItems.get( new_idx );
						nextNewTimeRange = eventTranslator.getTimeRange( nextNewItem );
					}
				}
				else
				{
					boolean hasStartChunk = nextOldTimeRange.getStartDate().before(
							nextNewTimeRange.getStartDate() );

					boolean hasEndChunk = nextOldTimeRange.getEndDate().after(
							nextNewTimeRange.getEndDate() );

					//if old time range has a start chunk not covered by the new
					//range, then create a new, trimmed object
					if ( hasStartChunk )
					{
						//if old range has an end chunk not covered by the new
						//range, create a leftover object for the end chunk
						if ( hasEndChunk )
						{
							// The runtime class picks the copy constructor; anything that is
							// neither a SimpleEvent nor a TimeTrackingEvent is assumed to be an
							// RTAAException.
							if ( nextOldItem instanceof SimpleEvent )
							{
								SimpleEvent leftOver = new SimpleEvent( (SimpleEvent) nextOldItem );
								leftOver.setStartTime( nextNewTimeRange.getEndDate() );
								// Inserting the leftover right after the current old item makes it
								// the next old item examined.
								oldItems.add( old_idx + 1, leftOver );
							}
							else if(nextOldItem instanceof TimeTrackingEvent)
							{
								TimeTrackingEvent leftOver = new TimeTrackingEvent( (TimeTrackingEvent) nextOldItem );
								leftOver.setStartTime( nextNewTimeRange.getEndDate() );
								oldItems.add( old_idx + 1, leftOver );
							}
							else
							{
								RTAAException leftOver =
									new RTAAException( (RTAAException) nextOldItem );
								leftOver.setStartTime( nextNewTimeRange.getEndDate() );
								oldItems.add( old_idx + 1, leftOver );
							}
						}

						//trim the old object to allow for the new value
						if ( nextOldItem instanceof SimpleEvent )
						{
							( (SimpleEvent) nextOldItem ).setEndTime( nextNewTimeRange.getStartDate() );
						}
						else if(nextOldItem instanceof TimeTrackingEvent)
						{
							( (TimeTrackingEvent) nextOldItem ).setEndTime( nextNewTimeRange.getStartDate() );
						}
						else
						{
							( (RTAAException) nextOldItem ).setEndTime( nextNewTimeRange.getStartDate() );
						}

						// The trimmed old range is reported too, because its end has moved.
						employeeAdherenceChanges.addChange(
								eventTranslator.getTimeRange( nextOldItem ) );

						//now add the trimmed old item
						newItems.add( new_idx, nextOldItem );
						++new_idx;

						//now move to the next old item
						++old_idx;
					}
					//at this point, we've cleared out the start chunk.  Figure
					//out whether the end chunk must be added, or whether that's
					//all of the item
					else if ( hasEndChunk )
					{
						//adjust start time of next old item
						if ( nextOldItem instanceof SimpleEvent )
						{
							( (SimpleEvent) nextOldItem ).setStartTime( nextNewTimeRange.getEndDate() );
						}
						else if(nextOldItem instanceof TimeTrackingEvent)
						{
							( (TimeTrackingEvent) nextOldItem ).setStartTime( nextNewTimeRange.getEndDate() );
						}
						else
						{
							( (RTAAException) nextOldItem ).setStartTime( nextNewTimeRange.getEndDate() );
						}

						// old_idx is not advanced. On the next pass this item starts exactly at
						// the new end, so the new item advances and this item is later copied in.
						employeeAdherenceChanges.addChange(
								eventTranslator.getTimeRange( nextOldItem ) );

						// don't touch new iterator, go with old iterator
						// so that the next items in startChunks are compared to
						// next new item
					}
					else //obsoleted by the new range.  Do not add to changes nor new items
					{
						// have to move on the old item
						++old_idx;
						// don't move nextNewTimeRange since it could hold more
						// values in new range
					}
				}
			}
			else
			{
				//items don't overlap, so add the old item and advance the old iterator
				newItems.add( new_idx, nextOldItem );
				++new_idx;
				++old_idx;
			}
		}

		//copy current content
		switch (type)
		{
			// Tracking events skip adjacent merging, and the change record gets the live tracking
			// list rather than a copy.
			case -4:
				removeDeletedActivities( newItems );
				m_trackingEvents = newItems;
				employeeAdherenceChanges.setEvents( m_trackingEvents );
				break;
			case -2:
				removeDeletedActivities( newItems );
				mergeAdjacentEvents( newItems );
				m_actualEvents = newItems;
				employeeAdherenceChanges.setEvents( getActualEvents() );
				break;
			case -1:
				removeDeletedActivities( newItems );
				mergeAdjacentEvents( newItems );
				m_scheduledEvents = newItems;
				employeeAdherenceChanges.setEvents( getScheduledEvents() );
				break;
			default:
				// Reached for type -3 (exceptions). Exceptions also get cut at every scheduled
				// start and end via partitionExceptions.
				removeDeletedExceptions( newItems );
				mergeAdjacentExceptions( newItems );
				partitionExceptions( newItems );
				m_adherenceExceptions = newItems;
				employeeAdherenceChanges.setEvents( getAdherenceExceptions() );
		}

		return employeeAdherenceChanges;
	}

	private boolean isObsolete( AdherenceEventTranslator eventTranslator, Date newTimestamp )
	{
		// No stored timestamp (first merge) never counts as obsolete.
		return eventTranslator.getOldTimestamp() != null &&
			eventTranslator.getOldTimestamp().after( newTimestamp );
	}

	private class SimpleEventTranslator implements AdherenceEventTranslator
	{
		Date m_timestamp = null;

		public TimeRange getTimeRange( Object event )
		{
			SimpleEvent simpleEvent = (SimpleEvent) event;

			return new TimeRange( simpleEvent.getStartTime(),
					simpleEvent.getEndTime() );
		}

		public Date getOldTimestamp()
		{
			return m_timestamp;
		}
		public void setNewTimestamp( Date newTimestamp )
		{
			m_timestamp = newTimestamp;
		}
	}

	private class AdherenceExceptionTranslator implements AdherenceEventTranslator
	{
		Date m_timestamp = null;

		public TimeRange getTimeRange( Object event )
		{
			RTAAException exception = (RTAAException) event;

			return new TimeRange( exception.getStartTime(), exception.getEndTime() );
		}

		public Date getOldTimestamp()
		{
			return m_timestamp;
		}
		public void setNewTimestamp( Date newTimestamp )
		{
			m_timestamp = newTimestamp;
		}
	}

	private class TrackingEventTranslator implements AdherenceEventTranslator
	{
		Date m_timestamp = null;

		public TimeRange getTimeRange(Object event)
		{
			TimeTrackingEvent trackingEvent = (TimeTrackingEvent) event;
			Date start, end;
			start = trackingEvent.getStartTime();
			// An open-ended tracking event is treated as running until now. If its end is not
			// after its start, the range collapses to zero length at the start.
			end   = (trackingEvent.getEndTime() != null) ? trackingEvent.getEndTime() : new Date();
			if (!start.before(end))
				end = start;
			return new TimeRange(start, end);
		}

		public Date getOldTimestamp()
		{
			return m_timestamp;
		}
		public void setNewTimestamp( Date newTimestamp )
		{
			m_timestamp = newTimestamp;
		}
	}

	/**
	 * Items that are not SimpleEvent are cast to TimeTrackingEvent. idx is not advanced after a
	 * removal, because the next item shifts into that slot.
	 */
	private void removeDeletedActivities( List items )
	{
		int idx = 0;
		while ( idx < items.size() )
		{
			Object event = items.get( idx );
			ID activityID = null;

			if ( items.get( idx ) instanceof SimpleEvent )
				activityID = ((SimpleEvent)event).getActivityID();
			else
				activityID = ((TimeTrackingEvent)event).getActivityID();

			if ( ACTIVITY_NONE.equals( activityID )
					|| ACTIVITY_DELETED.equals( activityID ) )
			{
				items.remove( event );
			}
			else
			{
				++idx;
			}
		}
	}

	private void removeDeletedExceptions( List items )
	{
		int idx = 0;
		while ( idx < items.size() )
		{
			RTAAException event = (RTAAException) items.get( idx );
			if ( event.isDeleted() )
			{
				items.remove( event );
			}
			else
			{
				++idx;
			}
		}
	}

	/**
	 * Joins neighbours with the same activity when the first ends at or after the second starts.
	 * For example, A [9-10] and A [10-11] become A [9-11]. idx stays put so that a third A can
	 * chain on.
	 */
	private void mergeAdjacentEvents( List items )
	{
		int idx = 0;
		while ( idx + 1 < items.size() )
		{
			SimpleEvent event1 = (SimpleEvent) items.get( idx );
			SimpleEvent event2 = (SimpleEvent) items.get( idx + 1 );

			ID activityID_1 = event1.getActivityID();
			ID activityID_2 = event2.getActivityID();

			if ( activityID_1.equals( activityID_2 )
					&& !event1.getEndTime().before( event2.getStartTime() ) )
			{
				event1.setEndTime( event2.getEndTime() );
				items.remove( event2 );
			}
			else
			{
				++idx;
			}
		}
	}

	private void mergeAdjacentExceptions( List items )
	{
		int idx = 0;
		while ( idx + 1 < items.size() )
		{
			RTAAException exc1 = (RTAAException) items.get( idx );
			RTAAException exc2 = (RTAAException) items.get( idx + 1 );
			boolean authorize_1 = exc1.isApproved();
			boolean authorize_2 = exc2.isApproved();
			// A null comment counts as equal to an empty one, so those exceptions can still be
			// joined.
			String comment1 = ( exc1.getComment() == null ) ? "" : exc1.getComment();
			String comment2 = ( exc2.getComment() == null ) ? "" : exc2.getComment();

			// Exceptions are joined only when approval state, approver and comment all match, and
			// the two ranges touch or overlap.
			if ( authorize_1 == authorize_2
					&& !exc1.getEndTime().before( exc2.getStartTime() )
					&& isApproverEqual(exc1.getApproveBy(),exc2.getApproveBy())
					&& comment1.equals( comment2 ) )
			{
				exc1.setEndTime( exc2.getEndTime() );
				items.remove( exc2 );
			}
			else
			{
				++idx;
			}
		}
	}

	/**
	 * Null-safe equality: two nulls are equal, and null never equals a non-null approver.
	 */
	private boolean isApproverEqual(String approver1,String approver2)
	{
		if(approver1 == null)
		{
			if( approver2 == null)
				return true;
		return false;
		}
		else return approver1.equals(approver2);
	}

	private void partitionExceptions( List items )
	{
		// Boundary dates are deduplicated, but they keep schedule order. The walk below assumes
		// that order is ascending.
		ArrayList partitionDates = new ArrayList( 8 );
		Iterator schedEventsIter = m_scheduledEvents.iterator();
		// collect dates
		while ( schedEventsIter.hasNext() )
		{
			TimeRange tr = m_scheduleEventTranslator.getTimeRange(
					schedEventsIter.next() );
			if ( !partitionDates.contains( tr.getStartDate() ) )
			{
				partitionDates.add( tr.getStartDate() );
			}
			if ( !partitionDates.contains( tr.getEndDate() ) )
			{
				partitionDates.add( tr.getEndDate() );
			}
		}

		// split exceptions every time a partition date is intercepted
		int excIdx = 0;
		int datesIdx = 0;
		int datesSz = partitionDates.size();
		// Example: exception [9-12], schedule [8-10] and [10-11], so the dates are 8, 10 and 11. 8
		// is skipped; 10 splits it into [9-10] and [10-12]; [9-10] then advances; 11 splits the
		// rest into [10-11] and [11-12].
		while ( excIdx < items.size() && datesIdx < datesSz )
		{
			Date date = (Date) partitionDates.get( datesIdx);
			RTAAException exception = (RTAAException) items.get( excIdx );
			TimeRange tr = m_exceptionEventTranslator.getTimeRange( exception );

			// A date at or before the exception start is passed over. A date at or after its end
			// moves on to the next exception.
			if ( date.after( tr.getStartDate() ) )
			{
				if ( tr.getEndDate().after( date ) )
				{
					RTAAException newException = new RTAAException( exception );
					exception.setEndTime( date );
					newException.setStartTime( date );
					items.add( excIdx + 1, newException );
				}
				else
				{
					++excIdx;
				}
			}
			else
			{
				++datesIdx ;
			}
		}
	}

	/**
	 * Contract shared by the translators: map an item to its TimeRange, and store or return the
	 * timestamp of the last accepted update.
	 */
	private interface AdherenceEventTranslator
	{
		abstract TimeRange getTimeRange( Object event );
		abstract Date getOldTimestamp();
		abstract void setNewTimestamp( Date newTimestamp );
	}
}
