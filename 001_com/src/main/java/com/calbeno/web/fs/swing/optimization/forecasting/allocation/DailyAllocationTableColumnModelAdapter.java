/*
 * Column model adapter for the daily allocation table that gives every column the same
 * ForecastAllocationCellEditorRenderer as both renderer and editor. The shared instance is built
 * on the first createColumn call from that call's form manager and constraints, together with the
 * table model adapter and the three locked-cell colours passed to the constructor. It is
 * registered once in the inherited m_columnEditorRenderers list.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.view.ViewDefinition;
import com.calbeno.web.core.swing.view.table.TimeSeriesModelTableColumnModelAdapter;
import com.calbeno.web.fs.swing.optimization.forecasting.allocation.model.ForecastAllocationModel;

import java.awt.Color;

import javax.swing.table.TableColumn;

public class DailyAllocationTableColumnModelAdapter extends TimeSeriesModelTableColumnModelAdapter {
	/**
	 * Stays null until the first column is created; after that it is reused for every column.
	 */
	private ForecastAllocationCellEditorRenderer m_editorRenderer;
    private final ForecastAllocationModel m_allocationModel;
    private final ForecastAllocationTableModelAdapter m_dailyAllocationTableModel;
    private final Color m_lockedCellTextColor;
    private final Color m_lockedCellBorderColor;
    private final Color m_lockedCellBackgroundColor;

	public DailyAllocationTableColumnModelAdapter(FormManager mgr, TimeSeriesModel model, TimeIntervalAtTime viewInterval, 
		TimeInterval granularity, ViewDefinition tableDefinition, ForecastAllocationModel allocationModel, 
		ForecastAllocationTableModelAdapter dailyAllocationTableModel, Color lockedCellTextColor,
		Color lockedCellBorderColor, Color lockedCellBackgroundColor) {
		super(mgr, model, viewInterval, granularity, tableDefinition);
		m_allocationModel = allocationModel;
		m_dailyAllocationTableModel = dailyAllocationTableModel;
		m_lockedCellTextColor = lockedCellTextColor;
		m_lockedCellBorderColor = lockedCellBorderColor;
		m_lockedCellBackgroundColor = lockedCellBackgroundColor;
	}

	@Override
	protected TableColumn createColumn(int columnIndex, FormManager formManager, 
		DataValueConstraints constraints, String caption) {
		TableColumn tc = new TableColumn(columnIndex);

		// Only the first call's formManager and constraints configure the shared instance; later
		// columns reuse it even if their constraints differ.
		if (m_editorRenderer == null) {
			m_editorRenderer = new ForecastAllocationCellEditorRenderer(formManager, 5, false, 
				constraints, m_dailyAllocationTableModel, m_lockedCellTextColor, m_lockedCellBorderColor,
				m_lockedCellBackgroundColor);
			m_columnEditorRenderers.add(m_editorRenderer);
		}

        tc.setCellRenderer(m_editorRenderer);
		tc.setCellEditor(m_editorRenderer);
		// The header shows the caption passed in for this column index.
		tc.setHeaderValue(caption);

		return tc;
	}
}
