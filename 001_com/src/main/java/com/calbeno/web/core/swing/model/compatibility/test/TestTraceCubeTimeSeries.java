/*
 * Builds a standalone Swing testbed that shows two time series from one generated trace cube in a
 * combined summary, chart and table view. The constructor creates the cube, dumps both trace types
 * to standard output, wraps them as a summed volume series and an AHT series averaged with weights
 * from that volume series, and stores both in one model at fifteen-minute granularity. launchUI
 * then builds a three-level navigation hierarchy (four weeks, one week, one day), maps each level
 * to a display granularity and builds the definitions that rebuildView passes into the combined
 * view. main runs the constructor and then launchUI on the Swing event thread.
 */
package com.calbeno.web.core.swing.model.compatibility.test;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.BorderFactory;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.FontFactory;
import com.calbeno.web.core.swing.model.HierarchicalTimeIntervalModel;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.model.ValueSummation;
import com.calbeno.web.core.swing.model.ValueWeightedAverage;
import com.calbeno.web.core.swing.model.compatibility.MultiSeriesOffHoursFilterFactory;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.core.swing.view.DisplayParameters;
import com.calbeno.web.core.swing.view.chart.ChartDefinition;
import com.calbeno.web.core.swing.view.chart.InteractiveChartPanel;
import com.calbeno.web.core.swing.view.combined.MultiSummaryCombinedView;
import com.calbeno.web.core.swing.view.demo.TestDataFactory;
import com.calbeno.web.core.swing.view.demo.TraceCubeDump;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalListNavigator;
import com.calbeno.web.core.swing.view.table.TableDefinition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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

/**
 * Instance state is filled in two phases: the constructor sets the model-side fields, and launchUI
 * sets every UI field, so launchUI must run once, after construction.
 */
public class TestTraceCubeTimeSeries {
   /**
    * main reads entry 0 for the model time context and entry 1 for the view time context, so
    * reordering the list swaps which zone the data is built in and which zone the UI shows.
    */
   private static final List<String> VIEW_TIME_ZONES;
   /**
    * These ID objects name the series built in the constructor and are also the keys in every
    * table, summary and chart definition, so definitions refer to series through them; changing
    * one means changing both sides.
    */
   private static final Serializable  VOLUME_DATA_ID = "Volume";
   private static final Serializable AHT_DATA_ID = "AHT";
   /**
    * Passed only to the test-data factory when the cube is generated.
    */
   private static final ID CUBE_ID = new ID(20);

   private static final String VOLUME_VIEW_TITLE = "Transaction Volumes";
   private static final String AHT_VIEW_TITLE = "Average Handling Time";
   private static final String COMBINED_VIEW_TITLE = "AHT and Volume";

   /**
    * Shared by the navigation model, the list navigator and the combined view; its time zone is
    * set to the view context's zone.
    */
   private FormManager m_formManager;
   private JFrame m_mainFrame;
   private MultiSummaryCombinedView m_combinedView;
   private List<TableDefinition> m_summaryDefinitions;
   private List<ChartDefinition> m_chartDefinitions;
   private TableDefinition m_tableDefinition;


   /**
    * Builds model-side intervals: the base granularity, the navigation levels and the keys of the
    * display-granularity map.
    */
   private final TimeIntervalFactory m_modelTimeIntervalFactory;
   private TimeIntervalAtTime m_entireModelInterval;
   /**
    * Start of the generated data and of the whole navigable interval; see the constructor for how
    * it is set.
    */
   private Date m_baseTime;
   private TimeInterval m_baseGranularity;

   /**
    * Builds view-side intervals, used only as display granularities in the map below; set in
    * launchUI, not in the constructor.
    */
   private TimeIntervalFactory m_viewTimeIntervalFactory;
   private HierarchicalTimeIntervalNavigationModel m_intervalNavigationModel;

      /**
       * Holds the AHT series first and the volume series second; the same model is also used to
       * build the off-hours filter in rebuildView.
       */
      private TimeSeriesModel m_model;
      /**
       * Filled in launchUI with one entry per navigation level before the first view is built,
       * then handed to each combined view that rebuildView creates.
       */
      private Map<TimeInterval, TimeInterval> m_displayGranularityByChartInterval = new HashMap<TimeInterval, TimeInterval>();

