/*
 * Serves the schedule store behind the remote schedule interface: each public method logs its call
 * and opens a per-call cache with start, makes a DAO whose connection (getDMO) the other DAOs of
 * the call share, and releases both in finish from a finally block. The create, update and delete
 * methods of shifts, events and templates run the ScheduleEventHandler's pre hook, then their
 * conflict check where they have one, then the DAO write and the post hook, so a refused lock or a
 * conflict stops the call before the write. Reads go through loadEvents, which returns one
 * collection per work resource in the order asked, and published reads may be served from the
 * optional window cache, which publishing and unpublishing flush. The what-if flag, the lazily
 * looked-up managers and the event handler belong to the bean instance and are shared by all its
 * calls. Failures are logged through handleException and rethrown, wrapped in the method's
 * declared exception where needed.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.audit.ejb.EventAuditTrailManager;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.ejb.SchedulingPeriodDAO;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflict;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictException;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictResolutions;
import com.obritix.ejb.bbm.schedule.model.BbmSchedulePublishingException;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.EventTemplateExceptionCreateData;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.ImportedEvent;
import com.obritix.ejb.bbm.schedule.model.PublishingPeriod;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplateBase;
import com.obritix.ejb.bbm.schedule.model.RecurringEventUpdateInfo;
import com.obritix.ejb.bbm.schedule.model.RecurringFloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.ScheduleChangeDetails;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ValueObjectAggEventTemplate;
import com.obritix.ejb.bbm.schedulelock.ejb.ScheduleLockManager;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.ejb.EmployeeTemplateDAO;
import com.obritix.ejb.bbm.workresource.ejb.WRObjectDAO;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.obritix.ejb.bbm.workresource.model.Phantom;
import com.obritix.ejb.bbm.workresource.model.PhantomFieldInfo;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Session bean behind ScheduleAccessManager: reads and writes the unpublished and published
 * schedule (shift assignments, calendar events, event templates), publishes it, and keeps the
 * phantoms and staffing profiles (employee templates) that schedules are built for.
 * <p>
 * Every public method runs with a CachePerEJBMethod set up on its thread, which the DAOs and the
 * ScheduleEventHandler use for the caller identity, names and the event handler.
 */
