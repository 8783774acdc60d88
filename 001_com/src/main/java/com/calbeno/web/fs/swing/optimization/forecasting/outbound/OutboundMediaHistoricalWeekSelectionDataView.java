/*
 * Shows the outbound-media history of one selected period as a chart-and-table data view covering
 * connect rate, right-party connect rate, handling time and right-party handling time. The base
 * DataView drives it through the overridden hooks. beforeCreateView fills the localized titles and
 * DisplayParameters, the create*Definition methods then pair each series' data identifier with
 * those parameters, and afterCreateView toggles the table once. Every series comes from the
 * OutboundMediaForecastModel for the history period given at construction, and that period's
 * interval type also picks the date formats for summaries and chart axes.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryIntervalType;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.view.DisplayParameters;
import com.calbeno.web.core.swing.view.chart.ChartDefinition;
import com.calbeno.web.core.swing.view.chart.DateAxisFormat;
import com.calbeno.web.core.swing.view.chart.IDateAxisFormatProvider;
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

public class OutboundMediaHistoricalWeekSelectionDataView extends DataView<OutboundMediaForecastModel>
{
  /**
   * Localized titles, all null until initializeDisplayParams runs; the Full variants label the
   * charts, while the Short ones label table and summary columns.
   */
  private String m_connectsTitleFull;
  private String m_ahtTitleFull;
  private String m_ahtTitleShort;
  private String m_rpcrateTitleShort;
  private String m_crateTitleShort;
  private String m_rpcahtTitleShort;

  /**
   * Cached handling-time chart, built on the first createAHTChartDefinition call and returned
   * unchanged afterwards, so titles or identifiers that change later are not picked up.
   */
  private ChartDefinition m_ahtChartDefinition;

  /**
   * Short-title parameters used by createTableDefinition; the summary builders make their own
   * instances from the same short titles instead of reusing these.
   */
  private DisplayParameters m_crateDisplayParametersShort;
  private DisplayParameters m_rpcrateDisplayParametersShort;
  private DisplayParameters m_ahtDisplayParametersShort;
  private DisplayParameters m_rpcahtDisplayParametersShort;

  /**
   * History period fixed at construction. It selects every series requested from the model, and
   * its interval type selects the summary and axis date formats.
   */
  private ProfileEntryHistoryPeriod m_selectedHistoryPeriod;
  
  public OutboundMediaHistoricalWeekSelectionDataView(
      OutboundMediaForecastModel model,
      HierarchicalTimeIntervalNavigationModel navigationModel,
      FormManager formManager, TimeIntervalFactory timeIntervalFactory,
      ProfileEntryHistoryPeriod selectedHistoryPeriod)
  {
    super(model, navigationModel, formManager, timeIntervalFactory, false);
 
    m_selectedHistoryPeriod = selectedHistoryPeriod;
  }
  
  @Override
  protected void beforeCreateView()
  { 
    // Runs before the view is built so that the title and DisplayParameters fields read by the
    // definition builders are set; if a builder ran first it would pass null titles and
    // parameters.
    initializeDisplayParams();
  }
  
  @Override
  protected void afterCreateView()
  {
    // Fires the base class's show-table toggle once with a null event, which flips the table from
    // its initial state; when the base supplies no action, the view keeps that state.
    Action toggleTableAction = getToggleShowTableAction();
    if (toggleTableAction != null)
    {
      toggleTableAction.actionPerformed(null);
    }
  }

  @Override
  protected TimeSeriesModel getTimeSeriesModel(TimeIntervalAtTime interval) throws BbmException
  { 
    // The result depends only on the history period fixed at construction, so every navigated
    // interval gets the same model.
    return m_model.getHistoryTimeSeriesModel(m_selectedHistoryPeriod);
  }

  @Override
  protected List<TableDefinition> createSummaryDefinitions() throws BbmException
  {
    // Two summary tables go to the base class in this order: connects first, handling time second.
    List<TableDefinition> summaryDefinitions = new ArrayList<TableDefinition>();
    summaryDefinitions.add(createConnectsSummaryDefinition());
    summaryDefinitions.add(createAHTSummaryDefinition());

    return summaryDefinitions;
  }

  @Override
  protected List<ChartDefinition> createChartDefinitions() throws BbmException
  {
    // Connects chart first, handling-time chart second; the handling-time chart is cached after
    // the first call, while the connects chart is rebuilt each time.
    List<ChartDefinition> chartDefinitions = new ArrayList<ChartDefinition>();
    chartDefinitions.add(createConnectsChartDefinition());
    chartDefinitions.add(createAHTChartDefinition());
    return chartDefinitions;
  }

  @Override
  protected TableDefinition createTableDefinition() throws BbmException
  {
    // Each of the four series' data identifiers maps to its short DisplayParameters, and the list
    // fixes the order: connect rate, right-party connect rate, handling time, right-party handling
    // time.
    Map<Serializable, DisplayParameters> displayParameters = new HashMap<Serializable, DisplayParameters>();
    
    // Identifiers are read from the model's series for the selected period, using the same getters
    // and period as the chart and summary builders.
    Serializable ahtId = m_model.getAverageHandlingTimeHistoryTimeSeries(m_selectedHistoryPeriod)
        .getDataIdentifier();
    
    Serializable rpcahtId = m_model.getRightPartyAverageHandlingTimeHistoryTimeSeries(m_selectedHistoryPeriod)
        .getDataIdentifier();
    
    Serializable crateId = m_model.getConnectRateHistoryTimeSeries(m_selectedHistoryPeriod)
        .getDataIdentifier();
    
    Serializable rpcrateId = m_model.getRightPartyConnectRateHistoryTimeSeries(m_selectedHistoryPeriod)
        .getDataIdentifier();

    displayParameters.put(crateId, m_crateDisplayParametersShort);
    displayParameters.put(rpcrateId, m_rpcrateDisplayParametersShort);    
    displayParameters.put(ahtId, m_ahtDisplayParametersShort);
    displayParameters.put(rpcahtId, m_rpcahtDisplayParametersShort);

    List<Serializable> list = new ArrayList<Serializable>();
    list.add(crateId);
    list.add(rpcrateId);
    list.add(ahtId);
    list.add(rpcahtId);

    return new TableDefinition(list, displayParameters);
  }

  @Override
  protected Map<TimeInterval, TimeInterval> createDisplayGranularityByChartIntervalMap()
  {
    // Uses the base class's hourly-minimum variant of the chart-interval to display-granularity
    // map.
    return getDisplayGranularityByChartIntervalMapWithHourlyMinimumGranularity();
  }

  private void initializeDisplayParams()
  {
    // Every string comes from one forecasting bundle, loaded through the form manager's localizer.
    ResourceBundle bundle = m_formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle");
    
    m_connectsTitleFull = m_formManager.getLocalizer().i18n(bundle, "CONNECT_RATE_FULL");
    // The full handling-time title names its unit, and Seconds, Minutes and Hours each pick their
    // own key. Any other unit leaves m_ahtTitleFull as it was, which is null on the first call,
    // and the handling-time chart then receives that value.
    if (m_model.getTimeUnit().equals(TimeUnit.Seconds))
    {
      m_ahtTitleFull = m_formManager.getLocalizer().i18n(bundle, "OUTBOUND_ACTIVITY_HANDLING_TIME_SECONDS_FULL");
    } else if (m_model.getTimeUnit().equals(TimeUnit.Minutes))
    {
      m_ahtTitleFull = m_formManager.getLocalizer().i18n(bundle, "OUTBOUND_ACTIVITY_HANDLING_TIME_MINUTES_FULL");
    } else if (m_model.getTimeUnit().equals(TimeUnit.Hours))
    {
      m_ahtTitleFull = m_formManager.getLocalizer().i18n(bundle, "OUTBOUND_ACTIVITY_HANDLING_TIME_HOURS_FULL");
    }

    m_ahtTitleShort = m_formManager.getLocalizer().i18n(bundle, "ACTIVITY_HANDLING_TIME_SHORT");
    m_crateTitleShort = m_formManager.getLocalizer().i18n(bundle, "CONNECT_RATE_SHORT");
    
    m_rpcrateTitleShort = m_formManager.getLocalizer().i18n(bundle, "RIGHT_PARTY_CONNECT_RATE_SHORT");
    m_rpcahtTitleShort = m_formManager.getLocalizer().i18n(bundle, "RIGHT_PARTY_ACTIVITY_HANDLING_TIME_SHORT");
    m_rpcrateTitleShort = m_formManager.getLocalizer().i18n(bundle, "RIGHT_PARTY_CONNECT_RATE_SHORT");

    // The four short DisplayParameters are built only after every short title is set, since each
    // receives its title at construction.
    m_ahtDisplayParametersShort = new DisplayParameters(m_ahtTitleShort);
    m_crateDisplayParametersShort = new DisplayParameters(m_crateTitleShort);
    m_rpcahtDisplayParametersShort = new DisplayParameters(m_rpcahtTitleShort);
    m_rpcrateDisplayParametersShort = new DisplayParameters(m_rpcrateTitleShort);
  }

  private ChartDefinition createAHTChartDefinition() throws BbmException
  {

    // Returns the cached chart when one exists, so the titles and series identifiers captured on
    // the first call are reused.
    if (m_ahtChartDefinition != null)
    {
      return m_ahtChartDefinition;
    }

    Map<Serializable, DisplayParameters> ahtDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();
    List<Serializable> listWithAht = new ArrayList<Serializable>();
    ITimeSeries ahtHistoryTimeSeries = m_model.getAverageHandlingTimeHistoryTimeSeries(m_selectedHistoryPeriod);
    
    // Both handling-time series get the same full title, the value 1 and black, and the chart is
    // built with no legend and with tooltips on.
    DisplayParameters ahtDisplayParameters = new DisplayParameters(m_ahtTitleFull, 1, Color.BLACK);
    ahtDisplayParametersMap.put(ahtHistoryTimeSeries.getDataIdentifier(), ahtDisplayParameters);
    listWithAht.add(ahtHistoryTimeSeries.getDataIdentifier());

    ITimeSeries rpcahtHistoryTimeSeries = m_model.getRightPartyAverageHandlingTimeHistoryTimeSeries(m_selectedHistoryPeriod);
    DisplayParameters rpcahtDisplayParameters = new DisplayParameters(m_ahtTitleFull, 1, Color.BLACK);
    ahtDisplayParametersMap.put(rpcahtHistoryTimeSeries.getDataIdentifier(), rpcahtDisplayParameters);
    listWithAht.add(rpcahtHistoryTimeSeries.getDataIdentifier());
    
    // Empty strings fill the two remaining text arguments; the chart is stored before it is
    // returned so that later calls hit the cache.
    m_ahtChartDefinition = new ChartDefinition(listWithAht,
        ahtDisplayParametersMap, m_ahtTitleFull, "", "", ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.Yes);

    return m_ahtChartDefinition;

  }

  private ChartDefinition createConnectsChartDefinition() throws BbmException
  {

    // Built fresh on every call, unlike the handling-time chart; both connect series get the full
    // connects title, the value 1 and black.
    Map<Serializable, DisplayParameters> connectsDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();
    DisplayParameters crateDisplayParameters = new DisplayParameters(m_connectsTitleFull, 1, Color.BLACK);
    
    Serializable crateId = m_model.getConnectRateHistoryTimeSeries(m_selectedHistoryPeriod).getDataIdentifier();
    connectsDisplayParametersMap.put(crateId, crateDisplayParameters);

    List<Serializable> listWithConnects = new ArrayList<Serializable>();
    listWithConnects.add(crateId);
    
    DisplayParameters rpcrateDisplayParameters = new DisplayParameters(m_connectsTitleFull, 1, Color.BLACK); 
    Serializable rpcrateId = m_model.getRightPartyConnectRateHistoryTimeSeries(m_selectedHistoryPeriod).getDataIdentifier();
    connectsDisplayParametersMap.put(rpcrateId, rpcrateDisplayParameters);
    listWithConnects.add(rpcrateId);
    
    ChartDefinition cvChartDefinition = new ChartDefinition(listWithConnects,
        connectsDisplayParametersMap, m_connectsTitleFull, "", "",
        ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.Yes);
 
    return cvChartDefinition;
  }  

  private TableDefinition createConnectsSummaryDefinition() throws BbmException
  {

    // Builds the connects summary table with short titles, putting connect rate before right-party
    // connect rate in the list that sets their order.
    Map<Serializable, DisplayParameters> connectsDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();
  
    List<Serializable> listWithConnects = new ArrayList<Serializable>();
    
    ITimeSeries crateHistoryTimeSeries = m_model.getConnectRateHistoryTimeSeries(m_selectedHistoryPeriod);
    DisplayParameters crateHistoryDisplayParameters = new DisplayParameters(m_crateTitleShort);
    listWithConnects.add(crateHistoryTimeSeries.getDataIdentifier());
    connectsDisplayParametersMap.put(
        crateHistoryTimeSeries.getDataIdentifier(),
        crateHistoryDisplayParameters);

    ITimeSeries rpcrateHistoryTimeSeries = m_model
        .getRightPartyConnectRateHistoryTimeSeries(m_selectedHistoryPeriod);
    DisplayParameters rpcrateHistoryDisplayParameters = new DisplayParameters(m_rpcrateTitleShort);
    listWithConnects.add(rpcrateHistoryTimeSeries.getDataIdentifier());
    connectsDisplayParametersMap.put(
        rpcrateHistoryTimeSeries.getDataIdentifier(),
        rpcrateHistoryDisplayParameters);  
    
    return new TableDefinition(listWithConnects, connectsDisplayParametersMap);
  }

  private TableDefinition createAHTSummaryDefinition() throws BbmException
  {
    // Same pattern for handling time: handling time first, then right-party handling time, each
    // under its short title.
    Map<Serializable, DisplayParameters> ahtDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();
    List<Serializable> listWithAht = new ArrayList<Serializable>();
    
    ITimeSeries ahtHistoryTimeSeries = m_model
        .getAverageHandlingTimeHistoryTimeSeries(m_selectedHistoryPeriod);
    DisplayParameters ahtHistoryDisplayParameters = new DisplayParameters(m_ahtTitleShort);
    ahtDisplayParametersMap.put(ahtHistoryTimeSeries.getDataIdentifier(),
        ahtHistoryDisplayParameters);
    listWithAht.add(ahtHistoryTimeSeries.getDataIdentifier());

    ITimeSeries rpcahtHistoryTimeSeries = m_model
        .getRightPartyAverageHandlingTimeHistoryTimeSeries(m_selectedHistoryPeriod);
    DisplayParameters rpcahtHistoryDisplayParameters = new DisplayParameters(m_rpcahtTitleShort);
    ahtDisplayParametersMap.put(rpcahtHistoryTimeSeries.getDataIdentifier(),
        rpcahtHistoryDisplayParameters);
    listWithAht.add(rpcahtHistoryTimeSeries.getDataIdentifier());
  

    return new TableDefinition(listWithAht,
        ahtDisplayParametersMap);
  }

  @Override
  protected ISummaryFormatProvider getSummaryFormatProvider() {
// Week periods get day of week plus short date in the summary; any other interval type is treated
// as a day and gets day of week only. Each call returns a new provider.
if (m_selectedHistoryPeriod.getIntervalType().equals(ProfileEntryIntervalType.Week))
{
return new ISummaryFormatProvider() {
    @Override
    public ISummaryFormatProvider.SummaryFormat getSummaryFormat() {
        return ISummaryFormatProvider.SummaryFormat.DowAndShortDate;    }
};
}
else
{ // assume day
return new ISummaryFormatProvider() {
    @Override
    public ISummaryFormatProvider.SummaryFormat getSummaryFormat() {
        return ISummaryFormatProvider.SummaryFormat.DowOnly;       
    }
};
}
  }

  @Override
  protected IDateAxisFormatProvider getDateAxisFormatProvider() {
// Mirrors getSummaryFormatProvider for the chart date axis, using the same condition, so summaries
// and axis always use matching formats for the same period.
if (m_selectedHistoryPeriod.getIntervalType().equals(ProfileEntryIntervalType.Week))
{
return new IDateAxisFormatProvider() {
    @Override
    public DateAxisFormat getDateAxisFormat() {
        return DateAxisFormat.DowAndShortDate;        
    }
};
}
else
{ // assume day
return new IDateAxisFormatProvider() {
    @Override
    public DateAxisFormat getDateAxisFormat() {
        return DateAxisFormat.DowOnly;       
    }
};
}
  }
 

}
