/*
 * Runs a desktop window that shows one generated trace cube as a time series inside a combined
 * summary, chart and table view, with an off-hours filter built from the model. The constructor
 * builds the data model in the model time context. launchUI then builds the view-side interval
 * factory, the navigation hierarchy and the view definitions, and finally the frame. Navigation
 * buttons, the list navigator, the combined view and the bookmark buttons all share one
 * HierarchicalTimeIntervalNavigationModel, so a change made from any of them reaches the others.
 * rebuildView needs every field that launchUI sets before it.
 */
package com.calbeno.web.core.swing.view.demo;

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
import com.calbeno.web.core.swing.model.compatibility.MultiSeriesOffHoursFilterFactory;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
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
 * A demo for a MultiSummaryCombinedView view, with the model being a trace cube
 * and a dynamic filter for handling off hours data interpretation.
 *
 */
public class TraceCubeTimeSeriesDemo {

    /**
     * Candidate view time zone IDs; main reads only the entry at index 1, so changing that index
     * changes the view zone while the model zone stays fixed.
     */
    private static final List<String> VIEW_TIME_ZONES;
    
    static {
        VIEW_TIME_ZONES = new ArrayList<String>();
        VIEW_TIME_ZONES.add("America/Los_Angeles");
        VIEW_TIME_ZONES.add("America/New_York");
        VIEW_TIME_ZONES.add("Europe/Paris");
        VIEW_TIME_ZONES.add("Australia/Eucla");
    }

    /**
     * Data type key shared by the trace cube, the table, the chart and the summary definitions;
     * each map and list below is keyed by this same object.
     */
    private static final ID VOLUME_DATA_ID = new ID(20);
    private static final String VOLUME_VIEW_TITLE = "Transaction Volumes";
    
    private FormManager m_formManager; 
    private JFrame m_mainFrame;

    private MultiSummaryCombinedView m_combinedView;
    private List<TableDefinition> m_summaryDefinitions;
    private List<ChartDefinition> m_chartDefinitions;
    private TableDefinition m_tableDefinition;
    
    /**
     * Builds intervals in the model time context; it is the only interval factory set in the
     * constructor.
     */
    private final TimeIntervalFactory m_modelTimeIntervalFactory;
    private TimeIntervalAtTime m_entireModelInterval; 

    private Date m_baseTime; 
    private TimeInterval m_baseGranularity; 
    /**
     * Builds intervals in the view time context; it stays null until launchUI runs.
     */
    private TimeIntervalFactory m_viewTimeIntervalFactory; 
    private HierarchicalTimeIntervalNavigationModel m_intervalNavigationModel; 
    private TimeSeriesModel m_model;
    /**
     * Maps each level of detail to the granularity the chart uses while that level is shown;
     * launchUI fills it and rebuildView passes it to the view.
     */
    private Map<TimeInterval, TimeInterval> m_displayGranularityByChartInterval = new HashMap<TimeInterval, TimeInterval>(); 
    /**
     * Holds the last saved bookmark; it is null until the save button is first pressed.
     */
    private HierarchicalTimeIntervalNavigationModel.Bookmark m_bookmark; 
    
