/*
 * Guards and records changes to employee schedules: events, shift assignments, event templates,
 * recurring instances, locks, clears, publishing and reverts. Most operations come as a pre and
 * post pair. The pre method asks ScheduleLockManager whether the affected work resources may be
 * modified over a time window. The post method turns the change into AuditTrailEntry records, sent
 * in one batch to EventAuditTrailManager, and writes a localized info line. Display names come
 * from the per-method cache, with phantom names filled in through ScheduleAccessManager.
 * Publishing steps also forward ScheduleChangeDetails through JMSNotifyUtil and TONotifyMessage.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.logging.PatternLayout;
import com.obritix.common.util.JMSNotifyUtil;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.audit.ejb.EventAuditTrailManager;
import com.obritix.ejb.bbm.audit.model.AuditTrailEntry;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.l10n.BbmEjbLogBundleKey;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.schedule.model.BbmSchedulePublishingException;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringFloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.ScheduleChangeDetails;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ValueObjectAggEventTemplate;
import com.obritix.ejb.bbm.schedulelock.ejb.ScheduleLockManager;
import com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage;
import com.obritix.ejb.bbm.timeoffcalculator.TimeOffHoursManagerBridge;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.MultiUserException;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.ejb.core.gcr.ejb.GCRManager;
import com.fenlevo.ejb.core.gcr.model.GCREntry;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Keeps no mutable state of its own: every field is final and set once by a constructor, so all
 * behaviour depends on the collaborators passed in.
 */
class ScheduleEventHandler
{
	private final Category		m_cat;
	private final ResourceBundle	m_bundle;
	private final Localizer		m_defLocalizer;
	private final ScheduleLockManager	m_lockManager;
	private final EventAuditTrailManager	m_auditManager;
	private final ScheduleAccessManager m_scheduleAccessManager;

	/**
	 * Uses the default localizer and the bundle named by BbmEjbLogBundleKey.BUNDLE_NAME for every
	 * log and type-string lookup.
	 */
	ScheduleEventHandler(Category cat, ScheduleLockManager lockManager, EventAuditTrailManager auditManager, ScheduleAccessManager scheduleAccessManager)
	{
		this(cat, lockManager, auditManager, scheduleAccessManager, DefaultLocalizationManager.getDefaultInstance().getLocalizer(),
				DefaultLocalizationManager.getDefaultInstance().getLocalizer().getBundle(BbmEjbLogBundleKey.BUNDLE_NAME));
	}

	/**
	 * Takes the localizer and bundle explicitly, so callers can supply their own instead of the
	 * default instance's.
	 */
	ScheduleEventHandler(Category cat, ScheduleLockManager lockManager, EventAuditTrailManager auditManager, ScheduleAccessManager scheduleAccessManager,
	        Localizer localizer, ResourceBundle bundle)
	{
		m_cat = cat;
		m_defLocalizer = localizer;
		m_bundle = bundle;
		m_lockManager = lockManager;
		m_auditManager = auditManager;
		m_scheduleAccessManager = scheduleAccessManager;
		
	}

	/**
	 * Delegates to the cache returned by CachePerEJBMethod.getCache(), so repeated name lookups
	 * during one call go through that cache rather than straight to the lookup behind it.
	 */
	Map<ID, EmployeeName> getEmployeeNamesMap(Collection<ID> workResourceIDs)
	{
		CachePerEJBMethod cache = CachePerEJBMethod.getCache();
		return cache.getEmployeeNames(workResourceIDs);
	}

	/**
	 * Audits one event for all of its own work resources, with module code 1.
	 */
	private void createAuditTrailForUnpublishedEvent(Event event, short action) throws BbmFinderException, BbmCreateException, RemoteException
	{
		createAuditTrailForUnpublishedEvent(event.getWorkResourceIDs(), event, action);
	}

	/**
	 * Wraps the event in a one-element list so the general createAuditTrailEntry loop can be
	 * reused. Only IDs in workResourceIDs that the event also lists produce entries.
	 */
	private void createAuditTrailForUnpublishedEvent(Collection workResourceIDs, Event event, short action) throws BbmFinderException, BbmCreateException,
	        RemoteException
	{
		ArrayList list = new ArrayList(1);
		list.add(event);
		createAuditTrailEntry(workResourceIDs, list, action, (short) 1, false);
	}

	private void createAuditTrailForUnpublishedEventTemplate(CalendarEventTemplate cet, short action) throws BbmFinderException, BbmCreateException,
	        RemoteException
	{
		createAuditTrailForUnpublishedEventTemplate(cet.getWorkResourceIDs(), cet, action);
	}

	/**
	 * Same as the event variant, but passes isTemplate true, so createAuditTrailEntry reads start,
	 * end and type from the template instead.
	 */
	private void createAuditTrailForUnpublishedEventTemplate(Collection workResourceIDs, CalendarEventTemplate cet, short action) throws BbmFinderException,
	        BbmCreateException, RemoteException
	{
		ArrayList list = new ArrayList(1);
		list.add(cet);
		createAuditTrailEntry(workResourceIDs, list, action, (short) 1, true);
	}

	/**
	 * Single-event form that routes through preCreateEvents, so one event and many events get the
	 * same lock checks.
	 */
	void preCreateEvent(Object lockID, Event event) throws BbmUpdateException, BbmFinderException, MultiUserException, RemoteException
	{
		preCreateEvents(lockID, Arrays.asList(new Event[] { event }));
	}

	void postCreateEvent(Event event) throws BbmFinderException, BbmCreateException, RemoteException
	{
		postCreateEvents(Arrays.asList(new Event[] { event }));
	}

	/**
	 * Event creation needs only the modifiability check; the audit happens later in
	 * postCreateEvents.
	 */
	void preCreateEvents(Object lockID, Collection events) throws BbmUpdateException, BbmFinderException, MultiUserException, RemoteException
	{
		checkModifiable(lockID, events);
	}

	/**
	 * Passing null as the type makes auditAndLogEventChange label each event with its own type
	 * string.
	 */
	void postCreateEvents(Collection events) throws BbmFinderException, BbmCreateException, RemoteException
	{
		
		auditAndLogEventChange(events, null);
	}

	void preUpdateEvent(Object lockID, Event oldEvent, Event newEvent) throws BbmUpdateException, BbmFinderException, MultiUserException, RemoteException
	{
		preUpdateEvents(lockID, Arrays.asList(new Event[] { oldEvent }), Arrays.asList(new Event[] { newEvent }));
	}

