/*
 * Interns cell borders so that equal borders share one instance. Each create method refills a
 * reusable lookup border of the matching kind with the requested values and uses it as a key in a
 * hash table. If an equal border is stored, that one is returned; otherwise a fresh border is
 * built, stored as its own key and value, and returned. The lookup borders are mutable state
 * shared by every call, so calls must not overlap, and a lookup border itself is never stored.
 */
package com.obritix.web.core.swing.eventtable.ui.eventcell.border;

import java.util.Hashtable;
import java.util.Map;

public class EventCellBorderFactory {
	Map<EventCellBorder,EventCellBorder> m_borders;
	
	EventCellBorderBasic m_lookupCellBorderBasic;

	EventCellBorderSelected m_lookupCellBorderSelected;
	
	EventCellBorderHorizontalSelected m_lookupCellBorderHorizontalSelected;
	
	EventCellBorderCombined m_lookupCellBorderCombined;
	
	/**
	 * Shared inputs for empty-cell borders. The basic border copies its inputs into arrays of its
	 * own, so cached borders keep no references to these arrays.
	 */
	int m_lookupEmptyHorizMajorGrid[] = 
		{EventCellBorderBasic.BORDER_MAJOR_GRID};
	
	int m_lookupEmptyVerticalFromRightCell[] = 
		{EventCellBorderBasic.BORDER_NONE};

	int m_lookupEmptyVerticalFromLeftCellNone[] = 
		{EventCellBorderBasic.BORDER_NONE};
	
	int m_lookupEmptyVerticalFromLeftCellMinor[] = 
		{EventCellBorderBasic.BORDER_MINOR_GRID};
	
	int m_lookupEmptyVerticalFromLeftCellMajor[] = 
		{EventCellBorderBasic.BORDER_MAJOR_GRID};
	
	/**
	 * The lookup borders' initial values are placeholders; each create method overwrites them
	 * before its lookup.
	 */
	public EventCellBorderFactory() {
		m_borders = new Hashtable<EventCellBorder,EventCellBorder>();
		
		int[] horizontalBorders = {EventCellBorderBasic.BORDER_NONE};
		int[] verticalBordersFromLeftCell = {EventCellBorderBasic.BORDER_NONE};
		int[] verticalBordersFromRightCell = {EventCellBorderBasic.BORDER_NONE};
		m_lookupCellBorderBasic = new EventCellBorderBasic(horizontalBorders, verticalBordersFromLeftCell, verticalBordersFromRightCell);

		m_lookupCellBorderSelected = new EventCellBorderSelected(0, 1, 0);
		
		m_lookupCellBorderHorizontalSelected = new EventCellBorderHorizontalSelected(EventCellBorderHorizontalSelected.BORDER_NONE, 1, 0, 1);
		
		m_lookupCellBorderCombined = new EventCellBorderCombined(m_lookupCellBorderBasic, m_lookupCellBorderBasic);
	}
	
	/**
	 * Drops every cached border. Borders already handed out stay usable, but later requests build
	 * new instances that are not the same objects as the earlier ones.
	 */
	public void clean() {
		m_borders.clear();
	}

	/**
	 *  Builds the border of an empty cell; its left vertical edge follows the
	 *  adjacent grid line, if any.
	 */
	public EventCellBorder createEmptyEventCellBorder(boolean isNextToMajorGridLine, boolean isNextToMinorGridLine) {
		int[] verticalBordersFromLeftCell;		
		
		// A major grid line takes precedence: when both flags are true, the left edge uses the
		// major-grid array.
		if (isNextToMajorGridLine) 
		{
			verticalBordersFromLeftCell = m_lookupEmptyVerticalFromLeftCellMajor;
		} 
		else if (isNextToMinorGridLine) 
		{
			verticalBordersFromLeftCell = m_lookupEmptyVerticalFromLeftCellMinor;
		} 
		else
		{
			verticalBordersFromLeftCell = m_lookupEmptyVerticalFromLeftCellNone;
		}
		return createEventCellBorderBasic(m_lookupEmptyHorizMajorGrid, verticalBordersFromLeftCell, m_lookupEmptyVerticalFromRightCell); 
	}	

	public EventCellBorderBasic createEventCellBorderBasic(int[] horizontalBorders, int[] verticalBordersFromLeftCell, int[] verticalBordersFromRightCell) {
		m_lookupCellBorderBasic.stuffValues(horizontalBorders, verticalBordersFromLeftCell, verticalBordersFromRightCell);
		
		// The lookup border's freshly reset hash and its rebuilt level arrays decide the match. On
		// a hit the earlier stored instance is returned, and the lookup's new values are simply
		// overwritten on the next call.
		EventCellBorder eventCellBorder = lookForEntry(m_lookupCellBorderBasic);
		if (eventCellBorder == null) {
			eventCellBorder = new EventCellBorderBasic(horizontalBorders, verticalBordersFromLeftCell, verticalBordersFromRightCell);
			stuffEntry(eventCellBorder);
		}
		return (EventCellBorderBasic)eventCellBorder;
	}
	
	public EventCellBorder createEventCellBorderSelected(int type, int numPlacements, int placementIndex) {
		m_lookupCellBorderSelected.stuffValues(type, numPlacements, placementIndex);
		
		EventCellBorder eventCellBorder = lookForEntry(m_lookupCellBorderSelected);
		if (eventCellBorder == null) {
			eventCellBorder = new EventCellBorderSelected(type, numPlacements, placementIndex);
			stuffEntry(eventCellBorder);
		}
		return eventCellBorder;
	}
	
	public EventCellBorder createEventCellHoritontalSelected(int borderFlags, int numLevels, int startIndex, int endIndex)
	{
		m_lookupCellBorderHorizontalSelected.stuffValues(borderFlags, numLevels, startIndex, endIndex);
		
		EventCellBorder eventCellBorder = lookForEntry(m_lookupCellBorderHorizontalSelected);
		if (eventCellBorder==null)
		{
			eventCellBorder = new EventCellBorderHorizontalSelected(borderFlags, numLevels, startIndex, endIndex);
			stuffEntry(eventCellBorder);
		}
		return eventCellBorder;
	}
	
	public EventCellBorder createEventCellBorderCombined(EventCellBorder bottomLayerContents, EventCellBorder topLayerContents)
	{
		m_lookupCellBorderCombined.stuffValues(bottomLayerContents, topLayerContents);
		
		EventCellBorder eventCellBorder = lookForEntry(m_lookupCellBorderCombined);
		if (eventCellBorder==null)
		{
			eventCellBorder = new EventCellBorderCombined(bottomLayerContents, topLayerContents);
			stuffEntry(eventCellBorder);
		}
		return eventCellBorder;
	}
	
	private EventCellBorder lookForEntry(EventCellBorder tempData) {
		return m_borders.get(tempData);
	}
	
	
	private void stuffEntry(EventCellBorder tempData) {
		// Stored under itself so that a later lookup with an equal key returns this exact
		// instance.
		m_borders.put(tempData, tempData);			
	}
	
}
