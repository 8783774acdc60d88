package com.obritix.web.core.swing.eventtable.ui.eventcell.border;

import com.obritix.web.fs.swing.calendar.math.Util;
import com.calbeno.common.concurrent.NotThreadSafe;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;

/**
* A border along the bottom and right edges of the cell, drawn by levels
* according to the border type of each level.
*/
@NotThreadSafe
public class EventCellBorderBasic extends EventCellBorder
{
	/**
	 * No border.
	 */
	public static final int BORDER_NONE = 0;
	/**
	 * Level exists at a minor grid line.
	 */	
	public static final int BORDER_MINOR_GRID = 1;
	/**
	 * Level does not exist at a grid line, but there is an event to the right.
	 */
	public static final int BORDER_NONE_HAS_EVENT = 2;
	/**
	 * Level exists at an event's left (bottom) or right (top) edge.
	 */
	public static final int BORDER_EVENT_EDGE = 3;
	/**
	 * Level exists at a major grid line.
	 */	
	public static final int BORDER_MAJOR_GRID = 4;
	/**
	 * Level exists at a section separator line.
	 */	
	public static final int BORDER_SECTION_SEPARATOR = 5;
	/**
	 * Level exists at a selected event's left (bottom) or right (top) edge.
	 */
	public static final int BORDER_SUBSELECTEDEVENT_EDGE = 6;
	/**
	 * Level exists at a selected event.
	 */
	public static final int BORDER_SELECTEDEVENT = 7;

	/**
	 * Array of border types for horizontal lines.
	 */
	protected int[]	m_horizontalBorders;

	  
	/**
	 * Array of border types for vertical lines (its length is an integral
	 * multiple of the length of m_horizontalBorders).
	 */
	protected int[]	m_verticalBorders;

	/**
	 * m_numVert / m_numHoriz; this is the number of vertical borders per each
	 * horizontal border.
	 */ 
	private int m_numVertPerHoriz;
	
	/**
	 * Cached hash code for this event cell border.
	 */
	private int m_hashcode;	
	
	/**
	 * Has the hash code been calculated yet?
	 */
	private boolean m_isHashcodeCalculated=false;	
	
	/**
	 *  Creates an empty border; values are filled in later with stuffValues.
	 */
	public EventCellBorderBasic() {
		//nothing to do
	}
	
	public EventCellBorderBasic(int[] horizontalBorders, int[] verticalBordersFromLeftCell, int[] verticalBordersFromRightCell) {
		doStuffValues(horizontalBorders, verticalBordersFromLeftCell, verticalBordersFromRightCell);
	}
	
	 /**
	 *  Used by the EventCellBorderFactory to refill its lookup copy of this
	 *  type of border.
	 * @param horizontalBorders
	 * @param verticalBordersFromLeftCell
	 * @param verticalBordersFromRightCell
	 */
	public void stuffValues(int[] horizontalBorders, int[] verticalBordersFromLeftCell, int[] verticalBordersFromRightCell) {
		doStuffValues(horizontalBorders, verticalBordersFromLeftCell, verticalBordersFromRightCell);		
	}
		
