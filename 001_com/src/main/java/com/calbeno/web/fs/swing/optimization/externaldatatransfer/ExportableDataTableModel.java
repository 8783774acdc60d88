/*
 * A Swing table model that shows a list of export rows in three columns: a selection check box,
 * the caption of each row's data, and the row's time unit. The model keeps the list it is given
 * rather than copying it, and setValueAt changes the row objects in place, so the user's choices
 * are read back from those same rows or through getSelectedRows. The selection cell is always
 * editable, the caption never, and the time unit only for rows that already have one.
 */
package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class ExportableDataTableModel extends AbstractTableModel {
    private final List<ExportableDataTableRow> m_data;
    private final Localizer                    m_localizer;
    private static final long                  serialVersionUID = 1L;

    /**
     * Indices shared by getValueAt, setValueAt, getColumnName and the editability check;
     * NUMBER_OF_COLUMNS must stay one past the highest index.
     */
    static final int                           COLUMN_IS_SELECTED          = 0;
    static final int                           COLUMN_TRACE                = 1;
    static final int                           COLUMN_TIMEUNIT             = 2;
    private static final int                   NUMBER_OF_COLUMNS           = 3;

    public ExportableDataTableModel(FormManager formManager, List<ExportableDataTableRow> data) {
        m_data = data;
        m_localizer = formManager.getLocalizer();
    }

    public List<ExportableDataTableRow> getSelectedRows() {
        // Builds a new list in table order; when nothing is selected it is empty, never null.
        List<ExportableDataTableRow> result = new ArrayList<>();
        for (ExportableDataTableRow row : m_data) {
            if (row.isSelected()) {
                result.add(row);
            }
        }
        return result;
    }

    @Override
    public int getColumnCount() {
        return NUMBER_OF_COLUMNS;
    }

    @Override
    public int getRowCount() {
        return m_data.size();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // The time unit may be null, so its class is fixed here instead of read from a value; the
        // other columns take the class of row 0's value, e.g. Boolean for the check box, which
        // lets JTable choose a matching default renderer, and this lookup needs at least one row.
        if (columnIndex == COLUMN_TIMEUNIT) {
            return TimeUnit.class;
        }
        return getValueAt(0, columnIndex).getClass();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == COLUMN_TIMEUNIT) {
            // A row with no time unit cannot have one chosen in the table.
            if ((TimeUnit) getValueAt(rowIndex, columnIndex) != null) {
                return true;
            }
        } else if (columnIndex == COLUMN_IS_SELECTED) {
            return true;
        }
        return false;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case COLUMN_IS_SELECTED:
                return "";
            case COLUMN_TRACE:
                return m_localizer.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle",
                                        "EXPORT_DATA_DATA_COLUMN_HEADER");
            case COLUMN_TIMEUNIT:
                return m_localizer.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle",
                                        "EXPORT_DATA_TIMEUNIT_COLUMN_HEADER");
            default:
                throw new IllegalArgumentException("Tried to get column name for invalid column index "
                                                   + columnIndex);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        ExportableDataTableRow data = m_data.get(rowIndex);
        switch (columnIndex) {
            case COLUMN_IS_SELECTED:
                return data.isSelected();
            case COLUMN_TRACE:
                return data.getData().getDataCaption();
            case COLUMN_TIMEUNIT:
                return data.getTimeUnit();
            default:
                throw new IllegalArgumentException("Tried to get value for invalid column index " + columnIndex);
        }
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // Null values and negative indices are ignored with no effect; the caption column is
        // read-only and falls through to the default branch.
        if (value == null || rowIndex < 0 || columnIndex < 0) {
            return;
        }
        ExportableDataTableRow row = m_data.get(rowIndex);
        switch (columnIndex) {
            case COLUMN_IS_SELECTED:
                row.setIsSelected(((Boolean) value).booleanValue());
                break;
            case COLUMN_TIMEUNIT:
                row.setTimeUnit((TimeUnit) value);
                break;
            default:
                throw new IllegalArgumentException("Tried to set value for invalid column index " + columnIndex);
        }
    }
}
