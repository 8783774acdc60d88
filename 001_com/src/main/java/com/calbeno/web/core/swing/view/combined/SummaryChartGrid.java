package com.calbeno.web.core.swing.view.combined;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.FormElementStyle;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ImageFactory;
import com.calbeno.common.util.IFilter;
import com.calbeno.web.core.swing.model.Path;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.view.ResizableGrid;
import com.calbeno.web.core.swing.view.chart.ChartDefinition;
import com.calbeno.web.core.swing.view.chart.IDateAxisFormatProvider;
import com.calbeno.web.core.swing.view.chart.InteractiveChartPanel;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalTabularViewNavigator;
import com.calbeno.web.core.swing.view.navigator.ISummaryFormatProvider;
import com.calbeno.web.core.swing.view.navigator.ITimeIntervalNavigationListener;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationTabularViewFactory;
import com.calbeno.web.core.swing.view.table.TableDefinition;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel which follows the time interval path selected in a
 * HierarchicalTimeIntervalNavigationModel and shows, for each row, an optional
 * summary navigator and a chart of the model segment for the selected
 * interval.
 * <p>
 * This class extends ResizableGrid to provide a grid of components managed
 * by a user adjustable split pane. The summary navigators can be shown or
 * hidden with the toggle show navigator action.
 */
public class SummaryChartGrid extends ResizableGrid implements ITimeIntervalNavigationListener, ChangeListener {

    /** Represents a controller context */
    protected final FormManager m_formManager;

    /** Holds the model */
    protected final TimeSeriesModel m_model;

    /** Holds the model segment of the parent interval of the selected time interval */
    private TimeSeriesModel m_parentModelSegment = null;

    /** Holds the currently selected time interval path */
    private Path<TimeIntervalAtTime> m_selectedPath;

    /** Holds the currently selected segment, which is based on the model segment */
    private TimeSeriesModel m_selectedModelSegment = null;

    /** Holds the interval navigation model */
    protected final HierarchicalTimeIntervalNavigationModel m_intervalNavigationModel;

    /** Holds a map of each chart interval and the display granularity */
    private final Map<TimeInterval, TimeInterval> m_displayGranularityByChartInterval;
    
    /** Holds the summary tableDefinitions */
    private final List<TableDefinition> m_summaryDefinitions;

    /** Holds the chart tableDefinitions */
    private final List<ChartDefinition> m_chartDefinitions;

    /** Holds the highlighting filter. */
    private final IFilter<TimeIntervalAtTime> m_highlightingFilter;

    /** Holds the highlighting color. */
    private final Color m_highlightingColor;

    /** Holds the provider for the section layout details */
    private final ISectionLayoutProvider m_sectionLayoutProvider;

    /** Holds the summary format provider for the tabular component */
    private final ISummaryFormatProvider m_summaryFormatProvider;
    
    /** Holds the date axis format provider for the charts */
    private final IDateAxisFormatProvider m_dateAxisFormatProvider;

    /** Holds the entire model interval */
    private final TimeIntervalAtTime m_entireModelInterval;
    
    /** Holds the action to set show summary navigator */
    private Action m_toggleShowNavigatorAction = null;

    /** Indicates whether the summary navigator is shown. */
    private boolean m_showNavigatorSection = true;

    /** Holds the lazily loaded list of navigators */
    private List<HierarchicalTimeIntervalTabularViewNavigator> m_navigators = null;

    /** Holds the lazily loaded list of chart viewers. */
    private List<InteractiveChartPanel> m_chartViews = null;

    /** Indicates whether a redraw is queued on the event dispatch thread */
    private boolean m_isRedrawThreadQueued = false;
    
