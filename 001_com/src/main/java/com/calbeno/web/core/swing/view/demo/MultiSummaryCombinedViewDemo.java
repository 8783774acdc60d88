/*
 * A Swing test bed that builds a volume and AHT time series model from generated data and shows it
 * in a MultiSummaryCombinedView with charts, summaries and a raw data table. main creates model
 * and view time contexts on the event thread. The constructor builds the model and the time zone
 * selector, and launchUI builds the navigation levels, the definitions, the frame and its
 * controls. rebuildView swaps in a new combined view whenever the chart count changes, and
 * choosing a time zone throws the frame away and runs launchUI again over the same model and maps.
 * Chart and summary definitions share one order, so the first n entries of each are shown
 * together.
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
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.ReadWritePermissions;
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
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The demo program that runs the {@link MultiSummaryCombinedView}
 */
class MultiSummaryCombinedViewDemo {

    /**
     * Largest data value for generated test data
     */
    private static final Double ABSOLUTE_LARGEST_DATA_VALUE = 1000000000.;

    /**
     * Time zones that can be used for the view
     */
    private static final List<String> VIEW_TIME_ZONES;

    /**
     * Identifier for volume data
     */
    private static final Serializable VOLUME_DATA_ID;

    /**
     * Identifier for aht data
     */
    private static final Serializable AHT_DATA_ID;

    /**
     * Identifier for compound aht data
     */
    private static final Serializable AHT_COMPOUND_DATA_ID;

    // Titles for various charts
    private static final String VOLUME_VIEW_TITLE = "Transaction Volumes";
    private static final String AHT_VIEW_TITLE = "Average Handling Time";
    private static final String COMBINED_VIEW_TITLE = "AHT and Volume";

    static {
        // The data identifiers are plain strings used as keys for series lookup and in every
        // display parameter map built below.
        VOLUME_DATA_ID = "Volume";
        AHT_DATA_ID = "AHT";
        AHT_COMPOUND_DATA_ID = "Compound AHT";
        // main uses the entry at index 1 as the view zone, so the view runs in a different zone
        // from the Los Angeles model.
        VIEW_TIME_ZONES = new ArrayList<String>();
        VIEW_TIME_ZONES.add("America/Los_Angeles");
        VIEW_TIME_ZONES.add("America/New_York");
        VIEW_TIME_ZONES.add("Europe/Paris");
        VIEW_TIME_ZONES.add("Australia/Eucla");
    }

    // The time context the underlying data is based in
    private final TimeContext m_masterModelTimeContext;

    // The time context the view will always be based in
    private final TimeContext m_masterViewTimeContext;

    // The main screen form
    private FormManager m_formManager;

    // The main screen frame that holds the views and buttons for manipulating them
    private JFrame m_mainFrame;

    // The view being tested
    private MultiSummaryCombinedView m_combinedView;

    // Combo box to set the number of charts displayed
    private JComboBox m_selectNumberOfChartsBox;

    // The box that selects between data based in the view time context and data based in the model time context
    private JComboBox m_contextSelector;

    // The number of charts being shown
    private int m_numberOfChartsToDisplay;

    // The definition of the summary
    private List<TableDefinition> m_summaryDefinitions;

    // The definitions of different ways to visualize the volume/aht data
    private List<ChartDefinition> m_chartDefinitions;

    // The definition of the table showing raw data
    private TableDefinition m_tableDefinition;

    // Object for creating time intervals representing various granularities based in the model time context
    private final TimeIntervalFactory m_modelTimeIntervalFactory;

    // Total extent of time that data is available for and it's location in the calendar
    private TimeIntervalAtTime m_entireModelInterval;

    // Smallest granularity represented in the data
    private TimeInterval m_baseGranularity;

    // Object for creating time intervals representing various granularities based in the view time context
    private TimeIntervalFactory m_viewTimeIntervalFactory;

    // The hierarchical model of how to display data at all the different granularities
    private HierarchicalTimeIntervalNavigationModel m_intervalNavigationModel;

    // The model of time series data
    private TimeSeriesModel m_model;

    // Defines how the time series data should be displayed
    private Map<Serializable, DisplayParameters> m_seriesRenderingHints = new HashMap<Serializable, DisplayParameters>();

    // Determines the appropriate granularity to use for summarization when the view
    // is being displayed at a specific granularity
    private Map<TimeInterval, TimeInterval> m_displayGranularityByChartInterval = new HashMap<TimeInterval, TimeInterval>();

