package com.obritix.web.fs.swing.calendar.toolbar;

import com.obritix.common.datatypes.ID;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Undo manager that exposes its edits and passes restored IDs on to every
 * contained ChangeEventsCommand.
 */
public class ExtendedUndoManager extends UndoManager {

    /**
     * Copy of the edit list taken under the manager's lock; changing the returned array leaves the
     * undo history as it is.
     */
    public synchronized UndoableEdit[] getEdits() {
        UndoableEdit[] results = new UndoableEdit[edits.size()];
        edits.copyInto(results);
        return results;
    }

    /**
     * This method will search all commands in the UndoManager and pass in the old ShiftEventAssignment ID and new ID
     * for the ChangeEventsCommand to update.
     *
     * @param oldShiftEventAssignmentID the old shift assignment ID
     * @param newShiftEventAssignmentID the new shift assignment ID
     */
    public void OnDeletedShiftAssignmentRestored(ID oldShiftEventAssignmentID, ID newShiftEventAssignmentID) {
        // Forwards the ID change to every held ChangeEventsCommand, whether it is currently undone
        // or not; other edits are skipped. The size is read once, so the list must not grow or
        // shrink while this runs.
        int size = edits.size();
        for (int i = 0; i < size; i++) {
            UndoableEdit undoableEdit = edits.get(i);
            if (undoableEdit instanceof ChangeEventsCommand) {
                ChangeEventsCommand changeEventsCommand = (ChangeEventsCommand) undoableEdit;
                changeEventsCommand.OnDeletedShiftAssignmentRestored(oldShiftEventAssignmentID, newShiftEventAssignmentID);
            }
        }
    }

    /**
     * This method will search all commands in the UndoManager and pass in the old CalendarEventAssignment ID and new
     * ID for the ChangeEventsCommand to update.
     *
     * @param oldCalendarEventAssignmentID the old CalendarEventAssignment ID
     * @param newCalendarEventAssignmentID the new CalendarEventAssignment ID
     */
    public void OnDeletedCalendarEventAssignmentRestored(ID oldCalendarEventAssignmentID,
                                                         ID newCalendarEventAssignmentID) {
        // Same walk as OnDeletedShiftAssignmentRestored, for calendar event assignment IDs.
        int size = edits.size();
        for (int i = 0; i < size; i++) {
            UndoableEdit undoableEdit = edits.get(i);
            if (undoableEdit instanceof ChangeEventsCommand) {
                ChangeEventsCommand changeEventsCommand = (ChangeEventsCommand) undoableEdit;
                changeEventsCommand.OnDeletedCalendarEventAssignmentRestored(oldCalendarEventAssignmentID, newCalendarEventAssignmentID);
            }
        }
    }

    /**
     * This method will search all commands in the UndoManager and pass in the old Template ID
     * and new ID for the ChangeEventsCommand to update.
     *
     * @param oldTemplateID the old Template ID
     * @param newTemplateID the new Template ID
     */
    public void OnDeletedTemplateRestored(ID oldTemplateID, ID newTemplateID) {
        // Same walk, for template IDs.
        int size = edits.size();
        for (int i = 0; i < size; i++) {
            UndoableEdit undoableEdit = edits.get(i);
            if (undoableEdit instanceof ChangeEventsCommand) {
                ChangeEventsCommand changeEventsCommand = (ChangeEventsCommand) undoableEdit;
                changeEventsCommand.OnDeletedTemplateRestored(oldTemplateID, newTemplateID);
            }
        }
    }


    /**
     * This method will search all commands in the UndoManager and pass in the old Calendar Event ID
     * and new ID for the ChangeEventsCommand to update.
     *
     * @param oldCalendarEventID the old Calendar Event ID
     * @param newCalendarEventID the new Calendar Event ID
     */
    public void OnDeletedShiftEventRestored(ID oldCalendarEventID, ID newCalendarEventID) {
        // Same walk, for the calendar event IDs given here.
        int size = edits.size();
        for (int i = 0; i < size; i++) {
            UndoableEdit undoableEdit = edits.get(i);
            if (undoableEdit instanceof ChangeEventsCommand) {
                ChangeEventsCommand changeEventsCommand = (ChangeEventsCommand) undoableEdit;
                changeEventsCommand.OnDeletedShiftEventRestored(oldCalendarEventID, newCalendarEventID);
            }
        }

    }
}
