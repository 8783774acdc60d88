/*
 * Deletes either a whole calendar event template or one template instance (an event assignment),
 * and on undo recreates what was deleted. execute() records EventChange entries in m_eventChanges
 * and then asks m_cache to delete. undo() lets the superclass run first, then UndoDelete()
 * recreates the object through the cache, then finishUp() runs. A deleted RecurringEventTemplate
 * comes back as a new copy with a new ID, and the old and new IDs are reported to the undo
 * manager. Redo is never offered, and undo is offered only after an instance deletion succeeds.
 */
package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringEventException;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplateBase;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.toolbar.ExtendedUndoManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.undo.CannotUndoException;

public class DeleteEventTemplateCommand extends ChangeEventsCommand
{

	/**
	 * Set only by the first constructor; when non-null, both execute and UndoDelete take the
	 * template path and ignore the instance field.
	 */
	protected CalendarEventTemplate m_templateToBeDeleted=null;
	
	/**
	 * Holds the deleted template instance following "Delete Calendar event and use it as a template"
	 */
	CalendarEventAssignment m_templateExceptionToBeCreatedAndDeleted=null;

	/**
	 * Stays false on the template path; it becomes true only after deleteEventTemplateInstance
	 * succeeds.
	 */
	boolean m_canUndo=false;
	
	/**
	 * Constructor for normal template
	 */
	public DeleteEventTemplateCommand(CommandFactorySupport commandFactorySupport,CalendarEventTemplate templateToBeDeleted)
	{
		super(commandFactorySupport);
		m_templateToBeDeleted = templateToBeDeleted;
	}
	
	/**
	 * Constructor for exceptional templates
	 */
	public DeleteEventTemplateCommand(CommandFactorySupport commandFactorySupport,CalendarEventAssignment templateExceptionToBeCreatedAndDeleted)
	{
		super(commandFactorySupport);
		m_templateExceptionToBeCreatedAndDeleted = templateExceptionToBeCreatedAndDeleted;
	}
	
	public boolean canRedo() 
	{
		return false;
	}

	public boolean canUndo()
	{
		return m_canUndo;
	}

	public boolean execute()
	{
		m_eventChanges = new ArrayList<EventChange>();

		EventChange nextEventChange;

		if (m_templateToBeDeleted!=null)
		{
			if (m_templateToBeDeleted.getTemplateType()==CalendarEventTemplate.EVENT_TEMPLATE_RECURRING || m_templateToBeDeleted.getTemplateType()==CalendarEventTemplate.EVENT_TEMPLATE_RECURRING_FLOATING)
			{
				// For recurring templates, the work resource ID of each exception in child map 0
				// is added to the template, so its resource list also covers resources that appear
				// only on exceptions.
				Collection exceptions = ((RecurringEventTemplateBase)m_templateToBeDeleted).getChildObjects(0);
				if (exceptions!=null && !exceptions.isEmpty())
				{
					for(Iterator i = exceptions.iterator(); i.hasNext();)
					{
						m_templateToBeDeleted.addWorkResourceID(((RecurringEventException)i.next()).getWorkResourceID());
					}

				}
			}

			// The change is added before the cache call, so if the delete fails, false is returned
			// with the change still in m_eventChanges.
			nextEventChange = new EventChange(m_templateToBeDeleted, EventChange.EVENT_DELETED);
			m_eventChanges.add(nextEventChange);
			if (!m_cache.deleteTemplate(m_templateToBeDeleted))
			{
				return false;
			}
		}
		else
		{
			// Instance path: the change carries the instance's own start and end times, and
			// m_canUndo is set only if the cache delete succeeds.
			nextEventChange = new EventChange(m_templateExceptionToBeCreatedAndDeleted, EventChange.EVENT_DELETED
											  ,m_templateExceptionToBeCreatedAndDeleted.getStartTime(),m_templateExceptionToBeCreatedAndDeleted.getEndTime());
			m_eventChanges.add(nextEventChange);
			if (!m_cache.deleteEventTemplateInstance(m_templateExceptionToBeCreatedAndDeleted))
			{
				return false;
			}
			m_canUndo=true;
		}
		return true;
	}
	
