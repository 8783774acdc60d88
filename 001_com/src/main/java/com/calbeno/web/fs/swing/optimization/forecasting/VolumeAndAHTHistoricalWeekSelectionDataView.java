/*
 * Shows the history series of one selected history period: a volume chart and a handling-time
 * chart, a one-series summary table for each, and a table with both series. beforeCreateView fills
 * the localized titles and display parameters first, and every definition builder reads them. Each
 * builder asks the model for the series of m_selectedHistoryPeriod, keys its display parameters by
 * that series' data identifier, and lists the identifiers with volume before handling time. The
 * period's interval type also picks the date format of both the summaries and the chart axis.
 */
package com.calbeno.web.fs.swing.optimization.forecasting;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryIntervalType;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.view.DisplayParameters;
import com.calbeno.web.core.swing.view.chart.ChartDefinition;
import com.calbeno.web.core.swing.view.chart.DateAxisFormat;
import com.calbeno.web.core.swing.view.chart.IDateAxisFormatProvider;
import com.calbeno.web.core.swing.view.chart.InteractiveChartPanel;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.navigator.ISummaryFormatProvider;
import com.calbeno.web.core.swing.view.table.TableDefinition;
import com.calbeno.web.fs.swing.optimization.DataView;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Action;

public class VolumeAndAHTHistoricalWeekSelectionDataView extends
		DataView<VolumeAndAHTForecastModel<?>> {
	/**
	 * Titles and parameters come in full and short forms: the full ones (with colour black) go to
	 * the charts, the short ones to the tables.
	 */
	private String m_ahtTitleFull;	
	private String m_ahtTitleShort;
	private DisplayParameters m_ahtDisplayParametersFull;
	private DisplayParameters m_ahtDisplayParametersShort;
	private String m_cvTitleFull;
	private String m_cvTitleShort;			
	private DisplayParameters m_cvDisplayParametersFull;
	private DisplayParameters m_cvDisplayParametersShort;
	/**
	 * Fixed at construction; every series lookup and both format choices depend on it.
	 */
	private ProfileEntryHistoryPeriod m_selectedHistoryPeriod;
	
	public VolumeAndAHTHistoricalWeekSelectionDataView(
			VolumeAndAHTForecastModel<?> model,
			HierarchicalTimeIntervalNavigationModel navigationModel,
			FormManager formManager,
			TimeIntervalFactory timeIntervalFactory,
			ProfileEntryHistoryPeriod selectedHistoryPeriod) {
		super(model, navigationModel, formManager, timeIntervalFactory, false);
		m_selectedHistoryPeriod = selectedHistoryPeriod;
	}

	@Override
	protected void beforeCreateView() {		
		// Must run before any definition is built, since the builders read the title and parameter
		// fields this fills; otherwise they would see null.
		initializeDisplayParams();
	}	
	
	@Override
	protected void afterCreateView(){
		// The base may supply no such action, so the call is skipped on null; otherwise it is
		// fired once with a null event.
		Action toggleTableAction = getToggleShowTableAction();
		if(toggleTableAction != null){
			toggleTableAction.actionPerformed(null);
		}
	}

	@Override
	protected TimeSeriesModel getTimeSeriesModel(TimeIntervalAtTime intervalAtTime) throws BbmException {
		// The requested interval is ignored: the same history model for the selected period is
		// returned for any interval.
		return m_model.getHistoryTimeSeriesModel(m_selectedHistoryPeriod);
	}	
	
	@Override
	protected List<TableDefinition> createSummaryDefinitions()
			throws BbmException {
		// Volume summary is added first and handling time second, the same order as the charts and
		// the table columns.
		List<TableDefinition> chartDefinitions = new ArrayList<TableDefinition>();
		chartDefinitions.add(createCVSummaryDefinition());
		chartDefinitions.add(createAHTSummaryDefinition());
		return chartDefinitions;
	}
	
	@Override 
	protected List<ChartDefinition> createChartDefinitions() throws BbmException {
		List<ChartDefinition> chartDefinitions = new ArrayList<ChartDefinition>();
		chartDefinitions.add(createCVChartDefinition());
		chartDefinitions.add(createAHTChartDefinition());
		return chartDefinitions;
	}

	@Override
	protected TableDefinition createTableDefinition() throws BbmException {
		return doCreateTableDefinition();
	}
	
	@Override
	protected Map<TimeInterval, TimeInterval> createDisplayGranularityByChartIntervalMap() {
		return getDisplayGranularityByChartIntervalMapWithHourlyMinimumGranularity(); 
	}

	private void initializeDisplayParams(){
		// The handling-time full title depends on the model's time unit; for a unit other than
		// Seconds, Minutes or Hours it stays null and is passed on as null to the full parameters
		// and the chart title.
		ResourceBundle bundle = m_formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle");			
		//AHT
		if(m_model.getTimeUnit().equals(TimeUnit.Seconds)) {
			m_ahtTitleFull = m_formManager.getLocalizer().i18n(bundle,"ACTIVITY_HANDLING_TIME_SECONDS_FULL");		
		} else if (m_model.getTimeUnit().equals(TimeUnit.Minutes)){
			m_ahtTitleFull = m_formManager.getLocalizer().i18n(bundle,"ACTIVITY_HANDLING_TIME_MINUTES_FULL");
		} else if (m_model.getTimeUnit().equals(TimeUnit.Hours)){
			m_ahtTitleFull = m_formManager.getLocalizer().i18n(bundle,"ACTIVITY_HANDLING_TIME_HOURS_FULL");
		}		
		
    	m_ahtDisplayParametersFull = new DisplayParameters(m_ahtTitleFull,1,Color.BLACK);
    	m_ahtTitleShort = m_formManager.getLocalizer().i18n(bundle,"ACTIVITY_HANDLING_TIME_SHORT");
    	m_ahtDisplayParametersShort = new DisplayParameters(m_ahtTitleShort);  
    	
    	//CV
    	m_cvTitleFull = m_formManager.getLocalizer().i18n(bundle,"VOLUME_PER_HOUR_FULL");		
    	m_cvDisplayParametersFull = new DisplayParameters(m_cvTitleFull,1,Color.BLACK);
    	m_cvTitleShort = m_formManager.getLocalizer().i18n(bundle,"VOLUME_SHORT");
    	m_cvDisplayParametersShort = new DisplayParameters(m_cvTitleShort);	    	
	}	 
	
	 private TableDefinition doCreateTableDefinition() throws BbmException {

			// One map and one list cover both series; the list order (volume, then handling time)
			// fixes the column order, and the map supplies the short parameters for each
			// identifier.
			Map<Serializable,DisplayParameters> 
			displayParameters = new HashMap<Serializable,DisplayParameters>();
			
			Serializable ahtId = m_model.getAverageHandlingTimeHistoryTimeSeries(m_selectedHistoryPeriod).getDataIdentifier();		
			Serializable cvId = m_model.getCallVolumeHistoryTimeSeries(m_selectedHistoryPeriod).getDataIdentifier();
			
			displayParameters.put(cvId, m_cvDisplayParametersShort);
			displayParameters.put(ahtId, m_ahtDisplayParametersShort);
            List<Serializable> list = new ArrayList<Serializable>();				           
            list.add(cvId);	
            list.add(ahtId);			                   
			return new TableDefinition(list,displayParameters);

	 }
	
	private ChartDefinition createAHTChartDefinition() throws BbmException {
		Map<Serializable,DisplayParameters> ahtDisplayParametersMap = new HashMap<Serializable,DisplayParameters>();
		// The stored full parameters are first completed by the chart panel's defaults before use.
		DisplayParameters ahtDisplayParameters = InteractiveChartPanel.
				fillInDefaultDisplayParameters(m_ahtDisplayParametersFull);
		
		Serializable ahtId = 
				m_model.getAverageHandlingTimeHistoryTimeSeries(m_selectedHistoryPeriod).getDataIdentifier();
		ahtDisplayParametersMap.put(ahtId,ahtDisplayParameters);
		
		List<Serializable> listWithAht = new ArrayList<Serializable>();
		listWithAht.add(ahtId);
		// The chart carries only the handling-time series, titled with the full title, with no
		// legend and with tooltips on.
		return new ChartDefinition(
				listWithAht,
				ahtDisplayParametersMap,
				m_ahtTitleFull,
				"",
				"", 
		ChartDefinition.DisplayLegend.No,
		ChartDefinition.DisplayToolTips.Yes);
	}
	
	private ChartDefinition createCVChartDefinition() throws BbmException{
		Map<Serializable,DisplayParameters> cvDisplayParametersMap = new HashMap<Serializable,DisplayParameters>();
		DisplayParameters cvDisplayParameters = InteractiveChartPanel.
				 fillInDefaultDisplayParameters(m_cvDisplayParametersFull);
		Serializable cvId = m_model.getCallVolumeHistoryTimeSeries(m_selectedHistoryPeriod).getDataIdentifier(); 
		cvDisplayParametersMap.put(cvId, cvDisplayParameters);
		List<Serializable> listWithCv = new ArrayList<Serializable>();
		listWithCv.add(cvId);	
		// Same shape as the handling-time chart but for the volume series alone, again without a
		// legend and with tooltips on.
		ChartDefinition cvChartDefinition = new ChartDefinition(
				listWithCv,
				cvDisplayParametersMap,
				m_cvTitleFull,
				"",
				"",
				ChartDefinition.DisplayLegend.No,
				ChartDefinition.DisplayToolTips.Yes);
		
		return cvChartDefinition;
	}
	
	private TableDefinition createCVSummaryDefinition() throws BbmException {
		Map<Serializable,DisplayParameters> cvDisplayParametersMap = new HashMap<Serializable,DisplayParameters>();
		// Summaries use the short parameters, completed with the chart panel's defaults, unlike
		// the combined table, which uses the short parameters as stored.
		DisplayParameters cvDisplayParameters = InteractiveChartPanel.fillInDefaultDisplayParameters(m_cvDisplayParametersShort);				
		Serializable cvId = m_model.getCallVolumeHistoryTimeSeries(m_selectedHistoryPeriod).getDataIdentifier();
		cvDisplayParametersMap.put(cvId, cvDisplayParameters);
		List<Serializable> listWithCv = new ArrayList<Serializable>();				
		listWithCv.add(cvId);				
		return new TableDefinition(listWithCv,
						cvDisplayParametersMap);
	}
			
	private TableDefinition createAHTSummaryDefinition() throws BbmException {
		Map<Serializable,DisplayParameters> ahtDisplayParametersMap = new HashMap<Serializable,DisplayParameters>();
		// Mirrors the volume summary: the one series is the handling-time history of the selected
		// period.
		DisplayParameters ahtForecastDisplayParameters = InteractiveChartPanel.fillInDefaultDisplayParameters(m_ahtDisplayParametersShort);
		Serializable ahtId = m_model.getAverageHandlingTimeHistoryTimeSeries(m_selectedHistoryPeriod).getDataIdentifier();		
		ahtDisplayParametersMap.put(ahtId,ahtForecastDisplayParameters);
		List<Serializable> listWithAht = new ArrayList<Serializable>();				
		listWithAht.add(ahtId);				
		return new TableDefinition(listWithAht,
				ahtDisplayParametersMap);
	}
	
	@Override 
	protected ISummaryFormatProvider getSummaryFormatProvider() {
		// A Week interval type gets DowAndShortDate; any other interval type gets DowOnly. For
		// example, a Week period gives summaries with both parts, and any other type gives the day
		// part alone.
		if (m_selectedHistoryPeriod.getIntervalType().equals(ProfileEntryIntervalType.Week)) {
			return new ISummaryFormatProvider() {
				
				@Override
				public SummaryFormat getSummaryFormat() {
					return SummaryFormat.DowAndShortDate;
				}
			};
		} else {
			return new ISummaryFormatProvider() {
				
				@Override
				public SummaryFormat getSummaryFormat() {
					return SummaryFormat.DowOnly;
				}
			};
			
		}
	}
 
	
	@Override 
	protected IDateAxisFormatProvider getDateAxisFormatProvider() {
		// Uses the same Week test as the summary format, so the axis labels and the summaries
		// always agree: DowAndShortDate for Week and DowOnly otherwise.
		if (m_selectedHistoryPeriod.getIntervalType().equals(ProfileEntryIntervalType.Week)) {
			return new IDateAxisFormatProvider() {
				
				@Override
				public DateAxisFormat getDateAxisFormat() {
					return DateAxisFormat.DowAndShortDate;
				}
			};
		} else {		
			return new IDateAxisFormatProvider() {
				
				@Override
				public DateAxisFormat getDateAxisFormat() {
					return DateAxisFormat.DowOnly;
				}
			};
		}
	}
}
