package com.obritix.web.core.swing.table;

import javax.swing.tree.TreeModel;

/**
 * A tree whose nodes also have column values, shown by a TreeTable: column 0 is the tree.
 */
public interface TreeTableModel extends TreeModel {

	int getColumnCount();

	String getColumnName(int column);

	/**
	 * The column reporting TreeTableModel.class is the one TreeTable renders and edits with the
	 * tree.
	 */
	Class getColumnClass(int column);

	Object getValueAt(Object node, int column);

	boolean isCellEditable(Object node, int column);

	void setValueAt(Object aValue, Object node, int column);
}
