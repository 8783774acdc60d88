/*
 * Holds the five per-employee grid rows (scheduled, actual, exception, interaction, tracking),
 * plus a blank row that is used when the employee is collapsed. It also holds the employee's
 * expanded, authorization, interactions-shown and being-recorded flags. Each row is an
 * EventRowData keyed by an AdherenceRowID built from the employee ID and a negative type, and
 * getRowData maps the same negative numbers back to the row.
 */
package com.obritix.web.am.swing.adherence.grid;

import com.obritix.common.datatypes.ID;
import com.obritix.web.core.swing.eventtable.ui.row.EventRowData;

public class EmployeeCompositeData {

    private EventRowData m_scheduledData;
    private EventRowData m_actualData;
    private EventRowData m_exceptionData;
    private EventRowData m_interactionData;
    private EventRowData m_trackingData;

    private ID m_employeeID;
    private String m_collapsedRowHeaderTitle;
    private boolean m_isExpanded;
    private boolean m_authorized;
    private boolean m_areInteractionsShown = false;     // Whether or not the interaction caption is expanded
    private boolean m_isBeingRecorded = false;          // Whether or not the employee is being recorded

    protected EventRowData m_blankData;

    /**
     * labels must have at least five entries, read in the order scheduled, actual, exception,
     * interaction, tracking; a shorter array throws ArrayIndexOutOfBoundsException. Each employee
     * starts collapsed.
     */
    EmployeeCompositeData(ID employeeID, int numColumns,
                          String collapsedRowHeaderTitle, String[] labels, boolean authorized) {

        m_employeeID = employeeID;
        m_authorized = authorized;
        m_collapsedRowHeaderTitle = collapsedRowHeaderTitle;

        m_isExpanded = false;

        // Row types: -1 scheduled, -2 actual, -3 exception, -4 blank, -5 interaction, -6 tracking
        m_scheduledData = new EventRowData(new AdherenceRowID(employeeID, -1), labels[0], numColumns);
        m_actualData = new EventRowData(new AdherenceRowID(employeeID, -2), labels[1], numColumns);
        m_exceptionData = new EventRowData(new AdherenceRowID(employeeID, -3), labels[2], numColumns);
        // blank data is used when row is collapsed
        m_blankData = new EventRowData(new AdherenceRowID(m_employeeID, -4), m_collapsedRowHeaderTitle, numColumns);
        m_interactionData = new EventRowData(new AdherenceRowID(employeeID, -5), labels[3], numColumns);
        m_trackingData = new EventRowData(new AdherenceRowID(employeeID, -6), labels[4], numColumns);
    }

    /** 
     * Get the row data for the area index.
     * @param area Number of the area to be returned.
     */
    EventRowData getRowData( int area ) {
        // Uses the same negative codes as the constructor. Example: -2 returns the actual row,
        // while 0 or any value outside -6..-1 returns null, so callers must handle null.
        switch( area ) {
            default:
                return null;

            case -6:
                return m_trackingData;

            case -5:
                return m_interactionData;

            case -4:
                return m_blankData;

            case -3:
                return m_exceptionData;

            case -2:
                return m_actualData;

            case -1:
                return m_scheduledData;
        }
    }

    public ID getEmployeeID() {
        return m_employeeID;
    }

    public Object getCollapsedRowHeaderTitle() {
        return m_collapsedRowHeaderTitle;
    }

    public boolean isExpanded() {
        return m_isExpanded;
    }

    public void setExpanded( boolean expanded ) {
        m_isExpanded = expanded;
    }

    public boolean isExceptionAuthorized() {
        return m_authorized;
    }

    public boolean areInteractionsShown() {
        return m_areInteractionsShown;
    }

    public void setInteractionsShown( boolean areInteractionsShown ) {
        m_areInteractionsShown = areInteractionsShown;
    }

    public boolean isBeingRecorded() {
        return m_isBeingRecorded;
    }

    public void setIsBeingRecorded( boolean isBeingRecorded ) {
        m_isBeingRecorded = isBeingRecorded;
    }

}
