package com.obritix.ejb.bbm.time;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.TimeContext;
import com.calbeno.common.util.IFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * This is a simple class that represents an interval in time with a start time.
 */
public final class TimeIntervalAtTime implements Comparable<TimeIntervalAtTime>, ISimpleRegion<TimeIntervalAtTime>
{
  /**
   * Constructor
   * @param p_startTime - the time when the interval starts.
   * @param p_duration - the length of the interval.
   */
  public TimeIntervalAtTime(final Date p_startTime,
                            final TimeInterval p_duration)
  {
    // The start is copied so later changes to the caller's Date cannot move this interval;
    // getStartTime hands out copies for the same reason.
    m_startTime = new Date(p_startTime.getTime());
    m_duration = p_duration;
  }

  /**
   * Copy constructor. Creates an interval from a prototype but with a new time context. The wall-clock start time
   * of the source is kept, but interpreted in the targetContext's time zone.
   *
   * @param source The original object. Cannot be null.
   * @param targetContext The time zone to map the source's values to. Cannot be null.
   */
  public TimeIntervalAtTime(final TimeIntervalAtTime source, final TimeContext targetContext)
  {
    // Crack the start time in the source's time zone.
    Calendar bookmarkStartTime = Calendar.getInstance(source.getTimeContext().getTimeZone());
    bookmarkStartTime.setTime(source.getStartTime());

    // Re-assemble the start time within the target's time zone.
    Calendar newStartTime = Calendar.getInstance(targetContext.getTimeZone());
    // Fields are read from the source zone and set in the target zone, so 09:00 in one zone stays
    // 09:00 wall-clock in the other and the absolute instant changes by the zone offset.
    newStartTime.set(bookmarkStartTime.get(Calendar.YEAR),
                     bookmarkStartTime.get(Calendar.MONTH),
                     bookmarkStartTime.get(Calendar.DAY_OF_MONTH),
                     bookmarkStartTime.get(Calendar.HOUR_OF_DAY),
                     bookmarkStartTime.get(Calendar.MINUTE),
                     bookmarkStartTime.get(Calendar.SECOND));
    // The six-argument set leaves the milliseconds from getInstance's current time, so they are
    // cleared to keep the start on a whole second.
    newStartTime.set(Calendar.MILLISECOND, 0);

    m_startTime = newStartTime.getTime();

    // Copy over the duration as is, but in the new time zone.
    m_duration = new TimeInterval(source.getDuration(), targetContext);
  }

  /**
   * This method subdivides this time range by the specified granularity and returns the runs of
   * consecutive subdivisions accepted by the filter.
   *
   * @param p_granularity The size of the time intervals to test.
   * @param p_filter A filter for deciding which intervals are allowable.
   * @return One interval for each run of consecutive accepted subdivisions. The last run ends at
   *         the end of this <code>TimeIntervalAtTime</code>.
   */
  public Collection<TimeIntervalAtTime> filterInterval(final TimeInterval p_granularity, 
    final IFilter<TimeIntervalAtTime> p_filter)
  {
    // Runs are returned in a HashSet, so callers get no ordering; sort them if order matters.
    Collection<TimeIntervalAtTime> qualifiedIntervals = new HashSet<TimeIntervalAtTime>();
    boolean inQualifiedInterval = false;
    Date intervalStart = null;

    // Subdivisions are aligned with UseMidnight here, unlike the single-argument overload, so the
    // first subdivision may begin before this interval's start.
    for (TimeIntervalAtTime candidateInterval : getIntervalSubdivisions(p_granularity, TimeInterval.DayStartPolicy.UseMidnight))
    {
      if (p_filter.isAccepted(candidateInterval))
      {
        if (!inQualifiedInterval)
        {
          intervalStart = candidateInterval.getStartTime();
          inQualifiedInterval = true;
        }
      }
      else if (inQualifiedInterval)
      {
        // A run closes at the start of the first rejected subdivision, which is also the end of
        // the last accepted one.
        qualifiedIntervals.add(new TimeIntervalAtTime(intervalStart,
                                                      new TimeInterval(p_granularity.getUnits(),
                                                                       intervalStart,
                                                                       candidateInterval.getStartTime(),
                                                                       candidateInterval.getTimeContext())));
        inQualifiedInterval = false;
      }
    }
    // A run still open after the loop is closed at this interval's end rather than at a
    // subdivision boundary, so it never extends past this interval.
    if (inQualifiedInterval)
    {
      qualifiedIntervals.add(new TimeIntervalAtTime(intervalStart,
                                                    new TimeInterval(p_granularity.getUnits(),
                                                                     intervalStart,
                                                                     getEndTime(),
                                                                     getTimeContext())));
      inQualifiedInterval = false;
    }
    return qualifiedIntervals;
  }

