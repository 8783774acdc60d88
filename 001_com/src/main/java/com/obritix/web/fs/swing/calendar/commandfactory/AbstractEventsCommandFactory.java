/*
 * Command factories that follow the event selection: each registers with the support's
 * EventSelectionManager and rebroadcasts isCommandEnabled to its listeners on every selection
 * change.
 */
package com.obritix.web.fs.swing.calendar.commandfactory;

import com.obritix.web.fs.swing.calendar.selection.EventSelectionListener;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionManager;

public abstract class AbstractEventsCommandFactory extends AbstractCommandFactory implements EventSelectionListener {

	protected EventSelectionManager m_eventSelectionManager;

	/**
	 * Constructor
	 */
	public AbstractEventsCommandFactory(CommandFactorySupport commandFactorySupport) {

		super(commandFactorySupport);

		// The superclass constructor has already stored the support, which is why it can be read
		// here.
		m_eventSelectionManager = m_commandFactorySupport.getEventSelectionManager();

		m_eventSelectionManager.addEventSelectionListener(this);
	}

	public void dispose() {

		// Unregisters before super.dispose clears the listener list, so no later selection change
		// reaches a disposed factory.
		m_eventSelectionManager.removeEventSelectionListener(this);

		super.dispose();
	}

	/**
	 * Listener method
	 * @param source
	 */
	public void selectionChanged(EventSelectionManager source) {

		fireCommandState(isCommandEnabled());
	}

}
