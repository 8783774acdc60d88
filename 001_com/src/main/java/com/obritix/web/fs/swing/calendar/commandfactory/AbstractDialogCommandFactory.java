/*
 * Template for factories whose command comes from a dialog: generateCommand shows it through
 * showDialog and only builds an edit when the user did not cancel.
 */
package com.obritix.web.fs.swing.calendar.commandfactory;

import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

public abstract class AbstractDialogCommandFactory extends AbstractEventsCommandFactory {

	/**
	 * Constructor
	 */
	public AbstractDialogCommandFactory(CommandFactorySupport commandFactorySupport) {

		super(commandFactorySupport);
	}

	public FSUndoableEdit generateCommand() {

		CommandDialogReturn dialog = showDialog();

		// No dialog, or a canceled one, yields null, meaning there is no edit to perform.
		if (dialog == null || dialog.wasCanceled()) {
			return null;
		}

		FSUndoableEdit edit = generateUndoableEdit(dialog);

		return edit;
	}

	protected abstract FSUndoableEdit generateUndoableEdit(CommandDialogReturn dialog);

	protected abstract CommandDialogReturn showDialog();

}
