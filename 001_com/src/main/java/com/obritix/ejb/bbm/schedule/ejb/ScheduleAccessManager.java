/*
 * Remote interface for reading and changing the schedule data of work resources: imported events,
 * shift assignments, shift event assignments, calendar event assignments, recurring and floating
 * event templates, phantoms and employee templates. Most reads come in pairs, one over the working
 * schedule and one named "Published". The publish, unpublish, revert and update-published methods
 * each act on a set of work resources over a start and end date. Many writes come in up to three
 * forms: a plain call, an overload with a leading work resource ID, and a variant that takes a
 * lock string or key first. Each method declares RemoteException or Exception, as an EJBObject
 * remote interface requires.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.localization.LocaleContext;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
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
import com.obritix.ejb.bbm.schedule.model.RecurringEventUpdateInfo;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ValueObjectAggEventTemplate;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.obritix.ejb.bbm.workresource.model.Phantom;
import com.obritix.ejb.core.base.MultiUserException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Extending EJBObject makes this an EJB remote component interface, so each call goes through the
 * container. It also inherits every operation of CoreScheduleAccessManager, and callers see both
 * sets through one reference.
 */
public interface ScheduleAccessManager extends EJBObject, CoreScheduleAccessManager {
	/**
	 * Unlike getEventsForWorkResource, the result is typed as ImportedEvent, and it can be
	 * narrowed by a collection of import type IDs as well as by the start and end time.
	 */
	public Collection<ImportedEvent> getImportedEventsForWorkResource(ID workResourceID, Collection<ID> importTypeIDs, Date startTime, Date endTime) throws BbmFinderException, RemoteException;

	public ImportedEvent getImportedEventByID(ID importedEventID) throws BbmFinderException, RemoteException;

	/**
	 * Returns a raw Collection, so the signature does not fix the element type and callers cast
	 * each element. The single-resource ByType variant takes one int eventType, while the
	 * multi-resource ByType methods take an int eventTypeMask.
	 */
	public Collection getEventsForWorkResource(ID workResourceID, Date startTime, Date endTime) throws BbmFinderException, RemoteException;

	public Collection getEventsForWorkResourceByType(int eventType, ID workResourceID, Date startTime, Date endTime) throws BbmFinderException, RemoteException;

	/**
	 * Published counterpart of getEventsForWorkResource, with the same arguments and the same raw
	 * Collection result.
	 */
	public Collection getPublishedEventsForWorkResource(ID workResourceID, Date startTime, Date endTime) throws BbmFinderException, RemoteException;

	public Collection getPublishedEventsForWorkResourceByType(int eventType, ID workResourceID, Date startTime, Date endTime) throws BbmFinderException, RemoteException;

	/**
	 * Takes many work resources in one remote call and returns a List rather than a Collection.
	 * Its ByType variant is documented to return one collection per work resource in the given
	 * order.
	 */
	public List getEventsForWorkResources(Collection<ID> workResourceIDs, Date startDate, Date endDate) throws BbmFinderException, RemoteException;

	public List getPublishedEventsForWorkResources(Collection<ID> workResourceIDs, Date startDate, Date endDate) throws BbmFinderException, RemoteException;

	/**
	 * Like getEventsForWorkResources, limited to the event types in the bit mask (Event
	 * EVENT_TYPE_* values); one collection of events per work resource, in the given order.
	 */
	public List getEventsForWorkResourcesByType(int eventTypeMask, Collection<ID> workResourceIDs, Date startDate, Date endDate) throws BbmFinderException, RemoteException;

	/**
	 * Published counterpart of getEventsForWorkResourcesByType. Because eventTypeMask is a bit
	 * mask, several event types are requested at once by OR-ing their EVENT_TYPE_* values into one
	 * int.
	 */
	public List getPublishedEventsForWorkResourcesByType(int eventTypeMask, Collection<ID> workResourceIDs, Date startDate, Date endDate) throws BbmFinderException, RemoteException;

	/**
	 * Like getPublishedEventsForWorkResources, served from the schedule cache where the window
	 * lies in it.
	 */
	public List getPublishedEventsForWorkResourcesFromCache(Collection<ID> workResourceIDs, Date startDate, Date endDate) throws BbmFinderException, RemoteException;

