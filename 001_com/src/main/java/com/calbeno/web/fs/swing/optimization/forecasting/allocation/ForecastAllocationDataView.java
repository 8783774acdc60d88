/*
 * Configures the forecast allocation data view. It turns the allocation model's per-child-queue
 * data types into summary tables, charts and the main table, and supplies
 * ForecastAllocationTableFactory to build that table's view. Each builder walks
 * getSortedChildSpQueueIds in the same order, so a child queue keeps its position and colour
 * across the allocation and staffing outputs. Staffing tables, charts and column groups are added
 * only when hasStaffing() is true. The main table definition is built once and cached, and
 * getTableDefinition gives that same instance to other classes in the package.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.web.core.swing.view.DisplayParameters;
import com.calbeno.web.core.swing.view.chart.AxisRangePolicy;
import com.calbeno.web.core.swing.view.chart.ChartDefinition;
import com.calbeno.web.core.swing.view.combined.ITimeSeriesTabularViewFactory;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.table.TableDefinition;
import com.calbeno.web.core.swing.view.table.TabularView;
import com.calbeno.web.core.swing.view.table.columngroup.ColumnGroup;
import com.calbeno.web.fs.swing.optimization.DataView;
import com.calbeno.web.fs.swing.optimization.forecasting.allocation.model.ForecastAllocationModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForecastAllocationDataView extends DataView<ForecastAllocationModel>
{
    /**
     * Cached result of createTableDefinition. It stays null until the first call; after that the
     * same instance is returned, even if the model's child queues or staffing change later.
     */
    private TableDefinition m_tableDefinition = null;

    /**
     * Forecast allocation dataview over the given allocation model.
     */
    public ForecastAllocationDataView(ForecastAllocationModel model, HierarchicalTimeIntervalNavigationModel navigationModel,
        FormManager formManager, TimeIntervalFactory timeIntervalFactory, boolean highlightOperatingHours)
    {
        super(model, navigationModel, formManager, timeIntervalFactory, highlightOperatingHours);    
    }
    
    @Override
    protected void afterCreateView()
    {
    }
    
    @Override
    protected Map<TimeInterval,TimeInterval> createDisplayGranularityByChartIntervalMap()
    {
        // Maps each listed chart interval to a fifteen-minute display granularity: the navigation
        // model's top-level duration, one week and one day. All three views therefore show data at
        // the same resolution.
        Map<TimeInterval,TimeInterval> displayGranularityByChartInterval = new HashMap<TimeInterval,TimeInterval>();
        displayGranularityByChartInterval.put(m_navigationModel.getIntervalModel().getTopLevelInterval().getDuration(), m_timeIntervalFactory.getFifteenMinutes());
        displayGranularityByChartInterval.put(m_model.getTimeIntervalFactory().getOneWeek(), m_timeIntervalFactory.getFifteenMinutes());        
        displayGranularityByChartInterval.put(m_timeIntervalFactory.getOneDay(), m_timeIntervalFactory.getFifteenMinutes());   
        return displayGranularityByChartInterval;
    }

    /**
     * Creates the summary table definitions for the allocations and, when present, the staffing.
     */
    @Override
    protected List<TableDefinition> createSummaryDefinitions()
    {
        List<TableDefinition> definitions = new ArrayList<TableDefinition>();

        // The allocation summary comes first. Its display parameters give each child queue its
        // name, line width 2 and a sequence colour, the same values the allocation chart uses.
        definitions.add(new TableDefinition(m_model.getAllocationDataTypeIdentifiers(), 
            getAllocationDisplayParameters(m_model), TabularView.ColumnHeaderStyle.DIAGONAL));
        if (m_model.hasStaffing())
        {
            definitions.add(new TableDefinition(m_model.getStaffingDataTypeIdentifiers(), getStaffingDisplayParameters(m_model), 
                TabularView.ColumnHeaderStyle.DIAGONAL));
        }
        return definitions;
    }
    
    /**
     * Creates the chart definitions for this dataview for the child skills
     */
    @Override
    protected List<ChartDefinition> createChartDefinitions()
    {
        List<ChartDefinition> definitions = new ArrayList<ChartDefinition>();

        // The percent-allocation chart gets a static range of -1.0 to 101.0 as its second axis
        // range policy, so values from 0 to 100 sit inside the plot with a one-unit margin on each
        // side. The first policy is auto-calculated.
        definitions.add(new ChartDefinition(m_model.getAllocationDataTypeIdentifiers(), getAllocationDisplayParameters(m_model), 
            m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", "PERCENT_ALLOCATIONS"), "", "", 
                ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.No,
                ChartDefinition.MissingValueDisplayPolicy.DisplayAsZero,
                AxisRangePolicy.getAutoCalculatedInstance(), 
                AxisRangePolicy.getStaticInstance(-1.0, 101.0), ChartDefinition.ReadWriteMode.ReadOnly));

        if (m_model.hasStaffing())
        {
            // Staffing has no fixed bounds, so both axis range policies are auto-calculated.
            definitions.add(new ChartDefinition(m_model.getStaffingDataTypeIdentifiers(), getStaffingDisplayParameters(m_model), 
                m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", "STAFFING"), "", "", 
                ChartDefinition.DisplayLegend.No, ChartDefinition.DisplayToolTips.No,
                ChartDefinition.MissingValueDisplayPolicy.DisplayAsZero,
                AxisRangePolicy.getAutoCalculatedInstance(), 
                AxisRangePolicy.getAutoCalculatedInstance(), ChartDefinition.ReadWriteMode.ReadOnly));
        }
        return definitions;
    }

    /**
     * Creates the table definition; allocation and staffing columns are grouped when staffing is present.
     */
    @Override
    protected TableDefinition createTableDefinition()
    {
        // The definition is built on the first call only; later calls return the cached definition
        // unchanged.
        if (m_tableDefinition == null)
        {
            Map<Serializable, DisplayParameters> dataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();
            List<Serializable> dataTypeIdentifiers = new ArrayList<Serializable>();
            List<ColumnGroup> columnGroups = new ArrayList<ColumnGroup>();
            //Add % Allocation as column group name
            ColumnGroup allocationGroup = new ColumnGroup(m_formManager.getLocalizer().i18n(
                    "com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", "PERCENT_ALLOCATIONS"));
            // index runs on across both groups. With three child queues, the allocation columns
            // get 0, 1, 2 and the staffing columns 3, 4, 5, matching the order in which
            // identifiers are appended to dataTypeIdentifiers.
            int index = 0;
            for (ID spQueueId : m_model.getSortedChildSpQueueIds())
            {
                Serializable identifier = m_model.getAllocationDataTypeIdentifier(spQueueId);
                dataTypeIdentifiers.add(identifier);
                // Table columns are labelled only with the child target name. Unlike the summary
                // and chart parameters, they carry no line width or colour.
                dataTypeDisplayParameters.put(identifier, new DisplayParameters(m_model.getChildAllocationTargetNameForSpQueueId(spQueueId)));
                allocationGroup.addColumn(index++);
            }            
            if (m_model.hasStaffing())
            {
                //Add staffing as column group name
                ColumnGroup staffingGroup = new ColumnGroup(m_formManager.getLocalizer().i18n(
                        "com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", "STAFFING"));
                // This is a second pass over the same sorted ids. With n child queues, staffing
                // column k+n therefore refers to the same child queue as allocation column k.
                for (ID spQueueId : m_model.getSortedChildSpQueueIds())
                {
                    Serializable identifier = m_model.getStaffingDataTypeIdentifier(spQueueId);
                    dataTypeIdentifiers.add(identifier);
                    dataTypeDisplayParameters.put(identifier, new DisplayParameters(m_model.getChildAllocationTargetNameForSpQueueId(spQueueId)));
                    staffingGroup.addColumn(index++);
                }
                
                // Group headers are used only when staffing is present. With allocations alone,
                // the table uses diagonal column headers and allocationGroup is discarded.
                columnGroups.add(allocationGroup);
                columnGroups.add(staffingGroup);
                m_tableDefinition = new TableDefinition(dataTypeIdentifiers, dataTypeDisplayParameters, columnGroups);
            }
            else
            {
                m_tableDefinition = new TableDefinition(dataTypeIdentifiers, dataTypeDisplayParameters, TabularView.ColumnHeaderStyle.DIAGONAL);
            }
        }
        return m_tableDefinition;
    }
 
    /**
     * Package-level accessor that returns the cached definition, building it on first use.
     */
    TableDefinition getTableDefinition()
    {
        return createTableDefinition();
    }
    
    private Map<Serializable,DisplayParameters> getAllocationDisplayParameters(ForecastAllocationModel model)
    {
        Map<Serializable, DisplayParameters> dataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();

        // The colour index starts at 0 here and in getStaffingDisplayParameters, so the nth child
        // queue in sorted order gets the same default sequence colour in both charts.
        int colorIndex = 0;
        for (ID spQueueId : model.getSortedChildSpQueueIds())
        {
            Serializable identifier = model.getAllocationDataTypeIdentifier(spQueueId);
            dataTypeDisplayParameters.put(identifier, new DisplayParameters(m_model.getChildAllocationTargetNameForSpQueueId(spQueueId), 
                2, ColorFactory.getDefaultColorInSequence(colorIndex++)));
        }

        return dataTypeDisplayParameters;
    }
    
    
    private Map<Serializable,DisplayParameters> getStaffingDisplayParameters(ForecastAllocationModel model)
    {
        Map<Serializable, DisplayParameters> dataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();

        int colorIndex = 0;
        for (ID spQueueId : model.getSortedChildSpQueueIds())
        {
            // Same layout as the allocation parameters, but keyed by the staffing data type
            // identifier.
            Serializable identifier = model.getStaffingDataTypeIdentifier(spQueueId);
            dataTypeDisplayParameters.put(identifier, new DisplayParameters(m_model.getChildAllocationTargetNameForSpQueueId(spQueueId), 
                2, ColorFactory.getDefaultColorInSequence(colorIndex++)));
        }

        return dataTypeDisplayParameters;
    }
    
    @Override
    protected ITimeSeriesTabularViewFactory getTableViewFactory()
    {
        // Each call creates a new factory bound to this view's allocation model; the factory
        // supplies the allocation-specific editors, renderers and clipboard support.
        return new ForecastAllocationTableFactory(m_model);
    }

}