   static {
      VIEW_TIME_ZONES = new ArrayList<String>();
      VIEW_TIME_ZONES.add("America/Los_Angeles");
      VIEW_TIME_ZONES.add("America/New_York");
      VIEW_TIME_ZONES.add("Europe/Paris");
      VIEW_TIME_ZONES.add("Australia/Eucla");
   }


   /**
    * Builds only data and model objects, no Swing components; the view context is used only for
    * the day boundary passed to the data factory.
    */
   private TestTraceCubeTimeSeries(TimeContext modelTimeContext, TimeContext viewTimeContext) {
      m_modelTimeIntervalFactory = new TimeIntervalFactory(modelTimeContext);
      m_baseGranularity = m_modelTimeIntervalFactory.getFifteenMinutes();

      // clear() removes every field, including milliseconds, so the base time depends only on the
      // values set below. The minute field takes the model day boundary; a boundary of 0, as main
      // passes, gives midnight, and because Calendar is lenient by default a value of 90 would
      // roll over to 01:30.
      Calendar baseCal = Calendar.getInstance(modelTimeContext.getTimeZone());
      baseCal.clear();
      baseCal.set(2009, Calendar.JANUARY, 8, 0, modelTimeContext.getDayBoundary(), 0);
    m_baseTime = baseCal.getTime();

      // Trace type 0 is volume and 1 is AHT; the same two numbers are passed to the cube factory,
      // to the dump calls and to the series wrappers, so they must stay in step.
      short volumeTraceType =0;
      short ahtTraceType=1;

      // Data is generated at fifteen-minute granularity in the model time zone, starting at the
      // base time, but the view context's day boundary is the one passed to the factory.
      TraceCube cube = TestDataFactory.create15MinuteGranularityCompositeTraceCube(volumeTraceType, ahtTraceType,
            m_baseTime, TestDataFactory.TestDataGranularity.FifteenMinute, modelTimeContext.getTimeZone(), CUBE_ID, viewTimeContext.getDayBoundary());

         // Let's see what's in this thing
         TraceCubeDump.dumpTraceCube(cube, volumeTraceType, modelTimeContext);
         TraceCubeDump.dumpTraceCube(cube, ahtTraceType, modelTimeContext);

         // Volume values combine by summation when rolled up to coarser intervals.
         ITimeSeries volumeSeries = new TraceCubeTimeSeries(VOLUME_DATA_ID, cube, volumeTraceType, m_baseGranularity,
         ValueSummation.getInstance());
         // The AHT series takes the volume series as its weights, so the volume series must be
         // built first; the weighted average is computed at the fifteen-minute base granularity.
         ITimeSeries ahtSeries = new TraceCubeTimeSeries(AHT_DATA_ID, cube, ahtTraceType, m_baseGranularity,
            new ValueWeightedAverage(volumeSeries, m_baseGranularity));

         // Series are added in the reverse of the order the views display them
         m_model = new TimeSeriesModel(m_baseGranularity, new ITimeSeries[] { ahtSeries, volumeSeries });
   }

