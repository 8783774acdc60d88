/*
 * A row header cell that holds only a display string, a row index and a column count. It paints
 * nothing, reports no color and always gives level 0, so it fits the EventCell API as a plain
 * label. Equality and hash depend only on the display string.
 */
package com.obritix.web.core.swing.eventtable.ui.eventcell.contents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class EventCellRowHeader extends EventCell {
	private String m_displayString;
	private int m_index;
	private int m_totalColumns;
	
	public EventCellRowHeader(String displayString, int index, int totalColumns){
		m_displayString = displayString;
		m_index = index;
		m_totalColumns = totalColumns;
	}
	
	public String getDisplayString(){
		return m_displayString;
	}
	
	public int getIndex(){
		return m_index;
	}
	
	public int getTotalColumns(){
		return m_totalColumns;
	}
	
	public String toString(){
		return m_displayString;
	}
	
	/**
	 * Index and column count are ignored, so a "Mon" header at index 0 equals a "Mon" header at
	 * index 3.
	 */
	public boolean equals(Object obj){
		if(obj instanceof EventCellRowHeader){
			EventCellRowHeader ecrhObj = (EventCellRowHeader)obj;
			return (m_displayString==null && ecrhObj.m_displayString==null) || (m_displayString!=null && m_displayString.equals(ecrhObj.m_displayString));
		}
		return false;
	}
	
	public int hashCode(){
		return m_displayString.hashCode();
	}

	/**
	 * Draws nothing, so the bounds keep whatever the caller painted there.
	 */
	public void paintCellContents(Graphics g, Rectangle bounds, Color parentBackColor, Color reserveShiftColor, Color overtimeColor) {
		int dummy = 0;
		// No-op.
	}

	public Color getLevelColor(int levelUsed) {
		return null;
	}

	public int getLevel(Rectangle cellRect, int x, int y) {
		return 0;
	}

	public boolean hasColor() {
		return false;
	}

	public Color getDefaultColor() {
		return null;
	}

}
