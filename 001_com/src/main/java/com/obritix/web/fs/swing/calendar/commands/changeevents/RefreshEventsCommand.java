/*
 * Base for undoable edits that tell registered RefreshListener objects when a refresh is needed.
 * Subclasses call fireRefresh, which calls needRefresh on each listener registered at that moment,
 * as kept in a Swing EventListenerList.
 */
package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

import javax.swing.event.EventListenerList;

public abstract class RefreshEventsCommand extends FSUndoableEdit
{
	protected EventListenerList m_listenerList = new EventListenerList();

	public void addRefreshListener(RefreshListener l)
	{
		m_listenerList.add(RefreshListener.class, l);
	}

	public void removeRefreshListener(RefreshListener l)
	{
		m_listenerList.remove(RefreshListener.class, l);
	}

	protected void fireRefresh()
	{
		Object[] listeners = m_listenerList.getListeners(RefreshListener.class);
		for (int i = 0; i < listeners.length; i++)
			((RefreshListener) listeners[i]).needRefresh();
	}
}