	/**
	 * Returns the ID of the new imported event. deleteImportedEvents takes such IDs.
	 */
	public ID createImportedEvent(ImportedEvent importedEvent) throws BbmCreateException, RemoteException;

	/**
	 * Besides RemoteException, only BbmRemoveException is declared, so no checked conflict or
	 * MultiUserException reaches the caller here.
	 */
	public void deleteImportedEvents(Collection<ID> importedEventIDs) throws BbmRemoveException, RemoteException;

	/**
	 * BbmScheduleConflictException and MultiUserException are declared alongside
	 * BbmCreateException, so callers can tell a scheduling conflict apart from a plain creation
	 * failure by its type. Returns the new assignment's ID.
	 */
	public ID createShiftAssignment(ShiftAssignment shiftAssignment) throws BbmCreateException, BbmScheduleConflictException, MultiUserException, RemoteException;

	/**
	 * Batch form of createShiftAssignment. It returns a Collection of IDs, and the signature does
	 * not pair each ID with an input by position.
	 */
	public Collection<ID> createShiftAssignments(Collection<ShiftAssignment> shiftAssignments) throws BbmCreateException, BbmScheduleConflictException,
					MultiUserException, RemoteException;
	
	/**
	 * Unlike the shift assignment creates, this also declares BbmFinderException and
	 * BbmUpdateException, so callers must handle lookup and update failures from a create as well.
	 */
	public ID createShiftEventAssignment(ShiftEventAssignment shiftEventAssignment) throws BbmCreateException, RemoteException, MultiUserException, BbmFinderException,
	BbmScheduleConflictException, BbmUpdateException;

	/**
	 * Same arguments as createShiftAssignments(Collection), preceded by a lock key. The calendar
	 * event methods call the same leading argument lockString.
	 */
	public Collection<ID> createShiftAssignmentsWithLock(String lockKey, Collection<ShiftAssignment> shiftAssignments) throws BbmCreateException, BbmScheduleConflictException,
					MultiUserException, RemoteException;

	/**
	 * Overload scoped to the work resource passed first. It declares the same exceptions as the
	 * unscoped batch create.
	 */
	public Collection<ID> createShiftAssignments(ID workResourceID, Collection<ShiftAssignment> shiftAssignments) throws BbmCreateException, BbmScheduleConflictException,
					MultiUserException, RemoteException;

	/**
	 * Declares JdmoException rather than one of the Bbm exception types, so callers need a
	 * separate catch. Only the scheduling period ID is passed.
	 */
	public void linkShiftAssignmentsToSchedulingPeriod(ID schedulingPeriodID) throws JdmoException, RemoteException;

	/**
	 * BbmObjectNotFoundException is declared next to BbmUpdateException, so the two failures can
	 * be handled separately by type.
	 */
	public void updateShiftAssignment(ShiftAssignment shiftAssignment) throws BbmScheduleConflictException, BbmUpdateException, MultiUserException,
					BbmObjectNotFoundException, RemoteException;

	/**
	 * Unlike updateShiftAssignment, this declares BbmFinderException and no
	 * BbmObjectNotFoundException.
	 */
	public void updateShiftEventAssignment(ShiftEventAssignment shiftEventAssignment) throws BbmUpdateException, MultiUserException, RemoteException, 
		BbmFinderException, BbmScheduleConflictException;
	
	/**
	 * Three deleteShiftAssignments overloads follow: by IDs, by IDs for one work resource, and by
	 * IDs plus a date range, work resource and removeUnusedCustomizedShifts flag.
	 * deleteShiftAssignmentsWithLock mirrors the first, and deleteShiftAssignmentsWithLockString
	 * mirrors the third.
	 */
	public void deleteShiftAssignments(Collection<ID> shiftAssignmentIDs) throws BbmRemoveException, MultiUserException, RemoteException;

	/**
	 * Unlike deleteShiftAssignments, this declares no MultiUserException.
	 */
	public void deleteShiftEventAssignments(Collection<ID> shiftEventAssignmentIDs) throws RemoteException, BbmRemoveException;
	
	public void deleteShiftAssignmentsWithLock(String lockKey, Collection<ID> shiftAssignmentIDs) throws BbmRemoveException, MultiUserException, RemoteException;

	public void deleteShiftAssignments(ID workResourceID, Collection<ID> shiftAssignmentIDs) throws BbmRemoveException, MultiUserException, RemoteException;

