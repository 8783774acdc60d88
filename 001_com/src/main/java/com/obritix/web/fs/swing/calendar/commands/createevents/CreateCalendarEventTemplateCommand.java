/*
 * Implements an undoable command that creates a calendar event template via the cache and deletes
 * it again on undo. execute and redo call createCalendarEventTemplate, which passes the overlap
 * flag through to the cache, remembers the returned template's ID and starts a new change list
 * with a TEMPLATE_CREATED entry. undo runs the superclass undo, deletes the template by that ID,
 * then calls finishUp; OnDeletedTemplateRestored keeps the ID current across restores.
 */
package com.obritix.web.fs.swing.calendar.commands.createevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventChange;

import java.util.ArrayList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class CreateCalendarEventTemplateCommand extends ChangeEventsCommand
{
	protected CalendarEventTemplate m_calendarEventTemplate;
	/**
	 * Null when the cache returned no template, which turns the delete step of undo into a no-op.
	 */
	protected ID m_calendarEventTemplateIDToBeDeleted;
	/**
	 * Passed unchanged to the cache on every create; the two-argument constructor sets it to
	 * false.
	 */
	private boolean m_isDeleteOverlapCalendar = false;

	public CreateCalendarEventTemplateCommand(final CommandFactorySupport commandFactorySupport,
		CalendarEventTemplate calendarEventTemplate)
	{
		this(commandFactorySupport, calendarEventTemplate, false);
	}

	public CreateCalendarEventTemplateCommand(final CommandFactorySupport commandFactorySupport,
		CalendarEventTemplate calendarEventTemplate, boolean isDeleteOverlapCalendar)
	{
		super(commandFactorySupport);

		m_calendarEventTemplate = calendarEventTemplate;
		m_isDeleteOverlapCalendar = isDeleteOverlapCalendar;
	}

	@Override
	public boolean execute()
	{
		return createCalendarEventTemplate();
	}

	@Override
	public String getPresentationName()
	{
		return m_commandFactorySupport.getFormManager().getLocalizer().
			i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_CMD_CREATE_CALENDAR_EVENT_TEMPLATE");
	}

	@Override
	public void redo()
	throws CannotRedoException
	{
		super.redo();

		createCalendarEventTemplate();
	}

	@Override
	public boolean canUndo()
	{
		return true;
	}

	@Override
	public void undo()
	throws CannotUndoException
	{
		super.undo();

		deleteCalendarEventTemplate();

		finishUp();
	}
	
	private boolean createCalendarEventTemplate()
	{
		CalendarEventTemplate newCalendarEventTemplate = m_cache.createCalendarEventTemplate(m_calendarEventTemplate, m_isDeleteOverlapCalendar);

		m_calendarEventTemplateIDToBeDeleted = (newCalendarEventTemplate == null) ? null : newCalendarEventTemplate.getID();
		
		m_eventChanges = new ArrayList<EventChange>();
		// The TEMPLATE_CREATED change and the true result do not depend on whether the cache
		// returned a template.
		EventChange nextEventChange = new EventChange(newCalendarEventTemplate, EventChange.TEMPLATE_CREATED);
		m_eventChanges.add(nextEventChange);

		return true;
	}

	private void deleteCalendarEventTemplate()
	{
		if(m_calendarEventTemplateIDToBeDeleted != null)
		{
			// The template is fetched from the event model by the stored ID, so an ID replaced by
			// a restore is honoured.
			CalendarEventTemplate template = m_cache.getEventModel().getTemplate(m_calendarEventTemplateIDToBeDeleted);
			
			// The deletion change is recorded before the cache delete and follows the
			// TEMPLATE_CREATED entry.
			EventChange nextEventChange = new EventChange(template, EventChange.EVENT_DELETED);
			m_eventChanges.add(nextEventChange);
			
			m_cache.deleteTemplate(template);
		}
	}

	@Override
	public void OnDeletedTemplateRestored(ID oldID, ID newID)
	{
		// The null check covers a failed create, where no ID was stored.
		if (m_calendarEventTemplateIDToBeDeleted != null && m_calendarEventTemplateIDToBeDeleted.equals(oldID))
		{
			m_calendarEventTemplateIDToBeDeleted = newID;
		}
	}
}
