package com.obritix.web.core.pagecomponent.time;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;

import java.util.List;

/**
 * Decides the time periods a {@link TimePeriodSelectorPC} offers. A period is a pair of local
 * dates: its first day and the day after its last (exclusive end).
 */
public abstract class TimePeriodSelectorController
{
	/**
	 * @return the periods to offer, in the order they are shown
	 */
	public abstract List<Pair<LocalDate, LocalDate>> getPeriods();

	/**
	 * @return the period selected when the user has chosen none: the first offered period that
	 *         contains the date, else the first offered period; null when none is offered
	 */
	public Pair<LocalDate, LocalDate> getDefaultPeriod(LocalDate date)
	{
		List<Pair<LocalDate, LocalDate>> periods = getPeriods();
		for (Pair<LocalDate, LocalDate> period : periods)
		{
			// The start is inclusive and the end exclusive, so a date equal to a period's end
			// falls in the next period. A null date throws.
			if (!date.before(period.getFirst()) && date.before(period.getSecond()))
			{
				return period;
			}
		}
		return periods.isEmpty() ? null : periods.get(0);
	}
}