	/** Returns what the operation is called */
	public String getPresentationName() 
	{ 
		return m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_CAL_CMD_DELETE_EVENTS"); 
	}

	//Undo pressed
	@Override
	public void  undo() throws CannotUndoException
	{
		//First let the ancestor clean up
		super.undo();

		UndoDelete();
		finishUp();	
	}

	
	public void UndoDelete()
	{

		EventChange nextEventChange;
		
		//If we haven't created an exception the undo is to create a template
		if (m_templateToBeDeleted!=null)
		{
			ID oldID = m_templateToBeDeleted.getID();

			//Try and recreate the same event
			if(m_templateToBeDeleted instanceof RecurringEventTemplate)
			{
				RecurringEventTemplate oldTemplate = (RecurringEventTemplate)m_templateToBeDeleted;
				// A recurring template is rebuilt as a new object rather than re-saved, so the
				// cache gives it a new ID and the old ID becomes stale.
				RecurringEventTemplate template = new RecurringEventTemplate();
				template.setDuration(oldTemplate.getDuration());
				template.setActivityID(oldTemplate.getActivityID());
	
				//Add all the selected resources
				Iterator itEmpIDs = oldTemplate.getWorkResourceIDs().iterator();
		  		while(itEmpIDs.hasNext()) 
				{
					ID nextEmpID = (ID)itEmpIDs.next();
					template.addWorkResourceID(nextEmpID);
				}		
	
				template.setDescription(oldTemplate.getDescription());
				template.setDayMap(oldTemplate.getDayMap());
				template.setPeriodicityInterval(oldTemplate.getPeriodicityInterval());
				template.setRecurringStartDate(oldTemplate.getRecurringStartDate());
				template.setRecurringEndDate(oldTemplate.getRecurringEndDate());
				template.setTimeZone(oldTemplate.getTimeZone());
				template.setDayStartOffset(oldTemplate.getDayStartOffset());
				// Counted minutes decide the time-off rule: a positive count such as 120 is kept
				// with rule 2, while zero or a negative count is stored as 0 with rule 1.
				if (oldTemplate.getCountsMinutesTowardsRules()>0)
				{
					template.setCountsMinutesTowardsRules(oldTemplate.getCountsMinutesTowardsRules());
					template.setTimeOffRule((short) 2);
				}
				else
				{
					template.setCountsMinutesTowardsRules(0);
					template.setTimeOffRule((short) 1);
				}
				template.setEventType(oldTemplate.getEventType());
				template.setOverlapType(oldTemplate.getOverlapType());
				
				//So save the template
				CalendarEventTemplate calTemplate = m_cache.createCalendarEventTemplate(template);
	
				// The new ID exists only after the cache has saved the copy, so this must follow
				// createCalendarEventTemplate.
				ID newID  = calTemplate.getID();				
	
				ExtendedUndoManager undoManager = m_commandFactorySupport.getUndoManager();
				undoManager.OnDeletedTemplateRestored(oldID, newID);
				
			}
			else
			{
				// A non-recurring template is re-saved from the same object, and no ID change is
				// reported.
				m_cache.createCalendarEventTemplate(m_templateToBeDeleted);
			}
	
			// The created change names the original template object even when a copy was saved.
			nextEventChange = new EventChange(m_templateToBeDeleted, EventChange.EVENT_CREATED);
			m_eventChanges.add(nextEventChange);
	
		}
		else
		{
			// The change is recorded before the assignment is re-created, with the same start and
			// end times used for the delete.
			nextEventChange = new EventChange(m_templateExceptionToBeCreatedAndDeleted, EventChange.EVENT_CREATED,
											  m_templateExceptionToBeCreatedAndDeleted.getStartTime(),
											  m_templateExceptionToBeCreatedAndDeleted.getEndTime());
			m_eventChanges.add(nextEventChange);
			m_templateExceptionToBeCreatedAndDeleted.setID(null);//Make sure we try to create a new one (the model does not complain otherwise)
			m_templateExceptionToBeCreatedAndDeleted.setObjectVersionNumber("0");//Make sure we try to create a new one (the model does not complain otherwise)
			m_cache.createCalendarEventAssignment(m_templateExceptionToBeCreatedAndDeleted);
		}
	}
}