    public static void main(String []args) { 
        
        // All construction, including the data model, runs on the Swing event thread, so the
        // components are created on the thread that will use them.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                final TimeContext modelTimeContext = new TimeContext(TimeZone.getTimeZone("America/Los_Angeles"), DayOfWeek.Thursday, 0);
              // The view context differs from the model context only in time zone; both start the
              // week on Thursday with a day boundary of 0.
              final TimeContext viewTimeContext = new TimeContext(TimeZone.getTimeZone(VIEW_TIME_ZONES.get(1)), DayOfWeek.Thursday, 0);
            final TraceCubeTimeSeriesDemo theDemo = new TraceCubeTimeSeriesDemo(modelTimeContext, viewTimeContext); 
            theDemo.launchUI(modelTimeContext, viewTimeContext);
           }
        });
    }
    
    private TraceCubeTimeSeriesDemo(final TimeContext modelTimeContext, final TimeContext viewTimeContext) { 
            
        m_modelTimeIntervalFactory = new TimeIntervalFactory(modelTimeContext); 
        m_baseGranularity = m_modelTimeIntervalFactory.getOneHour(); 
        
        // clear() zeroes every field that the set call does not touch, such as milliseconds, so
        // the base time lands exactly on the boundary.
        Calendar baseCal = Calendar.getInstance(modelTimeContext.getTimeZone());
        baseCal.clear();
        // The day boundary goes into the minute field; with a boundary of 0 the base time is
        // midnight in the model zone, and under the default lenient Calendar a larger value rolls
        // over into later hours.
        baseCal.set(2009, Calendar.OCTOBER, 29, 0, modelTimeContext.getDayBoundary(), 0);
        
        m_baseTime = baseCal.getTime(); 
                
        final short traceType = 0;
        // The cube is generated in the model zone but is given the view context's day boundary, so
        // test data and view days use the same boundary.
        final TraceCube cube = TestDataFactory.create15MinuteGranularityTraceCube(traceType, m_baseTime, 
                TestDataFactory.TestDataGranularity.OneHour, modelTimeContext.getTimeZone(), VOLUME_DATA_ID, 
                viewTimeContext.getDayBoundary()); 
        
        TraceCubeDump.dumpTraceCube(cube, traceType, modelTimeContext); 
        
        // The series wraps the cube at the one-hour base granularity and combines values with
        // ValueSummation; the model below is built with that same granularity.
        final ITimeSeries cubeSeries = new TraceCubeTimeSeries
            (cube.getQueueID(), cube, traceType, m_baseGranularity, ValueSummation.getInstance()); 
        m_model = new TimeSeriesModel(m_baseGranularity, new ITimeSeries[] {cubeSeries}); 
    } 
    
    /** Builds and shows the main frame with the combined view, navigation and bookmark controls. */
    private void launchUI(final TimeContext modelTimeContext, final TimeContext viewTimeContext) {
        
        System.out.println("model time context is " + modelTimeContext); 
        System.out.println("view time context is " + viewTimeContext); 

        // Created here rather than in the constructor, and it must exist before the levels of
        // detail below are built.
        m_viewTimeIntervalFactory = new TimeIntervalFactory(viewTimeContext);
        
        final Locale locale = Locale.getDefault();
        // The default locale fills all three locale slots of the key; the same key feeds
        // FontFactory and the FormManager's localizer.
        final String localeContextKey = LocaleContext.createLocaleContextKey(locale, locale, locale); 
        FontFactory.init(LocalizationManager.getInstance().getLocalizer(localeContextKey), locale); 
        
        m_mainFrame = new JFrame("Model/View Testbed");
        m_mainFrame.getContentPane().setLayout(new BorderLayout());
        
        m_formManager = new FormManager(new JDialog(), 
                LocalizationManager.getInstance().getLocalizer(localeContextKey)); 
        // Gives the FormManager the view time zone, not the model zone.
        m_formManager.setTimeZone(viewTimeContext.getTimeZone()); 
        
        // The levels run from coarsest to finest: four model weeks, one model week, then one view
        // day. Each level is paired with a display granularity: days for the four-week level and
        // hours for the other two.
        final TimeInterval outerInterval = m_modelTimeIntervalFactory.createTimeInterval(TimeUnits.Week, 4);
        final List<TimeInterval> levelsOfDetail = new ArrayList<TimeInterval>();
        levelsOfDetail.add(outerInterval); 
        m_displayGranularityByChartInterval.put(outerInterval, m_viewTimeIntervalFactory.getOneDay()); 
        
        levelsOfDetail.add(m_modelTimeIntervalFactory.getOneWeek()); 
        m_displayGranularityByChartInterval.put(m_modelTimeIntervalFactory.getOneWeek(), 
                m_viewTimeIntervalFactory.getOneHour()); 

        levelsOfDetail.add(m_viewTimeIntervalFactory.getOneDay());
        m_displayGranularityByChartInterval.put(m_viewTimeIntervalFactory.getOneDay(), 
                m_viewTimeIntervalFactory.getOneHour());
         

        // The whole navigable range is four weeks starting at the base time.
        m_entireModelInterval = new TimeIntervalAtTime(m_baseTime, outerInterval); 
        
        HierarchicalTimeIntervalModel timeIntervalModel = 
            new HierarchicalTimeIntervalModel(m_entireModelInterval, levelsOfDetail);
        
        m_intervalNavigationModel = new HierarchicalTimeIntervalNavigationModel
            (m_formManager, timeIntervalModel);
        
        // The three definitions must exist before rebuildView, which passes them into the combined
        // view's constructor.
        m_summaryDefinitions = createSummaryDefinitions(); 
        m_tableDefinition = createTableDefinition();
        m_chartDefinitions = createChartDefinitions(); 
        
        // Must run before the button panel is built, because that panel reads actions from
        // m_combinedView, which is still null until this call.
        rebuildView(); 
        
        {
            final JPanel upperToolPanel = new JPanel(); 
            upperToolPanel.setLayout(new BoxLayout(upperToolPanel, BoxLayout.X_AXIS));
            upperToolPanel.add(Box.createHorizontalGlue());
            upperToolPanel.add(Box.createHorizontalStrut(5));
            // The zoom buttons and the list navigator act on the same navigation model, so each of
            // them follows the others' changes.
            upperToolPanel.add(new JButton(m_intervalNavigationModel.getZoomInAction()));
            upperToolPanel.add(new JButton(m_intervalNavigationModel.getZoomOutAction()));
            upperToolPanel.add(Box.createHorizontalGlue());
            upperToolPanel.add(Box.createHorizontalStrut(5));
            upperToolPanel.add(new TimeIntervalListNavigator("listNavigator", m_formManager, m_intervalNavigationModel));
            upperToolPanel.add(Box.createHorizontalStrut(5));
            
            m_mainFrame.getContentPane().add(upperToolPanel, BorderLayout.NORTH);
        }
        {
            final JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
            buttonPanel.setBorder(BorderFactory.getFormBorder());
            buttonPanel.add(Box.createHorizontalGlue());
            buttonPanel.add(Box.createHorizontalStrut(5));
            buttonPanel.add(new JButton(m_combinedView.getToggleShowNavigatorAction()));
            buttonPanel.add(Box.createHorizontalGlue());
            buttonPanel.add(Box.createHorizontalStrut(5));
            buttonPanel.add(new JButton(m_combinedView.getToggleShowTableAction())); 
            buttonPanel.add(Box.createHorizontalGlue());
            buttonPanel.add(Box.createHorizontalStrut(5));            
            final JButton saveBookmarkButton = new JButton("Save Bookmark");
            saveBookmarkButton.addActionListener
                (new ActionListener() { 
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Captures the navigation model's current bookmark, replacing any earlier
                        // one.
                        m_bookmark = m_intervalNavigationModel.getBookmark(); 
                        
                    }
                 });
            buttonPanel.add(saveBookmarkButton);
            
            buttonPanel.add(Box.createHorizontalGlue());
            buttonPanel.add(Box.createHorizontalStrut(5));            
            final JButton gotoBookmarkButton = new JButton("Goto Bookmark");
            gotoBookmarkButton.addActionListener
                (new ActionListener() { 
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // If no bookmark has been saved yet, this passes null to selectBookmark.
                        m_intervalNavigationModel.selectBookmark(m_bookmark);                        
                    }
                 });
            buttonPanel.add(gotoBookmarkButton);
            
            buttonPanel.add(Box.createHorizontalGlue());
            buttonPanel.add(Box.createHorizontalStrut(5));
            m_mainFrame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        }
        
        // Sets the first selection to the navigation model's root path before the frame is packed
        // and shown.
        m_intervalNavigationModel.selectPath(m_intervalNavigationModel.getRootPath());
        // Closing the main frame ends the whole application.
        m_mainFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);  
        m_mainFrame.pack();
        m_mainFrame.setVisible(true);
    }
    
    /** Rebuilds the combined view, replacing and disposing any existing one. */    
    private void rebuildView() {
        
        // Null only on the first call; on later calls the old view is removed from the frame and
        // disposed before its replacement is added, so two views never share the center area.
        if (m_combinedView != null) {
            m_mainFrame.getContentPane().remove(m_combinedView);
            m_combinedView.dispose();
        }                
        // A fresh off-hours filter is built from m_model for each new view rather than reused.
        m_combinedView = new MultiSummaryCombinedView(m_formManager,
            m_model, 
            m_intervalNavigationModel, 
            m_displayGranularityByChartInterval, 
            m_summaryDefinitions, 
            m_chartDefinitions, 
            m_tableDefinition,
            MultiSeriesOffHoursFilterFactory.createFilter(m_model),
            ColorFactory.TABLE_CELL_UNEDITABLE_COLOR);
        // This preferred size drives the frame size that pack() computes in launchUI.
        m_combinedView.setPreferredSize(new Dimension(870, 290));
        m_mainFrame.getContentPane().add(m_combinedView, BorderLayout.CENTER);
        // Re-lays out the content pane so a swapped view becomes visible in a frame that is
        // already showing.
        m_mainFrame.validate();
    }
    
    /** Creates the definition for the table. 
     * @return the definition for the table
     */
    private TableDefinition createTableDefinition() {

        // The column list and the display-parameter map must share the same key for the volume
        // column to find its parameters.
        final List<Serializable> combinedList = new ArrayList<Serializable>();
        combinedList.add(VOLUME_DATA_ID);
       
        // Unlike the chart and summary parameters, these are not passed through
        // fillInDefaultDisplayParameters.
        final DisplayParameters volumeDisplayParameters = new DisplayParameters("Volume");   
   
        final Map<Serializable, DisplayParameters> combinedDataTypeDisplayParameters = 
            new HashMap<Serializable, DisplayParameters>();
       
        combinedDataTypeDisplayParameters.put(VOLUME_DATA_ID, volumeDisplayParameters);
       
        return new TableDefinition(combinedList, combinedDataTypeDisplayParameters); 
    }
    
    /** @return the chart definitions, a single volume-only chart */
    private List<ChartDefinition> createChartDefinitions() {
        
        // Holds exactly one definition, built in the block below.
        final List<ChartDefinition> chartDefinitions = new ArrayList<ChartDefinition>();
        
        {            
            final Map<Serializable, DisplayParameters> volumeOnlyDataTypeDisplayParameters = 
                new HashMap<Serializable, DisplayParameters>();  
            
            final DisplayParameters volumeDisplayParameters = 
                InteractiveChartPanel.fillInDefaultDisplayParameters(new DisplayParameters("Volume"));
            volumeOnlyDataTypeDisplayParameters.put(VOLUME_DATA_ID, volumeDisplayParameters);       
        
            final List<Serializable> listWithVolume = new ArrayList<Serializable>();
            listWithVolume.add(VOLUME_DATA_ID);        
            
            // The title comes from VOLUME_VIEW_TITLE and the axes are labelled "Time" and
            // "Volume"; the legend and tooltips are turned off.
            final ChartDefinition volumeOnly = new ChartDefinition
                (listWithVolume, 
                        volumeOnlyDataTypeDisplayParameters, 
                    VOLUME_VIEW_TITLE, 
                    "Time", 
                    "Volume", 
                    ChartDefinition.DisplayLegend.No,
                    ChartDefinition.DisplayToolTips.No);
            chartDefinitions.add(volumeOnly);
        }
        
        return chartDefinitions; 
    } 
    
    /**
     * @return the summary definitions, a single volume-only summary
     */
    private List<TableDefinition> createSummaryDefinitions() {
        
        // Holds exactly one definition, built in the block below.
        final List<TableDefinition> summaryDefinitions = new ArrayList<TableDefinition>();
        
        {            
            final Map<Serializable, DisplayParameters> volumeOnlyDataTypeDisplayParameters = 
                new HashMap<Serializable, DisplayParameters>();  
            
            // Takes its defaults from InteractiveChartPanel, the same way the chart definition
            // does, even though the result is a table definition.
            final DisplayParameters volumeDisplayParameters = 
                InteractiveChartPanel.fillInDefaultDisplayParameters(new DisplayParameters("Volume"));
            volumeOnlyDataTypeDisplayParameters.put(VOLUME_DATA_ID, volumeDisplayParameters);       
        
            final List<Serializable> listWithVolume = new ArrayList<Serializable>();
            listWithVolume.add(VOLUME_DATA_ID);        
            
            // Uses the same key list and parameter pairing as the chart, but without a title, axis
            // labels or chart options.
            final TableDefinition volumeOnly = new TableDefinition
                (listWithVolume, volumeOnlyDataTypeDisplayParameters);
            summaryDefinitions.add(volumeOnly);

        }
        return summaryDefinitions;
    }
}
