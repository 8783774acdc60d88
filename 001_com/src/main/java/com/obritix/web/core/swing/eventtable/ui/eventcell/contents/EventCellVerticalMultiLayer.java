package com.obritix.web.core.swing.eventtable.ui.eventcell.contents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Implements a vertical multi-layer event cell.  "Event cell" is a
 * superclass that contains all the event state information used by
 * the UI to paint the contents of one cell of the event table.
 *
 * This event cell can be broken into any number of horizontal stripes.
 * Each horizontal stripe is colored independently by the number of
 * Colors given at construction time.  This display can be used to show
 * different events merged into the same compressed cell.
 * The top row decoration can be set for showing reserve shifts
 * and overtime situations.  Since the top row decorations share the same
 * pixel area as one of the rows in the multi-layer colored rows, its look
 * might be somewhat more intense than what you want.
 *
 * The original incoming color is restored when the drawing is complete.
 */
public class EventCellVerticalMultiLayer extends EventCellMultiLayer
{
  /**
   * Construct a vertical multi-layer event cell.
   * @param  numLevels  The number of horizontal levels allowed
   *                    for the cell.
   * @param  colors     An array of colors indexed by level indicating
   *                    the color to use for the background in that level.
   */
  public EventCellVerticalMultiLayer(int numLevels, Color[] colors)
  {
    super(numLevels, colors);
  }

  /**
   * Construct a vertical multi-layer event cell.
   * @param  numLevels    The number of horizontal levels allowed
   *                      for the cell.
   * @param  colors       An array of colors indexed by level indicating
   *                      the color to use for the background in that level.
   * @param  defaultColor The main background color for the entire event cell.
   */
  public EventCellVerticalMultiLayer(int numLevels, Color[] colors,
                                     Color defaultColor)
  {
    super(numLevels, colors, defaultColor);
  }

  /**
   * Construct a vertical multi-layer event cell.
   * @param  numLevels    The number of horizontal levels allowed
   *                      for the cell.
   * @param  colors       An array of colors indexed by level indicating
   *                      the color to use for the background in that level.
   * @param  defaultColor The main background color for the entire event cell.
   * @param  type         0 for no top row marking, 1 for a reserve shift
   *                      marking, or 2 for an overtime marking.
   */
  public EventCellVerticalMultiLayer(int numLevels, Color[] colors,
                                     Color defaultColor, int type)
  {
    super(numLevels, colors, defaultColor, type);
  }

  /**
   * Get the number of horizontal subdivisions in the event cell.
   * @return  The number of horizontal subdivisions.
   */
  @Override
  public int getNumLevels()
  {
    return m_numLevels;
  }

  /**
   * Convert an x/y coordinate of a point within a event cell to
   * the level containing the point.  This method can be
   * used to implement a semblance of tooltips.  Such
   * levels can then be used to index into an array containing
   * the various tool tips.  The top level is at the top.
   * For instance, if there are three levels and a mouse event
   * occurs 30 pixels from the top of the cell, and the cell
   * is ten pixels high, this method will return two, since
   * the 30 pixels from the top is in level two.
   * @param   cellRect    Information about the actual size and location of
   *                      the event cell.
   * @param   x           The x coordinate of the point within the cell.
   * @param   y           The y coordinate of the point within the cell.
   * @return  The level index if the point is in the cell is inside the cell.
   */
  @Override
  public int getLevel(Rectangle cellRect, int x, int y)
  {
    // With zero levels this divides to infinity or NaN; the loop then never runs and the result is
    // -1.
    double heightPerLevel = (double)cellRect.height/(double)m_numLevels;

    //
    // Start out assuming the point is at the deepest level.
    //
    int yOffset = y - cellRect.y;
    // Only the first m_numLevels - 1 boundaries are tested, so any offset past them, including one
    // below the cell, falls to the last level.
    int level;
    level = m_numLevels - 1;

    //
    // Looking for a level that matches the y offset.  The computation
    // is done as an end-pixel inside calculation.  For example,
    // assume the cell is 10 pixels high and broken into three layers.
    // Each layer is 3.3333 high.
    //
    // the end y pixel of layer one =  3.3333
    //                              rounded  3 - 1 = 2.
    //
    // the end y pixel of layer two = 6.6666
    //                              rounded 7 - 1 = 6.
    //
    // the end y pixel of layer three = 10.0000.
    //
    // The layer one end pixel point is 3 and not 2 because the
    // rounding for the number of pixels to the end of the layer
    // is based on 3.33 and not 2.0000.
    //
    for (int i = 0; i < m_numLevels - 1; i++)
    {
      // Boundaries come from the same rounding as paintCellContents, so a hit lands in the stripe
      // that was painted. With height 10 and three levels the tested ends are 2 and 6; offsets 0-2
      // give level 0, 3-6 level 1, and 7 or more level 2.
      int levelMaxYOffset = (int)Math.round(((double)(i + 1)) *
                                            heightPerLevel) - 1;
      // A negative offset, above the cell, satisfies this on the first pass and returns level 0.
      if (yOffset <= levelMaxYOffset)
      {
        //
        // Match for a hit within a shallow level.
        //
        level = i;
        break;
      }
    }

    return level;
  }

