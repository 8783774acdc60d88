/*
 * Turns the eventType filter parameter into a CalendarEventType, falling back to all when no value
 * is given.
 */
package com.calbeno.web.rest.wfm.resource.calendareventassignment;

import com.calbeno.web.rest.wfm.filter.FilterParamHandler;

import java.util.Optional;
import java.util.Set;

class CalendarEventTypeFilterParamHandler extends FilterParamHandler {

    static final String EVENT_TYPE_FILTER_PARAM_KEY = "eventType";

    static CalendarEventType getFilterValue(Set<String> params) throws InvalidCalendarEventTypeException {
        final Optional<String> stringValue = getSingleFilterValue(params);
        if (stringValue.isPresent()) {
            try {
                // valueOf is case-sensitive, so "timeoff" matches but "TimeOff" throws and is
                // rethrown with no entity name.
                return CalendarEventType.valueOf(stringValue.get());
            } catch (IllegalArgumentException e) {
                throw new InvalidCalendarEventTypeException(null, stringValue.get());
            }
        }
        return CalendarEventType.all;
    }
}