  /**
   * @return A copy of the date for when this interval starts.
   */
  public Date getStartTime()
  {
    return new Date(m_startTime.getTime());
  }

  /**
   * @return The time when this interval ends.
   */
  public Date getEndTime()
  {
    // The end is computed on every call from the start and the duration, so calendar-based units
    // such as Month give lengths that depend on the start.
    return m_duration.getNextTime(m_startTime);
  }

  /**
   * @return The duration of this interval.
   */
  public TimeInterval getDuration()
  {
    return m_duration;
  }

  public TimeContext getTimeContext()
  {
    return m_duration.getTimeContext();
  }

  // Methods from ISimpleRegion

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean contains(final TimeIntervalAtTime p_subinterval)
  {
    // Both ends are inclusive: an interval contains itself and any subinterval sharing its start
    // or end.
    return !(getStartTime().after(p_subinterval.getStartTime()))
           && !(getEndTime().before(p_subinterval.getEndTime()));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean intersects(final TimeIntervalAtTime p_interval)
  {
    // Strict comparisons mean intervals that only touch at an endpoint do not intersect; adjoins
    // covers that case.
    return getStartTime().before(p_interval.getEndTime())
           && getEndTime().after(p_interval.getStartTime());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean adjoins(final TimeIntervalAtTime p_interval)
  {
    return getStartTime().equals(p_interval.getEndTime())
           || getEndTime().equals(p_interval.getStartTime());
  }
 
  /**
   * Determines if two objects are equal or not.  Returns <code>true</code>
   * only if the input object is equal to this object.  This means that all
   * data members on the objects are equal.
   *
   * @param p_object - object to compare
   * @return <code>true</code> iff they are equal
   */
  @Override
  public boolean equals(final Object p_object)
  {

    if (this == p_object)
    {
      return true;
    }
    if (!(p_object instanceof TimeIntervalAtTime))
    {
      return false;
    }
    final TimeIntervalAtTime that = (TimeIntervalAtTime) p_object;
    // Equality needs the same start and an equal duration object, so two intervals with the same
    // end but differently expressed durations are not equal.
    return (this.m_startTime.equals(that.m_startTime)
            && this.m_duration.equals(that.m_duration));
  }

  @Override
  public int hashCode()
  {
    int result = 17;
    result = (37 * result) + (m_startTime.hashCode());
    result = (37 * result) + (m_duration.hashCode());
    return result;
  }

  @Override
  public String toString()
  {
    return m_duration.toString() + " at " + m_startTime.toLocaleString();
  }

  // Methods from the Comparable interface

  /**
   * This method will compare this <code>TimeIntervalAtTime</code> with
   * the one provided.  It is imperative that these methods be consistent
   * for proper sorting.
   *
   * @param p_other - object to compare against
   * @return -1 iff this start time is earlier
   *          1 iff this start time is later
   *          otherwise the result of comparing the durations
   */
  @Override
  public int compareTo(final TimeIntervalAtTime p_other)
  {
    // Earlier start sorts first; ties fall back to length in seconds, so compareTo can return 0
    // for intervals that equals treats as different.
    if (m_startTime.before(p_other.m_startTime))
    {
      return -1;
    }
    else if (m_startTime.after(p_other.m_startTime))
    {
      return 1;
    }
    else
    {
      return compareDuration(p_other);
    }
  }

  /**
   * This method will compare the duration of this <code>TimeIntervalAtTime</code> 
   * with the one provided.  
   *
   * @param p_other - object to compare against
   * @return 1 iff this duration is longer
   *         0 iff the durations are equal
   *         -1 iff this duration is shorter
   */
  public int compareDuration(final TimeIntervalAtTime p_other)
  {
    // Each duration is measured from its own start, so a month from 1 February and a month from 1
    // March compare by their actual second counts.
    final long durationDifference = 
      this.getDuration().getDurationInSeconds(this.getStartTime()) -
      p_other.getDuration().getDurationInSeconds(p_other.getStartTime());

    if (durationDifference > 0)
    {
      return 1;
    }
    else if (durationDifference < 0)
    {
      return -1;
    }
    else
    {
      return 0;
    }
  }
  
  /**
   * Checks if this interval is longer than the one provided 
   * @param p_other - object to compare against
   * @return true if this interval duration is larger than orther interval 
   */
  public boolean isLongerThan(final TimeIntervalAtTime p_other)
  {
    return (compareDuration(p_other) > 0);
  }

  /**
   * Checks if this interval is shorter than the one provided 
   * @param p_other - object to compare against
   * @return true if this interval duration is smaller than orther interval 
   */
  public boolean isShorterThan(final TimeIntervalAtTime p_other)
  {
    return (compareDuration(p_other) < 0);
  }


  /**
   * This method calculates a list of intervals of the given length between the interval endpoints.
   *
   * The first interval starts at the divisor's start time for this <code>TimeIntervalAtTime</code>'s start time,
   * which may be earlier than it.
   *
   * @param p_divisor - the divisor for this interval, the size of the resulting calculated intervals.
   * @return A list containing each computed interval, with size equal to the number of time
   *         divisions into this <code>TimeIntervalAtTime</code>.
   */
  public List<TimeIntervalAtTime> getIntervalSubdivisions(final TimeInterval p_divisor)
  {
    return getIntervalSubdivisions(p_divisor, TimeInterval.DayStartPolicy.UseDayBoundary);
  }

  /**
   * This method calculates a list of intervals of the given length between the interval endpoints.
   *
   * The first interval starts at the divisor's start time for this <code>TimeIntervalAtTime</code>'s start time,
   * which may be earlier than it.
   *
   * @param p_divisor - the divisor for this interval, the size of the resulting calculated intervals.
   * @param p_dayStartPolicy - a policy governing how these subdivisions are computed.
   * @return A list containing each computed interval, with size equal to the number of time
   *         divisions into this <code>TimeIntervalAtTime</code>.
   */
  public List<TimeIntervalAtTime> getIntervalSubdivisions(final TimeInterval p_divisor,
                                                          final TimeInterval.DayStartPolicy p_dayStartPolicy)
  {
    final List<TimeIntervalAtTime> retVal = new ArrayList<TimeIntervalAtTime>();

    // The cursor starts at the divisor's boundary for this start, which can precede it, and the
    // last subdivision may run past this interval's end.
    Date timeCursor = p_divisor.getStartTime(this.getStartTime(), p_dayStartPolicy);
    final Date endTime = this.getEndTime();
    // An interval whose end is not after the aligned start yields an empty list.
    while (timeCursor.before(endTime))
    {
      retVal.add(new TimeIntervalAtTime(timeCursor, p_divisor));
      timeCursor = p_divisor.getNextTime(timeCursor);
    }

    return retVal;
  }

  /**
   * This method will determine if this and the given <code>TimeIntervalAtTime</code>
   * span the same dates or not.  <code>null</code> values are not checked for
   * errors.
   *
   * @param p_right is the other date range
   * @return true if they match
   */
  public boolean areDateRangesEqual(final TimeIntervalAtTime p_right)
  {
    return (getStartTime().equals(p_right.getStartTime())
            && getEndTime().equals(p_right.getEndTime()));
  }

  /**
   * @param p_interval2 - second interval to add.
   * @return Trivially the resulting set is this plus p_interval2 with the following exception.
   *         If the two overlap or adjoin then a single result is returned.
   *         This result will span from the earlier of the two start times to the later of the two end times,
   *         using the shorter of the two time units.
   *
   */
  @Override
  public Collection<TimeIntervalAtTime> add(final TimeIntervalAtTime p_interval2)
  {
    if (!getTimeContext().equals(p_interval2.getTimeContext()))
      throw new IllegalArgumentException("Cannot add two intervals with different time contexts.");

    final List<TimeIntervalAtTime> result = new ArrayList<TimeIntervalAtTime>();

    // Intervals that only touch at an endpoint are merged, not kept apart.
    if(!(this.intersects(p_interval2) ) && !this.getStartTime().equals(p_interval2.getEndTime()) && !this.getEndTime().equals(p_interval2.getStartTime()))
    {
      //do add - they don't interset
      result.add(this);
      result.add(p_interval2);
    }
    else if (this.contains(p_interval2))
    {
      // we already contain that interval
      result.add(this);
    }
    else
    {
      //find the shortest unit of time.
      //find the earliest start time.
      //find the latest end time.
      //construct new TimeIntervalAtTime
      
      TimeUnits units = (this.getDuration().getUnits().isShorterThan(p_interval2.getDuration().getUnits()))?
        this.getDuration().getUnits() : p_interval2.getDuration().getUnits();
      Date start = (this.getStartTime().before(p_interval2.getStartTime()))?
        this.getStartTime() : p_interval2.getStartTime();
      Date end = (this.getEndTime().after(p_interval2.getEndTime()))?
        this.getEndTime() : p_interval2.getEndTime();
      
      // The merged interval uses the finer of the two units so the span can be expressed between
      // two arbitrary endpoints.
      result.add(new TimeIntervalAtTime(start, new TimeInterval(units, start, end, this.getTimeContext())));
    }
    
    return result; 

  }

  
  /**
   * Trivially subtracts p_interval2 from 'this'.  Result is the difference
   * of the two, expressed in the shorter of the two time units.
   *
   * @param p_interval2 - the interval to subtract
   * @return a list of TimeIntervalAtTime objects resulting from the subtract
   */
  @Override
  public List<TimeIntervalAtTime> subtract(final TimeIntervalAtTime p_interval2)
  {
    // Only same-context intervals can be subtracted, because the pieces reuse this interval's
    // context.
    if (!getTimeContext().equals(p_interval2.getTimeContext()))
        throw new IllegalArgumentException("Cannot add two intervals with different time contexts.");

    final List<TimeIntervalAtTime> result = new ArrayList<TimeIntervalAtTime>();


    //if other contains this, nothing is left
    if(!p_interval2.contains(this) )
    {
      //if other does not intersect with this, add this (no difference)
      if (!p_interval2.intersects(this))
      {
        result.add(this);
      }
      else
      {
        //using the shortest unit of time, keep the part of this before other starts
        //and the part of this after other ends
        
        final TimeUnits units = (this.getDuration().getUnits().isShorterThan(p_interval2.getDuration().getUnits()))?
          this.getDuration().getUnits() : p_interval2.getDuration().getUnits();
        
        
        // Up to two pieces remain: the part before the other starts and the part after it ends; a
        // hole in the middle gives both.
        if (p_interval2.getStartTime().after(this.getStartTime())) {
          result.add(new TimeIntervalAtTime(this.getStartTime(), 
            new TimeInterval(units, this.getStartTime(), p_interval2.getStartTime(), this.getTimeContext())));
        }
        if (p_interval2.getEndTime().before(this.getEndTime())) {
          result.add(new TimeIntervalAtTime(p_interval2.getEndTime(), 
            new TimeInterval(units, p_interval2.getEndTime(), this.getEndTime(), this.getTimeContext())));
        }
        
      }
    }

    return result;
  }

  /**
   * Convenience method that returns the day of the week for which this interval falls on.
   *
   * @return the day-of-the-week for the start of this interval.
   */
  public DayOfWeek getDayOfWeekAtStartOfInterval()
  {
    // The weekday is taken in this interval's own time zone, so the same instant can fall on
    // different days in other contexts.
    final Calendar cal = Calendar.getInstance(getTimeContext().getTimeZone());
    cal.setTime(getStartTime());
    return DayOfWeek.fromCalendarConstant(cal.get(Calendar.DAY_OF_WEEK));
  }

  // ---------------------------------------------------------------------------
  // INSTANCE VARIABLES
  private Date m_startTime;                  // when this interval begins
  private TimeInterval m_duration;      // how long this interval is valid for
}
