package com.obritix.web.core.swing.eventtable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is used to cache the row refresh data: the merged intervals of a row
 * that need to be refreshed.
 */
public class RowRefreshData 
{
    // each row has one or more intervals defined by the events
    private List<RowRefreshInterval> intervals;
    private int rowIndex;

    // single constructor
    public RowRefreshData(int rowIndex) 
    {
        this.rowIndex = rowIndex;
        intervals = new ArrayList<RowRefreshInterval>();
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void addInterval(int startInterval,int endInterval) {
        addInterval(new RowRefreshInterval(startInterval,endInterval));
    }

    /**
     * Merges the new interval with every interval in the list that overlaps it, so the list holds
     * no overlapping intervals. For example, adding 3-5 to [1-2, 4-8, 5-9] gives [1-2, 3-9].
     * Intervals that only touch, such as 1-2 and 3-4, do not overlap and are not merged.
     */
    public void addInterval(RowRefreshInterval refreshInterval) 
    {
        int nextIndex = 0;
        int baseIndex = 0;
        RowRefreshInterval nextInterval;
        RowRefreshInterval baseInterval = refreshInterval;
        boolean alreadyAdded = false;

        while (nextIndex < intervals.size()) {
            nextInterval = intervals.get(nextIndex);
            if (baseInterval.overlaps(nextInterval)) {
                baseInterval = new RowRefreshInterval(baseInterval,nextInterval);
                // Removing the entry at nextIndex moves later entries down, so nextIndex already
                // points at the next unchecked entry unless it is moved on.
                intervals.remove(nextIndex);
                if (alreadyAdded) {
                    // we're no longer adding brand new, we've already added now...
                    intervals.remove(baseIndex);
                }
                else {
                    // we will for sure have the new baseInterval added
                    // at either the nextIndex or baseIndex. For convenience,
                    // we use baseIndex, and ensure that for all further overlaps
                    // we continue to modify the baseIndex, and remove all others...
                    baseIndex = nextIndex;
                    // Steps past the merged interval that is put in at baseIndex below.
                    nextIndex++;
                }
                // now add new one in
                intervals.add(baseIndex,baseInterval);
                alreadyAdded = true;
            } 
            else nextIndex++;
        }

        // When nothing overlapped, the new interval goes at the end, so the list is not kept in
        // sorted order.
        if (!alreadyAdded) intervals.add(refreshInterval);
    }

    public Iterator<RowRefreshInterval> getIntervalIterator() {
        return(intervals.iterator());
    }

    // helper method here to solidify the functionality
    public static void addSelectionToRowRefreshMap(Map<Integer,RowRefreshData> mapRowsToBeRefreshed,int rowIndex,int firstRefreshInterval,int lastRefreshInterval) {
        addSelectionToRowRefreshMap(mapRowsToBeRefreshed,rowIndex,firstRefreshInterval,lastRefreshInterval,true);
    }

    /**
     * Records the interval for rowIndex, and by default for the row above it too, with the same
     * range. The recursive call passes false, so at most two rows are touched. Row 0 has no
     * previous row.
     */
    public static void addSelectionToRowRefreshMap(Map<Integer,RowRefreshData> mapRowsToBeRefreshed,int rowIndex,int firstRefreshInterval,int lastRefreshInterval,boolean shouldRefreshPreviousRow) 
    {
        // first check to see if we've got an existing row refresh setup...
        Integer rowInteger = new Integer(rowIndex);
        RowRefreshData rowRefresh = mapRowsToBeRefreshed.get(rowInteger);
        // A new entry is created only when the row is not in the map yet. The put below stores it,
        // or stores the existing entry again.
        if (rowRefresh == null) rowRefresh = new RowRefreshData(rowIndex);

        // this will add the interval, combine with any intervals that it overlaps...
        rowRefresh.addInterval(firstRefreshInterval,lastRefreshInterval);
        // now insert it into the refresh map...
        mapRowsToBeRefreshed.put(rowInteger,rowRefresh);

        // ok...next, let's perform the same thing on the previous row...
        if (shouldRefreshPreviousRow && (rowIndex > 0)) {
            RowRefreshData.addSelectionToRowRefreshMap(mapRowsToBeRefreshed,rowIndex - 1,firstRefreshInterval,lastRefreshInterval,false);
        }
    }

}