	/**
	 * Both collections are checked, so the window the old events leave and the window the new
	 * events take must both be modifiable, under the same campaign rule.
	 */
	void preUpdateEvents(Object lockID, Collection oldEvents, Collection newEvents) throws BbmUpdateException, BbmFinderException, MultiUserException,
	        RemoteException
	{
		checkModifiable(lockID, oldEvents);
		checkModifiable(lockID, newEvents);
	}

	/**
	 * Decides which audit records an event update needs by comparing the old and new events field
	 * by field.
	 */
	void postUpdateEvent(Event oldEvent, Event newEvent) throws BbmFinderException, BbmCreateException, RemoteException
	{
		// Event type 128 (the type postCreateShiftAssignments logs its events as) skips the
		// comparison and gets a single action-2 record against the new event.
		if (newEvent.getEventType() == 128)
		{
			createAuditTrailForUnpublishedEvent(newEvent, (short) 2);
		}
		else
		{
			// IDs in splits[0] are recorded against the old event with action 3 and IDs in
			// splits[2] against the new event with action 1. Only splits[1] goes through the
			// detailed comparison below.
			Collection[] splits = WorkResourcesAndTimeRange.splitCollections(oldEvent.getWorkResourceIDs(), newEvent.getWorkResourceIDs());
			// The shift flags start true, so an update that is not between two same-time
			// ShiftAssignments never counts as a child or overtime change.
			boolean bSameTimes, bTimesIntersect,bOvertimeActivityChange = true,bSameChilds = true;
			if (splits[0] != null)
				createAuditTrailForUnpublishedEvent(splits[0], oldEvent, (short) 3);
			if (splits[2] != null)
				createAuditTrailForUnpublishedEvent(splits[2], newEvent, (short) 1);
			if (splits[1] != null)
			{
				Date newStart = newEvent.getStartTime();
				Date newEnd = newEvent.getEndTime();
				Date oldStart = oldEvent.getStartTime();
				Date oldEnd = oldEvent.getEndTime();

				bSameTimes = newStart.equals(oldStart) && newEnd.equals(oldEnd);
				// The overlap test is strict at both ends. For example, old 09:00–10:00 and new
				// 10:00–11:00 do not intersect, because 10:00 is not before 10:00. Old 09:00–11:00
				// and new 10:00–12:00 do intersect.
				bTimesIntersect = bSameTimes || (newStart.before(oldEnd) && oldStart.before(newEnd));
				// Overtime activities and children are compared only when both events are
				// ShiftAssignments with identical times. Different overtime activity IDs set
				// bOvertimeActivityChange to false, which later forces the old/new audit pair.
				if(bSameTimes && oldEvent instanceof ShiftAssignment && newEvent instanceof ShiftAssignment){
					if(((ShiftAssignment)oldEvent).getOTExtensionBeforeActivityID() !=((ShiftAssignment)newEvent).getOTExtensionBeforeActivityID() 
							|| ((ShiftAssignment)oldEvent).getOTExtensionAfterActivityID()!= ((ShiftAssignment)newEvent).getOTExtensionAfterActivityID() )
						bOvertimeActivityChange =false;
					Collection oldChildCol = ((ShiftAssignment)oldEvent).getChildren();
					Collection newChildCol =((ShiftAssignment)newEvent).getChildren();
					Iterator it =oldChildCol.iterator();
					ShiftEventAssignment sea =null;
					while(it.hasNext()){
						sea=(ShiftEventAssignment)it.next();
						// Clears the ID of every child of the old shift before the set comparison.
						// This changes the old event's child objects in place, which callers
						// holding oldEvent will see.
						sea.setID(null);
					}
				    // Children match only if each collection contains every element of the other.
				    // Order does not matter: {a,b} and {b,a} match, while {a} and {a,b} do not.
				    if(!(oldChildCol.containsAll(newChildCol)&& newChildCol.containsAll(oldChildCol)))
							bSameChilds = false;
				}
				boolean bResourceAllattendingSync = true;
				boolean bDescriptionSync = true;
				boolean bOverlapTypesSync = true;
				boolean eventIsCalendarEvent = oldEvent instanceof CalendarEvent;
			    // The finer checks (attendance, description, overlap type) run only for calendar
			    // events whose times, children and activity already match. In every other case
			    // their flags stay true.
			    if (splits[1] != null && eventIsCalendarEvent && bSameTimes && bSameChilds 
			    		&& newEvent.getActivityID().equals(oldEvent.getActivityID()))
			    {
					Iterator oldId = splits[1].iterator();
					while (oldId.hasNext())
					{
						ID id = (ID) oldId.next();
						// Checks each ID in splits[1] for its attending state in old versus new,
						// and stops at the first difference.
						if (((CalendarEvent) oldEvent).isWorkResourceAttending(id) != ((CalendarEvent) newEvent).isWorkResourceAttending(id))
						{
							bResourceAllattendingSync = false;
							break;
						}
					} 
					// Two null descriptions count as equal. One null and one non-null description
					// count as a change, as do two different strings.
					if(((oldEvent.getDescription() != null) || (newEvent.getDescription() != null))){
						if (oldEvent.getDescription() == null || newEvent.getDescription() == null 
								|| !oldEvent.getDescription().equals(newEvent.getDescription()))
							bDescriptionSync = false; 
					}
					bOverlapTypesSync = getOverlapTypesSync(oldEvent, newEvent);
				}

			    // When any compared attribute differs, and whenever the time ranges do not
			    // intersect, the shared resources get an action-3 record for the old event and an
			    // action-1 record for the new one. An update where nothing differs writes no
			    // record for them.
			    if (bTimesIntersect)
			    {
					if (!bResourceAllattendingSync || !bSameTimes || !bSameChilds 
							|| !newEvent.getActivityID().equals(oldEvent.getActivityID()) 
							|| !bOvertimeActivityChange || bDescriptionSync == false || !bOverlapTypesSync)
					{
						createAuditTrailForUnpublishedEvent(splits[1], oldEvent, (short) 3);
						createAuditTrailForUnpublishedEvent(splits[1], newEvent, (short) 1);
					}
				}
				else
				{
					createAuditTrailForUnpublishedEvent(splits[1], oldEvent, (short) 3);
					createAuditTrailForUnpublishedEvent(splits[1], newEvent, (short) 1);
				}
			}
		}
		// Logged for every update, including the type-128 shortcut, with the new event's type, ID,
		// names, start and duration.
		if (m_cat.isInfoEnabled())
			m_cat.l7dInfo("SCHEDULE_UPDATED_EVENT", new Object[] { getEventTypeString(newEvent.getEventType()), newEvent.getID(),
			        getEmployeeNames(newEvent.getWorkResourceIDs()), newEvent.getStartTime(), NumberFactory.newInteger(newEvent.getDuration()) });
	}
	/**
	 * Casts both events to CalendarEvent. postUpdateEvent calls it only after confirming the old
	 * event is a CalendarEvent.
	 */
	boolean getOverlapTypesSync(Event oldEvent, Event newEvent)
	{
		return ((CalendarEvent) newEvent).getOverlapType() == ((CalendarEvent) oldEvent).getOverlapType();
		
	}
	/**
	 * Batch form of the update audit. Each new event is paired with its old version through
	 * oldIdEventMap, keyed by event ID. All records go to the audit manager in a single
	 * createAuditEntry call.
	 */
	void postUpdateEvents(Collection newEvents, HashMap oldIdEventMap) throws BbmFinderException, RemoteException, BbmCreateException
	{
		ArrayList auditRecords = new ArrayList();

		for (Iterator i = newEvents.iterator(); i.hasNext();)
		{
			Event event = (Event) i.next();
			// The old event is looked up by the new event's ID, so the map must contain an entry
			// for every updated event.
			auditRecords.addAll(getAuditTrailForUnpublihsedEvent(event, (Event) oldIdEventMap.get(event.getID())));

		}
		m_auditManager.createAuditEntry(auditRecords);

		if (m_cat.isInfoEnabled())
		{
			StringBuilder buf = new StringBuilder(200);
			for (Iterator it = newEvents.iterator(); it.hasNext();)
			{
				Event event = (Event) it.next();
				buf.append(m_defLocalizer.i18n(m_bundle, "SCHEDULE_UPDATED_EVENT_TEMPLATE", new Object[] { getEventTypeString(event.getEventType()),
				        event.getID(), (getEmployeeNames(event.getWorkResourceIDs())), event.getStartTime(), NumberFactory.newInteger(event.getDuration()) }));

				// Entries are joined by PatternLayout.LINE_SEP, with none after the last one, and
				// written as one info message.
				if (it.hasNext())
					buf.append(PatternLayout.LINE_SEP);
			}
			m_cat.info(buf.toString());
		}
	}

