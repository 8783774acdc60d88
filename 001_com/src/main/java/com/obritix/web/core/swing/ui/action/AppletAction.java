/*
 * Runs a command as a user action: the factory makes the command, a SwingWorker executes it while
 * the form manager's page is locked, and only a run that returned true is posted to the undo
 * support and finished up. The factory's state events keep the action's enabled flag in step.
 */
package com.obritix.web.core.swing.ui.action;

import com.obritix.web.core.swing.SwingWorker;
import com.obritix.web.core.swing.commands.CommandFactory;
import com.obritix.web.core.swing.commands.CommandStateListener;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.undo.UndoableEditSupport;

/**
 * An action that asks its command factory for a command, executes it on a worker thread with the
 * page locked, and posts it for undo when it succeeded. The action is enabled while the factory
 * says its command is.
 */
public class AppletAction extends AbstractAction implements CommandStateListener {

	private final CommandFactory m_commandFactory;
	private final UndoableEditSupport m_undoSupport;

	public AppletAction(String name, Icon icon, CommandFactory commandFactory, UndoableEditSupport undoSupport) {
		super(name, icon);
		m_commandFactory = commandFactory;
		// Registered in both constructors so commandEnabled follows the factory.
		m_commandFactory.addCommandStateListener(this);
		m_undoSupport = undoSupport;
	}

	public AppletAction(String name, CommandFactory commandFactory, UndoableEditSupport undoSupport) {
		super(name);
		m_commandFactory = commandFactory;
		m_commandFactory.addCommandStateListener(this);
		m_undoSupport = undoSupport;
	}

	public void actionPerformed(ActionEvent e) {
		final AppletUndoableEdit newCommand = m_commandFactory.generateCommand();
		// A null command means nothing to do: no worker starts and the page is never locked.
		if (newCommand == null) {
			return;
		}
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				// construct runs on the worker thread, so the lock is posted to the Swing event
				// thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						m_commandFactory.getFormManager().lockPage(true);
					}
				});
				try {
					return Boolean.valueOf(newCommand.execute());
				} catch (RuntimeException ex) {
					ex.printStackTrace();
					return Boolean.FALSE;
				}
			}

			public void finished() {
				try {
					if (Boolean.TRUE.equals(getValue())) {
						if (m_undoSupport != null) {
							m_undoSupport.postEdit(newCommand);
						}
						newCommand.finishUp();
					}
				} finally {
					// Unlocks in finally, so the page is freed after success, failure or an
					// exception from postEdit or finishUp.
					m_commandFactory.getFormManager().lockPage(false);
				}
			}
		};
		worker.start();
	}

	public void commandEnabled(boolean enabled) {
		setEnabled(enabled);
	}

	public void updateEnabledState() {
		setEnabled(m_commandFactory.isCommandEnabled());
	}
}
