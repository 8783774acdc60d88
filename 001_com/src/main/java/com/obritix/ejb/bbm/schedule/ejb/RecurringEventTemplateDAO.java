/*
 * Loads, expands and edits recurring event templates, which are stored rows with TEMPLATETYPE 3 or
 * 4 whose attendees are linked through CALENDAREVENTTEMPLATEATTENDEE. The finder methods build a
 * SQL condition on the template alias B for a date range and a set of work resources, and load the
 * templates with getObjects. They then ask each template for its concrete occurrences and group
 * them per work resource, in the order of the caller's IDs. Conflict checking gathers shifts,
 * attended events and templates for the template's possible time window and lets the template
 * compute the conflicts. Suppressing an occurrence writes batched RecurringEventException rows;
 * creating an exception occurrence first suppresses, then stores a replacement event or floating
 * template. Every helper DAO made here is built on the same m_dmo.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflict;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.PublishingPeriod;
import com.obritix.ejb.bbm.schedule.model.RecurringEventException;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplateBase;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplateFields;
import com.obritix.ejb.bbm.schedule.model.RecurringFloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.vo.FieldInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles RecurringEventTemplateBase rows for the aggregated-template base, and serves as both a
 * schedule event source and a conflict checker for that type.
 */
class RecurringEventTemplateDAO
	extends AggEventTemplateDAO<RecurringEventTemplateBase>
	implements ScheduleEventRetrieval<CalendarEventAssignment>, ScheduleConflictChecker<RecurringEventTemplateBase>
{
	/**
	 * A static instance shared by every DAO of this class and returned by getFieldInfo.
	 */
	private static FieldInfo m_fieldInfo	= new RecurringEventTemplateFields();
	
	protected FieldInfo	getFieldInfo()
	{
		return m_fieldInfo;
	}

	public RecurringEventTemplateDAO()
	{
	}

	/**
	 * Helper DAOs created inside the methods reuse this Jdmo, so their batched writes are flushed
	 * by the executeBatch calls made here.
	 */
	public	RecurringEventTemplateDAO(Jdmo dmo)
	{
		super(dmo);
	}

	
	/**
	 * The concrete class depends on TEMPLATETYPE: 3 gives RecurringEventTemplate and 4 gives
	 * RecurringFloatingEventTemplate. Any other value returns null.
	 */
	protected RecurringEventTemplateBase	createValueObject(JdmoRowset rs) throws Exception
	{
		int	iType	= rs.getInt("TEMPLATETYPE");
		switch (iType)
		{
			case 3:	// recurring event
				return new RecurringEventTemplate();

			case 4:	// recurring floating event
				return new RecurringFloatingEventTemplate();

			default:
				return null;
		}
	}

	/**
	 * Returns null because the concrete class can only be chosen from a row's TEMPLATETYPE.
	 */
	protected RecurringEventTemplateBase	createValueObject()
	{
		return null;
	}
	
	/**
	 * iType is ignored; every child is handled by a RecurringEventExceptionDAO on the same Jdmo.
	 */
	protected DAOBase	createChildDAO(int iType)
	{
		return new RecurringEventExceptionDAO(m_dmo);
	}	
	
	/**
	 * Floating templates (type 4) get event type 64 on their aggregated template before the base
	 * class stores them. Type 3 templates are passed through unchanged.
	 */
	public ID  createObject(RecurringEventTemplateBase objValue, boolean bBatched)
		throws BbmCreateException
	{
		RecurringEventTemplateBase	eventTemplate	= objValue;
		if (eventTemplate.getTemplateType() == 4)
		{
			eventTemplate.getAggregatedTemplate().setEventType(64);
		}
		return super.createObject(eventTemplate,bBatched);
		
	}
	
	/**
	 * The new-object and updated-object checks differ only in the flag. For a new object,
	 * precedence is computed first and then passed into the conflict computation.
	 */
	public Collection<BbmScheduleConflict>	getConflictsForNewScheduleObject(RecurringEventTemplateBase obj)
		throws BbmFinderException
	{
		return getConflictsForScheduleObject(obj, true);
	}
	
	public Collection<BbmScheduleConflict>	getConflictsForUpdatedScheduleObject(RecurringEventTemplateBase obj)
		throws BbmFinderException
	{
		return getConflictsForScheduleObject(obj, false);
	}
	
	/**
	 * Any failure while computing precedence is rethrown as BbmFinderException, so callers see a
	 * single exception type.
	 */
	private Collection<BbmScheduleConflict>	getConflictsForScheduleObject(RecurringEventTemplateBase obj, boolean isNewObject)
		throws BbmFinderException
	{
		RecurringEventTemplateBase	recTemplate	= obj;
		if (isNewObject)
		{
			try
			{
				calcAndSetEventPrecedence(recTemplate);
			}
			catch (Exception e)
			{
				throw new BbmFinderException(e);
			}
		}

		// All three lookups use the same work resources and the same window, from the template's
		// earliest possible start to its latest possible end, so every candidate overlaps what the
		// template could occupy.
		ShiftAssignmentDAO		daoShift	= new ShiftAssignmentDAO(m_dmo);
		Collection<Collection<ShiftAssignment>>	listShifts	= daoShift.getEventsForWorkResources(
																	recTemplate.getWorkResourceIDs(), 
																	recTemplate.getEarliestPossibleStartTime(),
																	recTemplate.getLatestPossibleEndTime());
		
		// The per-resource collections come back nested, one per work resource. Here they are
		// reduced to a single collection before being handed to the template.
		Collection<ShiftAssignment>	shifts	= ScheduleDAOUtil.getUniqueEvents(listShifts);
		
		CalendarEventAssignmentDAO	daoEvent	= new CalendarEventAssignmentDAO(m_dmo);
		Collection<Collection<CalendarEventAssignment>>	listEvents	= daoEvent.getAttendingEventsForWorkResources(
																	recTemplate.getWorkResourceIDs(), 
																	recTemplate.getEarliestPossibleStartTime(),
																	recTemplate.getLatestPossibleEndTime());
		Collection<CalendarEventAssignment>	events	= ScheduleDAOUtil.getUniqueEvents(listEvents);
		
		// These are the stored templates, not their expanded occurrences. The template itself
		// receives them together with the isNewObject flag.
		Collection<RecurringEventTemplateBase>	templates	= getTemplatesForWorkResources(
																	recTemplate.getWorkResourceIDs(), 
																	recTemplate.getEarliestPossibleStartTime(),
																	recTemplate.getLatestPossibleEndTime());
		Collection<BbmScheduleConflict>	listConflicts	= recTemplate.getConflictsForTemplate(isNewObject, shifts, events, templates);
		
		// Works on the conflict collection in place; the same collection is then returned.
		ScheduleDAOUtil.findEmployeeNames(listConflicts);
		
		return listConflicts;
	}
	
	/**
	 * Appends the event-type condition built from the bit mask to the base clause. The parentheses
	 * keep any OR inside that condition from combining with the AND terms before it.
	 */
	protected StringBuffer	getWhereClauseForGetEventsQuery(
										int eventTypeBitMask,
			 							Collection<ID> workResourceIDs,
			 							Date dtStart,
										Date dtEnd) throws JdmoException
	{
		StringBuffer		strSQL	= getWhereClauseForGetEventsQuery(workResourceIDs, dtStart,dtEnd);
		strSQL.append(" AND (");
		strSQL.append(CalendarEventAssignmentDAO.getEventTypeWhereClause(eventTypeBitMask));
		strSQL.append(" )");
		
		return strSQL;
	}
	
	/**
	 * Matches a template when it starts before dtEnd (this term is dropped when dtEnd is null),
	 * ends after the widened start or has no end date, and has an attendee row for one of the work
	 * resources. dtStart must not be null. Reassigning the parameter leaves the caller's Date
	 * untouched. Example: dtStart of the 2nd at 00:00 is compared as the 1st at 00:00, so a
	 * template ending at 10:00 on the 1st is still loaded.
	 */
	protected StringBuffer	getWhereClauseForGetEventsQuery(
			 							Collection<ID> workResourceIDs,
			 							Date dtStart,
										Date dtEnd) throws JdmoException
	{
		// widen the start by one day
		dtStart	= new Date(dtStart.getTime() - 86400000L);
		
		// 200 is only the starting capacity; the buffer grows as needed.
		StringBuffer		strSQL			= new StringBuffer(200);
		if (dtEnd != null)
		{
			strSQL.append("B.STARTDATE" + 
								 	" < '" + JdmoUtil.formatDBString(dtEnd));
			strSQL.append("' AND ");
		}
		
		strSQL.append("(B.ENDDATE IS NULL OR " +
							  "B.ENDDATE" + 
								 	" > '");
		strSQL.append(JdmoUtil.formatDBString(dtStart));
		
		strSQL.append("') AND EXISTS ");
		strSQL.append(" (SELECT ID FROM CALENDAREVENTTEMPLATEATTENDEE ");
		strSQL.append("  WHERE WORKRESOURCEID " + 
							"IN ");
		strSQL.append(m_dmo.createInClause(workResourceIDs));

		strSQL.append("  AND " + 
				   "CALENDAREVENTTEMPLATEID = B.ID)");
		
		return strSQL;
	}
	
	/**
	 * Filters the templates by event type in SQL, then expands them the same way as the unfiltered
	 * variant.
	 */
	public Collection<Collection<CalendarEventAssignment>>
			getEventsForWorkResources(
										int eventTypeBitMask,
			 							Collection<ID> workResourceIDs,
			 							Date dtStart,
										Date dtEnd)
		throws BbmFinderException
	{
		try 
		{
			StringBuffer		strSQL			= getWhereClauseForGetEventsQuery(eventTypeBitMask, workResourceIDs, dtStart,dtEnd);
			return getEventsFromTemplateCollection(getObjects(strSQL.toString()), workResourceIDs,dtStart, dtEnd);
		} 
		catch (JdmoException e) 
		{
			throw new BbmFinderException(e);
		}
	}
	
	/**
	 * Loads every template for the resources and range, then expands it into per-resource
	 * occurrence lists.
	 */
	public Collection<Collection<CalendarEventAssignment>>
			getEventsForWorkResources(
			 							Collection<ID> workResourceIDs,
			 							Date dtStart,
										Date dtEnd)
		throws BbmFinderException
	{
		return getEventsFromTemplateCollection(
						getTemplatesForWorkResources(workResourceIDs, dtStart,dtEnd),
						workResourceIDs, dtStart, dtEnd);
	}

	/**
	 * Returns the stored templates themselves, without expansion; the conflict check relies on
	 * this.
	 */
	public Collection<RecurringEventTemplateBase>
			getTemplatesForWorkResources(
			 							Collection<ID> workResourceIDs,
			 							Date dtStart,
										Date dtEnd)
		throws BbmFinderException
	{
		try 
		{
			StringBuffer		strSQL			= getWhereClauseForGetEventsQuery(workResourceIDs, dtStart,dtEnd);
			return getObjects(strSQL.toString());
		} 
		catch (JdmoException e) 
		{
			throw new BbmFinderException(e);
		}
	}
	
	
	/**
	 * Each template produces its occurrences within the range for the requested resources. An
	 * occurrence is added under every work resource it lists, so an event with two attendees sits
	 * in both lists as the same object. The result follows the order of workResourceIDs. A
	 * resource with no occurrences gets a null entry, not an empty list. Groups for resources that
	 * were not requested are dropped.
	 */
	private Collection<Collection<CalendarEventAssignment>>
			getEventsFromTemplateCollection(
										Collection<RecurringEventTemplateBase> listTemplates,
			  							Collection<ID> workResourceIDs,
										Date dtStart,
										Date dtEnd)
	{
		Map<ID, List<CalendarEventAssignment>>	mapEmpIDToEvents	= 
			new HashMap<ID, List<CalendarEventAssignment>>();
			
		Iterator<RecurringEventTemplateBase> it	= listTemplates.iterator();
		while (it.hasNext())
		{
			RecurringEventTemplateBase		template	= it.next();
			Collection<CalendarEventAssignment> listEvents	=
				template.getRecurringEvents(dtStart, dtEnd, workResourceIDs);

			// now put all events into specific split collections
			Iterator<CalendarEventAssignment> it2	= listEvents.iterator();
			while (it2.hasNext())
			{
				CalendarEventAssignment		event			= it2.next();
				Iterator<ID> it3	= event.getWorkResourceIDs().iterator();
				while (it3.hasNext())
				{
					ID								workResourceID	= it3.next();
					// Gets the resource's list, creating and registering it on first use.
					List<CalendarEventAssignment>	empEvents		= mapEmpIDToEvents.get(workResourceID);
					if (empEvents == null)
					{
						empEvents	= new ArrayList<CalendarEventAssignment>();
						mapEmpIDToEvents.put(workResourceID, empEvents);
					}
					empEvents.add(event);
				}
			}
		}
		
		Collection<Collection<CalendarEventAssignment>>
				listEvents	= new ArrayList<Collection<CalendarEventAssignment>>(workResourceIDs.size());

		Iterator<ID> it3	= workResourceIDs.iterator();
		while (it3.hasNext())
		{
			ID					empID		= it3.next();
			// Gives null when no occurrence was grouped under this ID, which keeps the result
			// positions aligned with workResourceIDs.
			listEvents.add(mapEmpIDToEvents.get(empID));
		}
		return listEvents;
	}
	
	// get events that lie in a published period
	Collection<Collection<CalendarEventAssignment>>
		getEventsToBePublishedInPublishedPeriodsOnly(
									Collection<ID>		workResourceIDs,
									Date 					dtStart, 
									Date 					dtEnd)
		throws BbmFinderException
	{
		// Both nested results are expected in workResourceIDs order. The three iterators advance
		// in lockstep, and the loop stops when the shortest one runs out.
		Collection<Collection<CalendarEventAssignment>>	listEvents	= 
			getEventsForWorkResources(workResourceIDs,dtStart,dtEnd);
		
		PublishingPeriodDAO						daoPubPrd	= new PublishingPeriodDAO(m_dmo);
		Collection<Collection<PublishingPeriod>>	listPeriods	= daoPubPrd.getPublishedPeriods(
																	workResourceIDs, dtStart, dtEnd);
		
		// now loop through and remove the events that are not 
		// in at least one published period
		Iterator<Collection<CalendarEventAssignment>>	itEvents		= listEvents.iterator();
		Iterator<ID>									itWorkResource	= workResourceIDs.iterator();
		Iterator<Collection<PublishingPeriod>>			itPeriod		= listPeriods.iterator();
		
		while (itEvents.hasNext() &&
				itWorkResource.hasNext() &&
					itPeriod.hasNext())
		{
			ID											workResourceID		= itWorkResource.next();
			Collection<CalendarEventAssignment>			listWrkEvents		= itEvents.next();
			Collection<PublishingPeriod>				listWrkPeriods		= itPeriod.next();
			
			// Null or empty entries are left as they are; there is nothing to filter.
			if (listWrkEvents == null || listWrkEvents.isEmpty())
				continue;
			
			if (listWrkPeriods == null || listWrkPeriods.isEmpty())
			{
				listWrkEvents.clear(); // no published periods. Clear all events
			}
			else 
			{
				Iterator<CalendarEventAssignment>	it2			= listWrkEvents.iterator();
				while (it2.hasNext())
				{
					Event						event		= it2.next();
					Date						eventStart	= event.getStartTime();
					Date						eventEnd	= event.getEndTime();
					boolean							bEventOk	= false;
					Iterator<PublishingPeriod>		it3			= listWrkPeriods.iterator();
					while (it3.hasNext())
					{
						PublishingPeriod		period			= it3.next();
						// Both comparisons are strict, so merely touching a period is not enough.
						// For a period from 09:00 to 17:00, an event from 08:00 to 09:00 fails
						// eventEnd.after and is removed, while one from 08:00 to 09:30 is kept.
						if (eventStart.before(period.getEndTime()) &&
							eventEnd.after(period.getStartTime()))
						{
							// the event need not be strictly 
							// contained in the period; an overlap is enough.
							bEventOk	= true;
							break;	// found one so break
						}
					}
					// The iterator removes the event in place from the list that
					// getEventsForWorkResources returned, and that same list is handed back.
					if (!bEventOk)
						it2.remove();
				}
			}
		}
		return listEvents;
	}
	
	

	
	/**
	 * method to create a calendar event as an exception occurrence for this template.
	 */
	public Object createRecurringEventException(
										RecurringEventTemplateBase recTemplate,
										Collection<ID>	workResourceIDs,
										Date		 	exceptionDate,
			    						int				duration,
			    						Date			instanceStart,
										Date			floatingStart,
			    						Date			floatingEnd)
		throws BbmCreateException		
	{
		// The order matters: the regular occurrence is suppressed first, then the replacement is
		// created. A failure in any step is rethrown as BbmCreateException.
		try
		{
			// suppress the regular instance on the exception date.
			deleteRecurringEventInstance(recTemplate, workResourceIDs, exceptionDate);
			
			// Truncates to midnight of the exception date in the template's time zone. The minutes
			// are filled in below for type 3 only.
			Calendar						cal				= Calendar.getInstance(recTemplate.getTimeZone());
			cal.setTime(exceptionDate);
			cal.set(Calendar.MILLISECOND, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.HOUR_OF_DAY, 0);
				
			CalendarEventAssignmentDAO		daoEvent		= new CalendarEventAssignmentDAO(m_dmo);
			// Type 3 returns the stored CalendarEventAssignment, read back by its new ID. Type 4
			// returns the stored floating template. Other types fall through to the null at the
			// end, with the suppression already written.
			if (recTemplate.getTemplateType() == 3)
			{
				// The offset is counted in minutes from midnight, and the lenient Calendar rolls
				// it over into hours. For example, 510 gives 08:30 local time.
				cal.set(Calendar.MINUTE, ((RecurringEventTemplate) recTemplate).getDayStartOffset());

				CalendarEventAssignment		event		= recTemplate.getEventInstance(
																cal.getTime(), workResourceIDs);
				
				ID							eventID		= daoEvent.createObject(event);
				return daoEvent.getObjectByID(eventID);
			}
			else if (recTemplate.getTemplateType() == 4)
			{
				RecurringFloatingEventTemplate		recFloTemplate	=
					(RecurringFloatingEventTemplate) recTemplate;
				
				// Builds a one-off floating template that carries the recurring template's
				// activity, overlap, description, duration and precedence. Its window is the
				// floatingStart..floatingEnd passed in.
				FloatingEventTemplate	template	= new FloatingEventTemplate();
				template.setOverlapType(recFloTemplate.getOverlapType());
				template.setWindowStartDate(floatingStart);
				template.setWindowEndDate(floatingEnd);
				template.setActivityID(recFloTemplate.getActivityID());
				template.setDescription(recFloTemplate.getDescription());
				template.setDuration(recFloTemplate.getDuration());
				template.setOverlayPrecedence(recFloTemplate.getOverlayPrecedence());
				
				// copy the day offsets that are set on the recurring template
				if (recFloTemplate.getFieldValue(8) != null)
					template.setWindowDayStartOffset(1, recFloTemplate.getDayStartOffset(1));
				
				// Each day's end offset, like its start offset, is copied only when that field is
				// set, so unset days stay unset on the exception template.
				if (recFloTemplate.getFieldValue(9) != null)
					template.setWindowDayEndOffset(1, recFloTemplate.getDayEndOffset(1));
				
				if (recFloTemplate.getFieldValue(10) != null)
					template.setWindowDayStartOffset(2, recFloTemplate.getDayStartOffset(2));
				
				if (recFloTemplate.getFieldValue(11) != null)
					template.setWindowDayEndOffset(2, recFloTemplate.getDayEndOffset(2));
				
				
				if (recFloTemplate.getFieldValue(12) != null)
					template.setWindowDayStartOffset(3, recFloTemplate.getDayStartOffset(3));
				
				if (recFloTemplate.getFieldValue(13) != null)
					template.setWindowDayEndOffset(3, recFloTemplate.getDayEndOffset(3));
				
				if (recFloTemplate.getFieldValue(14) != null)
					template.setWindowDayStartOffset(4, recFloTemplate.getDayStartOffset(4));
				
				if (recFloTemplate.getFieldValue(15) != null)
					template.setWindowDayEndOffset(4, recFloTemplate.getDayEndOffset(4));
				
				
				if (recFloTemplate.getFieldValue(16) != null)
					template.setWindowDayStartOffset(5, recFloTemplate.getDayStartOffset(5));
				
				if (recFloTemplate.getFieldValue(17) != null)
					template.setWindowDayEndOffset(5, recFloTemplate.getDayEndOffset(5));
				
				
				if (recFloTemplate.getFieldValue(18) != null)
					template.setWindowDayStartOffset(6, recFloTemplate.getDayStartOffset(6));
				
				if (recFloTemplate.getFieldValue(19) != null)
					template.setWindowDayEndOffset(6, recFloTemplate.getDayEndOffset(6));
				
				
				if (recFloTemplate.getFieldValue(20) != null)
					template.setWindowDayStartOffset(7, recFloTemplate.getDayStartOffset(7));
				
				if (recFloTemplate.getFieldValue(21) != null)
					template.setWindowDayEndOffset(7, recFloTemplate.getDayEndOffset(7));

				// The parent ID and the exception flag tie the new floating template to the
				// recurring template it replaces an occurrence of.
				template.setTimeZone(recFloTemplate.getTimeZone());
				template.setParentID(recFloTemplate.getID());
				template.setIsException(true);
				
				// A duration of zero or less keeps the duration copied from the recurring
				// template. The generated event below likewise receives the duration argument
				// only when it is positive.
				if (duration > 0)
					template.setDuration(duration);
				
				// Every work resource passed in becomes an attendee of the exception template,
				// whether or not it attends the recurring template.
				Iterator<ID> it		= workResourceIDs.iterator();
				while (it.hasNext())
				{
					ID				workResourceID		= it.next();
					template.addWorkResourceID(workResourceID);
				}
				
				template.setInstanceStart(instanceStart);
				FloatingEventTemplateDAO		daoFloating	= new FloatingEventTemplateDAO(m_dmo);
				// Storing the floating template is expected to create its event as well. The first
				// event found under the new template ID is taken. If there is none, next() throws,
				// and the generic catch rethrows that as BbmCreateException.
				ID								templateID	= daoFloating.createObject(template);
				// The template is re-read so the returned object holds the stored values and its
				// new ID.
				template	= daoFloating.getObjectByID(templateID);
				
				CalendarEventAssignment			cea			= daoEvent.getObjectsByParentID(
																				templateID).iterator().next();
				// set the event duration to the preferred duration.
				if (duration > 0)
					cea.setDuration(duration);
				// The event is written back even when the duration was left unchanged.
				daoEvent.updateObject(cea);
				return template;
			}
		}
		catch (BbmFinderException e)
		{
			// BbmFinderException is rethrown as BbmCreateException, exactly as the generic catch
			// does for other failures.
			throw new BbmCreateException(e);
		}
		catch (Exception e)
		{
			throw new BbmCreateException(e);
		}

		// Reached only for template types other than 3 and 4.
		return null;
	}

	
	/**
	 * Loads the template by ID and delegates. A BbmCreateException passes through unchanged; any
	 * other failure is rethrown as BbmCreateException.
	 */
	public void	deleteRecurringEventInstance(
			    			ID				templateID,
			    			Collection<ID>	workResourceIDs,
			    			Date		 	exceptionDate)
		throws BbmCreateException		
	{
		try
		{
			RecurringEventTemplateBase recTemplate	= getObjectByID(templateID);
			deleteRecurringEventInstance(recTemplate, workResourceIDs,exceptionDate);
		}
		catch (BbmCreateException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new BbmCreateException(e);
		}		
	}
	
	/**
	 * Queues one exception row per work resource that has none yet for this template on
	 * exceptionDate, then flushes the batch. executeBatch runs even when nothing was queued.
	 */
	public void	deleteRecurringEventInstance(
										RecurringEventTemplateBase recTemplate,
										Collection<ID>	workResourceIDs,
										Date		 	exceptionDate)
			throws BbmCreateException		
	{
		try
		{
			RecurringEventExceptionDAO	daoException	= new RecurringEventExceptionDAO(m_dmo);
			
			HashSet<ID>				setExisting		= 
				daoException.getExceptionsOnDate(recTemplate.getID(), exceptionDate);
			
			Iterator<ID> it		= workResourceIDs.iterator();
			while (it.hasNext())
			{
				ID				workResourceID	= it.next();
				// Skipping resources that already have an exception on this date avoids writing a
				// second row for the same resource, template and date.
				if (! setExisting.contains(workResourceID))
				{
					RecurringEventException	exception	= new RecurringEventException();
					exception.setWorkResourceID(workResourceID);
					exception.setExceptionDate(exceptionDate);
					exception.setParentID(recTemplate.getID());
					daoException.createObject(exception,true);
				}
			}
			m_dmo.executeBatch();
		}
		catch (Exception e)
		{
			throw new BbmCreateException(e);
		}		
	}
	
	
	/**
	 * this method deletes recurring event exceptions for the given employees
	 * (workResourceIDs) on the date given by exceptionDate.
	 * 
	 */
	public void	deleteRecurringEventException(
										RecurringEventTemplateBase recTemplate,
										Collection<ID>	workResourceIDs,
										Date		 	exceptionDate)
		throws BbmCreateException		
	{
		// Deletes an exception only when the resource has one on that date and does not attend the
		// template. Example: template attendees {A, B}, given {B, C}, existing {B, C}: only C's
		// exception is deleted, and B's is kept.
		try
		{
			RecurringEventExceptionDAO	daoException	= new RecurringEventExceptionDAO(m_dmo);
			
			HashSet<ID>				setExisting		= 
				daoException.getExceptionsOnDate(recTemplate.getID(), exceptionDate);
			
			/*
			 * remove existing exceptions only for the given employees in workResourceIDs
			 * that are not work resources of the recTemplate.
			 */
			
			Collection<ID>			templateWorkResouces	= recTemplate.getWorkResourceIDs();
			Iterator<ID> it		= workResourceIDs.iterator();
			while (it.hasNext())
			{
				ID				workResourceID	= it.next();
				if (setExisting.contains(workResourceID) &&
						! templateWorkResouces.contains(workResourceID))
				{
					daoException.deleteRecurringException(workResourceID, recTemplate.getID(), exceptionDate);
				}
			}
			m_dmo.executeBatch();
		}
		catch (Exception e)
		{
			throw new BbmCreateException(e);
		}
	}
	
/**
	 * Delete the instances of <code>recTemplate</code> on the start dates of the
	 * given events, for the work resources of each event.
	 * @param recTemplate
	 * @param listEvents
	 * @throws BbmCreateException
	 */
	public void	deleteOverlappingInstances(
										RecurringEventTemplateBase recTemplate,
										Collection<? extends Event> listEvents)
	throws BbmCreateException
{
	// Each event suppresses the template's occurrence on that event's start time for that event's
	// own work resources. Each call flushes its own batch.
	Iterator<? extends Event> itEvent	= listEvents.iterator();
	while (itEvent.hasNext())
	{
		Event		event	= itEvent.next();	
		deleteRecurringEventInstance(recTemplate, event.getWorkResourceIDs(), event.getStartTime());
	}
}
	
	
	public Collection<RecurringEventTemplateBase>
		getAllEventTemplatesForWorkResourcesForPostMigration(
									Collection<ID>	workResourceIDs,
									Date 			dtStart, 
									Date 			dtEnd
									)
		throws BbmFinderException
	{
		try 
		{
			// Relies on the inherited getWhereClauseForGetEventTemplatesQuery and sorts the
			// templates by end date, latest first.
			return getObjects(getWhereClauseForGetEventTemplatesQuery(workResourceIDs, dtStart, dtEnd) +
					  					" ORDER BY B.ENDDATE DESC ");
		} 
		catch (JdmoException e) 
		{
			throw new BbmFinderException(e);
		}
	}
}
