package com.obritix.ejb.rm.requests.timeoff.model;

import java.util.Calendar;

/**
 * Accrued time off with two accruals a month, on the 1st and the 16th.
 */
public class TOAccrualSemiMonthly extends TOAccrual {

	private static final int SECOND_ACCRUAL_DAY = 16;

	/**
	 * Sets the calendar to the start of the 1st or 16th at or before it.
	 */
	@Override
	protected void initCalendarToStartOfPeriod(Calendar calStart) {
		super.initCalendarToStartOfPeriod(calStart);
		int day = calStart.get(Calendar.DAY_OF_MONTH);
		// Days 16 to month end go to the 16th, days 1 to 15 to the 1st.
		calStart.set(Calendar.DAY_OF_MONTH, day >= SECOND_ACCRUAL_DAY ? SECOND_ACCRUAL_DAY : 1);
	}

	@Override
	public void incrementPeriod(Calendar calStart) {
		// From the 16th or later the next accrual is the 1st of the next month; before it, the
		// 16th of this month.
		if (calStart.get(Calendar.DAY_OF_MONTH) >= SECOND_ACCRUAL_DAY) {
			calStart.set(Calendar.DAY_OF_MONTH, 1);
			calStart.add(Calendar.MONTH, 1);
		} else {
			calStart.set(Calendar.DAY_OF_MONTH, SECOND_ACCRUAL_DAY);
		}
	}

	@Override
	public void decrementPeriod(Calendar calStart) {
		// From the second half back to the 1st of the same month; from the first half to the 16th
		// of the previous month.
		if (calStart.get(Calendar.DAY_OF_MONTH) >= SECOND_ACCRUAL_DAY) {
			calStart.set(Calendar.DAY_OF_MONTH, 1);
		} else {
			// Day 1 first, so the month step is not clamped by the current day.
			calStart.set(Calendar.DAY_OF_MONTH, 1);
			calStart.add(Calendar.MONTH, -1);
			calStart.set(Calendar.DAY_OF_MONTH, SECOND_ACCRUAL_DAY);
		}
	}
}
