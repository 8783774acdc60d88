/*
 * Column model for the allocation table that gives every column one shared
 * ForecastAllocationCellEditorRenderer, used as both renderer and editor. The renderer is created
 * on the first createColumn call from the locked-cell colours held here and the table model
 * adapter, and it is registered only once in m_columnEditorRenderers.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.view.ViewDefinition;
import com.calbeno.web.core.swing.view.table.TimeSeriesModelTableColumnModelAdapter;

import java.awt.Color;

import javax.swing.table.TableColumn;

public class ForecastAllocationTableColumnModelAdapter extends TimeSeriesModelTableColumnModelAdapter
{
    /**
     * Null until the first column is created, then reused for every column.
     */
    private ForecastAllocationCellEditorRenderer m_editorRenderer;
    private final ForecastAllocationTableModelAdapter m_tableModel;
    private final Color m_lockedCellTextColor;
    private final Color m_lockedCellBorderColor;
    private final Color m_lockedCellBackgroundColor;

    public ForecastAllocationTableColumnModelAdapter(FormManager mgr, TimeSeriesModel model, TimeIntervalAtTime viewInterval,
        TimeInterval granularity, ViewDefinition tableDefinition, ForecastAllocationTableModelAdapter tableModel, 
        Color lockedCellTextColor, Color lockedCellBorderColor, Color lockedCellBackgroundColor)
    {
        super(mgr, model, viewInterval, granularity, tableDefinition);
        m_tableModel = tableModel;
        m_lockedCellTextColor = lockedCellTextColor;
        m_lockedCellBorderColor = lockedCellBorderColor;
        m_lockedCellBackgroundColor = lockedCellBackgroundColor;
    }

    @Override
    protected TableColumn createColumn(int columnIndex, FormManager formManager, DataValueConstraints constraints, String caption)
    {
        TableColumn tc = new TableColumn(columnIndex);

        if (m_editorRenderer == null)
        {
            // The constraints of whichever column is created first configure the shared instance;
            // the constraints of later columns are not applied to it.
            m_editorRenderer = new ForecastAllocationCellEditorRenderer(formManager, 5, true, constraints, m_tableModel, m_lockedCellTextColor, m_lockedCellBorderColor, m_lockedCellBackgroundColor);
            // Added only once, so the inherited list holds a single entry however many columns
            // there are.
            m_columnEditorRenderers.add(m_editorRenderer);
        }

        tc.setCellRenderer(m_editorRenderer);
        tc.setCellEditor(m_editorRenderer);
        tc.setHeaderValue(caption);

        return tc;
    }

}
