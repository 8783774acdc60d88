/*
 * Helpers that pull filter values either from a raw parameter set or from a Katharsis query spec,
 * where a filter is found by the first element of its attribute path. Spec lookups return the
 * filter's raw value, and the multi-value form wraps a lone value in a one-element set.
 */
package com.calbeno.web.rest.wfm.filter;

import io.katharsis.queryspec.FilterSpec;
import io.katharsis.queryspec.QuerySpec;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;

public abstract class FilterParamHandler {

    protected static Optional<String> getSingleFilterValue(Set<String> params) {
        String firstValue = null;
        if(params != null && !params.isEmpty()) {
            // Only the first element the set's iterator yields is used; further values are
            // ignored.
            firstValue = params.iterator().next();
        }
        return Optional.ofNullable(firstValue);
    }

    public static Optional<?> getSingleFilterParamValueFromSpec(String filterParamName, QuerySpec querySpec) {
        Optional<FilterSpec> matchingFilterSpec = getFilterSpecMatchingParamValue(filterParamName, querySpec);
        // A matching filter whose value is null also yields empty, since Optional.map turns a null
        // result into empty.
        return matchingFilterSpec.map(FilterSpec::getValue);
    }

    public static Optional<Set<?>> getFilterParamMultiValueFromSpec(String filterParamName, QuerySpec querySpec) {
        Optional<?> rawFilterParamValue = getSingleFilterParamValueFromSpec(filterParamName, querySpec);
        if(rawFilterParamValue.isPresent()) {
            if(rawFilterParamValue.get() instanceof Set) {
                return Optional.of((Set)rawFilterParamValue.get());
            }
            return Optional.of(Collections.singleton(rawFilterParamValue.get()));
        }
        return Optional.empty();
    }

    private static Optional<FilterSpec> getFilterSpecMatchingParamValue(String filterParamName, QuerySpec querySpec) {
        return querySpec.getFilters().stream().filter(filterSpec -> filterParamName.equals(filterSpec.getAttributePath().get(0))).findFirst();
    }
}
