/*
 * Supplies the row header labels for the scale table: one per daily row of the ScaleModel, then a
 * final row showing the aggregate caption, matching the row layout of ScaleModelTableModelAdapter.
 */
package com.calbeno.web.fs.swing.optimization.view.scale;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.view.ViewUtils;
import com.calbeno.web.fs.swing.optimization.ScalableData;

import javax.swing.table.DefaultTableModel;

public class ScaleModelTableRowHeaderModel extends DefaultTableModel {
    private final ScaleModel m_scaleModel;
    private final ScalableData m_scalableData;
    private final FormManager m_formManager;

    public ScaleModelTableRowHeaderModel(final ScaleModel model, final ScalableData scalableData, final FormManager formManager) {
        // The row count is fixed here at dailyRowCount + 1 with a single column; getValueAt
        // ignores the stored cells and computes every label.
        super(model.getDailyRowCount() + 1, 1);
        m_scaleModel = model;
        m_scalableData = scalableData;
        m_formManager = formManager;
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        // A daily row shows the start of its own interval, formatted as a day in that interval's
        // time context and zone; the column index is not used.
        if (rowIndex < m_scaleModel.getDailyRowCount()) {
            TimeIntervalAtTime interval = m_scaleModel.getInterval(rowIndex);
            TimeContext   context = interval.getTimeContext();

            // Show the start time of the interval as a day using the interval's own time context
            return ViewUtils.getDisplayString(interval.getStartTime(),
                                              new TimeInterval(TimeUnits.Day,m_scaleModel.getDailyRowCount(),context),
                                              interval.getDuration(),
                                              m_formManager.getLocalizer(),
                                              context.getTimeZone());
        }
        return m_scalableData.getAggregateCaption();
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        return false;
    }
}
