package com.obritix.ejb.rm.util;

import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalAllocation;

import java.util.Comparator;
import java.util.Date;

/**
* This comparator is used to compare TOIntervalAllocations in iterator
* This allows ordering of TOIntervalAllocations by the start and end date,
* ascending when the direction is 0 and descending otherwise.
*
*/
public class TimeOffIntervalComparator implements Comparator<TOIntervalAllocation> {

    /**
     * 0 sorts ascending; any other value sorts descending.
     */
    int sortDirection = 0;

    public TimeOffIntervalComparator(int direction) {
        sortDirection = direction;
    }

    @Override
    public int compare(final TOIntervalAllocation obj1, final TOIntervalAllocation obj2) {
        Date startTime1 = obj1.getStartTime();
        Date startTime2 = obj2.getStartTime();

        Date endTime1 = obj1.getEndTime();
        Date endTime2 = obj2.getEndTime();

        // Start times decide first; end times only break ties. Both dates must be non-null or
        // compareTo throws.
        if(sortDirection == 0) {
            if(startTime1.compareTo(startTime2) == 0) {
                return endTime1.compareTo(endTime2);
            } else {
                return startTime1.compareTo(startTime2);
            }
        } else {
            if(startTime1.compareTo(startTime2) == 0) {
                // Descending order swaps the operands rather than negating, so the sign comes
                // straight from Date.compareTo.
                return endTime2.compareTo(endTime1);
            } else {
                return startTime2.compareTo(startTime1);
            }
        }
    }

}
