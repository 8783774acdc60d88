/*
 * Supplies date-axis label patterns and tick spacing for the day-of-week-and-short-date style.
 * getDateFormatOverride picks a pattern key from the regional format bundle by data granularity
 * and builds a SimpleDateFormat in the regional format locale. getTickUnitOverride forces daily
 * ticks only for week-granular data viewed over exactly one week, and otherwise returns null so
 * the default tick unit applies. No state is kept between calls.
 */
package com.calbeno.web.core.swing.view.chart;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;

import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.DateTickUnitType;

/**
 * Formats dates for display on the date axis for the "Day of week and short date" format
 */
public class DowAndShortDateAxisFormatter implements IDateAxisFormatter
{

   /* (non-Javadoc)
    * @see com.calbeno.web.core.swing.view.chart.IDateAxisFormatter#getDateFormatOverride(com.obritix.ejb.bbm.time.TimeUnits, com.obritix.common.localization.Localizer)
    */
   public SimpleDateFormat getDateFormatOverride(TimeUnits timeGranularity, Localizer localizer)
   {
      ResourceBundle regionalBundle = localizer.getBundle("com.obritix.common.l10n.RegionalFormatBundle", localizer.getLocaleContext().getRegionalFormatLocale());
      // DATE_FORMAT stays as the pattern for any granularity that no case below names.
      String format = localizer.i18n(regionalBundle, "DATE_FORMAT");
      switch(timeGranularity)
      {
         case Minute:
         case Hour: 
         {
            format = localizer.i18n(regionalBundle, "TIME_FORMAT"); 
            break;
         }
         case Day:
         {
            // Week uses this same key below, so day and week views are labelled alike.
            format = localizer.i18n(regionalBundle, "DATE_NOYEAR_DAYINWEEKFULL_FORMAT");
            break;
         }
         case Week:
         {
            format = localizer.i18n(regionalBundle, "DATE_NOYEAR_DAYINWEEKFULL_FORMAT");
            break;
            
         }
         case Month:
         {
            format = localizer.i18n(regionalBundle, "DATE_MONTH_YEAR_FORMAT");
            break;
         }
      }
      // A new formatter is built on every call, so this method never returns null.
      return(new SimpleDateFormat(format, localizer.getLocaleContext().getRegionalFormatLocale()));
   }

   /* (non-Javadoc)
    * @see com.calbeno.web.core.swing.view.chart.IDateAxisFormatter#getTickUnitOverride(com.obritix.ejb.bbm.time.TimeIntervalAtTime, com.obritix.ejb.bbm.time.TimeUnits)
    */
   public DateTickUnit getTickUnitOverride(TimeIntervalAtTime viewInterval, TimeUnits timeGranularity)
   {
      switch(timeGranularity)
      {
         case Week:
         {
            // Only if viewing a week do we want to override (else return null): choose default for tick unit
            if((viewInterval != null) && (viewInterval.getDuration().getUnits() == TimeUnits.Week) && (viewInterval.getDuration().getUnitCount() == 1))
            {
               // A one-week span with daily ticks gives about seven labelled ticks, one per day.
               return(new DateTickUnit(DateTickUnitType.DAY, 1));
            }
         }
      }
      
      // Reached for every other granularity, for a null interval, and for a span that is not
      // exactly one week.
      return(null);
   }

}
