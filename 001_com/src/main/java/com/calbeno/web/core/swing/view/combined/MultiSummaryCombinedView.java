/*
 * A Swing panel that shows a scrollable grid of summary charts, optionally beside a data table in
 * a horizontal split pane, for the interval selected in a hierarchical navigation model. Each
 * selected path is copied and split into the selected interval and its parent, and model segments
 * are cut for both. The table is rebuilt on the selected segment, while the chart grid is built
 * once over the whole model and reused. Navigation events, layout changes, table-definition
 * changes and the show-table toggle all end in arrangeSections, which rebuilds the panel's
 * children. Table selection listeners are kept in a list so that each new table gets them again.
 */
package com.calbeno.web.core.swing.view.combined;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.util.ImageFactory;
import com.calbeno.common.util.IFilter;
import com.calbeno.web.core.swing.applet.IDisposable;
import com.calbeno.web.core.swing.model.Path;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.view.chart.ChartDefinition;
import com.calbeno.web.core.swing.view.chart.DateAxisFormat;
import com.calbeno.web.core.swing.view.chart.IDateAxisFormatProvider;
import com.calbeno.web.core.swing.view.combined.ISectionLayoutProvider.SectionLayout;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.navigator.ISummaryFormatProvider;
import com.calbeno.web.core.swing.view.navigator.ITimeIntervalNavigationListener;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent;
import com.calbeno.web.core.swing.view.table.TableDefinition;
import com.calbeno.web.core.swing.view.table.TimeSeriesModelTableFactory;
import com.calbeno.web.core.swing.view.table.TimeSeriesModelTabularView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Registered as a change listener on the table definition and as a navigation listener on the
 * interval model, so both sources drive rebuilds until dispose detaches them.
 */
public class MultiSummaryCombinedView extends JPanel implements IDisposable, ITimeIntervalNavigationListener, ChangeListener {

	protected FormManager m_formManager;
	protected final TimeSeriesModel m_model;
	/**
	 * Null at the root and m_model when the parent is the whole-model interval; any other segment
	 * is cut by this view and disposed on the next selection.
	 */
	private TimeSeriesModel m_parentModelSegment = null;
	private TimeIntervalAtTime m_selectedInterval;
	/**
	 * Equals m_model at the root; otherwise a segment cut from the parent segment and disposed on
	 * the next selection.
	 */
	private TimeSeriesModel m_selectedModelSegment = null;
	protected final IFilter<TimeIntervalAtTime> m_highlightingFilter;
	protected final Color m_highlightingColor;
	protected final HierarchicalTimeIntervalNavigationModel m_intervalNavigationModel;
	protected final Map<TimeInterval, TimeInterval> m_displayGranularityByChartInterval;
	private final ITimeSeriesTabularViewFactory m_tabularDataViewFactory;
	protected final List<TableDefinition> m_summaryDefinitions;
	protected final List<ChartDefinition> m_chartDefinitions;
	private final TableDefinition m_tableDefinition;
	/**
	 * Created once in the constructor; it forwards to whichever table is current and does nothing
	 * while no table exists.
	 */
	private final Action m_toggleCopyPasteGranularityAction;
	protected SectionLayout m_sectionLayout = ISectionLayoutProvider.SectionLayout.Horizontal;
	protected ISummaryFormatProvider m_summaryFormatProvider;
	protected IDateAxisFormatProvider m_dateAxisFormatProvider;
	/**
	 * Top of the root path; a parent equal to it means the whole model is used directly instead of
	 * cutting a segment.
	 */
	private final TimeIntervalAtTime m_entireModelInterval;
	/**
	 * Decides in arrangeSections whether the table sits in a split pane beside the charts or the
	 * charts fill the panel alone.
	 */
	private boolean m_showTableSection = true;

	//components
	protected SummaryChartGrid m_summaryChartSection = null;
	/**
	 * Built lazily by getTableSection for the current selected segment and cleared on every
	 * reselection or table-definition change.
	 */
	private TimeSeriesModelTabularView m_tableSection = null;
	/**
	 * Kept here so the listeners survive table rebuilds and are attached to each new table.
	 */
	private List<ChangeListener> m_dataTableSelectionChangeListeners = new ArrayList<ChangeListener>();
	private Action m_toggleShowTableAction = null;

