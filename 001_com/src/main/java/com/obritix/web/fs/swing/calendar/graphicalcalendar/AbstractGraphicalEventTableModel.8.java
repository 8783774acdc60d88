package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.web.core.swing.eventtable.RowIndexIDMapping;
import com.obritix.web.core.swing.eventtable.RowRefreshData;
import com.obritix.web.core.swing.eventtable.SelectionMap;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEndEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeStartEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventChange;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.commands.changeevents.MoveEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.UpdateTemplateInstanceCommand;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import javax.swing.JOptionPane;

public abstract class AbstractGraphicalEventTableModel<TRowId>
	extends GraphicalEventTableModel
	implements RowIndexIDMapping<TRowId>, EventsChangeListener, EmployeeSelectionManager
{
	/** App stuff **/
	protected final CalendarViewCache m_cache;
	protected final CommandFactorySupport m_commandFactorySupport;
	protected final FormManager m_formManager;
	protected final ResourceBundle m_fsBundle;
	
	/** Row stuff **/
	protected Date m_startDate;
	protected Date m_endDate;
	
	/** Selection stuff **/
	protected int m_editMode = 0;
	protected SelectionMap<TRowId> m_selectedEventMap;
	
	/** Events: for each change we:
	 *   1. Collect the affected rows (for a move, this might be 2 ranges - old and new dates).
	 *   2. Update all affected placed rows and restore the selection.
	 */
	@Override
	public void eventsChanged(Collection<EventChange> collectionEventChanges)
	{
		// A null batch is ignored. An empty batch still goes through the repaint and
		// selection-change steps.
		if (collectionEventChanges == null)
		{
			return;
		}

		Iterator<EventChange> itEventChanges = collectionEventChanges.iterator();
		HashSet<TRowId> setRowsToRecalculate = new HashSet<TRowId>();
		Map<Integer,RowRefreshData> mapRowsToBeRefreshed = new HashMap<Integer,RowRefreshData>();
		Map<TRowId,Set<Event>> mapRowsAndEventsToBeAddedBackToSelection = new HashMap<TRowId, Set<Event>>();
		
		while (itEventChanges.hasNext())
		{
			EventChange nextChange = itEventChanges.next();			
			Event nextEvent = nextChange.getEvent();
			CalendarEventTemplate nextTemplate = nextChange.getTemplate();
			
			List<TRowId> listRowForEvent = new ArrayList<TRowId>();
			
			Date startUpdateDate,endUpdateDate,origStart,origEnd;
			if (nextEvent!=null) {
				Date newStart = nextChange.getNewStart();
				Date initStart = nextChange.getOrigStart();
				// Refresh the union of the old and new spans. For example, a move from 09:00–10:00
				// to 11:00–12:00 updates 09:00–12:00, so both the vacated rows and the newly
				// occupied rows are repainted.
				startUpdateDate = newStart.before(initStart) ? newStart : initStart;
				Date newEnd = nextChange.getNewEnd();
				Date initEnd = nextChange.getOrigEnd();
				endUpdateDate = newEnd.after(initEnd) ? newEnd : initEnd;
				origStart = initStart;
				origEnd = initEnd;
			}
			else {
				// A template change without a concrete event has no dates of its own, so the whole
				// loaded range from m_startDate to m_endDate is treated as affected.
				startUpdateDate = m_startDate;
				endUpdateDate = m_endDate;
				origStart = m_startDate;
				origEnd = m_endDate;
			}
			
			// Get all work resources that are affected by this update.
			Iterator<ID> itEventAttendees = null;
			if (nextEvent != null)
			{
				itEventAttendees = nextEvent.getWorkResourceIDs().iterator();				
			}
			else if (nextTemplate != null)
			{
				// For a template, the affected rows are those of every work resource that any
				// instance of the template touches.
				Collection<ID> touchedAttendees = m_cache.getEventModel().
							getAllWorkResourceIDsFromEventTemplate(nextTemplate);

				itEventAttendees = touchedAttendees.iterator();
			}
			
			// For a move, refresh both new and old.
			if (itEventAttendees != null)
			{
				while (itEventAttendees.hasNext())
				{
					ID nextAttendeeID = itEventAttendees.next();
	
					// The update range is added first and then the original range, so the same row
					// ID can appear twice in listRowForEvent. The set of rows to recalculate does
					// not hold duplicates.
					addRowsToUPdateForEventDates(nextAttendeeID, startUpdateDate, endUpdateDate, setRowsToRecalculate, listRowForEvent);					
					addRowsToUPdateForEventDates(nextAttendeeID, origStart, origEnd, setRowsToRecalculate, listRowForEvent);					
				}
			}
			
			ArrayList<LayeredEventPlacementObj> colEPOs = new ArrayList<LayeredEventPlacementObj>();
			
			switch (nextChange.getType())
			{
			// Type 3 removes placements. The events are not reselected afterwards, unlike in the
			// default branch.
			case 3:
				{
					// Removal: drop the placements and their selection from every affected row
					Iterator<TRowId> itRowsForDelete = listRowForEvent.iterator();
					
					while (itRowsForDelete.hasNext())
					{
						TRowId rowID = itRowsForDelete.next();
						List<LayeredEventPlacementObj> listEvents = getEventPlacements(rowID);
						
						// event is shift assign
						if (nextEvent instanceof ShiftAssignment)
						{
							ShiftAssignment sa = (ShiftAssignment) nextEvent;
								
							Iterator<ShiftEventAssignment> itSEAs = sa.getChildren().iterator();
							
							while (itSEAs.hasNext())
							{
								ShiftEventAssignment nextSEA = itSEAs.next();
								LayeredEventPlacementObj nextEPO = lookupEPO(rowID, nextSEA);
							
								if (nextEPO != null)
								{
									// The row may have no placements.
									if (listEvents != null)
									{
										listEvents.remove(nextEPO);
									}
								}
							}
						}							
						
						LayeredEventPlacementObj nextEPO = null;
						colEPOs.clear();
						
						if (nextEvent != null)
						{
							colEPOs.add(lookupEPO(rowID, nextEvent));
						}
						else
						{
							colEPOs.addAll(lookupEPO(rowID, nextTemplate));
						}
						
						
						if (!colEPOs.isEmpty())
						{
							Iterator<LayeredEventPlacementObj>i = colEPOs.iterator();
							while(i.hasNext())
							{
								nextEPO = i.next();		
								
								if (nextEPO != null)
								{
									// The row may have no placements.
									if (listEvents != null)
									{
										listEvents.remove(nextEPO);
									}
									
									// Each removed placement also leaves the selection, and
									// listeners are told at once.
									m_selectedEventMap.removeEPOFromRow(rowID, nextEPO, mapRowsToBeRefreshed, this);
									fireEventSelectionChanged();
								}
							}
						}
						
						// The edited list is written back even when it is null.
						setEventPlacements(rowID, listEvents);
					}
					
					break;
				}
			// Type 6 changes nothing in placements or selection, but its rows are still
			// recalculated and repainted below.
			case 6:
				{
					// nothing to do
					break;
				}
			default:
				{
					// Remove from the selection and remember the events to select again later
					Iterator<TRowId> itRowsForRemoval = listRowForEvent.iterator();
					
					while (itRowsForRemoval.hasNext())
					{
						TRowId nextRowIDForRemoval = itRowsForRemoval.next();
						
						LayeredEventPlacementObj nextEPO = null;
						colEPOs.clear();
						
						if (nextEvent != null)
						{
							colEPOs.add(lookupEPO(nextRowIDForRemoval, nextEvent));
						}
						else
						{
							colEPOs.addAll(lookupEPO(nextRowIDForRemoval, nextTemplate));
						}						
						
						if (!colEPOs.isEmpty())
						{
							Iterator<LayeredEventPlacementObj>i = colEPOs.iterator();
							while(i.hasNext())
							{
								m_selectedEventMap.removeEPOFromRow(nextRowIDForRemoval, i.next(), mapRowsToBeRefreshed, this);
							}
						}		
						
						// event is shift assign
						if (nextEvent instanceof ShiftAssignment)
						{
							ShiftAssignment sa = (ShiftAssignment) nextEvent;
									
							Iterator<ShiftEventAssignment> itSEAs = sa.getChildren().iterator();
							
							while (itSEAs.hasNext())
							{
								ShiftEventAssignment nextSEA = itSEAs.next();
								LayeredEventPlacementObj nextSEAEPO = lookupEPO(nextRowIDForRemoval, nextSEA);
							
								if (nextSEAEPO != null)
								{
									m_selectedEventMap.removeEPOFromRow
										(nextRowIDForRemoval, nextSEAEPO, mapRowsToBeRefreshed, this);
								}
							}
						}						
						// Hold the event to select it again at the end!
						Set<Event>setRowEvents = mapRowsAndEventsToBeAddedBackToSelection.get(nextRowIDForRemoval);
						
						if (setRowEvents == null)
						{
							setRowEvents = new HashSet<Event>();
						}
						
						if (nextEvent != null)
						{
							setRowEvents.add(nextEvent);
						}
						else if (nextEPO != null)
						{
							setRowEvents.add(nextEPO.getEventObj());
						}
						
						mapRowsAndEventsToBeAddedBackToSelection.put(nextRowIDForRemoval, setRowEvents);
					}					
					
					// The whole selection is cleared, not only the affected rows. Only the events
					// remembered above come back.
					clearSelectedEvents(mapRowsToBeRefreshed);
					break;
				}
			}			
		}
		
		// Update the placements of all the rows that were touched.
		updateEventPlacements(setRowsToRecalculate);
		
		// Place all affected rows and add to row refresh list (for repainting).
		for (TRowId rowID : setRowsToRecalculate)
		{
			// The index is looked up before placement, and an unknown ID is only logged. That row
			// is still placed but is not repainted.
			int rowIndex = lookupRowIndex(rowID);
			
			try
			{
				// A failure while placing one row is logged so that the remaining rows are still
				// placed and repainted.
				placeEventsForRow(rowID, getEventPlacements(rowID));
			}
			catch (Exception e)
			{
				logException(e);
			}
			
			if (rowIndex == -1)
			{
				System.out.println("Unrecognized row id:" + rowID);
			}
			else
			{
				populateRowData(rowIndex);
				int intervalsForRow = getIntervalsForRow(rowID);
				// The whole row, from interval 0 to its last interval, is marked for repaint.
				RowRefreshData.addSelectionToRowRefreshMap(mapRowsToBeRefreshed, rowIndex, 0, intervalsForRow);
			}
		}
		
		// now place back events
		Iterator<TRowId>itKeys = mapRowsAndEventsToBeAddedBackToSelection.keySet().iterator();
		
		while (itKeys.hasNext())
		{
			TRowId nextRow = itKeys.next();
			Set<Event> nextSetEvents = mapRowsAndEventsToBeAddedBackToSelection.get(nextRow);
			
			Iterator<Event> itEvents = nextSetEvents.iterator();
			
			while (itEvents.hasNext())
			{
				Event nextEvent = itEvents.next();
								
				// Select the event again at its new placement.
				LayeredEventPlacementObj nextEPO = lookupEPO(nextRow, nextEvent);
				
				if (nextEPO != null)
				{					
					m_selectedEventMap.addEventToRow(nextRow, nextEPO, mapRowsToBeRefreshed, this);			
				}	
			}
		}
		
		// Borders are refreshed once, covering every row collected during removal, placement and
		// reselection.
		refreshRowBorders(mapRowsToBeRefreshed);
		fireEventSelectionChanged();
	}

	private void addRowsToUPdateForEventDates(ID nextAttendeeID,
			Date startUpdateDate, Date endUpdateDate,
			Set<TRowId>setRowsToRecalculate,
			List<TRowId>listRowForEvent)
	{
		// A date outside the loaded rows gives a negative index. It is clamped to the first row if
		// it is before m_startDate, and to the last row otherwise, so a change that runs past the
		// view still covers its visible part.
		TRowId rowIDStart = getRowID(nextAttendeeID, startUpdateDate);
		int rowIndexStart = lookupRowIndex(rowIDStart);
		
		if(rowIndexStart<0) {
			if(startUpdateDate.before(m_startDate)) {
				rowIndexStart = 0;
			}
			else {
				rowIndexStart = getRowDataCount() - 1;
			}
		}
		
		TRowId rowIDEnd = getRowID(nextAttendeeID, endUpdateDate);
		int rowIndexEnd = lookupRowIndex(rowIDEnd);
		
		if(rowIndexEnd<0) {
			// An end equal to m_endDate counts as past the view and clamps to the last row.
			if(endUpdateDate.after(m_endDate) || endUpdateDate.equals(m_endDate)) {
				rowIndexEnd = getRowDataCount() - 1;
			}
			else {
				rowIndexEnd = 0;
			}
		}				

		// add all rows between two dates			
		if (rowIDStart != null || rowIDEnd != null)
		{
			for (int i=rowIndexStart;i<=rowIndexEnd;i++)
			{
				TRowId nextRowID = lookupRowID(i);
				
				if (nextRowID != null)
				{
					setRowsToRecalculate.add(nextRowID);
				}
				
				// A null row ID is still added to the list, so callers must accept null entries.
				// Only non-null IDs go into the set of rows to recalculate.
				listRowForEvent.add(nextRowID);
			}
		}
	}	

	/*
	 * Move events
	 */
	public void fireMoveEventsAction(long millisToMove)
	{
		List<Event> arrayEventsToBeMoved = getArrayListOfSelectedEvents();
			
		// Are we trying to move one or more templates? 
		if (selectionHasNonExceptionTemplateEvent())
		{
			int numEventsSelected = arrayEventsToBeMoved.size();
			
			// A template instance can only be moved alone. If the selection holds several events,
			// an error is shown and nothing is moved.
			if (numEventsSelected > 1)
			{
				m_formManager.showError(m_formManager.getLocalizer()
						.i18n("com.obritix.web.fs.l10n.FsWebBundle",
								"FS_CAL_ERR_CANT_MOVE_TEMPLATE_EVENT_IN_MULTI_EVENT_ACTION"));
				
				return;
			}
			else
			{
				// We know we are moving a template here. Create an undoable edit event for
				// a template move/modify.
				CalendarEventAssignment specialEvent = 
					(CalendarEventAssignment)arrayEventsToBeMoved.get(0);
				
				// Only the start shifts; the duration in minutes stays the same.
				Date newStart = new Date(specialEvent.getStartTime().getTime() + millisToMove);					
				
				UpdateTemplateInstanceCommand moveTemplateInstanceCommand = 
					new UpdateTemplateInstanceCommand(m_commandFactorySupport,
							specialEvent,
							newStart,
							specialEvent.getDuration());
				
				fireActionRequested(moveTemplateInstanceCommand);
			}
		}
		else 
        {  
        	// We've got a list of non-template events. Move them by the given offset;
        	// a single OT or OT gap chunk moves its whole parent shift.
        	
        	int numEventsSelected = arrayEventsToBeMoved.size();
            
            // A single OT or OT gap piece cannot move by itself. The selection is swapped for its
            // parent shift, so the whole shift moves by millisToMove.
            if (numEventsSelected == 1) {
                    Event event = arrayEventsToBeMoved.get(0);
                    
                    // check OT or OT gap
                    if (event instanceof ShiftEventAssignment) {
                            ShiftEventAssignment shiftEvent = (ShiftEventAssignment) event;
                            
                            if (m_cache.isOTGap(shiftEvent) || m_cache.isOT(shiftEvent)) {
                                    arrayEventsToBeMoved.clear();
                                    arrayEventsToBeMoved.add(shiftEvent.getParent());
                            }
                    }
            }
        	
			MoveEventsCommand moveAction =
				new MoveEventsCommand(m_commandFactorySupport, 
										arrayEventsToBeMoved,
										millisToMove);
				fireActionRequested(moveAction);
        }		
	}	
	
	private boolean isShiftEventOverlapGap(ShiftEventAssignment shiftEvent, long millisToMove) {
		boolean isShiftEventOverlapGap = false;
		Date newStart = new Date(shiftEvent.getStartTime().getTime() + millisToMove);					
		Date newEnd = new Date(shiftEvent.getEndTime().getTime() + millisToMove);	
		Collection<ShiftEventAssignment> shiftEvents = shiftEvent.getParent().getChildren();
		
		for(Iterator<ShiftEventAssignment> i = shiftEvents.iterator(); i.hasNext();) {
			ShiftEventAssignment sEvent = i.next();
			// Two ranges overlap when each starts before the other ends. Ranges that only touch at
			// an edge do not count.
			if(m_cache.isOTGap(sEvent) && sEvent.getStartTime().before(newEnd) && sEvent.getEndTime().after(newStart)) {
				isShiftEventOverlapGap = true;
				break;
			}
		}
		
		// When an overlap is found, the message is shown here, so callers only need the returned
		// flag.
		if(isShiftEventOverlapGap) {
			m_formManager.showMessage(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_SHIFT_EVENT_OVERLAP_GAP"), "", 
				JOptionPane.INFORMATION_MESSAGE, 40, 20);
		}
		return isShiftEventOverlapGap;
	}

	private boolean isShiftEventOverlapGap(long millisToMove) {
		boolean isShiftEventOverlapGap = false;
		List<Event> arrayEventsToBeMoved = getArrayListOfSelectedEvents();
			
		int numEventsSelected = arrayEventsToBeMoved.size();
		
		// Only a single selected ShiftEventAssignment is checked. Any other selection returns
		// false.
		if (numEventsSelected == 1) {
			Event event = arrayEventsToBeMoved.get(0);
			
			if (event instanceof ShiftEventAssignment) {
				ShiftEventAssignment shiftEvent =
					(ShiftEventAssignment) event;				
				isShiftEventOverlapGap = isShiftEventOverlapGap(shiftEvent, millisToMove);
			}
		}
		return isShiftEventOverlapGap;
	}	
	
	/*
	 * Change start of events
	 */    
	public void fireChangeStartEventsAction(long millisToMove)
	{
		List<Event> arrayEventsToBeMoved = getArrayListOfSelectedEvents();
			
		// Are we trying to change one or more templates? 
		if (selectionHasNonExceptionTemplateEvent())
		{
			int numEventsSelected = arrayEventsToBeMoved.size();
			
			if (numEventsSelected > 1)
			{
				m_formManager.showError(m_formManager.getLocalizer()
						.i18n("com.obritix.web.fs.l10n.FsWebBundle",
								"FS_CAL_ERR_CANT_CHANGE_TEMPLATE_EVENT_IN_MULTI_EVENT_ACTION"));
				
				return;
			}
			else
			{	
				// We know we are changing a template here. Create an undoable edit event for
				// a template move/modify.
				CalendarEventAssignment oneEvent = 
					(CalendarEventAssignment)arrayEventsToBeMoved.get(0);
				
				Date newStart = new Date(oneEvent.getStartTime().getTime() + millisToMove);
				// Moving the start later shortens the event by the same number of minutes, so the
				// end stays put. For example, +1,800,000 ms gives a start 30 minutes later and a
				// duration 30 minutes shorter. Millisecond values are rounded to the nearest whole
				// minute.
				int newDuration = oneEvent.getDuration() - Math.round(millisToMove / 60000.0f);
				
				UpdateTemplateInstanceCommand moveTemplateInstanceCommand = 
					new UpdateTemplateInstanceCommand(m_commandFactorySupport, 
							oneEvent, 
							newStart,
							newDuration);
										
				fireActionRequested(moveTemplateInstanceCommand);
			}
		}
		else
        {     
			// Edit one or more regular events at the same time.                    
			ChangeStartEventsCommand changeStartAction = 
				new ChangeStartEventsCommand(m_commandFactorySupport, 
						arrayEventsToBeMoved, millisToMove);
			
			fireActionRequested(changeStartAction);
        }
	}
	
    /* 
     * Change end of events
     */
	public void fireChangeEndEventsAction(long millisToMove)
	{
		List<Event> arrayEventsToBeMoved = getArrayListOfSelectedEvents();
			
		// Are we trying to change one or more templates? 
		if (selectionHasNonExceptionTemplateEvent())
		{
			int numEventsSelected = arrayEventsToBeMoved.size();
			
			if (numEventsSelected > 1)
			{
				m_formManager.showError(m_formManager.getLocalizer()
						.i18n("com.obritix.web.fs.l10n.FsWebBundle", 
								"FS_CAL_ERR_CANT_CHANGE_TEMPLATE_EVENT_IN_MULTI_EVENT_ACTION"));
				
				return;
			}
			else
			{
				// We know we are changing a template here. Create an undoable edit event for
				// a template move/modify.
				CalendarEventAssignment oneEvent = 
					(CalendarEventAssignment)arrayEventsToBeMoved.get(0);
				
				// Only the end changes, so the start is passed unchanged. For example, +900,000 ms
				// adds 15 minutes to the duration, and −900,000 ms removes 15.
				int newDuration = oneEvent.getDuration() + Math.round(millisToMove / 60000.0f);
				
				UpdateTemplateInstanceCommand moveTemplateInstanceCommand = 
					new UpdateTemplateInstanceCommand(m_commandFactorySupport, 
							oneEvent, 
							oneEvent.getStartTime(),
							newDuration);
							
				fireActionRequested(moveTemplateInstanceCommand);
			}
		}
		else
        {     
			// Edit one or more regular events at the same time.                    
			ChangeEndEventsCommand changeEndAction = 
				new ChangeEndEventsCommand(m_commandFactorySupport, 
						arrayEventsToBeMoved, millisToMove);
						
			fireActionRequested(changeEndAction);										
        }
	}
	
	// Leaves edit mode 2 and returns to mode 0.
	protected void updateEditMode() {
		// Only mode 2 is reset. Any other mode is left as it is, and no change event is fired.
		if(m_editMode == 2) {
			m_editMode = 0;
			m_commandFactorySupport.fireEditModeChanged(m_editMode);
		}
	}	
}
