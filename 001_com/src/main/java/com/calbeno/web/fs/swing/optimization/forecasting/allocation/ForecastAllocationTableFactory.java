/*
 * Builds allocation tabular views in two forms that share one private assembly step. The main view
 * makes null cells uneditable, uses ForecastAllocationTableColumnModelAdapter and turns clipboard
 * support on. The daily view lets null cells be edited except for the listed cells, uses
 * DailyAllocationTableColumnModelAdapter with the allocation model, and turns the clipboard off.
 * Both views pass the same locked-cell colours. The private step adds a date row header and wraps
 * everything in a ForecastAllocationTable.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

import com.obritix.common.datatypes.ImmutablePair;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.view.combined.ITimeSeriesTabularViewFactory;
import com.calbeno.web.core.swing.view.table.DateCellRenderer;
import com.calbeno.web.core.swing.view.table.TableDefinition;
import com.calbeno.web.core.swing.view.table.TimeIntervalRowHeaderModel;
import com.calbeno.web.core.swing.view.table.TimeSeriesModelTableColumnModelAdapter;
import com.calbeno.web.core.swing.view.table.TimeSeriesModelTabularView;
import com.calbeno.web.fs.swing.optimization.forecasting.allocation.model.ForecastAllocationModel;

import java.awt.Color;
import java.util.Set;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * TABULAR WIDGET: this is used in the data view to build the tabular view: here we specify cell editors and renderers
 */
public class ForecastAllocationTableFactory implements ITimeSeriesTabularViewFactory
{
    /**
     * Shared by every view this factory creates, and passed into each table model adapter.
     */
    private final ForecastAllocationModel m_allocationModel;
   
    public ForecastAllocationTableFactory(ForecastAllocationModel allocationModel)
    {
        m_allocationModel = allocationModel;
    }
    
    @Override
    public TimeSeriesModelTabularView createTabularView(FormManager mgr, TimeSeriesModel model, TimeIntervalAtTime viewInterval, TimeInterval viewGranularity,
        TableDefinition tableDefinition)
    {
        // The adapter receives the definition's data type identifiers in their order, and the
        // shared DoNotEditNullValues policy locks null cells.
        ForecastAllocationTableModelAdapter tableModel =
            new ForecastAllocationTableModelAdapter(model, m_allocationModel, viewInterval, viewGranularity, tableDefinition.getDataTypeIdentifiers(),
                DoNotEditNullValues.getInstance());
        TimeSeriesModelTableColumnModelAdapter columnModel =
            new ForecastAllocationTableColumnModelAdapter(mgr, model, viewInterval, viewGranularity, tableDefinition, tableModel,
                    ColorFactory.BUTTON_FGCOLOR_DISABLED_COLOR, ColorFactory.TABLE_CELL_UNEDITABLE_COLOR, Color.decode("0xffffcc"));

        return createTabularView(mgr, model, tableModel, columnModel, viewInterval, viewGranularity, tableDefinition, true);
    }

    public TimeSeriesModelTabularView createTabularViewForDailyAllocation(FormManager mgr, TimeSeriesModel model, TimeIntervalAtTime viewInterval,
        TimeInterval viewGranularity, TableDefinition tableDefinition, Set<ImmutablePair<Integer,Integer>> uneditableCells)
    {
        ForecastAllocationTableModelAdapter dailyAllocationTableModel =
            new ForecastAllocationTableModelAdapter(model, m_allocationModel, viewInterval, viewGranularity, tableDefinition.getDataTypeIdentifiers(),
                new EditNullValuesExceptForSpecifiedCells(uneditableCells));

        TimeSeriesModelTableColumnModelAdapter columnModel =
            new DailyAllocationTableColumnModelAdapter(mgr, model, viewInterval, viewGranularity, tableDefinition, m_allocationModel,
                    dailyAllocationTableModel, ColorFactory.BUTTON_FGCOLOR_DISABLED_COLOR, 
                    ColorFactory.TABLE_CELL_UNEDITABLE_COLOR, Color.decode("0xffffcc"));

        // The clipboard is off for the daily view, so that view also has no context menu.
        return createTabularView(mgr, model, dailyAllocationTableModel, columnModel, viewInterval, viewGranularity, tableDefinition, false);
    }

    
    private TimeSeriesModelTabularView createTabularView(FormManager mgr, TimeSeriesModel model, ForecastAllocationTableModelAdapter tableModel,
        TimeSeriesModelTableColumnModelAdapter columnModel, TimeIntervalAtTime viewInterval, TimeInterval viewGranularity,
        TableDefinition tableDefinition, boolean supportClipboard)
    {

        // The row header is driven by viewInterval and viewGranularity and shown in a single date
        // column with an empty header. Its renderer formats dates by the interval's duration and
        // the granularity.
        TableModel rowHeaderModel = new TimeIntervalRowHeaderModel(viewInterval, viewGranularity);
        TableColumnModel rowHeaderColumnModel = new DefaultTableColumnModel();
        TableColumn dateColumn = new TableColumn(0);
        dateColumn.setHeaderValue("");
        dateColumn.setCellRenderer(new DateCellRenderer(mgr, viewInterval.getDuration(), viewGranularity));

        rowHeaderColumnModel.addColumn(dateColumn);
        // Data granularity comes from the model's periodicity, while display uses viewGranularity,
        // so the two can differ.
        ForecastAllocationTable tabularView =
            new ForecastAllocationTable(mgr, tableModel, columnModel, rowHeaderModel, rowHeaderColumnModel, tableDefinition, model.getPeriodicity(),
                viewGranularity,supportClipboard);
        tabularView.setRowHeight(14);
        return tabularView;
    }

}
