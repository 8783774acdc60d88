package com.calbeno.web.fs.swing.optimization;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.common.util.IFilter;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.view.chart.ChartDefinition;
import com.calbeno.web.core.swing.view.chart.DateAxisFormat;
import com.calbeno.web.core.swing.view.chart.IDateAxisFormatProvider;
import com.calbeno.web.core.swing.view.combined.ITimeSeriesTabularViewFactory;
import com.calbeno.web.core.swing.view.combined.MultiSummaryCombinedView;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.navigator.ISummaryFormatProvider;
import com.calbeno.web.core.swing.view.table.TableDefinition;
import com.calbeno.web.core.swing.view.table.TimeSeriesModelTableFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JPanel;

/**
 * Base panel hosting a MultiSummaryCombinedView built from definitions supplied by subclasses. The
 * view stays null until createView succeeds.
 */
public abstract class DataView<TModel extends OptimizationModel<?>> extends JPanel implements IDataView {

	/** Generates all FormElements created by this class. */
	protected final FormManager m_formManager;

	/** Generates all TimeIntervals within a TimeModel, etc. */
	protected final TimeIntervalFactory m_timeIntervalFactory;

	/** Navigates the various time intervals within a TimeModel. */
	protected HierarchicalTimeIntervalNavigationModel m_navigationModel;

	/** Used to update summary and table views. */
	protected final TModel m_model;

	/** The combined summary, chart and table view. */
	protected MultiSummaryCombinedView m_view;

	/** Flag indicating if the data table pane has been / would be shown to the user. */
	private boolean m_isDataTableVisible = true;

	private boolean m_isSummaryTableVisible = true;
	
	private boolean m_highlightOperatingHours;

	/**
	 * The view is not built here. Call createView once the subclass is ready.
	 */
	public DataView(TModel model, HierarchicalTimeIntervalNavigationModel navigationModel, FormManager formManager,
			TimeIntervalFactory timeIntervalFactory, boolean highlightOperatingHours) {

		m_formManager = formManager;
		m_navigationModel = navigationModel;
		m_model = model;
		setLayout(new BorderLayout());
		m_timeIntervalFactory = timeIntervalFactory;
		m_highlightOperatingHours = highlightOperatingHours;
	}
	
	/**
	 * Set the visibility of the data table pane.  Data table is initially visible on construction of this data view.
	 * 
	 * @param visible <code>true</code> or <code>false</code> corresponding to the intended visibility.
	 */
	public void setDataTableVisible(boolean visible) {
		// The action toggles rather than sets, so it runs only when the requested state differs
		// from the stored flag. With no view yet, only the flag changes.
		if (m_isDataTableVisible != visible) {
			Action toggleTableAction = getToggleShowTableAction();
			if (toggleTableAction != null) {
				// Fire action changes the table visibility. 
				toggleTableAction.actionPerformed(null);
			}
			m_isDataTableVisible = visible;
		}
	}

	/**
	 * Set the visibility of the summary table (activity navigator).  Summary table is initially visible on construction of this data view.
	 * 
	 * @param visible <code>true</code> or <code>false</code> corresponding to the intended visibility.
	 */
	public void setSummaryTableVisible(boolean visible) {
		// Same toggle rule as setDataTableVisible, applied to the navigator.
		if (m_isSummaryTableVisible != visible) {
			Action toggleTableAction = getToggleShowNavigatorAction();
			if (toggleTableAction != null) {
				// Fire action changes the table visibility.
				toggleTableAction.actionPerformed(null);
			}
			m_isSummaryTableVisible = visible;
		}
	}

	/**
	 * Returns the action for toggling the visibility of the data table pane.
	 */
	public Action getToggleShowTableAction() {
		if (m_view != null) {
			return m_view.getToggleShowTableAction();
		}
		return null;
	}

	public Action getToggleShowNavigatorAction() {
		if (m_view != null) {
			return m_view.getToggleShowNavigatorAction();
		}
		return null;
	}

	protected void beforeCreateView() {

	}

	protected void afterCreateView() {

	}

