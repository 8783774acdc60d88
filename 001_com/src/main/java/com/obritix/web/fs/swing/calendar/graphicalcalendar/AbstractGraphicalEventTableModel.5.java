package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.web.core.swing.eventtable.RowIndexIDMapping;
import com.obritix.web.core.swing.eventtable.RowRefreshData;
import com.obritix.web.core.swing.eventtable.SelectionMap;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCell;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import com.obritix.web.fs.swing.calendar.ui.action.FSAction;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractGraphicalEventTableModel<TRowId> extends
        GraphicalEventTableModel implements RowIndexIDMapping<TRowId>,
        EventsChangeListener, EmployeeSelectionManager {

	protected final CalendarViewCache m_cache;
	
	protected int m_editMode;
    protected int m_createEventType;
    
    private ID m_createActivityID;
    private Shift m_createShift;
    private int m_createDuration;
    
    protected SelectionMap<TRowId> m_selectedEventMap;
    
    // Event placement variables when creating/dragging events
    private int m_dragStartCell = 0;
    private int m_dragAmountStart = 0;
    private int m_dragAmountEnd = 0;
    
    protected int m_typeDrag = 1;

    protected boolean m_isSelectedEventSwapEvent;
    
    protected int m_currentTimePeriodOffset = 0;
    
    protected int m_lastRightClickRowIndex = -1;
    protected int m_lastRightClickColumnIndex = -1;
    
    protected FSAction m_fsActionEditEvent;
    protected FSAction m_fsActionCopyEvent;
    protected FSAction m_fsActionPasteEvent;
    
    private int m_selectedRowIndex = -1;  // index of the JTable row
    private int m_selectedColumnIndex = -1; // start interval of the selected event 
    private boolean m_isEmptyCellSelected = false;
    
    protected LayeredEventPlacementObj m_createdEPO = null;
    
    
    @Override
	public void handleCtrlCKeyStroke()
	{
		m_fsActionCopyEvent.updateEnabledState();
    	if (m_fsActionCopyEvent.isEnabled())
        	m_fsActionCopyEvent.actionPerformed(new ActionEvent(m_fsActionEditEvent, 0, ""));
	}
	
	@Override
	public void handleCtrlVKeyStroke()
	{
		m_fsActionPasteEvent.updateEnabledState();
    	if (m_fsActionPasteEvent.isEnabled())
    		m_fsActionPasteEvent.actionPerformed(new ActionEvent(m_fsActionEditEvent, 0, ""));

	}
    
    private void handleArrowKeyStroke(int keyCode) {
    	//get first selected event if any
    	Event selectedEvent = null;
    	Collection<Event> events = getSelectedEvents();
    	if(events != null && !events.isEmpty()){
    		selectedEvent = events.iterator().next();
    	}
    	
    	// If selection is empty, use fake event
    	if (selectedEvent == null) {
    		// With nothing selected, the fake event of an empty cell still gives a duration for
    		// the right-arrow step; if that is null too, the key is ignored.
    		selectedEvent = getEmptyCellFakeEvent();
    	}
    	
    	if(selectedEvent != null){
    		int nextCellRowIndex = m_selectedRowIndex;
    		int nextCellColumnIndex = m_selectedColumnIndex;
    	
	    	if (keyCode == KeyEvent.VK_UP) {
	    		//if already first row, return
	    		if(m_selectedRowIndex == 0) return;
	    		//change selection above row
	    		nextCellRowIndex = m_selectedRowIndex - 1;
	    	} else if (keyCode == KeyEvent.VK_DOWN) {
	    		//if already last row, return
	    		if(m_selectedRowIndex == getRowDataCount()-1) return;
	    		//change selection below row
	    		nextCellRowIndex = m_selectedRowIndex + 1;
	    	} else if (keyCode == KeyEvent.VK_LEFT) {
	    		//if already first column of a row, return
	    		if(m_selectedColumnIndex%getColumnCount() < 3) return;
	    		
	    		//change selection left by 15 minutes - 3 columns
	    		nextCellColumnIndex = m_selectedColumnIndex - 3;
	    	} else if (keyCode == KeyEvent.VK_RIGHT) {
	    		int eventDuration = selectedEvent.getDuration();
	    		// Each column is 5 minutes, so the right arrow jumps by the selected event's
	    		// length; a 30-minute event moves 6 columns. Durations that are not a multiple of
	    		// 5 are truncated by the integer division.
	    		int durationColumns = eventDuration/5;
	    		//if already last columns of a row, return
	    		if(m_selectedColumnIndex % getColumnCount() + durationColumns > getColumnCount()-3 ) return;
	    		
	    		//change selection move right by event duration
	    		nextCellColumnIndex = m_selectedColumnIndex + durationColumns;
			}
	    	//store last row index and column index
	    	m_lastRightClickRowIndex = nextCellRowIndex;
	    	// The stored column is relative to the visible period: the offset is subtracted here,
	    	// while nextCellColumnIndex itself stays absolute for the lookups below.
	    	m_lastRightClickColumnIndex = nextCellColumnIndex - m_currentTimePeriodOffset;

	    	TRowId rowID = getRowData(nextCellRowIndex).getID();
	    	// Level 0 is passed because keyboard navigation has no mouse position to pick a
	    	// stacked placement; when nothing is found, a 15-minute fake event keeps the empty
	    	// cell selectable.
	    	LayeredEventPlacementObj epo = findEventUnderMouse (rowID, nextCellColumnIndex, 0);
	    	if(epo == null){
	    		epo = createFakeEventForEmptyCell(rowID, nextCellColumnIndex);
	    	}
	    	setSelection(nextCellRowIndex, epo);
    	}
    }
    
    
    /**
	 * Returns true if the cell at cellRect should be drawn in the selected state.
	 * @param rowIndex the rowIndex of the cell being drawn (-1 if none)
	 * @param columnIndex the columnIndex of the cell being drawn
	 * @param cellRect the rectangle of the cell being drawn
	 * @param x the x position on the screen of the mouse click
	 * @param y the y position on the screen of the mouse click 
	 * @return true if the cell is to be drawn as the current selection
	 */
	@Override
	public boolean isCellSelected(int rowIndex, int columnIndex, Rectangle cellRect, int x, int y) {
		int realColumnIndex;
		
		boolean cellSelected = false; 
		if (m_editMode == 1 || m_editMode == 2) {
			cellSelected = false;
		} else if (rowIndex == -1) {
			cellSelected = false;
		} else {
			realColumnIndex = columnIndex + m_currentTimePeriodOffset;
			EventCell selectedCell = getRowData(rowIndex).getCellContents(realColumnIndex);
			int selectedLevel = selectedCell.getLevel(cellRect, x, y);
			
			TRowId rowID = getRowData(rowIndex).getID();
			LayeredEventPlacementObj selectedEvent = findEventUnderMouse(rowID, realColumnIndex, selectedLevel);
			
			cellSelected = m_selectedEventMap.isSelected(rowID, selectedEvent);
		}

		return cellSelected;
	}
	
	
	
	protected void selectObjectCreateMode(int rowIndex, int columnIndex,
			boolean isMetaDown) {
		int realColumnIndex;
		TRowId rowID;
		Event createEvent;
		LayeredEventPlacementObj createEPO;
		
		// Meta-clicks, and calendar-event creation on phantom rows, only clear the selection and
		// leave the drag state untouched.
		if (isMetaDown ||
			(isRowValidForEdit(rowIndex) && isCreateCalendarEventForPhantom(lookupRowID(rowIndex), m_createEventType))
		) {
			clearSelectedEvents();
			return;
		}
				
		realColumnIndex = columnIndex + m_currentTimePeriodOffset;

		// Initialize Drag Information
		m_dragStartCell = columnIndex;
		m_dragAmountStart = 0;
		m_dragAmountEnd = 0;

		// If not valid edit, return null EPO
		if (!isRowValidForEdit(rowIndex)) {
			rowID = null;
			createEvent = null;
			createEPO = null;
		}
		else {
			rowID = lookupRowID(rowIndex);

			// normalize realColumnIndex to 15 minute granularity.  15 minutes is 3 columns
			realColumnIndex = realColumnIndex - (realColumnIndex % 3);

			// Determine Start of Event (15 minutes Granularity)
			Date proposedTime = getDateFromRowAndColumnIndices(rowID, realColumnIndex);
	
			// Determine type of event (shift, absence, training, etc)
			createEvent = getDefaultEventInstance(rowID, proposedTime, null, realColumnIndex); 
			
			// Based on the event, determine end of event
			if (createEvent != null)
			{
				// Outside org mode, set the ShiftAssignment campaign id to the one of the selected SchedulingPeriod
				if(createEvent instanceof ShiftAssignment && !m_cache.isInOrgMode()){
					ShiftAssignment shiftAssignment = (ShiftAssignment) createEvent;
					shiftAssignment.setCampaignID(m_cache.getSchedulingPeriod().getID());
				}
				
				int startInterval = getIntervalFromRowIndexAndDate(rowID, createEvent.getStartTime());
				int endInterval   = getIntervalFromRowIndexAndDate(rowID, createEvent.getEndTime());
				
				// set the start of the drag to the new start
				m_dragStartCell = startInterval - m_currentTimePeriodOffset;
				
				createEPO = new LayeredEventPlacementObj(createEvent, startInterval, endInterval);
				createEPO.setNumPlacements(1);
				createEPO.setPlacementIndex(0);
			}
			else
			{
				createEPO = null;
			}
		}
		
		m_createdEPO = createEPO;
		setSelection(rowIndex, createEPO);

		// Drag type 4 marks a create drag so later mouse motion stretches the new event rather
		// than moving one.
		m_typeDrag = 4; 
			
	}
	
	protected LayeredEventPlacementObj getDefaultEPO(int rowIndex,
			int columnIndex) {
		LayeredEventPlacementObj createEPO = null;
		
		TRowId rowID = lookupRowID(rowIndex);

		int realColumnIndex = columnIndex + m_currentTimePeriodOffset;
		
		// Determine Start of Event
		Date proposedTime = getDateFromRowAndColumnIndices(rowID, realColumnIndex);

		// Determine type of event (shift, absence, training, etc)
		Event createEvent = getDefaultEventInstance(rowID, proposedTime, null, realColumnIndex); 

		// Based on the event, determine end of event
		if (createEvent != null)
		{
			// Set the ShiftAssignment campaign id to the one of the selected SchedulingPeriod
			if(createEvent instanceof ShiftAssignment){
				ShiftAssignment shiftAssignment = (ShiftAssignment) createEvent;
				shiftAssignment.setCampaignID(m_cache.getSchedulingPeriod().getID());
			}
			
			int startInterval = getIntervalFromRowIndexAndDate(rowID, createEvent.getStartTime());
			int endInterval   = getIntervalFromRowIndexAndDate(rowID, createEvent.getEndTime());
			
			// set the start of the drag to the new start
			m_dragStartCell = startInterval - m_currentTimePeriodOffset;
			
			createEPO = new LayeredEventPlacementObj(createEvent, startInterval, endInterval);
			createEPO.setNumPlacements(1);
			createEPO.setPlacementIndex(0);
		}
		else
		{
			createEPO = null;
		}
		
		return createEPO;
	}
     
	/** Returns an instance (not stored in the database) of the event implied by the current {@link #m_createEventType}, at the specified location. */
	private Event getDefaultEventInstance(TRowId rowID, Date proposedTime, Collection <ID> attendeeIDs, int realColumnIndex) {
		Event createEvent = null;

		switch (m_createEventType) {
			// shift assignments
			case 0: //same as 8, intentionally using the case fall-through
			case 8:
				createEvent = null;
				if (m_createShift == null) {
					createEvent = CreateEventUtils.getCreateShiftAssignmentInstance(getWorkResourceID(rowID), m_createActivityID, proposedTime);
				} else {
					createEvent = CreateEventUtils.getCreateShiftAssignmentInstance(getWorkResourceID(rowID), m_createShift, proposedTime, m_createDuration);
				}
				break;
			// Type 1 needs a shift assignment under the column in the current campaign; otherwise
			// no event is created.
			case 1:
				ShiftAssignment parentSA = findShiftAssignmentAt (rowID, realColumnIndex);
				if (parentSA != null && com.obritix.web.fs.swing.calendar.event.EventUtils.isShiftAssignmentInThisCampaign(parentSA, m_cache)) {
					Activity activity = m_cache.getActivity(m_createActivityID);
					createEvent = CreateEventUtils.getCreateShiftEventAssignmentInstance(parentSA, getWorkResourceID(rowID), proposedTime, activity);
				} else {
					createEvent = null;
				}
				break;
			// calendar event types
			case 2: createEvent = CreateEventUtils.getCreateCalendarEventAnytimeInstance(getWorkResourceID(rowID), proposedTime, m_createActivityID); break;
			case 3: createEvent = CreateEventUtils.getCreateCalendarEventOverlapShiftInstance(getWorkResourceID(rowID), proposedTime, m_createActivityID); break;
			case 4: createEvent = CreateEventUtils.getCreateTimeOffEventInstance(getWorkResourceID(rowID), proposedTime, m_createActivityID); break;
			case 5: createEvent = CreateEventUtils.getCreateUnavailabilityEventInstance(getWorkResourceID(rowID), proposedTime, m_createActivityID); break;
			case 6: createEvent = CreateEventUtils.getCreateRecurringUnavailabilityEventInstance(getWorkResourceID(rowID), proposedTime, m_createActivityID); break;
			// no event
			default: createEvent = null; break;              
		}

		// Add attendees
		if ( createEvent != null && createEvent instanceof CalendarEventAssignment && attendeeIDs != null) {
			Collection <ID> curAttendees = createEvent.getWorkResourceIDs();
			// This removes from the caller's collection, so the attendee list passed in is
			// changed; ids already on the event are not added twice.
			attendeeIDs.removeAll(curAttendees);
			if (!attendeeIDs.isEmpty()) {
				for (Iterator <ID> i = attendeeIDs.iterator(); i.hasNext(); ) {
					((CalendarEventAssignment) createEvent).addWorkResourceID(i.next());
				}
			}
		}

		return createEvent;
	}
	
	/**
	 * Only shift-assignment types (0, 8, 1) may be created for a phantom work resource; any other
	 * type counts as a calendar event and is refused.
	 */
	private boolean isCreateCalendarEventForPhantom(TRowId rowID, int createEventType) {
		ID workresourceID = getWorkResourceID(rowID);
		if (m_cache.isPhantom(workresourceID) &&
			(	createEventType != 0 &&
				createEventType != 8 && 
				createEventType != 1
			)) {
			return true;
		} else
			return false;
		
	}
	
	private void clearSelectedEvents() {
        Map<Integer, RowRefreshData> mapRowsToBeRefreshed = new HashMap<Integer, RowRefreshData> ();
		clearSelectedEvents(mapRowsToBeRefreshed);
        refreshRowBorders(mapRowsToBeRefreshed);
	}

	protected boolean isRowValidForEdit(int rowIndex) {
		return rowIndex >= 0;
	}

	protected ShiftAssignment findShiftAssignmentAt(TRowId rowID, int realColumnIndex) {
		if (rowID == null) {
			return null;
		}
		
		// Retrieve all events for row
		List<LayeredEventPlacementObj> listEvents = getEventPlacements(rowID);
		if (listEvents == null) {
			return null;
		}
		
		// Iterate through the EPO's searching for ShiftAssignments
		Event event;
		LayeredEventPlacementObj nextEPO;
		int numEvents = listEvents.size();
		for (int i = 0; i < numEvents; i++) {
			nextEPO = (LayeredEventPlacementObj)listEvents.get(i);
			event = nextEPO.getEventObj();
			
			if (event instanceof ShiftAssignment) {
				// The end interval is exclusive, so an assignment ending at column 12 does not
				// cover column 12.
				if ((nextEPO.getStartInterval() <= realColumnIndex) &&
					(nextEPO.getEndInterval() > realColumnIndex)) {
					return (ShiftAssignment)nextEPO.getEventObj();
				}
			}
		}
		
		return null;
	}
	
	protected void selectObjectMoveMode(int rowIndex, int columnIndex,
                                        boolean isControlKeyPressed, Rectangle cellRect, int x, int y)
    {
		int realColumnIndex = columnIndex + m_currentTimePeriodOffset;
		
		LayeredEventPlacementObj selectedEvent;
		TRowId rowID;
		
		// Initialize Drag Information
		m_dragStartCell = columnIndex;
		m_dragAmountStart = 0;
		m_dragAmountEnd = 0;
		
		if (!isRowValidForEdit(rowIndex)) {
			selectedEvent = null;
			rowID = null;
			m_typeDrag = 0;
		} else {
			// Clicks past the last interval of the row are ignored, keeping the previous selection
			// and drag state.
			if ( getIntervalsForRow(rowIndex) < realColumnIndex ) {
				return;
			}
			
			// Determine if an Event was selected using rowIndex and columnIndex
			EventCell selectedCell = getRowData(rowIndex).getCellContents(realColumnIndex);
			int selectedLevel = selectedCell.getLevel(cellRect, x, y);
			
			rowID = getRowData(rowIndex).getID();
			m_typeDrag = getTypeDragAllowed(rowID, columnIndex, cellRect, x,y);
			// Drag types 2 and 3 are returned before selection changes, so the current selection
			// is kept for that drag.
			if (m_typeDrag == 2 || m_typeDrag == 3) return;

			selectedEvent = findEventUnderMouse(rowID, realColumnIndex, selectedLevel);
		}
		
		// A click that landed only on a swap event leaves the selection unchanged, since
		// findEventUnderMouse nulls it and sets this flag.
		if ((selectedEvent == null) && (m_isSelectedEventSwapEvent)) return;
		
		if (isControlKeyPressed) {
			m_isEmptyCellSelected = false;
			if (selectedEvent == null) {
				m_isEmptyCellSelected = true;
				// A control-click on an empty cell toggles a 30-minute fake event, while its
				// placement still spans only 3 columns; a plain click uses 15 minutes.
				selectedEvent = createFakeEventForEmptyCell(rowID, realColumnIndex, 30);
			}
			// Toggle current Selection
			toggleSelection(rowIndex, selectedEvent);
			
		} else {
			m_isEmptyCellSelected = false;
			if (selectedEvent == null) {
				m_isEmptyCellSelected = true;
				selectedEvent = createFakeEventForEmptyCell(rowID, realColumnIndex);
			}
			
			setSelection(rowIndex, selectedEvent);
		}
		// Recomputed after the selection change, since the drag type may depend on what is now
		// selected.
		m_typeDrag = getTypeDragAllowed(rowID, columnIndex, cellRect, x,y);
	}

	
	
	
	
	/**
	 * Create a fake event for an empty-cell selection. 
	 * @return LayeredEventPlacementObj A layered event placement object containing
	 * the fake event.
	 */
	private LayeredEventPlacementObj createFakeEventForEmptyCell(TRowId rowID, int realColumnIndex) {
		CalendarEvent fake = new CalendarEvent();
		// The fake placement always covers the 15-minute block containing the column, e.g. column
		// 7 maps to intervals 6 to 9.
		int startInterval = realColumnIndex - (realColumnIndex % 3);
		int endInterval = startInterval + 3;
		Date startTime = getDateFromRowAndColumnIndices(rowID, startInterval);
		 
		// the fake event should have the correct startTime and duration (15 minutes)
		fake.setStartTime(startTime);
		fake.setDuration(15);
		fake.addWorkResourceID(getWorkResourceID(rowID));
		
		LayeredEventPlacementObj selectedEvent = new LayeredEventPlacementObj(fake, startInterval, endInterval);
		selectedEvent.setNumPlacements(1);
		selectedEvent.setPlacementIndex(0);
		
		return selectedEvent;
	}
	
	private LayeredEventPlacementObj createFakeEventForEmptyCell(TRowId rowID, int realColumnIndex, int duration) {
		CalendarEvent fake = new CalendarEvent();
		int startInterval = realColumnIndex - (realColumnIndex % 3);
		int endInterval = startInterval + 3;
		Date startTime = getDateFromRowAndColumnIndices(rowID, startInterval);
		 
		// the fake event should have the correct startTime and the given duration
		fake.setStartTime(startTime);
		fake.setDuration(duration);
		fake.addWorkResourceID(getWorkResourceID(rowID));
		
		LayeredEventPlacementObj selectedEvent = new LayeredEventPlacementObj(fake, startInterval, endInterval);
		selectedEvent.setNumPlacements(1);
		selectedEvent.setPlacementIndex(0);
		
		return selectedEvent;
	}
	
	
	
	
	private LayeredEventPlacementObj findEventUnderMouse(TRowId rowID, int realColumnIndex, int selectedLevel) {
		
		LayeredEventPlacementObj selectedEvent = null;
		// Reset on every lookup, so the flag only describes the most recent call.
		m_isSelectedEventSwapEvent = false;
		
		List<LayeredEventPlacementObj> listEvents = getEventPlacements(rowID);
		if (listEvents != null) { 
			LayeredEventPlacementObj overlapShiftEPO = null;
			LayeredEventPlacementObj overtimeEventEPO = null;

			for (LayeredEventPlacementObj nextEPO : listEvents) 
			{
				// If it's the event(s) that were clicked, highlight it
				int startInterval = nextEPO.getStartInterval();
				int endInterval   = nextEPO.getEndInterval();
				int nextEPOLevel = nextEPO.getPlacementIndex(); 

				// First check to make sure it fits interval constraints
				if((startInterval <= realColumnIndex) && (endInterval > realColumnIndex)) 
				{
					// Now check to see whether conflict matches
					if ((nextEPO.getNumPlacements() == 1) || (nextEPOLevel == selectedLevel)){
						selectedEvent = nextEPO;
						
						// A stacked match is final; for single placements the loop goes on, so the
						// last matching event wins and shift and overtime candidates are recorded.
						if (nextEPO.getNumPlacements() > 1)
							break;
						
						if (selectedEvent.getEventObj() instanceof ShiftAssignment) {
							overlapShiftEPO = selectedEvent;
						} else if (m_cache.isOT(selectedEvent.getEventObj())) {
							overtimeEventEPO = selectedEvent;
						}
					}
				}
			}

			// An overtime event lying over a shift is linked to that shift as its parent.
			if ((selectedEvent != null) && (overlapShiftEPO != null) && (selectedEvent == overtimeEventEPO)) {
				selectedEvent.setParent(overlapShiftEPO);
			}
			
			
			if(overlapShiftEPO != null && selectedEvent != null){
				//selection left clic on shift and an overlapping event
				Event selectedOne = selectedEvent.getEventObj();
				//overlapping event can be edited
				if(selectedOne.getEventType() == 512  || selectedOne.getEventType() == 64)
				{
					return selectedEvent;
				}
				else {
					//selection left clic on shift 
					ShiftAssignment shift = (ShiftAssignment)overlapShiftEPO.getEventObj();
					// On an OT shift, a non-128 event of the same length as the shift selects the
					// shift instead of the event.
					if(EventUtils.isOTShift(shift) &&  selectedOne.getEventType() != 128 && shift.getDuration() == selectedOne.getDuration() ){
						//on an OT shift, a non-temporary event of the same duration selects the overlapping shift
						return overlapShiftEPO;
					}
				}
			}
				
			// Swap events are never returned as a selection; the flag lets callers tell this apart
			// from an empty cell.
			if ((selectedEvent != null) && (selectedEvent.isSwapEvent())) {
				m_isSelectedEventSwapEvent = true;
				selectedEvent = null;
			}

			return selectedEvent;

		}
		else {
			return selectedEvent;
		}
	}
	
	protected void setSelection(int rowIndex, LayeredEventPlacementObj selectedEvent) 
	{
		m_selectedRowIndex = rowIndex;
		m_lastRightClickRowIndex = rowIndex;
		// A null event still updates the row, but the previous column index is kept.
		if(selectedEvent != null)
		{
			m_selectedColumnIndex = selectedEvent.getStartInterval();
			m_lastRightClickColumnIndex = m_selectedColumnIndex - m_currentTimePeriodOffset;
		}
		
        Map<Integer, RowRefreshData> mapRowsToBeRefreshed = new HashMap<Integer, RowRefreshData> ();
        // The old selection is cleared before the new event is added, so only one event stays
        // selected; the affected rows are collected and repainted once at the end.
        clearSelectedEvents(mapRowsToBeRefreshed);
		addEventToSelection(rowIndex, selectedEvent, mapRowsToBeRefreshed);
		selectWorkResource(rowIndex);
        refreshRowBorders(mapRowsToBeRefreshed);
	}
}
