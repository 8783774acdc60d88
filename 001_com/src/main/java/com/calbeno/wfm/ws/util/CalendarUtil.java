package com.calbeno.wfm.ws.util;

import com.calbeno.wfm.ws.ServiceApplicationException;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Helpers for moving UTC date fields into other time zones; 96 quarter hours and 1440 minutes make
 * up one day.
 */
public class CalendarUtil {
  public static final int QUARTER_HOUR_PER_DAY = 96;

  public static final int DAYS_IN_WEEK = 7;

  public static final int MINUTES_IN_DAY = 1440;

  /**
   * <p>Copies the UTC date and time fields of the given date into a calendar in the desired time zone.</p>
   *
   * @param dateAtMidnight a date whose UTC fields are copied
   * @param desiredTimeZone the time zone of the returned calendar.
   * @param verifyMidnight check that the dateAtMidnight is at midnight.
   *
   * @return The appropriately adjusted calendar.
   */
  public static Calendar convertDateToCalendarWithZone(Date dateAtMidnight, TimeZone desiredTimeZone, boolean verifyMidnight) throws ServiceApplicationException {
    // The UTC calendar is what lets a date stored as UTC midnight be read back as its intended
    // calendar day.
    Calendar zonelessCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    zonelessCalendar.setTime(dateAtMidnight);

    if(verifyMidnight) {
      // Only the hour is checked, so a date at 00:30 UTC passes the midnight test.
      if(zonelessCalendar.get(Calendar.HOUR_OF_DAY) != 0) {
        throw new ServiceApplicationException("Date not midnight.. zones screwed up: " + zonelessCalendar.get(Calendar.HOUR_OF_DAY));
      }
    }

    // Each field is copied as is, so 2020-03-05 00:00 UTC becomes 2020-03-05 00:00 in the desired
    // zone, which is a different instant.
    Calendar result = Calendar.getInstance(desiredTimeZone);
    // Milliseconds are copied separately below, since this set call does not touch them.
    result.set(
        zonelessCalendar.get(Calendar.YEAR),
        zonelessCalendar.get(Calendar.MONTH),
        zonelessCalendar.get(Calendar.DAY_OF_MONTH),
        zonelessCalendar.get(Calendar.HOUR_OF_DAY),
        zonelessCalendar.get(Calendar.MINUTE),
        zonelessCalendar.get(Calendar.SECOND));
    result.set(Calendar.MILLISECOND, zonelessCalendar.get(Calendar.MILLISECOND));

    return result;
  }

  /**
    * Only valid on dates which are at midnight.
    *
    * @param dateAtMidnight a date at midnight UTC
    * @param desiredTimeZone the time zone of the returned calendar.
    *
    * @return The appropriately adjusted calendar.
    */
   public static Calendar convertMidnightDateToCalendarWithZone(Date dateAtMidnight, TimeZone desiredTimeZone) throws ServiceApplicationException {
     return CalendarUtil.convertDateToCalendarWithZone(dateAtMidnight, desiredTimeZone, true);
   }
}
