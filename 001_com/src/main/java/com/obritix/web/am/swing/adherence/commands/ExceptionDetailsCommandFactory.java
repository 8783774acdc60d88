/*
 * Opens the exception details dialog for a single selected employee and turns its return into an
 * ExceptionDetailsCommand. The factory listens to the EmployeeSelectionManager, so each selection
 * change refires command state, and the command is enabled only while exactly one employee is
 * selected.
 */
package com.obritix.web.am.swing.adherence.commands;

import com.obritix.common.datatypes.ID;
import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.am.swing.adherence.dialogs.ExceptionDetailsDialog;
import com.obritix.web.am.swing.adherence.dialogs.ExceptionDetailsDialogReturn;
import com.obritix.web.core.swing.commands.AbstractDialogCommandFactory;
import com.obritix.web.core.swing.commands.CommandDialogReturn;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionListener;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;

import java.util.Collection;

public class ExceptionDetailsCommandFactory extends AbstractDialogCommandFactory
	implements EmployeeSelectionListener
{

	private EmployeeSelectionManager m_employeeSelectionManager;
	private AdherenceCache m_cache;
	
	public ExceptionDetailsCommandFactory (FormManager formManager,
	                                       EmployeeSelectionManager employeeSelectionManager,
	                                       AdherenceCache cache)
	{
		super (formManager);
		m_employeeSelectionManager = employeeSelectionManager;
		m_employeeSelectionManager.addEmployeeSelectionListener (this);
		m_cache = cache;
	}

	protected AppletUndoableEdit generateUndoableEdit (CommandDialogReturn dialogReturn)
	{
		// The cast requires the return to be an ExceptionDetailsDialogReturn, otherwise
		// ClassCastException is thrown.
		return new ExceptionDetailsCommand(m_cache,
		                                   (ExceptionDetailsDialogReturn)dialogReturn);
	}

	/**
	 * @return true if the command should be on, false if it should be off.
	 */
	public boolean isCommandEnabled()
	{
		Collection selectedEmployees = m_employeeSelectionManager.getSelectedEmployees();
		// Example: zero or two selected employees disable the command; one enables it, with no
		// privilege check here.
		return selectedEmployees != null && selectedEmployees.size() == 1;
	}

	protected CommandDialogReturn showDialog()
	{
		Collection selectedEmployees = m_employeeSelectionManager.getSelectedEmployees();
		// Repeats the single-employee test; for any other selection no dialog opens and null is
		// returned.
		if (selectedEmployees != null && selectedEmployees.size() == 1)
		{
			// The sole element is cast to ID, so the selection manager must hold ID objects.
			ID employeeID = (ID) selectedEmployees.iterator().next();
			return ExceptionDetailsDialog.getExceptionDetailsDialog (m_formManager, m_cache, employeeID);
		}
		return null;
	}

	public void selectionChanged(EmployeeSelectionManager source)
	{
		fireCommandStateChanged();
	}

}
