/*
 * Launches a Swing window that shows an interactive chart over a generated hourly series, with a
 * button that edits that series in place. The main method creates a shared TimeIntervalFactory on
 * the event thread. Every dataset builder and test method reads that factory, so it must be
 * assigned before any of them runs. Dataset builders make data items through createItem, wrap them
 * in a SimpleTimeSeries with non-negative constraints and an aggregation rule, and return a
 * one-series TimeSeriesModel. The test methods instead apply setValueRange or
 * allocateValueAcrossRange to a small series and print every resulting item to standard output.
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
import com.calbeno.web.core.swing.model.ValueAverage;
import com.calbeno.web.core.swing.model.ValueSummation;
import com.calbeno.web.core.swing.model.compatibility.MultiSeriesOffHoursFilterFactory;
import com.calbeno.web.core.swing.view.DisplayParameters;
import com.calbeno.web.core.swing.view.chart.ChartDefinition;
import com.calbeno.web.core.swing.view.chart.InteractiveChartPanel;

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

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Development test-bed app for the interactive chart.
 */
class InteractiveChartDemo
{
	/**
	 * Shared factory, created on the event thread when the demo starts.
	 */
	private static TimeIntervalFactory m_timeIntervalFactory;

	/**
	 * Upper bound passed to every series' non-negative value constraints, together with the
	 * Integer or FloatingPoint data type.
	 */
	private static final Double ABSOLUTE_LARGEST_DATA_VALUE = 1E09;

	/**
	 * Shows the chart for an hourly data set, with a button that overwrites one
	 * hour per click.
	 * 
	 * @param arg
	 */
	public static void main(String[] arg)
	{
		// All setup runs on the event dispatch thread, including the assignment of the static
		// factory. The button listener also runs there, so the series is only changed on the
		// thread that paints the chart.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				m_timeIntervalFactory = new TimeIntervalFactory(
						new TimeContext(TimeZone.getDefault(), DayOfWeek.Sunday, 0));
				// One hour is both the display step of the chart and the step the Change button
				// advances by.
				TimeInterval displayGranularity = m_timeIntervalFactory.getOneHour();

				Map<Serializable, DisplayParameters> seriesRenderingHints =
						new HashMap<Serializable, DisplayParameters>();
				// Fills seriesRenderingHints with an entry for the series id, and the chart
				// definition below receives that same map.
				final TimeSeriesModel seriesList =
						create1HourGranularityDataset(seriesRenderingHints);

				Locale locale = Locale.getDefault();
				String localeContextKey =
						LocaleContext.createLocaleContextKey(locale, locale, locale);
				FontFactory.init(
						LocalizationManager.getInstance().getLocalizer(localeContextKey),
						locale);
				FormManager formManager =
						new FormManager(new JDialog(), LocalizationManager.getInstance()
								.getLocalizer(localeContextKey));
				formManager.setTimeZone(TimeZone.getDefault());

				// The first series supplies the start and end times that set the chart's initial
				// visible range.
				ITimeSeries series = seriesList.getSeries(0);

				ChartDefinition chartDefinition = new ChartDefinition(seriesList,
						seriesRenderingHints, "Transaction Volumes", "Time", "Volume",
						ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.Yes);

				// The visible range starts at the series start. Its length is the span from the
				// series start to its end, measured in the granularity's units (hours).
				InteractiveChartPanel chart =
						InteractiveChartPanel.createChartPanel(seriesList,
								new TimeIntervalAtTime(
										series.getStartTime(), m_timeIntervalFactory
												.createTimeInterval(displayGranularity.getUnits(),
														series.getStartTime(), series.getEndTime())),
								displayGranularity, chartDefinition,
								MultiSeriesOffHoursFilterFactory.createFilter(seriesList),
								ColorFactory.TABLE_CELL_UNEDITABLE_COLOR, formManager);

				JFrame frame = new JFrame("JFreechart Testbed");
				frame.getContentPane().setLayout(
						new BoxLayout(frame.getContentPane(), BoxLayout.Y_AXIS));
				frame.getContentPane().add(chart);

