/*
 * Builds a test window that shows one synthetic time series model three ways, side by side in
 * nested split panes: a hierarchical interval navigator, a chart and an editable table. The
 * constructor builds the model from generated 15-minute data. launchUI then builds the views over
 * a three-week span that starts where the data starts. When the navigator reports a selected
 * interval path, timeIntervalPathSelected rebuilds the chart and the table for the interval on top
 * of that path, at the display granularity mapped from its duration. main runs the constructor and
 * launchUI on the Swing event thread, and launchUI must finish before any navigation event because
 * the handler replaces the panels it creates.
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
import com.obritix.web.core.swing.util.BorderFactory;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.FontFactory;
import com.calbeno.web.core.swing.model.HierarchicalTimeIntervalModel;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.SimpleTimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.model.ValueAverage;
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

import java.awt.BorderLayout;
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Crosstab View Demo allows the developer to quickly observe the behavior to changes in the data model.
 * 
 */
class CrosstabViewDemo implements ITimeIntervalNavigationListener {
  /**
   * Upper bound passed to the non-negative value constraints of every series here except the
   * weighted dataset's Volume series, which is capped at 50.0 instead.
   */
  private static final Double ABSOLUTE_LARGEST_DATA_VALUE = 1E9; 

  private FormManager m_formManager;
  private JFrame m_mainFrame;
  private JSplitPane m_outerSplitPane;
  private JSplitPane m_splitPane;
  private InteractiveChartPanel m_chartPanel;
  private TimeSeriesModelTabularView m_tableView;
  private JButton m_toggleGranularityButton;
  private final TimeIntervalFactory m_timeIntervalFactory;
  /**
   * Fifteen minutes, set in the constructor; every series and model built here uses it as its
   * native granularity, and createItem places items on matching 15-minute boundaries.
   */
  private final TimeInterval m_baseGranularity; 

  private TimeSeriesModel m_model;
  /**
   * Rendering hints keyed by series id; only the weighted dataset builder fills it, and the same
   * map is handed to the table definition and to every chart definition.
   */
  private Map<Serializable, DisplayParameters> m_seriesRenderingHints = new HashMap<Serializable, DisplayParameters>();
  /**
   * Keyed by interval duration, filled in launchUI: three weeks maps to one day, one week to one
   * hour, one day to fifteen minutes; a selected duration not in the map gives a null granularity.
   */
  private Map<TimeInterval, TimeInterval> m_displayGranularityByChartInterval = new HashMap<TimeInterval, TimeInterval>();
  private TableDefinition m_tableDefinition;

  /**
   * Instantiates CrosstabViewDemo.
   * 
   */
  private CrosstabViewDemo() {
    m_timeIntervalFactory = new TimeIntervalFactory(new TimeContext(TimeZone.getDefault(), DayOfWeek.Sunday, 0));
    m_baseGranularity = m_timeIntervalFactory.getFifteenMinutes(); 
    // Must follow the assignment of m_baseGranularity, since the dataset builder reads it; only
    // the weighted builder is used, and it also fills m_seriesRenderingHints.
    m_model = create15MinuteGranularitySmoothWeightedDataset(m_seriesRenderingHints);
  }
  
