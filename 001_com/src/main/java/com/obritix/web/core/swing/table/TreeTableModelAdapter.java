/*
 * Adapts a TreeTableModel to the table model interface: rows are the tree's visible rows, found
 * through the JTree, and each cell asks the tree table model with that row's node and the column.
 * Expanding or collapsing changes the rows, so listeners are told all data changed.
 */
package com.obritix.web.core.swing.table;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Shows a TreeTableModel as a table: one row per visible (expanded) tree row.
 */
public class TreeTableModelAdapter extends AbstractTableModel {

	protected JTree m_tree;
	protected TreeTableModel m_treeTableModel;

	public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree) {
		m_tree = tree;
		m_treeTableModel = treeTableModel;
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent event) {
				fireLater();
			}

			public void treeCollapsed(TreeExpansionEvent event) {
				fireLater();
			}
		});
	}

	/**
	 * The change is posted to run later on the event dispatch thread instead of inside the
	 * expansion notification.
	 */
	private void fireLater() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fireTableDataChanged();
			}
		});
	}

	public int getColumnCount() {
		return m_treeTableModel.getColumnCount();
	}

	public String getColumnName(int column) {
		return m_treeTableModel.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return m_treeTableModel.getColumnClass(column);
	}

	public int getRowCount() {
		return m_tree.getRowCount();
	}

	/**
	 * Null for a row the tree has no path for, and that null node is what the cell methods pass
	 * on.
	 */
	public Object nodeForRow(int row) {
		TreePath treePath = m_tree.getPathForRow(row);
		return treePath == null ? null : treePath.getLastPathComponent();
	}

	public Object getValueAt(int row, int column) {
		return m_treeTableModel.getValueAt(nodeForRow(row), column);
	}

	public boolean isCellEditable(int row, int column) {
		return m_treeTableModel.isCellEditable(nodeForRow(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		m_treeTableModel.setValueAt(value, nodeForRow(row), column);
	}
}
