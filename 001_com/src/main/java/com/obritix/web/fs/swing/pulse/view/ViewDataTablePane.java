/*
 * Builds the scrollable crosstab grid for the pulse view. The constructors prepare the renderer
 * and editor text fields, and init then builds the main table. When the model reports row header
 * columns, init also builds a second row-header table on the same model, sharing its selection
 * model. Column headers are grouped by trace/chart, then queue, then column, from a nested map in
 * the model, and the largest width seen is passed back to the model as a minimum width. Change
 * notifications go either to a data-only model refresh or to a full UI rebuild of columns, header
 * renderers, groups and focusability.
 */
package com.obritix.web.fs.swing.pulse.view;

import com.obritix.web.core.swing.form.FormCellBorder;
import com.obritix.web.core.swing.form.FormCellEditor;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.core.swing.table.AbstractCrosstabTableModel;
import com.obritix.web.core.swing.table.Crosstab;
import com.obritix.web.core.swing.table.Table;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.FormEditorFactory;
import com.obritix.web.fs.swing.pulse.PulseApplet;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.control.TraceChartController;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JViewport;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The data table component used in the pulse view page.
 */
@SuppressWarnings("unchecked")
public class ViewDataTablePane extends Crosstab {

    FormManager m_formManager;
    PulseMainController m_pulseMainController;
    /**
     * When true, the viewport and the row-header column model get popup styling.
     */
    boolean m_isPopup;
    /**
     * When non-null, the renderer and editor must be FormCellEditor instances, because the
     * constructor casts both to reach their components.
     */
    TableCellRenderer m_renderer;
    TableCellEditor m_editor;

    /**
     * Uses the same center-aligned number editor setup for both renderer and editor. They differ
     * only in the second argument (null for the renderer, Integer 0 for the editor), and isPopup
     * is false.
     */
    public ViewDataTablePane(FormManager mgr, PulseMainController control, ViewDataTableModel model) {
        this(
            mgr,
            control,
            model,
            FormEditorFactory.getCenterAlignedNumberEditor(
                5,
                null,
                null,
                false,
                true),
            FormEditorFactory.getCenterAlignedNumberEditor(
                5,
                new Integer(0),
                null,
                false,
                true),
            false);
    }

    public ViewDataTablePane(
        FormManager mgr,
        PulseMainController control,
        AbstractCrosstabTableModel model,
        TableCellRenderer renderer,
        TableCellEditor editor,
        boolean isPopup) {
        // Every field must be assigned before init runs, because init reads the model, controller,
        // popup flag, renderer and editor.
        m_model = model;
        m_formManager = mgr;
        m_isPopup = isPopup;
        m_renderer = renderer;
        m_editor = editor;
        m_pulseMainController = control;

        // The renderer's text field has its validator cleared. Its accessibility mode follows the
        // data cache flag, and the tab accessible token is set only when the mode is on. This
        // needs m_pulseMainController, which is assigned just above.
        if (m_renderer != null) {
            Component comp = ((FormCellEditor) m_renderer).getComponent();
            if (comp != null && comp instanceof TextFieldFE) {
                ((TextFieldFE) comp).setValidator(null);

                if (m_pulseMainController.getPulseDataCache().getIsAccessibilityComplianceMode()) {
                    ((TextFieldFE) comp).setAccessibleToken("\t");
                    ((TextFieldFE) comp).setAccessibilityComplianceMode(true);
                }
                else {
                    ((TextFieldFE) comp).setAccessibilityComplianceMode(false);
                }
            }
        }
        // Applies the same text-field setup to the editor's component.
        if (m_editor != null) {
            Component comp = ((FormCellEditor) m_editor).getComponent();
            if (comp != null && comp instanceof TextFieldFE) {
                ((TextFieldFE) comp).setValidator(null);

                if (m_pulseMainController.getPulseDataCache().getIsAccessibilityComplianceMode()) {
                    ((TextFieldFE) comp).setAccessibleToken("\t");
                    ((TextFieldFE) comp).setAccessibilityComplianceMode(true);
                }
                else {
                    ((TextFieldFE) comp).setAccessibilityComplianceMode(false);
                }
            }
        }

        init();
    }

