/*
 * Table change event that carries a range of columns instead of one column.
 */
package com.obritix.web.am.swing.adherence.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class AdherenceTableModelEvent extends TableModelEvent {
    private int m_lastColumn;

    public AdherenceTableModelEvent(TableModel source, int firstRow,
                                    int lastRow, int firstColumn, int lastColumn) {
        // The first column goes into TableModelEvent's own column field, which getFirstColumn
        // returns; the last column is kept alongside it.
        super(source, firstRow, lastRow, firstColumn);
        m_lastColumn = lastColumn;
    }

    public int getFirstColumn() {
        return column;
    }

    public int getLastColumn()
    {
        return m_lastColumn;
    }

}
