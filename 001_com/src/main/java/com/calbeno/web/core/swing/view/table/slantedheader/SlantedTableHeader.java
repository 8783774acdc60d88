/*
 * Grows the default header height to the tallest preferred height among the column header
 * components, keeping the default width. This gives renderers such as SlantedHeaderRenderer room
 * for rotated text.
 */
package com.calbeno.web.core.swing.view.table.slantedheader;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table header as tall as the tallest column header, so slanted names are not cut off.
 */
public class SlantedTableHeader extends JTableHeader {

	public SlantedTableHeader(TableColumnModel model) {
		super(model);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		int height = d.height;
		TableColumnModel cm = getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++) {
			TableColumn column = cm.getColumn(i);
			TableCellRenderer r = column.getHeaderRenderer() != null ? column.getHeaderRenderer() : getDefaultRenderer();
			// Each renderer is called with row -1, as for header cells, to measure it with the
			// column's own header value.
			Component c = r.getTableCellRendererComponent(getTable(), column.getHeaderValue(), false, false, -1, i);
			height = Math.max(height, c.getPreferredSize().height);
		}
		return new Dimension(d.width, height);
	}
}
