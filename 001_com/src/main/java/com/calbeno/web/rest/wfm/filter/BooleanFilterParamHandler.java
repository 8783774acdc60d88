/*
 * Turns the first value of a filter parameter set into a boolean; "true" in any letter case gives
 * true, and any other text gives false.
 */
package com.calbeno.web.rest.wfm.filter;

import java.util.Optional;
import java.util.Set;

public class BooleanFilterParamHandler extends FilterParamHandler {

    public static Optional<Boolean> getFilterValue(Set<String> params) {
        Optional<String> stringValue = getSingleFilterValue(params);
        if(stringValue.isPresent()) {
            return Optional.of(Boolean.parseBoolean(stringValue.get()));
        }
        return Optional.empty();
    }
}
