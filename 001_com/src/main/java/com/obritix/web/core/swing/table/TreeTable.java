/*
 * Shows a tree model as a table whose tree column is a JTree drawn one row at a time.
 * TreeTableModelAdapter makes each visible tree row a table row, the renderer paints the matching
 * tree row in each cell, and the editor passes mouse presses on to the tree. Tree and table share
 * one selection through ListToTreeSelectionModelWrapper, and their row heights are kept equal so
 * tree rows line up with table rows.
 */
package com.obritix.web.core.swing.table;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;

/**
 * A table whose first column is a tree: rows are the visible tree rows, and clicking in the tree
 * column expands and collapses nodes.
 */
public class TreeTable extends JTable {

	protected TreeTableCellRenderer m_tree;

	public TreeTable(TreeTableModel treeTableModel) {
		super();
		updateModel(treeTableModel);
		setShowGrid(false);
	}

	/**
	 * Shows another tree model; the table rows follow the new tree.
	 */
	public void updateModel(TreeTableModel treeTableModel) {
		m_tree = new TreeTableCellRenderer(treeTableModel);
		super.setModel(new TreeTableModelAdapter(treeTableModel, m_tree));

		// tree and table share their selection
		ListToTreeSelectionModelWrapper selectionWrapper = new ListToTreeSelectionModelWrapper();
		m_tree.setSelectionModel(selectionWrapper);
		// The table takes the wrapper's list selection model, so a row selected in the table
		// reaches the tree paths through the listener the wrapper adds.
		setSelectionModel(selectionWrapper.getListSelectionModel());

		setDefaultRenderer(TreeTableModel.class, m_tree);
		setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());
		// A tree row height below 1 means the tree sizes its rows itself; the table then uses 18
		// pixels, and the tree is always given the table's row height.
		if (m_tree.getRowHeight() < 1) {
			setRowHeight(18);
		}
		m_tree.setRowHeight(getRowHeight());
	}

	public JTree getTree() {
		return m_tree;
	}

	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		// m_tree is still null while super() runs in the constructor, before updateModel assigns
		// it.
		if (m_tree != null && m_tree.getRowHeight() != rowHeight) {
			m_tree.setRowHeight(getRowHeight());
		}
	}

	/**
	 * The tree, painted one row at a time as the renderer of the tree column.
	 */
	public class TreeTableCellRenderer extends JTree implements TableCellRenderer {
		protected int m_visibleRow;

		public TreeTableCellRenderer(TreeModel model) {
			super(model);
		}

		public void setBounds(int x, int y, int w, int h) {
			// The tree always spans the whole table height from y 0, so it lays out every visible
			// row.
			super.setBounds(x, 0, w, TreeTable.this.getHeight());
		}

		public void paint(Graphics g) {
			// Shifts the drawing up to the row being rendered: row 3 at row height 18 is drawn 54
			// pixels higher, so that row lands in the cell.
			g.translate(0, -m_visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			m_visibleRow = row;
			return this;
		}
	}

	/**
	 * Passes mouse presses in the tree column on to the tree so nodes expand and collapse; never
	 * actually edits.
	 */
	public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c) {
			return m_tree;
		}

		public Object getCellEditorValue() {
			return null;
		}

		public boolean isCellEditable(EventObject e) {
			if (e instanceof MouseEvent) {
				// The last column of class TreeTableModel is taken as the tree column, and the
				// event is re-sent to the tree with x made relative to it: a press at x 135 over a
				// column starting at 120 reaches the tree at 15.
				for (int counter = getColumnCount() - 1; counter >= 0; counter--) {
					if (getColumnClass(counter) == TreeTableModel.class) {
						MouseEvent me = (MouseEvent) e;
						MouseEvent newME = new MouseEvent(m_tree, me.getID(), me.getWhen(), me.getModifiers(),
								me.getX() - getCellRect(0, counter, true).x, me.getY(), me.getClickCount(), me.isPopupTrigger());
						m_tree.dispatchEvent(newME);
						break;
					}
				}
			}
			// Always false, so the table never opens an editor here; the dispatched press alone
			// expands or collapses.
			return false;
		}
	}

	/**
	 * Tree selection model that keeps the table's list selection in step with the tree.
	 */
	class ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel {
		/**
		 * Set while one side is being updated, so the change echoed back by the other side is
		 * ignored rather than looping.
		 */
		protected boolean m_updatingListSelectionModel;

		public ListToTreeSelectionModelWrapper() {
			super();
			getListSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					updateSelectedPathsFromSelectedRows();
				}
			});
		}

		ListSelectionModel getListSelectionModel() {
			return listSelectionModel;
		}

		public void resetRowSelection() {
			if (!m_updatingListSelectionModel) {
				m_updatingListSelectionModel = true;
				try {
					super.resetRowSelection();
				} finally {
					m_updatingListSelectionModel = false;
				}
			}
		}

		/**
		 * Rebuilds the tree selection from the selected table rows between min and max, skipping
		 * rows without a path; min -1 (nothing selected) only clears it.
		 */
		protected void updateSelectedPathsFromSelectedRows() {
			if (!m_updatingListSelectionModel) {
				m_updatingListSelectionModel = true;
				try {
					int min = listSelectionModel.getMinSelectionIndex();
					int max = listSelectionModel.getMaxSelectionIndex();
					clearSelection();
					if (min != -1 && max != -1) {
						for (int counter = min; counter <= max; counter++) {
							if (listSelectionModel.isSelectedIndex(counter)) {
								javax.swing.tree.TreePath selPath = m_tree.getPathForRow(counter);
								if (selPath != null) {
									addSelectionPath(selPath);
								}
							}
						}
					}
				} finally {
					m_updatingListSelectionModel = false;
				}
			}
		}
	}
}
