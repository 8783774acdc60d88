package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.rm.ShiftSwapCalendarInfo;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.util.ScheduleUtil;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.web.core.swing.eventtable.RowIndexIDMapping;
import com.obritix.web.core.swing.eventtable.SelectionMap;
import com.obritix.web.core.swing.eventtable.ui.row.EventRowData;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import com.obritix.web.fs.swing.calendar.ui.eventcell.SafeEventCellBorderFactory;
import com.obritix.web.fs.swing.calendar.ui.eventcell.SafeEventCellFactory;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractGraphicalEventTableModel<TRowId> extends GraphicalEventTableModel implements RowIndexIDMapping<TRowId>, EventsChangeListener, EmployeeSelectionManager {
	final protected CalendarViewCache m_cache;
	
	final protected FormManager m_formManager;
	
	protected int m_totalIntervals;
	
	// keep a map of selected EPOs.
	protected SelectionMap<TRowId> m_selectedEventMap;
	
	final protected SafeEventCellFactory m_cellFactory;
	final protected SafeEventCellBorderFactory m_cellBorderFactory;
	
	protected long m_currentMillisInInterval = 300000L;
	
	/**
	 * Builds the placement list for one row: every event, the children of each shift, then a swap
	 * marker and before/after OT entries made from the shift's data. Returns null when the row has
	 * no event collection.
	 */
	protected List<LayeredEventPlacementObj> createEventPlacementCacheEntry(TRowId rowID, int numRows, Map<ID, Collection<Event>> eventsFromCache, Map<ID, ShiftSwapCalendarInfo> eventsFromCacheWithShiftSwap)
	{
		Collection<Event> nextEventCollection = getEventsForRow(rowID, eventsFromCache);
		ArrayList<LayeredEventPlacementObj> hashedEvents = null;
		
		if(nextEventCollection != null) {
			hashedEvents = new ArrayList<LayeredEventPlacementObj>(nextEventCollection.size());
			Iterator<Event> itEvents = nextEventCollection.iterator();
			while(itEvents.hasNext()) {
				Event nextEvent = itEvents.next();
				addEventToPlacementHash(rowID, nextEvent, hashedEvents, null);
				// place child events that are tied to their parent as well
				if(nextEvent instanceof ShiftAssignment) {
					// Children are placed before the swap marker and OT entries are added, so this
					// loop never sees the entries added below.
					Iterator<Event> itSEA = nextEvent.getChildren().iterator();
					while(itSEA.hasNext()) {
						Event nextSEA = itSEA.next();
						addEventToPlacementHash(rowID, nextSEA, hashedEvents, null);
					}
					
					Calendar aCalendar = Calendar.getInstance();
					ShiftAssignment shift = (ShiftAssignment)nextEvent;
					ID shiftID = shift.getID();
					
					// The swap map is read without a null check, so callers must pass a map, even
					// an empty one, never null.
					ShiftSwapCalendarInfo swapInfo = eventsFromCacheWithShiftSwap.get(shiftID);
					ShiftEventAssignment st = null;
					if(swapInfo != null)
					{
						// create a fake child event that marks the swap
						st = new ShiftEventAssignment();
						st.setPaid(true);
						st.setActivityID(shift.getActivityID());
						st.setStartTime(shift.getStartTime());
						st.setDuration(10);
						st.setParentID(shiftID);
						// Precedence 100 keeps the swap marker above the OT entries, which use 2.
						st.setOverlayPrecedence(100); // show it above all other events
						// The swap marker is attached to the shift itself, so it is also seen by
						// later code that reads the shift's children.
						shift.addShiftEventAssignment(st);
						
						// Only the swap marker gets a tooltip; insertEventConsiderOverlap drops
						// swap events whose tooltip is null.
						addEventToPlacementHash(rowID, st, hashedEvents, swapInfo.getDisplayMessage(m_formManager.getLocalizer(), m_cache.getCurrentTimeZone()));
					}
					
					ShiftEventAssignment ot = null;
					if ( shift.getExtensionBefore() > 0 )
					{
						ot = new ShiftEventAssignment();
						
						ot.setParentID(shift.getID());
						ot.setPaid(true);
						ID activityID = shift.getOTExtensionBeforeActivityID();
						if(activityID == null) {
							// Falls back to the cached extension definition when the shift holds
							// no activity ID of its own; that lookup must find an entry for this
							// ID.
							ShiftOTExtension ote = (ShiftOTExtension)m_cache.getShiftOTExtensions().get(shift.getOTExtensionBeforeID());
							activityID = ote.getActivityID();
						}
						ot.setActivityID(activityID);						
						ot.setStartTime(shift.getStartTime());
						// The gap returned for position 1 is cut from the extension, so the OT
						// starts with the shift but runs shorter than the full extension.
						ot.setDuration(shift.getExtensionBefore() - TempUtils.getOTExtensionGapDuration(shift, 1));
					}
					else if(shift.getOTExtensionBeforeID() != null)
					{
						ot = new ShiftEventAssignment();
						ot.setParentID(shift.getID());
						ot.setPaid(true);
						ShiftOTExtension ote =  m_cache.getShiftOTExtension(shift.getOTExtensionBeforeID());
						ot.setActivityID(ote.getActivityID());
						ot.setStartTime(shift.getStartTime());
						ot.setDuration(ote.getDuration() - TempUtils.getOTExtensionGapDuration(shift, 1));
					}
					
					// skip OT that the shift already holds among its created children
					if(ot != null && !isOTEAddedIntoShiftAssignmentAlready(shift, ot, true)){
						ot.setOverlayPrecedence(2);
						shift.addShiftEventAssignment(ot);
						addEventToPlacementHash(rowID, ot, hashedEvents, null);						
					}
					// Reset so a before-shift OT that was just placed or skipped is not checked or
					// placed a second time as the after-shift OT.
					ot = null;
					// OT shifts never get an after-shift extension from their extension minutes,
					// but can still get one through the extension ID branch below.
					if ( !EventUtils.isOTShift(shift) && shift.getExtensionAfter() > 0 )
					{
						ot = new ShiftEventAssignment();
						ot.setParentID(shift.getID());
						ot.setPaid(true);
						ID activityID = shift.getOTExtensionAfterActivityID();
						if(activityID == null) {
							ShiftOTExtension ote = (ShiftOTExtension)m_cache.getShiftOTExtensions().get(shift.getOTExtensionAfterID());
							activityID = ote.getActivityID();
						}
						ot.setActivityID(activityID);
						aCalendar.setTime(shift.getEndTime());
						// The after-shift OT ends exactly at the shift end: start = end minus
						// (extension minus gap), e.g. end 17:00, extension 30, gap 5 gives start
						// 16:35 and duration 25.
						aCalendar.add(Calendar.MINUTE,-(shift.getExtensionAfter() - TempUtils.getOTExtensionGapDuration(shift, 2)));
						ot.setStartTime(aCalendar.getTime());
						ot.setDuration(shift.getExtensionAfter() - TempUtils.getOTExtensionGapDuration(shift, 2));
					}
					else if (shift.getOTExtensionAfterID()!=null)
					{
						ot = new ShiftEventAssignment();
						ot.setParentID(shift.getID());
						ot.setPaid(true);
						
						ShiftOTExtension ote =  (ShiftOTExtension)m_cache.getShiftOTExtensions().get(shift.getOTExtensionAfterID());
						ot.setActivityID(ote.getActivityID());
						aCalendar.setTime(shift.getEndTime());
						aCalendar.add(Calendar.MINUTE,-(ote.getDuration() - TempUtils.getOTExtensionGapDuration(shift, 2)));
						ot.setStartTime(aCalendar.getTime());
						ot.setDuration(ote.getDuration() - TempUtils.getOTExtensionGapDuration(shift, 2));
					}
					
					// skip OT that the shift already holds among its updated children;
					// the after-shift OT is stored as an updated child
					if(ot != null && !isOTEAddedIntoShiftAssignmentAlready(shift, ot, false)){
						ot.setOverlayPrecedence(2);
						shift.updateShiftEventAssignment(ot);
						addEventToPlacementHash(rowID, ot, hashedEvents, null);						
					}
				}
			}
		}
		return hashedEvents;
	}
	
	/**
	 *  Checks whether an OT with the same start time and activity is already
	 *  in the shift's created (OT before) or updated (OT after) child list.
	 * 
	 * @param sa the shift assignment
	 * @param ot the OT event to look for
	 * @param isOTBefore true for the OT before the shift, false for the OT after it
	 * 
	 * @return true if a matching OT is already present
	 */
	private boolean isOTEAddedIntoShiftAssignmentAlready(ShiftAssignment sa, ShiftEventAssignment ot, boolean isOTBefore){
		
		Collection<ShiftEventAssignment> seaList = null;
		if(isOTBefore)
			seaList = sa.getCreatedChildObjects(0);
		else
			seaList = sa.getUpdatedChildObjects(0);
		
		if(seaList !=null){
			ShiftEventAssignment sea = null;
			
			for(Iterator<ShiftEventAssignment> i=seaList.iterator();i.hasNext();){
				sea = i.next();				
				// Duplicates are matched on start time and activity only, so an OT with the same
				// start and activity but another duration still counts as already present.
				if(sea.getStartTime().equals(ot.getStartTime()) && sea.getActivityID().equals(ot.getActivityID()))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Add the event passed to the placement hash table
	 */
	private void addEventToPlacementHash(TRowId rowID, Event nextEvent, ArrayList<LayeredEventPlacementObj> hashedEvents, String eventToolTip) {		
		int startInterval = getIntervalFromRowIndexAndDate(rowID, nextEvent.getStartTime());
		int endInterval = getIntervalFromRowIndexAndDate(rowID, nextEvent.getEndTime());
				
		// is this part of shift event assignment and is it outside the shift boundary
		endInterval = ScheduleUtil.adjustShiftEventAssignmentEndInterval(nextEvent, endInterval, 12, m_cache.getCurrentTimeZone(), ignoreDstTransitionsWhenPlacingEvents());
		
		LayeredEventPlacementObj nextEPO = new LayeredEventPlacementObj(nextEvent, startInterval, endInterval, eventToolTip);

		// insert the placement object so overlapping is considered
		insertEventConsiderOverlap(hashedEvents, nextEPO);			
	}
	
	/**
	 * Add the passed Layered Event Placement Object to the List.  Since the list
	 * is sorted by precedence and start date, we will place the new overlay
	 * object as the last item in the overlay it overlays.
	 * @param hashedEvents List of event placement objects
	 * @param epo The placement object to insert
	 */
	private void insertEventConsiderOverlap(List<LayeredEventPlacementObj> hashedEvents, LayeredEventPlacementObj epo) {
		LayeredEventPlacementObj objAtIndex = null;
		int index = 0;
		// The list is kept in precedence and start order; the loop stops at the first overlapped
		// entry, and the new entry is inserted in front of it. With no such entry, index ends at
		// the list size and the entry goes at the end.
		for (Iterator<LayeredEventPlacementObj> i = hashedEvents.iterator(); i.hasNext();) {
			objAtIndex = i.next();

			//overlapping happens if all of the following are true.  Also always stop if the new event is OT
			//1) the event at index is not of event type 128 or 1024 and is not OT
			//2) the intervals intersect
			//3) the event at index has lower precedence, or the new event is OT
			if((objAtIndex.getEventObj().getEventType() != 128 )
					&& (objAtIndex.getEventObj().getEventType() != 1024)	
					&& (!m_cache.isOT(objAtIndex.getEventObj())) 					
					&& objAtIndex.getStartInterval() < epo.getEndInterval() 
					&& objAtIndex.getEndInterval() > epo.getStartInterval()
					&& ( objAtIndex.getEventObj().getOverlayPrecedence()	< epo.getEventObj().getOverlayPrecedence() || m_cache.isOT( epo.getEventObj()))) {
				break;
			}			
			index++;
		}
		
		// Swap indicator elements are always added with two placements
		if(epo.isSwapEvent()){
			// Don't add swap indicator elements with no tooltips
			if(epo.getToolTip() == null)
				return;
			
			// Don't add swap indicator elements if they overlap another event with the same overlay precedence, like two
			// leaves for example.
			if(objAtIndex.getEventObj().getOverlayPrecedence() == epo.getEventObj().getOverlayPrecedence())
				return;
			
			// set before the insert
			epo.setNumPlacements(2);
		}
	
		
		if ( index < hashedEvents.size())
			hashedEvents.add(index, epo);
		else
			hashedEvents.add(epo);
	}
	
	protected boolean ignoreDstTransitionsWhenPlacingEvents() {
		return false;
	}
	
	/**
	 * Place the passed events into the time grid for this row.  This method
	 * performs several analysis types, but probably the most important
	 * is overlap analysis which determines the number of placements for the event and
	 * the placement that it should get
	 */
	private void placeEvents(List<TRowId> rowIDs, Map<TRowId, List<LayeredEventPlacementObj>> eventPlacements) throws Exception {
		for (TRowId rowID : rowIDs) {
			placeEventsForRow(rowID, eventPlacements.get(rowID));
		}
	}
	
	protected void placeEventsForRow(TRowId rowID, List<LayeredEventPlacementObj> rowEventCollection) throws Exception {
		int intervalsForRow = getIntervalsForRow(rowID);
		
		// Rows without a placement list are left unplaced; placeEvents passes null for rows
		// missing from the map.
		if ( rowEventCollection == null )
			return;
		// fake OT events are removed and not placed
		for ( Iterator<LayeredEventPlacementObj> i = rowEventCollection.iterator(); i.hasNext(); )
		{
			LayeredEventPlacementObj obj = i.next();
			if ( m_cache.isFakeOTEvent( obj.getEventObj()) )
			{
				i.remove();
			}
		}
		
		LayeredEventPlacementObj.placeEvents(rowEventCollection, getRowDataStartDate(rowID), intervalsForRow, m_currentMillisInInterval, m_cache.getCurrentTimeZone(), ignoreDstTransitionsWhenPlacingEvents(),m_cache);
	}
	
	
	protected void parseSchedules(List<TRowId> rowIDs, Map<TRowId, List<LayeredEventPlacementObj>> eventPlacements) {
		int rowDataCount = rowIDs.size();
		List<EventRowData<TRowId>> newRowData = new ArrayList<EventRowData<TRowId>>(rowDataCount);
		for (int i = 0; i < rowDataCount; i++) {
			TRowId rowID = rowIDs.get(i);
			newRowData.add(createRowData(rowID, eventPlacements.get(rowID)));
		}
		
		// Borders need every row's data first, because each row reads the next row's placements
		// for its bottom edge, so the border pass runs in a second loop.
		for (int i = 0; i < rowDataCount; i++) {
			int intervalsForRow = getIntervalsForRow(rowIDs.get(i));
			calculateRowBorders(i, newRowData, eventPlacements, 0, intervalsForRow);
		}
		
		setTableData(rowIDs, newRowData, eventPlacements);
	}
	
	private void populateRowData(EventRowData<TRowId> rowData, List<LayeredEventPlacementObj> rowEventCollection, int startInterval, int endInterval) {
		populateHours(rowData);
		
		// Cells in the range are reset to empty, open or non-open, before events are drawn, so
		// nothing from a previous fill remains.
		for(int j = startInterval; j< endInterval; j++) {
			// set empty cell contents
			if (rowData.isOpen(j))
				rowData.setCellContents(j, m_cellFactory.createEmptyCell());
			else
				rowData.setCellContents(j, m_cellFactory.createEmptyNonOpenCell());
			rowData.setCellPattern(j, null);
			rowData.setCellTooltip(j, null);
		}
		
		populateAllRowEvents(rowData, rowEventCollection);
	}
	
	protected void populateAllRowEvents(EventRowData<TRowId> rowData, List<LayeredEventPlacementObj> rowEventCollection) {
		// place shift assignments first
		populateRowShiftAssignments(rowData, rowEventCollection);
		// draw the main events
		populateRowEvents(rowData, rowEventCollection);
	}
	
	protected boolean isIntervalOpen(TRowId rowID, int interval) {
		try {
			int rowIndex = lookupRowIndex(rowID);
			return getRowData(rowIndex).isOpen(interval);
		} catch(Exception ex) {
			logException(ex);
			return false;
		}
	}

	/**
	 * Called to add details to the individual row data for the passed elements
	 */
	protected void populateRowData(final int rowIndex) {
		TRowId rowID = getRowID(rowIndex);
		setRowData(rowIndex, createRowData(rowID, getEventPlacements(rowID)));
	}
	
	protected EventRowData<TRowId> createRowData(TRowId rowID, List<LayeredEventPlacementObj> rowEventCollection) {
		Object rowTitle = getRowObject(rowID);

		int intervalsForRow = getIntervalsForRow(rowID);
		EventRowData<TRowId> newRowData = new EventRowData<TRowId>(rowID, rowTitle, intervalsForRow);
		populateRowData(newRowData, rowEventCollection, 0, intervalsForRow);
		return newRowData;
	}
	
	protected int getIntervalsForRow(int rowIndex) {
		return getIntervalsForRow(getRowID(rowIndex));
	}
	
	protected int getIntervalsForRow(TRowId rowID) {
		return m_totalIntervals;
	}
	
	/**
	 * Updates the borders of the given row between the given intervals, using the
	 * table's current row data and event placements.
	 * @param rowIndex the row whose borders are recalculated.
	 */
	protected void calculateRowBorders(int rowIndex, int startInterval, int endInterval) {
		calculateRowBorders(rowIndex, getAllRowData(), getAllEventPlacements(), startInterval, endInterval);
	}
	
	protected void calculateRowBorders(int rowIndex, List<EventRowData<TRowId>> rowData, Map<TRowId, List<LayeredEventPlacementObj>> eventPlacements, int startInterval, int endInterval) {
		// The last row has no next row, so null is passed and no borders are taken from below.
		calculateRowBorders(rowData.get(rowIndex), eventPlacements, startInterval, endInterval, rowIndex < rowData.size() - 1 ? rowData.get(rowIndex + 1).getID() : null);
	}
	
	private void calculateRowBorders(EventRowData<TRowId> rowData, Map<TRowId, List<LayeredEventPlacementObj>> eventPlacements, int startInterval, int endInterval, TRowId nextRowID) {
		int intervalsForRow = getIntervalsForRow(rowData.getID());
		// Arrays are sized to the whole row, but only indexes from startInterval to endInterval
		// are filled.
		int[][] horizontalBorders = new int[intervalsForRow][];
		int[][] leftVertBorders = new int[intervalsForRow][];
		int[][] rightVertBorders = new int[intervalsForRow][];
		int[][] patterns = new int[intervalsForRow][];
		String[][] tooltips = new String[intervalsForRow][];
		
		for (int j = startInterval; j < endInterval; j++) {
			rowData.setCellBorder(j, m_cellBorderFactory.createEmptyEventCellBorder(isMajorGrid(rowData, j), isMinorGrid(rowData, j)));
			horizontalBorders[j] = null;
			leftVertBorders[j] = null;
			rightVertBorders[j] = null;
			patterns[j] = null;
			tooltips[j] = null;
		}
		// 1. calculate and set the background grid borders
		calculateGridCellBorders(rowData, startInterval, endInterval, horizontalBorders, rightVertBorders, leftVertBorders);
		
		// 2. calculate the left/right vertical borders and the top/bottom for ones with only 1 segment
		calculateEventCellBorders(rowData, eventPlacements, nextRowID, startInterval, endInterval, horizontalBorders, rightVertBorders, leftVertBorders, patterns, tooltips);
		
		// 3. set the actual horizontal, left vertical, and right vertical line data
		createEventCellBorders(rowData, startInterval, endInterval, horizontalBorders, rightVertBorders, leftVertBorders, patterns, tooltips);
		
		// 4. draw the outer bounding region for a selected event.
		createSelectedCellBorders(rowData, startInterval, endInterval, nextRowID);
	}
	
	private void calculateGridCellBorders(EventRowData<TRowId> rowData, int startInterval, int endInterval, int[][] horizontalBorders, int[][] rightVertBorders, int[][] leftVertBorders)
	{
		for(int nextInterval = startInterval; nextInterval < endInterval; nextInterval++)
		{
			boolean isMajorGrid = isMajorGrid(rowData, nextInterval);
			boolean isMinorGrid = isMinorGrid(rowData, nextInterval);
			
			// fixed horizontal and right borders; the left border follows the major/minor grid
			horizontalBorders[nextInterval] = new int[1];
			horizontalBorders[nextInterval][0] = 4;
			
			rightVertBorders[nextInterval] = new int[1];
			rightVertBorders[nextInterval][0] = 0;
			
			leftVertBorders[nextInterval] = new int[1];
			leftVertBorders[nextInterval][0] = isMajorGrid ?
				4 : (isMinorGrid ? 1 : 0);
		}
	}
	
	private void calculateEventCellBorders(EventRowData<TRowId> rowData, Map<TRowId, List<LayeredEventPlacementObj>> eventPlacements, TRowId nextRowID, int startInterval, int endInterval, int[][] horizontalBorders, int[][] rightVertBorders, int[][] leftVertBorders, int[][] patterns, String[][] tooltips) {
		TRowId rowID = rowData.getID();
		List<LayeredEventPlacementObj> rowEventCollection = eventPlacements.get(rowID);
		
		int numEvents = rowEventCollection == null ? 0 : rowEventCollection.size();
		for(int i = 0; i < numEvents; i++) {
			int borderType;
			LayeredEventPlacementObj nextEPO = rowEventCollection.get(i);
			Event event = nextEPO.getEventObj();
			boolean isSEA = event instanceof ShiftEventAssignment;
			// Swap markers get border 0; otherwise 7 marks a selected event and 6 a child whose
			// parent shift is selected, and 3 is the default.
			boolean isSEASwapIndicator = isSEA && ((nextEPO.isSwapEvent()) ? true : false);
			
			// by default, use the default border unless it is selected or special event
			borderType = 3;
			if(isSEASwapIndicator)
				borderType = 0;
			else if(m_selectedEventMap.isSelected(rowID, nextEPO))
				borderType = 7;
			else if(isSEA && m_selectedEventMap.getEPOsForRow(rowID) != null) {
				ShiftEventAssignment sea = (ShiftEventAssignment)nextEPO.getEventObj();
				ShiftAssignment parentSA = sea.getParent();
				LayeredEventPlacementObj parentSAEPO = lookupEPO(rowID, parentSA);
				if(m_selectedEventMap.isSelected(rowID, parentSAEPO))
					borderType = 6;
			}
			placeEventBorders(rowID, nextEPO, startInterval, endInterval, borderType, horizontalBorders, leftVertBorders, rightVertBorders, patterns, tooltips);
		}
				
		// after examining the current rows events, examine the next rows events.  For any top level
		// placement index of the next row, fill the horizontal borders of this row
		// so the overlay can be drawn as its own unique event
		if(nextRowID != null) {
			List<LayeredEventPlacementObj> nextRowEventCollection = eventPlacements.get(nextRowID);
			numEvents = nextRowEventCollection == null ? 0 : nextRowEventCollection.size();
			for(int i = 0; i < numEvents; i++) {
				LayeredEventPlacementObj nextEPO = nextRowEventCollection.get(i);
				boolean isShiftAssignment = nextEPO.getEventObj() instanceof ShiftAssignment;
				int nextEPOPlacementIndex = nextEPO.getPlacementIndex();
				// Only entries at placement index 0 in the next row add to this row's horizontal
				// borders.
				if (nextEPOPlacementIndex == 0) {
					// Selection is checked with this row's ID against an entry from the next row.
					int borderType = m_selectedEventMap.isSelected(rowID, nextEPO) ? 7 : 3;
					placeEventBordersFromNextRow(nextEPO, startInterval, endInterval, borderType, isShiftAssignment, horizontalBorders);
				}
			}
		}
	}
	
	private void placeEventBordersFromNextRow(LayeredEventPlacementObj epo, int startInterval, int endInterval, int edgeBorder, boolean isShiftAssignment, int[][] horizontalBorders) {
		int eventStartInterval = epo.getStartInterval();
		int eventEndInterval = epo.getEndInterval();
		
		// has no interval
		if(eventStartInterval >= eventEndInterval)
			return;
		
		// clip the event to the requested start and end intervals
		int startIndex = Math.max(eventStartInterval, startInterval);
		int endIndex = Math.min(eventEndInterval, endInterval);
		for(int nextInterval = startIndex; nextInterval < endIndex; nextInterval++) {
			// use the last slot of the horizontal borders at nextInterval
			int numPlacements = horizontalBorders[nextInterval] == null ? 1 : horizontalBorders[nextInterval].length;
			int placementIndex = numPlacements - 1;
			
			fillHorizBordersForEvent(isShiftAssignment, horizontalBorders, nextInterval, numPlacements, placementIndex, edgeBorder, false);
		}
	}

}
