package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.activity.model.ActivityTimeOffBalance;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccrued;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Accrued time off with one accrual a month, on the org's accrual day of
 * month (the month's last day for months shorter than that).
 */
public class TOAccrualMonthly extends TOAccrual {

	/**
	 * Used only until init reads the org setting; setAccrualDayOfMonth overrides it.
	 */
	private int accrualDayOfMonth = 1;

	@Override
	protected void init(Employee emp, Activity act, ActivityCategory actCat, ActivityTimeOffBalance actTOBal,
			EmployeeTimeOffAccrued accruedTO, int[] empTOYrStArr, ID empID, Organization org,
			Date pToAccrualStartDate, Date endDate) throws Exception {
		// the accrual day is needed by the start date lookup done in init
		this.accrualDayOfMonth = RequestUtil.getOrgSetting(org.getID(), null).getAccrualDayOfMonth();
		super.init(emp, act, actCat, actTOBal, accruedTO, empTOYrStArr, empID, org, pToAccrualStartDate, endDate);
	}

	public int getAccrualDayOfMonth() {
		return accrualDayOfMonth;
	}

	public void setAccrualDayOfMonth(int accrualDayOfMonth) {
		this.accrualDayOfMonth = accrualDayOfMonth;
	}

	/**
	 * Sets the calendar to the start of the latest accrual day at or before it.
	 */
	@Override
	protected void initCalendarToStartOfPeriod(Calendar calStart) {
		super.initCalendarToStartOfPeriod(calStart);
		// The day before moving, to see whether the accrual day of this month is still ahead.
		int day = calStart.get(Calendar.DAY_OF_MONTH);
		setAccrualDay(calStart);
		// If the accrual day lies later in the month, the period began the month before. Accrual
		// day 15 with the 10th gives the 15th of the previous month; accrual day 31 with the 10th
		// of a 28-day month gives the previous month's 31st.
		if (calStart.get(Calendar.DAY_OF_MONTH) > day) {
			// Day 1 first, so the month step is not clamped by a long current day and
			// setAccrualDay picks the day itself.
			calStart.set(Calendar.DAY_OF_MONTH, 1);
			calStart.add(Calendar.MONTH, -1);
			setAccrualDay(calStart);
		}
	}

	@Override
	public void incrementPeriod(Calendar calStart) {
		calStart.set(Calendar.DAY_OF_MONTH, 1);
		calStart.add(Calendar.MONTH, 1);
		setAccrualDay(calStart);
	}

	@Override
	public void decrementPeriod(Calendar calStart) {
		calStart.set(Calendar.DAY_OF_MONTH, 1);
		calStart.add(Calendar.MONTH, -1);
		setAccrualDay(calStart);
	}

	private void setAccrualDay(Calendar cal) {
		// Clamped to the month's length: accrual day 31 gives the 30th in a 30-day month and the
		// 28th or 29th in the 2nd month.
		cal.set(Calendar.DAY_OF_MONTH, Math.min(accrualDayOfMonth, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}
}
