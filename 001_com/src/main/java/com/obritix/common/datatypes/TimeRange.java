package com.obritix.common.datatypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Class: TimeRange
 * <P>
 * <B>Description</B>
 * <UL>
 * <LI> keeps two dates together, usually represents an inclusive interval.
 * </UL>
 * <P>
 */
public class TimeRange
  implements Serializable, Cloneable, Comparable {

  // Public Constants
  /**
   *  <code>TIME_BEFORE</code>  date lies before the range start.
   */
  public static final int TIME_BEFORE = -1;
  /*
   *  <code>TIME_IN</code>  date lies within the range.
   */
  public static final int TIME_IN = 0;
  /*
   * <code>TIME_AFTER</code>  date lies after the range end.
   */
  public static final int TIME_AFTER = 1;
  /*
   * General invalid value.
   */
  public static final int INVALID = 5;


  public final static int INTERVAL_BEFORE_AND_IN = -2;
  public final static int INTERVAL_BEFORE = -1;
  public final static int INTERVAL_EQUALS = 0;
  public final static int INTERVAL_AFTER = 1;
  public final static int INTERVAL_AFTER_AND_IN = 2;
  public final static int INTERVAL_COVERS = 3;
  public final static int INTERVAL_IN = 4;

  // return values for the adjacency method
  public final static int ADJACENT_BEFORE = -1;
  public final static int ADJACENT_NONE = 0;
  public final static int ADJACENT_AFTER = 1;

  /** Default accuracy that is used for determining adjacency, containment, etc.
  */
  public final static int DEFAULT_ACCURACY = 1;

  /**
   * Sentinels for open-ended ranges; they sit just inside the long range, so adding a small
   * duration does not overflow.
   */
  public final static long FAR_FUTURE = 9223372036768375807l;
  public final static long FAR_PAST   = -9223372036768375808l;


  // Private Constants
  static final long serialVersionUID = 7034731389596081949L;

  // Protected Data Members
  protected long m_startDate;
  protected long m_endDate;

  /**
   * constructor
   * @param Date start
   * @param Date end
   */
  public TimeRange(Date start, Date end) {
    // Null is not allowed for TimeRange!
    if (start != null && end != null)
    {
      m_startDate = start.getTime();
      m_endDate = end.getTime();
      // Start and end may be equal; the range is inclusive at both ends.
      throwIfNotValid();
    }
    else
    {
      throw new IllegalArgumentException();
    }
  }

  /**
   * constructor
   * @param Date start
   * @param long duration in milliseconds
   */
  public TimeRange(Date start, long duration) {
    if (start == null) {
        throw new IllegalArgumentException();
    }

    m_startDate = start.getTime();
    // A negative duration makes end precede start and is rejected below; a very large one can
    // overflow past Long.MAX_VALUE.
    m_endDate = m_startDate + duration;
    throwIfNotValid();
  }

  /**
   * constructor
   * @param long start
   * @param long end
   */
  protected TimeRange(long start,long end) {
    m_startDate = start;
    m_endDate = end;
    throwIfNotValid();
  }

  /**
   * Accessors
   *
   * @return  start date as java.util.Date
   */
  public Date getStartDate() {
	  return new Date(m_startDate);
  }

  /**
   * Accessors
   * <p>
   *
   * @return  end date as java.util.Date
   */
  public Date getEndDate() {
    return new Date(m_endDate);
  }

/**
   * Setters
   * throws IllegalArgumentException if date is null.
   */
  public void setStartDate(Date start) {
    if (start == null) {
      throw new IllegalArgumentException();
    }
    m_startDate = start.getTime();

    // Moving the start past the end drags the end along, so this setter never leaves an invalid
    // range.
    if (m_startDate > m_endDate) {
      m_endDate = m_startDate;
    }
  }

  /**
   * Setters
   * throws IllegalArgumentException if date is null.
   */
  public void setEndDate(Date end) {
    if (end == null) {
      throw new IllegalArgumentException();
    }
    m_endDate = end.getTime();

    if (m_startDate > m_endDate) {
      m_startDate = m_endDate;
    }
  }

  /**
   * Returns the start as a local date in the given time zone (default if null).
   * @param tz
   * @return
   */
  public LocalDate getStartLocalDate(TimeZone tz) {
    return new LocalDate(new Date(m_startDate), timeZoneOrDefault(tz));
  }

  /**
   * Returns the end as a local date in the given time zone (default if null).
   * @param tz
   * @return
   */
  public LocalDate getEndLocalDate(TimeZone tz) {
    return new LocalDate(new Date(m_endDate), timeZoneOrDefault(tz));
  }

  /**
   * Returns the start as a calendar in the given time zone and locale (defaults if null).
   * @param tz
   * @param locale
   * @return
   */
  public Calendar getStartCalendar(TimeZone tz, Locale locale) {
    Calendar aCal = Calendar.getInstance(timeZoneOrDefault(tz), localeOrDefault(locale));
    aCal.setTime(new Date(m_startDate));
    return aCal;
  }

  /**
   * Returns the end as a calendar in the given time zone and locale (defaults if null).
   * @param tz
   * @param locale
   * @return
   */
  public Calendar getEndCalendar(TimeZone tz, Locale locale) {
    Calendar aCal = Calendar.getInstance(timeZoneOrDefault(tz), localeOrDefault(locale));
    aCal.setTime(new Date(m_endDate));
    return aCal;
  }

  /**
   * Setters
   * throws IllegalArgumentException if param is null.
   */
  public void setStartLocalDate(LocalDate startLocalDate, TimeZone tz) {
    if (startLocalDate == null)
    {
      throw new IllegalArgumentException();
    }
    // Unlike setStartDate, this does not adjust the end, so the range can become invalid.
    m_startDate = startLocalDate.getTime(timeZoneOrDefault(tz)).getTime();
  }

  /**
   * Setters
   * throws IllegalArgumentException if param is null.
   */
  public void setEndLocalDate(LocalDate endLocalDate, TimeZone tz) {
    if (endLocalDate == null)
    {
      throw new IllegalArgumentException();
    }
    m_endDate = endLocalDate.getTime(timeZoneOrDefault(tz)).getTime();
  }

  /**
   * Setters
   * throws IllegalArgumentException if param is null.
   */
  public void setStartCalendar(Calendar startCalendar) {
    if (startCalendar == null)
    {
      throw new IllegalArgumentException();
    }
    // No validity check here either; start may pass end.
    m_startDate = startCalendar.getTime().getTime();
  }

  /**
   * Setters
   * throws IllegalArgumentException if param is null.
   */
  public void setEndCalendar(Calendar endCalendar) {
    if (endCalendar == null)
    {
      throw new IllegalArgumentException();
    }
    m_endDate = endCalendar.getTime().getTime();
  }

  /**
   * Validator. must begin not after it ends.
   * @return true if m_startDate <= m_endDate.
   */
  public boolean isValid() {
    return m_startDate <= m_endDate;
  }

  /**
   * Validator. must begin not after it ends.
   * @return true if m_startDate == m_endDate.
   */
  public boolean isInstant() {
    return m_startDate == m_endDate;
  }

  /**
   * Validator. must be less than accuracy to be an instant.
   * @return true if instant.
   */
  public boolean isInstant(long accuracyMSec) {
    // A range is counted as an instant when it lasts at most accuracyMSec, inclusive.
    return (m_endDate - m_startDate) <= accuracyMSec;
  }

  /**
   * Getters
   * @return diffence between end and start dates in milliseconds.
   */
  public long getDurationMsec() {
    return (m_endDate - m_startDate);
  }

  /**
   * Getters
   * @return diffence between end and start dates in whole minutes.
   */
  public long getDurationMin() {
    // Integer division truncates, e.g. 119999 ms gives 1 minute.
    return (m_endDate - m_startDate)/60000;
  }


  /**
   * Setters
   * @param duration new duration in milliseconds, measured from the start date.
   */
  public void setDurationMsec(long duration) {
      // Not validated; a negative duration leaves end before start.
      this.m_endDate = m_startDate + duration;
    }


  /**
   * Clone
   * @param none
   * @return new equal TimeRange.
   */
  public Object clone() {
    return new TimeRange(m_startDate, m_endDate);
  }

  /**
   * Is given date within this.start date & this.end date?
   * @param date
   * @exception IllegalArgumentException if date is null.
   * @return true if date between this.start & this.end
   */
  public boolean includes(Date date) {
    if (date == null) {
      throw new IllegalArgumentException();
    }
    long val = date.getTime();
    // Both ends are inclusive.
    return m_startDate <= val && val <= m_endDate;
  }

  /**
   * Is given date within this.start date & this.end date?
   * @param date
   * @exception IllegalArgumentException if localDate is null.
   * @return true if localDate between this.start & this.end
   */
  public boolean includes(LocalDate localDate, TimeZone tz)
  {
    if (localDate == null)
    {
      throw new IllegalArgumentException();
    }
    return includes(localDate.getTime(timeZoneOrDefault(tz)));
  }

  /**
   * Is given Calendar within this.start date & this.end date?
   * @param calendar
   * @exception IllegalArgumentException if calendar is null.
   * @return true if Calendar time between this.start & this.end
   */
  public boolean includes(Calendar calendar)
  {
    if (calendar == null)
    {
      throw new IllegalArgumentException();
    }
    return includes(calendar.getTime());
  }

  /**
   * Where the given date falls with respect to this time range.
   * @param date
   * @exception IllegalArgumentException if date is null.
   * @return  < 0 if before range.
   * @return  = 0 if in range.
   * @return  > 0 if after range.
   */
  public int getRelativeLocation(Date date) {
    if (date == null) {
      throw new IllegalArgumentException();
    }
    long val = date.getTime();
    if (val < m_startDate) return TIME_BEFORE;
    if (val > m_endDate) return TIME_AFTER;
    return TIME_IN;
  }

  /**
   * Where the given local date falls with respect to this time range.
   * @param date
   * @exception IllegalArgumentException if localDate is null.
   * @return  < 0 if before range.
   * @return  = 0 if in range.
   * @return  > 0 if after range.
   */
  public int getRelativeLocation(LocalDate localDate, TimeZone tz)
  {
    if (localDate == null)
    {
      throw new IllegalArgumentException();
    }
    return getRelativeLocation(localDate.getTime(timeZoneOrDefault(tz)));
  }

  /**
   * Where the given calendar time falls with respect to this time range.
   * @param date
   * @exception IllegalArgumentException if calendar is null.
   * @return  < 0 if before range.
   * @return  = 0 if in range.
   * @return  > 0 if after range.
   */
  public int getRelativeLocation(Calendar calendar)
  {
    if (calendar == null)
    {
      throw new IllegalArgumentException();
    }
    return getRelativeLocation(calendar.getTime());
  }

  /**
   * equals
   * @param TimeRange timeRange
   * @return false if timerange is not a time range.
   * @return true if dates are the same.
   */
  public boolean equals(Object timeRange) {
    if (timeRange instanceof TimeRange) {
      // Any non-TimeRange argument, including null, gives false.
      return ((TimeRange) timeRange).getStartDate().getTime() == m_startDate &&
             ((TimeRange) timeRange).getEndDate().getTime() == m_endDate;
    }

    return false;
  }

   /**
   * hashcode
   * @return a hashcode based on the start and end dates.
   */
  public int hashCode()
  {
      StringBuffer sb = new StringBuffer();

      // Hashes the text "start|end" so that equal ranges give equal hashes, as equals requires.
      sb.append(m_startDate).append('|').append(m_endDate);

      return sb.toString().hashCode();
  }
    /**
   * This method implements the {@link java.lang.Comparable} interface for
   * TimeRange, ordering by start date and then by end date.
   *
   * This method will return the following results:
   * <UL>
   * <LI> &lt; 0 if the value of the timerange is less than the timerange to be compared.
   * <LI> = 0 if the value of the timerange is the same as the timerange to be compared.
   * <LI> &gt; 0 if the value of the timerange is more than the timerange to be compared.
   * </UL>
   * Objects that are not a {@link TimeRange} always give -1.
   *
   * @param obj is the timerange to be compared.
   * @return  an int whose value is as described above.
   */
  public int compareTo(Object obj) {
    if (obj instanceof TimeRange)
    {
      TimeRange other = (TimeRange)obj;

      int eq = getStartDate().compareTo(other.getStartDate());

      if ( eq == 0 )
      {
        return getEndDate().compareTo(other.getEndDate());
      }
      else
      {
        return eq;
      }
    }
    else
    {
      // Not antisymmetric with other types: any foreign object sorts after this one.
      return -1;
    }
  }

  /**
   * getRelativeLocationTo
   * @param TimeRange - timeRange
   * @return int - one of the INTERVAL_ constants defined above.
   */
  public int getRelativeLocationTo(TimeRange timeRange) {
    long start = timeRange.getStartDate().getTime();
    long end   = timeRange.getEndDate().getTime();
    // Same (Equals)..
    if (m_startDate == start && m_endDate == end) {
      return TimeRange.INTERVAL_EQUALS;
    }

    // Covers ..
    if (m_startDate <= start && m_endDate >= end) {
      return TimeRange.INTERVAL_COVERS;
    }

    // Inside ..
    if (m_startDate >= start && m_endDate <= end) {
      return TimeRange.INTERVAL_IN;
    }

    // Before ..
    if (m_endDate <= start) {
      return  TimeRange.INTERVAL_BEFORE;
    }

    // After ..
    if (m_startDate >= end) {
      return TimeRange.INTERVAL_AFTER;
    }

    // encompasses START but not end..
    if (m_endDate < end) {
      return TimeRange.INTERVAL_BEFORE_AND_IN;
    }

    // encompasses end but not START..
    return TimeRange.INTERVAL_AFTER_AND_IN;
  }

  /**
   * getRelativeStartTo
   * @param TimeRange timeRange
   * @return -1, 0 or 1 as this start is before, equal to or after the given start.
   */
  public int getRelativeStartTo(TimeRange timeRange)
  {
    return relation(m_startDate, timeRange.getStartDate().getTime());
  }

  /**
   * getRelativeEndTo
   * @param TimeRange timeRange
   * @return -1, 0 or 1 as this end is before, equal to or after the given end.
   */
  public int getRelativeEndTo(TimeRange timeRange)
  {
    return relation(m_endDate, timeRange.getEndDate().getTime());
  }

  /**
   * True if this range lies entirely before the given one.
   * @param TimeRange timeRange
   */
  public boolean isBefore(TimeRange timeRange)
  {
    return getRelativeLocationTo(timeRange) == INTERVAL_BEFORE;
  }

  /**
   * True if this range lies entirely after the given one.
   * @param TimeRange timeRange
   */
  public boolean isAfter(TimeRange timeRange)
  {
    return getRelativeLocationTo(timeRange) == INTERVAL_AFTER;
  }

  /**
   * True if this range lies inside the given one.
   * @param TimeRange timeRange
   */
  public boolean isInside(TimeRange timeRange)
  {
    return getRelativeLocationTo(timeRange) == INTERVAL_IN;
  }

  /**
   * Creates a time range for the overlapping interval, or null if there is none.
   * @param TimeRange timeRange
   * @exception IllegalArgumentException if timerange is null.
   */
  public TimeRange getOverlapInterval(TimeRange timeRange) {
    if (timeRange == null) {
      throw new IllegalArgumentException();
    }

    long start = timeRange.getStartDate().getTime();
    long end = timeRange.getEndDate().getTime();
    long lateStart = m_startDate < start ? start : m_startDate;
    long earlyEnd = m_endDate > end ? end : m_endDate;

    // Touching ranges produce an instant of zero length, not null.
    if (lateStart > earlyEnd) return null;
    return new TimeRange(lateStart, earlyEnd);
  }

  /**
   * duration of overlapping interval.
   * @param TimeRange timeRange
   * @exception IllegalArgumentException if timerange is null.
   */
  public long getOverlapDuration(TimeRange timeRange) {
    TimeRange tr = getOverlapInterval(timeRange);
    return tr != null ? tr.getDurationMsec() : 0;
  }

  /**
   * Trims this time range so that it does not overlap with the time range given.
   * @param TimeRange timeRange
   */
  public void trimBy(TimeRange timeRange) {
    int overlapType = getRelativeLocationTo(timeRange);
    long start = timeRange.getStartDate().getTime();
    long end   = timeRange.getEndDate().getTime();
    switch (overlapType) {
      case INTERVAL_BEFORE:
      case INTERVAL_AFTER:
      case INTERVAL_IN:
        // none ..
        break;
      case INTERVAL_EQUALS:
        // trim to start;
        m_endDate = m_startDate;
        break;
      case INTERVAL_AFTER_AND_IN:
        //  trim start;
        m_startDate = end;
        break;
      case INTERVAL_BEFORE_AND_IN:
        // trim end
        m_endDate = start;
        break;
      case INTERVAL_COVERS: {
        // start or end etc.
        if (m_startDate == start) {
          m_startDate = end;
        }
        else if (m_endDate == end) {
          m_endDate = start;
        }
        // else ignore
        break;
      }
    }
  }

  /**
   * Splits or trims a copy of this TimeRange by the given one.
   *
   * @param timeRange
   * @return Collection of TimeRange objects based on overlap.
   */
  public Collection splitOrTrim(TimeRange timeRange) {
    // 1 or 2 element containers ..
    ArrayList         result = new ArrayList(1);
    // Works on a copy, so this range is never changed; the result holds zero, one or two ranges.
    TimeRange         tr     = (TimeRange)this.clone();

    int overlapType = getRelativeLocationTo(timeRange);
    switch (overlapType)
    {
      case INTERVAL_IN:
        // none
        break;
      case INTERVAL_EQUALS:
        // none
        break;
      case INTERVAL_AFTER_AND_IN:
      case INTERVAL_BEFORE_AND_IN:
        tr.trimBy(timeRange);
        result.add(tr);
        break;
      case INTERVAL_COVERS:
      {
        // start or end etc.
        long timeRangeStart = timeRange.getStartDate().getTime();
        long timeRangeEnd = timeRange.getEndDate().getTime();
        if (m_startDate == timeRangeStart)
        {
          tr.setStartDate(timeRange.getEndDate());
          result.add(tr);                                              
        }
        else if (m_endDate == timeRangeEnd)
        {
          tr.setEndDate(timeRange.getStartDate());
          result.add(tr);
        }
        else // this is the split case ..
        {
          tr.setEndDate(timeRange.getStartDate());
          result.add(tr);
          // The tail runs from the other range's end to the original end; the head is the trimmed
          // copy.
          TimeRange trAfter = new TimeRange(timeRangeEnd, this.m_endDate);
          result.add(trAfter);
        }
        break;
      }
      default:
        // no overlap: the copy is kept unchanged
        result.add(tr);
        break;
    }

    return result;

  }

  /**
   * Determines whether this range directly follows or precedes the given one,
   * based upon the accuracy given.
   *
   * @param timeRange
   * @param accuracyMSec (tolerance in milliseconds).
   */
  public int getAdjacency(TimeRange timeRange, long accuracyMSec)
  {
    if (timeRange == null) {
        throw new IllegalArgumentException();
     }

     // This range starts at or after the other ends, within the tolerance, e.g. with 1 ms an end
     // at 1000 and a start at 1001 are adjacent; the abs is redundant given the first test.
     if (m_startDate >= timeRange.getEndDate().getTime()  &&
         java.lang.Math.abs(m_startDate-timeRange.getEndDate().getTime()) <= accuracyMSec)
     {
       return TimeRange.ADJACENT_AFTER;
     }

     if (m_endDate <= timeRange.getStartDate().getTime()  &&
         java.lang.Math.abs(m_endDate-timeRange.getStartDate().getTime()) <= accuracyMSec)
     {
       return TimeRange.ADJACENT_BEFORE;
     }

     // Nothing
     return TimeRange.ADJACENT_NONE;

  }
  /**
   * Determines whether this range directly follows or precedes the given one,
   * using the default accuracy.
   *
   * @param timeRange
   */
  public int getAdjacency(TimeRange timeRange)
  {
    return getAdjacency(timeRange, TimeRange.DEFAULT_ACCURACY);
  }


  /**
   * Joins this time range with the given time range to give a new time range.
   * The ranges have to be adjacent. Returns null if no cigar
   *
   * @param timeRange
   * @param accuracyMSec (tolerance in milliseconds).
   */
   public TimeRange joinWith(TimeRange timeRange, long accuracyMSec)
   {
     int adjacent = getAdjacency(timeRange, accuracyMSec);

     if (adjacent == TimeRange.ADJACENT_AFTER)
     {
       // The union spans from the other start to this end; with a nonzero gap the gap is absorbed
       // into the result.
       return new TimeRange(timeRange.getStartDate().getTime(), m_endDate);
     }
     if (adjacent == TimeRange.ADJACENT_BEFORE)
     {
       return new TimeRange(m_startDate, timeRange.getEndDate().getTime());
     }
     return null;
   }
   /**
   * Joins this time range with the given time range to give a new time range.
   * The ranges have to be adjacent. Returns null if no cigar
   */
   public TimeRange joinWith(TimeRange timeRange)
   {
     return joinWith(timeRange, TimeRange.DEFAULT_ACCURACY);
   }

  /**
   * Joins this time range with the given time range to give a new time range.
   * If it has an overlap it takes the union of the two. Returns null if they
   * neither touch nor overlap.
   *
   * @param timeRange
   * @param accuracyMSec (tolerance in milliseconds).
   */
   public TimeRange joinWithOverlap(TimeRange timeRange, long accuracyMSec)
   {
     // Adjacency is tried first, because touching ranges are classified as before or after below
     // and would otherwise give null.
     TimeRange tr = joinWith(timeRange, accuracyMSec);

     if (tr != null) return tr;

     int overlapType = getRelativeLocationTo(timeRange);

     long start = timeRange.getStartDate().getTime();
     long end   = timeRange.getEndDate().getTime();

     switch (overlapType) {
       case INTERVAL_BEFORE:
       case INTERVAL_AFTER:

         // doesn't overlap.
         break;

       case INTERVAL_EQUALS:
       case INTERVAL_COVERS:

         // this is longer or equal to that
         return (TimeRange) clone();

       case INTERVAL_IN:
         return (TimeRange) timeRange.clone();

       case INTERVAL_AFTER_AND_IN:
         return new TimeRange(start, m_endDate);

       case INTERVAL_BEFORE_AND_IN:
         return new TimeRange(m_startDate, end);
     }
     return null;
   }
   /**
   * Joins this time range with the given time range to give a new time range.
   * If it has an overlap it takes the union of the two. Returns null if none
   */
   public TimeRange joinWithOverlap(TimeRange timeRange)
   {
     return joinWithOverlap(timeRange, TimeRange.DEFAULT_ACCURACY);
   }

  /**
   * Will throw IllegalArgumentException if m_startDate > m_endDate.
   *
   * see also <code>isValid()</code>
   */
  protected void throwIfNotValid() {
    if (!isValid()) {
      StringBuffer sb = new StringBuffer("Invalid Time Range object. ");
      sb.append(" Start = ").append(m_startDate);
      sb.append("  End = ").append(m_endDate);
      sb.append(" ");
      throw new IllegalArgumentException(sb.toString());
    }
  }

  /**
   * returns TimeZone if non-null,<br>
   * otherwise Timezone default
   */
  protected TimeZone timeZoneOrDefault(TimeZone tz) {
    return (tz != null ? tz : TimeZone.getDefault());
  }

  /**
   * returns Locale if not-null, default if null.
   */
  protected Locale localeOrDefault(Locale locale) {
    return ( locale!=null?locale:Locale.getDefault());
  }

  /**
   * returns: 0 if one equals two<br>
   * returns: < 0 if one is less than two<br>
   * returns: > 0 if one is greater than two<br>
   */
  protected int relation(long one,long two) {
    if (one < two) return -1;
    if (one > two) return 1;
    return 0;
  }

  /**
   * Stringfications
   */
  public String toString() {
    StringBuffer sb = new StringBuffer(60);

    sb.append("TimeRange ");
    sb.append(" starts at: ").append(new Date(m_startDate));
    sb.append(", ends at: ").append(new Date(m_endDate));

    return sb.toString();
  }

  /**
   * Static Method: mergeAdjacentTimeRanges
   * <UL>
   * <LI> Process: Merge the TimeRanges in Sorted TimeRange Collection if they are Adjacent
   * </UL>
   * <P>
   * @param Collection TimeRange - srcSet
   * @param int mergeTolerance
   * @return Collection TimeRange - merged set
   */
  public static TreeSet mergeAdjacentTimeRanges(Collection srcSet, int mergeTolerance) {
    // Assumes srcSet iterates in start order, such as a sorted set; otherwise only neighbours in
    // iteration order are merged.
    TimeRange trPrev = null;
    TreeSet mergedTreeSet = new TreeSet();
    Iterator iterator = srcSet.iterator();


    while (iterator.hasNext() == true) {
      TimeRange tr = (TimeRange)iterator.next();
      int adjacency =
        trPrev != null ? tr.getAdjacency(trPrev, mergeTolerance) : TimeRange.ADJACENT_NONE;

     if (adjacency == TimeRange.ADJACENT_NONE) {
        // Not Adjacent so add the previous one...
        if (trPrev != null) {
          mergedTreeSet.add(trPrev);
        }

        // TimeRange that was just found...
        trPrev = tr;
      }
      else
     {
        // Join this with the previous trPrev - and assign this back to Prev
        trPrev = trPrev.joinWith(tr, mergeTolerance);
      }
    }
    // The last run is still pending after the loop and must be added here.
    if (trPrev != null)  {
      // Merge the last before going out
      mergedTreeSet.add(trPrev);
    }
    return mergedTreeSet;
  }
}