    private void init() {
        setBorder(null);
        setBackground(Color.WHITE);

        // The row header count decides three things: the column model layout, whether the main
        // table recalculates on change (only when the count is above zero), and whether a
        // row-header table is built at all.
        m_rowHeaderCount = m_model.getRowHeaderColumnCount();
        m_columnModel = Table.createColumnModel(m_renderer, m_editor, m_rowHeaderCount, -1);
        m_columnModel.setColumnMargin(0);

        boolean calculateOnChange = m_rowHeaderCount > 0;
        m_table =
            new ViewDataTable(
                m_formManager,
                m_pulseMainController,
                m_model,
                m_columnModel,
                m_rowHeaderCount,
                false,
                false,
                calculateOnChange,
                false,
                true,
                false,
                true,
                true);

        // accessibility
        m_table.setAccessibleTableName(
            m_pulseMainController.getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "DATA_TABLE"));
        m_table.setOpaque(false);
        setViewportView(m_table);
        if (m_isPopup) {
            getViewport().setBackground(ColorFactory.POPUP_BODY_COLOR);
        }
        // Refreshes the main table against the model after it is placed in the viewport and before
        // header renderers are attached to its columns.
        m_table.tableChanged(null);

        // Register IconableButtonRenderer to all column headers
        IconableButtonRenderer hrenderer = new IconableButtonRenderer(m_table.getTableHeader().getBackground());
        TableColumnModel tableColumnModel = m_table.getColumnModel();
        int n = tableColumnModel.getColumnCount();
        for (int i = 0; i < n; i++) {
            tableColumnModel.getColumn(i).setHeaderRenderer(hrenderer);
        }
        setColumnHeaders();

        // RowHeader
        if (m_rowHeaderCount > 0) {
            m_rowHeaderColumnModel =
                Table.createRowHeaderColumnModel(m_rowHeaderCount, m_isPopup, FormCellBorder.getLabelBorder(), new FormCellBorder("0x7085a8", 0, 10, 0, 10));

            m_rowHeader =
                new ViewDataTable(
                    m_formManager,
                    m_pulseMainController,
                    m_model,
                    m_rowHeaderColumnModel,
                    0,
                    true,
                    true,
                    false,
                    false,
                    false,
                    false,
                    true,
                    false);

            // accessibility
            m_rowHeader.setAccessibleTableName(
                m_pulseMainController.getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "DATA_TABLE_ROW_HEADER"));

