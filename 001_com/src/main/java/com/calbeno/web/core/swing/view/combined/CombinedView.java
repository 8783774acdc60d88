package com.calbeno.web.core.swing.view.combined;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ImageFactory;
import com.calbeno.common.util.IFilter;
import com.calbeno.web.core.swing.applet.IDisposable;
import com.calbeno.web.core.swing.model.Path;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.view.chart.ChartDefinition;
import com.calbeno.web.core.swing.view.chart.InteractiveChartPanel;
import org.jdesktop.swingx.MultiSplitLayout;
import org.jdesktop.swingx.JXMultiSplitPane;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalTabularViewNavigator;
import com.calbeno.web.core.swing.view.navigator.ISummaryFormatProvider;
import com.calbeno.web.core.swing.view.navigator.ITimeIntervalNavigationListener;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationTabularViewFactory;
import com.calbeno.web.core.swing.view.table.TableDefinition;
import com.calbeno.web.core.swing.view.table.TimeSeriesModelTableFactory;
import com.calbeno.web.core.swing.view.table.TimeSeriesModelTabularView;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * 
 * A view composed of a table navigator, a chart panel, and a table of data.
 * This view uses a navigation model to track user interaction with the table navigator,
 * automatically refreshing the table and chart to match the currently displayed slice
 * of data.
 * 
 */
public class CombinedView extends JXMultiSplitPane implements IDisposable, ITimeIntervalNavigationListener
{
	/**
	 * Leaf names tie each component added in arrangeSections to its node in the split layout
	 * model; the add() constraint and the Leaf name must match.
	 */
	private static final String NAVIGATOR_NODE_NAME = "navigator";
	private static final String CHART_NODE_NAME = "chart";
	private static final String TABLE_NODE_NAME = "table";

	private final FormManager m_formManager;
	private final TimeSeriesModel m_model;
	/**
	 * Null when the selected interval is the root; otherwise it is either m_model itself or a
	 * segment owned and disposed by this view.
	 */
	private TimeSeriesModel m_parentModelSegment = null;
	private TimeIntervalAtTime m_selectedInterval;
	/**
	 * Either m_model itself, which is never disposed here, or a segment created in selectPath and
	 * disposed on the next selection.
	 */
	private TimeSeriesModel m_selectedModelSegment = null;

	private final HierarchicalTimeIntervalNavigationModel m_intervalNavigationModel;
	private final Map<TimeInterval,TimeInterval> m_displayGranularityByChartInterval;
	private final TableDefinition m_summaryDefinition;
	private final List<ChartDefinition> m_chartDefinitions;
	private final TableDefinition m_tableDefinition;
	private final IFilter<TimeIntervalAtTime> m_highlightingFilter;
	private final Color m_highlightingColor;

	private final Action m_toggleCopyPasteGranularityAction;
	/**
	 * The time interval corresponding to the entire model.
	 */
	private final TimeIntervalAtTime m_entireModelInterval;

	private boolean m_showNavigatorSection = true;
	private boolean m_showTableSection = true;
	private HierarchicalTimeIntervalTabularViewNavigator m_navigatorSection = null;
	private JScrollPane m_chartSection = null;
	private TimeSeriesModelTabularView m_tableSection = null;

	private Action m_toggleShowNavigatorAction = null;
	private Action m_toggleShowTableAction = null;

	// chart panels of the current chart section, disposed when that section is rebuilt
	private List<InteractiveChartPanel> m_chartViews = null;

