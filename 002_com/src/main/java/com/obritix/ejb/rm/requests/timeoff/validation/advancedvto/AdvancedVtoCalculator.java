/*
 * Works out which intervals of a shift an advanced VTO request may take, then turns them into
 * time-off choices. A data loader is built for the request. Processing steps are tried in order,
 * and each step selects a processing type and a shift. A list of processors narrows the shift's
 * blocks. The result is packed, unpaid intervals are dropped, and the step filter is applied. The
 * first step that yields any interval decides the answer.
 */
package com.obritix.ejb.rm.requests.timeoff.validation.advancedvto;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.interval.PackIntervals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdvancedVtoCalculator {
    
    /**
     * The loader and the cached intervals are instance state, set again on each call to
     * calculateAdvancedVtoTimeOffChoices.
     */
    AdvancedVtoDataLoader loader;
    /**
     * Holds the processor output for the cachable processing types. It stays null until the first
     * such step has run.
     */
    List<VtoInterval> cachedAllowedIntervals;
    
    /**
     * @param toRequest the advanced VTO request
     * @return new TOChoices for the allowed advanced VTO intervals, with negative pseudo IDs
     */
    public List<TOChoice> calculateAdvancedVtoTimeOffChoices(TORequest toRequest) {
        loader = new AdvancedVtoDataLoader(toRequest);
        // Clearing the cache here keeps intervals from an earlier request out of this one.
        cachedAllowedIntervals = null;
        List<VtoInterval> intervals = calculateAdvancedVtoIntervals();
        if (intervals.isEmpty()) {
            return Collections.emptyList();
        }
        return convertDateTimesToTOChoices(intervals);
    }
    
    private List<TOChoice> convertDateTimesToTOChoices(List<VtoInterval> intervals) {
        List<TOChoice> result = new ArrayList<TOChoice>(intervals.size());
        // Pseudo IDs count down from -1. Three intervals get the IDs -1, -2 and -3, in list order.
        int psuedoId = -1;
        for (VtoInterval interval :  intervals) {
            result.add(toTOChoice(interval, psuedoId));
            psuedoId--;
        }
        return result;
    }
    
    TOChoice toTOChoice(VtoInterval interval, int pseudoId) {
        TOChoice choice = new TOChoice();
        choice.setStartDate(interval.startDate);
        choice.setEndDate(interval.endDate); 
        choice.setID(ID.fromInt(pseudoId));
        return choice;
    }
    
    List<VtoInterval> calculateAdvancedVtoIntervals()  {
        List<AdvancedVtoProcessor> processors = loader.getProcessorList();
        ProcessingTypeFilter filterByOptions = new ProcessingTypeFilter(loader.getToRequest());
        int numSteps = filterByOptions.getNumberOfSteps();
        
        // Steps run in the filter's order. The first non-empty result is returned, so later steps
        // are never loaded.
        for (int i = 0 ; i < numSteps; i++) {
            List<VtoInterval> result = processStep(processors, filterByOptions, i);
            if (!result.isEmpty()) {
                return result;
            }
        }

        return Collections.emptyList();
    }
    
    List<VtoInterval> processStep(List<AdvancedVtoProcessor> processors,
                                  ProcessingTypeFilter filterByType, int stepIndex) {
        ProcessingType step = filterByType.getStepAt(stepIndex);
        // The processing type must be set before canCalculateVtoIntervals or the shift times are
        // read, because the loader throws IllegalStateException while the type is null.
        loader.setProcessingType(step);
        if (!loader.canCalculateVtoIntervals()) {
            return Collections.emptyList();
        }
        // The filter is given the shift bounds for this step's processing type, before filter is
        // called.
        filterByType.setShiftStartAndEnd(loader.getShiftStartTime(), loader.getShiftEndTime());
        try {
            List<VtoInterval> allowedIntervals = getAllowedIntervals(processors);
            // Checked exceptions from the processors are wrapped as runtime exceptions by
            // RmRuntimeException.
            return filterByType.filter(allowedIntervals, stepIndex);
        } catch (Exception e) {
            throw RmRuntimeException.toRuntimeException(e);
        }
    }
    
    
    List<VtoInterval> getAllowedIntervals(List<AdvancedVtoProcessor> processors) throws Exception {
        ProcessingType processingType = loader.getProcessingType();
        // PARTIAL_SHIFT and EARLY_LEAVE always recompute. Every other type reuses the first
        // computed list. If two such steps run, the second gets the first one's intervals without
        // calling the processors again.
        boolean isCachableType = processingType != ProcessingType.PARTIAL_SHIFT && 
                                 processingType != ProcessingType.EARLY_LEAVE;
        
        if (isCachableType && cachedAllowedIntervals != null) {
            return cachedAllowedIntervals;
        }
        
        List<VtoInterval> allowed = getAllowedIntervalsFromProcessors(processors);
        if (isCachableType) {
            cachedAllowedIntervals = allowed;
        }
        return allowed; 
    }
    
    List<VtoInterval> getAllowedIntervalsFromProcessors(List<AdvancedVtoProcessor> processors)
        throws Exception {
        List<VtoInterval> allowedIntervals = loader.getShiftBlocks();
        for (AdvancedVtoProcessor processor : processors) {
            // Each processor takes the previous processor's output, so the order of the list
            // matters.
            allowedIntervals = processor.process(loader, allowedIntervals);
            // An empty list stops the chain early and skips packing and filtering.
            if (allowedIntervals.isEmpty()) {
                return allowedIntervals;
            }
        }

        // Neighbouring intervals are merged with VtoInterval.PACK_OPS first, and unpaid intervals
        // are removed after that.
        List<VtoInterval> packedIntervals = PackIntervals.pack(allowedIntervals, VtoInterval.PACK_OPS);
        return VtoInterval.filterOutUnpaidIntervals(packedIntervals);
        
    }
}
