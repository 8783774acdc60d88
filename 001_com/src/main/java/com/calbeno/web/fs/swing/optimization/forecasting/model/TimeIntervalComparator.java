/*
 * Orders intervals by start time only, returning the sign of the millisecond difference, so
 * intervals starting together compare equal whatever their ends.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;

import java.util.Comparator;

public class TimeIntervalComparator implements Comparator<TimeIntervalAtTime> 
{
  public int compare(TimeIntervalAtTime t1, TimeIntervalAtTime t2)
  {
    long compVal = t1.getStartTime().getTime() - t2.getStartTime().getTime();

    if (compVal > 0)
      return 1;
    else if (compVal < 0)
      return -1;

    return 0;
  }
}
