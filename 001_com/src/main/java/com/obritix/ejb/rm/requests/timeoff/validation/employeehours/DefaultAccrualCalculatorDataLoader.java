/*
 * Default loader that forwards its four arguments unchanged to
 * TOHoursPerDayUtil.getDailyHoursBucketsForDateRange; AccrualCalculatorForValidation falls back to
 * it when it is given no loader.
 */
package com.obritix.ejb.rm.requests.timeoff.validation.employeehours;

import com.obritix.ejb.bbm.timeoffcalculator.DailyHoursBuckets;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;

import java.util.Date;

public class DefaultAccrualCalculatorDataLoader implements AccrualCalculatorDataLoader {


    @Override   // implements AccrualCalculatorDataLoader
    public DailyHoursBuckets getDailyHoursBucketsForDateRange(Organization org, TOHoursPerDay hoursPerDay,
                                                              Date startDate, Date endDate) {
        return TOHoursPerDayUtil.getDailyHoursBucketsForDateRange(org, hoursPerDay, startDate, endDate);
    }

}
