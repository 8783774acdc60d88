/*
 * Looks up a named filter in a Katharsis query spec and returns its raw value cast to Date, with
 * two standard key names for a date range.
 */
package com.calbeno.web.rest.wfm.filter;

import io.katharsis.queryspec.QuerySpec;

import java.util.Date;
import java.util.Optional;

public abstract class DateFilterParamHandler extends FilterParamHandler {
    public static final String START_DATE_DEFAULT_FILTER_KEY = "startDate";
    public static final String END_DATE_DEFAULT_FILTER_KEY = "endDate";

    public static Optional<Date> getFilterValue(String key, QuerySpec querySpec) {
        return (Optional<Date>)getSingleFilterParamValueFromSpec(key, querySpec);
    }
}
