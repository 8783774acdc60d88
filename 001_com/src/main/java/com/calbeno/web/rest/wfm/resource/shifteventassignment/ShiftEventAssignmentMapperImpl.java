/*
 * Its public no-argument constructor builds the plain field mapper and hands it to the decorator,
 * so one instance gives the decorated conversions.
 */
package com.calbeno.web.rest.wfm.resource.shifteventassignment;

public class ShiftEventAssignmentMapperImpl extends ShiftEventAssignmentMapperDecorator implements ShiftEventAssignmentMapper {

    private final ShiftEventAssignmentMapper delegate;

    public ShiftEventAssignmentMapperImpl() {
        this( new ShiftEventAssignmentMapperImpl_() );
    }

    private ShiftEventAssignmentMapperImpl( ShiftEventAssignmentMapperImpl_ delegate ) {
        super( delegate );
        this.delegate = delegate;
    }
}
