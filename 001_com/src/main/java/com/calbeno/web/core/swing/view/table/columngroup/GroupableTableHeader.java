/*
 * Draws a header with two rows: a group row one font line plus 4 pixels high, and below it the
 * ordinary column headers. Groups are matched by column model index, in the order they were added,
 * and the first match wins. Painting walks the columns from left to right. At the first column of
 * each run of adjacent columns in one group, it draws the group name across the run's summed
 * width.
 */
package com.calbeno.web.core.swing.view.table.columngroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table header with an extra row above the column headers: each column group's name spans the
 * columns of the group that stand next to each other.
 */
public class GroupableTableHeader extends JTableHeader {

	private final List<ColumnGroup> m_columnGroups = new ArrayList<ColumnGroup>();

	public GroupableTableHeader(TableColumnModel model) {
		super(model);
		setUI(new GroupableTableHeaderUI());
		// Reordering is off, so the column order that decides where group runs start and end stays
		// fixed.
		setReorderingAllowed(false);
	}

	@Override
	public void updateUI() {
		// A look-and-feel change would otherwise install the plain header UI and lose the group
		// row.
		setUI(new GroupableTableHeaderUI());
	}

	public void addColumnGroup(ColumnGroup group) {
		m_columnGroups.add(group);
	}

	/**
	 * The group holding the column of the given model index, or null.
	 */
	public ColumnGroup getColumnGroup(int modelIndex) {
		for (ColumnGroup group : m_columnGroups) {
			if (group.containsColumn(modelIndex)) {
				return group;
			}
		}
		return null;
	}

	/**
	 * Paints the group row on top of the ordinary column headers.
	 */
	private class GroupableTableHeaderUI extends BasicTableHeaderUI {
		private final CellRendererPane m_pane = new CellRendererPane();

		@Override
		public void installUI(JComponent c) {
			super.installUI(c);
			// The renderer pane must be a child of the header for paintComponent to draw renderer
			// components through it.
			c.add(m_pane);
		}

		private int getColumnHeight() {
			int height = 0;
			TableColumnModel cm = header.getColumnModel();
			for (int i = 0; i < cm.getColumnCount(); i++) {
				TableColumn column = cm.getColumn(i);
				// The column row is as tall as the tallest header component's preferred height;
				// with no columns it is 0.
				TableCellRenderer r = column.getHeaderRenderer() != null ? column.getHeaderRenderer() : header.getDefaultRenderer();
				Component comp = r.getTableCellRendererComponent(header.getTable(), column.getHeaderValue(), false, false, -1, i);
				height = Math.max(height, comp.getPreferredSize().height);
			}
			return height;
		}

		private int getGroupHeight() {
			// With no groups the group row has height 0, so the header looks like a plain one.
			return m_columnGroups.isEmpty() ? 0 : header.getFontMetrics(header.getFont()).getHeight() + 4;
		}

		@Override
		public Dimension getPreferredSize(JComponent c) {
			// Widths are summed as a long and clamped to Integer.MAX_VALUE, so many wide columns
			// cannot overflow the int.
			long width = 0;
			TableColumnModel cm = header.getColumnModel();
			for (int i = 0; i < cm.getColumnCount(); i++) {
				width += cm.getColumn(i).getPreferredWidth();
			}
			return new Dimension((int) Math.min(width, Integer.MAX_VALUE), getColumnHeight() + getGroupHeight());
		}

		@Override
		public void paint(Graphics g, JComponent c) {
			TableColumnModel cm = header.getColumnModel();
			int groupHeight = getGroupHeight();
			// The column headers take all the height left below the group row.
			int columnHeight = header.getHeight() - groupHeight;
			int x = 0;
			ColumnGroupRenderer groupRenderer = new ColumnGroupRenderer(header.getBackground());
			for (int i = 0; i < cm.getColumnCount(); i++) {
				TableColumn column = cm.getColumn(i);
				int width = column.getWidth();
				ColumnGroup group = getColumnGroup(column.getModelIndex());
				// Example: columns A and B in group G, C in none. At i=0 the run starts, the inner
				// loop sums the widths of A and B, and the name spans both; at i=1 the previous
				// column has the same group, so nothing is drawn. Groups are compared by identity.
				if (group != null && (i == 0 || getColumnGroup(cm.getColumn(i - 1).getModelIndex()) != group)) {
					int groupWidth = 0;
					for (int j = i; j < cm.getColumnCount() && getColumnGroup(cm.getColumn(j).getModelIndex()) == group; j++) {
						groupWidth += cm.getColumn(j).getWidth();
					}
					Component comp = groupRenderer.getTableCellRendererComponent(header.getTable(), group.getName(), false, false, -1, i);
					m_pane.paintComponent(g, comp, header, x, 0, groupWidth, groupHeight, true);
				}
				TableCellRenderer r = column.getHeaderRenderer() != null ? column.getHeaderRenderer() : header.getDefaultRenderer();
				Component comp = r.getTableCellRendererComponent(header.getTable(), column.getHeaderValue(), false, false, -1, i);
				m_pane.paintComponent(g, comp, header, x, groupHeight, width, columnHeight, true);
				x += width;
			}
		}
	}
}