	/**
	 * A lighter comparison than postUpdateEvent's. Only the time ranges decide what splits[1]
	 * gets: intersecting ranges give one record for the new event, and disjoint ranges give
	 * records for both old and new.
	 */
	private Collection getAuditTrailForUnpublihsedEvent(Event newEvent, Event oldEvent) throws BbmFinderException, RemoteException
	{
		ArrayList list = new ArrayList();
		Collection[] splits = WorkResourcesAndTimeRange.splitCollections(oldEvent.getWorkResourceIDs(), newEvent.getWorkResourceIDs());
		if (splits[0] != null)
			list.addAll(getAuditTrailForUnpublishedEvent(splits[0], oldEvent));
		if (splits[2] != null)
			list.addAll(getAuditTrailForUnpublishedEvent(splits[2], newEvent));
		if (splits[1] != null)
		{
			Date newStart = newEvent.getStartTime();
			Date newEnd = newEvent.getEndTime();
			Date oldStart = oldEvent.getStartTime();
			Date oldEnd = oldEvent.getEndTime();

			boolean bSameTimes = newStart.equals(oldStart) && newEnd.equals(oldEnd);
			boolean bTimesIntersect = bSameTimes || (newStart.before(oldEnd) && oldStart.before(newEnd));
			if (bTimesIntersect)
			{
				list.addAll(getAuditTrailForUnpublishedEvent(splits[1], newEvent));
			}
			else
			{
				list.addAll(getAuditTrailForUnpublishedEvent(splits[1], oldEvent));
				list.addAll(getAuditTrailForUnpublishedEvent(splits[1], newEvent));

			}

		
		}
		return list;
	}

	/**
	 * Builds one entry per ID, with module 1 and action 2, whichever event is passed in. The old
	 * event and the new event therefore differ only in their times and EVENT_TYPE property.
	 */
	private Collection getAuditTrailForUnpublishedEvent(Collection workResourceIDs, Event event) throws BbmFinderException, RemoteException
	{
		List<AuditTrailEntry> listAuditTrails = new ArrayList<AuditTrailEntry>();
		AuditTrailEntry entry = null;
		Map mapNames = collectEmployeeOrPhantomNameList(workResourceIDs);
		
		ID workResourceID;
		for (Iterator it = workResourceIDs.iterator(); it.hasNext();)
		{
			workResourceID = (ID) it.next();
			// Relies on every ID resolving to a name, employee or phantom, because the looked-up
			// value is dereferenced directly.
			entry = new AuditTrailEntry((short) 1, (short) 2, workResourceID, mapNames.get(workResourceID).toString(),
					event.getStartTime(), event.getEndTime());
			entry.setTimeStamp(new Date());
			entry.addProperty("EVENT_TYPE", String.valueOf(event.getEventType()), "-1", false);
			listAuditTrails.add(entry);
		}
		return listAuditTrails;
	}

	/**
	 * Unlike checkModifiable, deletion does no campaign consistency check. It only checks the
	 * combined time range of the events.
	 */
	void preDeleteEvents(Object lockID, Collection listEvents) throws BbmFinderException, MultiUserException, RemoteException
	{
		WorkResourcesAndTimeRange range = WorkResourcesAndTimeRange.get(listEvents);
		if (range != null)
		{
			// Only a String lock ID is forwarded to the lock manager. Any other object, or null,
			// is passed on as null.
			String lockObject = lockID != null && lockID instanceof String ? (String) lockID : null;
			m_lockManager.checkEmployeeScheduleCanBeModified(lockObject, range.getWorkResources(), range.getMinStart(), range.getMaxEnd());
		}
	}

	/**
	 * Deletions are audited with action 3 across the combined work resources of all events, then
	 * logged as a header line followed by one line per event.
	 */
	void postDeleteEvents(Collection listEvents) throws BbmFinderException, BbmCreateException, RemoteException
	{
		WorkResourcesAndTimeRange range = WorkResourcesAndTimeRange.get(listEvents);
		// When no range can be built from the events, the method neither audits nor logs.
		if (range == null)
			return;

		createAuditTrailEntry(range.getWorkResources(), listEvents, (short) 3, (short) 1, false);

		if (m_cat.isInfoEnabled())
		{
			StringBuilder buf = new StringBuilder(300);
			buf.append(m_defLocalizer.i18n(m_bundle, "SCHEDULE_DELETED_EVENTS"));
			for (Iterator it = listEvents.iterator(); it.hasNext();)
			{
				Event event = (Event) it.next();
				buf.append(PatternLayout.LINE_SEP);
				buf.append(m_defLocalizer.i18n(m_bundle, "SCHEDULE_DELETED_EVENT", new Object[] { getEventTypeString(event.getEventType()), event.getID(),
				        getEmployeeNames(event.getWorkResourceIDs()), event.getStartTime(), NumberFactory.newInteger(event.getDuration()) }));
			}
			m_cat.info(buf.toString());
		}
	}

