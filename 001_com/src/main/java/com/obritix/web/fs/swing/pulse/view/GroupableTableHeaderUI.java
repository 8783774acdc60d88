/*
 * Paints a multi-level table header in which column groups sit as stacked titles above the columns
 * they hold. paint walks the column model left to right and asks the GroupableTableHeader for each
 * column's groups. It paints each group once, at the position of its first column and with the
 * width ColumnGroup.getSize gives, and gives the column's own header the height left below the
 * stacked titles. getPreferredSize and getMinimumSize report the summed preferred column widths
 * and the tallest such stack, which getHeaderHeight works out with the same renderers.
 */
package com.obritix.web.fs.swing.pulse.view;


import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Header UI of the pulse GroupableTableHeader: above each column it paints the titles of the column
 * groups that hold the column, outermost first, each group spanning the width of its columns;
 * the column's own header fills the rest of the height.
 */
public class GroupableTableHeaderUI extends BasicTableHeaderUI {

	public static ComponentUI createUI(JComponent c) {
		return new GroupableTableHeaderUI();
	}

	private GroupableTableHeader getGroupableHeader() {
		return (GroupableTableHeader)header;
	}

	public void paint(Graphics g, JComponent c) {
		// Nothing is painted when there is no column model or it has no columns.
		if (header.getColumnModel() == null || header.getColumnModel().getColumnCount() == 0) {
			return;
		}
		// The clip may be null, and then every group and column cell is painted.
		Rectangle clip = g.getClipBounds();
		getGroupableHeader().setColumnMargin();
		Dimension size = header.getSize();
		Rectangle cellRect = new Rectangle(0, 0, size.width, size.height);
		// Keyed by group, so a group spanning several columns gets one rectangle, built and
		// painted at the first of its columns that is met; later columns only reuse its height to
		// stack below it.
		Map<ColumnGroup, Rectangle> groupRects = new HashMap<ColumnGroup, Rectangle>();
		int column = 0;
		Enumeration<TableColumn> columns = header.getColumnModel().getColumns();
		while (columns.hasMoreElements()) {
			// Each column starts at the top with the full header height. The group loop below
			// moves y down and shrinks the height by each title's height: a 60-pixel header under
			// two 18-pixel titles leaves the column cell at y 36 with height 24.
			cellRect.height = size.height;
			cellRect.y = 0;
			TableColumn aColumn = columns.nextElement();
			Enumeration<ColumnGroup> groups = getGroupableHeader().getColumnGroups(aColumn);
			if (groups != null) {
				int groupHeight = 0;
				while (groups.hasMoreElements()) {
					ColumnGroup group = groups.nextElement();
					Rectangle groupRect = groupRects.get(group);
					if (groupRect == null) {
						// Copies cellRect so the group starts at the current column's x, just
						// below the titles already stacked there.
						groupRect = new Rectangle(cellRect);
						Dimension d = group.getSize(header.getTable());
						groupRect.width = d.width;
						groupRect.height = d.height;
						groupRects.put(group, groupRect);
						if (clip == null || groupRect.intersects(clip)) {
							paintGroup(g, groupRect, group);
						}
					}
					groupHeight += groupRect.height;
					cellRect.height = size.height - groupHeight;
					cellRect.y = groupHeight;
				}
			}
			cellRect.width = aColumn.getWidth();
			if (clip == null || cellRect.intersects(clip)) {
				paintColumn(g, cellRect, column, aColumn);
			}
			cellRect.x += cellRect.width;
			column++;
		}
		// Renderer components added to the renderer pane while painting are removed from it once
		// all cells are drawn.
		rendererPane.removeAll();
	}

	private void paintColumn(Graphics g, Rectangle cellRect, int columnIndex, TableColumn aColumn) {
		TableCellRenderer renderer = aColumn.getHeaderRenderer();
		if (renderer == null) {
			renderer = header.getDefaultRenderer();
		}
		Component component = renderer.getTableCellRendererComponent(header.getTable(), aColumn.getHeaderValue(),
				false, false, -1, columnIndex);
		rendererPane.add(component);
		rendererPane.paintComponent(g, component, header, cellRect.x, cellRect.y, cellRect.width, cellRect.height,
				true);
	}

	/**
	 * Group titles are rendered with column -1 because they belong to no single column.
	 */
	private void paintGroup(Graphics g, Rectangle cellRect, ColumnGroup group) {
		TableCellRenderer renderer = group.getHeaderRenderer();
		Component component = renderer.getTableCellRendererComponent(header.getTable(), group.getHeaderValue(),
				false, false, -1, -1);
		rendererPane.add(component);
		rendererPane.paintComponent(g, component, header, cellRect.x, cellRect.y, cellRect.width, cellRect.height,
				true);
	}

	/**
	 * Lets the given listener hear the mouse events of the header.
	 */
	public void addHeaderListener(MouseListener listener) {
		header.addMouseListener(listener);
	}

	public Dimension getPreferredSize(JComponent c) {
		// Summing in a long keeps many wide columns from overflowing before the total is capped at
		// Integer.MAX_VALUE.
		long width = 0;
		Enumeration<TableColumn> columns = header.getColumnModel().getColumns();
		while (columns.hasMoreElements()) {
			width += columns.nextElement().getPreferredWidth();
		}
		return new Dimension((int)Math.min(width, Integer.MAX_VALUE), getHeaderHeight());
	}

	/**
	 * The tallest stack of a column's header and the titles of its groups.
	 */
	private int getHeaderHeight() {
		int height = 0;
		for (int column = 0; column < header.getColumnModel().getColumnCount(); column++) {
			TableColumn aColumn = header.getColumnModel().getColumn(column);
			TableCellRenderer renderer = aColumn.getHeaderRenderer();
			if (renderer == null) {
				renderer = header.getDefaultRenderer();
			}
			Component comp = renderer.getTableCellRendererComponent(header.getTable(), aColumn.getHeaderValue(),
					false, false, -1, column);
			// A column whose header is 20 pixels tall and sits under two groups of 18 pixels needs
			// 56; the method returns the largest such total over all columns.
			int cHeight = comp.getPreferredSize().height;
			Enumeration<ColumnGroup> groups = getGroupableHeader().getColumnGroups(aColumn);
			if (groups != null) {
				while (groups.hasMoreElements()) {
					cHeight += groups.nextElement().getSize(header.getTable()).height;
				}
			}
			height = Math.max(height, cHeight);
		}
		return height;
	}

	public Dimension getMinimumSize(JComponent c) {
		return getPreferredSize(c);
	}
}
