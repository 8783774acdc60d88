package com.obritix.web.fs.swing.pulse.view;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A titled group of table columns (and nested groups) shown above them in a GroupableTableHeader.
 */
public class ColumnGroup {
	protected TableCellRenderer m_renderer;
	/** TableColumn or ColumnGroup children. */
	protected Vector<Object> m_children = new Vector<Object>();
	protected String m_text;
	protected int m_margin = 0;

	public ColumnGroup(TableCellRenderer renderer, String text) {
		m_renderer = renderer;
		m_text = text;
	}

	/**
	 * Adds a TableColumn or a nested ColumnGroup; null is ignored.
	 */
	public void add(Object obj) {
		if (obj != null) {
			m_children.addElement(obj);
		}
	}

	/**
	 * The path of groups from this group down to the one directly holding the column, or null
	 * when the column is not in this group.
	 */
	public Vector<ColumnGroup> getColumnGroups(TableColumn column, Vector<ColumnGroup> path) {
		// This group always enters the path first, even when the column is not found below it, so
		// the result lists groups outermost first.
		path.addElement(this);
		// Direct children are checked before any nested group, so a column held here is never
		// reported as also being deeper down.
		if (m_children.contains(column)) {
			return path;
		}
		Enumeration<Object> elements = m_children.elements();
		while (elements.hasMoreElements()) {
			Object obj = elements.nextElement();
			if (obj instanceof ColumnGroup) {
				// Each child gets its own copy of the path, so groups from a branch that does not
				// hold the column stay out of its siblings' paths.
				Vector<ColumnGroup> groups = ((ColumnGroup)obj).getColumnGroups(column, new Vector<ColumnGroup>(path));
				if (groups != null) {
					return groups;
				}
			}
		}
		return null;
	}

	public TableCellRenderer getHeaderRenderer() {
		return m_renderer;
	}

	public Object getHeaderValue() {
		return m_text;
	}

	/**
	 * Height of the group's title; width of all its columns.
	 */
	public Dimension getSize(JTable table) {
		// The height covers only this group's own title, not the titles of nested groups. The
		// renderer must be non-null.
		Component comp = m_renderer.getTableCellRendererComponent(table, getHeaderValue(), false, false, -1, -1);
		int height = comp.getPreferredSize().height;
		int width = 0;
		Enumeration<Object> elements = m_children.elements();
		while (elements.hasMoreElements()) {
			Object obj = elements.nextElement();
			if (obj instanceof TableColumn) {
				width += ((TableColumn)obj).getWidth();
			} else {
				// Any child that is not a TableColumn is taken to be a ColumnGroup.
				width += ((ColumnGroup)obj).getSize(table).width;
			}
		}
		return new Dimension(width, height);
	}

	public void setColumnMargin(int margin) {
		m_margin = margin;
		Enumeration<Object> elements = m_children.elements();
		while (elements.hasMoreElements()) {
			Object obj = elements.nextElement();
			if (obj instanceof ColumnGroup) {
				((ColumnGroup)obj).setColumnMargin(margin);
			}
		}
	}
}