	/**
	 * Creates a new view with the specified components.  Components which depend on data
	 * are fed from the TimeSeriesModel, and components which initiate or update data
	 * use the HierarchicalTimeIntervalNavigationModel to track the current interval - changing
	 * one of the views via the HierarchicalTimeIntervalNavigationModel updates all of the other
	 * models.
	 * 
	 * @param formManager Form manager used for form lifecycle management and localization.
	 * @param model Model providing data.
	 * @param intervalNavigationModel Model allowing the user to navigate data.
	 * @param displayGranularityByChartInterval Map of the navigation interval durations
	 * to the granularities to show within the associated chart or table.
	 * @param summaryDefinition Definition of the columns to display in the summary table.
	 * @param chartDefinitions Definitions of the columns to be displayed in the corresponding chart panels.
	 * @param tableDefinition Definition of the columns to be displayed in the table.
	 * @param highlightingFilter Filter indicating which time intervals should be highlighted in the chart and table.
	 * @param highlightingColor Color used to highlight the displayed data.
	 */
	public CombinedView(final FormManager formManager, final TimeSeriesModel model, final HierarchicalTimeIntervalNavigationModel intervalNavigationModel,
			final Map<TimeInterval,TimeInterval> displayGranularityByChartInterval, final TableDefinition summaryDefinition, final List<ChartDefinition> chartDefinitions,
			final TableDefinition tableDefinition, final IFilter<TimeIntervalAtTime> highlightingFilter, final Color highlightingColor)
	{
		m_formManager = formManager;
		m_model = model;
		m_intervalNavigationModel = intervalNavigationModel;
		m_displayGranularityByChartInterval = displayGranularityByChartInterval;
		m_summaryDefinition = summaryDefinition;
		m_chartDefinitions = chartDefinitions;
		m_tableDefinition = tableDefinition;
		m_highlightingFilter = highlightingFilter;
		m_highlightingColor = highlightingColor;

		final Path<TimeIntervalAtTime> rootPath = m_intervalNavigationModel.getSelectedPath();
		// The initial selected path holds a single element, the interval of the whole model, so it
		// is captured before any navigation changes it.
		m_entireModelInterval = rootPath.peek();
		
		setDividerSize(5);

		this.m_toggleCopyPasteGranularityAction = new AbstractAction()
		{
			public void actionPerformed(final ActionEvent ae)
			{
				if (m_tableSection != null)
				{
					m_tableSection.toggleCopyPasteGranularity();
				}
			}
		};

		// Run before registering as a listener, so the first layout does not depend on an event
		// from the navigation model.
		selectPath(rootPath);
		m_intervalNavigationModel.addTimeIntervalNavigationListener(this);
	}

	/**
	 * Rebuilds the chart and table for the newly selected interval path.
	 */
	@Override
	public void timeIntervalPathSelected(final TimeIntervalNavigationEvent tie)
	{
		// Discard previous TimeIntervalAtTime (resources for associated view will be released);
		selectPath(tie.getPath());
	}

	private void selectPath(Path<TimeIntervalAtTime> path)
	{
		// Segments are disposed before the fields are reassigned; m_model is never disposed
		// because this view does not own it.
		if (m_selectedModelSegment != null && m_selectedModelSegment != m_model)
		{
			m_selectedModelSegment.dispose();
		}
		if (m_parentModelSegment != null && m_parentModelSegment != m_model)
		{
			m_parentModelSegment.dispose();
		}
		
		// Copy path (so as not to modify the original);
		path = new Path<TimeIntervalAtTime>(path);
		// Current interval is at top of stack (which is an element of the path);
		this.m_selectedInterval = path.pop();
		// A one-element path leaves nothing under the popped interval, so the parent is null and
		// the whole model is shown.
		final TimeIntervalAtTime parentInterval = (path.isEmpty() ? null : path.peek());

		// If no parent interval exists, then this model is the model itself;
		if (parentInterval == null)
		{
			// Models are identical;
			m_parentModelSegment = null;
			m_selectedModelSegment = m_model; // entire model;
		}
		else
		{
			// If the parent interval is the interval for the entire model, skip creating a segment of the model
			// (i.e., use the model itself directly);
			if (parentInterval.equals(m_entireModelInterval))
			{
				m_parentModelSegment = m_model; // entire model;
			}
			else
			{
				// Two-level slicing: the parent segment is cut from the full model, and the
				// selected segment is then cut from that parent. Both are released on the next
				// selection.
				m_parentModelSegment = m_model.getSegment(parentInterval.getStartTime(), parentInterval.getEndTime());
			}
			m_selectedModelSegment = m_parentModelSegment.getSegment(m_selectedInterval.getStartTime(), m_selectedInterval.getEndTime());
		}

		// Chart and table are bound to the old segment, so they are discarded before
		// arrangeSections builds them again. The navigator is kept because it is built on m_model.
		disposeChartSection();
		disposeTableSection();
		arrangeSections();
	}

