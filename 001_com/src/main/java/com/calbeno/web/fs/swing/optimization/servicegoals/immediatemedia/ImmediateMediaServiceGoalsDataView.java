/*
 * Builds the chart, summary table and detail table definitions for the immediate media service
 * goals view. Each definition describes exactly one series: the ASA series when the model's goal
 * type is ASA, and the service level series for any other type. Localized titles and the shared
 * short display parameters are prepared in the beforeCreateView hook, so they must exist before
 * any definition is built. Chart definitions are cached per type in fields and reused, while table
 * and summary definitions are rebuilt on every call. Display granularity comes from a base helper
 * with an hourly minimum.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.immediatemedia;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;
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

/*
 * This class describes the GUI view for the Immediate Media Service Goals.
 */
@SuppressWarnings("serial")
public class ImmediateMediaServiceGoalsDataView extends DataView<ImmediateMediaServiceGoalsModel> {

  // Translated Strings
  private String                    m_asaTitleFull;

  /**
   * The full and short titles of a series are read from the same bundle key, so they hold the same
   * text. Charts use the full title and tables use the short one.
   */
  private String                    m_asaTitleShort;
  /**
   * One instance is reused by every createASATableDefinition call. It is set in
   * initializeDisplayParams.
   */
  private DisplayParameters         m_asaDisplayParametersShort;
  /**
   * Built on the first request and reused afterwards. It stays null until then, which is how the
   * builder detects the first call.
   */
  private ChartDefinition           m_serviceLevelChartDefinition;

  // Charts
  private ChartDefinition           m_asaChartDefinition;
  private String                    m_serviceLevelTitleFull;
  private String                    m_serviceLevelTitleShort;
  private DisplayParameters         m_serviceLevelDisplayParametersShort;

  // Resource Bundle
  protected final ResourceBundle    m_bundle = m_formManager.getLocalizer()
                                                            .getBundle("com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle");

  // Constructor
  public ImmediateMediaServiceGoalsDataView(ImmediateMediaServiceGoalsModel model,
                                            HierarchicalTimeIntervalNavigationModel navigationModel,
                                            FormManager formManager,
                                            TimeIntervalFactory timeIntervalFactory) {
    super(model, navigationModel, formManager, timeIntervalFactory, true);

  }

  // Before creating the view hook
  @Override
  protected void beforeCreateView() {

    // The titles and short parameters must be set before the create methods run, since all of them
    // read these fields.
    initializeDisplayParams();

  }

  /**
   * Resolves the full and short titles for both series from m_bundle and builds the short display
   * parameters that the detail tables share.
   */
  protected void initializeDisplayParams() {
    m_asaTitleFull = m_formManager.getLocalizer().i18n(m_bundle, "ASA_SERIES_NAME");
    m_asaTitleShort = m_formManager.getLocalizer().i18n(m_bundle, "ASA_SERIES_NAME");
    m_asaDisplayParametersShort = new DisplayParameters(m_asaTitleShort);

    m_serviceLevelTitleFull = m_formManager.getLocalizer().i18n(m_bundle, "SERVICE_LEVEL_SERIES_NAME");
    m_serviceLevelTitleShort = m_formManager.getLocalizer().i18n(m_bundle, "SERVICE_LEVEL_SERIES_NAME");
    m_serviceLevelDisplayParametersShort = new DisplayParameters(m_serviceLevelTitleShort);
  }

  /*
   * This method creates the Chart Definition for the selected service goals type
   */
  @Override
  protected List<ChartDefinition> createChartDefinitions() throws BbmTimeSeriesException {

    // Always a one-element list.
    List<ChartDefinition> chartDefinitions = new ArrayList<ChartDefinition>();

    // Any type other than ASA, including null, selects the service level chart, since the test is
    // an == comparison.
    chartDefinitions.add((m_model.getServiceGoalsType() == ServiceGoalsType.ASA) ? createASAChartDefinition()
                                                                                : createServiceLevelChartDefinition());

    return chartDefinitions;
  }

  @Override
  protected List<TableDefinition> createSummaryDefinitions() throws BbmTimeSeriesException {
    List<TableDefinition> summaryDefinitions = new ArrayList<TableDefinition>();
    // Same type test as for the charts, but a new summary definition is built on every call.
    summaryDefinitions.add((m_model.getServiceGoalsType() == ServiceGoalsType.ASA) ? createASASummaryDefinition()
                                                                                  : createServiceLevelSummaryDefinition());
    return summaryDefinitions;
  }

  // Table Definition, created for both ASA and Service Level
  @Override
  protected TableDefinition createTableDefinition() throws BbmTimeSeriesException {
    if (m_model.getServiceGoalsType() == ServiceGoalsType.ASA) {
      return createASATableDefinition();
    } else {
      return createServiceLevelTableDefinition();
    }
  }

  /**
   * The ASA data identifier serves both as the map key and as the only column entry, so the table
   * shows just the ASA series under its short title. The series is fetched twice, and both calls
   * must give the same identifier for the key and the column to match.
   */
  private TableDefinition createASATableDefinition() throws BbmTimeSeriesException {
    Map<Serializable, DisplayParameters> asaDataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();
    asaDataTypeDisplayParameters.put(m_model.getASATimeSeries().getDataIdentifier(), m_asaDisplayParametersShort);

    List<Serializable> listWithAsa = new ArrayList<Serializable>();
    listWithAsa.add(m_model.getASATimeSeries().getDataIdentifier());

    return new TableDefinition(listWithAsa, asaDataTypeDisplayParameters);
  }

