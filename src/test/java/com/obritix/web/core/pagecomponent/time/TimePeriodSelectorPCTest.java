/*
 * Checks two selectors that take their choice from a request parameter. TimePeriodSelectorPC picks
 * the controller's period whose toValue form was posted under INPUT_FN and otherwise falls back to
 * the first period; WeekSelectorPC moves a posted date back to the start of its week.
 */
package com.obritix.web.core.pagecomponent.time;

import com.fenlevo.web.uif.system.WebTestSupport;
import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class TimePeriodSelectorPCTest
{
	@Test
	public void postedPeriodIsSelectedElseTheDefault()
	{
		final List<Pair<LocalDate, LocalDate>> periods = new ArrayList<Pair<LocalDate, LocalDate>>();
		periods.add(new Pair<LocalDate, LocalDate>(new LocalDate(2000, 0, 3), new LocalDate(2000, 0, 10)));
		periods.add(new Pair<LocalDate, LocalDate>(new LocalDate(2000, 0, 10), new LocalDate(2000, 0, 17)));
		// The controller's only override is getPeriods, which returns the two consecutive one-week
		// ranges built above.
		TimePeriodSelectorController controller = new TimePeriodSelectorController()
		{
			public List<Pair<LocalDate, LocalDate>> getPeriods()
			{
				return periods;
			}
		};

		WebTestSupport web = new WebTestSupport("/x");
		assertEquals(periods.get(0), new TimePeriodSelectorPC(web.context(), controller).getSelectedDateRange());

		web.params.put(TimePeriodSelectorPC.INPUT_FN, TimePeriodSelectorPC.toValue(periods.get(1)));
		assertEquals(periods.get(1), new TimePeriodSelectorPC(web.context(), controller).getSelectedDateRange());
	}

	@Test
	public void weekSelectorAlignsThePostedDateToTheWeekStart()
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("week", "2000-01-06"); // a Thursday
		// Weeks start on Monday here, so the posted Thursday goes back three days to the Monday of
		// that week.
		WeekSelectorPC pc = new WeekSelectorPC(web.context(), "week", DayOfWeek.fromCalendarConstant(Calendar.MONDAY),
			new LocalDate(2010, 0, 1));
		assertEquals(new LocalDate(2000, 0, 3), pc.getSelectedWeekStart());
	}
}
