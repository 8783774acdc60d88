package com.obritix.web.core.swing.eventtable.ui.eventcell.contents;

import com.obritix.web.core.swing.util.ColorFactory;

import java.awt.Color;
import java.util.Hashtable;

/**
 * Description: Creates EventCell objects and stores them internally so that
 * only a single instance of each is used.
 */
public class EventCellFactory {
	Hashtable<EventCell, EventCell> m_cells;
	Hashtable<EventCell, Integer> m_cellReferences;
	
	/** Stub cell instance used to do lookups. **/
	EventCellVerticalMultiLayer m_lookupCellVerticalMultiLayer;
	/** Stub cell instance used to do lookups. **/
	EventCellHorizontalMultiLayer m_lookupCellHorizontalMultiLayer;
	/** Stub cell instance used to do lookups. **/
	EventCellBasic m_lookupCellBasic;
	/** Stub cell instance used to do lookups. **/
	EventCellCombined m_lookupCellCombined;

	Color []m_emptyColors;
	Color []m_outOfBoundsColors;
	Color m_nonOpenColor;
	
	/**
	 * Constructor
	 */
	public EventCellFactory() {
		m_emptyColors = new Color[]{null};
		m_outOfBoundsColors = new Color[]{ColorFactory.TABLE_OUTOFBOUNDS_BACKGROUND};
		// The out-of-bounds and non-open colors are read once at construction.
		m_nonOpenColor = ColorFactory.CALENDARVIEW_TABLE_NONOPEN_BACKGROUND;
		
		m_cells = new Hashtable<>();
		m_cellReferences = new Hashtable<>();

		// The lookup cells start with placeholder values. Every create method restuffs them before
		// use.
		m_lookupCellVerticalMultiLayer = new EventCellVerticalMultiLayer(1, m_emptyColors, null);
		m_lookupCellHorizontalMultiLayer = new EventCellHorizontalMultiLayer(1, m_emptyColors, null);
		m_lookupCellBasic = new EventCellBasic(null, 0);
		// The combined lookup cell needs some cells to start with, so we pass in lookupCellBasic
		// since we don't have the real ones.
		m_lookupCellCombined = new EventCellCombined(m_lookupCellBasic,m_lookupCellBasic);
	}
	
	/**
	 * Drops every cached cell and reference count; previously returned instances stay usable but
	 * are no longer shared.
	 */
	public void clean() {
		m_cells.clear();
		m_cellReferences.clear();
	}

	public EventCell createEmptyCell() {
		m_lookupCellVerticalMultiLayer.stuffValues(1, m_emptyColors, null, 0);
		EventCell eventCell = lookForEntry(m_lookupCellVerticalMultiLayer);
		if (eventCell == null) {
			eventCell = new EventCellVerticalMultiLayer(1, m_emptyColors, null);
			stuffEntry(eventCell);
		}
		return eventCell;
	}
	
	public EventCell createHorizontalEmptyCell() {
		m_lookupCellHorizontalMultiLayer.stuffValues(1, m_emptyColors, null, 0);
		EventCell eventCell = lookForEntry(m_lookupCellHorizontalMultiLayer);
		if (eventCell == null) {
			eventCell = new EventCellHorizontalMultiLayer(1, m_emptyColors, null);
			stuffEntry(eventCell);
		}
		
		// Add reference even for non-types
		changeReference(eventCell, 1);
		return eventCell;
	}

	public EventCell createOutOfBoundsCell() {
		m_lookupCellVerticalMultiLayer.stuffValues(1, m_outOfBoundsColors, null, 0);
		EventCell eventCell = lookForEntry(m_lookupCellVerticalMultiLayer);
		if (eventCell == null) {
			eventCell = new EventCellVerticalMultiLayer(1, m_outOfBoundsColors, null);
			stuffEntry(eventCell);
		}
		return eventCell;
	}

	public EventCell createEmptyNonOpenCell() {
		m_lookupCellVerticalMultiLayer.stuffValues(1, m_emptyColors, m_nonOpenColor, 0);
		EventCell eventCell = lookForEntry(m_lookupCellVerticalMultiLayer);
		if (eventCell == null) {
			eventCell = new EventCellVerticalMultiLayer(1, m_emptyColors, m_nonOpenColor);
			stuffEntry(eventCell);
		}
		return eventCell;
	}

	public void removeReference(EventCell eventCell){
		changeReference(eventCell, -1);
	}
	
	/**
	 * Reserve takes priority when both flags are true.
	 */
	public EventCell createShiftCell(Color cellColor, boolean isReserveShift, boolean isOvertime) {
		// 1 = reserve, 2 = overtime, 0 = normal
		int type = ( isReserveShift ? 1:(isOvertime ? 2:0));
		// The shared lookup cell is mutated for the probe and stored only if copied into a new
		// instance. This makes the factory single-threaded.
		m_lookupCellBasic.stuffValues(cellColor, type);
		EventCell eventCell = lookForEntry(m_lookupCellBasic);
		
		if (eventCell == null) {
			eventCell = new EventCellBasic(cellColor, type);
			stuffEntry(eventCell);
		}
		return eventCell;
	}
	