	/**
	 * deleteShiftAssignmentsWithLockString takes these same arguments, in the same order, after
	 * its lock string.
	 */
	public void deleteShiftAssignments(Collection<ID> deleteShiftAssignmentIDs, Date startDate, Date endDate, ID workResourceID, boolean removeUnusedCustomizedShifts)
					throws BbmRemoveException, MultiUserException, RemoteException;

	public void deleteShiftAssignmentsWithLockString(String aLockString, Collection<ID> deleteShiftAssignmentIDs, Date startDate, Date endDate, ID workResourceID,
					boolean removeUnusedCustomizedShifts) throws BbmRemoveException, MultiUserException, RemoteException;

	/**
	 * Lookups by ID: single and batch for shift assignments, and batch and single for shift event
	 * assignments.
	 */
	public ShiftAssignment getShiftAssignmentByID(ID aShiftAssignmentID) throws BbmFinderException, RemoteException;

	public Collection<ShiftAssignment> getShiftAssignmentsByIDs(Collection<ID> shiftAssignmentIDs) throws BbmFinderException, RemoteException;

	public Collection<ShiftEventAssignment> getShiftEventAssignmentsByIDs(Collection<ID> shiftEventAssignmentIDs) throws BbmFinderException, RemoteException;
	
	public ShiftEventAssignment getShiftEventAssignmentById(ID shiftEventAssignmentIDs) throws BbmFinderException, RemoteException;
	
	/**
	 * Range query keyed on employee IDs rather than on work resource IDs. The shift event
	 * assignment query that follows takes the same three arguments.
	 */
	public Collection<ShiftAssignment> getAllShiftAssignmentsForEmployeesBetweenDates(Collection<ID> employeeIDs, Date startDate, Date endDate) throws BbmFinderException, RemoteException;
	
	public Collection<ShiftEventAssignment> getAllShiftEventAssignmentsForEmployeesBetweenDates(Collection<ID> employeeIDs, Date startDate, Date endDate) throws BbmFinderException, RemoteException;

	/**
	 * Published lookup of one shift assignment. The two list forms that follow take and return
	 * List rather than Collection, one for published and one for unpublished assignments.
	 */
	public ShiftAssignment getPublishedShiftAssignmentByID(ID shiftAssignmentID) throws BbmFinderException, RemoteException;

	public List<ShiftAssignment> getPublishedShiftAssignmentByIDs(List<ID> shiftAssignmentIDs) throws BbmFinderException, RemoteException;

	public List<ShiftAssignment> getUnpublishedShiftAssignmentByIDs(List<ID> shiftAssignmentIDs) throws BbmFinderException, RemoteException;

	/**
	 * Returns a HashMap keyed by ID, one entry per key, so duplicate IDs in the input collapse to
	 * a single key. getLastPublishedShiftAssignments is the published counterpart.
	 */
	public HashMap<ID, ShiftAssignment> getLastShiftAssignments(Collection<ID> workResourceIDs) throws BbmFinderException, RemoteException;

	public HashMap<ID, ShiftAssignment> getLastPublishedShiftAssignments(Collection<ID> workResourceIDs) throws BbmFinderException, RemoteException;

	/**
	 * Calendar event assignments get the same three write forms as shift assignments: plain, lock
	 * string first, and work resource ID first.
	 */
	public ID createCalendarEventAssignment(CalendarEventAssignment event) throws BbmCreateException, BbmScheduleConflictException, MultiUserException, RemoteException;

	public ID createCalendarEventAssignmentWithLock(String lockString, CalendarEventAssignment event) throws BbmCreateException, BbmScheduleConflictException, MultiUserException,
					RemoteException;

	public ID createCalendarEventAssignment(ID workResourceID, CalendarEventAssignment event) throws BbmCreateException, BbmScheduleConflictException, MultiUserException, RemoteException;

	/**
	 * The three update overloads declare the same set of exceptions; only their order in the
	 * throws clause differs, which has no effect in Java.
	 */
	public void updateCalendarEventAssignment(CalendarEventAssignment event) throws BbmScheduleConflictException, MultiUserException, BbmObjectNotFoundException,
					BbmUpdateException, RemoteException;

	public void updateCalendarEventAssignmentWithLock(String lockString, CalendarEventAssignment event) throws BbmScheduleConflictException, MultiUserException,
					BbmObjectNotFoundException, BbmUpdateException, RemoteException;

