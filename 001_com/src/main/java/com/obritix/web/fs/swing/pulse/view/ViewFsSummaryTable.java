package com.obritix.web.fs.swing.pulse.view;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.MultiLineToolTip;
import com.obritix.web.core.swing.table.AbstractCrosstabTableModel;
import com.obritix.web.core.swing.table.Table;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.FontFactory;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.control.TraceChartController;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JToolTip;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This panel displays the summary table for Trace data based on the user's selection
 *
 *
 */
public class ViewFsSummaryTable extends Table
implements ListSelectionListener, MouseListener {

    TraceChartController        m_traceChartController;
    PulseMainController         m_pulseMainController;
    ViewFsSummaryTable           m_table;

    public static final int DEFAULT_COLUMN_WIDTH = 55;
    public static final int DEFAULT_CROSSTAB_COLUMN_WIDTH = 85;
    public static final int DEFAULT_FORECAST_COLUMN_WIDTH = 80;

    /**
     * Constructor
     */
    public ViewFsSummaryTable(TraceChartController tcController,
                               PulseMainController mainController) {
        super();

        m_traceChartController = tcController;
        m_pulseMainController = mainController;
        m_table = this;

    }

    /**
     * Constructor
     * @param mgr
     * @param tcController
     * @param model
     * @param cmodel
     * @param startColumn
     * @param setParentSize
     * @param setMaxWidth
     * @param calculateOnChange
     * @param hideColumnTitle
     * @param enableCellSelection
     */
    public ViewFsSummaryTable(FormManager mgr, TraceChartController tcController, AbstractCrosstabTableModel model,
                               TableColumnModel cmodel, int startColumn, boolean setParentSize,
                               boolean setMaxWidth, boolean calculateOnChange, boolean hideColumnTitle,  boolean enableCellSelection,
                               boolean showVerticalLine, boolean showHorizontalLine, boolean getRendererEditorFromModel, PulseMainController mainController) {
        super(mgr, model, cmodel, startColumn, setParentSize, setMaxWidth, calculateOnChange, hideColumnTitle, enableCellSelection, showVerticalLine, showHorizontalLine, getRendererEditorFromModel);

        m_traceChartController = tcController;
        m_pulseMainController = mainController;
        m_table = this;

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Set initial selected row
        int summarySelectedRow = -1;

        // Zoom mode 2 starts with row -1, which daySelectionChanged turns into the last row; other
        // modes start on the controller's row offset.
        if (m_traceChartController.getZoomMode() != 2) {
            summarySelectedRow = m_traceChartController.getRowOffset();
        }

        // Runs before the renderer, font and header setup, so selection listeners can fire against
        // a table that is not fully configured yet.
        daySelectionChanged(summarySelectedRow);

        setFont(FontFactory.getRegularFont(9));

        setGridColor(ColorFactory.TABLE_GRID_COLOR);

        setShowVerticalLines(true);
        setShowHorizontalLines(true);

        addMouseListener(this);

        // Passing false to the adapter is a setting of the adapter itself; the same instance is
        // registered on both the table body and the header.
        FocusRequesterMouseAdapter mouseAdapter = new FocusRequesterMouseAdapter(m_pulseMainController, false);

        addMouseListener(mouseAdapter);

        // The header is built from the column model already installed by the superclass
        // constructor, so this must come after super().
        GroupableTableHeader tableHeader = new GroupableTableHeader(columnModel);

        tableHeader.addHeaderListener(mouseAdapter);
        // Resizing is turned off because adjustColumnWidths sets the widths itself.
        tableHeader.setResizingAllowed(false);

        setTableHeader(tableHeader);
    }

    /**
     * Get the optimum row height for the row
     *
     * @see Table#getPreferredRowHeight(int,int)
     */
    public int getPreferredRowHeight(final int rowIndex, final int margin) {

       // Only the call is kept, not its result; the height is recomputed below from each cell's
       // renderer.
       super.getPreferredRowHeight(rowIndex, margin);

       int height = getRowHeight();

       TableCellRenderer renderer;
       Component comp;

       int c = 0;
       for (; c < getColumnCount(); ++c) {
          renderer = getCellRenderer(rowIndex, c);
          comp = prepareRenderer(renderer, rowIndex, c);

          // Twice the margin is added, once for the top and once for the bottom; a null component
          // counts as height 0, so the row is only padding.
          final int h = 2*margin + ((comp != null) ? comp.getPreferredSize().height : 0);
          height = Math.max(height, h);
       }
       // Capped at the renderer's maximum, so a tall renderer cannot stretch the row past it.
       return Math.min(height, IconableButtonRenderer.MAX_ROW_HEIGHT);
    }

    /**
     * @return true if Trace Chart is visible
     */
    public boolean isApplicable() {
        return m_traceChartController.isTraceChartVisible();
    }

    /**
     * Data has changed so update itself
     */
    public void dataChanged() {

        // Set initial selected row
        int summarySelectedDay = -1;

        // Unlike the constructor, only zoom mode 0 keeps the row offset here; every other mode,
        // including 1, selects the last row.
        if (m_traceChartController.getZoomMode() == 0) {
            summarySelectedDay = m_traceChartController.getRowOffset();
        }

        daySelectionChanged(summarySelectedDay);

    }

    public void createDefaultColumnsFromModel() {
        TableModel m = getModel();

        if (m != null) {
            // Remove any current columns
            TableColumnModel cm = getColumnModel();
            // Columns are always removed from index 0, because each removal shifts the rest down.
            while (cm.getColumnCount() > 0) {
                cm.removeColumn(cm.getColumn(0));
            }

            // Create new columns from the data model info
            for (int i = getStartColumn(); i < m.getColumnCount(); i++) {
                TableColumn newColumn = new TableColumn(i);
                newColumn.setPreferredWidth(DEFAULT_COLUMN_WIDTH);
                addColumn(newColumn);
            }

            adjustColumnWidths();
        }
    }

    /**
     * Adjust the column widths to fit hidden columns and adjust height
     */
    public void adjustColumnWidths() {

        // In history view the widths are left as the model set them.
        if (m_traceChartController == null || m_traceChartController.isInHistoryView()) {
            /** let the model decide the width **/
            return;
        }

        TableModel tableModel = this.getModel();
        if (tableModel != null) {
            TableColumnModel tableColumnModel = getColumnModel();
            for (int i = 0; i < tableColumnModel.getColumnCount(); i++) {
                TableColumn tableColumn = tableColumnModel.getColumn(i);
                // Columns cycle through the line types per queue: with 3 types, view columns 0, 3,
                // 6 use line index 0. A count of zero here makes the modulo throw
                // ArithmeticException.
                int numTypes = m_traceChartController.getNumberOfLineTypes();
                int lineIndex = i % numTypes;

                // line type 1 is a forecast line
                if (m_traceChartController.getLineType(lineIndex) == 1) {
                    tableColumn.setPreferredWidth(DEFAULT_FORECAST_COLUMN_WIDTH);
                }
            }
        }
    }

    /**
     * Date selection changed so change our table selection
     */
    public void daySelectionChanged(final int selectedRow) {
        if (null != getSelectionModel()) {
            int row = selectedRow;

            // -1 means no chosen row and selects the last row, which is the summary total row.
            // With an empty table this gives -1 again.
            if (row == -1) {
                row = getRowCount() - 1;
            }

            getSelectionModel().setSelectionInterval(row,row);
        }
    }

   /**
     * Invoked when the mouse button has been clicked (pressed
     * and released) on a component.
     * @param e the event information
     */
    public void mouseClicked(MouseEvent e) {
        m_pulseMainController.getPulseDataCache().setLastEventCameFromKeyboard(false);
    }

   /**
     * Invoked when a mouse button has been pressed on a component.
     * @param e the event information
     */
    public void mousePressed(MouseEvent e) {
        m_pulseMainController.getPulseDataCache().setLastEventCameFromKeyboard(false);
    }

    /**
     * Invoked when a mouse button has been released on a component.
     * @param e the event information
     */
    public void mouseReleased(MouseEvent e) {
        // Only a release records this table as the last keyed one, even though it is a mouse
        // event.
        m_pulseMainController.getPulseDataCache().setLastKeyedSummaryTable(this);
        m_pulseMainController.getPulseDataCache().setLastEventCameFromKeyboard(false);

    }

    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Invoked when the mouse exits a component.
     * @param e the event information
     */
    public void mouseExited(MouseEvent e) {
    }

     public void keyPressed(KeyEvent e) {
          int keyCode = e.getKeyCode();
          // Arrow keys only set the keyboard flag; the selection change itself then runs through
          // valueChanged, which passes the flag on as an intermediate selection.
          if(keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_KP_UP || keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_KP_DOWN ) {
              m_pulseMainController.getPulseDataCache().setLastEventCameFromKeyboard(true);

          }else if (keyCode == KeyEvent.VK_SPACE || keyCode == KeyEvent.VK_ENTER  ){
              int selectedIndex = getSelectedRow();
              // With no row selected, the key is not consumed, so other handlers still see it.
              if (selectedIndex == -1) {
                  return;
              }
              // Space or Enter reports a final, not intermediate, selection.
              fireSelectedDayChanged(false);
              m_pulseMainController.getPulseDataCache().setLastKeyedSummaryTable(this);
              e.consume();
          }
      }

    public void keyReleased(KeyEvent e) {
        e.consume();
    }

    public void keyTyped(KeyEvent e) {
        e.consume();
    }

    /**
     * Create the tool tip for the table
     */
    public JToolTip createToolTip() {
        return new MultiLineToolTip();
    }

    /**
     *
     * @see javax.swing.JTable#getTooltipText( MouseEvent )
     */
    public String getToolTipText(MouseEvent e) {
        String tip = null;
        Point p = e.getPoint();

        int rowIndex = rowAtPoint(p);
        int colIndex = columnAtPoint(p);

        if (rowIndex != -1 && colIndex != -1) {
            // The three-argument call with false fetches the value without the accessibility row
            // and column text, so the tooltip shows only the cell value.
            Object value = ((ViewFsSummaryTableModel)getModel()).getValueAt(rowIndex, convertColumnIndexToModel(colIndex), false);

            // Concatenating gives "null" for a null value, so the null check below is still
            // needed.
            String valueString = value + "";

            if (value != null && valueString.length() > 0) {
                // Set tip to the value by default
                tip = valueString;

                // If the value has ( in it then it has a forecast, so show the tool tip
                // to indicate this
                if (tip.indexOf("(") != -1) {
                    tip = tip + "\n" + m_traceChartController.getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle","FORECAST") + " (" + m_traceChartController.getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle","FORECAST_TO_NOW") + ")";
                }

                // If the value has a * in it, then it has incomplete data, so show the tool tip
                // to say this
                if (tip.indexOf("*") != -1) {
                    tip = tip + "\n*" + m_traceChartController.getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle","INCOMPLETE_DATA");
                }
            }
        }

        return tip;
    }

    /**
     * valueChanged
     * Call fireSelectedDayChanged in the controller (after everything is drawn)
     * @param e ListSelectionEvent
     */
    public void valueChanged(ListSelectionEvent e) {

        super.valueChanged(e);

        // Waits until the drag or key sequence settles, so the controller gets one event per
        // finished selection.
        if (e.getValueIsAdjusting()) {
            return;
        }

        if (getRowCount() > 0 && getColumnCount() > 0) {

            int selectedIndex = getSelectedRow();

            // Row is not selected
            if (selectedIndex == -1) {
                return;
            }

            // Selects the same row again, so calling this again cannot lead to endless recursion
            // unless the row changes.
            daySelectionChanged(selectedIndex);

            fireSelectedDayChanged(m_pulseMainController.getPulseDataCache().getLastEventCameFromKeyboard());

        }
    }

    /**
     * Fire selected day changed in the controller
     */
    public void fireSelectedDayChanged(boolean bIntermediateSelection) {

        if (m_traceChartController != null) {

            ViewFsSummaryTableModel tableModel = (ViewFsSummaryTableModel)getModel();
            if (tableModel != null) {

                // getSelectedColumn is a view index passed as a model column key; column 0 and -1
                // behave differently in getControllerQueueLine.
                ControllerQueueLineMap cql = tableModel.getControllerQueueLine(getSelectedColumn());

                if (null != cql) {
                     m_traceChartController.fireSelectedDayChanged( getSelectedRow(), getRowCount(), cql.getQueueIndex(),cql.getLineIndex(), bIntermediateSelection );
                }
            }
        }
    }
}
