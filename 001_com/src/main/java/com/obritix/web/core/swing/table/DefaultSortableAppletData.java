package com.obritix.web.core.swing.table;

import com.fenlevo.web.uif.pagecomponent.SortableData;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a sortable applet table: an id and a fixed number of column values.
 */
public class DefaultSortableAppletData implements SortableData {

	protected Object m_id;
	protected List<Object> m_rowData;

	/**
	 * A row of columnSize empty (null) columns.
	 */
	public DefaultSortableAppletData(Object id, int columnSize) {
		m_id = id;
		// Filled with nulls, because capacity alone leaves size 0 and set would throw for every
		// index.
		m_rowData = new ArrayList<Object>(columnSize);
		for (int i = 0; i < columnSize; i++) {
			m_rowData.add(null);
		}
	}

	/**
	 * A row holding the given values, in order; the list is copied.
	 */
	public DefaultSortableAppletData(Object id, List data) {
		m_id = id;
		// The copy means later changes to the caller's list do not reach this row.
		m_rowData = new ArrayList<Object>(data);
	}

	public Object getID() {
		return m_id;
	}

	public int columnSize() {
		return m_rowData.size();
	}

	public Object getColumnData(int columnIndex) {
		return m_rowData.get(columnIndex);
	}

	public void setColumnData(int columnIndex, Object value) {
		m_rowData.set(columnIndex, value);
	}

	public List getRowData() {
		// The live list is returned, so changes made through it change the row.
		return m_rowData;
	}
}
