package com.calbeno.web.fs.swing.optimization;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.ejb.bbm.timeseries.util.OpenHoursMissingException;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.calbeno.common.util.IFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Filter that accepts a candidate interval only when it lies wholly inside one of the closed
 * (off-hours) stretches derived from the hours of operation.
 */
public class HoursOfOperationIntervalFilter implements IFilter<TimeIntervalAtTime> {

  private final Collection<TimeIntervalAtTime> m_offHours;

  public HoursOfOperationIntervalFilter(Collection<? extends HOOAssignment> hoursOfOperation, TimeIntervalAtTime effectiveInterval) {
    m_offHours = convertHooToOffIntervals(hoursOfOperation, effectiveInterval);
  }

  /**
   * Converts the normal hour of operation collection into PTI's representing all possible hours of operation times across the effective interval.
   * Hour of operation is actual open times, this method converts this into off hours time intervals
   */
  private Collection<TimeIntervalAtTime> convertHooToOffIntervals(Collection<? extends HOOAssignment> hoursOfOperation,
                                                                  TimeIntervalAtTime effectiveInterval) {
    
    List<HooHolder> sortedHoos = new ArrayList<HooHolder>();
    // First sort the HOO's by start time
    for (HOOAssignment hoo : hoursOfOperation) {
      sortedHoos.add(new HooHolder(hoo));
    }
    // Sorting by start time lets the walk below advance one day at a time through the assignments
    // in order; an unsorted input would trip the gap check.
    Collections.sort(sortedHoos);
    
    //now convert into an List of TimeIntervalAtTimes
    Collection<TimeIntervalAtTime> offIntervals = new ArrayList<TimeIntervalAtTime>();
    TimeZone timeZone = effectiveInterval.getTimeContext().getTimeZone();
    // The calendar runs in the effective interval's time zone, so adding one day follows local
    // midnights across daylight saving changes.
    Calendar currentCal = Calendar.getInstance(timeZone);
    currentCal.setTime(effectiveInterval.getStartTime());
    Date currentOffStart = effectiveInterval.getStartTime();
    Date currentMidnight = null;
    
    //loop through each hoo
    HOOAssignment hoo = null;
    for (HooHolder holder : sortedHoos) {
      hoo = holder.m_hoo;
      currentMidnight = currentCal.getTime();
      // Do some simple validation, make sure we don't have a large hole in the open hours for now
      if (currentMidnight.before(hoo.getStartTime())) {
        throw new OpenHoursMissingException("HOO not specified for date: " + currentMidnight, currentMidnight);
      }
      
      //loop through all the days it affects
      while (currentMidnight.before(hoo.getEndTime())) {
        // Calendar.DAY_OF_WEEK yields 1 (Sunday) to 7 (Saturday), narrowed to short for isActive.
        if (hoo.isActive((short) currentCal.get(Calendar.DAY_OF_WEEK))) {
          // Now we need to find out if this day is open or closed, if it is open we need to jump to this time and then add to the offInterval hours
          if (hoo.getDayOpen(currentMidnight, timeZone).before(hoo.getDayClose(currentMidnight, timeZone))) {
              
            //we want to do an intersection with the effective interval
            if (currentOffStart.before(hoo.getDayOpen(currentMidnight, timeZone))) {
              offIntervals.add(new TimeIntervalAtTime(currentOffStart,
                  new TimeInterval(TimeUnits.Minute, currentOffStart, hoo.getDayOpen(currentMidnight, timeZone), effectiveInterval
                      .getTimeContext())));
            }
            // The next off stretch starts at this day's close; days where open is not before close
            // are skipped and extend the current off stretch.
            currentOffStart = hoo.getDayClose(currentMidnight, timeZone);
          }
        }
        currentCal.add(Calendar.DATE, 1);
        currentMidnight = currentCal.getTime();
      }

    }

    // We've looped through all the HOOs, but the effective interval might still extend past the end of the last HOO day,
    // make sure any extened time is filled.
    if (effectiveInterval.getEndTime().after(currentOffStart)) {

      // Special logic for processing this.
      if (currentMidnight != null && effectiveInterval.getEndTime().getTime() - currentMidnight.getTime() < (24 * 60 * 60 * 1000)) {
        // If the time of day the open/close dates are effective for is more than the one the last HOO ends at, we need to check for
        // open/close times and add partial off intervals.
        // If the effective start time is after the time of day effective start date, then it is simple, we end up adding the entire
        // interval.
        // If the effective start time is before the time of day, but past the HOO end time of day, we have to create a partial off
        // interval for the
        // time before the HOO time, and a partial off interval for the HOO close time to the effective end time, as long as the HOO
        // close time is not after the effective end time.
        // If the effective start time is before HOO time of day, and HOO close time is after the effective end time, then nothing will
        // be added.
        if (hoo.getDayOpen(currentMidnight, timeZone) != null) {
                
          // Add a piece from the last off interval start time up until this open time, but only if it ends before the effective end time.
          Date open = hoo.getDayOpen(currentMidnight, timeZone);
          // Off time before the open is clipped to the effective end, e.g. open 09:00 with end
          // 08:00 gives an off piece ending at 08:00.
          if(currentOffStart.before(open)){
            Date offIntervalEnd;
            if(open.before(effectiveInterval.getEndTime())){
              offIntervalEnd = open;
            }else{
              offIntervalEnd = effectiveInterval.getEndTime();
            }

            offIntervals.add(new TimeIntervalAtTime(currentOffStart,
                new TimeInterval(TimeUnits.Minute, currentOffStart, offIntervalEnd, effectiveInterval.getTimeContext())));
          }

          // Add a piece from the HOO close time to the effective end time, if the close time is before the effective end time.
          Date close = hoo.getDayClose(currentMidnight, timeZone);
          if(close.before(effectiveInterval.getEndTime())){
            offIntervals.add(new TimeIntervalAtTime(close,
              new TimeInterval(TimeUnits.Minute, close, effectiveInterval.getEndTime(), effectiveInterval.getTimeContext())));
          }                
        }else{
          // HOO should have had valid open/close associated with it, but it didn't so we will just add the entire range as off hours
          offIntervals.add(new TimeIntervalAtTime(currentOffStart,
              new TimeInterval(TimeUnits.Minute, currentOffStart, effectiveInterval.getEndTime(), effectiveInterval.getTimeContext())));
        }
      }else{
        // The tail is a whole day or more away, or no assignment was seen, so everything from the
        // last close to the effective end is off hours.
        offIntervals.add(new TimeIntervalAtTime(currentOffStart,
            new TimeInterval(TimeUnits.Minute, currentOffStart, effectiveInterval.getEndTime(), effectiveInterval.getTimeContext())));
      }

    }

    return offIntervals;
  }

  /**
   * Orders assignments by start time only; equal start times compare as 0 and keep their input
   * order under Collections.sort.
   */
  private static class HooHolder implements Comparable<HooHolder> {

    private final HOOAssignment m_hoo;

    public HooHolder(HOOAssignment hoo) {
      m_hoo = hoo;
    }

    public int compareTo(HooHolder o) {
      return m_hoo.getStartTime().compareTo(o.m_hoo.getStartTime());
    }
  }

  /**
   * Returns true for a candidate inside off hours, so accepted means the candidate falls in closed
   * time.
   */
  public boolean isAccepted(TimeIntervalAtTime candidate) {
    for (TimeIntervalAtTime interval : m_offHours) {
      if (interval.contains(candidate)) {
        // if the proposed candidate interval is completely contained within an offHours interval
        // its an invalid time.
        return true;
      }
    }
    return false;
  }

}
