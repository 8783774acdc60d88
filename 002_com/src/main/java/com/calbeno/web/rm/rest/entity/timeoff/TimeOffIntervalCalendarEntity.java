/*
 * Builds the interval time-off calendar from a TOIntervalCalendar, taking the range from its start
 * and end times and turning each interval into a TimeOffIntervalCalendarIntervalEntity.
 */
package com.calbeno.web.rm.rest.entity.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendar;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendarInterval;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "timeOffIntervalCalendar")
public class TimeOffIntervalCalendarEntity extends TimeOffCalendarEntity {
	
	private final List<TimeOffIntervalCalendarIntervalEntity> intervals;
	
	public TimeOffIntervalCalendarEntity(TOIntervalCalendar toic, boolean isTOPoolView, ID activityID) {
		super(toic.getStartTime(), toic.getEndTime(), isTOPoolView, activityID);
		List<TOIntervalCalendarInterval> toicIntervals = toic.getIntervals();
		intervals = new ArrayList<TimeOffIntervalCalendarIntervalEntity>(toicIntervals.size());
		for(TOIntervalCalendarInterval toicInterval : toicIntervals) {
			// Each interval entity gets the whole calendar and the view flag along with its own
			// interval. The list is presized to the interval count and keeps the input order.
			intervals.add(new TimeOffIntervalCalendarIntervalEntity(toic, toicInterval, isTOPoolView));
		}
	}
	
	public List<TimeOffIntervalCalendarIntervalEntity> getIntervals() {
		return intervals;
	}
	
}