	/**
	 * This method will create an EventCellVerticalMultiLayer of normal type using the parameters specified. 
	 * @param numLevels Number of levels (cells) to divide events into.
	 * @param colors	Array of colors for each level.
	 * @param defaultColor A default color to use for all levels.
	 * @return The matching EventCell.
	 */
	public EventCell createVerticalMultiLayerCell(int numLevels, Color[] colors, Color defaultColor) {
		return createVerticalMultiLayerCell(numLevels, colors, defaultColor, 0);
	}

	/**
	 * This method will create an EventCellVerticalMultiLayer using the parameters specified. 
	 * The type will be determined by the boolean flags isReserveShift and isOvertime.
	 * <br>
	 *  If isReserveShift is true, then the type is reserve (1). <br>
	 *  If isOvertime is true, then the type is overtime (2). <br>
	 *  If both isReserveShift and isOvertime are false, then the type is normal (0). <br>
	 * NOTE: A combination where isReserveShift and isOvertime are both true will cause 
	 * isReserveShift to take priority and set type to reserve.
	 * @param numLevels Number of levels (cells) to divide events into.
	 * @param colors	Array of colors for each level.
	 * @param defaultColor A default color to use for all levels.
	 * @param isReserveShift Boolean flag used for specifying whether this is a reserve shift or not.
	 * @param isOvertime Boolean flag used for specifying whether this is a overtime shift or not.
	 * @return The matching EventCell.
	 */
	public EventCell createVerticalMultiLayerCell(int numLevels, Color[] colors, Color defaultColor, boolean isReserveShift, boolean isOvertime){
		int type = ( isReserveShift ? 1:(isOvertime ? 2:0));
		return createVerticalMultiLayerCell(numLevels, colors, defaultColor, type);
	}
	
	/**
	 * This method will create an EventCellVerticalMultiLayer using the parameters specified. 
	 * @param numLevels Number of levels (cells) to divide events into.
	 * @param colors Array of colors for each level.
	 * @param defaultColor A default color to use for all levels.
	 * @param type The type of the EventCellVerticalMultiLayer.
	 * @return The matching EventCell, newly created if none was stored yet.
	 */
	public EventCell createVerticalMultiLayerCell(int numLevels, Color[] colors, Color defaultColor, int type) {
		m_lookupCellVerticalMultiLayer.stuffValues(numLevels, colors, defaultColor, type);
		EventCell eventCell = lookForEntry(m_lookupCellVerticalMultiLayer);
		if (eventCell == null) {
			eventCell = new EventCellVerticalMultiLayer(numLevels, colors, defaultColor, type);
			stuffEntry(eventCell);
		}
		return eventCell;
	}
	
	public EventCell createHorizontalMultiLayerCell(int numLevels, Color[] colors, Color defaultColor) {
		m_lookupCellHorizontalMultiLayer.stuffValues(numLevels, colors, defaultColor, 0);
		EventCell eventCell = lookForEntry(m_lookupCellHorizontalMultiLayer);
		if (eventCell == null) {
			eventCell = new EventCellHorizontalMultiLayer(numLevels, colors, defaultColor);
			stuffEntry(eventCell);
		}
		
		// Add reference even for non-types
		changeReference(eventCell, 1);
		return eventCell;
	}

	public EventCell createCombinedCell(EventCell bottomLayerCell, EventCell topLayerCell) {
		// The lookup's hash uses the given layers' hashes at this moment, so the layers must not
		// change while cached.
		m_lookupCellCombined.stuffValues(bottomLayerCell, topLayerCell);
		EventCell eventCell = lookForEntry(m_lookupCellCombined);
		if (eventCell == null) {
			eventCell = new EventCellCombined(bottomLayerCell, topLayerCell);
			stuffEntry(eventCell);
		}
		return eventCell;
	}

	private void stuffEntry(EventCell eventCell) {
		m_cells.put(eventCell, eventCell);
	}
	
	private EventCell lookForEntry(EventCell eventCell) {
		return m_cells.get(eventCell);
	}

	
	
	/**
	 * This method will place the EventCell in a local hashtable to keep track of the counts as to how many 
	 * times this same EventCell has been requested in memory. If the reference count drops to zero or
	 * below, the EventCell is removed from both tables.
	 * @param eventCell The EventCell to increase or decrease the reference count for.
	 * @param amount The amount to change the reference count by.
	 */
	private void changeReference(EventCell eventCell, int amount){
		// A null cell is ignored.
		if( eventCell == null){
			return;
		}
		
		Integer integer = m_cellReferences.get(eventCell);
		int newValue = 0;
		if( integer == null ){
			newValue = amount;
		} else {
			newValue = integer.intValue() + amount;
		}

		// Reaching zero, or decrementing a cell that was never counted, evicts it from both
		// tables, so later requests build a new instance.
		if( newValue <= 0 ){
			m_cellReferences.remove(eventCell);
			m_cells.remove(eventCell);
		} else {
			m_cellReferences.put(eventCell, new Integer(newValue));
		}
	}
}
