/*
 * Lets the user edit one selected shift assignment through a dialog and turns the dialog result
 * into an undoable shift update. showDialog reads the current selection, generateCommand copies
 * the values the dialog returns into an UpdateShiftAssignmentCommand, and isCommandEnabled
 * requires calendar edit privileges and a selection of exactly one shift.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.editevents;

import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commandfactory.DialogEventCommandFactory;
import com.obritix.web.fs.swing.calendar.commands.changeevents.UpdateShiftAssignmentCommand;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.EditShiftDialog;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.EditShiftDialogReturn;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

import java.util.List;

public class EditShiftCommandFactory	extends DialogEventCommandFactory

{
	public EditShiftCommandFactory(CommandFactorySupport commandFactorySupport)
	{
		super(commandFactorySupport);
	}

	/**
	 * Opens the edit dialog only when exactly one shift is selected; with a null list, an empty
	 * selection or several shifts it returns null without showing anything.
	 */
	protected CommandDialogReturn showDialog()
	{
		List<ShiftAssignment> selectedShifts =
			m_commandFactorySupport.getEventSelectionManager().getSelectedShifts();
		if (selectedShifts != null && selectedShifts.size() == 1)
		{
			ShiftAssignment theShiftAssignment = selectedShifts.get(0);
			EditShiftDialog editShiftDialog =
				new EditShiftDialog(
					m_commandFactorySupport.getFormManager(),
					m_commandFactorySupport.getCalendarCache(),
					theShiftAssignment);

			return editShiftDialog.showDialog();
		}
			
		return null;
	}

	/**
	 * A null return from showDialog, or any return type other than EditShiftDialogReturn, yields
	 * no command, so nothing is executed or put on the undo stack.
	 */
	protected FSUndoableEdit generateCommand(CommandDialogReturn dialogReturn)
	{
		if (dialogReturn == null)
			return null;
			
		if (dialogReturn instanceof EditShiftDialogReturn)
		{
			EditShiftDialogReturn editShiftDialogReturn = (EditShiftDialogReturn)dialogReturn;
			
			UpdateShiftAssignmentCommand updateShiftCommand =
				new UpdateShiftAssignmentCommand(
					m_commandFactorySupport,
					editShiftDialogReturn.getShiftAssignment(),
					editShiftDialogReturn.getMoveAmountMillis(),
					editShiftDialogReturn.getNewDuration(),
					editShiftDialogReturn.getNewShiftID(),
					editShiftDialogReturn.getNewActivityID(),
					editShiftDialogReturn.getNewComment(),
					editShiftDialogReturn.getOTEBefore(),
					editShiftDialogReturn.getOTEAfter(),
					editShiftDialogReturn.isOverTime());

			return updateShiftCommand;
		}
		
		return null;
	}

	public boolean isCommandEnabled()
	{
		if (!m_commandFactorySupport.getCalendarCache().hasCalendarEditPrivileges())
			return false;
		
		// If the selection manager returns a null list, the size call throws and the catch reports
		// the command as disabled.
		try
		{
			List<ShiftAssignment> selectedShifts =
				m_commandFactorySupport.getEventSelectionManager().getSelectedShifts();
			return selectedShifts.size() == 1;
		}
		catch (Exception ex)
		{
			return false;
		}
	}
}
