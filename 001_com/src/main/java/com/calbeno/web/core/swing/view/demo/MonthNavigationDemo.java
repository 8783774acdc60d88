/*
 * Builds a Swing window that shows one generated volume series over eight months through a
 * combined summary, chart and table view, with zoom, list and bookmark controls for moving between
 * nested time intervals. main runs everything on the Swing event thread. The constructor builds
 * the model, its start time and the eight-month root interval. launchUI then sets up fonts and the
 * form manager and defines the levels of detail. It creates the navigation model before
 * rebuildView builds the combined view. The toolbar, the combined view and both bookmark buttons
 * all share that one navigation model, and the lower buttons read m_combinedView's actions, so
 * rebuildView must run before they are added.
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
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.BorderFactory;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.FontFactory;
import com.calbeno.web.core.swing.model.HierarchicalTimeIntervalModel;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.model.compatibility.MultiSeriesOffHoursFilterFactory;
import com.calbeno.web.core.swing.view.DisplayParameters;
import com.calbeno.web.core.swing.view.chart.ChartDefinition;
import com.calbeno.web.core.swing.view.chart.InteractiveChartPanel;
import com.calbeno.web.core.swing.view.combined.MultiSummaryCombinedView;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalListNavigator;
import com.calbeno.web.core.swing.view.table.TableDefinition;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A test class that displays time series data in a table and in a time series graph
 * Additionally presents a user interface to allow a user to navigate through the time series 
 * data over a given time interval
 *
 */
class MonthNavigationDemo {
   /**
    * Passed to TestDataFactory.createMultiMonthModel together with the other generation settings.
    */
   private static final Double ABSOLUTE_LARGEST_DATA_VALUE = 1000000000.0;
   /**
    * Only index 0 is read, by main, so both the model and the view contexts use the first zone in
    * this list.
    */
   private static final List<String> VIEW_TIME_ZONES = new ArrayList<>();
   /**
    * Series key shared by the generated model and by every table and chart definition built below;
    * the definitions find the series through this same value.
    */
   private static final String VOLUME_DATA_ID = "Volume";
   private static final String VOLUME_VIEW_TITLE = "Transaction Volumes";

   static {
      VIEW_TIME_ZONES.add("America/Los_Angeles");
      VIEW_TIME_ZONES.add("America/New_York");
      VIEW_TIME_ZONES.add("Europe/Paris");
      VIEW_TIME_ZONES.add("Australia/Eucla");
   }

   /**
    * Start of the whole model span. It is set once in the constructor and anchors both the
    * generated data and m_entireModelInterval.
    */
   private Date m_baseTime;
   private TimeInterval m_outerInterval;
   private FormManager m_formManager;
   private JFrame m_mainFrame;
   private MultiSummaryCombinedView m_combinedView;
   private List<TableDefinition> m_summaryDefinitions;
   private List<ChartDefinition> m_chartDefinitions;
   private TableDefinition m_tableDefinition;
   private final TimeIntervalFactory m_modelTimeIntervalFactory;
   private TimeIntervalAtTime m_entireModelInterval;
   private TimeInterval m_baseGranularity;
   private TimeIntervalFactory m_viewTimeIntervalFactory;
   private HierarchicalTimeIntervalNavigationModel m_intervalNavigationModel;
   private TimeSeriesModel m_model;
   private Map<Serializable,DisplayParameters> m_seriesRenderingHints = new HashMap<>();
   /**
    * Maps each level of detail to the granularity the combined view draws at that level. It is
    * filled in launchUI before rebuildView hands it to the view.
    */
   private Map<TimeInterval,TimeInterval> m_displayGranularityByChartInterval = new HashMap<>();
   /**
    * Last saved navigation state; it stays null until Save Bookmark is pressed.
    */
   private HierarchicalTimeIntervalNavigationModel.Bookmark m_bookmark;

