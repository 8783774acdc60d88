package com.obritix.ejb.rm.requests.timeoff.validation.advancedvto;

import java.util.List;

/**
 * implementation of the processor that limits the intervals to the minutes available in the interval pool.
 *
 */
public class AvailableHoursProcessor extends AvailableHoursProcessorBase {
    
    /** process the input data */
    @Override
    protected List<VtoInterval> process(List<VtoInterval> availableIntervals)
    {
        // Pool minutes are fetched through the shared loader, so several processors reuse one
        // query.
        List<AvailableMinutesInterval> availableMinutes = loader.getAvailableMinutesFromIntervalPool();
        return process(availableIntervals, availableMinutes);
    }
}
