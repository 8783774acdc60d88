/*
 * Assembles the scale editing table: a ScaleModelTableModelAdapter with columns for original,
 * scaled and percent change values, plus a one-column row header that labels each row by day or as
 * the aggregate. Both value columns take their numeric constraints from the data series' trace
 * type, while the percent column gets its own floating-point bounds. Everything is handed to a
 * TabularView with horizontal column headers.
 */
package com.calbeno.web.fs.swing.optimization.view.scale;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.view.table.DateCellRenderer;
import com.calbeno.web.core.swing.view.table.NumberCellEditorRenderer;
import com.calbeno.web.core.swing.view.table.TabularView;
import com.calbeno.web.fs.swing.optimization.ScalableData;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ScaleTableFactory {
    /**
     * Builds a new adapter, new column models and new renderers on each call.
     */
    public static TabularView createScaleTable(final FormManager mgr,
                                               final ScaleModel model,
                                               final TimeIntervalAtTime viewInterval,
                                               final TimeInterval granularity,
                                               final ScalableData scalableData) {
        TableModel scaleTableModel = new ScaleModelTableModelAdapter(model, scalableData, mgr);
        // The constraints depend on the trace type index and on whether the trace cube holds
        // required data, and they apply to both the original and scaled columns.
        DataValueConstraints dataConstraints = TraceCube.getTraceConstraints(scalableData.getDataSeries().getTraceTypeIndex(),
                                                                             scalableData.getDataSeries().getTraceCube().isRequiredData());

        // set up the column model
        TableColumnModel scaleTableColumnModel = new DefaultTableColumnModel();
        // Each TableColumn is built with the adapter's column index, so the column model and
        // ScaleModelTableModelAdapter.getValueAt agree on which value goes where.
        TableColumn originalValueColumn = new TableColumn(ScaleModelTableModelAdapter.COLUMN_ORIGINAL);
        originalValueColumn.setHeaderValue(mgr.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "ORIGINAL"));
        // One instance serves as both editor and renderer of its column, and each column gets its
        // own instance.
        NumberCellEditorRenderer originalValueEditorRenderer = new NumberCellEditorRenderer(mgr,
                                                                                            8,
                                                                                            true,
                                                                                            dataConstraints
                                                                                            );
        originalValueColumn.setCellEditor(originalValueEditorRenderer);
        originalValueColumn.setCellRenderer(originalValueEditorRenderer);
        scaleTableColumnModel.addColumn(originalValueColumn);

        TableColumn scaledValueColumn = new TableColumn(ScaleModelTableModelAdapter.COLUMN_SCALED);
        scaledValueColumn.setHeaderValue(mgr.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "SCALED"));
        NumberCellEditorRenderer scaledValueEditorRenderer = new NumberCellEditorRenderer(mgr,
                                                                                            8,
                                                                                            true,
                                                                                            dataConstraints
                                                                                            );
        scaledValueColumn.setCellEditor(scaledValueEditorRenderer);
        scaledValueColumn.setCellRenderer(scaledValueEditorRenderer);
        scaleTableColumnModel.addColumn(scaledValueColumn);

        TableColumn percentChangeColumn = new TableColumn(ScaleModelTableModelAdapter.COLUMN_PERCENT_CHANGE);
        percentChangeColumn.setHeaderValue(mgr.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "PERCENT_CHANGE"));
        // The percent column passes false where the value columns pass true, and its constraints
        // are floating point with truncation bounds of about minus and plus 2.1 billion instead of
        // the trace constraints.
        NumberCellEditorRenderer percentChangeEditorRenderer = new NumberCellEditorRenderer(mgr,
                                                                                            8,
                                                                                            false,
                                                                                            new DataValueConstraints(DataType.FloatingPoint,
                                                                                                                     new DataValueConstraints.Bound(DataValueConstraints.BoundType.TRUNCATION_POINT, -2.147483648E09),
                                                                                                                     new DataValueConstraints.Bound(DataValueConstraints.BoundType.TRUNCATION_POINT, 2.147483647E09)
                                                                                                                     )
                                                                                            );
        percentChangeColumn.setCellEditor(percentChangeEditorRenderer);
        percentChangeColumn.setCellRenderer(percentChangeEditorRenderer);

        scaleTableColumnModel.addColumn(percentChangeColumn);

        // Set up the row header model
        // - This will show a date at the left side of the table. The date is inferred from the interval
        // that is being optimized.
        TableModel rowHeaderTableModel = new ScaleModelTableRowHeaderModel(model, scalableData, mgr);

        // The row header column reads index 0, the only column of ScaleModelTableRowHeaderModel,
        // and its header is the localized DAY caption.
        TableColumnModel rowHeaderColumnModel = new DefaultTableColumnModel();
        TableColumn dateColumn = new TableColumn(0);
        dateColumn.setHeaderValue(mgr.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "DAY"));
        // Header dates are rendered against the view interval's duration and the granularity the
        // caller passes, which ScalePanel sets to one hour.
        dateColumn.setCellRenderer(new DateCellRenderer(mgr,viewInterval.getDuration(),granularity));
        rowHeaderColumnModel.addColumn(dateColumn);

        // Both models report dailyRowCount + 1 rows of the same ScaleModel, which keeps the header
        // labels aligned with the value rows.
        return new TabularView(mgr,
                               scaleTableModel,
                               scaleTableColumnModel,
                               rowHeaderTableModel,
                               rowHeaderColumnModel,
                               TabularView.ColumnHeaderStyle.HORIZONTAL);
    }

}
