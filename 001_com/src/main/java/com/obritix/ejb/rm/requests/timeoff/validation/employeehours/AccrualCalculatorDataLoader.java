/*
 * Abstracts how daily hour buckets for one time-off event over a date range are fetched, so the
 * accrual calculator can use another source than its default loader.
 */
package com.obritix.ejb.rm.requests.timeoff.validation.employeehours;

import com.obritix.ejb.bbm.timeoffcalculator.DailyHoursBuckets;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;

import java.util.Date;

public interface AccrualCalculatorDataLoader {
    DailyHoursBuckets getDailyHoursBucketsForDateRange(Organization org, TOHoursPerDay hoursPerDay,
                                                       Date startDate, Date endDate);

}
