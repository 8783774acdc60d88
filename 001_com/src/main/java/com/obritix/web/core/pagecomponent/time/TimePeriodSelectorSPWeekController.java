/*
 * Offers the whole scheduling period first, then cuts it from its first day into consecutive
 * one-week slices, clipping the last slice to the period's exclusive end.
 */
package com.obritix.web.core.pagecomponent.time;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;

import java.util.Calendar;
import java.util.List;

/**
 * Offers the whole scheduling period of a campaign and then each of its weeks.
 */
public class TimePeriodSelectorSPWeekController extends TimePeriodSelectorSPController
{
	public TimePeriodSelectorSPWeekController(Campaign campaign, SchedulingPeriod schedulingPeriod)
	{
		super(campaign, schedulingPeriod);
	}

	public List<Pair<LocalDate, LocalDate>> getPeriods()
	{
		List<Pair<LocalDate, LocalDate>> periods = super.getPeriods();
		Pair<LocalDate, LocalDate> sp = getSchedulingPeriod();
		LocalDate start = new LocalDate(sp.getFirst());
		// For example, a period from the 1st up to the 17th gives slices 1–8, 8–15 and 15–17. If
		// the start is not before the end, no week is added and only the whole period is offered.
		while (start.before(sp.getSecond()))
		{
			LocalDate end = new LocalDate(start);
			end.add(Calendar.WEEK_OF_YEAR, 1);
			if (sp.getSecond().before(end))
			{
				end = new LocalDate(sp.getSecond());
			}
			periods.add(new Pair<LocalDate, LocalDate>(start, end));
			start = new LocalDate(end);
		}
		return periods;
	}
}