            // Both tables use one selection model, so selecting a row in the row header also
            // selects it in the main table, and the reverse.
            m_table.setSelectionModel(m_rowHeader.getSelectionModel());
            m_rowHeaderView = new JViewport();
            m_rowHeaderView.setView(m_rowHeader);
            setRowHeader(m_rowHeaderView);
            m_rowHeader.getTableHeader().setBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 1, ColorFactory.TABLE_GRID_COLOR));

            // The row header's own table header fills the upper-left corner above the row-header
            // column.
            setCorner(UPPER_LEFT_CORNER, m_rowHeader.getTableHeader());
            m_rowHeader.tableChanged(null);
        }
        // Runs whether or not a row-header table was built.
        setRowHeaderWidth(85);
        setViewportPreferredSize();
        addExcelAdapter();
        addMouseListener(new FocusRequesterMouseAdapter(m_pulseMainController, false));
    }

    /**
     * Rebuilds the grouped header from the model's map, keyed by trace controller, then queue
     * index, then column index. If the map is null, it returns before clearing the header, so any
     * earlier groups stay in place.
     */
    private void setColumnHeaders() {
        HashMap traceQueueLineColHashMap = ((ViewDataTableModel) m_model).getTraceQueueLineColHashMap();

        if (traceQueueLineColHashMap == null) {
            return;
        }

        // Assumes the main table's header is a GroupableTableHeader; the cast fails for any other
        // header type.
        GroupableTableHeader header = (GroupableTableHeader) m_table.getTableHeader();
        header.clear();
        TableColumnModel cm = m_table.getColumnModel();
        // numOfCols is read once and used to skip map entries past the table's current columns.
        // For example, with 4 columns, an entry for column 6 is ignored.
        int numOfCols = m_table.getColumnCount();

        // Loop through all traces
        Set visibleTraceChartControllers = traceQueueLineColHashMap.keySet();
        Iterator vTraceChartControllersIt = visibleTraceChartControllers.iterator();
        int maxWidth = 0; // widest header group or column, used as the minimum column width
        while (vTraceChartControllersIt.hasNext()) {
            TraceChartController tc = (TraceChartController) vTraceChartControllersIt.next();
            ColumnGroup traceChartGroup =
                new ColumnGroup(
                    new ColumnGroupRenderer(m_table.getTableHeader().getBackground()),
                    tc.getTraceName(m_pulseMainController.getPulseDataCache().getVerticalizedStringMap()) + " " + tc.getChartName());
            header.addColumnGroup(traceChartGroup);

            // Loop through all queues for this trace
            HashMap queueMap = (HashMap) traceQueueLineColHashMap.get(tc);
            Set queues = queueMap.keySet();
            Iterator queuesIt = queues.iterator();
            while (queuesIt.hasNext()) {
                Integer queueIndex = (Integer) queuesIt.next();
                String queueName = tc.getQueueName(queueIndex.intValue(), true);
                ColumnGroup queueGroup =
                    new ColumnGroup(new ColumnGroupRenderer(m_table.getTableHeader().getBackground()), queueName);
                traceChartGroup.add(queueGroup);

                // Loop through all lines for this queue - so we can add them to the group
                HashMap colMap = (HashMap) queueMap.get(queueIndex);
                Set columns = colMap.keySet();
                Iterator columnsIt = columns.iterator();
                while (columnsIt.hasNext()) {
                    Integer column = (Integer) columnsIt.next();
                    // Check that the column really exists in the table 
                    if (column.intValue() < numOfCols) {
                        TableColumn col = cm.getColumn(column.intValue());
                        queueGroup.add(col);

                        // Column 0 still joins its group but is left out of the width calculation.
                        // The group width is measured after each column is added, so it covers the
                        // members added so far. maxWidth keeps the largest group width or column
                        // width seen: if a group reports 120 and its column 60, 120 is kept.
                        if (column.intValue() > 0) { // skip the first column
                            int groupWidth = queueGroup.getSize(m_table).width;
                            int colWidth = col.getWidth();
                            maxWidth = Math.max(maxWidth, Math.max(groupWidth, colWidth));
                        }
                    } // if
                } // loop over lines
            } // loop over queues
        } // loop over chart traces

        ((ViewDataTableModel) m_table.getModel()).setMinimumWidth(maxWidth);

        // Sets back the same header instance, which now holds the new groups.
        m_table.setTableHeader(header);
    }

    /**
     * Both uiChanged variants call this right after createDefaultColumnsFromModel. The new columns
     * have no header renderer, and the old groups point at columns that are no longer in the
     * table, so renderers are attached again and the groups are rebuilt.
     */
    private void resetTable() {
        // Register IconableButtonRenderer to all column headers
        int n = m_columnModel.getColumnCount();
        for (int i = 0; i < n; i++) {
            IconableButtonRenderer hrenderer = new IconableButtonRenderer(m_table.getTableHeader().getBackground());
            m_columnModel.getColumn(i).setHeaderRenderer(hrenderer);
        }

        m_table.tableChanged(null);
        setColumnHeaders();
    }

    /**
     * A zero minimum size lets the enclosing layout shrink the pane as far as it likes; the scroll
     * pane handles the overflow.
     */
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }

    /**
     * Ends any cell edit with a null change event, then clears the selection.
     */
    public void editingStopped() {
        PulseApplet.debug("ViewDataTablePane.editingStopped();");
        m_table.editingStopped(null);
        clearSelection();
    }

    /**
     * Stops editing and clears the selection before refreshing the model, so an open edit is ended
     * first. The elapsed milliseconds go to the debug log.
     */
    public void dataChanged() {
        long start, end;
        start = System.currentTimeMillis();
        editingStopped();
        ((ViewDataTableModel) m_model).dataChanged();
        end = System.currentTimeMillis();

        PulseApplet.debug("ViewDataTablePane.dataChanged: time to run=" + (end - start));
    }

    /**
     * Unlike the no-argument variant, this neither stops editing nor clears the selection. The
     * trace and chart types are used only in the log message.
     */
    public void dataChanged(int traceType, int ChartType) {
        long start, end;
        start = System.currentTimeMillis();
        ((ViewDataTableModel) m_model).dataChanged();
        end = System.currentTimeMillis();

        PulseApplet.debug(
            "ViewDataTablePane.dataChanged: trace="
                + traceType
                + " chart="
                + ChartType
                + " time to run="
                + (end - start));
    }

    /**
     * Order matters: the model is refreshed first, then columns are recreated from it, and
     * resetTable reattaches header renderers and groups to those new columns.
     */
    public void uiChanged() {
        long start, end;
        start = System.currentTimeMillis();
        ((ViewDataTableModel) m_model).uiChanged();

        m_table.createDefaultColumnsFromModel();
        resetTable();

        // For better accessibility, if data is empty, mark the table non-focusable
        if (m_pulseMainController.getPulseDataCache().isDataEmpty()) {
            m_table.setFocusable(false);
            m_table.setFocusTraversalKeysEnabled(false);
            // m_rowHeader is created only when the model has row header columns.
            if (m_rowHeader != null) {
                m_rowHeader.setFocusable(false);
                m_rowHeader.setFocusTraversalKeysEnabled(false);
            }
        }
        else { // data not empty
            // m_table always exists after init, but m_rowHeader needs the null check because it
            // may never have been built.
            m_table.setFocusable(true);
            m_table.setFocusTraversalKeysEnabled(true);
            if (m_rowHeader != null) {
                m_rowHeader.setFocusable(true);
                m_rowHeader.setFocusTraversalKeysEnabled(true);
            }

        }
        end = System.currentTimeMillis();
        PulseApplet.debug("ViewDataTablePane.uiChanged: time to run=" + (end - start));
    }

    /**
     * Does the same rebuild as uiChanged() but leaves the focusability of both tables unchanged.
     */
    public void uiChanged(int traceType, int ChartType) {
        long start, end;
        start = System.currentTimeMillis();
        ((ViewDataTableModel) m_model).uiChanged();
        m_table.createDefaultColumnsFromModel();
        resetTable();

        end = System.currentTimeMillis();
        PulseApplet.debug(
            "ViewDataTablePane.uiChanged: trace="
                + traceType
                + " chart="
                + ChartType
                + " time to run="
                + (end - start));
    }

    /**
     * Time zone and zoom changes take the data-only path, which ends editing and refreshes the
     * model without rebuilding columns.
     */
    public void timeZoneChanged() {
        dataChanged();
    }

    /**
     * Display mode, date range and user view changes take the full rebuild path, including
     * focusability.
     */
    public void displayModeChanged() {
        uiChanged();
    }

    public void zoomChanged() {
        dataChanged();
    }

    public void dateRangeChanged() {
        uiChanged();
    }

    public void userViewsChanged() {
        uiChanged();
    }

    /**
     * The cast holds because init always creates m_table as a ViewDataTable.
     */
    public ViewDataTable getTable() {
        return (ViewDataTable) m_table;
    }

    /**
     * Forwards the day offset and the intermediate-selection flag to the model, and does nothing
     * when no model is set.
     */
    public void daySelectionChanged(int dayOffset, boolean bIntermediateSelection) {
        if (m_model != null) {
            ((ViewDataTableModel) m_model).daySelectionChanged(dayOffset, bIntermediateSelection);
        }
    }
}
