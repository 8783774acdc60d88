/*
 * Holds one exportable item: the wrapped data, a selection flag that starts as true, and a time
 * unit copied from the data at construction that can then be changed without touching the data.
 */
package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.ejb.bbm.workload.model.TimeUnit;

class ExportableDataTableRow {
    private final TransferableData m_data;
    private boolean                m_isSelected = true;
    private TimeUnit               m_timeUnit   = null;

    public ExportableDataTableRow(TransferableData data) {
        m_data = data;
        m_timeUnit = data.getTimeUnit();
    }

    public TransferableData getData() {
        return m_data;
    }

    public boolean isSelected() {
        return m_isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        m_isSelected = isSelected;
    }

    public TimeUnit getTimeUnit() {
        return m_timeUnit;
    }

    public void setTimeUnit(TimeUnit timeUnit) {
        m_timeUnit = timeUnit;
    }
}
