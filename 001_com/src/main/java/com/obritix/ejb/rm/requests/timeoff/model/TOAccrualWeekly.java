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
 * Accrued time off with one accrual a week, on the org's accrual day of week
 * (Calendar.SUNDAY 1 to Calendar.SATURDAY 7).
 */
public class TOAccrualWeekly extends TOAccrual {

	private int accrualDayOfWeek = Calendar.SUNDAY;

	@Override
	protected void init(Employee emp, Activity act, ActivityCategory actCat, ActivityTimeOffBalance actTOBal,
			EmployeeTimeOffAccrued accruedTO, int[] empTOYrStArr, ID empID, Organization org,
			Date pToAccrualStartDate, Date endDate) throws Exception {
		// the accrual day is needed by the start date lookup done in init
		this.accrualDayOfWeek = RequestUtil.getOrgSetting(org.getID(), null).getAccrualDayOfWeek();
		super.init(emp, act, actCat, actTOBal, accruedTO, empTOYrStArr, empID, org, pToAccrualStartDate, endDate);
	}

	public int getAccrualDayOfWeek() {
		return accrualDayOfWeek;
	}

	public void setAccrualDayOfWeek(int accrualDayOfWeek) {
		this.accrualDayOfWeek = accrualDayOfWeek;
	}

	/**
	 * Sets the calendar to the start of the latest accrual day of week at or before it.
	 */
	@Override
	protected void initCalendarToStartOfPeriod(Calendar calStart) {
		super.initCalendarToStartOfPeriod(calStart);
		// The + 7 keeps the difference non-negative. With a Monday (2) accrual day, a Sunday (1)
		// goes back (1 - 2 + 7) % 7 = 6 days, and a Monday goes back 0.
		int back = (calStart.get(Calendar.DAY_OF_WEEK) - accrualDayOfWeek + 7) % 7;
		calStart.add(Calendar.DAY_OF_MONTH, -back);
	}

	@Override
	public void incrementPeriod(Calendar calStart) {
		// Seven calendar days keep the accrual on the same day of week across daylight saving
		// changes.
		calStart.add(Calendar.DAY_OF_MONTH, 7);
	}

	@Override
	public void decrementPeriod(Calendar calStart) {
		calStart.add(Calendar.DAY_OF_MONTH, -7);
	}
}
