package com.obritix.web.core.swing.eventtable.ui.eventcell.border;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A selection border drawn across a horizontal range of levels within a cell.
 */
public class EventCellBorderHorizontalSelected extends EventCellBorder
{
	/**
	 * No border
	 */
	public static final int BORDER_NONE = 0x1;
	
	/**
	 * Border is above the left corner
	 */
	public static final int BORDER_ABOVE_LEFT_CORNER = 0x2;	
	
	/**
	 * Upper border of selected border.
	 */
	public static final int BORDER_UPPER = 0x4;
	
	/**
	 * Lower border of selected border.
	 */
	public static final int BORDER_LOWER = 0x8;
	
	/**
	 * Start border
	 */
	public static final int BORDER_START = 0x10;
	
	/**
	 * End border
	 */
	public static final int BORDER_END = 0x20;
	
	/**
	 * Number of pixels of a custom selected border.
	 */
	private static final int BORDER_WIDTH = 2;
	
	/**
	 * A smaller border variant.
	 */
	private static final int SMALL_BORDER_WIDTH = 1;
	
	/**
	 * Flags describing which sides of border (e.g., upper, lower, start, stop) to display.
	 */
	protected int m_borderFlags;
	
	/**
	 * Number of levels (e.g. the number of columns in this cell).
	 */
	protected int m_numLevels;
	
	/**
	 * Starting index of cell.
	 */
	protected int m_startIndex;
	
	/**
	 * Ending index of cell (can be same as start index)
	 */
	protected int m_endIndex;
	
	/**
	 * Cached hash code of border. 
	 */
	private int m_hashcode;	
	
	/**
	 * Has the hashcode been calculated.
	 */
	private boolean m_isHashcodeCalculated = false;	
	
	/**
	 * Leaves all fields zero, so m_numLevels is 0 until stuffValues is called and painting divides
	 * by zero.
	 */
	public EventCellBorderHorizontalSelected() {
	}
	/**
	 * Creates a custom selected border 
	 * @param borderFlags
	 *	Whether there should be a border or not.  Use one constant, or use
	 *  or'ed combinations of:
	 *	{@link #BORDER_NONE}
	 *	{@link #BORDER_ABOVE_LEFT_CORNER}
	 */	 	
	public EventCellBorderHorizontalSelected(int borderFlags, int numLevels, int startIndex, int endIndex) {
		stuffValues(borderFlags, numLevels, startIndex, endIndex);
	}
	
	public void stuffValues(int borderFlags, int numLevels, int startIndex, int endIndex) {
		m_borderFlags = borderFlags;
		m_numLevels = numLevels;
		m_startIndex = startIndex;
		m_endIndex = endIndex;
		m_isHashcodeCalculated = false;
	}
	
	/**
	 * Tests whether any bit of the given mask is set; callers pass single-bit flags.
	 */
	private boolean isFlagSet(int flagToCheck)
	{
		return (m_borderFlags & flagToCheck) > 0;
	}
	