	public MultiSummaryCombinedView(
			FormManager formManager,
			TimeSeriesModel model,
			HierarchicalTimeIntervalNavigationModel intervalNavigationModel,
			Map<TimeInterval, TimeInterval> displayGranularityByChartInterval,
			List<TableDefinition> summaryDefinitions,
			List<ChartDefinition> chartDefinitions,
			TableDefinition tableDefinition,
			IFilter<TimeIntervalAtTime> highlightingFilter,
			Color highlightingColor) {
		// Uses the factory singleton and providers that fix both the summary format and the date
		// axis format to day of week plus short date.
		this(formManager, model, intervalNavigationModel, displayGranularityByChartInterval, TimeSeriesModelTableFactory.getInstance(), summaryDefinitions, chartDefinitions, tableDefinition, highlightingFilter, highlightingColor,
				new ISummaryFormatProvider() {
					@Override
					public ISummaryFormatProvider.SummaryFormat getSummaryFormat() {
						return ISummaryFormatProvider.SummaryFormat.DowAndShortDate;
					}
				}, new IDateAxisFormatProvider() {
					@Override
					public DateAxisFormat getDateAxisFormat() {
						return DateAxisFormat.DowAndShortDate;
					}
				});
	}

	public MultiSummaryCombinedView(
			FormManager formManager,
			TimeSeriesModel model,
			HierarchicalTimeIntervalNavigationModel intervalNavigationModel,
			Map<TimeInterval, TimeInterval> displayGranularityByChartInterval,
			ITimeSeriesTabularViewFactory tableViewFactory,
			List<TableDefinition> summaryDefinitions,
			List<ChartDefinition> chartDefinitions,
			TableDefinition tableDefinition,
			IFilter<TimeIntervalAtTime> highlightingFilter,
			Color highlightingColor,
			ISummaryFormatProvider summaryFormatProvider,
			IDateAxisFormatProvider dateAxisFormatProvider) {
		// A single-row grid with one child lets that child fill the whole panel.
		setLayout(new GridLayout(1, 0));

		m_formManager = formManager;
		m_model = model;
		m_intervalNavigationModel = intervalNavigationModel;
		m_displayGranularityByChartInterval = displayGranularityByChartInterval;
		m_tabularDataViewFactory = tableViewFactory;
		m_summaryDefinitions = summaryDefinitions;
		m_chartDefinitions = chartDefinitions;
		m_tableDefinition = tableDefinition;
		m_highlightingFilter = highlightingFilter;
		m_highlightingColor = highlightingColor;

		m_summaryFormatProvider = summaryFormatProvider;
		m_dateAxisFormatProvider = dateAxisFormatProvider;

		// Registered before the first build so a later definition change disposes and rebuilds the
		// table.
		m_tableDefinition.addChangeListener(this);

		Path<TimeIntervalAtTime> rootPath = m_intervalNavigationModel.getRootPath();
		m_entireModelInterval = rootPath.peek();
		//build the actions
		m_toggleCopyPasteGranularityAction = new AbstractAction() {
			public void actionPerformed(ActionEvent ae) {
				if (m_tableSection != null) {
					m_tableSection.toggleCopyPasteGranularity();
				}
			}
		};
		// Runs after m_entireModelInterval and the copy/paste action are assigned, because
		// selectPath and the table build read both.
		selectPath(rootPath);
		m_intervalNavigationModel.addTimeIntervalNavigationListener(this);
	}

	public void setSectionLayout(SectionLayout layoutType) {
		m_sectionLayout = layoutType;
		// Reselects the root path, so changing the layout drops any drill-down and rebuilds the
		// sections.
		selectPath(m_intervalNavigationModel.getRootPath());
	}

	public SectionLayout getSectionLayout() {
		return m_sectionLayout;
	}

	public void timeIntervalPathSelected(TimeIntervalNavigationEvent tie) {
		selectPath(tie.getPath());
	}

	private void selectPath(Path<TimeIntervalAtTime> path) {

		//get rid of the segments if we need to
		if (m_selectedModelSegment != null && m_selectedModelSegment != m_model) {
			m_selectedModelSegment.dispose();
		}
		if (m_parentModelSegment != null && m_parentModelSegment != m_model) {
			m_parentModelSegment.dispose();
		}

		path = new Path<TimeIntervalAtTime>(path); // work on a copy so the navigation model's path is not altered
		m_selectedInterval = path.peek();

		// Example: path [whole, week, day] selects day; after pop the parent is week, cut from the
		// model by its bounds, and day is cut from that week segment. A path holding only the root
		// pops to empty, so the whole model is selected.
		path.pop();
		TimeIntervalAtTime parentInterval = path.isEmpty() ? null : path.peek();
		//when at root, parent interval will be null
		if (parentInterval == null) {
			m_parentModelSegment = null;
			m_selectedModelSegment = m_model;
		} else {
			//when the parent is the entire model, use the model itself
			if (parentInterval.equals(m_entireModelInterval)) {
				m_parentModelSegment = m_model;
			} else {
				m_parentModelSegment = m_model.getSegment(parentInterval.getStartTime(), parentInterval.getEndTime());
			}
			m_selectedModelSegment = m_parentModelSegment.getSegment(m_selectedInterval.getStartTime(), m_selectedInterval.getEndTime());
		}

		// The old table is bound to the previous segment; arrangeSections builds a fresh one only
		// if the table is shown, and the chart grid is kept.
		disposeTableSection();

		arrangeSections();
	}

