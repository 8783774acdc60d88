package com.obritix.web.fs.swing.calendar.textcalendar;

import java.util.EventListener;

/**
 *  The TableSelectionListener is notified whenever a cell object, a row
 *  object, or a column object is selected.
 */
public interface TableSelectionListener extends EventListener
{

    /*
    **  Clients will implement this method to be notified of table selection
    **  changes.
    */
    public void valueChanged(TableSelectionEvent selectionEvent);
}