   /**
    * Construct the demo
    */
   private MonthNavigationDemo(TimeContext modelTimeContext, TimeContext viewTimeContext) {
         // All model-side intervals come from this factory. The view-side granularities come from
         // m_viewTimeIntervalFactory, which is created later in launchUI from the view context.
         m_modelTimeIntervalFactory = new TimeIntervalFactory(modelTimeContext);
         int monthsInModel = 8;
         
         //
         // The minimum data item interval is one hour
         //
         m_baseGranularity = m_modelTimeIntervalFactory.getOneHour();
         
         //
         // The entire interval starts on January 1 2009 at the day boundary of the time context,
         // with zero seconds and milliseconds, and spans monthsInModel months.
         //
         Calendar baseCal = Calendar.getInstance(modelTimeContext.getTimeZone());
         // Calendar.set(year, month, date, hourOfDay, minute, second) puts the day boundary in the
         // minute slot. With the day boundary of 0 used by main, this gives 2009-01-01 00:00:00 in
         // the model zone.
         baseCal.set(2009, Calendar.JANUARY, 1, 0, modelTimeContext.getDayBoundary(), 0);
         // set does not touch milliseconds, so without this line they would keep the value from
         // the current time taken by getInstance.
         baseCal.set(Calendar.MILLISECOND, 0);
         m_baseTime = baseCal.getTime();

         // Generates monthsInModel months of data starting at m_baseTime, with items at the
         // one-hour base granularity.
         m_model = TestDataFactory.createMultiMonthModel(m_baseTime, modelTimeContext, m_baseGranularity, modelTimeContext.getDayBoundary(),
                                                       ABSOLUTE_LARGEST_DATA_VALUE, monthsInModel, VOLUME_DATA_ID, VOLUME_VIEW_TITLE,
                                                       m_seriesRenderingHints);
         
         
         // Eight months as an interval length. On the next line it is anchored at m_baseTime to
         // form the root span that navigation starts from.
         m_outerInterval = m_modelTimeIntervalFactory.createTimeInterval(TimeUnits.Month, monthsInModel);
         m_entireModelInterval = new TimeIntervalAtTime(m_baseTime, m_outerInterval);
   }
   
