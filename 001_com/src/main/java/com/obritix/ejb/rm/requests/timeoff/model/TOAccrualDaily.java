package com.obritix.ejb.rm.requests.timeoff.model;

import java.util.Calendar;

/**
 * Accrued time off with one accrual at the start of every org day.
 */
public class TOAccrualDaily extends TOAccrual {

	@Override
	public void incrementPeriod(Calendar calStart) {
		// One calendar day in the calendar's time zone, which spans 23 or 25 hours across a
		// daylight saving change.
		calStart.add(Calendar.DAY_OF_MONTH, 1);
	}

	@Override
	public void decrementPeriod(Calendar calStart) {
		calStart.add(Calendar.DAY_OF_MONTH, -1);
	}
}
