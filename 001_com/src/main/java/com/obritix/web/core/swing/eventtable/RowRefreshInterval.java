/*
 * Holds an inclusive span of intervals to repaint in one row; RowRefreshData merges overlapping
 * spans by checking overlaps first, then calling the combining constructor.
 */
package com.obritix.web.core.swing.eventtable;

/**
 * Container class for holding interval data: a start and end interval that
 * need to be refreshed.
 */
public class RowRefreshInterval 
{
    int startInterval;
    int endInterval;

    // simple constructor
    public RowRefreshInterval(int startInterval,int endInterval) 
    {
        this.startInterval = startInterval;
        this.endInterval = endInterval;
    }

    // combining constructor
    public RowRefreshInterval(RowRefreshInterval interval1,RowRefreshInterval interval2) 
    {
        // Takes the union of both spans, so 2-5 and 4-9 give 2-9.
        this.startInterval = Math.min(interval1.startInterval,interval2.startInterval);
        this.endInterval = Math.max(interval1.endInterval,interval2.endInterval);
    }

    public int getStartInterval() {
        return startInterval;
    }

    public int getEndInterval() {
        return endInterval;
    }

    public boolean overlaps(RowRefreshInterval otherInterval) {
        // Both ends are inclusive, so spans that share an endpoint overlap: 2-5 and 5-8 do, but
        // 2-5 and 6-8 don't.
        return((startInterval <= otherInterval.endInterval) && (endInterval >= otherInterval.startInterval));
    }

    public String toString() {
        return("RowRefreshInterval:" + startInterval + "-" + endInterval);
    }
}