	public void updateCalendarEventAssignment(ID workResourceID, CalendarEventAssignment event) throws BbmScheduleConflictException, MultiUserException, BbmUpdateException,
					BbmObjectNotFoundException, RemoteException;

	public void deleteCalendarEventAssignments(Collection<ID> eventIDs) throws BbmRemoveException, MultiUserException, RemoteException;

	public void deleteCalendarEventAssignmentsWithLock(String lockString, Collection<ID> eventIDs) throws BbmRemoveException, MultiUserException, RemoteException;

	/**
	 * Declares BbmObjectNotFoundException. getPublishedCalendarEventAssignmentByID declares only
	 * BbmFinderException.
	 */
	public CalendarEventAssignment getCalendarEventAssignmentByID(ID eventID) throws BbmObjectNotFoundException, BbmFinderException, RemoteException;

	public Collection<CalendarEventAssignment> getCalendarEventAssignmentsByIDs(Collection<ID> eventIDs) throws BbmObjectNotFoundException, BbmFinderException, RemoteException;

	/**
	 * The caller chooses T, and type erasure means nothing checks that the returned events really
	 * are T. A mismatch appears as a ClassCastException where the elements are used, not inside
	 * this call.
	 */
	public <T extends CalendarEventAssignment> Collection<T> getAllEventsByType(int eventType) throws BbmObjectNotFoundException, BbmFinderException, RemoteException;

	public CalendarEventAssignment getPublishedCalendarEventAssignmentByID(ID eventID) throws BbmFinderException, RemoteException;

	// Calendar Event Template Section...
	public ID createEventTemplateWithInstances(CalendarEventTemplate eventTemplate, BbmScheduleConflictResolutions conflicts) throws BbmScheduleConflictException,
					BbmCreateException, MultiUserException, RemoteException;

	/**
	 * Update counterpart of createEventTemplateWithInstances, taking the same conflict resolutions
	 * argument and also declaring BbmObjectNotFoundException.
	 */
	public void updateEventTemplateWithInstances(CalendarEventTemplate eventTemplate, BbmScheduleConflictResolutions conflicts) throws BbmScheduleConflictException,
					MultiUserException, BbmUpdateException, BbmObjectNotFoundException, RemoteException;

	public void deleteEventTemplateWithInstances(ID eventTemplateID) throws BbmRemoveException, MultiUserException, RemoteException;

	/**
	 * Returns BbmScheduleConflict items. getConflictMessagesWithLocaleStrings takes a raw
	 * Collection of conflicts together with language, country and variant codes.
	 */
	public Collection<BbmScheduleConflict> getConflictsForNewCalendarEventTemplate(CalendarEventTemplate eventTemplate) throws BbmFinderException, RemoteException;

	public Collection<BbmScheduleConflict> getConflictsForUpdatedCalendarEventTemplate(CalendarEventTemplate eventTemplate) throws BbmFinderException, RemoteException;
	
	/**
	 * For new development this method should not be used.
	 * @deprecated use getConflictsForNewCalendarEventTemplate or getConflictsForUpdatedCalendarEventTemplate
	 */
	@Deprecated
	public Collection<BbmScheduleConflict> getConflictsForCalendarEventTemplate(CalendarEventTemplate eventTemplate) throws BbmFinderException, RemoteException;

	/**
	 * The single lookup returns CalendarEventTemplate, while the batch lookup returns
	 * ValueObjectAggEventTemplate items, so the two results are not interchangeable.
	 */
	public CalendarEventTemplate getCalendarEventTemplateByID(ID eventTemplateID) throws BbmFinderException, RemoteException;

	public Collection<ValueObjectAggEventTemplate> getCalendarEventTemplatesByIDs(Collection<ID> eventTemplateIDs) throws BbmFinderException, RemoteException;

	/**
	 * Returns a CalendarEventAssignment built from updateInfo. It declares BbmCreateException as
	 * well as BbmUpdateException.
	 */
	public CalendarEventAssignment updateRecurringEventInstance(RecurringEventUpdateInfo updateInfo) throws BbmScheduleConflictException, BbmObjectNotFoundException,
					MultiUserException, BbmCreateException, BbmUpdateException, RemoteException;

