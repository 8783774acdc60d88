/*
 * Table delegate that, for tables implementing TableGridModel, draws each grid line in the major
 * color, the minor color or not at all, as the model decides per row and column; other tables get
 * the inherited grid painting. installDefaults fills in the minor color from UIManager. paintGrid
 * draws vertical lines before horizontal ones, so horizontal lines lie on top where they cross.
 */
package com.obritix.web.fs.swing.calendar.ui.plaf;

import com.obritix.web.fs.swing.calendar.ui.table.TableGridModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableColumnModel;

public class TableGridUI extends BaseTableUI {

    /**
     * Swing calls this reflectively; each table gets its own delegate instance.
     */
    public static ComponentUI createUI(JComponent c) {
        return new TableGridUI();
    }


    protected void installDefaults() {
        super.installDefaults();
        if (table instanceof TableGridModel) {
            TableGridModel tableGridModel = (TableGridModel)table;
            Color gm = tableGridModel.getGridMinorColor();
            // Only a missing or look-and-feel color is replaced; a color the application set
            // itself is kept.
            if (gm == null || gm instanceof UIResource) {
                gm = UIManager.getColor("Table.gridMinorColor");
                tableGridModel.setGridMinorColor(gm);
            }
        }
    }

    protected void paintGrid(Graphics g, int rMin, int rMax, int cMin, int cMax) {
        if (table instanceof TableGridModel) {
            TableGridModel tableGridModel = (TableGridModel)table;
            Color gridColor = tableGridModel.getGridColor();
            Color gridMinorColor = tableGridModel.getGridMinorColor();

            // The bounds of the first and last painted cells, spacing included, give the start
            // point and the far edge of each line.
            Rectangle minCell = table.getCellRect(rMin, cMin, true);
            Rectangle maxCell = table.getCellRect(rMax, cMax, true);
            paintVerticalGridLines(g, rMin, rMax, cMin, cMax, tableGridModel, 
                    gridColor, gridMinorColor, minCell, maxCell);
            paintHorizontalGridLines(g, rMin, rMax, cMin, cMax, tableGridModel, gridColor, gridMinorColor, minCell, maxCell);
        }
        else {
            super.paintGrid(g, rMin, rMax, cMin, cMax);
        }
    }

    protected void paintHorizontalGridLines(Graphics g, int rMin, int rMax, int cMin, int cMax, 
        TableGridModel tableGridModel, Color gridColor, Color gridMinorColor, Rectangle minCell, Rectangle maxCell) {

        if (table.getShowHorizontalLines()) {
            int tableWidth = maxCell.x + maxCell.width;
            int y = minCell.y;
            for (int row = rMin; row <= rMax; row++) {
                // y becomes the bottom edge of this row, so the line lands on its last pixel row:
                // with minCell.y 0 and rows 16 high, row rMin gets its line at y 15.
                y += table.getRowHeight(row);

                // A major line wins over a minor one; a row matching neither gets no line.
                if (tableGridModel.isRowAboveGrid(row)) {
                    g.setColor(gridColor);
                    g.drawLine(0, y - 1, tableWidth - 1, y - 1);
                }
                else if (tableGridModel.isRowAboveMinorGrid(row)) {
                    g.setColor(gridMinorColor);
                    g.drawLine(0, y - 1, tableWidth - 1, y - 1);
                }
            }
        }
    }
    

	protected void paintVerticalGridLines(Graphics g, int rMin, int rMax,
			int cMin, int cMax, TableGridModel tableGridModel, Color gridColor,
			Color gridMinorColor, Rectangle minCell, Rectangle maxCell) {

		if (table.getShowVerticalLines()) {
			TableColumnModel cm = table.getColumnModel();
			int tableHeight = maxCell.y + maxCell.height;
			int x = minCell.x;
			for (int column = cMin; column <= cMax; column++) {
				// Same scheme across columns: with minCell.x 0 and a 75-wide first column, its
				// line is at x 74.
				x += cm.getColumn(column).getWidth();
				if (tableGridModel.isColumnToLeftOfGrid(column)) {
					g.setColor(gridColor);
					g.drawLine(x - 1, 0, x - 1, tableHeight - 1);
				} else if (tableGridModel.isColumnToLeftOfMinorGrid(column)) {
					g.setColor(gridMinorColor);
					g.drawLine(x - 1, 0, x - 1, tableHeight - 1);
				}
			}
		}
	}
}
