/*
 * Defines what the outbound media service goals view shows: one chart, one summary table and one
 * data table, each bound to the model's dials time series by its data identifier. beforeCreateView
 * sets the titles and shared display parameters first, and the definition builders read those
 * fields, so they must run afterwards. The chart definition is built once and cached, while the
 * summary and table definitions are rebuilt on every call.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.outboundmedia;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.view.DisplayParameters;
import com.calbeno.web.core.swing.view.chart.ChartDefinition;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.table.TableDefinition;
import com.calbeno.web.fs.swing.optimization.DataView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Data view manager for service goals screen components.
 * 
 * 
 */
public class OutboundMediaServiceGoalsDataView extends DataView<OutboundMediaServiceGoalsModel>
{
	// Chart
	private ChartDefinition m_dialsChartDefinition;

	// Titles
	private String m_dialsTitleFull;

	/**
	 * Holds the same text as the full title, since both come from the DIALS_SERIES_NAME key; the
	 * tables use this one and the chart uses the full one.
	 */
	private String m_dialsTitleShort;

	// Display parameters
	private DisplayParameters m_dialsDisplayParametersShort;

	// Bundle
	protected final ResourceBundle m_bundle = m_formManager.getLocalizer().getBundle(
			"com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle" );

	/**
	 * Construct an data view for the service goals screen.
	 * 
	 * @param model
	 *            {@link OutboundMediaServiceGoalsModel} instance
	 * @param navigationModel
	 *            {@link HierarchicalTimeIntervalNavigationModel} instance
	 * @param formManager
	 *            {@link FormManager} instance
	 * @param timeIntervalFactory
	 *            {@link TimeIntervalFactory} instance
	 */
	public OutboundMediaServiceGoalsDataView( OutboundMediaServiceGoalsModel model,
			HierarchicalTimeIntervalNavigationModel navigationModel, FormManager formManager,
			TimeIntervalFactory timeIntervalFactory )
	{
		// m_bundle's field initializer runs right after this call and reads m_formManager, so it
		// relies on the base constructor having set that field.
		super( model, navigationModel, formManager, timeIntervalFactory, true );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void beforeCreateView()
	{
		// Without this step the titles and m_dialsDisplayParametersShort stay null when the
		// definitions are built.
		initializeDisplayParams();
	}

	/**
	 * Create and initialize display parameters.
	 */
	protected void initializeDisplayParams()
	{
		// Titles
		m_dialsTitleFull = m_formManager.getLocalizer().i18n( m_bundle, "DIALS_SERIES_NAME" );
		m_dialsTitleShort = m_formManager.getLocalizer().i18n( m_bundle, "DIALS_SERIES_NAME" );

		// Other data
		m_dialsDisplayParametersShort = new DisplayParameters( m_dialsTitleShort );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected List<ChartDefinition> createChartDefinitions() throws BbmTimeSeriesException
	{
		// Only one chart is returned: the cached dials chart.
		List<ChartDefinition> chartDefinitions = new ArrayList<ChartDefinition>();
		chartDefinitions.add( createDialsChartDefinition() );
		return chartDefinitions;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected List<TableDefinition> createSummaryDefinitions() throws BbmTimeSeriesException
	{
		List<TableDefinition> summaryDefinitions = new ArrayList<TableDefinition>();
		summaryDefinitions.add( createDialsSummaryDefinition() );
		return summaryDefinitions;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected TableDefinition createTableDefinition() throws BbmTimeSeriesException
	{
		// The data table shows only the dials series.
		return createDialsTableDefinition();
	}

	private TableDefinition createDialsTableDefinition() throws BbmTimeSeriesException
	{

		Map<Serializable, DisplayParameters> serviceLevelDataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();
		// The map and the list use the same data identifier, so the table's single column gets the
		// shared short display parameters; each getDialsTimeSeries call may throw
		// BbmTimeSeriesException.
		serviceLevelDataTypeDisplayParameters.put( m_model.getDialsTimeSeries().getDataIdentifier(),
				m_dialsDisplayParametersShort );

		List<Serializable> listWithServiceLevel = new ArrayList<Serializable>();
		listWithServiceLevel.add( m_model.getDialsTimeSeries().getDataIdentifier() );

		return new TableDefinition( listWithServiceLevel, serviceLevelDataTypeDisplayParameters );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Map<TimeInterval, TimeInterval> createDisplayGranularityByChartIntervalMap()
	{
		return getDisplayGranularityByChartIntervalMapWithHourlyMinimumGranularity();
	}

	/**
	 * Creates chart definition for dials.
	 * 
	 * @return ChartDefinition with dials
	 * @throws BbmTimeSeriesException
	 *             on error
	 */
	private ChartDefinition createDialsChartDefinition() throws BbmTimeSeriesException
	{
		// Once built, the cached definition is returned even if the titles are reinitialized
		// later, so later title changes are not reflected in it.
		if ( m_dialsChartDefinition != null )
		{
			return m_dialsChartDefinition;
		}

		Map<Serializable, DisplayParameters> serviceLevelDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();
		List<Serializable> listWithServiceLevel = new ArrayList<Serializable>();
		ITimeSeries serviceLevelTimeSeries = m_model.getDialsTimeSeries();
		// The chart line uses the full title and the SERVICE_GOALS_CURVE color; the two middle
		// arguments are left null.
		DisplayParameters serviceLevelDisplayParameters = new DisplayParameters( m_dialsTitleFull, null, null,
				ColorFactory.SERVICE_GOALS_CURVE );
		serviceLevelDisplayParametersMap.put( serviceLevelTimeSeries.getDataIdentifier(),
				serviceLevelDisplayParameters );
		listWithServiceLevel.add( serviceLevelTimeSeries.getDataIdentifier() );

		// The chart is titled with the full dials name, with empty strings for the next two text
		// arguments, no legend and tool tips on.
		m_dialsChartDefinition = new ChartDefinition( listWithServiceLevel, serviceLevelDisplayParametersMap,
				m_dialsTitleFull, "", "", ChartDefinition.DisplayLegend.No,
				ChartDefinition.DisplayToolTips.Yes );

		return m_dialsChartDefinition;
	}

	/**
	 * Creates summary definition for dials.
	 * 
	 * @return TableDefinition describing dials statistics
	 * @throws BbmTimeSeriesException
	 *             on error
	 */
	private TableDefinition createDialsSummaryDefinition() throws BbmTimeSeriesException
	{
		Map<Serializable, DisplayParameters> serviceLevelDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();
		List<Serializable> listWithServiceLevel = new ArrayList<Serializable>();
		ITimeSeries serviceLevelTimeSeries = m_model.getDialsTimeSeries();
		// Unlike the data table, which reuses m_dialsDisplayParametersShort, the summary builds
		// new display parameters from the short title on each call.
		DisplayParameters serviceLevelDisplayParameters = new DisplayParameters( m_dialsTitleShort );
		serviceLevelDisplayParametersMap.put( serviceLevelTimeSeries.getDataIdentifier(),
				serviceLevelDisplayParameters );
		listWithServiceLevel.add( serviceLevelTimeSeries.getDataIdentifier() );

		// Create table definitions summary.
		return new TableDefinition( listWithServiceLevel,
				serviceLevelDisplayParametersMap );
	}
}
