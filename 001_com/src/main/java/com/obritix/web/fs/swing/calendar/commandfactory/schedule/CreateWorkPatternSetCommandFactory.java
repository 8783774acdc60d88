/*
 * Shows the work pattern set dialog and turns its result into a CreateWorkPatternSetCommand. The
 * command carries the name, description, employees, local date range, window-keeping flags and
 * locale from the dialog, together with the calendar cache. The command is always enabled.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.schedule;

import com.obritix.web.fs.swing.calendar.commandfactory.AbstractDialogCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.schedule.CreateWorkPatternSetCommand;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.CreateWorkPatternSetDialogReturn;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.WorkPatternSetDialog;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

/**
 * Command factory for creating work pattern sets.
 */
public class CreateWorkPatternSetCommandFactory
	extends AbstractDialogCommandFactory
{
	/**
	 * Constructor.
	 */
	public CreateWorkPatternSetCommandFactory(CommandFactorySupport commandFactorySupport)
	{
		super(commandFactorySupport);
	}

	/**
	 * The cast assumes the dialog returned a CreateWorkPatternSetDialogReturn; any other non-null
	 * type throws ClassCastException, and a null return passes the cast but fails on the first
	 * getter.
	 */
	protected FSUndoableEdit generateUndoableEdit(CommandDialogReturn dialogReturn)
	{
		CreateWorkPatternSetDialogReturn createWorkPatternSetDialogReturn =
			(CreateWorkPatternSetDialogReturn)dialogReturn;

		CreateWorkPatternSetCommand createWorkPatternSetCommand =
			new CreateWorkPatternSetCommand(
				m_commandFactorySupport,
				m_commandFactorySupport.getCalendarCache(),
				createWorkPatternSetDialogReturn.getName(),
				createWorkPatternSetDialogReturn.getDescription(),
				createWorkPatternSetDialogReturn.getEmployees(),
				createWorkPatternSetDialogReturn.getStartDateLocal(),
				createWorkPatternSetDialogReturn.getEndDateLocal(),
				createWorkPatternSetDialogReturn.isKeepShiftWindows(),
				createWorkPatternSetDialogReturn.isKeepShiftActivityWindows(),
				createWorkPatternSetDialogReturn.getLocale());

		return createWorkPatternSetCommand;
	}

	protected CommandDialogReturn showDialog()
	{
		WorkPatternSetDialog workPatternSetDialog =
			new WorkPatternSetDialog(
				m_commandFactorySupport.getFormManager(),
				m_commandFactorySupport.getCalendarCache());
				
		return workPatternSetDialog.showDialog();
	}
	
	/**
	 * No selection or privilege check is made, unlike the event editing factories.
	 */
	public boolean isCommandEnabled()
	{
		return true;
	}
}
