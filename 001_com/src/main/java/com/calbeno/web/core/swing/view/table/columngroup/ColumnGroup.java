package com.calbeno.web.core.swing.view.table.columngroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named group of table columns, known by their model indexes; the header shows the name once
 * above all of them.
 */
public class ColumnGroup {

	private final String m_name;
	/**
	 * These are model indexes, not view positions. Adding an index twice stores it twice, which
	 * does not change the result of containsColumn.
	 */
	private final List<Integer> m_columnIndexes = new ArrayList<Integer>();

	public ColumnGroup(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	/**
	 * Adds the column with the given model index to the group.
	 */
	public void addColumn(int modelIndex) {
		m_columnIndexes.add(modelIndex);
	}

	public boolean containsColumn(int modelIndex) {
		return m_columnIndexes.contains(modelIndex);
	}

	public List<Integer> getColumnIndexes() {
		// This is a read-only view, so later calls to addColumn still show through it.
		return Collections.unmodifiableList(m_columnIndexes);
	}
}