   /**
    * Must run after the constructor, because it reads m_outerInterval, m_entireModelInterval and
    * m_model, all of which the constructor sets.
    */
   private void launchUI(TimeContext modelTimeContext, TimeContext viewTimeContext) {
      System.out.println("model time context is " + modelTimeContext);
      System.out.println("view time context is " + viewTimeContext);

      m_viewTimeIntervalFactory = new TimeIntervalFactory(viewTimeContext);

      // The default locale fills all three parts of the locale-context key, and that one key
      // selects the localizer for both FontFactory and the form manager.
      Locale locale = Locale.getDefault();
      String localeContextKey = LocaleContext.createLocaleContextKey(locale, locale, locale);
      FontFactory.init(
         LocalizationManager.getInstance().getLocalizer(localeContextKey),
         locale);

      m_mainFrame = new JFrame("Model/View Testbed");
      m_mainFrame.getContentPane().setLayout(new BorderLayout());
      m_formManager = new FormManager(new JDialog(),
                                      LocalizationManager.getInstance().getLocalizer(localeContextKey));
      // Times shown through the form manager use the view zone, not the model zone.
      m_formManager.setTimeZone(viewTimeContext.getTimeZone());

      // Levels run from coarsest to finest: eight months, one month, five days, one day. Each
      // level is paired with a display granularity: days for the whole span and hours for the
      // three finer levels. The one-day level and all the granularities come from the view
      // factory, while the other levels come from the model factory.
      List<TimeInterval> levelsOfDetail = new ArrayList<>();
      levelsOfDetail.add(m_outerInterval);
      m_displayGranularityByChartInterval.put(m_outerInterval, m_viewTimeIntervalFactory.getOneDay());
      levelsOfDetail.add(m_modelTimeIntervalFactory.getOneMonth());
      m_displayGranularityByChartInterval.put(m_modelTimeIntervalFactory.getOneMonth(), m_viewTimeIntervalFactory.getOneHour());
      TimeInterval fiveDays = m_modelTimeIntervalFactory.createTimeInterval(TimeUnits.Day, 5);
      levelsOfDetail.add(fiveDays);
      m_displayGranularityByChartInterval.put(fiveDays, m_viewTimeIntervalFactory.getOneHour());
      levelsOfDetail.add(m_viewTimeIntervalFactory.getOneDay());
      m_displayGranularityByChartInterval.put(m_viewTimeIntervalFactory.getOneDay(), m_viewTimeIntervalFactory.getOneHour());

      HierarchicalTimeIntervalModel timeIntervalModel =
                                                      new HierarchicalTimeIntervalModel(m_entireModelInterval,
                                                                                        levelsOfDetail);

      // This single navigation model is later shared by the toolbar buttons, the list navigator,
      // the combined view and the bookmark buttons.
      m_intervalNavigationModel = new HierarchicalTimeIntervalNavigationModel(m_formManager, timeIntervalModel);

      // These three fields must be set before rebuildView, which passes them to the
      // MultiSummaryCombinedView constructor.
      m_summaryDefinitions = createSummaryDefinitions();
      m_tableDefinition = createTableDefinition();
      m_chartDefinitions = createChartDefinitions();
      rebuildView();

      JPanel upperToolPanel = new JPanel();
      upperToolPanel.setLayout(new BoxLayout(upperToolPanel, BoxLayout.X_AXIS));

      //
      // Put our little toolbar in
      //
      upperToolPanel.add(Box.createHorizontalGlue());
      // The zoom actions come from the navigation model, so the buttons act on the same selection
      // that the combined view displays.
      upperToolPanel.add(Box.createHorizontalStrut(5));
      upperToolPanel.add(new JButton(m_intervalNavigationModel.getZoomInAction()));
      upperToolPanel.add(new JButton(m_intervalNavigationModel.getZoomOutAction()));
      upperToolPanel.add(Box.createHorizontalStrut(5));
      upperToolPanel.add(new TimeIntervalListNavigator("listNavigator", m_formManager, m_intervalNavigationModel));
      upperToolPanel.add(Box.createHorizontalStrut(5));

      m_mainFrame.getContentPane().add(upperToolPanel, BorderLayout.NORTH);

      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      buttonPanel.setBorder(BorderFactory.getFormBorder());
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(Box.createHorizontalStrut(5));


      // m_combinedView is non-null here because rebuildView already ran above. If the view were
      // rebuilt later, these buttons would still hold the actions of the old view.
      buttonPanel.add(new JButton(m_combinedView.getToggleShowNavigatorAction()));
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(Box.createHorizontalStrut(5));

      buttonPanel.add(new JButton(m_combinedView.getToggleShowTableAction()));
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(Box.createHorizontalStrut(5));

      JButton saveBookmarkButton = new JButton("Save Bookmark");
      saveBookmarkButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            // Captures the current navigation state. Only the latest press is kept.
            m_bookmark = m_intervalNavigationModel.getBookmark();
         }
      });
      buttonPanel.add(saveBookmarkButton);
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(Box.createHorizontalStrut(5));

      JButton gotoBookmarkButton = new JButton("Goto Bookmark");
      gotoBookmarkButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            // Passes m_bookmark as it is; before any save it is still null.
            m_intervalNavigationModel.selectBookmark(m_bookmark);
         }
      });
      buttonPanel.add(gotoBookmarkButton);
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(Box.createHorizontalStrut(5));

      m_mainFrame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

      //
      // Initialize the selection path to the root
      //
      m_intervalNavigationModel.selectPath(m_intervalNavigationModel.getRootPath());

      // Closing the window ends the JVM.
      m_mainFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
      // pack sizes the frame from the preferred sizes of its parts, including the 870 by 290 set
      // on the combined view.
      m_mainFrame.pack();
      m_mainFrame.setVisible(true);
   }
   
   /**
    * Replaces the combined view in the centre of the frame. On the first call m_combinedView is
    * null, so the remove-and-dispose step is skipped. On later calls the old view is disposed
    * before its replacement is built from the current fields, and validate re-lays out the frame.
    */
   private void rebuildView() {
      if (m_combinedView != null) {
         m_mainFrame.getContentPane().remove(m_combinedView);
         m_combinedView.dispose();
      }
      
      m_combinedView = new MultiSummaryCombinedView(m_formManager, m_model,
                                                    m_intervalNavigationModel,
                                                    m_displayGranularityByChartInterval,
                                                    m_summaryDefinitions, m_chartDefinitions,
                                                    m_tableDefinition,
                                                    MultiSeriesOffHoursFilterFactory.createFilter(m_model),
                                                    ColorFactory.TABLE_CELL_UNEDITABLE_COLOR);
      m_combinedView.setPreferredSize(new Dimension(870, 290));
      m_mainFrame.getContentPane().add(m_combinedView, BorderLayout.CENTER);
      m_mainFrame.validate();
   }

   /**
    * Table shows only the volume series, titled VOLUME_VIEW_TITLE. Unlike the chart and summary
    * definitions, its DisplayParameters are not passed through fillInDefaultDisplayParameters.
    */
   private TableDefinition createTableDefinition() {

      List<Serializable> combinedList = new ArrayList<>();
      combinedList.add(VOLUME_DATA_ID);

      DisplayParameters volumeDisplayParameters = new DisplayParameters(VOLUME_VIEW_TITLE);
      
      Map<Serializable,DisplayParameters> combinedDataTypeDisplayParameters = new HashMap<>();
      combinedDataTypeDisplayParameters.put(VOLUME_DATA_ID, volumeDisplayParameters);

      return new TableDefinition(combinedList, combinedDataTypeDisplayParameters);
   }
   
   /**
    * Returns a list holding one chart that plots only the volume series, with axis labels "Time"
    * and "Volume" and with the legend and tooltips turned off. The display parameters get the
    * chart panel's defaults filled in.
    */
   private List<ChartDefinition> createChartDefinitions() {
      List<ChartDefinition> chartDefinitions = new ArrayList<>();

      Map<Serializable,DisplayParameters> volumeOnlyDataTypeDisplayParameters = new HashMap<>();
      DisplayParameters volumeDisplayParameters = InteractiveChartPanel.fillInDefaultDisplayParameters(new DisplayParameters(VOLUME_DATA_ID));
      volumeOnlyDataTypeDisplayParameters.put(VOLUME_DATA_ID, volumeDisplayParameters);

      List<Serializable> listWithVolume = new ArrayList<>();
      listWithVolume.add(VOLUME_DATA_ID);
      ChartDefinition volumeOnly = new ChartDefinition(listWithVolume, volumeOnlyDataTypeDisplayParameters,
                                                       VOLUME_VIEW_TITLE, "Time", "Volume", ChartDefinition.DisplayLegend.No,
                                                       ChartDefinition.DisplayToolTips.No);
      chartDefinitions.add(volumeOnly);

      return chartDefinitions;
   }

   /**
    * Returns a list holding one summary table for the volume series. It uses the same defaulted
    * display parameters as the chart, built afresh on each call.
    */
   private List<TableDefinition> createSummaryDefinitions() {
      List<TableDefinition> summaryDefinitions = new ArrayList<>();

      Map<Serializable,DisplayParameters> volumeOnlyDataTypeDisplayParameters = new HashMap<>();
      DisplayParameters volumeDisplayParameters = InteractiveChartPanel.fillInDefaultDisplayParameters(new DisplayParameters(VOLUME_DATA_ID));
      volumeOnlyDataTypeDisplayParameters.put(VOLUME_DATA_ID, volumeDisplayParameters);

      List<Serializable> listWithVolume = new ArrayList<>();
      listWithVolume.add(VOLUME_DATA_ID);
      TableDefinition volumeOnly = new TableDefinition(listWithVolume, volumeOnlyDataTypeDisplayParameters);
      summaryDefinitions.add(volumeOnly);

      return summaryDefinitions;
   }


   /**
    * Main routine for the demo.  Creates a window and initialized the various components
    * prior to waiting on the Swing thread.
    *
    * @param args    ignored string args
    */
   public static void main(String[] args) {
      // All construction, including the model, happens inside invokeLater, so every Swing
      // component is created on the event thread.
      SwingUtilities.invokeLater(new Runnable() {

         @Override
         public void run() {
            // The model and view contexts are built with identical arguments: the first zone in
            // VIEW_TIME_ZONES, DayOfWeek.Thursday and a day boundary of 0. As a result, the model
            // and the view share one zone.
            TimeContext modelTimeContext = new TimeContext(TimeZone.getTimeZone(VIEW_TIME_ZONES.get(0)), DayOfWeek.Thursday, 0);
            TimeContext viewTimeContext = new TimeContext(TimeZone.getTimeZone(VIEW_TIME_ZONES.get(0)), DayOfWeek.Thursday, 0);
            MonthNavigationDemo theDemo = new MonthNavigationDemo(modelTimeContext, viewTimeContext);
            theDemo.launchUI(modelTimeContext, viewTimeContext);
         }
      });
   }
}