	private void arrangeSections() {
		// Children are rebuilt on each call, but the chart grid and any existing table are reused
		// through their lazy getters.
		removeAll();

		JComponent content = null;
		if (m_showTableSection) {
			JSplitPane contentPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			// Weight 1.0 sends all extra width to the chart side, so the table keeps its preferred
			// width when the panel grows.
			contentPane.setResizeWeight(1.0);
			contentPane.setDividerSize(5);
			contentPane.setContinuousLayout(true);

			JScrollPane scrollPane = new JScrollPane(getSummaryChartSection(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
			contentPane.setLeftComponent(scrollPane);
			// The table is created only on this branch, so while it is hidden after a rebuild no
			// table exists and getTableSelectedInterval returns null.
			contentPane.setRightComponent(getTableSection());
			contentPane.resetToPreferredSizes();
			content = contentPane;
		} else {
			JPanel contentPane = new JPanel(new GridLayout(1, 0));
			JScrollPane scrollPane = new JScrollPane(getSummaryChartSection(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
			contentPane.add(scrollPane);
			content = contentPane;
		}

		content.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIFColors.ToolbarBorder));
		add(content, BorderLayout.CENTER);

		// Needed after swapping children so the layout is recomputed.
		revalidate();
	}

	protected SummaryChartGrid getSummaryChartSection() {
		if (m_summaryChartSection == null) {
			// Built over the whole m_model, not a segment; the layout provider reads
			// m_sectionLayout on each call, so setSectionLayout reaches the existing grid.
			m_summaryChartSection = new SummaryChartGrid(m_formManager, m_model, m_intervalNavigationModel, m_displayGranularityByChartInterval, m_summaryDefinitions, m_chartDefinitions, m_highlightingFilter, m_highlightingColor,
					new ISectionLayoutProvider() {
						@Override
						public SectionLayout getSectionLayout() {
							return m_sectionLayout;
						}
					}, m_summaryFormatProvider, m_dateAxisFormatProvider);
		}
		return m_summaryChartSection;
	}

	private void disposeSummaryChartSection() {
		if (m_summaryChartSection != null) {
			m_summaryChartSection.dispose();
		}
		m_summaryChartSection = null;
	}

	public void suspendChartUpdates() {
		// Expects the chart grid to exist; the constructor builds it through arrangeSections and
		// dispose clears it.
		m_summaryChartSection.suspendChartUpdates();
	}

	public void resumeChartUpdates() {
		m_summaryChartSection.resumeChartUpdates();
	}

	private TimeSeriesModelTabularView getTableSection() {
		if (m_tableSection == null) {
			// Display granularity is looked up by the selected interval's duration; a duration
			// with no map entry passes null to the factory.
			m_tableSection = m_tabularDataViewFactory.createTabularView(m_formManager, m_selectedModelSegment, m_selectedInterval, m_displayGranularityByChartInterval.get(m_selectedInterval.getDuration()), m_tableDefinition);
			m_tableSection.setToggleCopyPasteGranularityAction(m_toggleCopyPasteGranularityAction);
			for (ChangeListener listener : m_dataTableSelectionChangeListeners) {
				m_tableSection.addSelectionChangeListener(listener);
			}
			// Tells listeners that a new table, and with it a new selection, is in place, with the
			// table as event source.
			fireDataTableSelectionChanged();
		}
		return m_tableSection;
	}

	private void disposeTableSection() {
		if (m_tableSection != null) {
			for (ChangeListener listener : m_dataTableSelectionChangeListeners) {
				m_tableSection.removeSelectionChangeListener(listener);
			}
			m_tableSection.dispose();
			// Disabled with the table gone, since the action would have nothing to toggle.
			m_toggleCopyPasteGranularityAction.setEnabled(false);
			m_tableSection = null;
			// Listeners are notified with this view as the event source, since m_tableSection is
			// already cleared at this point; getTableSelectedInterval() yields null.
			fireDataTableSelectionChanged();
		}
		m_tableSection = null;
	}

	/**
	 * Null whenever no table is built, for instance after a reselection while the table is hidden.
	 */
	public TimeIntervalAtTime getTableSelectedInterval() {
		if (m_tableSection != null) {
			return m_tableSection.getSelectedInterval();
		}
		return null;
	}

	public Action getToggleCopyPasteGranularityAction() {
		return m_toggleCopyPasteGranularityAction;
	}

	public Action getToggleShowNavigatorAction() {
		// Like the chart update methods, this needs the chart grid to exist.
		return m_summaryChartSection.getToggleShowNavigatorAction();
	}

	public Action getToggleShowTableAction() {
		// The field is set before updateShowTableActionAppearance, which calls back into this
		// getter; the first call also rebuilds the panel through arrangeSections.
		if (m_toggleShowTableAction == null) {
			m_toggleShowTableAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					toggleShowTable();
				}
			};
			updateShowTableActionAppearance();
		}
		return m_toggleShowTableAction;
	}

