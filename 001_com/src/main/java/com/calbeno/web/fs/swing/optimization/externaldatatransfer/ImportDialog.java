package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.util.IntegerValidator;
import com.calbeno.web.core.swing.view.ViewUtils;
import com.calbeno.web.core.swing.view.table.NumberCellEditorRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * This class represents a dialog that allows the user to select what data to import, where
 * from, the output interval, the delimiter and the number of lines to skip.
 *
 */
public class ImportDialog extends TransferDialog<ImportableDataTableModel> {

	/**
	 * Stays null until okClicked passes every check, and getImportParameters relies on this to
	 * signal a cancel.
	 */
	protected ImportParameters m_importParameters;
	
	protected TextFieldFE m_textFieldNumLines;

	/**
	 * The bounds for lines to skip are shared by the field validator and the error message, so the
	 * message always states the enforced range.
	 */
	private static final int m_numLinesToIgnoreLowerBound = 0;
    
    private static final int m_numLinesToIgnoreUpperBound = 99999;
	    
	/**
	 * Constructor.
	 * @param mgr The form manager.
	 * @param transferModel The model with the data fields to import.
	 */
	public ImportDialog(FormManager mgr, TransferModel transferModel) {
		super(mgr, transferModel);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setupTitle() {
		//Add instructions above the wizard.
		m_hasTitle = true;
		String title = m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "IMPORTING_DATA_FOR_QUEUE", m_transferModel.getDataOwnerCaption());
		m_contentPage.setTitle(title);
		
		//Also set the window title.
		setTitle(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "IMPORT"));
	}
	

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setupButtonStrip() {
	}

	
	private List<ImportableDataTableRow> createRows(TransferModel model){
		List<ImportableDataTableRow> rows = new ArrayList<ImportableDataTableRow>();
		for (TransferableData dataItem : model.getData()) {
			rows.add(new ImportableDataTableRow(dataItem));
		}
		return rows;
	}
	
	/**
	 * Extract data from the rows into a list of TimeSeriesToImport.
	 * @param rows The list of rows.
	 * @return The list of TimeSeriesToImport instances.
	 */
	private List<TimeSeriesToImport> extractTimeSeriesToImportFromRows(List<ImportableDataTableRow> rows) {
		List<TimeSeriesToImport> series = new ArrayList<TimeSeriesToImport>();
		for (ImportableDataTableRow row : rows) {
			// Keeps both the user-picked unit and the data's original unit, plus the file column
			// index taken from the row.
			series.add(new TimeSeriesToImport(row.getData().getDataSeries(), row.getTimeUnit(),
											  row.getData().getTimeUnit(), row.getColumnIndex()));
		}
		return series;
	}

	/**
	 * Called when the user clicks "Ok".
	 */
	@Override
	protected void okClicked() {
		// At least one row must be ticked before the file or line count is looked at.
		if ( m_dataTableModel.getSelectedRows().isEmpty() ) {
			m_formManager.showError(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "ERROR_IMPORT_SELECT_AT_LEAST_ONE_DATA_TYPE"));
			return;
		}
		
		// Get the file the user picked. If the file is null, it's because it's invalid.
		File file = m_filePicker.getSelectedFile();
		// The file picker returns null for an invalid choice, and the reason is fetched from it
		// separately.
		if (file == null) {
			reportFileInvalidityToUser(m_filePicker.getInvalidityReason());
		} else if (! m_textFieldNumLines.validateTextField()) {
			Object[] params = {Integer.valueOf(m_numLinesToIgnoreLowerBound), Integer.valueOf(m_numLinesToIgnoreUpperBound)};
			m_formManager.showError(m_formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "VALUE_MUST_BE_BETWEEN_ERROR_MF", params));
			m_textFieldNumLines.requestFocusInWindow();
		} else {
			// Everything validated. We can now create the import parameters object.
			m_importParameters = new ImportParameters(extractTimeSeriesToImportFromRows(m_dataTableModel.getSelectedRows()), m_timeIntervalPicker.getSelectedInterval(), m_delimiterPicker.getSelectedDelimiter(), file, Integer.parseInt(m_textFieldNumLines.getText().trim()), m_transferModel.getSchedulingPeriod());
			// The base class is only told after the parameters are set, so a closed dialog with OK
			// always has non-null parameters.
			super.okClicked();
		}
	}
	
	/**
	 * Get the parameters that will guide the import operation.
	 * @return The import parameters specified by use in this dialog.
	 */
	public ImportParameters getImportParameters() {
		return m_importParameters;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ImportableDataTableModel createDataTableModel() {
		return new ImportableDataTableModel(m_formManager, createRows(m_transferModel));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initDataTable() {
		// Create data table using specific subclass of TableModel
		// (including DefaultRenders and DefaultEditors)
		m_dataTable = new JTable(m_dataTableModel, new DefaultTableColumnModel());
		// Add table columns
		m_dataTable.addColumn(new TableColumn(0));
		// Four columns here, unlike the three in the export model; model indices 0 to 3 must match
		// what ImportableDataTableModel exposes.
		m_dataTable.addColumn(new TableColumn(1));
		m_dataTable.addColumn(new TableColumn(2));
		m_dataTable.addColumn(new TableColumn(3));
		// Left align header
		TableCellRenderer renderer = m_dataTable.getTableHeader().getDefaultRenderer();
		// Assumes the look-and-feel's header renderer is a JLabel; any other renderer would fail
		// this cast.
		JLabel label = (JLabel) renderer;
		label.setHorizontalAlignment(SwingConstants.LEFT);
		// Misc Table options
		m_dataTable.setFont(ViewUtils.getTableBodyFont());
		m_dataTable.setShowGrid(true);
		m_dataTable.setGridColor(UIFColors.TableMajorGridLines);

		// Add TimeUnitTableCellRenderers
		m_dataTable.setDefaultEditor(TimeUnit.class, new TimeUnitTableCellEditor(m_formManager));
		m_dataTable.setDefaultRenderer(TimeUnit.class, new TimeUnitTableCellRenderer(m_formManager));

		// Add NumberCellEditorRenderer for numeric columns.
		NumberCellEditorRenderer columnIndexEditor = new NumberCellEditorRenderer(m_formManager, 1, true, DataValueConstraints.createNonNegativeConstraints(DataType.Integer, 50.0));
		m_dataTable.setDefaultEditor(Integer.class, columnIndexEditor);
		m_dataTable.setDefaultRenderer(Integer.class, columnIndexEditor);

		// We need to manage how editable cells are 'activated', so we can support
		// editing via keyboard as well as mouse.
		ListSelectionListener editOnSelection = new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Ignore extra messages
				if (e.getValueIsAdjusting())
					return;
				editCurrentLeadSelection();
			}

		};
		// Listening on both row and column selection means a change along either axis moves the
		// editor to the new lead cell.
		m_dataTable.getSelectionModel().addListSelectionListener(editOnSelection);
		m_dataTable.getColumnModel().getSelectionModel().addListSelectionListener(editOnSelection);

		// Turn off automatic column resizing
		m_dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Auto size trace name column to longest value
		int vColIndex = 1;
		// Column 1 is sized to fit its longest value, with a 2 pixel margin.
		int margin = 2;
		packColumn(m_dataTable, vColIndex, margin);

		// Set first column to a fixed width
		DefaultTableColumnModel colModel = (DefaultTableColumnModel) m_dataTable.getColumnModel();
		TableColumn col = colModel.getColumn(0);
		// Column 0 is fixed at 18 pixels wide.
		col.setPreferredWidth(18);

		// Table needs to fill viewport height, even if there are few rows
		m_dataTable.setFillsViewportHeight(true);

		// Table should only allow editing behavior
		m_dataTable.setRowSelectionAllowed(false);
		m_dataTable.setColumnSelectionAllowed(false);
		m_dataTable.setCellSelectionEnabled(false);

	}

	/**
	 * We need to manage how editable cells are 'activated', so we can support
	 * editing via keyboard as well as mouse.
	 */
	protected void editCurrentLeadSelection() {

		// Work out edit row/col
		int row = m_dataTable.getSelectionModel().getLeadSelectionIndex();
		// The lead index may be -1; editCellAt then returns false and no editor is focused.
		int column = m_dataTable.getColumnModel().getSelectionModel().getLeadSelectionIndex();

		// Start editing the cell and give its editor the focus
		if (m_dataTable.editCellAt(row, column)) {
			Component editor = m_dataTable.getEditorComponent();
			editor.requestFocusInWindow();
		}

	}
	
	/**
	 * {@inheritDoc}
	 */
	protected String getFilePromptText() {
		return m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "FILE_PROMPT_IMPORT_DIALOG");
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected String getFilePickerDialogButtonText() {
		return m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "SELECT_FOR_IMPORT_BUTTON_TEXT");
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected String getDataSelectionHeaderText() {
		return m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "IMPORT_STEP_1_EXPLANATION_FOR_DATA");
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected String getOptionsHeaderText() {
		return m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "IMPORT_STEP_2_EXPLANATION_FOR_OPTIONS");
	}

	/**
	 * {@inheritDoc}
	 */
	protected void initParamsPanel(GridBagConstraints noFill, JPanel paramsPanel) {
		// The grid is two rows, with labels in column 0 and inputs in column 1; noFill is reused,
		// so gridx and gridy are reset before each add.
		noFill.gridx = 0;
		noFill.gridy = 0;
		
		JLabel labelTimeInterval = new JLabel(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "TIME_INTERVAL_PROMPT"));
		paramsPanel.add(labelTimeInterval, noFill);
    	
		noFill.gridx = 1;
		m_timeIntervalPicker = createTimeIntervalPicker();
		paramsPanel.add(m_timeIntervalPicker, noFill);
		labelTimeInterval.setLabelFor(m_timeIntervalPicker);

		noFill.gridx = 0;
	    noFill.gridy = 1;
	    
	    JLabel labelNumberOfLinesToSKip = new JLabel(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "NUMBER_OF_LINES_TO_IGNORE"));
	    paramsPanel.add(labelNumberOfLinesToSKip, noFill);
	    
	    noFill.gridx = 1;
	    // The validator allows 0 to 99999 lines to skip; the true argument is passed to
	    // IntegerValidator as given.
	    m_textFieldNumLines = FormElementFactory.createIntegerField("numLines", new IntegerValidator(Integer.valueOf(m_numLinesToIgnoreLowerBound), Integer.valueOf(m_numLinesToIgnoreUpperBound), true));
	    // Fix the minimum/preferred size of the text field.
	    m_textFieldNumLines.setMinimumSize(new Dimension(400, 16));
	    m_textFieldNumLines.setPreferredSize(new Dimension(400, 16));
	    // Defaults to skipping one line.
	    m_textFieldNumLines.setText("1");

		// Select the whole value when focus is gained.
		m_textFieldNumLines.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
			}

			@Override
			public void focusGained(FocusEvent e) {
				// Selecting the whole text on focus means typing replaces the old value instead of
				// adding to it.
				m_textFieldNumLines.selectAll();
			}
			
		  });
	    paramsPanel.add(m_textFieldNumLines, noFill);    
	}
}
