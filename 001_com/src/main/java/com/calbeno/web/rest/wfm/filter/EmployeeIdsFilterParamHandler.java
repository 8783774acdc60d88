/*
 * Collects the employeeIds filter of a Katharsis query spec as a set of IDs, each value parsed
 * from its text as an int.
 */
package com.calbeno.web.rest.wfm.filter;

import com.obritix.common.datatypes.ID;

import io.katharsis.queryspec.QuerySpec;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class EmployeeIdsFilterParamHandler extends IdsFilterParamHandler {
    public static final String EMPLOYEE_IDS_FILTER_KEY = "employeeIds";

    public static Collection<ID> getEmployeeIdsParamValue(QuerySpec spec) {
        Optional<Set<?>> values = getFilterParamMultiValueFromSpec(EMPLOYEE_IDS_FILTER_KEY, spec);
        if(values.isPresent()) {
            // A value whose text is not an int makes parseInt throw NumberFormatException.
            return values.get().stream()
                    .map(Object::toString)
                    .map(Integer::parseInt)
                    .map(ID::fromInt)
                    .collect(Collectors.toSet());
        }
        // An absent filter gives an empty list rather than an empty Optional.
        return Collections.emptyList();
    }
}