				JPanel buttonPanel = new JPanel();
				buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
				buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				final JButton changeButton = new JButton();
				changeButton.setText("Change");
				changeButton.addActionListener(new ActionListener()
				{
					// Each listener keeps its own cursor, which starts at the series' first time.
					ITimeSeries series = seriesList.getSeries(0);
					Date time = series.getStartTime();

					@Override
					public void actionPerformed(ActionEvent e)
					{
						// Overwrites one granularity step at the cursor with 400, then moves the
						// cursor forward one hour. Successive clicks therefore walk through the
						// series hour by hour.
						series.setValueRange(time, displayGranularity, 400.0);
						time = displayGranularity.getNextTime(time);
					}

				});
				buttonPanel.add(changeButton);

				frame.getContentPane().add(buttonPanel);

				// Closing the window ends the JVM.
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.pack();
				frame.setVisible(true);
			}
		});
	}

	private static void testConstantIntegerDistribution(
			Map<Serializable, DisplayParameters> seriesRenderingHints)
	{
		GregorianCalendar date;
		date = new GregorianCalendar(2009, Calendar.JANUARY, 8);

		int startHour = 3;
		int numberOfBuckets = 0;
		double valueToAllocate;
		List<TimeSeriesDataItem> items;

		// Items cover hours 3 to 8 of the day, with values 1, 2, 1, 1, 1, 1. After the six
		// post-increments numberOfBuckets is 6, so the range given to setValueRange is the six
		// hours from 03:00, and the value passed is 8.
		valueToAllocate = 8;

		items = new ArrayList<TimeSeriesDataItem>();
		items.add(createItem(date, startHour + numberOfBuckets++, 0, 1));
		items.add(createItem(date, startHour + numberOfBuckets++, 0, 2));
		items.add(createItem(date, startHour + numberOfBuckets++, 0, 1));
		items.add(createItem(date, startHour + numberOfBuckets++, 0, 1));
		items.add(createItem(date, startHour + numberOfBuckets++, 0, 1));
		items.add(createItem(date, startHour + numberOfBuckets++, 0, 1));

		// ValueSummation is the aggregation rule passed here, while testWeightedSeries passes
		// ValueAverage with the same items.
		ITimeSeries series =
				new SimpleTimeSeries("Volume", m_timeIntervalFactory.getOneHour(),
						DataValueConstraints.createNonNegativeConstraints(DataType.Integer,
								ABSOLUTE_LARGEST_DATA_VALUE), ValueSummation.getInstance(), items);

		series.setValueRange(new GregorianCalendar(2009, Calendar.JANUARY, 8, startHour, 0)
				.getTime(), m_timeIntervalFactory.createTimeInterval(TimeUnits.Hour,
				numberOfBuckets), valueToAllocate);

		for (TimeSeriesDataItem item : series.getAllItems())
		{
			System.out.println(item);
		}
	}

	private static void testLevelSeries(
			Map<Serializable, DisplayParameters> seriesRenderingHints)
	{
		GregorianCalendar date;
		date = new GregorianCalendar(2009, Calendar.JANUARY, 8);

		int startHour = 3;
		// Thirteen items at hours 3 to 15, each with value 10. allocateValueAcrossRange then gets
		// the value 8 over the 13 hours starting at 03:00.
		int numberOfBuckets = 13;
		double valueToAllocate;
		List<TimeSeriesDataItem> items;

		valueToAllocate = 8;

		items = new ArrayList<TimeSeriesDataItem>();
		for (int hour = startHour; hour < startHour + numberOfBuckets; hour++)
		{
			items.add(createItem(date, hour, 0, 10));
		}

		ITimeSeries series =
				new SimpleTimeSeries("Volume", m_timeIntervalFactory.getOneHour(),
						DataValueConstraints.createNonNegativeConstraints(DataType.Integer,
								ABSOLUTE_LARGEST_DATA_VALUE), ValueSummation.getInstance(), items);

		series.allocateValueAcrossRange(new GregorianCalendar(2009, Calendar.JANUARY, 8,
				startHour, 0).getTime(), m_timeIntervalFactory.createTimeInterval(
				TimeUnits.Hour, numberOfBuckets), valueToAllocate);

		for (TimeSeriesDataItem item : series.getAllItems())
		{
			System.out.println(item);
		}
	}

	private static void testWeightedSeries(
			Map<Serializable, DisplayParameters> seriesRenderingHints)
	{
		GregorianCalendar date;
		date = new GregorianCalendar(2009, Calendar.JANUARY, 8);

		int startHour = 3;
		int numberOfBuckets = 0;
		double valueToAllocate;
		List<TimeSeriesDataItem> items;

		// Same six items and 6-hour range as testConstantIntegerDistribution, but with
		// ValueAverage, a call to allocateValueAcrossRange and a value of 11.5.
		valueToAllocate = 11.5;

		items = new ArrayList<TimeSeriesDataItem>();
		items.add(createItem(date, startHour + numberOfBuckets++, 0, 1));
		items.add(createItem(date, startHour + numberOfBuckets++, 0, 2));
		items.add(createItem(date, startHour + numberOfBuckets++, 0, 1));
		items.add(createItem(date, startHour + numberOfBuckets++, 0, 1));
		items.add(createItem(date, startHour + numberOfBuckets++, 0, 1));
		items.add(createItem(date, startHour + numberOfBuckets++, 0, 1));

		ITimeSeries series =
				new SimpleTimeSeries("Volume", m_timeIntervalFactory.getOneHour(),
						DataValueConstraints.createNonNegativeConstraints(DataType.Integer,
								ABSOLUTE_LARGEST_DATA_VALUE), ValueAverage.getInstance(), items);

		series.allocateValueAcrossRange(new GregorianCalendar(2009, Calendar.JANUARY, 8,
				startHour, 0).getTime(), m_timeIntervalFactory.createTimeInterval(
				TimeUnits.Hour, numberOfBuckets), valueToAllocate);

		for (TimeSeriesDataItem item : series.getAllItems())
		{
			System.out.println(item);
		}
	}

	private static TimeSeriesModel create15MinuteGranularityDataset(
			Map<Serializable, DisplayParameters> seriesRenderingHints)
	{
		List<TimeSeriesDataItem> items = new ArrayList<TimeSeriesDataItem>();

		// Twenty days (January 8 to 27, 2009), hours 6 to 19, and four quarter-hour items per
		// hour.
		for (int day = 8, hour; day < 28; day++)
		{
			GregorianCalendar date = new GregorianCalendar(2009, 0, day);

			for (hour = 6; hour < 20; hour++)
			{
				TimeSeriesDataItem item;
				for (int minute = 0; minute <= 45; minute += 15)
				{
					// Because hour is at least 6, minute % hour never divides by zero. For
					// example, hour 6, minute 45 gives 140 + 36 + (45 % 6 = 3) = 179.
					item = createItem(date, hour, minute, 140 + (6 * hour) + (minute % hour));
					items.add(item);
				}
			}
		}

		ITimeSeries series =
				new SimpleTimeSeries("Volume", m_timeIntervalFactory.getFifteenMinutes(),
						DataValueConstraints.createNonNegativeConstraints(DataType.Integer,
								ABSOLUTE_LARGEST_DATA_VALUE), ValueSummation.getInstance(), items);

		return new TimeSeriesModel(m_timeIntervalFactory.getFifteenMinutes(),
				new ITimeSeries[] { series });
	}

	private static TimeSeriesModel create1HourGranularityDataset(
			Map<Serializable, DisplayParameters> seriesRenderingHints)
	{
		List<TimeSeriesDataItem> items = new ArrayList<TimeSeriesDataItem>();

		// Seven days (January 4 to 10, 2009) with 16 hourly items each, all valued 80, for 112
		// items.
		for (int day = 4, hour; day < 11; day++)
		{
			GregorianCalendar date = new GregorianCalendar(2009, 0, day);

			// GregorianCalendar is lenient by default, so hours 24 and 25 roll over to 00:00 and
			// 01:00 of the next day. Each day's items therefore run from 10:00 to 01:00 the
			// following morning.
			for (hour = 10; hour < 26; hour++)
			{
				items.add(createItem(date, hour, 0, 80));
			}
		}

		String seriesId = "Volume";
		ITimeSeries series =
				new SimpleTimeSeries(seriesId, m_timeIntervalFactory.getOneHour(),
						DataValueConstraints.createNonNegativeConstraints(DataType.Integer,
								ABSOLUTE_LARGEST_DATA_VALUE), ValueAverage.getInstance(), items);

		// The hint is stored under the same id as the series, which is the key the chart uses to
		// look up the hint for this series.
		seriesRenderingHints.put(seriesId, new DisplayParameters(seriesId));
		return new TimeSeriesModel(m_timeIntervalFactory.getOneHour(),
				new ITimeSeries[] { series });
	}

	private static TimeSeriesModel create1DayGranularityDataset(
			Map<Serializable, DisplayParameters> seriesRenderingHints)
	{
		// Math.random() is in [0, 1), so skippedDay is 27 to 35 and always falls inside the loop
		// range. Exactly one day is left out on each run.
		int skippedDay = (int) (27 + (Math.random() * 9));

		List<TimeSeriesDataItem> items = new ArrayList<TimeSeriesDataItem>();

		for (int day = 26; day < 38; day++)
		{
			if (day != skippedDay)
			{
				// Month 11 is December. Days 32 to 37 roll over into January 1 to 6, 2009, under
				// lenient calendar arithmetic, giving 11 daily items.
				GregorianCalendar date = new GregorianCalendar(2008, 11, day);
				// For example, day 30 gives 140 + 90 plus a random fraction below 5, so the value
				// is in [230, 235). This is why FloatingPoint constraints are used for this
				// series.
				items.add(createItem(date, 0, 0, 140 + (3 * day) + (Math.random() * 5)));
			}
		}

		ITimeSeries series =
				new SimpleTimeSeries("Volume", m_timeIntervalFactory.getOneDay(),
						DataValueConstraints.createNonNegativeConstraints(
								DataType.FloatingPoint, ABSOLUTE_LARGEST_DATA_VALUE),
						ValueSummation.getInstance(), items);

		return new TimeSeriesModel(m_timeIntervalFactory.getOneDay(),
				new ITimeSeries[] { series });
	}

	private static TimeSeriesModel createSpringForwardDataset(
			Map<Serializable, DisplayParameters> seriesRenderingHints)
	{
		List<TimeSeriesDataItem> items = new ArrayList<TimeSeriesDataItem>();

		// Month 2 is March. Hours 20 to 37 on March 7, 2009 roll over into March 8, up to 13:00,
		// in the default time zone. Values are 20 + hour, so they run from 40 to 57. Any clock
		// shift in that zone during this span changes how the 18 items are spaced.
		for (int hour = 20; hour < 38; hour++)
		{
			Calendar date = new GregorianCalendar(2009, 2, 7, hour, 0, 0);
			items.add(new TimeSeriesDataItem(date.getTime(), 20.0 + hour));
		}

		ITimeSeries series =
				new SimpleTimeSeries("Volume", m_timeIntervalFactory.getOneHour(),
						DataValueConstraints.createNonNegativeConstraints(DataType.Integer,
								ABSOLUTE_LARGEST_DATA_VALUE), ValueSummation.getInstance(), items);

		return new TimeSeriesModel(m_timeIntervalFactory.getOneHour(),
				new ITimeSeries[] { series });
	}

	private static TimeSeriesModel createFallBackDataset(
			Map<Serializable, DisplayParameters> seriesRenderingHints)
	{
		List<TimeSeriesDataItem> items = new ArrayList<TimeSeriesDataItem>();

		for (int hour = 20; hour < 38; hour++)
		{
			// Month 9 is October, so the items run from October 31, 20:00 through November 1,
			// 13:00 under lenient rollover. Values are again 40 to 57.
			Calendar date = new GregorianCalendar(2009, 9, 31, hour, 0, 0);
			items.add(new TimeSeriesDataItem(date.getTime(), 20.0 + hour));
		}

		ITimeSeries series =
				new SimpleTimeSeries("Volume", m_timeIntervalFactory.getOneHour(),
						DataValueConstraints.createNonNegativeConstraints(DataType.Integer,
								ABSOLUTE_LARGEST_DATA_VALUE), ValueSummation.getInstance(), items);

		return new TimeSeriesModel(m_timeIntervalFactory.getOneHour(),
				new ITimeSeries[] { series });
	}

	private static TimeSeriesDataItem createItem(Calendar date, int hour, int minute,
			double value)
	{
		// Uses the year, month and day of the given calendar and ignores its time fields. Seconds
		// are set to zero, and hour or minute values past their range roll forward into later days
		// through lenient calendar arithmetic.
		return new TimeSeriesDataItem(new GregorianCalendar(date.get(Calendar.YEAR),
				date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), hour, minute, 0)
				.getTime(), value);
	}
}