	/**
	 * Two overloads: this one takes typed work resource IDs; the other puts a work resource ID
	 * first and takes a raw Collection.
	 */
	public CalendarEventAssignment createRecurringEventException(ID eventTemplateID, Collection<ID> workResourceIDs, Date exceptionDate) throws BbmCreateException,
					MultiUserException, RemoteException, BbmScheduleConflictException;

	/**
	 * Takes the event to edit as a String named eventIDForEdit rather than as an ID, and returns
	 * an ID rather than an assignment.
	 */
	public ID createRecurringEventExceptionAndUpdateCalendarEventAssignment(EventTemplateExceptionCreateData exceptionCreate, String eventIDForEdit) throws MultiUserException,
					BbmCreateException, BbmScheduleConflictException, RemoteException;

	public CalendarEventAssignment createRecurringEventException(ID workResourceID, ID eventTemplateID, Collection workResourceIDs, Date exceptionDate) throws BbmCreateException,
					MultiUserException, RemoteException, BbmScheduleConflictException;

	public void deleteRecurringEventInstance(ID eventTemplateID, Collection<ID> workResourceIDs, Date recurrenceDate) throws BbmCreateException, MultiUserException, RemoteException;

	/**
	 * Class sessions are created under a subCalendarID. The WithLock form adds a lock string
	 * first.
	 */
	public ID createClassSession(ID subCalendarID, CalendarEvent classSessionEvent) throws BbmCreateException, BbmScheduleConflictException, MultiUserException, RemoteException;

	public ID createClassSessionWithLock(String lockString, ID subCalendarID, CalendarEvent classSessionEvent) throws BbmCreateException, BbmScheduleConflictException,
					MultiUserException, RemoteException;
	
	/**
	 * Scheduling periods here are an int, whereas most other methods take an ID for them, so
	 * callers must supply the int form. unlockEvents takes the same arguments.
	 */
	public void lockEvents(int schedulingPeriodId, Collection workResourceIDs, Date startDate, Date endDate) throws BbmUpdateException, RemoteException;
	public void unlockEvents(int schedulingPeriodId, Collection workResourceIDs, Date startDate, Date endDate) throws BbmUpdateException, RemoteException;

	/**
	 * publishScheduleInBatch adds a rollBackOnConflicts flag. Both report failure only as
	 * BbmSchedulePublishingException.
	 */
	public void publishSchedule(Collection workResourceIDs, Date startDate, Date endDate) throws BbmSchedulePublishingException, RemoteException;
	public void publishScheduleInBatch(Collection workResourceIDs, Date startDate, Date endDate, boolean rollBackOnConflicts) throws BbmSchedulePublishingException, RemoteException;

	public void unPublishSchedule(Collection workResourceIDs, Date startDate, Date endDate) throws BbmSchedulePublishingException, RemoteException;

	public void revertToPublishedSchedule(Collection workResourceIDs, Date startDate, Date endDate) throws BbmSchedulePublishingException, RemoteException;

	public void updatePublishedSchedule(Collection workResourceIDs, Date startDate, Date endDate) throws BbmSchedulePublishingException, RemoteException; 

	/**
	 * A read that declares BbmSchedulePublishingException rather than BbmFinderException,
	 * returning a raw Collection.
	 */
	public Collection getWorkResourcesOutOfSyncWithPublishedSchedule(Collection workResourceIDs, Date startDate, Date endDate) throws BbmSchedulePublishingException, RemoteException;

	/**
	 * The result is a List of PublishingPeriod collections with no ID key, unlike the
	 * HashMap-returning lookups.
	 */
	public List<Collection<PublishingPeriod>> getPublishedPeriods(Collection<ID> workResourceIDs, Date startDate, Date endDate) throws BbmFinderException, RemoteException;

	/**
	 * Both changed-interval queries return a raw HashMap and take a publishTimeStamp in addition
	 * to the date range; the other one has no Published prefix.
	 */
	public HashMap getPublishedChangedIntervalsForWorkResources(Collection workResourceIDs, Date startDate, Date endDate, Date publishTimeStamp) throws BbmFinderException,
					RemoteException;

	public HashMap getChangedIntervalsForWorkResources(Collection workResourceIDs, Date startDate, Date endDate, Date publishTimeStamp) throws BbmFinderException,
					RemoteException;

	public Collection getConflictMessagesWithLocaleStrings(Collection conflicts, String localeLanguageCode, String localeCountryCode, String localeVariantCode) throws RemoteException;

