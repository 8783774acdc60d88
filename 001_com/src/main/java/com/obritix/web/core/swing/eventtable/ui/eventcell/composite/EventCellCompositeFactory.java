package com.obritix.web.core.swing.eventtable.ui.eventcell.composite;

import com.obritix.web.core.swing.eventtable.ui.eventcell.border.EventCellBorder;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCell;
import com.obritix.web.core.swing.eventtable.ui.eventcell.pattern.EventCellPattern;
import com.obritix.web.core.swing.eventtable.ui.eventcell.tooltip.EventCellTooltip;

import java.util.Hashtable;

public class EventCellCompositeFactory {

	/**
	 * Construct an EventCellCompositeFactory.
	 * 
	 */
	public EventCellCompositeFactory() {
		// The map is used as a set. Each stored composite is both its own key and its value.
		m_cellComposites = new Hashtable();
		// One reusable key object spares an allocation for each lookup. Because it is shared,
		// calls from several threads would overwrite each other's key.
		m_lookupCellComposite = new EventCellComposite(null, null, null, null);
	}

	/**
	 * Factory method to get an object of EventCellComposite.
	 * <p>
	 * EventCellComposite objects are intended to be repetitively used in other
	 * objects and thus should be immutable. Therefore they are saved in a
	 * Hashtable. If the requested object is known to the table, then the
	 * previously saved object is returned. When the requested object is not
	 * found in the Hashtable, it is saved to the table and returned to the
	 * caller.
	 * 
	 * @param eventCell
	 *            the cell contents.
	 * @param eventCellBorder
	 *            the cell border.
	 * @param eventCellPattern
	 *            the cell pattern.
	 * @param eventCellTooltip
	 *            the cell tooltip.
	 * 
	 * @return a flyweight object for those values.
	 */
	public EventCellComposite createEventCellComposite(EventCell eventCell,
			EventCellBorder eventCellBorder, EventCellPattern eventCellPattern,
			EventCellTooltip eventCellTooltip) {
		// use the lookup object rather than create a new one
		m_lookupCellComposite.stuffValues(eventCell, eventCellBorder,
				eventCellPattern, eventCellTooltip);
		// Hashtable matching uses the lookup object's hashCode and equals, so it finds a stored
		// composite with equal parts.
		EventCellComposite eventCellComposite = lookForEntry(m_lookupCellComposite);
		if( eventCellComposite == null ) {
			// A new object is stored because the lookup key is overwritten on the next call and
			// must never become a table entry.
			eventCellComposite = new EventCellComposite(eventCell,
					eventCellBorder, eventCellPattern, eventCellTooltip);
			stuffEntry(eventCellComposite);
		}
		return eventCellComposite;
	}

	/**
	 * Checks if the key exists in the hashtable.
	 * 
	 * @param tempData
	 *            the key data to look for.
	 * 
	 * @return the EventCellComposite object if found, null if not in the hash table.
	 */
	private EventCellComposite lookForEntry(EventCellComposite tempData) {
		return (EventCellComposite) m_cellComposites.get(tempData);

	}

	/**
	 * Stuffes the key into the hashtable
	 * 
	 * @param tempData
	 *            the key data to stuff.
	 * 
	 */
	private void stuffEntry(EventCellComposite tempData) {
		// Later lookups with equal parts return this same instance.
		m_cellComposites.put(tempData, tempData);
	}

	// data members
	Hashtable m_cellComposites;

	EventCellComposite m_lookupCellComposite;

}
