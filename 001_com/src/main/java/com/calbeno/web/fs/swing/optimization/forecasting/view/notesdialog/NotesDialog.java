package com.calbeno.web.fs.swing.optimization.forecasting.view.notesdialog;

import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.applet.DialogBase;
import com.calbeno.web.core.swing.view.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * A dialog overlay that allows the user to view notes
 */
public class NotesDialog extends DialogBase {
	private static final long serialVersionUID = 1L;
	
	//what's on the screen
	Collection<PulseNoteBO> notes;
	
	
	/**
	 * 
	 * @param formManager Form Manager
	 * @param notes collection of notes
	 */
	public NotesDialog(FormManager formManager, Collection<PulseNoteBO> notes) {
		super(formManager);
		// The collection must be stored before initializeAppearance and before any view building,
		// since createNotesTable reads it.
		this.notes = notes;
		initializeAppearance();
	}
	
	/**
	 * Creates the body of the dialog
	 */
	@Override
	protected void createView() {
		
		JPanel main = new JPanel(new BorderLayout());
		main.setPreferredSize(new Dimension(1000, 420));
		
		JScrollPane scrollPane = new JScrollPane(createNotesTable());
		main.add(scrollPane, BorderLayout.CENTER);
		
		m_contentPage.add(main);
	}
	
	/**
	 * sets up button strip (the dialog has none)
	 */
	@Override
	protected void setupButtonStrip() {
		
	}

	/**
	 * Sets up the title for the dialog.
	 */
	@Override
	protected void setupTitle() {
		String title = m_formManager.getLocalizer().i18n(
				"com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "VIEW_NOTES");
		m_contentPage.setTitle(title);
		setTitle(title);
	}

	/**
	 * Sets up general appearance of the dialog.
	 */
	private void initializeAppearance() {
		// These flags are set after super(formManager) returns, so they only take effect if the
		// base class reads them when the dialog is displayed rather than in its constructor.
		m_hasTitle = true;
		m_hasButtonStrip = false;
		m_hasCancelButton = false;
		m_hasOkButton = false;
		
		setResizable(true);
	}

	
	
	/**
	 * Creates and formats the notes table.
	 * @return the notes table
	 */
	private JTable createNotesTable() {
		
		// An empty column model is passed so that only the columns added below appear, in this
		// order; the table does not build columns from the model.
		JTable notesTable = new JTable(
				new NotesTableModel(m_formManager, notes),
				new DefaultTableColumnModel());
		
		
		// Each TableColumn takes a model index; the view order here matches the model order, so
		// view index equals model index.
		notesTable.addColumn(new TableColumn(NotesTableModel.COLUMN_CREATED));
		notesTable.addColumn(new TableColumn(NotesTableModel.COLUMN_CREATED_BY));
		notesTable.addColumn(new TableColumn(NotesTableModel.COLUMN_MODIFIED));
		notesTable.addColumn(new TableColumn(NotesTableModel.COLUMN_MODIFIED_BY));
		notesTable.addColumn(new TableColumn(NotesTableModel.COLUMN_WORK_QUEUE));
		notesTable.addColumn(new TableColumn(NotesTableModel.COLUMN_FROM));
		notesTable.addColumn(new TableColumn(NotesTableModel.COLUMN_TO));
		notesTable.addColumn(new TableColumn(NotesTableModel.COLUMN_TEXT));
		notesTable.addColumn(new TableColumn(NotesTableModel.COLUMN_EXCLUDE_FROM_FORECAST));
		

		// multi line cell renderer
		notesTable.getColumnModel().getColumn(NotesTableModel.COLUMN_WORK_QUEUE).setCellRenderer(new MultiLineTableCellRenderer());

		// header
		notesTable.getTableHeader().setVisible(true);
		
		// Resizing and reordering are turned off, so the packed widths and the view-to-model index
		// match set up above stay fixed.
		notesTable.getTableHeader().setResizingAllowed(false);
		notesTable.getTableHeader().setReorderingAllowed(false);
		
		// Table column widths
		TableUtil.packColumns(notesTable, 2);
		
		return notesTable;
	}

}
