/*
 * Classifies employee date ranges by how much of each range is published, from one bulk lookup.
 * initialize must run first: it fetches a range-to-flag map through the manager. After that,
 * getPeriodStatus and hasGaps answer from that map alone, with no further calls.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.ejb.bbm.base.BbmFinderException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;

public class PublishingPeriodStatus {
    
    public enum Status {
        FULLY_PUBLISHED,FULLY_UNPUBLISHED,HAS_GAPS_IN_PUBLISHING
    }

    /**
     * This map is null until initialize succeeds. Lookups depend on the queried IdDateRange being
     * equal to a key built from the database row.
     */
    Map<IdDateRange,Integer> periodStatusFromDB;
    public PublishingPeriodStatus() { }
    
    
    public void initialize(Collection<IdDateRange> periods, 
                            TimeOffIntervalAllocationManager manager)
                throws BbmFinderException {
        try {
            periodStatusFromDB = manager.getPeriodStatus(periods);
        }
        catch (RemoteException e) {
            // The remote failure is rewrapped so that callers only deal with BbmFinderException.
            throw new BbmFinderException(e);
        }
    }
    
    public boolean hasGaps(IdDateRange period) {
        return (getPeriodStatus(period) == 
                Status.HAS_GAPS_IN_PUBLISHING);
    }
    
    public Status getPeriodStatus(IdDateRange period) {
        if (periodStatusFromDB == null) {
            throw new IllegalStateException(
                    "PublishingPeriodStatus.periodStatusFromDB is null. Was "
                  + "initialize called?");
        }
        // A range the lookup returned no row for counts as fully unpublished.
        if (periodStatusFromDB.containsKey(period) == false) {
            return Status.FULLY_UNPUBLISHED;
        }
        int fullyPublished = periodStatusFromDB.get(period);
        // Only a flag of exactly 1 means fully published. Any other stored value, such as 0, means
        // the range has gaps.
        return (fullyPublished == 1) ? Status.FULLY_PUBLISHED : Status.HAS_GAPS_IN_PUBLISHING;
    }

}
