/*
 * Builds a three-series time model on a fifteen-minute base granularity and shows it in a frame
 * with a time-interval navigator, a chart and a table whose first two columns share a "Forecast"
 * header group. The constructor creates the model and fills the shared rendering-hint map, so
 * launchUI must run afterwards, since the table definition and chart read both. One base instant
 * and the granularity map drive the first chart and table. When the navigator reports a selected
 * path, timeIntervalPathSelected disposes and rebuilds both views for the newly chosen interval,
 * reusing the model, hints and table definition.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view.demo;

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
import com.calbeno.web.core.swing.model.HierarchicalTimeIntervalModel;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.SimpleTimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.model.ValueSummation;
import com.calbeno.web.core.swing.model.ValueWeightedAverage;
import com.calbeno.web.core.swing.model.compatibility.MultiSeriesOffHoursFilterFactory;
import com.calbeno.web.core.swing.view.DisplayParameters;
import com.calbeno.web.core.swing.view.chart.ChartDefinition;
import com.calbeno.web.core.swing.view.chart.InteractiveChartPanel;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalTabularViewNavigator;
import com.calbeno.web.core.swing.view.navigator.ISummaryFormatProvider;
import com.calbeno.web.core.swing.view.navigator.ITimeIntervalNavigationListener;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationTabularViewFactory;
import com.calbeno.web.core.swing.view.table.TableDefinition;
import com.calbeno.web.core.swing.view.table.TimeSeriesModelTableFactory;
import com.calbeno.web.core.swing.view.table.TimeSeriesModelTabularView;
import com.calbeno.web.core.swing.view.table.columngroup.ColumnGroup;

import java.awt.BorderLayout;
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

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Standalone demo showing a navigator, a chart and a table with grouped column
 * headers over a generated time series model.
 */
class GroupableHeaderDemo implements ITimeIntervalNavigationListener {

	/**
	 * Upper bound for the non-negative constraints of the second and third series; the first
	 * series is capped at 50.0 instead.
	 */
	private static final Double ABSOLUTE_LARGEST_DATA_VALUE = Double.valueOf(1E9);

	private FormManager m_formManager;

	private JFrame m_mainFrame;
	private JSplitPane m_outerSplitPane;
	private JSplitPane m_splitPane;

	private InteractiveChartPanel m_chartPanel;

	private TimeSeriesModelTabularView m_tableView;

	private final TimeIntervalFactory m_timeIntervalFactory;
	private final TimeInterval m_baseGranularity;

	private TimeSeriesModel m_model;

	private Map<Serializable, DisplayParameters> m_seriesRenderingHints = new HashMap<Serializable, DisplayParameters>();

	/**
	 * Maps each level-of-detail duration to the granularity it is displayed at; the keys are
	 * exactly the three durations added to levelsOfDetail in launchUI, and every navigation looks
	 * up the selected interval's duration here.
	 */
	private Map<TimeInterval, TimeInterval> m_displayGranularityByChartInterval = new HashMap<TimeInterval, TimeInterval>();

	private TableDefinition m_tableDefinition;

	private GroupableHeaderDemo() {
		// The base granularity and every interval built later come from this one factory, so they
		// share the default time zone and a Sunday week start.
		m_timeIntervalFactory = new TimeIntervalFactory(new TimeContext(TimeZone.getDefault(), DayOfWeek.Sunday, 0));
		m_baseGranularity = m_timeIntervalFactory.getFifteenMinutes();
		// Creating the model here also fills m_seriesRenderingHints as a side effect, which
		// launchUI relies on when building the table definition and charts.
		m_model = create15MinuteGranularitySmoothWeightedDataset(m_seriesRenderingHints);
	}

