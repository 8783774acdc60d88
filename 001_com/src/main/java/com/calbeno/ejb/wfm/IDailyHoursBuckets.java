package com.calbeno.ejb.wfm;

/**
 * Hours per day of a range of days, one bucket a day.
 */
public interface IDailyHoursBuckets {
}
