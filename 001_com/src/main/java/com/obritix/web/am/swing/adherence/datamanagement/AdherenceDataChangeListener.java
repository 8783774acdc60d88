/*
 * Callback contract for objects told when adherence data is refreshed or changed, when paging
 * changes, when interactions load, or when an employee should be selected.
 */
package com.obritix.web.am.swing.adherence.datamanagement;

import com.obritix.common.datatypes.ID;

import java.util.EventListener;

public interface AdherenceDataChangeListener extends EventListener {
	void dataRefreshed(int rowCount, boolean bAssignWeekNumbers);
	void loadInteractions(boolean setSelectedValues);
	void dataChanged(EmployeeAdherenceChanges changes);
	void updatePaginator(int newPageNumber, int newMaxPage);
	void selectEmployee (ID id);
}
