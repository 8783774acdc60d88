/*
 * Bundles a cell's contents, border, pattern and tooltip into one value that can be compared,
 * hashed and painted. Painting is split into three calls (contents, border, pattern), and each
 * forwards only the colours its part takes, skipping a part that is null. Equality and hashing
 * cover all four parts and treat null as a valid value, which lets instances act as hashtable
 * keys. The parts can be replaced in place through stuffValues, so one instance can be refilled
 * and reused.
 */
package com.obritix.web.core.swing.eventtable.ui.eventcell.composite;

import com.obritix.web.core.swing.eventtable.ui.eventcell.border.EventCellBorder;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCell;
import com.obritix.web.core.swing.eventtable.ui.eventcell.pattern.EventCellPattern;
import com.obritix.web.core.swing.eventtable.ui.eventcell.tooltip.EventCellTooltip;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class EventCellComposite {

	// constructor

	/**
	 * EventCellComposite constructor
	 * 
	 * Call stuffValues()
	 */
	public EventCellComposite(EventCell eventCell,
			EventCellBorder eventCellBorder, EventCellPattern eventCellPattern,
			EventCellTooltip eventCellTooltip) {
		// The constructor goes through stuffValues so that a new instance and a refilled one are
		// set up the same way.
		stuffValues(eventCell, eventCellBorder, eventCellPattern,
				eventCellTooltip);
	}

	/**
	 * Stuff values
	 */
	public void stuffValues(EventCell eventCell,
			EventCellBorder eventCellBorder, EventCellPattern eventCellPattern,
			EventCellTooltip eventCellTooltip) {
		// Overwrites all four parts, so a changed instance also changes its equality and hash. The
		// hash flag is cleared at the end for that reason.
		m_eventCell = eventCell;
		if( eventCellBorder == null ) {
			int dummy = 0;
		}
		m_eventCellBorder = eventCellBorder;
		m_eventCellPattern = eventCellPattern;
		m_eventCellTooltip = eventCellTooltip;
		// invalidate the hashcode for this object so it
		// will be recalculated at next call to hashcode()
		m_isHashcodeCalculated = false;
	}

	// gets

	public EventCell getCellContents() {
		return m_eventCell;
	}

	public EventCellPattern getCellPattern() {
		return m_eventCellPattern;
	}

	public EventCellBorder getCellBorder() {
		return m_eventCellBorder;
	}

	public EventCellTooltip getCellTooltip() {
		return m_eventCellTooltip;
	}

	/**
	 * Two composites are equal when each part pair is either both null or equal by the part's own
	 * equals. For example, two composites with null tooltips and equal other parts are equal.
	 */
	public boolean equals(Object obj) {
		if( obj instanceof EventCellComposite ) {
			EventCellComposite eccObj = (EventCellComposite) obj;
			// Any of the four parts may be null on either side.
			return ((m_eventCell == null) ? (eccObj.m_eventCell == null)
							: m_eventCell.equals(eccObj.m_eventCell))
					&& ((m_eventCellBorder == null) ? (eccObj.m_eventCellBorder == null)
							: m_eventCellBorder.equals(eccObj.m_eventCellBorder))
					&& ((m_eventCellPattern == null) ? (eccObj.m_eventCellPattern == null)
							: m_eventCellPattern.equals(eccObj.m_eventCellPattern))
					&& ((m_eventCellTooltip == null) ? (eccObj.m_eventCellTooltip == null)
							: m_eventCellTooltip.equals(eccObj.m_eventCellTooltip));
		}
		else {
			return false;
		}
	}

	public int hashCode() {
		if( !m_isHashcodeCalculated ) {
			int hash1 = (m_eventCell == null) ? 0 : m_eventCell.hashCode();
			int hash2 = (m_eventCellBorder == null) ? 0 : m_eventCellBorder
					.hashCode();
			int hash3 = (m_eventCellPattern == null) ? 0 : m_eventCellPattern
					.hashCode();
			int hash4 = (m_eventCellTooltip == null) ? 0 : m_eventCellTooltip
					.hashCode();
			// Sums the part hashes, with a null part counting as 0. For example, parts hashing to
			// 3, null, 5 and 2 give 10.
			m_hashcode = hash1 + hash2 + hash3 + hash4;
		}
		return m_hashcode;
	}

	// operations
	
	public void paintCellContents( Graphics g,
								Rectangle bounds,
								Color parentBackColor,
								Color majorGridColor,
								Color minorGridColor,
								Color colorEventBorder,
								Color colorSelectedEvent,
								Color colorPattern,
								Color colorReserveShift,
								Color colorOvertime )
	{
		// Without contents nothing is drawn. Otherwise only the background, reserve-shift and
		// overtime colours reach the contents.
		if( m_eventCell == null ) {
			int dummy = 0;
			return;
		}
		m_eventCell.paintCellContents(g, bounds, parentBackColor, colorReserveShift, colorOvertime);
	}
	
	
	public void paintCellBorder( Graphics g,
								Rectangle bounds,
								Color parentBackColor,
								Color majorGridColor,
								Color minorGridColor,
								Color sectionGridColor,
								Color colorEventBorder,
								Color colorSelectedEvent,
								Color colorPattern )
	{
		// The border receives the grid and border colours, but not the background or pattern
		// colour.
		if( m_eventCellBorder == null ) {
			int dummy = 0;
			return;
		}
		m_eventCellBorder.paintBorder(g, bounds, majorGridColor, minorGridColor, sectionGridColor,
			colorEventBorder, colorSelectedEvent);
	}
		
	public void paintCellPattern( Graphics g,
								Rectangle bounds,
								Color parentBackColor,
								Color majorGridColor,
								Color minorGridColor,
								Color colorEventBorder,
								Color colorSelectedEvent,
								Color colorPattern )
	{
		// A null pattern is skipped silently, and the pattern gets only the pattern colour.
		if( m_eventCellPattern != null ) {
			m_eventCellPattern.paintPattern(g, bounds, colorPattern);
		}
	}

	// data members

	private EventCell m_eventCell;

	private EventCellBorder m_eventCellBorder;

	private EventCellPattern m_eventCellPattern;

	private EventCellTooltip m_eventCellTooltip;

	/**
	 * Cleared by stuffValues whenever the parts change.
	 */
	private boolean m_isHashcodeCalculated = false; // boolean to calculate
													// hashcode only if it is
													// needed

	private int m_hashcode; // cached hashcode value

}
