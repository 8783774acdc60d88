package com.obritix.web.core.swing.eventtable.ui.eventcell.border;

import com.calbeno.common.concurrent.NotThreadSafe;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Arrays;

/**
 * Instances are reused through stuffValues, which replaces every field and the cached hash, so one
 * instance must not be shared between threads.
 */
@NotThreadSafe
public class EventCellBorderSelected extends EventCellBorder {

	// ints for stuffValues method
	public static final int BORDER_NONE = 0;
	public static final int BORDER_ABOVE_LEFT_CORNER = 1;
	public static final int BORDER_ABOVE = 2;
	public static final int BORDER_LEFT = 3;
	public static final int BORDER_ABOVE_AND_BELOW = 4;
	public static final int BORDER_ABOVE_AND_BELOW_AND_RIGHT = 5;
	
	private static final int BORDER_WIDTH = 2;
	private static final int SMALL_BORDER_WIDTH = 1;

/** constructor for this event cell border object
 */
	public EventCellBorderSelected()
	{
		// do nothing
	}

/** constructor for a border object with specific horizontal
 * and vertical border location in a schedule column
 * @param	type					int: BORDER_NONE				  no border
 * 												BORDER_ABOVE				top border only
 * 												BORDER_LEFT				  left border only
 * 												BORDER_ABOVE_AND_BELOW	top and bottom border
 * 												BORDER_ABOVE_AND_BELOW_AND_RIGHT		upper left and lower right corners with right border
 * @param	numPlacements	total placements in this column
 * @param	placementIndex	index of placement of focus in the day a class was loaded
 */
	public EventCellBorderSelected(int type, int numPlacements, int placementIndex)
	{
		// The arrays are sized by numPlacements, so a negative count throws. placementIndex must
		// lie in 0..numPlacements-1 for the types that index by it.
		doStuffValues(type, numPlacements, placementIndex);
	}

/** stuffValues is a generic method for setting up the values of this object.
 * it allows resetting of values without creating a new object.
 * @param	type					int: BORDER_NONE				  no border
 * 												BORDER_ABOVE_LEFT_CORNER	left corner only
 * 												BORDER_ABOVE				top border only
 * 												BORDER_LEFT				  left border only
 * 												BORDER_ABOVE_AND_BELOW	top and bottom border
 * 												BORDER_ABOVE_AND_BELOW_AND_RIGHT		upper left and lower right corners with right border
 * @param	numPlacements	total placements in this column
 * @param	placementIndex	index of placement of focus in the day a class was loaded
 */
	public void stuffValues(int type, int numPlacements, int placementIndex)
	{
		// This can be called on an instance that is already a hash key. It resets the cached hash,
		// so the entry must be removed and added again.
		doStuffValues(type, numPlacements, placementIndex);
	}

/** doStuffValues is a generic method for setting up the values of this object.
 * it allows resetting of values without creating a new object.
 * @param	type					int: BORDER_NONE				  no border
 * 												BORDER_ABOVE_LEFT_CORNER	left corner only
 * 												BORDER_ABOVE				top border only
 * 												BORDER_LEFT				  left border only
 * 												BORDER_ABOVE_AND_BELOW	top and bottom border
 * 												BORDER_ABOVE_AND_BELOW_AND_RIGHT		upper left and lower right corners with right border
 * @param	numPlacements	total placements in this column
 * @param	placementIndex	index of placement of focus in the day a class was loaded
 */
	private void doStuffValues(int type, int numPlacements, int placementIndex)
	{
		m_type = type;
		m_placementIndex = placementIndex;
		m_numPlacements = numPlacements;
		m_drawUpperBorder = false;
	// construct array of booleans
	// True means a border should be drawn at the corresponding level
		m_horizontalBorders = new boolean[m_numPlacements];
		Arrays.fill(m_horizontalBorders, false);

	// bild the array of vertical border booleans defaulting to all false
		m_verticalBorders = new boolean[m_numPlacements];
		Arrays.fill(m_verticalBorders, false);

	// assign which horizontal borders should be true based on m_type
		switch (type)
		{
			// This case sets no array entries. paintBorder draws the corner straight from m_type.
			case BORDER_ABOVE_LEFT_CORNER:
			{
				break;
			}
			case BORDER_ABOVE:
			{
				// This marks only the bottom of the last level. It throws when numPlacements is 0.
				m_horizontalBorders[m_numPlacements-1] = true;
				break;
			}
			case BORDER_LEFT:
			{
				m_verticalBorders[m_placementIndex] = true;
				break;
			}
			case BORDER_ABOVE_AND_BELOW:
			{
				m_horizontalBorders[m_placementIndex] = true;
				// The bottom of the level above is this level's top. Level 0 has no level above,
				// so its top is drawn at bounds.y through m_drawUpperBorder.
				if (m_placementIndex > 0)
				{
					m_horizontalBorders[m_placementIndex-1] = true;
				}
				else
				{
					m_drawUpperBorder=true;
				}
				break;
			}
			case BORDER_ABOVE_AND_BELOW_AND_RIGHT:
			{
				m_horizontalBorders[m_placementIndex] = true;
				if (m_placementIndex > 0)
				{
					m_horizontalBorders[m_placementIndex-1] = true;
				}
				else
				{
					m_drawUpperBorder=true;
				}
				m_verticalBorders[m_placementIndex] = true;
				break;
			}
			case BORDER_NONE:
			default	:
			{
				break;
			}
		}
		// The fields have changed, so the cached hash has to be computed again.
		m_isHashcodeCalculated = false;
	}
	
/** paintBorder paints the calendar grid lines around
 * an instance of a class in the correct color.
 * @param	g		the window in which to paint lines
 * @param	bounds	is the area in which to paint lines
 */
	public void paintBorder(Graphics g, Rectangle bounds,
							  Color majorGridColor,
							  Color minorGridColor,
							  Color sectionGridColor,
							  Color eventBorderColor,
							  Color selectedEventBorderColor)
	{
		Color oldColor = g.getColor();
		// The current colour is saved first so it can be put back after drawing.
		if (!g.getColor().equals(selectedEventBorderColor))
		{
			g.setColor(selectedEventBorderColor);
		}

		if (m_type == BORDER_ABOVE_LEFT_CORNER)
   		{
   			int borderX1,					// starting horizontal pixel
   				 borderX2,            // ending horizontal pixel
					 borderY1,            // starting vertical pixel
   				 borderY2;            // ending vertical pixel
			// This draws a two-pixel segment in the bottom-right corner. With x=10 and width=50 it
			// covers x 58..59 on the last row.
			borderX1 = bounds.x + bounds.width - 2;
			borderX2 = bounds.x + bounds.width - 1;
			borderY1 = bounds.y + bounds.height - 1;
			borderY2 = bounds.y + bounds.height - 1;
			for (int i=0; i<SMALL_BORDER_WIDTH; i++)
			{
				g.drawLine(borderX1, borderY1-i, borderX2, borderY2-i);
			}
		}
		else
		{
   		int borderX1,					// starting horizontal pixel
   		    borderX2,           // ending horizontal pixel
					borderY;            // ending vertical pixel
			// initialize the x-values
			borderX1 = bounds.x;
			borderX2 = bounds.x + bounds.width - 1;
			// Level heights are fractional and rounded at each boundary, so the gaps add up to
			// bounds.height. With height 60 and 3 levels each step is 20.
			double heightPerLevel = bounds.height/(double) m_numPlacements;
				for (int i=0; i<m_numPlacements; i++)
		   {
				// draw a horizontal border
				if(m_horizontalBorders[i])
				{
					int borderWidth;
					// The BORDER_ABOVE line is one pixel thick. The others are two, drawn upward
					// from borderY.
					if (m_type == BORDER_ABOVE)
					{
						borderWidth = SMALL_BORDER_WIDTH;
					}
					else
					{
						borderWidth = BORDER_WIDTH;
					}
						// draw the top border of the schedule class
					borderY = bounds.y + (int) Math.round((i+1) * heightPerLevel) - 1;
					// because a border below has been drawn, we need to go one pixel lower to keep color from interfering.
					if (i < m_numPlacements - 1) borderY++;
					for (int j=0; j<borderWidth; j++)
					{
						g.drawLine(borderX1, borderY-j, borderX2, borderY-j);
					}
				}
		   }
			// draw the top of the upper border
			if (m_drawUpperBorder)
			{
				// This is the top edge of the first level, drawn downward from bounds.y.
				borderY = bounds.y;
				int borderWidth = SMALL_BORDER_WIDTH;
				for (int j=0; j<borderWidth; j++)
				{
					g.drawLine(borderX1, borderY+j, borderX2, borderY+j);
				}
			}
			// draw the vertical lines if they exist
			// NOTE: a vertical position is needed for the ends of this line
			{
				int borderY1,					// the top vertical side of the border
				    borderY2;					// the bottom vertical side of the border
				int borderWidth = BORDER_WIDTH;
				heightPerLevel = bounds.height/(double) m_numPlacements;
				for (int i=0; i<m_numPlacements; i++)
			   {
					// draw a vertical border
					if(m_verticalBorders[i])
					{
						// The span covers the level's rows and is stretched one pixel past each
						// inner boundary so it meets the horizontal lines.
						borderY1 = bounds.y + (int) Math.round(i * heightPerLevel);
						// because a border above has been drawn, we need to go one pixel higher to keep color from interfering.
						if (i > 0) borderY1--;
						borderY2 = bounds.y + (int) Math.round((i+1) * heightPerLevel) - 1;
						// because a border below has been drawn, we need to go one pixel lower to keep color from interfering.
						if (i < m_numPlacements - 1) borderY2++;
						for (int j=0; j<borderWidth; j++)
						{
							// Two columns are drawn at the right edge, x+width-1 and x+width-2.
							g.drawLine(bounds.x + bounds.width - 1 - j, borderY1, bounds.x + bounds.width - 1 - j, borderY2);
						}
					}
			   }
			}

		}
		// A null original colour is left as it is, and the selected colour stays set.
		if ( (oldColor != null) && !g.getColor().equals(oldColor) )
		{
			g.setColor(oldColor);
		}
	}

