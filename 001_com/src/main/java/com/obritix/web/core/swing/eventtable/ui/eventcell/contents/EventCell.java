package com.obritix.web.core.swing.eventtable.ui.eventcell.contents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Base for one table cell's painted content. Instances are used as hash keys by EventCellFactory,
 * so subclasses must keep equals and hashCode consistent with the fields that drive painting.
 */
public abstract class EventCell {
	/**
	 * Shift type: 0 normal, 1 reserve, 2 overtime, as set by EventCellFactory.
	 */
	protected int m_type = 0;
	
	public abstract void paintCellContents(Graphics g, Rectangle bounds, Color parentBackColor, Color reserveShiftColor, Color overtimeColor);
	
	/**
	 * This method will return whether this EventCell should be merged when painted.
	 * @return true when this EventCell will be merged when painted. false otherwise.
	 */
	public boolean canMergeForPainting(){
		return true;
	}
	
	public abstract int getLevel(Rectangle cellRect, int x, int y);
	
	/**
	 * Get the color of the subcell located at levelIndex.
	 * @param levelIndex The subcell located at levelIndex to query as to its color.
	 * @return The Color of the subcell or null if not applicable.
	 */
	public abstract Color getLevelColor(int levelIndex);
	
	/**
	 * Returns whether this EventCell has any color to it (default or individual).
	 * @return true if color exist, false otherwise.
	 */
	public abstract boolean hasColor();
	/**
	 * Returns the default color if this EventCell has one.
	 * @return The default color if this EventCell has one. Otherwise null.
	 */
	public abstract Color getDefaultColor();
	
	/**
	 * Abstract so that every subclass supplies value equality; the factory relies on it to share
	 * one instance per distinct cell.
	 */
	public abstract boolean equals(Object obj);
	public abstract int hashCode();

	public int getType() {
		return m_type;
	}
}
