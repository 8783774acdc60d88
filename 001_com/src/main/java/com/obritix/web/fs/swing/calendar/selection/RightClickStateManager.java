package com.obritix.web.fs.swing.calendar.selection;

import com.obritix.common.datatypes.ID;

import java.util.Date;

/**
 * Where the user last right-clicked in a view: the row, employee, day and time under the mouse,
 * which the commands of the context menu act on.
 */
public interface RightClickStateManager
{
    /** The employee of the clicked row. */
    public ID getClickedWorkResourceID();

    /** The date of the clicked cell. */
    public Date getClickedDate();

    /** The exact time under the mouse when it was clicked. */
    public Date getClickedDateUnderMouse();

    /**
     * Index of the clicked day within the view.
     */
    public int getClickedDayIndex();

    /**
     * Index of the clicked row; getWorkResourceIDFromRowIndex maps such an index to its employee.
     */
    public int getClickedRowIndex();

    /** The employee shown in the given row. */
    public ID getWorkResourceIDFromRowIndex(int rowIndex);
}
