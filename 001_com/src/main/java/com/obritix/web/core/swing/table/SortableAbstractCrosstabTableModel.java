package com.obritix.web.core.swing.table;

import com.fenlevo.web.uif.pagecomponent.SortableData;
import com.fenlevo.web.uif.util.SortUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Crosstab model whose rows are SortableData and can be sorted on a column.
 */
public abstract class SortableAbstractCrosstabTableModel extends AbstractCrosstabTableModel {

	protected boolean m_isSortingEnabled = true;

	public SortableAbstractCrosstabTableModel() {
		super();
	}

	public SortableAbstractCrosstabTableModel(int rowHeaderColumns) {
		super(rowHeaderColumns);
	}

	public abstract SortableData[] getSortableData();

	public abstract void setSortedData(SortableData[] sortedData);

	public boolean isSortingEnabled() {
		return m_isSortingEnabled;
	}

	public void enabledSorting(boolean enabled) {
		m_isSortingEnabled = enabled;
	}

	/**
	 * The rows as a modifiable list; an empty list when there are none.
	 */
	protected List getSortableList() {
		SortableData[] data = getSortableData();
		// Copied into an ArrayList so that sorting does not write into the array getSortableData
		// returned. The model's rows change only through setSortedData.
		return data == null ? new ArrayList() : new ArrayList(Arrays.asList(data));
	}

	protected void stuffSortedList(List sortedList) {
		// Every element must be a SortableData, or toArray throws ArrayStoreException.
		setSortedData((SortableData[]) sortedList.toArray(new SortableData[sortedList.size()]));
	}

	public void sortOnColumn(int columnIndex, boolean isAscending) {
		// When sorting is disabled the rows stay as they are and no event is fired.
		if (!isSortingEnabled()) {
			return;
		}
		List sortableList = getSortableList();
		SortUtil.sort(sortableList, columnIndex, isAscending);
		stuffSortedList(sortableList);
		// Fired after the sorted rows are stored, so listeners read the new order.
		fireTableDataChanged();
	}

	/**
	 * Called after the values of rows startRow..endRow changed, so the row data used for sorting
	 * can be refreshed; nothing to do when the rows are the SortableData themselves.
	 */
	public void updateSortableDataRow(int startRow, int endRow) {
	}
}
