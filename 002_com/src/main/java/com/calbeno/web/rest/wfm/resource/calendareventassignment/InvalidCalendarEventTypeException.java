/*
 * Reports an eventType filter value that matches no CalendarEventType, giving a fixed title and a
 * detail that lists the accepted names.
 */
package com.calbeno.web.rest.wfm.resource.calendareventassignment;

import com.obritix.common.util.StringUtil;
import com.google.common.collect.ImmutableList;
import com.calbeno.web.rest.wfm.exception.EntityException;

public class InvalidCalendarEventTypeException extends EntityException {

    /**
     * The rejected filter value is passed to the base exception along with the entity name, which
     * may be null.
     */
    InvalidCalendarEventTypeException(String entityName, String invalidEventTypeFilterParam) {
        super(entityName, invalidEventTypeFilterParam);
    }

    @Override
    public String getTitle() {
        return "InvalidCalendarEventTypeException";
    }

    @Override
    public String getDetail() {
        // The four names are joined with the "," delimiter; a new CalendarEventType constant
        // appears here only if it is added to this list.
        return "An error occurred when parsing the eventType filter parameter.  Valid eventType parameters are: "
                + StringUtil.createDelimitedString(ImmutableList.of(
                CalendarEventType.all.name(),
                CalendarEventType.calendar.name(),
                CalendarEventType.timeoff.name(),
                CalendarEventType.unavailability.name()),
                ",");
    }

}
