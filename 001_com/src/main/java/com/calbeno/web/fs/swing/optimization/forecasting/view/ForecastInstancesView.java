/*
 * Builds a panel holding a JTable over a ForecastInstanceTableModelAdapter, inside a borderless
 * scroll pane. Only the five columns added explicitly are shown, in the adapter's index order. The
 * header cannot be resized or reordered. At most one row can be selected. An optional initial row
 * is selected before the selection listener is attached. Later settled selections call the
 * adapter's fireInstanceSelectionChanged, so the adapter's listeners receive the chosen
 * ForecastInstance. The columns are packed after all of them are added.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.calbeno.web.core.swing.view.ViewUtils;
import com.calbeno.web.core.swing.view.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Displays the forecast instance table.
 */
public class ForecastInstancesView extends JPanel {

    /**
     * A pixel cap applied only to the two date columns.
     */
    private static final int MAX_WIDTH_FOR_DATE_FIELD = 100;

    private static final long serialVersionUID = 1L;

    private JTable m_forecastInstanceTable;

    private final ForecastInstanceTableModelAdapter m_model;

    private ListSelectionModel m_listModel;

    private final JScrollPane m_mainPane;

    /**
     * A negative value, as in the default -1, means no row is selected at construction.
     */
    int m_selectedRow = -1;

    public ForecastInstancesView(FormManager formManager, ForecastInstanceTableModelAdapter model,
        int selectedRow) {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        this.m_model = model;
        this.m_selectedRow = selectedRow;

        // Passing an explicit empty column model turns off Swing's automatic creation of columns
        // from the model, so only the TableColumns added below appear.
        m_forecastInstanceTable = new JTable(model, new DefaultTableColumnModel());

        m_forecastInstanceTable.setRowHeight(20);
        m_forecastInstanceTable.setFont(ViewUtils.getTableRowHeaderFont());
        m_forecastInstanceTable.setGridColor(UIFColors.TableMajorGridLines);
        // The header's preferred height is set to the row height, 20, so the header and the data
        // rows are the same height.
        m_forecastInstanceTable.getTableHeader().setPreferredSize(
            new Dimension(m_forecastInstanceTable.getTableHeader().getWidth(), m_forecastInstanceTable
                .getRowHeight()));
        m_forecastInstanceTable.setRowSelectionAllowed(true);

        // Move the table within a scroll pane
        m_mainPane = new JScrollPane(m_forecastInstanceTable);
        m_mainPane.setBorder(BorderFactory.createEmptyBorder());

        // Set the default selected row
        if (m_selectedRow >= 0) {
            // This runs before the selection listener is attached, so the initial selection does
            // not notify the adapter's listeners. A row past the table's end makes JTable throw
            // IllegalArgumentException.
            m_forecastInstanceTable.setRowSelectionInterval(m_selectedRow, m_selectedRow);
        }

        m_listModel = m_forecastInstanceTable.getSelectionModel();
        // We only want to be able to select one table row at most
        m_listModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Set left justification for the columns
        DefaultTableCellRenderer queueCellRenderer = new DefaultTableCellRenderer();

        // The description column keeps the renderer's default alignment; no alignment is set on
        // this renderer.
        TableColumn queueColumn = new TableColumn(ForecastInstanceTableModelAdapter.COLUMN_DESCRIPTION);
        queueColumn.setCellRenderer(queueCellRenderer);
        m_forecastInstanceTable.addColumn(queueColumn);

        // This single renderer instance is shared by all four remaining columns, so each
        // setHorizontalAlignment(LEFT) call below changes the same object.
        DefaultTableCellRenderer dateCellRenderer = new DefaultTableCellRenderer();
        TableColumn dateCreatedColumn =
            new TableColumn(ForecastInstanceTableModelAdapter.COLUMN_DATE_CREATED);
        dateCellRenderer.setHorizontalAlignment(SwingConstants.LEFT);
        // Only the created and modified date columns get MAX_WIDTH_FOR_DATE_FIELD; the user-name
        // columns are uncapped.
        dateCreatedColumn.setMaxWidth(MAX_WIDTH_FOR_DATE_FIELD);
        dateCreatedColumn.setCellRenderer(dateCellRenderer);
        m_forecastInstanceTable.addColumn(dateCreatedColumn);

        TableColumn createdByColumn =
            new TableColumn(ForecastInstanceTableModelAdapter.COLUMN_DATE_CREATED_BY);
        dateCellRenderer.setHorizontalAlignment(SwingConstants.LEFT);
        createdByColumn.setCellRenderer(dateCellRenderer);
        m_forecastInstanceTable.addColumn(createdByColumn);

        TableColumn dateModified =
            new TableColumn(ForecastInstanceTableModelAdapter.COLUMN_DATE_MODIFIED);
        dateCellRenderer.setHorizontalAlignment(SwingConstants.LEFT);
        dateModified.setCellRenderer(dateCellRenderer);
        dateModified.setMaxWidth(MAX_WIDTH_FOR_DATE_FIELD);
        m_forecastInstanceTable.addColumn(dateModified);

        TableColumn modifiedByColumn =
            new TableColumn(ForecastInstanceTableModelAdapter.COLUMN_DATE_MODIFIED_BY);
        dateCellRenderer.setHorizontalAlignment(SwingConstants.LEFT);
        modifiedByColumn.setCellRenderer(dateCellRenderer);
        m_forecastInstanceTable.addColumn(modifiedByColumn);

        m_listModel.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {

                // Events fired while the user is still dragging are skipped, as are events where
                // the selection was cleared (getSelectedRow() returns -1). So listeners only see
                // settled, non-empty selections.
                if (!e.getValueIsAdjusting() && m_forecastInstanceTable.getSelectedRow() >= 0) {
                    // Sends info to the 'listening' views that changing the instance selection has
                    // resulted in an event
                    m_model.fireInstanceSelectionChanged(m_forecastInstanceTable.getSelectedRow());

                    // Determines the row number selected in the forecast instance table
                    int rowNum = m_forecastInstanceTable.getSelectedRow();
                    // Sets the selected instance within the JTable
                    m_forecastInstanceTable.setRowSelectionInterval(rowNum, rowNum);
                }

            }
        });

        // This reinstalls the same selection model that was fetched above, which already holds the
        // listener and single-selection mode.
        m_forecastInstanceTable.setSelectionModel(m_listModel);
        m_forecastInstanceTable.setBorder(BorderFactory.createEmptyBorder());

        JTableHeader header = m_forecastInstanceTable.getTableHeader();

        // Set the font of the header
        header.setFont(ViewUtils.getTableColumnHeaderFont());
        // Fixed header columns keep the view columns in the order they were added, matching the
        // adapter indices.
        header.setResizingAllowed(false);
        header.setReorderingAllowed(false);

        header.setFont(ViewUtils.getTableColumnHeaderFont());

        add(m_mainPane, BorderLayout.CENTER);

        // Pack the table columns for the table
        TableUtil.packColumns(m_forecastInstanceTable, 2);
    }

    public void dispose() {
        // No-op
    }

    /** 
     * Sets the row selection
     * 
     * @param row
     */
    public void setRowSelection(int row) {
        // Negative rows are ignored. Otherwise the selection changes through the table, which also
        // runs the listener above and notifies the adapter's listeners.
        if (row >= 0) {
            m_forecastInstanceTable.setRowSelectionInterval(row, row);
        }
    }

}
