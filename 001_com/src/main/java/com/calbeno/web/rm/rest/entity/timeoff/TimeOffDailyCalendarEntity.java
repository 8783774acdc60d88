/*
 * Daily time-off calendar: it passes the range and the pool flag to the base class, then wraps
 * each TOCalendarDayData in a TimeOffCalendarDayEntity in input order.
 */
package com.calbeno.web.rm.rest.entity.timeoff;

import com.obritix.ejb.rm.requests.timeoff.model.TOCalendarDayData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name= "timeOffCalendar")
public class TimeOffDailyCalendarEntity extends TimeOffCalendarEntity {

    private final List<TimeOffCalendarDayEntity> days;

    public TimeOffDailyCalendarEntity(
            final Date startDate, final Date endDate,
            final boolean isTOPoolView, final List<TOCalendarDayData> daysData) {

        super(
                startDate, endDate, isTOPoolView);

        days = new ArrayList<>();

        // daysData must not be null. An empty list gives an empty days list, and one entity is
        // built for each entry, including duplicates.
        for (TOCalendarDayData day: daysData) {

            days.add(new TimeOffCalendarDayEntity(day));

        }

    }

    public List<TimeOffCalendarDayEntity> getDays() {

        return days;

    }

}
