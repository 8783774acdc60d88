package com.calbeno.web.core.swing.view.chart;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;

import java.text.SimpleDateFormat;

import org.jfree.chart.axis.DateTickUnit;

/**
 * Interface defining two methods for determining the format, if any, of a date 
 * axis and its tick units.
 */
public interface IDateAxisFormatter
{
   /**
    * Tells you what if any overrides you wish to have for the default date format on the date axis. Return null if none desired.
    * @param timeGranularity the granularity of the data that will be viewed
    * @param localizer the localizer you can use to access i18n resources
    * @return A <code>SimpleDateFormat</code> that will be used for date's values on the axis, or null if none desired.
    */
   public SimpleDateFormat getDateFormatOverride(TimeUnits timeGranularity, Localizer localizer);
   
   /**
    * Tells you what if any overrides you wish to have for the default tick unit.
    * @param viewInterval the span of the chart, or null if overall span is undetermined
    * @param timeGranularity the granularity of the data that will be viewed
    * @return A <code>DateTickUnit</code> to use as the tick unit for the chart, or null if none desired (i.e., use default).
    */
   public DateTickUnit getTickUnitOverride(TimeIntervalAtTime viewInterval, TimeUnits timeGranularity);
}
