/*
 * Builds a ConvertAllEmployeesToPhantomsCommand over every employee known to the selection manager
 * and over the cache's current viewing range. The command is offered only outside org mode and
 * with edit privileges. A non-phantom work resource must also have been right-clicked, and the
 * user must be allowed to touch all events of all those employees in that range.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ConvertAllEmployeesToPhantomsCommand;

import java.util.Collection;

public class ConvertAllEmployeesToPhantomsCommandFatory
        extends ChangeEventsCommandFactory {
    public ConvertAllEmployeesToPhantomsCommandFatory(
            CommandFactorySupport commandFactorySupport) {
        super(commandFactorySupport);
    }

    protected ChangeEventsCommand getChangeEventsCommand() {
        // This is all employees, not just the selected or clicked one, and the raw collection is
        // passed to the command as is.
        Collection allEmpIDs = m_commandFactorySupport.
                               getEmployeeSelectionManager().getAllEmployees();

        CalendarViewCache cache = m_commandFactorySupport.getCalendarCache();

       ConvertAllEmployeesToPhantomsCommand command =
        new ConvertAllEmployeesToPhantomsCommand(
                this.m_commandFactorySupport, cache.getViewingStartDate(),
                cache.getViewingEndDate(),allEmpIDs);

        return command;
    }

    public boolean isCommandEnabled() {
        if (!m_commandFactorySupport.getCalendarCache().isInOrgMode() &&
            m_commandFactorySupport.getCalendarCache().
            hasCalendarEditPrivileges()) {
            ID workresourceid =
              m_commandFactorySupport.getRightClickStateManager().
              getClickedWorkResourceID();
            // The clicked resource only decides whether the command is enabled; it is not passed
            // to the command, which covers all employees.
            if (workresourceid == null) {
                return false;
            }
            if (m_commandFactorySupport.getCalendarCache().isPhantom
                (workresourceid)) {
                return false;
            }

            // Uses the same employee set and date range that getChangeEventsCommand hands to the
            // command, so the privilege test matches what the command would change.
            return m_commandFactorySupport.getCalendarCache().
                    hasPrivilegeTouchAllEvents(
                            m_commandFactorySupport.
                            getEmployeeSelectionManager().getAllEmployees(),
                            m_commandFactorySupport.getCalendarCache().getViewingStartDate(),
                            m_commandFactorySupport.getCalendarCache().getViewingEndDate());
        }
        else {
            return false;
        }
    }
}
