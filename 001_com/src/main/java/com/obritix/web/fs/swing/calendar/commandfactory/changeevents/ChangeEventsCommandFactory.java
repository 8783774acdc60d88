/*
 * Abstract base that turns a subclass's getChangeEventsCommand result into the undoable edit
 * returned by generateCommand, attaching the support object's events-change listener on the way.
 * It also holds a multi-edit flag and a commands collection, which this class only exposes through
 * accessors and never fills or reads itself.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.changeevents;

import com.obritix.web.fs.swing.calendar.commandfactory.AbstractEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

import java.util.ArrayList;
import java.util.Collection;

public abstract class ChangeEventsCommandFactory
        extends AbstractEventsCommandFactory {
    public ChangeEventsCommandFactory(CommandFactorySupport commandFactorySupport) {
        super(commandFactorySupport);
    }

    public FSUndoableEdit generateCommand() {
        ChangeEventsCommand changeEventsCommand = getChangeEventsCommand();
        // A subclass may return null, in which case no listener is registered and null is passed
        // straight back as the edit.
        if (changeEventsCommand != null) {
            changeEventsCommand.
                    addEventsChangeListener(m_commandFactorySupport.
                                            getEventsChangeListener());
        }
        return changeEventsCommand;
    }

    protected abstract ChangeEventsCommand getChangeEventsCommand();

    private boolean m_isMultiEdit = false;

    public boolean isMultiEdit() {
        return m_isMultiEdit;
    }

    public void setMultiEdit(boolean isMultiEdit) {
        m_isMultiEdit = isMultiEdit;
    }

    protected Collection<ChangeEventsCommand> commands = new ArrayList<ChangeEventsCommand> ();
    public Collection<ChangeEventsCommand> getMultiEditChangeEventsCommand() {
        return commands;
    }
}