	/**
	 * Shift creation shares the event check, which also enforces the single-campaign rule for
	 * ShiftAssignments.
	 */
	void preCreateShiftAssignments(Object lockID, Collection listEvents) throws BbmUpdateException, BbmFinderException, MultiUserException, RemoteException
	{
		checkModifiable(lockID, listEvents);
	}

	/**
	 * Requires all ShiftAssignments in the collection to share one campaign ID. It then checks the
	 * work resources against that campaign and the lock over the combined window from earliest
	 * start to latest end.
	 */
	private void checkModifiable(Object lockID, Collection events) throws BbmUpdateException, BbmFinderException, MultiUserException, RemoteException
	{
		WorkResourcesAndTimeRange range = WorkResourcesAndTimeRange.get(events);
		if (range != null)
		{
			ID id;
			Object event;
			ID campaignID = null;
			// Non-shift events and shifts with a null campaign ID are ignored. For example, shifts
			// with campaigns c1, none and c1 pass with c1, while adding a shift for c2 throws
			// BbmUpdateException before any lock call is made.
			for (Iterator it = events.iterator(); it.hasNext();)
			{
				event = it.next();
				if(event instanceof ShiftAssignment){
					id  = ((ShiftAssignment)event).getCampaignID();
				}else{
					id = null;
				}
				if ((campaignID == null) && (id != null))
				{
					campaignID = id;
				}
				else if ((id != null) && !id.equals(campaignID))// cannot add shifts to different campaigns
				{
					throw new BbmUpdateException("Don't support to create/update shifts in different campaigns.");
				}
			}

			if (campaignID != null)
			{
				// The campaign check runs only when at least one shift carries a campaign ID, and
				// it runs before the schedule lock check.
				m_lockManager.checkIfEmployeeExistingInSP(campaignID, range.getWorkResources());
			}
			String lockObject = lockID != null && lockID instanceof String ? (String) lockID : null;
			m_lockManager.checkEmployeeScheduleCanBeModified(lockObject, range.getWorkResources(), range.getMinStart(), range.getMaxEnd());
		}
	}

	/**
	 * Every created shift assignment is labelled with the type-128 string rather than its own
	 * event type.
	 */
	void postCreateShiftAssignments(Collection listEvents) throws BbmFinderException, BbmCreateException, RemoteException
	{
		String strEventType = getEventTypeString(128);
		auditAndLogEventChange(listEvents, strEventType);
	}

	/**
	 * Shared creation path: one action-1, module-1 batch for all events, then one multi-line info
	 * message. Returns early when no range can be derived.
	 */
	private void auditAndLogEventChange(Collection listEvents, String eventType) throws BbmFinderException, BbmCreateException, RemoteException
	{
		WorkResourcesAndTimeRange range = WorkResourcesAndTimeRange.get(listEvents);
		if (range == null)
			return;

		createAuditTrailEntry(range.getWorkResources(), listEvents, (short) 1, (short) 1, false);

		if (m_cat.isInfoEnabled())
		{
			StringBuilder buf = new StringBuilder(200);
			String typeString = eventType;
			for (Iterator it = listEvents.iterator(); it.hasNext();)
			{
				Event event = (Event) it.next();
				// A null eventType means each line uses that event's own type string. A non-null
				// value is used for every line.
				if(eventType == null){
					typeString = getEventTypeString(event.getEventType());
				}
				buf.append(m_defLocalizer.i18n(m_bundle, "SCHEDULE_CREATED_EVENT", new Object[] {typeString, event.getID(),
				        getEmployeeNames(event.getWorkResourceIDs()), event.getStartTime(), NumberFactory.newInteger(event.getDuration()) }));
				if (it.hasNext())
					buf.append(PatternLayout.LINE_SEP);
			}
			m_cat.info(buf.toString());
		}
	}

	/**
	 * The lock ID is already a String here, so it is passed to the lock manager unchanged.
	 */
	void preClearSchedule(String lockID, Collection workResourceIDs, Date startTime, Date endTime)
			throws BbmFinderException, MultiUserException, RemoteException
	{
		m_lockManager.checkEmployeeScheduleCanBeModified(lockID, workResourceIDs, startTime, endTime);
	}

	/**
	 * Writes one module-1, action-3 entry per cleared event, covering that event's own start and
	 * end. The log line reports the whole requested window instead.
	 */
	void postClearSchedule(Collection<ID> workResourceIDs, Date startTime, Date endTime, boolean unlockedOnly, Collection listEvents) 
		throws BbmFinderException, BbmCreateException,RemoteException
	{
			
		Map mapNames = collectEmployeeOrPhantomNameList(workResourceIDs);
		Collection<AuditTrailEntry> audits = new ArrayList<AuditTrailEntry>(listEvents.size());
		
		for (Iterator i = listEvents.iterator(); i.hasNext();)
		{
			Event event = (Event) i.next();
			// Only the first work resource of each event is audited, so a cleared event must list
			// at least one ID.
			ID workResourceID = event.getWorkResourceIDs().iterator().next();
			Date impactStart = event.getStartTime();
			Date impactEnd = event.getEndTime();
			AuditTrailEntry entry = new AuditTrailEntry((short) 1, (short) 3, workResourceID,
					mapNames.get(workResourceID).toString(),impactStart,impactEnd);
			audits.add(entry);
		}
		
		m_auditManager.createAuditEntry(audits);

		if (m_cat.isInfoEnabled())
		{
			// unlockedOnly only changes the log key. The audit entries are the same in both cases.
			if (!unlockedOnly)
				m_cat.l7dInfo("SCHEDULE_CLEARED_SCHEDULE", new Object[] { getEmployeeNames(workResourceIDs), startTime, endTime });
			else
				m_cat.l7dInfo("SCHEDULE_CLEARED_SCHEDULE_UNLOCKED_ONLY", new Object[] { getEmployeeNames(workResourceIDs), startTime, endTime });
		}

	}

	/**
	 * Template creation, update and deletion all use the same check in preActionEventTemplate.
	 */
	void preCreateEventTemplate(CalendarEventTemplate eventTemplate) throws BbmFinderException, MultiUserException, RemoteException
	{
		preActionEventTemplate(eventTemplate);
	}

