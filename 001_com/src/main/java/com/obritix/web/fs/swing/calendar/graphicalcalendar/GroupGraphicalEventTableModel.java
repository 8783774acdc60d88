/*
 * Table model for a group calendar grid with one row per work-resource ID, spread over intervals
 * of the current date range. It fills rows from the shared cache and keeps the row-header conflict
 * and warning icons in step with the cache's conflict model. The constructor registers the model
 * as that conflict model's listener, and dispose removes it. updateSchedule rebuilds every row for
 * a new page and dates. setAgentsToShow instead compares the new ID list with the old one, keeps
 * unchanged rows by position, fixes the selection, and fires UPDATE, INSERT or DELETE events. View
 * mode and day index set the interval count and header sizes, while selection and drag handling
 * build multi-attendee events from selected rows.
 */
package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.rm.ShiftSwapCalendarInfo;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.workresource.model.PersonData;
import com.obritix.ejb.bbm.workrules.model.Alert;
import com.obritix.web.core.swing.eventtable.EventPlacementObj;
import com.obritix.web.core.swing.eventtable.RowEPOPair;
import com.obritix.web.core.swing.eventtable.RowRefreshData;
import com.obritix.web.core.swing.eventtable.ui.row.EventRowData;
import com.obritix.web.core.swing.ui.eventtextcell.ClickableIconData;
import com.obritix.web.fs.swing.calendar.EventConstants;
import com.obritix.web.fs.swing.calendar.cache.ConflictModel;
import com.obritix.web.fs.swing.calendar.cache.ConflictUpdateEvent;
import com.obritix.web.fs.swing.calendar.cache.IConflictUpdateListener;
import com.obritix.web.fs.swing.calendar.cache.ViewingPeriod;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.supportdialog.WorkResourceConflictsPopup;
import com.obritix.web.fs.swing.calendar.supportdialog.WorkResourceSchedulePopup;
import com.obritix.web.fs.swing.calendar.ui.renderer.DisplayUtil;
import com.calbeno.web.core.swing.applet.IDisposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.undo.UndoableEditSupport;

/**
 * Row IDs and work-resource IDs are the same object here: getWorkResourceID, getWorkResourceIDs
 * and getRowID all return their input, so one row stands for one employee across the whole period.
 */
