package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

import java.util.Collection;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * An abstract class to inherit from when creating a command that
 * changes events on a calendar.  Provides information about the
 * events' changed state before the change and after the change.
 */
public abstract class ChangeEventsCommand
	extends FSUndoableEdit
{
	protected EventListenerList		m_listenerList = new EventListenerList();
	protected CommandFactorySupport m_commandFactorySupport;
	protected CalendarViewCache m_cache;

	/**
	 * Filled by subclasses on each run; it stays null until a subclass sets it.
	 */
	protected List<EventChange> m_eventChanges;

	/**
	 * Constructor.
	 */
	public ChangeEventsCommand(CommandFactorySupport commandFactorySupport)
	{
		m_commandFactorySupport = commandFactorySupport;
		m_cache = commandFactorySupport.getCalendarCache();
	}

	public void addEventsChangeListener(EventsChangeListener l)
	{
		m_listenerList.add(EventsChangeListener.class, l);
	}

	public void removeEventsChangeListener(EventsChangeListener l)
	{
		m_listenerList.remove( EventsChangeListener.class, l );
	}
	
	/**
	 * Listeners are called in the order EventListenerList returns them.
	 */
	private void fireEventsChange(Collection<EventChange> collectionEventChanges)
	{
		Object[] listeners = m_listenerList.getListeners(
			EventsChangeListener.class
		);

		for (int i = 0; i < listeners.length; i++)
		{
			((EventsChangeListener) listeners[i]).eventsChanged(collectionEventChanges);
		}
	}
	
	public List<EventChange> getEventChanges()
	{
		return m_eventChanges;
	}

	public void finishUp()
	{
		// Listeners receive the live list, not a copy.
		fireEventsChange(m_eventChanges);
	}

	//hooks for subclasses to update stored IDs when a deleted event is restored under a new ID
	public void OnDeletedShiftAssignmentRestored(ID oldID, ID newID)
	{
		
	}
	public void OnDeletedCalendarEventAssignmentRestored(ID oldID, ID newID)
	{
		
	}
	public void OnDeletedTemplateRestored(ID oldID, ID newID)
	{
		
	}
	public void OnDeletedShiftEventRestored(ID oldID, ID newID)
	{
		
	}
	
}