	/**
	 * Audits the template with action 1 for all of its attendees before logging its type, ID,
	 * names and duration.
	 */
	void postCreateEventTemplate(CalendarEventTemplate eventTemplate) throws BbmFinderException, BbmCreateException, RemoteException
	{
		createAuditTrailForUnpublishedEventTemplate(eventTemplate, (short) 1);

		Collection listAttendees = eventTemplate.getWorkResourceIDs();

		if (m_cat.isInfoEnabled())
		{
			String strTemplateType = getEventTemplateTypeString(eventTemplate.getTemplateType());
			Integer duration = NumberFactory.newInteger(eventTemplate.getDuration());
			Object listNames = getEmployeeNames(listAttendees);
			m_cat.l7dInfo("SCHEDULE_CREATED_EVENT_TEMPLATE", new Object[] { strTemplateType, eventTemplate.getID(), listNames, duration });
		}
	}

	void preUpdateEventTemplate(CalendarEventTemplate oldTemplate) throws BbmFinderException, MultiUserException, RemoteException
	{
		preActionEventTemplate(oldTemplate);
	}

	/**
	 * Compares the old and new templates' possible-time windows and audits them in the same three
	 * groups as postUpdateEvent.
	 */
	void postUpdateEventTemplate(CalendarEventTemplate oldTemplate, CalendarEventTemplate newTemplate) throws BbmFinderException, MultiUserException, RemoteException, BbmCreateException
	{
		// The new template's window is checked for modifiability here as well. The pre method only
		// checked the old template.
		if (newTemplate instanceof ValueObjectAggEventTemplate)
		{
		    ValueObjectAggEventTemplate calTemplate = (ValueObjectAggEventTemplate) newTemplate;
			m_lockManager.checkEmployeeScheduleCanBeModified(null, calTemplate.getWorkResourceIDs(), calTemplate.getEarliestPossibleStartTime(), calTemplate
			        .getLatestPossibleEndTime());
		}

	    Collection[] splits = WorkResourcesAndTimeRange.splitCollections(oldTemplate.getWorkResourceIDs(), newTemplate.getWorkResourceIDs());
		if (splits[0] != null)
			createAuditTrailForUnpublishedEventTemplate(splits[0], oldTemplate, (short) 3);
		if (splits[2] != null)
			createAuditTrailForUnpublishedEventTemplate(splits[2], newTemplate, (short) 1);
		if (splits[1] != null)
		{
			// Both templates are cast to ValueObjectAggEventTemplate here without a type check,
			// unlike the guarded cast above.
			Date newStart = ((ValueObjectAggEventTemplate) newTemplate).getEarliestPossibleStartTime();
			Date newEnd = ((ValueObjectAggEventTemplate) newTemplate).getLatestPossibleEndTime();
			Date oldStart = ((ValueObjectAggEventTemplate) oldTemplate).getEarliestPossibleStartTime();
			Date oldEnd = ((ValueObjectAggEventTemplate) oldTemplate).getLatestPossibleEndTime();

			boolean bSameTimes = newStart.equals(oldStart) && newEnd.equals(oldEnd);
			// Same earliest and latest times give one action-2 record for the new template. Any
			// change in either bound gives an action-3 record for the old template and an action-1
			// record for the new one.
			if (bSameTimes)
			{
				createAuditTrailForUnpublishedEventTemplate(splits[1], newTemplate, (short) 2);
			}
			else
			{
				createAuditTrailForUnpublishedEventTemplate(splits[1], oldTemplate, (short) 3);
				createAuditTrailForUnpublishedEventTemplate(splits[1], newTemplate, (short) 1);
			}
		}

		if (m_cat.isInfoEnabled())
		{
			String strTemplateType = getEventTemplateTypeString(newTemplate.getTemplateType());
			Integer duration = NumberFactory.newInteger(newTemplate.getDuration());
			Object listNames = getEmployeeNames(newTemplate.getWorkResourceIDs());
			m_cat.l7dInfo("SCHEDULE_UPDATED_EVENT_TEMPLATE", new Object[] { strTemplateType, newTemplate.getID(), listNames, duration });
		}
	}

	void preDeleteEventTemplate(CalendarEventTemplate eventTemplate) throws BbmFinderException, MultiUserException, RemoteException
	{
		preActionEventTemplate(eventTemplate);
	}

	/**
	 * Attendees are read before the audit so the log names the same work resources the delete
	 * record covers.
	 */
	void postDeleteEventTemplate(CalendarEventTemplate eventTemplate) throws BbmFinderException, BbmCreateException, RemoteException
	{
		Collection listAttendees = eventTemplate.getWorkResourceIDs();

		createAuditTrailForUnpublishedEventTemplate(eventTemplate, (short) 3);
		if (m_cat.isInfoEnabled())
		{
			String strTemplateType = getEventTemplateTypeString(eventTemplate.getTemplateType());
			Integer duration = NumberFactory.newInteger(eventTemplate.getDuration());
			Object listNames = getEmployeeNames(listAttendees);
			m_cat.l7dInfo("SCHEDULE_DELETED_EVENT_TEMPLATE", new Object[] { strTemplateType, eventTemplate.getID(), listNames, duration });
		}
	}

	/**
	 * Unlike most post methods, this one checks modifiability over the exception's own window
	 * before auditing it with action 1.
	 */
	void postCreateRecurringException(CalendarEventAssignment eventException) throws BbmFinderException, MultiUserException,
	        RemoteException, BbmCreateException
	{
		m_lockManager.checkEmployeeScheduleCanBeModified(null, eventException.getWorkResourceIDs(), eventException.getStartTime(), eventException.getEndTime());
		createAuditTrailForUnpublishedEvent(eventException, (short) 1);
		if (m_cat.isInfoEnabled())
			m_cat.l7dInfo("SCHEDULE_CREATED_RECURRING_EXCEPTION", new Object[] { eventException.getEventTemplateID(),
			        getEmployeeNames(eventException.getWorkResourceIDs()), eventException.getStartTime() });
	}

	/**
	 * The window comes from the events, but the resources checked are the ones passed in, not
	 * those listed on the events.
	 */
	void preDeleteRecurringEventInstance(Collection listEvents, Collection workResourceIDs) throws BbmFinderException, MultiUserException, RemoteException
	{
		WorkResourcesAndTimeRange range = WorkResourcesAndTimeRange.get(listEvents);
		if (range != null)
		{
			m_lockManager.checkEmployeeScheduleCanBeModified(null, workResourceIDs, range.getMinStart(), range.getMaxEnd());
		}
	}

