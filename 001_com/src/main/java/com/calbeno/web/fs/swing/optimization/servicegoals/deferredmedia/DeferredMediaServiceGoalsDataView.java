/*
 * Builds the chart, summary and table layouts for a deferred-media service goals view from the
 * series held by a DeferredMediaServiceGoalsModel. The model's service goals type picks the path.
 * DEADLINE yields two charts and two summaries, one each for the deadline-goal and deadline-time
 * series, plus one table with both series. Any other type yields one chart, one summary and one
 * table over the service-level series. The create methods read titles and display parameters set
 * by initializeDisplayParams, so that must run first; each private builder caches its result in a
 * field and returns that same instance on later calls.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.deferredmedia;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.view.DisplayParameters;
import com.calbeno.web.core.swing.view.chart.ChartDefinition;
import com.calbeno.web.core.swing.view.chart.ChartDefinition.DisplayLegend;
import com.calbeno.web.core.swing.view.chart.ChartDefinition.DisplayToolTips;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.table.TableDefinition;
import com.calbeno.web.fs.swing.optimization.DataView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class DeferredMediaServiceGoalsDataView extends DataView<DeferredMediaServiceGoalsModel> {

    /**
     * Full titles label the charts and short titles label the summaries and the table; each pair
     * is read from the same bundle key, so full and short hold the same text.
     */
    private String m_deadlineGoalTitleFull;
    private String m_deadlineGoalTitleShort;
    private String m_deadlineTimeTitleFull;
    private String m_deadlineTimeTitleShort;
    /**
     * Built once in initializeDisplayParams and shared by the detail table definitions; the
     * summary builders create their own DisplayParameters instead.
     */
    private DisplayParameters m_deadlineGoalDisplayParametersShort;
    private DisplayParameters m_deadlineTimeDisplayParametersShort;
    /**
     * Cached definitions stay null until their builder first runs and are never cleared in this
     * class, so a second call returns the first result even if the model's series or goals type
     * changed since.
     */
    private ChartDefinition m_serviceLevelChartDefinition;
    private ChartDefinition m_deadlineGoalChartDefinition;
    private ChartDefinition m_deadlineTimeChartDefinition;
    private TableDefinition m_serviceLevelSummaryDefinition;
    private TableDefinition m_deadlineGoalSummaryDefinition;
    private TableDefinition m_deadlineTimeSummaryDefinition;
    private TableDefinition m_serviceLevelTableDefinition;
    private TableDefinition m_deadlineTableDefinition;
    private String m_serviceLevelTitleFull;
    private String m_serviceLevelTitleShort;
    private DisplayParameters m_serviceLevelDisplayParametersShort;

    /**
     * Runs as a field initializer, after the super constructor returns, so m_formManager must
     * already be set by DataView by then or this line fails during construction.
     */
    protected final ResourceBundle m_bundle = m_formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle");

    public DeferredMediaServiceGoalsDataView(DeferredMediaServiceGoalsModel model,
            HierarchicalTimeIntervalNavigationModel navigationModel, FormManager formManager, TimeIntervalFactory timeIntervalFactory) {

        // The trailing true is passed straight to DataView; its meaning is defined there.
        super(model, navigationModel, formManager, timeIntervalFactory, true);
    }

    @Override
    protected void beforeCreateView() {
        // Filling the titles here ensures they exist before any chart, summary or table builder
        // reads them.
        initializeDisplayParams();
    }

    /**
     * Reads three bundle keys and builds the short display parameters from them; if a builder ran
     * before this, it would capture null titles and cache that result permanently.
     */
    protected void initializeDisplayParams() {

        m_deadlineGoalTitleFull =
                m_formManager.getLocalizer().i18n(m_bundle, "DEADLINE_GOAL_PERCENT_SERIES_NAME");
        m_deadlineGoalTitleShort =
                m_formManager.getLocalizer().i18n(m_bundle, "DEADLINE_GOAL_PERCENT_SERIES_NAME");

        m_deadlineTimeTitleFull =
                m_formManager.getLocalizer().i18n(m_bundle, "DEADLINE_TIME_SERIES_NAME");
        m_deadlineTimeTitleShort =
                m_formManager.getLocalizer().i18n(m_bundle, "DEADLINE_TIME_SERIES_NAME");

        // Short parameters carry only a title, unlike the chart parameters, which also set a curve
        // color.
        m_deadlineGoalDisplayParametersShort =
                new DisplayParameters(m_deadlineGoalTitleShort);
        m_deadlineTimeDisplayParametersShort =
                new DisplayParameters(m_deadlineTimeTitleShort);

        m_serviceLevelTitleFull =
                m_formManager.getLocalizer().i18n(m_bundle, "SERVICE_LEVEL_SERIES_NAME");
        m_serviceLevelTitleShort =
                m_formManager.getLocalizer().i18n(m_bundle, "SERVICE_LEVEL_SERIES_NAME");

        m_serviceLevelDisplayParametersShort =
                new DisplayParameters(m_serviceLevelTitleShort);

    }

    @Override
    protected List<ChartDefinition> createChartDefinitions() throws BbmTimeSeriesException {

        List<ChartDefinition> chartDefinitions = new ArrayList<ChartDefinition>();

        // Compared by reference to the enum constant, so any other type, including a null from the
        // model, takes the service-level branch.
        if (m_model.getServiceGoalsType() == ServiceGoalsType.DEADLINE)
        {
            chartDefinitions.add(createDeadlineGoalChartDefinition());
            chartDefinitions.add(createDeadlineTimeChartDefinition());
        }
        else {
            chartDefinitions.add(createServiceLevelChartDefinition());
        }

        return chartDefinitions;
    }

    @Override
    protected Map<TimeInterval, TimeInterval> createDisplayGranularityByChartIntervalMap() {
        // Uses the inherited helper that keeps the display granularity no finer than hourly for
        // each chart interval.
        return getDisplayGranularityByChartIntervalMapWithHourlyMinimumGranularity();
    }

    @Override
    protected List<TableDefinition> createSummaryDefinitions()
            throws BbmTimeSeriesException {

        List<TableDefinition> summaryDefinitions = new ArrayList<TableDefinition>();

        // Same branch test as createChartDefinitions, so in DEADLINE mode the goal and time
        // summaries line up with the goal and time charts in the same order.
        if (m_model.getServiceGoalsType() == ServiceGoalsType.DEADLINE)
        {
            summaryDefinitions.add(createDeadlineGoalSummaryDefinition());
            summaryDefinitions.add(createDeadlineTimeSummaryDefinition());
        }
        else {
            summaryDefinitions.add(createServiceLevelSummaryDefinition());
        }

        return summaryDefinitions;
    }

    @Override
    protected TableDefinition createTableDefinition()
            throws BbmTimeSeriesException {
        // Returns one table for either mode; the deadline table shows both deadline series side by
        // side rather than one table per series.
        if (m_model.getServiceGoalsType() == ServiceGoalsType.DEADLINE)
        {
            return createDeadlineTableDefinition();
        }
        else {
            return createServiceLevelTableDefinition();
        }

    }

    private TableDefinition createDeadlineTableDefinition()
            throws BbmTimeSeriesException {

        // Later calls skip the model lookups entirely and return the first table built.
        if (m_deadlineTableDefinition != null)
        {
            return m_deadlineTableDefinition;
        }

        // Keyed by each series' data identifier; if both series reported the same identifier, the
        // second put would replace the goal's parameters while the list below would still hold
        // that identifier twice.
        Map<Serializable, DisplayParameters> deadlineDataTypeDisplayParameters =
                new HashMap<Serializable, DisplayParameters>();

        deadlineDataTypeDisplayParameters.put(m_model.getDeadlineGoalTimeSeries().getDataIdentifier(),
                m_deadlineGoalDisplayParametersShort);
        deadlineDataTypeDisplayParameters.put(m_model.getDeadlineTimeTimeSeries().getDataIdentifier(),
                m_deadlineTimeDisplayParametersShort);

        // Identifiers are added goal first, then time, and this list is what TableDefinition
        // receives along with the parameter map.
        List<Serializable> listWithDeadline = new ArrayList<Serializable>();
        listWithDeadline.add(m_model.getDeadlineGoalTimeSeries()
                .getDataIdentifier());
        listWithDeadline.add(m_model.getDeadlineTimeTimeSeries()
                .getDataIdentifier());

        // Assigned to the cache field before returning, which is what makes the null check above
        // short-circuit next time.
        m_deadlineTableDefinition = new TableDefinition(
                listWithDeadline, deadlineDataTypeDisplayParameters);

        return m_deadlineTableDefinition;
    }

    private TableDefinition createServiceLevelTableDefinition()
            throws BbmTimeSeriesException {

        // Same caching rule as the deadline table: built on first call only.
        if (m_serviceLevelTableDefinition != null)
        {
            return m_serviceLevelTableDefinition;
        }

        Map<Serializable, DisplayParameters> serviceLevelDataTypeDisplayParameters =
                new HashMap<Serializable, DisplayParameters>();

        // Reuses the shared short parameters from initializeDisplayParams rather than a fresh
        // instance.
        serviceLevelDataTypeDisplayParameters.put(
                m_model.getServiceLevelTimeSeries().getDataIdentifier(),
                    m_serviceLevelDisplayParametersShort);

        List<Serializable> listWithServiceLevel = new ArrayList<Serializable>();
        listWithServiceLevel.add(m_model.getServiceLevelTimeSeries()
                .getDataIdentifier());

        m_serviceLevelTableDefinition = new TableDefinition(
                listWithServiceLevel, serviceLevelDataTypeDisplayParameters);

        return m_serviceLevelTableDefinition;
    }

    private ChartDefinition createServiceLevelChartDefinition()
            throws BbmTimeSeriesException {

        // Once cached, the chart keeps the title captured at first build.
        if (m_serviceLevelChartDefinition != null)
        {
            return m_serviceLevelChartDefinition;
        }

        Map<Serializable, DisplayParameters> serviceLevelDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();

        List<Serializable> listWithServiceLevel = new ArrayList<Serializable>();

        ITimeSeries serviceLevelTimeSeries = m_model.getServiceLevelTimeSeries();

        // Full title, two null arguments and the service goals curve color; the deadline goal and
        // deadline time charts pass the same color constant.
        DisplayParameters serviceLevelDisplayParameters = new DisplayParameters(
                m_serviceLevelTitleFull, null, null, ColorFactory.SERVICE_GOALS_CURVE);
        serviceLevelDisplayParametersMap.put(serviceLevelTimeSeries
                .getDataIdentifier(), serviceLevelDisplayParameters);

        listWithServiceLevel.add(serviceLevelTimeSeries
                .getDataIdentifier());

        // The full title doubles as chart title; two empty strings are passed for the next two
        // text arguments, with the legend hidden and tooltips shown.
        m_serviceLevelChartDefinition = new ChartDefinition(
                listWithServiceLevel, serviceLevelDisplayParametersMap,
                m_serviceLevelTitleFull, "", "", DisplayLegend.No,
                    DisplayToolTips.Yes);

        return m_serviceLevelChartDefinition;

    }

    private TableDefinition createServiceLevelSummaryDefinition()
            throws BbmTimeSeriesException {

        // Summary builder with the same one-series shape as the chart, but table-based and without
        // a color.
        if (m_serviceLevelSummaryDefinition != null)
        {
            return m_serviceLevelSummaryDefinition;
        }

        Map<Serializable, DisplayParameters> serviceLevelDisplayParametersMap =
                new HashMap<Serializable, DisplayParameters>();

        List<Serializable> listWithServiceLevel = new ArrayList<Serializable>();

        ITimeSeries serviceLevelTimeSeries = m_model.getServiceLevelTimeSeries();

        // A new short-title DisplayParameters rather than m_serviceLevelDisplayParametersShort, so
        // the summary and the detail table hold separate but equal-titled instances.
        DisplayParameters serviceLevelDisplayParameters = new DisplayParameters(
                m_serviceLevelTitleShort);
        serviceLevelDisplayParametersMap.put(serviceLevelTimeSeries
                .getDataIdentifier(), serviceLevelDisplayParameters);

        listWithServiceLevel.add(serviceLevelTimeSeries
                .getDataIdentifier());

        // The list and map each hold exactly one entry, the service-level identifier.
        m_serviceLevelSummaryDefinition = new TableDefinition(listWithServiceLevel,
                serviceLevelDisplayParametersMap);

        return m_serviceLevelSummaryDefinition;
    }

    private ChartDefinition createDeadlineGoalChartDefinition()
            throws BbmTimeSeriesException {

        // Returns the cached chart so createChartDefinitions hands back the same instance on every
        // call in DEADLINE mode.
        if (m_deadlineGoalChartDefinition != null)
        {
            return m_deadlineGoalChartDefinition;
        }

        Map<Serializable, DisplayParameters> deadlineGoalDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();

        List<Serializable> listWithDeadlineGoal = new ArrayList<Serializable>();

        // The model's goal series supplies both the identifier for the map key and the entry in
        // the series list.
        ITimeSeries deadlineGoalTimeSeries = m_model.getDeadlineGoalTimeSeries();

        DisplayParameters deadlineGoalDisplayParameters = new DisplayParameters(
                m_deadlineGoalTitleFull, null, null, ColorFactory.SERVICE_GOALS_CURVE);
        deadlineGoalDisplayParametersMap.put(deadlineGoalTimeSeries
                .getDataIdentifier(), deadlineGoalDisplayParameters);

        listWithDeadlineGoal.add(deadlineGoalTimeSeries
                .getDataIdentifier());

        // Same layout arguments as the service-level chart, differing only in series and title.
        m_deadlineGoalChartDefinition = new ChartDefinition(
                listWithDeadlineGoal, deadlineGoalDisplayParametersMap,
                m_deadlineGoalTitleFull, "", "", DisplayLegend.No,
                    DisplayToolTips.Yes);

        return m_deadlineGoalChartDefinition;

    }

    private ChartDefinition createDeadlineTimeChartDefinition()
            throws BbmTimeSeriesException {

        // Built lazily like the other charts; first call reads the deadline-time series from the
        // model.
        if (m_deadlineTimeChartDefinition != null)
        {
            return m_deadlineTimeChartDefinition;
        }

        Map<Serializable, DisplayParameters> deadlineTimeDisplayParametersMap = new HashMap<Serializable, DisplayParameters>();

        List<Serializable> listWithDeadlineTime = new ArrayList<Serializable>();

        ITimeSeries deadlineTimeTimeSeries = m_model.getDeadlineTimeTimeSeries();

        // Uses the full deadline-time title and the same curve color as the goal chart, so the two
        // DEADLINE charts are drawn in one color.
        DisplayParameters deadlineTimeDisplayParameters = new DisplayParameters(
                m_deadlineTimeTitleFull, null, null, ColorFactory.SERVICE_GOALS_CURVE);
        deadlineTimeDisplayParametersMap.put(deadlineTimeTimeSeries
                .getDataIdentifier(), deadlineTimeDisplayParameters);

        listWithDeadlineTime.add(deadlineTimeTimeSeries
                .getDataIdentifier());

        // Second chart in DEADLINE mode, added after the goal chart by createChartDefinitions.
        m_deadlineTimeChartDefinition = new ChartDefinition(
                listWithDeadlineTime, deadlineTimeDisplayParametersMap,
                m_deadlineTimeTitleFull, "", "", DisplayLegend.No,
                   DisplayToolTips.Yes);

        return m_deadlineTimeChartDefinition;

    }

    private TableDefinition createDeadlineGoalSummaryDefinition()
            throws BbmTimeSeriesException {

        // The goal summary is cached separately from the goal chart and from the combined deadline
        // table.
        if (m_deadlineGoalSummaryDefinition != null)
        {
            return m_deadlineGoalSummaryDefinition;
        }

        Map<Serializable, DisplayParameters> deadlineGoalDisplayParametersMap =
                new HashMap<Serializable, DisplayParameters>();

        List<Serializable> listWithDeadlineGoal = new ArrayList<Serializable>();

        ITimeSeries deadlineGoalTimeSeries = m_model.getDeadlineGoalTimeSeries();

        // Fresh short-title parameters, separate from m_deadlineGoalDisplayParametersShort used by
        // the detail table.
        DisplayParameters deadlineGoalDisplayParameters = new DisplayParameters(
                m_deadlineGoalTitleShort);
        deadlineGoalDisplayParametersMap.put(deadlineGoalTimeSeries
                .getDataIdentifier(), deadlineGoalDisplayParameters);

        listWithDeadlineGoal.add(deadlineGoalTimeSeries
                .getDataIdentifier());

        // One-entry table over the goal series, placed first in the DEADLINE summary list.
        m_deadlineGoalSummaryDefinition = new TableDefinition(listWithDeadlineGoal,
                deadlineGoalDisplayParametersMap);

        return m_deadlineGoalSummaryDefinition;
    }

    private TableDefinition createDeadlineTimeSummaryDefinition()
            throws BbmTimeSeriesException {

        // Last builder in the DEADLINE summary path; cached after first use like the others.
        if (m_deadlineTimeSummaryDefinition != null)
        {
            return m_deadlineTimeSummaryDefinition;
        }

        Map<Serializable, DisplayParameters> deadlineTimeDisplayParametersMap =
                new HashMap<Serializable, DisplayParameters>();

        List<Serializable> listWithDeadlineTime = new ArrayList<Serializable>();

        ITimeSeries deadlineTimeTimeSeries = m_model.getDeadlineTimeTimeSeries();

        // Short title only, matching the goal summary's layout.
        DisplayParameters deadlineTimeDisplayParameters = new DisplayParameters(
                m_deadlineTimeTitleShort);
        deadlineTimeDisplayParametersMap.put(deadlineTimeTimeSeries
                .getDataIdentifier(), deadlineTimeDisplayParameters);

        listWithDeadlineTime.add(deadlineTimeTimeSeries
                .getDataIdentifier());

        // One-entry table over the time series, placed second in the DEADLINE summary list after
        // the goal summary.
        m_deadlineTimeSummaryDefinition = new TableDefinition(listWithDeadlineTime,
                deadlineTimeDisplayParametersMap);

        return m_deadlineTimeSummaryDefinition;
    }
}