	/**
	 * Declares plain Exception, so callers must catch Exception, which also covers RemoteException
	 * and every checked Bbm exception.
	 */
	public Collection<BbmScheduleConflict> getConflictsForNewScheduleObjects(Collection<ShiftAssignment> shiftAssignments) throws Exception;

	/**
	 * Two copy overloads: whole work resource to work resource, or from a source start date to a
	 * target start date. Both take removeTargetShiftAssignments.
	 */
	public void copyShiftAssignments(ID sourceWorkResourceID, ID targetWorkResourceID, boolean removeTargetShiftAssignments) throws BbmFinderException, RemoteException,
					BbmScheduleConflictException;

	public void copyShiftAssignments(ID sourceWorkResourceID, Date sourceStartDate, ID targetWorkResourceID, Date targetStartDate, boolean removeTargetShiftAssignments)
					throws BbmFinderException, RemoteException, BbmScheduleConflictException;

	/**
	 * Takes both assignment IDs and work resource IDs with a date range, plus an
	 * includeNonPublished flag.
	 */
	public void unlockShiftAssignmentsByIDs(Collection shiftAssignmentIDs, Collection workResourcesIDs, Date startDate, Date endDate, boolean includeNonPublished)
					throws BbmUpdateException, RemoteException;

	public List getEventTemplatesForWorkResourceIDs(Collection workResourcesIDs, Date startDate, Date endDate) throws BbmFinderException, RemoteException;

	/**
	 * Returns a List of collections of CalendarEventAssignment for the given template IDs.
	 */
	public List<Collection<CalendarEventAssignment>> getCalendarEventAssignmentsForCalendarEventTemplate(Collection<ID> eventTemplateIDs)
					throws BbmFinderException, RemoteException;

	public List getAllRecurringEventTemplatesForPostMigration(Collection workResourcesIDs, Date startDate, Date endDate) throws BbmFinderException, RemoteException;
	/**
	 * Four overloads: a collection or a single task ID, each with or without a work resource ID.
	 */
	public void unlinkShiftAssignmentFromCampaign(Collection wpTaskIds, ID workResourceId) throws RemoteException,BbmUpdateException,MultiUserException;
	public void unlinkShiftAssignmentFromCampaign(Collection wpTaskIds) throws RemoteException,BbmUpdateException,MultiUserException;
	public void unlinkShiftAssignmentFromCampaign(ID wpTaskId, ID workResourceId) throws RemoteException,BbmUpdateException,MultiUserException;
	public void unlinkShiftAssignmentFromCampaign(ID wpTaskId) throws RemoteException,BbmUpdateException,MultiUserException;

	/**
	 * The work resource IDs must be an ArrayList, not just any Collection. The method returns a
	 * boolean and moves data from one scheduling period ID to another.
	 */
	public boolean importStaffingProfiles(ID fromSchedulingPeriod, ID toSchedulingPeriod, ArrayList workResourceIDs, Date startDate, Date endDate) throws RemoteException,BbmCreateException,
	MultiUserException, BbmScheduleConflictException;
	
	public Collection exportStaffingProfiles(Collection workResourceIDs, Date startDate, Date endDate) throws RemoteException,BbmFinderException;

	/**
	 * Both start-time lookups return a raw HashMap; the typed shift assignment lookups above
	 * return HashMap<ID, ShiftAssignment>.
	 */
	public HashMap getLastPublishedShiftAssignmentStartTime(Collection workResourceIDs) throws RemoteException, BbmFinderException;

	public HashMap getLastShiftAssignmentStartTime(Collection workResourceIDs) throws RemoteException, BbmFinderException;

	/**
	 * Takes an int exceptionType, a start and end time, and a retainSpIdLock flag. The WithLock
	 * form adds a lock string first.
	 */
	public FloatingEventTemplate createRecurringFloatingEventException(ID floatingEventTemplateId, Collection workResourceIds, Date exceptionDate, int exceptionType, Date startTime, Date endTime, boolean retainSpIdLock) throws BbmCreateException,
	MultiUserException, RemoteException,BbmScheduleConflictException;
	public FloatingEventTemplate createRecurringFloatingEventExceptionWithLock(String aLockString, ID floatingEventTemplateId, Collection workResourceIds, Date exceptionDate, int exceptionType, Date startTime, Date endTime, boolean retainSpIdLock) throws BbmCreateException,
	MultiUserException, RemoteException,BbmScheduleConflictException;
	/**
	 * Unlike createEventTemplateWithInstances, this also takes a startDate.
	 */
	public ID createFloatingEventTemplateWithInstances(CalendarEventTemplate eventTemplate, Date startDate, BbmScheduleConflictResolutions conflicts) throws BbmScheduleConflictException,MultiUserException, BbmCreateException, RemoteException;
	
