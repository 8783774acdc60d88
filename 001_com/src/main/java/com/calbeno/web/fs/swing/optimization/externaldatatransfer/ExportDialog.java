/*
 * Shows a dialog, built on TransferDialog, with one table row per TransferableData in the model,
 * each row with its own TimeUnit cell. On OK it turns the selected rows, chosen interval, time
 * zone, delimiter and file into an ExportParameters object for the caller. The overridden hooks
 * supply the table model, table layout, titles and prompt texts. okClicked checks the file, asks
 * about overwriting and requires a selection before it builds the parameters and calls super.
 * m_exportParameters stays null unless all of those checks pass, and ExportAction reads null as
 * nothing to export.
 */
package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.calbeno.web.core.swing.view.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A dialog that lets the user select which data to export, and to what filename. Returns an 'ExportParameters'
 * object to be used to do the export later.
 */
public class ExportDialog extends TransferDialog<ExportableDataTableModel> {

    private static final long serialVersionUID = 1L;
    /**
     * Null until okClicked accepts the input. Callers read it through getExportParameters after
     * display.
     */
    protected ExportParameters m_exportParameters;

    /**
     * Constructor.
     * 
     * @param mgr
     *            The form manager.
     * @param model
     *            The optimization data that will be selectable for exporting.
     */
    public ExportDialog(FormManager mgr, TransferModel model) {
        super(mgr, model);
    }

    @Override
    protected void initDataTable() {
        // The view columns are added by hand and bound to model indexes 0, 1 and 2 of
        // ExportableDataTableModel.
        m_dataTable.addColumn(new TableColumn(0));
        m_dataTable.addColumn(new TableColumn(1));
        m_dataTable.addColumn(new TableColumn(2));
        // get default header renderer
        TableCellRenderer renderer = m_dataTable.getTableHeader().getDefaultRenderer();
        // The cast relies on the header's default renderer being a JLabel. Because that one
        // renderer draws every header cell, left alignment applies to all of them.
        JLabel label = (JLabel) renderer;
        // align left
        label.setHorizontalAlignment(SwingConstants.LEFT);

        // Set the same font used by the table grid
        m_dataTable.setFont(ViewUtils.getTableBodyFont());
        // Show the grid lines
        m_dataTable.setShowGrid(true);
        // Set the grid color
        m_dataTable.setGridColor(UIFColors.TableMajorGridLines);
        // Cells whose model class is TimeUnit use this editor and renderer, which is how a user
        // picks each row's target unit.
        m_dataTable.setDefaultEditor(TimeUnit.class, new TimeUnitTableCellEditor(m_formManager));

        TimeUnitTableCellRenderer timeUnitCellRenderer = new TimeUnitTableCellRenderer(m_formManager);
        m_dataTable.setDefaultRenderer(TimeUnit.class, timeUnitCellRenderer);
        // Auto-resize is off so the widths set below are kept. Column 1 goes through packColumn
        // with a margin of 2, and column 0 gets a fixed preferred width of 18.
        m_dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        int vColIndex = 1;
        int margin = 2;
        packColumn(m_dataTable, vColIndex, margin);
        DefaultTableColumnModel colModel = (DefaultTableColumnModel) m_dataTable.getColumnModel();
        TableColumn col = colModel.getColumn(0);
        col.setPreferredWidth(18);
        m_dataTable.setFillsViewportHeight(true);
        // JTable selection is switched off in every mode. Which rows are exported comes from the
        // table model's getSelectedRows, not from the JTable selection.
        m_dataTable.setRowSelectionAllowed(false);
        m_dataTable.setColumnSelectionAllowed(false);
        m_dataTable.setCellSelectionEnabled(false);
    }

    /**
     * Builds one row per data item, in the model's order. An empty model gives an empty table.
     */
    private List<ExportableDataTableRow> createRows(TransferModel model) {
        List<ExportableDataTableRow> rows = new ArrayList<ExportableDataTableRow>();
        for (TransferableData dataItem : model.getData()) {
            rows.add(new ExportableDataTableRow(dataItem));
        }
        return rows;
    }