	/**
	 * Builds the combined view, replacing any existing one.
	 */
	public void createView() {

		// Runs while the previous view is still in place.
		beforeCreateView();
		
		// Ensure no view duplication occurs.
		removeView();

		// If any call below throws BbmException, the error is printed and m_view stays null,
		// because the old view was already removed. afterCreateView is then skipped.
		try {
			// Create definitions and view:
			TableDefinition tableDefinition = createTableDefinition();
			List<ChartDefinition> chartDefinitions = createChartDefinitions();
			List<TableDefinition> summaryDefinitions = createSummaryDefinitions();
			// Display Granularity By Chart Interval translates minimum data granularity for each unique chart period duration.
			// For example: zooming into day intervals may have a different minimum granularity than zooming into week intervals.
			Map<TimeInterval, TimeInterval> displayGranularityByChartInterval = createDisplayGranularityByChartIntervalMap();
			// The model is built for the interval currently selected in the navigation model.
			TimeSeriesModel timeSeriesModel = getTimeSeriesModel( m_navigationModel.getSelectedInterval() );
			m_view =
					new MultiSummaryCombinedView(m_formManager, timeSeriesModel, m_navigationModel, displayGranularityByChartInterval, getTableViewFactory(),
							summaryDefinitions, chartDefinitions, tableDefinition, getTimeIntervalFilter(), getChartOffHoursHighlightColor(),
							getSummaryFormatProvider(), getDateAxisFormatProvider());
			// Add view to this panel:
			add(m_view, BorderLayout.CENTER);

			// Runs only after the new view has been added to the panel.
			afterCreateView();

		} catch ( BbmException e ) {
			m_formManager.printStackTraceToConsole( e );
		}
	}

	/**
	 * Disposes the view without removing it from this panel.
	 */
	public void dispose() {
		// A second call does nothing, because the field is cleared.
		if ( m_view != null ) {
			m_view.dispose();
			m_view = null;
		}
	}
	
	protected ITimeSeriesTabularViewFactory getTableViewFactory() {
		return TimeSeriesModelTableFactory.getInstance();
	}

	
	protected Color getChartOffHoursHighlightColor() {
		return ColorFactory.TABLE_CELL_UNEDITABLE_COLOR;
	}

	/**
	 * Intended to be overriden if a different Model class is supplied.
	 * 
	 * @param intervalAtTime The interval at time which describes the time interval the model describes data for. 
	 */
	protected TimeSeriesModel getTimeSeriesModel( TimeIntervalAtTime intervalAtTime ) throws BbmException {
		return m_model.getTimeSeriesModel( intervalAtTime );
	}

	public TimeIntervalAtTime getTableSelectedInterval() {
		if ( m_view != null ) {
			return m_view.getTableSelectedInterval();
		}
		return null;
	}

	public MultiSummaryCombinedView getCombinedView() {
		return m_view;
	}
	
	/**
	 * Requires a built view. Throws if createView has not run or has failed.
	 */
	public void suspendChartUpdates() {
		m_view.suspendChartUpdates();
	}
	
	public void resumeChartUpdates() {
		m_view.resumeChartUpdates();
	}
	
	/** Generate the map which associates chart data period duration with minimum granularity display in table.
	 * Example: if a View represents data with a fifteen minute minimum granularity, yet is possible to zoom into
	 * 		day intervals, there should be a table entry which defines the resulting one day chart view with a minimum
	 * 		fifteen minute granularity table view.   
	 */
	protected abstract Map<TimeInterval, TimeInterval> createDisplayGranularityByChartIntervalMap();
	
	/** Generate the definitions of the summary tables. */
	protected abstract List<TableDefinition> createSummaryDefinitions() throws BbmException;
	
	/** Generate the definitions of the charts. */
	protected abstract List<ChartDefinition> createChartDefinitions() throws BbmException;

	/**
	 * Generate the definition of the data table.
	 */
	protected abstract TableDefinition createTableDefinition() throws BbmException;

	/**
	 * Removes the view from the panel before disposing it, and clears the field so a later call
	 * does nothing.
	 */
	protected void removeView() {

		if ( m_view != null ) {
			remove(m_view);
			m_view.dispose();
			m_view = null;
		}
	}

	/**
	 * DoNothingFilter accepts no interval, so nothing is highlighted when highlighting is off.
	 */
	protected IFilter<TimeIntervalAtTime> getTimeIntervalFilter() {

		if (!m_highlightOperatingHours) {

			return new DoNothingFilter();
		}

		// The root of the interval tree must hold a TimeIntervalAtTime, or this cast fails.
		return new HoursOfOperationIntervalFilter(m_model.getOperatingHours(), m_navigationModel.getIntervalTree().getRoot().getData());
	}