   /**
    * Must run after the constructor: it reads the model interval factory, base time and model, and
    * builds every UI component in dependency order.
    */
   private void launchUI(TimeContext modelTimeContext, TimeContext viewTimeContext) {
      System.out.println("model time context is " + modelTimeContext);
      System.out.println("view time context is " + viewTimeContext);

      m_viewTimeIntervalFactory = new TimeIntervalFactory(viewTimeContext);

      // The default locale fills all three slots of the locale context key, and FontFactory is
      // initialised with that localizer before any component in this method is created.
      Locale locale = Locale.getDefault();
      String localeContextKey = LocaleContext.createLocaleContextKey(locale, locale, locale);
      FontFactory.init(LocalizationManager.getInstance().getLocalizer(localeContextKey), locale);
      m_mainFrame = new JFrame("Model/View Testbed");
      m_mainFrame.getContentPane().setLayout(new BorderLayout());
      m_formManager = new FormManager(new JDialog(),
         LocalizationManager.getInstance().getLocalizer(localeContextKey));
      // The form manager shows times in the view zone, while the data and navigation intervals are
      // built in the model zone.
      m_formManager.setTimeZone(viewTimeContext.getTimeZone());

      // The outermost level is four weeks from the model factory, so the whole navigable range
      // starts at the base time and spans 28 days.
      TimeInterval outerInterval = m_modelTimeIntervalFactory.createTimeInterval(TimeUnits.Week, 4);
      List<TimeInterval> levelsOfDetail = new ArrayList<TimeInterval>();
      levelsOfDetail.add(outerInterval);
      // Four weeks shown at one-day granularity gives 28 points per chart.
      m_displayGranularityByChartInterval.put(outerInterval, m_viewTimeIntervalFactory.getOneDay());
      levelsOfDetail.add(m_modelTimeIntervalFactory.getOneWeek());
      // One week at one-hour granularity gives 7 × 24 = 168 points.
      m_displayGranularityByChartInterval.put(m_modelTimeIntervalFactory.getOneWeek(), m_viewTimeIntervalFactory.getOneHour());
      // The day level comes from the model factory, like the two week-based levels. The next line
      // uses this same model-factory day as its key, so the lookup for this level matches.
      levelsOfDetail.add(m_modelTimeIntervalFactory.getOneDay());
      // One day at fifteen minutes gives 24 × 4 = 96 points, matching the fifteen-minute base
      // granularity of the data.
      m_displayGranularityByChartInterval.put(m_modelTimeIntervalFactory.getOneDay(), m_viewTimeIntervalFactory.getFifteenMinutes());
      // This interval is the root that the hierarchical model divides by the levels listed above.
      m_entireModelInterval = new TimeIntervalAtTime(m_baseTime, outerInterval);

      HierarchicalTimeIntervalModel timeIntervalModel =
         new HierarchicalTimeIntervalModel(m_entireModelInterval, levelsOfDetail);
      m_intervalNavigationModel = new HierarchicalTimeIntervalNavigationModel(m_formManager,
         timeIntervalModel);
      // The definitions must exist before rebuildView, which passes all of them to the combined
      // view.
      m_summaryDefinitions = createSummaryDefinitions();
      m_tableDefinition = createTableDefinition();
      m_chartDefinitions = createChartDefinitions();

      // Creates m_combinedView, which the button panel below needs for its toggle actions, so this
      // call has to come before that panel is built.
      rebuildView();

      JPanel upperToolPanel = new JPanel();
      upperToolPanel.setLayout(new BoxLayout(upperToolPanel, BoxLayout.X_AXIS));
      upperToolPanel.add(Box.createHorizontalGlue());
      upperToolPanel.add(Box.createHorizontalStrut(5));
      upperToolPanel.add(new JButton(m_intervalNavigationModel.getZoomInAction()));
      upperToolPanel.add(new JButton(m_intervalNavigationModel.getZoomOutAction()));
      upperToolPanel.add(Box.createHorizontalGlue());
      upperToolPanel.add(Box.createHorizontalStrut(5));
      upperToolPanel.add(new TimeIntervalListNavigator("listNavigator", m_formManager, m_intervalNavigationModel));
      upperToolPanel.add(Box.createHorizontalStrut(5));
      m_mainFrame.getContentPane().add(upperToolPanel, BorderLayout.NORTH);

      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      buttonPanel.setBorder(BorderFactory.getFormBorder());
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(Box.createHorizontalStrut(5));
      // These buttons are bound to actions of the view created by the first rebuildView; a later
      // rebuild makes a new view, and these buttons keep the first view's actions.
      buttonPanel.add(new JButton(m_combinedView.getToggleShowNavigatorAction()));
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(Box.createHorizontalStrut(5));
      buttonPanel.add(new JButton(m_combinedView.getToggleShowTableAction()));
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(Box.createHorizontalStrut(5));

      m_mainFrame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

      // Makes the first selection only after the navigation model, the combined view and the list
      // navigator have all been built with that model.
      m_intervalNavigationModel.selectPath(m_intervalNavigationModel.getRootPath());
      // Closing the frame exits the JVM, ending the testbed.
      m_mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      m_mainFrame.pack();
      m_mainFrame.setVisible(true);

   }

