/*
 * Builds Load Interactions commands for the employees selected in the EmployeeSelectionManager and
 * enables them based on the first selected employee's view privilege. The constructor registers
 * the factory as a selection listener, so every selection change refires command state.
 * generateCommand copies the selection into a new list that LoadInteractionsCommand passes to the
 * cache's loadInteractions.
 */
package com.obritix.web.am.swing.adherence.commands;

import com.obritix.common.datatypes.ID;
import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.core.swing.commands.BaseCommandFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionListener;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
Load Interactions Command Factory
*/
public class LoadInteractionsCommandFactory extends BaseCommandFactory
 implements EmployeeSelectionListener
{
	private EmployeeSelectionManager m_employeeSelectionManager;
	private AdherenceCache m_cache;

	public LoadInteractionsCommandFactory (FormManager formManager,
	                                    EmployeeSelectionManager employeeSelectionManager,
	                                    AdherenceCache cache)
	{
		super (formManager);

		m_cache = cache;
		m_employeeSelectionManager = employeeSelectionManager;
		m_employeeSelectionManager.addEmployeeSelectionListener (this);
	}

	/** 
	 * Builds a Load Interactions command for the currently selected employees.
	 */
	public AppletUndoableEdit generateCommand()
	{
		// A null or empty selection yields an empty list rather than null, so the command always
		// receives a list.
		ArrayList empIDs = new ArrayList();
		if (m_employeeSelectionManager.getSelectedEmployees() != null &&
		    m_employeeSelectionManager.getSelectedEmployees().size() > 0)
		{
			Iterator it = m_employeeSelectionManager.getSelectedEmployees().iterator();
			while (it.hasNext())
			{
				empIDs.add ((ID) it.next());
			}
		}	
		return new LoadInteractionsCommand(empIDs, m_cache);
	}

	public boolean isCommandEnabled()
	{
		Collection selectedEmployees = m_employeeSelectionManager.getSelectedEmployees();
		if (selectedEmployees != null && selectedEmployees.size() != 0)
		{
			// Only the first employee from the iterator is checked; example: with two selected,
			// the privilege of whichever comes first decides for both.
			if (m_cache.hasPrivToViewInteractions((ID) selectedEmployees.iterator().next()))	return true;
		}

		return false;
	}

	public void selectionChanged (EmployeeSelectionManager source)
	{
		fireCommandStateChanged();
	}
}