	/**
	 * Copies the horizontal levels, then merges the left and right vertical levels onto a common
	 * division count. Example: 2 left, 3 right and 2 horizontal give totalVert 6, multipliers 3
	 * and 2, and m_numVertPerHoriz 3. An empty array makes a division by zero.
	 */
	private void doStuffValues(int[] horizontalBorders, int[] verticalBordersFromLeftCell, int[] verticalBordersFromRightCell ) {		
		int numHorizontalBorders = horizontalBorders.length;
		m_horizontalBorders = new int[numHorizontalBorders];
		System.arraycopy(horizontalBorders, 0, m_horizontalBorders, 0, horizontalBorders.length);

		int numVertFromLeft = verticalBordersFromLeftCell.length;
		int numVertFromRight = verticalBordersFromRightCell.length;

		// Since the vertical borders must be an integral multiple of the horizontal borders
		// we chose a least common height as the total divisions for our vertical borders
		int totalVertFromSides = Util.lcp(numVertFromLeft, numVertFromRight);
		int totalVert          = Util.lcp(totalVertFromSides, numHorizontalBorders);

		// These divisions are exact only if Util.lcp returns a common multiple of its arguments,
		// as the comment above relies on.
		int leftMultiplier  = totalVert/numVertFromLeft;
		int rightMultiplier = totalVert/numVertFromRight;
		
		m_numVertPerHoriz = totalVert / numHorizontalBorders;
		
		// Fill the vertical borders in two steps.
		// Step 1: Spread the values of verticalBordersFromLeftCell across all indices.
		// Step 2: Spread the values of verticalBordersFromRightCell, but this time
		//         only replacing a value when the new one is greater.
		m_verticalBorders = new int[totalVert];
		for (int i=0; i<numVertFromLeft; ++i) {
			for (int j=0; j<leftMultiplier; ++j) {
				m_verticalBorders[i*leftMultiplier+j] = verticalBordersFromLeftCell[i];
			}
		}
		// The right cell's level overwrites only when it has a higher code, so the stronger border
		// in the constant ordering wins at each division.
		for (int i=0; i<numVertFromRight; ++i) {
		  for (int j=0; j<rightMultiplier; ++j) {
		    int nextIndex = i*rightMultiplier+j;
		    if (verticalBordersFromRightCell[i] > m_verticalBorders[nextIndex]){
		    	m_verticalBorders[nextIndex] = verticalBordersFromRightCell[i];
		    }
		  }
		}		
		// The cached hash is reset because the border values just changed and the old hash no
		// longer matches them.
		m_isHashcodeCalculated = false;
	}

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
	public void paintBorder(Graphics g, 
			                Rectangle bounds,
			                Color majorGridColor,
			                Color minorGridColor,
			                Color sectionGridColor,
			                Color eventBorderColor,
			                Color selectedEventBorderColor) {
		Color oldColor = g.getColor();

		Graphics2D g2 = (Graphics2D) g;
		Paint paint = g2.getPaint();
		if (!(paint instanceof TexturePaint))
		{
			// The result is unused; this block has no effect on painting.
			int stop = 0;
		}

		// Horizontal lines are drawn one pixel above the bottom of each level's band. Example:
		// height 20 with 2 levels puts lines at y+9 and y+19.
		int numHorizontalLevels = m_horizontalBorders.length;

		double heightPerLevel = ((double)bounds.height / (double)numHorizontalLevels);
		for (int i=0; i<numHorizontalLevels; ++i) {
			boolean drawBorder = false;
			Color borderColor = null;

			// BORDER_NONE and BORDER_NONE_HAS_EVENT fall through with no case, so nothing is drawn
			// for those levels.
			switch (m_horizontalBorders[i]) {
				case BORDER_MINOR_GRID:
					drawBorder = true;
					borderColor = minorGridColor;
					break;
				case BORDER_EVENT_EDGE:
					drawBorder = true;
					borderColor = eventBorderColor;
					break;
				case BORDER_MAJOR_GRID:
					drawBorder = true;
					borderColor = majorGridColor;
					break;
				case BORDER_SECTION_SEPARATOR:
					drawBorder = true;
					borderColor = sectionGridColor;
					break;
				case BORDER_SUBSELECTEDEVENT_EDGE:
				case BORDER_SELECTEDEVENT:
					drawBorder = true;
					borderColor = selectedEventBorderColor;
					break;
			}

			if (drawBorder) {
				if (!g.getColor().equals(borderColor)) {
					g.setColor(borderColor);
				}

				int nextY = bounds.y + ((int) Math.round(heightPerLevel * (i+1))) - 1;
				int x2 = bounds.x + bounds.width - 1;

				// If a vertical border comes up next, then we have to leave a space between the left
				// edge of the small vertical border and the horizontal border
				int vIndex = i*m_numVertPerHoriz;
				// vIndex is the first vertical division of this level. When that vertical border
				// is at least as strong, the horizontal line stops one pixel short of the right
				// edge.
				if (m_horizontalBorders[i] <= m_verticalBorders[vIndex]){
					x2 -= 1;
				}				
				g.drawLine(bounds.x, nextY, x2, nextY);				
			}
		}

		int numVerticalLevels = m_verticalBorders.length;
		if (numVerticalLevels == 3 &&
			m_verticalBorders[0]==BORDER_MINOR_GRID &&
			m_verticalBorders[1] == BORDER_EVENT_EDGE &&
			m_verticalBorders[2] == BORDER_NONE_HAS_EVENT) {
			// The result is unused; this check has no effect on painting.
			int stopHere = 0;
		}

		heightPerLevel = ((double)bounds.height / (double)numVerticalLevels);
		for (int i=0; i<numVerticalLevels; ++i) {
			boolean drawBorder = false;
			Color borderColor = null;

			switch (m_verticalBorders[i]) {
				case BORDER_MINOR_GRID:
					drawBorder = true;
					borderColor = minorGridColor;
					break;
				case BORDER_EVENT_EDGE:
					drawBorder = true;
					borderColor = eventBorderColor;
					break;
				case BORDER_MAJOR_GRID:
					drawBorder = true;
					borderColor = majorGridColor;
					break;
				case BORDER_SECTION_SEPARATOR:
					drawBorder = true;
					borderColor = sectionGridColor;
					break;
				case BORDER_SUBSELECTEDEVENT_EDGE:
				case BORDER_SELECTEDEVENT:
					drawBorder = true;
					borderColor = selectedEventBorderColor;
					break;
			}

			if (drawBorder) {
				if (!g.getColor().equals(borderColor)) {
					g.setColor(borderColor);
				}

				int y1 = bounds.y + ((int) Math.round(heightPerLevel * i));
				int y2 = bounds.y + ((int) Math.round(heightPerLevel * (i+1))) - 1;

				// At the last division of each horizontal group, the vertical line may need to
				// leave a gap before or reach past the neighbouring horizontal lines.
				if ((i+1) % m_numVertPerHoriz == 0) {
					// If we are on the last vertical in its group, then we may have to check
					// to draw a space between the two vertical lines we want to draw
					int hIndex = i/m_numVertPerHoriz;
					// A weaker vertical line stops one pixel above a stronger horizontal line at
					// the bottom of the same level.
					if (m_verticalBorders[i] < m_horizontalBorders[hIndex]) {
						y2 -= 1;
					}
					// If we are not on the first group, then we also have to check the top y
					if (hIndex > 0) {
						if (m_verticalBorders[i] > m_horizontalBorders[hIndex-1]) {
							// The line is extended up by one pixel only when it is stronger than
							// both the horizontal line above and the vertical division before it.
							if (m_verticalBorders[i]>m_verticalBorders[i-1]) {
								y1-=1;
							}
						}
						// If we are on the first group, but after the first line, then
						// we still have to check
					} else {
						if (i>0) {
							if (m_verticalBorders[i]>m_verticalBorders[i-1]) {
								y1-=1;
							}
						}
					}
				} else {
					// If the previous vertical level has a weaker border, extend this
					// line up by one pixel
					if (i>0) {
						if (m_verticalBorders[i]>m_verticalBorders[i-1]) {
							y1-=1;
						}
					}
				}					
				g.drawLine(bounds.x + bounds.width-1, y1, bounds.x + bounds.width-1, y2);				
			}
		}

		// Restores the caller's colour so painting leaves the Graphics colour as it was. The
		// colour is not restored if it was null beforehand.
		if (oldColor != null) {
			if (!g.getColor().equals(oldColor)) {
				g.setColor(oldColor);
			}
		}
	}
	
