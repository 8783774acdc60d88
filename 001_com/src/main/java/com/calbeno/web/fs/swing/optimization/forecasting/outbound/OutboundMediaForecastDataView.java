/*
 * Builds the charts and tables that show an outbound forecast's connect rate and handling time.
 * m_display selects the series families: regular connects, right-party connects, or both.
 * beforeCreateView resolves localized titles and short display parameters first, because every
 * create method reads those fields. Charts place the history curves of the selected interval
 * before each forecast curve, and tables list forecast series only. For every output, regular
 * series come before right-party series.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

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
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastDataView;
import com.calbeno.web.fs.swing.optimization.forecasting.ProfileEntryDataId;
import com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfileEntryRepresentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutboundMediaForecastDataView extends ForecastDataView<OutboundMediaForecastModel> {
	
	/**
	 * Full titles label whole charts and their curves; short titles label table and summary
	 * columns.
	 */
	private String m_connectsTitleFull;
	private String m_ahtTitleFull;
	
	private String m_ahtTitleShort;
	private String m_rpcrateTitleShort;
	private String m_crateTitleShort;
	private String m_rpcahtTitleShort;
	
	/**
	 * Shared by the main table definition. The summary tables create their own parameters from the
	 * short titles.
	 */
	private DisplayParameters m_crateDisplayParametersShort;
	private DisplayParameters m_rpcrateDisplayParametersShort;
	private DisplayParameters m_ahtDisplayParametersShort;
	private DisplayParameters m_rpcahtDisplayParametersShort;
	
	/**
	 * Chooses which families appear. ConnectsOnly and RightPartyConnectsOnly each enable one
	 * family, and ConnectsAndRightPartyConnectsTogether enables both.
	 */
	private OutboundDataDisplay m_display;

	public OutboundMediaForecastDataView(OutboundMediaForecastModel model, OutboundDataDisplay display, List<CompositeProfileEntryRepresentation> profileEntries, HierarchicalTimeIntervalNavigationModel navigationModel, FormManager formManager, TimeIntervalFactory timeIntervalFactory) {
		super(model, profileEntries, navigationModel, formManager, timeIntervalFactory, true);
		m_display = display;
	}

	@Override
	protected void beforeCreateView() {
		// Must run before any create method, otherwise titles and display parameters would still
		// be null.
		initializeDisplayParams();
	}
	
	protected void initializeDisplayParams() {
		m_connectsTitleFull = m_formManager.getLocalizer().i18n(m_bundle, "CONNECT_RATE_FULL");
		// The handling-time title depends on the model's time unit. For a unit other than seconds,
		// minutes or hours, m_ahtTitleFull is left unassigned.
		if(m_model.getTimeUnit().equals(TimeUnit.Seconds))
			m_ahtTitleFull = m_formManager.getLocalizer().i18n(m_bundle, "OUTBOUND_ACTIVITY_HANDLING_TIME_SECONDS_FULL");
		else if(m_model.getTimeUnit().equals(TimeUnit.Minutes))
			m_ahtTitleFull = m_formManager.getLocalizer().i18n(m_bundle, "OUTBOUND_ACTIVITY_HANDLING_TIME_MINUTES_FULL");
		else if(m_model.getTimeUnit().equals(TimeUnit.Hours))
			m_ahtTitleFull = m_formManager.getLocalizer().i18n(m_bundle, "OUTBOUND_ACTIVITY_HANDLING_TIME_HOURS_FULL");
		m_ahtTitleShort = m_formManager.getLocalizer().i18n(m_bundle, "ACTIVITY_HANDLING_TIME_SHORT");
		m_rpcahtTitleShort = m_formManager.getLocalizer().i18n(m_bundle, "RIGHT_PARTY_ACTIVITY_HANDLING_TIME_SHORT");
		m_crateTitleShort = m_formManager.getLocalizer().i18n(m_bundle, "CONNECT_RATE_SHORT");
		m_rpcrateTitleShort = m_formManager.getLocalizer().i18n(m_bundle, "RIGHT_PARTY_CONNECT_RATE_SHORT");
		m_ahtDisplayParametersShort = new DisplayParameters(m_ahtTitleShort);
		m_crateDisplayParametersShort = new DisplayParameters(m_crateTitleShort);
		m_rpcahtDisplayParametersShort = new DisplayParameters(m_rpcahtTitleShort);
		m_rpcrateDisplayParametersShort = new DisplayParameters(m_rpcrateTitleShort);
	}


	@Override
	protected List<ChartDefinition> createChartDefinitions() throws BbmException {
		// Fixed order: the connect-rate chart first, then the handling-time chart.
		List<ChartDefinition> chartDefinitions = new ArrayList<ChartDefinition>();
		chartDefinitions.add(createConnectsChartDefinition());
		
		chartDefinitions.add(createAHTChartDefinition());
		return chartDefinitions;
	}

	@Override
	protected List<TableDefinition> createSummaryDefinitions() throws BbmTimeSeriesException {
		List<TableDefinition> summaryDefinitions = new ArrayList<TableDefinition>();
		summaryDefinitions.add(createConnectsSummaryDefinition());
		summaryDefinitions.add(createAHTSummaryDefinition());	
		return summaryDefinitions;
	}

	@Override
	protected TableDefinition createTableDefinition() throws BbmTimeSeriesException {
		// With both families shown, the columns are connect rate, handling time, right-party
		// connect rate, right-party handling time. If m_display matches neither branch, the table
		// has no columns.
		Map<Serializable, DisplayParameters> displayParameters = new HashMap<Serializable, DisplayParameters>();
        List<Serializable> list = new ArrayList<Serializable>();
		
        if(m_display.equals(OutboundDataDisplay.ConnectsAndRightPartyConnectsTogether) || m_display.equals(OutboundDataDisplay.ConnectsOnly)) {
			Serializable ahtId = m_model.getAverageHandlingTimeForecastTimeSeries().getDataIdentifier();
    		Serializable crateId = m_model.getConnectRateForecastTimeSeries().getDataIdentifier();
			list.add(crateId);
			list.add(ahtId);
			displayParameters.put(crateId, m_crateDisplayParametersShort);
			displayParameters.put(ahtId, m_ahtDisplayParametersShort);
		}
        
		if(m_display.equals(OutboundDataDisplay.ConnectsAndRightPartyConnectsTogether) || m_display.equals(OutboundDataDisplay.RightPartyConnectsOnly)) {
			Serializable rpcahtId = m_model.getRightPartyAverageHandlingTimeForecastTimeSeries().getDataIdentifier();
    		Serializable rpcrateId = m_model.getRightPartyConnectRateForecastTimeSeries().getDataIdentifier();
			list.add(rpcrateId);
			list.add(rpcahtId);
			displayParameters.put(rpcrateId, m_rpcrateDisplayParametersShort);
			displayParameters.put(rpcahtId, m_rpcahtDisplayParametersShort);
		}

		return new TableDefinition(list, displayParameters);
	}

	
	
	
	
	
	
	
	/**
	 * Builds one chart that holds handling-time curves for every enabled family. Right-party
	 * curves also use the full handling-time title.
	 */
	private ChartDefinition createAHTChartDefinition() throws BbmException {
		Map<Serializable, DisplayParameters> ahtDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();
		List<Serializable> listWithAht = new ArrayList<Serializable>();
		
		if(m_display.equals(OutboundDataDisplay.ConnectsAndRightPartyConnectsTogether) || m_display.equals(OutboundDataDisplay.ConnectsOnly)) {
			// History curves come from the forecast profile for the interval selected in the
			// navigator.
			List<ITimeSeries> ahtHistoryTimeSeries = m_model.getAverageHandlingTimeHistoryTimeSeriesFromForecastProfile(m_navigationModel.getSelectedInterval());
			for(ITimeSeries timeSeries : ahtHistoryTimeSeries) {
				// The cast requires history series identifiers to be ProfileEntryDataId. Another
				// type raises ClassCastException.
				ProfileEntryDataId dataId = (ProfileEntryDataId) timeSeries.getDataIdentifier();
				// A history curve is drawn only if its history period has curve properties. It
				// takes that period's colour with a weight of 1, and periods without properties
				// are left out of the chart.
				if( m_curveProperties.get(dataId.getHistoryPeriod()) != null)  { // Coloring curves by period
					DisplayParameters ahtDisplayParameters = new DisplayParameters(m_ahtTitleFull, 1, m_curveProperties.get(dataId.getHistoryPeriod()).getColor());
					ahtDisplayParametersMap.put(timeSeries.getDataIdentifier(), ahtDisplayParameters);
					listWithAht.add(timeSeries.getDataIdentifier());
				}
			}
			// The forecast curve is added after the history curves, so it comes last for this
			// family.
			ITimeSeries ahtForecastTimeSeries = m_model.getAverageHandlingTimeForecastTimeSeries();
			DisplayParameters ahtForecastDisplayParameters = new DisplayParameters(m_ahtTitleFull, null, null, ColorFactory.FORECAST_CURVE);
			ahtDisplayParametersMap.put(ahtForecastTimeSeries.getDataIdentifier(), ahtForecastDisplayParameters);
			listWithAht.add(ahtForecastTimeSeries.getDataIdentifier());
		}
		if(m_display.equals(OutboundDataDisplay.ConnectsAndRightPartyConnectsTogether) || m_display.equals(OutboundDataDisplay.RightPartyConnectsOnly)) {
			List<ITimeSeries> rpcahtHistoryTimeSeries = m_model.getRightPartyAverageHandlingTimeHistoryTimeSeriesFromForecastProfile(m_navigationModel.getSelectedInterval());
			for(ITimeSeries timeSeries : rpcahtHistoryTimeSeries) {
				ProfileEntryDataId dataId = (ProfileEntryDataId) timeSeries.getDataIdentifier();
				if( m_curveProperties.get(dataId.getHistoryPeriod()) != null)  { // Coloring curves by period
					DisplayParameters rpcahtDisplayParameters = new DisplayParameters(m_ahtTitleFull, 1, m_curveProperties.get(dataId.getHistoryPeriod()).getColor());
					ahtDisplayParametersMap.put(timeSeries.getDataIdentifier(), rpcahtDisplayParameters);
					listWithAht.add(timeSeries.getDataIdentifier());
				}
			}
			ITimeSeries rpcahtForecastTimeSeries = m_model.getRightPartyAverageHandlingTimeForecastTimeSeries();
			// FORECAST_CURVE2 keeps the right-party forecast visually separate from the regular
			// forecast, which uses FORECAST_CURVE.
			DisplayParameters rpcahtForecastDisplayParameters = new DisplayParameters(m_ahtTitleFull, null, null, ColorFactory.FORECAST_CURVE2);
			ahtDisplayParametersMap.put(rpcahtForecastTimeSeries.getDataIdentifier(), rpcahtForecastDisplayParameters);
			listWithAht.add(rpcahtForecastTimeSeries.getDataIdentifier());
		}
		
		// The legend is off and tooltips are on. Both axis labels are empty strings.
		return new ChartDefinition(listWithAht, ahtDisplayParametersMap, m_ahtTitleFull, "", "", ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.Yes);
	}
	/**
	 * Works like the handling-time chart, but for connect rates under the full connect-rate title.
	 * Example with both families: filtered connect history, connect forecast, filtered right-party
	 * history, right-party forecast.
	 */
	private ChartDefinition createConnectsChartDefinition() throws BbmException {
		
	
		Map<Serializable, DisplayParameters> connectsDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();
		List<Serializable> listWithConnects = new ArrayList<Serializable>();
		
		if(m_display.equals(OutboundDataDisplay.ConnectsAndRightPartyConnectsTogether) || m_display.equals(OutboundDataDisplay.ConnectsOnly)) {
			List<ITimeSeries> crateHistoryTimeSeries = m_model.getConnectRateHistoryTimeSeriesFromForecastProfile(m_navigationModel.getSelectedInterval());
			for(ITimeSeries timeSeries : crateHistoryTimeSeries) {
				ProfileEntryDataId dataId = (ProfileEntryDataId) timeSeries.getDataIdentifier();
				if( m_curveProperties.get(dataId.getHistoryPeriod()) != null)  { // Coloring curves by period
					DisplayParameters crateDisplayParameters = new DisplayParameters(m_connectsTitleFull, 1, m_curveProperties.get(dataId.getHistoryPeriod()).getColor());
					connectsDisplayParametersMap.put(timeSeries.getDataIdentifier(), crateDisplayParameters);
					listWithConnects.add(timeSeries.getDataIdentifier());
				}
			}
			ITimeSeries connectsForecastTimeSeries = m_model.getConnectRateForecastTimeSeries();
			DisplayParameters connectsForecastDisplayParameters = new DisplayParameters(m_connectsTitleFull, null, null, ColorFactory.FORECAST_CURVE);
			connectsDisplayParametersMap.put(connectsForecastTimeSeries.getDataIdentifier(), connectsForecastDisplayParameters);
			listWithConnects.add(connectsForecastTimeSeries.getDataIdentifier());
		}
		
		if(m_display.equals(OutboundDataDisplay.ConnectsAndRightPartyConnectsTogether) || m_display.equals(OutboundDataDisplay.RightPartyConnectsOnly)) {
			List<ITimeSeries> rpcrateHistoryTimeSeries = m_model.getRightPartyConnectRateHistoryTimeSeriesFromForecastProfile(m_navigationModel.getSelectedInterval());
			for(ITimeSeries timeSeries :rpcrateHistoryTimeSeries) {
				ProfileEntryDataId dataId = (ProfileEntryDataId) timeSeries.getDataIdentifier();
				if( m_curveProperties.get(dataId.getHistoryPeriod()) != null)  { // Coloring curves by period
					DisplayParameters rpcrateDisplayParameters = new DisplayParameters(m_connectsTitleFull, 1, m_curveProperties.get(dataId.getHistoryPeriod()).getColor());
					connectsDisplayParametersMap.put(timeSeries.getDataIdentifier(), rpcrateDisplayParameters);
					listWithConnects.add(timeSeries.getDataIdentifier());
				}
			}
			ITimeSeries rightPartyConnectsForecastTimeSeries = m_model.getRightPartyConnectRateForecastTimeSeries();
			DisplayParameters rightPartyConnectsForecastDisplayParameters = new DisplayParameters(m_connectsTitleFull, null, null, ColorFactory.FORECAST_CURVE2);
			connectsDisplayParametersMap.put(rightPartyConnectsForecastTimeSeries.getDataIdentifier(), rightPartyConnectsForecastDisplayParameters);
			listWithConnects.add(rightPartyConnectsForecastTimeSeries.getDataIdentifier());
		}
		
		return new ChartDefinition(listWithConnects, connectsDisplayParametersMap, m_connectsTitleFull, "", "", ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.Yes);
	}

	/**
	 * A summary table with only the forecast connect-rate series, one column per enabled family,
	 * each labelled with a short title.
	 */
	private TableDefinition createConnectsSummaryDefinition() throws BbmTimeSeriesException {
		Map<Serializable, DisplayParameters> connectsDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();
		List<Serializable> listWithConnects = new ArrayList<Serializable>();
		
		if(m_display.equals(OutboundDataDisplay.ConnectsAndRightPartyConnectsTogether) || m_display.equals(OutboundDataDisplay.ConnectsOnly)) {
			ITimeSeries crateForecastTimeSeries = m_model.getConnectRateForecastTimeSeries();
			DisplayParameters crateForecastDisplayParameters = new DisplayParameters(m_crateTitleShort);
			listWithConnects.add(crateForecastTimeSeries.getDataIdentifier());
			connectsDisplayParametersMap.put(crateForecastTimeSeries.getDataIdentifier(), crateForecastDisplayParameters);
		}

		if(m_display.equals(OutboundDataDisplay.ConnectsAndRightPartyConnectsTogether) || m_display.equals(OutboundDataDisplay.RightPartyConnectsOnly)) {
			ITimeSeries rpcrateForecastTimeSeries = m_model.getRightPartyConnectRateForecastTimeSeries();
			DisplayParameters rpcrateForecastDisplayParameters = new DisplayParameters(m_rpcrateTitleShort);
			listWithConnects.add(rpcrateForecastTimeSeries.getDataIdentifier());
			connectsDisplayParametersMap.put(rpcrateForecastTimeSeries.getDataIdentifier(), rpcrateForecastDisplayParameters);
		}
		
		return new TableDefinition(listWithConnects, connectsDisplayParametersMap);
	}
	

	/**
	 * The handling-time counterpart of the connect summary. It has at most two columns: the
	 * regular forecast, then the right-party forecast.
	 */
	private TableDefinition createAHTSummaryDefinition() throws BbmTimeSeriesException {
		Map<Serializable, DisplayParameters> ahtDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();
		List<Serializable> listWithAht = new ArrayList<Serializable>();
		
		if(m_display.equals(OutboundDataDisplay.ConnectsAndRightPartyConnectsTogether) || m_display.equals(OutboundDataDisplay.ConnectsOnly)) {
			ITimeSeries ahtForecastTimeSeries = m_model.getAverageHandlingTimeForecastTimeSeries();
			DisplayParameters ahtForecastDisplayParameters = new DisplayParameters(m_ahtTitleShort);
			ahtDisplayParametersMap.put(ahtForecastTimeSeries.getDataIdentifier(), ahtForecastDisplayParameters);
			listWithAht.add(ahtForecastTimeSeries.getDataIdentifier());
		}
		if(m_display.equals(OutboundDataDisplay.ConnectsAndRightPartyConnectsTogether) || m_display.equals(OutboundDataDisplay.RightPartyConnectsOnly)) {
			ITimeSeries rpcahtForecastTimeSeries = m_model.getRightPartyAverageHandlingTimeForecastTimeSeries();
			DisplayParameters rpcahtForecastDisplayParameters = new DisplayParameters(m_rpcahtTitleShort);
			ahtDisplayParametersMap.put(rpcahtForecastTimeSeries.getDataIdentifier(), rpcahtForecastDisplayParameters);
			listWithAht.add(rpcahtForecastTimeSeries.getDataIdentifier());
		}
		
		return new TableDefinition(listWithAht, ahtDisplayParametersMap);
	}
	
	
}