   /**
    * Replaces the combined view in the frame centre; it needs the frame, form manager, navigation
    * model and all definitions to be set already.
    */
   private void rebuildView() {
      // On the first call there is no old view; on later calls the old view is removed from the
      // frame and disposed before its replacement is added.
      if (null != m_combinedView) {
         m_mainFrame.getContentPane().remove(m_combinedView);
         m_combinedView.dispose();
      }
      // The off-hours filter is built from the model on each rebuild, so it always matches the
      // current model.
      m_combinedView = new MultiSummaryCombinedView(m_formManager, m_model,
            m_intervalNavigationModel, m_displayGranularityByChartInterval,
            m_summaryDefinitions, m_chartDefinitions, m_tableDefinition,
            MultiSeriesOffHoursFilterFactory.createFilter(m_model), ColorFactory.TABLE_CELL_UNEDITABLE_COLOR);
   m_combinedView.setPreferredSize(new Dimension(870, 290));
      m_mainFrame.getContentPane().add(m_combinedView, BorderLayout.CENTER);
      // validate() lays out the content pane again after the child change; without it a replaced
      // view might not be laid out until the next resize.
      m_mainFrame.validate();
   }

   /**
    * Table columns cover both series, volume first; these display parameters are used as built,
    * without the default fill-in applied in the chart and summary definitions.
    */
   private TableDefinition createTableDefinition() {
         List<Serializable> dataTypes = new ArrayList<Serializable>();
         dataTypes.add(VOLUME_DATA_ID);
         dataTypes.add(AHT_DATA_ID);
         DisplayParameters volumeDisplayParameters = new DisplayParameters("Volume");
         DisplayParameters aHTDisplayParameters = new DisplayParameters("AHT");
          Map<Serializable, DisplayParameters> combinedDataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();
          combinedDataTypeDisplayParameters.put(VOLUME_DATA_ID, volumeDisplayParameters);
          combinedDataTypeDisplayParameters.put(AHT_DATA_ID, aHTDisplayParameters);

         return new TableDefinition(dataTypes, combinedDataTypeDisplayParameters);
      }

      /**
       * Returns three charts in display order: volume only, the combined chart, then AHT only.
       */
      private List<ChartDefinition> createChartDefinitions() {
         List<ChartDefinition> chartDefinitions = new ArrayList<ChartDefinition>();

         Map<Serializable, DisplayParameters> volumeOnlyDataTypeDisplayParameters;
         volumeOnlyDataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();
         DisplayParameters volumeDisplayParameters = new DisplayParameters("Volume");
         // Defaults are filled in before the parameters are stored, and the volume result is
         // reused below as the base for the combined chart's volume entry.
         volumeDisplayParameters= InteractiveChartPanel.fillInDefaultDisplayParameters(volumeDisplayParameters);
         volumeOnlyDataTypeDisplayParameters.put(VOLUME_DATA_ID, volumeDisplayParameters);

         List<Serializable> listWithVolume = new ArrayList<Serializable>();
         listWithVolume.add(VOLUME_DATA_ID);
         ChartDefinition volumeOnly =
            new ChartDefinition(listWithVolume,
               volumeOnlyDataTypeDisplayParameters, VOLUME_VIEW_TITLE,
               "Time", "Volume", ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.No);

         Map<Serializable, DisplayParameters> ahtOnlyDataTypeDisplayParameters;
         ahtOnlyDataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();
         DisplayParameters ahtDisplayParameters = new DisplayParameters("AHT");
         ahtDisplayParameters= InteractiveChartPanel.fillInDefaultDisplayParameters(ahtDisplayParameters);
         ahtOnlyDataTypeDisplayParameters.put(AHT_DATA_ID, ahtDisplayParameters);

         List<Serializable> listWithAht = new ArrayList<Serializable>();
         listWithAht.add(AHT_DATA_ID);
         ChartDefinition ahtOnly =
            new ChartDefinition(listWithAht,
               ahtOnlyDataTypeDisplayParameters, AHT_VIEW_TITLE,
               "Time", "AHT", ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.No);

         List<Serializable> combinedIds = new ArrayList<Serializable>();
         combinedIds.add(VOLUME_DATA_ID);
         combinedIds.add(AHT_DATA_ID);

         // The combined volume entry is built with only Color.green set among its constructor
         // arguments and then run through fillInFrom with the defaulted volume parameters; the AHT
         // entry reuses the AHT-only parameter object.
         DisplayParameters combinedChartVolumeDisplayParams = new DisplayParameters(null, null, null, Color.green);
         combinedChartVolumeDisplayParams = combinedChartVolumeDisplayParams.fillInFrom(volumeDisplayParameters);

         Map<Serializable, DisplayParameters> combinedDataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();
         combinedDataTypeDisplayParameters.put(VOLUME_DATA_ID, combinedChartVolumeDisplayParams);
         combinedDataTypeDisplayParameters.put(AHT_DATA_ID, ahtDisplayParameters);
         ChartDefinition combinedChart =
                    new ChartDefinition(combinedIds, combinedDataTypeDisplayParameters,
         COMBINED_VIEW_TITLE,
            "Time", "AHT & Volume", ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.No);

         // This order is the display order, the reverse of the series order in the model.
         chartDefinitions.add(volumeOnly);
         chartDefinitions.add(combinedChart);
         chartDefinitions.add(ahtOnly);

         return chartDefinitions;
      }

