/*
 * Builds a ClearScheduleCommand in one of two modes fixed at construction. In profile-only mode
 * the dialog asks for no range, and the command gets every phantom ID in the calendar cache with
 * null dates and event type -1. Otherwise the dialog opens on the campaign day that holds the
 * right-clicked date. The dates, event type and employees chosen there, with phantoms removed, go
 * into the command. isCommandEnabled uses the same flag to decide which condition must hold.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commandfactory.DialogEventCommandFactory;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ClearScheduleCommand;
import com.obritix.web.fs.swing.calendar.supportdialog.ClearSchedulesDialog;
import com.obritix.web.fs.swing.calendar.supportdialog.ClearSchedulesDialogReturn;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ClearScheduleCommandFactory
        extends DialogEventCommandFactory {
    public ClearScheduleCommandFactory(CommandFactorySupport commandFactorySupport) {
        super(commandFactorySupport);
    }

    /**
     * Only the two-argument constructor sets this; the one-argument constructor leaves it false,
     * which gives the normal clear-schedule mode.
     */
    private boolean m_isRemoveProfileScheduleOnly = false;

    public ClearScheduleCommandFactory(CommandFactorySupport
                                       commandFactorySupport,
                                       boolean isRemoveProfileScheduleOnly) {
        super(commandFactorySupport);
        m_isRemoveProfileScheduleOnly = isRemoveProfileScheduleOnly;
    }

    protected FSUndoableEdit generateCommand(CommandDialogReturn
                                             dialogReturn) {
        // The cast runs before the mode check, so in both modes the dialog return must be a
        // ClearSchedulesDialogReturn or a ClassCastException is thrown.
        ClearSchedulesDialogReturn clearSchedulesDialogReturn =
                (ClearSchedulesDialogReturn) dialogReturn;

        if (m_isRemoveProfileScheduleOnly) {
            Collection<ID> allEmployeeIDs = this.m_commandFactorySupport.
                    getCalendarCache().getAllEmployeeIDs();
            List<ID> phantomIDs = new ArrayList<ID> ();
            ID id = null;
            // Keeps each ID from the cache's full employee list that the cache reports as a
            // phantom; the dialog return plays no part in this mode.
            for (Iterator<ID> i = allEmployeeIDs.iterator(); i.hasNext(); ) {
                id = i.next();
                if (this.m_commandFactorySupport.getCalendarCache()
                    .isPhantom(id)) {
                    phantomIDs.add(id);
                }
            }
            return new ClearScheduleCommand(this.m_commandFactorySupport, null,
                                            null,
                                            phantomIDs, -1);
        }
        else {
            Date startDate = clearSchedulesDialogReturn.getStartDate();
            Date endDate = clearSchedulesDialogReturn.getEndDate();

            // Copying into a new list means removePhantomFromList works on this copy and leaves
            // the dialog return's own collection as it was.
            Collection<ID> employeeIDs = new ArrayList<ID> (
                    clearSchedulesDialogReturn.getEmployeeIDs());
            m_commandFactorySupport.getCalendarCache().removePhantomFromList(employeeIDs);

            int eventType = clearSchedulesDialogReturn.getClearEventType();
            return new ClearScheduleCommand(this.m_commandFactorySupport, startDate,
                                            endDate, employeeIDs, eventType);
        }
    }

    protected CommandDialogReturn showDialog() {
        if (m_isRemoveProfileScheduleOnly) {
            return ClearSchedulesDialog.removeProfileSchedules(this.
                    m_commandFactorySupport.getFormManager());
        }

        final Date clickedDate = this.m_commandFactorySupport.
                getRightClickStateManager().getClickedDate();

        // Index of the campaign day the dialog starts on; it stays 0 when no date was
        // right-clicked.
        int dayIndex = 0;
        if (clickedDate != null) {
            final List<Pair<Date, Date>> list = this.m_commandFactorySupport.
                    getCalendarCache().getDatePairsForCampaign();
            Pair<Date, Date> dayPair = null;
            for (Iterator<Pair<Date, Date>> i = list.iterator(); i.hasNext(); ) {
                dayPair = i.next();
                // A pair holds the click when its start is not after it and its end is after it,
                // so the start is inclusive and the end exclusive. With days [Mon 00:00, Tue
                // 00:00) and [Tue 00:00, Wed 00:00) and a click at Tue 10:00, the first pair is
                // skipped (index 1) and the second pair breaks the loop, giving 1. A date that
                // falls in no pair yields the list size.
                if ((dayPair.getFirst().after(clickedDate))
                    || (!dayPair.getSecond().after(clickedDate))) {
                    dayIndex++;
                }
                else {
                    break;
                }
            }
        }

        final Collection<ID> empIDs = new ArrayList<ID> (m_commandFactorySupport.getEmployeeSelectionManager().getAllEmployees());
        return ClearSchedulesDialog.clearSchedules(this.m_commandFactorySupport.
                getFormManager(),
                this.m_commandFactorySupport.getCalendarCache(),
                empIDs,dayIndex);
    }

    public boolean isCommandEnabled() {
        // Disabled in org mode, without edit privileges, or when the cache has no employees at
        // all, before the mode-specific test runs.
        if(!m_commandFactorySupport.getCalendarCache().isInOrgMode() && m_commandFactorySupport.getCalendarCache().hasCalendarEditPrivileges()) {
            Collection<ID> allEmployeeIDs = m_commandFactorySupport.getCalendarCache().getAllEmployeeIDs();
            if (allEmployeeIDs != null && !allEmployeeIDs.isEmpty()) {
                 if (m_isRemoveProfileScheduleOnly) {
                     if(m_commandFactorySupport.getCalendarCache().hasPhantom(allEmployeeIDs)) {
                         return true;
                     }
                     return false;
                 } else {
                     if (m_commandFactorySupport.getCalendarCache().hasEmployeeShownInGrid()) {
                            return true;
                     }
                     return false;
                 }
             }
             return false;
        }
        return false;
    }
}
