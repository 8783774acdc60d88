/*
 * Finds the upcoming Sunday in a chosen time zone and gives out dates for each day of that week,
 * optionally at a given clock time. nextWeek() must run before build(), or the Week gets a null
 * start. timeZone() must also be called before nextWeek(), because both the Sunday search and the
 * Week use that zone.
 */
package com.calbeno.systemtest.suite.rm.support;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SundayMidnightWeekBuilder {

  private TimeZone tz = TimeZone.getTimeZone("America/Los_Angeles");
  private Date start = null;
  
  public SundayMidnightWeekBuilder timeZone(TimeZone tz) {
    this.tz = tz;
    return this;
  }
  
  public SundayMidnightWeekBuilder nextWeek() {
    start = nextStartOfWeek();
    return this;
  }
  
  public Week build() {
    return new Week(start, tz);
  }
  
  private Date nextStartOfWeek() {
    CalendarBuilder builder = new CalendarBuilder().timeZone(tz);    
    // The do-while adds at least one day before it checks, so the result is the next Sunday after
    // today: seven days later when today is Sunday, and four days later when today is Wednesday.
    do { builder.add(Calendar.DATE, 1); } while(builder.build().get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);    
    return builder.build().getTime();
  }
    
  /**
   * Holds a week start and a time zone that are not changed after construction; every day method
   * counts its offset from that start.
   */
  public static class Week {
    
    private Date start;
    private TimeZone tz;
    
    public Week(Date start, TimeZone tz) {
      this.start = start;
      this.tz = tz;
    }
    
    public Date sunday() {      
      return start;
    }
    
    public Date monday() {
      return addTime(sunday(), 1, 0, 0);
    }    

    public Date tuesday() {
      return addTime(sunday(), 2, 0, 0);      
    }
    
    public Date wednesday() {
      return addTime(sunday(), 3, 0, 0);
    }
    
    public Date thursday() {
      return addTime(sunday(), 4, 0, 0);
    }
    
    public Date friday() {
      return addTime(sunday(), 5, 0, 0);
    }
    
    public Date saturday() {
      return addTime(sunday(), 6, 0, 0);
    }
    
    public Date sunday(String hhmm) {
      return addTime(sunday(), 0, hhmm); 
    }
    
    public Date monday(String hhmm) {
      return addTime(sunday(), 1, hhmm); 
    }    

    public Date tuesday(String hhmm) {
      return addTime(sunday(), 2, hhmm);      
    }
    
    public Date wednesday(String hhmm) {
      return addTime(sunday(), 3, hhmm);
    }
    
    public Date thursday(String hhmm) {
      return addTime(sunday(), 4, hhmm);
    }
    
    public Date friday(String hhmm) {
      return addTime(sunday(), 5, hhmm);
    }
    
    public Date saturday(String hhmm) {
      return addTime(sunday(), 6, hhmm);
    }
    
    private Date addTime(Date date, int days, String hhmm) {
      // Expects "H:MM" or "HH:MM", so "9:00" gives 9 and 0; a string without a colon throws
      // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
      int hh = Integer.parseInt(hhmm.split(":")[0]);
      int mm = Integer.parseInt(hhmm.split(":")[1]);
      return addTime(date, days, hh, mm);
    }
    
    private Date addTime(Date date, int days, int hh, int mm) {
      // Days are added in the week's time zone, so a date that crosses a daylight-saving change
      // keeps its calendar day; for example, Sunday plus 1 day plus 9 hours gives Monday, 9 hours
      // past the start's time of day.
      CalendarBuilder builder = new CalendarBuilder()
          .timeZone(tz)
          .time(date)
          .add(Calendar.DATE, days)
          .add(Calendar.HOUR, hh)
          .add(Calendar.MINUTE, mm);
      return builder.build().getTime();
    }
    
    
  }
  
}
