/*
 * A row model built while the table has 5 rows must shrink its height array to 3 once the row
 * count drops and a change event arrives; the one-argument TableModelEvent marks all data as
 * changed.
 */
package com.obritix.web.fs.swing.calendar.textcalendar;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import javax.swing.event.TableModelEvent;

import org.junit.Test;

/**
 * Row heights kept for the rows of a text event table model.
 */
public class TextEventTableRowModelTest {

    @Test
    public void dataChangedAfterRowsRemovedDropsTheirHeights() {
        TextEventTableModel model = mock(TextEventTableModel.class);
        when(model.getRowCount()).thenReturn(5);
        TextEventTableRowModel rowModel = new TextEventTableRowModel(null, model);

        when(model.getRowCount()).thenReturn(3);
        rowModel.tableChanged(new TableModelEvent(model));

        assertEquals(3, rowModel.getSizes().length);
    }
}