	public void copyEffectiveDates(ID fromWorkResourceID, Date fromDate, ID toWorkResourceID, Date toDate) throws BbmFinderException,	RemoteException;

	/**
	 * Batch calendar event writes under a lock string. Both take and return raw Collections, so
	 * element types are unchecked.
	 */
	public Collection createCalendarEventAssignments(String aLockString, Collection calendarEvents) throws RemoteException, BbmCreateException, MultiUserException, BbmScheduleConflictException;

	public void updateCalendarEventAssignments(String aLockString, Collection calendarEvents) throws RemoteException, BbmScheduleConflictException, MultiUserException, BbmUpdateException, BbmObjectNotFoundException;
	
	/**
	 * publishTimeOffEvents takes Collection<ID>, but unPublishTimeOffEvents takes a raw
	 * Collection.
	 */
	public void publishTimeOffEvents(Collection<ID> workResourceIDs, Date startDate, Date endDate) throws BbmSchedulePublishingException, RemoteException;

	public void unPublishTimeOffEvents(Collection workResourceIDs, Date startDate, Date endDate) throws BbmSchedulePublishingException, RemoteException;

	/**
	 * Takes both work resource IDs and assignment IDs under a lock string.
	 */
	public void deletePartialCalendarEventAssignments(String aLockString, Collection<ID> workResourceIDs, Collection<ID> assignmentIDs) throws MultiUserException,BbmRemoveException, RemoteException;

	/**
	 * publishSuccessful passes the publish outcome in along with the work resources and range.
	 */
	public void notifyPublishComplete(Collection workResourceIDs, Date startDate, Date endDate, boolean publishSuccessful) throws BbmUpdateException, RemoteException;	

	/**
	 * publishedOnly limits the work hours to published data; the result is a raw HashMap.
	 */
	public HashMap getEmployeeWorkHours(Collection workResourceIDs, Date startDate, Date endDate, boolean publishedOnly)  throws BbmFinderException,RemoteException;
	public void setSPIDLockCustomizedShifts(ID spID, Collection assignmentIDs, Collection campaignIDs) throws BbmUpdateException, RemoteException;
	
	/**
	 * Returns void, unlike the other creates, so callers do not get the new assignment's ID.
	 */
	public void createOTShiftAssignment(ID phantomID, Date startTime, ID employeeTemplateID) throws BbmCreateException, RemoteException;

	// ----------------------------------------------------------------------------
	//  Phantom methods
	// ---------------------------------------------------------------------------=
	public Phantom getPhantomByID(ID phantomID) throws BbmFinderException, RemoteException;
	public Collection getPhantomsByIDs(Collection phantomIDs) throws BbmFinderException, RemoteException;
	public Collection getPhantoms(ID filter) throws BbmFinderException, RemoteException;
	/**
	 * Names of the phantoms, keyed by phantom ID.
	 */
	public HashMap<ID, String> getPhantomEmployeeNamesByIDs(Collection<ID> phantomIDs) throws BbmFinderException, RemoteException;
	/**
	 * Organization of each phantom, keyed by phantom ID.
	 */
	public Map<ID, Object> getPhantomsOrganizations(Collection<ID> phantomIDs) throws BbmFinderException, RemoteException;

	/**
	 * The single create returns an ID and the batch create returns Collection<ID>. The later
	 * overloads that build from an employee template return an ID and a raw Collection.
	 */
	public ID createPhantom(Phantom phantom) throws RemoteException, BbmCreateException;
	public Collection<ID> createPhantoms(Collection phantoms) throws RemoteException, BbmCreateException;
	
