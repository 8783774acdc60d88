/*
 * Shows two hand-built monthly series in a chart, with a Change button below it that overwrites
 * one series a month at a time. main runs on the Swing event thread and first assigns the static
 * interval factory. It must do this before calling createDataset, which reads that factory. It
 * then builds the chart panel over a 13-month window. Each press of the button sets the current
 * month of the series at index 1 to 400 and moves a cursor, held in the listener, forward by one
 * month.
 */
package com.calbeno.web.core.swing.view.demo;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.FontFactory;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.SimpleTimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.model.ValueSummation;
import com.calbeno.web.core.swing.model.compatibility.MultiSeriesOffHoursFilterFactory;
import com.calbeno.web.core.swing.view.DisplayParameters;
import com.calbeno.web.core.swing.view.chart.ChartDefinition;
import com.calbeno.web.core.swing.view.chart.InteractiveChartPanel;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Test class controlling a simple chart panel with monthly data displayed
 *
 */
class MonthlyChartDemo {

   /**
    * Static because the static createDataset reads it. It is null until main's runnable assigns
    * it.
    */
   private static TimeIntervalFactory m_timeIntervalFactory;

   /**
    * Main routine.
    * @param arg    ignored string args
    */
   public static void main(String[] arg) {
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            // Uses the default zone, DayOfWeek.Sunday and a day boundary of 0.
            m_timeIntervalFactory = new TimeIntervalFactory(new TimeContext(TimeZone.getDefault(), DayOfWeek.Sunday, 0));
            // One month serves both as the series granularity and as the step the chart draws and
            // the Change button advances by.
            TimeInterval displayGranularity = m_timeIntervalFactory.getOneMonth();
            Map<Serializable,DisplayParameters> seriesRenderingHints = new HashMap<>();

            // Fills seriesRenderingHints with one entry per series ID, which the chart definition
            // below then receives.
            TimeSeriesModel seriesList = createDataset(seriesRenderingHints);

            Locale locale = Locale.getDefault();
            String localeContextKey = LocaleContext.createLocaleContextKey(locale, locale, locale);
            FontFactory.init(
               LocalizationManager.getInstance().getLocalizer(localeContextKey),
               locale);

            FormManager formManager = new FormManager(new JDialog(),
                                                      LocalizationManager.getInstance().getLocalizer(localeContextKey));
            formManager.setTimeZone(TimeZone.getDefault());
            // Legend off and tooltips on; the series list is the model itself.
            ChartDefinition chartDefinition = new ChartDefinition(seriesList, seriesRenderingHints, "Monthly Transaction Volumes", "Month", "Volume",
                                                                  ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.Yes);
            // The chart window starts on 25 December 1998 in the default zone, the date of the
            // first item in the first series, and spans 13 months.
            InteractiveChartPanel chart = InteractiveChartPanel.createChartPanel(seriesList,
                                                                                 new TimeIntervalAtTime(new GregorianCalendar(1998, Calendar.DECEMBER, 25).getTime(),
                                                                                                        m_timeIntervalFactory.createTimeInterval(TimeUnits.Month, 13)),
                                                                                 displayGranularity, chartDefinition,
                                                                                 MultiSeriesOffHoursFilterFactory.createFilter(seriesList),
                                                                                 ColorFactory.TABLE_CELL_UNEDITABLE_COLOR, formManager);

            JFrame frame = new JFrame("JFreechart test Bed");
            // A two-row grid gives the chart and the button equal heights, with the chart on top.
            frame.setLayout(new GridLayout(2, 1));
            frame.getContentPane().add(chart);

            JButton button = new JButton();
            button.setText("Change");
            frame.getContentPane().add(button);

            button.addActionListener(new ActionListener() {
               // These anonymous-class fields are set once, when the listener is created. As a
               // result, the cursor in time carries over between presses instead of being reset.
               ITimeSeries series = seriesList.getSeries(1);
               Date time = series.getStartTime();
               @Override
               public void actionPerformed(ActionEvent e) {
                  // Writes 400.0 over one displayGranularity-long range at the cursor. The first
                  // press uses the series start time, and the next press the month after it.
                  series.setValueRange(time, displayGranularity, 400.0d);
                  // Moves the cursor forward one month, so repeated presses walk through the
                  // series one month per press.
                  time = displayGranularity.getNextTime(time);
               }
            });

            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            frame.pack();
            frame.setVisible(true);
         }
      });
   }

   /**
    * Create two dummy monthly series and register a rendering hint for each.
    *
    * @return Create dummy data series for the example.
    **/
   private static TimeSeriesModel createDataset(Map<Serializable,DisplayParameters> seriesRenderingHints) {

      // Thirteen points: 25 December 1998, then the 26th of each month of 1999, all at midnight in
      // the default zone. Values rise from 181.7 to 405.4 in February and then stay flat at 134.7.
      List<TimeSeriesDataItem> items1 = new ArrayList<>();

      items1.add(new TimeSeriesDataItem(new GregorianCalendar(1998, Calendar.DECEMBER, 25).getTime(),
                                        181.7d));
      items1.add(new TimeSeriesDataItem(new GregorianCalendar(1999, Calendar.JANUARY, 26).getTime(),
                                        198.4d));
      items1.add(new TimeSeriesDataItem(new GregorianCalendar(1999, Calendar.FEBRUARY, 26).getTime(),
                                        405.4d));
      items1.add(new TimeSeriesDataItem(new GregorianCalendar(1999, Calendar.MARCH, 26).getTime(),
                                        134.7d));
      items1.add(new TimeSeriesDataItem(new GregorianCalendar(1999, Calendar.APRIL, 26).getTime(),
                                        134.7d));
      items1.add(new TimeSeriesDataItem(new GregorianCalendar(1999, Calendar.MAY, 26).getTime(),
                                        134.7d));
      items1.add(new TimeSeriesDataItem(new GregorianCalendar(1999, Calendar.JUNE, 26).getTime(),
                                        134.7d));
      items1.add(new TimeSeriesDataItem(new GregorianCalendar(1999, Calendar.JULY, 26).getTime(),
                                        134.7d));
      items1.add(new TimeSeriesDataItem(new GregorianCalendar(1999, Calendar.AUGUST, 26).getTime(),
                                        134.7d));
      items1.add(new TimeSeriesDataItem(new GregorianCalendar(1999, Calendar.SEPTEMBER, 26).getTime(),
                                        134.7d));
      items1.add(new TimeSeriesDataItem(new GregorianCalendar(1999, Calendar.OCTOBER, 26).getTime(),
                                        134.7d));
      items1.add(new TimeSeriesDataItem(new GregorianCalendar(1999, Calendar.NOVEMBER, 26).getTime(),
                                        134.7d));
      items1.add(new TimeSeriesDataItem(new GregorianCalendar(1999, Calendar.DECEMBER, 26).getTime(),
                                        134.7d));
      String series1id = "Monthly Txn Volumes";
      // One-month granularity, floating-point values with both constraint bounds passed as null,
      // and ValueSummation as the aggregation.
      ITimeSeries series1 = new SimpleTimeSeries(series1id,
                                                 m_timeIntervalFactory.getOneMonth(),
                                                 new DataValueConstraints(DataType.FloatingPoint, null, null),
                                                 ValueSummation.getInstance(), items1);

      // Hint keys must equal the series IDs so the chart can pair each series with its display
      // parameters.
      seriesRenderingHints.put(series1id, new DisplayParameters(series1id));

      // Five points, March to July 1999, alternating 400 and 200; they overlap those months of the
      // first series.
      List<TimeSeriesDataItem> items2 = new ArrayList<>();
      items2.add(new TimeSeriesDataItem(new GregorianCalendar(1999, Calendar.MARCH, 26).getTime(),
                                        400.0d));
      items2.add(new TimeSeriesDataItem(new GregorianCalendar(1999, Calendar.APRIL, 26).getTime(),
                                        200.0d));
      items2.add(new TimeSeriesDataItem(new GregorianCalendar(1999, Calendar.MAY, 26).getTime(),
                                        400.0d));
      items2.add(new TimeSeriesDataItem(new GregorianCalendar(1999, Calendar.JUNE, 26).getTime(),
                                        200.0d));
      items2.add(new TimeSeriesDataItem(new GregorianCalendar(1999, Calendar.JULY, 26).getTime(),
                                        400.0d));
      String series2id = "Monthly Sales Volumes";
      ITimeSeries series2 = new SimpleTimeSeries(series2id,
                                                 m_timeIntervalFactory.getOneMonth(),
                                                 new DataValueConstraints(DataType.FloatingPoint, null, null),
                                                 ValueSummation.getInstance(), items2);

      seriesRenderingHints.put(series2id, new DisplayParameters(series2id));

      // The series are stored in array order, series1 then series2, and the model uses the same
      // one-month granularity.
      TimeSeriesModel collection = new TimeSeriesModel(m_timeIntervalFactory.getOneMonth(),
                                                       new ITimeSeries[]{series1, series2});

      return collection;
   }

}
