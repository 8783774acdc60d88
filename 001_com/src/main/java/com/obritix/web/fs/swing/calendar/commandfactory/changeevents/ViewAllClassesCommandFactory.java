/*
 * Opens the class viewer dialog, passing it the calendar support and the undo support it was built
 * with. It then returns a ViewAllClassesCommand built from the support alone. The action is
 * enabled whenever at least one employee ID exists.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.changeevents;

import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commandfactory.DialogEventCommandFactory;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ViewAllClassesCommand;
import com.obritix.web.fs.swing.calendar.supportdialog.ClassViewerDialog;
import com.obritix.web.fs.swing.calendar.supportdialog.ClassViewerDialogReturn;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

import java.util.Collection;

import javax.swing.undo.UndoableEditSupport;

/**
 * This Command Factory invokes the commands to view all the Class Templates
 * from the class viewer.
 */
public class ViewAllClassesCommandFactory extends DialogEventCommandFactory
{
	/**
	 * Held only to hand to the class viewer dialog so it can post undoable edits.
	 */
	protected UndoableEditSupport m_undoSupport;	
    public ViewAllClassesCommandFactory(CommandFactorySupport commandFactorySupport, UndoableEditSupport undoSupport)
    {
        super(commandFactorySupport);
        this.m_undoSupport = undoSupport;
    }

    protected FSUndoableEdit generateCommand(CommandDialogReturn dialogReturnI)
    {
    	ClassViewerDialogReturn dialogReturn = (ClassViewerDialogReturn)dialogReturnI;
        // No value from the dialog return reaches the command.
        return new ViewAllClassesCommand(m_commandFactorySupport);
    }

    protected CommandDialogReturn showDialog()
    {
        return ClassViewerDialog.viewAllClasses(m_commandFactorySupport, m_undoSupport);        
    }

    /**
     * Unlike the other factories here, this check requires no edit privilege, only a non-null,
     * non-empty employee ID collection.
     */
    public boolean isCommandEnabled()
    {
        Collection ids = m_commandFactorySupport.getCalendarCache()
            .getAllEmployeeIDs();
        return ids != null && ids.size() > 0;
    }
}