	/**
	 * Does nothing, not even logging, when listEvents is empty.
	 */
	void postDeleteRecurringEventInstance(ID templateID, Collection listEvents, Collection workResourceIDs) throws BbmFinderException, BbmCreateException,
	        RemoteException
	{
		if (listEvents.isEmpty())
			return;
		// Only the first event is audited (action 3, for its own work resources). The log reports
		// the given workResourceIDs and that event's start.
		Event event = (Event) listEvents.iterator().next();
		createAuditTrailForUnpublishedEvent(event, (short) 3);
		if (m_cat.isInfoEnabled())
			m_cat.l7dInfo("SCHEDULE_DELETED_RECURRING_INSTANCE", new Object[] { templateID, getEmployeeNames(workResourceIDs), event.getStartTime() });
	}

	/**
	 * Locking needs the same modifiability check as an edit over the same resources and window.
	 */
	void preLockEvents(Collection workResourceIDs, Date startTime, Date endTime) throws BbmFinderException, MultiUserException,
	        RemoteException
	{
		m_lockManager.checkEmployeeScheduleCanBeModified(null, workResourceIDs, startTime, endTime);
	}

	/**
	 * Logs before auditing, so the info line is written even if creating the audit entries fails.
	 */
	void postLockEvents(Collection workResourceIDs, Date startTime, Date endTime) throws BbmFinderException, RemoteException, BbmCreateException
	{
		if (m_cat.isInfoEnabled())
			m_cat.l7dInfo("SCHEDULE_LOCKED_EVENTS", new Object[] { getEmployeeNames(workResourceIDs), startTime, endTime });
		generateAuditRecordForLockUnlockEvents(workResourceIDs, startTime, endTime);
	}

	/**
	 * Unlocking is checked exactly like locking.
	 */
	void preUnlockEvents(Collection workResourceIDs, Date startTime, Date endTime) throws BbmFinderException, MultiUserException,
	        RemoteException
	{
		m_lockManager.checkEmployeeScheduleCanBeModified(null, workResourceIDs, startTime, endTime);
	}

	void postUnlockEvents(Collection workResourceIDs, Date startTime, Date endTime) throws BbmFinderException, RemoteException, BbmCreateException
	{
		if (m_cat.isInfoEnabled())
			m_cat.l7dInfo("SCHEDULE_UNLOCKED_EVENTS", new Object[] { getEmployeeNames(workResourceIDs), startTime, endTime });
		generateAuditRecordForLockUnlockEvents(workResourceIDs, startTime, endTime);
	}

	/**
	 * Lock and unlock share this path and write identical module-1, action-2 entries, one per work
	 * resource for the whole window. A null or empty collection writes nothing.
	 */
	private void generateAuditRecordForLockUnlockEvents(Collection workResourceIDs, Date startTime, Date endTime) throws BbmFinderException, RemoteException, BbmCreateException {
		if (workResourceIDs == null || workResourceIDs.isEmpty())
			return;
		Collection entries = new ArrayList<AuditTrailEntry>(workResourceIDs.size());
		Map mapNames = collectEmployeeOrPhantomNameList(workResourceIDs);
		ID empID;
		for (Iterator i = workResourceIDs.iterator(); i.hasNext();)
		{
			empID = (ID) i.next();
			entries.add(new AuditTrailEntry((short) 1, (short) 2, empID, mapNames.get(empID).toString(),
					startTime, endTime));
		}
		m_auditManager.createAuditEntry(entries);
	}

	/**
	 * The JMS notification is sent only when change details are supplied. The info line is written
	 * either way.
	 */
	void postPublishSchedule(Collection workResourceIDs, Date dtStartDate, Date dtEndDate, ScheduleChangeDetails changeDetails)
	{
		if (changeDetails != null)
		{
			JMSNotifyUtil.notifyOnUserAction(changeDetails);
		}

		if (m_cat.isInfoEnabled())
		{
			m_cat.l7dInfo("SCHEDULE_PUBLISHED_SCHEDULE", new Object[] { getEmployeeNames(workResourceIDs), dtStartDate, dtEndDate });
		}
	}

	/**
	 * The events collection is passed to the log message as a single argument, so its own string
	 * form appears in the log.
	 */
	void postPublishEvent(Collection events, ScheduleChangeDetails changeDetails)
	{
		if (changeDetails != null)
		{
			JMSNotifyUtil.notifyOnUserAction(changeDetails);
		}

		if (m_cat.isInfoEnabled())
		{
			m_cat.l7dInfo("SCHEDULE_PUBLISHED_EVENT", new Object[] { events });
		}
	}


	void postUpdatePublishedSchedule(Collection workResourceIDs, Date dtStartDate, Date dtEndDate, ScheduleChangeDetails changeDetails)
	{
		if (changeDetails != null)
		{
			JMSNotifyUtil.notifyOnUserAction(changeDetails);
		}

		if (m_cat.isInfoEnabled())
		{
			m_cat.l7dInfo("SCHEDULE_UPDATED_PUBLISHED_SCHEDULE", new Object[] { getEmployeeNames(workResourceIDs), dtStartDate, dtEndDate });
		}
	}

	/**
	 * Builds change details with empty lists and the publish flag cleared, sends them by JMS, then
	 * sends the time-off message.
	 */
	void postUnPublishSchedule(Collection workResourceIDs, Date startTime, Date endTime) throws BbmSchedulePublishingException
	{
		ScheduleChangeDetails changeDetails = new ScheduleChangeDetails(workResourceIDs, startTime, endTime, Collections.emptyList(),
		        Collections.emptyList());
		changeDetails.setIsPublish(false);
		JMSNotifyUtil.notifyOnUserAction(changeDetails);
		
		try
		{
			// With isPublish false, triggerTONotification picks message type 6. The batch flag has
			// no effect here.
			triggerTONotification(changeDetails, false);
		}
		catch (Exception e)
		{
			// Any failure is rethrown as BbmSchedulePublishingException and the info line is
			// skipped. The JMS notification above has already been sent by then.
			throw new BbmSchedulePublishingException(e);
		}
		if (m_cat.isInfoEnabled())
			m_cat.l7dInfo("SCHEDULE_UNPUBLISHED_SCHEDULE", new Object[] { getEmployeeNames(workResourceIDs), startTime, endTime });
	}

	void preRevertToPublishedSchedule(Collection workResourceIDs, Date startTime, Date endTime) throws BbmFinderException,
	        MultiUserException, RemoteException
	{
		m_lockManager.checkEmployeeScheduleCanBeModified(null, workResourceIDs, startTime, endTime);
	}

