/*
 * Builds the summary table, chart and data table definitions for a view that shows one FTE
 * requirements time series taken from the model. initializeDisplayParams, run from the
 * beforeCreateView hook, reads the localized titles into fields. Each create method then pairs the
 * series' data identifier with DisplayParameters that carry those titles. The chart definition is
 * built once and cached. The off-hours highlight colour depends on whether the model holds data
 * during off hours.
 */
package com.calbeno.web.fs.swing.optimization.fterequirements;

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
import com.calbeno.web.fs.swing.optimization.fterequirements.model.FteRequirementsModel;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Creates a chart view for displaying FTE requirements.
 */
public class FteRequirementsDataView extends DataView<FteRequirementsModel>
{
   /**
    * The full title labels the FTE curve and also serves as the chart title; it stays null until
    * initializeDisplayParams runs.
    */
   private String chartTitleFull;
   /**
    * The short summary title and the short data table parameters are also set only in
    * initializeDisplayParams, so definitions built before then would carry null titles.
    */
   private String chartTitleSummaryTableShort;
   private DisplayParameters displayParametersShort;

   /** The chart definition. */
   private ChartDefinition chartDefinition;

   /**
    * Field initializers run after the superclass constructor returns, so this lookup relies on
    * m_formManager already being assigned by then; the bundle name matches
    * FteRequirementsBundleKey.BUNDLE_NAME.
    */
   protected final ResourceBundle m_bundle = m_formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.fterequirements.l10n.FteRequirementsBundle");

   public FteRequirementsDataView(FteRequirementsModel model, HierarchicalTimeIntervalNavigationModel navigationModel,
                                  FormManager formManager, TimeIntervalFactory timeIntervalFactory, boolean highlightOperatingHours)
   {
      super(model, navigationModel, formManager, timeIntervalFactory, highlightOperatingHours);
   }

   @Override
   protected void beforeCreateView()
   {
      // The titles must be loaded here, before any create method reads the title fields.
      initializeDisplayParams();
   }

   protected void initializeDisplayParams()
   {
      chartTitleFull = m_formManager.getLocalizer().i18n(m_bundle, "FTE_REQUIREMENTS_CHART_TITLE_FULL");
      String chartTitleDataTableShort = m_formManager.getLocalizer().i18n(m_bundle, "FTE_REQUIREMENTS_CHART_TITLE_DATA_SHORT");
      chartTitleSummaryTableShort = m_formManager.getLocalizer().i18n(m_bundle, "FTE_REQUIREMENTS_CHART_TITLE_SUMMARY_SHORT");
      displayParametersShort = new DisplayParameters(chartTitleDataTableShort);
   }

   @Override
   protected Map<TimeInterval, TimeInterval> createDisplayGranularityByChartIntervalMap()
   {
      return getDisplayGranularityByChartIntervalMapWithFifteenMinuteMinimumGranularity();
   }

   // SUMMARY TABLE DEFINITION

   @Override
   protected List<TableDefinition> createSummaryDefinitions() throws BbmTimeSeriesException
   {
      // Each definition pairs a list of data identifiers with a map from identifier to display
      // parameters; here both hold only the FTE series.
      List<TableDefinition> summaryDefinitions = new ArrayList<TableDefinition>();
      Map<Serializable, DisplayParameters> fteDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();
      List<Serializable> listWithFte = new ArrayList<Serializable>();

      ITimeSeries fteTimeSeries = m_model.getFteRequirementsTimeSeries();
      // A fresh parameters object is made on each call, unlike createTableDefinition, which reuses
      // displayParametersShort.
      DisplayParameters fteDisplayParameters = new DisplayParameters(chartTitleSummaryTableShort);

      fteDisplayParametersMap.put(fteTimeSeries.getDataIdentifier(), fteDisplayParameters);

      listWithFte.add(fteTimeSeries.getDataIdentifier());

      TableDefinition fteSummaryDefinition = new TableDefinition(listWithFte, fteDisplayParametersMap);

      summaryDefinitions.add(fteSummaryDefinition);

      return summaryDefinitions;
   }

   // CHART DEFINITION

   @Override
   protected List<ChartDefinition> createChartDefinitions() throws BbmTimeSeriesException
   {
      // The cached definition keeps the series identifier and title captured on the first call,
      // and later calls return it unchanged even if the model has since recreated its FTE time
      // series.
      List<ChartDefinition> chartDefinitions = new ArrayList<ChartDefinition>();

      // Re-use the chart definition once it has been created.

      if (chartDefinition != null)
      {
         chartDefinitions.add(chartDefinition);
         return chartDefinitions;
      }

      Map<Serializable, DisplayParameters> fteDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();
      List<Serializable> listWithFte = new ArrayList<Serializable>();

      ITimeSeries fteTimeSeries = m_model.getFteRequirementsTimeSeries();
      // The two nulls leave those DisplayParameters options unset; the curve is drawn in the FTE
      // requirements colour.
      DisplayParameters fteDisplayParameters = new DisplayParameters(chartTitleFull, null, null,
                                                                     ColorFactory.FTE_REQUIREMENTS_CURVE);

      fteDisplayParametersMap.put(fteTimeSeries.getDataIdentifier(), fteDisplayParameters);

      listWithFte.add(fteTimeSeries.getDataIdentifier());

      // The chart plots a single series, with the legend off and tooltips on.
      chartDefinition = new ChartDefinition(listWithFte, fteDisplayParametersMap, chartTitleFull, "", "",
                                            ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.Yes);

      chartDefinitions.add(chartDefinition);

      return chartDefinitions;
   }

   // TABLE DEFINITION

   @Override
   protected TableDefinition createTableDefinition() throws BbmTimeSeriesException
   {
      Map<Serializable, DisplayParameters> displayParameters = new HashMap<Serializable, DisplayParameters>();
      Serializable fteId = m_model.getFteRequirementsTimeSeries().getDataIdentifier();

      // The same displayParametersShort instance is shared by every table definition this view
      // builds.
      displayParameters.put(fteId, displayParametersShort);

      List<Serializable> list = new ArrayList<Serializable>();

      list.add(fteId);

      return new TableDefinition(list, displayParameters);
   }

   @Override
   protected Color getChartOffHoursHighlightColor()
   {
      // When off-hours data exists, off hours are shaded with the editable off-hour colour;
      // otherwise they get the uneditable colour.
      if (m_model.hasDataDuringOffHours())
      {
         return ColorFactory.CHART_EDITABLE_OFF_HOUR_COLOR;
      }
      else
      {
         return ColorFactory.CHART_UNEDITABLE_COLOR;
      }
   }
}