public class GroupGraphicalEventTableModel extends AbstractGraphicalEventTableModel<ID>
							implements IConflictUpdateListener, IDisposable
{	
    /**
     * Kept only to hand to the schedule popup opened by a double-click on header column 0.
     */
    protected UndoableEditSupport		m_undoSupport;
    /**
     * Index into the cache's campaign date pairs. updateSchedule copies it from the cache;
     * setupDayParams changes it only when the new index is in range.
     */
    private int 						m_currentDayIndex;
    
    /**
     * Fallback result for getSelectedEmployees when the event map has no selection. That method
     * returns this list itself, not a copy, so callers see later changes made by
     * selectWorkResource.
     */
    private List<ID> m_selectedWorkResource = new ArrayList<ID>();
	private final ConflictModel m_conflictModel;
    
	public GroupGraphicalEventTableModel(CommandFactorySupport commandFactorySupport, UndoableEditSupport undoSupport)
	{
		super(commandFactorySupport);
		
		m_undoSupport = undoSupport;
		// The conflict model must be assigned before populateViewModel runs, because the
		// parseSchedules and createEventPlacementCacheEntry overrides call it. The initial model
		// is built from an empty ID list.
		m_conflictModel = m_cache.getConflictModel();
		m_conflictModel.addConflictUpdateListener(this);
		populateViewModel(Collections.<ID>emptyList());
	}
	
	/**
	 * Must be called when the table is discarded, or the conflict model keeps calling
	 * conflictsUpdated on this model.
	 */
	public void dispose()
	{
		m_conflictModel.removeConflictUpdateListener(this);
	}
	
	//******************** Listener functions ********************//
	
	// IConflictUpdateListener
	public boolean conflictsUpdated(ConflictUpdateEvent event, ViewingPeriod viewingPeriod)
	{
		// Results for any viewing period other than the current one are ignored and reported back
		// as not applied (false).
		if (!m_conflictModel.isCurrentViewingPeriod(viewingPeriod))
		{
			// If we get multiple events from the Conflict Model (i.e. changing pages and then or(+) another conflict event is
			// fired in another thread), then we could get wrong conflict updates to our table
			return false;
		}
		
		// conflict query is finished...update current view
		fireRowHeaderDataChanged(new TableModelEvent(this, 0, getRowCount() - 1));
		// Reports the result as applied after a header refresh covering rows 0 to getRowCount()-1,
		// which is where the icons come from.
		return true;
	}
	
	//******************** Populate View Model ********************//
	
	public void updateSchedule(Date startDate, Date endDate)
	{
		// The day index is taken from the cache, not from the dates passed in.
		m_currentDayIndex = m_cache.getCurrentDayIndex();
		m_startDate = startDate;
		m_endDate = endDate;
		
		// The selection is cleared before rows are rebuilt, because row indices and placements
		// change.
		setSelection(-1, null);
		
		// The page's employee IDs are copied into a new list, so the row list does not follow
		// later changes to the cache's list.
		List<ID> rowIDs = new ArrayList<ID>(m_cache.getCurrentViewPageEmployeeIDs());
		populateViewModel(rowIDs);
		fireTableDataChanged();
		fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
		// Guarded because an empty table would produce a header event spanning rows 0 to -1.
		if (getRowCount() > 0)
			fireRowHeaderDataChanged(new TableModelEvent(this, 0, getRowCount() - 1));
	}
	
	// Override of base class method
	protected void parseSchedules(List<ID> rowIDs, Map<ID,List<LayeredEventPlacementObj>> eventPlacements)
	{
		// Conflicts for the whole page are requested after the base class has parsed the
		// schedules. The answer comes back later through conflictsUpdated.
		super.parseSchedules(rowIDs, eventPlacements);
		m_conflictModel.refreshConflictsForEmployees(rowIDs);
	}
	
	// Override of base class method
	protected List<LayeredEventPlacementObj> createEventPlacementCacheEntry(
									ID nextRowID,
									int numRows,
									Map<ID,Collection<Event>> eventsFromCache,
									Map<ID,ShiftSwapCalendarInfo> shiftSwapInfos
								)
	{
		List<LayeredEventPlacementObj> entry = super.createEventPlacementCacheEntry(
																nextRowID,
																numRows,
																eventsFromCache,
																shiftSwapInfos
															);
		// Each row whose placements are created singly also gets its conflicts refreshed, so a
		// newly shown agent's icons get updated as well.
		m_conflictModel.refreshConflictsForEmployee(nextRowID);
		return entry;
	}

	/**
	 * Example: old rows [A,B,C], new [A,D]. Only D is queried. A is reused at index 0 and D gets
	 * new row data. Index 1 changed, so it is affected, along with 0 if B or D was selected. C,
	 * the first dropped row, adds index 1 if it had selected events. The selections of B and C are
	 * removed. Then row 1 gets an UPDATE and row 2 a DELETE.
	 */
	public void setAgentsToShow(Collection<ID> agentIDs)
	{
		List<ID> oldAgentIDs = getRowIDs();
		
		Set<ID> selectedRowIDs = m_selectedEventMap.getSelectedRowIDs();
		
		int oldNumRows = oldAgentIDs.size();
		List<ID> rowIDs = new ArrayList<ID>(agentIDs);
		int numRows = rowIDs.size();
		List<EventRowData<ID>> oldRowData = getAllRowData();
		List<EventRowData<ID>> rowData = new ArrayList<EventRowData<ID>>(numRows);
		
		List<ID> rowIDsToPopulate = new ArrayList<ID>();
        
		// First get only the new row IDs and query their events
		for (ID nextRowID : rowIDs)
		{
			// Membership is tested against the whole old list, so an ID that only moved position
			// is not queried again.
			if (!oldAgentIDs.contains(nextRowID))
			{
				rowIDsToPopulate.add(nextRowID);
			}
		}
		
		// Only new IDs are loaded; rows that stay keep their existing placements.
		updateEventPlacements(rowIDsToPopulate);

		// Now loop through the row ids again, creating the row data
		for (int i = 0; i < numRows; ++i)
		{
			ID nextRowID = rowIDs.get(i);
			
			// A row is reused only if the same ID sits at the same index. An ID that moved gets
			// fresh row data built from its placements.
			if (i < oldNumRows && nextRowID.equals(oldAgentIDs.get(i)))
			{
				rowData.add(oldRowData.get(i));
			}
			else
			{
				rowData.add(createRowData(nextRowID, getEventPlacements(nextRowID)));
			}
		}
		
		// A set, so an index added both as a changed row and as the row above another change is
		// rebuilt and fired only once.
		Set<Integer> mapAffectedRows = new HashSet<Integer>();
		
		int numRowsOverlap = Math.min(oldNumRows, numRows);
		// Loop through the rows that overlap between the two sets
		// just in case any ids have changed and events have to be placed
		// for those rows
		for (int i = 0; i < numRowsOverlap; ++i)
		{
			if (!rowIDs.get(i).equals(oldAgentIDs.get(i)))
			{
				// Place the events for the row
				try
				{
					placeEventsForRow(rowIDs.get(i), getEventPlacements(rowIDs.get(i)));
				}
				catch (Exception e)
				{
					// A failed placement is printed and skipped; the row is still marked affected
					// and rebuilt below.
					e.printStackTrace();
				}
				
                mapAffectedRows.add(new Integer(i));
				
				// In this case, we also need to refresh the row above the one that got moved
				// if our new one is selected or the old one is selected
				ID rowID = rowIDs.get(i);
				// i > 0 is needed because row 0 has no row above. Both the new and the old ID at
				// this index are checked against the selection taken before any changes.
				if ((selectedRowIDs.contains(rowID) || selectedRowIDs.contains(oldAgentIDs.get(i)))
					&& i > 0)
				{
					mapAffectedRows.add(new Integer(i - 1));
				}
			}
		}
		
		if (oldNumRows < numRows)
		{
			// Fire an event for each new row added
			for (int i = oldNumRows; i < numRows; ++i)
			{
				// Place the events for the row
				try
				{
					placeEventsForRow(rowIDs.get(i), getEventPlacements(rowIDs.get(i)));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
                mapAffectedRows.add(new Integer(i));
				
				// In this case, we also need to refresh the row above the one that got moved
				// if our new one is selected in the case of multi-row-select
				ID rowID = rowIDs.get(i);
				if (selectedRowIDs.contains(rowID) && i > 0)
				{
					mapAffectedRows.add(new Integer(i - 1));
				}
			}
		}
		else if (oldNumRows > numRows)
		{
			// See if the row that we are cutting out of the list was selected
			// or the events in it were selected. If so, then we need to
			// refresh the now last row
			ID rowIDFirstPastEnd = oldAgentIDs.get(numRows);
			List<EventPlacementObj> rowSelectedEPOs = m_selectedEventMap.getEPOsForRow(rowIDFirstPastEnd);
			if (rowSelectedEPOs != null && numRows > 0)
			{
				// Mark the last row as affected
				mapAffectedRows.add(new Integer(numRows - 1));
			}
		}
		// Now remove selected rows and events of rows not in the current set
		for (int i = 0; i < oldNumRows; ++i)
		{
			boolean selectionChanged = false;
			ID nextID = oldAgentIDs.get(i);
			// Removal is by ID, not position, and selectionChanged is reset per row, so one
			// selection event fires for each dropped row that had selected events.
			if (!rowIDs.contains(nextID))
			{
				if (m_selectedEventMap.getEPOsForRow(nextID) != null)
				{
					m_selectedEventMap.removeEPOsForRow(nextID);
					selectionChanged = true;
				}
			}
			
			if (selectionChanged)
			{
				fireEventSelectionChanged();
			}
		}
        
		// now loop through all the affected rows and update the row data
		for (Iterator<Integer> it = mapAffectedRows.iterator(); it.hasNext(); ) 
		{
			// Every affected index is below numRows: overlap indices are below the smaller size,
			// added rows are below numRows, and i-1 and numRows-1 are smaller still. So rowIDs.get
			// and rowData.set stay in range.
			int nextRowIndex = it.next().intValue();
            ID rowID = rowIDs.get(nextRowIndex);
            
            // Set the new EventRowData
            rowData.set(nextRowIndex, createRowData(rowID, getEventPlacements(rowID)));
			
			// Recalculate the row borders
			int intervalsForRow = getIntervalsForRow(rowID);
			// Borders are worked out on the new rowData list, over the row's full interval range 0
			// to intervalsForRow, before it is installed.
			calculateRowBorders(nextRowIndex, rowData, getAllEventPlacements(), 0, intervalsForRow);
		}
		
		// The new rows are installed before any events fire, so listeners read the new data.
		setTableData(rowIDs, rowData);
		
		// now loop through all the affected rows and fire change events
		for (Iterator<Integer> it = mapAffectedRows.iterator(); it.hasNext(); ) 
		{
			int nextRowIndex = it.next().intValue();
			
			// Only rows that existed both before and after get UPDATE events; added or removed
			// indices are covered by the INSERT or DELETE below.
			if (nextRowIndex < numRows && nextRowIndex < oldNumRows)
			{
    			// Fire event updates
    			fireTableChanged(new TableModelEvent(
    											this,
    											nextRowIndex
    										)
                                    );
    			fireRowHeaderDataChanged(new TableModelEvent(
                                            this,
    										nextRowIndex
    									)
                                        );
			}
		}
		// For example, growing from 2 to 5 rows inserts rows 2 to 4 in both the table and the row
		// header.
		if (oldNumRows < numRows)
		{
			// send an INSERT event
			fireTableChanged(new TableModelEvent(
											this,
											oldNumRows,
											numRows - 1,
											TableModelEvent.ALL_COLUMNS,
											TableModelEvent.INSERT
										)
									);
			fireRowHeaderDataChanged(new TableModelEvent(
											this,
											oldNumRows,
											numRows - 1,
											TableModelEvent.ALL_COLUMNS,
											TableModelEvent.INSERT
										)
									);
		}
		else if (numRows < oldNumRows)
		{
			// send a DELETE event
			fireTableChanged(new TableModelEvent(
											this,
											numRows,
											oldNumRows - 1,
											TableModelEvent.ALL_COLUMNS,
											TableModelEvent.DELETE
										)
									);
			fireRowHeaderDataChanged(new TableModelEvent(
											this,
											numRows,
											oldNumRows - 1,
											TableModelEvent.ALL_COLUMNS,
											TableModelEvent.DELETE
										)
									);

		}		
			
		// Runs after all data and events, so the row selection is applied to the final row list.
		setupRowSelection();
	}

	public void refresh(Collection<ID> agentIDs)
    {
        // Nothing to do when both the old and the new lists are empty.
        if (agentIDs.size() == 0 && getRowIDs().size() == 0)
            return;
        
        // Clearing to an empty list first turns every old row into a DELETE and every new row into
        // an INSERT. Refreshing [A,B] with [A,B] therefore rebuilds both rows instead of reusing
        // them by position.
        if (agentIDs.size() > 0 && getRowIDs().size() > 0)
            setAgentsToShow(new ArrayList<ID>());
        
        setAgentsToShow(agentIDs);
    }
    
    public void handleRowHeaderClick(int rowIndex, int columnIndex, boolean isMeta, boolean isControlDown)
    {
        // -1 means the click was not on a row.
        if (rowIndex != -1)
		{
			ID agentID = getWorkResourceID(lookupRowID(rowIndex));
			// Column additional+1 is the conflict/warning icon column, the same one
			// getRowHeaderValueAt fills. The popup opens only when at least one list is non-empty.
			if (columnIndex == m_cache.getAdditionalEmployeeHeaderCount() + 1)
			{
				Collection<Alert> conflicts = m_conflictModel.getConflictsForEmployee(agentID);
				Collection<Alert> warnings = m_conflictModel.getWarningsEmployee(agentID);
				
				if (conflicts != null && conflicts.size() > 0 || warnings != null && warnings.size() > 0)
				{
					WorkResourceConflictsPopup conflictsPopup =
							new WorkResourceConflictsPopup(
										m_commandFactorySupport,
										m_commandFactorySupport.getFormManager(),
										m_commandFactorySupport.getCalendarCache(),
										conflicts,
										warnings,
										null
									);
					
					conflictsPopup.setVisible(true);
				}
			}
			else
            {
                // Clicks in any other column select the row, unless meta is held; with control
                // held the row is toggled.
                if (!isMeta)
                    selectRow(rowIndex, isControlDown);
            }
		}
    }
    
	public void handleRowHeaderDoubleClick(int rowIndex, int columnIndex)
    {
        if (rowIndex != -1)
        {
			ID agentID = getWorkResourceID(lookupRowID(rowIndex));
			
            // Only header column 0, the employee name column, reacts to a double-click.
            switch (columnIndex)
            {
                case 0:
					WorkResourceSchedulePopup schedulePopup =
														new WorkResourceSchedulePopup(
																			agentID,
																			m_cache,
																			m_formManager,
																			m_undoSupport
																		);
					schedulePopup.setVisible(true);
                    break;
            }
        }
	}
	
	protected void selectRow(int rowIndex, boolean isControlKeyPressed)
	{
		// Different functionality depending on the current mode
		switch (m_editMode)
		{
			case 0:
				selectRowMoveMode(rowIndex, isControlKeyPressed);
				break;
			case 1:
			case 2:
				selectRowCreateMode(rowIndex, isControlKeyPressed);
				break;
		}
		
		setupRowSelection();
	}
	
	protected void selectRowCreateMode(int rowIndex, boolean isControlKeyPressed)
	{
		// Create mode uses exactly the move-mode behaviour.
		selectRowMoveMode(rowIndex, isControlKeyPressed);
	}
	
	protected void selectRowMoveMode(int rowIndex, boolean isControlKeyPressed)
	{
		// A row index without an ID does nothing here.
		ID rowID = lookupRowID(rowIndex);
		
		if (rowID != null)
		{
			if (isControlKeyPressed)
			{
				// If it is a control select of a selected row, then we unselect the row
				List<EventPlacementObj> listSelectedEPOs = m_selectedEventMap.getEPOsForRow(rowID);
				// A control-click on a row that has selected events unselects it. Borders are then
				// recalculated over the full interval range for that row and for the row above,
				// and an update event fires for each.
				if (listSelectedEPOs != null)
				{
					// Unselect the row
					m_selectedEventMap.removeEPOsForRow(rowID);
					
					// Recalculate and refresh the borders
					int intervalsForRow = getIntervalsForRow(rowIndex);
					calculateRowBorders(rowIndex, 0, intervalsForRow);
                    fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex));
                    
                    // Also must happen for the row above
					if (rowIndex > 0)
					{
						int prevRowIndex = rowIndex - 1;
						intervalsForRow = getIntervalsForRow(prevRowIndex);
						calculateRowBorders(prevRowIndex, 0, intervalsForRow);
                    	fireTableChanged(new TableModelEvent(this, prevRowIndex, prevRowIndex));
					}
				}
				else
				{
					// Adding a row with control held recalculates no borders here; selectRow's
					// setupRowSelection follows.
					m_selectedEventMap.addRowToSelection(rowID);
				}
			}
			else
			{
				// A plain click clears all selected events and collects the rows they touched. It
				// then selects only this row and refreshes the collected rows' borders.
				Map<Integer,RowRefreshData> mapRowsToBeRefreshed = new HashMap<Integer,RowRefreshData>();
				clearSelectedEvents(mapRowsToBeRefreshed);
				
				m_selectedEventMap.addRowToSelection(rowID);
				refreshRowBorders(mapRowsToBeRefreshed);
			}
			
			setupRowSelection();
		}
	}
    
    protected Collection<ID> getWorkResourceIDs(Collection<ID> rowIDs)
    {
        return rowIDs;
    }

	protected ID getWorkResourceID(ID rowID)
	{
		return rowID;
	}
	
	/**
	 * The date is ignored because a resource has a single row for the whole period.
	 */
	protected ID getRowID(ID workResourceID, Date date)
	{
		return workResourceID;
	}

	protected Object getRowObject(ID rowID)
	{
		return getPersonByRowId(rowID);
	}

	protected PersonData getPersonByRowId(ID rowID)
	{	
		// queries the cache from given Employee ID.
		ID empID = getWorkResourceID(rowID);
		// A null ID yields a blank PersonData instead of a cache lookup.
		if (empID == null)
			return new PersonData();
		else	
			return m_cache.getPersonDataByEmpID(empID);
	}
	
	protected Collection<Event> getEventsForRow(ID rowID, Map<ID,Collection<Event>> eventsFromCache)
	{
		// Events are keyed directly by row ID; a row missing from the map gives null.
		return eventsFromCache.get(rowID);
	}
    
	protected Date getDateFromRowAndColumnIndices(ID rowID, int columnIndex)
	{
		// All rows share m_startDate, so the row ID is not used in the conversion.
		return EventConstants.convertIntervalToDate(columnIndex, m_startDate, m_currentMillisInInterval);
	}
	
	protected int getIntervalFromRowIndexAndDate(ID rowID, Date date)
	{
		return EventConstants.convertDateToInterval(date, m_startDate, m_currentMillisInInterval);
	}
    
    /**
     * Returns a column a little before the first free interval of row 0, so the view starts just
     * ahead of it. Example with 100 columns: first open at 10 gives 7, at 2 gives 2, none open
     * gives 0.
     */
    public int getFirstOpenColumn()
	{
		if (getRowCount() == 0)
			return 0;
		
		ID firstRowID = lookupRowID(0);
        int columnCount = getColumnCount();
		
		// Need to find the first open column from the left
		int firstOpenCol = columnCount;
		int fishEyeDayOffset = 0;
		// In the fish-eye view the search is shifted by one day's columns. Day index 2 with 100
		// columns tests intervals 200 to 299, but the column returned stays relative.
		if (m_cache.isFishEyeView()) {
		  fishEyeDayOffset = m_cache.getFishEyeDayIndex()*columnCount; 
		}
		for (int i = 0; i < columnCount; ++i) {
			if (isIntervalOpen(firstRowID, fishEyeDayOffset+i)) {
				firstOpenCol = i;
				break;
			}
		}
						
		// Offset by 3
		if (firstOpenCol >= columnCount)
		{
			firstOpenCol = 0;
		}
		else
		{
			if (firstOpenCol > 3)
				firstOpenCol = firstOpenCol - 3;
		}
		
		return firstOpenCol;
	}
	
	protected Date getRowDataStartDate(ID rowID)
	{
		return m_startDate;
	}
	
    protected int getRowHeaderColumnCount()
    {
        // Column 0 is the name, 1 to additional come from the employee header codes, additional+1
        // is the conflict/warning icon, and additional+2 is the pooler/phantom icon.
        return m_cache.getAdditionalEmployeeHeaderCount() + 3;
    }
    
	protected Object getRowHeaderValueAt(int rowIndex, int columnIndex)
	{
		ID empID = lookupRowID(rowIndex);
		if ( empID == null)
			return "";
		
		PersonData person = getPersonByRowId(empID);
		// Employees terminated in this period show "!" after their name.
		boolean isTerminated = m_cache.isEmpTerminatedInthisPeriod(empID);
		if (columnIndex == 0)
			return isTerminated ? m_cache.getEmployeeName(empID)+"!" : m_cache.getEmployeeName(empID);
		else if (columnIndex == m_cache.getAdditionalEmployeeHeaderCount() + 1)
		{
			// First check for conflicts
			Collection<Alert> conflicts = m_conflictModel.getConflictsForEmployee(empID);
			
			// Conflicts take precedence over warnings; only the conflict icon gets a localized
			// tooltip.
			if (conflicts != null && conflicts.size() != 0)
			{
				// conflict icon
				return new ClickableIconData(this, 4, true, true, m_formManager.getLocalizer().i18n(m_fsBundle, 
				  "FS_CAL_TOOLTIP_SHOW_CONFLICT"));
			}
			else
			{
				// If no conflicts, then check for warnings
				Collection<Alert> warnings = m_conflictModel.getWarningsEmployee(empID);
				if (warnings != null && warnings.size() != 0)
				{
					// warning icon
					return new ClickableIconData(this, 5, true, true);
				}
				else
					return null;
			}
		}
		
		else if (columnIndex == m_cache.getAdditionalEmployeeHeaderCount() + 2)
		{
		    ClickableIconData poolerIconData = null;
		    // With neither flag set, execution falls through to the final check. Since
		    // additional+2 is above additional+1, it returns null.
		    if (m_cache.isEmployeePooler(empID)){
		        poolerIconData = new ClickableIconData(this, 16, false, true);
		        return poolerIconData;
		    } else if (m_cache.isPhantom(empID)){
		        poolerIconData = new ClickableIconData(this, 17, false, true);
		        return poolerIconData;
		    }
		}
		  

		// Column additional+1 always returns earlier, so in practice only columns 1 to additional
		// reach the header codes, and columnIndex-1 skips the name column.
		if (person != null && columnIndex <= m_cache.getAdditionalEmployeeHeaderCount() + 1)
		{
			String[] employeeHeaders = m_cache.getEmployeeHeaderCodes();
			return DisplayUtil.getHeaderValueForEmployee(person, employeeHeaders[columnIndex - 1], m_cache);
		}
		else
			return null;
	}
	
	protected Class<?> getRowHeaderColumnClass(int columnIndex)
	{
		// Both icon columns report ClickableIconData so the icon renderer is used; all others are
		// strings.
		if (columnIndex == m_cache.getAdditionalEmployeeHeaderCount() + 1 ||
				columnIndex == m_cache.getAdditionalEmployeeHeaderCount() + 2)
		{
			return ClickableIconData.class;
		}
		else
			return String.class;
	}
	
	protected boolean isRowHeaderCellEditable(int rowIndex, int columnIndex)
	{
		// Only the pooler/phantom icon column can be editable, and only while the employee has
		// conflicts.
		if (columnIndex == m_cache.getAdditionalEmployeeHeaderCount() + 2)
		{
			ID rowID = lookupRowID(rowIndex);
			ID empID = getWorkResourceID(rowID);
			
			Collection<Alert> conflicts = m_conflictModel.getConflictsForEmployee(empID);
			if (conflicts != null && conflicts.size() > 0)
			{
				// default class editor might be better for this
				return true;
			}
				
		}
		
		return false;
	}
    
	public void setDayToShow(int dayIndex)
	{
		// Set day parameters
		long oldIntervalsInTimePeriod = m_currentIntervalsInTimePeriod;
		// The old interval count is saved before setupDayParams overwrites it. An out-of-range day
		// returns false and fires nothing.
		if (setupDayParams(dayIndex))
		{
			// Fire event update
			if (oldIntervalsInTimePeriod != m_currentIntervalsInTimePeriod)
			{
				fireTableStructureChanged();
			}
			else
			{
				fireTableDataChanged();
			}
		}
	}
	
	private boolean setupDayParams(int dayIndex)
	{
		List<Pair<Date,Date>> datePairsForCampaign = m_cache.getDatePairsForCampaign();
		
		// Out-of-range indices leave the day index, offset and interval count unchanged.
		if (dayIndex >= 0 && dayIndex < datePairsForCampaign.size())
		{
			m_currentDayIndex = dayIndex;
			Pair<Date,Date> datePair = datePairsForCampaign.get(dayIndex);
			Date startDate = datePair.getFirst();
			Date endDate = datePair.getSecond();
			
			// week view
			if (m_currentViewMode == -2)
			{
				// Get the week found for the current day in the campaign
				// and overwrite the ending date
				endDate = m_cache.getWeekPairForCampaign(startDate).getSecond();
			}
			
			// View of all modes if selected would override the end date
			if (m_currentViewMode == -3)
			{
				endDate = m_cache.getViewingEndDate();
			}
			
			
			// Set the current time period offset
			m_currentTimePeriodOffset = EventConstants.convertDateToInterval(
																	startDate,
																	m_cache.getViewingStartDate(),
																	m_currentMillisInInterval
																);			
			
			// Now set the intervals in the time period
			long totalMillis = endDate.getTime() - startDate.getTime();
			// Rounds up so a partial interval still gets a column. For example, with 300000 ms
			// intervals, 86,400,000 ms gives 288 and 86,500,000 ms gives 289.
			m_currentIntervalsInTimePeriod = 
				(int) Math.ceil(totalMillis / (double)m_currentMillisInInterval);
				
			return true;
		}
		return false;
	}
    
	public int getDayToShow()
	{
		return m_currentDayIndex;
	}

   
	public void setViewMode(int mode)
	{
		// Setting the same mode again returns early with no refresh.
		if (m_currentViewMode == mode)
			return;
		
		m_currentViewMode = mode;
		
		if (mode == -2 || mode == -3)
		{
			// clear the offset
			m_currentTimePeriodOffset = 0;

			if (mode == -2)
			{
				// weeks
				m_currentMillisInTimePeriod = 604800000L;
			}
			
			if (mode == -3)
			{
				// all modes
				m_currentMillisInTimePeriod = m_totalMillis;
			}
			
			// Set intervals per time period (5 minute intervals)
			m_currentIntervalsInTimePeriod = (int) Math.ceil(m_currentMillisInTimePeriod / 300000.0);	
			// For -2 and -3 the grouped header sizes come out at 240/5 = 48 and 60/5 = 12
			// intervals; otherwise at 60/5 = 12 and 15/5 = 3.
			m_minutesPerHeader = 4 * 60;
			m_minutesPerSubHeader = 60;
		}
		else
		{
			// default
			setupDayParams(m_currentDayIndex);
			m_minutesPerHeader = 60;
			m_minutesPerSubHeader = 15;
		}
        
        m_groupedHeaderSize = m_minutesPerHeader / 5;
        m_groupedHeaderMinorSize = m_minutesPerSubHeader / 5;
		
		// Clear the borders of the row data and refresh everything
        for (int nextRowIndex = 0; nextRowIndex < getRowCount(); ++nextRowIndex)
        {
            // Recalculate the row borders
            int intervalsForRow = getIntervalsForRow(nextRowIndex);
            // Every row's borders are redone over its full range, because the interval count may
            // have changed.
            calculateRowBorders(nextRowIndex, 0, intervalsForRow);
        }
		
		// Fire update
		fireTableStructureChanged();
	}
	
    /**
     * Row where the current drag started; -1 means no drag is in progress. Set on the first
     * dragOver and reset in endDrag.
     */
    private int dragStartRowIndex = -1;
	public String dragOver(int rowIndex, int columnIndex)
	{
        if (dragStartRowIndex == -1)
            dragStartRowIndex = rowIndex;
        
		String toolTip = getToolTipForDrag(columnIndex);
        // The tooltip is computed before the multi-attendee selection is rebuilt for the new row.
        createWithMultiAttendees(rowIndex, columnIndex);
		return toolTip;
	}
    
	public void endDrag(int columnIndex)
	{
        super.endDrag(columnIndex);
        dragStartRowIndex = -1;
	}
    
    private void createWithMultiAttendees(int rowIndex, int columnIndex)
    {
        if (m_selectedEventMap.hasSelection())
        {
            HashMap<Integer,RowRefreshData> mapRowsToBeRefreshed = new HashMap<Integer,RowRefreshData>();
            
            if (m_typeDrag == 4 &&
                m_createEventType != 0 &&
                m_createEventType != 1 &&
                m_createEventType != 8)
            {
                // The first selected pair serves as the template placement for every row in the
                // range.
                RowEPOPair<ID> rowEventIDPair = m_selectedEventMap.getSelectedRowEPOPairs().iterator().next();
                int rowIndexCur = dragStartRowIndex;
                LayeredEventPlacementObj curEPO = (LayeredEventPlacementObj)rowEventIDPair.getEPO();
                LayeredEventPlacementObj newEPO = null;
                // Orders the range so that dragging upward works too: starting at row 5 and moving
                // to row 2 covers rows 2 to 5.
                int rowIndexFrom = rowIndexCur > rowIndex ? rowIndex : rowIndexCur;
                int rowIndexTo = rowIndexCur > rowIndex ? rowIndexCur : rowIndex;
                ID attendeeID=null;
                Event event = curEPO.getEventObj();
                Map<Integer, RowRefreshData> mapRowsToBeRefreshedOld = new HashMap<Integer, RowRefreshData>();
                // The previous selection is cleared, and each affected row's refresh is widened to
                // its full interval range before borders are redrawn.
                clearSelectedEvents(mapRowsToBeRefreshedOld);
                RowRefreshData rd = null;
                for (Iterator<RowRefreshData> i = mapRowsToBeRefreshedOld.values().iterator(); i.hasNext();)
                {
                	rd = i.next();
                	rd.addInterval(0, getIntervalsForRow(rd.getRowIndex()));
                }

                refreshRowBorders(mapRowsToBeRefreshedOld);

                ((CalendarEventAssignment)event).clearCreatedChildObjectMap(0);
                for (int i = rowIndexFrom; i <= rowIndexTo; i++)
                { 
                    attendeeID = lookupRowID(i);
                    ((CalendarEventAssignment)event).addWorkResourceID(attendeeID);
                	
                    // The row argument is ignored by the conversion, so every row gets the same
                    // start and end intervals from the event times.
                    int startInterval = getIntervalFromRowIndexAndDate(null, event.getStartTime());				
                    int endInterval  = getIntervalFromRowIndexAndDate(null, event.getEndTime());
                    
                    // Each row's new placement copies the template's weight, placement count,
                    // placement index and tried flags 0 to 2, so its layout matches the dragged
                    // event.
                    newEPO = new LayeredEventPlacementObj(event, startInterval, endInterval);
                    newEPO.setEventWeight(curEPO.getEventWeight());
                    newEPO.setNumPlacements(curEPO.getNumPlacements());                 
                    newEPO.setPlacementIndex(curEPO.getPlacementIndex());
                    newEPO.setTried(0, curEPO.getTried(0));
                    newEPO.setTried(1, curEPO.getTried(1));
                    newEPO.setTried(2, curEPO.getTried(2));
                    addEventToSelection(i, newEPO, mapRowsToBeRefreshed);
                }
                for (Iterator<RowRefreshData> i = mapRowsToBeRefreshed.values().iterator(); i.hasNext();)
                {
                	rd = i.next();
                	rd.addInterval(0, getIntervalsForRow(rd.getRowIndex()));
                }

                refreshRowBorders(mapRowsToBeRefreshed);
            }
        }
    }
    
	public Collection<ID> getSelectedEmployees()
	{
        // Selected event rows come first, then the single-resource list. null, not an empty list,
        // is returned when neither has anything.
        if (m_selectedEventMap.hasSelection())
        {
            return new ArrayList<ID>(getWorkResourceIDs(m_selectedEventMap.getSelectedRowIDs()));
        }
        else if (!m_selectedWorkResource.isEmpty())
        {
            return m_selectedWorkResource;
        }
        
        return null;
	}
    
    protected void selectWorkResource(int rowIndex)
    {
        // A negative index is ignored; a valid one replaces any earlier selected resource.
        if (rowIndex >= 0)
        {
            m_selectedWorkResource.clear();
            m_selectedWorkResource.add(getRowData(rowIndex).getID());
        }
    }
}
