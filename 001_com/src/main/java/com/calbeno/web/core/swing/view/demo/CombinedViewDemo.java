/*
 * Builds a Swing demo that shows one generated time-series model in a combined chart-and-table
 * view, which the user can navigate over nested time intervals. The constructor creates the model
 * and the time-zone selector once. launchUI then builds a frame, the interval hierarchy, the chart
 * and table definitions and the tool panels, and the selector runs it again to rebuild everything
 * for another view context. rebuildView swaps the CombinedView in the frame's center when the
 * chart count changes, using the shared fields that launchUI sets. So m_formManager,
 * m_intervalNavigationModel and the definitions must exist before rebuildView runs, and
 * m_combinedView must exist before the buttons that use its actions are made.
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
import com.calbeno.web.core.swing.view.combined.CombinedView;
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

/*
 * It demos the following :
 * 
 * -- Charts and Tables Plugging into Charts and Tables
 */

class CombinedViewDemo
{
    /**
     * Upper bound passed to the test data factory when it generates the series values.
     */
    private static final Double ABSOLUTE_LARGEST_DATA_VALUE = Double.valueOf(1e9);
    /**
     * Zone IDs a view context may use; main takes index 1, so the view zone differs from the model
     * zone.
     */
    private static final List<String> VIEW_TIME_ZONES;
    
    /**
     * Series keys that link chart and table definitions to the model's series; the plain AHT key
     * is given to the data factory but shown in no definition here.
     */
    private static final Serializable VOLUME_DATA_ID = "Volume";
    private static final Serializable AHT_DATA_ID = "AHT";
    private static final Serializable AHT_COMPOUND_DATA_ID = "Compound AHT";

    private static final String VOLUME_VIEW_TITLE = "Transaction Volumes";
    private static final String AHT_VIEW_TITLE = "Average Handling Time";
    private static final String COMBINED_VIEW_TITLE = "AHT and Volume";    	
    
    /**
     * Kept unchanged so the context selector can relaunch from the original pair whichever context
     * is shown now.
     */
    private final TimeContext m_masterModelTimeContext;
    private final TimeContext m_masterViewTimeContext;
    
    private FormManager m_formManager;
    private JFrame m_mainFrame;
    private CombinedView m_combinedView;
    private JComboBox m_selectNumberOfChartsBox;
    private JComboBox m_contextSelector;
    
    /**
     * How many leading entries of m_chartDefinitions are shown, from 1 up to the list size.
     */
    private int m_numberOfChartsToDisplay;
    
    private List<ChartDefinition> m_chartDefinitions;
    private TableDefinition m_tableDefinition;
    
	private final TimeIntervalFactory m_modelTimeIntervalFactory;
	
	private TimeIntervalAtTime m_entireModelInterval;
	private TimeInterval m_baseGranularity;
	private TimeIntervalFactory m_viewTimeIntervalFactory;
    private HierarchicalTimeIntervalNavigationModel   m_intervalNavigationModel;
    private TimeSeriesModel m_model;
    
    /**
     * Handed to the test data factory together with the series IDs when the model is created.
     */
    private Map<Serializable, DisplayParameters> m_seriesRenderingHints = new HashMap<Serializable, DisplayParameters>();
    /**
     * Maps each navigation level's interval to the granularity it is displayed at; launchUI adds
     * the entries before the first rebuildView reads them.
     */
    private Map<TimeInterval, TimeInterval> m_displayGranularityByChartInterval = new HashMap<>();
    /**
     * Start of the next period that Tweak overwrites; each click moves it forward one model
     * periodicity step.
     */
    private Date m_tweakTime;
    /**
     * Null until Save Bookmark is pressed, so Goto Bookmark before that passes null to
     * selectBookmark.
     */
    private HierarchicalTimeIntervalNavigationModel.Bookmark m_bookmark;
    
    static
    {
    	VIEW_TIME_ZONES = new ArrayList<String>();
    	VIEW_TIME_ZONES.add("America/Los_Angeles");
    	VIEW_TIME_ZONES.add("America/New_York");
    	VIEW_TIME_ZONES.add("Europe/Paris");
    	VIEW_TIME_ZONES.add("Australia/Eucla");
    }
    
