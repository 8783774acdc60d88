/*
 * Creates approved-and-pending time-off intervals from a start and end date for code that builds
 * allocations through the interval factory interface.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.model;

import java.util.Date;

public class TOIntervalApprovedAndPendingFactory implements ITOIntervalAllocationFactory<TOIntervalApprovedAndPending> {

    @Override
    public TOIntervalApprovedAndPending newInstance(Date startTime, Date endTime) {
        return new  TOIntervalApprovedAndPending( startTime,endTime
        );
    }
}