	/**
	 * Writes one module-1, action-1 entry per work resource, covering the whole reverted window.
	 */
	void postRevertToPublishedSchedule(Collection workResourceIDs, Date startTime, Date endTime) throws BbmFinderException, RemoteException, BbmCreateException
	{
		Map mapNames = collectEmployeeOrPhantomNameList(workResourceIDs);
		ArrayList auditTrailEntries = new ArrayList(workResourceIDs.size());
		ID workResourceID;
		AuditTrailEntry entry;
		// All entries in this batch share one timestamp taken before the loop, unlike
		// createAuditTrailEntry, which stamps each entry separately.
		Date cur = new Date();
		for (Iterator j = workResourceIDs.iterator(); j.hasNext();)
		{
			workResourceID = (ID) j.next();
			entry = new AuditTrailEntry((short) 1, (short) 1, workResourceID, mapNames.get(workResourceID)
			        .toString(), startTime, endTime);
			entry.setTimeStamp(cur);
			auditTrailEntries.add(entry);
		}
		m_auditManager.createAuditEntry(auditTrailEntries);

		if (m_cat.isInfoEnabled())
		{
			m_cat.l7dInfo("SCHEDULE_REVERTED_SCHEDULE", new Object[] { getEmployeeNames(workResourceIDs), startTime, endTime });
		}
	}

	/**
	 * Looks up "SCHEDULE_EVENT_TYPE_" plus the number, for example "SCHEDULE_EVENT_TYPE_128". A
	 * missing key falls back to the unknown-type message with the number as its argument instead
	 * of throwing.
	 */
	protected String getEventTypeString(int eventType)
	{
		        
		String bundleKey = "SCHEDULE_EVENT_TYPE_" + eventType;
		String strEventType;
		try
		{
			strEventType = m_defLocalizer.i18n(m_bundle, bundleKey);
		}
		catch (MissingResourceException mre)
		{
			bundleKey = "SCHEDULE_UNKNOWN_EVENT_TYPE";
			strEventType = m_defLocalizer.i18n(m_bundle, bundleKey, NumberFactory.newInteger(eventType));
		}
		return strEventType;
	}

	/**
	 * Same fallback pattern for template types, using the unsupported-template key when
	 * "SCHEDULE_EVENT_TEMPLATE_TYPE_" plus the type is missing.
	 */
	private String getEventTemplateTypeString(int templateType)
	{
		String strTemplateType;
		try
		{
			strTemplateType = m_defLocalizer.i18n(m_bundle, "SCHEDULE_EVENT_TEMPLATE_TYPE_" + templateType);
		}
		catch (MissingResourceException mre)
		{
			strTemplateType = m_defLocalizer.i18n(m_bundle, "SCHEDULE_UNSUPPORTED_EVENT_TEMPLATE", NumberFactory.newInteger(templateType));
		}
		return strTemplateType;
	}

	/**
	 * Used only for log arguments. It formats the cached names with the default localizer and,
	 * unlike the audit path, does not look up phantom names.
	 */
	private Object getEmployeeNames(Collection<ID> workResourceIDs)
	{
		Map<ID, EmployeeName> mapNames = getEmployeeNamesMap(workResourceIDs);
		return EmployeeName.getEmployeeDisplayNames(mapNames.values(), DefaultLocalizationManager.getDefaultInstance().getLocalizer());
	}

	/**
	 * Sends message type 17 to the given work resources with the details attached. Any failure is
	 * wrapped in BbmUpdateException.
	 */
	public static void triggerTONotificationOnTOApproval(ScheduleChangeDetails changeDetails) throws BbmUpdateException
	{
		try
		{
			int msgType = 17;
			TONotifyMessage msg = new TONotifyMessage(msgType);	
			msg.setEmployeeIDs(changeDetails.getWorkResourceIDs());
			msg.setObject(changeDetails);	
			msg.sendMessage();
		}
		catch (Exception e)
		{
			throw new BbmUpdateException(e);
		}
	}
	
	/**
	 * Chooses the message type from the publish flag, and upgrades it when a publish comes from a
	 * batch.
	 */
	public static void triggerTONotification(ScheduleChangeDetails changeDetails, boolean isBatchPublish) throws BbmUpdateException
	{
		try
		{
			// For example, publish with isBatchPublish false gives 5, publish with isBatchPublish
			// true gives 16, and an unpublish gives 6 whatever the batch flag is.
			int msgType = changeDetails.isPublish() ? 5 : 6;

			if (changeDetails.isPublish() && isBatchPublish)
			{
				msgType = 16;
			}

			TONotifyMessage msg = new TONotifyMessage(msgType);	
			msg.setEmployeeIDs(changeDetails.getWorkResourceIDs());
			msg.setObject(changeDetails);	
			msg.sendMessage();
		}
		catch (Exception e)
		{
			throw new BbmUpdateException(e);
		}
	}
	/**
	 * Bypasses messaging. It loads the hook class of a TIMEOFFHOURSMANAGER_BRIDGE GCR entry by
	 * reflection and calls it directly, in the caller's thread.
	 */
	public void triggerTONotificationSynrchronized(ScheduleChangeDetails changeDetails) throws CoreEJBCreateException, CoreFinderException, ClassNotFoundException, InstantiationException, IllegalAccessException, BbmUpdateException, RemoteException, BbmCreateException, BbmException{
		final String gcrType = "TIMEOFFHOURSMANAGER_BRIDGE";
		GCRManager gcrManager = CoreManagerFactory.getGCRManagerRemote(false);
		Collection entries = gcrManager.getGCREntryOfType(gcrType);
		// Only the first entry returned is used, so at least one entry of this type must be
		// registered.
		Class clazz = Class.forName(((GCREntry)entries.iterator().next()).getHook());
		TimeOffHoursManagerBridge bridge = (TimeOffHoursManagerBridge)clazz.newInstance();
		bridge.onSynchronizeScheduleChange(changeDetails);
	}

	/**
	 * Only a publish sends anything, as message type 15 with the date range. With isPublish false
	 * the method returns without effect.
	 */
	public void triggerTONotification(Collection wrkResIds, Date startDate, Date endDate, boolean isPublish) throws BbmUpdateException
	{
		try
		{
			if (isPublish)
			{
				TONotifyMessage msg = new TONotifyMessage(15);	
				msg.setEmployeeIDs(wrkResIds);
				msg.setStartDate(startDate);
				msg.setEndDate(endDate);
				msg.sendMessage();
			}
		}
		catch (Exception e)
		{
			throw new BbmUpdateException(e);
		}
	}
	/**
	 * Create audit trail record for all publishing scenario
	 **/
	