    private CombinedViewDemo(final TimeContext modelTimeContext,
    						 final TimeContext viewTimeContext)
    {
    	m_masterModelTimeContext = modelTimeContext;
    	m_masterViewTimeContext = viewTimeContext;
        // Bound to the model context and built once, whereas the view factory is rebuilt on each
        // launchUI.
        m_modelTimeIntervalFactory = new TimeIntervalFactory(modelTimeContext);
    	
        m_baseGranularity = m_modelTimeIntervalFactory.getOneHour();
        
    	// Created once in the constructor, so a relaunch with another view context shows the same
    	// data, including earlier tweaks.
    	m_model = TestDataFactory.create1HourGranularitySmoothWeightedDataset24Hours(m_baseGranularity, ABSOLUTE_LARGEST_DATA_VALUE.doubleValue(),
    																			 VOLUME_DATA_ID, AHT_DATA_ID, AHT_COMPOUND_DATA_ID,
    																			 m_seriesRenderingHints,
    																			 viewTimeContext.getDayBoundary());
    	// Index 0 holds the view zone's name and index 1 the model zone's; the listener below
    	// depends on this order.
    	m_contextSelector = new JComboBox();
    	m_contextSelector.addItem(viewTimeContext.getTimeZone().getDisplayName());
    	m_contextSelector.addItem(modelTimeContext.getTimeZone().getDisplayName());
    	
    	m_contextSelector.addItemListener(new ItemListener()
    	{ public void itemStateChanged(ItemEvent e)
    		{ if (e.getStateChange() == ItemEvent.SELECTED)
    		  {	m_mainFrame.setVisible(false);
    			m_mainFrame = null;
    			// Index 0 restores the original view context; index 1 views the data in the
    			// model's own context.
    			switch (m_contextSelector.getSelectedIndex())
    			{ case 0 : launchUI(m_masterModelTimeContext, m_masterViewTimeContext); break;
 				  case 1 : launchUI(m_masterModelTimeContext, m_masterModelTimeContext); break;
    			}
    		  }
    		}
    	});
    }