    /**
     * The only constructor.
     * 
     * @param formManager context for controller state
     * @param model the model
     * @param intervalNavigationModel the interval navigation model
     * @param displayGranularityByChartInterval The display granularity to use for each chart interval.
     * @param summaryDefinitions the summary tableDefinitions
     * @param chartDefinitions the chart tableDefinitions
     * @param highlightingFilter an optional highlighting filter
     * @param highlightingColor the optional highlighting color
     * @param sectionLayoutProvider the provider for the section layout details
     * @param summaryFormatProvider the summary format provider for the tabular component
     * @param dateAxisFormatProvider the date axis format provider for the chart components
     */
    public SummaryChartGrid(
            final FormManager formManager,
            final TimeSeriesModel model,
            final HierarchicalTimeIntervalNavigationModel intervalNavigationModel,
            final Map<TimeInterval, TimeInterval> displayGranularityByChartInterval,
            final List<TableDefinition> summaryDefinitions,
            final List<ChartDefinition> chartDefinitions,
            final IFilter<TimeIntervalAtTime> highlightingFilter,
            final Color highlightingColor,
            final ISectionLayoutProvider sectionLayoutProvider,
            final ISummaryFormatProvider summaryFormatProvider,
            final IDateAxisFormatProvider dateAxisFormatProvider
    ) {
        super(0, 5);

        m_formManager = formManager;
        m_model = model;
        m_intervalNavigationModel = intervalNavigationModel;
        m_displayGranularityByChartInterval = displayGranularityByChartInterval;
        m_summaryDefinitions = summaryDefinitions;
        m_chartDefinitions = chartDefinitions;
        m_highlightingFilter = highlightingFilter;
        m_highlightingColor = highlightingColor;
        m_sectionLayoutProvider = sectionLayoutProvider;
        m_summaryFormatProvider = summaryFormatProvider;
        m_dateAxisFormatProvider = dateAxisFormatProvider;
        
        // The top of the root path is the interval covering the whole model, and selectPath
        // compares against it.
        Path<TimeIntervalAtTime> rootPath = m_intervalNavigationModel.getRootPath();
        m_entireModelInterval = rootPath.peek();

        // The initial selection is made before this registers as a listener, so the constructor
        // builds the layout for the root path itself.
        selectPath(rootPath);

        // adjust map listeners to interval navigation model
        m_intervalNavigationModel.addTimeIntervalNavigationListener(this);
    }

    @Override
    public void timeIntervalPathSelected(final TimeIntervalNavigationEvent tie) {
        selectPath(tie.getPath());
    }

    /**
     * Sets the selected path to the specified path
     * 
     * @param path the new path
     */
    private void selectPath(final Path<TimeIntervalAtTime> path) {
        // dispose old model segment
        if (m_selectedModelSegment != null && m_selectedModelSegment != m_model) {
            m_selectedModelSegment.dispose();
        }
        if (m_parentModelSegment != null && m_parentModelSegment != m_model) {
            m_parentModelSegment.dispose();
        }
        
        // initialize new model segment
        m_selectedPath = new Path<TimeIntervalAtTime>(path);
        // A separate Path instance is used for popping, so the path stored above keeps its last
        // element.
        Path<TimeIntervalAtTime> parentPath = new Path<TimeIntervalAtTime>(path);
        TimeIntervalAtTime selectedInterval = parentPath.peek();
        parentPath.pop();
        // A path with a single element means the root interval is selected, and then the whole
        // model is shown with no parent segment.
        TimeIntervalAtTime parentInterval = parentPath.isEmpty() ? null : parentPath.peek();
        if (parentInterval == null) {
            m_parentModelSegment = null;
            m_selectedModelSegment = m_model;
        } else {
        	// The entire model interval needs no segment. The model is used directly, and the
        	// disposal checks above will leave it alone.
        	if (parentInterval.equals(m_entireModelInterval)) {
        		m_parentModelSegment = m_model;
        	} else {
        		m_parentModelSegment = m_model.getSegment(parentInterval.getStartTime(), parentInterval.getEndTime());
        	}
            // The selected segment is taken from the parent segment, not from the model, so
            // disposing the parent on the next selection also affects it.
            m_selectedModelSegment = m_parentModelSegment.getSegment(selectedInterval.getStartTime(),
                    selectedInterval.getEndTime());
        }

        // dispose old viewers, which will recreate lazily later
        disposeCharts();
        
        // redo layout
        arrangeSections();
    }

    /**
     * Updates the sections shown based on the selected data viewer layout.
     */
    private void arrangeSections() {
        List<Component> newComponents = new ArrayList<Component>();
        // One row per chart definition. When navigators are shown, the summary definitions list is
        // indexed by the same position, so it needs at least as many entries as there are charts.
        for (int viewIndex = 0; viewIndex < m_chartDefinitions.size(); viewIndex++) {
            if (m_showNavigatorSection) {
                newComponents.add(getNavigators().get(viewIndex));
            }
            newComponents.add(getCharts().get(viewIndex));
        }
        // Two columns are used only when navigators are shown side by side. Otherwise every
        // component takes its own row.
        setComponents(newComponents, m_showNavigatorSection && m_sectionLayoutProvider.getSectionLayout() ==
        	ISectionLayoutProvider.SectionLayout.Horizontal ? 2 : 1);
        // The grid's components were replaced, so Swing must lay it out again.
        revalidate();
    }

