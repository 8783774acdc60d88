package com.calbeno.web.core.swing.view.table;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.view.combined.ITimeSeriesTabularViewFactory;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The TimeSeriesModelTableFactory class is responsible for creating tabular views that present a time series model as a
 * table. The table's left column lists time intervals at a specified granularity. An additional table header row identifies
 * each cell's data type.
 * 
 */
public class TimeSeriesModelTableFactory implements ITimeSeriesTabularViewFactory {

    //
    // Static fields
    //
    /**
     * Static instance of the factory. The class is a singleton.
     */
    private static TimeSeriesModelTableFactory cInstance = new TimeSeriesModelTableFactory();

    /**
     * Returns the static instance of the factory.
     * @return The instance.
     */
    public static TimeSeriesModelTableFactory getInstance() {
        // Created eagerly when the class loads, so every caller shares the same stateless
        // instance.
        return cInstance;
    }

    /**
     * Private constructor to enforce the singleton pattern.
     */
    private TimeSeriesModelTableFactory() {
    }

    /**
     * Creates a tabular view for a time series model.
     * @param mgr Form manager for the parent window.
     * @param model Model for the series to display.
     * @param viewInterval Time interval displayed by the view.
     * @param viewGranularity Subdivision of the view interval to use for the table rows.
     * @param tableDefinition Table view definition.
     * @return The view.
     */
    @Override
    public TimeSeriesModelTabularView createTabularView(FormManager mgr, TimeSeriesModel model, TimeIntervalAtTime viewInterval,
            TimeInterval viewGranularity, TableDefinition tableDefinition) {
        // Create a table model adapter
        TimeSeriesModelTableModelAdapter tableModel = new TimeSeriesModelTableModelAdapter(model, viewInterval, viewGranularity,
                tableDefinition.getDataTypeIdentifiers());
        // Forward to the primary creation method
        return createTabularView(mgr, model, viewInterval, viewGranularity, tableDefinition, tableModel);
    }

    /**
     * Creates a tabular view for a time series model.
     * @param formManager Form manager for the parent window.
     * @param model Model for the series to display.
     * @param viewInterval Time interval displayed by the view.
     * @param viewGranularity Subdivision of the view interval to use for the table rows.
     * @param tableDefinition Table view definition.
     * @param tableModel The <code>TableModel</code> instance to use for the table view.
     * @return The view.
     */
    public TimeSeriesModelTabularView createTabularView(FormManager formManager, TimeSeriesModel model,
            TimeIntervalAtTime viewInterval, TimeInterval viewGranularity, TableDefinition tableDefinition,
            TimeSeriesModelTableModelAdapter tableModel) {
        // Create column model
        TimeSeriesModelTableColumnModelAdapter columnModel = new TimeSeriesModelTableColumnModelAdapter(formManager, model,
                viewInterval, viewGranularity, tableDefinition);

        // Create row headings
        TableModel rowHeaderModel = new TimeIntervalRowHeaderModel(viewInterval, viewGranularity);
        // The row header is a separate one-column table. Its model produces one row per interval
        // at viewGranularity, which matches the rows of the series table.
        TableColumnModel rowHeaderColumnModel = new DefaultTableColumnModel();
        TableColumn dateColumn = new TableColumn(0);
        // An empty header leaves the corner above the date column blank.
        dateColumn.setHeaderValue("");
        // The renderer is given the view duration and granularity. This lets it format each row's
        // start time to suit that span.
        dateColumn.setCellRenderer(new DateCellRenderer(formManager, viewInterval.getDuration(), viewGranularity));
        rowHeaderColumnModel.addColumn(dateColumn);

        // Create the table
        TimeSeriesModelTabularView tabularView = new TimeSeriesModelTabularView(formManager, tableModel, columnModel,
                rowHeaderModel, rowHeaderColumnModel, tableDefinition, model.getPeriodicity(), viewGranularity);
        // A fixed row height of 14 pixels. The row header table presumably needs the same height
        // to stay aligned.
        tabularView.setRowHeight(14);
        return tabularView;
    }
} // TimeSeriesModelTableFactory