  /**
   * Mirrors the ASA table for the service level series and reuses the shared short service level
   * parameters.
   */
  private TableDefinition createServiceLevelTableDefinition() throws BbmTimeSeriesException {
    Map<Serializable, DisplayParameters> serviceLevelDataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();
    serviceLevelDataTypeDisplayParameters.put(m_model.getServiceLevelTimeSeries().getDataIdentifier(),
                                              m_serviceLevelDisplayParametersShort);

    List<Serializable> listWithServiceLevel = new ArrayList<Serializable>();
    listWithServiceLevel.add(m_model.getServiceLevelTimeSeries().getDataIdentifier());

    return new TableDefinition(listWithServiceLevel, serviceLevelDataTypeDisplayParameters);
  }

  @Override
  protected Map<TimeInterval, TimeInterval> createDisplayGranularityByChartIntervalMap() {
    // Uses the base helper's map with an hourly minimum granularity instead of building one here.
    return getDisplayGranularityByChartIntervalMapWithHourlyMinimumGranularity();
  }

  /*
   * This method creates the actual ASA Chart Definition and
   * returns it
   */
  private ChartDefinition createASAChartDefinition() throws BbmTimeSeriesException {

    // Once built, the cached definition is returned for the life of this view. The ASA series and
    // its identifier are read only on the first call, so a later change to the model's series is
    // not picked up here.
    if (m_asaChartDefinition != null) {

      return m_asaChartDefinition;
    }

    Map<Serializable, DisplayParameters> asaDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();
    List<Serializable> listWithAsa = new ArrayList<Serializable>();

    // ASA CHART DEFINTION
    ITimeSeries asaTimeSeries = m_model.getASATimeSeries();

    // Uses the full ASA title and the service goals curve colour. The two middle arguments are
    // passed as null.
    DisplayParameters asaDisplayParameters = new DisplayParameters(m_asaTitleFull, null, null,
                                                                   ColorFactory.SERVICE_GOALS_CURVE);
    asaDisplayParametersMap.put(asaTimeSeries.getDataIdentifier(), asaDisplayParameters);
    listWithAsa.add(asaTimeSeries.getDataIdentifier());

    // The chart has no legend and shows tooltips. The two empty strings are passed as given.
    m_asaChartDefinition = new ChartDefinition(listWithAsa, asaDisplayParametersMap, m_asaTitleFull, "", "",
                                               ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.Yes);

    return m_asaChartDefinition;
  }

  /*
   * This method creates the actual Service Level Chart Definition and
   * returns it
   */
  private ChartDefinition createServiceLevelChartDefinition() throws BbmTimeSeriesException {

    // Cached in the same way as the ASA chart: built once, then returned unchanged.
    if (m_serviceLevelChartDefinition != null) {
      return m_serviceLevelChartDefinition;
    }

    Map<Serializable, DisplayParameters> serviceLevelDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();
    List<Serializable> listWithserviceLevel = new ArrayList<Serializable>();

    ITimeSeries serviceLevelTimeSeries = m_model.getServiceLevelTimeSeries();
    DisplayParameters serviceLevelDisplayParameters = new DisplayParameters(m_serviceLevelTitleFull, null, null,
                                                                            ColorFactory.SERVICE_GOALS_CURVE);
    serviceLevelDisplayParametersMap.put(serviceLevelTimeSeries.getDataIdentifier(), serviceLevelDisplayParameters);
    listWithserviceLevel.add(serviceLevelTimeSeries.getDataIdentifier());

    m_serviceLevelChartDefinition = new ChartDefinition(listWithserviceLevel, serviceLevelDisplayParametersMap,
                                                        m_serviceLevelTitleFull, "", "",
                                                        ChartDefinition.DisplayLegend.No,
                                                        ChartDefinition.DisplayToolTips.Yes);

    return m_serviceLevelChartDefinition;

  }

  // this returns the summary Table definition for the service level table!
  private TableDefinition createServiceLevelSummaryDefinition() throws BbmTimeSeriesException {
    Map<Serializable, DisplayParameters> serviceLevelDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();
    List<Serializable> listWithserviceLevel = new ArrayList<Serializable>();

    ITimeSeries serviceLevelTimeSeries = m_model.getServiceLevelTimeSeries();
    // A new DisplayParameters with the short title is made on each call, unlike the detail table,
    // which reuses the shared instance.
    DisplayParameters serviceLevelDisplayParameters = new DisplayParameters(m_serviceLevelTitleShort);
    serviceLevelDisplayParametersMap.put(serviceLevelTimeSeries.getDataIdentifier(), serviceLevelDisplayParameters);
    listWithserviceLevel.add(serviceLevelTimeSeries.getDataIdentifier());

    TableDefinition serviceLevelSummaryDefinition = new TableDefinition(listWithserviceLevel,
                                                                        serviceLevelDisplayParametersMap);

    return serviceLevelSummaryDefinition;
  }

  // this returns the summary Table definition for the ASA table!
  private TableDefinition createASASummaryDefinition() throws BbmTimeSeriesException {
    Map<Serializable, DisplayParameters> asaDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();
    List<Serializable> listWithAsa = new ArrayList<Serializable>();

    ITimeSeries asaTimeSeries = m_model.getASATimeSeries();
    // As in the service level summary, display parameters are made fresh on each call, here with
    // the short ASA title.
    DisplayParameters asaDisplayParameters = new DisplayParameters(m_asaTitleShort);
    asaDisplayParametersMap.put(asaTimeSeries.getDataIdentifier(), asaDisplayParameters);
    listWithAsa.add(asaTimeSeries.getDataIdentifier());

    return new TableDefinition(listWithAsa, asaDisplayParametersMap);
  }

}
