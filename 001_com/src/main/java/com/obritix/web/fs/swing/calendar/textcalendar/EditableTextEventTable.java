/*
 * Shows calendar event cells in an editable Swing table and reports the current selection to other
 * calendar parts as events, shifts and employees. It keeps its own cell-range selection model, a
 * right-click command menu and fish-eye day zooming. Mouse input goes through processMouseEvent,
 * which opens the popup, switches the zoomed day, or passes the event on to JTable. JTable's
 * changeSelection is copied into TextEventTableSelectionModel, and that model's valueChanged
 * callback repaints the changed cells and notifies event and employee selection listeners.
 * Selection queries turn selected cells into Cell objects with absolute day indexes and ask the
 * model to map them. The CalendarViewCache is shared state for fish-eye mode, the viewing week
 * start and the day offset used by slave tables.
 */
package com.obritix.web.fs.swing.calendar.textcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.ui.eventtextcell.Clickable;
import com.obritix.web.core.swing.ui.eventtextcell.ClickableIconData;
import com.obritix.web.fs.swing.calendar.EventDisplay;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.ClearScheduleCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.ConvertAllEmployeesToPhantomsCommandFatory;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.CopyCellsCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.CopyWeeklyScheduleCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.CreatePhantomCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.DeleteEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.LockEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.LockUnlockMultipleCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.PasteCellCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.UnlockEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.ViewAllClassesCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.createevents.CreateEventRightClickCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.editevents.EditEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionListener;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionListener;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionManager;
import com.obritix.web.fs.swing.calendar.ui.action.FSAction;
import com.obritix.web.fs.swing.calendar.ui.action.IActionManager;
import com.obritix.web.fs.swing.calendar.ui.action.MakeAbsenceMenu;
import com.obritix.web.fs.swing.calendar.ui.popupmenu.SmartPopupMenu;
import com.calbeno.web.core.swing.applet.IDisposable;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.undo.UndoableEditSupport;

/**
 * The table is its own selection manager, change listener and table-selection listener, so the
 * getters further down return this, and its listeners are stored in JComponent's inherited
 * listenerList.
 */