    /**
     * Gets the lazily loaded list of navigators
     * 
     * @return the list of navigators
     */
    private List<HierarchicalTimeIntervalTabularViewNavigator> getNavigators() {
        if (m_navigators == null) {
            m_navigators = createNavigators();
        }
        return m_navigators;
    }

    /**
     * Creates a lazily loaded list of navigators
     * 
     * @return the list of navigators
     */
    private List<HierarchicalTimeIntervalTabularViewNavigator> createNavigators() {
        List<HierarchicalTimeIntervalTabularViewNavigator> navigators = new ArrayList<HierarchicalTimeIntervalTabularViewNavigator>();
        for (TableDefinition summaryDefinition : m_summaryDefinitions) {
            HierarchicalTimeIntervalTabularViewNavigator navigator = createTabularNavigator(summaryDefinition);
            navigators.add(navigator);
        }
        return navigators;
    }

    /**
     * Creates a tabular navigator
     * 
     * @return the tabular navigator
     */
    private HierarchicalTimeIntervalTabularViewNavigator createTabularNavigator(TableDefinition tableDefinition) {
        HierarchicalTimeIntervalTabularViewNavigator navigatorSection = 
        	createHierarchicalTimeIntervalTabularViewNavigator(tableDefinition);
        // The new navigator starts on the current selection instead of its own default.
        if (m_selectedPath != null) {
            navigatorSection.selectPath(m_selectedPath);
        }
        // Changing a summary definition triggers a full rebuild through stateChanged.
        tableDefinition.addChangeListener(this);
        return navigatorSection;
    }

    /**
     * Disposes lazily loaded navigators
     */
    private void disposeNavigators() {
        if (m_navigators != null) {
            for (HierarchicalTimeIntervalTabularViewNavigator navigator : m_navigators) {
                navigator.dispose();
            }
            m_navigators = null;
        }
    }

    /**
     * Gets the lazily loaded list of charts viewers
     * 
     * @return the list of charts viewers
     */
    private List<InteractiveChartPanel> getCharts() {
        if (m_chartViews == null) {
            m_chartViews = createCharts();
        }

        return m_chartViews;
    }

    /**
     * Creates a lazily loaded list of charts viewers
     * 
     * @return the list of chart viewers
     */
    private List<InteractiveChartPanel> createCharts() {
        List<InteractiveChartPanel> chartViews = new ArrayList<InteractiveChartPanel>();
        for (ChartDefinition chartDefinition : m_chartDefinitions) {
            InteractiveChartPanel chart = createChart(chartDefinition);
            chartViews.add(chart);
        }
        return chartViews;
    }

    /**
     * Creates a chart viewer
     * 
     * @return the chart viewer
     */
    private InteractiveChartPanel createChart(final ChartDefinition chartDefinition) {
        TimeIntervalAtTime selectedInterval = m_selectedPath.peek();
        InteractiveChartPanel chart = InteractiveChartPanel.createChartPanel(
                    m_selectedModelSegment, 
                    selectedInterval, 
                    m_displayGranularityByChartInterval.get(selectedInterval.getDuration()),
                    chartDefinition, 
                    m_highlightingFilter, 
                    m_highlightingColor, 
                    m_formManager, 
                    m_dateAxisFormatProvider.getDateAxisFormat()
        );

        chart.setBackground(FormElementStyle.FG_BACKGROUND);
        chart.setBorder(FormElementStyle.FG_BORDER);
        // Changing a chart definition triggers a full rebuild through stateChanged.
        chartDefinition.addChangeListener(this);
        return chart;
    }

    /**
     * Disposes lazily loaded charts
     */
    private void disposeCharts() {
        if (m_chartViews != null) {
            for (InteractiveChartPanel chartView : m_chartViews) {
                chartView.dispose();
            }
            m_chartViews = null;
        }
    }

    /**
     * Suspends chart updates
     */
    public void suspendChartUpdates() {
        // Does nothing when charts have not been created yet; charts created later are not
        // suspended.
        if (m_chartViews != null) {
            for (InteractiveChartPanel chartView : m_chartViews) {
                chartView.suspendChartUpdates();
            }
        }
    }

