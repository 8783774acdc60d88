/*
 * Paints one cell border as two stacked layers, delegating to the bottom border first and then the
 * top one, so where both draw the same pixel the top layer's color wins. Equality and hashing are
 * derived from the two layers, which lets the factory use a combination as a cache key. The layers
 * are held by reference, so changing a layer after the combination is stored also changes the
 * combination's hash.
 */
package com.obritix.web.core.swing.eventtable.ui.eventcell.border;

import com.calbeno.common.concurrent.NotThreadSafe;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

@NotThreadSafe
public class EventCellBorderCombined extends EventCellBorderBasic
{
	EventCellBorder m_bottomLayerBorder;
	EventCellBorder m_topLayerBorder;
	
	/**
	 *  Creates a border that paints the bottom layer and then the top layer.
	 */
	public EventCellBorderCombined(EventCellBorder bottomLayerBorder, EventCellBorder topLayerBorder) {
		// Only the two layer references are set; the inherited level arrays from the no-argument
		// parent constructor stay unset, and none of this class's overrides read them.
		doStuffValues(bottomLayerBorder, topLayerBorder);
	}
	
	 /**
	 *  Used by the EventCellBorderFactory to refill its lookup copy of this
	 *  type of border.
	 * @param bottomLayerBorder
	 * @param topLayerBorder
	 */
	public void stuffValues(EventCellBorder bottomLayerBorder, EventCellBorder topLayerBorder) {
		doStuffValues(bottomLayerBorder, topLayerBorder);		
	}
		
	private void doStuffValues(EventCellBorder bottomLayerBorder, EventCellBorder topLayerBorder) {		
		m_bottomLayerBorder = bottomLayerBorder;
		m_topLayerBorder = topLayerBorder;
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof EventCellBorderCombined) {
			EventCellBorderCombined ecbcObj = (EventCellBorderCombined)obj;
			return m_bottomLayerBorder.equals(ecbcObj.m_bottomLayerBorder) && m_topLayerBorder.equals(ecbcObj.m_topLayerBorder);
		}
		return false;
	}	
	
	public int hashCode() {
		// Not cached here; it is recomputed from both layers on each call.
		return m_bottomLayerBorder.hashCode()+m_topLayerBorder.hashCode();
	
	}	
	
	public void paintBorder(Graphics g, 
            Rectangle bounds,
            Color majorGridColor,
            Color minorGridColor,
            Color sectionGridColor,
            Color eventBorderColor,
            Color selectedEventBorderColor)
	{
		m_bottomLayerBorder.paintBorder(g, bounds, majorGridColor, minorGridColor, sectionGridColor, eventBorderColor, selectedEventBorderColor);
		m_topLayerBorder.paintBorder(g, bounds, majorGridColor, minorGridColor, sectionGridColor, eventBorderColor, selectedEventBorderColor);
	}
	
}
