package com.calbeno.systemtest.suite.rm.support;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Builds a calendar in a time zone, starting at the given time or, when none is given, at today's
 * midnight in that zone, then applying the added amounts in the order they were added. Each
 * build() starts over, so the builder can be added to and built again.
 */
public class CalendarBuilder {

  private TimeZone tz = TimeZone.getDefault();
  private Date time = null;
  private List<int[]> additions = new ArrayList<int[]>();
  
  public CalendarBuilder timeZone(TimeZone tz) {
    this.tz = tz;
    return this;
  }
  
  public CalendarBuilder time(Date time) {
    this.time = time;
    return this;
  }
  
  public CalendarBuilder add(int field, int amount) {
    additions.add(new int[] {field, amount});
    return this;
  }
  
  public Calendar build() {
    Calendar cal = Calendar.getInstance(tz);
    if(time != null) {
      cal.setTime(time);
    } else {
      // Only the time fields are cleared, so the date stays today's date in the chosen zone.
      cal.set(Calendar.HOUR_OF_DAY, 0);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
    }
    // Additions follow Calendar.add, so overflow rolls into larger fields. Adding 1 MONTH to
    // January 31 gives the last day of February.
    for(int[] addition : additions) {
      cal.add(addition[0], addition[1]);
    }
    return cal;
  }
  
}