  /**
   * Launch the demo app.
   * 
   */
  private void launchUI() {
    Locale locale = Locale.getDefault(); 
    String localeContextKey = LocaleContext.createLocaleContextKey(locale, locale, locale); 
    // FontFactory is initialised before any component is built, with the localizer for the default
    // locale used for every locale role.
    FontFactory.init(LocalizationManager.getInstance().getLocalizer(localeContextKey), locale);    
    m_mainFrame = new JFrame("Model/View Testbed");
    m_mainFrame.getContentPane().setLayout(new BorderLayout());
    m_formManager = new FormManager(new JDialog(), LocalizationManager.getInstance().getLocalizer(localeContextKey));
    m_formManager.setTimeZone(TimeZone.getDefault());        
    // The top level of navigation and the span first shown by the chart and the table.
    TimeInterval entireInterval = m_timeIntervalFactory.createTimeInterval(TimeUnits.Week, 3);

    // Levels run from coarsest to finest, three weeks, one week, one day, and each level gets its
    // display granularity in the same step.
    List<TimeInterval> levelsOfDetail = new ArrayList<TimeInterval>();
    levelsOfDetail.add(entireInterval);
    m_displayGranularityByChartInterval.put(entireInterval, m_timeIntervalFactory.getOneDay());
    levelsOfDetail.add(m_timeIntervalFactory.getOneWeek());
    m_displayGranularityByChartInterval.put(m_timeIntervalFactory.getOneWeek(), m_timeIntervalFactory.getOneHour());
    levelsOfDetail.add(m_timeIntervalFactory.getOneDay());
    m_displayGranularityByChartInterval.put(m_timeIntervalFactory.getOneDay(), m_timeIntervalFactory.getFifteenMinutes());
    
    // The same day the dataset builders start from, so the three-week interval covers the 20
    // generated days.
    Date baseTime = (new GregorianCalendar(2009,0,8)).getTime();
    HierarchicalTimeIntervalModel intervalModel = new HierarchicalTimeIntervalModel(new TimeIntervalAtTime(baseTime,entireInterval), levelsOfDetail);
    // Kept in a field because every table view built later, including those built on navigation,
    // reuses this one definition.
    m_tableDefinition = new TableDefinition(m_model, m_seriesRenderingHints); 
    HierarchicalTimeIntervalNavigationModel navigationModel = new HierarchicalTimeIntervalNavigationModel(m_formManager, intervalModel);
    final HierarchicalTimeIntervalTabularViewNavigator navigator = 
      TimeIntervalNavigationTabularViewFactory.createNavigationTabularView(
        m_formManager,
        m_model,
        navigationModel,
        m_tableDefinition,
        ISummaryFormatProvider.SummaryFormat.DowAndShortDate);
    // Registering this object is what makes the navigation model call timeIntervalPathSelected.
    navigationModel.addTimeIntervalNavigationListener(this); 
    JPanel navPanel = new JPanel(new BorderLayout()); 
    navPanel.add(navigator, BorderLayout.NORTH);
    JScrollPane navScrollPane = 
      new JScrollPane(navPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    // The first chart covers the whole three-week interval at one-day granularity, looked up from
    // the map filled above.
    m_chartPanel = createChartPanel(m_model, new TimeIntervalAtTime(baseTime,entireInterval), m_displayGranularityByChartInterval.get(entireInterval), m_seriesRenderingHints);
    m_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navScrollPane, m_chartPanel);
    m_tableView = TimeSeriesModelTableFactory.getInstance().createTabularView(m_formManager, m_model, new TimeIntervalAtTime(baseTime,entireInterval), m_displayGranularityByChartInterval.get(entireInterval), m_tableDefinition); 
    // Outer split holds the navigator/chart split on the left and the table on the right;
    // navigation replaces the right component of each split.
    m_outerSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_splitPane, m_tableView);
    m_mainFrame.getContentPane().add(m_outerSplitPane, BorderLayout.CENTER);
    
