/*
 * Renders a table whose cells react to the pointer. A mouse handler tracks the cell under the
 * pointer, switches to a hand cursor over cells whose value is an enabled Clickable, and requests
 * repaints of cells with Hoverable renderers so paintCell can draw them hovered. The handler
 * writes m_mouseLocation, m_mouseRow and m_mouseColumn, and paintCell reads them on the next
 * paint. Horizontal grid painting is extended for TableVariableGridModel so minor lines can be
 * drawn cell by cell, and paintCells draws a dragged column after all the others.
 */
package com.obritix.web.fs.swing.calendar.ui.plaf;

import com.obritix.web.core.swing.ui.eventtextcell.Clickable;
import com.obritix.web.fs.swing.calendar.textcalendar.EditableTextEventTable;
import com.obritix.web.fs.swing.calendar.ui.renderer.Hoverable;
import com.obritix.web.fs.swing.calendar.ui.table.TableGridModel;
import com.obritix.web.fs.swing.calendar.ui.table.TableVariableGridModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TextEventTableUI
  extends TableGridUI {

  /**
   * Last pointer position seen; each new event is compared against it so that no work is done
   * unless the pointer actually moved.
   */
  protected Point m_mouseLocation = new Point();
  /**
   * Row and column of the cell under the pointer, or -1 when it is over no cell; paintCell uses
   * them to pick the one renderer it marks hovered.
   */
  protected int m_mouseRow = -1;
  protected int m_mouseColumn = -1;

  /**
   * BasicTableUI installs the listener returned here, so returning this subclass is what routes
   * motion, enter, exit and release events through the cursor tracking below.
   */
  protected MouseInputListener createMouseInputListener() {
    return new TETMouseInputHandler();
  }

  public static ComponentUI createUI(JComponent c) {
    return new TextEventTableUI();
  }

  public class TETMouseInputHandler
      extends BasicTableUI.MouseInputHandler {
    public void mouseMoved(MouseEvent e) {
      super.mouseMoved(e);
      updateMouseCursor(e.getPoint());
    }

    public void mouseReleased(MouseEvent e) {
      super.mouseReleased(e);
      updateMouseCursor(e.getPoint());
    }

    public void mouseEntered(MouseEvent e) {
      super.mouseEntered(e);
      updateMouseCursor(e.getPoint());
    }

    public void mouseExited(MouseEvent e) {
      super.mouseExited(e);
      // Passes the leaving flag so the tracker replaces the exit position with an offset point,
      // forcing the hover state to be re-evaluated.
      updateMouseCursor(e.getPoint(), true);
    }

    protected void updateMouseCursor(Point mouseLocation) {
      updateMouseCursor(mouseLocation, false);
    }

    protected void updateMouseCursor(Point mouseLocation, boolean isLeaving) {
      // In fish-eye view of an EditableTextEventTable no cursor or hover tracking happens, so the
      // stored row and column keep their last values.
      if ( (table instanceof EditableTextEventTable) &&
          ( ( (EditableTextEventTable) table).isFishEyeView())) {
        return;
      }

      // Substitutes a point 100 pixels above and to the left of the table's location; this
      // overwrites the event's own Point object.
      if (isLeaving) {
        mouseLocation.setLocation(table.getLocation().x - 100,
                                  table.getLocation().y - 100);
      }

      // Nothing below runs when the position is unchanged, and the cell lookups, cursor changes
      // and repaints are skipped while the pointer stays within the same cell.
      if (!m_mouseLocation.equals(mouseLocation)) {
        m_mouseLocation.setLocation(mouseLocation);
        int mouseRow = table.rowAtPoint(m_mouseLocation);
        int mouseColumn = table.columnAtPoint(m_mouseLocation);
        if ( (m_mouseRow != mouseRow) || (m_mouseColumn != mouseColumn)) {
          // Repaints the previously hovered cell so its highlight can be cleared; the repaint runs
          // later, after the fields below already name the new cell, so paintCell no longer treats
          // the old cell as hovered.
          if ( (m_mouseRow != -1) && (m_mouseColumn != -1)) {
            TableCellRenderer tableCellRenderer = table.getCellRenderer(m_mouseRow, m_mouseColumn);
            if (tableCellRenderer instanceof Hoverable) {
              Rectangle dirtyRect = table.getCellRect(m_mouseRow, m_mouseColumn, false);
              table.repaint(dirtyRect);
            }
          }

          m_mouseRow = mouseRow;
          m_mouseColumn = mouseColumn;

          if ( (m_mouseRow != -1) && (m_mouseColumn != -1)) {
            // Are we on a cell with an Clickable object?
            // If so then switch to Hand cursor.
            boolean bSetToHand = false;

            // While the pointer is over the cell being edited nothing is set, so the cursor stays
            // whatever it was before.
            if (table.isEditing() &&
                (table.getEditingColumn() == m_mouseColumn) && (table.getEditingRow() == m_mouseRow)) {
              // Special case, if currently editing a cell then don't
              // set to hand.
            }
            else {
              // Only an enabled Clickable value earns the hand cursor; any other value, including
              // null, gets the default cursor.
              Object cellValue = table.getValueAt(m_mouseRow, m_mouseColumn);

              if (cellValue instanceof Clickable) {
                Clickable clickable = (Clickable) cellValue;
                if (clickable.isEnabled()) {
                  bSetToHand = true;
                }
              }

              if (bSetToHand) {
                table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

                // The newly hovered cell is repainted only in the hand-cursor case, so the hovered
                // look shows up on enabled Clickable cells.
                TableCellRenderer tableCellRenderer = table.getCellRenderer(m_mouseRow, m_mouseColumn);
                if (tableCellRenderer instanceof Hoverable) {
                  Rectangle dirtyRect = table.getCellRect(m_mouseRow, m_mouseColumn, false);
                  table.repaint(dirtyRect);
                }

              }
              else {
                table.setCursor(Cursor.getDefaultCursor());
              }
            }
          }
          else {
            // The pointer is over no cell because rowAtPoint or columnAtPoint returned -1, so the
            // default cursor is restored.
            table.setCursor(Cursor.getDefaultCursor());
          }
        }
      }
    }
  }

  /**
   * The cell being edited is not drawn through a renderer; the live editor component is moved into
   * the cell rectangle and re-laid out instead, and every other cell is painted through its
   * prepared renderer.
   */
  protected void paintCell(Graphics g, Rectangle cellRect, int row, int column) {
    if (table.isEditing() &&
        (table.getEditingRow() == row) && (table.getEditingColumn() == column)) {
      Component component = table.getEditorComponent();
      component.setBounds(cellRect);
      component.validate();
    }
    else {
      TableCellRenderer renderer = table.getCellRenderer(row, column);
      Component component = table.prepareRenderer(renderer, row, column);

      // Only the renderer for the cell recorded by the mouse handler is flagged hovered, and only
      // when it implements Hoverable.
      if ( (row == m_mouseRow) && (column == m_mouseColumn)) {
        if (renderer instanceof Hoverable) {
          ( (Hoverable) renderer).setHovered(true);
        }
      }

      // The final true asks the renderer pane to validate the component before drawing it at the
      // cell's bounds.
      rendererPane.paintComponent(g, component, table, cellRect.x, cellRect.y,
                                  cellRect.width, cellRect.height, true);
    }
  }

  // Extra handling for TextEventTableUI.
  // Use the cell rectangle to clip the drawn grid line segments.
  protected void paintHorizontalGridLines(Graphics g, int rMin, int rMax,
                                          int cMin, int cMax,
                                          TableGridModel tableGridModel,
                                          Color gridColor,
                                          Color gridMinorColor,
                                          Rectangle minCell, Rectangle maxCell) {

    // Only a TableVariableGridModel gets per-cell minor lines here; any other model falls back to
    // the inherited grid painting.
    if (tableGridModel instanceof TableVariableGridModel) {
      if (table.getShowHorizontalLines()) {
        TableVariableGridModel tableVariableGridModel = (TableVariableGridModel) tableGridModel;
        int tableWidth = (maxCell.x + maxCell.width);
        // y starts at the top of the first painted row and gains each row's height, so after the
        // addition it is that row's bottom edge and the line lands on the row's last pixel row, y
        // - 1.
        int y = minCell.y;
        for (int row = rMin; row <= rMax; row++) {
          y += table.getRowHeight(row);

          // A row above a major grid line gets one line across the whole painted width, from x 0
          // to the right edge of the last painted cell.
          if (tableGridModel.isRowAboveGrid(row)) {
            g.setColor(gridColor);
            g.drawLine(0, y - 1, tableWidth - 1, y - 1);
          }
          else {
            g.setColor(gridMinorColor);
            for (int col = cMin; col <= cMax; col++) {
              // Otherwise minor lines are drawn only under the cells the model flags, so one row's
              // minor line can be broken into segments.
              if (tableVariableGridModel.isCellAboveMinorGrid(col, row)) {
                Rectangle cellRect = table.getCellRect(row, col, true);

                // Stop short of a vertical grid line on the right of the cell.
                if (tableGridModel.isColumnToLeftOfGrid(col) ||
                    tableGridModel.isColumnToLeftOfMinorGrid(col)) {
                  // Example: a cell at x 40 with width 20 would draw from 40 to 59; if a vertical
                  // line follows it, the width becomes 19 and the segment ends at 58, leaving
                  // column 59 to the vertical line.
                  cellRect.width--;
                }

                g.drawLine(cellRect.x, y - 1,
                           cellRect.x + cellRect.width - 1, y - 1);
              }
            }
          }
        }
      }
    }
    else {
      super.paintHorizontalGridLines(g, rMin, rMax, cMin, cMax,
                                     tableGridModel, gridColor, gridMinorColor, minCell, maxCell);
    }
  }

  // Extra handling for TextEventTableUI.
  // Make sure don't repaint the dragging column.
  protected void paintCells(Graphics g, int rMin, int rMax, int cMin, int cMax) {
    // With no header there can be no dragged column, so the loop paints every cell.
    JTableHeader header = table.getTableHeader();
    TableColumn draggedColumn = (header == null) ? null : header.getDraggedColumn();

    TableColumnModel cm = table.getColumnModel();
    int columnMargin = cm.getColumnMargin();

    TableVariableGridModel tableVariableGridModel = null;
    if (table instanceof TableVariableGridModel) {
      tableVariableGridModel = (TableVariableGridModel) table;
    }

    Rectangle cellRect;
    TableColumn aColumn;
    int columnWidth;
    for (int row = rMin; row <= rMax; row++) {
      for (int column = cMin; column <= cMax; column++) {
        aColumn = cm.getColumn(column);
        columnWidth = aColumn.getWidth();

        cellRect = table.getCellRect(row, column, false);

        if (aColumn == draggedColumn) {
          // The dragged column is painted separately below.
          continue;
        }

        paintCell(g, cellRect, row, column);
      }
    }

    // The dragged column is drawn last, at the header's drag offset, so it lies over the cells it
    // is dragged across.
    if (draggedColumn != null) {
      paintDraggedArea(g, rMin, rMax, draggedColumn, header.getDraggedDistance());
    }

    // Remove any renderers that may be left in the rendererPane.
    rendererPane.removeAll();
  }

}
