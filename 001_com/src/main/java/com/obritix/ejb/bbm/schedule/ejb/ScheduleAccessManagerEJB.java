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
	private static final int AUDIT_MODULE_PUBLISHED = 2;

	private boolean m_bWhatIf = false;

	private WorkResourceManager m_workResourceManager = null;
	private ActivityManager m_activityManager = null;
	private EventAuditTrailManager m_auditManager = null;
	private ScheduleLockManager m_lockManager = null;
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
		m_strEJBClass = ScheduleAccessManagerEJB.class.getName();
		try
		{
			Context initialContext = new InitialContext();
			try
			{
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
			handleException("onEjbCreate", e, false);
		}
	}

	// ----------------------------------------------------------------------------
	//  Helpers used by CachePerEJBMethod, the DAOs and the event handler
	// ----------------------------------------------------------------------------

	String getCallerIdentify()
	{
		if (m_sessionContext == null || m_sessionContext.getCallerPrincipal() == null)
		{
			return DAOBase.getCallerPrincipal();
		}
		return m_sessionContext.getCallerPrincipal().getName();
	}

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
			ScheduleAccessManager self = (m_sessionContext == null) ? null : (ScheduleAccessManager) m_sessionContext.getEJBObject();
			m_eventHandler = new ScheduleEventHandler(m_cat, getScheduleLockManager(), getEventAuditTrailManager(), self);
		}
		return m_eventHandler;
	}

	/**
	 * Starts a call: logs it and sets up the per-call cache on this thread.
	 */
	private void start(String methodName, Object... args)
	{
		methodStartHelper(methodName, args);
		CachePerEJBMethod.newCache(this);
	}

	/**
	 * Ends a call started with start: releases the DAO's database connection (when it made one),
	 * drops the per-call cache and pairs methodStart.
	 */
	private void finish(DAOBase dao)
	{
		if (dao != null)
		{
			dao.cleanUp();
		}
		CachePerEJBMethod.deleteCache();
		methodFinish();
	}

	private static <T> Collection<T> toCollection(Collection<T> col)
	{
		return (col == null) ? new ArrayList<T>() : col;
	}

	/**
	 * Runs a query whose values are given as parameters and returns the IDs of its first column.
	 */
	private static List<ID> queryIDs(Jdmo dmo, String strSQL, Object... params) throws JdmoException
	{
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
		List<ID> ids = new ArrayList<ID>(toCollection(workResourceIDs));
		Collection<Collection<Collection>> allEvents = new ArrayList<Collection<Collection>>();
		if (ids.isEmpty())
		{
			return new ArrayList<Collection>();
		}
		if ((eventTypeMask & (Event.EVENT_TYPE_SHIFT_ASSIGNMENT | Event.EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT)) != 0)
		{
			Collection<Collection<ShiftAssignment>> shifts = bPublished
							? new ShiftAssignmentPubDAO(dmo).getEventsForWorkResources(ids, dtStart, dtEnd)
							: new ShiftAssignmentDAO(dmo).getEventsForWorkResources(ids, dtStart, dtEnd);
			if ((eventTypeMask & Event.EVENT_TYPE_SHIFT_ASSIGNMENT) != 0)
			{
				allEvents.add((Collection) shifts);
			}
			else
			{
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
		int calendarMask = eventTypeMask & Event.EVENT_TYPE_ALL_CALENDAR_EVENTS;
		if (calendarMask != 0)
		{
			allEvents.add((Collection) (bPublished
							? new CalendarEventAssignmentPubDAO(dmo).getAttendingEventsForWorkResources(calendarMask, ids, dtStart, dtEnd)
							: new CalendarEventAssignmentDAO(dmo).getAllEventsForWorkResources(calendarMask, ids, dtStart, dtEnd)));
		}
		if ((eventTypeMask & Event.EVENT_TYPE_IMPORTED) != 0)
		{
			allEvents.add((Collection) new ImportedEventDAO(dmo).getEventsForWorkResources(ids, dtStart, dtEnd));
		}
		return (List) ScheduleDAOUtil.<Object>combineEventCollections(ids, (Collection) allEvents);
	}

	@SuppressWarnings("rawtypes")
	private List getEvents(String methodName, int eventTypeMask, Collection<ID> workResourceIDs, Date startDate, Date endDate, boolean bPublished)
					throws BbmFinderException
	{
		start(methodName, Integer.valueOf(eventTypeMask), workResourceIDs, startDate, endDate);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			return loadEvents(dao.getDMO(), eventTypeMask, workResourceIDs, startDate, endDate, bPublished);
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
	private static Collection first(List listEvents)
	{
		if (listEvents == null || listEvents.isEmpty() || listEvents.get(0) == null)
		{
			return new ArrayList();
		}
		return (Collection) listEvents.get(0);
	}

	public Collection<ImportedEvent> getImportedEventsForWorkResource(ID workResourceID, Collection<ID> importTypeIDs, Date startTime, Date endTime)
					throws BbmFinderException
	{
		start("getImportedEventsForWorkResource", workResourceID, importTypeIDs, startTime, endTime);
		ImportedEventDAO dao = new ImportedEventDAO();
		try
		{
			if (importTypeIDs == null || importTypeIDs.isEmpty())
			{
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
		return first(getEvents("getEventsForWorkResource", SCHEDULE_EVENT_TYPES, Collections.singletonList(workResourceID), startTime, endTime, false));
	}

	@SuppressWarnings("rawtypes")
	public Collection getEventsForWorkResourceByType(int eventType, ID workResourceID, Date startTime, Date endTime) throws BbmFinderException
	{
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
		if (m_scheduleCache == null)
		{
			return getPublishedEventsForWorkResources(workResourceIDs, startDate, endDate);
		}
		start("getPublishedEventsForWorkResourcesFromCache", workResourceIDs, startDate, endDate);
		ShiftAssignmentDAO dao = null;
		try
		{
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
				dao = new ShiftAssignmentDAO();
				Date cacheStart = m_scheduleCache.getCacheWindowStart();
				Date cacheEnd = m_scheduleCache.getCacheWindowEnd();
				// read the whole cache window along with the request so that the cache can keep it
				Date loadStart = startDate.before(cacheStart) ? startDate : cacheStart;
				Date loadEnd = endDate.after(cacheEnd) ? endDate : cacheEnd;
				List<Collection> listLoaded = loadEvents(dao.getDMO(), SCHEDULE_EVENT_TYPES, listToLoad, loadStart, loadEnd, true);
				m_scheduleCache.put(listToLoad, listLoaded, loadStart, loadEnd);
				Iterator<Collection> itEvents = listLoaded.iterator();
				for (ID workResourceID : listToLoad)
				{
					Collection events = itEvents.hasNext() ? itEvents.next() : null;
					mapLoaded.put(workResourceID, (events == null) ? null : ScheduleDAOUtil.findOverlap(events, startDate, endDate));
				}
			}
			List listResult = new ArrayList(workResourceIDs.size());
			for (ID workResourceID : workResourceIDs)
			{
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
		start(methodName, lockID, shiftAssignments);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
			getEventHandler().preCreateShiftAssignments(lockID, shiftAssignments);
			Collection<BbmScheduleConflict> conflicts = dao.getConflictsForNewScheduleObjects(shiftAssignments);
			if (conflicts != null && !conflicts.isEmpty())
			{
				throw new BbmScheduleConflictException(conflicts);
			}
			Collection<ID> ids = dao.createObjects(shiftAssignments);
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
			throw new BbmCreateException(e);
		}
		finally
		{
			finish(dao);
		}
	}

	public ID createShiftAssignment(ShiftAssignment shiftAssignment) throws BbmCreateException, BbmScheduleConflictException, MultiUserException
	{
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
		return createShifts("createShiftAssignmentsWithLock", lockKey, shiftAssignments);
	}

	public Collection<ID> createShiftAssignments(ID workResourceID, Collection<ShiftAssignment> shiftAssignments) throws BbmCreateException,
					BbmScheduleConflictException, MultiUserException
	{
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
			ShiftAssignment oldShift = dao.getObjectByID(shiftEventAssignment.getParentID());
			ShiftAssignment newShift = dao.getObjectByID(shiftEventAssignment.getParentID());
			newShift.addShiftEventAssignment(shiftEventAssignment);
			getEventHandler().preUpdateEvent(null, oldShift, newShift);
			Collection<BbmScheduleConflict> conflicts = dao.getConflictsForUpdatedScheduleObject(newShift);
			if (conflicts != null && !conflicts.isEmpty())
			{
				throw new BbmScheduleConflictException(conflicts);
			}
			ShiftEventAssignmentDAO daoEvent = new ShiftEventAssignmentDAO(dao.getDMO());
			ID id = daoEvent.createObject(shiftEventAssignment);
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
			newShift.updateShiftEventAssignment(shiftEventAssignment);
			getEventHandler().preUpdateEvent(null, oldShift, newShift);
			Collection<BbmScheduleConflict> conflicts = dao.getConflictsForUpdatedScheduleObject(newShift);
			if (conflicts != null && !conflicts.isEmpty())
			{
				throw new BbmScheduleConflictException(conflicts);
			}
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
			if (shiftAssignmentIDs == null || shiftAssignmentIDs.isEmpty())
			{
				return;
			}
			Collection<ShiftAssignment> shifts = dao.getObjectsByIDs(shiftAssignmentIDs);
			getEventHandler().preDeleteEvents(lockID, shifts);
			dao.deleteObjects(ValueObjectUtil.getIDFromObjects(shifts));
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
		Set<ID> ids = new LinkedHashSet<ID>(toCollection(deleteShiftAssignmentIDs));
		if (removeUnusedCustomizedShifts && workResourceID != null && startDate != null && endDate != null)
		{
			ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
			try
			{
				for (ShiftAssignment shift : dao.getShiftAssignments(Collections.singletonList(workResourceID), startDate, endDate))
				{
					if (shift.getShiftID() == null && !shift.isLocked())
					{
						ids.add(shift.getID());
					}
				}
			}
			catch (BbmFinderException e)
			{
				handleException(e);
				throw new BbmRemoveException(e);
			}
			finally
			{
				dao.cleanUp();
			}
		}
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
			Collection<ShiftEventAssignment> events = dao.getObjectsByIDs(shiftEventAssignmentIDs);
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
			com.obritix.ejb.bbm.campaign.model.SchedulingPeriod sp = dao.getSchedulingPeriodByID(schedulingPeriodID);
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
		start("unlinkShiftAssignmentFromCampaign", spIDs, workResourceIDs);
		ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
		try
		{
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
}
