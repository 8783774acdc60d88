/*
 * Turns a right-clicked phantom's schedule over to a real employee. showDialog opens the assign
 * dialog for the phantom, and generateCommand builds a ConvertPhantomToEmployeeCommand from the
 * dialog's start and end dates and its first employee ID. Both methods read the phantom from the
 * right-click state manager, so that state must still name the same resource when the dialog
 * returns. isCommandEnabled runs a chain of checks that each return false on failure, ending with
 * a privilege test over the viewing range.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commandfactory.DialogEventCommandFactory;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ConvertPhantomToEmployeeCommand;
import com.obritix.web.fs.swing.calendar.supportdialog.AssignPhantomScheduleDialog;
import com.obritix.web.fs.swing.calendar.supportdialog.AssignPhantomScheduleDialogReturn;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class ConvertPhantomToEmployeeCommandFatory
        extends DialogEventCommandFactory {
    public ConvertPhantomToEmployeeCommandFatory(CommandFactorySupport
                                                 commandFactorySupport) {
        super(commandFactorySupport);
    }

    protected FSUndoableEdit generateCommand(CommandDialogReturn
                                             dialogReturn) {
        AssignPhantomScheduleDialogReturn assignDialogReturn =
                (AssignPhantomScheduleDialogReturn) dialogReturn;

        final Date startDate = assignDialogReturn.getStartDate();
        final Date endDate = assignDialogReturn.getEndDate();
        final Collection employeeIDs = assignDialogReturn.getEmployeeIDs();

        final ID phantomID = this.m_commandFactorySupport.
                             getRightClickStateManager().
                             getClickedWorkResourceID();

        // Only the first employee ID is used. An empty collection makes next() throw
        // NoSuchElementException, and any further IDs are ignored.
        return new ConvertPhantomToEmployeeCommand(this.m_commandFactorySupport,
                startDate,
                endDate, phantomID, (ID) employeeIDs.iterator().next());
    }

    protected CommandDialogReturn showDialog() {
        final ID phantomID = this.m_commandFactorySupport.
                             getRightClickStateManager().
                             getClickedWorkResourceID();

        return AssignPhantomScheduleDialog.assignSchedule(this.
                m_commandFactorySupport.
                getFormManager(),
                this.m_commandFactorySupport.getCalendarCache(), phantomID);
    }

    public boolean isCommandEnabled() {
        if (!m_commandFactorySupport.getCalendarCache().
            hasCalendarEditPrivileges()) {
            return false;
        }

        if (m_commandFactorySupport.getCalendarCache().isInOrgMode()) {
            return false;
        }

        // The clicked resource must exist and be a phantom; a real employee or an empty click
        // disables the command.
        ID workresourceid = this.m_commandFactorySupport.
                            getRightClickStateManager().
                            getClickedWorkResourceID();
        if (workresourceid == null) {
            return false;
        }
        if (!this.m_commandFactorySupport.getCalendarCache().isPhantom(
                workresourceid)) {
            return false;
        }

        // Also disabled when the cache reports no employee shown in the grid.
        if (!this.m_commandFactorySupport.getCalendarCache().
            hasEmployeeShownInGrid()) {
            return false;
        }
        // The privilege test takes a collection, so the phantom ID is wrapped in a one-element
        // list and checked against the cache's viewing start and end dates.
        ArrayList list = new ArrayList(1);
        list.add(workresourceid);

        return (this.m_commandFactorySupport.getCalendarCache().
                    hasPrivilegeTouchAllEvents(list,
               this.m_commandFactorySupport.getCalendarCache().
               getViewingStartDate(),
               this.m_commandFactorySupport.getCalendarCache().
               getViewingEndDate()));
    }
}
