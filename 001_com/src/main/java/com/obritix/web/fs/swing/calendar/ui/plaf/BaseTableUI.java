package com.obritix.web.fs.swing.calendar.ui.plaf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table UI whose painting is split into steps subclasses can replace: the grid, the cells, one
 * cell and the column being dragged. It paints left to right like the basic table UI.
 */
public class BaseTableUI extends BasicTableUI {

    public static ComponentUI createUI(JComponent c) {
        return new BaseTableUI();
    }

    /**
     * Paints the rows and columns the clip touches: first the grid, then the cells.
     */
    public void paint(Graphics g, JComponent c) {
        Rectangle clip = g.getClipBounds();
        Rectangle bounds = table.getBounds();
        // getBounds is in the parent's coordinates. Moving it to 0,0 makes it comparable with the
        // clip, which is in the table's own.
        bounds.x = bounds.y = 0;
        if (table.getRowCount() <= 0 || table.getColumnCount() <= 0 || clip == null
                || !bounds.intersects(clip)) {
            return;
        }

        Point upperLeft = clip.getLocation();
        // This is the last pixel inside the clip. Using x + width would lie one past it and could
        // hit the next row or column.
        Point lowerRight = new Point(clip.x + clip.width - 1, clip.y + clip.height - 1);
        int rMin = table.rowAtPoint(upperLeft);
        int rMax = table.rowAtPoint(lowerRight);
        // A clip above or below the rows paints from the first or up to the last row.
        if (rMin == -1) {
            rMin = 0;
        }
        if (rMax == -1) {
            rMax = table.getRowCount() - 1;
        }
        int cMin = table.columnAtPoint(upperLeft);
        int cMax = table.columnAtPoint(lowerRight);
        // A clip beyond the columns falls back to the first or last column. This mapping holds for
        // left-to-right tables only.
        if (cMin == -1) {
            cMin = 0;
        }
        if (cMax == -1) {
            cMax = table.getColumnCount() - 1;
        }

        // The grid is painted first. Cells are painted in their rectangles without margins, so the
        // grid lines in the margins stay visible.
        paintGrid(g, rMin, rMax, cMin, cMax);
        paintCells(g, rMin, rMax, cMin, cMax);
    }

    /**
     * Draws the grid lines of the given rows and columns in the table's grid colour.
     */
    protected void paintGrid(Graphics g, int rMin, int rMax, int cMin, int cMax) {
        g.setColor(table.getGridColor());

        Rectangle minCell = table.getCellRect(rMin, cMin, true);
        Rectangle maxCell = table.getCellRect(rMax, cMax, true);
        // The union of the two corner cells, margins included, covers the whole block being
        // repainted.
        Rectangle damagedArea = minCell.union(maxCell);

        if (table.getShowHorizontalLines()) {
            int tableWidth = damagedArea.x + damagedArea.width;
            int y = damagedArea.y;
            for (int row = rMin; row <= rMax; row++) {
                // Each horizontal line lies on the last pixel row of its row. For example, a row
                // at y 32 with height 16 gets its line at y 47.
                y += table.getRowHeight(row);
                g.drawLine(damagedArea.x, y - 1, tableWidth - 1, y - 1);
            }
        }
        if (table.getShowVerticalLines()) {
            TableColumnModel cm = table.getColumnModel();
            int tableHeight = damagedArea.y + damagedArea.height;
            int x = damagedArea.x;
            for (int column = cMin; column <= cMax; column++) {
                x += cm.getColumn(column).getWidth();
                // Vertical lines run from y 0 down to the bottom of the damaged area, not from its
                // top.
                g.drawLine(x - 1, 0, x - 1, tableHeight - 1);
            }
        }
    }

