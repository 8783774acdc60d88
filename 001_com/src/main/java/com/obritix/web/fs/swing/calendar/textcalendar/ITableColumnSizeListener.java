/*
 * Callback for a change in a table's column sizes, with no details passed.
 */
package com.obritix.web.fs.swing.calendar.textcalendar;

public interface ITableColumnSizeListener
{
    public void tableColumnSizeChanged();
}
