/*
 * Expands weekly hours-of-operation data into an hour-by-hour open/closed map over a date range,
 * and formats a minute offset as day-of-week and time text.
 */
package com.calbeno.wfm.ws.util;

import com.obritix.common.util.DateTimeUtil;
import com.calbeno.wfm.ws.entityImport.model.HoursOfOperationDTO;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class TimePeriodUtil {

  private static final int HOUR_IN_DAY = 24;

  public static LinkedHashMap<Calendar, Boolean> buildOnOffHoursMap(Calendar startDate, Calendar endDate, List<HoursOfOperationDTO>  hoursOfOperationDTOs) {
    // An equal start and end yields an empty map, but the list must still hold at least one DTO or
    // next() throws.
    if (startDate.after(endDate)) {
      throw new IllegalArgumentException("startDate must be before endDate");
    }
    Iterator<HoursOfOperationDTO> iterator = hoursOfOperationDTOs.iterator();
    HoursOfOperationDTO hoursOfOperationDTO = iterator.next();
    // Hours are measured from startDate's hour, so startDate counts as local hour 0; for example,
    // a 06:00 start makes 14:00 local hour 8.
    int hoursOffSet = (startDate.get(Calendar.HOUR_OF_DAY));
    Calendar currentTime = (Calendar) startDate.clone();
    LinkedHashMap<Calendar, Boolean> onOffHoursMap = new LinkedHashMap<Calendar, Boolean>();
    int dayOfWeekCount = 1;

    while (currentTime.before(endDate)) {
      // Each DTO covers seven day indices; after the seventh the next DTO is taken, and running
      // out of DTOs throws NoSuchElementException.
      if (dayOfWeekCount == 8) {
        hoursOfOperationDTO = iterator.next();
        dayOfWeekCount = 1;
      }
      Boolean openPartOfHour;
      if (hoursOfOperationDTO.getDayOpen()[dayOfWeekCount] == -1) {
        openPartOfHour = Boolean.FALSE;
      } else {
        // The open hour rounds down and the close hour rounds up, so partly open hours count as
        // open; for example, 510 and 1050 minutes give hours 8 to 17 open.
        int dayOpenHour = (int) Math.floor(hoursOfOperationDTO.getDayOpen()[dayOfWeekCount] / 60.0);
        int dayCloseHour = (int) Math.ceil(hoursOfOperationDTO.getDayClose()[dayOfWeekCount] / 60.0);
        int currentHourLocalTime = (currentTime.get(Calendar.HOUR_OF_DAY) - hoursOffSet + HOUR_IN_DAY) % HOUR_IN_DAY;
        if (currentHourLocalTime >= dayOpenHour && currentHourLocalTime < dayCloseHour) {
          openPartOfHour = Boolean.TRUE;
        } else {
          openPartOfHour = Boolean.FALSE;
        }
      }
      // Each key is its own clone, because currentTime keeps being advanced.
      Calendar lastTime = (Calendar) currentTime.clone();
      onOffHoursMap.put(lastTime, openPartOfHour);
      currentTime.add(Calendar.HOUR, 1);
      if (DateTimeUtil.equalModuloDay(startDate, currentTime)) {
        dayOfWeekCount++;
      }
    }
    return onOffHoursMap;
  }

  /**
   * The offset is in minutes. For example, 1530 gives hour 25 and 30 minutes, which becomes day 1
   * and "Monday 01 30". Any offset under 1440 prints Sunday.
   */
  public static String formatToDayAndTime(int offset) {
    // Sunday regressed is the 8 element
    final String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    StringBuffer timeBuffer = new StringBuffer();

    int hourOffset = offset / 60;
    int mins = offset % 60;
    if (hourOffset >= 24) {
      int dayOffset = hourOffset / 24;
      timeBuffer.append(days[dayOffset % 7]);
      hourOffset %= 24;
    } else { // day should be Sunday
      timeBuffer.append(days[0]);
    }
    if (hourOffset < 10) {
      timeBuffer.append(" 0" + hourOffset);
    } else {
      timeBuffer.append(" " + hourOffset);
    }
    if (mins < 10) {
      timeBuffer.append(" 0" + mins);
    } else {
      timeBuffer.append(" " + mins);
    }
    return timeBuffer.toString();
  }
}