	/**
	 * Four delete forms: by phantom IDs, by employee template, by scheduling period, or by work
	 * resource and employee template.
	 */
	public void deletePhantoms(Collection phantomIDs) throws RemoteException, BbmRemoveException;
	public void deletePhantomsByEmployeeTemplateID(ID employeeTemplateID) throws RemoteException, BbmRemoveException;
	public void deletePhantomsBySchedulingPeriod(ID sPID) throws RemoteException, BbmRemoveException;
	public void deletePhantoms(ID workResourceID, ID employeeTemplateID) throws RemoteException, BbmRemoveException;

	public void updatePhantom(Phantom phantom) throws MultiUserException, BbmUpdateException, RemoteException;
	public void updatePhantoms(Collection phantoms) throws MultiUserException, BbmUpdateException, RemoteException;

	public Collection<ID> filterPhantomIDsFromWorkResourceIDList(Collection<ID> workResourcesIDs) throws BbmFinderException, RemoteException;
	
	public ID createPhantom(ID schedulingPeriodID, ID employeeTemplateID, Date startDate, Date endDate) throws BbmCreateException, RemoteException;
	public Collection createPhantoms(Collection employeeTemplateIDs, ID schedulingPeriodID, Date startDate, Date endDate) throws BbmCreateException, RemoteException;
	/**
	 * Same argument types as deletePhantoms(ID, ID), but the first ID is a scheduling period
	 * rather than a work resource.
	 */
	public void deletePhantomsWithoutDeleteChildlessTemplate(ID schedulingPeriodID, ID employeeTemplateID) throws BbmRemoveException, RemoteException;
	
	public boolean isTemplatesUsedInExistingSchedule(Collection workResourceIDs) throws BbmFinderException, RemoteException;
	
	
	// ----------------------------------------------------------------------------
	//  EmployeeTemplate methods
	// ---------------------------------------------------------------------------=
	public ID createEmployeeTemplate(EmployeeTemplate employeeTemplate) throws BbmCreateException, RemoteException;
	/**
	 * Updates declare the general BbmException rather than BbmUpdateException, together with
	 * MultiUserException.
	 */
	public void updateEmployeeTemplate(EmployeeTemplate employeeTemplate) throws BbmException, MultiUserException, RemoteException;
	public void updateEmployeeTemplates(Collection<EmployeeTemplate> employeeTemplates) throws BbmException, MultiUserException, RemoteException;
	public void deleteEmployeeTemplates(Collection employeeTemplateIDs) throws BbmRemoveException, RemoteException;
	/**
	 * Takes a target organization ID, a copyShiftPatterns flag and a LocaleContext.
	 */
	public void copyEmployeeTemplates(Collection<ID> employeeTemplateIDs, boolean copyShiftPatterns, ID targetOrgID, LocaleContext aLoc) throws BbmException, RemoteException;
	public EmployeeTemplate getEmployeeTemplateByID(ID employeeTemplateID) throws BbmFinderException, RemoteException;
	public Collection<EmployeeTemplate> getEmployeeTemplatesByIDs(Collection<ID> employeeTemplateIDs) throws BbmFinderException, RemoteException;
	public Collection getEmployeeTemplatesInOrgs(Collection organizationIDs) throws BbmFinderException, RemoteException;
	public Collection getEmployeeTemplatesInOrg(ID organizationID) throws BbmFinderException, RemoteException;
	/**
	 * Declares only RemoteException, unlike the other employee template reads, which also declare
	 * BbmFinderException.
	 */
	public Collection getEmployeeTemplatesUsingShiftPattern(Collection<ID> shiftPatternIDs) throws RemoteException;
	public Collection getEmployeeTemplatesInSP(ID schedulingPeriodID) throws BbmFinderException, RemoteException;
	
	/**
	 * Takes an int status and an error message String for one scheduling period.
	 */
	public void updateStatusForScheduleRun(ID schedulingPeriodID, int status, String errorMsg) throws BbmException, RemoteException;

	/**
	 * Returns only the IDs of matching calendar event assignments, not the assignments themselves.
	 */
	public Collection<ID> getCalendarEventAssignmentsForSelectedActivities(Collection<ID> workResourceIDs, Date startDate, Date endDate, Collection<ID> activityIDs) throws BbmFinderException, RemoteException;

	/**
	 * Declares BbmCreateException, whereas linkShiftAssignmentsToSchedulingPeriod declares
	 * JdmoException.
	 */
	public void linkWorkResourcesToSchedulingPeriod(ID schedulingPeriodID, Collection workResourceIDs) throws BbmCreateException, RemoteException;
}