	/**
	 * m_type and m_placementIndex are not compared. Two borders with the same arrays and upper
	 * flag are equal whatever their type.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof EventCellBorderSelected)
		{
			boolean equal = true;
			EventCellBorderSelected ecbObj = (EventCellBorderSelected) obj;
			// if differing numbers if placements, then the objects aren't equal
			if ( (m_numPlacements != ecbObj.m_numPlacements) ||
					 (m_drawUpperBorder != ecbObj.m_drawUpperBorder) )
			{
				return false;
			}

			for (int i=0; i<m_numPlacements; i++)
			{
				if (m_horizontalBorders[i] != ecbObj.m_horizontalBorders[i])
				{
					equal = false;
					break;
				}
			}
			if (equal)
			{
				for (int i=0; i<m_numPlacements; i++)
				{
					if (m_verticalBorders[i] != ecbObj.m_verticalBorders[i])
					{
						equal = false;
						break;
					}
				}
			}
			return equal;
		}
		else
		{
			return false;
		}
	}

	public int hashCode()
	{
		// The value is cached until doStuffValues clears the flag.
		if (!m_isHashcodeCalculated)
		{
			int horizSum = m_horizontalBorders.length * 100;
			for (int i=0; i<m_horizontalBorders.length; i++)
			{
				horizSum += m_horizontalBorders[i] ? 2^i : 0;
			}
			int vertSum = m_verticalBorders.length + 100;
			for (int i=0; i<m_verticalBorders.length; i++)
			{
				vertSum += m_verticalBorders[i] ? 2^i : 0;
			}
			m_hashcode = (horizSum * 2^m_numPlacements + vertSum) * 2 + (m_drawUpperBorder? 1:0);
			m_isHashcodeCalculated = true;
		}
		return m_hashcode;
	}

///////////////////////////////////////////////////
// data members
	protected boolean[]			m_horizontalBorders;		// booleans for horizontal borders
	protected boolean[]			m_verticalBorders;		// booleans for vertical borders
	protected int					m_type;								// type of event cell border
	protected int					m_placementIndex;			// index to the overlapping placement in a given day
	protected int					m_numPlacements;			// total number of placements in the corresponding day
  protected boolean       m_drawUpperBorder;    // draw a line at the top of the upper border
  
  private boolean         m_isHashcodeCalculated; // boolean to calculate hashcode only if it is needed
  private int             m_hashcode;   // cached hashcode value      

}
