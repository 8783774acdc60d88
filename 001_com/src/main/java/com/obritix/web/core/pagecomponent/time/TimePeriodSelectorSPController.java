/*
 * Gives the selector one period: a campaign's scheduling period as a pair of first day and
 * exclusive end day, each taken from the period's local date when set.
 */
package com.obritix.web.core.pagecomponent.time;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the whole scheduling period of a campaign.
 */
public class TimePeriodSelectorSPController extends TimePeriodSelectorController
{
	protected final Campaign m_campaign;
	protected final SchedulingPeriod m_schedulingPeriod;

	public TimePeriodSelectorSPController(Campaign campaign, SchedulingPeriod schedulingPeriod)
	{
		m_campaign = campaign;
		m_schedulingPeriod = schedulingPeriod;
	}

	public List<Pair<LocalDate, LocalDate>> getPeriods()
	{
		// A new list is built on each call because TimePeriodSelectorSPWeekController appends its
		// weeks to the list this returns.
		List<Pair<LocalDate, LocalDate>> periods = new ArrayList<Pair<LocalDate, LocalDate>>();
		periods.add(getSchedulingPeriod());
		return periods;
	}

	/**
	 * @return the scheduling period's first day and the day after its last, in the campaign's time
	 *         zone
	 */
	protected Pair<LocalDate, LocalDate> getSchedulingPeriod()
	{
		// When the local start is missing, the absolute start time is turned into a date in the
		// campaign's time zone; the end follows the same rule.
		LocalDate start = m_schedulingPeriod.getStartTimeLocal();
		if (start == null)
		{
			start = new LocalDate(m_schedulingPeriod.getStartTime(), m_campaign.getTimeZone());
		}
		LocalDate end = m_schedulingPeriod.getEndTimeLocal();
		if (end == null)
		{
			end = new LocalDate(m_schedulingPeriod.getEndTime(), m_campaign.getTimeZone());
		}
		return new Pair<LocalDate, LocalDate>(new LocalDate(start), new LocalDate(end));
	}
}
