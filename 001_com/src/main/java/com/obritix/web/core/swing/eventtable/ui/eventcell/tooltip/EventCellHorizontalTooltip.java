package com.obritix.web.core.swing.eventtable.ui.eventcell.tooltip;

import java.awt.Rectangle;

/**
 * Implements a horizontal layer tooltip for a multi-layer event cell.
 *
 * This event cell can be broken into a set number of vertical scegments.
 * Each vertical scegment is implemented by a tooltip.  Given an x/y
 * coordinate within the event cell, the scegment can be returned.
 * The scegments can be used as indices to the tooltips for the cell.
 */
public class EventCellHorizontalTooltip extends EventCellTooltip
{
  /**
   * Construct a horizontal layer tooltip that can be used in
   * a multi-layer event cell.
   * @param   levelTooltips  A list of tooltips, indexed by level,
   *                         that holds the tooltip for that level.
   */
  public EventCellHorizontalTooltip(String[] levelTooltips)
  {
    //
    // Call methods in parent class to get the copy of the
    // information.
    //
    stuffValues(levelTooltips);
  }

  /**
   * Convert an x/y coordinate of a point within a event cell to
   * the level containing the point.  Levels are counted from the
   * left edge of the cell, the leftmost level being zero.
   * @param   cellRect    Information about the actual size and location of
   *                      the event cell.
   * @param   x           The x coordinate of the point within the cell.
   * @param   y           The y coordinate of the point within the cell.
   * @return  The level index if the point is in the cell is inside the cell.
   */
  @Override
  public int getLevel(Rectangle cellRect, int x, int y)
  {

    //
    // The horizontal tooltip extends along the width of the cell.
    //
    int numVerticalLevels = m_levelTooltips.length;
    // The width is reduced by one pixel before dividing, so ends are measured on pixel offsets 0
    // to width - 1. With zero tooltips this divides to infinity and the result is -1, which
    // getTooltip treats as no tooltip.
    double widthPerLevel = (double)(cellRect.width - 1) /
                           (double)numVerticalLevels;

    //
    // Start out assuming the point is at the deepest level.
    //
    int xOffset = x - cellRect.x;
    int level;
    level = numVerticalLevels - 1;

    //
    // Looking for the first level whose rounded end x offset is at
    // or past the x offset of the point.
    //
    for (int i = 0; i < numVerticalLevels - 1; i++)
    {
      // Unlike the vertical form, one is not subtracted, so the boundary pixel belongs to the left
      // level. Width 11 in two levels gives 5.0 per level, so offsets 0-5 map to level 0 and the
      // rest to level 1.
      int levelMaxXOffset =(int)Math.round((double)(i + 1) * widthPerLevel);

      if (xOffset <= levelMaxXOffset)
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
   * Test two horizontal layer tooltips for object equality.
   * Usually, we are testing for equivalence, but it is cheaper
   * to test for equality.  Telling that two tooltips are
   * in fact equal allows us to reuse the original tooltips.
   *
   * Equality is tested by testing the class
   * of tooltip, and then the string arrays of tooltips.
   *
   * Naturally, if the two objects are of different classes,
   * they are not equal.
   *
   * @param   obj   The candidate object to test for equality.
   *
   * @return  True if the two are both horizontal layer tooltips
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

    if ( ! (obj instanceof EventCellHorizontalTooltip) )
    {
      // the obj is not a EventCellHorizontalTooltip
      return false;
    }
    else
    {
      // the two are both EventCellHorizontalTooltip so go deeper
      return super.equals(obj);
    }
  }

  /**
   * Gets the hash code associated with this horizontal layer tooltip.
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

} // close public class EventCellHorizontalTooltip