      /**
       * Mirrors createChartDefinitions for the summary tables: volume only, combined, then AHT
       * only, each with the same default fill-in.
       */
      private List<TableDefinition> createSummaryDefinitions() {
         List<TableDefinition> summaryDefinitions = new ArrayList<TableDefinition>();

         Map<Serializable, DisplayParameters> volumeOnlyDataTypeDisplayParameters;
         volumeOnlyDataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();
         DisplayParameters volumeDisplayParameters = new DisplayParameters("Volume");
         volumeDisplayParameters = InteractiveChartPanel.fillInDefaultDisplayParameters(volumeDisplayParameters);
         volumeOnlyDataTypeDisplayParameters.put(VOLUME_DATA_ID, volumeDisplayParameters);

         List<Serializable> listWithVolume = new ArrayList<Serializable>();
         listWithVolume.add(VOLUME_DATA_ID);
         TableDefinition volumeOnly = new TableDefinition(listWithVolume, volumeOnlyDataTypeDisplayParameters);

         Map<Serializable, DisplayParameters> ahtOnlyDataTypeDisplayParameters;
         ahtOnlyDataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();
         DisplayParameters ahtDisplayParameters = new DisplayParameters("AHT");
         ahtDisplayParameters= InteractiveChartPanel.fillInDefaultDisplayParameters(ahtDisplayParameters);
         ahtOnlyDataTypeDisplayParameters.put(AHT_DATA_ID, ahtDisplayParameters);

         List<Serializable> listWithAht = new ArrayList<Serializable>();
         listWithAht.add(AHT_DATA_ID);
         TableDefinition ahtOnly = new TableDefinition(listWithAht, ahtOnlyDataTypeDisplayParameters);

         List<Serializable> combinedIds = new ArrayList<Serializable>();
         combinedIds.add(VOLUME_DATA_ID);
         combinedIds.add(AHT_DATA_ID);

         // As in the combined chart, the volume entry is built with Color.green and then run
         // through fillInFrom with the volume defaults.
         DisplayParameters combinedSummaryVolumeDisplayParams = new DisplayParameters(null, null, null, Color.green);
         combinedSummaryVolumeDisplayParams = combinedSummaryVolumeDisplayParams.fillInFrom(volumeDisplayParameters);

         Map<Serializable, DisplayParameters> combinedDataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();
         combinedDataTypeDisplayParameters.put(VOLUME_DATA_ID, combinedSummaryVolumeDisplayParams);
         combinedDataTypeDisplayParameters.put(AHT_DATA_ID, ahtDisplayParameters);
         TableDefinition combinedSummary =
                   new TableDefinition(combinedIds, combinedDataTypeDisplayParameters);

         summaryDefinitions.add(volumeOnly);
         summaryDefinitions.add(combinedSummary);
         summaryDefinitions.add(ahtOnly);

         return summaryDefinitions;
      }

   /**
    * Command-line arguments are ignored; the two time contexts are fixed here.
    */
   public static void main( String[] args) {
      // The constructor and launchUI both run on the Swing event thread, since launchUI builds and
      // shows components.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            // Both contexts use Thursday and 0 and differ only in time zone; the constructor puts
            // the model context's day boundary into the base time's minute field.
            TimeContext modelTimeContext = new TimeContext(TimeZone.getTimeZone(VIEW_TIME_ZONES.get(0)), DayOfWeek.Thursday, 0);
            TimeContext viewTimeContext = new TimeContext(TimeZone.getTimeZone(VIEW_TIME_ZONES.get(1)), DayOfWeek.Thursday, 0);
            TestTraceCubeTimeSeries theDemo = new TestTraceCubeTimeSeries(modelTimeContext, viewTimeContext);
            theDemo.launchUI(modelTimeContext, viewTimeContext);
         }
      });
   }
}