    /**
     * Left empty, so this dialog adds nothing to the button strip.
     */
    @Override
	protected void setupButtonStrip() {
        // just leave this empty
    }

    @Override
	protected void setupTitle() {
        // The data owner caption is filled into the page title. The window title uses the shorter
        // EXPORT text.
        String title = m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "EXPORTING_DATA_FOR_QUEUE",
                m_transferModel.getDataOwnerCaption());
        m_contentPage.setTitle(title);
        setTitle(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "EXPORT"));
    }

    @Override
	protected void okClicked() {
        boolean shouldOverride = false;

        // A null file means the picker rejected the input. Its reason is shown and the method ends
        // without calling super.okClicked.
        File file = m_filePicker.getSelectedFile();
        if (file == null) {
            reportFileInvalidityToUser(m_filePicker.getInvalidityReason());
        } else {
            // shouldOverride becomes true only when the file exists and the user answers yes.
            // ExportJob then deletes the file before writing. Answering no returns without
            // building parameters.
            if (file.exists()) {
                shouldOverride = m_formManager.askQuestion(m_formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle",
                        "OVERWRITE_FILE")) == JOptionPane.YES_OPTION;
                if (!shouldOverride) {
                    return;
                }
            }
            // Parameters are built, and super.okClicked is called, only when at least one row is
            // selected. Otherwise an error is shown.
            if (isDataToExportSelectionValid()) {
                m_exportParameters = new ExportParameters(
                        extractTimeSeriesToExportFromRows(m_dataTableModel.getSelectedRows()),
                        m_timeIntervalPicker.getSelectedInterval(), m_timeZonePicker.getSelectedTimeZone(),
                        m_delimiterPicker.getSelectedDelimiter(), file, m_transferModel.getDataOwnerCaption(),
                        m_transferModel.isQueueNamePresentInExportFile(), m_transferModel.isTimeIntervalPresentInExportFile(),
                        shouldOverride);

                // super.okClicked runs only after m_exportParameters has been set.
                super.okClicked();
            }
        }
    }

    /**
     * @return Your ExportParameters object containing all of the data chosen by the user.
     */
    public ExportParameters getExportParameters() {
        return m_exportParameters;
    }

    /**
     * Each selected row pairs its series' own unit, as the source, with the unit chosen in the
     * row, as the target. ExportJob converts between them. The row order sets the column order in
     * the file, and the first row's series sets the timestamps of every line.
     */
    private List<TimeSeriesToExport> extractTimeSeriesToExportFromRows(List<ExportableDataTableRow> rows) {
        List<TimeSeriesToExport> series = new ArrayList<TimeSeriesToExport>();
        for (ExportableDataTableRow row : rows) {
            series.add(new TimeSeriesToExport(row.getData().getDataCaption(), row.getData().getDataSeries(), row.getData().getTimeUnit(),
                    row.getTimeUnit()));
        }
        return series;
    }

    private boolean isDataToExportSelectionValid() {
        List<ExportableDataTableRow> dataToExport = m_dataTableModel.getSelectedRows();
        if (dataToExport.isEmpty()) {
            reportErrorToUser(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle",
                    "AT_LEAST_ONE_SERIES_MUST_BE_SELECTED_FOR_EXPORT_ERROR_MESSAGE"));
            return false;
        }

        return true;
    }

    private void reportErrorToUser(String error) {
        m_formManager.showError(error);
    }

    /**
     * Builds the table model's rows from m_transferModel.
     */
    @Override
    protected ExportableDataTableModel createDataTableModel() {
        return new ExportableDataTableModel(m_formManager, createRows(m_transferModel));
    }

    @Override
    protected String getFilePromptText() {
        return m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "FILE_PROMPT_EXPORT_DIALOG");
    }

    @Override
    protected String getFilePickerDialogButtonText() {
        return m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "SELECT_FOR_EXPORT_BUTTON_TEXT");
    }

    @Override
    protected String getDataSelectionHeaderText() {
        return m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "EXPORT_STEP_1_EXPLANATION_FOR_DATA");
    }

    @Override
    protected String getOptionsHeaderText() {
        return m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "EXPORT_STEP_2_EXPLANATION_FOR_OPTIONS");
    }
}
