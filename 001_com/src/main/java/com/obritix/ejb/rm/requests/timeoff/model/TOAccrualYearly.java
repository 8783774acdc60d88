package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

import java.util.Calendar;

/**
 * Accrued time off with one accrual a year, at the start of the employee's
 * time off year.
 */
public class TOAccrualYearly extends TOAccrual {

	/**
	 * Sets the calendar to the start of the time off year holding it.
	 */
	@Override
	protected void initCalendarToStartOfPeriod(Calendar calStart) {
		// Replaces the base alignment entirely: the period start is the employee's time off year
		// start, not a calendar year start.
		calStart.setTime(RequestUtil.getEmployeeTimeOffYearStart(calStart.getTime(), org, empTOYrStArr).getTime());
	}

	@Override
	public void incrementPeriod(Calendar calStart) {
		// Steps by calendar year from the time off year start found above.
		calStart.add(Calendar.YEAR, 1);
	}

	@Override
	public void decrementPeriod(Calendar calStart) {
		calStart.add(Calendar.YEAR, -1);
	}
}
