package com.obritix.web.core.swing.eventtable.ui.eventcell.border;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Base for cell borders; subclasses must define value equality and a matching hash code because
 * the factory uses instances as keys in a lookup map.
 */
abstract public class EventCellBorder {	
	/**
	 * Paints the border.
	 * 
	 * @param g Grapics object on which to paint
	 * @param bounds Rectangle bounding the cell.
	 * @param majorGridColor Color of major grid lines.
	 * @param minorGridColor Color of minor grid lines.
	 * @param sectionGridColor Color of section separator lines.
	 * @param eventBorderColor Color of the event borders.
	 * @param selectedEventBorderColor Color of borders for selected events.
	 */
	abstract public void paintBorder(Graphics g, 
									Rectangle bounds,
									Color majorGridColor,
									Color minorGridColor,
									Color sectionGridColor,
									Color eventBorderColor,
									Color selectedEventBorderColor);
	
	/**
	 * Must compare border contents, not identity, so the factory can find an existing equal
	 * border.
	 */
	abstract public boolean equals(Object obj);
	
	abstract public int hashCode();
}
