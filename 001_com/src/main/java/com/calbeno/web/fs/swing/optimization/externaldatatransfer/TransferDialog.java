/*
 * Abstract Swing dialog that lays out a data-transfer form: an optional table of transferable
 * columns, a bordered panel with time interval and time zone pickers, and a file panel with a
 * delimiter picker and a save-mode file picker. The constructor sets the dialog flags, stores the
 * TransferModel and then asks the subclass for its table model and table setup. createView builds
 * the layout and creates every picker. Subclasses supply the table model, the table setup and four
 * texts, and they read the user's choices through the protected picker fields.
 */
package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.calbeno.web.core.swing.applet.DialogBase;
import com.calbeno.web.core.swing.ui.delimiterpicker.DelimiterPicker;
import com.calbeno.web.core.swing.ui.filepicker.FileFilterWithExtension;
import com.calbeno.web.core.swing.ui.filepicker.FileInvalidityReason;
import com.calbeno.web.core.swing.ui.filepicker.FilePicker;
import com.calbeno.web.core.swing.ui.filepicker.FileSelectionReason;
import com.calbeno.web.core.swing.ui.filepicker.TextFileFilter;
import com.calbeno.web.core.swing.ui.timeintervalpicker.TimeIntervalPicker;
import com.calbeno.web.core.swing.ui.timezonepicker.TimeZonePicker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public abstract class TransferDialog<TableModel extends AbstractTableModel> extends DialogBase {


    /**
     * Supplies the allowed time intervals and zones and decides whether the column table is shown;
     * it is set in the constructor before createDataTableModel, so overrides can read it.
     */
    protected TransferModel m_transferModel;
    protected TableModel m_dataTableModel;
    protected JTable m_dataTable;

    /**
     * Single GridBag container that createView fills row by row, gridy 0 to 7, and adds to the
     * content page; it is also the parent component given to the file picker.
     */
    private final JPanel m_mainPanel = new JPanel(new GridBagLayout());
    private JLabel m_userMessage;
    /**
     * The picker fields stay null until createView runs, so subclasses must read them only after
     * the view is built.
     */
    protected TimeZonePicker m_timeZonePicker;
    protected TimeIntervalPicker m_timeIntervalPicker;

    protected DelimiterPicker m_delimiterPicker;
    protected FilePicker m_filePicker;

    public TransferDialog(FormManager mgr, TransferModel transferModel)
    {
        super(mgr);
        initializeAppearance();

        m_transferModel = transferModel;
        // createDataTableModel and initDataTable are called from this constructor, so subclass
        // overrides run before the subclass's own field initializers; they can rely on
        // m_transferModel, and initDataTable can also rely on m_dataTable.
        m_dataTableModel = createDataTableModel();
        // Passing a non-null column model means JTable does not create columns from the table
        // model by itself, so initDataTable is where columns must be added; the
        // DefaultTableColumnModel type is also what packColumn casts to.
        m_dataTable = new JTable(m_dataTableModel, new DefaultTableColumnModel());
        initDataTable();

    }

    protected abstract TableModel createDataTableModel();


    /**
     * Empty override: this class adds nothing in the button strip step, and OK and Cancel are
     * requested only through the flags in initializeAppearance.
     */
    @Override
    protected void setupButtonStrip()
    {
    }

    @Override
    protected void createView() {

        // noFill is reused first for the params panel and then for the file options panel; its
        // gridx, gridy, weightx and fill carry over between uses, so each row resets what it
        // needs.
        GridBagConstraints noFill = new GridBagConstraints();
        noFill.anchor = GridBagConstraints.NORTHWEST;
        noFill.weightx = 0;
        noFill.insets = new Insets(5,5,5,5);

        GridBagConstraints horizontalFill = new GridBagConstraints();
        horizontalFill.anchor = GridBagConstraints.WEST;
        horizontalFill.fill = GridBagConstraints.BOTH;
        horizontalFill.weightx = 0;
        horizontalFill.gridx = 0;
        horizontalFill.gridy = 0;
        // This second anchor assignment replaces WEST, so rows anchor at PAGE_END; gridwidth 2
        // makes every main-panel row span two columns.
        horizontalFill.anchor = GridBagConstraints.PAGE_END;
        horizontalFill.gridwidth = 2;

        // Rows 0 and 1, the header and the column table, appear only when the model lets the user
        // pick columns; otherwise the layout starts at row 2 and m_dataTable is never shown.
        if (m_transferModel.isTransferableColumnSetUserSelectable()) {

            JLabel labelDataToExportHeader = new JLabel(getDataSelectionHeaderText());
            m_mainPanel.add(labelDataToExportHeader, horizontalFill);
            horizontalFill.gridy = 1;

            JPanel tablePanel = new JPanel(new BorderLayout());
            // A JTable outside a JScrollPane does not display its header by itself, so the header
            // is placed in the panel's north slot explicitly.
            tablePanel.add(m_dataTable.getTableHeader(), BorderLayout.NORTH);
            tablePanel.add(m_dataTable, BorderLayout.CENTER);
            // The outer empty border leaves 15 px below the table, and the inner matte border
            // draws only the top and left edges in the major grid line colour.
            tablePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0),
                    BorderFactory.createMatteBorder(1, 1, 0, 0, UIFColors.TableMajorGridLines)));
            m_mainPanel.add(tablePanel, horizontalFill);          
        }

        horizontalFill.gridy = 2;
        JLabel labelExportOptionsHeader = new JLabel(getOptionsHeaderText());
        m_mainPanel.add(labelExportOptionsHeader, horizontalFill);

        horizontalFill.gridy = 3;
        JPanel paramsPanel = new JPanel(new GridBagLayout());            
        paramsPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));            
        m_mainPanel.add(paramsPanel, horizontalFill);

        // fill paramsPanel with the time interval and time zone options
        initParamsPanel(noFill, paramsPanel);

        // onto the 3rd step, file options
        horizontalFill.gridy = 4;
        // A filler row 15 px high that stretches horizontally up to Short.MAX_VALUE separates the
        // options panel from the file section.
        Dimension minSize = new Dimension(5, 15);
        Dimension prefSize = new Dimension(5, 15);
        Dimension maxSize = new Dimension(Short.MAX_VALUE, 15);
        m_mainPanel.add(new Box.Filler(minSize, prefSize, maxSize), 
                horizontalFill
                );


        horizontalFill.gridy = 5;
        JLabel labelFileOptionsHeader = new JLabel(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "DATA_TRANSFER_STEP_3_EXPLANATION_FOR_FILE_OPTIONS")); //$NON-NLS-1$ //$NON-NLS-2$
        m_mainPanel.add(labelFileOptionsHeader, horizontalFill);

        horizontalFill.gridy = 6;
        JPanel fileOptionsPanel = new JPanel(new GridBagLayout());            
        fileOptionsPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));            
        m_mainPanel.add(fileOptionsPanel, horizontalFill);

        noFill.gridx = 0;
        noFill.gridy = 0;
        JLabel labelDelimiter = new JLabel(m_formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "DELIMITER_PROMPT"));
        fileOptionsPanel.add(labelDelimiter, noFill);
        noFill.gridx = 1;
        m_delimiterPicker = new DelimiterPicker(m_formManager);
        labelDelimiter.setLabelFor(m_delimiterPicker);
        fileOptionsPanel.add(m_delimiterPicker, noFill);
        noFill.gridx = 2;
        fileOptionsPanel.add(Box.createHorizontalGlue(), noFill);
        noFill.gridx = 0;
        noFill.gridy = 1;
        // From row 1 the label gets weight 0.5 and the picker gets 4.0, so most extra width goes
        // to the file picker.
        noFill.weightx = 0.5;
        JLabel labelOutputFile = new JLabel(getFilePromptText());
        fileOptionsPanel.add(labelOutputFile, noFill);
        noFill.gridx = 1;
        noFill.weightx = 4.0;
        // fill BOTH stays on noFill after this line, but nothing later in this method uses noFill
        // again.
        noFill.fill = GridBagConstraints.BOTH;
        List<FileFilterWithExtension> filters = new ArrayList<>();
        filters.add(new TextFileFilter(m_formManager));
        // Only a text-file filter is offered; the picker works in save mode, uses button text from
        // the subclass and has m_mainPanel as its parent.
        m_filePicker = new FilePicker(m_formManager, m_mainPanel, filters, FileSelectionReason.Save, getFilePickerDialogButtonText());
        fileOptionsPanel.add(m_filePicker, noFill);

        horizontalFill.gridy = 7;
        // Starts empty and fills the last row, row 7, of the main panel.
        m_userMessage = new JLabel();
        m_mainPanel.add(m_userMessage, horizontalFill);

        m_mainPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));        

        m_contentPage.add(m_mainPanel);

    }

    /**
     * Protected factory so subclasses can replace the picker; its options come from the model,
     * which must already be set because initParamsPanel calls this during createView.
     */
    protected TimeZonePicker createTimeZonePicker() {
        List<TimeZone> options = m_transferModel.getAllowedTimeZones();
        return new TimeZonePicker(m_formManager, options, null);
    }

    protected TimeIntervalPicker createTimeIntervalPicker() {
        List<TimeInterval> options = m_transferModel.getAllowedTimeIntervals();
        return new TimeIntervalPicker(m_formManager, options, null);
    }

    protected abstract void initDataTable();


    /**
     * Sets a view column's preferred width to the widest of its header and each row's rendered
     * value, plus the margin on both sides. Example: a header of 40 px and cells of 55 and 70 px
     * with margin 3 give 70 + 6 = 76. With no rows, only the header width counts.
     */
    protected void packColumn(JTable table, int vColIndex, int margin) {
        // The cast holds for m_dataTable because the constructor supplies a
        // DefaultTableColumnModel; any other table passed in needs one too.
        DefaultTableColumnModel colModel = (DefaultTableColumnModel)table.getColumnModel();
        TableColumn col = colModel.getColumn(vColIndex);
        int width = 0;

        // Get width of column header
        TableCellRenderer renderer = col.getHeaderRenderer();
        // A column without its own header renderer falls back to the header's default renderer, so
        // the header text is still measured.
        if (renderer == null) {
            renderer = table.getTableHeader().getDefaultRenderer();
        }
        Component comp = renderer.getTableCellRendererComponent(
                table, col.getHeaderValue(), false, false, 0, 0);
        width = comp.getPreferredSize().width;

        // Get maximum width of column data
        for (int r=0; r<table.getRowCount(); r++) {
            // Each cell's own renderer is asked for its component, so custom renderers are
            // measured by what they actually display.
            renderer = table.getCellRenderer(r, vColIndex);
            comp = renderer.getTableCellRendererComponent(
                    table, table.getValueAt(r, vColIndex), false, false, r, vColIndex);
            width = Math.max(width, comp.getPreferredSize().width);
        }

        // Add margin
        width += 2*margin;

        // Set the width
        col.setPreferredWidth(width);

    }

    /**
     * Maps a file-picker invalidity reason to a localized error message. The three file-name
     * reasons share one message, and any other reason shows nothing.
     */
    protected void reportFileInvalidityToUser(FileInvalidityReason reason)
    {
        switch (reason) {
        case FileHasInvalidExtension:
            m_formManager.showError(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "FILE_HAS_INVALID_EXTENSION_ERROR_MESSAGE")); //$NON-NLS-1$
            break;
        case FileNameDoesNotContainAnyCharactersBeforeExtension:
        case FileNameContainsSlash:
        case FileNameInvalid:
            m_formManager.showError(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "FILE_NAME_INVALID_ERROR_MESSAGE")); //$NON-NLS-1$
            break;
        default:
            break;
        }
    }

    /**
     * Requests a title, a button strip, OK and Cancel, fixes the dialog size and turns printing
     * off; it runs in the constructor right after super.
     */
    private void initializeAppearance() {
        m_hasTitle = true;
        m_hasButtonStrip = true;
        m_hasCancelButton = true;
        m_hasOkButton = true;
        setResizable(false);
        super.setIsPrintEnabled(false);
    }

    /**
     * Fills the params panel with two label and picker rows, time interval in row 0 and time zone
     * in row 1, with each picker in column 1. It changes the caller's noFill and leaves gridx 1
     * and gridy 1 set, which createView overwrites before the file panel.
     */
    protected void initParamsPanel(GridBagConstraints noFill, JPanel paramsPanel) {

        noFill.gridx = 0;
        noFill.gridy = 0;
        JLabel labelTimeInterval = new JLabel(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "TIME_INTERVAL_PROMPT")); //$NON-NLS-1$ //$NON-NLS-2$
        paramsPanel.add(labelTimeInterval, noFill);
        noFill.gridx = 1;
        m_timeIntervalPicker = createTimeIntervalPicker();
        paramsPanel.add(m_timeIntervalPicker, noFill);
        // setLabelFor ties each label to its picker for mnemonics and accessibility.
        labelTimeInterval.setLabelFor(m_timeIntervalPicker);

        noFill.gridx = 0;
        noFill.gridy = 1;
        JLabel labelTimeZone = new JLabel(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "TIME_ZONE_PROMPT")); //$NON-NLS-1$ //$NON-NLS-2$
        paramsPanel.add(labelTimeZone, noFill);
        noFill.gridx = 1;
        m_timeZonePicker = createTimeZonePicker();
        labelTimeZone.setLabelFor(m_timeZonePicker);
        paramsPanel.add(m_timeZonePicker, noFill);
    }

    /**
     * Subclass texts: the file prompt label, the file picker button, the table header (shown only
     * when columns are selectable) and the options header.
     */
    protected abstract String getFilePromptText();
    protected abstract String getFilePickerDialogButtonText();
    protected abstract String getDataSelectionHeaderText();
    protected abstract String getOptionsHeaderText();
}
