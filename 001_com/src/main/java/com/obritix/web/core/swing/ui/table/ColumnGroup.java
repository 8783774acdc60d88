package com.obritix.web.core.swing.ui.table;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A group of table columns (and nested groups) shown under a common header.
 * The group's title is taken from the header model at the group's index.
 */

public class ColumnGroup {
	/**
	 * Children are either TableColumn or ColumnGroup instances, and getSize casts any non-column
	 * child to ColumnGroup.
	 */
	protected TableCellRenderer renderer;
	private Vector<Object> children;
	private int margin = 0;
	private transient Dimension m_size = null;
	protected GroupableTableHeaderModel m_headerModel;
	protected int m_columnGroupIndex;

	/**
	 * Creates a new column group with the default renderer.
	 * 
	 * @param headerModel
	 *            The model supplying the group titles.
	 * @param columnGroupIndex
	 *            The index of this group in the header model.
	 */
	public ColumnGroup(GroupableTableHeaderModel headerModel, int columnGroupIndex) {
		this(null, headerModel, columnGroupIndex);		
	}

	/**
	 * Creates a new column group.
	 * 
	 * @param renderer
	 *            The header renderer; the default one is used if null.
	 * @param headerModel
	 *            The model supplying the group titles.
	 * @param columnGroupIndex
	 *            The index of this group in the header model.
	 */
	public ColumnGroup(TableCellRenderer renderer, GroupableTableHeaderModel headerModel, int columnGroupIndex) {
		m_headerModel		= headerModel;
		m_columnGroupIndex	= columnGroupIndex;
		if (renderer == null) {
			this.renderer = createDefaultColumnGroupRenderer();
		} else {
			this.renderer = renderer;
		}
		children = new Vector<Object>();
	}

	protected ColumnGroupRenderer createDefaultColumnGroupRenderer() {
		return new ColumnGroupRenderer();
	}

	public void add(Object obj) {
		// Null children are dropped so that the enumerations over children never meet null.
		if (obj == null) { return; }
		children.addElement(obj);
		if (obj instanceof TableColumn) {
			invalidateSize();
		}
	}

	private void invalidateSize() {
		m_size = null;
	}

	/**
	 * @param column
	 *            The column to be found.
	 * @param path
	 *            The groups visited so far.
	 * @return The path of groups leading to the column, or null if not found.
	 */
	public Vector<ColumnGroup> getColumnGroups(TableColumn column, Vector<ColumnGroup> path) {

		// This group is appended before the search, so on success the path runs from the outermost
		// group down to the one that directly holds the column.
		path.addElement(this);

		if (children.contains(column)) {
			return path;
		}

		Enumeration<Object> elements = children.elements();

		while (elements.hasMoreElements()) {
			Object obj = elements.nextElement();
			if (obj instanceof ColumnGroup) {
				// Each branch gets a copy of the path, so a failed branch leaves no entries in the
				// path of a later branch.
				Vector<ColumnGroup> groups = (((ColumnGroup) obj).getColumnGroups(column, new Vector<ColumnGroup>(path)));
				if (groups != null) {
					return groups;
				}
			}
		}

		return null;
	}	

	/**
	 * Retrieves the list of columns directly contained in this group.
	 */
	public Vector<TableColumn> getTableColumns() {
		Vector<TableColumn> tableColumns = new Vector<TableColumn>();
		Enumeration<Object> elements = children.elements();

		while (elements.hasMoreElements()) {
			Object obj = elements.nextElement();
			if (obj instanceof TableColumn) {
				tableColumns.add((TableColumn) obj);
			}
		}

		return tableColumns;
	}

	public TableCellRenderer getHeaderRenderer() {
		return renderer;
	}

	public void setHeaderRenderer(TableCellRenderer renderer) {
		if (renderer != null) {
			this.renderer = renderer;
			invalidateSize();
		}
	}

	public Object getHeaderValue() {
		return m_headerModel.getValueAt(m_columnGroupIndex);
	}

	public Dimension getSize(JTable table) {
		// Height comes from this group's own title only, while width is the sum of its children;
		// for example, columns of 80 and 120 give a width of 200.
		Component comp = renderer.getTableCellRendererComponent(table, getHeaderValue(), false, false, -1, -1);
		int height = comp.getPreferredSize().height;
		int width = 0;
		Enumeration<Object> elements = children.elements();

		while (elements.hasMoreElements()) {
			Object obj = elements.nextElement();
			if (obj instanceof TableColumn) {
				TableColumn aColumn = (TableColumn) obj;
				width += aColumn.getWidth();
			} else {
				// Nested groups add their full width recursively.
				width += ((ColumnGroup) obj).getSize(table).width;
			}
		}

		return new Dimension(width, height);
	}

	@Deprecated
	public void setColumnMargin(int margin) {
		this.margin = margin;
		Enumeration<Object> elements = children.elements();

		while (elements.hasMoreElements()) {
			Object obj = elements.nextElement();
			if (obj instanceof ColumnGroup) {
				((ColumnGroup) obj).setColumnMargin(margin);
			}
		}
	}
}
