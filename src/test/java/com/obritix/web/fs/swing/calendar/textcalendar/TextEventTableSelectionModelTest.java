/*
 * After rows 2 to 3 of column 0 are selected and row 0 is removed, moving the lead to row 3 from
 * the unselected anchor deselects the new rectangle, so rows 1 and 3 end up unselected.
 */
package com.obritix.web.fs.swing.calendar.textcalendar;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Cell selection of the text event table.
 */
public class TextEventTableSelectionModelTest {

    @Test
    public void extendingLeadFromUnselectedAnchorClearsNewRectangle() {
        TextEventTableSelectionModel model = new TextEventTableSelectionModel();
        model.addSelectionInterval(2, 3, 0, 0);
        model.removeSelectionInterval(0, 0, 0, 0);

        model.setLeadSelection(3, 3, 0, 0);

        assertFalse(model.isSelected(1, 0));
        assertFalse(model.isSelected(3, 0));
    }
}
