/*
 * The mapper class that INSTANCE resolves to. It wraps ShiftAssignmentMapperImpl_ as its delegate,
 * inherits the decorator's saEntityToSa, and forwards the two read methods straight to that
 * delegate.
 */
package com.calbeno.web.rest.wfm.resource.shiftassignment;

import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;

import java.util.Collection;

public class ShiftAssignmentMapperImpl extends ShiftAssignmentMapperDecorator implements ShiftAssignmentMapper {

    private final ShiftAssignmentMapper delegate;

    /**
     * Mappers.getMapper creates the mapper through this public no-argument constructor.
     */
    public ShiftAssignmentMapperImpl() {
        this(new ShiftAssignmentMapperImpl_());
    }

    /**
     * The same delegate goes to the decorator and into this class's own field, because the
     * decorator keeps its copy private.
     */
    private ShiftAssignmentMapperImpl(ShiftAssignmentMapperImpl_ delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    @Override
    public ShiftAssignmentEntity saToSaEntity(ShiftAssignment value) {
        return delegate.saToSaEntity(value);
    }

    @Override
    public Collection<ShiftAssignmentEntity> sasToSaEntities(Collection<ShiftAssignment> value) {
        return delegate.sasToSaEntities(value);
    }
}
