/*
 * Builds a Swing window that shows three hourly forecast series, filled with test data over one
 * week, in a combined chart and table view. The constructor fills three forecast trace cubes
 * through the test data factory, wraps each as a time series and gathers them into one model.
 * launchUI then builds a week-then-day navigation hierarchy, the chart and table definitions and
 * the combined view over that model, so it must run after the constructor has set the model and
 * model interval. A button flips the second series between visible and hidden by replacing its
 * display parameters in the chart definition that the view was built with.
 */
package com.calbeno.web.core.swing.view.chart.test;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.FontFactory;
import com.calbeno.web.core.swing.model.HierarchicalTimeIntervalModel;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.model.ValueSummation;
import com.calbeno.web.core.swing.model.compatibility.MultiSeriesOffHoursFilterFactory;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.core.swing.view.DisplayParameters;
import com.calbeno.web.core.swing.view.chart.ChartDefinition;
import com.calbeno.web.core.swing.view.combined.MultiSummaryCombinedView;
import com.calbeno.web.core.swing.view.demo.TestDataFactory;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.table.TableDefinition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TestMultiPlotAxes 
{
	/**
	 * Time zone IDs; main only reads the first entry, for both the model and the view context.
	 */
	private static final List<String> VIEW_TIME_ZONES = new ArrayList<String>();

	static 
	{
		VIEW_TIME_ZONES.add("America/Los_Angeles");
		VIEW_TIME_ZONES.add("America/New_York");
		VIEW_TIME_ZONES.add("Europe/Paris");
		VIEW_TIME_ZONES.add("Australia/Eucla");
	}

	/**
	 * These IDs name the series and also key the ID list and the display parameter map in
	 * launchUI, so each series finds its colour and width only if the strings match exactly.
	 */
	private static final String SERIES1_ID = "series 1";
	private static final String SERIES2_ID = "series 2";
	private static final String SERIES_COMBINED_ID = "combined";

	private TimeIntervalFactory m_viewTimeIntervalFactory;

	private final Date m_baseTime;
	private final TimeInterval m_baseGranularity;
	private final TimeIntervalAtTime m_modelInterval;

	private TimeSeriesModel m_model;
	/**
	 * Pairs each chart interval length with the step it is drawn at: the one-week level is drawn
	 * in days and the one-day level in hours.
	 */
	private Map<TimeInterval, TimeInterval> m_displayGranularityByChartInterval = new HashMap<TimeInterval, TimeInterval>();
	private HierarchicalTimeIntervalNavigationModel m_intervalNavigationModel;

	private FormManager m_formManager;

	private JFrame m_mainFrame;
	private MultiSummaryCombinedView m_combinedView;

	private JButton m_toggleVisible;

	/**
	 * Starts true, so the first click sets series 2 to Hidden.
	 */
	private boolean m_series2Visible = true;

	private TestMultiPlotAxes(TimeContext modelTimeContext, TimeContext viewTimeContext) 
	{
		// set the base time to the day boundary of January 8, 2009
		Calendar baseCal = Calendar.getInstance(modelTimeContext.getTimeZone());
		// The six-argument set leaves the milliseconds alone, so clearing first keeps the current
		// time's milliseconds out of the base time.
		baseCal.clear();
		// The day boundary goes into the minute field, so 0 gives midnight and a lenient calendar
		// would turn 90 into 01:30.
		baseCal.set(2009, Calendar.JANUARY, 8, 0, modelTimeContext.getDayBoundary(), 0);
		m_baseTime = baseCal.getTime();

		// Display intervals come from the view context, while the model interval and granularity
		// below use the model context.
		m_viewTimeIntervalFactory = new TimeIntervalFactory(viewTimeContext);

		// for the model, get a week for our forecast interval
		m_modelInterval = new TimeIntervalAtTime(m_baseTime, new TimeInterval(TimeUnits.Week, 1, modelTimeContext));

		
		Set<Integer> zeroDays = new HashSet<Integer>();
		zeroDays.add(5);
		
		Set<Integer> nullDays = new HashSet<Integer>();
		nullDays.add(12);

		TestDataFactory.TestDataGranularity testGranularity = TestDataFactory.TestDataGranularity.OneHour;
		// One hour in the model context is the step of every series and of the model built below.
		m_baseGranularity = testGranularity.getTimeInterval(modelTimeContext);

		try
		{
			// Each cube spans exactly the one-week model interval and has its own ID (20, 30, 40).
			TraceCube cube1 = new ForecastTraceCube(new ID(20), m_modelInterval.getStartTime(), m_modelInterval.getEndTime());
			TestDataFactory.populateTraceCubeParametric(cube1, (short) 0, testGranularity, m_baseTime, 7, 4, 18, 30, 50, null, null, null, false, modelTimeContext);

			TraceCube cube2 = new ForecastTraceCube(new ID(30), m_modelInterval.getStartTime(), m_modelInterval.getEndTime());
			TestDataFactory.populateTraceCubeParametric(cube2, (short) 0, testGranularity, m_baseTime, 7, 4, 18, 80, 70, null, null, null, false, modelTimeContext);

			TraceCube cubeCombined = new ForecastTraceCube(new ID(40), m_modelInterval.getStartTime(), m_modelInterval.getEndTime());
			// The combined cube differs from the other two only in its numeric parameters and in
			// passing true as the last flag.
			TestDataFactory.populateTraceCubeParametric(cubeCombined, (short) 0, testGranularity, m_baseTime, 7, 6, 14, 70, 60, null, null, null, true, modelTimeContext);

			ITimeSeries series1 = new TraceCubeTimeSeries(SERIES1_ID, cube1, (short) 0, m_baseGranularity, ValueSummation.getInstance());
			ITimeSeries series2 = new TraceCubeTimeSeries(SERIES2_ID, cube2, (short) 0, m_baseGranularity, ValueSummation.getInstance());
			ITimeSeries seriesCombined = new TraceCubeTimeSeries(SERIES_COMBINED_ID, cubeCombined, (short) 0, m_baseGranularity, ValueSummation.getInstance());
			
			// Series 2 is found again by its ID when the toggle button is pressed.
			m_model = new TimeSeriesModel(m_baseGranularity, new ITimeSeries[] { series1, series2, seriesCombined });
		}
		catch(BbmTimeSeriesException btse)
		{
			btse.printStackTrace();
			// Printing the trace and throwing unchecked means no half-built object is returned;
			// the exception carries no message or cause.
			throw new RuntimeException();
		}
	}

	private void launchUI(TimeContext modelTimeContext, TimeContext viewTimeContext)
	{
		System.out.println("model time context is " + modelTimeContext);
		System.out.println("view time context is " + viewTimeContext);
		
		Locale locale = Locale.getDefault();
		// The same locale fills all three parts of the key; the resulting localizer serves both
		// the fonts and the form manager.
		String localeContextKey = LocaleContext.createLocaleContextKey(locale, locale, locale);
		FontFactory.init(LocalizationManager.getInstance().getLocalizer(localeContextKey), locale);

		m_mainFrame = new JFrame("Test of multiple plots");
		m_mainFrame.getContentPane().setLayout(new BorderLayout());

		m_formManager = new FormManager(new JDialog(), LocalizationManager.getInstance().getLocalizer(localeContextKey));
		// Date handling in the forms uses the view time zone, matching the display intervals.
		m_formManager.setTimeZone(viewTimeContext.getTimeZone());

		// Levels are added coarsest first, the model week then one day, and each is paired with
		// its finer drawing step in the map.
		List<TimeInterval> levelsOfDetail = new ArrayList<TimeInterval>();
		levelsOfDetail.add(m_modelInterval.getDuration());
		m_displayGranularityByChartInterval.put(m_modelInterval.getDuration(), m_viewTimeIntervalFactory.getOneDay());

		levelsOfDetail.add(m_viewTimeIntervalFactory.getOneDay());
		m_displayGranularityByChartInterval.put(m_viewTimeIntervalFactory.getOneDay(), m_viewTimeIntervalFactory.getOneHour());

		HierarchicalTimeIntervalModel timeIntervalModel = new HierarchicalTimeIntervalModel(m_modelInterval, levelsOfDetail);
		m_intervalNavigationModel = new HierarchicalTimeIntervalNavigationModel(m_formManager, timeIntervalModel);

		List<Serializable> idList = new ArrayList<Serializable>();
		idList.add(SERIES1_ID);
		idList.add(SERIES2_ID);
		idList.add(SERIES_COMBINED_ID);

		Map<Serializable, DisplayParameters> displayParams = new HashMap<Serializable, DisplayParameters>();
		displayParams.put(SERIES1_ID, new DisplayParameters(SERIES1_ID, 1, Color.blue));
		displayParams.put(SERIES2_ID, new DisplayParameters(SERIES2_ID, 1, Color.green));
		displayParams.put(SERIES_COMBINED_ID, new DisplayParameters(SERIES_COMBINED_ID, 3, Color.red));

		// The chart and the table share one ID list and one display parameter map; this chart
		// shows no legend and no tooltips.
		final ChartDefinition plotDefinition = new ChartDefinition(idList, displayParams, "Axes Test", null, null,
				ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.No);
		List<ChartDefinition> chartDefinitions = new ArrayList<ChartDefinition>();
		chartDefinitions.add(plotDefinition);

		TableDefinition tableDefinition = new TableDefinition(idList, displayParams);
		List<TableDefinition> summaryDefinitions = new ArrayList<TableDefinition>();
		summaryDefinitions.add(tableDefinition);

		// The off-hours filter is built from the same model the view displays.
		m_combinedView = new MultiSummaryCombinedView(m_formManager, m_model, m_intervalNavigationModel,
				m_displayGranularityByChartInterval, summaryDefinitions, chartDefinitions, tableDefinition, MultiSeriesOffHoursFilterFactory.createFilter(m_model), ColorFactory.TABLE_CELL_UNEDITABLE_COLOR);

		m_mainFrame.add(m_combinedView, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(Box.createHorizontalStrut(5));
		m_toggleVisible = new JButton("Toggle Visible");
		m_toggleVisible.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_series2Visible = !m_series2Visible;

				// The series' data identifier, not the constant, keys the chart's display
				// parameters.
				ITimeSeries series = m_model.getSeriesByDataType(SERIES2_ID);
				// modify its visibility
				DisplayParameters newParameters = new DisplayParameters(null, null, null, null, 
						(m_series2Visible ? DisplayParameters.Visibility.Visible : DisplayParameters.Visibility.Hidden));
				// The new parameters set only visibility and leave the rest null; fillInFrom takes
				// the remaining fields from the current ones.
				DisplayParameters oldParameters = plotDefinition.getDataTypeDisplayParameters(series.getDataIdentifier());
				// When the chart holds no parameters for series 2, its display stays as it was.
				if(oldParameters != null)
				{
					newParameters = newParameters.fillInFrom(oldParameters);
					// The change goes into the chart definition that the combined view was given.
					plotDefinition.setDataTypeDisplayParameters(series.getDataIdentifier(), newParameters);
					System.out.println("new parameters: " + newParameters);
				}
			}
		});
		buttonPanel.add(m_toggleVisible);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(Box.createHorizontalStrut(5));
		m_mainFrame.add(buttonPanel, BorderLayout.SOUTH);

		// Closing the window ends the whole program.
		m_mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// pack sizes the frame to the view's and button panel's preferred sizes before it is
		// shown.
		m_mainFrame.pack();

		m_mainFrame.setVisible(true);
	}

	public static void main(final String[] args)
	{
		// All construction and UI building runs on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Model and view contexts get the same zone, week day and zero day boundary, so
				// base time lands at midnight Los Angeles time and both contexts place intervals
				// alike.
				TimeContext modelTimeContext = new TimeContext(TimeZone.getTimeZone(VIEW_TIME_ZONES.get(0)), DayOfWeek.Thursday, 0);
				TimeContext viewTimeContext = new TimeContext(TimeZone.getTimeZone(VIEW_TIME_ZONES.get(0)), DayOfWeek.Thursday, 0);
				TestMultiPlotAxes theDemo = new TestMultiPlotAxes(modelTimeContext, viewTimeContext);
				theDemo.launchUI(modelTimeContext, viewTimeContext);
			}
		});
	}
}
