/*
 * Draws a column group's header cell as a centered label whose colors follow the table header,
 * with either a line border in the grid color or the look-and-feel's group header border. A value
 * that is a Pair whose second element is also a Pair supplies the text from its first element and
 * a yellow highlight band from the inner pair.
 */
package com.obritix.web.core.swing.ui.table;

import com.obritix.common.datatypes.Pair;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class ColumnGroupRenderer 
extends DefaultTableCellRenderer {

	private Color gridColor = null;
	private Pair hightLightFromTo = null;

	public ColumnGroupRenderer() {
		super();
		setHorizontalAlignment(SwingConstants.CENTER);
		doUpdateUI();
	}

	public ColumnGroupRenderer(Color gridColor) {
		super();
		setHorizontalAlignment(SwingConstants.CENTER);
		doUpdateUI();
		this.gridColor = gridColor;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		doUpdateUI();
	}

	private void doUpdateUI() {
		if (gridColor != null) {
			setBorder(new LineBorder(gridColor));
		} else {
			setBorder(UIManager.getBorder("GroupableTableHeader.cellBorder"));
		}
		setFont(UIManager.getFont("GroupableTableHeader.font"));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {			
		JTableHeader header = table.getTableHeader();
		if (header != null) {
			// Colors are copied only when they differ, with null handled on either side.
			if (getForeground() == null ? header.getForeground() != null : !getForeground().equals(
					header.getForeground())) {
				setForeground(header.getForeground());
			}
			if (getBackground() == null ? header.getBackground() != null : !getBackground().equals(
					header.getBackground())) {
				setBackground(header.getBackground());
			}
		}

		if (value instanceof Pair && ((Pair)value).getSecond() instanceof Pair) {
			hightLightFromTo = (Pair) ((Pair)value).getSecond();
			setText((value == null) ? "" : ((Pair)value).getFirst().toString());
			return this;	
		} else {
			setText((value == null) ? "" : value.toString());		
			return this;	
		}
	}

	@Override
	public void paint(Graphics g) {
		if (hightLightFromTo != null) {
			// The inner pair holds Double fractions of the label width. Example: with a width of
			// 200, from 0.25 and to 0.5, x is 51 and the band is 50 wide, drawn as a 48-pixel
			// rectangle.
			double from = (Double) hightLightFromTo.getFirst();
			double to   = (Double) hightLightFromTo.getSecond();
			Dimension labelSize = getSize();

			Color oldColor = g.getColor();			
			int x = (int)(labelSize.width*from) + 1;
			int width = (int)((to-from)*labelSize.width);

			g.drawRect(x, 1, width - 2, labelSize.height - 2);

			g.setColor(Color.YELLOW);
			g.fillRect(x, 1, width - 2, labelSize.height - 2);
			g.setColor(oldColor);
			// With opacity off, super.paint does not fill the background over the band, so the
			// text is drawn on top of it.
			setOpaque(false);
		}

		super.paint(g);
	}
}