	private void arrangeSections()
	{
		// The layout is rebuilt from scratch on every call, so components and layout nodes are
		// re-added in navigator, chart, table order with a Divider between neighbours.
		this.removeAll();
		final List<MultiSplitLayout.Node> children = new ArrayList<MultiSplitLayout.Node>();
		boolean firstComponent = true;

		if (m_showNavigatorSection)
		{
			if (!firstComponent)
			{
				children.add(new MultiSplitLayout.Divider());
			}
			children.add(new MultiSplitLayout.Leaf(NAVIGATOR_NODE_NAME));
			add(getNavigatorSection(), NAVIGATOR_NODE_NAME);

			firstComponent = false;
		}

		// always display the chart
		if (!firstComponent)
		{
			children.add(new MultiSplitLayout.Divider());
		}
		final MultiSplitLayout.Leaf chartLeaf = new MultiSplitLayout.Leaf(CHART_NODE_NAME);
		// The chart takes all extra space on resize; the other leaves keep their default weight.
		chartLeaf.setWeight(1.0);
		children.add(chartLeaf);
		add(getChartSection(), CHART_NODE_NAME);
		firstComponent = false;

		if (m_showTableSection)
		{
			if (!firstComponent)
			{
				children.add(new MultiSplitLayout.Divider());
			}
			children.add(new MultiSplitLayout.Leaf(TABLE_NODE_NAME));
			add(getTableSection(), TABLE_NODE_NAME);

			firstComponent = false;
		}

		// A Split is built only when there are at least two children. With only the chart shown,
		// its leaf becomes the model on its own and no Split or Divider is used.
		if (children.size() > 1)
		{
			final MultiSplitLayout.Split root = new MultiSplitLayout.Split();
			root.setChildren(children);
			getMultiSplitLayout().setModel(root);
		}
		else
		{
			getMultiSplitLayout().setModel(children.get(0));
		}

		this.revalidate();
	}

	private HierarchicalTimeIntervalTabularViewNavigator getNavigatorSection()
	{
		if (m_navigatorSection == null)
		{
			m_navigatorSection = TimeIntervalNavigationTabularViewFactory.createNavigationTabularView(m_formManager, m_model, m_intervalNavigationModel, m_summaryDefinition, ISummaryFormatProvider.SummaryFormat.DowAndShortDate);
			// Pins the minimum size to the preferred size, so a divider drag cannot shrink the
			// navigator below its content.
			m_navigatorSection.setMinimumSize(m_navigatorSection.getPreferredSize());
		}
		return m_navigatorSection;
	}

	private void disposeNavigatorSection()
	{
		if (m_navigatorSection != null)
		{
			m_navigatorSection.dispose();
		}
		m_navigatorSection = null;
	}

	private JScrollPane getChartSection()
	{
		if (m_chartSection == null)
		{
			// A duration missing from the map yields a null granularity, which is passed on
			// unchanged.
			m_chartSection = createChartPanel(m_selectedModelSegment, m_selectedInterval, m_displayGranularityByChartInterval.get(m_selectedInterval.getDuration()), m_chartDefinitions, m_highlightingFilter, m_highlightingColor); 
		}
		return m_chartSection;
	}

	private void disposeChartSection()
	{
		// Only the chart panels are disposed; the scroll pane is just dropped. m_chartViews still
		// points to the disposed panels until createChartPanel replaces it.
		if (m_chartViews != null)
		{
			for (final InteractiveChartPanel chartView : m_chartViews)
			{
				chartView.dispose();
			}
		}
		m_chartSection = null;
	}

