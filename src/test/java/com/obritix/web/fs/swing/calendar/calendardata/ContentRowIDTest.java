/*
 * Shows that a RowHeaderRowID and a ContentRowID built from the same ID, range and 288 are
 * different HashMap keys, while two equal header IDs still match.
 */
package com.obritix.web.fs.swing.calendar.calendardata;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Row IDs of different kinds are distinct keys.
 */
public class ContentRowIDTest {

    @Test
    public void contentAndRowHeaderRowsOfSameDayAreDistinctKeys() {
        Date start = new Date(0);
        Date end = new Date(86400000L);
        Map<IDDatePair, String> rows = new HashMap<IDDatePair, String>();
        rows.put(new RowHeaderRowID(new ID(1), start, end, 288), "header");
        // Both share one map typed by IDDatePair, so equals must tell the two kinds apart for both
        // entries to stay.
        rows.put(new ContentRowID(new ID(1), start, end, 288), "content");

        assertEquals(2, rows.size());
        assertEquals("header", rows.get(new RowHeaderRowID(new ID(1), start, end, 288)));
    }
}
