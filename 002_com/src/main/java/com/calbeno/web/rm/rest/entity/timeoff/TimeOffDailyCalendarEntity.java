/*
 * Builds the daily time-off calendar by passing the range to the base class and wrapping each
 * day's data in a TimeOffCalendarDayEntity.
 */
package com.calbeno.web.rm.rest.entity.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.requests.timeoff.model.TOCalendarDayData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "timeOffCalendar")
public class TimeOffDailyCalendarEntity extends TimeOffCalendarEntity {
	
	private final List<TimeOffCalendarDayEntity> days = new ArrayList<TimeOffCalendarDayEntity>();
	
	public TimeOffDailyCalendarEntity(Date startDate, Date endDate, boolean isTOPoolView, ID activityID, List<TOCalendarDayData> daysData) {
		super(startDate, endDate, isTOPoolView, activityID);
		// Keeps the input order with one entity per element. An empty list gives no days, and a
		// null list throws before any day is added.
		for(TOCalendarDayData day : daysData) {
			days.add(new TimeOffCalendarDayEntity(day));
		}
	}
	
	public List<TimeOffCalendarDayEntity> getDays() {
		return days;
	}

}
