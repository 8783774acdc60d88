/*
 * Shows a table with one row per calendar event found under the floating event templates of each
 * lesson report, listing employee, lesson name, start time, length and lock state, and lets the
 * user lock, unlock, delete or edit the selected events. InitTableData flattens the lesson list
 * into m_Breaks, and both DisplayTableModel and the button handlers index that list by table row,
 * so row i means m_Breaks.get(i). Each handler writes its changes through the CalendarViewCache,
 * then rebuilds m_Breaks and fires a data-changed event; the delete and edit paths do this only
 * when the cache call returns true. The toolbar buttons start disabled, and the selection listener
 * on the table turns them on as rows are picked.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.web.core.swing.form.FormElementStyle;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.ScrollPaneFE;
import com.obritix.web.core.swing.table.AbstractCrosstabTableModel;
import com.obritix.web.core.swing.table.Crosstab;
import com.obritix.web.core.swing.table.Table;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.CalendarEventDialog;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.CalendarEventDialogReturn;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

@SuppressWarnings({"serial"})
public class EditBreaksDialog extends BaseDialog {

	// Column indexes shared by the model's switch statements and the width setup in
	// DisplayTablePane; NUM_COLS has to match the count of these constants because the model takes
	// its column count from it.
	final static public int COL_LOCKED = 0;
	final static public int COL_EMPLOYEE = 1;
	final static public int COL_LESSON_NAME = 2;
	final static public int COL_START_TIME = 3;
	final static public int COL_LENGTH = 4;
	
	final static public int NUM_COLS = 5;
	// Starting pixel widths, applied once when the pane is built; the header allows resizing
	// afterwards.
	final static public int COL_LOCKED_WiDTH = 50;
	final static public int COL_EMPLOYEE_WiDTH = 100;
	final static public int COL_LESSON_NAME_WiDTH = 100;
	final static public int COL_START_TIME_WiDTH = 100;
	final static public int COL_LENGTH_WiDTH = 50;


	protected FormGroupFE m_groupMain;
	protected ScrollPaneFE m_scrollPane;
	
	protected CalendarViewCache m_cache;
	// Raw list of LearningReport objects from the caller; InitTableData casts every element, so
	// anything else in the list fails at that cast.
	protected ArrayList m_LessonList;
	// Flattened rows, one BreakData per event; replaced with a new list on every InitTableData
	// call, so row indexes taken before a rebuild do not carry over to the rows after it.
	protected ArrayList m_Breaks;
	
	private DisplayTablePane m_displayTablePane;
	private DisplayTableModel m_displayTableModel;
	private JButton m_deleteButton;
	private JButton m_editButton;
	private JButton m_lockButton;
	private JButton m_unlockButton;
	
	private static final String DELETE = "delete";
	private static final String EDIT = "edit";
	private static final String LOCK = "lock";
	private static final String UNLOCK = "unlock";

	// Short date and short time in the user's regional format locale, used only for the start time
	// column.
	private DateFormat format = null;
	
	protected EditBreaksDialog(FormManager formManager, ArrayList lessonList, CalendarViewCache cache) {
		super(formManager);
		format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, formManager.getLocalizer().getLocaleContext().getRegionalFormatLocale());
		m_cache = cache;
		m_LessonList = lessonList;
		
		// Called last so the formatter, cache and lesson list are already set for any setup hook
		// it invokes.
		initializeDialog();
	}
	
	protected void initMemberVariables() {
		super.initMemberVariables();
		// getRowCount reads m_Breaks directly, so the list has to be built before the table model
		// is queried.
		InitTableData();
	}
	
	// Rebuilds m_Breaks from scratch: for each report it looks up the employee name by work
	// resource ID, asks the cache for the events of that report's floating event templates, and
	// adds one BreakData per event in the order returned. For example, a first report whose
	// templates yield event lists of sizes 2 and 1, and a second report that yields none, give
	// three rows, all from the first report.
	protected void InitTableData() {
		int nAssignmentCount = m_LessonList.size();
		m_Breaks = new ArrayList();
		for (int index = 0; index < nAssignmentCount; ++index) {
			LearningReport report = (LearningReport) m_LessonList.get(index);

			String LessonName = report.getLessonName();
			
			ID id = report.getWorkResourceID();
			String EmployeeName = m_cache.getEmployeeName(id);
			
			ArrayList floatids = report.getFloatingEventIDs();			
			// Every event in every returned list becomes a row; empty lists add nothing, so a
			// report with no events has no row in the table.
			Collection<List<Event>> calEventsForLessons = m_cache.bkLoadCalendarEventsForTempleates(floatids);
			
			Iterator<List<Event>> It = calEventsForLessons.iterator();
			while(It.hasNext()) {
				List<Event> events2 = It.next();
				
				final int size = events2.size();
				for (int j = 0; j < size; j++) {
					Event event = events2.get(j);
					
					// Each row keeps the report as well as the event, so a deletion can strip the
					// template ID from the right report.
					BreakData breakdata = new BreakData();
					breakdata.LessonName = LessonName;
					breakdata.Employee = EmployeeName;
					breakdata.Report = report;
					breakdata.event = event;
					
					m_Breaks.add(breakdata);
				}				
			}
		}		
	}
	
	// this is the only way to create an EditBreaksDialog
	public static void EditBreaks(FormManager formManager, ArrayList lessonList, CalendarViewCache cache) {
		// Builds the dialog and shows it; the caller gets no reference to the dialog back.
		EditBreaksDialog editBreaksDialog = new EditBreaksDialog(formManager, lessonList, cache);
		editBreaksDialog.setVisible(true);
	}

	@Override
	protected void setTitle(PageComponent page) {
		page.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_TRAINING_EDITBREAKS"));
	}

	@Override
	protected void resetValues() {
	}

	protected void initComponentsForPage(FormGroupModel fieldModel) {
		// The model must exist before the pane, because the DisplayTablePane constructor reads
		// m_displayTableModel.
		m_displayTableModel = new DisplayTableModel();
		m_displayTablePane = new DisplayTablePane();

		m_scrollPane = new ScrollPaneFE("LessonScrollPane", m_displayTablePane);
				
  	    // Minimum, preferred and maximum sizes are all set, pinning the table pane at 420 by 300
  	    // and the scroll pane at 400 by 300 so the layout cannot stretch either.
  	    Dimension tableSize = new Dimension(420, 300);
  	  	m_displayTablePane.setPreferredSize( tableSize );
  	  	m_displayTablePane.setMinimumSize( tableSize );
  	  	m_displayTablePane.setMaximumSize( tableSize );  	 
  	  	
	    Dimension scrollPaneSize = new Dimension(400, 300);
	    m_scrollPane.setPreferredSize( scrollPaneSize );
	    m_scrollPane.setMinimumSize( scrollPaneSize );
	    m_scrollPane.setMaximumSize( scrollPaneSize );
	}

	protected Component[] getComponentsForPage() {
		return new Component[]{m_scrollPane};
	}

	protected FormGroupModel createFormGroupModel() {
		return new MyFormGroupModel();
	}

	// Form model with no bound fields: every set is accepted and ignored and every get returns
	// null, because the dialog's data lives in m_Breaks rather than in form values.
	protected class MyFormGroupModel extends FormGroupModel {
		public boolean setObject(String name, Object value) {
			return true;
		}

		public Object getObject(String name) {
			return null;
		}  	   
	}
	
    /**
     *  Process button commands sent from the command buttons
     *  @param  e  java.awt.event.ActionEvent
     */

	public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // The cast requires the action source to be a JButton; the name check further down also
        // needs the button to have a non-null name when none of the command strings match.
        JButton source = (JButton)e.getSource();
                
        // Known command strings are checked first; only when none of them match is the button name
        // consulted, and anything still unmatched goes to BaseDialog.
        if ("cancel".equals(command)) {
	        doCancelButton();
        }
        else if (LOCK.equals(command)) {
	        doLockButton(true);
        } else if (UNLOCK.equals(command)) {
	        doLockButton(false);
        } else if (DELETE.equals(command)) {
        	doDeleteButton();
        } else if (EDIT.equals(command)) {
	        doEditButton();
        } else if (source.getName().equals("0")){
        	// a button named "0" is treated as cancel
	        doCancelButton();
        } else {
        	//	Default to the superclass
        	super.actionPerformed(e);
        }
	}
		
    // Sets the locked flag in place on the event of each selected row, skipping events that are
    // not a CalendarEventAssignment, then saves those events through the cache and reloads the
    // table. Nothing happens when no row is selected. With rows 0 and 2 selected and only row 2 an
    // assignment, only that one event is changed and sent.
    public void doLockButton(boolean bLock) {
       	//	Save rows if need to
    	ArrayList selectedEvents = new ArrayList();

    	int[] rows = m_displayTablePane.getSelectedRows();
    	if (rows.length > 0) {
    		for (int i = 0; i < rows.length; i++) {
    			// Table row indexes map directly to m_Breaks positions because the model serves
    			// rows in list order.
    			BreakData data = ((BreakData)m_Breaks.get(rows[i]));
	        	Event event = data.event;
	        	if (event instanceof CalendarEventAssignment) {
	        		CalendarEventAssignment calendarEventAssignment = (CalendarEventAssignment) event;
	        		calendarEventAssignment.setLocked(bLock);
	        		selectedEvents.add(calendarEventAssignment);
	        	}
    		}
   			// The table is rebuilt after this call whatever the cache does, since no result is
   			// checked here.
   			m_cache.updateEvents(selectedEvents);
    		
			//Update the table model
    		InitTableData();
    		m_displayTableModel.fireTableDataChanged();
    	}
    }
    
    // Deletes the selected assignment events through the cache. On success it removes the template
    // ID of each deleted event from its report and saves the affected reports. Reports are
    // gathered in a map keyed by report ID, so a report with three deleted breaks is saved once.
    public void doDeleteButton() {
       	//	Save rows if need to
    	ArrayList selectedEvents = new ArrayList();
    	ArrayList updateEvents = new ArrayList();
    	HashMap learningAssignmenttoUpdate = new HashMap();
    	// Each entry pairs a report with one template ID, so a report appears once for each of its
    	// deleted breaks.
    	ArrayList<Pair<LearningReport, ID>> removedTemplateIDs = new ArrayList<Pair<LearningReport, ID>>();
    	
    	int[] rows = m_displayTablePane.getSelectedRows();
    	if (rows.length > 0) {
    		for (int i = 0; i < rows.length; i++) {
    			BreakData data = ((BreakData)m_Breaks.get(rows[i]));
	        	Event event = data.event;
	        	if (event instanceof CalendarEventAssignment) {
	        		
	        		CalendarEventAssignment calendarEventAssignment = (CalendarEventAssignment) event;
	        	
	        	selectedEvents.add(calendarEventAssignment);
	        	
		    	//Remove the floating event ID from the report
		    	ID templateID = calendarEventAssignment.getEventTemplateID();
		        LearningReport report = data.Report;
	        	// Only template IDs that the report actually lists are queued; an event whose
	        	// template is not in its report is still deleted but leaves the report untouched.
	        	if(report != null && report.getFloatingEventIDs() != null && templateID != null) {		
	        		
	        		if(report.getFloatingEventIDs().contains(templateID)) {
	        			removedTemplateIDs.add(new Pair<LearningReport, ID>(report, templateID));
	        			learningAssignmenttoUpdate.put(report.getID(), report);
	        		}
	        	}	        	
	        	
	        	}
    		}
   			
    		// Nothing is ever added to updateEvents above, so this call carries only deletions.
    		boolean deleted = m_cache.updateAndDeleteEvents(updateEvents, selectedEvents);
    		if(deleted) {
    			// Template IDs leave their reports only once their events are deleted.
    			for (Pair<LearningReport, ID> removed : removedTemplateIDs) {
    				removed.getFirst().removeEventMasterID(removed.getSecond());
    			}
				//Update the table model
	    		InitTableData();
	    		m_displayTableModel.fireTableDataChanged();
    		}
    		
    		// Reports are saved only if the delete above succeeded; coaching and learning
    		// reports use different save calls.
    		Iterator it = learningAssignmenttoUpdate.keySet().iterator();
    		while(deleted && it.hasNext()) {
	    		ID learnID = (ID) it.next();
	    		LearningReport report = (LearningReport) learningAssignmenttoUpdate.get(learnID);
				if(report.isCoaching())
					m_cache.SaveCoaching(report);
				else
					m_cache.SaveLearning(report);	
    		}			
    	}
    }

    // Acts only when exactly one row is selected and it holds a CalendarEventAssignment. It opens
    // CalendarEventDialog on that event's template, starting from the assignment's start time. If
    // the user confirms, it copies the dialog's values onto the template, saves it through the
    // cache and reloads the table only when the save reports success.
    public void doEditButton() {
    	ArrayList selectedEvents = new ArrayList();

    	int[] rows = m_displayTablePane.getSelectedRows();
    	if (rows.length == 1) {
    		BreakData data = ((BreakData)m_Breaks.get(rows[0]));
	       	Event event = data.event;
	       	if (event instanceof CalendarEventAssignment) {
	       		
	       		CalendarEventAssignment calendarEventAssignment = (CalendarEventAssignment) event;
	       	
				CalendarEventDialog calendarEventDialog = new CalendarEventDialog(m_formManager,  m_cache, calendarEventAssignment.getEventType());
	       		ID templateID = calendarEventAssignment.getEventTemplateID();
	       		CalendarEventTemplate calendarEventTemplate = m_cache.getTemplate(templateID);
				calendarEventDialog.setupForEdit(m_cache, calendarEventTemplate, false, calendarEventAssignment.getStartTime());
	       		
				CommandDialogReturn dialogReturn = calendarEventDialog.showDialog();
				// The cast assumes that showDialog on this dialog type returns a
				// CalendarEventDialogReturn.
				CalendarEventDialogReturn ccedReturn = (CalendarEventDialogReturn)dialogReturn;
				   
				if (!ccedReturn.wasCanceled()) {
					// get the floating event template
					FloatingEventTemplate fet =
						(FloatingEventTemplate)calendarEventTemplate;
											
					//	  Set duration
					Integer duration = ccedReturn.getDurationInMinutes();
					// The duration must be non-null here, since it is unboxed directly.
					fet.setDuration(duration.intValue());
					
					//	  Activity
					fet.setActivityID(ccedReturn.getActivityID());
					fet.setActivityID(ccedReturn.getActivityID());
									
					// 	  Comment
					String comment = ccedReturn.getComment();
					fet.setDescription(comment);
					
					//	 Event type
					fet.getAggregatedTemplate().setEventType(ccedReturn.getEventType());
					
					// Set fields 1 to 14 to null
					fet.setFieldNull(1);
					fet.setFieldNull(2);
					fet.setFieldNull(3);
					fet.setFieldNull(4);
					fet.setFieldNull(5);
					fet.setFieldNull(6);
					fet.setFieldNull(7);
					fet.setFieldNull(8);
					fet.setFieldNull(9);
					fet.setFieldNull(10);
					fet.setFieldNull(11);
					fet.setFieldNull(12);
					fet.setFieldNull(13);
					fet.setFieldNull(14);
					
					//	 Day maps
					Collection dayMap = ccedReturn.getFloatingDayMap();
					Iterator i = dayMap.iterator();
					Pair pair = null;
					// Day slots are numbered from 1 in the order the map iterates; a null entry
					// leaves its slot unset but still moves the index on. For entries (0,2), null,
					// (1,3), slot 1 gets offsets 0 and 2, slot 2 is not touched and slot 3 gets 1
					// and 3.
					int ix = 1;
					
					while (i.hasNext()) {
						pair = (Pair) i.next();
						if (pair != null) {
							fet.setWindowDayStartOffset(ix,
									((Integer)pair.getFirst()).intValue());
							fet.setWindowDayEndOffset(ix,
									((Integer)pair.getSecond()).intValue());
						}
						ix++;
					}
					
					//	 Timezone
					fet.setTimeZone(ccedReturn.getTimeZone());
					
					//	 Overlap Type
					fet.setOverlapType(ccedReturn.getOverlapType());
							
					// Floating window
					Date windowStartDate = ccedReturn.getFloatingWindowStartDate();
					Date windowEndDate = ccedReturn.getFloatingWindowEndDate();
					fet.setWindowStartDate(windowStartDate);
					fet.setWindowEndDate(windowEndDate);	
					fet.setInstanceStart(ccedReturn.getEventStartTime() );
						
	        		
					// The rows are rebuilt only when the cache accepts the template; otherwise the
					// edited values stay on the template object and the table is not refreshed.
					if(m_cache.updateEventTemplate(fet)) {				
						//Update the table model
			    		InitTableData();
			    		m_displayTableModel.fireTableDataChanged();
		        	}
	        	}
	       	}
    	}
    }

	// All four commands start disabled; the selection listener in ViewLessonsTable enables them
	// once rows are picked.
	protected void initToolbar(PageComponent page) {
		m_deleteButton = page.addToolbarCommand(DELETE, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_TRAINING_DELETE"), 1);
		m_editButton = page.addToolbarCommand(EDIT, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_TRAINING_EDIT"), 1);
		m_lockButton = page.addToolbarCommand(LOCK, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_TRAINING_LOCK"), 1);
		m_unlockButton = page.addToolbarCommand(UNLOCK, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_TRAINING_UNLOCK"), 1);
		m_deleteButton.setEnabled(false);
		m_editButton.setEnabled(false);
		m_lockButton.setEnabled(false);
		m_unlockButton.setEnabled(false);		
	}

	// Scrollable crosstab that wraps a ViewLessonsTable bound to the dialog's DisplayTableModel,
	// left-aligns its header and sets the starting column widths.
	class DisplayTablePane extends Crosstab {

		DisplayTablePane() {
			// use the dialog's table model
			m_model = EditBreaksDialog.this.m_displayTableModel;
			m_rowHeaderCount = m_model.getRowHeaderColumnCount();
			m_columnModel = Table.createColumnModel(null, null, m_rowHeaderCount, -1);

			// Recalculation on change is turned on only when the model reports row header columns.
			final boolean calculateOnChange = (m_rowHeaderCount > 0);
			m_table =
				new ViewLessonsTable(
					EditBreaksDialog.this.m_formManager,
					m_model,
					m_columnModel,
					m_rowHeaderCount,
					false,
					false,
					calculateOnChange,
					false,
					false,
					true,
					true,
					true);
					
			// The original header renderer is kept and wrapped, so headers keep their look but are
			// left-aligned; the wrapper assumes that renderer returns a JLabel.
			final TableCellRenderer r = m_table.getTableHeader().getDefaultRenderer();

			m_table.getTableHeader().setDefaultRenderer(new TableCellRenderer(){
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
					JLabel l = (JLabel) r.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					l.setHorizontalAlignment(SwingConstants.LEFT);
					return l;
				}

			});
			
			setViewportView(m_table);

			m_table.getTableHeader().setReorderingAllowed(true);
			m_table.getTableHeader().setResizingAllowed(true);
			m_table.tableChanged(null);
			setViewportPreferredSize();
			
			setBackground(FormElementStyle.FG_BACKGROUND);
			setBorder(FormElementStyle.FG_BORDER);
			m_table.setBorder(FormElementStyle.DEFAULT_BORDER);

			// set initial column widths
			TableColumnModel tcm = getTableColumnModel();
			tcm.getColumn(COL_LOCKED).setPreferredWidth(COL_LOCKED_WiDTH);
			tcm.getColumn(COL_EMPLOYEE).setPreferredWidth(COL_EMPLOYEE_WiDTH);
			tcm.getColumn(COL_LESSON_NAME).setPreferredWidth(COL_LESSON_NAME_WiDTH);
			tcm.getColumn(COL_START_TIME).setPreferredWidth(COL_START_TIME_WiDTH);
			tcm.getColumn(COL_LENGTH).setPreferredWidth(COL_LENGTH_WiDTH);

			m_table.tableChanged(null);
		}
	}
	
	// Read-only model over m_Breaks: row count and row data come straight from the list, so after
	// InitTableData replaces it, fireTableDataChanged is needed for the view to pick up the new
	// rows.
	class DisplayTableModel extends AbstractCrosstabTableModel {
		DisplayTableModel() {
			super();
			m_columnCount = NUM_COLS; 
		}

		public int getRowCount() {
			return m_Breaks.size();
		}

		private BreakData getRowData(int index) {
			return ((BreakData) m_Breaks.get(index));
		}

		public void fireTableChanged(TableModelEvent e) {
			super.fireTableChanged(e);
		}

		public String getColumnName(int column) {
			switch (column) {
				case COL_LOCKED:					
					return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_TRAINING_EDITBREAKS_LOCKED");
				case COL_EMPLOYEE:
					return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_TRAINING_EDITBREAKS_EMPLOYEE");
				case COL_LESSON_NAME:
					return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_TRAINING_EDITBREAKS_LESSONNANE");
				case COL_START_TIME:
					return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_TRAINING_EDITBREAKS_STARTTIME");
				case COL_LENGTH:
					return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_TRAINING_EDITBREAKS_LENGTH");
				default:
					// A column index outside the five constants gets an error header label instead
					// of throwing.
					return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_TRAINING_EDITBREAKS_ERRORHEADER");					
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			BreakData breakdata = getRowData(rowIndex);
			if (breakdata == null) {
				return null;
			}
			switch (columnIndex) {
				case COL_LOCKED: {
					Event event = breakdata.event;
					boolean bLocked = event.isLocked();
					// Shows a localized yes or no rather than the raw flag, read live from the
					// event, so a lock change shows up as soon as the table refreshes.
					return (bLocked ? m_formManager.getLocalizer().i18n(m_fsBundle, "FS_TRAINING_BREAK_LOCKED_YES") : m_formManager.getLocalizer().i18n(m_fsBundle, "FS_TRAINING_BREAK_LOCKED_NO"));
				} 
			    case COL_EMPLOYEE: {        	
			        return breakdata.Employee;
				}
		        case COL_LESSON_NAME: {
		        	return breakdata.LessonName;
		        }
			    case COL_START_TIME: {
			    	Event event = breakdata.event;
			    	Date start = event.getStartTime();
		    		// Formatting needs every event to have a non-null start time.
		    		return format.format(start);
			    }
			    case COL_LENGTH: {
			    	Event event = breakdata.event;
		    		// The length is the event's duration as returned, with no unit conversion or
		    		// formatting.
		    		return event.getDuration();
			    }
				default:
		        	return "Error";			
			}
		}

		/**
		 * Edits are ignored and isCellEditable returns false for every cell, so changes go only
		 * through the toolbar commands.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	// Table subclass that allows multi-row selection and keeps the toolbar buttons in step with
	// it; building it also makes the enclosing dialog resizable.
	class ViewLessonsTable extends Table {
		public ViewLessonsTable(FormManager mgr, AbstractCrosstabTableModel model, TableColumnModel cmodel, int startColumn, boolean setParentSize, boolean setMaxWidth, boolean calculateOnChange, boolean hideColumnTitle, boolean enableCellSelection, boolean showVerticalLine, boolean showHorizontalLine, boolean getRendererEditorFormModel) {
			super(mgr, model, cmodel, startColumn, setParentSize, setMaxWidth, calculateOnChange, hideColumnTitle, enableCellSelection, showVerticalLine, showHorizontalLine, getRendererEditorFormModel);
			setOpaque(false);
			setRowSelectionAllowed(true);
			setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			setGridColor(ColorFactory.FORM_GRID_COLOR);
			setIntercellSpacing(new Dimension(1, 1));
			setSelectionBackground(ColorFactory.LIST_SELECTION_BACKGROUND_COLOR);
			EditBreaksDialog.this.setResizable(true);
			
			ListSelectionModel rowSM = getSelectionModel();
			rowSM.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Intermediate events while the user drags a selection are ignored, so the
					// buttons update only once the selection settles.
					if (e.getValueIsAdjusting()) {
						return;
					}
					ListSelectionModel lsm = (ListSelectionModel)e.getSource();
					if (lsm.isSelectionEmpty()) {
						//  no rows are selected
						m_deleteButton.setEnabled(false);
						m_editButton.setEnabled(false);
						m_lockButton.setEnabled(false);
						m_unlockButton.setEnabled(false);				
					} else {
						// at least one row is selected
						m_deleteButton.setEnabled(true);
						m_lockButton.setEnabled(true);
						m_unlockButton.setEnabled(true);
						// Equal minimum and maximum indexes mean exactly one row is selected, the
						// only case in which edit is allowed. For rows 2 to 2 edit turns on; for
						// rows 1 and 3 the indexes 1 and 3 differ, so edit turns off while delete
						// and both lock commands stay on.
						if (lsm.getMinSelectionIndex() == lsm.getMaxSelectionIndex()) {
							m_editButton.setEnabled(true);
						} else {
							m_editButton.setEnabled(false);
						}
					}
				}
			});
		}
    }
 
	// One table row: an event together with the report it came from and the display names resolved
	// for it when the rows were built.
	public class BreakData {
		public String LessonName = "";
		public String Employee = "";
		public Event event = null;
		public LearningReport Report = null;
	}
}
