package com.obritix.web.fs.swing.calendar.commands.changeevents;

import java.util.EventListener;

/**
 * Listener notified by the refresh events command when a refresh is needed.
 */
public interface RefreshListener extends EventListener
{
	/**
	 * Called by fireRefresh each time the command asks for a refresh.
	 */
	public void needRefresh();
}
