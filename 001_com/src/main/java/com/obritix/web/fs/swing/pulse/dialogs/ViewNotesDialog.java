/*
 * Shows the notes held in a PulseDataCache as an editable table in a dialog, where the user can
 * add, edit and delete notes before saving or cancelling. The static getViewNotesDialog builds and
 * shows the dialog, then reads its result once setVisible returns: an empty result on cancel,
 * otherwise the command plus the kept notes followed by the removed ones. Edits reach the notes
 * through DisplayTableModel.setValueAt, which stamps modification data, sets the action type and
 * marks the page dirty. Every table change rebuilds the model's grid of per-cell renderers and
 * editors. Saving commits open editors, checks every note, then writes the working list back into
 * the cache.
 */
package com.obritix.web.fs.swing.pulse.dialogs;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.pulse.model.ForecastUsage;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.form.CheckBoxFE;
import com.obritix.web.core.swing.form.DateRangeValuePair;
import com.obritix.web.core.swing.form.DateTimePickerFE;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormElementStyle;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.LabelFE;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.Pickerable;
import com.obritix.web.core.swing.form.ScrollPaneFE;
import com.obritix.web.core.swing.table.AbstractCrosstabTableModel;
import com.obritix.web.core.swing.table.Crosstab;
import com.obritix.web.core.swing.table.Table;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.DateTimeValidator;
import com.obritix.web.fs.swing.pulse.PulseApplet;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.commands.ViewNotesQueueAssignmentCommand;
import com.obritix.web.fs.swing.pulse.commands.ViewNotesQueueAssignmentCommandFactory;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;
import com.obritix.web.fs.swing.pulse.view.IconableButtonRenderer;
import com.fenlevo.ejb.core.security.model.User;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class ViewNotesDialog extends BaseDialog {
		
	/**
	 * Column indexes into the model. DisplayTablePane also uses them as view indexes for widths
	 * and header renderers. The exclude-from-forecast column is last, so it can be hidden just by
	 * cutting the column count by one.
	 */
	public static final int COL_CREATED_DATE = 0;
	public static final int COL_CREATED_BY = 1;
	public static final int COL_MODIFIED_DATE = 2;
	public static final int COL_MODIFIED_BY = 3;
	public static final int COL_QUEUE_ASSIGNEMENTS = 4;
	public static final int COL_TIME_FRAME = 5;
	public static final int COL_NOTE_TEXT = 6;
	public static final int COL_EXCLUDE_FROM_FORECAST = 7;
	/**
	 * Column count with the exclude-from-forecast column shown; one less is used when the license
	 * flag is off.
	 */
	public static final int NEW_TOTAL_COLUMNS = 8;

	/**
	 * Also used as the viewport height of MyScrollableTextArea, so text cells scroll within one
	 * row.
	 */
	private static final int TABLE_ROW_HEIGHT = 50;
	private static final int TABLE_PANE_MIN_WIDTH = 960;
	private static final int TABLE_PANE_MIN_HEIGHT = 400;
	/**
	 * The dialog size is applied twice: in the constructor and again by getViewNotesDialog before
	 * showing.
	 */
	private static final int DIALOG_WIDTH = 1060;
	private static final int DIALOG_HEIGHT = 500;
	private static final int COL_WIDTH_CREATED_DATE = 75;
	private static final int COL_WIDTH_CREATED_BY = 90;
	private static final int COL_WIDTH_MODIFIED_DATE = 100;
	private static final int COL_WIDTH_MODIFIED_BY = 100;
	private static final int COL_WIDTH_QUEUE_ASSIGNEMENTS = 140;
	private static final int COL_WIDTH_TIME_FRAME = 230;
	private static final int COL_WIDTH_NOTE_TEXT = 210;
	private static final int COL_WIDTH_EXCLUDE_FROM_FORECAST = 150;
	
	/**
	 * Action command strings registered on the toolbar buttons in initToolbar and matched again in
	 * actionPerformed.
	 */
	private static final String ADD = "add";
	private static final String SAVE = "save";
	private static final String DELETE = "delete";
	private static final String CANCEL = "cancel";
	
	private JButton addButton;
	private JButton deleteButton;
	private JButton saveButton;
	private JButton cancelButton;
	/**
	 * Kept in step with the enabled state of the save button, because only setPageDirty changes
	 * either one; closeDialog asks for confirmation while it is set.
	 */
	private boolean isDirty = false;
	private Localizer localizer;
	/**
	 * Set to 0 by a successful save and read by getViewNotesDialog after the dialog closes.
	 */
	private int command;
	private PulseMainController controller;
	private PulseDataCache cache;
	/**
	 * Decided once in the constructor from the cache; it sets the model's column count and whether
	 * the last column gets a width and a header renderer.
	 */
	private boolean hasPulseNotesExcludeInForecastLicense;
	
	//Note Collection list;
	private ArrayList notesList;
	/**
	 * Notes removed from the table that were not newly added in this dialog. getViewNotesDialog
	 * returns them after the kept notes, so their removal travels with the result.
	 */
	private ArrayList deleteNotesList;

	private DisplayTablePane displayTablePane;
	private DisplayTableModel displayTableModel;

	private FormGroupFE formGroup;
	/**
	 * Static utility to call the dialog and return the value from it.
	 * Called instead of constructor.
	 */
	public static ViewNotesDialogReturn getViewNotesDialog(
			FormManager mgr,
			PulseMainController controller,
			PulseDataCache cache, boolean edit ) {
		
		// The result fields (m_wasCanceled, command, the two note lists) are read straight after
		// setVisible(true) returns.
		ViewNotesDialog dialog = new ViewNotesDialog ( mgr, controller, cache, edit );
		dialog.setSize ( DIALOG_WIDTH, DIALOG_HEIGHT );
		
		dialog.setVisible(true);

		// A cancelled dialog yields an empty result with no notes, so nothing edited here is
		// returned.
		if ( dialog.m_wasCanceled ) {
			return new ViewNotesDialogReturn();
		}

		PulseApplet.debug("command=" + dialog.command);
		
		// Kept notes come first, then removed notes, each carrying the action type set while
		// editing.
		List saveNotes = new ArrayList();
		saveNotes.addAll(dialog.getPulseNotes());
		saveNotes.addAll(dialog.getDeletedPulseNotes());
		
		return new ViewNotesDialogReturn( 
				dialog.command,
				saveNotes );
	}
	
	public ViewNotesDialog( 
			FormManager mgr,  
			PulseMainController controller,
			PulseDataCache cache, boolean edit ) {
		super(mgr);
		
		localizer = mgr.getLocalizer();
		// Every i18n lookup in this dialog and its inner classes reads from this bundle.
		m_bundle = localizer.getBundle("com.obritix.web.fs.l10n.PulseBundle");
		
		this.controller = controller;
		this.cache = cache;
		// A null cache leaves the flag off, and so does a cache that reports no license.
		if ((this.cache != null) && (this.cache.getPulseNotesExcludeInForecastLicense() == true))
			this.hasPulseNotesExcludeInForecastLicense = true;
		else
			this.hasPulseNotesExcludeInForecastLicense = false;
		// Loads the notes before the base class initialises; setVisible(true) calls this again, so
		// showing the dialog reloads the notes from the cache.
		initMemberVariables();
		setSize( new Dimension ( DIALOG_WIDTH, DIALOG_HEIGHT ) );
	}

	// ***************************************************************************
	// * METHODS - Form model
	// ***************************************************************************
	protected FormGroupModel createFormGroupModel() {
		return new InfoFormModel();
	}

	public ArrayList getPulseNotes() {
		return notesList;
	}
	
	public ArrayList getDeletedPulseNotes() {
		return deleteNotesList;
	}
	
	/**
	 * Fills notesList with clones of the cache's non-null notes, so edits change only the clones
	 * until setupOutputParameters hands the list back to the cache. Any exception while cloning is
	 * swallowed; the notes added up to that point stay. Collections.sort relies on the notes' own
	 * natural ordering. The removed list is reset on each load.
	 */
	private void initPulseNotes(){
		// make a copy of the pulse notes
		Collection notes = cache.getPulseNotes();
		notesList = new ArrayList();
		try {
			if (notes != null) {
				for (Iterator noteIt = notes.iterator(); noteIt.hasNext();) {
					PulseNoteBO note = (PulseNoteBO)noteIt.next();
					if (note != null)
						notesList.add(note.clone());
				}// end for
			}
		} catch (Exception e) {}
		
		Collections.sort(notesList);
		
		deleteNotesList = new ArrayList();
	}
	
	private void initModelValues() {

		initPulseNotes();
	}	
	
	/**
	 * The notes are loaded before super.initMemberVariables runs, so notesList exists by the time
	 * the base class continues.
	 */
	protected void initMemberVariables() {

		initModelValues();
		super.initMemberVariables();
	}

	protected void setTitle ( PageComponent page ) {
		String title = localizer.i18n(m_bundle,"NOTES_VIEW_EDIT_NOTES_TITLE");
		page.setTitle(title);
		this.setTitle(title);
	}

	protected void resetValues (){
	}

	/**
	 * The table model must be created before DisplayTablePane, because the pane's constructor
	 * reads displayTableModel. The scroll pane and the table pane are both pinned to the same 960
	 * by 400 size.
	 */
	protected void initComponentsForPage( FormGroupModel fieldModel ) {
		
		String instructionString ;
		
			instructionString = cache.getVerticalizedString("NOTES_INSTRUCTIONS");

		formGroup = FormElementFactory.createFormGroup( instructionString, m_formManager, fieldModel, new int[] { 1 });		

		displayTableModel = new DisplayTableModel();
		displayTablePane = new DisplayTablePane();

		ScrollPaneFE scrollPane = new ScrollPaneFE( "NotesScrollPane", displayTablePane );

		Dimension scrollPaneSize = new Dimension( TABLE_PANE_MIN_WIDTH, TABLE_PANE_MIN_HEIGHT );
		setAbsoluteSize( scrollPane, scrollPaneSize );
		setAbsoluteSize( displayTablePane, scrollPaneSize );

		formGroup.addElement( scrollPane, null );
	}

	/**
	 * Setting preferred, minimum and maximum to one value keeps the component at that size under
	 * layouts that honour these limits.
	 */
	private void setAbsoluteSize( JComponent component, Dimension size ) {
		component.setPreferredSize( size );
		component.setMinimumSize( size );
		component.setMaximumSize( size );
	}
	public TableModel getTableModel() {
		return displayTableModel;
	}

	protected Component [] getComponentsForPage() {
		return new Component[] {formGroup};
	}

	protected void initToolbar( PageComponent page ) {
		addButton = page.addToolbarCommand( ADD, getLocalizer().i18n(m_bundle,"NOTES_ADD_NOTE"), 1);
		deleteButton = page.addToolbarCommand( DELETE, getLocalizer().i18n(m_bundle,"NOTES_DELETE_NOTE"), 2 );
		saveButton = page.addToolbarCommand( SAVE, getLocalizer().i18n(m_bundle,"TOOLBAR_SAVE"), 2 );
		cancelButton = page.addToolbarCommand( CANCEL, getLocalizer().i18n(m_bundle,"TOOLBAR_CANCEL"), 1 );
	}

	/**
	 * The four toolbar commands are handled here. A button named "0" is also treated as cancel,
	 * and anything else goes to the base class.
	 */
	public void actionPerformed(ActionEvent e) {

		String command = e.getActionCommand();
		JButton source = (JButton)e.getSource(); 

		if (CANCEL.equals(command))
			doCancelButton();
		else if (SAVE.equals(command))
			doSaveButton();
		else if (DELETE.equals(command))
			doDeleteButton();
		else if (ADD.equals(command))
			doAddButton();
		else if (source.getName().equals("0"))
			doCancelButton();
		else
			super.actionPerformed(e);

	}

	/**
	 * Routing the close box through closeDialog makes it ask for confirmation when there are
	 * unsaved edits, just as the cancel path does.
	 */
	protected void processWindowEvent( WindowEvent e ) {

		if ( e.getID() == WindowEvent.WINDOW_CLOSING )
			closeDialog();
		else
			super.processWindowEvent(e);
	}


	protected void showError(String error) {	    
		m_formManager.showError(error, localizer.i18n(m_bundle,"MESSAGE_BOX_TITLE_ALERT"));
	}

	/**
	 * Stops every cell editor so that text still being typed is passed through setValueAt before
	 * validation. The loop walks column by column. Reaching a null editor leaves that column at
	 * once, so columns 0 to 3, which have no editors in any row, are skipped after their first
	 * row.
	 */
	private void forceStopCellEditing()
	{
		int rows = displayTableModel.getRowCount();
		int cols = displayTableModel.getColumnCount();
		for(int i = 0; i < cols; i++) {
			for(int j = 0; j < rows; j++) {
				CellEditor editor = 
					displayTableModel.getCellEditor(j,i);

				if ( editor == null )
					break;

				editor.stopCellEditing();
			}
		}
	}

	/**
	 * Acts only when the flag actually changes; saveButton is created in initToolbar, so that must
	 * run before any call that changes the flag.
	 */
	public void setPageDirty(boolean isDirty) {
		if (this.isDirty != isDirty) {
			this.isDirty = isDirty;
			saveButton.setEnabled( isDirty );
		}
	}

	/**
	 * Order matters: focus is moved and editors are stopped first, so pending input reaches the
	 * notes before chkBadInput checks them. If input is bad, the method returns with the dialog
	 * open and still dirty. Clearing the dirty flag before the base save keeps closeDialog from
	 * asking again.
	 */
	public void doSaveButton() {

		requestFocus();
		forceStopCellEditing();
		if ( chkBadInput() ) return;
		setupOutputParameters();
		command = 0;
		setPageDirty( false );

		super.doSaveButton();
	}

	/**
	 * Returns true and shows one error for the first bad note, checking in this order: note text,
	 * queues, both times present, then start not after end. An empty or null list passes. For
	 * example, a note with text, one queue and a start later than its end fails with
	 * NOTES_INVALID_RANGE. Equal start and end pass, because after is strict.
	 */
	private boolean chkBadInput() {

		ArrayList notes = getPulseNotes();
		if ( (notes == null) ||
				(notes.size() == 0) ) return false;

		for ( Iterator noteIt = notes.iterator(); noteIt.hasNext(); ) {
			PulseNoteBO note = (PulseNoteBO)noteIt.next();
			
			if ( (note.getNote() == null) ||
				 (note.getNote().equals("")) ){
				showError( getLocalizer().i18n(m_bundle,"NOTES_NOTE_TEXT_REQUIRED"));
				return true;
			}
			
			if ( (note.getQueues() == null) ||
				 (note.getQueues().size() == 0) ) {
				showError(cache.getVerticalizedString("NOTES_QUEUES_REQUIRED"));
				return true;
			}

			if ( (note.getStartTime() != null) &&
					(note.getEndTime() != null) ) {
				if ( note.getStartTime().after( note.getEndTime() ) ) {
					showError( getLocalizer().i18n(m_bundle,"NOTES_INVALID_RANGE"));
					return true;					
				}
			}
			else {
				showError( getLocalizer().i18n(m_bundle,"NOTES_DATE_EMPTY"));
				return true;
			}

		}

		return false;
	}

	/**
	 * Only an answer of 0 to the question goes ahead. The table allows a single selection, so at
	 * most one index is removed and the index stays valid. Notes not marked ACTION_ADDED are given
	 * action type 3 and kept in deleteNotesList so they are returned. Newly added notes are simply
	 * dropped. fireTableDataChanged rebuilds the renderer and editor grid, and removeEditor drops
	 * any editor still bound to the removed row.
	 */
	public void doDeleteButton() {
		
		int answer = m_formManager.askQuestion(getLocalizer().i18n(m_bundle,"NOTES_DELETE_QUESTION"),
				getLocalizer().i18n(m_bundle,"NOTES_DELETE_NOTE"));

		if ( 0 == answer ) {

			int[] indices = displayTablePane.getSelectedRows();

			if ( indices == null )
				return;

			for ( int i = 0; i < indices.length; i++) {

				PulseNoteBO note = (PulseNoteBO)notesList.get(indices[i]);
				if (note.getActionType() != PulseNoteBO.ACTION_ADDED) {
					note.setActionType(3);
					deleteNotesList.add(note);
				}
				notesList.remove(indices[i]);

				displayTableModel.fireTableRowsDeleted(indices[i],
						indices[i]);
				displayTableModel.fireTableDataChanged();
				displayTablePane.m_table.removeEditor();
				setPageDirty(true);
			}
		}
	}

	/**
	 * Called to set up outParams for return.
	 */
	private boolean setupOutputParameters() {
		// Only the working list is written to the cache. Removed notes are passed on solely
		// through the result of getViewNotesDialog.
		cache.setPulseNotes(notesList);
		return true;
	}

	public void setVisible(boolean show) {
		if (show)
			initMemberVariables();
		super.setVisible(show);
	}

	/**
	 * With unsaved edits, any answer other than 0 keeps the dialog open. Otherwise the base class
	 * closes it.
	 */
	protected void closeDialog() {

		if ( isDirty ) {
			// Ask if they really want to do this
			int answer = m_formManager.askQuestion(getLocalizer().i18n(m_bundle,"CONFIRM_REVERT"), 
					getLocalizer().i18n(m_bundle,"NOTES_CANCEL"),
					25, -1 );

			if ( 0 != answer )
				return;
		}

		super.closeDialog();
	}

	/**
	 * Appends a new note at index rowIndex, which is the list size before the add. The note starts
	 * with the current user (or "Default User") and the cache's current time. It is assigned every
	 * queue in the cache, keyed by ID, so a repeated ID keeps its last queue. Its time frame
	 * defaults to the cache's viewing range and is narrowed for zoom modes 0 and 1.
	 */
	public void doAddButton() {

		int rowIndex = notesList.size();

		PulseNoteBO note = new PulseNoteBO();
		User user =  m_formManager.getUser();

		note.setCreatedDate( cache.getCurrentTime() );
		note.setCreatedBy (user != null ? user.getUserName() : "Default User");
		note.setModifiedDate( cache.getCurrentTime() );
		note.setModifiedBy ( user != null ? user.getUserName() : "Default User" );

		Collection queues = null;
		// Uses the combined queue list when the cache forces combined queues, otherwise the plain
		// queue list.
		if ( cache.isForceCombinedQueues() ) {
			queues = cache.getCombinedQueueList();
		}
		else {
			queues = cache.getQueues();
		}
		Iterator queueIt = queues.iterator();
		HashMap queuesMap = new HashMap();
		while ( queueIt.hasNext() ) {
			Queue q = (Queue)queueIt.next();
			queuesMap.put ( q.getID(), q );
		}
		note.setQueues( queuesMap );

		Date startDate = cache.getStartViewingDate();
		Date endDate = cache.getEndViewingDate();

		int zoomMode = cache.getZoomMode();

		// Zoom mode 0 narrows the range to the selected day; zoom mode 1 narrows it to the
		// selected week; any other mode keeps the whole viewing range.
		if ( zoomMode == 0 ) {
			int dayOffset = cache.getSummarySelectedDay();
			int weekOffset = cache.getSummarySelectedWeek();

			// The multi-week case takes the prepared range at [selected week][selected day]. It
			// does so only when daily ranges exist; otherwise the viewing range stays.
			if ( cache.isMultiWeekSP() ) {
				DateRangeValuePair[][] dayRanges = cache.getDailyRanges();
				if ( dayRanges != null && dayRanges.length > 0 ) {
					startDate = dayRanges[weekOffset][dayOffset].getStartDate();
					endDate = dayRanges[weekOffset][dayOffset].getEndDate();
				}
			}
			else {
				// handle single week model
				Calendar cal = m_formManager.getCalendar();
				// The single-week case counts days from the viewing start. With day offset 2, the
				// start moves forward two days, and the end becomes that start plus one day minus
				// one millisecond, so the range covers exactly 24 hours from the start time.
				cal.setTime ( startDate );

				// set the date to the selected day...
				cal.add( Calendar.DATE, dayOffset );
				startDate = cal.getTime();   

				// now the end date is the last millisecond of that day
				cal.setTime ( startDate );
				cal.add ( Calendar.DATE, 1 );
				cal.add ( Calendar.MILLISECOND, -1 );
				endDate = cal.getTime();
			}

		}
		else if ( zoomMode == 1 ) {
			int weekOffset = cache.getSummarySelectedWeek();

			DateRangeValuePair[] weekRanges = cache.getWeeklyRanges();

			// The selected week's prepared range is used only if weekly ranges exist; otherwise
			// the viewing range stays.
			if ( weekRanges != null && weekRanges.length > 0 ) {
				startDate = weekRanges[weekOffset].getStartDate();
				endDate = weekRanges[weekOffset].getEndDate();
			}
		}
		note.setStartTime( startDate );
		note.setEndTime ( endDate );

		note.setActionType(1);
		notesList.add( note );

		// The insert event goes through the overridden fireTableChanged, which rebuilds the grid
		// so the new row gets its own renderers and editors.
		displayTableModel.fireTableRowsInserted(rowIndex, rowIndex);
		setPageDirty( true );
	}

	// ***************************************************************************
	// * CLASS - Display table model
	// ***************************************************************************
	class DisplayTableModel extends AbstractCrosstabTableModel {

		/**
		 * Holds the notes table model, with 8 columns when the license flag is set and 7
		 * otherwise. The renderer and editor grid is built at once from notesList, which must
		 * already exist.
		 */
		DisplayTableModel(){
			super();
			if (hasPulseNotesExcludeInForecastLicense)
				m_columnCount = NEW_TOTAL_COLUMNS;
			else
				m_columnCount =  NEW_TOTAL_COLUMNS - 1;
			initRenderersEditors();
		}

		private TableCellEditor[][] m_editors;
		private TableCellRenderer[][] m_renderers;

		/**
		 * Allocates fresh rows-by-columns arrays on every call, so the grid always matches
		 * notesList after a change event. One label renderer is shared by the four read-only
		 * columns. Queue and note-text cells each get their own text area component. Each
		 * time-frame cell gets a picker bound to its row index r, which is why the grid has to be
		 * rebuilt whenever rows shift. A single date-time validator is shared by every picker.
		 */
		public void initRenderersEditors(){
			int numOfCols = getColumnCount();
			int numOfRows = getRowCount();
			m_editors = new TableCellEditor[numOfRows][numOfCols];
			m_renderers = new TableCellRenderer[numOfRows][numOfCols];
			LabelCellRenderer labelCellRenderer;
			labelCellRenderer = new LabelCellRenderer();

			//Get DateTimeValidator to be used in DateRangePickerCellRendererEditor (for the time frame column)
			DateTimeValidator dateTimeValidator = new DateTimeValidator( m_formManager,
					null,
					null,
					true,
					2
			);
			
			for (int r = 0; r < numOfRows; r++){

				for (int c = 0; c < numOfCols; c++){

					switch (c){

					case COL_CREATED_DATE:
						m_editors[r][c] = null;
						m_renderers[r][c] = labelCellRenderer;
						break;

					case COL_CREATED_BY:
						m_editors[r][c] = null;
						m_renderers[r][c] = labelCellRenderer;
						break;

					case COL_MODIFIED_DATE:
						m_editors[r][c] = null;
						m_renderers[r][c] = labelCellRenderer;
						break;

					case COL_MODIFIED_BY:
						m_editors[r][c] = null;
						m_renderers[r][c] = labelCellRenderer;
						break;
						
					case COL_QUEUE_ASSIGNEMENTS:
						TextAreaCellEditorRenderer textAreaCellEditorRendererQueues;
						// A maximum length of -1 installs no length filter. setPopupCol makes the
						// cell read-only and turns focus into opening the queue assignment
						// handler.
						textAreaCellEditorRendererQueues = new TextAreaCellEditorRenderer(ColorFactory.LIST_SELECTION_BACKGROUND_COLOR, -1);
						textAreaCellEditorRendererQueues.setPopupCol(COL_QUEUE_ASSIGNEMENTS);
						m_editors[r][c] = textAreaCellEditorRendererQueues;
						m_renderers[r][c] = textAreaCellEditorRendererQueues;
						break;

					case COL_TIME_FRAME:
						DateRangePickerCellRendererEditor dateRangePickerCellRendererEditor;
						dateRangePickerCellRendererEditor = new DateRangePickerCellRendererEditor("dateRangePickerCellRendererEditor"+r, dateTimeValidator, r);
						m_editors[r][c] = dateRangePickerCellRendererEditor;
						m_renderers[r][c] = dateRangePickerCellRendererEditor;
						break;

					case COL_NOTE_TEXT:
						TextAreaCellEditorRenderer textAreaCellEditorRendererNote;
						// Note text is limited to 2000 characters by FixedSizeFilter, and the cell
						// is drawn white when selected.
						textAreaCellEditorRendererNote = new TextAreaCellEditorRenderer(Color.WHITE, 2000);
						m_editors[r][c] = textAreaCellEditorRendererNote;
						m_renderers[r][c] = textAreaCellEditorRendererNote;
						break;

					case COL_EXCLUDE_FROM_FORECAST:
						// Only built when the column count includes this column, that is when the
						// license flag is set.
						ExcludeFromForecastCBCellEditorRenderer excludeFromForecastCellEditorRenderer;
						excludeFromForecastCellEditorRenderer = new ExcludeFromForecastCBCellEditorRenderer();
						m_editors[r][c] = excludeFromForecastCellEditorRenderer;
						m_renderers[r][c] = excludeFromForecastCellEditorRenderer;
						break;
					}
				}
			}
		}

		// ***************************************************************************
		// * METHODS - Overrides (AbstractTableModel)
		// ***************************************************************************

		//Vertical Methods
		public int getRowCount()
		{
			return notesList.size();
		}

		private PulseNoteBO getRowData(int index ) {
			return (PulseNoteBO)notesList.get(index);
		}

		/**
		 * Looks up the grid by model row and column; an index beyond the grid built at the last
		 * change is out of range for the arrays.
		 */
		public TableCellRenderer getCellRenderer(int row, int col)  {
			return m_renderers[row][col];
		}

		public TableCellEditor getCellEditor(int row, int col)  {
			return m_editors[row][col];
		}

		// Horizontal Methods
		public void fireTableChanged( TableModelEvent e )  {
			super.fireTableChanged ( e );
			initRenderersEditors();
		}

		public String getColumnName(int column) {
			switch(column)
			{
			case COL_CREATED_DATE:
				return getLocalizer().i18n(m_bundle,"NOTES_CREATED_DATE");
			case COL_CREATED_BY:
				return  getLocalizer().i18n(m_bundle,"NOTES_CREATED_BY");
			case COL_MODIFIED_DATE:
				return getLocalizer().i18n(m_bundle,"NOTES_MODIFIED_DATE");
			case COL_MODIFIED_BY:
				return getLocalizer().i18n(m_bundle,"NOTES_MODIFIED_BY");
			case COL_QUEUE_ASSIGNEMENTS:
				return cache.getVerticalizedString("NOTES_ASSIGNED_QUEUES");
			case COL_TIME_FRAME:
				return getLocalizer().i18n(m_bundle,"NOTES_TIME_FRAME");
			case COL_NOTE_TEXT:
				return getLocalizer().i18n(m_bundle,"NOTES_NOTE_TEXT");
			case COL_EXCLUDE_FROM_FORECAST:
				return getLocalizer().i18n(m_bundle,"NOTES_EXCLUDE_FROM_FORECAST");
			}
			return "";
		}

		/**
		 * Dates are formatted with the DATE_FORMAT pattern. The time frame is wrapped in a new
		 * DateRangeValuePair on each call. The exclude flag shows true only when the note's value
		 * equals ForecastUsage.NO_WEIGHTS_TO_PERIOD, and false when it is null.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			PulseNoteBO note = getRowData(rowIndex);

			if (note == null)
				return null;

			switch(columnIndex)
			{
			case COL_CREATED_DATE:
				return localizer.formatDate(new LocalDate(note.getCreatedDate()), "DATE_FORMAT");
			case COL_CREATED_BY:
				return note.getCreatedBy();
			case COL_MODIFIED_DATE:
				return localizer.formatDate(new LocalDate(note.getModifiedDate()), "DATE_FORMAT");
			case COL_MODIFIED_BY:
				return note.getModifiedBy();
			case COL_QUEUE_ASSIGNEMENTS:
				return note.getFormattedQueueString(cache.getScopedQueues());
			case COL_TIME_FRAME:
				Date startDate = note.getStartTime();
				Date endDate = note.getEndTime();

				return new DateRangeValuePair( m_formManager, startDate, endDate );
			case COL_NOTE_TEXT:
				return note.getNote();
			case COL_EXCLUDE_FROM_FORECAST:
				if(null == note.getExcludeFromForeCast())
					return Boolean.FALSE ;
				else
					return note.getExcludeFromForeCast().equals(ForecastUsage.NO_WEIGHTS_TO_PERIOD)?Boolean.TRUE :Boolean.FALSE ;
			}

			return null;
		}

		/**
		 * Edits to the four editable columns set action type 2 unless the note is still
		 * ACTION_ADDED. Queue, time-frame and text edits also stamp the modification time and
		 * user. A queue value that is not a HashMap is ignored. Only the queue and text edits mark
		 * the page dirty here; the time-frame pickers and the checkbox editor mark it themselves.
		 * Each case ends with a row update, which rebuilds the grid.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			PulseNoteBO note = getRowData(rowIndex);

			if (note == null)
				return;
			switch(columnIndex) {
			case COL_CREATED_DATE:
				note.setCreatedDate((Date)aValue);
				break;
			case COL_CREATED_BY:
				note.setCreatedBy((String)aValue);
				break;
			case COL_MODIFIED_DATE:
				note.setModifiedDate((Date)aValue);
				break;
			case COL_MODIFIED_BY:
				note.setModifiedBy((String)aValue);
				break;
			case COL_QUEUE_ASSIGNEMENTS:
				if ( aValue instanceof HashMap ) {
					HashMap queueMap = (HashMap)aValue;
					note.setQueues( queueMap );
					if (note.getActionType() != PulseNoteBO.ACTION_ADDED)
						note.setActionType(2);
					note.setModifiedDate(cache.getCurrentTime());
					User user =  m_formManager.getUser();
					note.setModifiedBy(user != null ? user.getUserName() : "Default User");
					setPageDirty( true );
				}
				break;
			case COL_TIME_FRAME:
				DateRangeValuePair datePair = (DateRangeValuePair)aValue;
				note.setStartTime(datePair.getStartDate());
				note.setEndTime(datePair.getEndDate());
				if (note.getActionType() != PulseNoteBO.ACTION_ADDED)
					note.setActionType(2);
				note.setModifiedDate(cache.getCurrentTime());
				User userTmp =  m_formManager.getUser();
				note.setModifiedBy(userTmp != null ? userTmp.getUserName() : "Default User");
				break;
			case COL_NOTE_TEXT:
				note.setNote((String)aValue);
				if (note.getActionType() != PulseNoteBO.ACTION_ADDED)
					note.setActionType(2);
				note.setModifiedDate(cache.getCurrentTime());
				User userTemp =  m_formManager.getUser();
				note.setModifiedBy(userTemp != null ? userTemp.getUserName() : "Default User");
				setPageDirty( true );
				break;

			case COL_EXCLUDE_FROM_FORECAST:
				if (note.getActionType() != PulseNoteBO.ACTION_ADDED)
					note.setActionType(2);
				note.setExcludeFromForeCast(((Boolean)aValue).booleanValue());
				break;				
			}

			fireTableRowsUpdated( rowIndex, rowIndex );
		}

		/**
		 * Creation and modification columns are read-only; the four user-editable columns accept
		 * edits.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			
			switch ( columnIndex ) {
			case COL_CREATED_DATE:
			case COL_CREATED_BY:
			case COL_MODIFIED_DATE:
			case COL_MODIFIED_BY:
				return false;
			case COL_QUEUE_ASSIGNEMENTS:
			case COL_TIME_FRAME:
			case COL_NOTE_TEXT:
			case COL_EXCLUDE_FROM_FORECAST:
				return true;
			}

			return false;
		}

		/**
		* The following method is used by the JTable to determine
		* the default renderer and editor for each cell.
		*/
		public Class getColumnClass(int columnIndex) {
			switch ( columnIndex ) {
			case COL_CREATED_DATE:
			case COL_CREATED_BY:
			case COL_MODIFIED_DATE:
			case COL_MODIFIED_BY:
			case COL_QUEUE_ASSIGNEMENTS:
			case COL_NOTE_TEXT:
				return String.class;
			case COL_TIME_FRAME:
				return DateRangeValuePair.class;
			case COL_EXCLUDE_FROM_FORECAST:
				return Boolean.class;
			}

			return super.getColumnClass( columnIndex );
		}		

		/**
		 * Only the queue column acts on a click. The command factory gets a clone of the row's
		 * note and the row index, so the command works on a copy. A null command does nothing. Any
		 * exception shows a generic error and prints the stack trace.
		 */
		public void handleMouseClick(int rowIndex, int columnIndex) {
			switch (columnIndex){
			case COL_QUEUE_ASSIGNEMENTS:
				try {
					PulseNoteBO note = getRowData(rowIndex);

					ViewNotesQueueAssignmentCommandFactory dialog = new ViewNotesQueueAssignmentCommandFactory( m_formManager,
							controller,
							cache, 
							ViewNotesDialog.this,
							(PulseNoteBO)note.clone(),
							rowIndex
					);

					ViewNotesQueueAssignmentCommand command = (ViewNotesQueueAssignmentCommand)dialog.generateCommand();
					if ( command != null ) 
						command.execute();
				} catch (Exception e) {
					showError("An exception has occurred in the handler.");
					e.printStackTrace(System.out);
				}
				break;
			}
		}

		public String getQueueName(ID queueId)  {
			return cache.getQueueName(queueId);
		}
	}

	// ***************************************************************************
	// * CLASS - Display table pane
	// ***************************************************************************
	class DisplayTablePane extends Crosstab {

		/**
		 * Builds the scroll pane for the notes table and reads displayTableModel, which must be
		 * assigned before this runs. The column model leaves out row-header columns, and
		 * recalculation on change is enabled only when such columns exist. tableChanged(null) runs
		 * once before the widths and header renderers are set and again after.
		 */
		DisplayTablePane() {
			// Handle model
			m_model = displayTableModel;

			m_rowHeaderCount = m_model.getRowHeaderColumnCount();

			// Initialize the column model to not include the row header columns
			m_columnModel =  Table.createColumnModel( null, null, m_rowHeaderCount, -1 ); 

			boolean calculateOnChange = (m_rowHeaderCount > 0);

			m_table = new ViewNotesTable(m_formManager, m_model, m_columnModel,
					m_rowHeaderCount, false, false, calculateOnChange, false, false, true, true, true);

			setViewportView( (Component)m_table );  
			m_table.getTableHeader().setReorderingAllowed(true);
			m_table.getTableHeader().setResizingAllowed(true);
			m_table.tableChanged( null );
			setViewportPreferredSize();
			setBackground( FormElementStyle.FG_BACKGROUND );
			setBorder( FormElementStyle.FG_BORDER );

			m_table.setBorder(FormElementStyle.DEFAULT_BORDER);

			TableColumnModel tcm = getTableColumnModel();

			tcm.getColumn(COL_CREATED_DATE).setPreferredWidth (COL_WIDTH_CREATED_DATE);
			tcm.getColumn(COL_CREATED_BY).setPreferredWidth (COL_WIDTH_CREATED_BY);
			tcm.getColumn(COL_MODIFIED_DATE).setPreferredWidth (COL_WIDTH_MODIFIED_DATE);
			tcm.getColumn(COL_MODIFIED_BY).setPreferredWidth (COL_WIDTH_MODIFIED_BY);
			tcm.getColumn(COL_QUEUE_ASSIGNEMENTS).setPreferredWidth (COL_WIDTH_QUEUE_ASSIGNEMENTS);
			tcm.getColumn(COL_TIME_FRAME).setPreferredWidth (COL_WIDTH_TIME_FRAME);
			tcm.getColumn(COL_NOTE_TEXT).setPreferredWidth (COL_WIDTH_NOTE_TEXT);
			// The exclude-from-forecast column exists only when the license flag is set, so its
			// width is set only then.
			if (hasPulseNotesExcludeInForecastLicense)
				tcm.getColumn(COL_EXCLUDE_FROM_FORECAST).setPreferredWidth (COL_WIDTH_EXCLUDE_FROM_FORECAST);

			JTableHeader header = m_table.getTableHeader();		
			IconableButtonRenderer hrenderer = 
					new IconableButtonRenderer(header.getBackground());

			// The loop bound matches the model's column count, so each visible column gets the
			// icon header renderer.
			for ( int i = 0; i < ((hasPulseNotesExcludeInForecastLicense) ? NEW_TOTAL_COLUMNS : (NEW_TOTAL_COLUMNS - 1)); i++ )
				tcm.getColumn( i ).setHeaderRenderer( hrenderer );
			
			m_table.tableChanged(null);
		}
	}

	/**
	 * Allows one selected row at a time. The listener enables the delete button exactly when a row
	 * is selected and skips events still adjusting.
	 */
	class ViewNotesTable extends Table {

		public ViewNotesTable(FormManager mgr, AbstractCrosstabTableModel model,
				TableColumnModel cmodel, int startColumn, boolean setParentSize, boolean setMaxWidth,
				boolean calculateOnChange, boolean hideColumnTitle,
				boolean enableCellSelection,
				boolean showVerticalLine, boolean showHorizontalLine,
				boolean getRendererEditorFormModel ) {

			super( mgr, model, cmodel, startColumn, setParentSize, setMaxWidth, calculateOnChange, hideColumnTitle, 
					enableCellSelection, showVerticalLine,showHorizontalLine, getRendererEditorFormModel ); 

			setOpaque( false );

			setRowSelectionAllowed( true );
			setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			setRowHeight(TABLE_ROW_HEIGHT);
			setGridColor( ColorFactory.FORM_GRID_COLOR );
			setIntercellSpacing ( new Dimension ( 1, 1 ) );

			setSelectionBackground ( ColorFactory.LIST_SELECTION_BACKGROUND_COLOR );

			ListSelectionModel rowSM = getSelectionModel();

			rowSM.addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e) {

					if ( e.getValueIsAdjusting() )
						return;
					
					ListSelectionModel lsm = (ListSelectionModel)e.getSource();
					if ( lsm.isSelectionEmpty() ) {
						deleteButton.setEnabled(false);
					}
					else {
						deleteButton.setEnabled(true);
					}
				}
			});
		}

		/**
		 * Returning null turns off cell tooltips; header tooltips come from the header created
		 * below.
		 */
		public String getToolTipText(MouseEvent e){
			return null;
		}

		/**
		 * The tooltip is chosen by the column index at the mouse's x position. A position outside
		 * every column gives -1 and falls to the empty default.
		 */
		protected JTableHeader createDefaultTableHeader() {
			return new JTableHeader( columnModel ) {
				public String getToolTipText( MouseEvent e ) {
					String tip=null;
					Point p = e.getPoint();
					int column = columnModel.getColumnIndexAtX(p.x);
					switch(column)   {
					case COL_CREATED_DATE:
						tip=getLocalizer().i18n(m_bundle,"NOTES_CREATED_DATE_TOOLTIP");
						break;
					case COL_CREATED_BY:
						tip=getLocalizer().i18n(m_bundle,"NOTES_CREATED_BY_TOOLTIP");
						break;
					case COL_MODIFIED_DATE:
						tip=getLocalizer().i18n(m_bundle,"NOTES_MODIFIED_DATE_TOOLTIP");
						break;
					case COL_MODIFIED_BY:
						tip=getLocalizer().i18n(m_bundle,"NOTES_MODIFIED_BY_TOOLTIP");
						break;	
					case COL_QUEUE_ASSIGNEMENTS:
						tip=cache.getVerticalizedString("NOTES_ASSIGNED_QUEUES_TOOLTIP");
						break;
					case COL_TIME_FRAME:
						tip=getLocalizer().i18n(m_bundle,"NOTES_TIME_FRAME_TOOLTIP");
						break;
					case COL_NOTE_TEXT:
						tip=getLocalizer().i18n(m_bundle,"NOTES_NOTE_TEXT_TOOLTIP");
						break;
					case COL_EXCLUDE_FROM_FORECAST:
						tip=getLocalizer().i18n(m_bundle,"NOTES_EXCLUDE_FROM_FORECAST_TOOLTIP");
						break;
					default:
						tip="";
					}
					return tip;
				}
			};
		}
	}

	/**
	 * Creates a new label from value.toString() on each render, and gives it the selection
	 * background when the row is selected.
	 */
	public class LabelCellRenderer implements TableCellRenderer{

		private LabelFE label;

		public LabelCellRenderer (){

		}

		public Component getTableCellRendererComponent( JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row, int column )	{	

			label = FormElementFactory.createLabel("label", value.toString());

			if (isSelected) {
				label.setBackground(ColorFactory.LIST_SELECTION_BACKGROUND_COLOR);
			}

			label.revalidate();

			return label;
		}		


	}

	/**
	 * One instance serves one row's time-frame cell as both renderer and editor, because m_row is
	 * fixed when it is built. A change in either picker writes the pair straight into the model
	 * and marks the page dirty. m_latestValue keeps the last pair where both pickers held a Date.
	 */
	public class DateRangePickerCellRendererEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer{

		private DateTimePickerFE m_startPicker;
		private DateTimePickerFE m_endPicker;
		private JLabel m_fromLabel;
		private JLabel m_toLabel;
		private JPanel m_labelPanel;
		private JPanel m_datesPanel;
		private JPanel m_mainPanel;

		private JPanel m_outterPanel;
		private DateRangeValuePair m_latestValue;

		private int m_row;

		public DateRangePickerCellRendererEditor(String name, DateTimeValidator validator, int row) {
			m_startPicker = FormElementFactory.createDateTimePicker(name+"START", validator, 6);
			m_startPicker.setOpaque(true);
			m_endPicker = FormElementFactory.createDateTimePicker(name+"END", validator, 6);
			m_endPicker.setOpaque(true);

			m_row = row;

			// Any key pressed in either picker marks the page dirty, even before a value is
			// committed.
			KeyListener pageDirtyKeyListener = new KeyAdapter() {
				public void keyPressed ( KeyEvent e ) {
					setPageDirty(true);
				}
			};

			m_startPicker.addKeyListener(pageDirtyKeyListener);
			m_endPicker.addKeyListener(pageDirtyKeyListener);

			m_startPicker.setValueChangedListener(
					new Pickerable() {
						public void activatePicker( int x, int y ) {}
						public void valueChanged( Object newValue ) {

							// The chosen date becomes both the value and the default. The pair is
							// rebuilt only when both pickers hold a Date; otherwise the previous
							// m_latestValue, which may still be null, is written to the model.
							m_startPicker.setValue((Date)newValue);
							m_startPicker.setDefaultValue((Date)newValue);

							if((m_startPicker.getValue() instanceof Date ) && (m_endPicker.getValue()instanceof Date ))
								m_latestValue = new DateRangeValuePair(m_formManager,(Date)m_startPicker.getValue(),(Date)m_endPicker.getValue());
							
							displayTableModel.setValueAt(m_latestValue,m_row,COL_TIME_FRAME);
							setPageDirty(true);
						}
					} );

			m_endPicker.setValueChangedListener(
					new Pickerable() {
						public void activatePicker( int x, int y ) {}
						public void valueChanged( Object newValue ) {

							m_endPicker.setValue((Date)newValue);
							m_endPicker.setDefaultValue((Date)newValue);

							if((m_startPicker.getValue() instanceof Date ) && (m_endPicker.getValue()instanceof Date ))
								m_latestValue = new DateRangeValuePair(m_formManager,(Date)m_startPicker.getValue(),(Date)m_endPicker.getValue());
							
							displayTableModel.setValueAt(m_latestValue,m_row,COL_TIME_FRAME);
							setPageDirty(true);
						}
					} );

			m_fromLabel = new JLabel(getLocalizer().i18n(m_bundle,"FROM")+ ": ");
			m_fromLabel.setOpaque(true);
			m_fromLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
			m_fromLabel.setAlignmentY(Component.CENTER_ALIGNMENT);

			m_toLabel = new JLabel(getLocalizer().i18n(m_bundle,"TO")+ ": ");
			m_toLabel.setOpaque(true);
			m_toLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
			m_toLabel.setAlignmentY(Component.CENTER_ALIGNMENT);

			m_labelPanel= new JPanel();
			m_labelPanel.setLayout(new BoxLayout (m_labelPanel, BoxLayout.Y_AXIS));
			m_labelPanel.setOpaque(true);

			m_labelPanel.add(m_fromLabel);
			m_labelPanel.add(Box.createRigidArea(new Dimension(0,5)));
			m_labelPanel.add(m_toLabel);

			m_datesPanel= new JPanel();
			m_datesPanel.setLayout(new BoxLayout (m_datesPanel, BoxLayout.Y_AXIS));
			m_datesPanel.setOpaque(true);

			m_datesPanel.add(m_startPicker);
			m_datesPanel.add(Box.createRigidArea(new Dimension(0,5)));
			m_datesPanel.add(m_endPicker);

			m_mainPanel= new JPanel();
			m_mainPanel.setLayout(new BoxLayout (m_mainPanel, BoxLayout.X_AXIS));
			m_mainPanel.setOpaque(true);

			m_mainPanel.add(m_labelPanel);
			m_mainPanel.add(m_datesPanel);

			m_outterPanel = new JPanel();
			m_outterPanel.setOpaque(true);
			m_outterPanel.add(m_mainPanel);
		}



		/* (non-Javadoc)
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// A null start or end leaves that picker at its previous value. Since the instance
			// belongs to one row, that value comes from the same row.
			DateRangeValuePair dates = (DateRangeValuePair)value;
			if(dates != null) {
				if(dates.getStartDate() != null){
					m_startPicker.setValue(dates.getStartDate());
				}
				if(dates.getEndDate() != null){
					m_endPicker.setValue(dates.getEndDate());
				}

				if((m_startPicker.getValue() instanceof Date ) && (m_endPicker.getValue()instanceof Date ))
					m_latestValue = new DateRangeValuePair(m_formManager,(Date)m_startPicker.getValue(),(Date)m_endPicker.getValue());
			}

			// Selected rows use the list selection color; other rows use the content color.
			Color color = ColorFactory.LIST_SELECTION_BACKGROUND_COLOR;
			if ( !(isSelected) ) 
				color = ColorFactory.CONTENT_COLOR;

			setBackground(color);

			m_outterPanel.revalidate();		
			return m_outterPanel;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			DateRangeValuePair dates = (DateRangeValuePair)value;
			if(dates != null)   {					
				if ( dates.getStartDate() != null ) {
					m_startPicker.setValue(dates.getStartDate());						
				}	
				if ( dates.getEndDate() != null ) {
					m_endPicker.setValue(dates.getEndDate());						
				}

				if((m_startPicker.getValue() instanceof Date ) && (m_endPicker.getValue()instanceof Date ))
					m_latestValue = new DateRangeValuePair(m_formManager,(Date)m_startPicker.getValue(),(Date)m_endPicker.getValue());

			}

			// The editor always uses the selection color, whatever isSelected says.
			setBackground(ColorFactory.LIST_SELECTION_BACKGROUND_COLOR);
			m_outterPanel.revalidate();

			return m_outterPanel;
		}

		/**
		 * Passes one color to every nested label, picker and panel so the cell has a single
		 * background.
		 */
		public void setBackground(Color color) {
			m_fromLabel.setBackground(color);
			m_toLabel.setBackground(color);
			m_labelPanel.setBackground(color);
			m_startPicker.setBackground(color);
			m_endPicker.setBackground(color);
			m_datesPanel.setBackground(color);
			m_mainPanel.setBackground(color);
			m_outterPanel.setBackground(color);
		}

		/**
		 * When either picker lacks a Date, an error is shown (only if m_formManager is set) and
		 * the last complete pair is returned unchanged. Otherwise a new pair is built from both
		 * pickers.
		 */
		public Object getCellEditorValue(){
			if((!(m_startPicker.getValue() instanceof Date ))||  (!(m_endPicker.getValue() instanceof Date ))){
				localizer.getDateTimeInputFormatter( m_formManager.getTimeZone(), false );
				if (m_formManager != null ){
					String error = localizer.i18n(m_bundle,"DATE_MUST_BE_IN_RIGHT_FORMAT_MF");
					m_formManager.showError( error );
				}
			}else
				m_latestValue = new DateRangeValuePair(m_formManager,(Date)m_startPicker.getValue(),(Date)m_endPicker.getValue());

			return m_latestValue;
		}

	}

	/**
	 * Text area used in table cells. A maximum length of 0 or more installs FixedSizeFilter. It
	 * listens to its own keys and marks the page dirty on every press, release and typed key,
	 * including navigation keys. It tracks the viewport width so wrapped lines fit the cell.
	 */
	public class MyScrollableTextArea extends JTextArea implements Scrollable, KeyListener{

		public MyScrollableTextArea(int maxLength) {
			if ( maxLength >= 0 ) {
				AbstractDocument doc = (AbstractDocument)getDocument();			
				doc.setDocumentFilter( new FixedSizeFilter(maxLength) );
			}
			this.addKeyListener(this);
		}
		/**
		 * This constructor installs neither the length filter nor the key listener.
		 */
		public MyScrollableTextArea() {
		}
		public Dimension getPreferredScrollableViewportSize() {
			return new Dimension(getPreferredSize().width, TABLE_ROW_HEIGHT);
		}
		public boolean getScrollableTracksViewportWidth() {
			return true;
		}

		public void keyPressed(KeyEvent e) {
			setPageDirty(true);
		}
		public void keyReleased(KeyEvent e) {
			setPageDirty(true);
		}
		public void keyTyped(KeyEvent e) {
			setPageDirty(true);
		}

	}

	/**
	 * Keeps the document at most m_maxSize characters long. Inserts are sent through replace with
	 * length 0, so one check covers both paths. For example, with a limit of 2000, replacing 3 of
	 * 1995 characters with 10 gives 2002, so the change is refused: an error is shown and
	 * BadLocationException is thrown with nothing changed.
	 */
	class FixedSizeFilter extends DocumentFilter {

		int m_maxSize;

		public FixedSizeFilter(int maxSize) {
			m_maxSize = maxSize;
		}

		public void insertString(FilterBypass fb, int offset,
				String str, AttributeSet attr)     throws BadLocationException {
			replace( fb, offset, 0, str, attr );
		}

		public void replace(FilterBypass fb, int offset,
				int length, String str, AttributeSet attrs)
		throws BadLocationException {

			int newLength = fb.getDocument().getLength()-length+str.length();
			if(newLength <= m_maxSize)
			{
				fb.replace( offset, length, str, attrs );
			}else {
				showError( getLocalizer().i18n(m_bundle,"NOTES_MAX_NOTE_TEXT_LENGTH") );
				throw new BadLocationException("New characters exceeds max size of document",offset);
			}
		}
	}

	/**
	 * One text area serves one cell as both renderer and editor. Text is reset only when it
	 * differs from the cell value, and a null value shows as empty. The editor returns the raw
	 * text.
	 */
	public class TextAreaCellEditorRenderer extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

		private MyScrollableTextArea m_textArea;
		private JScrollPane m_scrollPane;
		private Color m_selectedBackground;
		private String latestValue = "";

		public TextAreaCellEditorRenderer(Color selectedBackground, int maxLength){
			super();
			m_selectedBackground = selectedBackground;
			m_textArea = new MyScrollableTextArea(maxLength);
			m_textArea.setMargin(new Insets(2, 5, 2, 5));
			m_textArea.setLineWrap(true);
			m_textArea.setWrapStyleWord(true);
			m_textArea.setOpaque(true);
			m_scrollPane = new JScrollPane(m_textArea);
			m_scrollPane.setBorder(null);
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

			latestValue = value != null ? value.toString() : "";

			String curText = m_textArea.getText();
			if ( !curText.equals(latestValue) ) {
				m_textArea.setText( latestValue );              
			}

			m_textArea.setBackground(m_selectedBackground);

			m_textArea.revalidate();
			return m_scrollPane;

		}

		public Object getCellEditorValue() {
			return m_textArea.getText();
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			latestValue = value != null ? value.toString() : "";

			String curText = m_textArea.getText();
			if ( !curText.equals( latestValue ) ) {
				m_textArea.setText( latestValue );              
			}

			// Unselected cells without focus use the table background; selected or focused cells
			// use the background given to the constructor.
			if (!hasFocus && !isSelected) {
				m_textArea.setBackground( table.getBackground() );
			} else {
				m_textArea.setBackground( m_selectedBackground );
			}

			m_textArea.revalidate();

			return m_scrollPane;
		}

		/**
		 * Makes the text area read-only. Focusing it runs the model's click handler for the
		 * table's selected row and this column, ends editing, and sends focus back to the table,
		 * so that focusing the cell again repeats the action.
		 */
		public void setPopupCol(final int col) {
			m_textArea.setEditable(false);
			m_textArea.addFocusListener(new FocusAdapter()
			{
				public void focusGained(FocusEvent e)
				{
					// focusing the cell opens the handler for the selected row instead of editing
					final Table table = displayTablePane.m_table;
					displayTableModel.handleMouseClick(table.getSelectedRow(),col);
					fireEditingStopped();
					table.requestFocusInWindow();
				}
			});
		}
	}

	/**
	 * Form model with no fields: getObject always returns null, and setObject accepts any value.
	 */
	class InfoFormModel extends FormGroupModel {

		public InfoFormModel () {
		}

		public Object getObject(String name) {
			return null;
		}

		public boolean setObject(String name, Object value) {
			return true;
		}
	}

	/**
	 * Checkbox renderer and editor for the exclude-from-forecast column. It shows the model's
	 * Boolean, with null shown as unchecked. getCellEditorValue boxes the checkbox state into the
	 * Boolean that setValueAt casts.
	 */
	public class ExcludeFromForecastCBCellEditorRenderer extends AbstractCellEditor implements TableCellEditor, TableCellRenderer{

		
		public CheckBoxFE exludeFromForecastCB;
		private boolean lastValue = false;
		
		public ExcludeFromForecastCBCellEditorRenderer(){
			exludeFromForecastCB = FormElementFactory.createCheckBox("CHECK_BOX", "");
			exludeFromForecastCB.setEnabled(true);
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			
			lastValue = value != null ? (( Boolean )value).booleanValue()	: false;
			boolean currentValue = exludeFromForecastCB.isSelected();
			if ( currentValue != lastValue ) 
				exludeFromForecastCB.setSelected(lastValue);
					
			// Starting an edit marks the page dirty even if the box is never toggled.
			ViewNotesDialog.this.setPageDirty(true);
			exludeFromForecastCB.setBackground(ColorFactory.LIST_SELECTION_BACKGROUND_COLOR);
			return exludeFromForecastCB;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			lastValue = value != null ? (( Boolean )value).booleanValue()	: false;
			boolean currentValue = exludeFromForecastCB.isSelected();
			if ( currentValue != lastValue ) 
				exludeFromForecastCB.setSelected(lastValue);
			
			if (!hasFocus && !isSelected) {
				exludeFromForecastCB.setBackground(table.getBackground());
			} else {
				exludeFromForecastCB.setBackground(ColorFactory.LIST_SELECTION_BACKGROUND_COLOR);
			}
			
			return exludeFromForecastCB;
		}

		/* (non-Javadoc)
		 * @see javax.swing.CellEditor#getCellEditorValue()
		 */
		public Object getCellEditorValue() {			
			return exludeFromForecastCB.isSelected();
		}


	}
}