    private void launchUI(final TimeContext modelTimeContext,
    					  final TimeContext viewTimeContext)
    {
        System.out.println("model time context is " + modelTimeContext);
        System.out.println("view time context is " + viewTimeContext);

    	// Rebuilt per launch so that day and hour intervals follow the chosen view zone.
    	m_viewTimeIntervalFactory = new TimeIntervalFactory(viewTimeContext);
        
        final Locale locale = Locale.getDefault();
        // The default locale fills all three parts of the key, so fonts and form localization
        // share it.
        final String localeContextKey = LocaleContext.createLocaleContextKey(locale, locale, locale);
        
        FontFactory.init(LocalizationManager.getInstance().getLocalizer(localeContextKey), locale);

        m_mainFrame = new JFrame("Model/View Testbed");
        
        m_mainFrame.getContentPane().setLayout(new BorderLayout());

        m_formManager = new FormManager(new JDialog(), LocalizationManager.getInstance().getLocalizer(localeContextKey));
        m_formManager.setTimeZone(viewTimeContext.getTimeZone());

        // Four model weeks form the root level of the hierarchy and the whole navigable span.
        final TimeInterval outerInterval = m_modelTimeIntervalFactory.createTimeInterval(TimeUnits.Week, 4);
        
        // Levels run from coarse to fine: 4 weeks shown per day, 1 week shown per hour, 1 view day
        // shown per hour.
        final List<TimeInterval> levelsOfDetail = new ArrayList<TimeInterval>();
        levelsOfDetail.add(outerInterval);
        m_displayGranularityByChartInterval.put(outerInterval, m_viewTimeIntervalFactory.getOneDay());
        
        levelsOfDetail.add(m_modelTimeIntervalFactory.getOneWeek());
        m_displayGranularityByChartInterval.put(m_modelTimeIntervalFactory.getOneWeek(), m_viewTimeIntervalFactory.getOneHour());
        
        levelsOfDetail.add(m_viewTimeIntervalFactory.getOneDay());
        m_displayGranularityByChartInterval.put(m_viewTimeIntervalFactory.getOneDay(), m_viewTimeIntervalFactory.getOneHour());
        
        // A fixed day at hour 0 in the model zone, with the day-boundary value placed in the
        // minute field; Calendar normalizes overflow, so a value of 90 gives 01:30.
        final Calendar baseCal = Calendar.getInstance(modelTimeContext.getTimeZone());
        baseCal.set(2009, Calendar.JANUARY, 8, 00, modelTimeContext.getDayBoundary(), 0);
        // getInstance carries the current milliseconds, which set() does not clear; zeroing them
        // aligns the start exactly.
        baseCal.set(Calendar.MILLISECOND, 0);
        final Date baseTime = baseCal.getTime();

        // The root interval spans outerInterval from baseTime and becomes the top of the
        // navigation hierarchy.
        m_entireModelInterval = new TimeIntervalAtTime(baseTime, outerInterval);
        
        final HierarchicalTimeIntervalModel timeIntervalModel = new HierarchicalTimeIntervalModel(m_entireModelInterval, levelsOfDetail);
        m_intervalNavigationModel = new HierarchicalTimeIntervalNavigationModel(m_formManager, timeIntervalModel);
        
        m_tableDefinition = createTableDefinition();
        m_chartDefinitions = createChartDefinitions();
        
        // Starts with every chart shown, three here.
        m_numberOfChartsToDisplay = m_chartDefinitions.size();
        rebuildView();
        
        // Tweaks begin at the first period of the model's span.
        m_tweakTime = baseTime;
        
        final JButton tweakButton = new JButton("Tweak");
        tweakButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                // Writes 50 into series 0 for the period at m_tweakTime, then steps forward, so
                // repeated clicks flatten consecutive periods.
                m_model.getSeries(0).setValueRange(m_tweakTime, m_model.getPeriodicity(), 50d);
                m_tweakTime = m_model.getPeriodicity().getNextTime(m_tweakTime);
            }
        });

        // Needs m_combinedView, so it must come after rebuildView.
        final JButton toggleGranularityButton = new JButton(m_combinedView.getToggleCopyPasteGranularityAction());
        
        // Choices are 1..n; with three definitions the box offers 1, 2 and 3.
        final Integer[] choices = new Integer[m_numberOfChartsToDisplay];
        
        for (int i = 1; i <= m_numberOfChartsToDisplay; i++)
        {
            choices[i - 1] = Integer.valueOf(i);
        }
        
        m_selectNumberOfChartsBox = new JComboBox(choices);
        // Set before the listener is added, so this preselection causes no rebuild.
        m_selectNumberOfChartsBox.setSelectedItem(Integer.valueOf(m_numberOfChartsToDisplay));
		m_selectNumberOfChartsBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(final ItemEvent e)
			{
				// A selection change fires a DESELECTED and a SELECTED event; acting on SELECTED
				// alone rebuilds once per change.
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					m_numberOfChartsToDisplay = ((Integer) e.getItem()).intValue();
					rebuildView();
				}
			}
		});
		
        JPanel upperToolPanel;
        
        upperToolPanel = new JPanel();
        upperToolPanel.setLayout(new BoxLayout(upperToolPanel, BoxLayout.X_AXIS));
        
        upperToolPanel.add(Box.createHorizontalGlue());
        upperToolPanel.add(Box.createHorizontalStrut(5));
        upperToolPanel.add(new JButton(m_intervalNavigationModel.getZoomInAction()));
        upperToolPanel.add(new JButton(m_intervalNavigationModel.getZoomOutAction()));
        upperToolPanel.add(Box.createHorizontalGlue());
        upperToolPanel.add(Box.createHorizontalStrut(5));
        upperToolPanel.add(m_contextSelector);
        upperToolPanel.add(Box.createHorizontalStrut(5));
        // Shares the navigation model with the zoom buttons, so both drive the same selection.
        upperToolPanel.add(new TimeIntervalListNavigator("listNavigator", m_formManager, m_intervalNavigationModel));
        upperToolPanel.add(Box.createHorizontalStrut(5));
        
        m_mainFrame.getContentPane().add(upperToolPanel, BorderLayout.NORTH);
        
        final JPanel buttonPanel = new JPanel();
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
        buttonPanel.add(new JButton(m_combinedView.getToggleShowNavigatorAction()));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(new JButton(m_combinedView.getToggleShowTableAction()));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(Box.createHorizontalStrut(5));
        
        final JButton saveBookmarkButton = new JButton("Save Bookmark");
        
        saveBookmarkButton.addActionListener(new ActionListener()
        { public void actionPerformed(final ActionEvent e)
          { m_bookmark = m_intervalNavigationModel.getBookmark(); }
        });
        
        buttonPanel.add(saveBookmarkButton);

        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(Box.createHorizontalStrut(5));

        final JButton gotoBookmarkButton = new JButton("Goto Bookmark");
        
        gotoBookmarkButton.addActionListener(new ActionListener()
        { public void actionPerformed(final ActionEvent e)
          { m_intervalNavigationModel.selectBookmark(m_bookmark); }
        });
        
        buttonPanel.add(gotoBookmarkButton);
        
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(Box.createHorizontalStrut(5));
        
        m_mainFrame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    	// Starts navigation at the root, the 4-week interval, once every view is wired to the
    	// navigation model.
    	m_intervalNavigationModel.selectPath(m_intervalNavigationModel.getRootPath());

        // Closing any launched frame ends the program.
        m_mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        m_mainFrame.pack();
        m_mainFrame.setVisible(true);
    }

    private void rebuildView()
    {
    	// Null on the first call; later calls take out and dispose the old view before adding its
    	// replacement.
    	if (m_combinedView != null)
    	{
    		m_mainFrame.getContentPane().remove(m_combinedView);
    		m_combinedView.dispose();
    	}
    	
    	// subList keeps the first n definitions in creation order; with n = 2 the volume and
    	// combined charts appear and the AHT chart is dropped. The table definition fills two
    	// arguments.
    	m_combinedView = new CombinedView(m_formManager,
                                          m_model,
                                          m_intervalNavigationModel,
                                          m_displayGranularityByChartInterval,
                                          m_tableDefinition,
                                          m_chartDefinitions.subList(0, m_numberOfChartsToDisplay),
                                          m_tableDefinition,
                                          MultiSeriesOffHoursFilterFactory.createFilter(m_model),
                                          ColorFactory.TABLE_CELL_UNEDITABLE_COLOR);
    	
    	// Preferred size set before adding, so pack and layout size the center region from it.
    	m_combinedView.setPreferredSize(new Dimension(870, 290));
    	m_mainFrame.getContentPane().add(m_combinedView, BorderLayout.CENTER);
    	
        // Lays out the container again after the center component is swapped.
        m_mainFrame.validate();
    }
    
    /**
     * The table shows volume and compound AHT, each under its own display label.
     */
    private TableDefinition createTableDefinition() {
		List<Serializable> combinedList = new ArrayList<Serializable>();
		combinedList.add(VOLUME_DATA_ID);
		combinedList.add(AHT_COMPOUND_DATA_ID);
		DisplayParameters volumeDisplayParameters = new DisplayParameters("Bambi");
		DisplayParameters ahtDisplayParameters = new DisplayParameters("Thumper");
		
		Map<Serializable, DisplayParameters> combinedDataTypeDisplayParameters = new HashMap<>();
		combinedDataTypeDisplayParameters.put(VOLUME_DATA_ID, volumeDisplayParameters);
		combinedDataTypeDisplayParameters.put(AHT_COMPOUND_DATA_ID, ahtDisplayParameters);
		
		return new TableDefinition(combinedList, combinedDataTypeDisplayParameters);
	}
    
	private List<ChartDefinition> createChartDefinitions() {
		List<ChartDefinition> chartDefinitions = new ArrayList<>();
		
		// Add an individual chart for volume
		Map<Serializable, DisplayParameters> volumeOnlyDataTypeDisplayParameters = new HashMap<>();
		// Defaults are filled in here so the combined chart can reuse these parameters below.
		DisplayParameters volumeDisplayParameters = InteractiveChartPanel.fillInDefaultDisplayParameters(new DisplayParameters("Volume"));
		volumeOnlyDataTypeDisplayParameters.put(VOLUME_DATA_ID, volumeDisplayParameters);
		
		List<Serializable> listWithVolume = new ArrayList<Serializable>();
		listWithVolume.add(VOLUME_DATA_ID);
		final ChartDefinition volumeOnly = new ChartDefinition(listWithVolume, volumeOnlyDataTypeDisplayParameters, VOLUME_VIEW_TITLE, "Time", "Volume", ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.No);
		
		// Add an individual chart for AHT
		Map<Serializable, DisplayParameters> ahtOnlyDataTypeDisplayParameters = new HashMap<>();
		DisplayParameters ahtDisplayParameters = InteractiveChartPanel.fillInDefaultDisplayParameters(new DisplayParameters("AHT"));
		ahtOnlyDataTypeDisplayParameters.put(AHT_COMPOUND_DATA_ID, ahtDisplayParameters);
		
		List<Serializable> listWithAht = new ArrayList<Serializable>();
		listWithAht.add(AHT_COMPOUND_DATA_ID);
		final ChartDefinition ahtOnly = new ChartDefinition(listWithAht, ahtOnlyDataTypeDisplayParameters, AHT_VIEW_TITLE, "Time", "AHT", ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.No);

    	// Add an hybrid chart for both AHT and volume
		List<Serializable> combinedList = new ArrayList<Serializable>();
		combinedList.add(VOLUME_DATA_ID);
		combinedList.add(AHT_COMPOUND_DATA_ID);
		
        // Only the color argument is given; the nulls are left for fillInFrom to take from the
        // volume chart's parameters.
        DisplayParameters combinedChartVolumeDisplayParams = new DisplayParameters(null, null, null, Color.green);
        
        combinedChartVolumeDisplayParams = combinedChartVolumeDisplayParams.fillInFrom(volumeDisplayParameters);
		
        Map<Serializable, DisplayParameters> combinedDataTypeDisplayParameters = new HashMap<>();
        combinedDataTypeDisplayParameters.put(VOLUME_DATA_ID, combinedChartVolumeDisplayParams);
        combinedDataTypeDisplayParameters.put(AHT_COMPOUND_DATA_ID, ahtDisplayParameters);
		
        final ChartDefinition combinedChart = new ChartDefinition(combinedList, combinedDataTypeDisplayParameters, COMBINED_VIEW_TITLE, "Time", "AHT & Volume", ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.No);
        
        // Order the list
        chartDefinitions.add(volumeOnly);
		// List order decides which charts a smaller count drops: choosing 1 keeps only the volume
		// chart.
		chartDefinitions.add(combinedChart);
        chartDefinitions.add(ahtOnly);
        
        return chartDefinitions;
	}

	public static void main(final String args[])
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
            	// Both contexts start weeks on Thursday with a day boundary of 0; only their zones
            	// differ.
            	final TimeContext modelTimeContext = new TimeContext(TimeZone.getTimeZone("America/Los_Angeles"), DayOfWeek.Thursday, 0);
            	final TimeContext viewTimeContext = new TimeContext(TimeZone.getTimeZone(VIEW_TIME_ZONES.get(1)), DayOfWeek.Thursday, 0);

            	final CombinedViewDemo theDemo = new CombinedViewDemo(modelTimeContext, viewTimeContext);
            	// Built on the event dispatch thread, as Swing needs, and relaunched later from
            	// the selector's listener on that same thread.
            	theDemo.launchUI(modelTimeContext, viewTimeContext);
            }
        });
    }
}
