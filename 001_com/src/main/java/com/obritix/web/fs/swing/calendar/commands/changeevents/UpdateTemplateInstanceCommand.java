/*
 * Records the changes that listeners need, then has the cache create a template exception for the
 * occurrence, and reverses it on undo. Execute adds an EVENT_MOVED entry for the occurrence and a
 * TEMPLATE_UPDATED entry for its template, then stores the new exception's ID. Undo reads that ID
 * back, records TEMPLATE_DELETED, deletes the exception through the cache and ends with finishUp.
 */
package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.EventTemplateExceptionCreateData;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.undo.CannotUndoException;

/**
 * Moves or resizes one occurrence of a calendar event template: the occurrence becomes a template
 * exception with the new start and duration, for the same work resources and lock state. Undo
 * deletes the exception again, which brings the occurrence back to the template's time.
 */
public class UpdateTemplateInstanceCommand extends ChangeEventsCommand {

	protected CalendarEventAssignment m_instance;
	protected Date m_newStart;
	protected int m_newDuration;
	/**
	 * Null until execute gets an ID from the cache, and null again once undo deletes the
	 * exception.
	 */
	protected ID m_exceptionID = null;

	public UpdateTemplateInstanceCommand(CommandFactorySupport commandFactorySupport, CalendarEventAssignment instance,
			Date newStart, int newDuration) {
		super(commandFactorySupport);
		m_instance = instance;
		m_newStart = newStart;
		m_newDuration = newDuration;
	}

	public boolean canRedo() {
		return false;
	}

	public boolean canUndo() {
		return true;
	}

	public boolean execute() {
		// A fresh list on each run, so entries from an earlier run are never reported again.
		m_eventChanges = new ArrayList<EventChange>();
		CalendarEventTemplate template = m_cache.getTemplate(m_instance.getEventTemplateID());
		if (template == null) {
			return false;
		}
		Date origStart = m_instance.getStartTime();
		// The duration is in minutes, so 90 adds 5,400,000 ms to the new start.
		Date newEnd = new Date(m_newStart.getTime() + m_newDuration * 60000L);
		m_eventChanges.add(new EventChange(m_instance, EventChange.EVENT_MOVED, origStart, m_instance.getEndTime(),
				m_newStart, newEnd));
		m_eventChanges.add(new EventChange(template, EventChange.TEMPLATE_UPDATED));

		EventTemplateExceptionCreateData exceptionCreateData = new EventTemplateExceptionCreateData(template,
				m_instance.getWorkResourceIDs(), origStart, m_newStart, m_newDuration, m_instance.isLocked());
		// The change entries are already in the list, so they remain there even when the cache
		// returns no ID.
		m_exceptionID = m_cache.createEventTemplateException(exceptionCreateData);
		return m_exceptionID != null;
	}

	public void undo() throws CannotUndoException {
		super.undo();
		m_eventChanges = new ArrayList<EventChange>();
		// With no ID, either because execute failed or because undo already ran, only finishUp
		// runs.
		if (m_exceptionID != null) {
			CalendarEventTemplate exception = m_cache.getTemplate(m_exceptionID);
			if (exception != null) {
				m_eventChanges.add(new EventChange(exception, EventChange.TEMPLATE_DELETED));
				// If the delete fails, the ID is kept, so a later undo tries it again.
				if (m_cache.deleteTemplate(exception)) {
					m_exceptionID = null;
				}
			}
		}
		finishUp();
	}

	public String getPresentationName() {
		return m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
				"FS_CAL_CMD_UPDATE_EVENT");
	}
}
