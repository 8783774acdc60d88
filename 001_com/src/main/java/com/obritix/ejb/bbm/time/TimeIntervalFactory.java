package com.obritix.ejb.bbm.time;

import com.obritix.common.datatypes.TimeContext;

import java.util.Date;

/**
 * A factory for initializing TimeInterval objects, with accessors that return the most common instances.
 */
public class TimeIntervalFactory
{
  /**
   * The five common intervals are built once here and shared by every caller, so all of them carry
   * this factory's context.
   */
  public TimeIntervalFactory(final TimeContext p_context)
  {
    m_timeContext = p_context;
    m_fifteenMinutes = createTimeInterval(TimeUnits.Minute, 15);
    m_oneHour = createTimeInterval(TimeUnits.Hour, 1);
    m_oneDay = createTimeInterval(TimeUnits.Day, 1);
    m_oneWeek = createTimeInterval(TimeUnits.Week, 1);
    m_oneMonth = createTimeInterval(TimeUnits.Month, 1);
  }

  /**
   * Factory method for time intervals.
   *
   * @param p_units - the time unit the interval is specified in.
   * @param p_multiple - the number of units long the interval is.
   *
   * @return a new <code>TimeInterval</code> with those characteristics.
   */
  public TimeInterval createTimeInterval(final TimeUnits p_units, int p_multiple)
  {
    // Every interval from this factory uses the context given at construction; callers cannot
    // choose another.
    return new TimeInterval(p_units, p_multiple, m_timeContext);
  }

  /**
   * Factory method for time intervals.
   *
   * @param p_units - the time unit the intervals are composed of (e.g. weeks)
   * @param p_startTime - a date representing when the interval is defined at
   * @param p_endTime - the end of the interval.
   *
   * @return a new <code>TimeInterval</code> with those characteristics.
   */
  public TimeInterval createTimeInterval(final TimeUnits p_units, final Date p_startTime, final Date p_endTime)
  {
    return new TimeInterval(p_units, p_startTime, p_endTime, m_timeContext);
  }

  public TimeInterval getFifteenMinutes()
  {
    return m_fifteenMinutes;
  }

  public TimeInterval getOneHour()
  {
    return m_oneHour;
  }

  public TimeInterval getOneDay()
  {
    return m_oneDay;
  }

  public TimeInterval getOneWeek()
  {
    return m_oneWeek;
  }

  public TimeInterval getOneMonth()
  {
    return m_oneMonth;
  }

  // ---------------------------------------------------------------------------
  // INSTANCE VARIABLES
  private final TimeInterval m_fifteenMinutes;
  private final TimeInterval m_oneHour;
  private final TimeInterval m_oneDay;
  private final TimeInterval m_oneWeek;
  private final TimeInterval m_oneMonth;
  private final TimeContext m_timeContext;
}
