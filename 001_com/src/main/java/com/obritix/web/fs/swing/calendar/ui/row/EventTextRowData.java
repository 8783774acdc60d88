/*
 * Holds one calendar row: a series for its name or date plus sorted sets of shift and activity
 * series. Each add or remove rebuilds an array snapshot of its set, so the index-based getters see
 * the TreeSet's sorted order without walking the set. The row's height in table rows comes from
 * those counts unless a positive fixed value has been set.
 */
package com.obritix.web.fs.swing.calendar.ui.row;

import com.obritix.web.fs.swing.calendar.ui.eventtextcellseries.BasicCellSeries;
import com.obritix.web.fs.swing.calendar.ui.eventtextcellseries.EventCellSeries;

import java.util.Collection;
import java.util.TreeSet;

public class EventTextRowData {
    protected BasicCellSeries m_seriesRowNameOrDate;
    /**
     * Raw TreeSet with natural ordering: added series must be mutually comparable, and a series
     * that compares equal to one already present is not added again.
     */
    protected TreeSet m_shifts;
    /**
     * Starts empty so the counts are zero before the first add; each change replaces it with a
     * fresh snapshot.
     */
    protected Object[] m_shiftsArray = new Object[0];
    protected TreeSet m_activities;
    protected Object[] m_activitiesArray = new Object[0];
    /**
     * Zero or less means no fixed height; see getNumTableRows.
     */
    int maxNumTableRows = 0;

    /**
     * Creates a new instance of EventTextRowData
     */
    public EventTextRowData( BasicCellSeries p_seriesRowNameOrDate )
    {
        m_seriesRowNameOrDate = p_seriesRowNameOrDate;
        m_shifts = new TreeSet();
        m_activities = new TreeSet();
    }

    // ------------------------------------------------------------------------
    // ROW NAME OR DATE
    // ------------------------------------------------------------------------
    public BasicCellSeries getSeriesRowNameOrDate()
    { return m_seriesRowNameOrDate; }

    // ------------------------------------------------------------------------
    // SHIFTS
    // ------------------------------------------------------------------------
    public Collection getShifts()
    { return (Collection)m_shifts.clone(); }

    public void addShift( EventCellSeries p_shift )
    {
        m_shifts.add( p_shift );
        // Rebuilding the snapshot here keeps getShift indexes in step with the sorted set.
        m_shiftsArray = m_shifts.toArray();
    }

    public void removeShift( EventCellSeries p_shift )  {
        m_shifts.remove( p_shift );
        m_shiftsArray = m_shifts.toArray();
    }

    // ------------------------------------------------------------------------
    // ACTIVITIES
    // ------------------------------------------------------------------------
    public Collection getActivities()
    { return (Collection)m_activities.clone(); }

    public int getNumShifts()
    { return m_shiftsArray.length; }

    public EventCellSeries getShift( int p_index )
    {
        // Out-of-range indexes, including any index on an empty row, give null instead of
        // throwing.
        if( p_index >= 0 && p_index < getNumShifts() )
            return (EventCellSeries)m_shiftsArray[ p_index ];
        else
            return null;
    }

    public void addActivity( EventCellSeries p_activity )
    {
        m_activities.add( p_activity );
        m_activitiesArray = m_activities.toArray();
    }

    public void removeActivity( EventCellSeries p_activity )
    {
        m_activities.remove( p_activity );
        m_activitiesArray = m_activities.toArray();
    }

    public int getNumActivities()
    { return m_activitiesArray.length; }

    public EventCellSeries getActivity( int p_index )
    {
        if( p_index >= 0 && p_index < getNumActivities() )
            return (EventCellSeries)m_activitiesArray[ p_index ];
        else
            return null;
    }

    // ------------------------------------------------------------------------
    // number of rows for this row
    // ------------------------------------------------------------------------
    public int getNumTableRows()
    {
        // Example: with no fixed value, 3 shifts and 1 activity give 3 rows, and an empty row
        // still gives 1. A positive fixed value wins whatever the counts are.
        if( maxNumTableRows > 0 )
            return maxNumTableRows;
        else
            return Math.max( m_shiftsArray.length, Math.max( m_activitiesArray.length, 1 ) );
    }

    public void setMaxNumTableRows( int i )
    { maxNumTableRows = i; }
}