	/**
	 * @return a scroll pane holding one chart panel per chart definition, stacked vertically
	 */
	private JScrollPane createChartPanel(final TimeSeriesModel model, final TimeIntervalAtTime interval, final TimeInterval displayGranularity, final List<ChartDefinition> chartDefinitions, 
		final IFilter<TimeIntervalAtTime> highlightingFilter, final Color highlightingColor)
	{
		// Zero rows with one column: each chart gets its own row, and the rows share the height
		// equally.
		final JPanel chartPanel = new JPanel(new GridLayout(0, 1));

		// Replaced on every build so that disposeChartSection disposes exactly the panels of the
		// current section.
		m_chartViews = new ArrayList<InteractiveChartPanel>();
		for (final ChartDefinition chartDef : chartDefinitions)
		{
			final InteractiveChartPanel chart = InteractiveChartPanel.createChartPanel(model, interval, displayGranularity, chartDef, highlightingFilter, highlightingColor, m_formManager);
			m_chartViews.add(chart);
			chart.setBorder(BorderFactory.createLineBorder(Color.darkGray));
			chartPanel.add(chart);
		}

		// Vertical scrolling only: charts stretch to the width of the view and stack downwards.
		return new JScrollPane(chartPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	}

	private TimeSeriesModelTabularView getTableSection()
	{
		if (m_tableSection == null)
		{
			m_tableSection = TimeSeriesModelTableFactory.getInstance().createTabularView(m_formManager, m_selectedModelSegment, m_selectedInterval, m_displayGranularityByChartInterval.get(m_selectedInterval.getDuration()), m_tableDefinition);
			m_tableSection.setToggleCopyPasteGranularityAction(m_toggleCopyPasteGranularityAction);
			m_tableSection.setMinimumSize(m_tableSection.getPreferredSize());
		}
		return m_tableSection;
	}

	private void disposeTableSection()
	{
		if (m_tableSection != null)
		{
			m_tableSection.dispose();
			// Disabled because the action targets the table that was just disposed. getTableSection
			// enables it again for the new table (setToggleCopyPasteGranularityAction) when its
			// granularities differ.
			m_toggleCopyPasteGranularityAction.setEnabled(false);
		}
		m_tableSection = null;
	}

	public Action getToggleCopyPasteGranularityAction()
	{
		return m_toggleCopyPasteGranularityAction;
	}

	public Action getToggleShowNavigatorAction()
	{
		if (m_toggleShowNavigatorAction == null)
		{
			m_toggleShowNavigatorAction = new AbstractAction()
			{
				public void actionPerformed(final ActionEvent e)
				{
					toggleShowNavigator();
				}
			};
			// Sets the initial icon and text. The inner getToggleShowNavigatorAction call returns
			// the field, already assigned, so there is no recursion. This also calls
			// arrangeSections.
			updateShowNavigatorActionAppearance();
		}
		return m_toggleShowNavigatorAction;
	}

	private void toggleShowNavigator()
	{
		m_showNavigatorSection = !m_showNavigatorSection;
		updateShowNavigatorActionAppearance();
	}

	private void updateShowNavigatorActionAppearance()
	{
		ResourceBundle coreAppletBundle = m_formManager.getLocalizer().getBundle("com.obritix.web.core.l10n.CoreAppletBundle");
		
		if (m_showNavigatorSection)
		{
			getToggleShowNavigatorAction().putValue(Action.SHORT_DESCRIPTION, m_formManager.getLocalizer().i18n(coreAppletBundle, "HIDE_SUMMARY"));
			getToggleShowNavigatorAction().putValue(Action.SMALL_ICON, ImageFactory.getIcon("uif/images/buttons/icn_SummaryTable_close.gif"));
		}
		else
		{
			getToggleShowNavigatorAction().putValue(Action.SHORT_DESCRIPTION, m_formManager.getLocalizer().i18n(coreAppletBundle, "SHOW_SUMMARY"));
			getToggleShowNavigatorAction().putValue(Action.SMALL_ICON, ImageFactory.getIcon("uif/images/buttons/icn_SummaryTable_open.gif"));
		}

		// A visibility change takes effect only through this relayout. It also runs once when the
		// action is first created.
		arrangeSections();
	}

	public Action getToggleShowTableAction()
	{
		if (m_toggleShowTableAction == null)
		{
			m_toggleShowTableAction = new AbstractAction()
			{
				public void actionPerformed(final ActionEvent e)
				{
					toggleShowTable();
				}
			};
			// Same lazy pattern as the navigator action: the field is set before this call, so the
			// nested getter does not recurse.
			updateShowTableActionAppearance();
		}
		return m_toggleShowTableAction;
	}

	private void toggleShowTable()
	{
		m_showTableSection = !m_showTableSection;
		updateShowTableActionAppearance();
	}

	private void updateShowTableActionAppearance()
	{
		if (m_showTableSection)
		{
			getToggleShowTableAction().putValue(Action.SHORT_DESCRIPTION, m_formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "HIDE_TABLE"));
			getToggleShowTableAction().putValue(Action.SMALL_ICON, ImageFactory.getIcon("uif/images/buttons/icn_data_table_open.gif"));
		}
		else
		{
			getToggleShowTableAction().putValue(Action.SHORT_DESCRIPTION, m_formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "SHOW_TABLE"));
			getToggleShowTableAction().putValue(Action.SMALL_ICON, ImageFactory.getIcon("uif/images/buttons/icn_data_table_close.gif"));
		}

		arrangeSections();
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.core.swing.applet.IDisposable#dispose()
	 */
	public void dispose()
	{
		// Sections are disposed before unregistering; a navigation event arriving after this would
		// rebuild sections through selectPath.
		disposeNavigatorSection();
		disposeChartSection();
		disposeTableSection();
		
		if (m_intervalNavigationModel != null)
		{
			m_intervalNavigationModel.removeTimeIntervalNavigationListener(this);
		}
	}
	
}
