package com.obritix.ejb.rm.requests.timeoff.validation.advancedvto;

import java.util.List;

/**
 * Each processor narrows the allowed intervals in sequence; an empty result stops the chain.
 */
public interface AdvancedVtoProcessor {
    /**
     * @param loader source of the request and schedule data
     * @param allowedVto intervals still allowed before this processor
     * @return intervals still allowed after this processor
     */
    List<VtoInterval> process(AdvancedVtoDataLoader loader, 
                                          List<VtoInterval> allowedVto) throws Exception;
}
