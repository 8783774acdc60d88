/*
 * Wraps a command factory as a Swing action: pressing it builds a command, runs it in a
 * SwingWorker while the page is locked, and records the edit for undo if it succeeded. The action
 * registers itself with the factory, so the factory's commandEnabled calls drive the action's
 * enabled state. updateEnabledState instead reads the state directly from the factory. dispose
 * passes straight through to the factory, so the factory's lifetime is tied to this action.
 */
package com.obritix.web.fs.swing.calendar.ui.action;

import com.obritix.web.core.applet.AppletError;
import com.obritix.web.core.swing.SwingWorker;
import com.obritix.web.fs.swing.calendar.LogUtil;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.ChangeEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.commands.CommandStateListener;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.undo.UndoableEditSupport;

/**
 * This registers itself as a command state listener with its command factory.
 * It also ensures the state of the action is right based on its current enablement.
 */
public class FSAction extends AbstractAction implements CommandStateListener, IActionManager {
    private final CommandFactory m_commandFactory;
    private final UndoableEditSupport m_undoSupport;

    /**
     * Creates a new <code>FSAction</code> from the specified parameters.
     *
     * @param name           the name
     * @param icon           the icon
     * @param commandFactory the command factory
     * @param undoSupport    the undo support
     */
    public FSAction(String name, Icon icon, CommandFactory commandFactory, UndoableEditSupport undoSupport) {
        super(name, icon);
        m_commandFactory = commandFactory;
        // Registering here means every FSAction listens to its factory from the moment it is
        // built, with no separate wiring step.
        m_commandFactory.addCommandStateListener(this);
        m_undoSupport = undoSupport;
    }

    /**
     * Creates a new <code>FSAction</code> from the specified parameters.
     *
     * @param name           the name
     * @param commandFactory the command factory
     * @param undoSupport    the undo support
     */
    public FSAction(String name, CommandFactory commandFactory, UndoableEditSupport undoSupport) {
        super(name);
        m_commandFactory = commandFactory;
        m_commandFactory.addCommandStateListener(this);
        m_undoSupport = undoSupport;
    }

    /**
     * Execute when the action is performed and a command is generated
     *
     * @param e event
     */
    public void actionPerformed(ActionEvent e) {
        // A null command means the factory had nothing to do, and the action does nothing at all:
        // no lock, no worker, no undo entry.
        final FSUndoableEdit newCommand = m_commandFactory.generateCommand();
        if (newCommand != null) {
            newCommand.setActionEvent(e);
            final SwingWorker swingWorker = new SwingWorker() {
                public Object construct() {
                    // The lock is posted to the event thread rather than applied directly from
                    // inside construct.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            m_commandFactory.getCommandFactorySupport().getFormManager().lockPage(true);
                        }
                    });

                    try {
                        // In multi-edit mode the factory's own list of commands is executed, not
                        // newCommand. Every command is run even after one fails. For example, with
                        // three commands where the second returns false, all three run and the
                        // result is false.
                        if (m_commandFactory instanceof ChangeEventsCommandFactory && ((ChangeEventsCommandFactory) m_commandFactory).isMultiEdit()) {
                            Collection<ChangeEventsCommand> commands = ((ChangeEventsCommandFactory) m_commandFactory).getMultiEditChangeEventsCommand();
                            boolean isSuccess = true;
                            for (Iterator<ChangeEventsCommand> i = commands.iterator(); i.hasNext(); ) {
                                boolean isDone = i.next().execute();
                                if (!isDone) {
                                    isSuccess = false;
                                }
                            }
                            return new Boolean(isSuccess);
                        } else {
                            return new Boolean(newCommand.execute());
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        AppletError appletError = new AppletError(e.getClass().getName(),
                                new String[]{e.getLocalizedMessage()});
                        m_commandFactory.getCommandFactorySupport()
                                .getFormManager()
                                .showError("Unexpected error encountered.", appletError);
                        return new Boolean(false);
                    } catch (Exception ex) {
                        LogUtil.logWithThread("Exception in FSAction.actionPerformed() " + ex.getMessage());
                        ex.printStackTrace();
                        return new Boolean(false);
                    }
                }

                public void finished() {
                    try {
                        // Anything other than a Boolean TRUE result, including null, skips
                        // postEdit, so failed commands never reach the undo history.
                        Object value = getValue();
                        if (value != null && value instanceof Boolean) {
                            Boolean returnValue = (Boolean) value;
                            if (returnValue.booleanValue()) {
                                m_undoSupport.postEdit(newCommand);
                            }
                        }
                        // finishUp runs whether or not execution succeeded. It covers every
                        // multi-edit command, or just newCommand otherwise.
                        if (m_commandFactory instanceof ChangeEventsCommandFactory && ((ChangeEventsCommandFactory) m_commandFactory).isMultiEdit()) {
                            Collection<ChangeEventsCommand> commands = ((ChangeEventsCommandFactory) m_commandFactory).getMultiEditChangeEventsCommand();
                            for (Iterator<ChangeEventsCommand> i = commands.iterator(); i.hasNext(); ) {
                                i.next().finishUp();
                            }
                        } else {
                            newCommand.finishUp();
                        }
                    } finally {
                        // The unlock is in finally, so the page is released even if postEdit or
                        // finishUp throws.
                        m_commandFactory.getCommandFactorySupport().getFormManager().lockPage(false);
                    }
                }
            };
            swingWorker.start();

        }
    }

    /**
     * @see com.obritix.web.fs.swing.calendar.commands.CommandStateListener#commandEnabled(boolean)
     */
    public void commandEnabled(boolean isEnabled) {
        // Called by the factory, because this action registered itself as a listener in the
        // constructor.
        setEnabled(isEnabled);
    }

    /**
     * @see IActionManager#updateEnabledState()
     */
    public void updateEnabledState() {
        // Reads the factory's current state directly instead of waiting for a listener callback.
        setEnabled(m_commandFactory.isCommandEnabled());
    }

    /**
     * @see IDisposable#dispose()
     */
    public void dispose() {
        m_commandFactory.dispose();
    }
}
