/*
 * Returns the first value of the employee filter name parameter set, or empty when the set is null
 * or empty.
 */
package com.calbeno.web.rest.wfm.filter;

import java.util.Optional;
import java.util.Set;

public class EmployeeFilterNameFilterParamHandler extends FilterParamHandler {

    public static final String EMPLOYEE_FILTER_NAME_FILTER_KEY = "employeeFilterName";

    public static Optional<String> getFilterValue(Set<String> filterParams) {
        return getSingleFilterValue(filterParams);
    }
}
