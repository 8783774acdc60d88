/*
 * Builds the display layout for a forecast screen with two measures, call volume and average
 * handling time. Each measure gets a chart and a summary table, and one combined table holds both.
 * beforeCreateView first fills the localized titles and short display parameters that every create
 * method below reads. Each chart takes the model's history series for the navigator's selected
 * interval and keeps those whose history period has an entry in m_curveProperties, coloured from
 * it, with the forecast series appended last. Chart definitions are cached in fields after their
 * first build, while table definitions are rebuilt on every call.
 */
package com.calbeno.web.fs.swing.optimization.forecasting;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.view.DisplayParameters;
import com.calbeno.web.core.swing.view.chart.ChartDefinition;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.table.TableDefinition;
import com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfileEntryRepresentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolumeAndAHTDataView<TModel extends VolumeAndAHTForecastModel<?>> extends ForecastDataView<TModel>
{
	/**
	 * Full handling-time title, whose localized key depends on the model's time unit. It is
	 * assigned only for Seconds, Minutes or Hours and otherwise keeps its previous value, which is
	 * null on first use.
	 */
	private String m_ahtTitleFull;
	private String m_ahtTitleShort;
	/**
	 * Short handling-time parameters, shared by the combined data table.
	 */
	private DisplayParameters m_ahtDisplayParametersShort;

	/**
	 * Cached chart definitions. Once set, the create methods return them as they are, so a later
	 * change of selected interval or curve properties does not rebuild them within this class.
	 */
	private ChartDefinition m_cvChartDefinition;
	private ChartDefinition m_ahtChartDefinition;

	private String m_cvTitleFull;
	private String m_cvTitleShort;
	private DisplayParameters m_cvDisplayParametersShort;

	public VolumeAndAHTDataView(TModel model, List<CompositeProfileEntryRepresentation> profileEntries, HierarchicalTimeIntervalNavigationModel navigationModel, FormManager formManager,
			TimeIntervalFactory timeIntervalFactory)
	{
		super(model, profileEntries, navigationModel, formManager, timeIntervalFactory, true);
	}

	@Override
	protected void beforeCreateView()
	{
		// Titles must exist before any definition is built, because every create method reads
		// these fields.
		initializeDisplayParams();
	}

	protected void initializeDisplayParams()
	{
		// Picks the localized key from the model's time unit, for example Minutes selects
		// ACTIVITY_HANDLING_TIME_MINUTES_FULL.
		if(m_model.getTimeUnit().equals(TimeUnit.Seconds))
		{
			m_ahtTitleFull = m_formManager.getLocalizer().i18n(m_bundle, "ACTIVITY_HANDLING_TIME_SECONDS_FULL");
		}
		else if(m_model.getTimeUnit().equals(TimeUnit.Minutes))
		{
			m_ahtTitleFull = m_formManager.getLocalizer().i18n(m_bundle, "ACTIVITY_HANDLING_TIME_MINUTES_FULL");
		}
		else if(m_model.getTimeUnit().equals(TimeUnit.Hours))
		{
			m_ahtTitleFull = m_formManager.getLocalizer().i18n(m_bundle, "ACTIVITY_HANDLING_TIME_HOURS_FULL");
		}
		// The short title and its parameters do not depend on the time unit.
		m_ahtTitleShort = m_formManager.getLocalizer().i18n(m_bundle, "ACTIVITY_HANDLING_TIME_SHORT");
		m_ahtDisplayParametersShort = new DisplayParameters(m_ahtTitleShort);

		m_cvTitleFull = m_formManager.getLocalizer().i18n(m_bundle, "VOLUME_FULL");
		m_cvTitleShort = m_formManager.getLocalizer().i18n(m_bundle, "VOLUME_SHORT");
		m_cvDisplayParametersShort = new DisplayParameters(m_cvTitleShort);
	}

	/**
	 * Creates the volume and handling time chart definitions
	 */
	@Override
	protected List<ChartDefinition> createChartDefinitions() throws BbmException
	{
		// Volume chart comes first and handling time second, so this list order fixes the chart
		// order.
		List<ChartDefinition> chartDefinitions = new ArrayList<ChartDefinition>();
		chartDefinitions.add(createCVChartDefinition());
		chartDefinitions.add(createAHTChartDefinition());
		return chartDefinitions;
	}

	@Override
	protected List<TableDefinition> createSummaryDefinitions() throws BbmTimeSeriesException
	{
		// Same volume-then-handling-time order as the charts, each summary holding only its
		// forecast series.
		List<TableDefinition> summaryDefinitions = new ArrayList<TableDefinition>();
		summaryDefinitions.add(createCVSummaryDefinition());
		summaryDefinitions.add(createAHTSummaryDefinition());
		return summaryDefinitions;
	}

	@Override
	protected TableDefinition createTableDefinition() throws BbmTimeSeriesException
	{
		// Combined table keyed by data identifier, so each column finds its short display
		// parameters through the same id that sits in the column list.
		Map<Serializable, DisplayParameters> displayParameters = new HashMap<Serializable, DisplayParameters>();

		Serializable ahtId = ((VolumeAndAHTForecastModel<?>) m_model).getAverageHandlingTimeForecastTimeSeries().getDataIdentifier();
		Serializable cvId = ((VolumeAndAHTForecastModel<?>) m_model).getCallVolumeForecastTimeSeries().getDataIdentifier();

		displayParameters.put(cvId, m_cvDisplayParametersShort);
		displayParameters.put(ahtId, m_ahtDisplayParametersShort);

		List<Serializable> list = new ArrayList<Serializable>();
		// Volume column is added before handling time, giving the table's column order.
		list.add(cvId);
		list.add(ahtId);

		return new TableDefinition(list, displayParameters);
	}

	/**
	 * Provides the HandlingTime {@link ChartDefinition}.
	 * 
	 * @return HandlingTime {@link ChartDefinition}.
	 * @throws BbmException
	 */
	private ChartDefinition createAHTChartDefinition() throws BbmException
	{
		// Returns the cached definition, so repeated calls reuse the list and map built for the
		// interval that was selected first.
		if (m_ahtChartDefinition != null)
		{
			return m_ahtChartDefinition;
		}

		// Setup display parameters for the time series used in the chart
		// Define time series and their display parameters
		// History TimeSeries
		Map<Serializable, DisplayParameters> ahtDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();
		// Selected history time series are part of the dataSeries
		List<Serializable> listWithAht = new ArrayList<Serializable>();

		// History series come from the forecast profile for the interval currently chosen in the
		// navigator.
		List<ITimeSeries> ahtHistoryTimeSeries = ((VolumeAndAHTForecastModel<?>) m_model).getAverageHandlingTimeHistoryTimeSeriesFromForecastProfile(m_navigationModel.getSelectedInterval());
		for (ITimeSeries timeSeries : ahtHistoryTimeSeries)
		{
			// The cast requires every history series identifier to be a ProfileEntryDataId; any
			// other type throws ClassCastException here.
			ProfileEntryDataId dataId = (ProfileEntryDataId) timeSeries.getDataIdentifier();
			// Display all selected history curves on the chart
			if (m_curveProperties.get(dataId.getHistoryPeriod()) != null)
			{
				// Only periods present in m_curveProperties are charted, each with its stored
				// colour. For example, with three history series and entries for two periods, the
				// chart holds those two plus the forecast, three series in all.
				DisplayParameters ahtDisplayParameters = new DisplayParameters(m_ahtTitleFull, 1, m_curveProperties.get(dataId.getHistoryPeriod()).getColor());
				ahtDisplayParametersMap.put(timeSeries.getDataIdentifier(), ahtDisplayParameters);
				listWithAht.add(timeSeries.getDataIdentifier());
			}
		}

		// Forecast
		ITimeSeries ahtForecastTimeSeries = ((VolumeAndAHTForecastModel<?>) m_model).getAverageHandlingTimeForecastTimeSeries();
		// The forecast uses the fixed forecast colour and is added after all history ids, so it is
		// always the last series in the list.
		DisplayParameters ahtForecastDisplayParameters = new DisplayParameters(m_ahtTitleFull, null, null, ColorFactory.FORECAST_CURVE);
		ahtDisplayParametersMap.put(ahtForecastTimeSeries.getDataIdentifier(), ahtForecastDisplayParameters);
		listWithAht.add(ahtForecastTimeSeries.getDataIdentifier());

		// Create the chart definition with the collected time series.
		m_ahtChartDefinition = new ChartDefinition(listWithAht, ahtDisplayParametersMap, m_ahtTitleFull, "", "", ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.Yes);
		return m_ahtChartDefinition;
	}

	/**
	 * Provides the CallVolume {@link ChartDefinition}.
	 * 
	 * @return CallVolume {@link ChartDefinition}.
	 * @throws BbmException
	 */
	private ChartDefinition createCVChartDefinition() throws BbmException
	{
		// Same caching as the handling-time chart, with its own field.
		if (m_cvChartDefinition != null)
		{
			return m_cvChartDefinition;
		}

		// Setup display parameters for the time series used in the chart
		// Define time series and their display parameters
		// History TimeSeries
		Map<Serializable, DisplayParameters> cvDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();
		// Selected history time series are part of the dataSeries
		List<Serializable> listWithCv = new ArrayList<Serializable>();

		// Same selection rule as the handling-time chart: a period missing from m_curveProperties
		// leaves its volume curve off the chart.
		List<ITimeSeries> cvHistoryTimeSeries = ((VolumeAndAHTForecastModel<?>) m_model).getVolumeHistoryTimeSeriesFromForecastProfile(m_navigationModel.getSelectedInterval());
		for (ITimeSeries timeSeries : cvHistoryTimeSeries)
		{
			// Same ProfileEntryDataId requirement on each history identifier as in the
			// handling-time chart.
			ProfileEntryDataId dataId = (ProfileEntryDataId) timeSeries.getDataIdentifier();
			// Display all selected history curves on the chart
			if (m_curveProperties.get(dataId.getHistoryPeriod()) != null)
			{
				DisplayParameters cvDisplayParameters = new DisplayParameters(m_cvTitleFull, 1, m_curveProperties.get(dataId.getHistoryPeriod()).getColor());

				cvDisplayParametersMap.put(timeSeries.getDataIdentifier(), cvDisplayParameters);
				listWithCv.add(timeSeries.getDataIdentifier());
			}
		}

		// Forecast
		ITimeSeries cvForecastTimeSeries = ((VolumeAndAHTForecastModel<?>) m_model).getCallVolumeForecastTimeSeries();
		// Volume forecast gets the forecast colour and the full volume title, and goes last after
		// the selected history curves.
		DisplayParameters cvForecastDisplayParameters = new DisplayParameters(m_cvTitleFull, null, null, ColorFactory.FORECAST_CURVE);
		cvDisplayParametersMap.put(cvForecastTimeSeries.getDataIdentifier(), cvForecastDisplayParameters);

		listWithCv.add(cvForecastTimeSeries.getDataIdentifier());

		// Create the chart definition with the collected time series.
		m_cvChartDefinition = new ChartDefinition(listWithCv, cvDisplayParametersMap, m_cvTitleFull, "", "", ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.Yes);
		return m_cvChartDefinition;
	}

	/**
	 * Provides the CallVolume summary {@link TableDefinition}.
	 * 
	 * @return CallVolume summary {@link TableDefinition}.
	 * @throws BbmTimeSeriesException
	 */
	private TableDefinition createCVSummaryDefinition() throws BbmTimeSeriesException
	{
		// A fresh list and map on every call, holding one entry each.
		Map<Serializable, DisplayParameters> cvDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();
		List<Serializable> listWithCv = new ArrayList<Serializable>();

		// Forecast
		ITimeSeries cvForecastTimeSeries = ((VolumeAndAHTForecastModel<?>) m_model).getCallVolumeForecastTimeSeries();
		// The summary carries only the forecast series under its short title, without history
		// curves or colour.
		DisplayParameters cvForecastDisplayParameters = new DisplayParameters(m_cvTitleShort);
		cvDisplayParametersMap.put(cvForecastTimeSeries.getDataIdentifier(), cvForecastDisplayParameters);

		listWithCv.add(cvForecastTimeSeries.getDataIdentifier());

		// Create the summary table definition with the forecast time series.
		return new TableDefinition(listWithCv, cvDisplayParametersMap);
	}

	/**
	 * Provides the AverageHandlingTime summary {@link TableDefinition}.
	 * 
	 * @return AverageHandlingTime summary {@link TableDefinition}.
	 * @throws BbmTimeSeriesException
	 */
	private TableDefinition createAHTSummaryDefinition() throws BbmTimeSeriesException
	{
		// Mirrors the volume summary: one forecast series, one short-titled entry, rebuilt on each
		// call.
		Map<Serializable, DisplayParameters> ahtDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();
		List<Serializable> listWithAht = new ArrayList<Serializable>();

		// Forecast
		ITimeSeries ahtForecastTimeSeries = ((VolumeAndAHTForecastModel<?>) m_model).getAverageHandlingTimeForecastTimeSeries();
		// Uses the short handling-time title, which is set whatever the time unit.
		DisplayParameters ahtForecastDisplayParameters = new DisplayParameters(m_ahtTitleShort);
		ahtDisplayParametersMap.put(ahtForecastTimeSeries.getDataIdentifier(), ahtForecastDisplayParameters);

		listWithAht.add(ahtForecastTimeSeries.getDataIdentifier());

		// Create the summary table definition with the forecast time series.
		return new TableDefinition(listWithAht, ahtDisplayParametersMap);
	}
}