    /**
     * Resumes chart updates
     */
    public void resumeChartUpdates() {
        if (m_chartViews != null) {
            for (InteractiveChartPanel chartView : m_chartViews) {
                chartView.resumeChartUpdates();
            }
        }
    }

	/**
	 * Gets the toggle show navigator section action
	 * 
	 * @return the action
	 */
	public Action getToggleShowNavigatorAction() {
		if (m_toggleShowNavigatorAction == null) {
			// Built lazily and only once, so every button or menu item sharing it sees the same
			// tooltip and icon changes.
			m_toggleShowNavigatorAction = new AbstractAction() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					toggleShowNavigator();
				}
			};
			// The field is assigned before this call on purpose: the appearance update calls back
			// into this getter, which must then return the existing action instead of building
			// another one.
			updateShowNavigatorActionAppearance();
		}
		return m_toggleShowNavigatorAction;
	}

	/**
	 * Toggles whether navigator section is shown
	 */
	private void toggleShowNavigator() {
		// The flag must change before the appearance update and the re-layout, because both read
		// it.
		m_showNavigatorSection = !m_showNavigatorSection;
		updateShowNavigatorActionAppearance();
		arrangeSections();
	}

	/**
	 * Updates the appearance of the toggle show navigator section action
	 */
	private void updateShowNavigatorActionAppearance() {
		// The tooltip and icon describe what the action will do next, so a visible summary shows
		// the hide text.
		if (m_showNavigatorSection) {
			getToggleShowNavigatorAction().putValue(Action.SHORT_DESCRIPTION, 
                m_formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "HIDE_SUMMARY"));
			getToggleShowNavigatorAction().putValue(Action.SMALL_ICON, ImageFactory.getIcon(
                "uif/images/buttons/icn_SummaryTable_close.gif"));
		} else {
			getToggleShowNavigatorAction().putValue(Action.SHORT_DESCRIPTION, 
                m_formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "SHOW_SUMMARY"));
			getToggleShowNavigatorAction().putValue(Action.SMALL_ICON, ImageFactory.getIcon(
                "uif/images/buttons/icn_SummaryTable_open.gif"));
		}
	}
    
    /**
     * Disposes my own navigators and stops listening to the navigation
     * listener. Typically called just before removing the panel.
     */
    public void dispose() {
        // Viewers are disposed first, then listeners are removed, so no definition change can
        // queue a rebuild for a grid being torn down.
        disposeNavigators();
        disposeCharts();
        for (TableDefinition summaryDefinition : m_summaryDefinitions) {
            summaryDefinition.removeChangeListener(this);
        }
        for (ChartDefinition chartDefinition : m_chartDefinitions) {
            chartDefinition.removeChangeListener(this);
        }
        // Guarded even though the constructor already dereferences the field.
        if (m_intervalNavigationModel != null) {
            m_intervalNavigationModel.removeTimeIntervalNavigationListener(this);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // The path is read now, when the change arrives, and the deferred rebuild restores this
        // selection even if several definitions changed in between.
        final Path<TimeIntervalAtTime> oldPath = m_intervalNavigationModel.getSelectedPath();
        // coalesce definition changes into a single redraw on the event dispatch thread
        if (!m_isRedrawThreadQueued) {
    		// The flag stays set until the queued task runs, so any burst of change events before
    		// then produces exactly one rebuild.
    		m_isRedrawThreadQueued = true;
            SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// The flag is cleared before rebuilding, so a change fired during the rebuild
					// queues a new pass rather than being dropped.
					m_isRedrawThreadQueued = false;
        			// All navigators and charts are discarded so the new ones are built from the
        			// updated table and chart definitions.
        			dispose();
					selectPath(oldPath);
					m_intervalNavigationModel.addTimeIntervalNavigationListener(SummaryChartGrid.this);
				}
            });
        }
    }

    /**
     * Creates a HierarchicalTimeIntervalTabularViewNavigator.
     * @return a HierarchicalTimeIntervalTabularViewNavigator.
     */
    protected HierarchicalTimeIntervalTabularViewNavigator createHierarchicalTimeIntervalTabularViewNavigator(
    		TableDefinition tableDefinition) {
    	// Navigators use the full model, not a segment, so they can move to any interval.
    	return TimeIntervalNavigationTabularViewFactory.createNavigationTabularView(
	            	m_formManager,
	                m_model,
	                m_intervalNavigationModel,
	                tableDefinition,
	                m_summaryFormatProvider.getSummaryFormat());
    }

}
