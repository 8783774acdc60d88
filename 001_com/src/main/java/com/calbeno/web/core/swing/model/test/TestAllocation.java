/*
 * Builds a one-hour time series from six hourly items and allocates one total across the hours
 * they cover. It then prints every item so the split can be checked by eye. The item values
 * include a large one, a zero and a null, which shows how allocation treats uneven, empty and
 * missing data.
 */
package com.calbeno.web.core.swing.model.test;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.SimpleTimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.model.ValueAverage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

class TestAllocation {

  private static final Double ABSOLUTE_LARGEST_DATA_VALUE = 1000000000d;

  public static void main(String[] args) {

    List<TimeSeriesDataItem> items1 = new ArrayList<TimeSeriesDataItem>();

    GregorianCalendar date = new GregorianCalendar(2009, 0, 8);

    int startHour = 3;
    int numberOfBuckets = 0;
    double valueToAllocate = 89.7;

    // numberOfBuckets++ is post-increment, so the items fall at hours 3 to 8 and the counter ends
    // at 6.
    items1.add(createItem(date, startHour + numberOfBuckets++, 0, 60d));
    items1.add(createItem(date, startHour + numberOfBuckets++, 0, 2d));
    items1.add(createItem(date, startHour + numberOfBuckets++, 0, 1d));
    items1.add(createItem(date, startHour + numberOfBuckets++, 0, 0d));
    // The boxed Double lets this bucket hold null, a missing value, unlike the 0d bucket before
    // it.
    items1.add(createItem(date, startHour + numberOfBuckets++, 0, null));
    items1.add(createItem(date, startHour + numberOfBuckets++, 0, 1d));

    TimeIntervalFactory timeIntervalFactory = new TimeIntervalFactory(new TimeContext(TimeZone.getDefault(), DayOfWeek.Sunday, 0));

    ITimeSeries series1 =
        new SimpleTimeSeries("Volume", timeIntervalFactory.getOneHour(), DataValueConstraints.createNonNegativeConstraints(
            DataType.Integer, ABSOLUTE_LARGEST_DATA_VALUE), ValueAverage.getInstance(), items1);

    GregorianCalendar timeToAllocateTo = new GregorianCalendar(TimeZone.getDefault());
    // Seconds and milliseconds are zeroed so this start lines up exactly with the item times built
    // by createItem.
    timeToAllocateTo.set(2009, 0, 8, startHour, 0, 0);
    timeToAllocateTo.set(GregorianCalendar.MILLISECOND, 0);
    // The range is numberOfBuckets hours long, six here, so starting at hour 3 it covers the items
    // at hours 3 to 8.
    series1.allocateValueAcrossRange(timeToAllocateTo.getTime(), timeIntervalFactory.createTimeInterval(TimeUnits.Hour,
        numberOfBuckets), valueToAllocate);

    for (TimeSeriesDataItem item : series1.getAllItems()) {
      System.out.println(item);
    }

  }

  private static TimeSeriesDataItem createItem(Calendar date, int hour, int minute, Double value) {

    GregorianCalendar time = new GregorianCalendar(TimeZone.getDefault());
    // Only the year, month and day are taken from date; the hour and minute come from the
    // arguments.
    time.set(date.get(GregorianCalendar.YEAR), date.get(GregorianCalendar.MONTH), date.get(GregorianCalendar.DAY_OF_MONTH), hour, minute, 0);
    // A new calendar starts at the current instant, so without this step its milliseconds would
    // leak into the item time.
    time.set(GregorianCalendar.MILLISECOND, 0);

    return new TimeSeriesDataItem(time.getTime(), value);
  }

}
