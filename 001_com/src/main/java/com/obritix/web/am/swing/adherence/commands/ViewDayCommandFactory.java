/*
 * Creates ViewDayCommand instances from the current employee selection and ties the command's
 * enabled state to that selection. The constructor registers this factory with the selection
 * manager, so each selection change reaches selectionChanged and fires a command state change.
 */
package com.obritix.web.am.swing.adherence.commands;

import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.core.swing.commands.BaseCommandFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionListener;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;

import java.util.Collection;

public class ViewDayCommandFactory extends BaseCommandFactory implements EmployeeSelectionListener {
	private EmployeeSelectionManager m_employeeSelectionManager;
	private AdherenceCache m_cache;
	
	public ViewDayCommandFactory(FormManager formManager, EmployeeSelectionManager employeeSelectionManager, AdherenceCache cache) {
		super(formManager);
		m_cache = cache;
		m_employeeSelectionManager = employeeSelectionManager;
		m_employeeSelectionManager.addEmployeeSelectionListener(this);
	}

	public AppletUndoableEdit generateCommand() {
		// The command gets the collection the manager returns at this moment, not a later
		// selection.
		return new ViewDayCommand(m_employeeSelectionManager.getSelectedEmployees(), m_cache);
	}
	
	public boolean isCommandEnabled() {
		// Enabled only when the cache grants the privilege to view employee time records and at
		// least one employee is selected; a null selection counts as empty.
		if (m_cache.hasPrivToViewEmpTimeRecords()) {
			Collection selectedEmployees = m_employeeSelectionManager.getSelectedEmployees();
			if (selectedEmployees == null || selectedEmployees.size() == 0) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	public void selectionChanged(EmployeeSelectionManager source) {
		fireCommandStateChanged();
	}
}