	private void launchUI() {
		Locale locale = Locale.getDefault();
		String localeContextKey = LocaleContext.createLocaleContextKey(locale, locale, locale);
		// Fonts are set up for the default locale before any component is created; the default
		// locale is passed for all three locale roles of the context key.
		FontFactory.init(LocalizationManager.getInstance().getLocalizer(localeContextKey), locale);

		m_mainFrame = new JFrame("Model/View Testbed");
		m_mainFrame.getContentPane().setLayout(new BorderLayout());
		m_formManager = new FormManager(new JDialog(), LocalizationManager.getInstance().getLocalizer(localeContextKey));
		m_formManager.setTimeZone(TimeZone.getDefault());

		TimeInterval entireInterval = m_timeIntervalFactory.createTimeInterval(TimeUnits.Week, 3);

		// Levels run from coarsest to finest: three weeks shown per day, one week shown per hour,
		// and one day shown per fifteen minutes.
		final List<TimeInterval> levelsOfDetail = new ArrayList<TimeInterval>();

		levelsOfDetail.add(entireInterval);
		m_displayGranularityByChartInterval.put(entireInterval, m_timeIntervalFactory.getOneDay());

		levelsOfDetail.add(m_timeIntervalFactory.getOneWeek());
		m_displayGranularityByChartInterval.put(m_timeIntervalFactory.getOneWeek(), m_timeIntervalFactory.getOneHour());

		levelsOfDetail.add(m_timeIntervalFactory.getOneDay());
		m_displayGranularityByChartInterval.put(m_timeIntervalFactory.getOneDay(),
		      m_timeIntervalFactory.getFifteenMinutes());

		// The navigator's root interval, the first chart and the first table all start at this
		// instant, which is also the first day the generated data covers.
		Date baseTime = new GregorianCalendar(2009, 0, 8).getTime();
		HierarchicalTimeIntervalModel intervalModel = new HierarchicalTimeIntervalModel(new TimeIntervalAtTime(baseTime,
		      entireInterval), levelsOfDetail);

		// Column order follows the model's series order and grouping is derived from the series
		// count, so both must match the model handed to the navigator and table factory.
		m_tableDefinition = new TableDefinition(getDataTypeIdentifiers(m_model), m_seriesRenderingHints,
		      getColumnGroups(m_model.getSeriesCount()));

		HierarchicalTimeIntervalNavigationModel navigationModel = new HierarchicalTimeIntervalNavigationModel(m_formManager,
		      intervalModel);
		HierarchicalTimeIntervalTabularViewNavigator navigator = TimeIntervalNavigationTabularViewFactory
		      .createNavigationTabularView(m_formManager, m_model, navigationModel, m_tableDefinition,
		            ISummaryFormatProvider.SummaryFormat.DowAndShortDate);

		// Once registered, each path the user selects reaches timeIntervalPathSelected, which
		// swaps the chart and table.
		navigationModel.addTimeIntervalNavigationListener(this);

		JPanel navPanel = new JPanel(new BorderLayout());
		navPanel.add(navigator, BorderLayout.NORTH);

		JScrollPane navScrollPane = new JScrollPane(navPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
		      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		m_chartPanel = createChartPanel(m_model, new TimeIntervalAtTime(baseTime, entireInterval),
		      m_displayGranularityByChartInterval.get(entireInterval), m_seriesRenderingHints);

		// The navigator and chart share this inner split pane, which sits left of the table in the
		// outer split pane; navigation replaces the right component of each.
		m_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navScrollPane, m_chartPanel);

		m_tableView = TimeSeriesModelTableFactory.getInstance().createTabularView(m_formManager, m_model,
		      new TimeIntervalAtTime(baseTime, entireInterval),
		      m_displayGranularityByChartInterval.get(entireInterval), m_tableDefinition);

		m_outerSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_splitPane, m_tableView);

		m_mainFrame.getContentPane().add(m_outerSplitPane, BorderLayout.CENTER);