	/**
	 * Default summary format, which subclasses may override.
	 */
	protected ISummaryFormatProvider getSummaryFormatProvider() {

		return new ISummaryFormatProvider() {

			public SummaryFormat getSummaryFormat() {
				return SummaryFormat.DowAndShortDate;
			}
		};
	}

	protected IDateAxisFormatProvider getDateAxisFormatProvider() {

		return new IDateAxisFormatProvider() {

			public DateAxisFormat getDateAxisFormat() {
				return DateAxisFormat.DowAndShortDate;
			}
		};
	}

	/** Generate the default map which associates chart data period duration with minimum granularity display in table.
	 *  This map shows the top level interval at a daily granularity, and weekly and 2-6 day intervals at an hourly
	 *  minimum granularity in table view.  
	 */
	private Map<TimeInterval, TimeInterval> getDefaultDisplayGranularityByChartIntervalMap() {

		// Keys are chart durations and values are the finest table granularity. Example: a
		// one-week chart shows hourly table rows, and the top-level interval shows daily rows.
		Map<TimeInterval, TimeInterval> displayGranularityByChartInterval = new HashMap<TimeInterval, TimeInterval>();

		// If the top-level duration equals a key added below, the later put replaces this entry. A
		// one-week top level would therefore show hourly rows.
		displayGranularityByChartInterval.put(m_navigationModel.getIntervalModel().getTopLevelInterval().getDuration(), m_timeIntervalFactory.getOneDay());

		// The week key comes from the model's interval factory, while the values come from this
		// view's factory.
		displayGranularityByChartInterval.put(m_model.getTimeIntervalFactory().getOneWeek(), m_timeIntervalFactory.getOneHour());

		// Charts of two to six days all map to hourly rows. These keys are built with the model's
		// time context.
		displayGranularityByChartInterval.put(new TimeInterval(TimeUnits.Day, 2, m_model.getTimeContext()), m_timeIntervalFactory.getOneHour());
		displayGranularityByChartInterval.put(new TimeInterval(TimeUnits.Day, 3, m_model.getTimeContext()), m_timeIntervalFactory.getOneHour());
		displayGranularityByChartInterval.put(new TimeInterval(TimeUnits.Day, 4, m_model.getTimeContext()), m_timeIntervalFactory.getOneHour());
		displayGranularityByChartInterval.put(new TimeInterval(TimeUnits.Day, 5, m_model.getTimeContext()), m_timeIntervalFactory.getOneHour());
		displayGranularityByChartInterval.put(new TimeInterval(TimeUnits.Day, 6, m_model.getTimeContext()), m_timeIntervalFactory.getOneHour());

		return displayGranularityByChartInterval;
	}

	/** Generate the map which associates chart data period duration with minimum granularity display in table.
	 *  This extends the default map with daily intervals at an hourly minimum granularity in table view.  
	 */
	protected Map<TimeInterval, TimeInterval> getDisplayGranularityByChartIntervalMapWithHourlyMinimumGranularity() {

		// Both one-day forms are added: the factory's instance and one built with the model's time
		// context. If they are equal as map keys, the second put replaces the first.
		Map<TimeInterval, TimeInterval> displayGranularityByChartInterval = getDefaultDisplayGranularityByChartIntervalMap();
		displayGranularityByChartInterval.put(m_timeIntervalFactory.getOneDay(), m_timeIntervalFactory.getOneHour());
		displayGranularityByChartInterval.put(new TimeInterval(TimeUnits.Day, 1, m_model.getTimeContext()), m_timeIntervalFactory.getOneHour());

		return displayGranularityByChartInterval;
	}

	/** Generate the map which associates chart data period duration with minimum granularity display in table.
	 *  This extends the default map with daily intervals at a fifteen-minute minimum granularity in table view.  
	 */
	protected Map<TimeInterval, TimeInterval> getDisplayGranularityByChartIntervalMapWithFifteenMinuteMinimumGranularity() {

		// Same as the hourly variant, except one-day charts show fifteen-minute rows.
		Map<TimeInterval, TimeInterval> displayGranularityByChartInterval = getDefaultDisplayGranularityByChartIntervalMap();
		displayGranularityByChartInterval.put(m_timeIntervalFactory.getOneDay(), m_timeIntervalFactory.getFifteenMinutes());
		displayGranularityByChartInterval.put(new TimeInterval(TimeUnits.Day, 1, m_model.getTimeContext()), m_timeIntervalFactory.getFifteenMinutes());

		return displayGranularityByChartInterval;
	}
}
