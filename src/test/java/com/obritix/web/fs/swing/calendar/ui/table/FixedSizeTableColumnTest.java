/*
 * Widening a FixedSizeTableColumn from 50 to 100 moves width, minimum, maximum and preferred width
 * together, so the column stays fixed at its new size.
 */
package com.obritix.web.fs.swing.calendar.ui.table;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FixedSizeTableColumnTest {

    @Test
    public void wideningSetsWidthMinAndMaxToTheNewWidth() {
        FixedSizeTableColumn column = new FixedSizeTableColumn(0, 50);

        column.setWidth(100);

        assertEquals(100, column.getWidth());
        assertEquals(100, column.getMinWidth());
        assertEquals(100, column.getMaxWidth());
        assertEquals(100, column.getPreferredWidth());
    }
}
