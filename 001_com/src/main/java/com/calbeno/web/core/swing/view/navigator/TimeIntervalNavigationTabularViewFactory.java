package com.calbeno.web.core.swing.view.navigator;

import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesAggregator;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.view.table.NumberCellEditorRenderer;
import com.calbeno.web.core.swing.view.table.TableDefinition;

import java.io.Serializable;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This class provides support for creating a navigator which presents a table display augmented by a left-side row header whose
 * entries correspond to the first rows of the table.
 * 
 */
public class TimeIntervalNavigationTabularViewFactory {

    /**
     * Creates a tabular view navigator appropriate for the input parameters.
     * 
     * @param formManager
     *            The {@link FormManager} to be used for resource lookup and numeric formatting
     * @param seriesModel
     *            The {@link TimeSeriesModel} to be used to provide data for the table
     * @param navigationModel
     *            The {@link HierarchicalTimeIntervalNavigationModel} to be used to provide the row headers
     * @param tableDefinition
     *            The table definition for the table
     * @param format
     *            The format to use for row header strings
     * @return a {@link HierarchicalTimeIntervalTabularViewNavigator}.
     */
    public static HierarchicalTimeIntervalTabularViewNavigator createNavigationTabularView(FormManager formManager,
        TimeSeriesModel seriesModel, HierarchicalTimeIntervalNavigationModel navigationModel, TableDefinition tableDefinition,
        ISummaryFormatProvider.SummaryFormat format) {
        /* Create the model for the row header - in this case, one that describes the hierarchical time series of the 
         * data displayed in the table. */
        HierarchicalTimeIntervalModelRowHeaderModel rowHeaderModel =
            new HierarchicalTimeIntervalModelRowHeaderModel(navigationModel);

        /* Create the table model adapter, which will bridge the gap between the table data and the
         * TimeSeriesModel */
        HierarchicalTimeIntervalModelTableModelAdapter tableModel =
            new HierarchicalTimeIntervalModelTableModelAdapter(rowHeaderModel, seriesModel, tableDefinition,
                new TimeSeriesAggregator());

        /* Add a column to the table column model for each of the data types to be rendered */
        TableColumnModel columnModel = new DefaultTableColumnModel();

        int columnIndex = 0;

        // Column model index follows the order of the data type identifiers, so the table model
        // adapter must expose its columns in that same order.
        for (Serializable dataTypeId : tableDefinition.getDataTypeIdentifiers()) {
            TableColumn column = new TableColumn(columnIndex++);
            // The series is assumed to exist for every data type in the definition; a missing one
            // fails on the renderer setup below.
            ITimeSeries series = seriesModel.getSeriesByDataType(dataTypeId);

            // Data constraints are taken at the start of the top-level interval with the series'
            // own periodicity, so the same constraints apply to every row of the column.
            column.setCellRenderer(new NumberCellEditorRenderer(
                        formManager,
                        8, 
                        true, 
                        series.getDataConstraints(navigationModel.getIntervalModel().getTopLevelInterval().getStartTime(), 
                            series.getPeriodicity())));
            column.setHeaderValue(tableDefinition.getDataTypeDisplayParameters(dataTypeId).getName());
            column.setHeaderRenderer(
                    new ColorCodedColumnHeaderCellRenderer(
                            tableDefinition.getDataTypeDisplayParameters(dataTypeId).getPaint()));
            
            columnModel.addColumn(column);
        }

        /* Add the single row header column, rendered according to the requested format. */
        TableColumnModel rowHeaderColumnModel = new SingleRendererTableColumnModel(
            getCellRendererForRowHeader(format, formManager));
        
        // The row header has exactly one column, model index 0, and the column model assigns its
        // renderer on add.
        rowHeaderColumnModel.addColumn(new TableColumn(0));

        HierarchicalTimeIntervalTabularViewNavigator navigator = new HierarchicalTimeIntervalTabularViewNavigator(formManager,
            tableModel, columnModel, rowHeaderModel, rowHeaderColumnModel, navigationModel, 
            tableDefinition.getColumnHeaderStyle());
        
        // Fixed row height in pixels; the row header and the data table are created together here
        // with this single height.
        navigator.setRowHeight(14);
        return navigator;
    }

    /* Creates an appropriate cell renderer for the row header of the table. */
    private static TableCellRenderer getCellRendererForRowHeader(ISummaryFormatProvider.SummaryFormat format,
        FormManager formManager) {
        switch (format) {
            case DowOnly:
                return new DowOnlyTimeIntervalAtTimePathTableCellRenderer(formManager); 
            case DowAndShortDate:
                return new TimeIntervalAtTimePathTableCellRenderer(formManager);
            default:
                // Formats other than the two handled leave the row header with no explicit
                // renderer.
                return null;
        }
    }

    /** 
     * A specialized column model for JTables which sets the cell renderer for all 
     * added columns to a single specified renderer.
     */
    private static class SingleRendererTableColumnModel extends DefaultTableColumnModel {
        private final TableCellRenderer m_renderer;

        /* Creates a new SingleRendererTableColumnModel */
        public SingleRendererTableColumnModel(TableCellRenderer renderer) {
            m_renderer = renderer;
        }

        /* Add the column, setting the column renderer to the given option */
        public void addColumn(TableColumn column) {
            // Every added column gets the same renderer instance, overriding any renderer already
            // set on it.
            column.setCellRenderer(m_renderer);
            super.addColumn(column);
        }
    }
}
