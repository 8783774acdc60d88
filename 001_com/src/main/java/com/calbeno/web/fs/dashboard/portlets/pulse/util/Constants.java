/*
 * Holds the parameter key strings for dashboard instance, template, campaign, statistic, queue and
 * date settings, plus an invalid marker for the last-N period and an id delimiter.
 */
package com.calbeno.web.fs.dashboard.portlets.pulse.util;

/**
 * Constants for the Dashboard
 *
 */
public class Constants
{
   public static final String DASHBOARD_INSTANCE_ID = "instanceID";
   public static final String DASHBOARD_TEMPLATE_ID = "templateID";
   public static final String CAMPAIGN_ID = "campaignId";
   public static final String STATISTIC_TYPE = "statisticType";
   /**
    * Date picker keys: a picker type, then keys for a last-N period and for a date range with a
    * start and an end date.
    */
   public static final String DATE_PICKER_TYPE = "datepickertype";
   public static final String DATE_LAST_N_PERIOD_TYPE = "lastNperiodtype";
   public static final String DATE_DATE_RANGE_PERIOD_TYPE = "daterangeperiodtype";
   public static final String DATE_LAST_N_PERIOD = "lastNPeriods";
   public static final String DATE_DATE_RANGE_START_DATE = "dateRangeStartDate";
   public static final String DATE_DATE_RANGE_END_DATE = "dateRangeEndDate";
   public static final String START_DATE = "startDate";
   public static final String END_DATE = "endDate";
   public static final String QUEUE_ID = "queueId";
   public static final String TRIM_TO_HOO = "trimToHOO";

   // invalid marker for the last-N period value
   public static final int DATE_LAST_N_PERIOD_INVALID = Integer.MIN_VALUE;

   // delimiter separating an id within a parameter key
   public static final String ID_DELIMITER = "|";

}