	/**
	 * Paints the selected border.
	 * 
	 * @param g Grapics object on which to paint
	 * @param bounds Rectangle bounding the cell.
	 * @param majorGridColor Color of major grid lines.
	 * @param minorGridColor Color of minor grid lines.
	 * @param sectionGridColor Color of section separator lines.
	 * @param eventBorderColor Color of the event borders (not used here).
	 * @param selectedEventBorderColor Color of borders for selected events.
	 */
	public void paintBorder(Graphics g, 
			                Rectangle bounds,
			                Color majorGridColor,
			                Color minorGridColor,
			                Color sectionGridColor,
			                Color eventBorderColor,
			                Color selectedEventBorderColor) 
	{
		// BORDER_NONE is a set bit rather than zero, so it suppresses painting even when combined
		// with other flags.
		if (isFlagSet(BORDER_NONE))
		{
			return;
		}
		
		Color oldColor = g.getColor();
		if (!g.getColor().equals(selectedEventBorderColor)) 
		{
			g.setColor(selectedEventBorderColor);
		}		

		int x1, y1, x2, y2;		
		y1 = bounds.y;
		y2 = bounds.y + bounds.height - 1;
		// Levels split the width. Example: width 70 with 7 levels and startIndex 2 gives xStart
		// x+20; endIndex 3 gives xEnd x+39.
		double widthPerLevel = ((double)bounds.width / (double)m_numLevels);
		int xStart = bounds.x + ((int) Math.round(widthPerLevel * m_startIndex));
		
		// The x start and x end get the same coordinate if we're drawing for a single day for
		// borders that occur in start or ending blocks.  The distance becomes zero, so we 
		// can't draw lines.  Therefore, we shove the xStart back by one pixel.  
		if (m_startIndex == m_numLevels-1) {
			xStart -= 1;
		}
		
		int xEnd = bounds.x + ((int) Math.round(widthPerLevel * (m_endIndex+1))) - 1;		
		
		// TOP BORDER
		if (isFlagSet(BORDER_UPPER))
		{
			for (int j=0; j<SMALL_BORDER_WIDTH; ++j) {
				// The end y uses y1-j, not y1+j; with SMALL_BORDER_WIDTH of 1 only j=0 runs, so
				// the line is horizontal.
				g.drawLine(xStart, y1+j, xEnd, y1-j);
			}
		}
		
		// BOTTOM BORDER
		if (isFlagSet(BORDER_LOWER))
		{
			// the height of the lower border requirement is different depending on
			// whether there is an upper border or not.
			if (isFlagSet(BORDER_UPPER)) 
			{
				for (int j = 0; j < BORDER_WIDTH; ++j) {
					g.drawLine(xStart, y2 - j, xEnd, y2 - j);
				}
			} 
			else 
			{
				for (int j = 0; j < SMALL_BORDER_WIDTH; ++j) {
					g.drawLine(xStart-1, y2-j, xEnd, y2-j);
				}
			}
		}
		
		// LEFT BORDER
		if (isFlagSet(BORDER_START)) {
			for (int j=0; j<BORDER_WIDTH; ++j) {
				// The start border grows leftwards from xStart and the end border grows leftwards
				// from xEnd, so both stay inside the range's right edge.
				g.drawLine(xStart-j, y1, xStart-j, y2);
			}
		}
		
		// RIGHT BORDER
		if (isFlagSet(BORDER_END)) {
			for (int j=0; j<BORDER_WIDTH; ++j) {
				g.drawLine(xEnd-j, y1, xEnd-j, y2);
			}
		}
		
		if (isFlagSet(BORDER_ABOVE_LEFT_CORNER))
		{
			// Draws a two-pixel stub at the cell's bottom-right corner.
			x1 = bounds.x + bounds.width - 2;
			x2 = bounds.x + bounds.width - 1;
			y1 = bounds.y + bounds.height - 1;
			y2 = bounds.y + bounds.height - 1;
			
			for (int i=0; i<SMALL_BORDER_WIDTH; ++i)
			{
				g.drawLine(x1, y1-i, x2, y2-i);
			}
		}
		
		if (oldColor != null) {
			if (!g.getColor().equals(oldColor)) 
			{
				g.setColor(oldColor);
			}
		}
	}

	public boolean equals(Object obj) {
		if (obj instanceof EventCellBorderHorizontalSelected) {
			EventCellBorderHorizontalSelected ecbObj = (EventCellBorderHorizontalSelected)obj;
			return (m_numLevels == ecbObj.m_numLevels) && 
					m_borderFlags == ecbObj.m_borderFlags &&
					m_startIndex == ecbObj.m_startIndex &&
					m_endIndex == ecbObj.m_endIndex
					;
		}
		return false;
	}	
	
	public int hashCode() {
		if (m_isHashcodeCalculated == false) {
			// Packed decimal hash; the fields overlap when startIndex reaches 10, endIndex reaches
			// 100, or the flags reach 100. equals still tells these apart.
			m_hashcode = m_numLevels*100000 + m_startIndex*10000 + m_endIndex*100 + m_borderFlags;
			m_isHashcodeCalculated = true;
		}
		return m_hashcode;
	}	
	
}
