/*
 * Opens the day-detail time record view for the selected employee by sending JavaScript to the
 * surrounding page through the cache, so finishUp has nothing to do.
 */
package com.obritix.web.am.swing.adherence.commands;

import com.obritix.common.datatypes.ID;
import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ViewDayCommand extends AppletUndoableEdit {
	Collection m_selectedEmployees;
	AdherenceCache m_cache;
	
	public ViewDayCommand(Collection selectedEmployees, AdherenceCache cache) {
		m_selectedEmployees = selectedEmployees;
		m_cache = cache;
	}
	
	public String getPresentationName() { return "View Day"; }

	public boolean execute() {
		// Joins every employee ID in the cache with commas, not only the selected ones; IDs
		// printing as 7, 9 and 12 give "7,9,12".
		StringBuffer sb = new StringBuffer(64);
		boolean firstTime = true;
		Collection empIDs = m_cache.getEmployeeIDs();
		for (Iterator iter = empIDs.iterator(); iter.hasNext();) {
			if (!firstTime) {
				sb.append(",");
			}
			else
				firstTime = false;
			ID id = (ID)iter.next();
			sb.append(id.toString());
		}
		
		// get the index of the selected employee in the full list
		ArrayList employeeIDs = new ArrayList(empIDs);
		// Uses only the first selected employee, so the selection must be non-empty, which the
		// factory's isCommandEnabled requires. An ID missing from the list falls back to index 0.
		int editIndex = employeeIDs.indexOf(((ID)m_selectedEmployees.iterator().next()));
		if (editIndex < 0) editIndex = 0;
		
		// bring focus back to the AM tab in the main app
		m_cache.evalJSExp("top.applicationMediator.setSelectedTabWithName('3_AM_TIME_DAYDETAILS')");
		
		// view the day record for the selected employees
		StringBuffer jsexp = new StringBuffer(256);
		// The link carries the full list plus the position of the selected employee, e.g.
		// viewtimerecord?selectedID=7,9,12&editIndex=1 when employee 9 is selected.
		jsexp.append("pageMediator.handleURLLink(\"viewtimerecord?selectedID=");
		jsexp.append(sb.toString());
		jsexp.append("&editIndex=");
		jsexp.append(editIndex);
		jsexp.append("\", true)");
		m_cache.evalJSExp(jsexp.toString());
				
		return true;
	}
	
	public void finishUp() {
	}
}
