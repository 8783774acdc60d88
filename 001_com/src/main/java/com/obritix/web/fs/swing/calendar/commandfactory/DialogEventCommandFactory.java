/*
 * Dialog-driven factory whose subclasses build the command from the dialog result; this class then
 * wires the support's change and refresh listeners into that command before returning it.
 */
package com.obritix.web.fs.swing.calendar.commandfactory;

import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.RefreshEventsCommand;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

public abstract class DialogEventCommandFactory extends AbstractDialogCommandFactory {

	/**
	 * Constructor
	 */
	public DialogEventCommandFactory(CommandFactorySupport commandFactorySupport) {
		super(commandFactorySupport);
	}

	public FSUndoableEdit generateCommand() {

		CommandDialogReturn dialog = showDialog();

		if (dialog == null || dialog.wasCanceled())
				return null;

		FSUndoableEdit command = generateCommand(dialog);

		if (command != null) {

			// The two checks are independent, so a command of both kinds gets both listeners; a
			// null command is returned without any wiring.
			if (command instanceof ChangeEventsCommand) {
				((ChangeEventsCommand)command).addEventsChangeListener(
					m_commandFactorySupport.getEventsChangeListener());
			}

			if (command instanceof RefreshEventsCommand) {
				((RefreshEventsCommand)command).addRefreshListener(
					m_commandFactorySupport.getRefreshListener());
			}

		}

		return command;
	}

	protected FSUndoableEdit generateUndoableEdit(CommandDialogReturn dialog) {

		// The inherited template path reaches the same builder, but only the override above adds
		// the listeners.
		return generateCommand(dialog);
	}

	protected abstract FSUndoableEdit generateCommand(CommandDialogReturn dialog);

}
