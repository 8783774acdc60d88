/*
 * Parses each string of a filter parameter set as an int and wraps it as an ID, collecting them
 * into a set.
 */
package com.calbeno.web.rest.wfm.filter;

import com.obritix.common.datatypes.ID;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class IdsFilterParamHandler extends FilterParamHandler {
    public static Optional<Collection<ID>> getFilterValue(Set<String> filterParams) {
        if(filterParams != null && !filterParams.isEmpty()) {
            return Optional.of(filterParams.stream()
                    .map(id -> Integer.parseInt(id))
                    .map(id -> ID.fromInt(id))
                    .collect(Collectors.toSet()));
        }
        // A null or empty set still gives a present Optional holding an empty list, never an empty
        // Optional.
        return Optional.of(Collections.emptyList());
    }
}