	/**
	 * Compares the arrays element by element. Borders with different division counts are unequal
	 * even if they would draw the same lines.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof EventCellBorderBasic) {
			EventCellBorderBasic ecbObj = (EventCellBorderBasic)obj;
			
			try {
				int numHoriz = m_horizontalBorders.length;
				int numVert  = m_verticalBorders.length;
				if ( (numHoriz == ecbObj.m_horizontalBorders.length) && 
					 (numVert == ecbObj.m_verticalBorders.length)) {
					for (int i=0; i<numHoriz; ++i) {
						if (m_horizontalBorders[i] != ecbObj.m_horizontalBorders[i]) {
							return false;
						}
					}
					for (int i=0; i<numVert; ++i) {
						if (m_verticalBorders[i] != ecbObj.m_verticalBorders[i]) {
							return false;
						}
					}
					return true;
				} else {
					return false;
				}
			}
			catch (Exception ex) {
				// An exception, such as a null array in a border built with the empty constructor,
				// makes equals return false.
				int stop = 0;
			}
		}
		
		return false;
	}	
	
	/**
	 * The hash depends only on array lengths and element sums, so different orderings collide;
	 * equals separates them. The cached value stays valid only while stuffValues keeps resetting
	 * the flag.
	 */
	public int hashCode() {
		if (m_isHashcodeCalculated == false) {
			int horizSum = 100*m_horizontalBorders.length;
			for (int i=0; i < m_horizontalBorders.length; ++i){
				horizSum += m_horizontalBorders[i];
			}
			int vertSum = 100+m_verticalBorders.length;
			for (int i=0; i < m_verticalBorders.length; ++i){
				vertSum += m_verticalBorders[i];
			}
			m_hashcode = (horizSum*1000) + vertSum;
			m_isHashcodeCalculated = true;
		}
		return m_hashcode;
	}	
	
}