    /**
     * Paints the cells of the given rows and columns, leaving the dragged column to
     * {@link #paintDraggedArea}.
     */
    protected void paintCells(Graphics g, int rMin, int rMax, int cMin, int cMax) {
        JTableHeader header = table.getTableHeader();
        TableColumn draggedColumn = (header == null) ? null : header.getDraggedColumn();
        TableColumnModel cm = table.getColumnModel();

        for (int row = rMin; row <= rMax; row++) {
            for (int column = cMin; column <= cMax; column++) {
                // The dragged column is skipped here and painted afterwards at its dragged offset,
                // so it lies over the others.
                if (cm.getColumn(column) == draggedColumn) {
                    continue;
                }
                paintCell(g, table.getCellRect(row, column, false), row, column);
            }
        }

        if (draggedColumn != null) {
            paintDraggedArea(g, rMin, rMax, draggedColumn, header.getDraggedDistance());
        }

        // Drops the renderer components added while painting, so the renderer pane does not keep
        // them.
        rendererPane.removeAll();
    }

    /**
     * Paints one cell through its renderer, or lays out the editor of the cell being edited.
     */
    protected void paintCell(Graphics g, Rectangle cellRect, int row, int column) {
        // The editing cell is not painted. Its editor is a component of the table and paints
        // itself; here it is only kept on the cell's bounds.
        if (table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == column) {
            java.awt.Component component = table.getEditorComponent();
            component.setBounds(cellRect);
            component.validate();
        } else {
            java.awt.Component component = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
            rendererPane.paintComponent(g, component, table, cellRect.x, cellRect.y,
                                        cellRect.width, cellRect.height, true);
        }
    }

    /**
     * Paints the column being dragged at its dragged position: the background it leaves, its
     * cells and the grid lines beside and under them.
     */
    protected void paintDraggedArea(Graphics g, int rMin, int rMax, TableColumn draggedColumn, int distance) {
        int draggedColumnIndex = viewIndexForColumn(draggedColumn);
        // A column no longer in the model paints nothing.
        if (draggedColumnIndex < 0) {
            return;
        }

        Rectangle minCell = table.getCellRect(rMin, draggedColumnIndex, true);
        Rectangle maxCell = table.getCellRect(rMax, draggedColumnIndex, true);
        Rectangle vacatedColumnRect = minCell.union(maxCell);

        // paint a gray well in place of the moving column
        g.setColor(table.getParent().getBackground());
        g.fillRect(vacatedColumnRect.x, vacatedColumnRect.y, vacatedColumnRect.width, vacatedColumnRect.height);

        // move to the where the cell has been dragged
        vacatedColumnRect.x += distance;

        // fill the background
        g.setColor(table.getBackground());
        g.fillRect(vacatedColumnRect.x, vacatedColumnRect.y, vacatedColumnRect.width, vacatedColumnRect.height);

        // paint the vertical grid lines if necessary
        if (table.getShowVerticalLines()) {
            g.setColor(table.getGridColor());
            int x1 = vacatedColumnRect.x;
            int y1 = vacatedColumnRect.y;
            int x2 = x1 + vacatedColumnRect.width - 1;
            int y2 = y1 + vacatedColumnRect.height - 1;
            // The left line sits one pixel left of the column, where the neighbour's right-hand
            // grid line falls.
            g.drawLine(x1 - 1, y1, x1 - 1, y2);
            g.drawLine(x2, y1, x2, y2);
        }

        for (int row = rMin; row <= rMax; row++) {
            Rectangle r = table.getCellRect(row, draggedColumnIndex, false);
            r.x += distance;
            paintCell(g, r, row, draggedColumnIndex);

            if (table.getShowHorizontalLines()) {
                Color gridColor = table.getGridColor();
                g.setColor(gridColor);
                // The rectangle with margins puts the line on the cell's bottom pixel, as
                // paintGrid does.
                Rectangle rcr = table.getCellRect(row, draggedColumnIndex, true);
                rcr.x += distance;
                int x1 = rcr.x;
                int y1 = rcr.y;
                int x2 = x1 + rcr.width - 1;
                int y2 = y1 + rcr.height - 1;
                g.drawLine(x1, y2, x2, y2);
            }
        }
    }

    private int viewIndexForColumn(TableColumn aColumn) {
        TableColumnModel cm = table.getColumnModel();
        for (int column = 0; column < cm.getColumnCount(); column++) {
            // Columns are matched by identity.
            if (cm.getColumn(column) == aColumn) {
                return column;
            }
        }
        return -1;
    }
}