    // Time of the next value changed by the tweak button
    private Date m_tweakTime;

    // Navigation position saved by the bookmark button
    private HierarchicalTimeIntervalNavigationModel.Bookmark m_bookmark;


    /**
     * Keeps both master contexts so a later relaunch can base the view in either one. The model
     * and the time zone selector are built only here, so they survive every relaunch, while
     * launchUI rebuilds everything else.
     */
    private MultiSummaryCombinedViewDemo(TimeContext modelTimeContext, TimeContext viewTimeContext) {
        m_masterModelTimeContext = modelTimeContext;
        m_masterViewTimeContext = viewTimeContext;
        m_modelTimeIntervalFactory = new TimeIntervalFactory(modelTimeContext);
        // One hour in the model context is the finest granularity of the generated data.
        m_baseGranularity = m_modelTimeIntervalFactory.getOneHour();
        // The generated dataset is tied to the one hour base granularity and to the view context's
        // day boundary, and it receives the rendering hints map.
        m_model = TestDataFactory.create1HourGranularitySmoothWeightedDataset24Hours(m_baseGranularity, ABSOLUTE_LARGEST_DATA_VALUE, VOLUME_DATA_ID, AHT_DATA_ID, AHT_COMPOUND_DATA_ID, m_seriesRenderingHints, viewTimeContext.getDayBoundary());
        m_contextSelector = new JComboBox();
        // Index 0 holds the view zone's name and index 1 the model zone's name, and the switch
        // below relies on that order.
        m_contextSelector.addItem(viewTimeContext.getTimeZone().getDisplayName());
        m_contextSelector.addItem(modelTimeContext.getTimeZone().getDisplayName());
        m_contextSelector.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // A selection change fires a DESELECTED event and a SELECTED event, so filtering
                // on SELECTED relaunches only once per change.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // The old frame is hidden and dropped before launchUI builds a new one. The
                    // selector is then added to the new frame, which moves it there and keeps its
                    // selection.
                    m_mainFrame.setVisible(false);
                    m_mainFrame = null;
                    switch (m_contextSelector.getSelectedIndex()) {
                        case 0:
                            // Index 0 restores the original split, with model data shown in the
                            // view zone.
                            launchUI(m_masterModelTimeContext, m_masterViewTimeContext);
                            break;
                        case 1:
                            // Index 1 bases the view in the model's own context, so data is shown
                            // in the zone it was recorded in.
                            launchUI(m_masterModelTimeContext, m_masterModelTimeContext);
                            break;
                        default:
                    }
                }
            }
        });
    }


    /**
     * @param modelTimeContext time context in which the data is based
     * @param viewTimeContext time context in which the view should be based
     */
    private void launchUI(TimeContext modelTimeContext, final TimeContext viewTimeContext) {
        System.out.println("model time context is " + modelTimeContext);
        System.out.println("view time context is " + viewTimeContext);
        // Rebuilt on each launch because the view context can change between launches, while the
        // model factory stays fixed.
        m_viewTimeIntervalFactory = new TimeIntervalFactory(viewTimeContext);
        Locale locale = Locale.getDefault();
        String localeContextKey = LocaleContext.createLocaleContextKey(locale, locale, locale);
        // The font factory and the form manager both take the localizer for the default locale,
        // which serves as display, format and input locale alike.
        FontFactory.init(LocalizationManager.getInstance().getLocalizer(localeContextKey), locale);
        m_mainFrame = new JFrame("Model/View Testbed");
        m_mainFrame.getContentPane().setLayout(new BorderLayout());
        m_formManager = new FormManager(new JDialog(), LocalizationManager.getInstance().getLocalizer(localeContextKey));
        // The form manager works in the view zone, so any time it formats follows the chosen view
        // context.
        m_formManager.setTimeZone(viewTimeContext.getTimeZone());

        // The outermost level is four weeks measured in the model context, and it is also the full
        // extent the navigator can cover.
        TimeInterval outerInterval = m_modelTimeIntervalFactory.createTimeInterval(TimeUnits.Week, 4);

        // how to display the model at each level
        List<TimeInterval> levelsOfDetail = new ArrayList<TimeInterval>();
        // Levels are added from coarsest to finest: four weeks, one week, one day. Each level's
        // key in the granularity map gives the summary step used while that level is shown.
        levelsOfDetail.add(outerInterval);
        // Four weeks are summarized by view-zone days, which gives 28 points per chart.
        m_displayGranularityByChartInterval.put(outerInterval, m_viewTimeIntervalFactory.getOneDay());

        levelsOfDetail.add(m_modelTimeIntervalFactory.getOneWeek());
        // The week is measured in the model context but summarized by view-zone hours, giving 168
        // points.
        m_displayGranularityByChartInterval.put(m_modelTimeIntervalFactory.getOneWeek(), m_viewTimeIntervalFactory.getOneHour());

        levelsOfDetail.add(m_viewTimeIntervalFactory.getOneDay());
        // A single view-zone day is also summarized by view-zone hours, giving 24 points.
        m_displayGranularityByChartInterval.put(m_viewTimeIntervalFactory.getOneDay(), m_viewTimeIntervalFactory.getOneHour());

        // Now that the display details are set up, begin constructing the actual programmatic view of the data

        // Which week in history will be displayed first
        Calendar baseCal = Calendar.getInstance(modelTimeContext.getTimeZone());
        // Starts on a fixed day in the model zone at hour 0, with the day boundary passed as the
        // minute field, so the data starts exactly at the model's day boundary. With a boundary of
        // 0 this is midnight.
        baseCal.set(2009, Calendar.JANUARY, 8, 0, modelTimeContext.getDayBoundary(), 0);
        // Calendar.set leaves the current millisecond in place, so it is cleared to make the start
        // time exact and repeatable.
        baseCal.set(Calendar.MILLISECOND, 0);
        Date baseTime = baseCal.getTime();
        // The whole navigable range is the four week outer interval anchored at that start time.
        m_entireModelInterval = new TimeIntervalAtTime(baseTime, outerInterval);

        HierarchicalTimeIntervalModel timeIntervalModel = new HierarchicalTimeIntervalModel(m_entireModelInterval, levelsOfDetail);
        // The navigation model wraps the hierarchy and is shared by the combined view, the zoom
        // buttons, the list navigator and the bookmark buttons, so moving through any of them
        // changes what all of them show.
        m_intervalNavigationModel = new HierarchicalTimeIntervalNavigationModel(m_formManager, timeIntervalModel);

        m_tableDefinition = createTableDefinition();
        m_chartDefinitions = createChartDefinitions();
        m_summaryDefinitions = createSummaryDefinitions();
        // Starts by showing every chart, which is three with the definitions built below.
        m_numberOfChartsToDisplay = m_chartDefinitions.size();

        // Must run before the toggle buttons are built, because they take their actions from the
        // view this call creates. On a relaunch it also disposes the view from the previous frame.
        rebuildView();

        // Tweaking starts at the first data point and moves forward one model period per press.
        m_tweakTime = baseTime;
        JButton tweakButton = new JButton("Tweak");
        tweakButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Sets series 0 to 50 over one model period starting at the tweak time, then steps
                // the time forward. Pressing twice with hourly data changes the first two hours.
                m_model.getSeries(0).setValueRange(m_tweakTime, m_model.getPeriodicity(), 50.);
                m_tweakTime = m_model.getPeriodicity().getNextTime(m_tweakTime);
            }
        });

        // These actions start with the view created by the rebuildView call just above, and each
        // later rebuild gives the buttons the actions of the new view.
        final JButton toggleGranularityButton = new JButton(m_combinedView.getToggleCopyPasteGranularityAction());
        final JButton toggleNavigatorButton = new JButton(m_combinedView.getToggleShowNavigatorAction());
        final JButton toggleTableButton = new JButton(m_combinedView.getToggleShowTableAction());

        final JButton volumeReadOnlyButton = new JButton("Make Volume Read-Only");
        volumeReadOnlyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ITimeSeries volumeSeries =  m_model.getSeriesByDataType(VOLUME_DATA_ID);
                // Flips the volume series between read-only and read/write, then reads the state
                // back so the label names the opposite action.
                volumeSeries.setReadWritePermissions(volumeSeries.isWritable() ?
                        ReadWritePermissions.READ_ONLY :
                        ReadWritePermissions.READ_WRITE);
                volumeReadOnlyButton.setText(volumeSeries.isWritable() ?
                        "Make Volume Read-Only" :
                        "Make Volume Read/Write");
            }
        });

        // Create a combo box for selecting the number of charts
        Integer[] choices = new Integer[m_numberOfChartsToDisplay];
        for (int i = 1; i <= m_numberOfChartsToDisplay; i++) {
            choices[i - 1] = i;
        }
        m_selectNumberOfChartsBox = new JComboBox(choices);
        // The int is boxed to an Integer equal to the last choice, so the box starts on the full
        // count. It is set before the listener is added, so no rebuild fires here.
        m_selectNumberOfChartsBox.setSelectedItem(m_numberOfChartsToDisplay);
        m_selectNumberOfChartsBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // The chosen count becomes the subList bound in rebuildView and must stay
                    // between 1 and the number of definitions.
                    m_numberOfChartsToDisplay = (Integer)e.getItem();
                    rebuildView();
                    // The rebuilt view has its own toggle actions, so the buttons are pointed at
                    // them. Otherwise they would keep driving the disposed view.
                    toggleGranularityButton.setAction(m_combinedView.getToggleCopyPasteGranularityAction());
                    toggleNavigatorButton.setAction(m_combinedView.getToggleShowNavigatorAction());
                    toggleTableButton.setAction(m_combinedView.getToggleShowTableAction());
                }
            }
        });

        // Create panel with buttons for tweaking the viewed data
        JPanel upperToolPanel = new JPanel();
        upperToolPanel.setLayout(new BoxLayout(upperToolPanel, BoxLayout.X_AXIS));
        upperToolPanel.add(Box.createHorizontalGlue());
        upperToolPanel.add(Box.createHorizontalStrut(5));
        upperToolPanel.add(volumeReadOnlyButton);
        upperToolPanel.add(Box.createHorizontalGlue());
        upperToolPanel.add(Box.createHorizontalStrut(5));
        // Zoom actions belong to the navigation model rather than the view, so they stay valid
        // across rebuilds and need no rewiring.
        upperToolPanel.add(new JButton(m_intervalNavigationModel.getZoomInAction()));
        upperToolPanel.add(new JButton(m_intervalNavigationModel.getZoomOutAction()));
        upperToolPanel.add(Box.createHorizontalGlue());
        upperToolPanel.add(Box.createHorizontalStrut(5));
        upperToolPanel.add(m_contextSelector);
        upperToolPanel.add(Box.createHorizontalStrut(5));
        // The list navigator is bound to the same navigation model, so choosing a list entry moves
        // the view and the zoom state as well.
        upperToolPanel.add(new TimeIntervalListNavigator("listNavigator", m_formManager, m_intervalNavigationModel));
        upperToolPanel.add(Box.createHorizontalStrut(5));
        m_mainFrame.getContentPane().add(upperToolPanel, BorderLayout.NORTH);


        // Create a button panel to tweak the viewed data
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(BorderFactory.getFormBorder());
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(tweakButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(toggleGranularityButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(m_selectNumberOfChartsBox);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(toggleNavigatorButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(toggleTableButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(Box.createHorizontalStrut(5));
        JButton saveBookmarkButton = new JButton("Save Bookmark");
        saveBookmarkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Stores the current navigation position for Goto Bookmark to restore.
                m_bookmark = m_intervalNavigationModel.getBookmark();
            }
        });
        buttonPanel.add(saveBookmarkButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(Box.createHorizontalStrut(5));
        JButton gotoBookmarkButton = new JButton("Goto Bookmark");
        gotoBookmarkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Moves the shared navigation model back to the saved position, and the view and
                // list navigator follow.
                m_intervalNavigationModel.selectBookmark(m_bookmark);
            }
        });
        buttonPanel.add(gotoBookmarkButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(Box.createHorizontalStrut(5));
        m_mainFrame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Start with root interval path
        m_intervalNavigationModel.selectPath(m_intervalNavigationModel.getRootPath());
        // Closing the frame ends the program. A frame replaced by a time zone change is only
        // hidden and never closed.
        m_mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // pack sizes the frame from the combined view's preferred size and the two tool panels.
        m_mainFrame.pack();
        m_mainFrame.setVisible(true);

    }

    /**
     * Rebuild a view of the current model state
     */
    private void rebuildView() {
        // On the first call no view exists yet. Later calls detach and dispose the old view before
        // a new one is built over the same model and navigation model.
        if (m_combinedView != null) {
            m_mainFrame.getContentPane().remove(m_combinedView);
            m_combinedView.dispose();
        }
        // subList takes the first n summaries and the first n charts, so summary i is always
        // paired with chart i. The off-hours filter is recreated from the model on each rebuild.
        m_combinedView = new MultiSummaryCombinedView(m_formManager,
                                                      m_model,
                                                      m_intervalNavigationModel,
                                                      m_displayGranularityByChartInterval,
                                                      m_summaryDefinitions.subList(0, m_numberOfChartsToDisplay),
                                                      m_chartDefinitions.subList(0, m_numberOfChartsToDisplay),
                                                      m_tableDefinition,
                                                      MultiSeriesOffHoursFilterFactory.createFilter(m_model), ColorFactory.TABLE_CELL_UNEDITABLE_COLOR);
        // Fixed preferred size for the centre region. It is what pack uses on the first layout.
        m_combinedView.setPreferredSize(new Dimension(870, 290));
        m_mainFrame.getContentPane().add(m_combinedView, BorderLayout.CENTER);
        // validate is needed because components were swapped inside a frame that may already be
        // showing.
        m_mainFrame.validate();
    }

    /**
     * @return the table definition for both series
     */
    private TableDefinition createTableDefinition() {
        // The raw table shows volume next to compound AHT rather than plain AHT. Its display
        // parameters are named only by the labels given here.
        List<Serializable> combinedList = new ArrayList<Serializable>();
        combinedList.add(VOLUME_DATA_ID);
        combinedList.add(AHT_COMPOUND_DATA_ID);
        DisplayParameters volumeDisplayParameters = new DisplayParameters("Bambi");
        DisplayParameters ahtDisplayParameters = new DisplayParameters("Thumper");
        Map<Serializable, DisplayParameters> combinedDataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();
        combinedDataTypeDisplayParameters.put(VOLUME_DATA_ID, volumeDisplayParameters);
        combinedDataTypeDisplayParameters.put(AHT_COMPOUND_DATA_ID, ahtDisplayParameters);
        return new TableDefinition(combinedList, combinedDataTypeDisplayParameters);
    }

    /**
     * @return definitions of how to display volume, aht and combined volume/aht views
     */
    private List<ChartDefinition> createChartDefinitions() {
        // Three charts are built: volume only, AHT only, and both combined.
        List<ChartDefinition> chartDefinitions = new ArrayList<ChartDefinition>();

        // Collect volume display parameters
        Map<Serializable, DisplayParameters> volumeOnlyDataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();
        // Default chart parameters are filled in around the name, so the combined chart below can
        // borrow them.
        DisplayParameters volumeDisplayParameters = InteractiveChartPanel.fillInDefaultDisplayParameters(new DisplayParameters("Volume"));
        volumeOnlyDataTypeDisplayParameters.put(VOLUME_DATA_ID, volumeDisplayParameters);
        List<Serializable> listWithVolume = new ArrayList<Serializable>();
        listWithVolume.add(VOLUME_DATA_ID);
        ChartDefinition volumeOnly = new ChartDefinition(listWithVolume, volumeOnlyDataTypeDisplayParameters, VOLUME_VIEW_TITLE,
                                                         "Time", "Volume", ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.No);

        // Collect aht only display parameters
        Map<Serializable, DisplayParameters> ahtOnlyDataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();
        DisplayParameters ahtDisplayParameters = InteractiveChartPanel.fillInDefaultDisplayParameters(new DisplayParameters("AHT"));
        // AHT charts plot the compound AHT series, not the plain AHT identifier.
        ahtOnlyDataTypeDisplayParameters.put(AHT_COMPOUND_DATA_ID, ahtDisplayParameters);
        List<Serializable> listWithAht = new ArrayList<Serializable>();
        listWithAht.add(AHT_COMPOUND_DATA_ID);
        ChartDefinition ahtOnly = new ChartDefinition(listWithAht, ahtOnlyDataTypeDisplayParameters, AHT_VIEW_TITLE,
                                                      "Time", "AHT", ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.No);

        // Collect aht and volume display parameters
        List<Serializable> combinedList = new ArrayList<Serializable>();
        combinedList.add(VOLUME_DATA_ID);
        combinedList.add(AHT_COMPOUND_DATA_ID);
        // Only the colour is set here. fillInFrom returns parameters with the missing fields taken
        // from the volume defaults, so its result has to be assigned back.
        DisplayParameters combinedChartVolumeDisplayParams = new DisplayParameters(null, null, null, Color.green);
        combinedChartVolumeDisplayParams = combinedChartVolumeDisplayParams.fillInFrom(volumeDisplayParameters);
        Map<Serializable, DisplayParameters> combinedDataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();
        combinedDataTypeDisplayParameters.put(VOLUME_DATA_ID, combinedChartVolumeDisplayParams);
        combinedDataTypeDisplayParameters.put(AHT_COMPOUND_DATA_ID, ahtDisplayParameters);
        ChartDefinition combinedChart = new ChartDefinition(combinedList, combinedDataTypeDisplayParameters, COMBINED_VIEW_TITLE,
                                                            "Time", "AHT & Volume", ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.No);
        // This order decides what survives a smaller count: 1 shows volume only, 2 adds the
        // combined chart, 3 adds AHT only.
        chartDefinitions.add(volumeOnly);
        chartDefinitions.add(combinedChart);
        chartDefinitions.add(ahtOnly);
        return chartDefinitions;
    }

    /**
     * @return definitions of how to summarize volume, aht and combined volume/aht data
     */
    private List<TableDefinition> createSummaryDefinitions() {
        // Builds the same three data sets and parameters as createChartDefinitions, but as summary
        // tables.
        List<TableDefinition> summaryDefinitions = new ArrayList<TableDefinition>();

        // Collect volume display parameters
        Map<Serializable, DisplayParameters> volumeOnlyDataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();
        DisplayParameters volumeDisplayParameters = InteractiveChartPanel.fillInDefaultDisplayParameters(new DisplayParameters("Volume"));
        volumeOnlyDataTypeDisplayParameters.put(VOLUME_DATA_ID, volumeDisplayParameters);
        List<Serializable> listWithVolume = new ArrayList<Serializable>();
        listWithVolume.add(VOLUME_DATA_ID);
        TableDefinition volumeOnly = new TableDefinition(listWithVolume, volumeOnlyDataTypeDisplayParameters);

        // Collect aht only display parameters
        Map<Serializable, DisplayParameters> ahtOnlyDataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();
        DisplayParameters ahtDisplayParameters = InteractiveChartPanel.fillInDefaultDisplayParameters(new DisplayParameters("AHT"));
        ahtOnlyDataTypeDisplayParameters.put(AHT_COMPOUND_DATA_ID, ahtDisplayParameters);
        List<Serializable> listWithAht = new ArrayList<Serializable>();
        listWithAht.add(AHT_COMPOUND_DATA_ID);
        TableDefinition ahtOnly = new TableDefinition(listWithAht, ahtOnlyDataTypeDisplayParameters);

        // Collect aht and volume display parameters
        List<Serializable> combinedList = new ArrayList<Serializable>();
        combinedList.add(VOLUME_DATA_ID);
        combinedList.add(AHT_COMPOUND_DATA_ID);
        // The combined summary gives volume the same green-based parameters as the combined chart,
        // so the two match.
        DisplayParameters combinedChartVolumeDisplayParams = new DisplayParameters(null, null, null, Color.green);
        combinedChartVolumeDisplayParams = combinedChartVolumeDisplayParams.fillInFrom(volumeDisplayParameters);
        Map<Serializable, DisplayParameters> combinedDataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();
        combinedDataTypeDisplayParameters.put(VOLUME_DATA_ID, combinedChartVolumeDisplayParams);
        combinedDataTypeDisplayParameters.put(AHT_COMPOUND_DATA_ID, ahtDisplayParameters);
        TableDefinition combinedSummary = new TableDefinition(combinedList, combinedDataTypeDisplayParameters);
        // Uses the same order as the chart list, so summary i and chart i show the same data after
        // subList.
        summaryDefinitions.add(volumeOnly);
        summaryDefinitions.add(combinedSummary);
        summaryDefinitions.add(ahtOnly);
        return summaryDefinitions;
    }


    /**
     * Starts the demo with the model in Los Angeles time and the view in New York time. Both
     * contexts start the week on Thursday with a day boundary of 0.
     */
    public static void main(String[] args) {
        // All Swing construction runs on the event dispatch thread through invokeLater.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                TimeContext modelTimeContext = new TimeContext(TimeZone.getTimeZone("America/Los_Angeles"), DayOfWeek.Thursday, 0);
                TimeContext viewTimeContext = new TimeContext(TimeZone.getTimeZone(VIEW_TIME_ZONES.get(1)), DayOfWeek.Thursday, 0);
                MultiSummaryCombinedViewDemo theDemo = new MultiSummaryCombinedViewDemo(modelTimeContext, viewTimeContext);
                // The constructor does not show anything, so launchUI must be called to build and
                // display the first frame.
                theDemo.launchUI(modelTimeContext, viewTimeContext);
            }
        });
    }

}
