/*
 * Checks that DatasetFactory.createChartDataset adds a chart series only for data types that have
 * items inside the requested range. It also fills the two index maps it is handed only for those
 * types. Two hourly summation series are built, Volume with items at hours 0 and 1 and AHT at
 * hours 2 and 3, and the chart asks for hours 0 to 2.
 */
package com.calbeno.web.core.swing.view.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.SimpleTimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.model.ValueSummation;
import com.calbeno.web.core.swing.view.DisplayParameters;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.jfree.data.time.TimeSeriesCollection;
import org.junit.Test;

public class DatasetFactoryTest
{
   /**
    * Milliseconds in an hour, used to place items at whole hours from the epoch.
    */
   private static final long HOUR = 3600000L;

   /**
    * Builds a non-negative hourly summation series under the given id, with values 1 and 2 at
    * startHour and the hour after it.
    */
   private static ITimeSeries series(String id, TimeIntervalFactory factory, long startHour)
   {
      return new SimpleTimeSeries(id, factory.getOneHour(), DataValueConstraints.createNonNegativeConstraints(DataType.FloatingPoint, 1e9), ValueSummation.getInstance(),
            Arrays.asList(new TimeSeriesDataItem(new Date(startHour * HOUR), 1d), new TimeSeriesDataItem(new Date((startHour + 1) * HOUR), 2d)));
   }

   @Test
   public void aSeriesWithNothingInRangeTakesNoDatasetIndex()
   {
      TimeIntervalFactory factory = new TimeIntervalFactory(new TimeContext(TimeZone.getTimeZone("UTC"), DayOfWeek.Sunday, 0));
      TimeSeriesModel model = new TimeSeriesModel(factory.getOneHour(), series("Volume", factory, 0), series("AHT", factory, 2));
      Map<String, DisplayParameters> display = new HashMap<String, DisplayParameters>();
      display.put("Volume", new DisplayParameters("Volume"));
      display.put("AHT", new DisplayParameters("AHT"));
      ChartDefinition definition = new ChartDefinition(Arrays.asList("Volume", "AHT"), display, "", "", "", ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.No);
      Map<Serializable, Integer> indices = new HashMap<Serializable, Integer>();
      Map<Integer, ITimeSeries> seriesByIndex = new HashMap<Integer, ITimeSeries>();

      // The test expects the AHT series, whose first item is at hour 2, to fall outside a range
      // that ends at 2 * HOUR.
      TimeSeriesCollection dataset = DatasetFactory.getInstance().createChartDataset(model, definition, new Date(0L), new Date(2 * HOUR), factory.getOneHour(), indices, seriesByIndex);

      // Only Volume gets a dataset series, at index 0. AHT gets no entry in either map rather than
      // an index pointing at an empty series.
      assertEquals(1, dataset.getSeriesCount());
      assertEquals(Integer.valueOf(0), indices.get("Volume"));
      assertNull(indices.get("AHT"));
      assertEquals(1, seriesByIndex.size());
   }
}