  /**
   *
   * Paint the par of the cell that is the background.
   *
   * Basically, we paint the background for each horizontal subdivision
   * of the event cell, as needed.
   *
   * @param  g             The graphics context.
   * @param  bounds        The pixel coordinates  of the cell.
   * @param  parentBackColor  The main background color of the table.
   * @param  reserveShiftColor The color used to show reserve shift.
   * @param  overtimeColor  The color used to show overtime.
   */
  @Override
  public void paintCellContents(Graphics g,
                                Rectangle bounds,
                                Color parentBackColor,
                                Color reserveShiftColor,
                                Color overtimeColor)
  {
    double heightPerLevel = (double)bounds.height/(double)m_numLevels;

    //
    // 'nextY' is the y coordinate of a horizontal subdivision of
    // the cell.
    //
    int nextY = bounds.y;

    //
    // The value of nextHeight should be constant during the scope
    // of the body of the "for" loop.  Moving the allocation of
    // its value outside the loop will cause programmers to know
    // that it is needs to be defined outside the loop, and should
    // be constant inside the loop.
    //
    int nextHeight;

    // Kept so the caller's color can be put back; the fills and the top row lines change it.
    Color oldColor = g.getColor();

    // m_colors must hold at least m_numLevels entries or this indexing throws.
    for (int i = 0; i < m_numLevels; i++)
    {
      //
      // Decide what color to paint this level.  If there is
      // a specified color, use it.  Otherwise, use the event cell's
      // supplied default color.  The default color is often the
      // color of the main background of the table.
      //
      Color colorLevel = m_colors[i] == null ?
        m_defaultColor : m_colors[i];

      // Overwritten just below; the zero has no effect on the result.
      nextHeight = 0;

      //
      // Calculate the height of the horizontal subdivision.
      // The main goals with the height are:
      //
      // 1. The full vertical extent is covered.  No gaps.
      // 2. As much as possible, the space for each
      //    of the subdivisions is equally divided.
      //
      // The second goal is only possible up to an integral number
      // of pixels.
      //
      nextHeight = (int)Math.round((i + 1) * heightPerLevel) -
        (nextY - bounds.y);

      //
      // If the desired color of the subdivision is the same as the
      // background color of the main background, there is no reason
      // to actually paint it.
      //
      if ( colorLevel != null && ! parentBackColor.equals(colorLevel) )
      {
        //
        // Set the color to be used for the rest of the subdivision's
        // painting, but be aware that this is a graphics context
        // used by the rendered and that attributes can change
        // between calls to the cell's render method.
        //
        if ( ! colorLevel.equals(g.getColor()) )
          g.setColor(colorLevel);

        //
        // Fill the subdivision.
        //
        g.fillRect(bounds.x, nextY, bounds.width, nextHeight);
      }

      //
      // Advance the position of the next horizontal subdivision.
      //
      nextY += nextHeight;
    }

    //
    // Paint any top row arrows that are warranted
    // (1 = reserve shift, 2 = overtime).
    //
    if ( m_type != 0 )
    {
      // A type other than 1 or 2 sets no color, so the lines take whatever color is current.
      switch ( m_type )
      {
      case 1:
        g.setColor(reserveShiftColor);
        break;

      case 2:
        g.setColor(overtimeColor);
        break;
      }

      // The marking is two one-pixel lines across the top, drawn over the first stripe;
      // EventCellPattern leaves these same two rows unhatched when its type is non-zero.
      g.drawLine(bounds.x, bounds.y, bounds.x + bounds.width - 1, bounds.y);
      g.drawLine(bounds.x, bounds.y + 1, bounds.x + bounds.width - 1, bounds.y + 1);
    }

    //
    // Reset the graphics object as much as possible to its incoming
    // condition.
    //
    if ( oldColor != null && ! oldColor.equals(g.getColor()) )
      g.setColor(oldColor);
  }

  /**
   * Create a string representation of the vertical multi-layer event
   * cell.
   *
   * The method lists all horizontal subdivisions, in order, separated by
   * commas.
   *
   * @return  The string representation of the vertical multi-layer event
   * cell.
   */
  @Override
  public String toString()
  {
    // Output has the form name[numLevels=..., colors={a,b}, defaultColor=..., type=...].
    StringBuilder buf = new StringBuilder(this.getClass().getName());

    buf.append("[numLevels=");
    buf.append(m_numLevels);
    buf.append(", colors={");
    // With an empty colors array no comma is added, so trimming the last character below removes
    // the opening brace instead.
    for (Color color : m_colors) {
      buf.append(color);
      buf.append(",");
    }
    // remove extra comma at end
    buf.setLength(buf.length()-1);
    buf.append("}, defaultColor=");
    buf.append(m_defaultColor);
    buf.append(", type=");
    buf.append(m_type);
    buf.append("]");

    return buf.toString();
  }

  /**
   *
   * Test two vertical multi-layer event cells for object equality.
   *
   * Naturally, if the two objects are of different classes,
   * they are not equal.  Testing for equality for a null argument
   * is always false.  Otherwise the comparison is left to the
   * superclass.
   *
   * @param   obj   The candidate object to test for equality.
   *
   * @return  True if the two are both vertical multi-layer event cells
   *          and the superclass considers them equal.
   *
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    else if ( obj instanceof EventCellVerticalMultiLayer )
    {
      // the two are both EventCellVerticalMultiLayer so go deeper
      return super.equals(obj);
    }
    else  // the obj is not an EventCellVerticalMultiLayer
    {
      return false;
    }
  }

  /**
   * Gets the hash code associated with this vertical multi-level event cell.
   *
   * This calculation is used in the hash table, to make insertions
   * and finds faster.
   *
   * @return  The hash value for hash table insertions and finds.
   */
  @Override
  public int hashCode()
  {
    // Delegating keeps equal objects with equal hashes, since equals also defers to the
    // superclass.
    return super.hashCode();
  }

}
