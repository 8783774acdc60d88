/*
 * Binds the decorator to a new CalendarEventAssignmentMapperImpl_ and gives the no-argument class
 * that Mappers.getMapper instantiates.
 */
package com.calbeno.web.rest.wfm.resource.calendareventassignment;

public class CalendarEventAssignmentMapperImpl extends CalendarEventAssignmentMapperDecorator  implements CalendarEventAssignmentMapper {

    private final CalendarEventAssignmentMapper delegate;

    public CalendarEventAssignmentMapperImpl() {
        this(new CalendarEventAssignmentMapperImpl_());
    }

    private CalendarEventAssignmentMapperImpl(final CalendarEventAssignmentMapperImpl_ delegate) {
        super(delegate);
        this.delegate = delegate;
    }
}
