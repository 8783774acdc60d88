package com.obritix.web.core.swing.eventtable.ui.eventcell.tooltip;

import com.calbeno.common.concurrent.NotThreadSafe;

import java.awt.Rectangle;

/**
 * Implements tooltips that can be used in multi-layer
 * event cells with the layers arranged vertically.  The tooltip
 * helps with isolating needed information with respect to
 * cursor mouse coordinates within the cell.
 *
 * The construction arguments are:
 *
 *        levelTooltips   -   The string values of the tooltips, indexed by the
 *                            number of horizontal or vertical levels allowed
 *                            in a cell (depending on the class).  A null string
 *                            value means there is no tooltip available for that
 *                            level, not that a tooltip is a zero length string.
 *
 */
@NotThreadSafe
public class EventCellVerticalTooltip extends EventCellTooltip
{
  /**
   * Construct a vertical layer tooltip that can be used in
   * a multi-layer event cell.
   * @param   levelTooltips   A list of tooltips, indexed by level,
   *                          that holds the tooltip for that level.
   */
  public EventCellVerticalTooltip(String[] levelTooltips)
  {
    //
    // Call methods in parent class to get the copy of the
    // information.
    //
    super(levelTooltips);
  }

  /**
   * Convert an x/y coordinate of a point within a event cell to
   * the level containing the point.  A vertical layer tooltip
   * divides the event cell
   * into horizontal layers, one layer for each index into the
   * tooltip array.
   *
   * The indexing
   * is done from the top of the cell, with the top index as zero.
   *
   * For instance, if there are three levels and a mouse event
   * occurs 30 pixels from the top of the cell, and the cell
   * is ten pixels high, this method will return two, since
   * the 30 pixels from the top is in level two (level index
   * number two).
   * @param   cellRect    Information about the actual size and location of
   *                      the event cell.
   * @param   x           The x coordinate of the point within the cell.
   * @param   y           The y coordinate of the point within the cell.
   * @return              The level index if the point is in the cell is inside
   *                      the cell.
   */
  @Override
  public int getLevel(Rectangle cellRect, int x, int y)
  {

    //
    // The vertical tooltip extends along the height of the cell.
    //
    int numHorizontalLevels = m_levelTooltips.length;
    // With zero tooltips this gives infinity, the loop does not run and -1 results.
    double heightPerLevel = (double)cellRect.height /
                            (double)numHorizontalLevels;

    //
    // Start out assuming the point is at the deepest level.
    //
    int yOffset = y - cellRect.y;
    int level;
    level = numHorizontalLevels - 1;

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
    for (int i = 0; i < numHorizontalLevels - 1; i++)
    {
      // Same end-pixel rule as EventCellVerticalMultiLayer.getLevel, so tooltip levels line up
      // with the painted stripes: height 10 and three levels give ends at offsets 2 and 6.
      int levelMaxYOffset = (int)Math.round((i + 1) * heightPerLevel) - 1;

      // Offsets above the cell map to level 0 and offsets below it to the last level.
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
   * Test two vertical layer tooltips for object equality.
   * Usually, we are testing for equivalence, but it is cheaper
   * to test for equality.  Telling that two tooltips are
   * in fact equal allows us to reuse the original tooltips.
   *
   * Equality is tested by testing the class of tooltip, the number
   * of vertical layers, and the tooltip string of each layer.
   *
   * Naturally, if the two objects are of different classes,
   * they are not equal.
   *
   * @param   obj   The candidate object to test for equality.
   *
   * @return  True if the two are both vertical layer tooltips
   *          holding equal tooltip strings.
   *
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }

    if ( ! (obj instanceof EventCellVerticalTooltip) )
    {
      // the obj is not a EventCellVerticalTooltip
      return false;
    }
    else
    {
      // the two are both EventCellVerticalTooltip so go deeper
      return super.equals(obj);
    }
  }

  /**
   * Gets the hash code associated with this vertical layer tooltip.
   *
   * This calculation is used in the hash table, to make insertions
   * and finds faster.
   *
   * @return  The hash value for hash table insertions and finds.
   */
  @Override
  public int hashCode()
  {
    return super.hashCode();
  }

} // close public class EventCellVerticalTooltip