	public void createAuditTrailEntryForPublishing(Collection eventList, Collection publishedAttendeeList,
	        short action) throws BbmFinderException, BbmCreateException, RemoteException
	{
		// Publishing audits use module code 2, and entries are limited to the given attendee list.
		createAuditTrailEntry(publishedAttendeeList, eventList, action, (short) 2, false);
	}
	
	/**
	 * The affected attendees are the union of all events' work resources; the HashSet drops
	 * duplicates, so each resource is matched once per event.
	 */
	public void createAuditTrailEntryForPublishing(Collection eventList, short action) throws BbmFinderException, BbmCreateException, RemoteException
	{
		Event event;
		HashSet affectedAttendees = new HashSet();				
		for (Iterator i = eventList.iterator(); i.hasNext();)
		{
			event = (Event) i.next();
			affectedAttendees.addAll(event.getWorkResourceIDs());
		}
		
		createAuditTrailEntry(affectedAttendees, eventList, action, (short) 2, false);
	}
	
	/**
	 * Same union of work resources as the publishing overload, but the caller chooses the module
	 * and whether the items are templates.
	 */
	public void createAuditTrailEntry(Collection events, short action, short module, boolean isTemplate) throws BbmFinderException, BbmCreateException, RemoteException
	{
		Event event;
		HashSet affectedAttendees = new HashSet();				
		for (Iterator i = events.iterator(); i.hasNext();)
		{
			event = (Event) i.next();
			affectedAttendees.addAll(event.getWorkResourceIDs());
		}	
		createAuditTrailEntry(affectedAttendees, events, action, module, isTemplate);
	}
	
	/**
	 * Writes one entry for each pair of item and affected attendee where the item lists that
	 * attendee. For example, attendees {A,B}, event1 {A} and event2 {A,B} give three entries, all
	 * sent in a single createAuditEntry call.
	 */
	public void createAuditTrailEntry(Collection affectedAttendees, Collection events, short action, short module, boolean isTemplate) 
	throws BbmFinderException, BbmCreateException, RemoteException
	{
		ID workResourceID;
		Date start;
		Date end;
		CalendarEventTemplate template;
		Event event= null;
		ArrayList auditTrailEntries = new ArrayList();				
		// Names are resolved once for all attendees before the loop, and every affected attendee
		// must get a name.
		Map mapNames = collectEmployeeOrPhantomNameList(affectedAttendees);
		Collection attendees;
		for (Iterator i = events.iterator(); i.hasNext();)
		{
		    int eventType;
			if (isTemplate)
			{
				template = (CalendarEventTemplate) i.next();
				// Every template must be a ValueObjectAggEventTemplate, because its earliest
				// possible start is the entry's start.
				start = ((ValueObjectAggEventTemplate)template).getEarliestPossibleStartTime();
				// duration is in minutes
				end = new Date(start.getTime() + (template.getDuration() * 60 * 1000));
				// Template types 3 and 4 replace the duration-based end with the template's latest
				// possible end.
				if(template.getTemplateType() == 3)
				    end=((RecurringEventTemplate)template).getLatestPossibleEndTime();
				if(template.getTemplateType() == 4)
				    end=((RecurringFloatingEventTemplate)template).getLatestPossibleEndTime();
				eventType=template.getEventType();
			    attendees = template.getWorkResourceIDs();
			}
			else
			{
				event = (Event) i.next();
				start = event.getStartTime();
				end = event.getEndTime();
				eventType=event.getEventType();
			    attendees = event.getWorkResourceIDs();
			}
			
			// Affected attendees that the current item does not list are skipped, so a narrower
			// affectedAttendees set limits which resources are audited.
			for (Iterator j = affectedAttendees.iterator(); j.hasNext();)
			{
				workResourceID = (ID) j.next();
				if (!attendees.contains(workResourceID))
					continue;
					
				AuditTrailEntry entry = new AuditTrailEntry(module, action, workResourceID,
						mapNames.get(workResourceID).toString(), start, end);
				entry.setTimeStamp(new Date());
				entry.addProperty("EVENT_TYPE", String.valueOf(eventType), "-1", false);
				// Non-template events with a parent ID also carry an EVENT_TEMPLATE property
				// holding that ID.
				if(!isTemplate && event.getParentID() != null)
				{
					entry.addProperty("EVENT_TEMPLATE",String.valueOf(event.getParentID()), "-1", false);	
				}
				auditTrailEntries.add(entry);
			}
		}
		// Called even when the list is empty.
		m_auditManager.createAuditEntry(auditTrailEntries);
	}
	
	/**
	 * Returns a map from ID to display string. Employees found in the cache get their localized
	 * display name, and the remaining IDs get phantom names from ScheduleAccessManager.
	 */
	private Map collectEmployeeOrPhantomNameList(Collection workresourceIDs) throws BbmFinderException, RemoteException
	{
		
		Iterator i;
		Map names = getEmployeeNamesMap(workresourceIDs);
		for (i=names.keySet().iterator();i.hasNext();)
		{
			Object key=i.next();
			EmployeeName empName=(EmployeeName)names.get(key);
			// Overwrites each EmployeeName value with its display name in the map returned by
			// getEmployeeNamesMap.
			names.put(key,empName.getDisplayName(m_defLocalizer));
		}
		
		// Every requested ID with no employee entry is treated as a phantom. The extra lookup
		// happens only when at least one such ID remains.
		ArrayList phantomList = new ArrayList(workresourceIDs);
		phantomList.removeAll(names.keySet());
		if (!phantomList.isEmpty())
		{
			names.putAll(m_scheduleAccessManager.getPhantomEmployeeNamesByIDs(phantomList));
		}
		return names;
	}
	/**
	 * Only ValueObjectAggEventTemplate instances are checked, over their earliest start to latest
	 * end. Other templates pass without any lock check.
	 */
	private void preActionEventTemplate(CalendarEventTemplate eventTemplate) throws BbmFinderException, MultiUserException, RemoteException
	{
		if (eventTemplate instanceof ValueObjectAggEventTemplate)
		{
		    ValueObjectAggEventTemplate calTemplate = (ValueObjectAggEventTemplate) eventTemplate;
		    m_lockManager.checkEmployeeScheduleCanBeModified(null, eventTemplate.getWorkResourceIDs(), calTemplate.getEarliestPossibleStartTime(), calTemplate
		            .getLatestPossibleEndTime());
		}
	}
}
