/*
 * Interval-based time-off calendar: it takes its range from the TOIntervalCalendar's start and end
 * times. It then builds one TimeOffIntervalCalendarIntervalEntity for each interval, in order.
 * Each one receives the whole calendar, so it can resolve its own increments, and the pool flag,
 * which decides whose hours it reports.
 */
package com.calbeno.web.rm.rest.entity.timeoff;

import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendar;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendarInterval;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name= "timeOffIntervalCalendar")
public class TimeOffIntervalCalendarEntity extends TimeOffCalendarEntity {

    private final List<TimeOffIntervalCalendarIntervalEntity> intervals;

    public TimeOffIntervalCalendarEntity(
            final TOIntervalCalendar toic, final boolean isTOPoolView) {

        super(
                toic.getStartTime(), toic.getEndTime(), isTOPoolView);

        final List<TOIntervalCalendarInterval> toicIntervals = toic.getIntervals();
        
        // Sized to the interval count, because the loop adds exactly one entry for each interval.
        intervals = new ArrayList<>(toicIntervals.size());

        for (TOIntervalCalendarInterval toicInterval: toicIntervals) {
            
            intervals.add(new TimeOffIntervalCalendarIntervalEntity(
                    toic, toicInterval, isTOPoolView));
            
        }

    }

    public List<TimeOffIntervalCalendarIntervalEntity> getIntervals() {

        return intervals;

    }

}