		// Closing the frame exits the JVM, which ends the demo.
		m_mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		m_mainFrame.pack();
		m_mainFrame.setVisible(true);
	}

	/**
	 * Only indices below two join the single "Forecast" group: for the three-series model, columns
	 * 0 and 1 are grouped and column 2 is left out, and a count of zero yields a group with no
	 * columns.
	 */
	private List<ColumnGroup> getColumnGroups(int columnCount) {
		List<ColumnGroup> groups = new ArrayList<ColumnGroup>();
		ColumnGroup group = new ColumnGroup("Forecast");
		for (int i = 0; i < columnCount; i++) {
			if (i < 2) {
				group.addColumn(i);
			}
		}
		groups.add(group);
		return groups;
	}

	/**
	 * Collects each series's data identifier in model order; for this model they equal the keys
	 * put into the rendering-hint map.
	 */
	private List<Serializable> getDataTypeIdentifiers(TimeSeriesModel model) {
		List<Serializable> identifiers = new ArrayList<Serializable>();
		for (ITimeSeries series : model.getAllSeries()) {
			identifiers.add(series.getDataIdentifier());
		}
		return identifiers;
	}

	/**
	 * The top of the path is the newly selected interval, and its duration picks the display
	 * granularity from the map, so the chart and table switch detail level together.
	 */
	public void timeIntervalPathSelected(TimeIntervalNavigationEvent tie) {

		// The old chart is disposed before its replacement becomes the split pane's right
		// component; the table below follows the same order.
		m_chartPanel.dispose();

		m_chartPanel = createChartPanel(m_model, tie.getPath().peek(),
		      m_displayGranularityByChartInterval.get(tie.getPath().peek().getDuration()),
		      m_seriesRenderingHints);

		m_splitPane.setRightComponent(m_chartPanel);

		m_tableView.dispose();

		m_tableView = TimeSeriesModelTableFactory.getInstance().createTabularView(m_formManager, m_model,
		      tie.getPath().peek(),
		      m_displayGranularityByChartInterval.get(tie.getPath().peek().getDuration()),
		      m_tableDefinition);
		m_outerSplitPane.setRightComponent(m_tableView);
	}

	private InteractiveChartPanel createChartPanel(TimeSeriesModel model, TimeIntervalAtTime interval,
	      TimeInterval displayGranularity, Map<Serializable, DisplayParameters> seriesRenderingHints) {
		// Legend is off and tooltips are on; the off-hours filter is built from the same model the
		// chart displays.
		ChartDefinition chartDefinition = new ChartDefinition(model, seriesRenderingHints, "Transaction Volumes", "Time",
		      "Volume", ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.Yes);
		return InteractiveChartPanel.createChartPanel(model, interval, displayGranularity,
		      chartDefinition, MultiSeriesOffHoursFilterFactory.createFilter(model),
		      ColorFactory.TABLE_CELL_UNEDITABLE_COLOR, m_formManager);
	}

	/**
	 * Generates twenty consecutive days from the base day, each with 24 quarter-hour items per
	 * series for hours 6 to 11, so 480 items per series. Series one also gets two items at noon
	 * and quarter past noon on the eighth day, for 482, and a rendering hint is stored under each
	 * series identifier.
	 */
	private TimeSeriesModel create15MinuteGranularitySmoothWeightedDataset(
	      Map<Serializable, DisplayParameters> seriesRenderingHints) {
		List<TimeSeriesDataItem> items1 = new ArrayList<TimeSeriesDataItem>();
		List<TimeSeriesDataItem> items2 = new ArrayList<TimeSeriesDataItem>();
		List<TimeSeriesDataItem> items3 = new ArrayList<TimeSeriesDataItem>();

		for (int day = 8; day < 8 + 20; day++) {
			Calendar date = new GregorianCalendar(2009, 0, day);
			for (int hour = 6; hour < 12; hour++) {
				for (int minute = 0; minute < 60; minute += 15) {
					// Series one holds zeros on the third generated day and null values on the
					// thirteenth; other days carry 20 plus the hour, for example 26.0 at hour 6.
					if (day == 10) {
						items1.add(createItem(date, hour, minute, 0.0));
					}
					else if (day == 20) {
						items1.add(createItem(date, hour, minute, null));
					}
					else {
						items1.add(createItem(date, hour, minute, 20 + hour * 1.0));
					}
					// Integer division runs before the multiply by 1.0, so hour 7 gives 5 + 3 =
					// 8.0 here, and in series three day 9 at hour 6 gives 15 / 2 = 7.0.
					items2.add(createItem(date, hour, minute, 5 + hour / 2 * 1.0));
					items3.add(createItem(date, hour, minute, (day + hour) / 2 * 1.0));
				}
			}
			if (day == 15) {
				items1.add(createItem(date, 12, 0, 32.0));
				items1.add(createItem(date, 12, 15, 32.0));
			}
		}

		String series1id = "Volume";
		// Series one is summed when aggregated and is a forced integer capped at 50.0; series two
		// and three are aggregated as averages weighted by series one.
		ITimeSeries series1 = new SimpleTimeSeries(series1id, m_baseGranularity,
		      DataValueConstraints.createNonNegativeConstraints(DataType.ForcedInteger, 50.0), ValueSummation.getInstance(),
		      items1);

		String series2id = "AHT";
		ITimeSeries series2 = new SimpleTimeSeries(series2id, m_baseGranularity,
		      DataValueConstraints.createNonNegativeConstraints(DataType.ForcedInteger, ABSOLUTE_LARGEST_DATA_VALUE),
		      new ValueWeightedAverage(series1, m_baseGranularity), items2);

		String series3id = "Average";
		ITimeSeries series3 = new SimpleTimeSeries(series3id, m_baseGranularity,
		      DataValueConstraints.createNonNegativeConstraints(DataType.Integer, ABSOLUTE_LARGEST_DATA_VALUE),
		      new ValueWeightedAverage(series1, m_baseGranularity), items3);

		seriesRenderingHints.put(series1id, new DisplayParameters(series1id));
		seriesRenderingHints.put(series2id, new DisplayParameters(series2id));
		seriesRenderingHints.put(series3id, new DisplayParameters(series3id));

		return new TimeSeriesModel(m_baseGranularity, series1, series2, series3);
	}

	/**
	 * Keeps the year, month and day of date, sets the given hour and minute with zero seconds, and
	 * reads them in the default time zone that GregorianCalendar uses.
	 */
	private TimeSeriesDataItem createItem(Calendar date, int hour, int minute, Double value) {
		return new TimeSeriesDataItem(new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
		      date.get(Calendar.DATE), hour, minute, 0).getTime(), value);
	}

	public static void main(String[] args) {

		// The demo's UI is built on the Swing event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new GroupableHeaderDemo().launchUI();
			}
		});
	}
}
