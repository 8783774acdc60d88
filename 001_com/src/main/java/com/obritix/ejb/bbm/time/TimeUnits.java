package com.obritix.ejb.bbm.time;

/**
 * This enum represents discrete time units, ordered by relative size.
 */
public enum TimeUnits 
{
  /** A 60 second period */
  Minute(10),
  /** A 60 minute period */
  Hour(20),
  /** A 24 hour period */
  Day(30),
  /** A 7 day period */
  Week(40),
  /** A calendar month */
  Month(50);

  /**
   * Constructor
   * @param p_relativeSize - int representing the relative size; larger ints indicate
   * larger units.
   */
  TimeUnits(final int p_relativeSize)
  {
    // Only the order of these sizes matters; the gaps of ten leave room for units in between
    // without renumbering.
    m_relativeSize = p_relativeSize;
  }

  /**
   * Check if this TimeUnit is smaller than the one provided
   * @param p_units - the units to check against.
   * @return true if this time units is smaller than the argument.
   */
  public boolean isShorterThan(final TimeUnits p_units)
  {
    // Comparison uses the relative size, not the enum order, so reordering the constants does not
    // change results.
    return (m_relativeSize < p_units.m_relativeSize);
  }

  /**
   * Check if this TimeUnit is bigger than the one provided
   * @param p_units - the units to check against.
   * @return true if this time units is bigger than the argument.
   */
  public boolean isLongerThan(final TimeUnits p_units)
  {
    return (m_relativeSize > p_units.m_relativeSize);
  }

  // ---------------------------------------------------------------------------
  // INSTANCE VARIABLES
  /** The size of this object relative to other TimeUnits objects */
  private final int m_relativeSize;
}
