package com.calbeno.ejb.wfm;

import com.obritix.ejb.bbm.workresource.model.Organization;

import java.util.Date;

/**
 * Time off hours per day of an organization.
 */
public interface ITimeOffHoursPerDayUtil {

    /**
     * The hours per day string for the period from start to end as daily buckets of the
     * organization's days.
     */
    IDailyHoursBuckets getDailyHoursBuckets(Organization org, Date start, Date end, String hours);
}