public class EditableTextEventTable extends TextEventTable
  implements
      TableSelectionListener,
      EventDisplay,
      EventSelectionManager,
      EventsChangeListener,
      EmployeeSelectionManager,
      TableModelListener,
      IDisposable
{
    /**
     * Rebuilt on each setupPopupMenu call; it is shown only by processPopupTrigger.
     */
    private JPopupMenu                                m_rightClickPopup;
    /**
     * Shared calendar state, set in the constructor after the mouse listeners and popup are built.
     * Those listeners read it only when events arrive, so the later assignment is enough.
     */
    private CalendarViewCache                           m_cache;
	// m_editableTextEventTableModel is always the same object as getModel(), just cast to a different class
	protected EditableTextualEventTableModel  m_editableTextEventTableModel;
	/**
	 * Separate from JTable's own selection model; isCellSelected reads only this one, so rendering
	 * and every selection query follow it.
	 */
	protected TextEventTableSelectionModel    m_tableSelectionModel;
    /**
     * Also stored in m_actionManagers, but kept here because the popup enables it through its own
     * validity check and adjustMakeAbsenceMenu reconfigures it.
     */
    protected MakeAbsenceMenu                 m_makeAbsence;

    /**
     * Every popup action is registered here so it can be refreshed by updateActions and disposed
     * by removeAllActions. A field initializer runs only after the superclass constructor returns,
     * so code run from that constructor sees null here.
     */
    private final List<IActionManager>        m_actionManagers              = new ArrayList<IActionManager>();

	/**
	 * Only assigned in the constructor in this class.
	 */
	public String mInstanceName = "";

    
    /**
     * The model must be an EditableTextualEventTableModel because setModel casts to it.
     */
    public EditableTextEventTable(EditableTextualEventTableModel editableTextEventTableModel, CommandFactorySupport commandFactorySupport, UndoableEditSupport undoSupport, String instanceName)
    {
      super(editableTextEventTableModel);

		// Set before any other setup so it holds the caller's name from the start.
		mInstanceName = instanceName;

      setupMouseListeners();
      
      // Created for convenience
      m_editableTextEventTableModel = editableTextEventTableModel;
      
      // The popup is built before the selection model exists; building it only creates actions and
      // does not touch the selection.
      setupPopupMenu(commandFactorySupport, undoSupport);
      
      // Setup selection
      m_tableSelectionModel = new TextEventTableSelectionModel();
      // Registering this table as listener routes every change in the custom selection to
      // valueChanged, which does the repaint and listener notification.
      m_tableSelectionModel.addTableSelectionListener(this);

      m_cache = commandFactorySupport.getCalendarCache();
      
      // Runs after m_cache is set, so the columns are rebuilt with the cache available and marked
      // for resizing.
      createDefaultColumnsFromModel();

      // A one-pixel right border in the major grid line colour, with no top, left or bottom edge.
      setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, UIFColors.TableMajorGridLines));
    }
    
	/**
	 * Disposes the popup actions first, then the model if it supports disposal. The popup menu
	 * itself stays attached.
	 */
	public void dispose()
	{
		removeAllActions();
		if (getModel() instanceof IDisposable)
		{
			((IDisposable)getModel()).dispose();
		}
	}

    /**
     * Non-header tables take the tooltip from the model. Header tables show the employee header
     * name, and only when that is null do they fall back to the tooltip of an enabled clickable
     * icon. Otherwise the result is an empty string.
     */
    public String getToolTipText(MouseEvent me)
    {
      Point p = me.getPoint();
      int column = columnAtPoint(p);
      int row = rowAtPoint(p);
      
      // The column check keeps an off-table point, where columnAtPoint returns -1, away from the
      // model.
      if (!getTextEventTableModel().isHeaderTable() && column>=0 && column < getColumnCount()) 
        return m_editableTextEventTableModel.getToolTipText(row, column);
      
      if (getTextEventTableModel().isHeaderTable())
      {
        // The cache's employee header index is one less than the table column, so column 3 reads
        // entry 2.
        String tooltip = m_cache.getEmpHeaderName(column - 1);
        if (tooltip == null)
        {
          Object value = getValueAt(row, column);
          if (value != null && value instanceof ClickableIconData && ((Clickable)value).isEnabled())
            return ((ClickableIconData)value).getTooltip();
        }
        return (tooltip == null ? "" : tooltip);
      }
      
      return "";
    }
    
    /**
     * These four fields keep the tooltip anchored. The stored position changes only when the mouse
     * enters a different row or day, so the tooltip does not follow the pointer inside one cell.
     */
    int __toolTipRow        = -1;
    int __toolTipColumn     = -1;
    int __toolTipX          = 0;
    int __toolTipY          = 0;
    
    /**
     * Example: the first hover at (100, 50) in row 2, day 3 stores that point and returns (110,
     * 70). Moving to (120, 55) in the same row and day still returns (110, 70).
     */
    public Point getToolTipLocation(MouseEvent event)
    {
      Point point = event.getPoint();
      int row = rowAtPoint(point);
      int dayIndex = m_editableTextEventTableModel.getDayIndex(columnAtPoint(point));
      // A slave group table in fish-eye view shows days after the zoomed day, so its local index
      // is shifted to an absolute one.
      if (m_cache.isFishEyeView()
            && getTextEventTableModel() instanceof GroupTextualEventTableModel
            && ((GroupTextualEventTableModel)getTextEventTableModel()).isSlaveTable())
      {
        // Example: with the fish-eye day index at 2, the slave table's local day 0 becomes day 3.
        dayIndex = dayIndex + m_cache.getFishEyeDayIndex() + 1;
      }
      
      // The comparison uses the day index, not the raw column, so columns that map to the same day
      // share one anchor.
      if (row != __toolTipRow || dayIndex != __toolTipColumn)
      {
        __toolTipRow = row;
        __toolTipColumn = dayIndex;
        __toolTipX = (int)point.getX();
        __toolTipY = (int)point.getY();
      }
		
		return new Point(__toolTipX+10, __toolTipY+20);
    }
    
    public EditableTextualEventTableModel getEditableTextualEventTableModel()
    {
      return m_editableTextEventTableModel;
    }
    
    /**
     * Rebuilds the whole right-click menu. Old actions are disposed and the old popup is removed
     * first, so calling this again leaves no duplicate items or stale action managers.
     */
    private void setupPopupMenu(CommandFactorySupport commandFactorySupport, UndoableEditSupport undoSupport)
    {
      Localizer localizer = commandFactorySupport.getFormManager().getLocalizer();
      ResourceBundle coreAppletBundle = localizer.getBundle("com.obritix.web.core.l10n.CoreAppletBundle");

      // Be sure to remove any menu items associated with an actionManager
      removeAllActions();

      
      // Setup right-click menu
      if (m_rightClickPopup != null)
      {
        remove(m_rightClickPopup); // Just in case this is a second time this method is called
      }

      m_rightClickPopup = new SmartPopupMenu();
      add(m_rightClickPopup);
    
      // Make sure there are no previous items
      m_rightClickPopup.removeAll();

      // Each item follows the same two steps: register the action in m_actionManagers for enabling
      // and disposal, then add it to the popup. Dropping the first step leaves an item whose
      // enabled state is never refreshed.
      FSAction actionEdit = new FSAction(localizer.i18n(coreAppletBundle, "TOOLBAR_EDIT"), new EditEventsCommandFactory(commandFactorySupport, false, true), undoSupport);
      m_actionManagers.add(actionEdit);
      m_rightClickPopup.add(actionEdit);

      FSAction actionEditShift = new FSAction(localizer.i18n(commandFactorySupport.getCalendarCache().getFSBundle(), "FS_CAL_TOOLBAR_EDIT_SHIFT"), new EditEventsCommandFactory(commandFactorySupport, true, false), undoSupport);
      m_actionManagers.add(actionEditShift);
      m_rightClickPopup.add(actionEditShift);

      FSAction actionDelete = new FSAction(localizer.i18n(coreAppletBundle, "TOOLBAR_DELETE"), new DeleteEventsCommandFactory(commandFactorySupport), undoSupport);
      m_actionManagers.add(actionDelete);
      m_rightClickPopup.add(actionDelete);

      FSAction actionLock = new FSAction(localizer.i18n(commandFactorySupport.getCalendarCache().getFSBundle(), "FS_CAL_TOOLBAR_LOCK"), new LockEventsCommandFactory(commandFactorySupport), undoSupport);
      m_actionManagers.add(actionLock);
      m_rightClickPopup.add(actionLock);
      
      FSAction actionUnlock = new FSAction(localizer.i18n(commandFactorySupport.getCalendarCache().getFSBundle(), "FS_CAL_TOOLBAR_UNLOCK"), new UnlockEventsCommandFactory(commandFactorySupport), undoSupport);
      m_actionManagers.add(actionUnlock);
      m_rightClickPopup.add(actionUnlock);

      
      // The numeric second argument selects the kind of creation and is passed through unchanged.
      FSAction actionCreateShiftAssignment = 
        new FSAction(localizer.i18n(commandFactorySupport.getCalendarCache().getFSBundle(), "FS_CAL_TOOLBAR_CREATE_SHIFT_ASSIGNMENT"),
                                        new CreateEventRightClickCommandFactory(commandFactorySupport, 0),
                                        undoSupport);
      m_actionManagers.add(actionCreateShiftAssignment);
      m_rightClickPopup.add(actionCreateShiftAssignment);

      FSAction actionCreateShiftEventAssignment = 
    	        new FSAction(localizer.i18n(commandFactorySupport.getCalendarCache().getFSBundle(), "FS_CAL_TOOLBAR_CREATE_SHIFT_EVENT_ASSIGNMENT"),
    	                                        new CreateEventRightClickCommandFactory(commandFactorySupport, 1, true),
    	                                        undoSupport);
      m_actionManagers.add(actionCreateShiftEventAssignment);
      m_rightClickPopup.add(actionCreateShiftEventAssignment);

      
      FSAction actionCreateCalendarEvent = 
        new FSAction(localizer.i18n(commandFactorySupport.getCalendarCache().getFSBundle(), "FS_CAL_CREATE_CALENDAR_EVENT"),
                        new CreateEventRightClickCommandFactory(commandFactorySupport, 2, true),
                                        undoSupport);
      m_actionManagers.add(actionCreateCalendarEvent);
      m_rightClickPopup.add(actionCreateCalendarEvent);
      
      FSAction actionClearSchedules = new FSAction(localizer.i18n(commandFactorySupport.getCalendarCache().getFSBundle(), "FS_CAL_TOOLBAR_CLEAR_EMPLOYEE_SCHEDULES"), new ClearScheduleCommandFactory(commandFactorySupport), undoSupport);
      m_actionManagers.add(actionClearSchedules);
      m_rightClickPopup.add(actionClearSchedules);

      // In a simplified calendar this item is left out, and so are the view-all-classes, phantom
      // and second-separator items in the later block.
      if (!commandFactorySupport.getCalendarCache().isSimplifiedCalendar())
      {
        FSAction actionRemoveProfileSchedules = new FSAction(localizer.i18n(commandFactorySupport.getCalendarCache().getFSBundle(), "FS_CAL_TOOLBAR_REMOVE_PROFILE_SCHEDULES"), new ClearScheduleCommandFactory(commandFactorySupport, true), undoSupport);
        m_actionManagers.add(actionRemoveProfileSchedules);
        m_rightClickPopup.add(actionRemoveProfileSchedules);
      }
      
      FSAction actionLockUnlockMultiple = new FSAction(localizer.i18n(commandFactorySupport.getCalendarCache().getFSBundle(), "FS_CAL_TOOLBAR_LOCK_UNLOCK_MULTIPLE"), new LockUnlockMultipleCommandFactory(commandFactorySupport), undoSupport);
      m_actionManagers.add(actionLockUnlockMultiple);
      m_rightClickPopup.add(actionLockUnlockMultiple);

      // Built once per popup setup; processPopupTrigger also enables it separately through its own
      // validity check.
      m_makeAbsence =
          new MakeAbsenceMenu(localizer, commandFactorySupport, undoSupport);
        m_actionManagers.add(m_makeAbsence);
        m_rightClickPopup.add(m_makeAbsence);
      
      m_rightClickPopup.addSeparator();
      
      if (!commandFactorySupport.getCalendarCache().isSimplifiedCalendar())
      {
          FSAction actionViewAllClasses = new FSAction(localizer.i18n(commandFactorySupport.getCalendarCache().getFSBundle(), "FS_CAL_TOOLBAR_VIEW_ALL_CLASSES"), new ViewAllClassesCommandFactory(commandFactorySupport, undoSupport), undoSupport);   
          m_actionManagers.add(actionViewAllClasses);
          m_rightClickPopup.add(actionViewAllClasses);
          
          m_rightClickPopup.addSeparator();

          FSAction actionCreatePhantom = new FSAction(localizer.i18n(commandFactorySupport.getCalendarCache().getFSBundle(), "FS_CAL_TOOLBAR_CREATE_PHANTOM_FROM_EMPLOYEE"), new CreatePhantomCommandFactory(commandFactorySupport), undoSupport);
          m_actionManagers.add(actionCreatePhantom);
          m_rightClickPopup.add(actionCreatePhantom);

          FSAction actionCovertToAllPhantoms =
            new FSAction( localizer.i18n(commandFactorySupport.getCalendarCache().getFSBundle(), "FS_CAL_TOOLBAR_CONVERT_ALL_EMPLOYEES_TO_PHANTOMS")
              , new ConvertAllEmployeesToPhantomsCommandFatory(commandFactorySupport)
              , undoSupport
              );
          m_actionManagers.add(actionCovertToAllPhantoms);
          m_rightClickPopup.add(actionCovertToAllPhantoms);
      }
      
      // Copy and paste take their labels from the common web applet bundle, not the FS bundle used
      // by most other items.
      FSAction actionCopy = new FSAction(localizer.i18n(commandFactorySupport.getCalendarCache().getCommonWebAppletBundle(), "TOOLBAR_COPY"), new CopyCellsCommandFactory(commandFactorySupport), undoSupport);
      m_actionManagers.add(actionCopy);
      m_rightClickPopup.add(actionCopy);

      FSAction actionCopyWeekly = new FSAction(localizer.i18n(commandFactorySupport.getCalendarCache().getFSBundle(), "FS_CAL_CMD_COPY_WEEKLY"), new CopyWeeklyScheduleCommandFactory(commandFactorySupport), undoSupport);
      m_actionManagers.add(actionCopyWeekly);
      m_rightClickPopup.add(actionCopyWeekly);
      
      FSAction actionPaste = new FSAction(localizer.i18n(commandFactorySupport.getCalendarCache().getCommonWebAppletBundle(), "TOOLBAR_PASTE"), new PasteCellCommandFactory(commandFactorySupport), undoSupport);
      m_actionManagers.add(actionPaste);
      m_rightClickPopup.add(actionPaste);
    }
    
    /**
     * Asks every registered action to recompute whether it is enabled. The null check covers a
     * call from setModel while the superclass is still being constructed, because m_actionManagers
     * has not been initialized at that point.
     */
    public void updateActions()
    {
      if (m_actionManagers != null) 
      {
        for (IActionManager actionManager : m_actionManagers)
        {
          actionManager.updateEnabledState();
        }
      }
    }
    
    /**
     * Each manager is disposed before the list is cleared, so a rebuilt menu or a disposed table
     * keeps no live actions.
     */
    private void removeAllActions()
    {
      for (IActionManager actionManager : m_actionManagers)
      {
        actionManager.dispose();
      }
      m_actionManagers.clear();
    }
   
    @Override
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle,
			boolean extend) {
		// JTable's own selection is updated first, then the same change is copied into the custom
		// selection model that the table renders from.
		super.changeSelection(rowIndex, columnIndex, toggle, extend);
		changeSelectionModel(rowIndex, columnIndex, toggle, extend);
	}

   
    /**
     * Zooms the fish-eye view in on the day under the given column. Nothing happens for a model
     * that is not a group model, for a view mode of -1, or for a column that maps to a negative
     * day.
     */
    protected void switchDayInFishEyeView(int columnindex)
    {
      if (getModel() instanceof GroupTextualEventTableModel)
      {
        GroupTextualEventTableModel model = (GroupTextualEventTableModel)getModel();
        if (model.m_currentViewMode != -1)
        {
          int dayIndex = model.getDayIndex(columnindex);
          if (dayIndex >= 0)
          {
            if (m_cache.isFishEyeView() && model.isSlaveTable())
            {
              dayIndex = dayIndex + m_cache.getFishEyeDayIndex() + 1;
            }
            // Zoom-out is cleared before the day is set, and the buttons are refreshed last, so
            // they show the new state.
            m_cache.setFishEyeZoomedOut(false);
            m_cache.setFishEyeDayIndex(dayIndex, false);
            m_cache.updateZoomButtons();
          }
        }
      }
    }
     /**
      * @see javax.swing.JTable#editCellAt(int, int)
      */
     public boolean editCellAt(int row, int column) {
     	// When editing starts, focus is moved to the editor component so that keystrokes reach it
     	// and not the table.
     	boolean bReturn = super.editCellAt(row, column);
     	if (bReturn && ! getEditorComponent().hasFocus())
     	{
     		getEditorComponent().requestFocus();
     	}
     	return bReturn;
     }

    /**
     * Converts one clicked cell into a selection over the column span the model reports for that
     * column, using the same modifier rules as JTable. Shift+Ctrl moves the anchor, Shift moves
     * the lead, Ctrl toggles the span, and a plain click replaces the selection.
     */
    private void changeSelectionModel(int rowIndex, int columnIndex,
			boolean toggle, boolean extend) {
        // Example: if the model reports columns 4 to 6 for column 5, a click on column 5 selects
        // row r over columns 4 to 6.
        int firstColumn = m_editableTextEventTableModel.getLeftMostColumnInternal(columnIndex);
        int lastColumn = m_editableTextEventTableModel.getRightMostColumnInternal(columnIndex);

		if (extend) {
			if (toggle) // shift + ctrl
			{
				m_tableSelectionModel.setAnchorSelection(
						rowIndex, rowIndex, firstColumn, lastColumn);
			} else // shift only
			{
				m_tableSelectionModel.setLeadSelection(
						rowIndex, rowIndex, firstColumn, lastColumn);
			}
		} else if (toggle) // ctrl only
		{

			// Only the clicked cell is tested, but the whole span is removed or added, so a partly
			// selected span is handled by whichever state the clicked cell has.
			if (m_tableSelectionModel.isSelected(rowIndex, columnIndex)) {
				 m_tableSelectionModel.removeSelectionInterval(rowIndex, rowIndex, firstColumn, lastColumn);
			} else {
				 m_tableSelectionModel.addSelectionInterval(rowIndex, rowIndex, firstColumn, lastColumn);
			}
		} else // neither shift nor ctrl
		{
			m_tableSelectionModel.setSelectionInterval(rowIndex, rowIndex, firstColumn, lastColumn);
		}

        // The model's right-click date always follows the last clicked column, whatever the
        // modifiers were.
        m_editableTextEventTableModel.setRightClickDate(columnIndex);

	}
    
    public void clearSelection() {
        // The null check covers calls that arrive before the constructor has created the custom
        // selection model.
        super.clearSelection();
        
        if (m_tableSelectionModel != null){
        	m_tableSelectionModel.clearSelection();
        }
          
    }
	/**
	 * Ignores JTable's own selection model entirely; the custom model decides what is drawn as
	 * selected.
	 */
	public boolean isCellSelected(int row, int column) {

		return m_tableSelectionModel.isSelected(row, column);
	}
	
    /**
     * Called by the custom selection model. It repaints the smallest rectangle covering the
     * reported range, then notifies event and employee selection listeners.
     */
    public void valueChanged(TableSelectionEvent e)
    {
        // An empty table would give an upper bound of -1, and getCellRect on that bound would
        // describe no real cell, so the method returns before clamping.
        if (getRowCount() <= 0 || getColumnCount() <= 0)
          return;
        
      // Example: a reported row range of 0 to 10 on a 5-row table is clamped to 0 to 4.
      int firstRow = limit(e.getFirstRow(), 0, getRowCount() - 1);
      int lastRow = limit(e.getLastRow(), 0, getRowCount() - 1);
      int firstColumn = limit(e.getFirstColumn(), 0, getColumnCount() - 1);
      int lastColumn = limit(e.getLastColumn(), 0, getColumnCount() - 1);
      
      Rectangle firstRowRect = getCellRect(firstRow, firstColumn, false);
      Rectangle lastRowRect = getCellRect(lastRow, lastColumn, false);
      // The union of the two corner cells covers every cell in between, because cells are laid out
      // in a grid.
      Rectangle dirtyRegion = firstRowRect.union(lastRowRect);
      repaint(dirtyRegion);
      
      fireEventSelectionChanged();
      fireEmployeeSelectionChanged();
    }
    

    /**
     * Clamps value into the range min to max; limit(7, 0, 4) is 4 and limit(-2, 0, 4) is 0. If max
     * is below min, the result is max.
     */
    private int limit(int value, int min, int max)
    {
      return Math.min(max, Math.max(value, min));
    }    

    /**
     * The typed field is updated before super.setModel, so code that runs during the superclass
     * call already sees the new model. A model that is not an EditableTextualEventTableModel fails
     * at the cast.
     */
    public void setModel(TableModel dataModel)
    {
      m_editableTextEventTableModel = (EditableTextualEventTableModel) dataModel;
      super.setModel(dataModel);
      // Action enabled states depend on the model, so they are recomputed after every model
      // change.
      updateActions();
    }

    protected void setupMouseListeners()
    {
      // Shows a hand cursor only over cells whose value is an enabled Clickable. Any other cell,
      // or a point outside the table, gets the default cursor.
      addMouseMotionListener(new MouseMotionAdapter()
      {
        public void mouseMoved(MouseEvent e)
        {
          Point p = e.getPoint();
          int column = EditableTextEventTable.this.columnAtPoint(p);
          int row = EditableTextEventTable.this.rowAtPoint(p);
          Object value;
          boolean bSetToHand = false;
          if (column != -1 && row != -1)
          {
            value = EditableTextEventTable.this.getValueAt(row, column);
            if (value != null && value instanceof Clickable && ((Clickable)value).isEnabled())
              bSetToHand = true;
          }
          if (bSetToHand)
            EditableTextEventTable.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
          else
            EditableTextEventTable.this.setCursor(Cursor.getDefaultCursor());
        }
      });
      addMouseListener(new MouseAdapter()
      {
        // Left-button clicks on a real cell are passed to the model with the click count, so the
        // model can tell a single click from a double click.
        public void mouseClicked(MouseEvent e)
        {
          Point p = e.getPoint();
          int hitColumnIndex = EditableTextEventTable.this.columnAtPoint(p);
          int hitRowIndex = EditableTextEventTable.this.rowAtPoint(p);
          
          if (hitColumnIndex != -1 && hitRowIndex != -1)
          {
            if ( (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 )
            {
              EditableTextEventTable.this.m_editableTextEventTableModel.cellClicked(hitRowIndex, hitColumnIndex, e.getClickCount());
            }
          }
        }
      });
    }

	/**
	 * Routes mouse events in a fixed order. A popup trigger or right button in a group fish-eye
	 * view opens the menu, and a plain left click zooms to that day; every other event goes to
	 * JTable.
	 */
	protected void processMouseEvent(MouseEvent e) {
      Point p = e.getPoint();
      int hitColumnIndex = columnAtPoint(p);

      // In a group fish-eye view, a point outside the columns is dropped entirely, so JTable never
      // receives a column index of -1.
      if (m_cache.isFishEyeView() && !getEditableTextualEventTableModel().isIndividualCalendar
          && (hitColumnIndex<0 || hitColumnIndex>=getColumnCount()))
      {
    	e.consume();
        return;
      }

      // isMetaDown is also true for right-button events in AWT. A right press that is not the
      // popup trigger still selects the cell, and the trigger event later shows the menu.
      if ( e.isPopupTrigger() || e.isMetaDown() ) 
      {
    	  processPopupTrigger(e);
    	  e.consume();
      } else 
      {

      // Only MOUSE_CLICKED is intercepted here. Press and release still reach JTable, so selection
      // changes first and the day switch follows on the click.
      if (m_cache.isFishEyeView() && !getEditableTextualEventTableModel().isIndividualCalendar
            && !getTextEventTableModel().isHeaderTable()
            && e.getButton() == MouseEvent.BUTTON1
            && (e.getModifiers() & InputEvent.SHIFT_MASK) == 0
            && (e.getModifiers() & InputEvent.CTRL_MASK) == 0
            && e.getID() == MouseEvent.MOUSE_CLICKED)
        {
          switchDayInFishEyeView(hitColumnIndex);
          e.consume();
          return;
        }
     super.processMouseEvent(e);

     if (e.isConsumed()) {
    	  return;
      }
      } 
    }
	
	/**
	 * Key events are handled only by the superclass.
	 */
	protected void processKeyEvent(KeyEvent e) {
			
			super.processKeyEvent(e);
			
	}
      
     
    /**
     * Header tables never show the popup. For a data cell, the cell under the pointer is selected
     * first if it is not already selected, and Ctrl keeps the existing selection through toggle
     * mode.
     */
    private void processPopupTrigger(MouseEvent e)
    {
      if (((TextEventTableModel)getModel()).isHeaderTable())
        return;
      
      // Display the menu
      Point p = e.getPoint();
      int hitColumnIndex = columnAtPoint(p);
      int hitRowIndex = rowAtPoint(p);
      
      if (hitColumnIndex != -1 && hitRowIndex != -1)
      {
    	  if (!isCellSelected(hitRowIndex, hitColumnIndex))
    	  {
    		  // we're not currently selected so, change selection when we do the popup menu
    		  changeSelection(hitRowIndex, hitColumnIndex, e.isControlDown(), false);
    	  }
    	  
            // Right-click location and action states are refreshed only when the menu is really
            // shown. The updates happen before show, so each item is enabled for the clicked cell.
            if (e.isPopupTrigger())
            {
              m_cache.getCalendarAppletPanel().setFocusedPane(e);
              m_editableTextEventTableModel.setRightClickLocation(hitRowIndex, hitColumnIndex);
              updateActions();
              // Set after updateActions so that the make-absence check is what decides this item's
              // final state.
              m_makeAbsence.setEnabled(m_makeAbsence.isMakeAbsenceValidAction());
              m_rightClickPopup.show(this, e.getX(), e.getY());
            }
      }
    }    

    /**
     * Scans every cell, so the cost grows with rows times columns, and the selection getters below
     * each repeat the scan.
     */
    private List<Cell> getArrayListOfSelectedCells()
    {
      ArrayList<Cell> listCells = new ArrayList<Cell>();
      
      int rowCount = getRowCount();
      int columnCount = getColumnCount();
     
      for (int nextRow = 0; nextRow < rowCount; nextRow++)
        for (int nextCol = 0; nextCol < columnCount; nextCol++)
        {
          if (m_tableSelectionModel.isSelected(nextRow, nextCol))
          {
        	// The absolute day is the viewing week start plus the model's day for the column.
        	// Example: week start 14 and column day 2 give day 16.
        	int dayIndex = (m_cache.getViewingWeekStartIndex() + m_editableTextEventTableModel.getDayIndex(nextCol));
            // Slave table days follow the fish eye day shown in the master table
            if (isSlaveTable())
              dayIndex = dayIndex + m_cache.getFishEyeDayIndex() + 1;
            listCells.add(new Cell(nextRow, nextCol, dayIndex));
          }
        }
      
      return listCells;
    }

    ////////////////////////////////////////////////////////////////////////
    // EventSelectionManager Implementation
    ////////////////////////////////////////////////////////////////////////
    public EventSelectionManager getEventSelectionManager()
    {
      // The table itself implements the selection manager, so it returns itself.
      return this;
    }

    public EventsChangeListener getEventsChangeListener()
    {
      return this;
    }
    /**
     * The model maps the selected cells to events; an empty selection passes an empty cell list.
     */
    public List<Event> getSelectedEvents()
    {
        List<Cell> arraySelectedCells = getArrayListOfSelectedCells();
        return m_editableTextEventTableModel.getEventsFromCells(arraySelectedCells);
      
    }
    
    public List<Pair<Event, Cell>> getSelectedEventCells()
    {
      List<Cell> arraySelectedCells = getArrayListOfSelectedCells();
      return m_editableTextEventTableModel.getEventCellsFromCells(arraySelectedCells);
    }


    /**
     * Keeps only ShiftAssignment instances, in the model's order; the selection is rescanned on
     * every call.
     */
    public List<ShiftAssignment> getSelectedShifts()
    {
      List<Event> listSelectedEvents = getSelectedEvents();

      List<ShiftAssignment> listSelectedShifts = new ArrayList<ShiftAssignment>();

      for (int i=0; i<listSelectedEvents.size(); i++)
      {
        Object nextEvent = listSelectedEvents.get(i);

        if (nextEvent instanceof ShiftAssignment)
        {
          listSelectedShifts.add((ShiftAssignment) nextEvent);
        }
      }

      return listSelectedShifts;
    }


    /**
     * Same filter as getSelectedShifts, but for ShiftEventAssignment instances.
     */
    public List<ShiftEventAssignment> getSelectedShiftEvents()
    {
      List<Event> listSelectedEvents = getSelectedEvents();

      List<ShiftEventAssignment> listSelectedShiftEvents = new ArrayList<ShiftEventAssignment>();

      for (int i=0; i<listSelectedEvents.size(); i++)
      {
        Object nextEvent = listSelectedEvents.get(i);

        if (nextEvent instanceof ShiftEventAssignment)
        {
          listSelectedShiftEvents.add((ShiftEventAssignment) nextEvent);
        }
      }

      return listSelectedShiftEvents;
    }


    /**
     * Keeps only CalendarEvent instances but returns them typed as Event.
     */
    public ArrayList<Event> getSelectedCalendarEvents()
    {
      List<Event> listSelectedEvents = getSelectedEvents();

      ArrayList<Event> listSelectedCalendarEvents = new ArrayList<Event>();

      for (int i=0; i<listSelectedEvents.size(); i++)
      {
    	 Event nextEvent = listSelectedEvents.get(i);

        if (nextEvent instanceof CalendarEvent)
        {
          listSelectedCalendarEvents.add(nextEvent);
        }
      }

      return listSelectedCalendarEvents;
    }

    
    /**
     * Stored in JComponent's shared listenerList under EventSelectionListener.class, so the same
     * listener can appear once per add call.
     */
    public void addEventSelectionListener(EventSelectionListener l)
    {
      listenerList.add(EventSelectionListener.class, l);
    }

    public void removeEventSelectionListener(EventSelectionListener l)
    {
      listenerList.remove(EventSelectionListener.class, l);
    }
    
    /**
     * Called from valueChanged and eventsChanged; each listener receives this table as the
     * selection manager.
     */
    protected void fireEventSelectionChanged()
    {
      // Guaranteed to return a non-null array
      Object[] listeners = listenerList.getListeners(EventSelectionListener.class);
      for (int i = 0; i < listeners.length; i++) 
      {
        ((EventSelectionListener) listeners[i]).selectionChanged(this);
      }
    }  

    //
    // EventChangeListener implementation
    //
    public void eventsChanged(Collection collectionEventChanges)
    {
      // The model is updated before the notification, so listeners that query the selection see
      // the changed events.
      getEditableTextualEventTableModel().eventsChanged(collectionEventChanges);
      // event was removed or changed, which affects what is selected, so force selection changed event to occur
      fireEventSelectionChanged();         
    }


    ////////////////////////////////////////////////////////////////////////
    // EmployeeSelectionManager Implementation
    ////////////////////////////////////////////////////////////////////////
    public EmployeeSelectionManager getEmployeeSelectionManager()
    {
      return this;
    }

    /**
     * Derived from the same cell scan as the event getters, with the model mapping the cells to
     * employee IDs.
     */
    public Collection<ID> getSelectedEmployees()
    {
        List<Cell> arraySelectedCells = getArrayListOfSelectedCells();
        return m_editableTextEventTableModel.getEmployeesFromCells(arraySelectedCells);
    }

    /**
     * Returns every employee known to the cache, whatever is selected.
     */
    public Collection<ID> getAllEmployees() {
      return m_cache.getAllEmployeeIDs();
    }
    
    public void addEmployeeSelectionListener(EmployeeSelectionListener l)
    {
      listenerList.add(EmployeeSelectionListener.class, l);
    }

    public void removeEmployeeSelectionListener(EmployeeSelectionListener l)
    {
      listenerList.remove(EmployeeSelectionListener.class, l);
    }

    /**
     * Notified together with event listeners from valueChanged, but not from eventsChanged.
     */
    protected void fireEmployeeSelectionChanged()
    {
      // Guaranteed to return a non-null array
      Object[] listeners = listenerList.getListeners(EmployeeSelectionListener.class);
      for (int i = 0; i < listeners.length; i++) 
      {
        ((EmployeeSelectionListener) listeners[i]).selectionChanged(this);
      }
    }  


    public boolean isFishEyeView()
    {
      return m_cache.isFishEyeView();
    }
    
    public void createDefaultColumnsFromModel()
    {
      // The columns are rebuilt first, then m_needToResizeColumns is set so the column widths are
      // recalculated later.
      super.createDefaultColumnsFromModel(); 
      
      TableModel m = getModel();
      if (m != null) {
            getColumnModel();
      }
      
      m_needToResizeColumns = true;
    }
    
    /**
     * Adjusts the make absence menu to the given time off activities.
     */
    public void adjustMakeAbsenceMenu(Collection<ID> timeOffActivityIDs)
    {
      // m_makeAbsence is created in setupPopupMenu, so this relies on the constructor having
      // finished.
      m_makeAbsence.adjustMenu(timeOffActivityIDs);
    }
    
    /**
     * True only when the model is a group model that reports itself as a slave table. Such a table
     * shifts day indexes past the fish-eye day.
     */
    private boolean isSlaveTable()
    {
    	if (m_editableTextEventTableModel instanceof GroupTextualEventTableModel && 
    			((GroupTextualEventTableModel)m_editableTextEventTableModel).isSlaveTable())
    	{
    		return true;
    	}
    	return false;
    }
    
}
