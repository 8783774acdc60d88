package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

/**
 * Follows the class viewer: the changes made in the viewer were undoable edits of their own, so
 * this command only refreshes the calendar so it shows them, and has nothing to undo.
 */
public class ViewAllClassesCommand extends FSUndoableEdit
{
    protected CommandFactorySupport m_commandFactorySupport;

    public ViewAllClassesCommand(CommandFactorySupport commandFactorySupport)
    {
        m_commandFactorySupport = commandFactorySupport;
    }

    public String getPresentationName()
    {
        return "";
    }

    public boolean canUndo()
    {
        return false;
    }

    public boolean canRedo()
    {
        return false;
    }

    /**
     * Insignificant and neither undoable nor redoable, so it never stands as an undo step of its
     * own; the viewer's own edits are what undo reaches.
     */
    public boolean isSignificant()
    {
        return false;
    }

    public boolean execute()
    {
        // The only work: redraw the calendar's tables so the changes already made in the viewer
        // show.
        m_commandFactorySupport.getCalendarCache().getCalendarAppletPanel().refreshTablePanes();
        return true;
    }

    public void finishUp()
    {
    }
}