    JButton coarse = new JButton("Coarse Copy/Paste"); 
    coarse.addActionListener(
      new ActionListener() {
        // m_tableView is read when the button is clicked, so after navigation the click acts on
        // the newest table view.
        public void actionPerformed(ActionEvent ae) {
          m_tableView.setCopyPasteAtCoarseGranularity(); 
        }
      }
    );
    JButton fine = new JButton("Fine Copy/Paste"); 
    fine.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          m_tableView.setCopyPasteAtFineGranularity(); 
        }
      }
    );
    // Action comes from the current table view, so timeIntervalPathSelected must set it again each
    // time it builds a new table.
    m_toggleGranularityButton = new JButton(m_tableView.getToggleCopyPasteGranularityAction());
    JPanel buttonPanel = new JPanel(); 
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    buttonPanel.setBorder(BorderFactory.getFormBorder());
    // Glue followed by a 5-pixel strut before each button spreads the buttons evenly while keeping
    // at least 5 pixels of space between them.
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(Box.createHorizontalStrut(5));
    buttonPanel.add(coarse);
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(Box.createHorizontalStrut(5));
    buttonPanel.add(fine);
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(Box.createHorizontalStrut(5));
    buttonPanel.add(m_toggleGranularityButton);
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(Box.createHorizontalStrut(5));
    m_mainFrame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);    
    m_mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    m_mainFrame.pack();
    m_mainFrame.setVisible(true);        
  }
  
  /**
   * Uses path.peek() as the interval to show and its duration to pick the display granularity; the
   * old chart is disposed before its replacement is put into the split pane, then a new table view
   * and its toggle action replace the old ones.
   */
  public void timeIntervalPathSelected(TimeIntervalNavigationEvent tie) {
    m_chartPanel.dispose();
    m_chartPanel = createChartPanel(m_model, tie.getPath().peek(), m_displayGranularityByChartInterval.get(tie.getPath().peek().getDuration()), m_seriesRenderingHints);
    m_splitPane.setRightComponent(m_chartPanel);
    m_tableView = TimeSeriesModelTableFactory.getInstance().createTabularView(m_formManager, m_model, tie.getPath().peek(), m_displayGranularityByChartInterval.get(tie.getPath().peek().getDuration()), m_tableDefinition); 
    m_toggleGranularityButton.setAction(m_tableView.getToggleCopyPasteGranularityAction()); 
    m_outerSplitPane.setRightComponent(m_tableView);
  }
  
  /**
   * Chart titles are fixed, the legend is off and tool tips are on; the off-hours filter is built
   * from the same model the chart shows.
   */
  private InteractiveChartPanel createChartPanel(TimeSeriesModel model, TimeIntervalAtTime interval, TimeInterval displayGranularity, Map<Serializable, DisplayParameters> seriesRenderingHints) {
    ChartDefinition chartDefinition = new ChartDefinition(
      model,
      seriesRenderingHints,
      "Transaction Volumes",
      "Time",
      "Volume",
      ChartDefinition.DisplayLegend.No,
      ChartDefinition.DisplayToolTips.Yes); 
    return InteractiveChartPanel.createChartPanel(
        model,
        interval,
        displayGranularity,
        chartDefinition,
        MultiSeriesOffHoursFilterFactory.createFilter(model),
        ColorFactory.TABLE_CELL_UNEDITABLE_COLOR,
        m_formManager);
  }
  
  /**
   * One summing series: 20 days times 14 hours times 4 quarter hours gives 1120 items; the value
   * is 140 + 6*hour + minute % hour, so hour 6, minute 45 gives 140 + 36 + 3 = 179.
   */
  private TimeSeriesModel create15MinuteGranularityDataset(Map<Serializable, DisplayParameters> seriesRenderingHints) {
    List<TimeSeriesDataItem> items1 = new ArrayList<TimeSeriesDataItem>();
    // 
    // datasets for days 8-27 are filled in during 6am-8pm, with 56 data points per day for a total of 1120 rows.
    //
    for (int day = 8; day < 28; ++day) {
      GregorianCalendar date = new GregorianCalendar(2009,0,day);  
      for (int hour = 6; hour < 20; ++hour) {
        for (int minute = 0; minute <= 45; minute += 15) {
          items1.add(
            createItem(
              date,
              hour, 
              minute,
              (double) (140 + (6 * hour) + minute % hour)));
        }
      }
    }
    ITimeSeries series1 = new SimpleTimeSeries(
        "Volume",
        m_baseGranularity,
        DataValueConstraints.createNonNegativeConstraints(DataType.Integer, ABSOLUTE_LARGEST_DATA_VALUE),
        ValueSummation.getInstance(),
        items1);
    return new TimeSeriesModel(m_baseGranularity, new ITimeSeries[] { series1 });
  }
  
  /**
   * One averaging series whose values restart at 100 each day and rise by one per slot: 6:00 to
   * 19:45 gives 56 slots valued 100 to 155.
   */
  private TimeSeriesModel create15MinuteGranularitySmoothDataset(Map<Serializable, DisplayParameters> seriesRenderingHints) {
    List<TimeSeriesDataItem> items1 = new ArrayList<TimeSeriesDataItem>();
    for (int day = 8; day < 28; ++day) {
      GregorianCalendar date = new GregorianCalendar(2009,0,day);
      double value = 100.0;
      for (int hour = 6; hour < 20; ++hour) {
        for (int minute = 0; minute < 60; minute += 15) {
          items1.add(
            createItem(
              date,
              hour, 
              minute,
              value++));
        }
      }
      // 20:00 and 20:15 continue the daily run with 156 and 157.
      for (int minute = 0; minute < 30; minute += 15) {
        items1.add(
          createItem(
            date,
            20, 
            minute,
            value++));
      }
      // 20:30 and 20:45 get items with a null value, leaving the last half hour of each day
      // without data.
      for (int minute = 30; minute < 60; minute += 15) {
        items1.add(
          createItem(
            date,
            20, 
            minute,
            null));
      }
    }
    ITimeSeries series1 = new SimpleTimeSeries(
        "Volume",
        m_baseGranularity,
        DataValueConstraints.createNonNegativeConstraints(DataType.Integer, ABSOLUTE_LARGEST_DATA_VALUE),
        ValueAverage.getInstance(),
        items1);
    return new TimeSeriesModel(m_baseGranularity, new ITimeSeries[] { series1 });
  }
  
  /**
   * Two series on 6:00 to 11:45, 24 slots a day. Volume sums values of 20 + hour, so 26 to 31. AHT
   * is 5 + hour/2 with integer division, so hours 6 and 7 give 8.0 and hours 10 and 11 give 10.0.
   * AHT aggregates as an average weighted by the Volume series.
   */
  private TimeSeriesModel create15MinuteGranularitySmoothWeightedDataset(Map<Serializable, DisplayParameters> seriesRenderingHints) {      
    List<TimeSeriesDataItem> items1 = new ArrayList<TimeSeriesDataItem>();
    List<TimeSeriesDataItem> items2 = new ArrayList<TimeSeriesDataItem>();
    for (int day = 8; day < 28; ++day) {
      GregorianCalendar date = new GregorianCalendar(2009,0,day);
      for (int hour = 6; hour < 12; ++hour) {
        for (int minute = 0; minute < 60; minute += 15) {
          // Day 10 gets zero volumes and day 20 gets null volumes, so zero weights and missing
          // weights for AHT both appear in the data.
          if (day == 10) {
            items1.add(createItem(date, hour, minute, 0.0)); 
          } else if (day == 20) {
            items1.add(createItem(date, hour, minute, null)); 
          } else {  
            items1.add(createItem(date, hour, minute, 20.0 + hour));
          }
          items2.add(createItem(date, hour, minute, 5.0 + (hour/2)));
        }
      }
      // Day 15 alone gets Volume items at 12:00 and 12:15 with value 32, times that have no
      // matching AHT item.
      if (day == 15) {
        items1.add(createItem(date, 12, 0, 32.0));  
        items1.add(createItem(date, 12, 15, 32.0));  
      }
    }
    String series1id = "Volume"; 
    ITimeSeries series1 = new SimpleTimeSeries(
        series1id,
        m_baseGranularity,
        DataValueConstraints.createNonNegativeConstraints(DataType.Integer, 50.0),
        ValueSummation.getInstance(),
        items1);
    String series2id = "AHT"; 
    ITimeSeries series2 = new SimpleTimeSeries( 
        series2id,
        m_baseGranularity,
        DataValueConstraints.createNonNegativeConstraints(DataType.Integer, ABSOLUTE_LARGEST_DATA_VALUE),
        new ValueWeightedAverage(series1, m_baseGranularity),
        items2);
    // Hints are keyed by the same ids the series were created with.
    seriesRenderingHints.put(series1id, new DisplayParameters(series1id));
    seriesRenderingHints.put(series2id, new DisplayParameters(series2id));
    return new TimeSeriesModel(m_baseGranularity, new ITimeSeries[] { series1, series2 });
  }
  
  /**
   * Builds the item time from the year, month and day of date plus the given hour and minute, with
   * seconds zero, in the default time zone; a null value yields an item with no value.
   */
  private TimeSeriesDataItem createItem(Calendar date, int hour, int minute, Double value) {
    return new TimeSeriesDataItem(
        (new GregorianCalendar(
          date.get(Calendar.YEAR),
          date.get(Calendar.MONTH),
          date.get(Calendar.DAY_OF_MONTH),
          hour,
          minute,
          0)).getTime(),
        value);
  }
  
  public static void main(String[] args) {
    // The demo is built and shown on the Swing event thread.
    SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          (new CrosstabViewDemo()).launchUI();
        }
      });
  }
  
}
