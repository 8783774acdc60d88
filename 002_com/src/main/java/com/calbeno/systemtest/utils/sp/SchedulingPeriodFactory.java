/*
 * Builds SchedulingPeriod model objects for a campaign in memory without saving them. The minimal
 * builder checks that the start date falls on the campaign's week start day, derives the end date
 * from a week count and fills defaults. The full builder adds a name made from the two dates.
 */
package com.calbeno.systemtest.utils.sp;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.calbeno.test.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

public class SchedulingPeriodFactory {

	/**
	 * given startDate must follow campaign weekStartDay. Meaning if
	 * campaignStartDay is Sunday so startDate must be also a Sunday
	 */
	public static SchedulingPeriod createMinimalSchedulingPeriod(Campaign camp, LocalDate startDate, int numberOfWeeks, Collection<ID> linkedOrgIds) {
		// The campaign's week start in minutes becomes a 0-based day index from Sunday, then a
		// DayOfWeek.
		DayOfWeek startDayOfWeek = DayOfWeek.from0SundayCount(getWeekStartDayFromCampaign(camp));
		TimeZone campTimeZone = camp.getTimeZone();
		Date sd = startDate.getTime(campTimeZone);
		// The check runs in the campaign time zone, so the same instant may count as a different
		// weekday elsewhere.
		if (!DateUtils.isDateWeekStartDay(sd, startDayOfWeek, campTimeZone))
			throw new IllegalArgumentException("startDate is not starting from campaign`s startDayOfWeek. For example if Sunday is a startDayOfWeek so startDate should also start from Sunday");
		LocalDate endDate = null;
		// A week count of zero or less leaves the end date null. A count of 2 sets it 14 days
		// after the start.
		if (numberOfWeeks > 0) {
			endDate = new LocalDate(DateUtils.addDays(sd, numberOfWeeks * 7, campTimeZone), campTimeZone);
		}
		SchedulingPeriod sp = new SchedulingPeriod();
		sp.setStartTimeLocal(startDate);
		sp.setEndTimeLocal(endDate);
		sp.setOrgs(linkedOrgIds);
		sp.setCampaignID(camp.getID());
		// Defaults: all employees in use, with phantom limits of 0 and 9999.
		sp.setUsingAllEmployees(true);
		sp.setMinPhantoms(0);
		sp.setMaxPhantoms(9999);
		return sp;

	}

	/**
	 * The name formats both start and end, so this path relies on a positive numberOfWeeks to get
	 * a non-null end date. For example "01/06/2020To01/20/2020".
	 */
	public static SchedulingPeriod createSchedulingPeriod(Campaign camp, LocalDate startDate, int numberOfWeeks, Collection<ID> linkedOrgIds) throws Exception {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		SchedulingPeriod sp = createMinimalSchedulingPeriod(camp, startDate, numberOfWeeks, linkedOrgIds);
		sp.setName(dateFormat.format(sp.getStartTimeLocal().getTime(camp.getTimeZone())) + "To" + dateFormat.format(sp.getEndTimeLocal().getTime(camp.getTimeZone())));
		return sp;
	}

	// week start is stored in minutes from Sunday 00:00
	public static int getWeekStartDayFromCampaign(Campaign camp) {
		// Integer division drops the time of day. 1440 gives 1, Monday, and 1500 also gives 1.
		return camp.getWeekStart() / (24 * 60);
	}
}