	private void toggleShowTable() {
		// Hiding does not dispose an existing table; arrangeSections just leaves it out and reuses
		// it when shown again.
		m_showTableSection = !m_showTableSection;
		updateShowTableActionAppearance();
	}

	private void updateShowTableActionAppearance() {
		// Tooltip and icon show the action's next effect: hide while the table is shown, show
		// while it is hidden.
		if (m_showTableSection) {
			getToggleShowTableAction().putValue(Action.SHORT_DESCRIPTION, m_formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "HIDE_TABLE"));
			getToggleShowTableAction().putValue(Action.SMALL_ICON, ImageFactory.getIcon("uif/images/buttons/icn_data_table_open.gif"));
		} else {
			getToggleShowTableAction().putValue(Action.SHORT_DESCRIPTION, m_formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "SHOW_TABLE"));
			getToggleShowTableAction().putValue(Action.SMALL_ICON, ImageFactory.getIcon("uif/images/buttons/icn_data_table_close.gif"));
		}
		arrangeSections();
	}

	public void dispose() {
		// The table is disposed before removing the definition listener, so its selection
		// listeners are detached and told of the change first.
		disposeSummaryChartSection();
		disposeTableSection();
		m_tableDefinition.removeChangeListener(this);
		if (m_intervalNavigationModel != null) {
			m_intervalNavigationModel.removeTimeIntervalNavigationListener(this);
		}
		m_toggleShowTableAction = null;
		m_formManager = null;
	}

	/**
	 * The table definition has changed. Dispose and rebuild the data table.
	 */
	public void stateChanged(ChangeEvent e) {
		disposeTableSection();
		arrangeSections();
	}

	@Override
	public Dimension getMinimumSize() {
		// Width comes from the normal layout; height is capped at 150 so the panel can shrink to
		// that even when its children ask for more.
		return new Dimension(super.getMinimumSize().width, Math.min(super.getMinimumSize().height, 150));
	}

	@Override
	public Dimension getPreferredSize() {
		// Preferred height is capped at 200 in the same way.
		return new Dimension(super.getPreferredSize().width, Math.min(super.getPreferredSize().height, 200));
	}

	public void addDataTableSelectionChangeListener(ChangeListener listener) {
		// The list keeps one entry per listener; a table that already exists gets the listener at
		// once instead of waiting for the next rebuild.
		if (!m_dataTableSelectionChangeListeners.contains(listener)) {
			m_dataTableSelectionChangeListeners.add(listener);
		}
		if (m_tableSection != null) {
			m_tableSection.addSelectionChangeListener(listener);
		}
	}

	public void removeDataTableSelectionChangeListener(ChangeListener listener) {
		// Also removed from the current table, since later tables are fed only from the list.
		m_dataTableSelectionChangeListeners.remove(listener);
		if (m_tableSection != null) {
			m_tableSection.removeSelectionChangeListener(listener);
		}
	}

	private void fireDataTableSelectionChanged() {
		// The source is the current table, or this view when none exists, as after disposal.
		ChangeEvent ce = new ChangeEvent(m_tableSection != null ? m_tableSection : this);
		for (ChangeListener listener : m_dataTableSelectionChangeListeners) {
			listener.stateChanged(ce);
		}
	}
}
