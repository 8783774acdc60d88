/*
 * Base for command factories that holds the shared CommandFactorySupport and a list of
 * CommandStateListeners; fireCommandState notifies them when a subclass reports that its command
 * became enabled or disabled.
 */
package com.obritix.web.fs.swing.calendar.commandfactory;

import com.obritix.web.fs.swing.calendar.commands.CommandStateListener;

import javax.swing.event.EventListenerList;

public abstract class AbstractCommandFactory implements CommandFactory {

	protected CommandFactorySupport m_commandFactorySupport;

	private EventListenerList listenerList;

	/**
	 * Constructor
	 */
	public AbstractCommandFactory(CommandFactorySupport commandFactorySupport) {

		m_commandFactorySupport = commandFactorySupport;

		listenerList = new EventListenerList();
	}

	public void dispose() {

		listenerList = null;
	}

	public CommandFactorySupport getCommandFactorySupport() {
		return m_commandFactorySupport;
	}

	public void addCommandStateListener(CommandStateListener listener) {
		// EventListenerList does not check for duplicates, so a listener added twice is notified
		// twice.
		listenerList.add(CommandStateListener.class, listener);
	}

	public void removeCommandStateListener(CommandStateListener listener) {
		listenerList.remove(CommandStateListener.class, listener);
	}

	protected void fireCommandState(boolean state) {

		// getListeners returns a new array, so listeners added or removed during the loop do not
		// change this pass.
		Object[] listeners = listenerList.getListeners(CommandStateListener.class);

		for (int i = 0;i < listeners.length;++i) {
			((CommandStateListener)listeners[i]).commandEnabled(state);
		}
	}

}
