package com.obritix.web.core.swing.eventtable.ui.eventcell.tooltip;

import com.calbeno.common.concurrent.NotThreadSafe;

import java.awt.Rectangle;

/**
 * This abstract class defines a factory-supplied event
 * cell tooltip containing an array
 * of string tooltip values.
 *
 * The semantics of the parameters used to make a tooltip
 * instance are:
 *
 *        levelTooltips   -   The string values of the tooltips, indexed by the
 *                            number of horizontal or vertical levels allowed
 *                            in a cell (depending on the class).  A null string
 *                            value means there is no tooltip available for that
 *                            level, not that a tooltip is a zero length string.
 *
 */
@NotThreadSafe
public abstract class EventCellTooltip
{

  /**
   * The array of tooltip values for one event cell.  Each level
   * contains the tooltip for that level.  A level can be null
   * if there is no tooltip needed for that level.
   */
  protected String[] m_levelTooltips;

  /**
   * A flag checked before calculating the hash value; it is reset
   * whenever the values are re-stuffed.
   */
  private boolean m_hashCalculated;

  /**
   * The cached hash value for this instance.
   */
  private int  m_hashcode;

  /**
   * Base constructor to be used by its subclasses.
   */
  public EventCellTooltip()
  {
  }


  /**
   * Constructor. Subclasses can call this to do the actual stuffing.
   * @param   levelTooltips       A list of tooltips, indexed by level.
   */
  public EventCellTooltip(String[] levelTooltips)
  {
    doStuffValues(levelTooltips);
  }

  /**
   * Re-stuffs the values of the tooltip without creating a new instance.
   *
   * @param  levelTooltips       A list of tooltips, indexed by level.
   */
  public void stuffValues(String[] levelTooltips)
  {
    doStuffValues(levelTooltips);
  }

  /**
   * Private method used by the constructor and publicly
   * available stuff values method.
   *
   * @param  levelTooltips     A list of tooltips, indexed by level.
   */
   private void doStuffValues(String[] levelTooltips)
  {
    // The array is copied, but the strings in it are shared; strings are immutable, so that is
    // enough to keep the hash stable.
    m_levelTooltips = new String[levelTooltips.length];
    System.arraycopy(levelTooltips, 0, m_levelTooltips, 0,
      levelTooltips.length);

    //
    // Force the hash value to be calculated the first time
    // it is asked for.
    //
    m_hashCalculated = false;
  }

  /**
   * Given an x/y coordinate, determine which part of the
   * tooltip it should look at and return its string value.
   *
   * @param  cellRect              The rectangular pixel coordinates
   *                               of the cell that is being painted.
   * @param  x                     The x coordinate within the cell
   *                               for which the coordinate is needed.
   * @param  y                     The y coordinate within the cell
   *                               for which the coordinate is needed.
   * @return  The string value of the tooltip at the given x/y
   *          position within the cell.  Note that it is possible
   *          for there to be nothing at the location and null
   *          is returned.
   */
  public String getTooltip(Rectangle cellRect, int x, int y)
  {
    int level =  getLevel(cellRect, x, y);
    // Guards against levels out of range, such as -1 from an empty tooltip array.
    if ( level < 0 || level >= m_levelTooltips.length )
    {
      return null;
    }
    else
    {
      return m_levelTooltips[level];
    }
  }

  /**
   * Converts an x/y coordinate within the cell to a level.
   * Each level in the cell represents an index in the
   * tooltip array of strings that make up the tooltip.
   *
   * Implementations for horizontal layers differ from vertical
   * layers in which coordinate they divide into levels.
   *
   * @param  cellRect              The rectangular pixel coordinates
   *                               of the cell that is being painted.
   * @param  x                     The x coordinate within the cell
   *                               for which the coordinate is needed.
   * @param  y                     The y coordinate within the cell
   *                               for which the coordinate is needed.
   * @return The level containing the point.
   */
  public abstract int getLevel(Rectangle cellRect, int x, int y);

  /**
   * Test two event cell tooltips for object equality.
   * Usually, we are testing for equivalence, but it is cheaper
   * to test for equality.  Telling that two tooltips are
   * in fact equal allows us to reuse the original tooltips.
   *
   * Equality is tested by testing the string values of the tooltips.
   *
   * Naturally, if the two objects are of different classes,
   * they are not related and are not equal.
   *
   * @param   obj   The candidate object to test for equality.
   *
   * @return  True if the tooltip strings are exactly equal.
   */
  @Override
  public boolean equals(Object obj)
  {
    if ( obj instanceof EventCellTooltip )
    {
      // the obj is an EventCellTooltip
      EventCellTooltip ectObj = (EventCellTooltip)obj;
      // A null entry equals only a null entry; entries are compared in order.
      if (m_levelTooltips.length == ectObj.m_levelTooltips.length)
      {
        for (int i = 0; i < m_levelTooltips.length; i++)
        {
          if ( (m_levelTooltips[i] != null
              && m_levelTooltips[i].equals(ectObj.m_levelTooltips[i]))
              || (m_levelTooltips[i] == null
              && ectObj.m_levelTooltips[i] == null) )
          {
            continue;
          }
          else
          {
            return false;
          }
        }

        return true;
      }
    }
    // the obj is not an EventCellTooltip
    return false;
  }

  /**
   * Gets the hash code associated with an event cell tooltip object.
   *
   * This calculation is used in the hash table, to make insertions
   * and finds faster.
   *
   * @return  The hash value for hash table insertions and finds.
   */
  @Override
  public int hashCode()
  {
    // Like the pattern class, the flag is never set true, so the sum is recomputed on every call.
    if (! m_hashCalculated)
    {
      calculateHashValue();
    }
    return m_hashcode;
  }

  /**
   * Calculates the hash value so that it can be cached.
   */
  private void calculateHashValue()
  {
    m_hashcode = 0;

    for (int i = 0; i < m_levelTooltips.length; i++)
    {
      if ( m_levelTooltips[i] != null)
      {
        // A plain sum ignores order, so arrays with the same strings in a different order hash
        // alike; equals still tells them apart.
        m_hashcode += m_levelTooltips[i].hashCode();
      }
    }
  }

} // end class EventCellTooltip