public class ScheduleAccessManagerEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * Package-visible, and handed to the ScheduleEventHandler when getEventHandler builds it;
	 * getCategory returns this same category.
	 */
	static Category m_cat = Log.initCategory(ScheduleAccessManagerEJB.class.getName());

	/**
	 * Every schedule event type the schedule is made of: shift assignments and all calendar event
	 * types (regular, time off and unavailability, stored and recurring).
	 */
	static final int SCHEDULE_EVENT_TYPES = Event.EVENT_TYPE_SHIFT_ASSIGNMENT | Event.EVENT_TYPE_ALL_CALENDAR_EVENTS;

	/**
	 * Audit modules of the changes on the unpublished and on the published schedule.
	 */
	private static final int AUDIT_MODULE_UNPUBLISHED = 1;
	/**
	 * Passed as the module to the audit manager by getPublishedChangedIntervalsForWorkResources,
	 * while AUDIT_MODULE_UNPUBLISHED goes with getChangedIntervalsForWorkResources, so the two
	 * read the audit trail of different schedules.
	 */
	private static final int AUDIT_MODULE_PUBLISHED = 2;

	/**
	 * Fields of a shift assignment and of a shift event; field 0 is the ID.
	 */
	private static final int SHIFT_FIELD_COUNT = new com.obritix.ejb.bbm.schedule.model.ShiftAssignmentFields().getFieldCount();
	/**
	 * Both counts are read once, when the class loads, from throwaway field-info objects;
	 * copyShift walks fields 1 to count-1, so everything but the ID is copied and a field added to
	 * either list is picked up without touching the loop.
	 */
	private static final int SHIFT_EVENT_FIELD_COUNT = new com.obritix.ejb.bbm.schedule.model.ShiftEventAssignmentFields().getFieldCount();

	/**
	 * Set only in onEjbCreate and handed to every manager lookup below, so the managers this bean
	 * calls come from the same mode it runs in.
	 */
	private boolean m_bWhatIf = false;

	/**
	 * The collaborators start null and are looked up on first use by their getters, then kept for
	 * the life of the bean instance; a failed lookup is logged and leaves the field null, so the
	 * next call tries again and the caller meanwhile gets null.
	 */
	private WorkResourceManager m_workResourceManager = null;
	private ActivityManager m_activityManager = null;
	private EventAuditTrailManager m_auditManager = null;
	private ScheduleLockManager m_lockManager = null;
	/**
	 * Built once by getEventHandler and reused by every later call on this instance.
	 */
	private ScheduleEventHandler m_eventHandler = null;

	/**
	 * Cache of the published events around the current time; null when the bean has no
	 * ScheduleCacheWindowSize setting or the cache could not be had.
	 */
	private ScheduleAccessManagerEJBCache m_scheduleCache = null;

	public ScheduleAccessManagerEJB()
	{
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	/**
	 * Reads the "WIF" (what-if) and "ScheduleCacheWindowSize" (milliseconds) environment entries;
	 * a missing entry keeps the default (normal mode, no cache).
	 */
	public void onEjbCreate()
	{
		// Set before any lookup, so the class name is in place even when the lookups below fail.
		m_strEJBClass = ScheduleAccessManagerEJB.class.getName();
		try
		{
			// One context serves both lookups; each lookup has its own try, so a missing or
			// mistyped entry costs only that one setting.
			Context initialContext = new InitialContext();
			try
			{
				// An entry of another type fails the cast, which the catch below treats the same
				// as a missing entry.
				Boolean WIF = (Boolean) initialContext.lookup("java:comp/env/WIF");
				if (WIF != null)
				{
					m_bWhatIf = WIF.booleanValue();
				}
			}
			catch (Exception e)
			{
				// no what-if entry: normal mode
			}
			try
			{
				Long windowSize = (Long) initialContext.lookup("java:comp/env/ScheduleCacheWindowSize");
				// A zero or negative window counts as no cache, like a missing entry; a value of
				// 3600000 builds a cache with a one-hour window.
				if (windowSize != null && windowSize.longValue() > 0)
				{
					m_scheduleCache = new ScheduleAccessManagerEJBCache(windowSize.longValue());
				}
			}
			catch (Exception e)
			{
				// no cache entry: every read goes to the database
			}
		}
		catch (Exception e)
		{
			// Only the InitialContext construction can fail this far out, since each lookup
			// catches its own errors; the bean then keeps normal mode and no cache.
			handleException("onEjbCreate", e, false);
		}
	}

	// ----------------------------------------------------------------------------
	//  Helpers used by CachePerEJBMethod, the DAOs and the event handler
	// ----------------------------------------------------------------------------

	String getCallerIdentify()
	{
		// With no session context or no caller principal the identity comes from DAOBase instead;
		// otherwise it is the principal's name.
		if (m_sessionContext == null || m_sessionContext.getCallerPrincipal() == null)
		{
			return DAOBase.getCallerPrincipal();
		}
		return m_sessionContext.getCallerPrincipal().getName();
	}

	/**
	 * Same lazy pattern as the other getters: looked up through the factory in this bean's mode,
	 * cached in the field, and null after a failed lookup until a later call succeeds.
	 */
	WorkResourceManager getWorkResourceManager()
	{
		if (m_workResourceManager == null)
		{
			try
			{
				m_workResourceManager = BbmManagerFactory.getWorkResourceManager(m_bWhatIf);
			}
			catch (Exception e)
			{
				handleException("getWorkResourceManager", e, false);
			}
		}
		return m_workResourceManager;
	}

	/**
	 * Taken from WfmManagerFactory, unlike the work resource and audit managers, which come from
	 * BbmManagerFactory.
	 */
	ActivityManager getActivityManager()
	{
		if (m_activityManager == null)
		{
			try
			{
				m_activityManager = WfmManagerFactory.getActivityManager(m_bWhatIf);
			}
			catch (Exception e)
			{
				handleException("getActivityManager", e, false);
			}
		}
		return m_activityManager;
	}

	EventAuditTrailManager getEventAuditTrailManager()
	{
		if (m_auditManager == null)
		{
			try
			{
				m_auditManager = BbmManagerFactory.getEventAuditTrailManager(m_bWhatIf);
			}
			catch (Exception e)
			{
				handleException("getEventAuditTrailManager", e, false);
			}
		}
		return m_auditManager;
	}

	/**
	 * Also from WfmManagerFactory; the event handler receives this manager when it is built.
	 */
	ScheduleLockManager getScheduleLockManager()
	{
		if (m_lockManager == null)
		{
			try
			{
				m_lockManager = WfmManagerFactory.getScheduleLockManager(m_bWhatIf);
			}
			catch (Exception e)
			{
				handleException("getScheduleLockManager", e, false);
			}
		}
		return m_lockManager;
	}

	ScheduleEventHandler getEventHandler()
	{
		if (m_eventHandler == null)
		{
			// The handler gets this bean's own remote reference, or null when no session context
			// is set.
			ScheduleAccessManager self = (m_sessionContext == null) ? null : (ScheduleAccessManager) m_sessionContext.getEJBObject();
			// The lock and audit managers are fetched now; whatever they return at this moment,
			// null where a lookup failed, is what the handler is built with, and it is not rebuilt
			// later.
			m_eventHandler = new ScheduleEventHandler(m_cat, getScheduleLockManager(), getEventAuditTrailManager(), self);
		}
		return m_eventHandler;
	}

	/**
	 * Starts a call: logs it and sets up the per-call cache on this thread.
	 */
	private void start(String methodName, Object... args)
	{
		// Logs the call with its arguments before anything else happens in the method.
		methodStartHelper(methodName, args);
		// Must run before any DAO or handler call of the method, since those read this thread's
		// cache; finish deletes it again.
		CachePerEJBMethod.newCache(this);
	}

	/**
	 * Ends a call started with start: releases the DAO's database connection (when it made one),
	 * drops the per-call cache and pairs methodStart.
	 */
	private void finish(DAOBase dao)
	{
		// Methods that open no connection of their own, such as notifyPublishComplete or
		// getConflictMessagesWithLocaleStrings, pass null.
		if (dao != null)
		{
			dao.cleanUp();
		}
		// Every caller reaches finish from a finally block, so the thread's cache is dropped even
		// when the method throws, and a later call on the same thread starts with a fresh one.
		CachePerEJBMethod.deleteCache();
		methodFinish();
	}

	private static <T> Collection<T> toCollection(Collection<T> col)
	{
		// A null collection becomes a new empty list, so loops and copies need no null test; a
		// non-null one is returned as it is, not copied.
		return (col == null) ? new ArrayList<T>() : col;
	}

	/**
	 * Runs a query whose values are given as parameters and returns the IDs of its first column.
	 */
	private static List<ID> queryIDs(Jdmo dmo, String strSQL, Object... params) throws JdmoException
	{
		// Values bind in order, element i of the array to placeholder i+1: IDs as IDs, Dates as
		// Timestamps with their milliseconds kept, and anything else as its String.valueOf text.
		JdmoQuery query = dmo.createQuery(strSQL, JdmoQuery.TYPE_PREPARED);
		for (int i = 0; i < params.length; i++)
		{
			if (params[i] instanceof ID)
			{
				query.setParID(i + 1, (ID) params[i]);
			}
			else if (params[i] instanceof Date)
			{
				query.setParTimestamp(i + 1, new Timestamp(((Date) params[i]).getTime()));
			}
			else
			{
				query.setParString(i + 1, String.valueOf(params[i]));
			}
		}
		// Read forward once and read-only; the IDs come back in the order and with the duplicates
		// the query yields.
		JdmoRowset rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		List<ID> ids = new ArrayList<ID>();
		while (rs.next())
		{
			ids.add(rs.getID(1));
		}
		return ids;
	}

	// ----------------------------------------------------------------------------
	//  Reading events
	// ----------------------------------------------------------------------------

	/**
	 * Loads the events of the types in eventTypeMask, one collection per work resource in the
	 * order of workResourceIDs (null where a resource has none). Shift events
	 * (EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT) asked for without their shifts come as the children of the
	 * shifts.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	List<Collection> loadEvents(Jdmo dmo, int eventTypeMask, Collection<ID> workResourceIDs, Date dtStart, Date dtEnd, boolean bPublished)
					throws BbmFinderException
	{
		// Copied into a list so the positions are fixed; every result list is aligned with this
		// order, and a null collection counts as empty.
		List<ID> ids = new ArrayList<ID>(toCollection(workResourceIDs));
		// One entry per event family read below (shifts or shift events, calendar events, imported
		// events), each itself a list of one collection per work resource.
		Collection<Collection<Collection>> allEvents = new ArrayList<Collection<Collection>>();
		// Nothing is queried for no work resources; the caller gets an empty list rather than one
		// with null entries.
		if (ids.isEmpty())
		{
			return new ArrayList<Collection>();
		}
		// Either shift bit triggers the shift query, because shift events are only read through
		// the shifts that hold them.
		if ((eventTypeMask & (Event.EVENT_TYPE_SHIFT_ASSIGNMENT | Event.EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT)) != 0)
		{
			Collection<Collection<ShiftAssignment>> shifts = bPublished
							? new ShiftAssignmentPubDAO(dmo).getEventsForWorkResources(ids, dtStart, dtEnd)
							: new ShiftAssignmentDAO(dmo).getEventsForWorkResources(ids, dtStart, dtEnd);
			// With the shift bit set the shifts go in whole, their events inside them as children,
			// and the shift event bit is not read separately, so both bits together give the same
			// result as the shift bit alone.
			if ((eventTypeMask & Event.EVENT_TYPE_SHIFT_ASSIGNMENT) != 0)
			{
				allEvents.add((Collection) shifts);
			}
			else
			{
				// Shift events alone: each resource's shifts are flattened into one list of their
				// children, and a resource with no shifts keeps a null entry so positions still
				// match the IDs.
				List<Collection> shiftEvents = new ArrayList<Collection>(shifts.size());
				for (Collection<ShiftAssignment> wrkShifts : shifts)
				{
					Collection<ShiftEventAssignment> events = null;
					if (wrkShifts != null)
					{
						events = new ArrayList<ShiftEventAssignment>();
						for (ShiftAssignment shift : wrkShifts)
						{
							events.addAll(toCollection(shift.getChildren()));
						}
					}
					shiftEvents.add(events);
				}
				allEvents.add(shiftEvents);
			}
		}
		// Only the calendar bits go to the calendar DAO; a mask of shift assignments plus time off
		// reads shifts above and only time off events here.
		int calendarMask = eventTypeMask & Event.EVENT_TYPE_ALL_CALENDAR_EVENTS;
		if (calendarMask != 0)
		{
			// The published DAO is asked for attending events and the unpublished one for all
			// events, each with the same mask, IDs and range.
			allEvents.add((Collection) (bPublished
							? new CalendarEventAssignmentPubDAO(dmo).getAttendingEventsForWorkResources(calendarMask, ids, dtStart, dtEnd)
							: new CalendarEventAssignmentDAO(dmo).getAllEventsForWorkResources(calendarMask, ids, dtStart, dtEnd)));
		}
		// Imported events have one store, read the same way whether bPublished is set or not.
		if ((eventTypeMask & Event.EVENT_TYPE_IMPORTED) != 0)
		{
			allEvents.add((Collection) new ImportedEventDAO(dmo).getEventsForWorkResources(ids, dtStart, dtEnd));
		}
		// Merges, position by position, the family lists into one collection per work resource in
		// the order of ids.
		return ScheduleDAOUtil.<Object>combineEventCollections(ids, (Collection) allEvents);
	}

	@SuppressWarnings("rawtypes")
	private List getEvents(String methodName, int eventTypeMask, Collection<ID> workResourceIDs, Date startDate, Date endDate, boolean bPublished)
					throws BbmFinderException
	{
		start(methodName, Integer.valueOf(eventTypeMask), workResourceIDs, startDate, endDate);
		// Made only for its connection: loadEvents builds its DAOs on this DAO's getDMO, so all
		// reads of the call share one connection, which finish releases.
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			return loadEvents(dao.getDMO(), eventTypeMask, workResourceIDs, startDate, endDate, bPublished);
		}
		catch (BbmFinderException e)
		{
			// Logged and rethrown unchanged; finish still runs from the finally block.
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	@SuppressWarnings("rawtypes")
	private static Collection first(List listEvents)
	{
		// No list, an empty list, or a null first entry (the resource had no events) all give an
		// empty list, so the single-resource getters never return null.
		if (listEvents == null || listEvents.isEmpty() || listEvents.get(0) == null)
		{
			return new ArrayList();
		}
		return (Collection) listEvents.get(0);
	}

	/**
	 * Without import types every imported event of the resource in the range is returned; with
	 * them, only events of those types.
	 */
	public Collection<ImportedEvent> getImportedEventsForWorkResource(ID workResourceID, Collection<ID> importTypeIDs, Date startTime, Date endTime)
					throws BbmFinderException
	{
		start("getImportedEventsForWorkResource", workResourceID, importTypeIDs, startTime, endTime);
		ImportedEventDAO dao = new ImportedEventDAO();
		try
		{
			if (importTypeIDs == null || importTypeIDs.isEmpty())
			{
				// The bulk query takes a list of resources, so the one resource goes in as a
				// singleton and first picks its only entry; the copy into an ArrayList lets first
				// index it.
				return first(new ArrayList<Collection<ImportedEvent>>(dao.getEventsForWorkResources(Collections.singletonList(workResourceID), startTime, endTime)));
			}
			return dao.getEventsForWorkResource(workResourceID, importTypeIDs, startTime, endTime);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	public ImportedEvent getImportedEventByID(ID importedEventID) throws BbmFinderException
	{
		start("getImportedEventByID", importedEventID);
		ImportedEventDAO dao = new ImportedEventDAO();
		try
		{
			return dao.getObjectByID(importedEventID);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	public ID createImportedEvent(ImportedEvent importedEvent) throws BbmCreateException
	{
		start("createImportedEvent", importedEvent);
		ImportedEventDAO dao = new ImportedEventDAO();
		try
		{
			return dao.createObject(importedEvent);
		}
		catch (BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	public void deleteImportedEvents(Collection<ID> importedEventIDs) throws BbmRemoveException
	{
		start("deleteImportedEvents", importedEventIDs);
		ImportedEventDAO dao = new ImportedEventDAO();
		try
		{
			// Null or empty is a no-op, but the call is still logged and its connection still
			// released.
			if (importedEventIDs != null && !importedEventIDs.isEmpty())
			{
				dao.deleteObjects(importedEventIDs);
			}
		}
		catch (BbmRemoveException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	@SuppressWarnings("rawtypes")
	public Collection getEventsForWorkResource(ID workResourceID, Date startTime, Date endTime) throws BbmFinderException
	{
		// All schedule event types of the unpublished schedule for one resource; the
		// single-resource getters below differ only in the type mask and in which schedule they
		// read.
		return first(getEvents("getEventsForWorkResource", SCHEDULE_EVENT_TYPES, Collections.singletonList(workResourceID), startTime, endTime, false));
	}

	@SuppressWarnings("rawtypes")
	public Collection getEventsForWorkResourceByType(int eventType, ID workResourceID, Date startTime, Date endTime) throws BbmFinderException
	{
		// eventType is a bit mask like SCHEDULE_EVENT_TYPES, so several types can be asked for at
		// once.
		return first(getEvents("getEventsForWorkResourceByType", eventType, Collections.singletonList(workResourceID), startTime, endTime, false));
	}

	@SuppressWarnings("rawtypes")
	public Collection getPublishedEventsForWorkResource(ID workResourceID, Date startTime, Date endTime) throws BbmFinderException
	{
		return first(getEvents("getPublishedEventsForWorkResource", SCHEDULE_EVENT_TYPES, Collections.singletonList(workResourceID), startTime, endTime, true));
	}

	@SuppressWarnings("rawtypes")
	public Collection getPublishedEventsForWorkResourceByType(int eventType, ID workResourceID, Date startTime, Date endTime) throws BbmFinderException
	{
		return first(getEvents("getPublishedEventsForWorkResourceByType", eventType, Collections.singletonList(workResourceID), startTime, endTime, true));
	}

	@SuppressWarnings("rawtypes")
	public List getEventsForWorkResources(Collection<ID> workResourceIDs, Date startDate, Date endDate) throws BbmFinderException
	{
		return getEvents("getEventsForWorkResources", SCHEDULE_EVENT_TYPES, workResourceIDs, startDate, endDate, false);
	}

	@SuppressWarnings("rawtypes")
	public List getPublishedEventsForWorkResources(Collection<ID> workResourceIDs, Date startDate, Date endDate) throws BbmFinderException
	{
		return getEvents("getPublishedEventsForWorkResources", SCHEDULE_EVENT_TYPES, workResourceIDs, startDate, endDate, true);
	}

	@SuppressWarnings("rawtypes")
	public List getEventsForWorkResourcesByType(int eventTypeMask, Collection<ID> workResourceIDs, Date startDate, Date endDate) throws BbmFinderException
	{
		return getEvents("getEventsForWorkResourcesByType", eventTypeMask, workResourceIDs, startDate, endDate, false);
	}

	@SuppressWarnings("rawtypes")
	public List getPublishedEventsForWorkResourcesByType(int eventTypeMask, Collection<ID> workResourceIDs, Date startDate, Date endDate)
					throws BbmFinderException
	{
		return getEvents("getPublishedEventsForWorkResourcesByType", eventTypeMask, workResourceIDs, startDate, endDate, true);
	}

	/**
	 * The resources whose window the cache covers are served from it; the rest are read from the
	 * database and, where the window overlaps the cache window, put into the cache.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List getPublishedEventsForWorkResourcesFromCache(Collection<ID> workResourceIDs, Date startDate, Date endDate) throws BbmFinderException
	{
		// Without a cache this is a plain published read, which logs and releases its own
		// connection, so start is not called here before it.
		if (m_scheduleCache == null)
		{
			return getPublishedEventsForWorkResources(workResourceIDs, startDate, endDate);
		}
		start("getPublishedEventsForWorkResourcesFromCache", workResourceIDs, startDate, endDate);
		ShiftAssignmentDAO dao = null;
		try
		{
			// The map holds the resources the cache can serve for the requested window; IDs
			// missing from it are read from the database below.
			HashMap mapCached = m_scheduleCache.getEventsForWorkResources(workResourceIDs, startDate, endDate);
			List<ID> listToLoad = new ArrayList<ID>();
			for (ID workResourceID : workResourceIDs)
			{
				if (!mapCached.containsKey(workResourceID))
				{
					listToLoad.add(workResourceID);
				}
			}
			Map<ID, Collection> mapLoaded = new HashMap<ID, Collection>();
			if (!listToLoad.isEmpty())
			{
				// The DAO, and so the connection, is made only when something must be read;
				// otherwise finish gets null.
				dao = new ShiftAssignmentDAO();
				Date cacheStart = m_scheduleCache.getCacheWindowStart();
				Date cacheEnd = m_scheduleCache.getCacheWindowEnd();
				// read the whole cache window along with the request so that the cache can keep it
				Date loadStart = startDate.before(cacheStart) ? startDate : cacheStart;
				Date loadEnd = endDate.after(cacheEnd) ? endDate : cacheEnd;
				List<Collection> listLoaded = loadEvents(dao.getDMO(), SCHEDULE_EVENT_TYPES, listToLoad, loadStart, loadEnd, true);
				// The cache keeps the whole range read, so later requests inside it need no
				// database read for these resources.
				m_scheduleCache.put(listToLoad, listLoaded, loadStart, loadEnd);
				Iterator<Collection> itEvents = listLoaded.iterator();
				for (ID workResourceID : listToLoad)
				{
					// listLoaded is aligned with listToLoad by position; the hasNext guard gives
					// null if it comes back shorter.
					Collection events = itEvents.hasNext() ? itEvents.next() : null;
					// Trimmed back to the requested window, so the caller never sees events that
					// were read only for the cache.
					mapLoaded.put(workResourceID, (events == null) ? null : ScheduleDAOUtil.findOverlap(events, startDate, endDate));
				}
			}
			List listResult = new ArrayList(workResourceIDs.size());
			for (ID workResourceID : workResourceIDs)
			{
				// The result follows the caller's order, each entry taken from the cache map or
				// from the fresh read.
				listResult.add(mapCached.containsKey(workResourceID) ? mapCached.get(workResourceID) : mapLoaded.get(workResourceID));
			}
			return listResult;
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * Flushes the published events of the resources in the window from the schedule cache.
	 */
	@SuppressWarnings("rawtypes")
	private void flushCache(Collection workResourceIDs, Date startDate, Date endDate)
	{
		// A no-op without a cache or without IDs; the publishing methods call it after they write,
		// so the cache stops serving the events that were published before.
		if (m_scheduleCache != null && workResourceIDs != null)
		{
			m_scheduleCache.flush(workResourceIDs, startDate, endDate);
		}
	}

	// ----------------------------------------------------------------------------
	//  Shift assignments
	// ----------------------------------------------------------------------------

	/**
	 * Creates the shift assignments after the lock check (lockID: a lock string, or anything else
	 * for none); any conflict with the schedule refuses the whole lot.
	 */
	private Collection<ID> createShifts(String methodName, Object lockID, Collection<ShiftAssignment> shiftAssignments)
					throws BbmCreateException, BbmScheduleConflictException, MultiUserException
	{
		// The lock ID is logged along with the shifts.
		start(methodName, lockID, shiftAssignments);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			// The pre hook runs first, so a MultiUserException from it ends the call before
			// conflicts are even read.
			getEventHandler().preCreateShiftAssignments(lockID, shiftAssignments);
			Collection<BbmScheduleConflict> conflicts = dao.getConflictsForNewScheduleObjects(shiftAssignments);
			// The conflict check covers the whole lot before anything is written, so one
			// conflicting shift leaves none of them created.
			if (conflicts != null && !conflicts.isEmpty())
			{
				throw new BbmScheduleConflictException(conflicts);
			}
			Collection<ID> ids = dao.createObjects(shiftAssignments);
			// The post hook runs only once every shift is stored.
			getEventHandler().postCreateShiftAssignments(shiftAssignments);
			return ids;
		}
		catch (BbmScheduleConflictException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (MultiUserException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			// Anything else is logged and wrapped in BbmCreateException, so callers only ever see
			// the declared exception types.
			throw new BbmCreateException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	public ID createShiftAssignment(ShiftAssignment shiftAssignment) throws BbmCreateException, BbmScheduleConflictException, MultiUserException
	{
		// One shift in, its one new ID out.
		return createShifts("createShiftAssignment", null, Collections.singletonList(shiftAssignment)).iterator().next();
	}

	public Collection<ID> createShiftAssignments(Collection<ShiftAssignment> shiftAssignments) throws BbmCreateException, BbmScheduleConflictException,
					MultiUserException
	{
		return createShifts("createShiftAssignments", null, shiftAssignments);
	}

	public Collection<ID> createShiftAssignmentsWithLock(String lockKey, Collection<ShiftAssignment> shiftAssignments) throws BbmCreateException,
					BbmScheduleConflictException, MultiUserException
	{
		// The lock string is passed through as the lock ID the handler receives.
		return createShifts("createShiftAssignmentsWithLock", lockKey, shiftAssignments);
	}

	public Collection<ID> createShiftAssignments(ID workResourceID, Collection<ShiftAssignment> shiftAssignments) throws BbmCreateException,
					BbmScheduleConflictException, MultiUserException
	{
		// The work resource ID takes the lock ID's place in the handler call.
		return createShifts("createShiftAssignments", workResourceID, shiftAssignments);
	}

	/**
	 * Adds a shift event to its shift (the parent ID of the event); the shift with the new event
	 * must be free of conflicts.
	 */
	public ID createShiftEventAssignment(ShiftEventAssignment shiftEventAssignment) throws BbmCreateException, MultiUserException, BbmFinderException,
					BbmScheduleConflictException, BbmUpdateException
	{
		start("createShiftEventAssignment", shiftEventAssignment);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			// The parent shift is read twice to get two separate objects: oldShift stays as stored
			// for the handler, while newShift takes the new event.
			ShiftAssignment oldShift = dao.getObjectByID(shiftEventAssignment.getParentID());
			ShiftAssignment newShift = dao.getObjectByID(shiftEventAssignment.getParentID());
			newShift.addShiftEventAssignment(shiftEventAssignment);
			// The first slot, which the collection-based handler calls fill with a lock ID, is
			// null here.
			getEventHandler().preUpdateEvent(null, oldShift, newShift);
			// Conflicts are checked on the whole shift with the new event in it, not on the event
			// alone.
			Collection<BbmScheduleConflict> conflicts = dao.getConflictsForUpdatedScheduleObject(newShift);
			if (conflicts != null && !conflicts.isEmpty())
			{
				throw new BbmScheduleConflictException(conflicts);
			}
			// Shares the shift DAO's connection; only the event row is written, the shift itself
			// is not rewritten.
			ShiftEventAssignmentDAO daoEvent = new ShiftEventAssignmentDAO(dao.getDMO());
			ID id = daoEvent.createObject(shiftEventAssignment);
			// The handler sees the shift before and after the change.
			getEventHandler().postUpdateEvent(oldShift, newShift);
			return id;
		}
		catch (BbmScheduleConflictException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (MultiUserException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		catch (BbmFinderException e)
		{
			handleException(e);
			throw e;
		}
		catch (BbmUpdateException e)
		{
			handleException(e);
			throw e;
		}
		catch (RemoteException e)
		{
			handleException(e);
			// A RemoteException is logged and wrapped in the declared BbmCreateException.
			throw new BbmCreateException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	public void updateShiftAssignment(ShiftAssignment shiftAssignment) throws BbmScheduleConflictException, BbmUpdateException, MultiUserException,
					BbmObjectNotFoundException
	{
		start("updateShiftAssignment", shiftAssignment);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			// The stored shift is read before the change, as the before-image the handler gets
			// along with the new one.
			ShiftAssignment oldShift = dao.getObjectByID(shiftAssignment.getID());
			getEventHandler().preUpdateEvent(null, oldShift, shiftAssignment);
			Collection<BbmScheduleConflict> conflicts = dao.getConflictsForUpdatedScheduleObject(shiftAssignment);
			if (conflicts != null && !conflicts.isEmpty())
			{
				throw new BbmScheduleConflictException(conflicts);
			}
			dao.updateObject(shiftAssignment);
			getEventHandler().postUpdateEvent(oldShift, shiftAssignment);
		}
		catch (BbmScheduleConflictException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (MultiUserException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmObjectNotFoundException e)
		{
			handleException(e, false);
			throw e;
		}
		catch (BbmUpdateException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			// Any other failure is logged and becomes a BbmUpdateException.
			throw new BbmUpdateException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	public void updateShiftEventAssignment(ShiftEventAssignment shiftEventAssignment) throws BbmUpdateException, MultiUserException, BbmFinderException,
					BbmScheduleConflictException
	{
		start("updateShiftEventAssignment", shiftEventAssignment);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			ShiftAssignment oldShift = dao.getObjectByID(shiftEventAssignment.getParentID());
			ShiftAssignment newShift = dao.getObjectByID(shiftEventAssignment.getParentID());
			// The changed event replaces its old version inside newShift, so the conflict check
			// sees the shift as it will be after the write.
			newShift.updateShiftEventAssignment(shiftEventAssignment);
			getEventHandler().preUpdateEvent(null, oldShift, newShift);
			Collection<BbmScheduleConflict> conflicts = dao.getConflictsForUpdatedScheduleObject(newShift);
			if (conflicts != null && !conflicts.isEmpty())
			{
				throw new BbmScheduleConflictException(conflicts);
			}
			// Only the event row is updated, on the same connection as the reads.
			new ShiftEventAssignmentDAO(dao.getDMO()).updateObject(shiftEventAssignment);
			getEventHandler().postUpdateEvent(oldShift, newShift);
		}
		catch (BbmScheduleConflictException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (MultiUserException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmFinderException e)
		{
			handleException(e);
			throw e;
		}
		catch (BbmUpdateException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmUpdateException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * Deletes the shift assignments after the lock check of their resources and times, and
	 * audits the removal; IDs not found are ignored.
	 */
	private void deleteShifts(String methodName, Object lockID, Collection<ID> shiftAssignmentIDs) throws BbmRemoveException, MultiUserException
	{
		start(methodName, lockID, shiftAssignmentIDs);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			// The empty check comes after start, so even an empty call is logged and still passes
			// through finish.
			if (shiftAssignmentIDs == null || shiftAssignmentIDs.isEmpty())
			{
				return;
			}
			// IDs with no stored shift simply do not come back here.
			Collection<ShiftAssignment> shifts = dao.getObjectsByIDs(shiftAssignmentIDs);
			// The handler gets the full shifts, with their resources and times, before anything is
			// deleted.
			getEventHandler().preDeleteEvents(lockID, shifts);
			// Only the IDs of the shifts actually loaded are deleted, so unknown IDs are ignored.
			dao.deleteObjects(ValueObjectUtil.getIDFromObjects(shifts));
			// The post hook receives the same objects, now gone from the store.
			getEventHandler().postDeleteEvents(shifts);
		}
		catch (MultiUserException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmRemoveException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmRemoveException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	public void deleteShiftAssignments(Collection<ID> shiftAssignmentIDs) throws BbmRemoveException, MultiUserException
	{
		deleteShifts("deleteShiftAssignments", null, shiftAssignmentIDs);
	}

	public void deleteShiftAssignmentsWithLock(String lockKey, Collection<ID> shiftAssignmentIDs) throws BbmRemoveException, MultiUserException
	{
		deleteShifts("deleteShiftAssignmentsWithLock", lockKey, shiftAssignmentIDs);
	}

	public void deleteShiftAssignments(ID workResourceID, Collection<ID> shiftAssignmentIDs) throws BbmRemoveException, MultiUserException
	{
		deleteShifts("deleteShiftAssignments", workResourceID, shiftAssignmentIDs);
	}

	public void deleteShiftAssignments(Collection<ID> deleteShiftAssignmentIDs, Date startDate, Date endDate, ID workResourceID,
					boolean removeUnusedCustomizedShifts) throws BbmRemoveException, MultiUserException
	{
		// Same as the lock-string variant, with no lock string.
		deleteShiftAssignmentsWithLockString(null, deleteShiftAssignmentIDs, startDate, endDate, workResourceID, removeUnusedCustomizedShifts);
	}

	/**
	 * Deletes the given shift assignments; with removeUnusedCustomizedShifts, also the unlocked
	 * customized shift assignments (those made without a shift, SHIFTID null) of the work resource
	 * in the time range.
	 */
	public void deleteShiftAssignmentsWithLockString(String aLockString, Collection<ID> deleteShiftAssignmentIDs, Date startDate, Date endDate,
					ID workResourceID, boolean removeUnusedCustomizedShifts) throws BbmRemoveException, MultiUserException
	{
		// A LinkedHashSet keeps the caller's order and drops duplicates, so a customized shift
		// that was also passed in is deleted only once.
		Set<ID> ids = new LinkedHashSet<ID>(toCollection(deleteShiftAssignmentIDs));
		// The work resource and both dates are all needed for the extra search; without any of
		// them only the given IDs are deleted.
		if (removeUnusedCustomizedShifts && workResourceID != null && startDate != null && endDate != null)
		{
			// This search runs before deleteShifts calls start, on its own connection, released in
			// the finally below before deleteShifts opens another.
			ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
			try
			{
				for (ShiftAssignment shift : dao.getShiftAssignments(Collections.singletonList(workResourceID), startDate, endDate))
				{
					// Customized means no shift ID; a locked one is kept even though it has none.
					if (shift.getShiftID() == null && !shift.isLocked())
					{
						ids.add(shift.getID());
					}
				}
			}
			catch (BbmFinderException e)
			{
				handleException(e);
				// A failed search becomes a BbmRemoveException so the declared exceptions hold.
				throw new BbmRemoveException(e);
			}
			finally
			{
				dao.cleanUp();
			}
		}
		// The lock string is passed on for the given and the found shifts alike.
		deleteShifts("deleteShiftAssignmentsWithLockString", aLockString, ids);
	}

	public void deleteShiftEventAssignments(Collection<ID> shiftEventAssignmentIDs) throws BbmRemoveException
	{
		start("deleteShiftEventAssignments", shiftEventAssignmentIDs);
		ShiftEventAssignmentDAO dao = new ShiftEventAssignmentDAO();
		try
		{
			if (shiftEventAssignmentIDs == null || shiftEventAssignmentIDs.isEmpty())
			{
				return;
			}
			// The events are loaded for the handler; the delete below uses the IDs as given, not
			// only those found.
			Collection<ShiftEventAssignment> events = dao.getObjectsByIDs(shiftEventAssignmentIDs);
			// Shift events are deleted with no lock ID.
			getEventHandler().preDeleteEvents(null, events);
			dao.deleteObjects(shiftEventAssignmentIDs);
			getEventHandler().postDeleteEvents(events);
		}
		catch (BbmRemoveException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmRemoveException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	public ShiftAssignment getShiftAssignmentByID(ID aShiftAssignmentID) throws BbmFinderException
	{
		start("getShiftAssignmentByID", aShiftAssignmentID);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			return dao.getObjectByID(aShiftAssignmentID);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	public Collection<ShiftAssignment> getShiftAssignmentsByIDs(Collection<ID> shiftAssignmentIDs) throws BbmFinderException
	{
		start("getShiftAssignmentsByIDs", shiftAssignmentIDs);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			// Null or empty answers an empty list without a query; the other bulk getters follow
			// the same rule.
			if (shiftAssignmentIDs == null || shiftAssignmentIDs.isEmpty())
			{
				return new ArrayList<ShiftAssignment>();
			}
			return dao.getObjectsByIDs(shiftAssignmentIDs);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	public Collection<ShiftEventAssignment> getShiftEventAssignmentsByIDs(Collection<ID> shiftEventAssignmentIDs) throws BbmFinderException
	{
		start("getShiftEventAssignmentsByIDs", shiftEventAssignmentIDs);
		ShiftEventAssignmentDAO dao = new ShiftEventAssignmentDAO();
		try
		{
			if (shiftEventAssignmentIDs == null || shiftEventAssignmentIDs.isEmpty())
			{
				return new ArrayList<ShiftEventAssignment>();
			}
			return dao.getObjectsByIDs(shiftEventAssignmentIDs);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	public ShiftEventAssignment getShiftEventAssignmentById(ID shiftEventAssignmentIDs) throws BbmFinderException
	{
		start("getShiftEventAssignmentById", shiftEventAssignmentIDs);
		ShiftEventAssignmentDAO dao = new ShiftEventAssignmentDAO();
		try
		{
			return dao.getObjectByID(shiftEventAssignmentIDs);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	public Collection<ShiftAssignment> getAllShiftAssignmentsForEmployeesBetweenDates(Collection<ID> employeeIDs, Date startDate, Date endDate)
					throws BbmFinderException
	{
		start("getAllShiftAssignmentsForEmployeesBetweenDates", employeeIDs, startDate, endDate);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			if (employeeIDs == null || employeeIDs.isEmpty())
			{
				return new ArrayList<ShiftAssignment>();
			}
			return dao.getShiftAssignments(employeeIDs, startDate, endDate);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	public Collection<ShiftEventAssignment> getAllShiftEventAssignmentsForEmployeesBetweenDates(Collection<ID> employeeIDs, Date startDate, Date endDate)
					throws BbmFinderException
	{
		start("getAllShiftEventAssignmentsForEmployeesBetweenDates", employeeIDs, startDate, endDate);
		ShiftEventAssignmentDAO dao = new ShiftEventAssignmentDAO();
		try
		{
			if (employeeIDs == null || employeeIDs.isEmpty())
			{
				return new ArrayList<ShiftEventAssignment>();
			}
			// The shift event DAO's per-resource query, so the result holds shift events rather
			// than shifts.
			return dao.getShiftAssignmentsForWorkResources(employeeIDs, startDate, endDate);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	public ShiftAssignment getPublishedShiftAssignmentByID(ID shiftAssignmentID) throws BbmFinderException
	{
		start("getPublishedShiftAssignmentByID", shiftAssignmentID);
		ShiftAssignmentPubDAO dao = new ShiftAssignmentPubDAO();
		try
		{
			return dao.getObjectByID(shiftAssignmentID);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	public List<ShiftAssignment> getPublishedShiftAssignmentByIDs(List<ID> shiftAssignmentIDs) throws BbmFinderException
	{
		start("getPublishedShiftAssignmentByIDs", shiftAssignmentIDs);
		ShiftAssignmentPubDAO dao = new ShiftAssignmentPubDAO();
		try
		{
			if (shiftAssignmentIDs == null || shiftAssignmentIDs.isEmpty())
			{
				return new ArrayList<ShiftAssignment>();
			}
			return dao.getPublishedShiftAssignmentByIDs(shiftAssignmentIDs);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	public List<ShiftAssignment> getUnpublishedShiftAssignmentByIDs(List<ID> shiftAssignmentIDs) throws BbmFinderException
	{
		start("getUnpublishedShiftAssignmentByIDs", shiftAssignmentIDs);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			if (shiftAssignmentIDs == null || shiftAssignmentIDs.isEmpty())
			{
				return new ArrayList<ShiftAssignment>();
			}
			return dao.getShiftAssignmentByIDs(shiftAssignmentIDs);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	public HashMap<ID, ShiftAssignment> getLastShiftAssignments(Collection<ID> workResourceIDs) throws BbmFinderException
	{
		start("getLastShiftAssignments", workResourceIDs);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			if (workResourceIDs == null || workResourceIDs.isEmpty())
			{
				return new HashMap<ID, ShiftAssignment>();
			}
			// One entry per work resource, keyed by its ID, from the unpublished schedule; the
			// published variant below reads the same from the published one.
			return dao.getLastShiftAssignments(workResourceIDs);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	public HashMap<ID, ShiftAssignment> getLastPublishedShiftAssignments(Collection<ID> workResourceIDs) throws BbmFinderException
	{
		start("getLastPublishedShiftAssignments", workResourceIDs);
		ShiftAssignmentPubDAO dao = new ShiftAssignmentPubDAO();
		try
		{
			if (workResourceIDs == null || workResourceIDs.isEmpty())
			{
				return new HashMap<ID, ShiftAssignment>();
			}
			return dao.getLastShiftAssignments(workResourceIDs);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HashMap getLastShiftAssignmentStartTime(Collection workResourceIDs) throws BbmFinderException
	{
		start("getLastShiftAssignmentStartTime", workResourceIDs);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			if (workResourceIDs == null || workResourceIDs.isEmpty())
			{
				return new HashMap();
			}
			return dao.getLastShiftAssignmentStartTime(workResourceIDs);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HashMap getLastPublishedShiftAssignmentStartTime(Collection workResourceIDs) throws BbmFinderException
	{
		start("getLastPublishedShiftAssignmentStartTime", workResourceIDs);
		ShiftAssignmentPubDAO dao = new ShiftAssignmentPubDAO();
		try
		{
			if (workResourceIDs == null || workResourceIDs.isEmpty())
			{
				return new HashMap();
			}
			return dao.getLastPublishedShiftAssignmentStartTime(workResourceIDs);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * Puts the shift assignments of the scheduling period's work resources that lie in its time
	 * range and belong to no scheduling period into it.
	 */
	public void linkShiftAssignmentsToSchedulingPeriod(ID schedulingPeriodID) throws JdmoException
	{
		start("linkShiftAssignmentsToSchedulingPeriod", schedulingPeriodID);
		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();
		try
		{
			// The scheduling period is read only for its start and end.
			com.obritix.ejb.bbm.campaign.model.SchedulingPeriod sp = dao.getSchedulingPeriodByID(schedulingPeriodID);
			// Only shifts with no period yet, of resources linked to the period, whose start lies
			// in [start, end) are claimed: for a period from Monday 00:00 to the next Monday
			// 00:00, a shift starting Sunday 23:00 joins even if it runs past the end, while one
			// starting at the end does not.
			dao.getDMO().executePCommand("UPDATE SHIFTASSIGNMENT SET SPID = ? WHERE SPID IS NULL AND STARTTIME >= ? AND STARTTIME < ?"
							+ " AND WORKRESOURCEID IN (SELECT WORKRESOURCEID FROM SPWORKRESOURCE WHERE SPID = ?)",
							new Object[] { schedulingPeriodID, new Timestamp(sp.getStartTime().getTime()), new Timestamp(sp.getEndTime().getTime()),
									schedulingPeriodID });
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw e;
		}
		catch (BbmFinderException e)
		{
			handleException(e);
			// A failed period lookup is wrapped in the declared JdmoException.
			throw new JdmoException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	public void linkWorkResourcesToSchedulingPeriod(ID schedulingPeriodID, Collection workResourceIDs) throws BbmCreateException
	{
		start("linkWorkResourcesToSchedulingPeriod", schedulingPeriodID, workResourceIDs);
		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();
		try
		{
			dao.linkWorkResourcesToSchedulingPeriod(schedulingPeriodID, workResourceIDs);
		}
		catch (BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * Takes the shift assignments of the work resources (all of them for a null collection) out of
	 * each of the scheduling periods, in the unpublished and the published schedule.
	 */
	private void unlinkShifts(Collection spIDs, Collection<ID> workResourceIDs) throws BbmUpdateException, MultiUserException
	{
		// All four public overloads log under this one name.
		start("unlinkShiftAssignmentFromCampaign", spIDs, workResourceIDs);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			// A null period list does nothing; each period is unlinked in its own DAO call, a null
			// resource collection standing for all resources.
			for (Object spID : toCollection(spIDs))
			{
				dao.unlinkShiftAssignmentFromCampaign(workResourceIDs, (ID) spID);
			}
		}
		catch (MultiUserException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmUpdateException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * The wpTaskIds are handed on as the scheduling period IDs.
	 */
	public void unlinkShiftAssignmentFromCampaign(Collection wpTaskIds, ID workResourceId) throws BbmUpdateException, MultiUserException
	{
		unlinkShifts(wpTaskIds, Collections.singletonList(workResourceId));
	}

	public void unlinkShiftAssignmentFromCampaign(Collection wpTaskIds) throws BbmUpdateException, MultiUserException
	{
		unlinkShifts(wpTaskIds, null);
	}

	public void unlinkShiftAssignmentFromCampaign(ID wpTaskId, ID workResourceId) throws BbmUpdateException, MultiUserException
	{
		unlinkShifts(Collections.singletonList(wpTaskId), Collections.singletonList(workResourceId));
	}

	public void unlinkShiftAssignmentFromCampaign(ID wpTaskId) throws BbmUpdateException, MultiUserException
	{
		unlinkShifts(Collections.singletonList(wpTaskId), null);
	}

	// ----------------------------------------------------------------------------
	//  Calendar events
	// ----------------------------------------------------------------------------

	/**
	 * Creates the calendar events after the lock check; a conflict with the schedule refuses the
	 * whole lot.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List<ID> createEvents(String methodName, Object lockID, Collection events)
					throws BbmCreateException, BbmScheduleConflictException, MultiUserException
	{
		start(methodName, lockID, events);
		CalendarEventAssignmentDAO dao = new CalendarEventAssignmentDAO();
		try
		{
			// Pre hook first, as for shifts: a refused lock ends the call before the conflict
			// query.
			getEventHandler().preCreateEvents(lockID, events);
			Collection<BbmScheduleConflict> conflicts = dao.getConflictsForNewScheduleObjects(events);
			if (conflicts != null && !conflicts.isEmpty())
			{
				throw new BbmScheduleConflictException(conflicts);
			}
			List<ID> ids = new ArrayList<ID>(events.size());
			// Created one at a time, so the returned list has the ID of the i-th event at index i.
			for (Object event : events)
			{
				// Every element must be a CalendarEventAssignment; otherwise the cast fails and
				// the call ends as a BbmCreateException.
				ids.add(dao.createObject((CalendarEventAssignment) event));
			}
			getEventHandler().postCreateEvents(events);
			return ids;
		}
		catch (BbmScheduleConflictException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (MultiUserException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmCreateException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	public ID createCalendarEventAssignment(CalendarEventAssignment event) throws BbmCreateException, BbmScheduleConflictException, MultiUserException
	{
		// The only event's ID.
		return createEvents("createCalendarEventAssignment", null, Collections.singletonList(event)).get(0);
	}

	public ID createCalendarEventAssignmentWithLock(String lockString, CalendarEventAssignment event) throws BbmCreateException,
					BbmScheduleConflictException, MultiUserException
	{
		return createEvents("createCalendarEventAssignmentWithLock", lockString, Collections.singletonList(event)).get(0);
	}

	public ID createCalendarEventAssignment(ID workResourceID, CalendarEventAssignment event) throws BbmCreateException, BbmScheduleConflictException,
					MultiUserException
	{
		return createEvents("createCalendarEventAssignment", workResourceID, Collections.singletonList(event)).get(0);
	}

	@SuppressWarnings("rawtypes")
	public Collection createCalendarEventAssignments(String aLockString, Collection calendarEvents) throws BbmCreateException, MultiUserException,
					BbmScheduleConflictException
	{
		// A null collection becomes an empty one; the handler hooks still run and an empty list
		// comes back.
		return createEvents("createCalendarEventAssignments", aLockString, toCollection(calendarEvents));
	}

	/**
	 * Updates the calendar events after the lock check of their old and new times; a conflict
	 * refuses the whole lot.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void updateEvents(String methodName, Object lockID, Collection events)
					throws BbmScheduleConflictException, MultiUserException, BbmObjectNotFoundException, BbmUpdateException
	{
		start(methodName, lockID, events);
		CalendarEventAssignmentDAO dao = new CalendarEventAssignmentDAO();
		try
		{
			// Old and new events line up by position in oldEvents; mapOldEvents gives the post
			// hook the old version of each event by ID.
			List<CalendarEventAssignment> oldEvents = new ArrayList<CalendarEventAssignment>(events.size());
			HashMap<ID, CalendarEventAssignment> mapOldEvents = new HashMap<ID, CalendarEventAssignment>();
			List<BbmScheduleConflict> conflicts = new ArrayList<BbmScheduleConflict>();
			for (Object obj : events)
			{
				CalendarEventAssignment event = (CalendarEventAssignment) obj;
				// Every old event is read before any write, so a failed read ends the call with
				// nothing changed.
				CalendarEventAssignment oldEvent = dao.getObjectByID(event.getID());
				oldEvents.add(oldEvent);
				mapOldEvents.put(oldEvent.getID(), oldEvent);
				// Conflicts of every event are gathered first and thrown together below.
				conflicts.addAll(dao.getConflictsForUpdatedScheduleObject(event));
			}
			// The pre hook runs after all reads but before the conflict throw, so when both a lock
			// and a conflict stand in the way, the lock's exception is the one raised.
			getEventHandler().preUpdateEvents(lockID, oldEvents, events);
			if (!conflicts.isEmpty())
			{
				throw new BbmScheduleConflictException(conflicts);
			}
			// Writes begin only when no event of the lot has a conflict.
			for (Object event : events)
			{
				dao.updateObject((CalendarEventAssignment) event);
			}
			getEventHandler().postUpdateEvents(events, mapOldEvents);
		}
		catch (BbmScheduleConflictException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (MultiUserException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmObjectNotFoundException e)
		{
			handleException(e, false);
			throw e;
		}
		catch (BbmUpdateException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmUpdateException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	public void updateCalendarEventAssignment(CalendarEventAssignment event) throws BbmScheduleConflictException, MultiUserException,
					BbmObjectNotFoundException, BbmUpdateException
	{
		updateEvents("updateCalendarEventAssignment", null, Collections.singletonList(event));
	}

	public void updateCalendarEventAssignmentWithLock(String lockString, CalendarEventAssignment event) throws BbmScheduleConflictException,
					MultiUserException, BbmObjectNotFoundException, BbmUpdateException
	{
		updateEvents("updateCalendarEventAssignmentWithLock", lockString, Collections.singletonList(event));
	}

	public void updateCalendarEventAssignment(ID workResourceID, CalendarEventAssignment event) throws BbmScheduleConflictException, MultiUserException,
					BbmUpdateException, BbmObjectNotFoundException
	{
		updateEvents("updateCalendarEventAssignment", workResourceID, Collections.singletonList(event));
	}

	@SuppressWarnings("rawtypes")
	public void updateCalendarEventAssignments(String aLockString, Collection calendarEvents) throws BbmScheduleConflictException, MultiUserException,
					BbmUpdateException, BbmObjectNotFoundException
	{
		updateEvents("updateCalendarEventAssignments", aLockString, toCollection(calendarEvents));
	}

	/**
	 * Deletes calendar events; with workResourceIDs, only those attendees are taken off the events
	 * and an event goes only when nobody attends it any more.
	 */
	private void deleteEvents(String methodName, Object lockID, Collection<ID> workResourceIDs, Collection<ID> eventIDs)
					throws BbmRemoveException, MultiUserException
	{
		start(methodName, lockID, workResourceIDs, eventIDs);
		CalendarEventAssignmentDAO dao = new CalendarEventAssignmentDAO();
		try
		{
			// Nothing to delete ends the call after it has been logged.
			if (eventIDs == null || eventIDs.isEmpty())
			{
				return;
			}
			// Loaded for the handler, which sees the events as they were before the delete.
			Collection<CalendarEventAssignment> events = dao.getObjectsByIDs(eventIDs);
			getEventHandler().preDeleteEvents(lockID, events);
			if (workResourceIDs == null)
			{
				// No attendee list: the whole events go.
				dao.deleteObjects(ValueObjectUtil.getIDFromObjects(events));
			}
			else
			{
				// With an attendee list the DAO gets those resources along with the event IDs.
				dao.deleteObjects(ValueObjectUtil.getIDFromObjects(events), workResourceIDs);
			}
			getEventHandler().postDeleteEvents(events);
		}
		catch (MultiUserException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmRemoveException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmRemoveException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	public void deleteCalendarEventAssignments(Collection<ID> eventIDs) throws BbmRemoveException, MultiUserException
	{
		deleteEvents("deleteCalendarEventAssignments", null, null, eventIDs);
	}

	public void deleteCalendarEventAssignmentsWithLock(String lockString, Collection<ID> eventIDs) throws BbmRemoveException, MultiUserException
	{
		deleteEvents("deleteCalendarEventAssignmentsWithLock", lockString, null, eventIDs);
	}

	public void deletePartialCalendarEventAssignments(String aLockString, Collection<ID> workResourceIDs, Collection<ID> assignmentIDs)
					throws MultiUserException, BbmRemoveException
	{
		// A null attendee list becomes an empty one, so this entry point always takes the attendee
		// path, never whole deletion.
		deleteEvents("deletePartialCalendarEventAssignments", aLockString, toCollection(workResourceIDs), assignmentIDs);
	}

	public CalendarEventAssignment getCalendarEventAssignmentByID(ID eventID) throws BbmObjectNotFoundException, BbmFinderException
	{
		start("getCalendarEventAssignmentByID", eventID);
		CalendarEventAssignmentDAO dao = new CalendarEventAssignmentDAO();
		try
		{
			return dao.getObjectByID(eventID);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	public Collection<CalendarEventAssignment> getCalendarEventAssignmentsByIDs(Collection<ID> eventIDs) throws BbmObjectNotFoundException,
					BbmFinderException
	{
		start("getCalendarEventAssignmentsByIDs", eventIDs);
		CalendarEventAssignmentDAO dao = new CalendarEventAssignmentDAO();
		try
		{
			if (eventIDs == null || eventIDs.isEmpty())
			{
				return new ArrayList<CalendarEventAssignment>();
			}
			return dao.getObjectsByIDs(eventIDs);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * All stored calendar events of the type (Event.EVENT_TYPE_* bit mask).
	 */
	@SuppressWarnings("unchecked")
	public <T extends CalendarEventAssignment> Collection<T> getAllEventsByType(int eventType) throws BbmObjectNotFoundException, BbmFinderException
	{
		start("getAllEventsByType", Integer.valueOf(eventType));
		CalendarEventAssignmentDAO dao = new CalendarEventAssignmentDAO();
		try
		{
			// The clause comes from the type mask; no clause means no matching type, and the
			// result is empty instead of every event.
			String strWhere = CalendarEventAssignmentDAO.getEventTypeWhereClause(eventType);
			if (strWhere.length() == 0)
			{
				return new ArrayList<T>();
			}
			// Parenthesised so the clause stays one condition.
			return (Collection<T>) dao.getObjects("(" + strWhere + ")");
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	public CalendarEventAssignment getPublishedCalendarEventAssignmentByID(ID eventID) throws BbmFinderException
	{
		start("getPublishedCalendarEventAssignmentByID", eventID);
		CalendarEventAssignmentPubDAO dao = new CalendarEventAssignmentPubDAO();
		try
		{
			return dao.getObjectByID(eventID);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	public Collection<ID> getCalendarEventAssignmentsForSelectedActivities(Collection<ID> workResourceIDs, Date startDate, Date endDate,
					Collection<ID> activityIDs) throws BbmFinderException
	{
		start("getCalendarEventAssignmentsForSelectedActivities", workResourceIDs, startDate, endDate, activityIDs);
		CalendarEventAssignmentDAO dao = new CalendarEventAssignmentDAO();
		try
		{
			// No resources or no activities returns an empty list without a query.
			if (workResourceIDs == null || workResourceIDs.isEmpty() || activityIDs == null || activityIDs.isEmpty())
			{
				return new ArrayList<ID>();
			}
			return dao.getCalendarEventAssignmentsForSelectedActivities(workResourceIDs, startDate, endDate, activityIDs);
		}
		catch (JdmoException e)
		{
			handleException(e, false);
			// A database failure is wrapped in the declared BbmFinderException.
			throw new BbmFinderException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * A class session is a calendar event of a class (floating event template), the subcalendar.
	 */
	public ID createClassSession(ID subCalendarID, CalendarEvent classSessionEvent) throws BbmCreateException, BbmScheduleConflictException,
					MultiUserException
	{
		return createClassSessionWithLock(null, subCalendarID, classSessionEvent);
	}

	public ID createClassSessionWithLock(String lockString, ID subCalendarID, CalendarEvent classSessionEvent) throws BbmCreateException,
					BbmScheduleConflictException, MultiUserException
	{
		// A null subcalendar keeps whatever parent the event already has.
		if (subCalendarID != null)
		{
			classSessionEvent.setParentID(subCalendarID);
		}
		return createEvents("createClassSessionWithLock", lockString, Collections.singletonList(classSessionEvent)).get(0);
	}

	// ----------------------------------------------------------------------------
	//  Calendar event templates
	// ----------------------------------------------------------------------------

	/**
	 * The DAO of the template's kind: floating templates, or recurring (and recurring floating)
	 * templates.
	 */
	@SuppressWarnings("rawtypes")
	private static AggEventTemplateDAO getTemplateDAO(short templateType, Jdmo dmo)
	{
		// Only EVENT_TEMPLATE_FLOATING gets the floating DAO; every other type, recurring floating
		// included, goes to the recurring DAO.
		if (templateType == CalendarEventTemplate.EVENT_TEMPLATE_FLOATING)
		{
			return new FloatingEventTemplateDAO(dmo);
		}
		return new RecurringEventTemplateDAO(dmo);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static Collection<BbmScheduleConflict> getTemplateConflicts(CalendarEventTemplate eventTemplate, boolean bNew, Jdmo dmo) throws BbmFinderException
	{
		// The template DAOs double as conflict checkers; the cast fails for a DAO that is not one.
		ScheduleConflictChecker checker = (ScheduleConflictChecker) getTemplateDAO(eventTemplate.getTemplateType(), dmo);
		// bNew picks the check for a template not yet stored, or for changes to a stored one.
		return bNew ? checker.getConflictsForNewScheduleObject((ValueObjectAggEventTemplate) eventTemplate)
						: checker.getConflictsForUpdatedScheduleObject((ValueObjectAggEventTemplate) eventTemplate);
	}

	/**
	 * Conflicts are refused unless every one of them can be resolved the way the resolutions say;
	 * those are then resolved (the conflicting shifts and events taken away).
	 */
	private static void checkAndResolveConflicts(Collection<BbmScheduleConflict> conflicts, BbmScheduleConflictResolutions resolutions)
					throws BbmScheduleConflictException, BbmRemoveException, BbmCreateException, BbmFinderException
	{
		if (conflicts == null || conflicts.isEmpty())
		{
			return;
		}
		// Without resolutions any conflict is refused; with them, every conflict must be
		// resolvable or none is touched.
		if (resolutions == null || !ScheduleDAOUtil.areConflictsResolvable(conflicts, resolutions))
		{
			throw new BbmScheduleConflictException(conflicts);
		}
		ScheduleDAOUtil.resolveConflicts(conflicts, resolutions);
	}

	public ID createEventTemplateWithInstances(CalendarEventTemplate eventTemplate, BbmScheduleConflictResolutions conflicts)
					throws BbmScheduleConflictException, BbmCreateException, MultiUserException
	{
		// Non-floating creation, so no instance start is given.
		return createTemplate("createEventTemplateWithInstances", eventTemplate, null, conflicts);
	}

	public ID createFloatingEventTemplateWithInstances(CalendarEventTemplate eventTemplate, Date startDate, BbmScheduleConflictResolutions conflicts)
					throws BbmScheduleConflictException, MultiUserException, BbmCreateException
	{
		return createTemplate("createFloatingEventTemplateWithInstances", eventTemplate, startDate, conflicts);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private ID createTemplate(String methodName, CalendarEventTemplate eventTemplate, Date instanceStart, BbmScheduleConflictResolutions resolutions)
					throws BbmScheduleConflictException, BbmCreateException, MultiUserException
	{
		start(methodName, eventTemplate, instanceStart, resolutions);
		// Made for its connection only; the template DAO below works on it.
		ShiftAssignmentDAO daoConnection = new ShiftAssignmentDAO();
		try
		{
			// The instance start applies to floating templates only; for any other template it is
			// ignored.
			if (instanceStart != null && eventTemplate instanceof FloatingEventTemplate)
			{
				((FloatingEventTemplate) eventTemplate).setInstanceStart(instanceStart);
			}
			getEventHandler().preCreateEventTemplate(eventTemplate);
			// Conflicts are checked and, where allowed, resolved before the template is stored; a
			// refused conflict leaves nothing written.
			checkAndResolveConflicts(getTemplateConflicts(eventTemplate, true, daoConnection.getDMO()), resolutions);
			// The DAO of the template's kind, on the same connection.
			AggEventTemplateDAO dao = getTemplateDAO(eventTemplate.getTemplateType(), daoConnection.getDMO());
			ID id = dao.createObject((ValueObjectAggEventTemplate) eventTemplate);
			getEventHandler().postCreateEventTemplate(eventTemplate);
			return id;
		}
		catch (BbmScheduleConflictException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (MultiUserException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmCreateException(e);
		}
		finally
		{
			finish(daoConnection);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void updateEventTemplateWithInstances(CalendarEventTemplate eventTemplate, BbmScheduleConflictResolutions conflicts)
					throws BbmScheduleConflictException, MultiUserException, BbmUpdateException, BbmObjectNotFoundException
	{
		start("updateEventTemplateWithInstances", eventTemplate, conflicts);
		ShiftAssignmentDAO daoConnection = new ShiftAssignmentDAO();
		try
		{
			AggEventTemplateDAO dao = getTemplateDAO(eventTemplate.getTemplateType(), daoConnection.getDMO());
			// The stored template is read through the DAO of the new template's type, giving the
			// handler the before-image.
			CalendarEventTemplate oldTemplate = (CalendarEventTemplate) dao.getObjectByID(eventTemplate.getID());
			getEventHandler().preUpdateEventTemplate(oldTemplate);
			// Checked as an update of the stored template, and written only when every conflict is
			// allowed.
			checkAndResolveConflicts(getTemplateConflicts(eventTemplate, false, daoConnection.getDMO()), conflicts);
			dao.updateObject((ValueObjectAggEventTemplate) eventTemplate);
			getEventHandler().postUpdateEventTemplate(oldTemplate, eventTemplate);
		}
		catch (BbmScheduleConflictException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (MultiUserException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmObjectNotFoundException e)
		{
			handleException(e, false);
			throw e;
		}
		catch (BbmUpdateException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmUpdateException(e);
		}
		finally
		{
			finish(daoConnection);
		}
	}

	@SuppressWarnings("rawtypes")
	public void deleteEventTemplateWithInstances(ID eventTemplateID) throws BbmRemoveException, MultiUserException
	{
		start("deleteEventTemplateWithInstances", eventTemplateID);
		CalendarEventTemplateDAO daoType = new CalendarEventTemplateDAO();
		try
		{
			// The ID alone does not tell the kind, so the type is read first to pick the DAO, on
			// the type DAO's connection.
			AggEventTemplateDAO dao = getTemplateDAO(daoType.getTemplateTypeByID(eventTemplateID), daoType.getDMO());
			// Loaded for the handler before it is deleted.
			CalendarEventTemplate eventTemplate = (CalendarEventTemplate) dao.getObjectByID(eventTemplateID);
			getEventHandler().preDeleteEventTemplate(eventTemplate);
			dao.deleteObjects(Collections.singletonList(eventTemplateID));
			getEventHandler().postDeleteEventTemplate(eventTemplate);
		}
		catch (MultiUserException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmRemoveException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmRemoveException(e);
		}
		finally
		{
			finish(daoType);
		}
	}

	private Collection<BbmScheduleConflict> getTemplateConflicts(String methodName, CalendarEventTemplate eventTemplate, boolean bNew)
					throws BbmFinderException
	{
		// A read-only check with its own logging and connection, behind the public conflict
		// queries.
		start(methodName, eventTemplate);
		ShiftAssignmentDAO daoConnection = new ShiftAssignmentDAO();
		try
		{
			return getTemplateConflicts(eventTemplate, bNew, daoConnection.getDMO());
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(daoConnection);
		}
	}

	public Collection<BbmScheduleConflict> getConflictsForNewCalendarEventTemplate(CalendarEventTemplate eventTemplate) throws BbmFinderException
	{
		return getTemplateConflicts("getConflictsForNewCalendarEventTemplate", eventTemplate, true);
	}

	public Collection<BbmScheduleConflict> getConflictsForUpdatedCalendarEventTemplate(CalendarEventTemplate eventTemplate) throws BbmFinderException
	{
		return getTemplateConflicts("getConflictsForUpdatedCalendarEventTemplate", eventTemplate, false);
	}

	/**
	 * A template without an ID is new, one with an ID is checked as updated.
	 * @deprecated use getConflictsForNewCalendarEventTemplate or getConflictsForUpdatedCalendarEventTemplate
	 */
	@Deprecated
	public Collection<BbmScheduleConflict> getConflictsForCalendarEventTemplate(CalendarEventTemplate eventTemplate) throws BbmFinderException
	{
		return getTemplateConflicts("getConflictsForCalendarEventTemplate", eventTemplate, eventTemplate.getID() == null);
	}

	public CalendarEventTemplate getCalendarEventTemplateByID(ID eventTemplateID) throws BbmFinderException
	{
		start("getCalendarEventTemplateByID", eventTemplateID);
		CalendarEventTemplateDAO daoType = new CalendarEventTemplateDAO();
		try
		{
			// Two reads: the template type, then the template through the DAO of that type.
			return (CalendarEventTemplate) getTemplateDAO(daoType.getTemplateTypeByID(eventTemplateID), daoType.getDMO()).getObjectByID(eventTemplateID);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(daoType);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<ValueObjectAggEventTemplate> getCalendarEventTemplatesByIDs(Collection<ID> eventTemplateIDs) throws BbmFinderException
	{
		start("getCalendarEventTemplatesByIDs", eventTemplateIDs);
		FloatingEventTemplateDAO dao = new FloatingEventTemplateDAO();
		try
		{
			List<ValueObjectAggEventTemplate> listTemplates = new ArrayList<ValueObjectAggEventTemplate>();
			if (eventTemplateIDs == null || eventTemplateIDs.isEmpty())
			{
				return listTemplates;
			}
			// Every ID is asked of both DAOs; the list holds the floating templates found first,
			// then the recurring ones, not in the caller's order.
			listTemplates.addAll(dao.getObjectsByIDs(eventTemplateIDs));
			listTemplates.addAll(new RecurringEventTemplateDAO(dao.getDMO()).getObjectsByIDs(eventTemplateIDs));
			return listTemplates;
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * The event templates of each work resource in the time range, one collection per resource in
	 * the order of the IDs.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List getEventTemplatesForWorkResourceIDs(Collection workResourcesIDs, Date startDate, Date endDate) throws BbmFinderException
	{
		start("getEventTemplatesForWorkResourceIDs", workResourcesIDs, startDate, endDate);
		FloatingEventTemplateDAO dao = new FloatingEventTemplateDAO();
		try
		{
			if (workResourcesIDs == null || workResourcesIDs.isEmpty())
			{
				return new ArrayList();
			}
			Collection allTemplates = new ArrayList();
			// Each kind is grouped per resource first, so both lists line up with the IDs before
			// they are merged.
			allTemplates.add(groupTemplatesByWorkResources(dao.getAllEventTemplatesForWorkResources(workResourcesIDs, startDate, endDate), workResourcesIDs));
			allTemplates.add(groupTemplatesByWorkResources(new RecurringEventTemplateDAO(dao.getDMO()).getAllEventTemplatesForWorkResources(workResourcesIDs,
							startDate, endDate), workResourcesIDs));
			// Merged position by position into one collection per resource.
			return ScheduleDAOUtil.combineEventCollections(workResourcesIDs, allTemplates);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * One collection of templates per work resource, in the order of the IDs (null where none).
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static List<Collection> groupTemplatesByWorkResources(Collection templates, Collection workResourceIDs)
	{
		Map<ID, Collection> map = new HashMap<ID, Collection>();
		// A template shared by several resources goes into the list of each.
		for (Object obj : templates)
		{
			CalendarEventTemplate template = (CalendarEventTemplate) obj;
			for (ID workResourceID : template.getWorkResourceIDs())
			{
				Collection col = map.get(workResourceID);
				if (col == null)
				{
					col = new ArrayList();
					map.put(workResourceID, col);
				}
				col.add(template);
			}
		}
		List<Collection> list = new ArrayList<Collection>(workResourceIDs.size());
		for (Object workResourceID : workResourceIDs)
		{
			// Resources without templates get null: with template T for A and B, the IDs [A, C, B]
			// give [[T], null, [T]].
			list.add(map.get(workResourceID));
		}
		return list;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List getAllRecurringEventTemplatesForPostMigration(Collection workResourcesIDs, Date startDate, Date endDate) throws BbmFinderException
	{
		start("getAllRecurringEventTemplatesForPostMigration", workResourcesIDs, startDate, endDate);
		RecurringEventTemplateDAO dao = new RecurringEventTemplateDAO();
		try
		{
			if (workResourcesIDs == null || workResourcesIDs.isEmpty())
			{
				return new ArrayList();
			}
			// Copied into an ArrayList so callers get a List.
			return new ArrayList(dao.getAllEventTemplatesForWorkResourcesForPostMigration(workResourcesIDs, startDate, endDate));
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * The stored events (instances, sessions) of each template, in the order of the IDs.
	 */
	public List<Collection<CalendarEventAssignment>> getCalendarEventAssignmentsForCalendarEventTemplate(Collection<ID> eventTemplateIDs)
					throws BbmFinderException
	{
		start("getCalendarEventAssignmentsForCalendarEventTemplate", eventTemplateIDs);
		CalendarEventAssignmentDAO dao = new CalendarEventAssignmentDAO();
		try
		{
			List<Collection<CalendarEventAssignment>> list = new ArrayList<Collection<CalendarEventAssignment>>();
			// One query per template, in order; a null ID collection gives an empty list.
			for (ID templateID : toCollection(eventTemplateIDs))
			{
				list.add(dao.getEventsByTemplateID(templateID));
			}
			return list;
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	// ----------------------------------------------------------------------------
	//  Recurring event instances and exceptions
	// ----------------------------------------------------------------------------

	/**
	 * Replaces one instance of a recurring template (its resources on the original date) by an
	 * exception event with the new start, duration, resources and lock.
	 */
	public CalendarEventAssignment updateRecurringEventInstance(RecurringEventUpdateInfo updateInfo) throws BbmScheduleConflictException,
					BbmObjectNotFoundException, MultiUserException, BbmCreateException, BbmUpdateException
	{
		start("updateRecurringEventInstance", updateInfo);
		RecurringEventTemplateDAO dao = new RecurringEventTemplateDAO();
		try
		{
			// The template gives both the instances that go and the new event.
			RecurringEventTemplateBase template = dao.getObjectByID(updateInfo.getTemplateID());
			// The original instances on that day are read before they are deleted, so the handler
			// sees what goes.
			Collection<CalendarEventAssignment> oldInstances = template.getRecurringEventsOnDay(updateInfo.getOriginalWorkResourceIDs(),
							updateInfo.getOriginalStartDate());
			getEventHandler().preDeleteRecurringEventInstance(oldInstances, updateInfo.getOriginalWorkResourceIDs());
			// The original instance is removed before the new event is built and checked.
			dao.deleteRecurringEventInstance(template, updateInfo.getOriginalWorkResourceIDs(), updateInfo.getOriginalStartDate());

			// The new event starts as the template's instance at the new start for the new
			// resources; duration and lock are then overridden.
			CalendarEventAssignment event = template.getEventInstance(updateInfo.getNewStartDate(), updateInfo.getNewWorkResourceIDs());
			event.setDuration(updateInfo.getNewDuration());
			event.setLocked(updateInfo.isNewEventLocked());
			// Activity and description change only when given; otherwise the template's stay.
			if (updateInfo.getEventActivityID() != null)
			{
				event.setActivityID(updateInfo.getEventActivityID());
			}
			if (updateInfo.getNewEventDescription() != null)
			{
				event.setDescription(updateInfo.getNewEventDescription());
			}
			CalendarEventAssignmentDAO daoEvent = new CalendarEventAssignmentDAO(dao.getDMO());
			// Checked as a new event, with the template's ID handed to the check.
			Collection<BbmScheduleConflict> conflicts = daoEvent.getConflictsForScheduleObject(event, true, template.getID());
			if (conflicts != null && !conflicts.isEmpty())
			{
				throw new BbmScheduleConflictException(conflicts);
			}
			ID eventID = daoEvent.createObject(event);
			// Read back after creation, so the caller gets the event as stored.
			CalendarEventAssignment exception = daoEvent.getObjectByID(eventID);
			getEventHandler().postCreateRecurringException(exception);
			return exception;
		}
		catch (BbmScheduleConflictException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (MultiUserException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmObjectNotFoundException e)
		{
			handleException(e, false);
			throw e;
		}
		catch (BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			// Other failures become a BbmUpdateException, in line with the method's role as an
			// update.
			throw new BbmUpdateException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * Takes the instance of the template on the exception date off the resources and puts a stored
	 * exception event (a copy of the instance) in its place; returns the exception event.
	 */
	private Object createException(String methodName, Object lockID, ID eventTemplateID, Collection<ID> workResourceIDs, Date exceptionDate, int duration,
					Date instanceStart, Date floatingStart, Date floatingEnd) throws BbmCreateException, MultiUserException, BbmScheduleConflictException
	{
		start(methodName, eventTemplateID, workResourceIDs, exceptionDate);
		RecurringEventTemplateDAO dao = new RecurringEventTemplateDAO();
		try
		{
			RecurringEventTemplateBase template = dao.getObjectByID(eventTemplateID);
			Collection<CalendarEventAssignment> instances = template.getRecurringEventsOnDay(workResourceIDs, exceptionDate);
			getEventHandler().preDeleteRecurringEventInstance(instances, workResourceIDs);
			// A duration of zero or less means the template's own; every caller in this class
			// passes 0, so the template duration always applies.
			Object exception = dao.createRecurringEventException(template, workResourceIDs, exceptionDate, duration <= 0 ? template.getDuration() : duration,
							instanceStart, floatingStart, floatingEnd);
			// A stored event is reported as a new exception; anything else the DAO returns, such
			// as the FloatingEventTemplate the floating entry point expects, is reported as a
			// deleted instance.
			if (exception instanceof CalendarEventAssignment)
			{
				getEventHandler().postCreateRecurringException((CalendarEventAssignment) exception);
			}
			else
			{
				getEventHandler().postDeleteRecurringEventInstance(eventTemplateID, instances, workResourceIDs);
			}
			return exception;
		}
		catch (MultiUserException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmCreateException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	public CalendarEventAssignment createRecurringEventException(ID eventTemplateID, Collection<ID> workResourceIDs, Date exceptionDate)
					throws BbmCreateException, MultiUserException, BbmScheduleConflictException
	{
		// No lock, the template's duration, and no floating window.
		return (CalendarEventAssignment) createException("createRecurringEventException", null, eventTemplateID, workResourceIDs, exceptionDate, 0, null,
						null, null);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public CalendarEventAssignment createRecurringEventException(ID workResourceID, ID eventTemplateID, Collection workResourceIDs, Date exceptionDate)
					throws BbmCreateException, MultiUserException, BbmScheduleConflictException
	{
		// The first work resource ID fills the lock slot; the collection names the resources.
		return (CalendarEventAssignment) createException("createRecurringEventException", workResourceID, eventTemplateID, workResourceIDs,
						exceptionDate, 0, null, null, null);
	}

	/**
	 * The floating instance of a recurring floating template on the exception date becomes its own
	 * floating template (exceptionType is the kind of exception the caller asks for; the window is
	 * startTime to endTime).
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public FloatingEventTemplate createRecurringFloatingEventException(ID floatingEventTemplateId, Collection workResourceIds, Date exceptionDate,
					int exceptionType, Date startTime, Date endTime, boolean retainSpIdLock) throws BbmCreateException, MultiUserException,
					BbmScheduleConflictException
	{
		return createRecurringFloatingEventExceptionWithLock(null, floatingEventTemplateId, workResourceIds, exceptionDate, exceptionType, startTime,
						endTime, retainSpIdLock);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public FloatingEventTemplate createRecurringFloatingEventExceptionWithLock(String aLockString, ID floatingEventTemplateId, Collection workResourceIds,
					Date exceptionDate, int exceptionType, Date startTime, Date endTime, boolean retainSpIdLock) throws BbmCreateException,
					MultiUserException, BbmScheduleConflictException
	{
		// startTime serves both as the instance start and as the start of the floating window.
		Object exception = createException("createRecurringFloatingEventExceptionWithLock", aLockString, floatingEventTemplateId, workResourceIds,
						exceptionDate, 0, startTime, startTime, endTime);
		// Null when the DAO made no floating template.
		return (exception instanceof FloatingEventTemplate) ? (FloatingEventTemplate) exception : null;
	}

	/**
	 * Takes the original instance of the template off the exception event's resources and stores
	 * the exception event; when eventIDForEdit names an existing event, that event gets the
	 * exception's start, duration and lock instead.
	 */
	public ID createRecurringEventExceptionAndUpdateCalendarEventAssignment(EventTemplateExceptionCreateData exceptionCreate, String eventIDForEdit)
					throws MultiUserException, BbmCreateException, BbmScheduleConflictException
	{
		start("createRecurringEventExceptionAndUpdateCalendarEventAssignment", exceptionCreate, eventIDForEdit);
		RecurringEventTemplateDAO dao = new RecurringEventTemplateDAO();
		try
		{
			RecurringEventTemplateBase template = dao.getObjectByID(exceptionCreate.getTemplateID());
			// The new resources are also the ones whose original instance is found and deleted.
			Collection<ID> workResourceIDs = exceptionCreate.getNewWorkResourceIDs();
			Collection<CalendarEventAssignment> instances = template.getRecurringEventsOnDay(workResourceIDs, exceptionCreate.getOrigStartDate());
			getEventHandler().preDeleteRecurringEventInstance(instances, workResourceIDs);
			dao.deleteRecurringEventInstance(template, workResourceIDs, exceptionCreate.getOrigStartDate());

			CalendarEventAssignmentDAO daoEvent = new CalendarEventAssignmentDAO(dao.getDMO());
			CalendarEventAssignment event;
			// A null, empty or blank edit ID counts as none; otherwise it is trimmed and parsed
			// into an ID.
			if (eventIDForEdit != null && eventIDForEdit.trim().length() > 0)
			{
				event = daoEvent.getObjectByID(new ID(eventIDForEdit.trim()));
				// Only start, duration and lock are copied onto the existing event.
				event.setStartTime(exceptionCreate.getNewStartDate());
				event.setDuration(exceptionCreate.getNewDuration());
				event.setLocked(exceptionCreate.isLocked());
				// Checked as an update of a stored event, against the template.
				Collection<BbmScheduleConflict> conflicts = daoEvent.getConflictsForScheduleObject(event, false, template.getID());
				if (conflicts != null && !conflicts.isEmpty())
				{
					throw new BbmScheduleConflictException(conflicts);
				}
				daoEvent.updateObject(event);
			}
			else
			{
				event = exceptionCreate.getExceptionEvent();
				// Tied to the template as its parent before the check and the create.
				event.setParentID(template.getID());
				Collection<BbmScheduleConflict> conflicts = daoEvent.getConflictsForScheduleObject(event, true, template.getID());
				if (conflicts != null && !conflicts.isEmpty())
				{
					throw new BbmScheduleConflictException(conflicts);
				}
				daoEvent.createObject(event);
			}
			getEventHandler().postCreateRecurringException(event);
			return event.getID();
		}
		catch (BbmScheduleConflictException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (MultiUserException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmCreateException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	public void deleteRecurringEventInstance(ID eventTemplateID, Collection<ID> workResourceIDs, Date recurrenceDate) throws BbmCreateException,
					MultiUserException
	{
		start("deleteRecurringEventInstance", eventTemplateID, workResourceIDs, recurrenceDate);
		RecurringEventTemplateDAO dao = new RecurringEventTemplateDAO();
		try
		{
			RecurringEventTemplateBase template = dao.getObjectByID(eventTemplateID);
			// The instances are read before the delete so both handler hooks see them.
			Collection<CalendarEventAssignment> instances = template.getRecurringEventsOnDay(workResourceIDs, recurrenceDate);
			getEventHandler().preDeleteRecurringEventInstance(instances, workResourceIDs);
			dao.deleteRecurringEventInstance(template, workResourceIDs, recurrenceDate);
			getEventHandler().postDeleteRecurringEventInstance(eventTemplateID, instances, workResourceIDs);
		}
		catch (MultiUserException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			// Failures are wrapped in BbmCreateException, the type this method declares.
			throw new BbmCreateException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	// ----------------------------------------------------------------------------
	//  Locking
	// ----------------------------------------------------------------------------

	/**
	 * Locks or unlocks the shift assignments (with their shift events) and calendar events of the
	 * work resources in the time range; with a scheduling period (above 0) only its shifts.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void lockOrUnlock(String methodName, boolean bLock, int schedulingPeriodId, Collection workResourceIDs, Date startDate, Date endDate)
					throws BbmUpdateException
	{
		start(methodName, Integer.valueOf(schedulingPeriodId), workResourceIDs, startDate, endDate);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			// No resources: nothing is touched and no handler hook runs.
			if (workResourceIDs == null || workResourceIDs.isEmpty())
			{
				return;
			}
			if (bLock)
			{
				getEventHandler().preLockEvents(workResourceIDs, startDate, endDate);
			}
			else
			{
				getEventHandler().preUnlockEvents(workResourceIDs, startDate, endDate);
			}
			// A positive period ID limits the shift update to that period's shifts; 0 or less uses
			// the DAO's type-based lock instead.
			if (schedulingPeriodId > 0)
			{
				ID spID = new ID(schedulingPeriodId);
				// A shift matches when it ends after the start and starts no later than the end:
				// for 08:00 to 16:00 a shift of 06:00 to 08:00 is left out and one of 16:00 to
				// 20:00 is taken. The resource IDs are inlined by createInClause.
				String strShifts = "SPID = ? AND ENDTIME > ? AND STARTTIME <= ? AND WORKRESOURCEID IN " + dao.getDMO().createInClause(workResourceIDs);
				// The same four values bind both statements: the lock value first, then period,
				// start and end.
				Object[] params = new Object[] { Integer.valueOf(bLock ? 1 : 0), spID, new Timestamp(startDate.getTime()), new Timestamp(endDate.getTime()) };
				dao.getDMO().executePCommand("UPDATE SHIFTASSIGNMENT SET ISLOCKED = ? WHERE " + strShifts, params);
				// Shift events follow their shift through the same condition, nested as a
				// subquery.
				dao.getDMO().executePCommand("UPDATE SHIFTEVENTASSIGNMENT SET ISLOCKED = ? WHERE SHIFTASSIGNMENTID IN (SELECT ID FROM SHIFTASSIGNMENT WHERE "
								+ strShifts + ")", params);
			}
			else if (bLock)
			{
				dao.lockEvents(Event.EVENT_TYPE_SHIFT_ASSIGNMENT | Event.EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT, workResourceIDs, startDate, endDate);
			}
			else
			{
				dao.unlockEvents(Event.EVENT_TYPE_SHIFT_ASSIGNMENT | Event.EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT, workResourceIDs, startDate, endDate);
			}
			// Calendar events are locked or unlocked in every branch, so a period limits only the
			// shifts.
			new CalendarEventAssignmentDAO(dao.getDMO()).lockOrUnlockEvents(Event.EVENT_TYPE_ALL_CALENDAR_EVENTS, workResourceIDs, startDate, endDate, bLock,
							"");
			// Post hooks run only after both the shift and the calendar updates.
			if (bLock)
			{
				getEventHandler().postLockEvents(workResourceIDs, startDate, endDate);
			}
			else
			{
				getEventHandler().postUnlockEvents(workResourceIDs, startDate, endDate);
			}
		}
		catch (BbmUpdateException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmUpdateException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	@SuppressWarnings("rawtypes")
	public void lockEvents(int schedulingPeriodId, Collection workResourceIDs, Date startDate, Date endDate) throws BbmUpdateException
	{
		lockOrUnlock("lockEvents", true, schedulingPeriodId, workResourceIDs, startDate, endDate);
	}

	@SuppressWarnings("rawtypes")
	public void unlockEvents(int schedulingPeriodId, Collection workResourceIDs, Date startDate, Date endDate) throws BbmUpdateException
	{
		lockOrUnlock("unlockEvents", false, schedulingPeriodId, workResourceIDs, startDate, endDate);
	}

	/**
	 * Unlocks the given shift assignments and their shift events (customized shifts stay locked:
	 * the call is refused); with includeNonPublished also every other unpublished shift of the
	 * work resources in the time range.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void unlockShiftAssignmentsByIDs(Collection shiftAssignmentIDs, Collection workResourcesIDs, Date startDate, Date endDate,
					boolean includeNonPublished) throws BbmUpdateException
	{
		start("unlockShiftAssignmentsByIDs", shiftAssignmentIDs, workResourcesIDs, startDate, endDate, Boolean.valueOf(includeNonPublished));
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			// The handler hooks run only when work resources are given.
			if (workResourcesIDs != null && !workResourcesIDs.isEmpty())
			{
				getEventHandler().preUnlockEvents(workResourcesIDs, startDate, endDate);
			}
			if (shiftAssignmentIDs != null && !shiftAssignmentIDs.isEmpty())
			{
				// The given shifts are unlocked whatever their resources or times.
				dao.unlockShiftAssignmentsByIDs(shiftAssignmentIDs, false);
			}
			// includeNonPublished does nothing without work resources.
			if (includeNonPublished && workResourcesIDs != null && !workResourcesIDs.isEmpty())
			{
				dao.unlockEvents(Event.EVENT_TYPE_SHIFT_ASSIGNMENT | Event.EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT, workResourcesIDs, startDate, endDate);
			}
			if (workResourcesIDs != null && !workResourcesIDs.isEmpty())
			{
				getEventHandler().postUnlockEvents(workResourcesIDs, startDate, endDate);
			}
		}
		catch (BbmUpdateException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmUpdateException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * Puts the first shift assignments into the scheduling period and locks the second ones.
	 */
	@SuppressWarnings("rawtypes")
	public void setSPIDLockCustomizedShifts(ID spID, Collection assignmentIDs, Collection campaignIDs) throws BbmUpdateException
	{
		start("setSPIDLockCustomizedShifts", spID, assignmentIDs, campaignIDs);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			Jdmo dmo = dao.getDMO();
			// Two independent updates; either list may be null or empty and is then skipped.
			if (assignmentIDs != null && !assignmentIDs.isEmpty())
			{
				// The period binds as a parameter; the shift IDs are inlined by createInClause.
				dmo.executePCommand("UPDATE SHIFTASSIGNMENT SET SPID = ? WHERE ID IN " + dmo.createInClause(assignmentIDs), new Object[] { spID });
			}
			if (campaignIDs != null && !campaignIDs.isEmpty())
			{
				// Locks by setting the flag to 1.
				dmo.executePCommand("UPDATE SHIFTASSIGNMENT SET ISLOCKED = ? WHERE ID IN " + dmo.createInClause(campaignIDs),
								new Object[] { Integer.valueOf(1) });
			}
		}
		catch (JdmoException e)
		{
			handleException(e);
			// A database failure is wrapped in the declared BbmUpdateException.
			throw new BbmUpdateException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	// ----------------------------------------------------------------------------
	//  Publishing
	// ----------------------------------------------------------------------------

	/**
	 * Copies the unpublished schedule (shifts and calendar events) of the work resources in the
	 * time range to the published schedule, replacing what was published there; with
	 * bPublishedPeriodsOnly only inside the periods already published.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	ScheduleChangeDetails publish(Jdmo dmo, Collection<ID> workResourceIDs, Date startDate, Date endDate, boolean bPublishedPeriodsOnly)
					throws BbmSchedulePublishingException
	{
		// Shifts are published first, then calendar events, on the caller's connection.
		ScheduleChangeDetails changeDetails = new ShiftAssignmentPubDAO(dmo).publishSchedule(startDate, endDate, bPublishedPeriodsOnly, workResourceIDs,
						workResourceIDs);
		ScheduleChangeDetails eventDetails = new CalendarEventAssignmentPubDAO(dmo).publishSchedule(startDate, endDate, bPublishedPeriodsOnly,
						workResourceIDs, workResourceIDs, null);
		// The shift details, when there are any, take the calendar details in; otherwise the
		// calendar details stand alone.
		if (changeDetails == null)
		{
			changeDetails = eventDetails;
		}
		else
		{
			changeDetails.addMoreDetails(eventDetails);
		}
		// Only a full publish records publishing periods; a publish limited to the periods already
		// published leaves them as they are.
		if (!bPublishedPeriodsOnly)
		{
			new PublishingPeriodDAO(dmo).publishPeriods(workResourceIDs, startDate, endDate);
		}
		// The cache is flushed after the writes, for the same resources and range.
		flushCache(workResourceIDs, startDate, endDate);
		return changeDetails;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void publishSchedule(Collection workResourceIDs, Date startDate, Date endDate) throws BbmSchedulePublishingException
	{
		start("publishSchedule", workResourceIDs, startDate, endDate);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			if (workResourceIDs == null || workResourceIDs.isEmpty())
			{
				return;
			}
			// Copied into a typed list for publish.
			ScheduleChangeDetails changeDetails = publish(dao.getDMO(), new ArrayList<ID>(workResourceIDs), startDate, endDate, false);
			// The handler hears of the publish only after it succeeded, with the merged details.
			getEventHandler().postPublishSchedule(workResourceIDs, startDate, endDate, changeDetails);
		}
		catch (BbmSchedulePublishingException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmSchedulePublishingException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * Publishes the work resources one at a time; with rollBackOnConflicts the first failure
	 * fails the whole batch, otherwise the failing resources are logged and left unpublished.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void publishScheduleInBatch(Collection workResourceIDs, Date startDate, Date endDate, boolean rollBackOnConflicts)
					throws BbmSchedulePublishingException
	{
		start("publishScheduleInBatch", workResourceIDs, startDate, endDate, Boolean.valueOf(rollBackOnConflicts));
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			List<ID> listPublished = new ArrayList<ID>();
			ScheduleChangeDetails changeDetails = null;
			// Each resource is published in its own publish call on one shared connection; a null
			// collection publishes nothing.
			for (Object workResourceID : toCollection(workResourceIDs))
			{
				try
				{
					ScheduleChangeDetails details = publish(dao.getDMO(), Collections.singletonList((ID) workResourceID), startDate, endDate, false);
					// A resource counts as published only after its publish returned.
					listPublished.add((ID) workResourceID);
					if (changeDetails == null)
					{
						changeDetails = details;
					}
					else
					{
						changeDetails.addMoreDetails(details);
					}
				}
				catch (BbmSchedulePublishingException e)
				{
					if (rollBackOnConflicts)
					{
						// The exception leaves the loop for the outer catch, which logs and
						// rethrows it.
						throw e;
					}
					// Without rollBackOnConflicts the failure is logged and the next resource is
					// tried.
					m_cat.error("publishScheduleInBatch: the schedule of " + workResourceID + " was not published", e);
				}
			}
			// The handler hears only of the resources that succeeded, with their details merged in
			// order; if none did, it hears nothing.
			if (!listPublished.isEmpty())
			{
				getEventHandler().postPublishSchedule(listPublished, startDate, endDate, changeDetails);
			}
		}
		catch (BbmSchedulePublishingException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmSchedulePublishingException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void updatePublishedSchedule(Collection workResourceIDs, Date startDate, Date endDate) throws BbmSchedulePublishingException
	{
		start("updatePublishedSchedule", workResourceIDs, startDate, endDate);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			if (workResourceIDs == null || workResourceIDs.isEmpty())
			{
				return;
			}
			// true limits the publish to the periods already published, and the periods themselves
			// stay unchanged.
			ScheduleChangeDetails changeDetails = publish(dao.getDMO(), new ArrayList<ID>(workResourceIDs), startDate, endDate, true);
			getEventHandler().postUpdatePublishedSchedule(workResourceIDs, startDate, endDate, changeDetails);
		}
		catch (BbmSchedulePublishingException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmSchedulePublishingException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void unPublishSchedule(Collection workResourceIDs, Date startDate, Date endDate) throws BbmSchedulePublishingException
	{
		start("unPublishSchedule", workResourceIDs, startDate, endDate);
		ShiftAssignmentPubDAO dao = new ShiftAssignmentPubDAO();
		try
		{
			if (workResourceIDs == null || workResourceIDs.isEmpty())
			{
				return;
			}
			List<ID> ids = new ArrayList<ID>(workResourceIDs);
			// Shifts, calendar events and periods are taken out of the published schedule in that
			// order, then the cache is flushed and the handler told; there is no pre hook.
			dao.unPublishSchedule(ids, startDate, endDate, false);
			new CalendarEventAssignmentPubDAO(dao.getDMO()).unPublishSchedule(ids, startDate, endDate, false);
			new PublishingPeriodDAO(dao.getDMO()).unPublishPeriods(ids, startDate, endDate);
			flushCache(ids, startDate, endDate);
			getEventHandler().postUnPublishSchedule(ids, startDate, endDate);
		}
		catch (BbmSchedulePublishingException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * Time off events only: publishes the time off events of the work resources in the range.
	 */
	public void publishTimeOffEvents(Collection<ID> workResourceIDs, Date startDate, Date endDate) throws BbmSchedulePublishingException
	{
		start("publishTimeOffEvents", workResourceIDs, startDate, endDate);
		CalendarEventAssignmentPubDAO dao = new CalendarEventAssignmentPubDAO();
		try
		{
			if (workResourceIDs == null || workResourceIDs.isEmpty())
			{
				return;
			}
			List<ID> ids = new ArrayList<ID>(workResourceIDs);
			// The time off events to publish come from the unpublished schedule, one collection
			// per resource.
			Collection<Collection<CalendarEventAssignment>> timeOffEvents = new CalendarEventAssignmentDAO(dao.getDMO()).getAllEventsForWorkResources(
							Event.EVENT_TYPE_TIME_OFF, ids, startDate, endDate);
			// only the published time off events are replaced
			List<CalendarEventAssignment> oldEvents = new ArrayList<CalendarEventAssignment>(ScheduleDAOUtil.getUniqueEvents(dao
							.getAttendingEventsForWorkResources(Event.EVENT_TYPE_TIME_OFF, ids, startDate, endDate)));
			// The published time off events of these resources are taken out first, so the
			// published time off ends up as the set read above.
			dao.unPublishSchedule(oldEvents, ids);
			// The events read above are passed in, so only time off is published, not the rest of
			// the schedule.
			ScheduleChangeDetails changeDetails = dao.publishSchedule(startDate, endDate, false, ids, ids, timeOffEvents);
			flushCache(ids, startDate, endDate);
			getEventHandler().postPublishEvent(ScheduleDAOUtil.getUniqueEvents(timeOffEvents), changeDetails);
		}
		catch (BbmSchedulePublishingException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmSchedulePublishingException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void unPublishTimeOffEvents(Collection workResourceIDs, Date startDate, Date endDate) throws BbmSchedulePublishingException
	{
		start("unPublishTimeOffEvents", workResourceIDs, startDate, endDate);
		CalendarEventAssignmentPubDAO dao = new CalendarEventAssignmentPubDAO();
		try
		{
			if (workResourceIDs == null || workResourceIDs.isEmpty())
			{
				return;
			}
			List<ID> ids = new ArrayList<ID>(workResourceIDs);
			List<CalendarEventAssignment> oldEvents = new ArrayList<CalendarEventAssignment>(ScheduleDAOUtil.getUniqueEvents(dao
							.getAttendingEventsForWorkResources(Event.EVENT_TYPE_TIME_OFF, ids, startDate, endDate)));
			// The same clearing as publishTimeOffEvents, without publishing anything new and
			// without a handler call.
			dao.unPublishSchedule(oldEvents, ids);
			flushCache(ids, startDate, endDate);
		}
		catch (BbmSchedulePublishingException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmSchedulePublishingException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void revertToPublishedSchedule(Collection workResourceIDs, Date startDate, Date endDate) throws BbmSchedulePublishingException
	{
		start("revertToPublishedSchedule", workResourceIDs, startDate, endDate);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			if (workResourceIDs == null || workResourceIDs.isEmpty())
			{
				return;
			}
			List<ID> ids = new ArrayList<ID>(workResourceIDs);
			// The pre hook precedes both reverts; shifts are reverted first, then calendar events.
			getEventHandler().preRevertToPublishedSchedule(ids, startDate, endDate);
			dao.revertToPublishedSchedule(ids, startDate, endDate);
			new CalendarEventAssignmentDAO(dao.getDMO()).revertToPublishedSchedule(ids, startDate, endDate);
			getEventHandler().postRevertToPublishedSchedule(ids, startDate, endDate);
		}
		catch (BbmSchedulePublishingException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmSchedulePublishingException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * The work resources whose unpublished schedule in the range differs from their published one
	 * (an event added, removed, moved, resized or of another activity).
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Collection getWorkResourcesOutOfSyncWithPublishedSchedule(Collection workResourceIDs, Date startDate, Date endDate)
					throws BbmSchedulePublishingException
	{
		start("getWorkResourcesOutOfSyncWithPublishedSchedule", workResourceIDs, startDate, endDate);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			List<ID> listOutOfSync = new ArrayList<ID>();
			if (workResourceIDs == null || workResourceIDs.isEmpty())
			{
				return listOutOfSync;
			}
			List<ID> ids = new ArrayList<ID>(workResourceIDs);
			// Both schedules are read on one connection with the same mask and range, so entry i
			// of either list belongs to ids.get(i).
			List<Collection> listUnpublished = loadEvents(dao.getDMO(), SCHEDULE_EVENT_TYPES, ids, startDate, endDate, false);
			List<Collection> listPublished = loadEvents(dao.getDMO(), SCHEDULE_EVENT_TYPES, ids, startDate, endDate, true);
			for (int i = 0; i < ids.size(); i++)
			{
				// Compared as sets of keys, so IDs play no part: a shift moved from 09:00 to 10:00
				// differs, while the same shift stored under a new ID does not.
				if (!getEventKeys(listUnpublished.get(i)).equals(getEventKeys(listPublished.get(i))))
				{
					listOutOfSync.add(ids.get(i));
				}
			}
			return listOutOfSync;
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			// A read failure is wrapped in the declared publishing exception.
			throw new BbmSchedulePublishingException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * What tells two schedules apart: each event's type, start, duration and activity.
	 */
	@SuppressWarnings("rawtypes")
	static Set<String> getEventKeys(Collection events)
	{
		Set<String> keys = new HashSet<String>();
		if (events != null)
		{
			for (Object obj : events)
			{
				Event event = (Event) obj;
				// The key joins type, start in milliseconds, duration and activity ID with a bar,
				// such as type|3600000|480|activity; a null activity is spelled null, and two
				// identical events of one resource collapse into one key.
				keys.add(event.getEventType() + "|" + event.getStartTime().getTime() + "|" + event.getDuration() + "|" + event.getActivityID());
			}
		}
		return keys;
	}

	public List<Collection<PublishingPeriod>> getPublishedPeriods(Collection<ID> workResourceIDs, Date startDate, Date endDate) throws BbmFinderException
	{
		start("getPublishedPeriods", workResourceIDs, startDate, endDate);
		PublishingPeriodDAO dao = new PublishingPeriodDAO();
		try
		{
			if (workResourceIDs == null || workResourceIDs.isEmpty())
			{
				return new ArrayList<Collection<PublishingPeriod>>();
			}
			// One collection of periods per resource.
			return dao.getPublishedPeriods(workResourceIDs, startDate, endDate);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * Notifies the time off hours of a successful publish; a failed one changes nothing.
	 */
	@SuppressWarnings("rawtypes")
	public void notifyPublishComplete(Collection workResourceIDs, Date startDate, Date endDate, boolean publishSuccessful) throws BbmUpdateException
	{
		start("notifyPublishComplete", workResourceIDs, startDate, endDate, Boolean.valueOf(publishSuccessful));
		try
		{
			// The flag is passed on to the handler; no connection is opened, so finish gets null.
			getEventHandler().triggerTONotification(workResourceIDs, startDate, endDate, publishSuccessful);
		}
		catch (BbmUpdateException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			finish(null);
		}
	}

	@SuppressWarnings("rawtypes")
	private HashMap getChangedIntervals(String methodName, int module, Collection workResourceIDs, Date startDate, Date endDate, Date publishTimeStamp)
					throws BbmFinderException
	{
		start(methodName, workResourceIDs, startDate, endDate, publishTimeStamp);
		try
		{
			// Asks the audit manager, looked up in this bean's mode, for the intervals of the
			// given module.
			return getEventAuditTrailManager().getChangedIntervalsForWorkResource(workResourceIDs, module, 0, startDate, endDate, publishTimeStamp, null);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		catch (RemoteException e)
		{
			handleException(e, false);
			// A remote failure becomes the declared BbmFinderException.
			throw new BbmFinderException(e);
		}
		finally
		{
			finish(null);
		}
	}

	/**
	 * The intervals in which the published schedule of each work resource changed since
	 * publishTimeStamp, keyed by work resource.
	 */
	@SuppressWarnings("rawtypes")
	public HashMap getPublishedChangedIntervalsForWorkResources(Collection workResourceIDs, Date startDate, Date endDate, Date publishTimeStamp)
					throws BbmFinderException
	{
		return getChangedIntervals("getPublishedChangedIntervalsForWorkResources", AUDIT_MODULE_PUBLISHED, workResourceIDs, startDate, endDate,
						publishTimeStamp);
	}

	@SuppressWarnings("rawtypes")
	public HashMap getChangedIntervalsForWorkResources(Collection workResourceIDs, Date startDate, Date endDate, Date publishTimeStamp)
					throws BbmFinderException
	{
		return getChangedIntervals("getChangedIntervalsForWorkResources", AUDIT_MODULE_UNPUBLISHED, workResourceIDs, startDate, endDate,
						publishTimeStamp);
	}

	// ----------------------------------------------------------------------------
	//  Conflicts
	// ----------------------------------------------------------------------------

	/**
	 * The localized message of each conflict (BbmScheduleConflict), in the given locale and the
	 * server's time zone.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Collection getConflictMessagesWithLocaleStrings(Collection conflicts, String localeLanguageCode, String localeCountryCode,
					String localeVariantCode)
	{
		start("getConflictMessagesWithLocaleStrings", conflicts, localeLanguageCode, localeCountryCode, localeVariantCode);
		try
		{
			// Null parts become empty strings, since the Locale constructor rejects null.
			Locale locale = new Locale(localeLanguageCode == null ? "" : localeLanguageCode, localeCountryCode == null ? "" : localeCountryCode,
							localeVariantCode == null ? "" : localeVariantCode);
			// The same locale fills all three parts of the context key.
			Localizer localizer = LocalizationManager.getInstance().getLocalizer(LocaleContext.createLocaleContextKey(locale, locale, locale));
			List messages = new ArrayList();
			for (Object conflict : toCollection(conflicts))
			{
				// Each element must be a BbmScheduleConflict; the messages keep the order of the
				// conflicts.
				messages.add(((BbmScheduleConflict) conflict).getLocalizedMessage(localizer, TimeZone.getDefault()));
			}
			return messages;
		}
		finally
		{
			finish(null);
		}
	}

	public Collection<BbmScheduleConflict> getConflictsForNewScheduleObjects(Collection<ShiftAssignment> shiftAssignments) throws Exception
	{
		start("getConflictsForNewScheduleObjects", shiftAssignments);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			// Only checks: nothing is written and no handler hook runs. A null collection is
			// checked as empty.
			return dao.getConflictsForNewScheduleObjects(toCollection(shiftAssignments));
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	// ----------------------------------------------------------------------------
	//  Copying schedules between scheduling periods
	// ----------------------------------------------------------------------------

	/**
	 * A new shift assignment like the given one (and its shift events), moved by offset
	 * milliseconds into the scheduling period.
	 */
	static ShiftAssignment copyShift(ShiftAssignment shift, long offset, ID spID)
	{
		ShiftAssignment copy = new ShiftAssignment();
		// Field 0, the ID, is skipped so the copy carries no ID of the source; only fields set on
		// the source are set on the copy.
		for (int i = 1; i < SHIFT_FIELD_COUNT; i++)
		{
			if (shift.isFieldValueSet(i))
			{
				copy.setFieldValue(i, shift.getFieldValue(i));
			}
		}
		// Only the start is moved by the offset; every other copied field keeps its value.
		copy.setStartTime(new Date(shift.getStartTime().getTime() + offset));
		// The copy belongs to the given scheduling period.
		copy.setCampaignID(spID);
		// Shift events are copied the same way and moved by the same offset: an offset of
		// 604800000 ms moves a shift at 09:00 and its event at 12:00 to 09:00 and 12:00 seven days
		// later.
		for (ShiftEventAssignment event : toCollection(shift.getChildren()))
		{
			ShiftEventAssignment eventCopy = new ShiftEventAssignment();
			for (int i = 1; i < SHIFT_EVENT_FIELD_COUNT; i++)
			{
				if (event.isFieldValueSet(i))
				{
					eventCopy.setFieldValue(i, event.getFieldValue(i));
				}
			}
			eventCopy.setStartTime(new Date(event.getStartTime().getTime() + offset));
			copy.addShiftEventAssignment(eventCopy);
		}
		return copy;
	}

	/**
	 * Copies the shift assignments of the source scheduling period in the source window onto the
	 * target scheduling period, moved by the distance between the two window starts; with
	 * removeTarget the target's shifts in the target window are removed first.
	 */
	private void copyShifts(String methodName, ID sourceSPID, Date sourceStart, Date sourceEnd, ID targetSPID, Date targetStart, boolean removeTarget)
					throws BbmFinderException, BbmScheduleConflictException
	{
		start(methodName, sourceSPID, sourceStart, targetSPID, targetStart, Boolean.valueOf(removeTarget));
		SchedulingPeriodDAO daoSP = new SchedulingPeriodDAO();
		try
		{
			// Both windows have one length: a source window starting 14 days before targetStart
			// gives an offset of 1209600000 ms, and the target window ends that much after
			// sourceEnd.
			long offset = targetStart.getTime() - sourceStart.getTime();
			Date targetEnd = new Date(sourceEnd.getTime() + offset);
			// Works on the period DAO's connection.
			ShiftAssignmentDAO dao = new ShiftAssignmentDAO(daoSP.getDMO());
			// The source period's resources are used for the target window too.
			Collection<ID> workResourceIDs = queryIDs(daoSP.getDMO(), "SELECT WORKRESOURCEID FROM SPWORKRESOURCE WHERE SPID = ?", sourceSPID);
			// A period with no resources copies nothing.
			if (workResourceIDs.isEmpty())
			{
				return;
			}
			// Read before the target is cleared.
			Collection<ShiftAssignment> shifts = dao.getShiftAssignmentInSP(sourceSPID, workResourceIDs, sourceStart, sourceEnd);
			if (removeTarget)
			{
				// The target period's shifts of the same resources in the target window are
				// removed before the copies are made.
				dao.deleteEventsForWorkResources(workResourceIDs, targetStart, targetEnd, targetSPID, false, true);
			}
			List<ShiftAssignment> copies = new ArrayList<ShiftAssignment>(shifts.size());
			for (ShiftAssignment shift : shifts)
			{
				// Only shifts starting in [sourceStart, sourceEnd) are copied.
				if (!shift.getStartTime().before(sourceStart) && shift.getStartTime().before(sourceEnd))
				{
					copies.add(copyShift(shift, offset, targetSPID));
				}
			}
			// Checked after the target was cleared, so removed shifts no longer count as
			// conflicts; a conflict refuses every copy.
			Collection<BbmScheduleConflict> conflicts = dao.getConflictsForNewScheduleObjects(copies);
			if (conflicts != null && !conflicts.isEmpty())
			{
				throw new BbmScheduleConflictException(conflicts);
			}
			dao.createObjects(copies);
		}
		catch (BbmScheduleConflictException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmFinderException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			// Other failures are wrapped in the declared BbmFinderException.
			throw new BbmFinderException(e);
		}
		finally
		{
			finish(daoSP);
		}
	}

	/**
	 * The whole source scheduling period onto the target one, at the same times.
	 */
	public void copyShiftAssignments(ID sourceWorkResourceID, ID targetWorkResourceID, boolean removeTargetShiftAssignments) throws BbmFinderException,
					BbmScheduleConflictException
	{
		// sourceWorkResourceID is read as a scheduling period; this lookup runs before copyShifts
		// calls start, on its own connection.
		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();
		Date start;
		Date end;
		try
		{
			com.obritix.ejb.bbm.campaign.model.SchedulingPeriod sp = dao.getSchedulingPeriodByID(sourceWorkResourceID);
			start = sp.getStartTime();
			end = sp.getEndTime();
		}
		finally
		{
			dao.cleanUp();
		}
		// Both windows start at the period's start, so the offset is 0 and the copies keep their
		// times.
		copyShifts("copyShiftAssignments", sourceWorkResourceID, start, end, targetWorkResourceID, start, removeTargetShiftAssignments);
	}

	/**
	 * One week of the source scheduling period from sourceStartDate onto the target one from
	 * targetStartDate.
	 */
	public void copyShiftAssignments(ID sourceWorkResourceID, Date sourceStartDate, ID targetWorkResourceID, Date targetStartDate,
					boolean removeTargetShiftAssignments) throws BbmFinderException, BbmScheduleConflictException
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(sourceStartDate);
		cal.add(Calendar.DATE, 7);
		// The week is added in the server's default time zone, so across a daylight saving change
		// the window is 167 or 169 hours long.
		copyShifts("copyShiftAssignments", sourceWorkResourceID, sourceStartDate, cal.getTime(), targetWorkResourceID, targetStartDate,
						removeTargetShiftAssignments);
	}

	/**
	 * Gives the target scheduling period the work resources assigned to the source one that it
	 * does not have yet.
	 */
	public void copyEffectiveDates(ID fromWorkResourceID, Date fromDate, ID toWorkResourceID, Date toDate) throws BbmFinderException
	{
		start("copyEffectiveDates", fromWorkResourceID, fromDate, toWorkResourceID, toDate);
		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();
		try
		{
			String strSQL = "SELECT WORKRESOURCEID FROM SPWORKRESOURCE WHERE SPID = ?";
			// The resources linked to the source period.
			List<ID> ids = queryIDs(dao.getDMO(), strSQL, fromWorkResourceID);
			// Those already linked to the target are dropped: source [A, B, C] and target [B] link
			// A and C.
			ids.removeAll(queryIDs(dao.getDMO(), strSQL, toWorkResourceID));
			dao.linkWorkResourcesToSchedulingPeriod(toWorkResourceID, ids);
		}
		catch (Exception e)
		{
			handleException(e);
			// Any failure becomes the declared BbmFinderException.
			throw new BbmFinderException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	// ----------------------------------------------------------------------------
	//  Staffing profiles (the schedules of phantoms)
	// ----------------------------------------------------------------------------

	/**
	 * Copies the shift assignments of the work resources in the time range from one scheduling
	 * period into another; true when there was anything to copy.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public boolean importStaffingProfiles(ID fromSchedulingPeriod, ID toSchedulingPeriod, ArrayList workResourceIDs, Date startDate, Date endDate)
					throws BbmCreateException, MultiUserException, BbmScheduleConflictException
	{
		start("importStaffingProfiles", fromSchedulingPeriod, toSchedulingPeriod, workResourceIDs, startDate, endDate);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			if (workResourceIDs == null || workResourceIDs.isEmpty())
			{
				return false;
			}
			// The source period's shifts for the given resources in the range.
			Collection<ShiftAssignment> shifts = dao.getShiftAssignmentInSP(fromSchedulingPeriod, workResourceIDs, startDate, endDate);
			if (shifts.isEmpty())
			{
				return false;
			}
			List<ShiftAssignment> copies = new ArrayList<ShiftAssignment>(shifts.size());
			for (ShiftAssignment shift : shifts)
			{
				// Offset 0: the copies keep their times and move only to the target period.
				copies.add(copyShift(shift, 0L, toSchedulingPeriod));
			}
			// No lock ID; otherwise the same pre hook, conflict check, create and post hook as
			// createShifts.
			getEventHandler().preCreateShiftAssignments(null, copies);
			Collection<BbmScheduleConflict> conflicts = dao.getConflictsForNewScheduleObjects(copies);
			if (conflicts != null && !conflicts.isEmpty())
			{
				throw new BbmScheduleConflictException(conflicts);
			}
			dao.createObjects(copies);
			getEventHandler().postCreateShiftAssignments(copies);
			// true only when copies were stored.
			return true;
		}
		catch (BbmScheduleConflictException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (MultiUserException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmCreateException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * The shift assignments and calendar events of the work resources in the range, terminated
	 * employees included.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Collection exportStaffingProfiles(Collection workResourceIDs, Date startDate, Date endDate) throws BbmFinderException
	{
		start("exportStaffingProfiles", workResourceIDs, startDate, endDate);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			List events = new ArrayList();
			if (workResourceIDs == null || workResourceIDs.isEmpty())
			{
				return events;
			}
			// Shifts first, then calendar events, in one flat list.
			events.addAll(dao.exportStaffingProfiles(workResourceIDs, startDate, endDate));
			events.addAll(new CalendarEventAssignmentDAO(dao.getDMO()).exportStaffingProfiles(workResourceIDs, startDate, endDate));
			return events;
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * Minutes of paid scheduled work (shift assignments) of each work resource inside the range,
	 * keyed by work resource (Integer).
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HashMap getEmployeeWorkHours(Collection workResourceIDs, Date startDate, Date endDate, boolean publishedOnly) throws BbmFinderException
	{
		start("getEmployeeWorkHours", workResourceIDs, startDate, endDate, Boolean.valueOf(publishedOnly));
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			HashMap map = new HashMap();
			if (workResourceIDs == null || workResourceIDs.isEmpty())
			{
				return map;
			}
			List<ID> ids = new ArrayList<ID>(workResourceIDs);
			// Shifts only, from the published or unpublished schedule as publishedOnly says.
			List<Collection> listShifts = loadEvents(dao.getDMO(), Event.EVENT_TYPE_SHIFT_ASSIGNMENT, ids, startDate, endDate, publishedOnly);
			for (int i = 0; i < ids.size(); i++)
			{
				// A missing entry counts as no shifts, giving 0 minutes.
				map.put(ids.get(i), Integer.valueOf(getWorkMinutes(i < listShifts.size() ? listShifts.get(i) : null, startDate, endDate)));
			}
			return map;
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * Minutes of the paid events that lie inside [startDate, endDate).
	 */
	@SuppressWarnings("rawtypes")
	static int getWorkMinutes(Collection events, Date startDate, Date endDate)
	{
		long millis = 0;
		if (events != null)
		{
			for (Object obj : events)
			{
				Event event = (Event) obj;
				// Unpaid events add nothing.
				if (!event.getPaid())
				{
					continue;
				}
				// Each event is clipped to the range: a shift of 06:00 to 14:00 with a range of
				// 08:00 to 20:00 adds 6 hours, 360 minutes.
				long start = Math.max(event.getStartTime().getTime(), startDate.getTime());
				long end = Math.min(event.getEndTime().getTime(), endDate.getTime());
				if (end > start)
				{
					millis += end - start;
				}
			}
		}
		// Integer division drops a partial minute: 90 seconds in total count as 1 minute.
		return (int) (millis / Event.MINUTE);
	}

	public void updateStatusForScheduleRun(ID schedulingPeriodID, int status, String errorMsg) throws BbmException
	{
		start("updateStatusForScheduleRun", schedulingPeriodID, Integer.valueOf(status), errorMsg);
		ScheduleRunStatusDAO dao = new ScheduleRunStatusDAO();
		try
		{
			dao.updateStatusForScheduleRun(schedulingPeriodID, status, errorMsg);
		}
		catch (BbmException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	// ----------------------------------------------------------------------------
	//  Phantoms
	// ----------------------------------------------------------------------------

	private static WRObjectDAO<Phantom> getPhantomDAO(Jdmo dmo)
	{
		// Without a connection the DAO makes its own; with one it shares it. Phantom::new builds
		// the objects it reads.
		return (dmo == null) ? new WRObjectDAO<Phantom>(new PhantomFieldInfo(), Phantom::new) : new WRObjectDAO<Phantom>(dmo, new PhantomFieldInfo(),
						Phantom::new);
	}

	public Phantom getPhantomByID(ID phantomID) throws BbmFinderException
	{
		start("getPhantomByID", phantomID);
		WRObjectDAO<Phantom> dao = getPhantomDAO(null);
		try
		{
			return dao.getObjectByID(phantomID);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Collection getPhantomsByIDs(Collection phantomIDs) throws BbmFinderException
	{
		start("getPhantomsByIDs", phantomIDs);
		WRObjectDAO<Phantom> dao = getPhantomDAO(null);
		try
		{
			if (phantomIDs == null || phantomIDs.isEmpty())
			{
				return new ArrayList<Phantom>();
			}
			return dao.getObjectsByIDs(phantomIDs);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * The phantoms of the scheduling period.
	 */
	@SuppressWarnings("rawtypes")
	public Collection getPhantoms(ID filter) throws BbmFinderException
	{
		start("getPhantoms", filter);
		WRObjectDAO<Phantom> dao = getPhantomDAO(null);
		try
		{
			// The filter is used as a scheduling period ID.
			return getPhantomsInSP(dao, filter);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	private static Collection<Phantom> getPhantomsInSP(WRObjectDAO<Phantom> dao, ID spID) throws BbmFinderException
	{
		try
		{
			// Every work resource linked to the period is looked up as a phantom.
			List<ID> ids = queryIDs(dao.getDMO(), "SELECT WORKRESOURCEID FROM SPWORKRESOURCE WHERE SPID = ?", spID);
			// No linked resources skips the second query.
			return ids.isEmpty() ? new ArrayList<Phantom>() : dao.getObjectsByIDs(ids);
		}
		catch (JdmoException e)
		{
			// The query failure is wrapped in BbmFinderException.
			throw new BbmFinderException(e);
		}
	}

	public HashMap<ID, String> getPhantomEmployeeNamesByIDs(Collection<ID> phantomIDs) throws BbmFinderException
	{
		start("getPhantomEmployeeNamesByIDs", phantomIDs);
		WRObjectDAO<Phantom> dao = getPhantomDAO(null);
		try
		{
			HashMap<ID, String> names = new HashMap<ID, String>();
			if (phantomIDs != null && !phantomIDs.isEmpty())
			{
				for (Phantom phantom : dao.getObjectsByIDs(phantomIDs))
				{
					// IDs with no phantom get no entry.
					names.put(phantom.getID(), phantom.getName());
				}
			}
			return names;
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * A phantom belongs to the organization of its staffing profile (employee template).
	 */
	public Map<ID, Object> getPhantomsOrganizations(Collection<ID> phantomIDs) throws BbmFinderException
	{
		start("getPhantomsOrganizations", phantomIDs);
		WRObjectDAO<Phantom> dao = getPhantomDAO(null);
		try
		{
			Map<ID, Object> orgs = new HashMap<ID, Object>();
			if (phantomIDs == null || phantomIDs.isEmpty())
			{
				return orgs;
			}
			Collection<Phantom> phantoms = dao.getObjectsByIDs(phantomIDs);
			// A set, so each staffing profile is loaded once however many phantoms share it.
			Set<ID> templateIDs = new HashSet<ID>();
			for (Phantom phantom : phantoms)
			{
				if (phantom.getEmployeeTemplateID() != null)
				{
					templateIDs.add(phantom.getEmployeeTemplateID());
				}
			}
			Map<ID, ID> templateOrgs = new HashMap<ID, ID>();
			if (!templateIDs.isEmpty())
			{
				for (EmployeeTemplate template : new EmployeeTemplateDAO(dao.getDMO()).getEmployeeTemplatesByIDs(templateIDs))
				{
					templateOrgs.put(template.getID(), template.getOrganizationID());
				}
			}
			for (Phantom phantom : phantoms)
			{
				ID orgID = phantom.getOrganizationID();
				// The phantom's own organization wins; without it the profile's is used, and null
				// when neither is known.
				orgs.put(phantom.getID(), orgID != null ? orgID : templateOrgs.get(phantom.getEmployeeTemplateID()));
			}
			return orgs;
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	public ID createPhantom(Phantom phantom) throws BbmCreateException
	{
		start("createPhantom", phantom);
		WRObjectDAO<Phantom> dao = getPhantomDAO(null);
		try
		{
			return dao.createObject(phantom);
		}
		catch (BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Collection<ID> createPhantoms(Collection phantoms) throws BbmCreateException
	{
		start("createPhantoms", phantoms);
		WRObjectDAO<Phantom> dao = getPhantomDAO(null);
		try
		{
			return dao.createObjects(toCollection(phantoms));
		}
		catch (BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * A new phantom of the staffing profile, named after it and numbered after the profile's
	 * phantoms already in the scheduling period, and put into the scheduling period.
	 */
	private static ID createPhantom(WRObjectDAO<Phantom> dao, ID schedulingPeriodID, EmployeeTemplate template) throws BbmCreateException,
					BbmFinderException
	{
		// Numbered 1 plus the phantoms of the same profile already in the period; with no period
		// the number is always 1. A profile named Day with two phantoms in the period gives Day 3.
		int nCount = 1;
		if (schedulingPeriodID != null)
		{
			for (Phantom phantom : getPhantomsInSP(dao, schedulingPeriodID))
			{
				if (template.getID().equals(phantom.getEmployeeTemplateID()))
				{
					nCount++;
				}
			}
		}
		Phantom phantom = new Phantom();
		phantom.setEmployeeTemplateID(template.getID());
		phantom.setName(template.getName() + " " + nCount);
		phantom.setOrganizationID(template.getOrganizationID());
		ID id = dao.createObject(phantom);
		if (schedulingPeriodID != null)
		{
			// Linked on the same connection, so a later count in the same call sees it.
			new SchedulingPeriodDAO(dao.getDMO()).linkWorkResourcesToSchedulingPeriod(schedulingPeriodID, Collections.singletonList(id));
		}
		return id;
	}

	public ID createPhantom(ID schedulingPeriodID, ID employeeTemplateID, Date startDate, Date endDate) throws BbmCreateException
	{
		// The one template's new phantom ID.
		return (ID) createPhantoms(Collections.singletonList(employeeTemplateID), schedulingPeriodID, startDate, endDate).iterator().next();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Collection createPhantoms(Collection employeeTemplateIDs, ID schedulingPeriodID, Date startDate, Date endDate) throws BbmCreateException
	{
		start("createPhantoms", employeeTemplateIDs, schedulingPeriodID, startDate, endDate);
		WRObjectDAO<Phantom> dao = getPhantomDAO(null);
		try
		{
			List<ID> ids = new ArrayList<ID>();
			if (employeeTemplateIDs == null || employeeTemplateIDs.isEmpty())
			{
				return ids;
			}
			// Templates are loaded once and keyed by ID; phantoms are then made in the caller's
			// order.
			Map<ID, EmployeeTemplate> templates = ValueObjectUtil.getIDObjectMap(new EmployeeTemplateDAO(dao.getDMO())
							.getEmployeeTemplatesByIDs(employeeTemplateIDs));
			for (Object templateID : employeeTemplateIDs)
			{
				EmployeeTemplate template = templates.get(templateID);
				if (template == null)
				{
					// A template ID with no template ends the call with a BbmCreateException.
					throw new BbmCreateException(new BbmObjectNotFoundException(String.valueOf(templateID)));
				}
				// With a period, a template listed twice yields two phantoms numbered one after
				// the other, because the first is linked to the period before the second is
				// counted.
				ids.add(createPhantom(dao, schedulingPeriodID, template));
			}
			return ids;
		}
		catch (BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		catch (BbmFinderException e)
		{
			handleException(e);
			throw new BbmCreateException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * Deletes the phantoms with their schedules (unpublished and published shifts) and their
	 * scheduling period links; with bDeleteChildlessTemplates also the hidden staffing profiles
	 * left without phantoms.
	 */
	private static void deletePhantoms(Jdmo dmo, Collection<ID> phantomIDs, boolean bDeleteChildlessTemplates) throws BbmRemoveException
	{
		if (phantomIDs == null || phantomIDs.isEmpty())
		{
			return;
		}
		try
		{
			// Unpublished shifts of the phantoms go first, then published ones, then the period
			// links, and the phantoms last.
			ShiftAssignmentDAO daoShift = new ShiftAssignmentDAO(dmo);
			daoShift.deleteObjects(ValueObjectUtil.getIDFromObjects(daoShift.getObjectsByFieldValues(
							com.obritix.ejb.bbm.schedule.model.ShiftAssignmentFields.WORKRESOURCEID, phantomIDs)));
			ShiftAssignmentPubDAO daoPub = new ShiftAssignmentPubDAO(dmo);
			daoPub.deleteObjects(ValueObjectUtil.getIDFromObjects(daoPub.getObjectsByFieldValues(
							com.obritix.ejb.bbm.schedule.model.ShiftAssignmentFields.WORKRESOURCEID, phantomIDs)));
			dmo.execute("DELETE FROM SPWORKRESOURCE WHERE WORKRESOURCEID IN " + dmo.createInClause(phantomIDs));
			getPhantomDAO(dmo).deleteObjects(phantomIDs);
			if (bDeleteChildlessTemplates)
			{
				// Only hidden staffing profiles left without phantoms are removed.
				new EmployeeTemplateDAO(dmo).deleteChildlessHiddenEmployeeTemplate();
			}
		}
		catch (BbmRemoveException e)
		{
			// Kept as is; every other failure is wrapped.
			throw e;
		}
		catch (Exception e)
		{
			throw new BbmRemoveException(e);
		}
	}

	/**
	 * Chooses the phantom IDs inside the logged call, on the call's DAO and connection.
	 */
	private interface PhantomSelector
	{
		Collection<ID> select(WRObjectDAO<Phantom> dao) throws Exception;
	}

	private void deletePhantoms(String methodName, Object arg, PhantomSelector selector, boolean bDeleteChildlessTemplates) throws BbmRemoveException
	{
		start(methodName, arg);
		WRObjectDAO<Phantom> dao = getPhantomDAO(null);
		try
		{
			// The selection and the deletion share one connection.
			deletePhantoms(dao.getDMO(), selector.select(dao), bDeleteChildlessTemplates);
		}
		catch (BbmRemoveException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmRemoveException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void deletePhantoms(final Collection phantomIDs) throws BbmRemoveException
	{
		// A null collection selects nothing, and the deletion returns without a query.
		deletePhantoms("deletePhantoms", phantomIDs, dao -> new ArrayList<ID>(toCollection(phantomIDs)), true);
	}

	public void deletePhantomsByEmployeeTemplateID(final ID employeeTemplateID) throws BbmRemoveException
	{
		// All phantoms of the staffing profile, in any period.
		deletePhantoms("deletePhantomsByEmployeeTemplateID", employeeTemplateID, dao -> ValueObjectUtil.getIDFromObjects(dao.getObjectsByFieldValues(
						PhantomFieldInfo.PHANTOM_EMPLOYEETEMPLATEID, Collections.singletonList(employeeTemplateID))), true);
	}

	public void deletePhantomsBySchedulingPeriod(final ID sPID) throws BbmRemoveException
	{
		// All phantoms linked to the scheduling period.
		deletePhantoms("deletePhantomsBySchedulingPeriod", sPID, dao -> ValueObjectUtil.getIDFromObjects(getPhantomsInSP(dao, sPID)), true);
	}

	private static Collection<ID> getPhantomIDsInSP(WRObjectDAO<Phantom> dao, ID schedulingPeriodID, ID employeeTemplateID) throws BbmFinderException
	{
		List<ID> ids = new ArrayList<ID>();
		for (Phantom phantom : getPhantomsInSP(dao, schedulingPeriodID))
		{
			// Keeps only phantoms of the given staffing profile.
			if (employeeTemplateID.equals(phantom.getEmployeeTemplateID()))
			{
				ids.add(phantom.getID());
			}
		}
		return ids;
	}

	/**
	 * The phantoms of the staffing profile in the scheduling period.
	 */
	public void deletePhantoms(final ID workResourceID, final ID employeeTemplateID) throws BbmRemoveException
	{
		// workResourceID is used as the scheduling period ID.
		deletePhantoms("deletePhantoms", employeeTemplateID, dao -> getPhantomIDsInSP(dao, workResourceID, employeeTemplateID), true);
	}

	public void deletePhantomsWithoutDeleteChildlessTemplate(final ID schedulingPeriodID, final ID employeeTemplateID) throws BbmRemoveException
	{
		// The same selection, but staffing profiles left empty are kept.
		deletePhantoms("deletePhantomsWithoutDeleteChildlessTemplate", employeeTemplateID, dao -> getPhantomIDsInSP(dao, schedulingPeriodID,
						employeeTemplateID), false);
	}

	public void updatePhantom(Phantom phantom) throws MultiUserException, BbmUpdateException
	{
		updatePhantoms(Collections.singletonList(phantom));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void updatePhantoms(Collection phantoms) throws MultiUserException, BbmUpdateException
	{
		start("updatePhantoms", phantoms);
		WRObjectDAO<Phantom> dao = getPhantomDAO(null);
		try
		{
			// A null collection is passed on as an empty one.
			dao.updateObjects(toCollection(phantoms));
		}
		catch (MultiUserException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmUpdateException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * The IDs of the list that are not phantoms (the employees), in the order given.
	 */
	public Collection<ID> filterPhantomIDsFromWorkResourceIDList(Collection<ID> workResourcesIDs) throws BbmFinderException
	{
		start("filterPhantomIDsFromWorkResourceIDList", workResourcesIDs);
		WRObjectDAO<Phantom> dao = getPhantomDAO(null);
		try
		{
			List<ID> ids = new ArrayList<ID>(toCollection(workResourcesIDs));
			if (!ids.isEmpty())
			{
				// Every occurrence of a phantom ID goes and the order is kept: [E1, P1, E2] gives
				// [E1, E2].
				ids.removeAll(ValueObjectUtil.getIDFromObjects(dao.getObjectsByIDs(ids)));
			}
			return ids;
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * Whether any phantom of the staffing profiles has a shift assignment.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public boolean isTemplatesUsedInExistingSchedule(Collection workResourceIDs) throws BbmFinderException
	{
		start("isTemplatesUsedInExistingSchedule", workResourceIDs);
		WRObjectDAO<Phantom> dao = getPhantomDAO(null);
		try
		{
			if (workResourceIDs == null || workResourceIDs.isEmpty())
			{
				return false;
			}
			// workResourceIDs are matched as staffing profile IDs.
			Collection<ID> phantomIDs = ValueObjectUtil.getIDFromObjects(dao.getObjectsByFieldValues(PhantomFieldInfo.PHANTOM_EMPLOYEETEMPLATEID,
							workResourceIDs));
			if (phantomIDs.isEmpty())
			{
				return false;
			}
			// Only unpublished shifts count, over all time.
			return !new ShiftAssignmentDAO(dao.getDMO()).getObjectsByFieldValues(com.obritix.ejb.bbm.schedule.model.ShiftAssignmentFields.WORKRESOURCEID,
							phantomIDs).isEmpty();
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * Gives the phantom an extra (overtime) shift like the one the other phantoms of its staffing
	 * profile work at that start time.
	 */
	public void createOTShiftAssignment(ID phantomID, Date startTime, ID employeeTemplateID) throws BbmCreateException
	{
		start("createOTShiftAssignment", phantomID, startTime, employeeTemplateID);
		WRObjectDAO<Phantom> dao = getPhantomDAO(null);
		try
		{
			// The profile's other phantoms are the peers whose shift serves as the model.
			List<ID> peerIDs = new ArrayList<ID>(ValueObjectUtil.getIDFromObjects(dao.getObjectsByFieldValues(PhantomFieldInfo.PHANTOM_EMPLOYEETEMPLATEID,
							Collections.singletonList(employeeTemplateID))));
			peerIDs.remove(phantomID);
			ShiftAssignmentDAO daoShift = new ShiftAssignmentDAO(dao.getDMO());
			ShiftAssignment model = null;
			if (!peerIDs.isEmpty())
			{
				// Shifts are read for one minute from startTime, and only one starting exactly
				// then is used; the first found wins.
				for (ShiftAssignment shift : daoShift.getShiftAssignments(peerIDs, startTime, new Date(startTime.getTime() + Event.MINUTE)))
				{
					if (shift.getStartTime().equals(startTime))
					{
						model = shift;
						break;
					}
				}
			}
			if (model == null)
			{
				throw new BbmCreateException(new BbmObjectNotFoundException("shift of staffing profile " + employeeTemplateID + " at " + startTime));
			}
			// The copy keeps the model's time and period.
			ShiftAssignment shift = copyShift(model, 0L, model.getCampaignID());
			shift.addWorkResourceID(phantomID);
			for (ShiftEventAssignment event : shift.getChildren())
			{
				event.addWorkResourceID(phantomID);
			}
			// Stored directly, without the conflict check or handler hooks of createShifts.
			daoShift.createObject(shift);
		}
		catch (BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		catch (BbmFinderException e)
		{
			handleException(e);
			throw new BbmCreateException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	// ----------------------------------------------------------------------------
	//  Employee templates (staffing profiles)
	// ----------------------------------------------------------------------------

	public ID createEmployeeTemplate(EmployeeTemplate employeeTemplate) throws BbmCreateException
	{
		start("createEmployeeTemplate", employeeTemplate);
		EmployeeTemplateDAO dao = new EmployeeTemplateDAO();
		try
		{
			return dao.createEmployeeTemplate(employeeTemplate);
		}
		catch (BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	public void updateEmployeeTemplate(EmployeeTemplate employeeTemplate) throws BbmException, MultiUserException
	{
		updateEmployeeTemplates(Collections.singletonList(employeeTemplate));
	}

	public void updateEmployeeTemplates(Collection<EmployeeTemplate> employeeTemplates) throws BbmException, MultiUserException
	{
		start("updateEmployeeTemplates", employeeTemplates);
		EmployeeTemplateDAO dao = new EmployeeTemplateDAO();
		try
		{
			dao.updateEmployeeTemplates(employeeTemplates);
		}
		catch (MultiUserException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void deleteEmployeeTemplates(Collection employeeTemplateIDs) throws BbmRemoveException
	{
		start("deleteEmployeeTemplates", employeeTemplateIDs);
		EmployeeTemplateDAO dao = new EmployeeTemplateDAO();
		try
		{
			if (employeeTemplateIDs != null && !employeeTemplateIDs.isEmpty())
			{
				dao.deleteEmployeeTemplates(employeeTemplateIDs);
			}
		}
		catch (BbmRemoveException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	/**
	 * In organization mode (copyShiftPatterns, as callers pass it) the copies go to targetOrgID,
	 * otherwise they stay with their sources.
	 */
	public void copyEmployeeTemplates(Collection<ID> employeeTemplateIDs, boolean copyShiftPatterns, ID targetOrgID, LocaleContext aLoc) throws BbmException
	{
		start("copyEmployeeTemplates", employeeTemplateIDs, Boolean.valueOf(copyShiftPatterns), targetOrgID, aLoc);
		EmployeeTemplateDAO dao = new EmployeeTemplateDAO();
		try
		{
			// The caller's identity goes along with the copy request.
			dao.copyEmployeeTemplates(employeeTemplateIDs, copyShiftPatterns, targetOrgID, aLoc, getCallerIdentify());
		}
		catch (BbmException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	public EmployeeTemplate getEmployeeTemplateByID(ID employeeTemplateID) throws BbmFinderException
	{
		// Goes through getEmployeeTemplatesByIDs, which logs the call; an empty result is turned
		// into BbmObjectNotFoundException here.
		Collection<EmployeeTemplate> templates = getEmployeeTemplatesByIDs(Collections.singletonList(employeeTemplateID));
		if (templates.isEmpty())
		{
			BbmObjectNotFoundException e = new BbmObjectNotFoundException(String.valueOf(employeeTemplateID));
			handleException(e, false);
			throw e;
		}
		return templates.iterator().next();
	}

	public Collection<EmployeeTemplate> getEmployeeTemplatesByIDs(Collection<ID> employeeTemplateIDs) throws BbmFinderException
	{
		start("getEmployeeTemplatesByIDs", employeeTemplateIDs);
		EmployeeTemplateDAO dao = new EmployeeTemplateDAO();
		try
		{
			if (employeeTemplateIDs == null || employeeTemplateIDs.isEmpty())
			{
				return new ArrayList<EmployeeTemplate>();
			}
			return dao.getEmployeeTemplatesByIDs(employeeTemplateIDs);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Collection getEmployeeTemplatesInOrgs(Collection organizationIDs) throws BbmFinderException
	{
		start("getEmployeeTemplatesInOrgs", organizationIDs);
		EmployeeTemplateDAO dao = new EmployeeTemplateDAO();
		try
		{
			if (organizationIDs == null || organizationIDs.isEmpty())
			{
				return new ArrayList<EmployeeTemplate>();
			}
			return dao.getEmployeeTemplatesInOrgs(organizationIDs);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}

	@SuppressWarnings("rawtypes")
	public Collection getEmployeeTemplatesInOrg(ID organizationID) throws BbmFinderException
	{
		// One organization, as a singleton list.
		return getEmployeeTemplatesInOrgs(Collections.singletonList(organizationID));
	}

	/**
	 * Declares no finder exception: a failed lookup comes back as a RemoteException.
	 */
	@SuppressWarnings("rawtypes")
	public Collection getEmployeeTemplatesUsingShiftPattern(Collection<ID> shiftPatternIDs) throws RemoteException
	{
		start("getEmployeeTemplatesUsingShiftPattern", shiftPatternIDs);
		EmployeeTemplateDAO dao = new EmployeeTemplateDAO();
		try
		{
			if (shiftPatternIDs == null || shiftPatternIDs.isEmpty())
			{
				return new ArrayList<EmployeeTemplate>();
			}
			return dao.getEmployeeTemplatesUsingShiftPattern(shiftPatternIDs);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			// Finder failures become a RemoteException carrying the message and the cause.
			throw new RemoteException(e.getMessage(), e);
		}
		finally
		{
			finish(dao);
		}
	}

	@SuppressWarnings("rawtypes")
	public Collection getEmployeeTemplatesInSP(ID schedulingPeriodID) throws BbmFinderException
	{
		start("getEmployeeTemplatesInSP", schedulingPeriodID);
		EmployeeTemplateDAO dao = new EmployeeTemplateDAO();
		try
		{
			// The period ID is passed on unchecked.
			return dao.getEmployeeTemplatesInSP(schedulingPeriodID);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			finish(dao);
		}
	}
}
