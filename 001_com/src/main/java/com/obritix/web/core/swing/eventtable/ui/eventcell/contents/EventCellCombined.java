/*
 * Stacks two event cells in one table cell: painting draws the bottom layer and then the top layer
 * into the same bounds, so whatever the top layer draws covers the bottom. Level lookup, level
 * colors and the default color come from the bottom layer alone, while hasColor is true if either
 * layer has color. The hash code is worked out once, in stuffValues, from the two layers' hashes.
 */
package com.obritix.web.core.swing.eventtable.ui.eventcell.contents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Class used to wrap multiple EventCell objects stacked upon each other.
 */
public class EventCellCombined extends EventCell {
	private EventCell m_bottomLayerCell;
	private EventCell m_topLayerCell;
	private int m_hashcode;

	/**
	 * Goes through stuffValues so that the stored hash is set up together with the layers.
	 */
	public EventCellCombined(EventCell bottomLayerCell, EventCell topLayerCell){
		stuffValues(bottomLayerCell, topLayerCell);
	}
	
	/**
	 * EventCellFactory also calls this on one reused lookup instance before each table search, so
	 * the hash must be recomputed here; hashCode only returns this stored sum. For example, layers
	 * hashing 5 and 7 give 12, and a null layer adds 0.
	 */
	public void stuffValues(EventCell bottomLayerCell, EventCell topLayerCell){
		m_bottomLayerCell = bottomLayerCell;
		m_topLayerCell = topLayerCell;
		
		int hash1 = m_bottomLayerCell == null? 0 : m_bottomLayerCell.hashCode();
		int hash2 = m_topLayerCell == null? 0 : m_topLayerCell.hashCode();
		
		m_hashcode = hash1 + hash2;
	}
	
	/**
	 * Order matters: the bottom layer is painted first so the top layer's fill and marker lines
	 * land over it. A null layer is skipped.
	 */
	public void paintCellContents(Graphics g, Rectangle bounds, Color tableBackColor, Color reserveShiftColor, Color overtimeColor) {
		if(m_bottomLayerCell!=null){
			m_bottomLayerCell.paintCellContents(g, bounds, tableBackColor, reserveShiftColor, overtimeColor);
		}
		if(m_topLayerCell!=null){
			m_topLayerCell.paintCellContents(g, bounds, tableBackColor, reserveShiftColor, overtimeColor);
		}
	}

	public Color getLevelColor(int levelUsed) {
		// Colors are taken from the bottom layer cell.
		return m_bottomLayerCell.getLevelColor(levelUsed);
	}

	public int getLevel(Rectangle cellRect, int x, int y) {
		// Levels are taken from the bottom layer cell.
		return m_bottomLayerCell.getLevel(cellRect, x, y);
	}
	
	public boolean hasColor() {
		return m_bottomLayerCell.hasColor() || m_topLayerCell.hasColor();
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCell#getDefaultColor()
	 */
	public Color getDefaultColor() {
		// Colors are taken from the bottom layer cell.
		return m_bottomLayerCell.getDefaultColor();
	}
	
	/**
	 * Each position is compared on its own: both layers null, or equal by that layer's equals.
	 * Swapping the bottom and top layers gives the same hash sum but not equality.
	 */
	public boolean equals(Object obj) {
		if(obj instanceof EventCellCombined) {
			EventCellCombined eccObj = (EventCellCombined) obj;
			
			return 
				(
					(m_bottomLayerCell == null && eccObj.m_bottomLayerCell == null) || 
					(m_bottomLayerCell != null && m_bottomLayerCell.equals(eccObj.m_bottomLayerCell))
				)
				&&
				(
					(m_topLayerCell == null && eccObj.m_topLayerCell == null) || 
					(m_topLayerCell != null && m_topLayerCell.equals( eccObj.m_topLayerCell))
				);
		}else {
			return false;
		}

	}

	public int hashCode() {
		return m_hashcode;
	}

}
