package com.calbeno.web.core.swing.view.chart;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.view.DisplayParameters;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Factory for creating the dataset, as a JFreeChart <code>TimeSeriesCollection</code>, from the
 * desired content of the view and a <code>TimeSeriesModel</code>
 */
class DatasetFactory
{
   private static final DatasetFactory INSTANCE = new DatasetFactory();
   
   /**
    * Gets the singleton instance
    */
   public static DatasetFactory getInstance()
   {
      return(INSTANCE);
   }
   
   /**
    * Constructor
    */
   private DatasetFactory()
   {
   }
   
   /**
    * Creates the dataset from the desired content of the view and a <code>TimeSeriesModel</code>,
    * including only the "visible" series (i.e., DisplayParameters.isVisible() == <code>DisplayParameters.Visibility.Visible</code>)
    * <br>
    * If the (individual) start/end times for any of the series differ from those passed into this method,
    * restricts the start and end time for all series to be the same start/end TimeSpan.
    *
    * 
    * @param seriesList model with the set of time series, out of which we'll be reading values and restricting the start and end times
    * @param chartDef the definition of the chart (specifying the view details, i.e. which data types are displayed, their display parameters, etc.)
    * @param startTime start time for the chart, as determined by chart's viewing range
    * @param endTime end time for the chart, as determined by chart's viewing range
    * @param granularity <code>TimeInterval</code> granularity at which values in the chart are to be displayed
    * @param chartSeriesIndicesByWfoSeries map which will be populated with WFO (<code>ITimeSeries</code>) object keys and integer values representing the index of the <code>TimeSeries</code> within the dataset created by this method
    * @param wfoSeriesByChartSeriesIndex map which will be populated with integer keys and values being WFO (<code>ITimeSeries</code>) objects representing the index of the <code>TimeSeries</code> within the dataset created by this method and the original WFO <code>ITimeSeries</code> object
    * @return <code>TimeSeriesCollection</code> that will be used as its data source, with the requested content
    */
   public TimeSeriesCollection createChartDataset(TimeSeriesModel seriesList, ChartDefinition chartDef, Date startTime, Date endTime, TimeInterval granularity, Map<Serializable, Integer> chartSeriesIndicesByWfoSeries, Map<Integer, ITimeSeries> wfoSeriesByChartSeriesIndex)
   {
      TimeSeriesCollection dataset = new TimeSeriesCollection();
      
      // Counts the series added to the dataset, so the indices in the maps are dataset positions.
      int chartSeriesIndex = 0;
      
      // Create data to be viewed from the view definition and the "saved" model
      
      Iterator<? extends Serializable> dataIter = chartDef.getDataTypeIdentifiers().iterator();
      // Iterates identifiers in the definition's list order, which sets series order in the
      // dataset.
      while(dataIter.hasNext())
      {
         Serializable dataTypeIdentifier = dataIter.next();
         // Hidden series are skipped entirely: no dataset entry, no map entries, no index
         // consumed.
         if(chartDef.getDataTypeDisplayParameters(dataTypeIdentifier).isVisible() == DisplayParameters.Visibility.Visible)
         {
            ITimeSeries series = seriesList.getSeriesByDataType(dataTypeIdentifier);

            // Update both chart series start/end times to match

            if(series.getStartTime().after(startTime))
            {
               startTime = series.getStartTime();
            }
            if(series.getEndTime().before(endTime))
            {
               endTime = series.getEndTime();
            }
            
            TimeSeries chartSeries = createJFreeChartTimeSeries(series, granularity, startTime, endTime, chartDef.getDataTypeDisplayParameters(series.getDataIdentifier()), chartDef.getMissingValueDisplayPolicy());
            // If there are no values for a series, don't add it to the chart datasource so it has nothing to display.
            // This will be communicated to the user by simply not seeing the series line on the chart.
            if(!chartSeries.isEmpty())
            {
               dataset.addSeries(chartSeries);
               chartSeriesIndicesByWfoSeries.put(series.getDataIdentifier(), chartSeriesIndex);
               wfoSeriesByChartSeriesIndex.put(chartSeriesIndex, series);
               
               chartSeriesIndex++;
            }
            
         }
      }
      
      return(dataset);
   }

   /**
    * Creates a JFreeChart <code>TimeSeries</code> from a <code>ITimeSeries</code>,
    * subject to the specified set of restrictions in the viewing range, time granularity, and missing value policy.
    * 
    * @param series the time series that is supplying the data (with their individual start/end times)
    * @param granularity <code>TimeInterval</code> granularity at which values will be retrieved for creating the JFreeChart <code>TimeSeries</code>
    * @param startTime start time to which the desired values will be restricted (though possibly changed to each series' start time, if series has later start)
    * @param endTime end time to which the desired values will be restricted (though possibly changed to each series' end time, if series has earlier end)
    * @param displayParameters the display parameters for the series when displayed in the chart
    * @param missingValueDisplayPolicy the policy on how to display missing values (represented by the <code>ITimeSeries</code> by having a value data that is a null reference) in the chart
    * @return the created <code>TimeSeries</code>
    */
   private TimeSeries createJFreeChartTimeSeries(ITimeSeries series, TimeInterval granularity, Date startTime, Date endTime, DisplayParameters displayParameters, ChartDefinition.MissingValueDisplayPolicy missingValueDisplayPolicy)
   {
      
      // Uses the granularity's own time zone so interval boundaries line up with its calendar.
      Calendar endCal = Calendar.getInstance(granularity.getTimeContext().getTimeZone());
      endCal.setTime(endTime);
      // Step back a minute, so the last interval included is the one ending at endTime
      endCal.add(Calendar.MINUTE, -1);
      // Start snaps to its interval start; end is the start of the interval after the one holding
      // endTime minus a minute. Example: hourly granularity with endTime 10:00 yields 09:59, then
      // interval 09:00, so the end is 10:00 and 10:00-11:00 is excluded.
      Collection<TimeSeriesDataItem> sourceDataItems = series.getItems(granularity.getStartTime(startTime, TimeInterval.DayStartPolicy.UseMidnight), granularity.getNextTime(granularity.getStartTime(endCal.getTime(), TimeInterval.DayStartPolicy.UseMidnight)), granularity);
      
      // The key is the data identifier's string form; the description is the display name.
      TimeSeries timeSeries = new TimeSeries(series.getDataIdentifier().toString(), "", displayParameters.getName());
      Iterator<TimeSeriesDataItem> dataIter = sourceDataItems.iterator();
      while(dataIter.hasNext())
      {
         TimeSeriesDataItem item = dataIter.next();
         // Under DoNotDisplay a null value is added as is, leaving a gap in the line.
         if((item.getValue() == null) && (missingValueDisplayPolicy == ChartDefinition.MissingValueDisplayPolicy.DisplayAsZero))
         {
            // FixedMillisecond places each point at the exact item time, not rounded to a period.
            timeSeries.add(new FixedMillisecond(item.getTime()), 0.0);
         }
         else
         {
            timeSeries.add(new FixedMillisecond(item.getTime()), item.getValue());
         }
      }

      return(timeSeries);
   }
   
   
}
